// Stand-in for CNZZ Dplus analytics (com.cnzz.sdk.dplus.Dplus): records tracked events in memory, sends nothing.
package com.cnzz.sdk.dplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dplus {

	private static final List<String> recorded = new ArrayList<String>();

	public static synchronized void track(String event, Map<String, Object> properties) {
		recorded.add(properties == null ? event : event + " " + new HashMap<String, Object>(properties));
	}

	/** Nothing is queued for sending, so there is nothing to flush. */
	public static void onKillProcess() {
	}

	/** What was tracked so far, oldest first. */
	public static synchronized List<String> recorded() {
		return new ArrayList<String>(recorded);
	}
}
