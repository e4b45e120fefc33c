/*
 * Holds the SDK's server hosts and endpoint addresses as static strings, each endpoint built by
 * appending a relative path to BASE_URL for API calls or BASE_WEB_URL for web pages. The final
 * strings are compile-time constants, so Java copies their values into every class that reads
 * them; changing a host therefore means rebuilding all users. The few non-final fields are
 * ordinary mutable statics read at run time. The class also holds image suffixes and cache folder
 * names.
 */
package com.solralix.onesdk.utils;

public class Configs{

	/**
	 * Ends with a slash, so every path appended below starts without one; adding a leading slash
	 * would produce a double slash.
	 */
	public static final String BASE_URL = "http://api.shopsdk.example/";
	public static final String BASE_WEB_URL = "http://www.shopsdk.example/";

	/**
	 * Non-final, so other code can reassign it at run time and readers see the last value
	 * assigned.
	 */
	public static String PACKAGE_NAME = "X999";
	/**
	 * Unlike BASE_PICTURE_URL this has no trailing slash, so anything appended must bring its own
	 * separator.
	 */
	public static String DOWNLOAD_URL = "http://n.shopcdn.example";
	public static int QRCODE_IMAGE_ID = 11;
	public static String BASE_PICTURE_URL = "http://img.shopcdn.example/";
	public static String DPLUA_TOKEN = "YOUR_DPLUA_TOKEN";
	public static String JOIN_QQ_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    
	
	/**
	 * Built on BASE_WEB_URL rather than BASE_URL, so it targets the web host.
	 */
	public static final String SPLASH_GET_NEWEST_ACTIVE = BASE_WEB_URL + "start-page/obtain-activity-pic.json";

	/**
	 * Kept as a string, so it is used by text concatenation rather than as a number.
	 */
	public static final String IMAGE_QULITY = "80q";
	/**
	 * Suffixes include the leading dot and attach directly to a base name.
	 */
	public static final String IMAGE_SUFFIX_GIF = ".gif";
	public static final String IMAGE_SUFFIX_PNG = ".png";
	public static final String IMAGE_SUFFIX_JPG = ".jpg";



	/**
	 * Bare folder names with no separators; they must be joined to a parent directory before use.
	 */
	public static final String EXTERNALPICPATH = "tmp";
	public static final String IMAGE_CACHE = "picasso-cache";

	// 发送验证码
	public static final String GET_PHONECODE_URL = BASE_URL + "message/sendmsm.json";
	/**
	 * From here on, endpoints are API paths appended to BASE_URL unless built on BASE_WEB_URL.
	 */
	public static final String LOGIN_URL = BASE_URL + "user/mobilelogin.json";
	public static final String INIT_URL  = BASE_URL + "user/sdk-init.json";
	public static final String POSTER_LIST_URL = BASE_URL + "placard/index.json";
	/**
	 * The NEW, plain and 2 variants point to different paths, so they are separate endpoints, not
	 * aliases.
	 */
	public static final String COMMODITY_LIST_URL_NEW = BASE_URL + "goodsissue/typelist.json";
	public static final String COMMODITY_LIST_URL = BASE_URL + "goodsissue/list.json";
	public static final String COMMODITY_LIST_URL2 = BASE_URL + "goodsissue/list2.json";

	public static final String COMMODITY_DETAIL_URL = BASE_URL + "goodsissue/issue.json";

