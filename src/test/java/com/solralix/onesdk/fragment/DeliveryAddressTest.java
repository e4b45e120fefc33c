package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.string;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.onesdk.RegionAcitivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.db.DBAddressManager;
import com.solralix.server.ServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static void pick(ListView areas, String name) {
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if (texts(areas.getAdapter().getView(i, null, areas)).contains(name)) {
				areas.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/**
	 * Home → mine → addresses → add: saving without a name is refused; the region picker (the
	 * areas the sdk start downloaded) fills the region, and the saved address is listed and kept by the server.
	 */
	@Test
	public void addsAnAddressWithTheRegionPicker() throws Exception {
		ServerRule.wifi();
		JSONObject me = signIn();
		waitFor(() -> DBAddressManager.getInstance().getListById(0).size() > 0);
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
		main.findViewById(id("com_solralix_onesdk_title_img")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_address")) != null);
		main.findViewById(id("com_solralix_onesdk_address")).performClick();
		UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		user.findViewById(id("com_solralix_onesdk_action_view")).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View form = user.getSupportFragmentManager().findFragmentByTag(UserActivity.ADD_ADDRESS_FRAGMENT).getView();
		form.findViewById(id("com_solralix_onesdk_action_view")).performClick();
		assertEquals(string("com_solralix_onesdk_name_tip"), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(id("com_solralix_onesdk_username"))).setText("李四");
		((EditText) form.findViewById(id("com_solralix_onesdk_telnum"))).setText("13700137000");
		((EditText) form.findViewById(id("com_solralix_onesdk_address_detail"))).setText("天河路2号");
		form.findViewById(id("com_solralix_onesdk_address_area")).performClick();
		Intent picker = shadowOf(user).getNextStartedActivity();
		RegionAcitivity region = Robolectric.buildActivity(RegionAcitivity.class, picker).setup().get();
		ListView areas = (ListView) region.findViewById(id("com_solralix_onesdk_region_list"));
		pick(areas, "广东省");
		pick(areas, "广州市");
		pick(areas, "天河区");
		assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
		Intent picked = shadowOf(region).getResultIntent();
		assertEquals("广东省,广州市,天河区", picked.getStringExtra("region"));
		shadowOf(user).receiveResult(picker, Activity.RESULT_OK, picked);

		form.findViewById(id("com_solralix_onesdk_action_view")).performClick();
		waitFor(() -> string("com_solralix_onesdk_save_success").equals(ShadowToast.getTextOfLatestToast()));
		RecyclerView list = (RecyclerView) user.findViewById(id("com_solralix_onesdk_address_listview"));
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		JSONObject saved = server.state().table("onesdkAddresses", java.util.ArrayList<JSONObject>::new).get(0);
		assertEquals(me.optString("uid"), saved.getString("uid"));
		assertEquals("广东省|广州市|天河区|天河路2号|1", saved.getString("province") + "|" + saved.getString("city") + "|"
				+ saved.getString("county") + "|" + saved.getString("location") + "|" + saved.getInt("type"));
	}
}
