package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.service.NewsService;
import com.solralix.widget.pulltorefresh.library.PullToRefreshListView;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Another user follows me and writes to me: the news service that the square starts for a signed-in user posts the
	 * notice as the reminder settings say (sound, no vibration); the notices list and the letters show it.
	 */
	@Test
	public void noticesAndLettersShowAndTheServicePostsThemAsTheReminderSettingsSay() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		EmailLoginTest.mailAccount("fan@mail.example", "secret1");
		EmailLoginTest.signIn("fan@mail.example", "secret1");
		RemindSettingActivity settings = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
		settings.findViewById(R.id.shake_check).performClick();

		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000076"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", other.optString("uid"));
		params.put("token", other.optString("token"));
		params.put("fuid", SolraLixDragonApp.myuserid);
		ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.FOLLOW_USER));
		params.put("to", SolraLixDragonApp.myuserid);
		params.put("content", "你好");
		ServerStub.JSONRequest(ServerStub.buildURL(params, Constants.SEND_LETTER));

		TimelineTabsTest.openSquare();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!NewsService.class.getName().equals(started.getComponent().getClassName())) {
			started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		ServiceController<NewsService> service = Robolectric.buildService(NewsService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ServerRule.waitFor(() -> Shadows.shadowOf(manager).getAllNotifications().size() > 0);
		service.destroy();
		Notification posted = Shadows.shadowOf(manager).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_SOUND, posted.defaults);
		assertNull(posted.vibrate);
		Intent open = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(QuitActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(other.optString("nick") + "关注了你", ((Notice) open.getSerializableExtra("notice")).getContent());

		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_listview)).getRefreshableView();
		ServerRule.waitFor(() -> IntStream.range(0, list.getAdapter().getCount()).anyMatch(i -> list.getAdapter().getItem(i) instanceof Notice));
		Notice follow = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Notice) {
				follow = (Notice) list.getAdapter().getItem(i);
			}
		}
		assertEquals(other.optString("nick") + "关注了你", follow.getContent());

		MessageActivity letters = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("wich", 1)
				.setClass(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		ServerRule.waitFor(() -> ((ListView) letters.findViewById(R.id.list)).getAdapter().getCount() > 0);
		assertEquals(1, ((ListView) letters.findViewById(R.id.list)).getAdapter().getCount());
	}
}
