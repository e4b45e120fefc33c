/*
 * Shows a splash image for three seconds, then fades and zooms it for 700 ms before choosing the
 * next screen. onCreate posts startRunnable on the image view, and the animation's end listener
 * calls goToUserPage. That method reads stored counters from SharePreferenceUtils to choose
 * between HomeActivity and PerfectInfoActivity.
 */
package com.solralix.sdk.moneytree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solralix.sdk.R;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class SplashActivity extends AnalyticBaseFragmentActivity{
	ImageView imageView;
	@SuppressLint("NewApi")
	Runnable startRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The pivot is half the screen size taken from solraLixAgent, so the 1.1x zoom grows
			// from that point in the view's own coordinates.
			ViewHelper.setPivotY(imageView, solraLixAgent.screenheight/2);
			ViewHelper.setPivotX(imageView, solraLixAgent.screenwidth/2);
			ViewPropertyAnimator.animate(imageView).alpha(0.3f).scaleX(1.1f).scaleY(1.1f).setDuration(700).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					super.onAnimationCancel(animation);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					goToUserPage();
				}
			});

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.solralix_sdk_splash);
		imageView = (ImageView) findViewById(R.id.splash);
		// The delay is 3000 ms; onDestroy removes this callback so it does not fire for a
		// destroyed activity.
		imageView.postDelayed(startRunnable, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageView.removeCallbacks(startRunnable);
	}
	
	/**
	 * For a logged-in user with the preference flag at 1 and fewer than 4 skips, the start count
	 * is incremented. PerfectInfoActivity opens when the count read before incrementing is a
	 * nonzero multiple of 15. For example, a read of 15 stores 16 and opens it, while a read of 0
	 * stores 1 and goes home. Every other case opens HomeActivity.
	 */
	public void goToUserPage(){
		if(solraLixAgent.user.isLogin==1){
			if (SharePreferenceUtils.getUserIsPerference() == 1) {
				int skipCount = SharePreferenceUtils.getUserSkipCount();
				int count = SharePreferenceUtils.getStartAppCount();
				Intent intent = null;
				if(skipCount < 4){
					SharePreferenceUtils.setStartAppCount("start_count", count + 1);
					// The intent is built only here, and the startActivity(intent) call below is
					// reachable only when skipCount < 4, so it is non-null there.
					intent = new Intent(this, PerfectInfoActivity.class);
				}
				if(skipCount >= 4){
					startHomeActivity();
				}
				else if (count == 0) {
				    startHomeActivity();
				} else if (count % 15 == 0) {
					startActivity(intent);
				}else {
					startHomeActivity();
				}
			}else {
				startHomeActivity();
			}
			
		}
		else {
			startHomeActivity();
		}
	}
	
	public void startHomeActivity(){
		Intent intent = new Intent(this, HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomeActivity in the
		// task; this activity itself is not finished here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return;
	}
}
