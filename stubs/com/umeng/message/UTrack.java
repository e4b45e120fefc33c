// Stand-in for UMeng push tracking (com.umeng.message.UTrack): records message clicks in memory, reports nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private static UTrack instance;

	private final List<UMessage> clicked = new ArrayList<UMessage>();

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(UMessage msg) {
		if (msg != null) {
			clicked.add(msg);
		}
	}

	/** The messages whose click was tracked, oldest first. */
	public synchronized List<UMessage> clicked() {
		return new ArrayList<UMessage>(clicked);
	}
}
