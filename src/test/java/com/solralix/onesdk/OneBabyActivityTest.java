package com.solralix.onesdk;

import static com.solralix.server.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.onesdk.entity.OBUser;
import com.solralix.server.ServerRule;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.R;
import com.solralix.x585.SquareActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneBabyActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * From the app's start (launcher, square) through the "one baby" tile of the mine page: the host
	 * user is signed in to OneBaby and the snatch items load from the server.
	 */
	@Test
	public void entrySignsInTheHostUserAndListsTheItems() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, launch).setup().get();
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, shadowOf(quit).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		square.findViewById(R.id.square_mine_one_baby).performClick();
		Intent intent = shadowOf(square).getNextStartedActivity();
		assertEquals(OneBabyActivity.class.getName(), intent.getComponent().getClassName());
		String hostUid = ((OBUser) intent.getParcelableExtra(OneBabyActivity.ARG_ONE_USER)).getUserId();
		OneBabyActivity entry = Robolectric.buildActivity(OneBabyActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(OneBabyMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		JSONObject account = null;
		for (JSONObject one : server.state().accounts.values()) {
			account = one.optString("externalId").equals("solralix:" + hostUid) ? one : account;
		}
		assertNotNull(account);
		assertEquals(account.optString("uid"), OneBabyApplication.user.getUid());
		String token = account.optString("token");

		// a second tap enters on the kept login: no new login; each entry opened home once
		square.findViewById(R.id.square_mine_one_baby).performClick();
		OneBabyActivity again = Robolectric.buildActivity(OneBabyActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
		waitFor(again::isFinishing);
		assertEquals(token, account.optString("token"));
		assertEquals(token, OneBabyApplication.user.getToken());
		assertEquals(OneBabyMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(again).getNextStartedActivity());

		OneBabyMainActivity main = Robolectric.buildActivity(OneBabyMainActivity.class, next).setup().get();
		ListView list = (ListView) main.findViewById(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_list", "id"));
		ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> items.getCount() > 0);
		// most bought first (type 1); the seeded goods are not bought yet, so all three share the first row
		View row = items.getView(0, null, list);
		String texts = texts(row);
		assertTrue(texts, texts.contains("智能手机") && texts.contains("50元话费") && texts.contains("蓝牙耳机"));
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
