/*
 * Application subclass that starts the process. In order, it reads manifest metadata to pick the
 * app id and the server URL set, measures the screen, probes the CPU on a side thread, and loads
 * or registers the device account. After that it sets up the third-party SDKs and the broadcast
 * receivers. It keeps a large pool of public static state shared by the rest of the app, including
 * the user, tokens, base URLs, ad lists and price maps. Static helpers fetch user info, update
 * info, fan counts, keys and splash data through ServerStub and publish results by local or global
 * broadcast. onCreate must run before any helper, because most of them dereference the static app.
 */
package com.solralix.x585;

import android.net.Uri;
import java.net.HttpURLConnection;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.squareup.picasso.UrlConnectionDownloader;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.facebook.FacebookSdk;
import com.solralix.local.AppConfig;
import com.solralix.local.LockScreenSp;
import com.solralix.local.NightModeSp;
import com.solralix.local.SkinSp;
import com.solralix.local.SplashSp;
import com.solralix.local.UpdateVersionSp;
import com.solralix.local.UserInfoSp;
import com.solralix.local.UserNotifyTool;
import com.solralix.location.LocationHelper;
import com.solralix.location.LocationInfo;
import com.solralix.mila.ui.MiLaUtil;
import com.solralix.request.impl.InitRequest;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.service.DownloadMotionThread;
import com.solralix.service.NewsService;
import com.solralix.service.UmengPushService;
import com.solralix.x585.db.AppDB;
import com.solralix.x585.db.DbOperator;
import com.solralix.x585.download.DownloadManager;
import com.solralix.x585.entity.AdminInfo;
import com.solralix.x585.entity.AdvertInfo;
import com.solralix.x585.entity.AsyncRes;
import com.solralix.x585.entity.CheckNew;
import com.solralix.x585.entity.Fans;
import com.solralix.x585.entity.FtangTagItem;
import com.solralix.x585.entity.Market;
import com.solralix.x585.entity.PushAd;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.entity.StorePrice;
import com.solralix.x585.entity.Version;
import com.solralix.x585.entity.WebTab;
import com.solralix.x585.fragments.GroupListFragment;
import com.solralix.x585.fragments.PrivateLetterFragment;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.service.UploadDeamonService;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.ExecShell;
import com.solralix.x585.utils.ResHandler;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.taobao.newxp.controller.AccountService;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SolraLixDragonApp extends MultiDexApplication {

	/**
	 * WeChat API handle, created and registered in onCreate and unregistered in onTerminate.
	 */
	public static IWXAPI api ;
	public static final String TAG = "SolraLixDragonApp";
	/**
	 * Empty until UserInfoSp loads an account or RegTask stores the server-assigned uid;
	 * initUserInfo starts a registration when it is still empty after loading.
	 */
	public static String myuserid = "";
	public static String token = "";
	public static String producttoken = "";
	public static boolean debug = false;
	public static int oldUid = 0;

	/**
	 * Set by the update listener after every GetUpdateInfoTask, including to null when the request
	 * fails.
	 */
	public static Version version;
	public static Resources resources;
	public static SolraLixDragonApp app;
	public static ShowUserInfo user = new ShowUserInfo();
	/**
	 * Defaults of 720 by 800 hold only until initScreenSize replaces them with the real display
	 * size, short side first.
	 */
	public static int screenwidth = 720;
	public static int screenheight = 800;
	public static CheckNew checknew = new CheckNew();
	public static Bitmap bOptions1;
	public static Bitmap bOptions2;
	public static Bitmap bOptions3;
	public static float scaleHeight;
	public static float scalex;
	public static String latitude = "";
	public static String longitude = "";
	/**
	 * Starts at 7 and is rewritten to 5, 6 or 7 by the CPU probe thread started from
	 * initScreenSize; readers running before that thread finishes see the default.
	 */
	public static int CpuArmVer = 7;
	public static long fansNum = 0;
	public static String cpuinfo = "";
	public static boolean isLePhone = false;
	public static boolean isMeizu = false;
	public static boolean bind = false;

	public static final int SIGN_ACTION = 1;
	public static boolean isDialogShow = false;

	public static String splash = "10";

	/**
	 * Cleared by clearNewsInfo whenever switchAppAction runs.
	 */
	public static HashMap<String, Integer> unreadNewsCount = new HashMap<String, Integer>();

	private PushAgent mPushAgent;

	public static boolean isAppImgLock = false;
	public static boolean isCopyRight = false;

	public static ArrayList<WebTab> tabs = new ArrayList<WebTab>();
	public static HashMap<String, WebTab> tabNameMap = new HashMap<String, WebTab>();

	public static int DEFAULT_MUSIC_ICON_SIZE = 60;
	public static int DEFAULT_MUSIC_BG_SIZE = 75;

	public static String SHOP_URL = "";
	public static String QQNUM = "";
	public static String MAINQQNUM = "";
	public static String STARSINAUID = "";
	public static String STARSINANAME = "";
	public static String FRIENDLYLINK = "";

	public static String TAG_PHOTO_NAME = "";
	public static String SCOREROLEURL = "";
	public static String SINANICK = "";
	public static String VITASRULE = "";

	public static final String TOAST_ACTION = "com.solralix.toast";
	public static final String UPDATE_USERINFO_ACTION = "com.solralix.update.userinfo.action";
	public static boolean ispad = false;


	//二维码
	public static String qrcode = "";
	public static String mainQrocde = "";
	public static float auto_fit_scale = 1;

	/**
	 * Rebuilt by getMainAppSinaKey from the server's levelScore object, keyed by the integer form
	 * of each JSON key.
	 */
	public static SparseArray<Long> levelScoreMap = new SparseArray<Long>();
	public static int maxBest = 0;

	public static int adIndex = 0;

	public static String htmlHint = "<html><p><font color='white'>您今天还能给</font><font color='red'> 100 </font><font color='white'>篇文章加精</font></p></html>";

    public static boolean fortest = false ;


    public static List<Market> markets = new ArrayList<Market>();//从后台获取的广告封面的预览图以及跳转地址
    public static List<PushAd> pushAds = new ArrayList<PushAd>();//广告平铺图封面预览图
    public static List<String> ads = new ArrayList<String>();//第三方广告平铺图预览图
    public static List<String> adRequestHeaders = new ArrayList<String>();//第三方广告平铺图索引
    public static int EXTEND_FANGTUAN_NUM = 0;//用来判断说，是否需要加载 添加新帮团 的图片

    /**
     * Keyed by the STORE_*_PRICE_KEY constants below.
     */
    public static SparseArray<StorePrice> storePriceMap = new SparseArray<StorePrice>();
    public static final int STORE_EMOJI_PRICE_KEY = 200;
    public static final int STORE_EXTGROUP_PRICE_KEY = 300;
    public static final int STORE_PHOTO_PRICE_KEY = 403;
    public static final int STORE_AUDIO_PRICE_KEY = 404;
    public static final int STORE_VIDEO_PRICE_KEY = 402;
    public static SparseArray<String> ftangsMap = new SparseArray<String>();

    public static boolean internationalVersion = false;

    public static List<FtangTagItem> ftangTags = new ArrayList<FtangTagItem>();

    public static List<List> mTotalAds = new ArrayList<List>(); //发现界面所显示的广告Item
    public static List<Object> mAdsTypeList = new ArrayList<Object>();
    //来源于服务器的广告数据
    public static ArrayList<Object> mNewTotalAds = new ArrayList<Object>();

    /**
     * Refilled by splitAds from the first list in mTotalAds: entries whose banner value is "0" go
     * to appList, all others to bannerr.
     */
    public static List<AdvertInfo> bannerr = new ArrayList<>();
    public static List<AdvertInfo> appList = new ArrayList<>();
    /**
     * Replaced by splitAds with the second list of mTotalAds itself, so both fields refer to the
     * same list object.
     */
    public static List<Feed> feedList = new ArrayList<>();
	public static int adIndex_starTrip = 0;
    public static int adIndex_content = 0;
	public static int adIndex_picture = 0;
	public static int taskIndex_start = 0;
	public static int taskIndex_size = 10;

    /**
     * Registered in onCreate for the package-specific notify action and unregistered in
     * onTerminate.
     */
    private NotifyBroadcastReceiver receiver = new NotifyBroadcastReceiver();
    public static SharedPreferences preferences;

    public static String BASE_URL = "";
    public static String BASE_PUBLISH_URL = "";

    public static float density = 1;

    /**
     * Computed once at class load from the default screenwidth, not the measured one: 720 * 660 /
     * 1155 in integer arithmetic gives 411.
     */
    public static final int POSTER_HEIGHT = screenwidth * 660 / 1155;

    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its core size of 1, so
     * submitted tasks such as DownloadMotionThread run one after another.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(
            1, 10, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static String metedataPid = "";

	/**
	 * Turns download messages into local broadcasts on the downloadaction action, copying the
	 * message data as extras. what 2 also removes the item named by the "url" entry from
	 * DownloadManager before broadcasting status 2. what 5 only broadcasts status 5, and any other
	 * value is ignored.
	 */
	public static final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2: {
					String url = msg.getData().getString("url");
					DownloadManager.getInstance(this).removeItem(url);
					Intent dintent = new Intent("com.solralix.x585.downloadaction");
					dintent.putExtra("status", 2);
					dintent.putExtras(msg.getData());
					LocalBroadcastManager.getInstance(app).sendBroadcast(dintent);
					break;
				}
				case 5: {
					Intent intent = new Intent("com.solralix.x585.downloadaction");
					intent.putExtra("status", 5);
					intent.putExtras(msg.getData());
					LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
					break;
				}
				default:
					break;
			}
		}
	};


	@Override
	public void onCreate() {
		// Assigned before super.onCreate and everything else, because every static helper called
		// during startup (setAppData, initScreenSize, the receivers) reaches the context through
		// app.
		app = this;
		super.onCreate();
		resources = app.getResources();
		// The "shortcut" preferences file, which initPreferences wipes and rewrites.
		preferences = getSharedPreferences("shortcut", MODE_PRIVATE);

		// Applies the VM policy on every build; it is not gated by the debug flag.
		initDebugStrictMode();
		// Pictures go through the same server setting as every other request (set once a process).
		try {
			Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
				@Override
				protected HttpURLConnection openConnection(Uri path) throws IOException {
					return super.openConnection(Uri.parse(AbstractAjaxCallback.serverUrl(path.toString())));
				}
			}).build());
		} catch (IllegalStateException alreadySet) {
		}
		// Must run before the SDK setup and receivers below. It sets Constants.PID, the base URLs,
		// the screen size and the account, and the registration request it may start sends that
		// PID.
		setAppData();

		LocalBroadcastManager.getInstance(this).registerReceiver(toastReceiver, new IntentFilter(TOAST_ACTION));
		// Global, not local, receiver; only broadcasts whose action ends with this package name
		// reach it.
		registerReceiver(receiver, new IntentFilter("com.solralix.action.notify" + app.getPackageName()));
		LocalBroadcastManager.getInstance(this).registerReceiver(updateUserReceiver, new IntentFilter(UPDATE_USERINFO_ACTION));

		// Registers with whatever Constants.WEIXINKEY holds at startup; a later getMainAppSinaKey
		// overwrites the constant but not this registration.
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXINKEY, true);
		api.registerApp(Constants.WEIXINKEY);

		FacebookSdk.sdkInitialize(this);

		AccountService.getDefault().init(getApplicationContext());

        initUmengPush();


        solraLixAgent.load(this);
        solraLixAgent.login(String.valueOf(15076426));

        // Initialisation runs asynchronously; success is ignored and failure is only logged.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String message) {
                dLog.e("onFailure", message);
            }
        });

	}

	/**
	 * Installs the secondary dex files when the base context is attached, before onCreate and
	 * before classes outside the main dex are loaded.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Routes incoming push messages to UmengPushService; debug output is switched off.
	 */
	private void initUmengPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.setPushIntentServiceClass(UmengPushService.class);
	}

	/**
	 * Wipes every key in the shortcut preferences, then stores two keys built from the id, so
	 * appid 12 yields "12_iconurl" and "12_appname". commit writes synchronously, so call it off
	 * the main thread when possible.
	 */
	public static void initPreferences(int appid, String name, String url) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.putString(appid + "_iconurl", url);
		editor.putString(appid + "_appname", name);
		editor.commit();
	}

	/**
	 * The order matters: readAppPackInfo must come first because the screen and account steps use
	 * the PID and base paths it sets. releaseDbInstance only acts if this class already holds a
	 * DbOperator.
	 */
	public static void setAppData() {
		readAppPackInfo();
		initScreenSize();
		initUserInfo();
        SplashSp.getSplashsp();
		NightModeSp.getNightModeSp();
		UserNotifyTool.initUserNotifySp();
        UpdateVersionSp.initUpdateVersionSp();
        LockScreenSp.initLockScreenSp();
        releaseDbInstance();
	}

	/**
	 * 开启严格模式的法则检查
	 */
	private static void initDebugStrictMode() {

		// Detects every VM-level violation, logs it and records it to the DropBox, with no crash
		// penalty.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

		builder.detectAll();

		builder.penaltyLog();

		builder.penaltyDropBox();

		StrictMode.VmPolicy vmp = builder.build();

		StrictMode.setVmPolicy(vmp);
	}

	/**
	 * Called only through setAppData, which must therefore run once per process: the CPU thread
	 * below is a single Thread object, and a second start throws IllegalThreadStateException.
	 */
	private static void initScreenSize() {
		density = app.getResources().getDisplayMetrics().density;
		screenwidth = app.getResources().getDisplayMetrics().widthPixels;
		screenheight = app.getResources().getDisplayMetrics().heightPixels;
		// Normalises to portrait so that width is always the shorter side; a landscape 1920x1080
		// report becomes width 1080 and height 1920.
		if (screenheight < screenwidth) {
			int temp = screenheight;
			screenheight = screenwidth;
			screenwidth = temp;
		}

		// Runs the /proc/cpuinfo probe in the background, so CpuArmVer, cpuinfo and the
		// manufacturer flags settle some time after startup.
		app.getDeviceDataThread.start();

		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		scalex = metrics.scaledDensity;
		// The pixel and dpi values are ints, so these divisions truncate before widening: 1080 px
		// at 480 dpi logs 2.0.
		float mPhysicalScreenWidth = metrics.widthPixels / metrics.densityDpi;
		float mPhysicalScreenHeight = metrics.heightPixels / metrics.densityDpi;
		Log.d("screen", "DisplayMetrics: widthPixels=" + metrics.widthPixels
				+ " xdpi=" + metrics.xdpi + " heightPixels="
				+ metrics.heightPixels + " ydpi=" + metrics.ydpi);
		Log.d("screen", "Physical screen width=" + mPhysicalScreenWidth
				+ "\", height=" + mPhysicalScreenHeight + "\"");

		// The image cache directory must exist before the frame bitmaps and later image loads use
		// it.
		Utils.initImageCacheDir();
		buildImageFrameBitmap();
	}

	/**
	 * Derives a device identifier, then loads the saved account or registers a new one.
	 */
	private static void initUserInfo() {

		TelephonyManager telephonyManager = (TelephonyManager) app
				.getSystemService(TELEPHONY_SERVICE);
		// Falls back in order: subscriber id, then device id, then the current time in
		// milliseconds joined with a random double, so imsi is never empty afterwards.
		imsi = telephonyManager.getSubscriberId();
		imei = telephonyManager.getDeviceId();
		if (imsi == null || imsi.trim().length() == 0) {
			imsi = imei;
		}
		if(TextUtils.isEmpty(imsi)) {
			imsi = String.valueOf(System.currentTimeMillis()) + Math.random();
		}

		// In normal runs the account comes from the local database, and RegTask registers this
		// imsi only when no uid was stored; with fortest a test account is loaded and no
		// registration happens.
		if (!fortest) {
			UserInfoSp.initAccoutFromDb();
			if (myuserid == null || myuserid.length() == 0) {
				new RegTask().execute(imsi, null);
			}
		}else {
			UserInfoSp.initAccountForTest();
		}

	}

	public static String imsi;
	public static String imei;

	/**
	 * Switches the process to another app id and opens SquareActivity for result with request code
	 * 1001. The context must be an Activity. GroupListFragment's cached map is cleared so its data
	 * is reloaded for the new id.
	 */
	public static void updateApp(Activity context, String appid) {

		Constants.PID = String.valueOf(appid);
		AppConfig.setAppId(Constants.PID);

		// Also records the new id as the last-used one, which the one-argument overload does not
		// do.
		AppConfig.setLastIds(String.valueOf(appid), String.valueOf("") );

		SkinSp.resetColor();
		UserNotifyTool.clearFindTips();
		UserNotifyTool.clearVisitorSp();
		
		if(GroupListFragment.ftuanMap != null){
			GroupListFragment.ftuanMap.clear();
		}

		Intent intent = new Intent(context, SquareActivity.class);
		context.startActivityForResult(intent, 1001);
	}

	/**
	 * Same state reset as the Activity overload, without recording the last ids and without
	 * starting any screen.
	 */
	public static void updateApp(String appid) {
		Constants.PID = String.valueOf(appid);
		AppConfig.setAppId(Constants.PID);
		SkinSp.resetColor();
		UserNotifyTool.clearFindTips();
		UserNotifyTool.clearVisitorSp();

		if(GroupListFragment.ftuanMap != null){
			GroupListFragment.ftuanMap.clear();
		}
	}

	/**
	 * Releases what onCreate registered, deletes all stored download items and stops the upload
	 * service; Android does not call this on production devices, so none of it can be relied on.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(toastReceiver);
		DbOperator.getDBOInstance().deleteAllDownloadItem();
		unregisterReceiver(receiver);
		executorService.shutdownNow();

		Intent startUploadDeamon = new Intent(this, UploadDeamonService.class);
		stopService(startUploadDeamon);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateUserReceiver);
        api.unregisterApp();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dLog.i(TAG, "on low memory");
	}

	/**
	 * Passes a null context to getUpdate, so the update check runs without a waiting dialog.
	 */
	public static void startInitAboutUserInfos() {
		updateMotion();
		getUpdate(null);
	}

	/**
	 * Queued on the single-thread executor, so it runs after any earlier submitted task.
	 */
	public static void updateMotion() {
		
        executorService.submit(new DownloadMotionThread());

	}

	public static void updateMotion(String appId) {
		executorService.submit(new DownloadMotionThread(appId));
	}

	/**
	 * The three frame bitmaps are decoded once at startup and shared through the static fields.
	 */
	private static void buildImageFrameBitmap() {
		bOptions1 = Utils.buidlBitmapFromResource(app.getResources(),
				R.drawable.left_img_style_1);
		bOptions2 = Utils.buidlBitmapFromResource(app.getResources(),
				R.drawable.left_img_style_2);
		bOptions3 = Utils.buidlBitmapFromResource(app.getResources(),
				R.drawable.left_img_style_3);

		// Compound assignment casts back to int, scaling the icon size by the style-2 frame height
		// over 75. A 150-px-high frame gives 60 * 2.0 = 120; a 100-px frame gives 80.
		DEFAULT_MUSIC_ICON_SIZE *= ((float)bOptions2.getHeight() / DEFAULT_MUSIC_BG_SIZE);
	}

    /**
     * Reads the pid, channel and star name from manifest metadata, decides between the
     * international and domestic server sets, then lets Constants and MiLaUtil build their full
     * URLs from the chosen bases.
     */
    private static void readAppPackInfo() {

        try {
            ApplicationInfo appInfo
                    = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(),
                            PackageManager.GET_META_DATA);
			PackageManager manager = app.getPackageManager();
			PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
			String version = info.versionName;
			// A missing metaData bundle would throw NullPointerException here, which the
			// NameNotFoundException catch does not handle.
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            Constants.PID = appInfo.metaData.getString("pid");
            Constants.APP_INDEX = appInfo.metaData.getString("pid");
			// Built from the raw pid before its first character is dropped: pid "p12", version
			// "3.1" and channel "c" give "Xp12A_3.1_c". getUpdate sends this string.
			Constants.PACKAGENAME = "X" + Constants.PID + "A" + "_" + version + "_" + channel;

			// setBaiChuan runs first so that a non-empty ORDER_TO_BUY metadata value can override
			// the code it sets.
			Constants.setBaiChuan();
            Constants.PACKPID = appInfo.metaData.getString("pid");
			//测试用的百川编码
			String testID = appInfo.metaData.getString("ORDER_TO_BUY");
			if (!TextUtils.isEmpty(testID)) {
				Constants.BAICHANGCODE = testID;
			}

            if(Constants.PID != null) {
				// Drops the first character of the metadata pid, so "p12" becomes "12";
				// metedataPid keeps this trimmed value and stays "" when the pid is missing.
				Constants.PID = Constants.PID.substring(1);
                metedataPid = Constants.PID;
				// The asset is split on commas and each piece is compared exactly, without
				// trimming, so whitespace or a trailing newline around an id prevents a match. On
				// read failure the string is "", which matches no non-empty pid.
				String appIds = getInternationalAppIds();
				if(appIds != null){
					String[] idArray = appIds.split(",");

					if(idArray != null && idArray.length > 0){
						for (int i = 0 ; i < idArray.length ; i++){
							if(idArray[i].equals(metedataPid)){
                                internationalVersion = true;
								break;
							}
						}
					}
				}
            }

			Constants.NAME = appInfo.metaData.getString("starname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Loads AppConfig before the id-133 check, which reads the last app id from it.
		AppConfig.getAppConfig();

        // For pid 133 the working PID is replaced with the last app id the user switched to, while
        // metedataPid keeps 133.
        if (metedataPid.equals("133")) {
            Constants.PID = AppConfig.getLastAppId();
        }

        // mkdir creates only the last path segment, so the parent of the base path must already
        // exist.
        File mydir = new File(Utils.getBaseFilePath());
		if (!mydir.exists()) {
			mydir.mkdir();
		}

        // The international flag from the asset lookup selects which trio of base URLs the setters
        // below expand.
        if(internationalVersion) {
            BASE_URL = "http://eapiv3.service.example/";
            BASE_PUBLISH_URL = "http://eapiv3.publish.example/";
			Constants.BASE_WEB_URL = "http://www.intlservice.example/";
        }else {
            BASE_URL = "http://apiv3.service.example/";
            BASE_PUBLISH_URL = "http://apiv3.publish.example/";
			Constants.BASE_WEB_URL = "http://www.service.example/";
        }
		//外网地址
        Constants.setBaseUrl();
        Constants.setBasePublishUrl();
		Constants.setBaseWebUrl();

        //媒体相关地址 外网地址
        MiLaUtil.setBaseMeidaUrl();

	}

	/**
	 * Returns the whole asset as UTF-8 text, or "" if it cannot be opened or read, so the caller
	 * never sees an exception.
	 */
	public static String getInternationalAppIds() {
		InputStream is = null;
		String text = "";

		try {
			AssetManager manager = app.getAssets();
			is = manager.open("international_appIds");
			// available() is taken as the full asset length, and a single read() is expected to
			// fill the buffer.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, "utf-8");
			return text;
		} catch (IOException e) {
			return text;
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Same read as getInternationalAppIds, but an IOException is rethrown unchecked, so a missing
     * asset fails the caller.
     */
    public static String getIndiaAppId() {
        InputStream is = null;
        String text = "";

        try {
            AssetManager manager = app.getAssets();
            is = manager.open("india_appId");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
			throw new RuntimeException(e);
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Same read pattern as getIndiaAppId, for the football player app id asset; read failures are
	 * rethrown unchecked.
	 */
	public static String getFootballStarAppId() {
		InputStream is = null;
		String text = "";

		try {
			AssetManager manager = app.getAssets();
			is = manager.open("football_player_appId");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, "utf-8");
			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Same read pattern as getIndiaAppId, for the internal international app id asset; read
     * failures are rethrown unchecked.
     */
    public static String getTestLinNeedAppId() {
        InputStream is = null;
        String text = "";

        try {
            AssetManager manager = app.getAssets();
            is = manager.open("international_internal_appId");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, "utf-8");
            return text;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Shows the "str" extra of a TOAST_ACTION local broadcast as a long toast; empty or missing
	 * text is ignored.
	 */
	private BroadcastReceiver toastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getStringExtra("str");
			if (!TextUtils.isEmpty(str)) {
				Toast.makeText(context, str, Toast.LENGTH_LONG).show();
			}
		}
	};

	private static DbOperator DbInstance = null ;

    /**
     * Lazily caches the shared DbOperator on first use; later calls return the cached object.
     */
    public static DbOperator getDbOperator() {
        if (DbInstance == null) {
            DbInstance = DbOperator.getDBOInstance();
        }
        return DbInstance;
    }

	public static void releaseDbInstance(){
		if(DbInstance != null){
			DbOperator.releaseInstance();
		}
	}

	/**
	 * On UPDATE_USERINFO_ACTION it first relays a signaction broadcast when "sign" equals
	 * SIGN_ACTION. It then refreshes the user on a background thread, passing the visitor-count
	 * and main-app flags from the extras.
	 */
	private BroadcastReceiver updateUserReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("sign", 0) == SIGN_ACTION) {
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.solralix.x585.signaction"));
			}

			boolean saveVistorCount = intent.getBooleanExtra("save_vistor_count", false);
			boolean mainApp = intent.getBooleanExtra("main_app", false);

			updateUserInfo(saveVistorCount,mainApp);

		}
	};

	/**
	 * Blocking network call, so it must run off the main thread, as updateUserInfo does. It
	 * returns true only when the response has status 200 and an attachment object. In that case
	 * the static user is filled from it, saved to the database, and signaction and bubble
	 * broadcasts are sent.
	 */
	public static boolean syncUpdateUserInfo(boolean savevistorcount, boolean mainApp) {
		HashMap<String, String> paras = new HashMap<String, String>();

		String url = Constants.USERINFO;
		paras.put("uid", user.getId());
		paras.put("token", token);
		paras.put("hmtfs", "300-200,300-150,300-150");
		paras.put("guid", user.getId());
		// Main-app requests go through buildSpecialURL instead of the regular URL builder.
		if (mainApp) {
			url = ServerStub.buildSpecialURL(paras, url);
		} else {
			url = ServerStub.buildURL(paras, url);
		}

		JSONObject json = ServerStub.JSONRequest(url, true, false);
		if (json != null) {
			JSONObject userJson = json.optJSONObject("attachment");
			if (userJson != null && json.optInt("status") == 200) {
				user.fillThis(userJson);
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.solralix.x585.signaction"));
				UserInfoSp.updateAcountInfoToDb(user);

				Intent intent1 = new Intent("com.solralix.x585.updatebubble.action");
				// Bubble update key 103 is sent on every successful refresh; key 101 below only
				// when new fans or visitors are found.
				intent1.putExtra("update_key", 103);
				LocalBroadcastManager.getInstance(app).sendBroadcast(intent1);

				// Compares the fresh visitor count (type 2) and fan count (type 1) with the stored
				// values to decide whether there is anything unread.
				if (savevistorcount) {
					boolean hasNewVisitor = AppDB.getInstance().checUnReadByUidAndType(user.getId(), 2, user.getVisicount());
					boolean hasNewFans = AppDB.getInstance().checUnReadByUidAndType(user.getId(), 1, user.getFuns());
					if (hasNewFans || hasNewVisitor) {
						Intent intent2 = new Intent("com.solralix.x585.updatebubble.action");
						intent2.putExtra("update_key", 101);
						LocalBroadcastManager.getInstance(app).sendBroadcast(intent2);
					}
				}
				return true;
			}
		}
		return false;
	}

	private void updateUserInfo(final boolean savevistorcount, final boolean mainApp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				syncUpdateUserInfo(savevistorcount, mainApp);
			}
		}).start();
	}

	public static interface UpdateListener {
		public void onUpdate(Context context, Version version);
	}

	/**
	 * Shared listener for every update check; it stores the result, including null, in the static
	 * version field.
	 */
	private static UpdateListener l = new UpdateListener() {
		@Override
		public void onUpdate(Context context, Version version) {
			if (version != null) {
				System.out.println(version);
				if (version.getStatus() == 2) {

				} else if (version.getStatus() == 3) {

				}
			}
			SolraLixDragonApp.version = version;
		}

	};

	/**
	 * The task's string argument is the package name built in readAppPackInfo, not a version
	 * number. With a null context the check runs without a dialog.
	 */
	public static void getUpdate(Context context) {
		new GetUpdateInfoTask(context, Constants.PACKAGENAME, l).executeA(new String[]{null, null});
	}

	public static class GetUpdateInfoTask
			extends
				AsyncTask<String, String, Version> {

		private UpdateListener l;
		private Dialog waiting;
		private Context context;
		/**
		 * Holds whatever string the caller passes; getUpdate passes Constants.PACKAGENAME.
		 */
		private String version;

		public GetUpdateInfoTask(Context context, String version,
								 UpdateListener l) {
			this.context = context;
			this.l = l;
			this.version = version;
		}

		/**
		 * The listener runs before the dialog is dismissed, so it sees the result while the dialog
		 * is still up.
		 */
		@Override
		protected void onPostExecute(Version result) {
			super.onPostExecute(result);
			if (l != null) {
				l.onUpdate(context, result);
			}
			if (waiting != null && waiting.isShowing()) {
				waiting.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A waiting dialog appears only when a context is given. Dismissing it, by the user or
			// by onPostExecute, cancels the task.
			if (context != null) {
				waiting = DialogMag.buildDialog2(context,
						context.getString(R.string.prompt),
						context.getString(R.string.waiting));
				waiting.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetUpdateInfoTask.this.cancel(true);
					}
				});
				waiting.show();
			}
		}

		@Override
		protected Version doInBackground(String... params) {
			return getUpdateInfo(version);
		}

	}

	/**
	 * Blocking request. It returns null when there is no response or no "attachment" object;
	 * missing fields inside the attachment fall back to optString and optInt defaults.
	 */
	public static Version getUpdateInfo(String version) {

		HashMap<String, String> paras = new HashMap<String, String>();

		String url = Constants.UPDATEINFO;
		paras.put("version", version);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),
				false);
		if (json != null) {
			try {
				// getJSONObject throws when the attachment is missing, which ends in the catch and
				// the null return below.
				json = json.getJSONObject("attachment");
				Version v = new Version();
				v.setUrl(json.optString("updateurl"));
				v.setStatus(json.optInt("status"));
				v.setDesc(json.optString("updatedesc"));
				v.setVer(json.optString("updateverison"));
				return v;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Blocking request that uses producttoken, so it must run after getSplash has stored that
	 * token, as GetSplashTask does.
	 */
	public static void getFans() {
		String requestUrl = Constants.GETSTARINFO;
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("pid", Constants.PID);
		paras.put("sid", Constants.SID);
		paras.put("token", producttoken);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, requestUrl),
				true, false);
		parseFansJSON(json);
	}

	/**
	 * Does nothing unless both the response and its attachment exist; otherwise fansNum keeps its
	 * previous value.
	 */
	private static void parseFansJSON(JSONObject json) {
		if (json != null) {

			json = json.optJSONObject("attachment");

			if (json != null) {
				Fans fans = new Fans();
				fans.fillThis(json);
				fansNum = fans.getFansCount();

				Intent intent = new Intent("com.solralix.fansnum.action");

				// Sent as a global broadcast, so listeners must register through
				// Context.registerReceiver, not LocalBroadcastManager.
				app.sendBroadcast(intent);
			}

		}
	}

	/**
	 * Stores the current location in the static fields even when blank, but uploads it only when
	 * both coordinates are non-blank. The upload runs on a new thread and its result is ignored.
	 */
	public static void sendLocation(Context context) {
		LocationHelper locationHelper = new LocationHelper(null, context);
		LocationInfo location = locationHelper.getNowLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (latitude == null || latitude.trim().equals("")
					|| longitude == null || longitude.trim().equals("")) {

			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String uid = user.getId();
						String token = SolraLixDragonApp.token;

						HashMap<String, String> paras = new HashMap<String, String>();

						String url = Constants.UPDATELOCATION;
						paras.put("uid", uid);
						paras.put("token", token);
						// Sent as "latitude,longitude,0.0", for example "39.9,116.4,0.0".
						paras.put("location", latitude + "," + longitude
								+ ",0.0");

						ServerStub.JSONRequest(ServerStub.buildURL(paras, url), true, false);
					}
				}).start();
			}
		}
	}

	/**
	 * Created with the Application object and started from initScreenSize. It reads at most nine
	 * lines of /proc/cpuinfo, classifies the ARM version and records the processor and features
	 * text.
	 */
	private Thread getDeviceDataThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Starts pessimistic at 6; only an architecture line or a neon feature raises it.
			CpuArmVer = 6;
			String str1 = "/proc/cpuinfo";
			String str2;
			boolean neon = false;
			try {
				Process pp = Runtime.getRuntime().exec("cat " + str1);
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				for (int i = 1; i < 10; i++) {
					str2 = input.readLine();
					if (str2 != null) {
						if (str2.indexOf("architecture") > -1) {
							str2 = str2.substring(str2.indexOf(":") + 1,
									str2.length()).trim();
							// indexOf with an int searches for the character with that code, here
							// '7' and then '5'. Either way the loop stops at the first
							// architecture line, and any other digit leaves the value unchanged.
							if (str2.indexOf(55) > -1) {
								CpuArmVer = 7;
								break;
							} else if (str2.indexOf(53) > -1) {
								CpuArmVer = 5;
							}
							break;
						} else if (str2.indexOf("Features") > -1) {
							if (str2.substring(str2.indexOf(":") + 1,
									str2.length()).trim().indexOf("neon") > -1) {
								CpuArmVer = 7;
								neon = true;

							}

							cpuinfo += str2 + " ";
						} else if (str2.indexOf("Processor") > -1) {
							cpuinfo += str2 + " ";
						}
					} else
						break;
				}
			} catch (IOException ex) {

				ex.printStackTrace();

			}
			// Version 7 without neon is downgraded to 6. "CPU architecture: 7" with no neon
			// feature line in the first nine lines therefore yields 6.
			if (CpuArmVer == 7 && !neon) {
				CpuArmVer = 6;
			}
			// Case-sensitive match, so only manufacturer strings containing the lower-case names
			// set the flags.
			if (Build.MANUFACTURER.indexOf("lenovo") > -1) {
				isLePhone = true;
			} else if (Build.MANUFACTURER.indexOf("meizu") > -1) {
				isMeizu = true;
			}

		}
	});

	/**
	 * Reports root when the su-binary check command returns any non-null output.
	 */
	public static boolean checkRoot() {
		boolean root = false;

			ExecShell execCheckRoot = new ExecShell();
			String mret ;
			if ((mret = execCheckRoot
					.executeCommand(ExecShell.SHELL_CMD.check_su_binary)) != null) {
				root = true;
			} else {
				root = false;
			}
		return root;
	}

	/**
	 * Fetches the main app's third-party keys on a new thread and writes them straight into
	 * Constants and the static QQ and QR fields. The umeng keys are written only if still empty,
	 * and the QQ key only when the new value is non-blank.
	 */
	public static void getMainAppSinaKey() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String requestUrl = Constants.GETMAINAPP_SQUARE;
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("uid", myuserid);
				paras.put("token", token);
				requestUrl = ServerStub.buildURL(paras, requestUrl);
				JSONObject json = ServerStub.JSONRequest(requestUrl, true, false);
				if (json != null) {
					json = json.optJSONObject("attachment");
					if (json != null) {
						String sinakey = json.optString("sinakey");
						String sinasecret = json.optString("sinasecSecret");
						String weixinkey = json.optString("weixinkey");
						String sinaredirecturl = json.optString("thirdAurl");
						String twitterKey = json.optString("twKey");
						String twitterSecret = json.optString("twSecret");
						String faceAppId = json.optString("fbKey");
						String umengKey = json.optString("umengkey");
						MAINQQNUM = json.optString("qq");
						mainQrocde = json.optString("qrcode");
						Constants.WEIBOKEY = sinakey;
						Constants.WEIBOCONSUMER = sinasecret;
						Constants.WEIXINKEY = weixinkey;
						Constants.WEIBOURL = sinaredirecturl;
						Constants.CONSUMER_KEY = twitterKey;
						Constants.CONSUMER_SECRET = twitterSecret;
						Constants.FACEBOOK_APPID = faceAppId;
						Constants.MAIN_SID = json.optString("sid");
						String qqKey = json.optString("qqkey");
						if(TextUtils.isEmpty(Constants.umengKey))
							Constants.umengKey = umengKey;
							
						if(TextUtils.isEmpty(Constants.dynamicUmengKey))
							Constants.dynamicUmengKey = umengKey;
						if(!TextUtils.isEmpty(qqKey.trim()))
							Constants.qqKey = qqKey;
						
						// levelScore keys must be integer strings; {"3": 500} becomes put(3,
						// 500L). The map is cleared first, so scores absent from the response are
						// dropped.
						JSONObject dictsTitleJson = json.optJSONObject("dicts");
						if (dictsTitleJson != null) {
							JSONObject scoreJson = dictsTitleJson.optJSONObject("levelScore");
							levelScoreMap.clear();
							Iterator<String> scorekeys = scoreJson.keys();
							while (scorekeys.hasNext()) {
								String key = scorekeys.next();
								levelScoreMap.put(Integer.parseInt(key), scoreJson.optLong(key));
							}
						}
					}
				}
			}
		}).start();

	}

	/**
	 * Clears lock-screen data and the cached relation maps, then tells the UI to refresh.
	 */
	public static void logoutAction() {
		clearLockScreenData();
		clearRelationUserInfo();
		sendUpdateUIBroadCast();
	}
	public static void loginAction(){}

	/**
	 * Clears unread news counts and the cached relation maps when moving between apps.
	 */
	public static void switchAppAction() {
		clearNewsInfo();
		clearRelationUserInfo();
	}

	private static void clearLockScreenData() {
		LockScreenSp.clearLockScreenData();
	}

	private static void clearUserInfo() {
		myuserid = "";
		token = "";
	}

	/**
	 * Each cache is cleared only if it exists; all three are static maps owned by other classes.
	 */
	public static void clearRelationUserInfo() {
		if (NotifyBroadcastReceiver.noticesMap != null) {
			NotifyBroadcastReceiver.noticesMap.clear();
		}
		if (GroupListFragment.ftuanMap != null) {
			GroupListFragment.ftuanMap.clear();
		}
		if (PrivateLetterFragment.letterMap != null) {
			PrivateLetterFragment.letterMap.clear();
		}
	}

	private static void clearNewsInfo() {
		if(unreadNewsCount != null) {
			unreadNewsCount.clear();
		}
	}

	/**
	 * Sends both a global broadcast with the package-specific action and a local refreshAction, so
	 * receivers of either kind refresh.
	 */
	public static void sendUpdateUIBroadCast() {
		Intent it = new Intent("newnum.refresh" + app.getPackageName());
		app.sendBroadcast(it);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refreshAction"));
	}

    /**
     * Chooses what to do from the manifest pid. For 133 the Activity is finished. For the known
     * international, football and test ids the matching board activity starts with CLEAR_TOP and
     * from_board set. switchAppAction runs in every case, including unknown ids.
     */
    public static void gotoMainApp(Context mContext) {
        if(metedataPid.equals("133")) {
            ((Activity)mContext).finish();
        }else if (metedataPid .equals(AppConfig.DEFAULT_INTERNATIONAL_APPID)) {
            Intent intent = new Intent(mContext,
                    IndiaMainBoardActivity.class);
            intent.putExtra("from_board", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
		}else if(metedataPid.equals(AppConfig.DEFAULT_FOOTBALL_STARS_APPID)) {
			Intent intent2 = new Intent(mContext, FootballMainBoardActivity.class);
			intent2.putExtra("from_board", true);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent2);
		}else if(metedataPid.equals(AppConfig.DEFAULT_TEST_APPID)) {
            Intent intent2 = new Intent(mContext, IndiaMainBoardActivity.class);
            intent2.putExtra("from_board", true);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent2);
        }
        switchAppAction();
    }

	/**
	 * Registered users switch at once when a local switch record exists and tell the server in the
	 * background. Without a record, SwitchAppTask waits for the server before switching.
	 * Unregistered users switch locally only. The context must be an Activity.
	 */
	public static void switchApp(Context context,int appid) {
		if(user.getHasRegist() != 0) {
			if(AppDB.getInstance().findSwitchRecord(String.valueOf(appid), user.getId())) {
				updateApp((Activity)context,String.valueOf(appid));
				asyncSwitch(appid);
			}else{
				new SwitchAppTask(appid,context).executeA(new Void[]{
						null,null
				});
			}
		}else{
			updateApp((Activity)context,String.valueOf(appid));
		}
	}

	/**
	 * Blocking call that reports the switch from the last app id to the target. It returns true
	 * only on status 200.
	 */
	public static boolean backSwitch(int appid ){
		HashMap<String, String> paras = new HashMap<String, String>();

		String url = Constants.APP_SWITCH_URL;

		paras.put("uid", myuserid);
		paras.put("token", token);
		paras.put("appid", AppConfig.getLastAppId() );
		paras.put("toappid", String.valueOf(appid));
		paras.put("type", String.valueOf(user.getLoginType()));

		JSONObject json = ServerStub.JSONRequest(ServerStub.buildMainURL(paras, url),
				false);
		if (json != null) {
			if(json.optInt("status") == 200 ){
				return true;
			}
		}
		return false ;
	}

	/**
	 * The result of backSwitch is ignored, as the existing comment states.
	 */
	public static void asyncSwitch(final int appid) {
		new Thread(new Runnable() {//不用考虑是否成功不成功
			@Override
			public void run() {
				backSwitch(appid);
			}
		}).start();
	}

	/**
	 * Writes the bytes under the base file path, using url as the relative file name. It does
	 * nothing when the buffer is null, external storage is not mounted, or the file already
	 * exists, so an existing icon is never overwritten.
	 */
	public static void saveIconToFile(String url, byte[] buff){
		if (buff != null){
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				File file = new File(Utils.getBaseFilePath(), url);
				if(!file.exists()){
					try {
						file.createNewFile();
						OutputStream os = new FileOutputStream(file);
						os.write(buff);
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null when storage is not mounted, the file is missing, or the bytes cannot be
	 * decoded; the opened stream is not closed here.
	 */
	public static Bitmap getIconFromFile(String url){
		Bitmap bitmap = null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File file = new File(Utils.getBaseFilePath(), url);
			try {
				InputStream is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

		return bitmap;
	}

    /**
     * True when the package name ends with "_a" or either the Weibo or WeChat key is still empty.
     */
    public static boolean loginTypeCondition(){
        return app.getPackageName().endsWith("_a") || TextUtils.isEmpty(Constants.WEIBOKEY) || TextUtils.isEmpty(Constants.WEIXINKEY);
    }

    /**
     * The index must be within mNewTotalAds, otherwise List.get throws IndexOutOfBoundsException.
     */
    public static Object showAd(int index) {
        Object obj = mNewTotalAds.get(index);
        return obj;
    }

	/**
	 * Splits the first ad list into appList and bannerr; both are cleared even when mTotalAds is
	 * empty.
	 */
	public static void splitAds(){

		appList.clear();
		bannerr.clear();

		dLog.i("mtotalads",""+mTotalAds );

		if(mTotalAds.size() > 0) {
			List<AdvertInfo> ads = mTotalAds.get(0);
			for(AdvertInfo ad : ads){
				if(ad.getBanner().equals("0")){
					appList.add(ad);
				}else{
					bannerr.add(ad);
				}
			}
			feedList.clear();

			// feedList is cleared only when mTotalAds has at least one list, and it is replaced
			// only when a second list exists.
			if(mTotalAds.size() > 1)
				feedList = mTotalAds.get(1);
		}


	}

	public interface InitCallback{
		void callback();
	}

	/**
	 * Asynchronous init request through AQuery. The callback runs only on status 200 with a parsed
	 * object; otherwise a short failure toast is shown and the callback is skipped.
	 */
	public static void initRequest(final InitCallback initCallback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getId());
		params.put("token", token);
		params.put("appid", Constants.PID);
		params.put("platform", String.valueOf(1));
		AQuery aQuery = new AQuery(app);
		String initUrl = ServerStub.buildURL(params, Constants.INIT_URL);
		aQuery.ajax(initUrl, InitRequest.class, new AjaxCallback<InitRequest>(){
			@Override
			public void callback(String url, InitRequest object,
								 AjaxStatus status) {
				super.callback(url, object, status);
				if(object == null || object.getStatus()!= 200){
					Toast.makeText(app, "初始化失败", Toast.LENGTH_SHORT).show();
				}else {
					if(initCallback != null) {
						initCallback.callback();
					}
				}
			}
		}, new InitRequest());

	}

	/**
	 * Collects every installed package name and checks for an exact match.
	 */
	public static boolean checkAPP(String packageName){
		List<PackageInfo> pinfo = app.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<>();

		if (pinfo != null){
			for(int i=0; i<pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Confirms an app switch with the server behind a non-cancelable loading dialog. It switches
	 * and records the switch locally only on success, so the next switch to the same id skips the
	 * wait.
	 */
	public static class SwitchAppTask extends AsyncTask<Void, Void, Boolean> {
		private int appid;
		private Context mContext;
		private Dialog dialog ;

		public SwitchAppTask(int appid,Context context) {
			this.appid = appid;
			this.mContext = context;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(dialog != null) {
				dialog.dismiss();
				dialog = null ;
			}
			// On failure the user sees an error toast and the current app id stays unchanged.
			if(!result ) {
				Toast.makeText(app, R.string.get_appdate_error, Toast.LENGTH_SHORT).show();
			}else{
				updateApp((Activity)mContext,String.valueOf(appid));
				AppDB.getInstance().insertSwitchRecord(String.valueOf(appid), user.getId() );
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(dialog == null) {
				dialog = DialogMag.buildDialog2((Activity)mContext, app.getString(R.string.prompt),
						app.getString(R.string.loading), false);
			}
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return backSwitch(appid);
		}

	}

	/**
	 * Refreshes splash data in the background and stores the new splash URL only when it differs,
	 * ignoring case, from the saved one.
	 */
	public static class GetSplashTask extends AsyncTask<Object, Void, AsyncRes> {

        Context context;

        public GetSplashTask(Context context){
            this.context = context;
        }

		@Override
		protected void onPostExecute(AsyncRes result) {
			super.onPostExecute(result);
			if(result != null){
                String splashUrl = SplashSp.getSplash();
                if(!splashUrl.equalsIgnoreCase(result.getImageValue())){
                    SplashSp.setSplashUrl(result.getImageValue());
                }
			}

		}

		@Override
		protected AsyncRes doInBackground(Object... params) {
			AsyncRes res = getSplash();
			return res;
		}

		/**
		 * Blocking request. It also stores the product token and language, then fetches fans on
		 * the same thread. When the response or its attachment is missing it returns an empty
		 * AsyncRes rather than null.
		 */
		private AsyncRes getSplash() {

            AsyncRes splashIcon = new AsyncRes();

            HashMap<String, String> paras = new HashMap<String, String>();

			String url = Constants.GETSPLASH;
			paras.put("name", Constants.NAME);
			paras.put("pid", Constants.PID);

			JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));

			System.out.println(json);
			if (json != null) {
				json = json.optJSONObject("attachment");
				if (json == null) {
					return splashIcon;
				}

				// The token must be stored before getFans, which sends producttoken with its
				// request.
				producttoken = json.optString("token");
				Constants.LANGUAGE = json.optInt("language");
				getFans();
				if (json != null) {
					json = json.optJSONObject("init");

					if (json != null) {
						splashIcon.fillThis(json);
						ResHandler.checkResVersion(splashIcon);
					}
				}
			}

            return splashIcon;
		}

	}

	/**
	 * Registers the device imsi as a new account and retries until the server answers. The
	 * no-argument constructor leaves the listener null.
	 */
	public static class RegTask extends AsyncTask<String, Void, Integer> {

		RegTaskListener listener;

		public RegTask(RegTaskListener listener) {
			this.listener = listener;
		}

		public RegTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			int ret = -1;
			// The loop ends only on success (ret 0) or on status 400 or 404 (ret R.string.error).
			// A missing response, any other status, or a malformed attachment on 200 leaves ret at
			// -1, and the loop retries after 3 seconds with no limit.
			while (true) {
				HashMap<String, String> paras = new HashMap<String, String>();

				String url = Constants.CREATEIMSI;
				paras.put("imsi", params[0]);

				paras.put("mac", android.os.Build.MANUFACTURER);
				paras.put("model", android.os.Build.MODEL);
				paras.put("name", "defaultname");
				paras.put("pid", Constants.PID);

				if (SolraLixDragonApp.ispad) {
					paras.put("imagetype", "100");
				} else {
					paras.put("imagetype", "1");
				}

				JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),
						false);
				if (json != null) {

					// On success the uid and token become the process-wide credentials, and the
					// account is saved before the login broadcast is sent.
					if (200 == json.optInt("status")) {
						try {
							json = json.getJSONObject("attachment");
							myuserid = json.optString("uid");
							token = json.optString("token");
							AdminInfo.fromLoginJson(user, json);
							user.fillThis(json);
							user.setActive(1);
							UserInfoSp.updateAcountInfoToDb(user);
							UserNotifyTool.clearVisitorSp();
							UserNotifyTool.clearFindTips();
							LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.solralix.loginin"));
							ret = 0;

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (404 == json.optInt("status")) {
						ret = R.string.error;
					} else if (400 == json.optInt("status")) {
						ret = R.string.error;
					}
				}
				if (ret == 0)
					break;
				if (ret == R.string.error) {
					break;
				}
				// Three-second pause between attempts; an interrupt only ends the current sleep
				// early.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		/**
		 * On success it notifies the listener, refreshes the group and square screens, and stops
		 * NewsService. update.main.action is broadcast whatever the result.
		 */
		@Override
		protected void onPostExecute(Integer res) {
			super.onPostExecute(res);
			if(res == 0){
				if (listener != null) {
					listener.onReg();
				}
				//创建用户回来后发一个刷新首页圈子的广播
				Intent intent = new Intent("com.solralix.group.update.action");
				LocalBroadcastManager.getInstance(app).sendBroadcast(intent);


				Intent intent1 = new Intent(app, NewsService.class);
				app.stopService(intent1);

				Intent updateSquareIntent = new Intent("refreshAction");
				LocalBroadcastManager.getInstance(app).sendBroadcast(updateSquareIntent);

			} else if(res > 0) {
			}
			Intent intent = new Intent("update.main.action");
			LocalBroadcastManager.getInstance(app).sendBroadcast( intent );

		}

	}

	/**
	 * Called from RegTask.onPostExecute only after a successful registration.
	 */
	public static interface RegTaskListener {
		public void onReg();
	}

}
