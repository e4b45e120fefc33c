/*
 * FragmentActivity counterpart of the plain analytics base activity: it reports resume and pause
 * to Umeng's MobclickAgent and toggles the same night-mode overlay on every resume. It also
 * supplies getSubStrPname(), the package-name argument that both base classes pass to
 * MobclickAgent.onResume.
 */
package com.solralix.x585.Analytics;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solralix.local.NightModeSp;
import com.solralix.x585.http.Constants;
import com.umeng.analytics.MobclickAgent;

public class AnalyticBaseFragmentActivity extends FragmentActivity {
	private TextView mNightView=null;
	private WindowManager mWindowManager;
   @Override
   protected void onPause() {
       super.onPause();
       resetAnalyticsonPause();
   }

   @Override
   protected void onResume() {
       super.onResume();
       resetAnalyticsOnResume();
       setMode();
       
   }
   
   public void resetAnalyticsOnResume(){
	   // A dynamic key holding the literal text "null", in any letter case, skips the resume
	   // report entirely; a null or empty key falls back to the static key, and equalsIgnoreCase
	   // on a null key just returns false.
	   if("null".equalsIgnoreCase(Constants.dynamicUmengKey))
	   {
		   return;
	   }
   		if(TextUtils.isEmpty(Constants.dynamicUmengKey))
   		{
   			MobclickAgent.onResume(this, Constants.umengKey,getSubStrPname());
   		}
   		else
   		{
   			MobclickAgent.onResume(this, Constants.dynamicUmengKey,getSubStrPname());
   		}
   }
   
   public void resetAnalyticsonPause(){
	   MobclickAgent.onPause(this);
   }
   public static String getSubStrPname()
   {
	    return Constants.PACKAGENAME;
   }
   
   
	
	
	 public final void setMode() {
			if (NightModeSp.getNightMode()) {
				night();
			} else {
				day();
			}
		}
	
		public void night() {
			mWindowManager = (WindowManager) getWindowManager();
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			// Bottom gravity with y = 10 shifts the full-screen overlay 10 pixels up from the
			// bottom edge; the not-focusable and not-touchable flags let input reach the windows
			// beneath it.
			wmParams.gravity = Gravity.BOTTOM;
			wmParams.y = 10;
			if(mNightView==null){
				mNightView=new TextView(this);
				// Alpha 0x80 is 128 of 255, about half opacity, so the content stays visible but
				// dimmed.
				mNightView.setBackgroundColor(Color.argb(0X80, 0X00, 0X00, 0X00));
				}
			try {
				mWindowManager.addView(mNightView, wmParams);
			} catch (Exception e) {
			}
		}
		public void day() {
			try {
				if(mNightView!=null){
				  mWindowManager.removeView(mNightView);
		          mNightView=null;}
		      } catch (Exception e) {
				}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			try {
				if(mNightView!=null){
				  mWindowManager.removeView(mNightView);
		          mNightView=null;}
		      } catch (Exception e) {
				}
		}
	
}
