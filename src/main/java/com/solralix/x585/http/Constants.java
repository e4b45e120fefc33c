package com.solralix.x585.http;

import com.solralix.x585.SolraLixDragonApp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's server addresses, web pages, keys and run-time values. The addresses are built from
 * the bases SolraLixDragonApp picks at start-up (BASE_URL, BASE_PUBLISH_URL, BASE_WEB_URL) when it
 * calls setBaseUrl(), setBasePublishUrl() and setBaseWebUrl(); until then they are on the default
 * bases.
 */
public class Constants {

	private static final String DEFAULT_URL = "http://apiv3.service.example/";
	private static final String DEFAULT_PUBLISH_URL = "http://apiv3.publish.example/";
	private static final String PICTURE_URL = "http://img.service.example/";

	// this pack and the star app it shows
	public static String PID;
	public static String APP_INDEX;
	public static String PACKPID;
	public static String PACKAGENAME;
	public static String NAME;
	public static String SID;
	public static String MAIN_SID;
	public static Integer LANGUAGE;
	public static String STARNAME = "";
	public static int STARSUPPORT;
	public static int MYSUPPORT;
	public static int STARRANK;
	public static int ISSHOWAD;
	public static boolean SHOWRECOMMEND = false;
	public static boolean USE_BAI_CHUAN = false;
	public static String BAICHANGCODE;
	public static String BAICHANGKEY;
	public static String STARHEADFACE;
	public static String STARBACK;
	public static JSONObject levelJson = new JSONObject();
	public static Map<Integer, Integer> fameRanks = new HashMap<Integer, Integer>();
	public static Map<Integer, HashMap<String, String>> fameRankUrls = new HashMap<Integer, HashMap<String, String>>();

	// third-party keys, sent by the server (GETSQUARE, GETMAINAPP_SQUARE)
	public static String WEIXINKEY = "";
	public static String WEIBOKEY = "";
	public static String WEIBOCONSUMER = "";
	public static String WEIBOURL = "";
	public static String CONSUMER_KEY = "";
	public static String CONSUMER_SECRET = "";
	public static String FACEBOOK_APPID = "";
	public static String qqKey = "";
	public static String umengKey = "";
	public static String dynamicUmengKey = "";

	// addresses the server sends (GETSQUARE)
	public static String SIGN_WEB_URL = "";
	public static String MANAGE_URL = "";
	public static String APP_URL = "";
	public static String picPreUrl = "";
	public static String audioPreUrl = "";
	public static String cid = "";

	// server addresses (setBaseUrl)
	public static String INIT_URL;
	public static String GET_REGION_URL;
	public static String CREATEIMSI;
	public static String USERINFO;
	public static String USER_LIST;
	public static String FEEDBACK_URL;
	public static String UPDATEINFO;
	public static String GETSTARINFO;
	public static String UPDATELOCATION;
	public static String GETMAINAPP_SQUARE;
	public static String APP_SWITCH_URL;
	public static String GETSPLASH;
	public static String GETSQUARE;
	public static String ADVERT_URL;
	public static String GET_ADD;
	public static String UPLOAD_ISTALLAPP_URL;
	public static String AD_CLICK_SHOW_URL;
	public static String CLICK_RETURN;
	public static String INSTALL_APP;
	public static String CHECK_UPDATE_APPS;
	public static String GETTOP;
	public static String GETBEST;
	public static String GETFANSP;
	public static String GETSTARLINE;
	public static String GETSPD;
	public static String GETMSPS;
	public static String GETPKERS;
	public static String PHOTO_TOP;
	public static String GETVOTES;
	public static String INVITE_URL;
	public static String GETHOTCOMMENT;
	public static String MYFOLLOW_FTUAN;
	public static String APP_ADMIN_MEMBERS_URL;
	public static String ADD_ATTENTION;
	public static String HALL_OF_FAME_URL;
	public static String HALL_OF_NEW_URL;
	public static String TALENT_PRIVILEGE;
	public static String TALENT_APPLY;
	public static String MYSUPPORT_DETAIL;
	public static String SHARE_NOTIFY;
	public static String GETFLOWERLIST;
	public static String ALTER_PICTURE_LIST;
	public static String GIFT_REVEIVED_LIST_URL;
	public static String SEND_PROPS;
	public static String GETEMOJIPCK;
	public static String GETEMOJIPCKDETAIL;
	public static String LOGIN_MAIL;
	public static String REGISTER_MAIL;
	public static String BIND_MAIL;
	public static String SINALOGIN;
	public static String RENRENLOGIN;
	public static String QQLOGIN;
	public static String FACELOGIN;
	public static String TWITTERLOGIN;
	public static String COMMODITY_LIST_PALCARD;
	public static String COMMODITY_DETIAL;
	public static String PURCHASE_GET_COMMODITYLIST_UNMIDDLE;
	public static String BBBUY_POSTER_URL;
	public static String BBBUY_FRONT_CLASSIFY_URL;
	public static String BBBUY_HOT_CLASSIFY_URL;
	public static String TASK_LIST_URL;
	public static String TASK_START_URL;
	public static String TASK_SUBMIT_URL;
	public static String DELETE_TASK_URL;
	public static String DELETE_SELECT_COMMODITY;
	public static String PREORDER_URL;
	public static String SUBMIT_ORDER;
	public static String ORDER_LIST_FRAGMENT;
	public static String MAKESURE_GETGOODS_URL;
	public static String ADDRESS_LIST;
	public static String ADD_ADDRESS_URL;
	public static String UPDATE_ADDRESS_URL;
	public static String DELETE_ADDRESS;
	public static String DEFAULT_ADDRESS;

