/*
 * Shows the user's balance and two paged trade histories, recharges and consumption, in two
 * ListViews that the user switches between with tabs. onCreate builds the views and loads the
 * first recharge page, and onResume fetches the balance again. Each list has its own header copy
 * with tabs, its own footer that shows load-more progress or a no-records view, and its own page
 * counter, loading flag and has-more flag. Scrolling to the last row calls loadMoreData, which
 * fetches for whichever list currentListVlaue marks as shown. A floating tab bar mirrors the
 * header tabs and appears once the header scrolls away, and both click listeners keep the two tab
 * sets in step.
 */
package com.solralix.onesdk;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.x585.R;
import com.solralix.onesdk.adapter.TradeAdapter;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.onesdk.entity.TradeInfo;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.TradeInfoRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.solralix.views.LoadMoreView;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AccountDetialActivity extends AnalyticBaseFragmentActivity{

	/**
	 * Header of the recharge list, holding the balance text and the tab strip whose views initView
	 * caches in the mRecahge/mComsume fields.
	 */
	private View headView;
	private TextView mComsumeRedLine;
	private TextView mRecahgeRedLine;
	private TextView mComsumeGoldLine;
	private TextView mRechageGoldLine;
	private TextView mRechageBtn;
	private TextView mComsumeBtn;
	private ListView mRechargeList;
	private ListView mConsumeList;
	private AQuery aQuery;
	private TextView mUserAccount;
	private LoadMoreView mRechargeFootView;
	private LoadMoreView mConsumeFootView;

	/**
	 * Backing lists handed to the adapters in initView; the callbacks clear and append to these
	 * same objects and then notify, so replacing them would leave the adapters on stale lists.
	 */
	private ArrayList<TradeInfo> consumeInfos=new ArrayList<TradeInfo>();
	private ArrayList<TradeInfo> rechargeInfos=new ArrayList<TradeInfo>();
	private TradeAdapter mConsumeAdapter;
	private TradeAdapter mRechargeAdapter;

	/**
	 * Next page number to request for each list; it starts at 1 and is advanced only after a
	 * non-empty page arrives.
	 */
	private int rNum=1;
	private int cNum=1;
	/**
	 * Page size sent to the server; a page with fewer items than this ends paging for that list.
	 */
	private int size=10;
	/**
	 * Set while a request for that list is in flight so scroll events cannot start a second one;
	 * the callback clears it on every path, including a null response.
	 */
	private boolean rLoading=false;
	private boolean cLoading=false;
	/**
	 * False once a short or empty page arrives; loadMoreData checks these before asking for
	 * another page.
	 */
	private boolean rHasMore=true;
	private boolean cHasMore=true;

	private static final int RECHAGE_LIST_VALUE=1;
	private static final int CONSUME_LIST_VALUE=2;

	/**
	 * Which list is shown, RECHAGE_LIST_VALUE or CONSUME_LIST_VALUE; it starts on recharge, the
	 * list onCreate fetches first.
	 */
	private int currentListVlaue=RECHAGE_LIST_VALUE;

	private int backSign;
	
	/**
	 * No-records footer and its text for the recharge list; the consume list has its own pair
	 * below, because one view cannot be a footer of two lists.
	 */
	private View emptyView;
	private TextView emptyDesc;
	private View mConsumeEmptyView;
	private TextView mConsumeEmptyDesc;
	/**
	 * Second header copy for the consume list, set up in initView to show the consume tab as
	 * selected.
	 */
	private View mConsumeHeadView;
	private TextView mConsumeUserAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the shared application state when the activity starts without it, since every
		// later resource id, string and user field is read through it.
		if(OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getApplication(), null);
		}
		// Must come before setContentView, as Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_activity_account_detial", "layout"));
		aQuery=new AQuery(this);
		aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_title", "id")).text(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_account_detail", "string")));
		aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_action_view", "id")).visibility(View.GONE);
		// Inflated with no parent so that initView can attach it as the recharge list's header.
		headView =LayoutInflater.from(this).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_account_detial_headview", "layout"), null);
		emptyView=inflateEmptyView();
	     emptyDesc = (TextView) emptyView.findViewById(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_tv_no_order", "id"));
		mConsumeEmptyView=inflateEmptyView();
		mConsumeEmptyDesc = (TextView) mConsumeEmptyView.findViewById(OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_tv_no_order", "id"));
		initView();
		// Loads the first recharge page; isRefresh is false because the list is still empty.
		getTradeInComeData(false);
	}

	/** A list's "no records" footer; each list gets its own, since a view has one parent. */
	private View inflateEmptyView(){
		View view=View.inflate(this, OneBabyApplication.getResIdScript(
				"com_solralix_onesdk_empty_view", "layout"), null);
		// Makes the no-records view at least the screen height less 210 dp, so it fills the space
		// below the header.
		view.setMinimumHeight(OneBabyApplication.screenheight-Utils.dip2px(OneBabyApplication.app, 210));
		view.setBackgroundResource(R.color.com_solralix_onesdk_app_theme_write_bg);
		return view;
	}

	/**
	 * Caches the header tab views, the two lists and the floating tab bar, formats the balance,
	 * then wires headers, adapters, footers and the shared scroll listener onto both lists.
	 */
	private void initView(){
		AQuery headAquery=new AQuery(headView);
		mUserAccount=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_gold", "id")).getTextView();
		mRecahgeRedLine=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_rechange", "id")).getTextView();
		mComsumeRedLine=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_consume", "id")).getTextView();
		mRechageGoldLine=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_rechange", "id")).getTextView();
		mComsumeGoldLine=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_consume", "id")).getTextView();
		mRechageBtn=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_rechange", "id")).getTextView();
		mComsumeBtn=headAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_consume", "id")).getTextView();
		mRechargeList=aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_rechange_list", "id")).getListView();
		mConsumeList=aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_cost_list", "id")).getListView();
		mCamouflageTabs = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_camouflage_tabs", "id")).getView();

		// These ids are the same as the header's, but headView is not attached to any list yet, so
		// the lookups through the activity's aQuery resolve inside the activity layout, giving the
		// floating bar's copies.
		mCaRecahgeRedLine = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_rechange", "id")).getTextView();
		mCaComsumeRedLine = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_consume", "id")).getTextView();
		mCaRechageGoldLine = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_rechange", "id")).getTextView();
		mCaComsumeGoldLine = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_consume", "id")).getTextView();
		mCaRechageBtn = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_rechange", "id")).getTextView();
		mCaComsumeBtn = aQuery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_consume", "id")).getTextView();

		// The floating bar starts hidden; updateCamouflageTabs shows it once the header has
		// scrolled up.
		mCamouflageTabs.setVisibility(View.INVISIBLE);

		// Fills the format string with the cached balance, then colours and enlarges the
		// characters from index 5 up to three before the end; for a 12-character result that is
		// indices 5 to 8. The result must be at least 8 characters long, otherwise setSpan gets an
		// end before its start and throws.
		String balance = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_current_yue", "string")), OneBabyApplication.user.getBalance());
		SpannableString balanceSpan = new SpannableString(balance);
		balanceSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_app_theme_red", "color"))), 5, balance.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		balanceSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(OneBabyApplication.app, 20)), 5, balance.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mUserAccount.setText(balanceSpan);

		mRechageBtn.setOnClickListener(clickListener);
		mComsumeBtn.setOnClickListener(clickListener);
		mCaRechageBtn.setOnClickListener(caClickListener);
		mCaComsumeBtn.setOnClickListener(caClickListener);

		mRechargeFootView=new LoadMoreView(this);
		mConsumeFootView=new LoadMoreView(this);
		// Headers are added before setAdapter, which older ListView versions require.
		mRechargeList.addHeaderView(headView);
		// Inflates a second header for the consume list and sets its tab state to consume
		// selected: red line under consume, gold line under recharge, colours swapped. Its buttons
		// use clickListener, which updates only the recharge header's views; this copy keeps its
		// fixed state because it is only visible while the consume list is shown.
		mConsumeHeadView=LayoutInflater.from(this).inflate(OneBabyApplication.getResIdScript("com_solralix_onesdk_account_detial_headview", "layout"), null);
		AQuery consumeHeadAquery=new AQuery(mConsumeHeadView);
		mConsumeUserAccount=consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_gold", "id")).getTextView();
		mConsumeUserAccount.setText(balanceSpan);
		consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_rechange", "id")).visibility(View.INVISIBLE);
		consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_redline_consume", "id")).visibility(View.VISIBLE);
		consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_rechange", "id")).visibility(View.VISIBLE);
		consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_goldline_consume", "id")).visibility(View.INVISIBLE);
		TextView consumeHeadRechageBtn=consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_rechange", "id")).getTextView();
		consumeHeadRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_gold_back", "color")));
		consumeHeadRechageBtn.setOnClickListener(clickListener);
		TextView consumeHeadComsumeBtn=consumeHeadAquery.id(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_account_detial_consume", "id")).getTextView();
		consumeHeadComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
		"com_solralix_onesdk_app_theme_write_bg", "color")));
		consumeHeadComsumeBtn.setOnClickListener(clickListener);
		mConsumeList.addHeaderView(mConsumeHeadView);

		// Each adapter wraps the list that the matching fetch callback fills.
		mRechargeAdapter=new TradeAdapter(this, rechargeInfos);
		mRechargeList.setAdapter(mRechargeAdapter);
		mConsumeAdapter=new TradeAdapter(this, consumeInfos);
		mConsumeList.setAdapter(mConsumeAdapter);
		mRechargeList.addFooterView(mRechargeFootView);
		mConsumeList.addFooterView(mConsumeFootView);

		// One listener serves both lists and tells them apart by comparing the view it is given.
		mRechargeList.setOnScrollListener(mScrollListener);
		mConsumeList.setOnScrollListener(mScrollListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the balance again on every resume so both header copies show the current server
		// value.
		getUserAccountBalance(-1);
	}

	/**
	 * Handles taps on the tabs in both list headers. A tap on the selected tab does nothing.
	 * Otherwise it flips currentListVlaue, swaps indicator lines and backgrounds on the recharge
	 * header and on the floating bar, swaps which list is visible, sets the floating bar for the
	 * newly shown list, and loads that list's first page if it holds no records.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Both header copies share these ids, so matching on the id lets one listener serve
			// both.
			if(view.getId()==OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_account_detial_rechange", "id")){
				if(currentListVlaue==RECHAGE_LIST_VALUE){
					return;
				}else if(currentListVlaue==CONSUME_LIST_VALUE){
					currentListVlaue=RECHAGE_LIST_VALUE;
					mRecahgeRedLine.setVisibility(View.VISIBLE);
					mComsumeRedLine.setVisibility(View.INVISIBLE);
					mRechageGoldLine.setVisibility(View.INVISIBLE);
					mComsumeGoldLine.setVisibility(View.VISIBLE);
					mRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));
					mComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));

					mCaRecahgeRedLine.setVisibility(View.VISIBLE);
					mCaComsumeRedLine.setVisibility(View.INVISIBLE);
					mCaRechageGoldLine.setVisibility(View.INVISIBLE);
					mCaComsumeGoldLine.setVisibility(View.VISIBLE);
					mCaRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));
					mCaComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));

					mRechargeList.setVisibility(View.VISIBLE);
					mConsumeList.setVisibility(View.GONE);
					// Re-evaluates the floating bar against the list just shown, whose scroll
					// position can differ from the hidden one.
					updateCamouflageTabs(mRechargeList);
					// Fetches only an empty list; a list that already has records keeps them and
					// its page counter.
					if(rechargeInfos.size()==0){
						getTradeInComeData(true);
					}
				}
			}else if(view.getId()==OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_account_detial_consume", "id")){
				if(currentListVlaue==CONSUME_LIST_VALUE){
					return;
				}else if(currentListVlaue==RECHAGE_LIST_VALUE){
					currentListVlaue=CONSUME_LIST_VALUE;
					mRecahgeRedLine.setVisibility(View.INVISIBLE);
					mComsumeRedLine.setVisibility(View.VISIBLE);
					mRechageGoldLine.setVisibility(View.VISIBLE);
					mComsumeGoldLine.setVisibility(View.INVISIBLE);
					mRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));
					mComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));

					mCaRecahgeRedLine.setVisibility(View.INVISIBLE);
					mCaComsumeRedLine.setVisibility(View.VISIBLE);
					mCaRechageGoldLine.setVisibility(View.VISIBLE);
					mCaComsumeGoldLine.setVisibility(View.INVISIBLE);
					mCaRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));
					mCaComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));

					mRechargeList.setVisibility(View.GONE);
					mConsumeList.setVisibility(View.VISIBLE);
					updateCamouflageTabs(mConsumeList);
					if(consumeInfos.size()==0){
						getTradeConsumeData(true);
					}
				}
			}
		}
	};

	/**
	 * Handles taps on the floating tab bar with the same state changes as clickListener, in the
	 * opposite order of views. Unlike clickListener, it leaves the floating bar's visibility as is
	 * until the next onScroll.
	 */
	private View.OnClickListener caClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if(view.getId()==OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_account_detial_rechange", "id")){
				if(currentListVlaue==RECHAGE_LIST_VALUE){
					return;
				}else if(currentListVlaue==CONSUME_LIST_VALUE){
					currentListVlaue=RECHAGE_LIST_VALUE;
					mCaRecahgeRedLine.setVisibility(View.VISIBLE);
					mCaComsumeRedLine.setVisibility(View.INVISIBLE);
					mCaRechageGoldLine.setVisibility(View.INVISIBLE);
					mCaComsumeGoldLine.setVisibility(View.VISIBLE);
					mCaRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));
					mCaComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));

					mRecahgeRedLine.setVisibility(View.VISIBLE);
					mComsumeRedLine.setVisibility(View.INVISIBLE);
					mRechageGoldLine.setVisibility(View.INVISIBLE);
					mComsumeGoldLine.setVisibility(View.VISIBLE);
					mRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));
					mComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));

					mRechargeList.setVisibility(View.VISIBLE);
					mConsumeList.setVisibility(View.GONE);
					if(rechargeInfos.size()==0){
						getTradeInComeData(true);
					}
				}
			}else if(view.getId()==OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_account_detial_consume", "id")){
				if(currentListVlaue==CONSUME_LIST_VALUE){
					return;
				}else if(currentListVlaue==RECHAGE_LIST_VALUE){
					currentListVlaue=CONSUME_LIST_VALUE;
					mCaRecahgeRedLine.setVisibility(View.INVISIBLE);
					mCaComsumeRedLine.setVisibility(View.VISIBLE);
					mCaRechageGoldLine.setVisibility(View.VISIBLE);
					mCaComsumeGoldLine.setVisibility(View.INVISIBLE);
					mCaRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));
					mCaComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));

					mRecahgeRedLine.setVisibility(View.INVISIBLE);
					mComsumeRedLine.setVisibility(View.VISIBLE);
					mRechageGoldLine.setVisibility(View.VISIBLE);
					mComsumeGoldLine.setVisibility(View.INVISIBLE);
					mRechageBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_account_detial_gold_back", "color")));
					mComsumeBtn.setBackgroundColor(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_write_bg", "color")));

					mRechargeList.setVisibility(View.GONE);
					mConsumeList.setVisibility(View.VISIBLE);
					if(consumeInfos.size()==0){
						getTradeConsumeData(true);
					}
				}
			}
		}
	};


	/**
	 * Starts paging when a scroll state change leaves the footer in view. Example with one header,
	 * one footer and 10 records: positions run from header 0 through records 1–10 to footer 11, so
	 * a last visible position of 11 gives 11−1−1 = 9, which equals getCount()−1, and a page is
	 * requested; with only record 10 visible, 10−2 = 8 and nothing happens.
	 */
	private AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(view==mRechargeList){
				if(mRechargeAdapter==null){
					return;
				}
				int lastVisiblePostion=mRechargeList.getLastVisiblePosition();
				int headerCount=mRechargeList.getHeaderViewsCount();
				int footerCount=mRechargeList.getFooterViewsCount();
				if(lastVisiblePostion-headerCount-footerCount==mRechargeAdapter.getCount()-1){
					// Does nothing while the list holds no records, so an empty list with its
					// no-records footer never asks for more; first pages come from onCreate and
					// the tab listeners.
					if(rechargeInfos.size()>0){
						loadMoreData();
					}
				}
			}else if(view==mConsumeList){
				if(mConsumeList==null){
					return;
				}
				int lastVisiblePostion=mConsumeList.getLastVisiblePosition();
				int headerCount=mConsumeList.getHeaderViewsCount();
				int footerCount=mConsumeList.getFooterViewsCount();
				if(lastVisiblePostion-headerCount-footerCount==mConsumeAdapter.getCount()-1){
					if(consumeInfos.size()>0){
						loadMoreData();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Runs on every scroll callback, keeping the floating bar in step with the header's
			// position.
			updateCamouflageTabs(view);
		}
	};


	/**
	 * Requests the next page for the list that currentListVlaue marks as shown, which is the one
	 * being scrolled because the other is GONE. It skips a list whose has-more flag is false. When
	 * there is no network it shows a toast and leaves that list's footer visible with no text and
	 * no progress bar.
	 */
	private void loadMoreData(){
		if(NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
			if(currentListVlaue==RECHAGE_LIST_VALUE){
				if(rHasMore){
					mRechargeFootView.setVisibility(View.VISIBLE);
					mRechargeFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_load_more", "string")));
					mRechargeFootView.showProgressBar();
					// isRefresh is false, so the new page is appended to the records already
					// shown.
					getTradeInComeData(false);
				}
			}else if(currentListVlaue==CONSUME_LIST_VALUE){
				if(cHasMore){
					mConsumeFootView.setVisibility(View.VISIBLE);
					mConsumeFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_load_more", "string")));
					mConsumeFootView.showProgressBar();
					getTradeConsumeData(false);
				}
			}
		}else{
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.app.getResources().getString(OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();

			if(currentListVlaue==RECHAGE_LIST_VALUE){
				mRechargeFootView.setVisibility(View.VISIBLE);
				mRechargeFootView.setLoadText("");
				mRechargeFootView.hideProgressBar();
			}else if(currentListVlaue==CONSUME_LIST_VALUE){
				mConsumeFootView.setVisibility(View.VISIBLE);
				mConsumeFootView.setLoadText("");
				mConsumeFootView.hideProgressBar();
			}
		}
	}

	/**
	 * Requests page rNum of size income records for the current user, with uid, token,
	 * income=true, pageno and pagesize put into the query by Utils.buildURL. Without a network it
	 * returns at once, with no toast. The callback appends a non-empty page, clearing first when
	 * isRefresh is set, and ends paging on a short or empty page. Example: with size 10, page 3
	 * returning 4 records sets rHasMore false and rNum to 4.
	 */
	public void getTradeInComeData(final boolean isRefresh){
		if(NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
			// Only one recharge request at a time; rLoading is cleared at the end of the callback.
			if (rLoading) {
				return;
			}
			rLoading=true;
			String url="http://api.shop-service.example/v/account/detail.json";
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("uid", OneBabyApplication.user.getUid());
			params.put("token", OneBabyApplication.user.getToken());
			params.put("income", String.valueOf(true));
			params.put("pageno", String.valueOf(rNum));
			params.put("pagesize", String.valueOf(size));

			url=Utils.buildURL(params, url);
			aQuery.ajax(url, TradeInfoRequest.class, new AjaxCallback<TradeInfoRequest>(){

				@Override
				public void callback(String url, TradeInfoRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);
					// A null result leaves the records and flags as they were except rLoading, so
					// the next scroll to the end tries the same page again.
					if(object!=null){
						if(object.getTradeInfos().size()>0){
							if(isRefresh){
								rechargeInfos.clear();
							}
							// The counter moves only past pages that held records, so an empty
							// reply does not skip a page number.
							rNum++;
							rechargeInfos.addAll(object.getTradeInfos());
							if(mRechargeAdapter!=null){
								mRechargeAdapter.notifyDataSetChanged();
							}

							if(object.getTradeInfos().size()<size){
								rHasMore=false;
								mRechargeFootView.setLoadText("");
								mRechargeFootView.hideProgressBar();
							}else{
								rHasMore=true;
								mRechargeFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
								"com_solralix_onesdk_load_more", "string")));
								mRechargeFootView.showProgressBar();
							}
						}else{
							rHasMore=false;
							mRechargeFootView.setLoadText("");
							mRechargeFootView.hideProgressBar();
							if(rechargeInfos.size()==0){
								// Removes both footers before adding emptyView, so repeated empty
								// replies never attach it twice and the load-more footer is gone.
								mRechargeList.removeFooterView(mRechargeFootView);
								mRechargeList.removeFooterView(emptyView);
								mRechargeList.addFooterView(emptyView);
								emptyDesc.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
								"com_solralix_onesdk_no_account_detail", "string")));
							}
						}
					}
					// Cleared on every path so later scrolls and tab taps can fetch again.
					rLoading=false;
				}
			}, new TradeInfoRequest());

		}
	}

	/**
	 * Same request with income=false for the consume list. It also returns while cHasMore is
	 * false, so once the consume history has ended even a tab tap starts no new request. Its
	 * callback restores the load-more footer whenever a page has records.
	 */
	public void getTradeConsumeData(final boolean isRefresh){
		if(NetUtil.getInstance(this).checkNetwork()){
			if (cLoading || !cHasMore) {
				return;
			}
			cLoading=true;
			String url="http://api.shop-service.example/v/account/detail.json";
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("uid", OneBabyApplication.user.getUid());
			params.put("token", OneBabyApplication.user.getToken());
			params.put("income", String.valueOf(false));
			params.put("pageno", String.valueOf(cNum));
			params.put("pagesize", String.valueOf(size));

			url=Utils.buildURL(params, url);
			aQuery.ajax(url, TradeInfoRequest.class, new AjaxCallback<TradeInfoRequest>(){

				@Override
				public void callback(String url, TradeInfoRequest object,
						AjaxStatus status) {
					super.callback(url, object, status);
					// A null result changes nothing but cLoading, so the same page is tried again
					// on the next trigger.
					if(object!=null){
						if(object.getTradeInfos().size()>0){
							if(isRefresh){
								consumeInfos.clear();
							}
							// Advanced only for a non-empty page so no page number is skipped.
							cNum++;
							consumeInfos.addAll(object.getTradeInfos());
							if(mConsumeAdapter!=null){
								mConsumeAdapter.notifyDataSetChanged();
							}
							// Removes both footers and adds the load-more footer back, which
							// undoes an earlier swap to the no-records view and keeps exactly one
							// footer attached.
							mConsumeList.removeFooterView(mConsumeFootView);
							mConsumeList.removeFooterView(mConsumeEmptyView);
							mConsumeList.addFooterView(mConsumeFootView);
							if(object.getTradeInfos().size()<size){
								cHasMore=false;
								mConsumeFootView.setLoadText("");
								mConsumeFootView.hideProgressBar();
							}else{
								cHasMore=true;
								mConsumeFootView.setLoadText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
								"com_solralix_onesdk_load_more", "string")));
								mConsumeFootView.showProgressBar();
							}
						}else{
							cHasMore=false;
							mConsumeFootView.setLoadText("");
							mConsumeFootView.hideProgressBar();
							if(consumeInfos.size()==0){
								// Replaces the load-more footer with the no-records view only when
								// the consume list holds nothing at all.
								mConsumeList.removeFooterView(mConsumeFootView);
								mConsumeList.removeFooterView(mConsumeEmptyView);
								mConsumeList.addFooterView(mConsumeEmptyView);
								mConsumeEmptyDesc.setText(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
								"com_solralix_onesdk_no_account_detail", "string")));
							}
						}
					}
					// Cleared on every path so the consume list can fetch again.
					cLoading=false;
				}
			}, new TradeInfoRequest());

		}
	}

	/**
	 * Floating bar copies of the header's tab views, found in the activity layout by initView and
	 * kept in step by both click listeners.
	 */
	private TextView mCaRecahgeRedLine;
	private TextView mCaComsumeRedLine;
	private TextView mCaRechageGoldLine;
	private TextView mCaComsumeGoldLine;

	private TextView mCaRechageBtn;
	private TextView mCaComsumeBtn;
	private View mCamouflageTabs;

	// Shows the floating tab bar once the header's tabs have scrolled out of view.
	private void updateCamouflageTabs(AbsListView view) {
		// A list with no children has nothing to measure, so the bar keeps its current state.
		if (view.getChildCount() == 0)
			return;
		// Shows the bar once the first child has scrolled up by more than its height less the
		// bar's height. Example: a 300 px header and a 60 px bar give a limit of −240, so a top of
		// −250 shows the bar and −200 hides it.
		if (view.getChildAt(0).getTop() < - (view.getChildAt(0).getHeight() - mCamouflageTabs.getHeight())) {
			mCamouflageTabs.setVisibility(View.VISIBLE);
		} else {
			mCamouflageTabs.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks the server for the user's balance and, on a status of 200, stores it in the shared user
	 * and rewrites the balance text in both list headers. Without a network it shows a toast and
	 * sends nothing.
	 */
	private void getUserAccountBalance(final int requestValue) {
		if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
			Toast.makeText(OneBabyApplication.app, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
			"com_solralix_onesdk_no_network", "string")), Toast.LENGTH_SHORT).show();
			return;
		}
		String url="http://api.shop-service.example/v/account/balance.json";
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken());

		String requestUrl=Utils.buildURL(params, url);
		// Logs the base URL, not requestUrl, so the uid and token are not in this log line.
		dLog.i("payActivity_balance", url);
		// Response parser that reads only the shared response structure; the balance is read later
		// from getAvailableJsonObject.
		BaseJsonRequest baseJsonRequest=new BaseJsonRequest() {

			@Override
			public void parse(JSONObject jsonObject) {
				parseBaseConstructure(jsonObject);
			}
		};
		aQuery.ajax(requestUrl, BaseJsonRequest.class, requestValue, new AjaxCallback<BaseJsonRequest>(){

			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if(object!=null&&object.getStatus()==200){
					// optInt gives 0 when the field is missing or not a number, and that 0 is then
					// stored and shown.
					int balances=object.getAvailableJsonObject().optInt("balance");
					OneBabyApplication.user.setBalance(balances);
					// Builds the same span as initView, with the same index-5 to length−3 range
					// and the same minimum length of 8 characters.
					String balance = String.format(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_current_yue", "string")), balances);
					SpannableString balanceSpan = new SpannableString(balance);
					balanceSpan.setSpan(new ForegroundColorSpan(OneBabyApplication.resources.getColor(OneBabyApplication.getResIdScript(
					"com_solralix_onesdk_app_theme_red", "color"))), 5, balance.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					balanceSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(OneBabyApplication.app, 20)), 5, balance.length()-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					mConsumeUserAccount.setText(balanceSpan);
					mUserAccount.setText("");
					mUserAccount.setText(balanceSpan);			

				}
			}
		}, baseJsonRequest);
	}
}
