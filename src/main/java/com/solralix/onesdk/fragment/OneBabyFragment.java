/*
 * Shows the signed-in user's joined draws in three tab lists (all, underway, published), each a
 * pull-to-refresh ListView with its own list and BabyListAdapter, plus an empty-state strip of
 * goods filled through the static setGridSnatchList. The field requestType picks the active tab,
 * and nearly every helper (clearCommoditys, addAllCommoditys, notifyCommodityList,
 * setEmptyViewVisible) branches on it, so it must name the right tab before they run.
 * requestSnatchFromServer loads pages that either replace or extend the active list; on an
 * underway refresh, rows that vanished are animated away and counted into a badge.
 * getMyLuckSnatchinfo and requestLuckList check for won draws, record them through
 * SnatchOrderManager and open PopActivity. Local broadcasts, registered in onCreateView and
 * unregistered in onDestroyView, trigger reloads.
 */
package com.solralix.onesdk.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.PopActivity;
import com.solralix.onesdk.UserActivity;
import com.solralix.onesdk.adapter.BabyListAdapter;
import com.solralix.onesdk.adapter.BabyListAdapter.CountDownStopListener;
import com.solralix.onesdk.adapter.OneBabyCommodityAdapter;
import com.solralix.onesdk.db.SnatchOrderManager;
import com.solralix.onesdk.db.entity.SnatchOrderEntity;
import com.solralix.onesdk.entity.OrderInfo;
import com.solralix.onesdk.entity.SnatchInfo;
import com.solralix.onesdk.request.impl.SnatchCommodRequest;
import com.solralix.onesdk.request.impl.SnatchInfoRequest;
import com.solralix.onesdk.sp.SharePreferenceUtils;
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
import java.util.HashMap;
import java.util.List;

/**
 * The lint check is suppressed because the class has a constructor taking a Bundle; the public
 * no-argument constructor is also kept.
 */
@SuppressLint("ValidFragment")
public class OneBabyFragment extends Fragment {
	

	/**
	 * Key for the tab type in arguments and saved state. A missing value reads as 0, which
	 * onCreate, onCreateView and onViewStateRestored map to BABY_LIST_TYPE_ALL.
	 */
	public static final String REQUEST_TYPE_VALUE = "request_type_value";
	/**
	 * Tab types. The same number is sent to the server as the "style" parameter and is passed to
	 * focusListView as the previous tab.
	 */
	public static final int BABY_LIST_TYPE_ALL = 1; 
	public static final int BABY_LIST_TYPE_UNDERWAY = 2;
	public static final int BABY_LIST_TYPE_PUBLISH = 3;
	
	private TextView mTabAll,mTabUnderWay,mTabPublish,goToSnatch;
	/**
	 * Badge counting underway rows that vanished on refresh. It shows a number, or "N" when the
	 * count is above nine, and is cleared when the publish tab is clicked.
	 */
	private TextView mUnderWayChangeCount;
	
	/**
	 * One pull-to-refresh frame per tab. Only the active tab's frame is visible, but every list
	 * response completes all three because they share one handler.
	 */
	private PtrFrameLayout ptrFrameLayoutall,ptrFrameLayoutunderWay,ptrFrameLayoutPublish;
	/**用于显示已参加全部夺宝数据*/
	private ListView mBabyListAll;
	/**用于显示已参加进行中夺宝数据*/
	private ListView mBabyListUnderWay;
	/**用于显示已参加已揭晓夺宝数据*/
	private ListView mBabyListPublish;
	
	/**
	 * Each adapter is given its tab's list. The data helpers edit those same list objects and then
	 * notify the matching adapter.
	 */
	private BabyListAdapter adapterAll,adapterUnderWay,adapterPublish;
	/**
	 * Static so the static setGridSnatchList can notify it. It holds the adapter made by the
	 * latest initEmptyView.
	 */
	private static OneBabyCommodityAdapter gridAdapter;
	private GridView commodityGrid;
	/**
	 * Static goods list for the empty-state strip. It can be filled before any view exists, and
	 * initEmptyView sizes the grid from it.
	 */
	private static List<SnatchInfo> gridSnatchList = new ArrayList<SnatchInfo>();
	private LoadMoreView mFootView;
	private SharePreferenceUtils sp;
	private AQuery aQuery;
	/**用于显示请求数据进度条*/
	private ProgressDialog mProgress;
	private LinearLayout emptyLayout;
	/**
	 * Per-tab empty flags. They start true and are set false once a page for that tab returns
	 * entries; nothing sets them back to true. setGridSnatchList accepts goods only while at least
	 * one of them is still true.
	 */
	private static boolean isAllEmpty = true;
	private static boolean isWayEmpty = true;
	private static boolean isPubEmpty = true;
	
	/**全部夺宝数据*/
	private ArrayList<SnatchInfo> snatchCommoditiesAll = new ArrayList<SnatchInfo>();
	/**进行中状态的夺宝数据*/
	private ArrayList<SnatchInfo> snatchCommoditiesUnderWay = new ArrayList<SnatchInfo>();
	/**已揭晓状态的夺宝数据*/
	private ArrayList<SnatchInfo> snatchCommoditiesPublish = new ArrayList<SnatchInfo>();
	/**进行中状态中数据有变化的夺宝数据*/
	private ArrayList<String> snatchDisappearIndex = new ArrayList<String>();
	/**
	 * Snatch ids whose countdown end has already started a luck check, so each id is checked only
	 * once per fragment instance.
	 */
	private ArrayList<String> publishSnatchid = new ArrayList<String>();
	/**
	 * Page numbers per tab, starting at 1. They reset to 1 on refresh and rise by one when the
	 * list is scrolled to its end.
	 */
	private int pageAllNum = 1;
	private int pageUnderWayNum = 1;
	private int pagePublisNum = 1;
	private int requestType = BABY_LIST_TYPE_ALL;
	/**
	 * Tab asked for through setNotifyType. It is applied on the next onResume and then set back to
	 * -1; while it equals requestType, clickTab forces a reload.
	 */
	private int notifyType = -1;
	private OnFragmentInteractionListener mFragmentListener;
	/**
	 * Inflated once and reused by later onCreateView calls, so the lists, adapters and loaded data
	 * survive view recreation.
	 */
	private View view;
	
