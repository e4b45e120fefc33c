// Stand-in for the Alimama feed loader (com.taobao.newxp.view.feed.FeedsManager): ads never fill, so every slot stays empty.
package com.taobao.newxp.view.feed;

import android.content.Context;

public class FeedsManager {

	public interface IncubatedListener {
		void onComplete(int status, String message);

		void onClick();
	}

	private IncubatedListener listener;

	public FeedsManager(Context context) {
	}

	public void setIncubatedListener(IncubatedListener listener) {
		this.listener = listener;
	}

	/** A slot is asked for, but none will fill. */
	public void addMaterial(String slotId) {
	}

	/** Loads nothing: no ad server is reachable. */
	public void incubate() {
	}

	/** No slot ever fills. */
	public Feed getProduct(String slotId) {
		return null;
	}
}
