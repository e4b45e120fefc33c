package com.solralix.onesdk.entity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

/**
 * The pay and virtual-order web pages' bridge (window.JavaScriptInterface): a page tells the app
 * how the payment or the order went, and the page's activity hands that on to the screen that
 * opened it.
 */
public class AndroidInteractionEntity {

	private final Context context;

	public AndroidInteractionEntity(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The Alipay page paid the numbers: the pay screen shows order orderId's numbers. */
	@JavascriptInterface
	public void paySuccess(String orderId) {
		Intent intent = new Intent("snatch_rechange_zfb");
		intent.putExtra("request_type", 101);
		intent.putExtra("order_id", orderId);
		send(intent);
	}

	/** The issue had fewer numbers left (stock) than asked for: the pay screen offers those. */
	@JavascriptInterface
	public void payStockShort(String stock) {
		Intent intent = new Intent("snatch_rechange_zfb");
		intent.putExtra("request_type", 102);
		intent.putExtra("snatch_stock", stock);
		send(intent);
	}

	/** The virtual prize's order page was filled in and sent. */
	@JavascriptInterface
	public void virtualOrderSuccess() {
		send(new Intent("snatch_virtual_rechange_success"));
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
