package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.view.DraggableGridViewPager;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishShowOffTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The started show-off task lists the shipped order: the user confirms receipt and shows it off with two photos from the album. */
	@Test
	public void confirmReceiptAndShowOffWithPhotos() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		JSONObject order = MoneyTreeUsers.shippedOrder(uid);

		// the operator's show-off task (type 14) among the goods' tasks; the user opens it from the chosen good's task list
		LocalServer.state().seed.getJSONObject("moneytree").getJSONArray("tasks").put(new JSONObject().put("id", "5").put("typeId", 14)
				.put("name", "晒单").put("tabName", "晒单").put("textOne", "收到宝贝后晒单").put("buttonText", "去晒单").put("percentageDouble", 5).put("stock", 100000).put("sort", 5));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StubActivity stub = TaskTimingTest.taskDetail(home, MoneyTreeUsers.chooseGoods(home, "88"), 14);
		stub.findViewById(R.id.tv_start).performClick();
		waitFor(() -> rows(stub) == 1);
		ListView list = (ListView) stub.findViewById(R.id.lv_order_manager_orders);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		((TextView) row.findViewById(R.id.tv_order_operation1)).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(stub::isFinishing);
		assertEquals(180, order.getInt("status"));
		PublishOrderActivity publish = Robolectric.buildActivity(PublishOrderActivity.class, ServerRule.nextActivity(stub, PublishOrderActivity.class)).setup().get();

		// no photo yet
		publish.findViewById(R.id.publish).performClick();
		assertEquals("请至少添加一张图片晒单!", ShadowToast.getTextOfLatestToast());

		// the camera is handed a file in a folder that is there to take it
		DraggableGridViewPager slots = (DraggableGridViewPager) publish.findViewById(R.id.draggable_grid_view_pager);
		slots.getChildAt(slots.getChildCount() - 1).performClick();
		publish.findViewById(R.id.take_photo).performClick();
		Uri shot = shadowOf(publish).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(shot.getPath(), new File(shot.getPath()).getParentFile().isDirectory());

		// two photos from the album, each cropped, through the grid's add slot (last)
		for (int i = 0; i < 2; i++) {
			DraggableGridViewPager grid = (DraggableGridViewPager) publish.findViewById(R.id.draggable_grid_view_pager);
			grid.getChildAt(grid.getChildCount() - 1).performClick();
			publish.findViewById(R.id.select_album_photo).performClick();
			ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
			shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
			ShadowActivity.IntentForResult clip = shadowOf(publish).getNextStartedActivityForResult();
			ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
			clipper.findViewById(R.id.tv_clip_picture_next).performClick();
			shadowOf(publish).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		}

		publish.findViewById(R.id.publish).performClick();
		waitFor(publish::isFinishing);
		assertTrue(order.getBoolean("shaied"));
		List<JSONObject> shows = LocalServer.state().table("mtShows", ArrayList::new);
		JSONObject show = shows.get(shows.size() - 1);
		assertEquals(order.getInt("shaiId"), show.getInt("id"));
		for (String pid : show.getString("pids").split(",")) {
			assertTrue(LocalServer.state().files.containsKey(Integer.parseInt(pid)));
		}
		assertEquals(2, show.getString("pids").split(",").length);
	}

	/** The orders listed on the activity's order list, or -1 before it has an adapter. */
	static int rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_order_manager_orders);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A photo in the album: a plain square. */
	static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
