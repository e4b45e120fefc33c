/*
 * Shows a screen of free-purchase goods with three parts: a carousel of placards at the top, a
 * ticker of recent purchase and task events below it, and a paged list of goods with
 * pull-to-refresh and load-more on scroll. onCreateView builds the views once. onResume starts the
 * carousel timer, schedules a purchase-info refresh every five minutes and sends the three network
 * requests, passing -1 as the request value when online and 1000 when offline. Paging state lives
 * in mStart, isGetData and isLoading: the pull handler resets it, the scroll listener reads it and
 * the list callback updates it. Tapping a goods item or a placard opens a detail screen, and its
 * result or a local broadcast reaches validateStatus, which hands the chosen id back to the host
 * activity and finishes it.
 */
package com.solralix.x585.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.impl.CommodityListRequest;
import com.solralix.request.impl.InitRequest;
import com.solralix.request.impl.PlacardRequest;
import com.solralix.request.impl.PurchaseInfoRequest;
import com.solralix.widget.AutoTextView;
import com.solralix.widget.LoadMoreView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.TalentGiftActivity;
import com.solralix.x585.adapter.CommodityListAdapter;
import com.solralix.x585.adapter.CommodityThumbAdapter;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.moneytree.entity.CommodityDetial;
import com.solralix.x585.moneytree.entity.Placard;
import com.solralix.x585.moneytree.entity.PurchaseInfo;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.NetUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the list adapter's free-purchase listener, so a tap on an item's purchase
 * button arrives in freePurchaseClick.
 */
public class CommodityFragment extends Fragment implements CommodityListAdapter.OnFreePurchaseListener {

	private View view;
	private View headView;

	private ViewPager mViewPager;
	private LinearLayout mSignLayout;
	private PtrFrameLayout ptrFrameLayout;
	private ListView mCommodityList;
	private LoadMoreView mFootView;

	private CommodityThumbAdapter mViewPagerAdapter;
	private CommodityListAdapter listAdapter;

	/**
	 * Passed to the pager adapter when the adapter is created; later responses clear and refill
	 * this same list and then notify the adapter.
	 */
	private ArrayList<Placard> placards = new ArrayList<Placard>();
	/**
	 * Passed to the list adapter; each page is appended to it, and a pull refresh with a non-empty
	 * result clears it first.
	 */
	private ArrayList<CommodityDetial> commodities = new ArrayList<CommodityDetial>();
	/**
	 * Holds the ticker entries; each purchase-info response replaces the whole contents.
	 */
	private ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<PurchaseInfo>();

	/**
	 * Offset sent as the start parameter of the next page request; it is set to commodities.size()
	 * after every non-empty page and reset to 0 by a pull refresh.
	 */
	private int mStart = 0;
	/**
	 * True while more pages may exist. requestCommodityData does nothing while this is false, and
	 * only the pull handler sets it back to true.
	 */
	private boolean isGetData = true;
	/**
	 * True from the moment a page request is sent until its callback runs, so the scroll listener
	 * cannot fire a second request for the same page.
	 */
	private boolean isLoading = false;

	private AQuery aQuery;
	private AutoTextView purchaseInfoAutoText;
	/**
	 * Incremented before each use. A response sets it to size - 1, so the next roll shows entry 0:
	 * with 5 entries it is set to 4, the roll makes it 5, and 5 % 5 = 0.
	 */
	private int currentPurchaseInfoIndex;

	/**
	 * Runs all three repeating runnables; lifecycle methods remove them by reference from this
	 * same handler.
	 */
	private Handler handler = new Handler();
	public static final int REQUEST_COMMODITYDETIAL_CODE = 100;
	/**
	 * Advances the carousel one page every 4000 ms and then reposts itself, so it keeps going
	 * until a lifecycle method removes it.
	 */
	private Runnable run = new Runnable() {

		public void run() {
			if (mViewPager != null) {
				// Wraps back to page 0 once the index reaches the int maximum, so the increment
				// below cannot overflow.
				if (mViewPager.getCurrentItem() >= Integer.MAX_VALUE) {
					mViewPager.setCurrentItem(0, true);
				} else {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				}

				handler.postDelayed(run, 4000);
			}

		}
	};

