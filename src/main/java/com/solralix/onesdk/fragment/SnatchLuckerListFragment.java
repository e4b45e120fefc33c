/*
 * Shows a paged list of SnatchInfo entries for one gid, with pull-to-refresh and a load-more step
 * when the list reaches its bottom. Every load goes through reqeustSnatchList, which builds a
 * 20-per-page query from pageNum. Its callback appends the results, or replaces them on refresh,
 * and advances pageNum only when a page comes back non-empty. isLoading keeps requests from
 * overlapping. The view is inflated once and reused if onCreateView runs again.
 */
package com.solralix.onesdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.adapter.RuleSnatchUserAdapter;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.impl.SnatchRuleRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.views.LoadMoreView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class SnatchLuckerListFragment extends Fragment {
	private View view;

	private AQuery aQuery;

	private ListView luckUserListView;

	private RuleSnatchUserAdapter adapter;
	/**
	 * This is the list behind the adapter; the callback changes it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<SnatchInfo> snatchInfos = new ArrayList<SnatchInfo>();
	private LoadMoreView mFootView;
	private PtrFrameLayout ptrFrameLayout;
	private String gid;
	/**
	 * The next page to request, starting at 1. It is reset to 1 on refresh and incremented only
	 * after a non-empty page.
	 */
	private int pageNum = 1;
	/**
	 * True from just before an ajax call until its callback runs; while it is true,
	 * reqeustSnatchList returns at once.
	 */
	private boolean isLoading = false;

	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Resets to page 1 and passes isRefresh true, so the callback clears the old entries
			// before adding. Without a network it ends the refresh indicator at once.
			if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
				pageNum = 1;
				reqeustSnatchList(-1, true, gid);
			} else {
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
				ptrFrameLayout.refreshComplete();
			}

		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Allows the pull only when the list content is scrolled to the top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	/**
	 * Leaves gid null until onCreateView reads it from the arguments.
	 */
	public SnatchLuckerListFragment() {
	}
	public static final String SNATCH_RULE_SNATCH_ID = "snatch_rule_commodity_id";

	/**
	 * gid is set from this bundle, which is kept as the arguments for a rebuilt fragment; without it
	 * the first load is skipped and a procedure error toast is shown.
	 */
	public SnatchLuckerListFragment(Bundle bundle) {
		super();
		if (bundle != null) {
			gid = bundle.getString(SNATCH_RULE_SNATCH_ID);
		}
		setArguments(bundle);

	}

	/**
	 * Runs on scroll state changes, so load-more starts when scrolling begins or stops with the
	 * last row visible. The list's adapter count includes the footer, so for an empty list count
	 * is 1, last_index is 0, and a load is sent.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int last_index = view.getLastVisiblePosition();
			int count = view.getAdapter().getCount();
			if (last_index == count - 1) {

				if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
					mFootView.showProgressBar();
					// isRefresh false appends the results. If a load is already running this call
					// returns at once, and the footer stays shown until that load's callback hides
					// it.
					reqeustSnatchList(-1, false, gid);
				} else {
					Toast.makeText(OneBabyApplication.app,
								OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")),
								Toast.LENGTH_SHORT).show();
					// Offline, the footer stays shown with the load_expect text and no progress
					// bar.
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_expect", "string")));
					mFootView.hideProgressBar();
				}

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	public static SnatchLuckerListFragment newInstance(Bundle bundle) {
		return new SnatchLuckerListFragment(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(OneBabyApplication.app == null){
    		OneBabyApplication.onCreate(getActivity().getApplication(), null);
    	}
		// Reads gid again from the arguments, which covers a fragment rebuilt through the
		// no-argument constructor.
		if (getArguments() != null) {
			gid = getArguments().getString(SNATCH_RULE_SNATCH_ID);
		}
		// A second onCreateView reuses the existing view, so the list, adapter and loaded pages
		// are kept and no new first load is sent.
		if (view == null) {
			view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_list_activity", "layout"), null);
			aQuery = new AQuery(view);
			aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_luck_user_list", "string")));
			mFootView = new LoadMoreView(getActivity());
			luckUserListView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_luck_user_list", "id")).getListView();
			ptrFrameLayout = (PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule_PtrFrameLayout", "id")).getView();
			ptrFrameLayout.setPtrHandler(ptrHandler);
			adapter = new RuleSnatchUserAdapter(getActivity(), snatchInfos);
			// The footer is added before setAdapter, so the list wraps the adapter together with
			// the footer; it starts hidden.
			luckUserListView.addFooterView(mFootView);
			mFootView.setVisibility(View.GONE);
			luckUserListView.setAdapter(adapter);
			luckUserListView.setOnScrollListener(scrollListener);
			// The first load fetches page 1 without refresh, and it is sent only when gid is
			// non-empty.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				if (gid != null && gid.length() > 0) {
					reqeustSnatchList(-1, false, gid);
				} else {
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_procedure_error", "string")), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			}

		}
		return view;
	}

	/**
	 * requestValue is passed straight to the ajax call, and every call in this class passes -1.
	 * The method returns early while a load is running or when there is no network.
	 */
	public void reqeustSnatchList(int requestValue, final boolean isRefresh, final String gid) {
		if (isLoading) {
			return;
		}

		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			ptrFrameLayout.refreshComplete();
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			return;
		}

		String url = "http://api.lottery-backend.example/goodsissue/oldlist.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		// The page size is fixed at 20, so a pageNum of 3 asks for the third page of 20 rows.
		params.put("pagesize", "20");
		params.put("pageno", String.valueOf(pageNum));

		url = Utils.buildURL(params, url);

		// Set only after the network check, so an offline call does not leave it stuck at true.
		isLoading = true;
		aQuery.ajax(url, SnatchRuleRequest.class, requestValue, new AjaxCallback<SnatchRuleRequest>(){
			@Override
			public void callback(final String url, final SnatchRuleRequest request,AjaxStatus status) {
				super.callback(url, request, status);
				// Ends the pull indicator and clears isLoading whether the request succeeded or
				// not.
				ptrFrameLayout.refreshComplete();
				isLoading = false;
				if (request != null && request.getStatus() == 200) {
					// An empty page leaves pageNum and the list unchanged, so a refresh that
					// returns nothing keeps the old entries.
					if (request.getSnatchInfos().size() > 0) {
						pageNum++;
						if (isRefresh) {
							snatchInfos.clear();
						}
						snatchInfos.addAll(request.getSnatchInfos());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				// The footer is hidden after every response, successful or not.
				mFootView.setVisibility(View.GONE);
			}

		}, new SnatchRuleRequest());

	}

}
