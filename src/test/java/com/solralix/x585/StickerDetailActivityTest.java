package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.service.DownloadMotionThread;
import com.solralix.x585.emoji.MotionItem;
import com.solralix.x585.emoji.MotionPageFragment;
import com.solralix.x585.entity.Sticker;
import com.solralix.x585.provider.StickerProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static StickerDetailActivity detail(String aid, boolean vip) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class)
				.putExtra("aid", aid).putExtra("aid_version", 1L).putExtra("vip_sticker", vip);
		return Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
	}

	private static GridView page(String aid) {
		Bundle args = new Bundle();
		args.putInt("begin", 0);
		args.putString("aid", aid);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MotionPageFragment.newInstance(args)).commitNow();
		ShadowLooper.idleMainLooper();
		return (GridView) ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Packs listed, a free pack downloaded into the provider and one of its stickers sent; a VIP pack's
	 * sticker sends a non-VIP user to the pack; a paid pack is refused until the coins cover it. */
	@Test
	public void packsAreDownloadedSentAndBought() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		new DownloadMotionThread().call();
		assertTrue(Sticker.isItemAvailable("9101"));
		assertTrue(Sticker.isItemVip("9102"));
		assertFalse(Sticker.isItemAvailable("9001"));

		StickerDetailActivity free = detail("9101", false);
		TextView status = (TextView) free.findViewById(R.id.sticker_buy_status);
		status.performClick();
		for (int i = 0; i < 50 && status.isEnabled(); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("已下载", status.getText().toString());
		Cursor rows = free.getContentResolver().query(StickerProvider.CONTENT_URI, null, "aid=?", new String[] {"9101"}, null);
		assertEquals(3, rows.getCount());
		rows.moveToFirst();
		assertTrue(rows.getBlob(rows.getColumnIndexOrThrow("image")).length > 0);
		rows.close();

		final List<MotionItem> sent = new ArrayList<MotionItem>();
		LocalBroadcastManager.getInstance(free).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add((MotionItem) intent.getSerializableExtra("motionitem"));
			}
		}, new IntentFilter("com.solralix.action.motion.send"));
		GridView grid = page("9101");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("910101", sent.get(0).getAdid());

		// the VIP pack: its download is refused to a non-VIP user; a sticker of it leads to the pack
		StickerDetailActivity vip = detail("9102", true);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vip_sticker),
				((TextView) vip.findViewById(R.id.sticker_buy_status)).getText().toString());
		ContentValues values = new ContentValues();
		values.put("aid", "9102");
		values.put("adid", "910201");
		values.put("mid", "910201");
		values.put("suffix", "png");
		values.put("original", "http://img.service.example/emoji/910201.png");
		values.put("thumbnails", "http://img.service.example/emoji/910201-300-350.png");
		values.put("image", new byte[] {1});
		vip.getContentResolver().insert(StickerProvider.CONTENT_URI, values);
		grid = page("9102");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9102", next.getStringExtra("aid"));
		assertTrue(next.getBooleanExtra("vip_sticker", false));
		assertEquals(1, sent.size());

		StickerDetailActivity paid = detail("9001", false);
		status = (TextView) paid.findViewById(R.id.sticker_buy_status);
		assertEquals("购买", status.getText().toString());
		status.performClick();
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("米不够，请先充值", ShadowToast.getTextOfLatestToast());
		String uid = SolraLixDragonApp.user.getId();
		server.state().credit(uid, "xcoinRest", 50);
		status.performClick();
		for (int i = 0; i < 50 && !Sticker.isItemAvailable("9001"); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(new JSONArray().put("9001").toString(), server.state().accounts.get(uid).getJSONArray("aimojis").toString());
		assertTrue(Sticker.isItemAvailable("9001"));
	}
}
