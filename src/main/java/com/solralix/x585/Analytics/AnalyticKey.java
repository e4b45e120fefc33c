/*
 * Event ids passed as the event argument to the analytics helper; the string value, not the field
 * name, is what the analytics service records, so editing a value makes it count as a different
 * event. Constants are grouped by screen or feature, with VIP, score-wall and login events split
 * by entry point or provider.
 */
package com.solralix.x585.Analytics;

public class AnalyticKey {

	public static final String KEY_REG="reg";             //注册
	
	public static final String KEY_SQUARE_CLICK="square_click";        //板块头部按钮点击
	
	/**
	 * Values keep their exact capitalisation, e.g. Comment_Ding against detail_ding, so match the
	 * text exactly when comparing with reported events.
	 */
	public static final String KEY_COMMENT_DING="Comment_Ding";
	public static final String KEY_COMMENT_REPORT="Comment_report";
	public static final String KEY_COMMENT_IMAGE="Comment_image";
	
	public static final String KEY_DETAIL_DING="detail_ding";
	public static final String KEY_DETAIL_COMMENT="detail_comment";
	public static final String KEY_DETAIL_SHARE_DONE="detail_share_done";

    /**
     * One event id per share target, so each target is counted separately.
     */
    public static final String KEY_SHARE_WITH_QQWEIBO = "share_with_qqweibo";
    public static final String KEY_SHARE_WITH_RENREN = "share_with_renren";
    public static final String KEY_SHARE_WITH_WEIBO = "share_with_weibo";
    public static final String KEY_SHARE_WITH_QZONE = "share_with_qzone";
    public static final String KEY_SHARE_WITH_WEIXIN = "share_with_weixin";
    public static final String KEY_SHARE_WITH_WEIXINPENGYOU = "share_with_weixinpengyou";
	
	public static final String KEY_IMAGE_LIKE="Image_like";
	
	/**
	 * Field names and values differ here, e.g. CD_FREE_PURCHASE sends
	 * commodity_detail_free_purchase, so search by value when tracing an event.
	 */
	public static final String CD_FREE_PURCHASE = "commodity_detail_free_purchase";
	public static final String GIVE_UP_COMMODITY = "give_up_commodity";
	public static final String TASK_SIGN_IN = "task_sign_in";
	public static final String CONTACT_CUSTOMER_SERVICE = "contack_customer_service";
	
	/**
	 * Profile-field events, one id per field.
	 */
	public static final String USER_ICON="user_icon";
	public static final String USER_NICK="user_nick";
    public static final String USER_ADDRESS="user_address";
    public static final String USER_ORDER="user_order";
  	/**
  	 * Tab events; each value carries the Tab_ prefix followed by the tab name in its own
  	 * capitalisation.
  	 */
  	public static final String TAB_PHOTO="Tab_Photo";
  	public static final String TAB_FANS="Tab_Fans";
  	public static final String TAB_VIDEO="Tab_Video";
  	public static final String TAB_APPLYMASTER="Tab_ApplyMaster";
  	public static final String TAB_MUSIC="Tab_music";
  	public static final String TAB_NEWS="Tab_News";
  	public static final String TAB_PHOTOPK="Tab_PhotoPK";
  	
  	public static final String VISITUSERHOMEPAGE="VisitUserHomePage";
  	public static final String FAVORITEIMAGE="FavoriteImage";
  	public static final String COMMENT_SEND="Comment_send";
  	public static final String IMAGEPK="ImagePK";
  	public static final String POSTER_ON_CLICK = "poster_on_click";
  	//save to local
  	public static final String IMAGE_SAVE_TOLOCAL="Image_Save_ToLocal";
  	public static final String IMAGE_VIEW_BIG="Image_View_Big";
  	public static final String IMAGE_SCREEN_PREVIEW="Image_Screen_Preview";
  	
