/*
 * Maps a numeric purchase type to its buy event: 200 emoji, 300 group member, 402 video, 403
 * photo, 404 music; any other type sends nothing.
 */
package com.solralix.x585.Analytics;

public class AnalytickeyUtil {

	public  static void setBuyEventByType(int type)
	{
		switch (type) {
		case 200:
			Analytic.onAnalyticEvent(AnalyticKey.ACTION_BUY_EOMJI);
			break;
		case 300:
			Analytic.onAnalyticEvent(AnalyticKey.ACTION_BUY_GROUPMEMBER);
			break;
		case 402:
			Analytic.onAnalyticEvent(AnalyticKey.ACTION_BUY_VIDEO);
			break;
		case 403:
			Analytic.onAnalyticEvent(AnalyticKey.ACTION_BUY_PHOTO);
			break;
		case 404:
			Analytic.onAnalyticEvent(AnalyticKey.ACTION_BUY_MUSIC);
			break;

		default:
			break;
		}
	}
	
	
}
