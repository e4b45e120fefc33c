/*
 * String constants used as analytics event identifiers, grouped by screen: customer details on
 * shared orders, bottom toolbar tabs, the purchase detail page, share targets, home-page tasks and
 * list clicks. As interface fields they are implicitly public static final. The string value, not
 * the constant name, is what identifies an event, so renaming a constant is harmless but changing
 * a value is not.
 */
package com.solralix.sdk.moneytree.analytics;

public interface AnalyticKey {

	/**
	 * 晒单顾客的收货地址
	 */
	String USER_ADDRESS = "user_address";
	/**
	 * 晒单顾客的购买兴糖详单
	 */
	String USER_ORDER = "user_order";

	/**
	 * 底部工具条-幸运币商品列表
	 */
	String MENU_COMMODITY = "menu_commodities";
	/**
	 * 底部工具条-幸运币任务列表
	 */
	String MENU_TASK = "menu_tasks";
	/**
	 * 底部工具条-幸运晒单列表
	 */
	String MENU_SUN = "menu_sun";
	/**
	 * 底部工具条-幸运币兴糖记录
	 */
	String MENU_MY = "menu_my";
	/**
	 * 联系客服
	 */
	String CONTACT_CUSTOMER_SERVICE = "contack_customer_service";

	/**
	 * 顾客的头像
	 */
	String USER_ICON = "user_icon";

	/**
	 * 顾客的昵称
	 */
	String USER_NICK = "user_nick";

	/**
	 * 购买详单页-放弃购买提交
	 */
	String GIVE_UP_COMMODITY = "give_up_commodity";

	/**
	 * 购买详单-免费购买
	 */
	String CD_FREE_PURCHASE = "commodity_detail_free_purchase";

	/**
	 * 购买详单-分享
	 */
	String SHARE_ORDER_SINA = "share_order_sina";
	/**
	 * Together with SHARE_ORDER_SINA, one key per share target, differing only by suffix.
	 */
	String SHARE_ORDER_QZONE = "share_order_qzone";
	String SHARE_ORDER_QQ = "share_order_qq";
	String SHARE_ORDER_WX = "share_order_wx";
	String SHARE_ORDER_WXCIRCLE = "share_order_wxcircle";

	/**
	 * 首页-任务
	 */
	// 启动应用任务成功
	String START_APP_TASK = "start_app_task";
	//签到成功的任务
	String TASK_SIGN_IN = "task_sign_in";
	//签到成功的次数
	String TASK_HAND_HAS_FINISH = "task_hand_has_finish";
	//没有签到成功的次数
	String TASK_HAND_NO_FINISH = "task_hand_no_finish";

	/**
	 * 首页-晒单列表
	 */
	// 晒单列表点击
	String SUN_LIST_ITEM_CLICK = "sun_list_item_click";
	// 晒单详情点击
	String SUN_DETAIL_CLICK = "sun_detail_click";
	// 商品列表点击
	String COMMODITY_ITEM_ON_CLICK = "commodity_item";
	// 海报 banner 图标点击
	String POSTER_ON_CLICK = "poster_on_click";
	
}
