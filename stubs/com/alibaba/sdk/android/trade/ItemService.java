// Stand-in for Baichuan's item page service (com.alibaba.sdk.android.trade.ItemService): opens no item page and answers unpaid (onFailure).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {

	public void showItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
			long itemId, int itemType, Map<String, String> exParams) {
		callback.onFailure(ResultCode.NOT_AVAILABLE.code, ResultCode.NOT_AVAILABLE.message);
	}

	public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
			long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
		callback.onFailure(ResultCode.NOT_AVAILABLE.code, ResultCode.NOT_AVAILABLE.message);
	}
}
