/*
 * Base activity that sends resume and pause events to Umeng's MobclickAgent and lays a night-mode
 * dimming overlay over the window. Each resume registers the session with the dynamic key when it
 * is non-empty, else the static key. It then reads the stored night-mode flag to add or remove a
 * half-transparent black full-window view kept in a field.
 */
package com.solralix.x585.Analytics;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.solralix.local.NightModeSp;
import com.solralix.x585.http.Constants;
import com.umeng.analytics.MobclickAgent;

public class AnalyticBaseActivity extends Activity{
	private TextView mNightView=null;
	private WindowManager mWindowManager;
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
       
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetOnResume();
        setMode();
    }
    
    public void resetOnResume()
	{
		if(TextUtils.isEmpty(Constants.dynamicUmengKey))
		{
			MobclickAgent.onResume(this, Constants.umengKey, AnalyticBaseFragmentActivity.getSubStrPname());
		}
		else 
		{
			MobclickAgent.onResume(this, Constants.dynamicUmengKey, AnalyticBaseFragmentActivity.getSubStrPname());
		}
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
		wmParams.gravity = Gravity.BOTTOM;
		wmParams.y = 10;
		// The overlay is created once and reused; on a later resume it may already be attached,
		// and the exception addView then throws is dropped by the empty catch.
		if(mNightView==null){
			mNightView=new TextView(this);
			mNightView.setBackgroundColor(Color.argb(0X80, 0X00, 0X00, 0X00));
			}
		try {
			mWindowManager.addView(mNightView, wmParams);
		} catch (Exception e) {
		}
	}
	public void day() {
		try {
			// A non-null overlay means night() ran and set mWindowManager, so removal goes through
			// that manager; clearing the field lets the next night() build a fresh view.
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
