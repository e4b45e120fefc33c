// Stand-in for XListView (me.maxwin.view.XListView, on the PLA list): a one-column list calling onRefresh when pulled down at its top and onLoadMore when pulled up at its end (while enabled, until stopRefresh / stopLoadMore).
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DP = 60;
	private static final int HEADER_DP = 40;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private TextView header;
	private float downY = Float.NaN;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("正在刷新...");
		header.setHeight(0);
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - downY;
			if (pulled > dp(PULL_DP) && atTop()) {
				refresh();
			} else if (-pulled > dp(PULL_DP) && atEnd()) {
				loadMore();
			}
			downY = Float.NaN;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = Float.NaN;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean atEnd() {
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom());
	}

	private void refresh() {
		if (pullRefreshEnable && !refreshing && listener != null) {
			refreshing = true;
			header.setHeight(dp(HEADER_DP));
			listener.onRefresh();
		}
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			listener.onLoadMore();
		}
	}
}
