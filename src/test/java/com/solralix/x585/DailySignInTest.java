package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.x585.fragments.DailyTaskFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** Signing in on the daily tasks counts one day; the scores page shows the score it got; the talent page shows the progress and refuses an early application. */
	@Test
	public void signInOnceShowsScoresAndTalentProgress() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		SolraLixDragonApp.user.setHasRegist(1);
		StubActivity daily = PeopleScreens.stub(DailyTaskFragment.class, new Bundle());
		daily.findViewById(R.id.sign_layout).performClick();
		ServerRule.waitFor(() -> SolraLixDragonApp.user.getLovedays() == 1);
		assertEquals(true, SolraLixDragonApp.user.isLoved());
		assertEquals(1, SolraLixDragonApp.user.getLovedays());

		MoreScoreActivity scores = Robolectric.buildActivity(MoreScoreActivity.class).setup().get();
		ListView list = (ListView) scores.findViewById(R.id.score_list);
		ServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("每日签到", ((TextView) PeopleScreens.row(list, 0).findViewById(R.id.score_text)).getText().toString());
		assertEquals("已获取\n 5分", ((TextView) PeopleScreens.row(list, 0).findViewById(R.id.score_value)).getText().toString());

		TalentGiftActivity talent = Robolectric.buildActivity(TalentGiftActivity.class).setup().get();
		ServerRule.waitFor(() -> "1".equals(((TextView) talent.findViewById(R.id.sign_current)).getText().toString()));
		assertEquals("1", ((TextView) talent.findViewById(R.id.sign_current)).getText().toString());
		assertEquals("7", ((TextView) talent.findViewById(R.id.sign_target)).getText().toString());
		talent.findViewById(R.id.applyButton).performClick();
		ServerRule.waitFor(() -> "还没有达到达人的条件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还没有达到达人的条件", ShadowToast.getTextOfLatestToast());
	}
}
