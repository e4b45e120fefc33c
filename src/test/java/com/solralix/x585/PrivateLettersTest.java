package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.fragments.PrivateLetterFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PrivateLettersTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A letter written from another user's homepage reaches them on the server and shows in the chat and in my letters. */
	@Test
	public void privateLetterFromAHomepageReachesTheOtherUser() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		EmailLoginTest.mailAccount("writer@mail.example", "secret1");
		EmailLoginTest.signIn("writer@mail.example", "secret1");
		JSONObject other = server.state().newAccount(new JSONObject().put("imsi", "460000000000076"));
		Bundle bundle = new Bundle();
		bundle.putString("guid", other.optString("uid"));
		StubActivity home = PeopleScreens.homepage(bundle);
		home.findViewById(R.id.private_letter).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		PeopleScreens.settle();
		((EditText) chat.findViewById(R.id.comment_text)).setText("你好");
		chat.findViewById(R.id.send).performClick();
		ListView lines = (ListView) chat.findViewById(R.id.chat_list);
		ServerRule.waitFor(() -> lines.getAdapter().getCount() == 1);
		((EditText) chat.findViewById(R.id.comment_text)).setText("在吗");
		chat.findViewById(R.id.send).performClick();
		ServerRule.waitFor(() -> lines.getAdapter().getCount() == 2);

		JSONObject letter = server.state().<List<JSONObject>>table("letters", null).get(0);
		assertEquals(SolraLixDragonApp.myuserid + ">" + other.optString("uid") + ":你好",
				letter.optString("from") + ">" + letter.optString("to") + ":" + letter.optString("content"));
		// both letters show, the latest last
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals(true, lines.getAdapter().getItem(0).toString().endsWith(": 你好"));
		assertEquals(true, lines.getAdapter().getItem(1).toString().endsWith(": 在吗"));
		StubActivity letters = PeopleScreens.stub(PrivateLetterFragment.class, new Bundle());
		ServerRule.waitFor(() -> ((ListView) letters.findViewById(R.id.list)).getAdapter().getCount() > 0);
		View row = PeopleScreens.row((ListView) letters.findViewById(R.id.list), 0);
		assertEquals(other.optString("nick"), ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}
}
