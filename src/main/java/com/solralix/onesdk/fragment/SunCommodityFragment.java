/*
 * Shows a paged, pull-to-refresh list of SunInfo entries for one commodity, fetched from one of
 * two endpoints chosen by orderType. onCreateView reads the commodity id and order type, builds
 * the views with initView and then dealWidthUI, and loads the first page. Every load goes through
 * requestSunOrderList, which builds its URL from the last loaded item as a paging cursor and
 * appends the results to sunInfos, the list the adapter displays. Loads are started by a
 * pull-down, by scrolling to the footer row, or by a local broadcast sent with the sun_success
 * action.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.adapter.SunListAdapter;
import com.solralix.onesdk.entity.SunInfo;
import com.solralix.onesdk.request.impl.SunListRequest;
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

@SuppressLint("ValidFragment") public class SunCommodityFragment extends Fragment{

	public static final String 	ARG_KEY_COMMODITY_ID = "commodity_id";
	public static final String 	ORDER_TYPE = "order_type";
	public static final String 	SUN_REFRESH_RECEIVER_FILTER = "sun_success";
	/**
	 * When orderType equals this value, pages come from the sort endpoint and are keyed by item
	 * id; any other value uses the default endpoint keyed by snatch issue.
	 */
	public static final int		SPLIT_TYPE	= 1;
	
	private AQuery 				aQuery;
	private View 				view;

	private String				mCommodityId;		

	private PtrFrameLayout		ptrFrameLayoutOrder;	
	private ListView			orderListView;		
	private LoadMoreView		mFootView;			
	private Bundle				mArgBundle;
	private SunListAdapter		sunAdapter;
	/**
	 * Paging cursor of the most recent load-more request; the scroll listener compares it with the
	 * last item's cursor to avoid asking for the same page twice.
	 */
	private int 				sunid = 0;
	/**
	 * Passed to the adapter at construction, so the adapter shows it directly; it is changed in
	 * place and followed by notifyDataSetChanged.
	 */
	private ArrayList<SunInfo> 	sunInfos=new ArrayList<SunInfo>();
	/**
	 * Set only by the broadcast receiver, so that only a broadcast-triggered reload scrolls the
	 * list back to the top; reset after every response.
	 */
	private boolean 			isSunRefresh;
	public int					orderType = 0;		
	
	private BroadcastReceiver sunListRefreshReciver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			isSunRefresh = true;
			requestSunOrderList(-1, true);
		}
	};
	
	public static SunCommodityFragment newInstance(Bundle bundle) {
		SunCommodityFragment frag = new SunCommodityFragment(bundle);
		return frag;
	}

	public SunCommodityFragment() {
	}

	public SunCommodityFragment(Bundle args) {
		mArgBundle = args;
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OneBabyApplication.app==null) {
			OneBabyApplication.onCreate(getActivity().getApplication(),null);
		}
		// Registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(sunListRefreshReciver, new IntentFilter(SUN_REFRESH_RECEIVER_FILTER));
		Intent intent = getActivity().getIntent();
		if (intent!=null) {
			orderType = intent.getIntExtra(ORDER_TYPE, 0);
			mCommodityId = intent.getStringExtra(ARG_KEY_COMMODITY_ID);
		}
		// Intent extras take priority; the fragment arguments are used when the intent gives type
		// 0 or no usable id, in which case both values are reread from the arguments.
		if (orderType == 0 || mCommodityId == null || "null".equals(mCommodityId)) {
			mArgBundle = getArguments();
			orderType = mArgBundle.getInt(ORDER_TYPE, 0);
			mCommodityId = mArgBundle.getString(ARG_KEY_COMMODITY_ID);
		}
		view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_sunorder", "layout"), null);
		aQuery = new AQuery(view);
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_tab_sun", "string")));
		// initView must run first, because dealWidthUI attaches the footer and listener to views
		// that initView looks up and creates.
		initView();
		dealWidthUI();
		requestSunOrderList(-1,false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	public void initView(){
		ptrFrameLayoutOrder = (PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_order_list_PtrFrameLayout", "id")).getView();
		ptrFrameLayoutOrder.setPtrHandler(ptrHandler);
		orderListView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_sun_order_list", "id")).getListView();
		mFootView = new LoadMoreView(getActivity());
		mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
		mFootView.setVisibility(View.GONE);
	}
	
	public void dealWidthUI(){
		sunAdapter = new SunListAdapter(getActivity(), sunInfos);
		orderListView.addFooterView(mFootView);
		orderListView.setAdapter(sunAdapter);
		orderListView.setOnScrollListener(scrollListener);
	}
	
	public void requestSunOrderList(int requestValue,final boolean isRefresh){
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			return ;
		}
		String url;
		if (orderType == SPLIT_TYPE) {
			url = getSplitUrl(isRefresh);
		}else {
			url = getDefaultUrl(isRefresh);
		}
		// On a response, the pull-to-refresh indicator is always stopped. A successful non-empty
		// page is appended, or replaces the list when isRefresh is true. An empty successful page
		// leaves the list as it is and switches the footer to its no-more text. Any other result
		// shows an error toast with the status code when a response object exists.
		aQuery.ajax(url, SunListRequest.class, requestValue, new AjaxCallback<SunListRequest>() {
			@Override
			public void callback(String url, SunListRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				ptrFrameLayoutOrder.refreshComplete();
				if (object!=null&&object.getStatus()==200) {
					if (object.getSunInfos().size()>0) {
						if (isRefresh) {			
							sunInfos.clear();
						}
						sunInfos.addAll(object.getSunInfos());
					}else {
						mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_no_more", "string")));
						mFootView.hideProgressBar();
					}
					if(sunAdapter!=null){
						sunAdapter.notifyDataSetChanged();
					}
					if (isSunRefresh&&orderListView!=null) {
						orderListView.smoothScrollToPosition(0);
					}
				}else{
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_request_error", "string"))+(object!=null?object.getStatus():""), Toast.LENGTH_SHORT).show();
				}
					isSunRefresh = false;
			}
		}, new SunListRequest());
	}
	/**
	 * Refresh, or an empty list, sends lastissue 0. Otherwise the last item's snatch issue is
	 * parsed as an int and recorded in sunid, e.g. a last issue of "57" gives lastissue=57 and
	 * sunid=57. 11 items are asked for per page.
	 */
	private String getDefaultUrl(boolean isRefresh) {
		String url = "http://api.sunshop.example/shai/one-goods-shows";
		HashMap<String, String> params = new HashMap<String, String>();
		if (isRefresh) {
			params.put("lastissue", 0+"");
		}else {
			if(sunInfos.size()>0){
				sunid = Integer.valueOf(sunInfos.get(sunInfos.size()-1).getSnatchIssue());
				params.put("lastissue", ""+sunid);
			}else {
				params.put("lastissue", 0+"");
			}
		}
		params.put("pagesize", "11");
		params.put("goodsid", mCommodityId);
		url = Utils.buildURL(params, url);
		return url;
	}
	
	/**
	 * Same paging scheme as getDefaultUrl, but the cursor is the last item's numeric id and is
	 * sent as lastId; the goods id is not included in this request.
	 */
	private String getSplitUrl(boolean isRefresh){
		String url = "http://api.sunshop.example/shai/shai-sort.json";
		HashMap<String, String> params = new HashMap<String, String>();
		int lastId = 0;
		if (isRefresh) {
			params.put("lastId", lastId+"");
		}else {
			if (sunInfos.size()>0) {
				lastId = sunInfos.get(sunInfos.size()-1).getId();
				sunid = lastId;
				params.put("lastId", sunid+"");
			}else{
				params.put("lastId", lastId+"");
			}
		}
		params.put("pageSize", "11");
		params.put("tucky", "3");
		url = Utils.buildURL(params, url);
		return url;
	}
	
	private PtrHandler ptrHandler = new PtrHandler() {
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
				ptrFrameLayoutOrder.refreshComplete();
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
				return ;
			}
			// Clearing the cursor lets the scroll listener load the next page once the refreshed
			// list reaches its footer.
			sunid = 0;			
			requestSunOrderList(-1, true);
		}
	};
	
	public AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			// The footer counts as the final adapter row, so position equals count only when the
			// footer is visible; with 11 items the footer is at index 11 and count is 12 - 1 = 11.
			int position=listView.getLastVisiblePosition();
			Adapter adapter = listView.getAdapter();
			int count = adapter.getCount()-1;
			if(position==count){
				if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) 
				{
					// the page after the last item was already requested
					if(sunInfos.size()>0&&sunid==(orderType == SPLIT_TYPE ? sunInfos.get(sunInfos.size()-1).getId() : Integer.valueOf(sunInfos.get(sunInfos.size()-1).getSnatchIssue()))){
						return;
					}else{
						mFootView.setVisibility(View.VISIBLE);
						mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
						mFootView.showProgressBar();
						requestSunOrderList(-1,false);
					}
				}else {
					// Offline: the footer stays visible with a retry hint and no spinner, and any
					// pull-to-refresh in progress is stopped.
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
					ptrFrameLayoutOrder.refreshComplete();
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_expect", "string")));
					mFootView.hideProgressBar();
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(sunListRefreshReciver);
	}	
}
