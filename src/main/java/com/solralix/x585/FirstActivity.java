/*
 * Presents a login screen that signs the user in either by email and password or through a social
 * network picked by button. The email path runs a LoginTask off the UI thread. That task posts
 * appid, email and password through ServerStub and, on status 200, copies uid, token and account
 * fields into SolraLixDragonApp and saves them with UserInfoSp. Each social button sets snsid,
 * clears SolraLixDragonApp.bind and hands off to SNSView.SNSLogin; snsid later decides whether
 * onActivityResult forwards the result to SNSView.mSsoHandler. Both paths end the same way: they
 * run and clear any pending LoginHelper.l, set result 554 and close.
 */
package com.solralix.x585;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.solralix.local.UserInfoSp;
import com.solralix.widget.SNSView;
import com.solralix.x585.Analytics.Analytic;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.AdminInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.DIYAppUtil;
import com.solralix.x585.utils.DialogMag;
import com.weibo.net.RequestToken;

import java.util.HashMap;

import org.json.JSONObject;

public class FirstActivity extends AnalyticBaseActivity{
	
	/**
	 * Its value equals one of the request codes that onActivityResult treats as a completed login.
	 */
	public static final int FINISH = 110;
	
	public static final boolean FAST_REG = true;
	
	private View mSinaView;
	private View mRenRenView;

	private CallbackManager mCallbackManager;
	
	private TextView mRegisterNew;
	private TextView mLoginButton;
	private EditText mNameEdit;
	private EditText mPassEdit;
	
	LoginListener listener = new LoginListener() {
		
		@Override
		public void OnLogin() {
			
		}
	};
	
	LayoutInflater inflater;
	ImageView solraLix;
	
	
	Button sinaImage;
	Button qqImage;
	Button renrenImage;
	Button twitterImage;
	
	Button btnLogin;
	Button funGame;
	Button right;
	
	/**
	 * Provider code set by the last social button tapped: 0 for the sina button, 1 renren, 2 qq, 8
	 * twitter. onActivityResult reads it to decide whether the SSO handler gets the result, so it
	 * must be set before SNSLogin starts.
	 */
	public int snsid;
	
	public static RequestToken requestToken;
	
