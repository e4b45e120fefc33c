/*
 * Runs an OAuth sign-in inside a WebView and then binds the resulting account to the app user.
 * onCreate resets the shared OAuth instance, sets the configured key and secret and loads its
 * authorize URL. When the WebView starts loading the callback URL, GetAccessTokenTask pulls the
 * oauth_verifier from it and exchanges it for an access token off the main thread. On success it
 * starts SNSView.BindSNSTask, whose result arrives in bindTaskStatus: 0 returns RESULT_OK with the
 * snsid and starts a location upload, and anything else shows a login-failure dialog. onDestroy
 * cancels a bind task that is still running.
 */
package com.taldador.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solralix.widget.SNSView;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DialogMag;
import com.solralix.x585.utils.Utils;
import com.taldador.data.OAuth;
import com.taldador.utils.ConfigUtil;

import java.util.HashMap;

public class AuthorizationAct extends Activity {

	private int snsid;
	OAuth oAuth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.authorization_ui);
		// Defaults to 0 when the caller sends no snsid. The same value is returned to the caller
		// and handed to the bind task.
		snsid = getIntent().getIntExtra("snsid", 0);
		oAuth = OAuth.getInstance();
		// Clearing first drops any state left on the OAuth instance by an earlier attempt before
		// the new authorize URL is built.
		oAuth.clear();
		String key = ConfigUtil.getInstance().getAppKey();
		String secret = ConfigUtil.getInstance().getAppSecret();
		oAuth.setKeyAndSecret(key, secret);
		String url = oAuth.getAuthorizUrl();
		initWebView(url);
	}
	
	SNSView.BindSNSTask bindSNSTask;
	private Utils.OnIntResultListener bindTaskStatus = new Utils.OnIntResultListener() {
		@Override
		public void OnIntResult(int result) {
			if (result == 0) {
				Intent it = new Intent();
				it.putExtra("snsid", snsid);
				setResult(Activity.RESULT_OK, it);
				SNSView.setLogged(snsid, SolraLixDragonApp.app);
				if (SolraLixDragonApp.bind) {
				}
				// The location upload runs on a plain thread whose result is not read, so finish()
				// below does not wait for it. The location is sent as "latitude,longitude,0.0".
				new Thread(new Runnable() {
					@Override
					public void run() {
						String uid=SolraLixDragonApp.user.getId();
						String token=SolraLixDragonApp.token;
						HashMap<String, String> paras = new HashMap<String, String>();
						String url = Constants.UPDATELOCATION;
						paras.put("uid", uid);
						paras.put("token", token);
						paras.put("location", SolraLixDragonApp.latitude + "," + SolraLixDragonApp.longitude + ",0.0");
						ServerStub.JSONRequest(ServerStub.buildURL(paras, url),true,false);
					}
				}).start();
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AuthorizationAct.this);
				builder.setTitle(AuthorizationAct.this
						.getText(R.string.prompt));
				builder.setMessage(R.string.loginfail);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								AuthorizationAct.this.finish();
							}
						});
				// Any exception from show() is swallowed, so a dialog that cannot be shown leaves
				// the activity open without a prompt.
				try {
					builder.create().show();
				} catch (Exception e) {
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task still in RUNNING state is cancelled, with interruption; a finished or
		// pending task is left alone.
		if (bindSNSTask != null
				&& bindSNSTask.getStatus() == AsyncTask.Status.RUNNING) {
			bindSNSTask.cancel(true);
			bindSNSTask = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView(String url) {
		WebView authorizationView = (WebView) findViewById(R.id.authorizationView);

		authorizationView.clearCache(true);
		authorizationView.getSettings().setJavaScriptEnabled(true);
		authorizationView.getSettings().setSupportZoom(true);
		authorizationView.getSettings().setBuiltInZoomControls(true);

		// WebViewC keeps every navigation inside this view and watches page starts for the
		// callback URL.
		authorizationView.setWebViewClient(new WebViewC());
		authorizationView.loadUrl(url);
	}

	class WebViewC extends WebViewClient {
		private int index = 0;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps redirects, including the one to the
			// callback, inside this WebView instead of an external browser.
			view.loadUrl(url);
			return true;
		}

		// 处理https证书错误：拒绝加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (url.contains(ConfigUtil.callBackUrl)) {
				// onPageStarted can fire for the callback URL more than once. index goes from 0 to
				// 1 on the first match, so only one token task is ever started.
				if (index == 0) {
					index++;
					new GetAccessTokenTask(AuthorizationAct.this, null, url, oAuth, snsid).execute(null, null);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	public class GetAccessTokenTask extends AsyncTask<String, String, Boolean> {
		private Context context;
		private Dialog waiting;
		private Utils.TaskStatusListener taskStatusListener;
		private String oauth_verifire_url;
		private OAuth oauth;
		private int snsid;
		private String accessToken, content, plist;
		private String token;

		public GetAccessTokenTask(Context context, Utils.TaskStatusListener taskStatusListener, String oauth_verifire_url, OAuth oauth, int snsid) {
			this.context = context;
			this.taskStatusListener = taskStatusListener;
			this.oauth = oauth;
			this.snsid = snsid;
			this.oauth_verifire_url = oauth_verifire_url;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The verifier comes from the callback URL's query string. If the parameter is absent,
			// the token exchange still runs with a null verifier.
			String oauth_verifier = Uri.parse(oauth_verifire_url).getQueryParameter("oauth_verifier");
			OAuth oauth = OAuth.getInstance();
			oauth.setOauthVerifier(oauth_verifier);
			accessToken = oauth.getAccessToken();
			String oauth_token=oauth.getOauth_token();
			String oauth_token_secret=oauth.getOauth_token_secret();
			// Success means only that getAccessToken returned a non-null value.
			return (accessToken == null) ? false : true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (taskStatusListener != null)
				taskStatusListener.onTaskComplete(result);
			// The bind task receives the access token and snsid, and its outcome is delivered to
			// bindTaskStatus rather than to this task.
			if (result) {
				bindSNSTask = new SNSView.BindSNSTask(context, bindTaskStatus, accessToken, snsid, 0L);
				bindSNSTask.execute(null, null);
			}
			// The waiting dialog exists only when onPreExecute had a context. It is closed whether
			// or not the exchange succeeded.
			if (waiting != null && waiting.isShowing())
				waiting.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				waiting = DialogMag.buildDialog2(context, context.getString(R.string.prompt), context.getString(R.string.waiting));
				waiting.show();
			}
		}
	}

}