	// server addresses for what the user publishes (setBasePublishUrl)
	public static String NEWADDCOMMENT;
	public static String PUBLISH_TIMELINE;
	public static String UPCOMMENT;
	public static String LIKEACT;
	public static String UNLIKE;

	// server addresses of the http tasks and services (setBaseUrl, setBasePublishUrl)
	public static String ADMIN_INSPECT;
	public static String CANCEL_ATTENTION;
	public static String BUY_EMOJI;
	public static String GET_ALBUMS_INFO;
	public static String DELETE_ALBUM_IMAGE;
	public static String GET_FTUAN_MEMBERS;
	public static String REMOVE_FTUAN_MEMBERS;
	public static String GET_MY_FTUANS;
	public static String GET_HOT_FTUANS;
	public static String FTUAN_SEARCH;
	public static String GET_FTUAN_NEWS;
	public static String FTUAN_SEND;
	public static String FOLLOW_SINA;
	public static String FOLLOW_USER;
	public static String UNFOLLOW_USER;
	public static String USER_FORBID;
	public static String UPDATE_USERINFO;
	public static String GET_HOME_DAYS;
	public static String MY_FAV;
	public static String SEARCH_FANS;
	public static String SEARCH_FRIENDS;
	public static String GET_INVITE_INFO;
	public static String SIGN;
	public static String GOT_SCORES;
	public static String GET_NOTICES;
	public static String GET_NEW_NOTICES;
	public static String GET_FTANG_LIST;
	public static String NEWS_READ;
	public static String GET_GIFT_SENDERS;
	public static String GET_VOTE_LIST;
	public static String GET_FIND_ADS;
	public static String LOCK_SPLASH;
	public static String SET_SPLASH;
	public static String TAOBAO_CLICK;
	public static String SHARE_SPOT;
	public static String SHARE_APP;
	// server addresses of the lists of the fragments (setBaseUrl)
	public static String GET_LETTERS;
	public static String SEND_LETTER;
	public static String VISITORS;
	public static String COIN_RANK;
	public static String FRIEND_RANK;
	public static String VIP_PRICES;
	public static String BUY_VIP;
	public static String ADMIN_NOTICES;
	public static String UPLOAD_FILE = "http://upload.service.example/save.json";

	// web pages (setBaseWebUrl); the ones ending in "?" get their parameters appended
	public static String BASE_WEB_URL = "http://www.service.example/";
	public static String PAY_SELECT_PAGE;
	public static String aboutUrl;
	public static String MGIFTS;
	public static String GAME_URL;
	public static String MAIN_FANTUAN_URL;
	public static String HELP_URL;
	// parts of page links that the app opens itself
	public static String ALIPAY_CLIENT_RECHARGE = "pay/alipay-client";
	public static String ALIPAY_RECHARGE = "pay/alipay-web";
	public static String YEE_PAY_RECHARE = "pay/yeepay";
	public static String forwardUrl = "vip/buy.html";
	public static String URL_HOMEPAGE = "user/homepage.html";

	static {
		setBaseUrl(DEFAULT_URL);
		setBasePublishUrl(DEFAULT_PUBLISH_URL);
		setBaseWebUrl();
	}

	public static void setBaseUrl() {
		setBaseUrl(SolraLixDragonApp.BASE_URL);
	}

	public static void setBasePublishUrl() {
		setBasePublishUrl(SolraLixDragonApp.BASE_PUBLISH_URL);
	}

