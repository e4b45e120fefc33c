package com.solralix.onesdk.fragment;

import static com.solralix.onesdk.OneBabyHelp.buy;
import static com.solralix.onesdk.OneBabyHelp.id;
import static com.solralix.onesdk.OneBabyHelp.signIn;
import static com.solralix.onesdk.OneBabyHelp.texts;
import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.onesdk.AccountDetialActivity;
import com.solralix.onesdk.ClipPictureActivity;
import com.solralix.onesdk.OneBabyMainActivity;
import com.solralix.server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Home → mine: the balance; the wallet shows it with the spending history. The profile page: the
	 * nickname is saved beside the host's picture; a photo clipped on the clip page is uploaded and
	 * becomes the avatar.
	 */
	@Test
	public void balanceHistoryAvatarAndNickname() throws Exception {
		ServerRule.wifi();
		JSONObject me = signIn();
		String uid = me.optString("uid");
		String hostPicture = "http://img.service.example/head/host.png";
		me.put("head", hostPicture); // a host user's account carries the host's picture URL
		server.state().credit(uid, "balance", 20);
		buy(me, 1, 5);
		Intent home = new Intent(RuntimeEnvironment.getApplication(), OneBabyMainActivity.class)
				.putExtra("bundle", new Bundle()).putExtra("fragment", CommodityFragment.class);
		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, home).setup().get();
		main.findViewById(id("com_solralix_onesdk_title_img")).performClick();
		waitFor(() -> main.findViewById(id("com_solralix_onesdk_balance")) != null);
		TextView balance = (TextView) main.findViewById(id("com_solralix_onesdk_balance"));
		waitFor(() -> balance.getText().toString().contains("15"));

		main.findViewById(id("com_solralix_onesdk_my_wallet")).performClick();
		Intent walletIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountDetialActivity.class.getName(), walletIntent.getComponent().getClassName());
		AccountDetialActivity wallet = Robolectric.buildActivity(AccountDetialActivity.class, walletIntent).setup().get();
		ListView spent = (ListView) wallet.findViewById(id("com_solralix_onesdk_account_detial_cost_list"));
		wallet.findViewById(id("com_solralix_onesdk_account_detial_consume")).performClick();
		waitFor(() -> spent.getAdapter() != null && texts(spent.getAdapter().getView(spent.getHeaderViewsCount(), null, spent)).contains("-5"));
		assertTrue(texts(spent.getAdapter().getView(spent.getHeaderViewsCount(), null, spent)).contains("智能手机"));

		main.findViewById(id("com_solralix_onesdk_headface")).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(id("com_solralix_onesdk_container")) instanceof MineFragment);
		Fragment mine = main.getSupportFragmentManager().findFragmentById(id("com_solralix_onesdk_container"));
		TextView nick = (TextView) mine.getView().findViewById(id("com_solralix_onesdk_nickname"));
		waitFor(() -> nick.getText().toString().equals(me.optString("nick")));
		nick.performClick();
		EditText edit = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(id("com_solralix_onesdk_userinfo_edit"));
		edit.setText("夺宝达人");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id("com_solralix_onesdk_tv_dialog2_ok")).performClick();
		waitFor(() -> "夺宝达人".equals(server.state().accounts.get(uid).optString("nick")));
		assertEquals(hostPicture, server.state().accounts.get(uid).optString("head"));

		// a new avatar: a photo picked in the gallery (the device's), the clip page saves its square
		mine.getView().findViewById(id("com_solralix_onesdk_headface_layout")).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent clipIntent = shadowOf(main).getNextStartedActivity();
		ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		clip.findViewById(id("com_solralix_onesdk_tv_clip_picture_next")).performClick();
		assertTrue(clip.isFinishing());
		shadowOf(main).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		waitFor(() -> server.state().accounts.get(uid).optString("head").matches("\\d+"));
		assertTrue(server.state().files.containsKey(Integer.parseInt(server.state().accounts.get(uid).optString("head"))));
	}
}
