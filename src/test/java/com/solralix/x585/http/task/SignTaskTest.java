package com.solralix.x585.http.task;

import static org.junit.Assert.assertEquals;

import com.solralix.server.ServerRule;
import com.solralix.x585.data.Sign;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {

	@Rule
	public ServerRule server = new ServerRule();

	private final List<Sign> signs = new ArrayList<Sign>();

	private final SignTask.SignResult result = new SignTask.SignResult() {
		@Override
		public void signResult(Sign sign) {
			signs.add(sign);
		}

		@Override
		public void dialog(boolean isShow) {
		}
	};

	@Test
	public void firstSignOfTheDayCountsASecondIsRefusedWithTheServersMessage() throws Exception {
		TaskAccounts.signIn("460000000000001");
		TaskAccounts.run(new SignTask(RuntimeEnvironment.getApplication(), result, null));
		TaskAccounts.signIn("460000000000002");
		TaskAccounts.run(new SignTask(RuntimeEnvironment.getApplication(), result, null));

		assertEquals(200, signs.get(1).getSignStatus());
		assertEquals(1, signs.get(1).getLoveCount());
		assertEquals(2, signs.get(1).getLoveRank());

		TaskAccounts.run(new SignTask(RuntimeEnvironment.getApplication(), result, null));
		assertEquals(400, signs.get(2).getSignStatus());
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
	}
}
