/*
 * Collects an email address and a password typed twice, checks them locally, then either binds the
 * email to the current user or registers a new email account. The "type" intent extra picks the
 * mode, and binding is used when it is absent. A button click runs the checks in order and starts
 * MailTask, whose doInBackground calls getJson off the UI thread. Its onPostExecute then reads the
 * reply's status code on the UI thread. On status 200 the shared user in SolraLixDragonApp is
 * updated and saved, RESULT_OK is set and the screen closes; other handled codes only show a
 * toast.
 */
package com.solralix.x585;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.local.UserInfoSp;
import com.solralix.local.UserNotifyTool;
import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.x585.entity.AdminInfo;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterAndBindActivity extends AnalyticBaseActivity {
	public static final int FROM_BIND=0;
	public static final int FROM_REGISTER=1;
	private TextView mTitleText;
	private TextView mReminderText;
	private TextView mButtonText;
	private TextView mPrivacyStatement;
	private EditText mMailAddress;
	private EditText mMailPass;
	private EditText mMailPassAgain;
	
	/**
	 * Set from the "type" extra in onCreate; it decides the texts shown, the endpoint in getJson
	 * and how onPostExecute reads the reply.
	 */
	private int type = FROM_BIND;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.register_bind_activity);
		
		type = getIntent().getIntExtra("type", FROM_BIND);
		mTitleText = (TextView)findViewById(R.id.register_activity_title);
		mReminderText = (TextView)findViewById(R.id.register_activity_remind);
		mButtonText =(TextView)findViewById(R.id.register_activity_ok_text);
		mPrivacyStatement = (TextView)findViewById(R.id.register_activity_privacy_statement);
		mMailAddress = (EditText)findViewById(R.id.register_activity_mailname);
		mMailPass = (EditText)findViewById(R.id.register_activity_pass);
		mMailPassAgain = (EditText)findViewById(R.id.register_activity_passagain);
		if (type == FROM_BIND) {
			mTitleText.setText(R.string.bind_mail);
			mReminderText.setText(R.string.bind_mail_remail);
			mButtonText.setText(R.string.bind);
			mPrivacyStatement.setVisibility(View.GONE);
		} else {
			mTitleText.setText(R.string.sign_in);
			mReminderText.setText(R.string.mail_find_password);
			mButtonText.setText(R.string.sign_in);
			mPrivacyStatement.setVisibility(View.GONE);
			mPrivacyStatement.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		}
		
		mButtonText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mailName = mMailAddress.getText().toString();
				String mailPass = mMailPass.getText().toString();
				String mailPassAgain = mMailPassAgain.getText().toString();
				
				// The length rule runs first and allows 6 to 15 characters inclusive in both
				// fields. An empty password is stopped here, and so are "abc" (3 characters) or a
				// 16-character one, before any other check.
				if (mailPass.length() > 15||mailPass.length()<6||
						mailPassAgain.length()>15||mailPassAgain.length()<6) {
					Toast.makeText(RegisterAndBindActivity.this, "密码的长度为6~15位", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only an empty name or a single space is caught here; other blank input, such as
				// two spaces, reaches the pattern below, which rejects it.
				if (mailName == null || mailName.equals(" ")||mailName.equals("")) {
					Toast.makeText(RegisterAndBindActivity.this, "请输入邮箱名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mailPass == null || mailPass.equals(" ")||mailPass.equals("")) {
					Toast.makeText(RegisterAndBindActivity.this, "请输入邮箱密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mailPassAgain == null || mailPassAgain.equals(" ")||mailPassAgain.equals("")) {
					Toast.makeText(RegisterAndBindActivity.this, "请再次输入邮箱密码", Toast.LENGTH_SHORT).show();
					return;
				}
	        	
	        	Pattern pattern = Pattern.compile(REGULAR);
	        	Matcher matcher = pattern.matcher(mailName);
	        	if (!matcher.matches()) {
	        		Toast.makeText(RegisterAndBindActivity.this, "请输入正确的邮箱名", Toast.LENGTH_SHORT).show();
	        		return;
				}
	        	
				// Equality is checked last, so two passwords of valid length that differ, such as
				// "abc123" and "abc124", get this toast.
				if (!mailPass.equals(mailPassAgain)) {
					Toast.makeText(RegisterAndBindActivity.this, "两次输入邮箱密码不同", Toast.LENGTH_SHORT).show();
	        		return;
				}
				
				
				new MailTask(mailName, mailPass).execute();
			}
		});
		

	}
	
	/**
	 * A local part of word characters joined by single -, + or . separators, then @, then domain
	 * words joined by - or ., then at least one dot followed by word characters.
	 */
	private static String REGULAR = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	
	
	private JSONObject getJson(String emailName, String emailPass) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String url;
		// Binding attaches the email to the current user, so it also sends that user's id. Both
		// send the app id, to which the account belongs (the coin rank lists an app's accounts).
		paramsMap.put("appid", Constants.PID);
		if (type == FROM_BIND) {
			url = Constants.BIND_MAIL;
			paramsMap.put("uid", SolraLixDragonApp.myuserid);
		} else {
			url = Constants.REGISTER_MAIL;
		}
		
    	paramsMap.put("email", emailName);
    	paramsMap.put("pwd", emailPass);
    	
		// Runs on MailTask's worker thread. The reply object goes back unchanged, and a null from
		// ServerStub makes onPostExecute do nothing.
		JSONObject jsonObject = ServerStub.getJSON(true, url, paramsMap, true, false);
		
		// the status code is evaluated by the caller, so error responses are passed on as well
		return jsonObject;
	}
	
	class MailTask extends AsyncTask<Void, Void, JSONObject> {
		String mailName;
		String mailPass;
		
		MailTask(String mailName, String mailPass) {
			this.mailName = mailName;
			this.mailPass = mailPass;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			return getJson(mailName, mailPass);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply shows nothing and leaves the screen open. A missing status reads as 0
			// through optInt and matches no case, and a missing attachment reads as null through
			// optJSONObject.
			if (result != null) {
				JSONObject attachment = result.optJSONObject("attachment");
				int stCode = result.optInt("status");
				// Registration handles codes 200, 422, 500 and 424; any other code shows nothing.
				if (type == FROM_REGISTER) {
					switch (stCode) {
					case 200:
						// A 200 reply without an attachment shows no toast and keeps the screen
						// open.
						if (attachment != null) {
							Toast.makeText(RegisterAndBindActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
							SolraLixDragonApp.myuserid = attachment.optString("uid");
							SolraLixDragonApp.token = attachment.optString("token");
							SolraLixDragonApp.user.setActive(1);
							AdminInfo.fromLoginJson(SolraLixDragonApp.user, attachment);
							SolraLixDragonApp.user.fillThis(attachment);
							// Set again after the two fill calls, so the flag is 1 when the
							// account is saved, whatever those calls wrote.
							SolraLixDragonApp.user.setActive(1);
							UserInfoSp.updateAcountInfoToDb(SolraLixDragonApp.user);
							
							UserNotifyTool.clearVisitorSp();
							UserNotifyTool.clearFindTips();
							setResult(RESULT_OK);
							finish();
						}
						break;
					case 422:
						Toast.makeText(RegisterAndBindActivity.this, "此邮箱已经注册", Toast.LENGTH_SHORT).show();
						break;
					case 500:
						Toast.makeText(RegisterAndBindActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						break;
					case 424:
						Toast.makeText(RegisterAndBindActivity.this, "输入的用户名或密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// Binding handles codes 200, 400, 422 and 424. Here a 200 reply does not check
					// the attachment and does not replace the uid or token.
					switch (stCode) {
					case 200:
						Toast.makeText(RegisterAndBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						// the account now counts as registered: kept as the registration keeps it
						AdminInfo.fromLoginJson(SolraLixDragonApp.user, attachment);
						SolraLixDragonApp.user.setBinding(true);
						UserInfoSp.updateAcountInfoToDb(SolraLixDragonApp.user);
						setResult(RESULT_OK);
						finish();
						break;
					case 400:
						Toast.makeText(RegisterAndBindActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
						break;
					case 422:
						Toast.makeText(RegisterAndBindActivity.this, "此邮箱已经注册", Toast.LENGTH_SHORT).show();
						break;
					case 424:
						Toast.makeText(RegisterAndBindActivity.this, "输入的用户名或密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	}
}
