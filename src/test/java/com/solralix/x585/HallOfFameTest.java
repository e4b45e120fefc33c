package com.solralix.x585;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.swipemenumainlistview.PullToRefreshSwipeMenuListView;
import com.solralix.x585.entity.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HallOfFameTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * From the square's board: a new fan registers, signs in (a sign-in earns 5 support), the hall of fame ranks
	 * the fans by support and a seeded fan's homepage shows and follows; my support opens and shares its card.
	 */
	@Test
	public void ranksFansBySupportAndShowsMySupportDetail() throws Exception {
		SquareActivity square = TimelineTabsTest.openSquare();
		TimelineTabsTest.awaitPosts(square);
		View board = TimelineTabsTest.shown(square).getView();
		board.findViewById(R.id.my_support_view).performClick();
		EmailRegisterTest.registerFrom(square, "fan@mail.example", "123456");

		board.findViewById(R.id.go_sign).performClick();
		ServerRule.waitFor(() -> server.state().accounts.get(SolraLixDragonApp.myuserid).has("lastSign"));

		board.findViewById(R.id.hall_of_fame).performClick();
		HallOfFameActivity hall = Robolectric.buildActivity(HallOfFameActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		LinearLayout items = (LinearLayout) hall.findViewById(R.id.ll_items);
		ServerRule.waitFor(() -> items.getChildCount() == 1);
		// the first leader's head is the seed's picture of that fan
		LinearLayout heads = (LinearLayout) items.getChildAt(0).findViewById(R.id.ll_icons);
		// Picasso hands its batch of pictures over once the clock has run on
		ServerRule.runClockUntil(() -> ((ImageView) heads.getChildAt(0)).getDrawable() != null);
		assertTrue(((ImageView) heads.getChildAt(0)).getDrawable() != null);
		items.getChildAt(0).performClick();
		HallOfFameDetailActivity detail = Robolectric.buildActivity(HallOfFameDetailActivity.class, Shadows.shadowOf(hall).getNextStartedActivity()).setup().get();
		ListView weeksView = ((PullToRefreshSwipeMenuListView) detail.findViewById(R.id.ptrslv_weeks)).getRefreshableView();
		ListAdapter weeks = weeksView.getAdapter();
		ServerRule.waitFor(() -> weeks.getCount() > 5);
		String nicks = "";
		for (int i = 0; i < weeks.getCount(); i++) {
			nicks += weeks.getItem(i) instanceof UserInfo ? ((UserInfo) weeks.getItem(i)).getNickname() + " " : "";
		}
		String me = server.state().accounts.get(SolraLixDragonApp.myuserid).optString("nick");
		assertTrue(nicks, nicks.startsWith("星光 小龙 追星族 龙粉 " + me + " 星星 "));
		// the title, and my own place in the header under the rank's subtitle
		assertEquals("粉丝贡献榜", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		View mine = PeopleScreens.row(weeksView, 0);
		assertEquals(me, ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("人气：5  ,排名：5", ((TextView) mine.findViewById(R.id.tv_info)).getText().toString());

		// the first of the week is a seeded fan: the row opens their homepage, which shows their name and follows them
		int top = 0;
		while (!(weeks.getItem(top) instanceof UserInfo)) {
			top++;
		}
		weeksView.performItemClick(weeks.getView(top, null, weeksView), top, 0);
		StubActivity fan = Robolectric.buildActivity(StubActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		ServerRule.waitFor(() -> "星光".equals(((TextView) fan.findViewById(R.id.home_title)).getText().toString()));
		View header = PeopleScreens.row(((com.solralix.widget.pulltorefresh.library.PullToRefreshExpandableListView)
				fan.findViewById(R.id.homepage_list)).getRefreshableView(), 0);
		header.findViewById(R.id.follow).performClick();
		ServerRule.waitFor(() -> fan.getString(R.string.follow_success).equals(ShadowToast.getTextOfLatestToast()));

		// 总榜 stays inside the window below the listed fans, and opens the total list
		TextView totalTab = (TextView) detail.findViewById(R.id.tv_total_fame);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2];
		totalTab.getLocationInWindow(at);
		int windowHeight = detail.getWindow().getDecorView().getHeight();
		assertTrue(at[1] + " " + totalTab.getHeight() + " " + windowHeight, totalTab.getHeight() > 0 && at[1] + totalTab.getHeight() <= windowHeight);
		totalTab.performClick();
		View totalsList = detail.findViewById(R.id.ptrslv_totals);
		ListAdapter totals = ((PullToRefreshSwipeMenuListView) totalsList).getRefreshableView().getAdapter();
		ServerRule.waitFor(() -> totals.getCount() > 5);
		assertEquals(View.VISIBLE, totalsList.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ptrslv_weeks).getVisibility());

		// my support: the sign-in counts, and the share card shows with whatever pictures the app has
		board.findViewById(R.id.my_support_view).performClick();
		MySupportDetailActivity support = Robolectric.buildActivity(MySupportDetailActivity.class, Shadows.shadowOf(square).getNextStartedActivity()).setup().get();
		ServerRule.waitFor(() -> "1".equals(((TextView) support.findViewById(R.id.sign_time)).getText().toString()));
		assertEquals(View.VISIBLE, support.findViewById(R.id.my_support_sign_view).getVisibility());
		assertEquals("5", ((TextView) support.findViewById(R.id.sign_all)).getText().toString());

		// 分享 hands WeChat a picture of the share card
		SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
		SolraLixDragonApp.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
				(proxy, method, args) -> {
					if ("sendReq".equals(method.getName())) {
						sent[0] = (SendMessageToWX.Req) args[0];
					}
					return method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0 : null;
				});
		support.findViewById(R.id.share_text).performClick();
		assertTrue(((WXImageObject) sent[0].message.mediaObject).imageData.length > 0);
	}
}
