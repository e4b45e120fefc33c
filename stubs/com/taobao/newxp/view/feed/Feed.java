// Stand-in for an Alimama feed ad (com.taobao.newxp.view.feed.Feed). Ads never fill here, so none is ever made.
package com.taobao.newxp.view.feed;

public final class Feed {

	private Feed() {
	}
}
