/*
 * Runs a bottom-tab home screen that keeps one container of fragments and switches tabs by hiding
 * every fragment and showing one. onCreate registers local broadcast receivers and starts the init
 * request. onPostCreate binds the tab views, builds the fragments, loads the square page and
 * fetches adverts. A static MODE picks between commodity mode, which shows the group-list tab, and
 * task mode, which shows an exchange-task page and a percentage. MODE is derived from
 * InitRequest.goodId in callbacks, in receivers and in onActivityResult. Background tasks fetch
 * adverts, split out those whose package is already installed, report the installed ids and load
 * startup ads for ADDialogActivity.
 */
package com.solralix.x585;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.request.impl.InitRequest;
import com.solralix.service.NewsService;
import com.solralix.x585.SolraLixDragonApp.InitCallback;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.FtuanNewsConversation;
import com.solralix.x585.entity.Page;
import com.solralix.x585.entity.StartAd;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.fragments.BbbuyFragment;
import com.solralix.x585.fragments.CommodityDetialFragment;
import com.solralix.x585.fragments.ExchangeTaskFragment;
import com.solralix.x585.fragments.GroupListFragment;
import com.solralix.x585.fragments.MainFtangFragment;
import com.solralix.x585.fragments.MainTimeLineFragment;
import com.solralix.x585.fragments.NewGroupListFragment;
import com.solralix.x585.fragments.OnFragmentInteractionListener;
import com.solralix.x585.fragments.SquareMineFragment;
import com.solralix.x585.fragments.message.SquareMessageFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.InitSquareTask;
import com.solralix.x585.http.task.InitSquareTask.OnGetInitSquareListener;
import com.solralix.x585.utils.NetUtil;
import com.solralix.x585.utils.dLog;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;
import com.taobao.newxp.view.feed.FeedsManager.IncubatedListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnFragmentInteractionListener so hosted fragments can call back with a method name
 * and a bundle.
 */
