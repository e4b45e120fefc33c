/*
 * Static analytics hooks for an event name and optional label; both bodies are empty, so calls do
 * nothing.
 */
package com.solralix.sdk.moneytree.analytics;

public class Analytic {
	
	private static final String LOGTAG = "Analytic";

	public static void onAnalyticEvent(String eventName) {
	}

	public static void onAnalyticEvent(String eventName, String label) {
	}


}
