/*
 * While it is in the foreground, listens on the app's local broadcast channel and, on an
 * open-picture request, starts PictureSelectActivity for a result, forwarding the request's
 * "title" extra. onResume registers the receiver and onPause removes it, so requests that arrive
 * while the activity is paused are not handled.
 */
package com.solralix.x585;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.pictureselect.PictureSelectActivity;
import com.solralix.x585.Analytics.AnalyticBaseFragmentActivity;

public class OpenSelectActivity extends AnalyticBaseFragmentActivity {
	
	
	public static final String COMMON_BROADCAST_RECEIVER = "com.solralix.venus.common.receiver";

	public static final String COMMON_OPEN_PICTURE_ACTION = "open_picture.action";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(COMMON_BROADCAST_RECEIVER);
		// The receiver is registered in onResume and unregistered in onPause, so only the
		// foreground activity handles requests.
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).registerReceiver(commonReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).unregisterReceiver(commonReceiver);
	}
	
	/**
	 * Any other value of the "type" extra is ignored.
	 */
	BroadcastReceiver commonReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getStringExtra("type").equals(COMMON_OPEN_PICTURE_ACTION)){
				String msg = intent.getStringExtra("title");
				openPictureSelect(msg);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The result comes back through onActivityResult with request code 400. CLEAR_TOP means that
	 * if PictureSelectActivity is already in the task, the activities above it are closed instead
	 * of a second copy being stacked.
	 */
	public void openPictureSelect(String msg){
		Intent in = new Intent(this, PictureSelectActivity.class);
		in.putExtra("select_mode", 300);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		in.putExtra("title", msg);
		startActivityForResult(in, 400);
	}


}
