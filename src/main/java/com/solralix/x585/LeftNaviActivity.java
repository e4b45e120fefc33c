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
		menus.clear();
		menus.addAll(MenuItem.menus);
		setupBubble();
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
