package com.solralix.x585.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solralix.widget.ListenerLayout;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.entity.Page;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The square's first tab: one title per home tab (WebTab) of the page that InitSquareTask loads,
 * over a pager that holds one timeline fragment per tab. The tab's tag type picks its fragment.
 * The cached page comes first (onGetLocalData), then the server's (onGetServerData); the tabs are
 * rebuilt only when the second one names other tabs.
 */
public class MainTimeLineFragment extends Fragment {

	private static final String TAG = "MainTimeLineFragment";

	private List<WebTab> tabs = new ArrayList<WebTab>();
	private String circleImageUrl;
	private String titleImageUrl;
	private ViewPager pager;
	private LinearLayout tabsView;
	private TabAdapter adapter;
	/**
	 * Set by setRefresh once the server page is in: from then on a tap on the title of the tab
	 * already shown reloads that tab.
	 */
	private boolean canRefresh = false;

	public MainTimeLineFragment() {
	}

	public static MainTimeLineFragment newInstance(Bundle bundle) {
		MainTimeLineFragment fragment = new MainTimeLineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_timeline_fragment, container, false);
		tabsView = (LinearLayout) view.findViewById(R.id.square_tabs);
		pager = (ViewPager) view.findViewById(R.id.square_pager);
		adapter = new TabAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		showTabs();
		return view;
	}

	public void onGetLocalData(Page page) {
		setPage(page);
	}

	public void onGetServerData(Page page) {
		setPage(page);
	}

	private void setPage(Page page) {
		List<WebTab> newTabs = page.getTimeline().getTabs();
		circleImageUrl = page.getTimeline().getImageValue();
		titleImageUrl = page.getBackground() == null ? null : page.getBackground().getImageValue();
		if (sameTabs(newTabs)) {
			return;
		}
		tabs = new ArrayList<WebTab>(newTabs);
		dLog.i(TAG, "tabs:" + tabs.size());
		if (pager != null) {
			showTabs();
		}
	}

	private boolean sameTabs(List<WebTab> newTabs) {
		if (newTabs.size() != tabs.size()) {
			return false;
		}
		for (int i = 0; i < tabs.size(); i++) {
			if (!key(tabs.get(i)).equals(key(newTabs.get(i)))) {
				return false;
			}
		}
		return true;
	}

	private static String key(WebTab tab) {
		return tab.getName() + "#" + tab.getTagtype();
	}

	/** One title per tab; a tap shows its page, or reloads it when it is the page shown. */
	private void showTabs() {
		tabsView.removeAllViews();
		int width = tabs.size() == 0 ? 0 : Math.max(SolraLixDragonApp.screenwidth / Math.min(tabs.size(), 4),
				(int) Utils.dip2px(SolraLixDragonApp.app, 72));
		for (int i = 0; i < tabs.size(); i++) {
			ListenerLayout title = new ListenerLayout(getActivity());
			title.getTitleText().setText(tabs.get(i).getShowName());
			title.setIndexId(i);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListenerLayout clicked = (ListenerLayout) v;
					if (pager.getCurrentItem() == clicked.getIndexId()) {
						if (canRefresh && clicked.getRi() != null) {
							clicked.getRi().refresh();
						}
					} else {
						pager.setCurrentItem(clicked.getIndexId());
					}
				}
			});
			tabsView.addView(title, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		adapter.notifyDataSetChanged();
		if (tabs.size() > 0) {
			pager.setCurrentItem(0, false);
		}
		selectTab(pager.getCurrentItem());
		refreshIcon();
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsView.getChildCount(); i++) {
			ListenerLayout title = (ListenerLayout) tabsView.getChildAt(i);
			title.getBottomLine().setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
			title.getTitleText().setSelected(i == position);
		}
	}

	/** Shows each tab's count of unread news (SolraLixDragonApp.unreadNewsCount, by tab name). */
	public void refreshIcon() {
		if (tabsView == null) {
			return;
		}
		for (int i = 0; i < tabsView.getChildCount() && i < tabs.size(); i++) {
			ListenerLayout title = (ListenerLayout) tabsView.getChildAt(i);
			Integer count = SolraLixDragonApp.unreadNewsCount.get(tabs.get(i).getName());
			if (count != null && count > 0) {
				title.getNewsText().setText(count > 99 ? "N" : String.valueOf(count));
				title.getNewsText().setBackgroundResource(R.drawable.new_bubble);
				title.getNewsText().setVisibility(View.VISIBLE);
			} else {
				title.getNewsText().setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setRefresh() {
		canRefresh = true;
	}

	/**
	 * The page of a tab, by its tag type: 4 news, 5 videos, 6 votes, 7 the star's trips, 8 photo
	 * PK, 10 the hall of fame; any other type is the star's board.
	 */
	private Fragment tabFragment(int position) {
		WebTab tab = tabs.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("webtab", tab);
		bundle.putInt("index", position);
		bundle.putString("circleImageUrl", circleImageUrl);
		if (titleImageUrl != null) {
			bundle.putString("titleImageUrl", titleImageUrl);
		}
		bundle.putBoolean("title", true);
		switch (tab.getTagtype()) {
		case 4:
			return NewBoardFragment.newInstance(bundle);
		case 5:
			return VideoListFragment.newInstance(bundle);
		case 6:
			return VoteFragment.newInstance(bundle);
		case 7:
			return new StarTripFragment(bundle);
		case 8:
			return PhotoPKFragment.newInstance(bundle);
		case 10:
			return HallOfFameFragment.newInstance(bundle);
		default:
			return BoardFragment.newInstance(bundle);
		}
	}

	class TabAdapter extends FragmentPagerAdapter {

		TabAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = tabFragment(position);
			if (fragment instanceof RefreshInterface && position < tabsView.getChildCount()) {
				((ListenerLayout) tabsView.getChildAt(position)).setRi((RefreshInterface) fragment);
			}
			return fragment;
		}

		@Override
		public long getItemId(int position) {
			return key(tabs.get(position)).hashCode();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}
}
