package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solralix.server.ServerRule;
import com.solralix.swipemenumainlistview.PullToRefreshSwipeMenuListView;
import com.solralix.x585.data.Sign;
import com.solralix.x585.entity.UserInfo;
import com.solralix.x585.http.task.SignTask;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HallOfFameTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The hall of fame ranks the fans by support (a sign-in earns 5); the rank opens its weekly list; my support detail counts the sign-in. */
	@Test
	public void ranksFansBySupportAndShowsMySupportDetail() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		new SignTask(RuntimeEnvironment.getApplication(), new SignTask.SignResult() {
			@Override
			public void signResult(Sign sign) {
			}

			@Override
			public void dialog(boolean isShow) {
			}
		}, null).executeA(null, null);
		PeopleScreens.settle();

		HallOfFameActivity hall = Robolectric.buildActivity(HallOfFameActivity.class).setup().get();
		PeopleScreens.settle();
		LinearLayout items = (LinearLayout) hall.findViewById(R.id.ll_items);
		assertEquals(1, items.getChildCount());
		items.getChildAt(0).performClick();
		Intent next = Shadows.shadowOf(hall).getNextStartedActivity();
		assertEquals(1, next.getIntExtra(HallOfFameDetailActivity.ARG_TITLE, 0));

		HallOfFameDetailActivity detail = Robolectric.buildActivity(HallOfFameDetailActivity.class, next).setup().get();
		PeopleScreens.settle();
		ListAdapter weeks = ((PullToRefreshSwipeMenuListView) detail.findViewById(R.id.ptrslv_weeks)).getRefreshableView().getAdapter();
		String nicks = "";
		for (int i = 0; i < weeks.getCount(); i++) {
			nicks += weeks.getItem(i) instanceof UserInfo ? ((UserInfo) weeks.getItem(i)).getNickname() + " " : "";
		}
		assertEquals("星光 小龙 追星族 龙粉 游客10001 星星 ", nicks);

		// the share card shows the start picture, one's head and the app's QR code, which the app's start,
		// profile and square fetch
		com.solralix.local.SplashSp.setSplashUrl("http://img.service.example/splash/585.png");
		SolraLixDragonApp.user.setHeadimage(server.state().accounts.get(SolraLixDragonApp.myuserid).optString("headface"));
		SolraLixDragonApp.qrcode = server.state().app("585").getJSONObject("square").optString("qrcode");
		MySupportDetailActivity support = Robolectric.buildActivity(MySupportDetailActivity.class).setup().get();
		PeopleScreens.settle();
		assertEquals(View.VISIBLE, support.findViewById(R.id.my_support_sign_view).getVisibility());
		assertEquals("1", ((TextView) support.findViewById(R.id.sign_time)).getText().toString());
		assertEquals("5", ((TextView) support.findViewById(R.id.sign_all)).getText().toString());
	}
}
