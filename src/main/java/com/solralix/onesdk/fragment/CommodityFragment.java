/*
 * Shows a paged, sortable list of snatch items inside a pull-to-refresh ListView, with four top
 * tabs that choose the sort type sent to the server. Tab clicks, pull-down, scrolling near the end
 * and onResume all go through loadData or requestCommodityData. These build a query URL from type,
 * offset and size, then merge the AJAX result into the commodities list that backs the adapter.
 * The flags loading, hasMore and isTopRefresh, together with the static partNum, decide which
 * request may run and how its result is merged. After a non-empty load, up to ten shuffled items
 * are handed to OneBabyFragment until it accepts them.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.solralix.onesdk.CommodityDetailActivity;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.adapter.NewCommoditysAdapter;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.impl.CommoditysNewRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.solralix.sdk.utils.AnalyticUtils;
import com.solralix.views.LoadMoreView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @description  商品类的Fragment 
 *
 */
@SuppressLint("ValidFragment")
public class CommodityFragment extends Fragment{
	
	public static final String ACTION_INIT_SUCCESS_INTENT = "action_init_success_intent";
	
	/**
	 * Bundle key the Bundle constructor reads to choose the starting sort type.
	 */
	public static final String COMMODITY_PUSH_VALUE = "commodity_bundle";
	
	//人气
	public static final int TYPE_HIGH = 1; 
	
	//最新
	public static final int TYPE_NEW = 2;
	
	//进度
	public static final int TYPE_DEGREE = 3;
	
	//点击了一次总需按钮
	public static final int TYPE_TOTAL_M2S = 4;
	
	//总需由大到小排列
	public static final int TYPE_TOTAL_S2M = 5;
	
	/**
	 * Cached root view, so onCreateView inflates and runs initView only the first time and returns
	 * the same hierarchy on re-attach.
	 */
	private View view;
	
	private AQuery aQuery;
	
	/**
	 * Holds one of TYPE_HIGH..TYPE_TOTAL_S2M; it drives the tab highlight, the focus line position
	 * and the "type"/"asc" query parameters.
	 */
	private int type = TYPE_HIGH;
	
	/**
	 * Passed by reference to the adapter, so changing it and calling notifyDataSetChanged updates
	 * the list.
	 */
	private List<SnatchInfo> commodities = new ArrayList<SnatchInfo>();
	private List<SnatchInfo> randoms = new ArrayList<SnatchInfo>();
	/**
	 * Offset for the next page; it is set to commodities.size() after every successful merge and
	 * reset to 0 on refresh.
	 */
	private int index = 0;
	
	/**
	 * True while a request is in flight; requestCommodityData returns early while it is set,
	 * unless the call is a refresh.
	 */
	private boolean loading = false;
	/**
	 * Cleared after a non-partial load returns no items, which stops scroll paging until a refresh
	 * sets it again.
	 */
	private boolean hasMore = true;
	/**
	 * Becomes true once OneBabyFragment.setGridSnatchList accepts a random list; after that no
	 * more random picks are made.
	 */
	private boolean setReturnTrue = false;
	/**
	 * Set by tab handling so that the next successful refresh scrolls back to row 0; cleared after
	 * any successful response.
	 */
	private boolean isTopRefresh = false;
	
	/**
	 * Item-click debounce counter; a second click within 300 ms of the first is ignored.
	 */
	private int clickCount = 0;
	
	/**
	 * Page size: 11 on refresh, 10 for later pages.
	 */
	private int size = 10;

	/**
	 * -1 means no partial refresh is pending; opening a detail sets it to the clicked position.
	 * Because it is static, every instance of this fragment shares it.
	 */
	private static int partNum = -1;
	
	
	private ArrayList<SnatchInfo> partRandoms = new ArrayList<SnatchInfo>();
	
	//tab被点击颜色改变
	private TextView mMHighTV,mMNewTV,mMDegreeTV,mMTotalTV;
	
	private NewCommoditysAdapter mAdapter;
	private PtrFrameLayout ptrFrameLayout;
	private ListView mListView;
	private LoadMoreView footView;
	private View mToTopView;	
	private ProgressDialog mProgress;
	
