package com.solralix.x585.fragments;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.R;
import com.solralix.x585.RegionAcitivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.UserActivity;
import com.solralix.x585.db.DBAddressManager;
import com.solralix.x585.moneytree.entity.Address;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressListFragmentTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * The app's init sees a new area version and fills the region database from the server; then
	 * an address is added (region from the picker), edited, chosen as default and deleted.
	 */
	@Test
	public void addressIsAddedWithThePickedRegionEditedChosenAndDeleted() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		SolraLixDragonApp.initRequest(null);
		waitFor(() -> DBAddressManager.getInstance().getListById(0).size() == 2);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.ADDRESS_LIST_FRAGMENT);
		UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		View empty = activity.findViewById(R.id.empty_view);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);

		// add: a ten-digit phone number is refused in the code's words
		activity.findViewById(R.id.action_view).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View form = activity.getSupportFragmentManager().findFragmentByTag(UserActivity.ADD_ADDRESS_FRAGMENT).getView();
		((EditText) form.findViewById(R.id.username)).setText("张三");
		((EditText) form.findViewById(R.id.telnum)).setText("1380000000");
		((EditText) form.findViewById(R.id.address_detail)).setText("一号院");
		form.findViewById(R.id.action_view).performClick();
		assertEquals(activity.getString(R.string.telnum_empty), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.telnum)).setText("13800000000");
		form.findViewById(R.id.action_view).performClick();
		assertEquals(activity.getString(R.string.region_tip), ShadowToast.getTextOfLatestToast());

		// the region picker walks province, city and district
		pickRegionAndSave(activity, form);
		Map<String, List<JSONObject>> all = server.state().table("mtAddresses", HashMap::new);
		List<JSONObject> kept = all.get(SolraLixDragonApp.user.getId());
		assertEquals(1, kept.size());
		assertEquals("广东省 广州市 天河区 一号院 1", kept.get(0).getString("province") + " " + kept.get(0).getString("city")
				+ " " + kept.get(0).getString("county") + " " + kept.get(0).getString("location") + " " + kept.get(0).getInt("type"));

		// the list shows it; a tap opens it for editing
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.address_listview);
		waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View edit = activity.getSupportFragmentManager().findFragmentByTag(UserActivity.ADD_ADDRESS_FRAGMENT).getView();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.username)).getText().toString());
		((EditText) edit.findViewById(R.id.address_detail)).setText("二号院");
		ShadowToast.reset();
		edit.findViewById(R.id.action_view).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("二号院", kept.get(0).getString("location"));
		assertEquals(1, kept.size());

		// a second address; chosen as the order's address (select mode), the tapped one becomes the
		// default and is handed back to the caller
		activity.findViewById(R.id.action_view).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		View second = activity.getSupportFragmentManager().findFragmentByTag(UserActivity.ADD_ADDRESS_FRAGMENT).getView();
		((EditText) second.findViewById(R.id.username)).setText("李四");
		((EditText) second.findViewById(R.id.telnum)).setText("13900000000");
		((EditText) second.findViewById(R.id.address_detail)).setText("三号院");
		ShadowToast.reset();
		pickRegionAndSave(activity, second);
		assertEquals(2, kept.size());
		UserActivity select = Robolectric.buildActivity(UserActivity.class, new Intent(intent).putExtra("mode", AddressListFragment.SELECT_MODE))
				.setup().get();
		RecyclerView choices = (RecyclerView) select.findViewById(R.id.address_listview);
		waitFor(() -> choices.getChildCount() == 2);
		choices.getChildAt(1).performClick();
		waitFor(select::isFinishing);
		assertEquals("设置收货地址成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("三号院", ((Address) Shadows.shadowOf(select).getResultIntent().getSerializableExtra("address")).getAddressDetail());
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除地址成功!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();

		// a long press deletes it
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除地址成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, all.get(SolraLixDragonApp.user.getId()));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	/** Walks the region picker through province, city and district, then saves the form. */
	private static void pickRegionAndSave(UserActivity activity, View form) throws Exception {
		form.findViewById(R.id.address_area).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		RegionAcitivity region = Robolectric.buildActivity(RegionAcitivity.class, pick.intent).setup().get();
		ListView areas = (ListView) region.findViewById(R.id.region_list);
		areas.performItemClick(null, 1, 1);
		areas.performItemClick(null, 0, 0);
		areas.performItemClick(null, 1, 1);
		assertTrue(region.isFinishing());
		Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(region).getResultIntent());
		form.findViewById(R.id.action_view).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