	public static final String RECHANGE_URL = BASE_URL + "v/order/commitbillorder.json";
	/**
	 * Ends in "?" so a query string can follow directly; it uses the web host.
	 */
	public static final String ORDER_RECHANGE_HTML = BASE_WEB_URL + "v/order/to-commit-virtual-order.html?";
	public static final String WXLOGIN_SUBMIT_CODE = BASE_URL + "external-login/login.json";
	public static final String USER_INFO_URL= BASE_URL + "v/user/mine.json";
	public static final String UPDATE_USERINOF_URL= BASE_URL + "v/user/update.json";
	public static final String BIND_TEL = BASE_URL + "v/user/perfect-mobile.json";
	public static final String PREORDER_URL = BASE_URL + "v/order/preorder.json";
	public static final String SUBMIT_ORDER= BASE_URL + "v/order/commitorder.json";
	public static final String ADDRESS_LIST = BASE_URL + "v/address/list.json";
	/**
	 * 地址库地址
	 */
	public static final String GET_REGION_URL	= BASE_URL + "address/areas.json";
	public static final String DEFAULT_ADDRESS= BASE_URL + "v/address/default.json";
	/**
	 * 用于新增地址
	 */
	public static final String ADD_ADDRESS_URL	= BASE_URL + "v/address/add.json";
	/**
	 * 用于更新地址
	 */
	public static final String UPDATE_ADDRESS_URL	= BASE_URL + "v/address/update.json";
	public static final String DELETE_ADDRESS = BASE_URL + "v/address/delete.json";
	/**
	 * Unlike most entries, this path has no .json suffix, so requests go to the bare resource
	 * name.
	 */
	public static final String COMMODITY_SUN_LIST_URL = BASE_URL	+ "shai/one-goods-shows";
	public static final String COMMODITY_SUN_SOME_LIST_URL =BASE_URL + "shai/shows.json";
	/**
	 * The parentheses here and on the next line change nothing; the value is the same constant
	 * concatenation.
	 */
	public static final String  ORDER_LIST_FRAGMENT =(BASE_URL + "v/order/list3.json");
	public static final String SUN_LIST_REQUEST = (BASE_URL + "shai/index.json");
	/**
	 * 提交设备token
	 */
	public static final String SUBMIT_DEVICE_TOKEN = BASE_URL + "userdevice/add.json";

	/**
	 * 商品列表二（按排序规则）
	 */
	public static final String SUN_LIST_SORT_REQUEST =	(BASE_URL + "shai/shai-sort.json");

	public static final String PUBLISH_ORDER_PICS = BASE_URL + "v/shai/pub.json";
	public static final String PURCHASE_INFO_LIST = BASE_URL + "marquee/listone.json";

	public static final String SNATCH_DETIAL_BOTTOM_TITLE = BASE_URL + "goodsissue/text.json";
	/**
	 * Also lacks a .json suffix, unlike the other fission endpoints around it.
	 */
	public static final String SPLIT_GET_ORDERINFO_URL = BASE_URL + "v/fission/orders";
	/**
	 * 拆分oder and point
	 */
	public static final String SPLIT_DETAIL_URL = BASE_URL + "fission/get.json";
	/**
	 * 拆分问好圈
	 */
	public static final String SPLIT_DETAIL_RECORD_URL =BASE_URL +  "fission/page-record.json";
	/**
	 * 拆分实时动态
	 */
	public static final String SNATCH_SPLIT_POP = BASE_URL + "v/fission/marquee.json";

	/**
	 * 夺宝奇兵 ***********
	 */

	public static final String SNATCH_STATE_DETIAL= BASE_URL + "goodsissue/get.json";
	public static final String SNATCH_LUCK_LIST= BASE_URL + "v/goodsissue/luckylist.json";
	public static final String SNATCH_LUCKNUMS= BASE_URL + "v/account/pay/info.json";
	public static final String SNATCH_MY_ISLUCK= BASE_URL + "v/goodsissue/ismylucky.json";
	public static final String SNATCH_MY_LUCKNUMS= BASE_URL + "v/goodsissue/mynumbers.json";
	public static final String SNATCH_MY_ISSUE= BASE_URL + "v/goodsissue/my.json";
	public static final String SNATCH_MY_ISSUE2= BASE_URL + "v/goodsissue/my2.json";