	public static StringBuffer answer = new StringBuffer();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.login);
		// The title is shown only when the caller passes main_app as true; the default false
		// leaves the layout's own visibility untouched.
		boolean mainApp = getIntent().getBooleanExtra("main_app", false);
		
		if (mainApp) {
			findViewById(R.id.main_title).setVisibility(View.VISIBLE);
		}
		
		// onActivityResult calls this manager on every result, so it must exist before any child
		// activity can return.
		mCallbackManager = CallbackManager.Factory.create();
		sinaImage = (Button) findViewById(R.id.sina);
		qqImage=(Button)findViewById(R.id.tenxun);
		renrenImage=(Button)findViewById(R.id.renren);

		
		mNameEdit = (EditText)findViewById(R.id.login_name);
		mPassEdit = (EditText)findViewById(R.id.login_pass);
		mLoginButton = (TextView)findViewById(R.id.login_ok);
		
		mRegisterNew = (TextView)findViewById(R.id.login_register);
		mRegisterNew.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSinaView = findViewById(R.id.sina_view);
		if (Constants.WEIBOKEY == null || "".equals(Constants.WEIBOKEY)) {
			mSinaView.setVisibility(View.GONE);
		}
		
		mRegisterNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens registration with type 1 under request code 11; a RESULT_OK for code 11 is
				// then handled as a finished login in onActivityResult.
				Intent intent = new Intent(FirstActivity.this, RegisterAndBindActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 11);
			}
		});
		
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is checked before the password. With both fields empty, only the email
				// prompt is shown and no task starts; with a name but no password, only the
				// password prompt is shown.
				String mailName = mNameEdit.getText().toString();
				String mailPass = mPassEdit.getText().toString();
				if (mailName != null && !mailName.equals("")) {
					if (mailPass != null && !mailPass.equals("")) {
						new LoginTask(mailName, mailPass).execute();
					}else {
						Toast.makeText(FirstActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(FirstActivity.this, "请输入邮箱名", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// On an international build, or when loginTypeCondition holds, the sina row is hidden
		// whatever the key.
		if (SolraLixDragonApp.internationalVersion) {
			mSinaView.setVisibility(View.GONE);
		}else if (SolraLixDragonApp.loginTypeCondition()) {
			mSinaView.setVisibility(View.GONE);
		}
		
		
		twitterImage = (Button) findViewById(R.id.twitter);
		
		// Only the view is hidden; the click handler below is still attached to it.
		DIYAppUtil.setViewGone(twitterImage);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sinaImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
												snsid=0;
												SolraLixDragonApp.bind=false;
												SNSView.SNSLogin(snsid,FirstActivity.this,false);
				Analytic.onAnalyticEvent("login_with_sina");
			}
		});

		qqImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				snsid=2;
				SolraLixDragonApp.bind=false;
				SNSView.SNSLogin(snsid,FirstActivity.this,false);
				Analytic.onAnalyticEvent("login_with_qq");
			}
		});
		
		renrenImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				snsid=1;
				SolraLixDragonApp.bind=false;
				SNSView.SNSLogin(snsid,FirstActivity.this,false);
				Analytic.onAnalyticEvent("login_with_renren");
			}
		});
		
		twitterImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
							snsid=8;
							SolraLixDragonApp.bind=false;
							SNSView.SNSLogin(snsid,FirstActivity.this,false);
				Analytic.onAnalyticEvent("login_with_twitter");
			}
		});
		
		// Only the value 0 hides the qq, renren and twitter buttons, leaving sina; the default -1
		// shows them all.
		int onesns=getIntent().getIntExtra("onesns", -1);
		if (onesns==0) {
			qqImage.setVisibility(View.GONE);
			renrenImage.setVisibility(View.GONE);
			twitterImage.setVisibility(View.GONE);
		}
		
		Uri uri=getIntent().getData();
		if(uri!=null&&uri.toString().startsWith("oauth://m.app.example")){
			uri.getQueryParameter("oauth_verifier");
			try {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
			            		runOnUiThread(new Runnable() {
			            			
			            			@Override
			            			public void run() {
			            			}
			            		});
							
						} catch (Exception e) {
							e.printStackTrace();
						}					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Broadcasts a launcher install-shortcut intent that points at QuitActivity and uses the app
	 * name and icon. The "first" flag in the "shortcut" preferences is cleared after the
	 * broadcast, so later calls do nothing.
	 */
	private void addShortCut() {

		SharedPreferences sp = getSharedPreferences("shortcut",
				Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);

		if (sp.getBoolean("first", true)) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			// 不允许重复创建
			shortcut.putExtra("duplicate", false);

			String appClass = getPackageName() + ".QuitActivity";
			ComponentName comp = new ComponentName(getPackageName(), appClass);
			Intent intent = (new Intent()).setComponent(comp);

			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			sendBroadcast(shortcut);

			Editor edit = sp.edit();
			edit.putBoolean("first", false);
			edit.commit();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The Weibo SSO handler receives the result only when the last button chose snsid 0 and
		// SNSView has a handler set.
		if(snsid==0&&SNSView.mSsoHandler!=null) {
			SNSView.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}else if (snsid == 7) {
		}
		
		// The Facebook callback manager gets every result, whatever snsid is.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		
		// For request codes 110 or 1, and 11 (registration), the pending LoginHelper listener runs
		// once and is cleared before closing with 554.
		if (resultCode == RESULT_OK && (requestCode == 110 || requestCode == 1 || requestCode == 11)) {
			if (LoginHelper.l != null) {
				LoginHelper.l.onClick(null);
				LoginHelper.l = null;
			}
			setResult(554);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases SNSView's static login state together with this screen.
		SNSView.onDestory();
	}

	/**
	 * Shows an OK dialog with the package name and the current user id held in SolraLixDragonApp.
	 */
	public void SysLog() {
		String info = "packageName = " + getPackageName() + " Uid = "
				+ SolraLixDragonApp.myuserid;
		DialogMag.buildOKButtonDialog(this, getString(R.string.prompt), info);
	}

	/**
	 * Runs on the LoginTask background thread. It sends appid, email and pwd to the mail-login URL
	 * and returns the parsed reply, or null when the reply is missing or its status is not 200. In
	 * either null case, onPostExecute shows the generic login-failure toast.
	 */
	private JSONObject getJson(String emailName, String emailPass) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = Constants.LOGIN_MAIL;
		map.put("appid", Constants.PID);
		map.put("email", emailName);
		map.put("pwd", emailPass);
		JSONObject jsonObject = ServerStub.getJSON(true, url, map, true, false);
		// optInt gives 0 when status is absent, so a reply without a status is also turned into
		// null.
		if(jsonObject != null && jsonObject.optInt("status") != 200){
			jsonObject = null;
		}
		return jsonObject;
	}

	public static final int	LOGIN_NORESPONSE		= -1;
	public static final int	LOGIN_OK				= 0;

	public interface LoginListener {
		void OnLogin();
	}

	/**
	 * Performs one email login. doInBackground makes the network call off the UI thread, and
	 * onPostExecute applies the result on the UI thread, where finishing the activity is allowed.
	 */
	class LoginTask extends AsyncTask<Void, Void, JSONObject>{
		
		String mailName;
		String mailPass;
		
		LoginTask(String mailName, String mailPass) {
			this.mailName = mailName;
			this.mailPass = mailPass;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			return getJson(mailName, mailPass);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				JSONObject json = result.optJSONObject("attachment");
				int status = result.optInt("status");
				switch (status) {
				case 200:
					// A 200 reply without an attachment object changes nothing; the screen stays
					// open with no message.
					if (json != null) {
						SolraLixDragonApp.myuserid = json.optString("uid");
						
						SolraLixDragonApp.token = json.optString("token");
						// The user is marked active, then filled from the attachment JSON, and
						// only then written to the database, so the stored record has both.
						SolraLixDragonApp.user.setActive(1);
						AdminInfo.fromLoginJson(SolraLixDragonApp.user, json);
						UserInfoSp.updateAcountInfoToDb(SolraLixDragonApp.user);
						// The pending listener is cleared right after it runs, so a later login
						// cannot fire it a second time.
						if (LoginHelper.l != null) {
							LoginHelper.l.onClick(null);
							LoginHelper.l = null;
						}
						setResult(554);
						finish();
					}
					break;
				case 424:
					Toast.makeText(FirstActivity.this, "输入的用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			    	break;
				case 425:
					Toast.makeText(FirstActivity.this, "帐号或密码错误,请重试!", Toast.LENGTH_SHORT).show();
		    		break;
				case 421:
					Toast.makeText(FirstActivity.this, "帐号未注册!", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			}else {
				// Reached for any null result from getJson: no reply, or a status other than 200.
				Toast.makeText(FirstActivity.this, SolraLixDragonApp.app.getString(R.string.loginfail), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	

}