	private View focusMainLine;
	
	private Drawable mTotrdraDefault,mTotrdraUp,mTotrdraDown;
	
	
	public CommodityFragment() {
		super();
	}
	
	/**
	 * Reads the push value with default 1 and maps 0 to 1 (TYPE_HIGH); any other value is stored
	 * as is, with no range check.
	 */
	public CommodityFragment(Bundle bundle) {
		super();
		if (bundle != null) {
			int requestValue = bundle.getInt(COMMODITY_PUSH_VALUE, 1);
			if (requestValue == 0) {
				requestValue = 1;
			}
			
			type = requestValue;
		}
	}
	
	/**
	 * 获取CommodityFragment对象实例
	 * @return
	 */
	public static CommodityFragment newInstance(Bundle bundle) {
		CommodityFragment fragment = new CommodityFragment(bundle);
		return fragment;
	}
	
	
	/**
	 * 设置点击哪个tab的值
	 * @param pushValue
	 */
	private void initPushValue(int pushValue,boolean isFromResume){
		// 0 and 1 select the popularity tab, 4 and 5 both select the total tab, and unknown values
		// select the newest tab.
		switch (pushValue) {
		case 0:
		case 1:
			handleTypeClick(mMHighTV,isFromResume);
			break;
		case 2:
			handleTypeClick(mMNewTV,isFromResume);
			break;
		case 3:
			handleTypeClick(mMDegreeTV,isFromResume);
			break;
		case 4:
			handleTypeClick(mMTotalTV,isFromResume);
			break;
		case 5:
			handleTypeClick(mMTotalTV,isFromResume);
			break;
		default:
			handleTypeClick(mMNewTV,isFromResume);
			break;
		}
		// Clears the flag handleTypeClick just set, so a tab restored this way does not force a
		// scroll to top.
		this.isTopRefresh=false;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// With items present and a non-zero index, a partial refresh reloads the visible window;
		// it only sends a request if partNum was set by opening a detail. Otherwise a full refresh
		// runs.
		if (commodities.size() > 0) {
			if (index == 0) {
				loadData(-1, true, false);
			}else {
				loadData(-1, false, true);
			}
		}else {
			loadData(-1, true, false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The resource lookups below depend on OneBabyApplication statics, so they are initialised
		// here if absent.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
		
		if (view == null) {
			view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_commodity", "layout"), container, false);
			aQuery = new AQuery(view);
			
			aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).visibility(View.VISIBLE).getView().setBackgroundResource(OneBabyApplication.getResIdScript("com_solralix_onesdk_icon", "drawable"));
			
			
			initView();
		}
		
		return view;
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
		mListView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_list", "id")).getListView();
		mListView.setSelector(new ColorDrawable(0));

		
		mMHighTV = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_high_top", "id")).getTextView();
		mMNewTV = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_newest_top", "id")).getTextView();
		mMDegreeTV = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_degree_top", "id")).getTextView();
		mMTotalTV = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_total_top", "id")).getTextView();
		
		mMHighTV.setOnClickListener(typeClickListener);
		mMNewTV.setOnClickListener(typeClickListener);
		mMDegreeTV.setOnClickListener(typeClickListener);
		mMTotalTV.setOnClickListener(typeClickListener);
		
		mTotrdraDefault = OneBabyApplication.resources.getDrawable(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_total_un_select", "drawable"));
		mTotrdraUp = OneBabyApplication.resources.getDrawable(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_total_select_m2s", "drawable"));
		mTotrdraDown = OneBabyApplication.resources.getDrawable(OneBabyApplication.getResIdScript("com_solralix_onesdk_type_total_select_s2m", "drawable"));
		
		// w is a sixteenth of the screen width, used to shift the arrow drawables left; for
		// example, at 1080 px, 1080/4/4 gives 67, so the bounds run from -67 to minWidth-67,
		// starting 1 dp down.
		int w = OneBabyApplication.screenwidth/4/4;
		int h = Utils.dip2px(OneBabyApplication.app, 1);
		
		mTotrdraDefault.setBounds(-w, h, mTotrdraDefault.getMinimumWidth()-w, mTotrdraDefault.getMinimumHeight());
		mTotrdraUp.setBounds(-w, h, mTotrdraUp.getMinimumWidth()-w, mTotrdraUp.getMinimumHeight());
		mTotrdraDown.setBounds(-w, h, mTotrdraDown.getMinimumWidth()-w, mTotrdraDown.getMinimumHeight());
		
		mMTotalTV.setCompoundDrawables(null, null, mTotrdraDefault, null);
		
		focusMainLine = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_line", "id")).getView();
		// One quarter of the screen per tab; moveFocusLine slides this line by multiples of that
		// width.
		focusMainLine.getLayoutParams().width = OneBabyApplication.screenwidth/4;
		aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_focus_move_line", "id")).getView().getLayoutParams().width = OneBabyApplication.screenwidth/7;
		
		ptrFrameLayout = (PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_ptrlayout", "id")).getView();
		
		ptrFrameLayout.setPtrHandler(ptrHandler);
		
		mListView.setOnScrollListener(onScrollListener);
		mListView.setDivider(null);
		//添加 loadmore foot view
		footView = new LoadMoreView(getActivity());
		footView.setOnClickListener(null);
		mListView.addFooterView(footView);
		
		mAdapter = new NewCommoditysAdapter(getActivity(), commodities, new NewCommoditysAdapter.AdapterCallBack() {
			
			@Override
			public void itemClick(int position, SnatchInfo snatchInfo) {
				HashMap<String, Object> dplusPropery = new HashMap<String, Object>();
				dplusPropery.put("commodityName", commodities.get(position).getCommodity().getShortName());
				AnalyticUtils.dplusTrack("首页_商品item", dplusPropery);
				
				
				// The first click opens the detail screen and records partNum; the handler resets
				// clickCount after 300 ms so the next click is accepted.
				if (clickCount <= 0) {
					clickCount++;
					Intent detailIntent = new Intent(getActivity(),CommodityDetailActivity.class);
					detailIntent.putExtra("snatch",snatchInfo);    
					getActivity().startActivity(detailIntent);
					partNum = position;
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							clickCount = 0;
						}
					}, 300);
				}
			}
		},3);
		
		mListView.setAdapter(mAdapter);
		
		// Created hidden; requestCommodityData shows it only for full refreshes and dismisses it
		// on every response.
		mProgress = new ProgressDialog(getActivity());
		mProgress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
		mProgress.dismiss();
		
		mToTopView = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title_img", "id")).getImageView();
		// Replaces the container with UserinfoFragment on the back stack; commitAllowingStateLoss
		// lets the commit go ahead even after state is saved.
		mToTopView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打点
				AnalyticUtils.dplusTrack("首页_我的", null);
				
				//进入个人界面
				Fragment cdFragment = new UserinfoFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(OneBabyApplication.getResIdScript("com_solralix_onesdk_container", "id"), cdFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});
		
		// Applies the highlight and focus line for the starting type.
		clickTab();
	}
	
	
	private PtrHandler ptrHandler = new PtrHandler() {
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Allows a pull only when the content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Without a network, only a toast is shown and refreshComplete is called, so the
			// header does not stay stuck in its refreshing state.
			if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
				loadData(-1, true, false);
			}else {
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
				ptrFrameLayout.refreshComplete();
			}
		}
	};
	
	
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll-state change. The count includes the footer; for example, 20
			// items plus the footer give a count of 21, so a last visible position of 18 triggers
			// the next page. The loading and hasMore guards stop duplicate requests.
			int lastItem = view.getLastVisiblePosition();
			
			Adapter listAdapter = view.getAdapter();
				
			if (lastItem >= listAdapter.getCount() - 3) {
				
				requestCommodityData(-1, false, false);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	
	/**
	 * 请求商品数据
	 */
	private void requestCommodityData(final int reqValue ,final boolean isRefresh, final boolean partFresh) {
		// A refresh resets both guards, so it always goes ahead, even while a page load is in
		// flight.
		if (isRefresh) {
			hasMore = true;
			loading = false;
		}
		
		// A partial refresh skips the hasMore check, so it still works after paging has ended.
		if (loading || (!hasMore && !partFresh)) {
			return ;
		}
		
		// A refresh restarts at offset 0 with 11 items; later pages ask for 10 from index.
		if (isRefresh) {
			index = 0;
			size = 11;
		}else {
			size = 10;
		}
		
		// A partial refresh with no recorded click (partNum -1) does nothing; every other call
		// sends a request.
		if(!(partNum == -1 && partFresh)) {
			if (!partFresh) {
				footView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_loading", "string")));
				footView.showProgressBar();
			}
			
			loading = true;
				
			String csUrl = "http://api.shop.example/goodsissue/typelist.json";
			HashMap<String , String> urlParams = new HashMap<String, String>();
			
			if (partFresh) {
				// The offset comes from the first visible row: positions 0 and 1 give 0, and
				// otherwise it is position*2-1, so a first visible position of 5 gives offset 9.
				partNum = mListView.getFirstVisiblePosition() > 1 ? mListView.getFirstVisiblePosition()*2 - 1 : 0;
				urlParams.put("offset", String.valueOf( partNum ));
			} else {
				urlParams.put("offset", String.valueOf( index ));
				if (isRefresh && (mProgress != null) && !mProgress.isShowing()) {
					mProgress.show();
				}
			}
			
			urlParams.put("size", String.valueOf(size));
			// Type 4 adds asc=true, while type 5 sends type 4 without asc, so both total sorts
			// share server type 4 and differ only by asc.
			if (type == 4) {
				urlParams.put("asc", String.valueOf(true));
			}
			if (type == 5) {
				urlParams.put("type", String.valueOf( 4 )); //总需由大到小排列
			} else {
				urlParams.put("type", String.valueOf( type ));
			}
			// OneBabyApplication.user must already be set, because its uid and token are read
			// here.
			urlParams.put("uid", OneBabyApplication.user.getUid());
			urlParams.put("token", OneBabyApplication.user.getToken());
			urlParams.put("include", "true");
			
			csUrl = Utils.buildURL(urlParams, csUrl);
			// Only the part before '?' is logged, so the uid and token parameters stay out of the
			// log.
			dLog.e("test", csUrl.split("\\?")[0]);
			
			aQuery.ajax(csUrl, CommoditysNewRequest.class, reqValue, new AjaxCallback<CommoditysNewRequest>() {

				@Override
				public void callback(String url, CommoditysNewRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);
					
					// A null response or a status other than 200 leaves the list and hasMore
					// unchanged; it only ends the refresh UI and releases the loading guard.
					if (object == null || object.getStatus() != 200) {
						Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_net_exception", "string")), Toast.LENGTH_SHORT).show();
						ptrFrameLayout.refreshComplete();
						loading = false;
						
						if (mProgress != null) {
							if (mProgress.isShowing()) {
								mProgress.dismiss();
							}
						}
					} else {
						ArrayList<SnatchInfo> tempInfos = object.getSnatchInfos();

						
						if (isRefresh) {
							if (tempInfos.size() > 0) { //有数据,即tempInfos大于0才置空,防止tempInfos返回参数有错误情况
								commodities.clear();
							}
						}
						
						// Replaces the items from partNum up to twice the last visible position,
						// capped at the list size. For example, with 40 items, partNum 9 and last
						// visible 10, items 0-8 are kept, the fresh items follow, then items
						// 20-39.
						if (!isRefresh && partFresh) {
							
							int start = partNum;
							int end = mListView.getLastVisiblePosition()*2;
							if (end > commodities.size()) {
								end = commodities.size();
							}
							
							List<SnatchInfo>cacheFront = new ArrayList<SnatchInfo>();
							List<SnatchInfo>cacheBack = new ArrayList<SnatchInfo>();
							
							cacheFront.addAll(commodities.subList(0, start));
							cacheBack.addAll(commodities.subList(end, commodities.size()));
							
							commodities.clear();
							
							commodities.addAll(cacheFront);
							commodities.addAll(start, (List<SnatchInfo>)tempInfos);
							commodities.addAll(cacheBack);
							
							partNum = -1;
						}else{
							commodities.addAll(tempInfos);
						}
						
						
						//去除相同商品
						List<SnatchInfo> infos = new ArrayList<SnatchInfo>();
						// Keeps the first item for each goodsId and preserves order; this is
						// quadratic in list size, and getGoodsId must not return null.
						infos.addAll(commodities);
						commodities.clear();
						for (int i = 0; i < infos.size(); i++) {
							boolean isSame = false;
							for (int j = 0; j < commodities.size(); j++) {
								if (commodities.get(j).getGoodsId().equals(infos.get(i).getGoodsId())) {
									isSame = true;
								}
							}
							if (!isSame) {
								commodities.add(infos.get(i));
							}
						}
						
						// The next page starts after the merged, de-duplicated list.
						CommodityFragment.this.index = commodities.size();
						
						
						ptrFrameLayout.refreshComplete();
						mAdapter.notifyDataSetChanged();
						// Only a refresh started from a tab jumps back to the top; pull-down
						// refreshes keep the current position.
						if (isRefresh && isTopRefresh) {
							mListView.setSelection(0);
						}
						isTopRefresh = false;
						
						// Random picks are taken only when the response brought new items.
						if (tempInfos.size() > 0) {
							setRandomsToSnatch();
						}
						
						//第一次默认请求
						if (reqValue >= 0) {
							requestCommodityData(-1, true, false);
						}
						
						// An empty non-partial result shows the replenishment text and stops
						// paging; any other result turns paging back on.
						if (tempInfos.size() <= 0 && !partFresh) {
							footView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_goods_replenishment", "string")));
							footView.hideProgressBar();
							hasMore = false;
						}else {
							hasMore = true;
						}
						
						if (mProgress != null) {
							if (mProgress.isShowing()) {
								mProgress.dismiss();
							}
						}
						
						// The loading guard is released last, after the list and footer are
						// updated.
						loading = false;
					}
				}
			}, new CommoditysNewRequest());
			
		}
		
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(int reqValue ,boolean isRefresh, boolean partFresh) {
		// requestCommodityData does no network check itself, so it is done here.
		if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			requestCommodityData(reqValue, isRefresh, partFresh);
		}else {
			Toast.makeText(OneBabyApplication.app, 
					OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_net_exception", "string")), 
					Toast.LENGTH_SHORT).show();
			
			footView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_net_notify", "string")));
			footView.hideProgressBar();
			ptrFrameLayout.refreshComplete();
			
			
			// With an empty list, a request is still sent with reqValue 0; if it succeeds, it
			// triggers a full refresh.
			if (commodities.size() == 0) {
				requestCommodityData(0, false, false);
			}
		}
	}
	
	private void setRandomsToSnatch() {
		// Copies the list, shuffles it and takes at most the first ten items; 25 items give 10 and
		// 6 give 6. This repeats after each non-empty load until the grid accepts them.
		if (!setReturnTrue) {
			partRandoms.clear();
			randoms.clear();
			randoms.addAll(commodities);
			
			Collections.shuffle(randoms);
			if (randoms.size() > 9) {
				partRandoms.addAll(randoms.subList(0, 10));
			}else {
				partRandoms.addAll(randoms.subList(0, randoms.size()));
			}
			
			setReturnTrue = OneBabyFragment.setGridSnatchList(partRandoms);
		}
		
	}	
	
	/**
	 * Created on the thread that builds the fragment; used only for the 300 ms click debounce.
	 */
	private Handler handler = new Handler();
	
	/**
	 * tab 点击处理
	 * @param view
	 */
	private void handleTypeClick(View view,boolean isFromResume) {
		// Each branch logs the tab and sets isTopRefresh. Choosing the current type returns early
		// without a reload. The total tab instead toggles 4↔5 (first click from another tab gives
		// 4), except when called from initPushValue, where it keeps the type and sends no request.
		if(view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_type_high_top", "id")){
			AnalyticUtils.dplusTrack("首页_人气", null);
			
			isTopRefresh = true;
			
			if(type == TYPE_HIGH){
				return;
			}
			type = TYPE_HIGH;
			
		}else if(view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_type_newest_top", "id")){
			AnalyticUtils.dplusTrack("首页_最新", null);
			
			isTopRefresh = true;
			
			if( type == TYPE_NEW){
				return;
			}
			type = TYPE_NEW;
			
		}else if(view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_type_degree_top", "id")){
			AnalyticUtils.dplusTrack("首页_进度", null);
			
			isTopRefresh = true;
			
			if(type == TYPE_DEGREE){
				return;
			}
			
			type = TYPE_DEGREE;
			
		}else if(view.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_type_total_top", "id")){
			AnalyticUtils.dplusTrack("首页_总需", null);
			
			isTopRefresh = true;
			
			if(isFromResume){
				return;
			}
			if(type == TYPE_TOTAL_M2S){
				type = TYPE_TOTAL_S2M;
			}else{
				type = TYPE_TOTAL_M2S;
			}
		}
		
		// After a real change, the highlight is updated and the list reloads from offset 0.
		clickTab();
		requestCommodityData(-1, true, false);
	}
	
	/**
	 * 处理点击的顶部tab是哪一个
	 */
	public void clickTab(){
		// All tabs are first reset to black with the default arrow, so exactly one tab ends up
		// highlighted; type 4 shows the up arrow and type 5 the down arrow.
		mMHighTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_black_font", "color")));
		mMNewTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_black_font", "color")));
		mMDegreeTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_black_font", "color")));
		mMTotalTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_black_font", "color")));
		mMTotalTV.setCompoundDrawables(null, null, mTotrdraDefault, null);
		
		switch (type) {
		case 1:
			mMHighTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_light_red", "color")));
			break;
		case 2:
			mMNewTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_light_red", "color")));
			break;
		case 3:
			mMDegreeTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_light_red", "color")));
			break;
		case 4:
			mMTotalTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_light_red", "color")));
			mMTotalTV.setCompoundDrawables(null, null, mTotrdraUp, null);
			break;
		case 5:
			mMTotalTV.setTextColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript("com_solralix_onesdk_app_light_red", "color")));
			mMTotalTV.setCompoundDrawables(null, null, mTotrdraDown, null);
			break;
		default:
			break;
		}
		
		moveFocusLine();
	}
	
	private void moveFocusLine() {
		// The target x is the tab slot times screenwidth/4; on a 1080 px screen that gives 0, 270,
		// 540 and 810. The line animates only when it is not already there.
		float prevTranslationX = ViewHelper.getTranslationX(focusMainLine);
		
		switch (type) {
		case 1:
			if (prevTranslationX != 0) {
				foucsLineMove(prevTranslationX, 0);
			}
			break;
		case 2:
			if (prevTranslationX != OneBabyApplication.screenwidth/4) {
				foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/4);
			}
			break;
		case 3:
			if (prevTranslationX != (OneBabyApplication.screenwidth/4*2)) {
				foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/4*2);
			}
			break;
		case 4:
		case 5:
			if (prevTranslationX != (OneBabyApplication.screenwidth/4*3)) {
				foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/4*3);
			}
			break;
		default:
			break;
		}
		
	}
	
	private void foucsLineMove(float prevX, float focusX) {
		// Slides the line from its current x to the target over 300 ms with deceleration; the
		// listener methods are empty.
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(focusMainLine, "translationX", prevX, focusX);
		translationXAnim.setInterpolator(new DecelerateInterpolator());
		translationXAnim.setDuration(300);
		translationXAnim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		translationXAnim.start();
	}
	
	private View.OnClickListener typeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Real clicks pass isFromResume as false, so tapping the total tab always toggles its
			// sort direction.
			handleTypeClick(v,false);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
