package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.StarPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** A post is shared to the network the user came from, with the text as edited. */
	@Test
	public void aPostIsSharedWithTheEditedText() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		StarPoint post = new StarPoint();
		post.setId("1");
		post.setTitle("龙星新歌今日首发");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("starpoint", post).putExtra("snsid", 0);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		EditText content = (EditText) share.findViewById(R.id.content);
		assertTrue(content.getText().toString().contains("龙星新歌今日首发"));
		content.setText("好听");
		share.findViewById(R.id.share).performClick();
		for (int i = 0; i < 50 && !share.isFinishing(); i++) {
			UploadImageActivityTest.idle(1);
		}
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> shares = server.state().table("shares", ArrayList::new);
		assertEquals("1", shares.get(0).optString("tid"));
		assertEquals("1,", shares.get(0).optString("types"));
		assertEquals("好听", shares.get(0).optString("content"));
	}
}
