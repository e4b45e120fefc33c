// Stand-in for Baichuan's trade callback (com.alibaba.sdk.android.trade.callback.TradeProcessCallback), which the app implements.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
	void onPaySuccess(TradeResult result);

	void onFailure(int code, String message);
}
