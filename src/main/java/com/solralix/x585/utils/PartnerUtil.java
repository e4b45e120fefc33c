/*
 * Opens product detail pages and the shopping cart through the Alibaba trade SDK services.
 * showCommodity picks the taoke detail path when its flag equals TAOKE and the plain detail path
 * otherwise. Each detail path gets an ItemService, default TaeWebViewUiSettings and a
 * TradeProcessCallback that reports the outcome. The plain detail page and the cart show toasts
 * for payment success and for failure. The taoke path shows a toast only on success and logs
 * failures other than QUERY_ORDER_RESULT_EXCEPTION.
 */
package com.solralix.x585.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public class PartnerUtil {

	/**
	 * Any taoke value other than 1, including 0 or a negative number, takes the plain detail path.
	 */
	private static final int TAOKE=1;

	/**
	 * Description:根据订单信息跳转页面
	 * @param taoke 是否淘客 1是 0否
	 * @param activity
	 * @param openId 商品ID
	 * @param type 详情页面
	 */
	public static void showCommodity(int taoke,Activity activity,long openId,int type){
		if(taoke == TAOKE){
			showTaoKeItemDetail(activity,openId,type);
		}else{
			showItemDetail(activity,openId,type);
		}
	}
	
	public static void showItemDetail(final Activity activity,long openId,int type){
		ItemService service = AlibabaSDK.getService(ItemService.class);
		TaeWebViewUiSettings taeWebViewUiSettings=new TaeWebViewUiSettings();
		dLog.e("openid",openId+"");
		service.showItemDetailByItemId(activity, new TradeProcessCallback() {
			
			@Override
			public void onPaySuccess(TradeResult arg0) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();;
			}
			
			@Override
			public void onFailure(int errorCode, String arg1) {
				// A QUERY_ORDER_RESULT_EXCEPTION code shows an order-confirmation failure toast;
				// every other code is reported as a cancelled trade.
				if (errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(activity, "确认交易订单失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "交易取消", Toast.LENGTH_SHORT).show();
				}
			}
		},taeWebViewUiSettings,openId,type, null);
		
		
		
	}
	public static void showTaoKeItemDetail(final Activity activity,long openId,int type){
		ItemService service = AlibabaSDK.getService(ItemService.class);
		TaeWebViewUiSettings taeWebViewUiSettings=new TaeWebViewUiSettings();
		dLog.e("openid",openId+"");
		
		TaokeParams taokeParams=new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		
		service.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
			
			@Override
			public void onPaySuccess(TradeResult arg0) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();;
			}
			
			@Override
			public void onFailure(int errorCode, String arg1) {
				// A QUERY_ORDER_RESULT_EXCEPTION failure is neither logged nor shown; other codes
				// are logged with the SDK's message.
				if (errorCode != ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					dLog.e("showTaoKeItemDetail",arg1);
				}
			}
		},taeWebViewUiSettings,openId,type, null, taokeParams);
	}
	
	public static void showShoppingCart(final Activity activity){
		CartService cartService = AlibabaSDK.getService(CartService.class);
		cartService.showCart(activity, new TradeProcessCallback() {
			
			@Override
			public void onPaySuccess(TradeResult arg0) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(int errorCode, String arg1) {
				if (errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(activity, "确认交易订单失败", Toast.LENGTH_SHORT).show();
				}else{
					// Unlike showItemDetail, other failure codes here show a trade-error toast
					// rather than a cancellation one.
					Toast.makeText(activity, "交易异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
