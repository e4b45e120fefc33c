/*
 * Shows a short sliding tip in tipView whenever a local broadcast with TITLE_TIP_ACTION arrives,
 * then slides it out after 1500 ms and hides it. The receiver is registered in onCreate and
 * unregistered in onDestroy. The isRunning flag drops broadcasts that arrive while a tip is still
 * showing. If tipView is null, a broadcast only loads the animations and shows nothing.
 */
package com.solralix.x585;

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

public class HideTipActivity extends OpenSelectActivity {
	public static final String TITLE_TIP_ACTION = "com.solralix.xqy.title.tip.action";
	/**
	 * An int extra holding a string resource id for the tip text.
	 */
	public static final String TITLE_TIP_KEY = "tip_res";
	private Animation animIn;
	private Animation animOut;
	public TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(TITLE_TIP_ACTION);
		// Registered on the application-wide LocalBroadcastManager, so it must be unregistered in
		// onDestroy or it keeps this activity reachable.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(receiver,
				filter);
	}

	/**
	 * Set when a tip starts and cleared only when the slide-out animation ends.
	 */
	boolean isRunning = false;
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isRunning) {
				return;
			}
			// Both animations are loaded once and reused for later tips.
			if (animIn == null) {
				animIn = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.up_in);
			}
			if (animOut == null) {
				animOut = AnimationUtils.loadAnimation(SolraLixDragonApp.app, R.anim.top_out);
				animOut.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (tipView != null) {
							tipView.setVisibility(View.GONE);
							// This is the only place isRunning is reset, so the next broadcast is
							// accepted only after a full in, wait and out cycle.
							isRunning = false;

						}
					}
				});
			}
			if (tipView != null) {
				tipView.setVisibility(View.VISIBLE);
				// With no extra, the text falls back to R.string.has_answered.
				int tipRes = intent.getIntExtra(TITLE_TIP_KEY,
						R.string.has_answered);
				tipView.setText(tipRes);
				tipView.startAnimation(animIn);
				// hide the tip again after a short delay
				tipView.postDelayed(animRunnable, 1500);
				isRunning = true;
			}
		}
	};
	/**
	 * Only starts the slide-out; the listener on animOut hides the view when that animation
	 * finishes.
	 */
	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			if (tipView != null) {
				tipView.startAnimation(animOut);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipView != null) {
			// Drops a pending slide-out so it cannot run on a destroyed screen.
			tipView.removeCallbacks(animRunnable);
		}
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(receiver);
	}
}