	private static void setBaseUrl(String base) {
		INIT_URL = base + "app/user/init.json";
		GET_REGION_URL = base + "address/areas.json";
		CREATEIMSI = base + "user/createimsi.json";
		USERINFO = base + "user/info.json";
		USER_LIST = base + "user/list.json";
		FEEDBACK_URL = base + "feedback/add.json";
		UPDATEINFO = base + "app/updateinfo.json";
		GETSTARINFO = base + "star/info.json";
		UPDATELOCATION = base + "user/location.json";
		GETMAINAPP_SQUARE = base + "square/main.json";
		APP_SWITCH_URL = base + "app/switch.json";
		GETSPLASH = base + "splash/get.json";
		GETSQUARE = base + "square/get.json";
		ADVERT_URL = base + "advert/list.json";
		GET_ADD = base + "advert/linkpage.json";
		UPLOAD_ISTALLAPP_URL = base + "advert/installed.json";
		AD_CLICK_SHOW_URL = base + "advert/clickshow.json";
		CLICK_RETURN = base + "advert/clickreturn.json";
		INSTALL_APP = base + "app/install.json";
		CHECK_UPDATE_APPS = base + "app/list.json";
		GETTOP = base + "timeline/top.json";
		GETBEST = base + "timeline/best.json";
		GETFANSP = base + "timeline/fans.json";
		GETSTARLINE = base + "timeline/star.json";
		GETSPD = base + "starpoint/detail.json";
		GETMSPS = base + "timeline/verify.json";
		GETPKERS = base + "photo/pkers.json";
		PHOTO_TOP = base + "photo/top.json";
		GETVOTES = base + "vote/list.json";
		INVITE_URL = base + "user/invite.json";
		GETHOTCOMMENT = base + "comment/list.json";
		MYFOLLOW_FTUAN = base + "ftuan/myfollow.json";
		APP_ADMIN_MEMBERS_URL = base + "ftuan/admins.json";
		ADD_ATTENTION = base + "ftuan/follow.json";
		HALL_OF_FAME_URL = base + "fame/list.json";
		HALL_OF_NEW_URL = base + "fame/newlist.json";
		TALENT_PRIVILEGE = base + "talent/privilege.json";
		TALENT_APPLY = base + "talent/apply.json";
		MYSUPPORT_DETAIL = base + "support/detail.json";
		SHARE_NOTIFY = base + "share/notify.json";
		GETFLOWERLIST = base + "flower/list.json";
		ALTER_PICTURE_LIST = base + "picture/changelist.json";
		GIFT_REVEIVED_LIST_URL = base + "props/received.json";
		SEND_PROPS = base + "props/send.json";
		GETEMOJIPCK = base + "emoji/packs.json";
		GETEMOJIPCKDETAIL = base + "emoji/detail.json";
		LOGIN_MAIL = base + "user/mail/login.json";
		REGISTER_MAIL = base + "user/mail/register.json";
		BIND_MAIL = base + "user/mail/bind.json";
		SINALOGIN = base + "user/sns/sina.json";
		RENRENLOGIN = base + "user/sns/renren.json";
		QQLOGIN = base + "user/sns/qq.json";
		FACELOGIN = base + "user/sns/facebook.json";
		TWITTERLOGIN = base + "user/sns/twitter.json";
		COMMODITY_LIST_PALCARD = base + "app/placard/list.json";
		COMMODITY_DETIAL = base + "app/goods/detail.json";
		PURCHASE_GET_COMMODITYLIST_UNMIDDLE = base + "app/purchase/list.json";
		BBBUY_POSTER_URL = base + "app/bbbuy/poster.json";
		BBBUY_FRONT_CLASSIFY_URL = base + "app/bbbuy/classify.json";
		BBBUY_HOT_CLASSIFY_URL = base + "app/bbbuy/hot.json";
		TASK_LIST_URL = base + "app/usergoods/index.json";
		TASK_START_URL = base + "app/v/task/start.json";
		TASK_SUBMIT_URL = base + "app/v/task/submit.json";
		DELETE_TASK_URL = base + "app/v/task/canceltaskv2.json";
		DELETE_SELECT_COMMODITY = base + "app/v/usergoods/cancel.json";
		PREORDER_URL = base + "app/v/usergoods/preorder.json";
		SUBMIT_ORDER = base + "app/v/usergoods/commitorder.json";
		ORDER_LIST_FRAGMENT = base + "app/v/usergoods/orderlist.json";
		MAKESURE_GETGOODS_URL = base + "app/v/usergoods/confirmreceive.json";
		ADDRESS_LIST = base + "app/v/address/list.json";
		ADD_ADDRESS_URL = base + "app/v/address/add.json";
		UPDATE_ADDRESS_URL = base + "app/v/address/update.json";
		DELETE_ADDRESS = base + "app/v/address/delete.json";
		DEFAULT_ADDRESS = base + "app/v/address/default.json";
		ADMIN_INSPECT = base + "timeline/inspect.json";
		CANCEL_ATTENTION = base + "ftuan/unfollow.json";
		BUY_EMOJI = base + "emoji/buy.json";
		GET_ALBUMS_INFO = base + "album/info.json";
		DELETE_ALBUM_IMAGE = base + "album/delete.json";
		GET_FTUAN_MEMBERS = base + "ftuan/members.json";
		REMOVE_FTUAN_MEMBERS = base + "ftuan/removemembers.json";
		GET_MY_FTUANS = base + "ftuan/mine.json";
		GET_HOT_FTUANS = base + "ftuan/hot.json";
		FTUAN_SEARCH = base + "ftuan/search.json";
		GET_FTUAN_NEWS = base + "ftuan/news.json";
		FTUAN_SEND = base + "ftuan/send.json";
		FOLLOW_SINA = base + "user/sns/followsina.json";
		FOLLOW_USER = base + "user/follow.json";
		UNFOLLOW_USER = base + "user/unfollow.json";
		USER_FORBID = base + "user/forbid.json";
		UPDATE_USERINFO = base + "user/update.json";
		GET_HOME_DAYS = base + "user/days.json";
		MY_FAV = base + "user/favs.json";
		SEARCH_FANS = base + "user/search.json";
		SEARCH_FRIENDS = base + "user/searchfollowed.json";
		GET_INVITE_INFO = base + "user/inviteinfo.json";
		SIGN = base + "user/sign.json";
		GOT_SCORES = base + "score/got.json";
		GET_NOTICES = base + "notice/list.json";
		GET_NEW_NOTICES = base + "notice/new.json";
		GET_FTANG_LIST = base + "timeline/ftang.json";
		NEWS_READ = base + "starpoint/read.json";
		GET_GIFT_SENDERS = base + "props/senders.json";
		GET_VOTE_LIST = base + "vote/all.json";
		GET_FIND_ADS = base + "advert/find.json";
		LOCK_SPLASH = base + "splash/lock.json";
		SET_SPLASH = base + "splash/set.json";
		TAOBAO_CLICK = base + "app/taobao/click.json";
		GET_LETTERS = base + "letter/list.json";
		SEND_LETTER = base + "letter/send.json";
		VISITORS = base + "user/visitors.json";
		COIN_RANK = base + "rank/coin.json";
		FRIEND_RANK = base + "rank/friend.json";
		VIP_PRICES = base + "vip/prices.json";
		BUY_VIP = base + "vip/buy.json";
		ADMIN_NOTICES = base + "admin/notices.json";
	}

