package com.solralix.x585.http.task;

import static org.junit.Assert.assertEquals;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.entity.SampleFollowed;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowedTaskTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void followingAUserReportsTheRelationAndGivesThatUserANotice() throws Exception {
		String star = TaskAccounts.signIn("460000000000004");
		TaskAccounts.signIn("460000000000005");
		final List<SampleFollowed> results = new ArrayList<SampleFollowed>();
		TaskAccounts.run(new FollowedTask(0, new FollowedTask.FollowCallback() {
			@Override
			public void postCallbackMsg(SampleFollowed result, int type) {
				results.add(result);
			}
		}, star));
		assertEquals(1, results.get(0).getFollowed());
		assertEquals("关注成功", results.get(0).getMsg());

		TaskAccounts.signIn("460000000000004");
		final List<Notice> notices = new ArrayList<Notice>();
		TaskAccounts.run(new GetNoticeTask(new GetNoticeTask.GetNoticesCallback() {
			@Override
			public void postNotices(List<Notice> got, int type) {
				notices.addAll(got);
			}
		}, 0), "0");
		assertEquals(1, notices.size());
		assertEquals(1, notices.get(0).getType());
	}
}
