// Stand-in for UMeng analytics (com.umeng.analytics.MobclickAgent): records events and page resumes/pauses in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> recorded = new ArrayList<String>();

	public static void onEvent(Context context, String event) {
		record("event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		record("event " + event + " " + label);
	}

	public static void onResume(Context context, String appKey, String channel) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	/** What was recorded so far, oldest first. */
	public static synchronized List<String> recorded() {
		return new ArrayList<String>(recorded);
	}

	private static synchronized void record(String entry) {
		recorded.add(entry);
	}
}
