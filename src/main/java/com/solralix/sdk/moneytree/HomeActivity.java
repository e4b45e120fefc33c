/*
 * Hosts the SDK's home screen, where one content container shows whichever fragment the four
 * bottom tabs, fragment callbacks, activity results and local broadcasts pick. onCreate loads the
 * on and off tab icons and the colours, puts the exchange-task fragment into the container and
 * wires the tab clicks. It then registers two receivers on the app-wide LocalBroadcastManager, and
 * onDestroy unregisters them. Some switches replace the container's content, which removes every
 * fragment added there before, while the user and sun tabs add their fragment once and then only
 * show and hide it. Their is-added checks let them come back after a replace. The task percent,
 * selected good id and unread order count are read from static InitRequest fields.
 */
package com.solralix.sdk.moneytree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.moneytree.analytics.Analytic;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.sdk.moneytree.fragment.CommodityDetialFragment;
import com.solralix.sdk.moneytree.fragment.CommodityFragment;
import com.solralix.sdk.moneytree.fragment.ExchangeTaskFragment;
import com.solralix.sdk.moneytree.fragment.OnFragmentInteractionListener;
import com.solralix.sdk.moneytree.fragment.SunOrderFragment;
import com.solralix.sdk.moneytree.fragment.UserInfoFragment;
import com.solralix.sdk.request.impl.InitRequest;
import com.solralix.sdk.util.Configs;
import com.solralix.sdk.util.LoginHelper;
import com.solralix.sdk.util.dLog;

public class HomeActivity extends AnalyticBaseFragmentActivity implements OnFragmentInteractionListener {
	/**
	 * Local broadcast action that makes this activity reload the user fragment's info and refresh
	 * the order message badge.
	 */
	public static final String UPDATE_USER_ACTION = "com.solralix.moneytree.loginaction";

	/**
	 * Local broadcast action handled by dataChangedReceiver; its TYPE_KEY extra chooses between
	 * refreshing the percent label and badge, or switching to the commodity list.
	 */
	public static final String PERCENT_DATA_CHANGED = "com.solralix.moneytree.data.changed";

	/**
	 * Extra key read from PERCENT_DATA_CHANGED intents; when the extra is absent, the type is
	 * taken as TYPE_PERCENT.
	 */
	public final static String TYPE_KEY="type_key";
	
	public final static int TYPE_PERCENT=0x00;
	
	public final static int TYPE_GOTO_COMMODITY=0x01;

	/**
	 * Tags passed with the fragments to the transactions on home_content_layout.
	 */
	public static final String EXCHANGE_FRAGMENT = "exchangeFragment";
	public static final String COMMODITY_FRAGMENT = "commodityFragment";
	public static final String USERINFO_FRAGMENT = "userInfoFragment";
	
	AQuery aQuery;

	/**
	 * Bottom tab labels and the order-count badge, looked up in initNaviTools; they stay null
	 * until then, which is why the receiver and validateStatus check mEtfTab for null.
	 */
	TextView
		mOrderMsgCount,mCfTab, mEtfTab, mSunTab, mUserTab;
	/**
	 * One fragment per tab, each null until its tab is first shown; a non-null one may already
	 * have been taken out of the container by a later replace.
	 */
	Fragment mCommodityFragment, mExchangeTaskFragment, mUserInfoFragment,
			mSunOrderFragment;

	FragmentManager mFragmentManager;

	/**
	 * setCompoundDrawables draws a drawable only at the bounds it already has, so onCreate must
	 * set these bounds before any tab gets an icon.
	 */
	Drawable mCfTabDraOn, mEtfTabDraOn, mUserTabDraOn, mSunTabDraOn;
	Drawable mCfTabDraOff, mEtfTabDraOff, mUserTabDraOff, mSunTabDraOff;

	/**
	 * Selected and unselected tab background and text colours, read once in onCreate.
	 */
	int mGrayBgColor, mWhiteBgColor;
	int mFontGrayColor, mFontRedColor;