	public static final String SNATCH_DETIAL_SPLIT= BASE_URL + "fission/get-fission.json";
	public static final String SNATCH_ISLUCK= BASE_URL + "v/goodsissue/islucky.json";
	public static final String SNATCH_ACCOUNT_PAY= BASE_URL + "v/account/pay.json";
	//充值 公用
    public static final String RECHARGE_ACCOUNT_PAY= BASE_URL + "v/account/recharge.json";
	/**
	 * Another web-host address without a suffix.
	 */
	public static final String SNATCH_RECHANGE_ZFB= BASE_WEB_URL + "v/account/pay";
	public static final String SNATCH_WX_BIND= BASE_URL + "v/external-bind/bind.json";
	public static final String REDPACKET_MY= BASE_URL + "v/redpacket/my.json";
	public static final String GET_AVAILABLE_COUPONS= BASE_URL + "v/redpacket/myAvailableRedPacket.json";
	public static final String SNATCH_RULE_OLD_LIST= BASE_URL + "goodsissue/oldlist.json";
	public static final String SNATCH_USER_LIST= BASE_URL + "goodsissue/votelist.json";
	public static final String SNATCH_USER_LIST_RICHER= BASE_URL + "goodsissue/vote-top.json";
	public static final String SNATCH_USER_ACCOUNT= BASE_URL + "v/account/balance.json";
	public static final String ACCOUNT_DETIAL_LIST= BASE_URL + "v/account/detail.json";
	/**
	 * Ends in "?" on the web host, ready for an appended query string.
	 */
	public static final String SNATCH_SPLIT_SHARE_URL= BASE_WEB_URL + "share.html?";

	public static final String SNATCH_STOCK= BASE_URL + "v/goodsissue/stock.json";


	/**
	 * 幸运圈
	 */
	public static final String TURNPLATE_LUCK_BASE = BASE_URL + "dial/index.json";
	/**
	 * TURNPLATE_LUCK_BASE and this entry are public paths, while the action entry below sits under
	 * "v/".
	 */
	public static final String TURNPLATE_LUCK_USER = BASE_URL + "dial/record.json";
	public static final String TURNPLATE_LUCK_ACTION= BASE_URL + "v/dial/action.json";


    public static final String LUCK_SNATCH_LIST= BASE_URL + "goodsissue/tucky-list.json";
    public static final String USER_LUCK_PAY= BASE_URL + "v/tucky/pay.json";
    public static final String GET_TUCKY_URL= BASE_URL + "v/tucky/achieve.json";
    public static final String LUCKY_TICKET_TRADE_URL= BASE_URL + "v/tucky/water.json";


	/**
	 * 确定领取商品
	 */
	public static final String MAKESURE_GETGOODS_URL = BASE_URL + "v/order/confirmreceive.json";
	/**
	 * 路球列表
	 */
	public static final String ROAD_BALLS_URL = BASE_URL + "navball/list.json";
	/**
	 * Written without spaces around the plus; the value is still BASE_URL followed by the path.
	 */
	public static final String DELETE_TASK_URL = BASE_URL+"v/task/canceltaskv2.json";

	public static final String SHARE_RED_URL = BASE_URL + "v/redpacket/getsharelink.json";
	public static final String SHARE_RED_MSG_URL = BASE_URL + "v/redpacket/getactivity.json";


	public static final String USER_INIT_URL = BASE_URL + "v/user/user-init.json";
	public static final String USER_BASK_ORDER_LIST = BASE_URL+"v/order/show-orders-list.json";

	public static final String USER_INVITE_RECORD =BASE_URL + "v/tucky/invite-record.json";
	public static final String USER_COMSUME_RECORD =BASE_URL + "v/tucky/consume-record.json";
	public static final String USER_LUCKY_ACCOUNT_BALANCE = BASE_URL + "v/tucky/balance.json";
	/**
	 * No .json suffix, like the other bare-path entries above.
	 */
	public static final String LOGIN_SDK_URL = BASE_URL+"sdk-user/login";


}