	/**
	 * Refreshes the ticker data every 300000 ms (5 * 60 * 1000). While offline it skips the
	 * request but still reposts itself.
	 */
	private Runnable requestPurchaseInfoRun = new Runnable() {

		public void run() {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				requestPurchaseInfo(-1);
			}
			handler.postDelayed(requestPurchaseInfoRun, 5 * 60 * 1000);
		}

	};

	/**
	 * Shows one ticker entry every 4000 ms, cycling through purchaseInfos, and reposts itself
	 * after each run, whatever the outcome.
	 */
	private Runnable purhcaseInfoRollRun = new Runnable() {

		public void run() {
			currentPurchaseInfoIndex++;
			if (purchaseInfos.size() > 0) {
				StringBuffer content = new StringBuffer();
				// The modulo keeps the index inside the list and loops back to the first entry
				// after the last.
				PurchaseInfo pinfo = purchaseInfos.get(currentPurchaseInfoIndex % purchaseInfos.size());
				String userNick;
				// An entry without a user is skipped, but the runnable is still reposted before
				// returning so the cycle carries on.
				if (pinfo.getUser() == null) {
					handler.postDelayed(purhcaseInfoRollRun, 4000);
					return;
				}
				if (pinfo.getUser().getNickname() != null && pinfo.getUser().getNickname().length() > 0) {
					userNick = pinfo.getUser().getNickname();
				} else {
					// Without a nickname, show the phone number with its middle digits masked
					String mobile = pinfo.getUser().getTelphoneNum();
					StringBuilder mobileBuilder;
					if (mobile != null && mobile.length() >= 3) {
						mobileBuilder = new StringBuilder(mobile);
						// Replaces the characters at indices 3 to 6 with four asterisks. For an
						// 11-digit number "13812345678" this gives "138****5678". A number shorter
						// than 7 characters is not padded out, and one shorter than 3 is not
						// shown.
						mobileBuilder.replace(3, 7, "****");
						userNick = mobileBuilder.toString();
					} else {
						userNick = "";

					}
				}
				// The trailing space separates the name from the time text, and its length is
				// counted in the span offsets below.
				userNick += " ";
				// getDoneTime is subtracted from System.currentTimeMillis, so it is treated as
				// epoch milliseconds. Dividing by 60000 gives whole minutes: an event 150000 ms
				// old gives 2.
				int timeGap = (int) (System.currentTimeMillis() - pinfo.getDoneTime()) / (1000 * 60);
				String timeStr = String.valueOf(timeGap);
				// An event less than a minute old is shown as 1 rather than 0.
				if (timeGap < 1) {
					timeStr = "1";
				}
				timeStr = timeStr + SolraLixDragonApp.resources.getString(R.string.long_time_ago) + " ";

				// Each branch below applies this colour once, to the part of the text after the
				// name and time, or to the name in the award case.
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(SolraLixDragonApp.resources.getColor(R.color.app_theme_red));
				// The purchase type is compared as a string, so "0" selects the goods wording
				// followed by the short name.
				if (String.valueOf(pinfo.getPurchaseType()).equals("0")) {
					content.append(userNick);
					content.append(timeStr);
					content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_goods));
					content.append(pinfo.getShortName());

					SpannableString spannStr = new SpannableString(content);
					// The highlight runs from the end of the name and time to the end of the text.
					// With a 12-character name and a 6-character time, it starts at offset 18.
					spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
							length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					purchaseInfoAutoText.setText(spannStr);
				} else if (String.valueOf(pinfo.getPurchaseType()).equals("1")) {
					if (pinfo.getTaskTypeId().equals(String.valueOf(7))) {
						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_sign));
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						purchaseInfoAutoText.setText(spannStr);
					} else if (pinfo.getTaskTypeId().equals(String.valueOf(8))) {
						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_invite));
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						purchaseInfoAutoText.setText(spannStr);

					} else if (pinfo.getTaskTypeId().equals(String.valueOf(9))) {
						// Task type 9 has no time text and puts the award string first, so the
						// highlight covers the name: from the length of the award string to that
						// length plus the name length.
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_award));
						content.append(userNick);
						content.append(pinfo.getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));

						SpannableString spannStr = new SpannableString(content);
						int awardLenth = SolraLixDragonApp.resources.getString(R.string.purchase_info_award).length();
						spannStr.setSpan(colorSpan, awardLenth, awardLenth + userNick.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						purchaseInfoAutoText.setText(spannStr);

					} else if (pinfo.getTaskTypeId().equals(String.valueOf(12))) {
						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.puserchase_info_avdi));
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						purchaseInfoAutoText.setText(spannStr);
					} else if (pinfo.getTaskTypeId().equals(String.valueOf(1))
							|| pinfo.getTaskTypeId().equals(String.valueOf(2))
							|| pinfo.getTaskTypeId().equals(String.valueOf(3))
							|| pinfo.getTaskTypeId().equals(String.valueOf(4))) {

						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_install));
						content.append(pinfo.getTaskName());
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						purchaseInfoAutoText.setText(spannStr);
					} else if (pinfo.getTaskTypeId().equals(String.valueOf(10))) {
						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_start_app));
						content.append(pinfo.getTaskName());
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						purchaseInfoAutoText.setText(spannStr);
					} else if (pinfo.getTaskTypeId().equals(String.valueOf(11))) {
						content.append(userNick);
						content.append(timeStr);
						content.append(SolraLixDragonApp.resources.getString(R.string.purhcase_info_twice_start));
						content.append(pinfo.getTaskName());
						content.append(SolraLixDragonApp.resources.getString(R.string.purchase_info_task_add) + pinfo.
								getPercent() + "%" + SolraLixDragonApp.resources.getString(R.string.purchase_info_task_percent));
						SpannableString spannStr = new SpannableString(content);
						spannStr.setSpan(colorSpan, userNick.length() + timeStr.length(), content.toString().
								length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						purchaseInfoAutoText.setText(spannStr);
					}

				}
			}
			// Reposted even when purchaseInfos is empty; in that case each run only increments the
			// counter.
			handler.postDelayed(purhcaseInfoRollRun, 4000);
		}
	};

	/**
	 * Handles pull-to-refresh on the frame that wraps the goods list.
	 */
	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Allows a pull only when the content can be pulled down, using the library's default
			// check of the content's scroll position.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
				initViewPager(-1);
				// Paging state must be reset before the request, because requestCommodityData does
				// nothing while isGetData is false. Passing true as isrefresh clears the old list
				// only when a non-empty page arrives.
				mStart = 0;
				isGetData = true;
				requestCommodityData(-1, true);
			} else {
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), 0).show();
				ptrFrameLayout.refreshComplete();
			}
		}
	};
	/**
	 * Static, so all instances of this class share it; the bundle constructor sets it for every
	 * one of them.
	 */
	private static boolean mIsIndependent = false;

	/**
	 * Loads the next page when scrolling stops with the last row visible.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			// ListView.getAdapter returns the wrapper that also counts header and footer views, so
			// count - 1 here is the footer row.
			int lastVisiblePosition = absListView.getLastVisiblePosition();
			Adapter adapter = absListView.getAdapter();
			// Checked only on scroll state changes, not on every scroll frame; isGetData and
			// isLoading stop requests past the end and duplicate requests.
			if (lastVisiblePosition == adapter.getCount() - 1 && isGetData && !isLoading) {
				if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_more));
					mFootView.showProgressBar();
					requestCommodityData(-1, false);
				} else {
					Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), 0)
							.show();

					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_expect));
					mFootView.hideProgressBar();
					// When offline, the footer shows the end text and finishPermit slides it away,
					// detaching this listener while the animation runs.
					finishPermit();
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Restarts the 4000 ms delay from each selection, so a manual swipe is not followed at
			// once by an automatic advance.
			handler.removeCallbacks(run);
			handler.postDelayed(run, 4000);
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// Maps pager positions back to placard indexes: position 20 with 3 placards lights dot
			// 2. The size check avoids dividing by zero before any placards have loaded.
			if (placards.size() != 0) {

				changeViewPagerPlan(position % placards.size());
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Leaves mIsIndependent unchanged; the static field keeps whatever value was last set.
	 */
	public CommodityFragment() {
	}

	/**
	 * Copies the "independent" flag into the static field; the bundle itself is not kept as the
	 * fragment's arguments.
	 */
	public CommodityFragment(Bundle bundle) {
		mIsIndependent = bundle.getBoolean("independent");

	}

	public static CommodityFragment newInstance(Bundle bundle) {

		CommodityFragment fragment = new CommodityFragment(bundle);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.commodity_fragment, null);
		aQuery = new AQuery(view);
		aQuery.id(R.id.title).visibility(View.VISIBLE).text(SolraLixDragonApp.resources.getString(R.string.free_purchase));
		headView = inflater.inflate(R.layout.commodity_fragment_headview, null);
		AQuery headViewAquery = new AQuery(headView);
		mViewPager = (ViewPager) headViewAquery.id(R.id.commodity_icon_viewpager).getView();
		// The pager spans the screen width, and its height is 19/50 of that width: 1080 px wide
		// gives 1080 * 19 / 50 = 410 px.
		mViewPager.getLayoutParams().width = SolraLixDragonApp.screenwidth;
		mViewPager.getLayoutParams().height = SolraLixDragonApp.screenwidth * 19 / 50;
		mSignLayout = (LinearLayout) headViewAquery.id(R.id.viewpager_sign).getView();
		purchaseInfoAutoText = (AutoTextView) headViewAquery.id(R.id.purchase_info).getView();

		ptrFrameLayout = (PtrFrameLayout) aQuery.id(R.id.commodity_ptrlayout).getView();
		ptrFrameLayout.setPtrHandler(ptrHandler);

		mCommodityList = aQuery.id(R.id.commodity_list).getListView();
		mCommodityList.setOnScrollListener(onScrollListener);
		mCommodityList.setDivider(null);
		// Header and footer are added before setAdapter, which older platform versions require for
		// list header views.
		mCommodityList.addHeaderView(headView);
		mFootView = new LoadMoreView(getActivity());
		// The footer stays hidden until a page response arrives or a load-more starts.
		mFootView.setVisibility(View.GONE);
		mCommodityList.addFooterView(mFootView);

		listAdapter = new CommodityListAdapter(getActivity(), commodities, this);
		mCommodityList.setAdapter(listAdapter);


		// Paired with the unregisterReceiver call in onDestroyView, so the receiver is registered
		// once per view.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(broadcastReceiver, new IntentFilter("com.solralix.detialtocommo"));
		return view;
	}

	/**
	 * Only the carousel timer is stopped here; onPause has already removed all three runnables.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (handler != null) {
			handler.removeCallbacks(run);
		}
	}

	/**
	 * Runs on every resume. onPause removes the runnables, so the posts here do not pile up.
	 * Because mStart persists, a resume while more pages exist fetches the page at mStart and
	 * appends it rather than reloading from 0.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (handler == null) {
			handler = new Handler();
		}

		handler.postDelayed(run, 4000);
		handler.postDelayed(requestPurchaseInfoRun, 5 * 60 * 1000);
		if (NetUtil.getInstance(SolraLixDragonApp.app).checkNetwork()) {
			requestCommodityData(-1, false);
			initViewPager(-1);
			requestPurchaseInfo(-1);
		} else {
			// Offline, the same three requests are sent with a request value of 1000 instead of
			// -1.
			initViewPager(1000);
			requestCommodityData(1000, false);
			requestPurchaseInfo(1000);
			Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.app.getResources().getString(R.string.no_network), 0).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(run);
			handler.removeCallbacks(requestPurchaseInfoRun);
			handler.removeCallbacks(purhcaseInfoRollRun);
		}

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(broadcastReceiver);
		if (handler != null) {
			handler.removeCallbacks(run);
			handler.removeCallbacks(requestPurchaseInfoRun);
			handler.removeCallbacks(purhcaseInfoRollRun);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(run);
			handler.removeCallbacks(requestPurchaseInfoRun);
			handler.removeCallbacks(purhcaseInfoRollRun);
		}
	}

	/**
	 * Fetches up to 20 placards for the carousel. appid and platform are put twice with the same
	 * values; a HashMap keeps one entry per key, so four parameters are sent.
	 */
	public void initViewPager(int requestValue) {

		String url = Constants.COMMODITY_LIST_PALCARD;
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("appid", Constants.PID);
		urlParams.put("platform", "1");
		urlParams.put("start", "0");
		urlParams.put("size", "20");
		urlParams.put("appid", Constants.PID);
		urlParams.put("platform", "1");
		url = ServerStub.buildURL(urlParams, url);
		aQuery.ajax(url, PlacardRequest.class, requestValue, new AjaxCallback<PlacardRequest>() {
			@Override
			public void callback(String url, PlacardRequest request, AjaxStatus status) {
				super.callback(url, request, status);
				// Ends the pull refresh on every response, including a failed one where request is
				// null.
				ptrFrameLayout.refreshComplete();
				if (request != null) {
					if (placards.size() > 0) {
						placards.clear();
					}
					placards.addAll(request.getPlacards());
					if (placards.size() > 0) {
						// The adapter, the page listener and the starting item are set only on the
						// first non-empty result; later results only notify the adapter.
						if (mViewPagerAdapter == null) {
							mViewPagerAdapter = new CommodityThumbAdapter(getActivity(),
									placards, new CommodityThumbAdapter.onClickPlacardListener() {

								@Override
								public void clickPlacard(int position) {
									// Type 0 opens a web page at the placard's value, type 1 opens
									// the goods detail screen for a result, and type 2 opens the
									// gift activity; other types do nothing.
									if (placards.get(position).getType() == 0) {
										Intent intent = new Intent(getActivity(), StubActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString(WebFragment.GOTOURL, placards.get(position).getValue());
										bundle.putString(WebFragment.TITLE, SolraLixDragonApp.resources.getString(R.string.app_name));
										intent.putExtra("bundle", bundle);
										intent.putExtra("fragmentclass", WebFragment.class);
										startActivity(intent);
									} else if (placards.get(position).getType() == 1) {
										Intent intent = new Intent(getActivity(), StubActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
										bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(placards.get(position).getValue()));
										intent.putExtra("bundle", bundle);
										intent.putExtra("fragmentclass", CommodityDetialFragment.class);
										// Started for a result, so the chosen goods come back
										// through onActivityResult.
										CommodityFragment.this.startActivityForResult(intent,
												REQUEST_COMMODITYDETIAL_CODE);
									} else if (placards.get(position).getType() == 2) {
										Intent intent = new Intent(getActivity(), TalentGiftActivity.class);
										startActivity(intent);
									}

								}
							});
							mViewPager.setAdapter(mViewPagerAdapter);
							mViewPager.setOnPageChangeListener(changeListener);
							// Starts at item 20 rather than 0; the dots use getCurrentItem() %
							// size, so 3 placards show dot 2 first.
							mViewPager.setCurrentItem(20);
						} else {
							mViewPagerAdapter.notifyDataSetChanged();
						}
						// Rebuilds the dots after every non-empty load, so their count matches the
						// new list.
						initViewPagerPlan();
					}
				}
			}
		}, new PlacardRequest());
	}

	/**
	 * Draws one dot per placard, 5 dp apart with no margin after the last, and marks the current
	 * page. With one placard or none it draws nothing.
	 */
	public void initViewPagerPlan() {
		if (placards.size() > 1) {
			mSignLayout.removeAllViews();
			for (int i = 0; i < placards.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (i != placards.size() - 1) {
					params.rightMargin = dp2px(5);
				}
				if (i == mViewPager.getCurrentItem() % placards.size()) {
					imageView.setImageResource(R.mipmap.current_carouse);

				} else {
					imageView.setImageResource(R.mipmap.uncurrent_carouse);
				}
				mSignLayout.addView(imageView, params);
			}
		}
	}

	/**
	 * Lights only the dot at currentPosition; an index beyond the dot count leaves every dot
	 * unlit.
	 */
	public void changeViewPagerPlan(int currentPosition) {
		if (mSignLayout.getChildCount() > 0) {
			for (int i = 0; i < mSignLayout.getChildCount(); i++) {
				if (i == currentPosition) {
					((ImageView) mSignLayout.getChildAt(i)).setImageResource(R.mipmap.current_carouse);
				} else {
					((ImageView) mSignLayout.getChildAt(i)).setImageResource(R.mipmap.uncurrent_carouse);
				}
			}
		}
	}

	/**
	 * Requests 20 goods starting at mStart for the current user; it does nothing once isGetData is
	 * false. On a failed response (request null) only the loading flag and the refresh state are
	 * reset, so the next scroll retries the same page.
	 */
	public void requestCommodityData(int requestValue, final boolean isrefresh) {
		if (isGetData) {
			String url = "https://apiv3.shop-server.example/shop/goods/list.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", Integer.toString(SolraLixDragonApp.user.getUid()));
			params.put("token", SolraLixDragonApp.user.getToken());
			params.put("start", String.valueOf(mStart));
			params.put("size", "20");
			params.put("platform", "1");
			url = ServerStub.buildURL(params, url);

			isLoading = true;
			aQuery.ajax(url, CommodityListRequest.class, requestValue,
					new AjaxCallback<CommodityListRequest>() {

						@Override
						public void callback(String url, CommodityListRequest request, AjaxStatus status) {
							super.callback(url, request, status);
							isLoading = false;
							ptrFrameLayout.refreshComplete();
							// A short page marks the end of the list: 13 items sets isGetData to
							// false, and no more pages are requested until a pull refresh.
							if (request != null && request.getCommodities().size() < 20) {
								isGetData = false;
							}
							if (request != null) {
								if (request.getCommodities().size() > 0) {
									// An empty refresh result skips the clear, so the old list
									// stays on screen.
									if (isrefresh) {
										commodities.clear();
									}
									commodities.addAll(request.getCommodities());
									// The next offset equals the number of items held, so after
									// two full pages it is 40.
									mStart = commodities.size();
									if (listAdapter != null) {
										listAdapter.notifyDataSetChanged();
									}
								}
								mFootView.setVisibility(View.VISIBLE);
								mFootView.setLoadText(SolraLixDragonApp.resources.getString(R.string.load_expect));
								mFootView.hideProgressBar();
								// An empty page slides the footer away through finishPermit.
								if (request.getCommodities().size() == 0) {

									finishPermit();
								}
							}
						}
					}, new CommodityListRequest());
		}
	}

	/**
	 * Fetches up to 5 ticker entries. After every response, failed or not, it removes any pending
	 * roll and posts a new one with no delay, so only one roll loop runs.
	 */
	private void requestPurchaseInfo(int requestValue) {
		String url = "http://apiv3.shop-server.example/shop/marquee/list.json";
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("size", "5");
		url = ServerStub.buildURL(params, url);

		aQuery.ajax(url, PurchaseInfoRequest.class, requestValue, new AjaxCallback<PurchaseInfoRequest>() {
			@Override
			public void callback(String url, PurchaseInfoRequest request, AjaxStatus status) {
				super.callback(url, request, status);
				ptrFrameLayout.refreshComplete();
				if (request != null) {
					purchaseInfos.clear();
					purchaseInfos.addAll(request.getPurchaseInfos());
					currentPurchaseInfoIndex = purchaseInfos.size() - 1;
				}

				handler.removeCallbacks(purhcaseInfoRollRun);
				handler.postDelayed(purhcaseInfoRollRun, 0);
			}
		}, new PurchaseInfoRequest());
	}

	/**
	 * Opens the detail screen with the serialized goods item and passes the shared independence
	 * flag under "fromother".
	 */
	@Override
	public void freePurchaseClick(CommodityDetial commodity) {
		Intent intent = new Intent(getActivity(), StubActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
		bundle.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL, commodity);
		bundle.putBoolean("fromother", mIsIndependent);
		intent.putExtra("bundle", bundle);
		intent.putExtra("fragmentclass", CommodityDetialFragment.class);
		startActivityForResult(intent, REQUEST_COMMODITYDETIAL_CODE);
	}

	/**
	 * Acts only on RESULT_OK and does not check requestCode; the three extras it reads are the
	 * same ones the broadcast receiver reads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the chosen gift comes back from the detail page, as in CommodityActivity
		if (resultCode == Activity.RESULT_OK) {
			validateStatus((CommodityDetial) data.getSerializableExtra("commodityDetial"), data.getStringExtra("commodityId"),
					data.getIntExtra("requestType", CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST));
		}
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result: at a density of 3,
	 * 5 dp gives 15 px.
	 */
	public int dp2px(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, SolraLixDragonApp.app.getResources()
						.getDisplayMetrics());
	}

	/**
	 * Detaches the scroll listener at once so no load can start. After 500 ms on the Timer thread
	 * it moves to the UI thread, slides the list down over 700 ms, then hides the footer, clears
	 * the animation, reattaches the listener and cancels the timer. If the fragment has no
	 * activity by then, the animation is skipped.
	 */
	public void finishPermit() {

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The slide distance is the list's y position plus the footer height:
							// a list at y 0 with a 120 px footer moves 120 px.
							float footY = mCommodityList.getY() + mFootView.getHeight();
							Animation transAnim = new TranslateAnimation(0, 0, 0, footY);
							transAnim.setDuration(700);
							// fillAfter holds the list at its end position until clearAnimation in
							// onAnimationEnd resets it.
							transAnim.setFillAfter(true);
							transAnim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation arg0) {

								}

								@Override
								public void onAnimationEnd(Animation arg0) {

									mFootView.setVisibility(View.GONE);
									mCommodityList.clearAnimation();
									mCommodityList.setOnScrollListener(onScrollListener);
									timer.cancel();
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {

								}
							});
							mCommodityList.startAnimation(transAnim);

						}
					});
				}

			}
		};
		timer.schedule(task, 500);
		mCommodityList.setOnScrollListener(null);
	}

	/**
	 * Acts only when the fragment is in independent mode; it reads the same extras as
	 * onActivityResult and passes them to validateStatus.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mIsIndependent) {
				CommodityDetial commodityDetial = (CommodityDetial) intent.getSerializableExtra("commodityDetial");
				String commodityId = intent.getStringExtra("commodityId");
				int requestType = intent.getIntExtra("requestType", CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST);
				validateStatus(commodityDetial, commodityId, requestType);
			}
		}
	};

	/**
	 * When InitRequest.goodTaskId is non-zero, only goods whose id parses to InitRequest.goodId
	 * are accepted; any other choice gets a prompt dialog and nothing is returned. Otherwise the
	 * id comes from commodityId for placards or from the detail for list items. Both accepting
	 * paths store the id, return a "show_exchange" result and finish the host activity. An
	 * exception on the second path, such as a null commodityDetial for the list type, is caught
	 * and ignored, and the activity stays open.
	 */
	private void validateStatus(CommodityDetial commodityDetial, String commodityId, final int requestType) {

		if (InitRequest.goodTaskId != 0) {
			if (InitRequest.goodId == Integer.parseInt(commodityDetial.getId())) {
				Toast.makeText(SolraLixDragonApp.app, SolraLixDragonApp.resources.getString(R.string.continue_complete), 0).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
						String.valueOf(InitRequest.goodId));
				intent.putExtra(CommodityDetialFragment.COMMODITY_METHOD, "show_exchange");
				intent.putExtra(CommodityDetialFragment.COMMODITY_BUNDLE, bundle);
				ExchangeTaskFragment.SetSetCommodityId(String.valueOf(InitRequest.goodId));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				DialogMag.buildOKButtonDialog(getActivity(), SolraLixDragonApp.resources.getString(R.string.prompt),
						SolraLixDragonApp.resources.getString(R.string.reminder));
			}
		} else {

			try {
				if (requestType == CommodityDetialFragment.COMMODITY_TYPE_PLACARD) {
					ExchangeTaskFragment.SetSetCommodityId(commodityId);
				} else if (requestType == CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST) {
					ExchangeTaskFragment.SetSetCommodityId(commodityDetial.getId());
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (requestType == CommodityDetialFragment.COMMODITY_TYPE_COMMODITYLIST) {
					bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
							commodityDetial.getId());
				} else if (requestType == CommodityDetialFragment.COMMODITY_TYPE_PLACARD) {
					bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
							commodityId);
				}
				intent.putExtra(CommodityDetialFragment.COMMODITY_METHOD, "show_exchange");
				intent.putExtra(CommodityDetialFragment.COMMODITY_BUNDLE, bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} catch (Exception e) {
			}
		}
	}
}
