// Stand-in for Baichuan's cart service (com.alibaba.sdk.android.trade.CartService): opens no cart and answers unpaid (onFailure).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;

public class CartService {

	public void showCart(Activity activity, TradeProcessCallback callback) {
		callback.onFailure(ResultCode.NOT_AVAILABLE.code, ResultCode.NOT_AVAILABLE.message);
	}
}
