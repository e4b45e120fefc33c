/*
 * Trampoline activity that just closes when started with the "quit" extra set, and otherwise
 * returns to HomeActivity and closes.
 */
package com.solralix.sdk.moneytree;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.sdk.util.dLog;

/**
 * 转发
 *
 */
public class ForwardActivity extends AnalyticBaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        dLog.d("crash", "QuitActivity.onStart");
        boolean quit = getIntent().getBooleanExtra("quit", false);
        if(quit){
        	finish();
        }else{
        	Intent intent = new Intent(this, HomeActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        	finish();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