	private static void setBasePublishUrl(String base) {
		NEWADDCOMMENT = base + "comment/add.json";
		PUBLISH_TIMELINE = base + "timeline/publish.json";
		UPCOMMENT = base + "comment/up.json";
		LIKEACT = base + "picture/like.json";
		UNLIKE = base + "picture/unlike.json";
		SHARE_SPOT = base + "share/starpoint.json";
		SHARE_APP = base + "share/app.json";
	}

	public static void setBaseWebUrl() {
		PAY_SELECT_PAGE = BASE_WEB_URL + "pay/select.html?";
		aboutUrl = BASE_WEB_URL + "vip/about.html?";
		MGIFTS = BASE_WEB_URL + "gift/mine.html?";
		GAME_URL = BASE_WEB_URL + "game/index.html";
		MAIN_FANTUAN_URL = BASE_WEB_URL + "fantuan/index.html";
		HELP_URL = BASE_WEB_URL + "help.html?";
	}

	/** The code of the trade (BaiChuan) account: this pack's pid, unless the manifest names a test code. */
	public static void setBaiChuan() {
		BAICHANGCODE = APP_INDEX;
	}

	/** Address of picture mid at w x h (mode: how it is fitted; quality 1-100). */
	public static String getPictureUrl(int mid, int w, int h, int mode, int quality, String suffix) {
		return PICTURE_URL + mid + "/" + w + "-" + h + "-" + mode + "-" + quality + suffix;
	}

	/** Seconds of a "h:mm:ss" or "mm:ss" duration; 0 when there is none. */
	public static int fromFormatedTime(String time) {
		int seconds = 0;
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		for (String part : time.trim().split(":")) {
			try {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return seconds;
	}
}
