// Stand-in for the Alimama feed view maker (com.taobao.newxp.view.feed.FeedViewFactory). No Feed exists here, so it has nothing to draw.
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.view.View;

import com.taobao.newxp.controller.ExchangeDataService;

public class FeedViewFactory {

	public static Context context;

	private static ExchangeDataService.ClickErrorListener clickErrorListener;

	public static void setmClickErrorListener(ExchangeDataService.ClickErrorListener listener) {
		clickErrorListener = listener;
	}

	/** An empty view: a feed ad has no content here. */
	public static View getFeedView(Context activity, Feed feed) {
		return new View(activity);
	}
}
