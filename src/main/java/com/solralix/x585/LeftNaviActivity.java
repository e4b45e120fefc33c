package com.solralix.x585;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.x585.entity.MenuItem;
import com.solralix.x585.entity.Notice;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the square (SquareActivity): its layout, the fragment container over the bottom
 * navigation bar, the mine page's menu entries and the unread bubble on the message tab.
 */
public class LeftNaviActivity extends AnalyticBaseFragmentActivity {

	/** Handed to the mine page, which refills it from MenuItem.menus when the menu changes. */
	protected ArrayList<MenuItem> menus = new ArrayList<MenuItem>();

	protected Handler handler = new Handler();

	/**
	 * Sets the square's layout. Called from onPostCreate, after the subclass has asked for its
	 * window features in onCreate.
	 */
	protected void initNaviView() {
		setContentView(R.layout.square);
		addMenus();
		menus.clear();
		menus.addAll(MenuItem.menus);
		setupBubble();
	}

	/**
	 * The mine menu's own entries, each type once (the square's init answer adds 3, group affairs,
	 * and 4, schedule): 1 square, 2 messages, 5 clock, 6 lock screen, 7 nearby fans, 8 market,
	 * 9 discover, 10 settings, 11 the stars' main app, 12 home-screen shortcut.
	 */
	private void addMenus() {
		Object[][] own = { { 1, "广场", R.drawable.tab_square }, { 2, "消息", 0 },
				{ 5, getString(R.string.alarm), R.drawable.black_clock }, { 6, "锁屏", 0 }, { 7, "附近单身", R.drawable.fans },
				{ 8, "去应用市场", 0 }, { 9, "发现", R.drawable.find_icon }, { 10, getString(R.string.action_settings), R.drawable.tab_setting },
				{ 11, "明星应用", 0 }, { 12, "快捷方式", 0 } };
		for (Object[] entry : own) {
			boolean held = false;
			for (MenuItem item : MenuItem.menus) {
				held |= item.getType() == (Integer) entry[0];
			}
			if (!held) {
				MenuItem item = new MenuItem();
				item.setType((Integer) entry[0]);
				item.setMenuName((String) entry[1]);
				item.setIconRes((Integer) entry[2]);
				MenuItem.menus.add(item);
			}
		}
		MenuItem.sortMenus();
	}

	/** Shows the number of unread notices on the message tab, type 138 left out as the mine menu counts them. */
	public void setupBubble() {
		TextView bubble = (TextView) findViewById(R.id.square_message);
		if (bubble == null) {
			return;
		}
		int count = 0;
		for (Map.Entry<Integer, ArrayList<Notice>> entry : NotifyBroadcastReceiver.noticesMap.entrySet()) {
			if (entry.getKey().intValue() != 138) {
				count += entry.getValue().size();
			}
		}
		if (count > 0) {
			bubble.setText(count > 99 ? "N" : String.valueOf(count));
			bubble.setVisibility(View.VISIBLE);
		} else {
			bubble.setVisibility(View.GONE);
		}
	}
}