@SuppressLint("HandlerLeak")
public class SquareActivity extends LeftNaviActivity implements
		OnFragmentInteractionListener {


	private View squareView;
	private View discoveryView;
	private View ftangView;
	private View mMessageView;
	private View mMoreView;
	/**
	 * Tap target of the discovery/task tab; its click handler picks the group list or the exchange
	 * task page from MODE.
	 */
	private View mZeroView;
	/**
	 * Wrapper around the ftang and order-to-buy entries; its click handler shows mBuyFragment or
	 * ftangFragment depending on mShowOrderToBuy.
	 */
	private View mOrderFtang;
	/**
	 * Unread badge filled by newnumReceiver and hidden again when the ftang tab is tapped.
	 */
	private TextView unreadFantangCount;


	private TextView mFtanText;
	private TextView mFtuanText;
	/**
	 * Set in several places with different formats: the bare percent, the percent followed by "%",
	 * Double.toString of the percent, or "0" after a refresh result.
	 */
	private TextView task_percent_text;

	private MainTimeLineFragment timelineFragment;
	private NewGroupListFragment groupFragment;
	private MainFtangFragment ftangFragment;
	private SquareMessageFragment mMessageFragment;
	private SquareMineFragment mMineFragment;
	/**
	 * Created lazily by showExchangePage or onActivityResult and null until then, which is why
	 * most transactions check it before hiding it.
	 */
	private ExchangeTaskFragment mExchangeTaskFragment;

	private ImageView mSquareImage;
	private ImageView mOrderImage;
	private ImageView mFtangImage;
	private ImageView mFtuanImage;
	private ImageView mMessageImage;
	private ImageView mMoreImage;
	private ImageView task_percentimage;

	/**
	 * Task-mode tab container; whenever it is made visible, discoveryView is hidden, and the
	 * reverse.
	 */
	private LinearLayout ll_task_percent;

	float lp1 = 0.0F;
	float lp2 = 0.0F;
	float lastlp1 = 0.0F;
	float vWidth = 0.0F;

	
	public View getMenu() {
		return menu;
	}

	public void setMenu(View menu) {
		this.menu = menu;
	}

	private View menu;

	/**
	 * Saves the app id and the user object; onRestoreInstanceState does not read these keys back,
	 * because it leaves the activity instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dLog.i("crash", "squareActivity.onSaveInstanceState");
		outState.putString("appid", Constants.PID);
		outState.putSerializable("userinfo", SolraLixDragonApp.user);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dLog.i("crash", "squareActivity.onRestoreInstanceState");
		// A restored instance is not rebuilt: it launches QuitActivity with
		// FLAG_ACTIVITY_CLEAR_TASK and finishes itself.
		Intent intent = new Intent(this, QuitActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	public static final int TYPE_PERCENT = 0;

	public static final String TYPE_KEY = "type_key";

	public static final int TYPE_GOTO_COMMODITY = 1;
	public static final String UPDATE_USER_ACTION = "com.solralix.moneytree.loginaction";
	public static final String LOCATE_ACTION = "locate_action";

	public static final String REFRESH_ACTION = "refreshAction";

	public static final String FTUAN_TITLE = "com.solralix.ftuanweb";
	public static final String FTANG_TITLE = "com.solralix.ftangweb";

	/**
	 * Static tab entries taken out of the square page by squareListener, tagtype 9 for ftang and
	 * 20 for ftuan; FTANG_TITLE and FTUAN_TITLE are broadcast once each is set.
	 */
	public static WebTab mFtangWeb;
	public static WebTab mFtuanWeb;
	public static final String PERCENT_DATA_CHANGED = "com.solralix.moneytree.data.changed";

	public static final String PERCENT_VIEW_CHANGE = "com.solralix.x585.view.changed";

	public static final String PERCENT_CLICK_CHANG = "com.solralix.x585.percentclick";

	/**
	 * Slot id passed to FeedsManager in getFeed, both to request material and to read the product
	 * back.
	 */
	public static final String SLOT1 = "65758";

	// parameter for receiver
	public static final int MODE_COMMODITY = 0;
	public static final int MODE_TASK = 1;
	/**
	 * Static, so every instance and every handler reads the same value; written by setChange,
	 * validateStatus, both init callbacks and onActivityResult.
	 */
	public static int MODE = MODE_COMMODITY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before content is added, so this stays ahead of the
		// view setup done in onPostCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The update check runs only on a Wi-Fi connection.
		if(NetUtil.isWifi(this)){
			UmengUpdateAgent.update(this);
			dLog.i("umengUpdateInfo", "umeng_updata");
		}

		// register to update UI when task data changed
		IntentFilter dataChangedFilter = new IntentFilter(PERCENT_DATA_CHANGED);
		// Every receiver goes through the application-wide LocalBroadcastManager, and onDestroy
		// unregisters each one from that same instance.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(dataChangedReceiver, dataChangedFilter);

		// register to update view when task data changed
		IntentFilter percentViewChangeFilter = new IntentFilter(
				PERCENT_VIEW_CHANGE);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(percentViewChangeReceiver,
						percentViewChangeFilter);
		
		IntentFilter PercentClickFilter = new IntentFilter(
				PERCENT_CLICK_CHANG);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(percentClickChange,
						PercentClickFilter);
		

		// Listens for the login action and re-runs the init request through updateMiddle.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.registerReceiver(updateMiddle,
								new IntentFilter("com.solralix.loginin"));
		
		dLog.d("crash", "SquareActivity.oncreate");
		
		// Registers newnumReceiver as a regular context receiver, not a local one; onDestroy pairs
		// it with unregisterReceiver.
		registerPageReceiver();

		// The callback uses ll_task_percent, discoveryView and task_percentimage, which are only
		// bound in onPostCreate, so it must not run before that.
		SolraLixDragonApp.initRequest(new InitCallback() {
			
			@Override
			public void callback() {
				// A positive goodId switches to task mode. For example, goodId 12 shows the task
				// tab with the current percent, and validateStatus then prepares a hidden exchange
				// page for commodity "12".
				if(InitRequest.goodId>0){
					ll_task_percent.setVisibility(View.VISIBLE);
					discoveryView.setVisibility(View.GONE);
					task_percentimage.setImageResource(R.drawable.tab_percent_off);
					MODE = MODE_TASK;
					task_percent_text.setText(""+InitRequest.getPercent());
				}				
				validateStatus();
			}
		});
		

		// Reads the ORDER_TO_BUY manifest meta-data; only a non-empty value overrides
		// Constants.BAICHANGCODE. A missing meta-data bundle or lookup failure ends in the catch,
		// which only prints the trace.
		try {
			ApplicationInfo appInfo = SolraLixDragonApp.app.getPackageManager()
					.getApplicationInfo(SolraLixDragonApp.app.getPackageName(),
							PackageManager.GET_META_DATA);
			String baiChangCode = appInfo.metaData.getString("ORDER_TO_BUY");

			if (!TextUtils.isEmpty(baiChangCode)) {
				Constants.BAICHANGCODE = baiChangCode;
			}

			if (!TextUtils.isEmpty(baiChangCode)) {
				dLog.e("baichangcode", baiChangCode);
			} else {
				dLog.e("null", "baichangcode is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loads the startup ad list, which may open ADDialogActivity once the task finishes.
		new GetAdTask().executeA();

		
	}
	
	/**
	 * On login, re-fetches init data. goodId 0 returns to commodity mode with the discovery tab.
	 * Any other value enters task mode, shows the percent with a "%" suffix and prepares the
	 * exchange page for that goodId.
	 */
	BroadcastReceiver updateMiddle = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			SolraLixDragonApp.initRequest(new InitCallback() {
				
				@Override
				public void callback() {
					if(InitRequest.goodId == 0){
						MODE = MODE_COMMODITY;
						discoveryView.setVisibility(View.VISIBLE);
						ll_task_percent.setVisibility(View.GONE);
					}else{
						MODE = MODE_TASK;
						discoveryView.setVisibility(View.GONE);
						ll_task_percent.setVisibility(View.VISIBLE);
						task_percent_text.setText(InitRequest.getPercent()+"%");
						Bundle bundle = new Bundle();
						bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));
						showExchangePage(bundle);
					}
				}			
			});

		}
	};


	/**
	 * Binding happens here so it follows the superclass's onCreate. setupFragments must run before
	 * startRequest, because squareListener uses timelineFragment and ftangFragment. The tab images
	 * must be bound before setSquareOn uses them.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		dLog.i("test_during", "" + System.currentTimeMillis());
		initNaviView();
		initNaviViews();
		setupFragments();

		mFtanText = (TextView) findViewById(R.id.fantang_name);
		mFtuanText = (TextView) findViewById(R.id.fantuan_name);
		
		mSquareImage = (ImageView) findViewById(R.id.square_bottom_square_image);
		mFtangImage = (ImageView) findViewById(R.id.square_bottom_fantang_image);
		mFtuanImage = (ImageView) findViewById(R.id.square_bottom_fantuan_image);
		mMessageImage = (ImageView) findViewById(R.id.square_bottom_message_image);
		mMoreImage = (ImageView) findViewById(R.id.square_bottom_more_image);
		mOrderImage =(ImageView)findViewById(R.id.order_to_buy_image);

		// Only a user whose getHasRegist is non-zero triggers the user-info broadcast and the news
		// service; the square request runs for everyone.
		if (SolraLixDragonApp.user.getHasRegist() != 0) {
			sendUpateUserInfoBrocast();
			startNewsService();
		} 
		startRequest();

		// Lights the square tab to match setupFragments, which leaves timelineFragment as the
		// visible fragment.
		setSquareOn();
		// The find module and the user-info start-up are deferred by 200 ms through the handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initFind();
				SolraLixDragonApp.startInitAboutUserInfos();
			}
		}, 200);

		dLog.i("test_during", "" + System.currentTimeMillis());

		// Must exist before AddAdvertTask finishes, because its onPostExecute calls getFeed, which
		// uses mFeedsManager.
		mFeedsManager = new FeedsManager(this);
		mFeedsManager.setIncubatedListener(new IncubatedListener() {
			@Override
			public void onComplete(int arg0, String arg1) {
				
			}

			@Override
			public void onClick() {
				
			}
		});
		
		
		// Replaces the app-wide advert list with the adverts that are not installed, reports the
		// installed ones, and resets the three shared ad indices to 0 so readers start again from
		// the first advert.
		AddAdvertTask addAdvertTask = new AddAdvertTask(new AdaCallBack() {
			
			@Override
			public void callBack(List<AdvertInfo> adverts, List<Feed> feeds) {
				SolraLixDragonApp.mNewTotalAds.clear();
				SolraLixDragonApp.mNewTotalAds.addAll(adverts);
				
				// Reads mInstalled, which GetDiffAdverts filled just before this callback.
				upLoadAppAdTask upLoadInstallApp = new upLoadAppAdTask();
				upLoadInstallApp.executeA(new Void[]{null, null});
				
				SolraLixDragonApp.adIndex_starTrip = 0;
				SolraLixDragonApp.adIndex_content = 0;
				SolraLixDragonApp.adIndex_picture = 0;
			}
		});
		addAdvertTask.executeA(new Void[]{null, null});
	}

	/**
	 * Binds the tab views and attaches one click listener per tab. Each listener hides every
	 * fragment, shows one and commits in one transaction. commitAllowingStateLoss keeps a tap
	 * after the state is saved from throwing.
	 */
	private void initNaviViews() {
		discoveryView = findViewById(R.id.discovery);
		squareView = findViewById(R.id.square);
		mMessageView = findViewById(R.id.message);
		mMoreView = findViewById(R.id.more);
		mZeroView = findViewById(R.id.discovery_ll_task_percent);
		ll_task_percent = (LinearLayout) findViewById(R.id.ll_task_percent);

		task_percentimage = (ImageView) findViewById(R.id.task_percentimage);
		task_percent_text = (TextView) findViewById(R.id.task_percent_text);

		ftangView = findViewById(R.id.ftang);
		mOrderToBuy = findViewById(R.id.order_to_buy);

		mOrderFtang = findViewById(R.id.ftang_and_order);
		unreadFantangCount = (TextView) findViewById(R.id.new_fantang_count);

		// Hides every fragment before showing one, so exactly one fragment stays visible in the
		// container.
		mZeroView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// in task mode this tab is the task page (ExchangeTaskFragment's host is this square)
				if (MODE == MODE_TASK) setTaskOn(); else setFtuanOn();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(ftangFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if(mExchangeTaskFragment != null){
					ft.hide(mExchangeTaskFragment);
				}
				// In task mode this shows mExchangeTaskFragment, so that fragment must already
				// have been created by showExchangePage or onActivityResult.
				ft.show(MODE == MODE_TASK ? mExchangeTaskFragment : groupFragment);
				ft.commitAllowingStateLoss();
			}
		});

		squareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSquareOn();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(ftangFragment);
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if(mExchangeTaskFragment != null){
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(timelineFragment);
				ft.commitAllowingStateLoss();
			}
		});

		mOrderFtang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				setFtangOn();
				unreadFantangCount.setVisibility(View.GONE);
				// Zeroes the same unread-count key that newnumReceiver reads, so the badge stays
				// hidden until a new positive count arrives.
				SolraLixDragonApp.unreadNewsCount.put("饭堂", 0);
				ftangFragment.request(false, "0", 0,false);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(ftangFragment);
				ft.hide(groupFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if(mExchangeTaskFragment != null){
					ft.hide(mExchangeTaskFragment);
				}
				// Only one of the two entries is visible in the bottom bar, chosen by the same
				// flag in squareListener, so this picks the matching fragment.
				if (mShowOrderToBuy) {
					ft.show(mBuyFragment);
				} else {
					ft.show(ftangFragment);
				}
				ft.commitAllowingStateLoss();
			}
		});

		mMessageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMessageOn();
				mMessageFragment.setTask();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(groupFragment);
				ft.hide(ftangFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if(mExchangeTaskFragment != null){
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(mMessageFragment);
				ft.commitAllowingStateLoss();
			}
		});

		mMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMoreOn();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(groupFragment);
				ft.hide(ftangFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mBuyFragment);
				if(mExchangeTaskFragment != null){
					ft.hide(mExchangeTaskFragment);
				}
				ft.show(mMineFragment);
				ft.commitAllowingStateLoss();
			}
		});

	}

	public static final String USERINFO_FRAGMENT = "userInfoFragment";

	/**
	 * First queues removal of any fragments still held from an earlier call, in a separate
	 * transaction. It then builds fresh instances from a bundle that carries the launching
	 * intent's dining_hall and forward extras.
	 */
	private void setupFragments() {
		dLog.d("crash", "setupFragments");
		FragmentTransaction clearFt = getSupportFragmentManager().beginTransaction();
		if (timelineFragment != null) {
			dLog.d("crash", "remove.timelineFragment");
			clearFt.remove(timelineFragment);
		}

		if (groupFragment != null) {
			dLog.d("crash", "remove.groupFragment");
			clearFt.remove(groupFragment);
		}

		if (mExchangeTaskFragment != null) {
			clearFt.remove(mExchangeTaskFragment);
		}

		if (ftangFragment != null) {
			dLog.d("crash", "remove.ftangFragment");
			clearFt.remove(ftangFragment);
		}

		if (mMessageFragment != null) {
			dLog.d("crash", "remove.mMessageFragment");
			clearFt.remove(mMessageFragment);
		}

		if (mMineFragment != null) {
			dLog.d("crash", "remove.mMineFragment");
			clearFt.remove(mMineFragment);
		}

		if (mBuyFragment != null) {
			dLog.d("crash", "remove.mMineFragment");
			clearFt.remove(mBuyFragment);
		}
		// commit(), unlike the commitAllowingStateLoss used elsewhere, throws if the state has
		// already been saved.
		clearFt.commit();
		
		Bundle bundle = new Bundle();
		bundle.putString("dining_hall", getIntent().getStringExtra("dining_hall"));
		bundle.putInt("forward", getIntent().getIntExtra("forward", 0));
		timelineFragment = MainTimeLineFragment.newInstance(bundle);
		ftangFragment = MainFtangFragment.newInstance(bundle);
		// "title" and "ismain" are put into the shared bundle after the timeline and ftang
		// fragments are built from it; groupFragment receives the bundle holding both flags.
		bundle.putBoolean("title", false);
		Bundle bundle2 = new Bundle();
		mMessageFragment = SquareMessageFragment.getInstance(bundle2);
		mMineFragment = SquareMineFragment.getIntance(menus);
		bundle.putBoolean("ismain", false);
		groupFragment = NewGroupListFragment.newInstance(bundle);
		mBuyFragment = new BbbuyFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.container, timelineFragment);
		ft.add(R.id.container, ftangFragment);
		ft.add(R.id.container, groupFragment);
		ft.add(R.id.container, mMessageFragment);
		ft.add(R.id.container, mMineFragment);
		ft.add(R.id.container, mBuyFragment);
		// Every fragment is hidden and only the timeline is shown again, making the square tab the
		// first one visible. The exchange task fragment is not part of this set.
		ft.hide(timelineFragment);
		ft.hide(groupFragment);
		ft.hide(ftangFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		ft.hide(mBuyFragment);
		ft.show(timelineFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Unregisters each receiver registered in onCreate and registerPageReceiver; the platform's
	 * unregisterReceiver throws if the receiver is not registered. It also clears the user's loved
	 * flag and requests a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newnumReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.unregisterReceiver(updateMiddle);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.unregisterReceiver(dataChangedReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
				.unregisterReceiver(percentViewChangeReceiver);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
		.unregisterReceiver(percentClickChange);
		SolraLixDragonApp.user.setLoved(false);
		System.gc();
	}

	private void sendUpateUserInfoBrocast() {
		// Sent with sign 1 and save_vistor_count true through the local broadcast manager.
		Intent updateInfoIntent = new Intent("com.solralix.update.userinfo.action");
		updateInfoIntent.putExtra("sign", 1);
		updateInfoIntent.putExtra("save_vistor_count", true);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(updateInfoIntent);
	}

	private void startNewsService() {
		Intent intent = new Intent(this, NewsService.class);
		startService(intent);
	}

	private void registerPageReceiver() {
		// The action ends with the package name; for package com.example.app it becomes
		// "newnum.refreshcom.example.app".
		registerReceiver(newnumReceiver, new IntentFilter("newnum.refresh" + SolraLixDragonApp.app.getPackageName()));
	}

	/**
	 * Refreshes the timeline icon, updates the ftang unread badge and sums the unread counts of
	 * the shared group conversations, then calls setupBubble.
	 */
	private BroadcastReceiver newnumReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (timelineFragment != null) {
				timelineFragment.refreshIcon();
			}
			
			// 饭堂新消息
			String fantangUnread = "饭堂";
			Integer fantangUnreadCount = SolraLixDragonApp.unreadNewsCount.get(fantangUnread);
			// A missing key counts as zero unread.
			if (fantangUnreadCount == null) {
				fantangUnreadCount = 0;
			}

			// 饭团消息数
			Integer fantuanUnreadCount = 0;

			Iterator<String> iter = GroupListFragment.ftuanMap.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();

				// Totals getUnreadCount over every conversation in the static
				// GroupListFragment.ftuanMap.
				FtuanNewsConversation fc = GroupListFragment.ftuanMap.get(key);

				fantuanUnreadCount += fc.getUnreadCount();

			}

			if (unreadFantangCount != null) {
				// The badge is only made visible for a positive count, and a zero count leaves its
				// visibility unchanged. Counts above 99 show "N": 150 shows "N", 7 shows "7".
				if (fantangUnreadCount > 0) {
					unreadFantangCount.setVisibility(View.VISIBLE);
					if (fantangUnreadCount > 99) {
						unreadFantangCount.setText("N");
					}else {
						unreadFantangCount.setText(String.valueOf(fantangUnreadCount));
					}
				}
			}
			
			if (fantuanUnreadCount > 0) {
				if(fantuanUnreadCount > 99){
					
				}
			}
			setupBubble();

			dLog.i("notifation", "recivce message!");
		}
	};

	private void initFind() {
		FindModule.startFind();
	}

	private View mOrderToBuy;
	public static boolean mShowOrderToBuy = false;

	InitSquareTask squareTask;

	private BbbuyFragment mBuyFragment;

	/**
	 * Results come back through squareListener's onGetLocalData, onGetServerData or
	 * onGetDataError.
	 */
	private void startRequest() {
		squareTask = new InitSquareTask(this, squareListener);
		squareTask.executeA(new Void[]{null, null});
	}

	/**
	 * Both data handlers take the special tabs out of the page's timeline before handing the page
	 * to timelineFragment.
	 */
	OnGetInitSquareListener squareListener = new OnGetInitSquareListener() {
		@Override
		public void onGetServerData(Page page) {
			if(page != null){		
				Iterator<WebTab> iter = page.getTimeline().getTabs().iterator();
				while (iter.hasNext()) {
					WebTab wb = iter.next();
					// A tagtype 9 tab is taken as the ftang web tab only while order-to-buy is
					// off. It is stored statically, labels the ftang tab and is removed through
					// the iterator, which avoids a ConcurrentModificationException while looping.
					if (wb.getTagtype() == 9
							&& mShowOrderToBuy != true)
					{
						mFtangWeb = wb;
						mFtanText.setText(mFtangWeb.getShowName());
						LocalBroadcastManager.getInstance(
								SquareActivity.this).sendBroadcast(
								new Intent(FTANG_TITLE));
						iter.remove();
					}


					// A tagtype 20 tab becomes the static ftuan web tab and is removed from the
					// list in the same way.
					if (wb.getTagtype() == 20) {
						mFtuanWeb = wb;
						LocalBroadcastManager.getInstance(
								SquareActivity.this).sendBroadcast(
								new Intent(FTUAN_TITLE));
						iter.remove();
					}

					if (wb.getTagtype() == 7) {
					}
					
				}
				
				timelineFragment.onGetServerData(page);
				ftangFragment.request(false, "0", 0,true);
				// If no tabs remain, the timeline is hidden and ftang is shown. For example, a
				// page holding only a type-9 and a type-20 tab ends up empty.
				if (page.getTimeline().getTabs().size() == 0) {
					hiddenTimelineFragment();
				}
			}

			// Runs even when page is null, so the bottom bar always ends up showing exactly one of
			// the order-to-buy and ftang entries.
			if(mShowOrderToBuy){
				mOrderToBuy.setVisibility(View.VISIBLE);
				ftangView.setVisibility(View.GONE);
			}else{
				mOrderToBuy.setVisibility(View.GONE);
				ftangView.setVisibility(View.VISIBLE);
			}
			timelineFragment.setRefresh();
			resetAnalyticsOnResume();
		}

		@Override
		public void onGetLocalData(Page page) {
			if(page != null){		
				Iterator<WebTab> iter = page.getTimeline().getTabs().iterator();

				while (iter.hasNext()) {
					WebTab wb = iter.next();
					if (wb.getTagtype() == 9
							&& mShowOrderToBuy != true) {
						mFtangWeb = wb;
						mFtanText.setText(mFtangWeb.getShowName());
						LocalBroadcastManager.getInstance(
								SquareActivity.this).sendBroadcast(
								new Intent(FTANG_TITLE));
						iter.remove();
					}


					if (wb.getTagtype() == 20) {
						mFtuanWeb = wb;
						LocalBroadcastManager.getInstance(
								SquareActivity.this).sendBroadcast(
								new Intent(FTUAN_TITLE));
						iter.remove();
					}
					
					if (wb.getTagtype() == 7) {
						
					}
					
					
				}
				// Local data is filtered the same way but, unlike server data, it does not request
				// ftang data or toggle the bottom-bar entries.
				timelineFragment.onGetLocalData(page);

				if (page.getTimeline().getTabs().size() == 0) {
					hiddenTimelineFragment();
				}
			}
		}

		@Override
		public void onGetDataError() {
		}

	};

	/**
	 * Shows ftangFragment in place of the timeline; the tab icons are left unchanged.
	 */
	private void hiddenTimelineFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(ftangFragment);
		ft.hide(timelineFragment);
		ft.hide(groupFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		if (mExchangeTaskFragment != null) {
			ft.hide(mExchangeTaskFragment);
		}
		ft.hide(mBuyFragment);
		ft.show(ftangFragment);
		ft.commitAllowingStateLoss();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The static isChang flag forces commodity mode once on resume and is then cleared, so
		// later resumes keep the current mode.
		if (isChang) {
			setChange(MODE_COMMODITY);
			isChang = false;
		}	
	}

	public static boolean isChang = false;
	public static List mAdsTypeList = new ArrayList();

	/**
	 * A mode other than the two constants leaves MODE unchanged. The discovery tab is shown and
	 * the task container hidden whatever the mode, while the icon and fragment follow MODE. In
	 * task mode mExchangeTaskFragment must already exist.
	 */
	public void setChange(int mode) {
		 if(mode == MODE_COMMODITY) {
			MODE = MODE_COMMODITY;
		}else if(mode == MODE_TASK){
			MODE = MODE_TASK;
		}
		discoveryView.setVisibility(View.VISIBLE);
		ll_task_percent.setVisibility(View.GONE);
		if(MODE == MODE_COMMODITY){
			setFtuanOn();
		}else if (MODE == MODE_TASK) {
			setTaskOn();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(groupFragment);
		ft.hide(ftangFragment);
		ft.hide(timelineFragment);
		ft.hide(mMessageFragment);
		ft.hide(mMineFragment);
		ft.hide(mBuyFragment);
		if (mExchangeTaskFragment != null) {
			ft.hide(mExchangeTaskFragment);
		}
		if (MODE == MODE_COMMODITY) {
			ft.show(groupFragment);
		} else {
			ft.show(mExchangeTaskFragment);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Adverts whose package is not installed; replaced each time AddAdvertTask receives a
	 * non-empty result.
	 */
	public List<AdvertInfo> mTotalDiffAds = new ArrayList<AdvertInfo>();
	
	FeedsManager mFeedsManager;
	public List<Feed> mFeedList = new ArrayList<Feed>();

	/**
	 * Adverts whose package is already installed; refilled by GetDiffAdverts and read by
	 * upLoadAppAdTask.
	 */
	public List<AdvertInfo> mInstalled = new ArrayList<AdvertInfo>();
	
	/**
	 * Clears the list, adds material for SLOT1, incubates, then reads the product back, so the
	 * list holds at most one feed. Any exception is logged and the list may come back empty. It
	 * returns the field itself, so callers share the same list.
	 */
	public List<Feed> getFeed() {
		try {
			mFeedList.clear();
			mFeedsManager.addMaterial(SLOT1);
			mFeedsManager.incubate();
			Feed feed = mFeedsManager.getProduct(SLOT1);
			if (null != feed) {
				mFeedList.add(feed);
			}
		} catch (Exception e) {
			dLog.e("aliError", "error", e);
		}
		return mFeedList;
	}

	/**
	 * Resets every tab icon to its off state; each set*On method calls this first and then lights
	 * one icon.
	 */
	private void setBottomImage() {
		mSquareImage.setImageResource(R.drawable.tab_square);
		mFtangImage.setImageResource(R.drawable.tab_fantang);
		mFtuanImage.setImageResource(R.drawable.tab_group);
		mMessageImage.setImageResource(R.drawable.tab_msg);
		mMoreImage.setImageResource(R.drawable.tab_setting);
		task_percentimage.setImageResource(R.drawable.tab_percent_off);
		mOrderImage.setImageResource(R.drawable.order_to_buy);
	}

	private void setSquareOn() {
		setBottomImage();
		mSquareImage.setImageResource(R.drawable.tab_square_on);
	}

	private void setFtangOn() {
		setBottomImage();
		// Lights both the order-to-buy and ftang icons, because only one of those two entries is
		// visible at a time.
		mOrderImage.setImageResource(R.drawable.order_to_buy_on);
		mFtangImage.setImageResource(R.drawable.tab_fantang_on);
	}

	private void setFtuanOn() {
		setBottomImage();
		mFtuanImage.setImageResource(R.drawable.tab_group_on);
	}

	private void setTaskOn() {
		setBottomImage();
		task_percentimage.setImageResource(R.drawable.tab_percent_on);
	}

	private void setMessageOn() {
		setBottomImage();
		mMessageImage.setImageResource(R.drawable.tab_msg_on);
	}

	private void setMoreOn() {
		setBottomImage();
		mMoreImage.setImageResource(R.drawable.tab_setting_on);
	}

	public static void setRuturnCommodity(String cid) {
		commodityId = cid;
	}

	private static String commodityId;

	public static final String METHOD_SHOW_COMMODITY = "show_commodity";
	public static final String METHOD_SHOW_EXCHANGE = "show_exchange";

	@Override
	public void onFragmentInteraction(String method, Bundle bundle) {
		// method must be non-null, since equals is called on it.
		if (method.equals(METHOD_SHOW_EXCHANGE)) {
		}
	}

	/**
	 * mExchangeTaskFragment must be non-null; the only caller, showExchangePage, checks this
	 * first.
	 */
	private void updateExchangeStatus(String cid) {
		mExchangeTaskFragment.setCommodityId(cid);
	}

	/**
	 * When goodId is positive, re-broadcasts PERCENT_VIEW_CHANGE with PURCHASE
	 * "zero_purchase_tab", which matches percentViewChangeReceiver's first branch. The percent
	 * text then uses Double.toString, so a percent of 40 shows "40.0".
	 */
	BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (InitRequest.goodId > 0) {
				Intent mIntent = new Intent(PERCENT_VIEW_CHANGE);
				mIntent.putExtra("PURCHASE", "zero_purchase_tab");
				LocalBroadcastManager.getInstance(SolraLixDragonApp.app)
						.sendBroadcast(mIntent);
			}
			// Update UI
			if (task_percent_text != null) {
				task_percent_text.setText(Double.toString(InitRequest.getPercent()));
			}
		}

	};

	/**
	 * Three cases: "zero_purchase_tab" does nothing; "zero_orderList" shows the group list and the
	 * discovery tab; any other value, including a missing extra, only swaps the tab visibility.
	 * MODE is not changed in any case.
	 */
	BroadcastReceiver percentViewChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("PURCHASE");
			if ("zero_purchase_tab".equals(type)) {

			} else if ("zero_orderList".equals(type)) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.hide(groupFragment);
				ft.hide(ftangFragment);
				ft.hide(timelineFragment);
				ft.hide(mMessageFragment);
				ft.hide(mMineFragment);
				ft.hide(mExchangeTaskFragment);
				ft.hide(mBuyFragment);
				ft.show(groupFragment);
				ft.commitAllowingStateLoss();
				discoveryView.setVisibility(View.VISIBLE);
				ll_task_percent.setVisibility(View.GONE);
			}else{
				ll_task_percent.setVisibility(View.GONE);
				discoveryView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Shows the group list fragment without changing MODE or the tab icons.
	 */
	BroadcastReceiver percentClickChange = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.hide(groupFragment);
			ft.hide(ftangFragment);
			ft.hide(timelineFragment);
			ft.hide(mMessageFragment);
			ft.hide(mMineFragment);
			ft.hide(mExchangeTaskFragment);
			ft.hide(mBuyFragment);
			ft.show(groupFragment);
			ft.commitAllowingStateLoss();
		}
		
	};

	BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			validateStatus();
		}

	};
	

	public static final String EXCHANGE_FRAGMENT = "exchangeFragment";
	public static final String COMMODITY_FRAGMENT = "commodityFragment";

	/**
	 * Only request code 100 with RESULT_OK and data is handled, and it always enters task mode. A
	 * COMMODITY_METHOD of METHOD_SHOW_EXCHANGE creates the exchange fragment from COMMODITY_BUNDLE
	 * or updates its commodity id, then shows it. Any other method only shows an existing exchange
	 * fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == RESULT_OK) {
			if (requestCode == 100) {
				MODE = MODE_TASK;
				discoveryView.setVisibility(View.GONE);
				ll_task_percent.setVisibility(View.VISIBLE);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if(data.getStringExtra(CommodityDetialFragment.COMMODITY_METHOD).equals(METHOD_SHOW_EXCHANGE)){
					if (mExchangeTaskFragment == null) {
						mExchangeTaskFragment = new ExchangeTaskFragment(data.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE));
						// Added without a tag here, whereas showExchangePage adds it under
						// EXCHANGE_FRAGMENT.
						ft.add(R.id.container, mExchangeTaskFragment);
						ft.hide(timelineFragment);
						ft.hide(groupFragment);
						ft.hide(ftangFragment);
						ft.hide(mMessageFragment);
						ft.hide(mMineFragment);
						ft.hide(mExchangeTaskFragment);
						ft.hide(mBuyFragment);
						ft.show(mExchangeTaskFragment);
					} else {
						mExchangeTaskFragment.setCommodityId(data.getBundleExtra(CommodityDetialFragment.COMMODITY_BUNDLE).getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));
						ft.hide(groupFragment);
						ft.hide(mMessageFragment);
						ft.hide(mMineFragment);
						ft.hide(timelineFragment);
						ft.hide(ftangFragment);
						ft.hide(mExchangeTaskFragment);
						ft.hide(mBuyFragment);
						ft.show(mExchangeTaskFragment);
					}
					ft.commitAllowingStateLoss();
				}else if (mExchangeTaskFragment != null) {
					ft.hide(groupFragment);
					ft.hide(mMessageFragment);
					ft.hide(mMineFragment);
					ft.hide(timelineFragment);
					ft.hide(ftangFragment);
					ft.hide(mExchangeTaskFragment);
					ft.hide(mBuyFragment);
					ft.show(mExchangeTaskFragment);
					ft.commitAllowingStateLoss();
				}
				// An isrefresh result lights the task icon and resets the percent text to "0".
				if(data.getBooleanExtra("isrefresh", false)){
					setTaskOn();
					task_percent_text.setText("0");					
				}
			
			}
		}
	}

	/**
	 * goodId 0 means commodity mode, and any other value, negative included, means task mode. For
	 * example, goodId 5 shows the task tab with the percent and prepares an exchange page for "5".
	 * goodId 0 shows the discovery tab and prepares nothing.
	 */
	private void validateStatus() {
		Bundle bundle = new Bundle();
		bundle.putString(CommodityDetialFragment.COMMODITY_DETIAL_ID, String.valueOf(InitRequest.goodId));
		if(InitRequest.goodId ==0){
			MODE = MODE_COMMODITY;
		}else
		MODE = MODE_TASK;
		if (MODE == MODE_COMMODITY) {
			discoveryView.setVisibility(View.VISIBLE);
			ll_task_percent.setVisibility(View.GONE);
		} else if (MODE == MODE_TASK) {
			discoveryView.setVisibility(View.GONE);
			ll_task_percent.setVisibility(View.VISIBLE);
			task_percent_text.setText(""+InitRequest.getPercent());
		}
		if(MODE==MODE_TASK){
			showExchangePage(bundle);
		}
	}

	/**
	 * Creates the exchange fragment or updates its commodity id, but leaves it hidden along with
	 * groupFragment. A later tab tap or onActivityResult is what shows it.
	 */
	private void showExchangePage(Bundle bundle) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(groupFragment);
		if (mExchangeTaskFragment == null) {
			// Exchange Fragment
			mExchangeTaskFragment = new ExchangeTaskFragment(bundle);
			ft.add(R.id.container, mExchangeTaskFragment, EXCHANGE_FRAGMENT);
		} else {
			updateExchangeStatus(bundle.getString(CommodityDetialFragment.COMMODITY_DETIAL_ID));
		}
		ft.hide(mExchangeTaskFragment);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Builds the advert URL from appid, the device id and platform "1", then parses the JSON; a
	 * parse failure returns null.
	 */
	class AddAdvertTask extends AsyncTask<Void, Void, List<AdvertInfo>> {
		private AdaCallBack adaCallBack;
		
		public AddAdvertTask(AdaCallBack adaCallBack) {
			this.adaCallBack = adaCallBack;
		}

		@Override
		protected List<AdvertInfo> doInBackground(Void... params) {
			
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("appid", Constants.PID);
			paras.put("device", SolraLixDragonApp.imei);
			paras.put("platform", "1");
			String url = ServerStub.buildURL(paras, Constants.ADVERT_URL);
			JSONObject json = ServerStub.JSONRequest(url, true, false);
			dLog.i("JSONURL", "服务器的json文件" + url);

			List<AdvertInfo> advertList = null;
			try {
				advertList = AdvertInfo.getAdvertList(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return advertList;
		}

		@Override
		protected void onPostExecute(List<AdvertInfo> result) {
			super.onPostExecute(result);
			// A null or empty result keeps the previous mTotalDiffAds and mFeedList, and the
			// callback still fires with them.
			if(result != null && result.size() > 0){
				mTotalDiffAds = GetDiffAdverts(result);
				// The cast holds because getFeed returns the mFeedList field, which is created as
				// an ArrayList.
				mFeedList = (ArrayList<Feed>)getFeed();
			}
			adaCallBack.callBack(mTotalDiffAds, mFeedList);
			}
		
			/**
			 * Moves adverts whose package is installed from result into mInstalled, editing result
			 * in place, and returns that same list. With adverts for packages A, B and C where
			 * only B is installed, result becomes [A, C] and mInstalled becomes [B].
			 */
			private List<AdvertInfo> GetDiffAdverts(List<AdvertInfo> result) {
				mInstalled.clear();
				List<PackageInfo> mAppInstall = getPackageManager().getInstalledPackages(0); 			// 应用信息列表
				Iterator<AdvertInfo> it = result.iterator();
				while(it.hasNext()){
					AdvertInfo adInfo = it.next();
					String mAdpckageName = adInfo.getPackageName();
					for (int i = 0; i < mAppInstall.size(); i++) {
						PackageInfo packageInfo = mAppInstall.get(i);
						String mInstall_packName = packageInfo.packageName;
						// equals is called on the installed package name, so an advert with a null
						// package name never matches and stays in result.
						if(mInstall_packName.equals(mAdpckageName)){
							mInstalled.add(adInfo);
							it.remove();
							break;
						}
					}
				}
				return result;
			}
	}
	
	/**
	 * Receives the not-installed adverts and the feed list once AddAdvertTask has finished.
	 */
	public interface AdaCallBack {
		void callBack(List<AdvertInfo> adverts, List<Feed> feeds);
	}
	
	
	/**
	 * Fetches the startup ad JSON. When an attachment is present it clears the static ad list and
	 * sets ISSHOWAD from "show", which is 0 when missing. It then adds one StartAd per linkpage
	 * entry.
	 */
	class GetAdTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String url = Constants.GET_ADD;
			JSONObject json = ServerStub.JSONRequest(url);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			if (jsonObject != null) {
				JSONObject attaJson = jsonObject.optJSONObject("attachment");
				if (attaJson != null) {
					ADDialogActivity.mList.clear();
					Constants.ISSHOWAD = attaJson.optInt("show");
					JSONArray array = attaJson.optJSONArray("linkpage");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							StartAd ad = new StartAd();
							JSONObject json = array.optJSONObject(i);
							ad.fillThis(json);
							ADDialogActivity.mList.add(ad);
						}
					}
				}
			}
			// The dialog opens only when ISSHOWAD is 0 and at least one ad is listed. With a null
			// response, the earlier static values decide. Show 0 with two entries opens it; show 1
			// does not.
			if (Constants.ISSHOWAD == 0 && ADDialogActivity.mList.size() > 0) {
				Intent intent = new Intent(SquareActivity.this,
						ADDialogActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Joins the installed advert ids, each followed by a comma: ids 3 and 8 give "3,8,", and an
	 * empty list gives "". The response is ignored.
	 */
	class upLoadAppAdTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			StringBuffer appIds = new StringBuffer();
			for (int i = 0; i < mInstalled.size(); i++) {
				AdvertInfo adInfo = mInstalled.get(i);
				appIds.append(adInfo.getId()).append(",");
			}
			
			HashMap<String,String> params1 = new HashMap<String,String>();
			params1.put("advertIds", appIds.toString());
			params1.put("device",SolraLixDragonApp.imei);
			params1.put("platform", "1");
			
			ServerStub.JSONRequest(ServerStub.buildURL(params1, Constants.UPLOAD_ISTALLAPP_URL),true, false);

			return null;
		}
	}
}
