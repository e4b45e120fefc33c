/*
 * Runs the QQ OAuth sign-in screen on top of TAuthView. Before the superclass starts, it writes
 * the app id, scope, target and callback into its own launch intent. It then registers a receiver
 * for the browser auth broadcast. When that broadcast arrives, its extras are tagged with the
 * caller's snsid, rebroadcast under the action "login", and the activity closes. A separate
 * int-result listener handles a bind outcome: it either returns RESULT_OK with the snsid or shows
 * a failure alert before finishing.
 */
package com.taldador.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.solralix.widget.SNSView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.http.Constants;
import com.solralix.x585.utils.Utils;
import com.tencent.tauth.TAuthView;

public class QQAuthActivity extends TAuthView
{
	public static final int PROGRESS = 0;
	public static final int REQUEST_PICK_PICTURE = 1001;
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	public String mAccessToken;
	public String mOpenId;
	private static final String TAG = "TAuthDemoActivity";
	private AuthReceiver receiver;
	private int snsid;
	private String scope = "add_share,get_user_info,add_t,add_pic_t,del_t,get_repost_list,get_info,get_other_info,add_idol,del_idol,get_idollist,get_fanslist";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so the extras are already on the launch intent when the
		// superclass's onCreate runs.
		auth(Constants.qqKey, "_self");

		super.onCreate(savedInstanceState);

		registerIntentReceivers();
		// A missing extra defaults to 0. The value is attached to the forwarded login broadcast
		// and to the success result.
		snsid = getIntent().getIntExtra("snsid", 0);

	}
	
	private void auth(final String appId, final String target) {
		Intent intent = getIntent();
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The guard skips unregistering when onCreate never reached registration, because
		// unregistering a receiver that was never registered throws.
		if (receiver != null)
			unregisterIntentReceivers();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.tencent.auth.BROWSER");

		// only this app (the QQ sign-in inside it) holds the permission to send the auth result
		registerReceiver(receiver, filter, getPackageName() + ".permission.AUTH_RESULT", null);
	}

	private void unregisterIntentReceivers()
	{
		unregisterReceiver(receiver);
	}
	public boolean satisfyConditions()
	{
		// True only when the token, app key and open id are all non-null and non-empty.
		return mAccessToken != null && Constants.qqKey != null && mOpenId != null && !mAccessToken.equals("") && !Constants.qqKey.equals("") && !mOpenId.equals("");
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Only PROGRESS (0) yields a dialog, a progress dialog with a waiting message; any other
		// id returns null.
		switch (id)
		{
			case PROGRESS:
			{

				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage("请求中,请稍等...");
				break;
			}
			default:
				dialog=null;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	public class AuthReceiver extends BroadcastReceiver
	{
		private static final String TAG = "AuthReceiver";

		public AuthReceiver(){}


		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The auth extras are forwarded as they are, apart from the added snsid, so "login"
			// listeners can tell which snsid the result belongs to.
			Bundle exts = intent.getExtras();
			exts.putInt("snsid", snsid);
			Intent it=new Intent("login");
			it.putExtras(exts);
			sendBroadcast(it);
			finish();
		}
	}

	private boolean finish = false;
    
	private Utils.OnIntResultListener bindTaskStatus = new Utils.OnIntResultListener() {
		@Override
		public void OnIntResult(int result) {
			// A result of 0 means success: the caller gets RESULT_OK with the snsid, and the snsid
			// is marked logged. Any other value shows a non-cancelable failure alert, and its OK
			// button closes the activity.
			if (result == 0) {
				Intent it = new Intent();
				it.putExtra("snsid", snsid);
				setResult(RESULT_OK, it);
				SNSView.setLogged(snsid, SolraLixDragonApp.app);
				if (SolraLixDragonApp.bind) {

				}
				finish = true;
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(QQAuthActivity.this);
				builder.setTitle(QQAuthActivity.this.getText(R.string.prompt));
				builder.setMessage(R.string.loginfail);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						finish = true;
						finish();
					}
				});
				// Any exception while showing the alert is swallowed, and the activity then stays
				// open.
				try {
					builder.create().show();
				} catch (Exception e) {
				}
			}
		}
	};
}