	/**
	 * On the init-success broadcast, only fetches the SharePreferenceUtils instance again.
	 */
	private BroadcastReceiver newGetReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			sp = SharePreferenceUtils.getInstance();
		}
	};
	
	/**标签点击事件监听*/
	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Captured before requestType changes so that clickTab can slide the new list in from
			// the old tab's side.
			int oldTabValue = requestType;
			// Ids are looked up by resource name at run time, so they are compared in an if-chain
			// rather than a switch on constants.
			if (v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_all", "id")) {
				// Clicking the tab that is already active does nothing. The publish tab is the
				// exception: it still clears the badge.
				if(requestType!=BABY_LIST_TYPE_ALL){
					AnalyticUtils.dplusTrack("我参与列表_全部", null);
					requestType = BABY_LIST_TYPE_ALL;
					clickTab(oldTabValue);
				}
			}else if (v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_underway","id")) {
				if(requestType!=BABY_LIST_TYPE_UNDERWAY){
					AnalyticUtils.dplusTrack("我参与列表_进行中", null);
					requestType = BABY_LIST_TYPE_UNDERWAY;
					clickTab(oldTabValue);
				}
			}else if (v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_publish", "id")) {
				if(requestType!=BABY_LIST_TYPE_PUBLISH){
					AnalyticUtils.dplusTrack("我参与列表_揭晓", null);
					requestType = BABY_LIST_TYPE_PUBLISH;
					clickTab(oldTabValue);
					// The badge is hidden only after clickTab returns, so clickTab still sees it
					// visible and reloads the published list.
					mUnderWayChangeCount.setText("");
					mUnderWayChangeCount.setVisibility(View.INVISIBLE);
				}else {
					mUnderWayChangeCount.setText("");
					mUnderWayChangeCount.setVisibility(View.INVISIBLE);
				}
			} else if (v.getId() == OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_snatch", "id")) {
			}
		}
	};
	
	/**
	 * Resets only the active tab's page to 1 and reloads that tab as a refresh, provided the user
	 * is logged in; the other tabs keep their data.
	 */
	private BroadcastReceiver notiyOneBabyListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				if (requestType == BABY_LIST_TYPE_ALL) {
					pageAllNum = 1;
				} else if (requestType == BABY_LIST_TYPE_PUBLISH) {
					pagePublisNum = 1;
				} else if (requestType == BABY_LIST_TYPE_UNDERWAY) {
					pageUnderWayNum = 1;
				}
				if (OneBabyApplication.user.isLogin==1) {
					requestSnatchFromServer(-1, true);
				}
			}
		}
	};
	
	/**
	 * After a login broadcast, returns to the all tab, resets every page and empties all three
	 * lists before loading the first page of the all tab.
	 */
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestType=BABY_LIST_TYPE_ALL;
			pageAllNum=1;
			pageUnderWayNum=1;
			pagePublisNum=1;
			// Only moves the tab underline; the list frames keep whatever visibility they had
			// until the response calls setEmptyViewVisible.
			moveFocusLine(0);
			if(snatchCommoditiesAll.size()>0)
				snatchCommoditiesAll.clear();
			if(snatchCommoditiesUnderWay.size()>0)
				snatchCommoditiesUnderWay.clear();
			if(snatchCommoditiesPublish.size()>0)
				snatchCommoditiesPublish.clear();
				
			requestSnatchFromServer(-1, true);
		}
	};
	
	/**滑动监听*/
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With a footer present, the ListView's adapter count includes the footer. For
			// example, 11 rows plus the footer gives a count of 12, so loading starts when
			// position 11 (the footer) is visible and scrolling has stopped.
			int lastPosition = view.getLastVisiblePosition();
			int totalPosition = view.getAdapter().getCount();
			if (lastPosition == totalPosition -1 && scrollState == SCROLL_STATE_IDLE) {
				if (NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
					mFootView.showProgressBar();
					// The active tab's page is advanced before the request, because
					// requestSnatchFromServer reads the page number from these fields.
					if (requestType == BABY_LIST_TYPE_ALL) {
						pageAllNum++;
					}else if (requestType == BABY_LIST_TYPE_UNDERWAY) {
						pageUnderWayNum++;
					}else if (requestType == BABY_LIST_TYPE_PUBLISH) {
						pagePublisNum++;
					}
					// Passing false appends the returned page instead of replacing the list.
					requestSnatchFromServer(-1, false);
				}else {
					// When offline, the page is not advanced and the footer shows a different text
					// without the progress bar.
					Toast.makeText(OneBabyApplication.app, OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_expect", "string")));
					mFootView.hideProgressBar();
				}
			}
		}
		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
		
	};
	
	/**
	 * One handler serves all three frames and always acts on the active tab, not on the frame
	 * passed in.
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// A pull is allowed only when the content is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(final PtrFrameLayout frame) {
			if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
				Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
				// All three frames are completed so that whichever one is pulling closes its
				// header.
				ptrFrameLayoutall.refreshComplete();
				ptrFrameLayoutunderWay.refreshComplete();
				ptrFrameLayoutPublish.refreshComplete();
				return;
			}
			if (requestType == BABY_LIST_TYPE_ALL) {
				pageAllNum = 1;
				// Before reloading, if the first row has a local order record whose enSure is not
				// 1, the win check runs again. No record means no check. The underway tab has no
				// such step.
				if (snatchCommoditiesAll.size()>0) {
					SnatchOrderEntity entity = orderManager.getSnatchOrder(OneBabyApplication.user.getUid(), snatchCommoditiesAll.get(0).getSnatchId());
					if (entity!=null&&entity.getEnSure()!=1) {
						getMyLuckSnatchinfo(-1, snatchCommoditiesAll.get(0).getSnatchId());
					}
				}
			}else if (requestType == BABY_LIST_TYPE_UNDERWAY) {
				pageUnderWayNum = 1;
			}else if (requestType == BABY_LIST_TYPE_PUBLISH) {
				pagePublisNum = 1;
				if (snatchCommoditiesPublish.size()>0) {
					SnatchOrderEntity entity = orderManager.getSnatchOrder(OneBabyApplication.user.getUid(), snatchCommoditiesPublish.get(0).getSnatchId());
					if (entity!=null&&entity.getEnSure()!=1) {
						getMyLuckSnatchinfo(-1, snatchCommoditiesPublish.get(0).getSnatchId());
					}
				}
			}
			requestSnatchFromServer(-1, true);
		}
	};
	
	/**
	 * Any adapter's countdown end leads here. Null or empty ids are ignored, and ids already in
	 * publishSnatchid return early.
	 */
	public CountDownStopListener countDownStopListener = new CountDownStopListener() {
		@Override
		public void onCountDownStop(String snatchId) {
			if (snatchId!=null&&snatchId.length()>0) {
				if (publishSnatchid.size()>0) {
					for (int i = 0; i < publishSnatchid.size(); i++) {
						if (snatchId.equals(publishSnatchid.get(i))) {
							return;
						}
					}
				}
				publishSnatchid.add(snatchId);
				getMyLuckSnatchinfo(-1, snatchId);
			}
		}
	};

	private SnatchOrderManager orderManager;

	/**
	 * Stagger counter for playDisapperViewAnimationView. It is reset at the start of each run and
	 * counts only the non-null views.
	 */
	private int index = 0;

    /**
     * Used to delay the disappear animation until the refresh header has closed.
     */
    private Handler mHandler = new Handler();

    /**
     * Looked up lazily by moveFocusLine on its first call.
     */
    View focusLine = null,moveLine = null;
	public OneBabyFragment() {
	}

	public OneBabyFragment(Bundle args) {
		setArguments(args);
	}

	/**
	 * Passes args to the Bundle constructor, which stores them with setArguments.
	 */
	public static OneBabyFragment newInstance(Bundle args) {
		OneBabyFragment fragment = new OneBabyFragment(args);
		return fragment;
	}

	/**
	 * Initialises the application singleton with the host application if it is still null. It also
	 * reads the first tab from the arguments and gets orderManager, which onCreateView uses before
	 * any request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OneBabyApplication.app==null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
		Bundle bundle = getArguments();
		if(bundle!=null){
			// getInt gives 0 when the key is missing, and 0 becomes ALL. Any other value is used
			// as is; a value outside 1–3 matches no tab branch.
			int type = bundle.getInt(REQUEST_TYPE_VALUE);
			if (type==0) {
				type = BABY_LIST_TYPE_ALL;
			}
			requestType = type;
		}
		orderManager = SnatchOrderManager.getInstance(OneBabyApplication.app);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A saved tab overrides the one from the arguments.
		if (savedInstanceState!=null) {
			int type = savedInstanceState.getInt(REQUEST_TYPE_VALUE);
			if (type==0) {
				type = BABY_LIST_TYPE_ALL;
			}
			requestType = type;
		}
		// Setup and the first requests run only when the view is first built.
		if (view==null) {
			view = inflater.inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_fragment_one_baby", "layout"), container, false);
			aQuery = new AQuery(view);
			aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_my_join", "string"))).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// The action view opens the rules page: UserActivity gets "fragment_name" set to the
			// web fragment and a bundle carrying the address and title.
			aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_action_view", "id")).visibility(View.VISIBLE)
					.text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule", "string"))).clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AnalyticUtils.dplusTrack("我参与列表_开奖规则", null);
							Intent intent = new Intent(getActivity(), UserActivity.class);
							Bundle bundle = new Bundle();
							String url = "http://www.snatchshop.example/regular.html";
							bundle.putString(WebFragment.GOTOURL,url);
							bundle.putString(WebFragment.TITLE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_snatch_rule", "string")));
							intent.putExtra("fragment_name", "web_fragment");
							intent.putExtra("bundle", bundle);
							getActivity().startActivity(intent);
						}
					});
			sp = SharePreferenceUtils.getInstance();
			initTabView();
			initEmptyView();
			// The dialog is created and shown before clickTab, so the first request's callback, or
			// its offline path, can dismiss it.
			mProgress = new ProgressDialog(getActivity());
			mProgress.setMessage(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_load_more", "string")));
			mProgress.show();
			// -1 means there is no previous tab, so no slide animation plays.
			clickTab(-1);
			
			// When logged in, a stored order record is looked up. If one is found and its enSure
			// is 0, the win is checked. If none is found, the luck list is fetched; its callback
			// stores the entries and then checks one of them.
			if(OneBabyApplication.user.isLogin==1){
				SnatchOrderEntity entity = orderManager.getEntityByOrder(OneBabyApplication.user.getUid(), 0, 2);
				if (entity!=null) {
					if (entity.getEnSure()==0) {
						getMyLuckSnatchinfo(-1, entity.getSnatchId());
					}
				}else {
					requestLuckList(-1);
				}
			}
		}
		// the view is kept, but onDestroyView lets the receivers go, so each new view registers them again
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(newGetReceiver,new IntentFilter("action_init_success_intent"));
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(notiyOneBabyListReceiver, new IntentFilter("one_baby_list_intent_filter"));
		// Action of the login broadcast that loginReceiver handles.
		IntentFilter filter=new IntentFilter("loginaction");
		LocalBroadcastManager.getInstance(OneBabyApplication.app).registerReceiver(loginReceiver, filter);
		return view;
	}

	/**
	 * 初始化标签视图
	 */
	public void initTabView(){
		// One footer instance is added to all three lists. The scroll listener and the list
		// response switch its visibility.
		mFootView = new LoadMoreView(OneBabyApplication.app);
		mTabAll = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_all", "id")).getTextView();
		mTabAll.setOnClickListener(clickListener);
		mTabUnderWay = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_underway", "id")).getTextView();
		mTabUnderWay.setOnClickListener(clickListener);
		mTabPublish = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_publish", "id")).getTextView();
		mTabPublish.setOnClickListener(clickListener);
		mUnderWayChangeCount = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_publish_count", "id")).getTextView();
		ptrFrameLayoutall=(PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_list_all_PtrFrameLayout", "id")).getView();
		ptrFrameLayoutunderWay=(PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_list_underway_PtrFrameLayout", "id")).getView();
		ptrFrameLayoutPublish=(PtrFrameLayout) aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_list_publish_PtrFrameLayout", "id")).getView();
		mBabyListAll = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_user_baby_list", "id")).getListView();
		mBabyListUnderWay = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_list_underway", "id")).getListView();
		mBabyListPublish =  aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_baby_list_publish", "id")).getListView();
		
		// Footers are added before setAdapter, which older platform versions require for footers
		// to show.
		mBabyListAll.addFooterView(mFootView);
		mBabyListUnderWay.addFooterView(mFootView);
		mBabyListPublish.addFooterView(mFootView);
		adapterAll = new BabyListAdapter(getActivity(), snatchCommoditiesAll);
		adapterUnderWay = new BabyListAdapter(getActivity(), snatchCommoditiesUnderWay);
		adapterPublish = new BabyListAdapter(getActivity(), snatchCommoditiesPublish);
		mBabyListAll.setAdapter(adapterAll);
		mBabyListUnderWay.setAdapter(adapterUnderWay);
		mBabyListPublish.setAdapter(adapterPublish);
		
		// A single scroll listener and a single refresh handler serve all three lists, so each
		// decides by requestType rather than by the view it was given.
		mBabyListAll.setOnScrollListener(scrollListener);
		mBabyListUnderWay.setOnScrollListener(scrollListener);
		mBabyListPublish.setOnScrollListener(scrollListener);
		
		//设置下拉刷新
		ptrFrameLayoutall.setPtrHandler(ptrHandler);
		ptrFrameLayoutunderWay.setPtrHandler(ptrHandler);
		ptrFrameLayoutPublish.setPtrHandler(ptrHandler);
		
		//设置倒计时监听
		adapterAll.setOnCountDownListener(countDownStopListener);
		adapterUnderWay.setOnCountDownListener(countDownStopListener);
		adapterPublish.setOnCountDownListener(countDownStopListener);
	}
	/**
	 * 初始化Empty视图
	 */
	public void initEmptyView(){
		emptyLayout = (LinearLayout)aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_empty_view_layout", "id")).getView();
		goToSnatch = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_go_to_snatch", "id")).getTextView();
		goToSnatch.setOnClickListener(clickListener);
		commodityGrid = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_grid", "id")).getGridView();
		gridAdapter = new OneBabyCommodityAdapter(getActivity(), gridSnatchList);
		// The grid is one row with a column per item. Its width is (screenwidth*13/48 + 3dp) times
		// the count; for example, with a 1080 px screen and 3dp = 9 px: (292 + 9) × 4 items = 1204
		// px. An empty list gives 0 columns and 0 width.
		commodityGrid.setNumColumns(gridSnatchList.size());
		ViewGroup.LayoutParams params=commodityGrid.getLayoutParams();  
        params.width=(OneBabyApplication.screenwidth * 13/48+ Utils.dip2px(OneBabyApplication.app, 3))*gridSnatchList.size();  
        commodityGrid.setLayoutParams(params); 
		commodityGrid.setAdapter(gridAdapter);
		gridAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// goods given after the strip was built widen it to hold them all
				commodityGrid.setNumColumns(gridSnatchList.size());
				commodityGrid.getLayoutParams().width=(OneBabyApplication.screenwidth * 13/48+ Utils.dip2px(OneBabyApplication.app, 3))*gridSnatchList.size();
				// The width is changed on the existing params without setLayoutParams, so
				// requestLayout is needed for it to take effect.
				commodityGrid.requestLayout();
			}
		});
	}
	
	private void showRedShare(){
	}

	/**
	 * Applies a tab asked for from outside first, then reloads the all tab if its list is empty.
	 * notifyType is reset only after clickTab, so clickTab still sees it and forces a reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showRedShare();
		if (notifyType!=-1) {
			requestType = notifyType;
			clickTab(-1);
			notifyType = -1;
		}
		if (requestType == BABY_LIST_TYPE_ALL) {
			if (snatchCommoditiesAll.size()<=0) {
				pageAllNum = 1;
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutall.setVisibility(View.GONE);
				requestSnatchFromServer(-1, true);
			}
		}
	}
	
	/**
	 * Takes effect on the next onResume, not right away.
	 */
	public void setNotifyType(int type){
		notifyType = type;
	}
	
	/**
	 * 从服务器请求夺宝参与数据
	 * @param requestValue 附加请求值
	 * @param refresh 是否是刷新数据
	 */
	public void requestSnatchFromServer(int requestValue,final boolean refresh){
		// When offline, shows a toast and dismisses the progress dialog; pull headers are
		// completed by the callers' own checks.
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			if (mProgress!=null&&mProgress.isShowing()) {
				mProgress.dismiss();
			}
			return;
		}
		// A logged-out user gets no request and no callback, so the footer and headers keep their
		// state.
		if (OneBabyApplication.user.isLogin==0) {
			return;
		}
		String url = "http://api.snatchshop.example/v/goodsissue/my2.json";
		HashMap<String,String> params = new HashMap<String, String>();
		// Sends the tab type as "style", that tab's page as "pageno", and 11 rows per page, along
		// with uid and token.
		params.put("style", String.valueOf(requestType));
		if (requestType == BABY_LIST_TYPE_ALL) {
			params.put("pageno",String.valueOf(pageAllNum));
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			params.put("pageno",String.valueOf(pageUnderWayNum));
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			params.put("pageno",String.valueOf(pagePublisNum));
		}
		params.put("pagesize","11");
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		url = Utils.buildURL(params, url);
		// The tab at send time. The callback uses the data only if the user has not switched tabs
		// since, but it still closes the headers and footer and redraws the empty state.
		final int type = requestType;
		aQuery.ajax(url, SnatchCommodRequest.class, requestValue,new AjaxCallback<SnatchCommodRequest>(){
			@Override
			public void callback(String url, SnatchCommodRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				ptrFrameLayoutall.refreshComplete();
				ptrFrameLayoutunderWay.refreshComplete();
				ptrFrameLayoutPublish.refreshComplete();
				if (mProgress!=null&&mProgress.isShowing()) {
					mProgress.dismiss();
				}
				// A failed or null response skips every data change; only the header, footer and
				// empty-state updates below run.
				if (object!=null&&object.getStatus()==200&&type==requestType) {
					if (object.getSnatchCommodities()!=null&&object.getSnatchCommodities().size()>0) {
						if (requestType == BABY_LIST_TYPE_ALL) {
							isAllEmpty = false;
						} else if (requestType == BABY_LIST_TYPE_UNDERWAY) {
							isWayEmpty = false;
						} else if (requestType == BABY_LIST_TYPE_PUBLISH) {
							isPubEmpty = false;
						}
						
					}
					// On refresh, the all and publish tabs are replaced only by a non-empty page,
					// so an empty refresh keeps the old rows. The underway tab is compared with
					// the old list first: if rows vanished, they are animated out before the swap;
					// otherwise the list is swapped at once, even for an empty page.
					if (refresh) {
						if (requestType != BABY_LIST_TYPE_UNDERWAY) {
							if (object.getSnatchCommodities().size()>0) {
								clearCommoditys();
								addAllCommoditys(object.getSnatchCommodities());
								notifyCommodityList();
							}
						}else {
							snatchDisappearIndex.clear();
							getChangeIndex(object.getSnatchCommodities());
							if (snatchDisappearIndex.size()>0) {
								showDispearAnima(object.getSnatchCommodities());
							}else {
								clearCommoditys();
								addAllCommoditys(object.getSnatchCommodities());
								notifyCommodityList();
							}
						}
					}else {
						// A load-more page is appended only when it has entries.
						if (object.getSnatchCommodities().size()>0) {
							addAllCommoditys(object.getSnatchCommodities());
							notifyCommodityList();
						}
					}
				}
				// The footer is hidden after every response, including failed ones.
				mFootView.setVisibility(View.GONE);
				setEmptyViewVisible();
			}
		},new SnatchCommodRequest());
	}
	
	/**
	 * Asks the server whether the given draw was won. Only when the winner's uid equals the
	 * current user is an order stored with enSure 1 and PopActivity opened with pop_type 1.
	 * Storing enSure 1 stops later refreshes and view creation from checking this draw again.
	 */
	public void getMyLuckSnatchinfo(int requestValue,final String snatchId){
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			if (mProgress!=null&&mProgress.isShowing()) {
				mProgress.dismiss();
			}
			return;
		}
		if (OneBabyApplication.user.isLogin==0) {
			return;
		}
		HashMap<String,String> params = new HashMap<String, String>();
		String url = "http://api.snatchshop.example/v/goodsissue/ismylucky.json";
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		params.put("gsid", snatchId);
		url = Utils.buildURL(params, url);
		aQuery.ajax(url, SnatchInfoRequest.class, requestValue, new AjaxCallback<SnatchInfoRequest>(){
			@Override
			public void callback(String url, SnatchInfoRequest object,AjaxStatus status) {
				super.callback(url, object, status);
				if (object!= null&&object.getStatus()==200) {
					SnatchInfo mSnatchInfo =  object.getSnatchInfo();
					OrderInfo orderInfo = object.getOrderInfo();
					// If the fragment is no longer attached, nothing is stored and no popup opens.
					if(OneBabyApplication.user.isLogin==1&&getActivity()!=null){
						if (mSnatchInfo.getLuckyUser().getSnatchUserInfo().getUid().equals(OneBabyApplication.user.getUid())) {
							Intent intent = new Intent(getActivity(), PopActivity.class);
							intent.putExtra("pop_type", 1);
							Bundle data = new Bundle();
							data.putParcelable("snatch_commodity", mSnatchInfo);
							
							SnatchOrderEntity entity = new SnatchOrderEntity();
							entity.setUid(OneBabyApplication.user.getUid());
							entity.setSnatchId(snatchId);
							entity.setSnatchTime(mSnatchInfo.getRelKickTime());
							entity.setEnSure(1);
							// A virtualType of 1 is stored as commodity type 1 and always opens
							// the popup. Any other value is stored as type 0 and opens it only
							// when the order info has status 100.
							if (mSnatchInfo.getCommodity().getVirtualType()!=1) {
								entity.setCommodityType(0);
								orderManager.insertIntoTable(entity, OneBabyApplication.user.getUid());
								if (orderInfo!=null&&orderInfo.getStatus()==100) {
									data.putParcelable("order_info", orderInfo);
									intent.putExtra("pop_bundle", data);
									startActivity(intent);
								}
							}else {
								entity.setCommodityType(1);
								orderManager.insertIntoTable(entity, OneBabyApplication.user.getUid());
								intent.putExtra("pop_bundle", data);
								startActivity(intent);
							}
						}
					}
				}
			}
		}, new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_ONEBABY));
	}
	
	/**
	 * Fetches the user's lucky list and stores each entry with enSure 0 and a commodity type taken
	 * from its virtualType. It then checks the win for one record from getEntityByOrder; only that
	 * one record is checked per call.
	 */
	public void requestLuckList(int requestValue){
		if (!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()) {
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			if (mProgress!=null&&mProgress.isShowing()) {
				mProgress.dismiss();
			}
			return;
		}
		if (OneBabyApplication.user.isLogin==0) {
			return;
		}
		String url = "http://api.snatchshop.example/v/goodsissue/luckylist.json";
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());
		url = Utils.buildURL(params, url);
		aQuery.ajax(url, SnatchInfoRequest.class, requestValue, new AjaxCallback<SnatchInfoRequest>(){
			@Override
			public void callback(String url, SnatchInfoRequest object,AjaxStatus status) {
				super.callback(url, object, status);
				if (object!=null&&object.getStatus()==200&&object.getSnatchInfoList()!=null&&object.getSnatchInfoList().size()>0) {
					for (int i = 0; i < object.getSnatchInfoList().size(); i++) {
						SnatchOrderEntity entity = new SnatchOrderEntity();
						entity.setUid(OneBabyApplication.user.getUid());
						entity.setSnatchId(object.getSnatchInfoList().get(i).getSnatchId());
						entity.setSnatchTime(object.getSnatchInfoList().get(i).getRelKickTime());
						entity.setEnSure(0);
						if (object.getSnatchInfoList().get(i).getCommodity().getVirtualType()==1) {
							entity.setCommodityType(1);
						}else {
							entity.setCommodityType(0);
						}
						orderManager.insertIntoTable(entity, OneBabyApplication.user.getUid());
					}
					SnatchOrderEntity entity = orderManager.getEntityByOrder(OneBabyApplication.user.getUid(), 0, 2);
					if (entity!=null) {
						getMyLuckSnatchinfo(-1, entity.getSnatchId());
					}
				}
			}
		}, new SnatchInfoRequest(SnatchInfoRequest.REQUEST_VALUE_SNATCHINFO_LUCK_LIST));
	}
	
	/**
	 * Matches the registrations in onCreateView. The view field is kept, so the next onCreateView
	 * reuses it and registers the receivers again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragmentListener!=null) {
			mFragmentListener = null;
		}
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(notiyOneBabyListReceiver);
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(loginReceiver);
		LocalBroadcastManager.getInstance(OneBabyApplication.app).unregisterReceiver(newGetReceiver);
	}

	/**
	 * Acts only on the active tab, so requestType must still name the tab whose data the caller
	 * holds.
	 */
	public void clearCommoditys(){
		if (requestType == BABY_LIST_TYPE_ALL) {
			snatchCommoditiesAll.clear();
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			snatchCommoditiesUnderWay.clear();
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			snatchCommoditiesPublish.clear();
		}
	}
	
	public void addAllCommoditys(ArrayList<SnatchInfo> list){
		if (requestType == BABY_LIST_TYPE_ALL) {
			snatchCommoditiesAll.addAll(list);
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			snatchCommoditiesUnderWay.addAll(list);
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			snatchCommoditiesPublish.addAll(list);
		}
	}
	
	/**
	 * Shows either the empty layout or the active tab's frame. On the all tab it also hides the
	 * whole tab bar when empty and refreshes the goods strip if it has items.
	 */
	public void setEmptyViewVisible(){
		if (requestType == BABY_LIST_TYPE_ALL) {
			if (snatchCommoditiesAll.size()>0) {
				emptyLayout.setVisibility(View.GONE);
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tabs_view", "id")).visibility(View.VISIBLE);
				ptrFrameLayoutall.setVisibility(View.VISIBLE);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
				aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_tabs_view", "id")).visibility(View.GONE);
				ptrFrameLayoutall.setVisibility(View.GONE);
				if (gridSnatchList!=null&&gridSnatchList.size()>0&&gridAdapter!=null) {
					gridAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			if (snatchCommoditiesUnderWay.size()>0) {
				emptyLayout.setVisibility(View.GONE);
				ptrFrameLayoutunderWay.setVisibility(View.VISIBLE);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutunderWay.setVisibility(View.GONE);
			}
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			if (snatchCommoditiesPublish.size()>0) {
				emptyLayout.setVisibility(View.GONE);
				ptrFrameLayoutPublish.setVisibility(View.VISIBLE);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutPublish.setVisibility(View.GONE);
			}
		}
		showRedShare();
	}
	
	public void notifyCommodityList(){
		if (requestType == BABY_LIST_TYPE_ALL) {
			if (adapterAll!=null) {
				adapterAll.notifyDataSetChanged();
			}
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			if (adapterUnderWay!=null) {
				adapterUnderWay.notifyDataSetChanged();
			}
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			if (adapterPublish!=null) {
				adapterPublish.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Shows only the active tab's frame, slides it in when there is a previous tab, then loads or
	 * shows its data. It ends with setEmptyViewVisible, which sets the final visibility from the
	 * list contents.
	 */
	public void clickTab(int oldTabValue){
		if (requestType == BABY_LIST_TYPE_ALL) {
			moveFocusLine(0);
			if (ptrFrameLayoutPublish!=null) {
				ptrFrameLayoutPublish.setVisibility(View.GONE);
			}
			if (ptrFrameLayoutunderWay!=null) {
				ptrFrameLayoutunderWay.setVisibility(View.GONE);
			}
			if (ptrFrameLayoutall!=null) {
				ptrFrameLayoutall.setVisibility(View.VISIBLE);
				if (oldTabValue!=-1) {
					focusListView(oldTabValue);
				}
			}
			if (snatchCommoditiesAll.size()<=0) {
				pageAllNum = 1;
				requestSnatchFromServer(-1, true);
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutall.setVisibility(View.GONE);
			}else {
				emptyLayout.setVisibility(View.GONE);
				ptrFrameLayoutall.setVisibility(View.VISIBLE);
			}
		}else if(requestType == BABY_LIST_TYPE_UNDERWAY){
			moveFocusLine(1);
			if (ptrFrameLayoutall!=null) {
				ptrFrameLayoutall.setVisibility(View.GONE);
			}if (ptrFrameLayoutPublish!=null) {
				ptrFrameLayoutPublish.setVisibility(View.GONE);
			}
			if (ptrFrameLayoutunderWay!=null) {
				ptrFrameLayoutunderWay.setVisibility(View.VISIBLE);
				if (oldTabValue!=-1) {
					focusListView(oldTabValue);
				}
			}
			// notifyType equals requestType only during onResume's clickTab call, which forces a
			// fresh first page.
			if (notifyType == requestType) {
				pageUnderWayNum = 1;
				requestSnatchFromServer(-1, true);
			}
			if (snatchCommoditiesUnderWay.size()<=0) {
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutunderWay.setVisibility(View.GONE);
				pageUnderWayNum = 1;
				requestSnatchFromServer(-1, true);
			}else {
				emptyLayout.setVisibility(View.GONE);
				ptrFrameLayoutunderWay.setVisibility(View.VISIBLE);
				
				// Rows are compared by position only. For example, if underway[0] and publish[0]
				// share an id, the underway row is replaced by the published copy. Likewise,
				// all[0] replaces underway[0] when the ids match and all[0] has a higher status
				// value.
				if (snatchCommoditiesPublish.size()>0) {
					for (int i = 0; i < snatchCommoditiesUnderWay.size()&&i<snatchCommoditiesPublish.size(); i++) {
						if (snatchCommoditiesPublish.get(i).getSnatchId().equals(snatchCommoditiesUnderWay.get(i).getSnatchId())) {
							snatchCommoditiesUnderWay.set(i, snatchCommoditiesPublish.get(i));
						}
					}
				}
				
				if (snatchCommoditiesAll.size()>0) {
					for (int i = 0; i < snatchCommoditiesUnderWay.size()&&i<snatchCommoditiesAll.size(); i++) {
						if (snatchCommoditiesAll.get(i).getSnatchId().equals(snatchCommoditiesUnderWay.get(i).getSnatchId())
								&&snatchCommoditiesAll.get(i).getStatus()>snatchCommoditiesUnderWay.get(i).getStatus()) {
							snatchCommoditiesUnderWay.set(i, snatchCommoditiesAll.get(i));
						}
					}
				}
				if (adapterUnderWay!=null) {
					adapterUnderWay.notifyDataSetChanged();
				}
			}
		}else if(requestType == BABY_LIST_TYPE_PUBLISH){
			moveFocusLine(2);
			if (ptrFrameLayoutall!=null) {
				ptrFrameLayoutall.setVisibility(View.GONE);
			}if (ptrFrameLayoutunderWay!=null) {
				ptrFrameLayoutunderWay.setVisibility(View.GONE);
			}
			if (ptrFrameLayoutPublish!=null) {
				ptrFrameLayoutPublish.setVisibility(View.VISIBLE);
				if (oldTabValue!=-1) {
					focusListView(oldTabValue);
				}
			}
			// The published list reloads its first page when forced, when it is empty, or while
			// the underway badge is visible. More than one of these can hold at once.
			if (snatchCommoditiesPublish.size()<=0) {
				emptyLayout.setVisibility(View.VISIBLE);
				ptrFrameLayoutPublish.setVisibility(View.GONE);
			}else {
				emptyLayout.setVisibility(View.GONE);
				ptrFrameLayoutPublish.setVisibility(View.VISIBLE);
			}
			if (notifyType == requestType) {
				pagePublisNum = 1;
				requestSnatchFromServer(-1, true);
			}
			if (snatchCommoditiesPublish.size()<=0) {
				pagePublisNum = 1;
				requestSnatchFromServer(-1, true);
			}
			if (mUnderWayChangeCount!=null&&mUnderWayChangeCount.getVisibility()==View.VISIBLE){
				pagePublisNum = 1;
				requestSnatchFromServer(-1, true);
			}
		}
		setEmptyViewVisible();
	}
	
	/**
	 * Collects the row views at the vanished indexes, capped at the number of visible rows. The
	 * indexes are used as child positions; getChildAt returns null when one is out of range, and
	 * null views are skipped later.
	 */
	public void showDispearAnima(ArrayList<SnatchInfo> snatchCommoditys){
		List<View> animationViews = new ArrayList<View>();
		for (int i = 0; i < snatchDisappearIndex.size(); i++) {
			int count = mBabyListUnderWay.getLastVisiblePosition()-mBabyListUnderWay.getFirstVisiblePosition()+1;
			if (animationViews.size()<count) {
				animationViews.add(mBabyListUnderWay.getChildAt(Integer.parseInt(snatchDisappearIndex.get(i))));
			}
		}

		// Rows fly up to the bottom edge of the list-type layout.
		playDisapperViewAnimationView(animationViews, aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_list_type_layout", "id")).getView(),snatchCommoditys);
	}
	
	/**
	 * Looks only at the first ten old underway rows. An index is listed when its id is missing
	 * from the new page and its status is not 10. For example, old [A,B,C] and new [A,C] give
	 * ["1"]. An empty new page lists every one of those indexes; an empty old list lists none.
	 */
	public void getChangeIndex(ArrayList<SnatchInfo> snatchCommoditys){
		if (snatchDisappearIndex!=null) {
			snatchDisappearIndex.clear();
		}
		if (snatchCommoditiesUnderWay.size()>0) {
			if (snatchCommoditys.size()>0) {
				for (int i = 0; i < snatchCommoditiesUnderWay.size()&&i<10; i++) {
					boolean isSanme=false;
					SnatchInfo snatchInfo = snatchCommoditiesUnderWay.get(i);
					for (int j = 0; j < snatchCommoditys.size(); j++) {
						if (snatchInfo.getSnatchId().equals(snatchCommoditys.get(j).getSnatchId())) {
							isSanme=true;
							break;
						}
					}
					if (!isSanme&&snatchInfo.getStatus()!= 10) {
						snatchDisappearIndex.add(String.valueOf(i));
					}
				}
			}else {
				for (int i = 0; i < snatchCommoditiesUnderWay.size()&&i<10; i++) {
					snatchDisappearIndex.add(String.valueOf(i));
				}
			}
		}
	}
	
	/**
	 * Waits for the header's close duration, then plays one animation set per view: the row scales
	 * to 0 around (7/8 of screen width, top) while moving up. Each set starts 150 ms after the
	 * previous one and lasts 500 ms. With no views, the data is swapped at once and no badge
	 * appears.
	 */
	private void playDisapperViewAnimationView(final List<View> views,final View relativeView,final ArrayList<SnatchInfo> snatchCommoditys){
		if (views!= null&&views.size()>0) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					index = 0;
					for (final View view: views) {
						if (view!=null) {
							ViewHelper.setPivotY(view,0);
							ViewHelper.setPivotX(view,OneBabyApplication.screenwidth-OneBabyApplication.screenwidth/8);
							ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view,"scaleX", 1f,0f);
							ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view,"scaleY",1f,0f);
							int[] translationViewLoc = new int[2];
							view.getLocationOnScreen(translationViewLoc);
							int[] relativeViewLoc = new int[2];
							relativeView.getLocationOnScreen(relativeViewLoc);
							// For example, a row top of 800 and a relative view top of 200 with
							// height 100 give 500, so translationY animates from 0 to -500.
							int translationDistance = translationViewLoc[1]-(relativeViewLoc[1]+relativeView.getMeasuredHeight());
							ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(view,"translationY",0f,-translationDistance);
							dLog.d("position", "translationDistance:"+translationDistance + "  close duration:"+ptrFrameLayoutall.getDurationToCloseHeader());
							AnimatorSet aSet = new AnimatorSet();
							aSet.playTogether(animatorScaleX,animatorScaleY,animatorTranslationY);
							aSet.setStartDelay(index*150);
							aSet.setDuration(500);
							// Only the set started last gets the end listener, so the badge, the
							// data swap and the view reset happen once, after the whole stagger.
							if (index == views.size() - 1) {
								aSet.addListener(new AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
									}
									@Override
									public void onAnimationRepeat(
											Animator animation) {
									}
									@Override
									public void onAnimationEnd(
											Animator animation) {
										// The badge reads the count of vanished rows before
										// resumeViewStatus clears snatchDisappearIndex, so this
										// order must stay.
										if (snatchDisappearIndex!=null&&snatchDisappearIndex.size()>0) {
											showUnreadViews(snatchDisappearIndex.size());
										}
										updateViewDatas(snatchCommoditys);
										resumeViewStatus(views);
									}
									@Override
									public void onAnimationCancel(
											Animator animation) {
									}
								});
							}
							aSet.start();
							index++;
						}
					}
				}
			}, ptrFrameLayoutall.getDurationToCloseHeader());
		}else {
			updateViewDatas(snatchCommoditys);
		}
	}
	
	/**
	 * Replaces the active list. It notifies only the underway adapter because only the underway
	 * refresh path reaches it.
	 */
	private void updateViewDatas(ArrayList<SnatchInfo> snatchCommoditys){
		clearCommoditys();
		addAllCommoditys(snatchCommoditys);
		if (adapterUnderWay!=null) {
			adapterUnderWay.notifyDataSetChanged();
		}
	}
	
	/**
	 * ListView reuses these row views for other items, so their scale and offset must return to
	 * normal. Clearing the index list afterwards readies the next comparison.
	 */
	private void resumeViewStatus(List<View> views){
		for (View view : views) {
			if (view!=null) {
				ViewHelper.setScaleX(view, 1);
				ViewHelper.setScaleY(view, 1);
				ViewHelper.setTranslationY(view, 0);
			}
		}
		views.clear();
		if (snatchDisappearIndex!=null) {
			snatchDisappearIndex.clear();
		}
	}
	
	/**
	 * Replaces the strip's goods and returns false while any tab has not yet returned entries.
	 * After all three have, it ignores the list and returns true. It works even before any view
	 * exists, in which case gridAdapter is still null.
	 */
	public static boolean setGridSnatchList(List<SnatchInfo> list){
		if (isAllEmpty||isWayEmpty||isPubEmpty) {
			// filled in place: the shown strip's adapter holds this list
			gridSnatchList.clear();
			gridSnatchList.addAll(list);
			if (gridAdapter!=null) {
				gridAdapter.notifyDataSetChanged();
			}
			return false;
		}
			
		return true;
	}
	
	/**
	 * If the badge is already shown, "N" or an empty text counts as 0. A new count above nine
	 * shows "N"; a positive current count is summed without a cap (for example, "8" plus 5 shows
	 * "13"); otherwise "N" is shown. If hidden, the badge shows the count, or "N" when above nine,
	 * and pops in from its bottom-left corner.
	 */
	private void showUnreadViews(int count){
		if (mUnderWayChangeCount.getVisibility()==View.VISIBLE) {
			int currentCount = 0;
			if (mUnderWayChangeCount.getText()!= null&&mUnderWayChangeCount.getText().toString().length()>0) {
				if (mUnderWayChangeCount.getText().toString().trim().equals("N")) {
					currentCount = 0;
				}else {
					currentCount = Integer.parseInt(mUnderWayChangeCount.getText().toString().trim());
				}
			}
			if (count>9) {
				mUnderWayChangeCount.setText("N");
			}else {
				if (currentCount>0) {
					mUnderWayChangeCount.setText(""+(count+currentCount));
				}else {
					mUnderWayChangeCount.setText("N");
				}
			}
		}else{
			mUnderWayChangeCount.setText("");
			if (count>9) {
				mUnderWayChangeCount.setText("N");
			}else {
				mUnderWayChangeCount.setText(""+count);
			}
			mUnderWayChangeCount.setVisibility(View.VISIBLE);
			
			ViewHelper.setPivotY(mUnderWayChangeCount,mUnderWayChangeCount.getHeight());
			ViewHelper.setPivotX(mUnderWayChangeCount,0);
			ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mUnderWayChangeCount,"scaleX", 0f,1f);
			ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mUnderWayChangeCount,"scaleY",0f,1f);
			ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mUnderWayChangeCount,"alpha",0f,1f);
			AnimatorSet aSet = new AnimatorSet();
			aSet.playTogether(animatorScaleX,animatorScaleY,animatorAlpha);
			aSet.setDuration(500);
			aSet.start();
		}
	}
	
	/**
	 * The underline sits at 0, w/3 or 2w/3 for the three tabs; for example, with a 1080 px screen
	 * these are 0, 360 and 720. It animates only when its current offset exactly equals another
	 * tab's position. moveLine gets a different width for each tab.
	 */
	private void moveFocusLine(int index){
		if(focusLine==null || moveLine == null){
			focusLine =  aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_commodity_tab_line", "id")).getView();
			focusLine.getLayoutParams().width = OneBabyApplication.screenwidth/3;
			moveLine = aQuery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_focus_move_line", "id")).getView();
			moveLine.getLayoutParams().width = OneBabyApplication.screenwidth/6;
		}
		float prevTranslationX = ViewHelper.getTranslationX(focusLine);
		switch (index) {
		case 0:
			if(prevTranslationX!=0){
				 moveLine.getLayoutParams().width = OneBabyApplication.screenwidth/6;
				 if(prevTranslationX==OneBabyApplication.screenwidth/3){
					 foucsLineMove(prevTranslationX, 0);
				 }if(prevTranslationX==OneBabyApplication.screenwidth/3*2){
					 foucsLineMove(prevTranslationX, 0);
				 }
				 
			 }	
			break;
		case 1:
			if(prevTranslationX!=OneBabyApplication.screenwidth/3){
				 moveLine.getLayoutParams().width =  OneBabyApplication.screenwidth/4;
				 if(prevTranslationX==0){
					 foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/3);
				 }if(prevTranslationX==OneBabyApplication.screenwidth/3*2){
					 foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/3);
				 }
				 
			}	
			break;
		case 2:
			if(prevTranslationX!=OneBabyApplication.screenwidth/3*2){
				 moveLine.getLayoutParams().width =  OneBabyApplication.screenwidth/5;
				 if(prevTranslationX==0){
					 foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/3*2);
				 }if(prevTranslationX==OneBabyApplication.screenwidth/3){
					 foucsLineMove(prevTranslationX, OneBabyApplication.screenwidth/3*2);
				 }
				 
				 
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Slides the underline with deceleration over 300 ms.
	 */
	private void foucsLineMove(float prevX,float focusX){
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(focusLine,"translationX",prevX,focusX);  
		translationXAnim.setInterpolator(new DecelerateInterpolator());
		translationXAnim.setDuration(300);  
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnim);
        animatorSet.start(); 
	}
	
	/**
	 * The tab order is all, underway, publish, so the new list slides in from the side of the old
	 * tab. oldTabValue must be 1–3, since no animator is made for other values; clickTab passes
	 * only values other than -1.
	 */
	private void focusListView(int oldTabValue){
		ObjectAnimator translationXAnim = null;
		View currentListVie = null;
		switch (requestType) {
		case BABY_LIST_TYPE_ALL:
			currentListVie = mBabyListAll;
			break;
		case BABY_LIST_TYPE_PUBLISH:
			currentListVie = mBabyListPublish;
			break;
		case BABY_LIST_TYPE_UNDERWAY:
			currentListVie = mBabyListUnderWay;
			break;	
		default:
			break;
		}
		switch (oldTabValue) {
		case BABY_LIST_TYPE_ALL:
			translationXAnim = ObjectAnimator.ofFloat(currentListVie,"translationX",-OneBabyApplication.screenwidth,0);
			break;
		case BABY_LIST_TYPE_PUBLISH:
			translationXAnim = ObjectAnimator.ofFloat(currentListVie,"translationX",OneBabyApplication.screenwidth,0);
			break;
		case BABY_LIST_TYPE_UNDERWAY:
			if (requestType == BABY_LIST_TYPE_PUBLISH) {
				translationXAnim = ObjectAnimator.ofFloat(currentListVie,"translationX",-OneBabyApplication.screenwidth,0);  
			}else {
				translationXAnim = ObjectAnimator.ofFloat(currentListVie,"translationX",OneBabyApplication.screenwidth,0);  
			}
			break;	
		default:
			break;
		}
		translationXAnim.setInterpolator(new DecelerateInterpolator());
		translationXAnim.setDuration(350);  
        translationXAnim.start(); 
	}
	
	
	
	/**
	 * The saved tab is read back by onViewStateRestored and onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState!=null) {
			outState.putInt(REQUEST_TYPE_VALUE, requestType);
		}
	}

	/**
	 * Runs after onCreateView and sets the same tab again; the tab views are not redrawn here.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState!=null) {
			int type = savedInstanceState.getInt(REQUEST_TYPE_VALUE);
			if (type==0) {
				type = BABY_LIST_TYPE_ALL;
			}
			requestType = type;
		}
	}
}
