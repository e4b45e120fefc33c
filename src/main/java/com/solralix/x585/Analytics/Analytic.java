/*
 * Reports named analytics events, optionally with a label, to Umeng's MobclickAgent using the app
 * object as context; only the labelled form also logs a debug line.
 */
package com.solralix.x585.Analytics;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.utils.dLog;
import com.umeng.analytics.MobclickAgent;

public class Analytic {

	private static final String LOGTAG="Analytic";
	
	public static void onAnalyticEvent(String ev) {
		MobclickAgent.onEvent(SolraLixDragonApp.app, ev);
	}

	public static void onAnalyticEvent(String ev,String lab) {
		dLog.d(LOGTAG, "ev:"+ev+"\t label:"+lab);
		MobclickAgent.onEvent(SolraLixDragonApp.app, ev,lab);
	}

}
