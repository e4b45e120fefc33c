package com.solralix.sdk.moneytree;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.db.DBAddressManager;
import com.solralix.sdk.moneytree.fragment.UserInfoFragment;
import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Version;
import com.solralix.x585.moneytree.entity.AddressInfo;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProfileAddressTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The "me" tab of MoneyTree's home, after the host's user logged in. */
	static UserInfoFragment me(HomeActivity home) {
		home.findViewById(R.id.tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (UserInfoFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.USERINFO_FRAGMENT);
	}

	/** From the "me" tab the user adds an address, its region picked from the region tree the app's start downloaded. */
	@Test
	public void theUserAddsAnAddressWithTheRegionPicker() throws Exception {
		String uid = MoneyTreeUsers.login().getString("uid");
		SolraLixDragonApp.initRequest(null); // the host's init at the app's start (SquareActivity) fills the region database MoneyTree shares
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> DBAddressManager.getInstance().getListById(0).size() == 2);
		me(home).getView().findViewById(R.id.address).performClick();
		UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		addAddress(user);
		Map<String, List<JSONObject>> all = LocalServer.state().table("mtAddresses", HashMap::new);
		waitFor(() -> all.containsKey(uid));
		JSONObject saved = all.get(uid).get(0);
		assertEquals("广东省/广州市/天河区/天河路1号", saved.getString("province") + "/" + saved.getString("city") + "/"
				+ saved.getString("county") + "/" + saved.getString("location"));
	}

	/** On the address list the user adds 张三's address, its region picked from the region tree the app's start downloaded. */
	static void addAddress(UserActivity user) {
		user.getSupportFragmentManager().findFragmentByTag(UserActivity.ADDRESS_LIST_FRAGMENT).getView().findViewById(R.id.action_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View add = user.getSupportFragmentManager().findFragmentByTag(UserActivity.ADD_ADDRESS_FRAGMENT).getView();
		((EditText) add.findViewById(R.id.username)).setText("张三");
		((EditText) add.findViewById(R.id.telnum)).setText("13900001111");
		((EditText) add.findViewById(R.id.address_detail)).setText("天河路1号");

		add.findViewById(R.id.address_area).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(user).getNextStartedActivityForResult();
		RegionAcitivity region = Robolectric.buildActivity(RegionAcitivity.class, pick.intent).setup().get();
		ListView areas = (ListView) region.findViewById(R.id.region_list);
		for (String name : new String[] {"广东省", "广州市", "天河区"}) {
			int position = 0;
			while (!((AddressInfo) areas.getAdapter().getItem(position)).getName().equals(name)) {
				position++;
			}
			areas.performItemClick(areas.getAdapter().getView(position, null, areas), position, position);
		}
		shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(region).getResultIntent());
		add.findViewById(R.id.action_view).performClick();
	}

	/**
	 * The user's new avatar reaches the profile: the "me" tab loads the user (as its pull-down does),
	 * the cropped picture (ClipPictureActivity's answer; no view of the tab opens the picture menu)
	 * is uploaded and set as the user's head.
	 */
	@Test
	public void theNewAvatarIsUploadedAndSet() throws Exception {
		JSONObject account = MoneyTreeUsers.login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserInfoFragment me = me(home);
		me.getUserInfo();
		waitFor(() -> ReflectionHelpers.getField(me, "mUserInfo") != null);

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		me.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		waitFor(() -> account.optString("head").length() > 0);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
	}

	/** About, opened as UserActivity's ABOUT_FRAGMENT: "check update" shows the update the server's version check announced. */
	@Test
	public void aboutShowsTheUpdateTheServerAnnounced() throws Exception {
		LocalServer.state().seed.getJSONObject("moneytree").getJSONObject("update").put("version", "1.1");
		MoneyTreeUsers.login();
		solraLixAgent.version = null; // no answer kept from an earlier test
		Robolectric.buildActivity(HomeActivity.class).setup(); // asks the server for the update
		waitFor(() -> solraLixAgent.version != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra(UserActivity.KEY_FRAGMENT_NAME, UserActivity.ABOUT_FRAGMENT);
		UserActivity about = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		about.findViewById(R.id.check_update).performClick();
		Intent update = shadowOf(about).getNextStartedActivity();
		assertEquals(2, ((Version) update.getSerializableExtra("version")).getStatus());
		Robolectric.buildActivity(IGDialogDownloadNoBackground.class, update).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
	}
}
