/*
 * Sends a payment order down one of two channels chosen by its pay type, and reports the outcome
 * through abstract callbacks that a subclass implements. Type 6 opens a web page in
 * SnatchVirtualActivity and learns the result later in onActivityResult. Type 3 sends a signed
 * server request and reports the result from the ajax callback. Any other type, or an exception
 * while building either request, goes straight to payFailed.
 */
package com.solralix.onesdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.SnatchVirtualActivity;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;
import com.solralix.onesdk.entity.PayOrderInfo;
import com.solralix.onesdk.pay.MD5Util;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.request.impl.InitRequest;
import com.solralix.onesdk.utils.Utils;
import com.solralix.x585.utils.dLog;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BasePayFragment extends Fragment{

	/**
	 * The response parser stores the "vid" field here and the callback then reads it, so it holds
	 * the id from the latest type-3 response; it stays 0 while no response has carried "vid".
	 */
	int yepayid = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the shared application state only when it is missing, so pay can rely on it
		// later.
		if (OneBabyApplication.app == null) {
			OneBabyApplication.onCreate(getActivity().getApplication(), null);
		}
	}
	
		
	/**
	 * The context argument receives the outcome callbacks, but the type-6 activity is started from
	 * this fragment, so its result arrives in this fragment's onActivityResult.
	 */
	public void pay(BasePayFragment context, PayOrderInfo payOrderInfo){
		try {
			switch (payOrderInfo.getPayType()) {
			case 6:
				zfbPay(context, payOrderInfo);
				break;
			case 3:
				yepay(context, payOrderInfo);
				break;
			default:
				context.payFailed(OneBabyApplication.resources.
						getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_style_no_use", "string")));
				break;
			}
		} catch (Exception e) {
			// This catches only exceptions thrown while building a request, such as a missing
			// user; a failure the server reports later arrives through the callback instead.
			context.payFailed(OneBabyApplication.resources.
					getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_pay_exception", "string")));
		}
	}
	
	private void zfbPay(BasePayFragment context, PayOrderInfo payOrderInfo) throws Exception{
		String rechangeUrl = "https://www.payhost.example/v/account/pay";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gsid", String.valueOf(payOrderInfo.getCommodityId() ) );
		params.put("num", String.valueOf(payOrderInfo.getNum() ) );
		params.put("style", String.valueOf(payOrderInfo.getPayType() ));
		params.put("uid", OneBabyApplication.user.getUid());
		params.put("token", OneBabyApplication.user.getToken() );
		// Encodes the map into the page URL; the page carries out the payment and hands the result
		// back to onActivityResult under RECHANGE_ZFB_REQUEST_CODE.
		rechangeUrl = Utils.buildURL(params, rechangeUrl);
		Intent snatchVirtualIntent = new Intent(context.getActivity(), SnatchVirtualActivity.class);
		snatchVirtualIntent.putExtra(SnatchVirtualActivity.GOTOURL, rechangeUrl);
		snatchVirtualIntent.putExtra(SnatchVirtualActivity.TITLE, "支付");
		snatchVirtualIntent.putExtra(SnatchVirtualActivity.ORDER_ID, payOrderInfo.getPayOrderId());
		startActivityForResult(snatchVirtualIntent, PayOrderInfo.RECHANGE_ZFB_REQUEST_CODE);
	}
	private void yepay(final BasePayFragment context, PayOrderInfo payOrderInfo) throws Exception{
		
		AQuery query = new AQuery(context.getActivity());
		String url = "https://api.payhost.example/v/account/pay.json";
		HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("gsid", String.valueOf(payOrderInfo.getCommodityId() ) );
		ps.put("num", String.valueOf(payOrderInfo.getNum() ) );
		ps.put("style", String.valueOf(payOrderInfo.getPayType() ));
		ps.put("uid", OneBabyApplication.user.getUid());
		ps.put("token", OneBabyApplication.user.getToken() );
		ps.put("wholly", String.valueOf(payOrderInfo.isTail()));
		ps.put("source", AnalyticBaseFragmentActivity.getSubStrPname());
		// Adds the clock offset recorded by InitRequest, and this one value goes into both the
		// timestamp parameter and the signature so that the two agree.
		long serverTimestamp = System.currentTimeMillis() + InitRequest.timeDifference;
		ps.put("timestamp", String.valueOf(serverTimestamp));
		String sign = createSign(payOrderInfo, serverTimestamp);
		ps.put("sign", sign);
		url = Utils.buildURL(ps, url);
		// Runs before the request is sent so the subclass can show progress; paySuccess or
		// payFailed follows once the callback runs.
		context.preparePay();
		dLog.e("请求服务器", "v/account/pay.json");
		query.ajax(url, BaseJsonRequest.class, 
				new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// A null object means the request or its parsing failed, so no status is
				// available.
				if (object == null) {
					context.payFailed(OneBabyApplication.resources.getString(
							OneBabyApplication.getResIdScript("com_solralix_onesdk_service_exception", "string")));
				
					return;	
				}
				if (object.getStatus() == 200) {
					// Passes the vid stored by the parser below, which fills the object before
					// this callback receives it.
					context.paySuccess(String.valueOf(yepayid));
				} else {
					context.payFailed(String.format(OneBabyApplication.resources.getString(
							OneBabyApplication.getResIdScript("com_solralix_onesdk_place_order_wrong", "string")), object.getStatus(), object.getMessage()));
				}
				
			}
		}, 
		new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				yepayid = availableJsonObject.optInt("vid");
			}
		
		}
		
		);
	}
	
	
	// MD5 over the request parameters in key order plus the shared signing key
	public String createSign(PayOrderInfo payOrderInfo, long timestmap) {
		// Keys are appended in alphabetical order with style fixed at 3, so the signature suits
		// only the type-3 request; wholly and source are sent but not signed.
		StringBuffer sb = new StringBuffer();
		sb.append("gsid=").append(payOrderInfo.getCommodityId())
		.append("&num=").append(payOrderInfo.getNum())
		.append("&style=3")
		.append("&timestamp=").append(timestmap)
		.append("&token=").append(OneBabyApplication.user.getToken())
		.append("&uid=").append(OneBabyApplication.user.getUid())
		.append("&key=").append("YOUR_SIGN_KEY");
		String sign = MD5Util.MD5Encode(sb.toString(), "utf8").toUpperCase();
		return sign;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data, a closed page yields no callback at all.
		if (data == null) {
			return;
		}
		// A request_type of 101 carries an order id for paySuccess, and 102 forwards
		// "snatch_stock" to advancedPayFail; other values, or a result other than RESULT_OK, are
		// ignored.
		if (requestCode == PayOrderInfo.RECHANGE_ZFB_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			int requestValue = data.getIntExtra("request_type", 0);
			if (requestValue == 101) {
				String payOrderId = data.getStringExtra("order_id");
				if (payOrderId != null && payOrderId.length() > 0) {
					paySuccess(payOrderId);
				} else {
					payFailed("支付失败");
				}
			} else if(requestValue == 102){
				Bundle bundle = new Bundle();
				bundle.putString("snatch_stock", data.getStringExtra("snatch_stock"));
				advancedPayFail(bundle);
			}
		}
	}
	/**
	 * Subclasses supply these hooks; each pay call ends in paySuccess, payFailed or
	 * advancedPayFail, except when the page returns nothing.
	 */
	public abstract void paying();
	public abstract void paySuccess(String payOrderId);
	public abstract void payFailed(String errorMsg);
	public abstract void advancedPayFail(Bundle bundle);
	public abstract void preparePay();
}