	/**
	 * LocalBroadcastManager delivers on the main thread, so this receiver can touch fragments and
	 * views directly.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateUserInfoStatus();
		}
	};

	BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as TYPE_PERCENT, so any type other than TYPE_GOTO_COMMODITY,
			// for example 5, refreshes the label and the badge.
			int type=intent.getIntExtra(TYPE_KEY, TYPE_PERCENT);
			switch(type){
				case TYPE_GOTO_COMMODITY:
					showCommodityListTab();
					break;
				default:
					if (mEtfTab != null) {
						// A percent of 30 becomes the label text 30%.
						mEtfTab.setText(InitRequest.getPercent() + "%");
					}
					handlerOrderMsg();
					break;
			}
		}
	};

	/**
	 * Static handle to the last instance created; it is set in onCreate, and nothing in this class
	 * resets it.
	 */
	private static HomeActivity mHomeActivity;
	
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static HomeActivity getHomeActivity(){
		return mHomeActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because asking for a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solralix_sdk_home_activity);
		aQuery=new AQuery(this);
		mHomeActivity=this;
		{
			mEtfTabDraOn = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_percent_on);
			mUserTabDraOn = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_mine_on);
			mSunTabDraOn = solraLixAgent.resources.getDrawable(R.drawable.solralix_sdk_tab_sun_on);
			mCfTabDraOn = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_free_purchase_on);

			// Each icon is sized to its minimum width and height, anchored at the top-left corner.
			mEtfTabDraOn.setBounds(0, 0, mEtfTabDraOn.getMinimumWidth(),
					mEtfTabDraOn.getMinimumHeight());
			mUserTabDraOn.setBounds(0, 0, mUserTabDraOn.getMinimumWidth(),
					mUserTabDraOn.getMinimumHeight());
			mSunTabDraOn.setBounds(0, 0, mSunTabDraOn.getMinimumWidth(),
					mSunTabDraOn.getMinimumHeight());
			mCfTabDraOn.setBounds(0, 0, mCfTabDraOn.getMinimumWidth(),
					mCfTabDraOn.getMinimumHeight());
		}

		{
			mEtfTabDraOff = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_percent_off);
			mUserTabDraOff = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_mine_off);
			mSunTabDraOff = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_sun_off);
			mCfTabDraOff = solraLixAgent.resources
					.getDrawable(R.drawable.solralix_sdk_tab_free_purchase_off);

			mEtfTabDraOff.setBounds(0, 0, mEtfTabDraOff.getMinimumWidth(),
					mEtfTabDraOff.getMinimumHeight());
			mUserTabDraOff.setBounds(0, 0, mUserTabDraOff.getMinimumWidth(),
					mUserTabDraOff.getMinimumHeight());
			mSunTabDraOff.setBounds(0, 0, mSunTabDraOff.getMinimumWidth(),
					mSunTabDraOff.getMinimumHeight());
			mCfTabDraOff.setBounds(0, 0, mCfTabDraOff.getMinimumWidth(),
					mCfTabDraOff.getMinimumHeight());
		}

		mGrayBgColor = solraLixAgent.resources
				.getColor(R.color.solralix_sdk_app_theme_bg_gray);
		mWhiteBgColor = solraLixAgent.resources
				.getColor(R.color.solralix_sdk_app_theme_write_bg);
		mFontGrayColor = solraLixAgent.resources
				.getColor(R.color.solralix_sdk_tab_gray_color);
		mFontRedColor = solraLixAgent.resources
				.getColor(R.color.solralix_sdk_app_theme_red);

		// Order matters: setupFragment creates mFragmentManager, which the click listeners wired
		// next rely on, and initNaviTools finds mOrderMsgCount before validateStatus reaches it
		// through handlerOrderMsg.
		setupFragment();
		initNaviTools();
		// Passing false only refreshes the label and the badge, so the fragment setupFragment just
		// committed stays in place.
		validateStatus(false);
		

		// Both receivers go on the application context's LocalBroadcastManager, and onDestroy must
		// unregister them from that same instance.
		IntentFilter intentFilter = new IntentFilter(UPDATE_USER_ACTION);
		LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(
				broadcastReceiver, intentFilter);

		IntentFilter dataChangedFilter = new IntentFilter(PERCENT_DATA_CHANGED);
		LocalBroadcastManager.getInstance(solraLixAgent.app).registerReceiver(
				dataChangedReceiver, dataChangedFilter);

		solraLixAgent.getUpdateInfo(Configs.PACKAGE_NAME);

	}

	/**
	 * Starts the screen on the exchange task fragment, seeded with InitRequest.goodId as a string;
	 * a goodId of 42 becomes "42". commitAllowingStateLoss still commits after the state is saved,
	 * but the change is lost if the activity is then recreated.
	 */
	public void setupFragment() {
		mFragmentManager = getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
				String.valueOf(InitRequest.goodId));
		mExchangeTaskFragment = new ExchangeTaskFragment(bundle);

		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		transaction.replace(R.id.home_content_layout, mExchangeTaskFragment,
				EXCHANGE_FRAGMENT);

		transaction.commitAllowingStateLoss();
	}

	private void initNaviTools() {
		// AQuery looks the views up in the layout set by setContentView, so this has to run after
		// onCreate has set it.
		mOrderMsgCount= aQuery.id(R.id.tab_ordermsg_count).getTextView();
		mCfTab = aQuery.id(R.id.tab1).getTextView();
		mEtfTab = aQuery.id(R.id.tab2).getTextView();
		mSunTab = aQuery.id(R.id.tab3).getTextView();
		mUserTab = aQuery.id(R.id.tab4).getTextView();

		mCfTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("menu_commodities");
				showCommodityListTab();
			}
		});

		mEtfTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("menu_tasks");
				// The task tab opens only when LoginHelper calls back; true makes validateStatus
				// also swap in the exchange page.
				LoginHelper.login(HomeActivity.this,new LoginHelper.LoginCallback() {
					
					@Override
					public void loginCallback() {
						validateStatus(true);
					}
				});
			}
		});

		mSunTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("menu_sun");
				Bundle bundle=new Bundle();
				// The sun tab gets a fixed id string, not InitRequest.goodId.
				bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, "88");
				showSunTab(bundle);
			}
		});

		mUserTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytic.onAnalyticEvent("menu_my");
				// The user tab is added once (again after a replace of the container removed it) and
				// afterwards only shown and hidden, so its view and state survive tab switches. The
				// other tab fragments that exist are hidden in the same transaction.
				FragmentTransaction transaction = mFragmentManager
						.beginTransaction();
				if (mUserInfoFragment == null || !mUserInfoFragment.isAdded()) {
					mUserInfoFragment = UserInfoFragment.newInstance();
					transaction.add(R.id.home_content_layout,
							mUserInfoFragment, USERINFO_FRAGMENT);
					transaction.show(mUserInfoFragment);
				} else {
					transaction.show(mUserInfoFragment);
				}
				if (mExchangeTaskFragment != null) {
					transaction.hide(mExchangeTaskFragment);
				}
				if (mSunOrderFragment != null) {
					transaction.hide(mSunOrderFragment);
				}
				if (mCommodityFragment != null) {
					transaction.hide(mCommodityFragment);
				}
				transaction.commitAllowingStateLoss();
			}
		});

	}

	/**
	 * Unlike the user tab click, this replaces the container and records the change on the back
	 * stack under EXCHANGE_FRAGMENT, so Back undoes it and brings back the fragments it removed.
	 */
	public void showUserInfoTab() {
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		if (mUserInfoFragment == null)
			mUserInfoFragment = UserInfoFragment.newInstance();
		transaction.replace(R.id.home_content_layout, mUserInfoFragment,
				USERINFO_FRAGMENT).addToBackStack(EXCHANGE_FRAGMENT);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Builds a new commodity fragment each time and replaces everything in the container, so the
	 * earlier list state is gone and the user and sun fragments are removed until their tabs add
	 * them again.
	 */
	public void showCommodityListTab() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		mCommodityFragment = CommodityFragment.newInstance();
		transaction.replace(R.id.home_content_layout, mCommodityFragment,
				COMMODITY_FRAGMENT);
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Hides whichever of the other three tab fragments exist and shows the sun fragment, adding a
	 * new one when there is none or the last one was removed by a replace.
	 */
	private void showSunTab(Bundle bundle) {
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		if (mCommodityFragment != null) {
			transaction.hide(mCommodityFragment);
		}
		if (mExchangeTaskFragment != null) {
			transaction.hide(mExchangeTaskFragment);
		}
		if (mSunOrderFragment == null || !mSunOrderFragment.isAdded()) {
			mSunOrderFragment = new SunOrderFragment();
			transaction.add(R.id.home_content_layout, mSunOrderFragment,
					EXCHANGE_FRAGMENT);
			transaction.show(mSunOrderFragment);
		} else {
			transaction.show(mSunOrderFragment);
		}
		if (mUserInfoFragment != null) {
			transaction.hide(mUserInfoFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Resets all four tabs to a gray background, gray text and the off icon, then gives tv a white
	 * background and red text while leaving its icon as set.
	 */
	private void showCurrentTab(TextView tv) {
		mEtfTab.setBackgroundColor(mGrayBgColor);
		mUserTab.setBackgroundColor(mGrayBgColor);
		mCfTab.setBackgroundColor(mGrayBgColor);
		mSunTab.setBackgroundColor(mGrayBgColor);
		mEtfTab.setTextColor(mFontGrayColor);
		mUserTab.setTextColor(mFontGrayColor);
		mCfTab.setTextColor(mFontGrayColor);
		mSunTab.setTextColor(mFontGrayColor);

		mCfTab.setCompoundDrawables(null, mCfTabDraOff, null, null);
		mEtfTab.setCompoundDrawables(null, mEtfTabDraOff, null, null);
		mSunTab.setCompoundDrawables(null, mSunTabDraOff, null, null);
		mUserTab.setCompoundDrawables(null, mUserTabDraOff, null, null);

		tv.setBackgroundColor(mWhiteBgColor);
		tv.setTextColor(mFontRedColor);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing once the activity is finishing. A percent of 0 leaves the label text as it was;
	 * forward true also switches to the exchange page for InitRequest.goodId; the badge is
	 * refreshed either way.
	 */
	private void validateStatus(boolean forward) {
		if (!this.isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
					String.valueOf(InitRequest.goodId));
			if (InitRequest.getPercent() != 0 && InitRequest.getPercent() != 0
					&& mEtfTab != null) {
				mEtfTab.setText(InitRequest.getPercent() + "%");
			}
			if (forward) {
				showExchangePage(bundle);
			}
			handlerOrderMsg();
		}
	}

	/**
	 * A count above 0 shows the badge with the number, so 3 shows "3"; 0 or less hides it with
	 * GONE, so it takes no room in the layout.
	 */
	private void handlerOrderMsg() {
		if (mOrderMsgCount != null && InitRequest.orderMsgCount > 0) {
			mOrderMsgCount.setVisibility(View.VISIBLE);
			mOrderMsgCount.setText(String.valueOf(InitRequest.orderMsgCount));
		} else {
			mOrderMsgCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Public way to open the exchange page for the current InitRequest.goodId.
	 */
	public void showTaskListTab() {
		Bundle bundle = new Bundle();
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID,
				String.valueOf(InitRequest.goodId));
		showExchangePage(bundle);
	}

	/**
	 * Keeps an existing exchange fragment, so the bundle only seeds a new instance, but the
	 * bundle's commodity id is passed in through setCommodityId every time. The replace removes
	 * every other fragment in the container and adds nothing to the back stack.
	 */
	private void showExchangePage(Bundle bundle) {
		mFragmentManager = getSupportFragmentManager();
		String mCommodityID = bundle
				.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID);
		if (mExchangeTaskFragment == null) {
			mExchangeTaskFragment = new ExchangeTaskFragment(bundle);
		}
		((ExchangeTaskFragment) mExchangeTaskFragment)
				.setCommodityId(mCommodityID);
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		transaction.replace(R.id.home_content_layout, mExchangeTaskFragment,
				EXCHANGE_FRAGMENT);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(
				broadcastReceiver);
		LocalBroadcastManager.getInstance(solraLixAgent.app).unregisterReceiver(
				dataChangedReceiver);
		dLog.writeToSdLog("homeActivity 被销毁啦啦啦");
	}

	/**
	 * Method names that onFragmentInteraction acts on, whether they come from fragments or from
	 * the result extras in onActivityResult.
	 */
	public final static String METHOD_SHOW_COMMODITY="show_commodity";
	public final static String METHOD_SHOW_EXCHANGE="show_exchange";
	@Override
	public void onFragmentInteraction(String method, Bundle bundle) {
		Log.e("WHW", "onFragmentInteraction:"+method);
		if(method.equals(METHOD_SHOW_EXCHANGE)){
			showExchangePage(bundle);
		}else if(method.equals(METHOD_SHOW_COMMODITY)){
			showCommodity();
		}
	}
	
	private void showCommodity(){
		showCommodityListTab();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 100 that come back RESULT_OK with data are forwarded,
		// using the method and bundle from the CommodityDetialFragment extras.
		if(data!=null && resultCode==RESULT_OK&&requestCode==100){
			onFragmentInteraction(data.getStringExtra(CommodityDetialFragment.COMMODITY_METHOD), data.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE));
		}
	}

	/**
	 * Commodity id kept for a return visit on Back; it is set from outside through
	 * setRuturnCommodity and cleared once used.
	 */
	private static String commodityId;
	
	public static void setRuturnCommodity(String cid){
		commodityId=cid;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a pending id and InitRequest.goodTaskId of 0, Back opens that commodity's detail,
		// switches this screen to the commodity list, clears the id and still goes on to
		// super.onKeyDown. With nothing pending and an empty back stack, Back is consumed, so the
		// screen stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(commodityId!=null && InitRequest.goodTaskId==0){
				// return to the pending commodity's detail page
				Intent intent=new Intent(this,StubActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt(CommodityDetialFragment.COMMODITY_REQUEST_TYPE, CommodityDetialFragment.COMMODITY_TYPE_PLACARD);
                bundle.putSerializable(CommodityDetialFragment.COMMODITY_DETIAL_ID, commodityId);
                intent.putExtra("bundle", bundle);
                // The fragment class and its arguments are passed as the "fragment" and "bundle"
                // extras.
                intent.putExtra("fragment", CommodityDetialFragment.class);
                startActivity(intent);
                showCommodityListTab();
                commodityId=null;
			}else if(getSupportFragmentManager().getBackStackEntryCount()==0){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks the user fragment, if one was created, to reload its user info, then refreshes the
	 * badge.
	 */
	private void updateUserInfoStatus(){
		mFragmentManager.beginTransaction();
		if(mUserInfoFragment!=null){
			((UserInfoFragment) mUserInfoFragment).getUserInfo();
		}
		handlerOrderMsg();
	}
	
	/**
	 * Passes cid to the exchange fragment when one exists.
	 */
	private void updateExchangeStatus(String cid){
		mFragmentManager.beginTransaction();
		if(mExchangeTaskFragment!=null){
			((ExchangeTaskFragment) mExchangeTaskFragment).setCommodityId(cid);
		}
	}
}
