package com.solralix.x585;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solralix.server.ServerRule;
import com.solralix.x585.entity.StarPoint;
import com.solralix.x585.fragments.SquareBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job: browse the square's timeline tabs, with refresh and paging from the server. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTabsTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/** The square as the launcher opens it, once the device account is registered. */
	public static SquareActivity openSquare() throws Exception {
		ServerRule.wifi();
		ServerRule.awaitAccount();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, launch).setup().get();
		Intent next = Shadows.shadowOf(quit).getNextStartedActivity();
		return Robolectric.buildActivity(SquareActivity.class, next).setup().get();
	}

	/** Lets the server answer and the main looper run, for tenths of a second. */
	public static void idle(int tenths) throws Exception {
		for (int i = 0; i < tenths; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** Idles (15 s at most) until check holds. */
	public static void await(Check check) throws Exception {
		for (int i = 0; i < 300 && !check.ok(); i++) {
			idle(1);
		}
	}

	/** The page of the timeline tab shown. */
	public static Fragment shown(SquareActivity square) {
		ViewPager pager = (ViewPager) square.findViewById(R.id.square_pager);
		for (Fragment f : square.getSupportFragmentManager().getFragments()) {
			for (Fragment c : f.getChildFragmentManager().getFragments()) {
				if (c != null && c.getArguments() != null && c.getArguments().getInt("index", -1) == pager.getCurrentItem()) {
					return c;
				}
			}
		}
		return null;
	}

	/** Waits until the tab shown has posts; its list of posts. */
	public static ListView awaitPosts(SquareActivity square) throws Exception {
		await(() -> shown(square) instanceof SquareBaseFragment && !((SquareBaseFragment) shown(square)).datas.isEmpty());
		for (View view : all(shown(square).getView())) {
			if (view instanceof ListView && ((ListView) view).getCount() > 0) {
				return (ListView) view;
			}
		}
		return null;
	}

	public static String titles(List<StarPoint> points) {
		String titles = "";
		for (StarPoint point : points) {
			titles += point.getTitle() + " ";
		}
		return titles;
	}

	public static List<View> all(View view) {
		List<View> views = new ArrayList<View>();
		views.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(all(((ViewGroup) view).getChildAt(i)));
		}
		return views;
	}

	public static String texts(View view) {
		String texts = "";
		for (View one : all(view)) {
			texts += one instanceof android.widget.TextView ? ((android.widget.TextView) one).getText() + "|" : "";
		}
		return texts;
	}

	@Test
	public void browseAndRefresh() throws Exception {
		server.state().app("585").getJSONObject("square").getJSONObject("pages").getJSONObject("icon").getJSONArray("tabs")
				.put(new JSONObject().put("name", "视频").put("showName", "视频").put("tagtype", 5));
		SquareActivity square = openSquare();
		awaitPosts(square);
		SquareBaseFragment news = (SquareBaseFragment) shown(square);
		assertEquals("龙星新歌今日首发 龙星演唱会门票开售 ", titles(news.datas));
		// the board's title picture is the page's background, background/585.jpg
		ImageView title = (ImageView) news.getView().findViewById(R.id.star_title_image);
		int background = 0xff000000 | ("585".hashCode() & 0xffffff);
		ServerRule.runClockUntil(() -> title.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) title.getDrawable()).getBitmap().getPixel(0, 0) == background);
		assertEquals(background, ((BitmapDrawable) title.getDrawable()).getBitmap().getPixel(0, 0));

		// a new post on the server; a tap on the tab shown reloads it
		List<JSONObject> posts = server.state().table("posts", ArrayList<JSONObject>::new);
		posts.add(new JSONObject(posts.get(0).toString()).put("id", "6").put("title", "龙星上热搜了")
				.put("spDate", String.valueOf(System.currentTimeMillis())));
		LinearLayout tabs = (LinearLayout) square.findViewById(R.id.square_tabs);
		tabs.getChildAt(0).performClick();
		await(() -> news.datas.size() == 3);
		assertEquals("龙星上热搜了 龙星新歌今日首发 龙星演唱会门票开售 ", titles(news.datas));

		// with more posts than a page, scrolling to the list's end loads the next page after the last post
		for (int i = 1; i <= 23; i++) {
			posts.add(new JSONObject(posts.get(0).toString()).put("id", "n" + i).put("title", "旧闻" + i)
					.put("spDate", String.valueOf(1765000000000L - i)));
		}
		tabs.getChildAt(0).performClick();
		await(() -> news.datas.size() == 20);
		ListView list = awaitPosts(square);
		list.setSelection(list.getCount() - 1);
		ServerRule.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		await(() -> news.datas.size() == 26);
		assertEquals("旧闻18 旧闻19 旧闻20 旧闻21 旧闻22 旧闻23 ", titles(news.datas.subList(20, 26)));
		assertEquals(26, new HashSet<String>(Arrays.asList(titles(news.datas).split(" "))).size());

		// the videos tab lists the video posts (the shop's square keeps 饭堂 as the timeline's second tab)
		tabs.getChildAt(2).performClick();
		awaitPosts(square);
		assertEquals("龙星新歌MV ", titles(((SquareBaseFragment) shown(square)).datas));
	}
}
