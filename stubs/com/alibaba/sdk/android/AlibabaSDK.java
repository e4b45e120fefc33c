// Stand-in for the Alibaba Baichuan/TAE SDK entry (com.alibaba.sdk.android.AlibabaSDK): no trade service is reachable here, so init fails and the trade services answer unpaid.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.constant.ResultCode;

public class AlibabaSDK {

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onFailure(ResultCode.NOT_AVAILABLE.code, ResultCode.NOT_AVAILABLE.message);
	}

	public static <T> T getService(Class<T> type) {
		if (type == ItemService.class) {
			return type.cast(new ItemService());
		}
		if (type == CartService.class) {
			return type.cast(new CartService());
		}
		return null;
	}
}