  	/**
  	 * COMMODITY_ITEM_ON_CLICK sends just commodity_item, with no click suffix.
  	 */
  	public static final String COMMODITY_ITEM_ON_CLICK = "commodity_item";
  	/**
  	 * Buy events; AnalytickeyUtil.setBuyEventByType sends the emoji, group-member, video, photo
  	 * and music ids from numeric type codes, while the VIP and flower ids are not reached through
  	 * that mapping.
  	 */
  	public static final String ACTION_BUY_VIP = "buy_vip";
	public static final String ACTION_BUY_PHOTO = "buy_photo";
	public static final String ACTION_BUY_VIDEO = "buy_video";
	public static final String ACTION_BUY_MUSIC = "buy_music";
	public static final String ACTION_BUY_FLOWER = "buy_flower";
	public static final String ACTION_BUY_GROUPMEMBER = "buy_groupmember";
	public static final String ACTION_BUY_EOMJI = "buy_emoji";
    // vip充值
  	public static final String ACTION_VIP_FROM_USERHOME = "VIP_from_userhome";//从他人空间入口
  	public static final String ACTION_VIP_FROM_MUSICDOWNLOAD = "VIP_from_musicdownload";//从VIP音乐下载入口
  	public static final String ACTION_VIP_FROM_VIDEODOWNLOAD = "VIP_from_videodownload";//从VIP视频下载入口
  	public static final String ACTION_VIP_FROM_IMAGEDOWNLOAD = "VIP_from_imagedownload";//从VIP照片下载入口
  	public static final String ACTION_VIP_FROM_EOMJI = "VIP_from_Eomji";//从表情商城入口
  	public static final String ACTION_VIP_FROM_VISITLIKE = "VIP_from_visitLike";//从看过我的/我看过入口
  	public static final String ACTION_VIP_FROM_VISTORS="VIP_from_vistors";//看过我的
  	public static final String ACTION_VIP_FROM_CREATEGROUP="VIP_from_creategroup";//从创建群成员
  	
    /**
     * ACTION_SIGN sends checkin, a value not derived from its field name.
     */
    public static final String ACTION_SIGN = "checkin";//签到
    public static final String ACTION_FLLOW = "action_fllow";//关注
    public static final String ACTION_PRIVATEMESSAGE = "action_privatemessage";//私信
    /**
     * Score-wall events: three ids for how the page was opened and one for an app download from
     * it.
     */
    public static final String ACTION_SCROEPAGE_FROM_BOTTOMMENU = "scroepage_from_bottommenu";//积分墙底部菜单
    public static final String ACTION_SCROEPAGE_FROM_LEFTMENU = "scroepage_from_leftmenu";//积分墙侧边菜单
    public static final String ACTION_SCROEPAGE_FROM_NEWSAD = "scroepage_from_newsAD";//积分墙消息栏入口
    public static final String ACTION_SCROEPAGE_DOWNAPP = "scroepage_downApp";//积分墙下载应用
    /**
     * Per-provider variants of the download event, each a fixed suffix on scroepage_downApp.
     */
    public static final String ACTION_SCROEPAGE_DOWNAPP_YOUMI= "scroepage_downApp_youmi";
    public static final String ACTION_SCROEPAGE_DOWNAPP_LIMEI= "scroepage_downApp_limei";
    public static final String ACTION_SCROEPAGE_DOWNAPP_DUOMENG= "scroepage_downApp_duomeng";
    public static final String ACTION_SCROEPAGE_DOWNAPP_IXINGJI="scroepage_downApp_ixingji";
    
    public static final String MAIL="miren_onclick";    //邮件点击数
    public static final String BINDING="miren_onclick"; //绑定点击数
    public static final String MINREN_ONCLICK="miren_onclick"; //秘仁概况点击数
    public static final String TOTLESUPPORT_ONCLICK="totle_onclick"; //总的支持按钮点击数
    public static final String MYSUPPORT_ONCLICK="mysupport_onclick"; //我支持的按钮点击数
    public static final String START_ONCLICK="start_onclick";//创建主题按钮点击数
  
    public static final String MENU_MY="menu_my";// 按钮点击数
    public static final String START_APP_TASK="start_app_task";// 按钮点击数
    /**
     * The value detailContentAd is camel-case, unlike most ids in this class.
     */
    public static final String ACTION_DETAILCONTENTAD="detailContentAd";// 按钮点击数
    
    /**
     * Menu events whose values are plural, menu_commodities and menu_tasks, though the field names
     * are singular.
     */
    public static final String MENU_COMMODITY="menu_commodities";// 星品点击数
    public static final String MENU_TASK="menu_tasks";// 任务点击数
    
    public static final String BOARD_HEAD_FACE_ONCLICK="headerface_onclick"; //头像点击数
    
    //分享
    public static final String ACTION_SHARE_TWITTER="share_with_twitter";
    public static final String ACTION_SHARE_FACEBOOK="share_with_facebook";
    
    
    /**
     * Login events, one per sign-in provider, all sharing the login_with_ prefix.
     */
    public static final String LOGIN_QQ="login_with_qq";
    public static final String LOGIN_RENREN="login_with_renren";
    public static final String LOGIN_SINA="login_with_sina";
    public static final String LOGIN_TWITTER="login_with_twitter";
    public static final String LOGIN_FACEBOOK="login_with_facebook";
}
