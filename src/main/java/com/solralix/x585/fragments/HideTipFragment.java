/*
 * Shows a short tip in tipView each time a local broadcast with TITLE_TIP_ACTION arrives. The text
 * slides in, stays for about 1.5 seconds, then slides out and is hidden. The receiver is
 * registered in onCreate and unregistered in onDestroy. The isRunning flag drops any broadcast
 * that arrives while a tip is still on screen.
 */
package com.solralix.x585.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

public class HideTipFragment extends Fragment{
	public final static String TITLE_TIP_ACTION="com.solralix.xqy.title.tip.action";
	public final static String TITLE_TIP_KEY="tip_res";
	
	/**
	 * Must be assigned by other code; while it is null, every broadcast is ignored and no
	 * animation starts.
	 */
	public TextView tipView;
	
	
	private Animation animIn,animOut;
	
	boolean isRunning;
	
	
	
	BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives during the in-hold-out cycle is dropped; it is not queued
			// and does not restart the timer.
			if(isRunning){
				return;
			}
			
			if(animIn==null){
				animIn=AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.up_in);
			}
			
			if(animOut==null){
				animOut=AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.top_out);
				// Only the end of the out animation finishes the cycle, by hiding the view and
				// clearing isRunning.
				animOut.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(tipView!=null){
							tipView.setVisibility(View.GONE);
							isRunning=false;
						}
						
						
					}
				});
			}
			
			
			if(tipView!=null){
				tipView.setVisibility(View.VISIBLE);
				// A broadcast without the extra shows R.string.has_answered.
				int tipRes=intent.getIntExtra(TITLE_TIP_KEY, R.string.has_answered);
				tipView.setText(tipRes);
				tipView.startAnimation(animIn);
				// The 1500 ms delay is counted from the start of the in animation, not from its
				// end.
				tipView.postDelayed(animRunnable, 1500);
				isRunning=true;
			}
		}
	};
	
	Runnable animRunnable=new Runnable() {
		
		@Override
		public void run() {
			if(tipView!=null)
				tipView.startAnimation(animOut);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		IntentFilter intentFilter=new IntentFilter(TITLE_TIP_ACTION);
		
		
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(receiver, intentFilter);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(tipView!=null)
			tipView.removeCallbacks(animRunnable);
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(receiver);
	}
}
