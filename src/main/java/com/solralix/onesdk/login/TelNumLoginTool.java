/*
 * Signs a user in with a mobile number and a verification code and reports the outcome to the
 * owning login activity. telNumLogin checks connectivity and starts a LoginRunnable thread that
 * runs loginToS, which sends mobile, code and platform, unsigned, in a blocking request. Parsing
 * the response updates the shared OneBabyApplication.user and oldUid. loginToS then posts to
 * mHandler, which calls loginSuccess or loginFail with the message left in promerStr.
 */
package com.solralix.onesdk.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.SnatchBaseLoginActivity;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class TelNumLoginTool {
   
   public static final int MSG_LOGIN_SUCCESS = 1;
	public static final int MSG_LOGIN_FAIL = 2;
    public static final int MSG_SYNCDATA_FAIL = 3;
	
	private SnatchBaseLoginActivity mBaseLoginActivity;
	private AQuery mAquery;
	
	
	public TelNumLoginTool(SnatchBaseLoginActivity  mActivtiy) {
		mAquery = new AQuery(mActivtiy);
		this.mBaseLoginActivity = mActivtiy;		
	}
	
	public void telNumLogin(String telNum,String mValiCode) {
		// Without network the failure is reported at once, and no thread starts.
		if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
			mBaseLoginActivity.loginFail(0, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")));
			return;
		}
		new Thread(new LoginRunnable(telNum,mValiCode)).start();
	}
	
	
	
	private String promerStr;

	
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Makes the login view clickable again for every message before dispatching it.
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(true);
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				Bundle bundle = new Bundle();
				mBaseLoginActivity.loginSuccess(bundle);
				break;
			case MSG_LOGIN_FAIL:
				// Failures always carry status 0; only the server message is kept.
				mBaseLoginActivity.loginFail(0, promerStr);
				break;
			default:
				break;
			}
		}
	};
	
	class LoginRunnable implements Runnable {

		private String moblieNum;
		private String code;
		
		LoginRunnable(String telNum,String code) {
			this.moblieNum = telNum;
			this.code = code;
		}

		@Override
		public void run() {
				loginToS(moblieNum, code);
		}
	}
	
	
  private void loginToS(String moblieNum,String code){
	  HashMap<String, String> params = new HashMap<String, String>();
	  params.put("mobile", moblieNum);
      params.put("code", code);
	  params.put("platform", "1");
	  BaseJsonRequest loginRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
				OneBabyApplication.user.parseLogin(availableJsonObject);
				OneBabyApplication.oldUid = OneBabyApplication.user.getUid();
			}
		};
		AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
		String url = Utils.buildURL(params,"https://api.snatch-sdk.example/user/mobilelogin.json");
		cb.url(url).type(BaseJsonRequest.class).jsonResult(loginRequest);
		// Blocking call that runs parse before it returns, so it must stay on the worker thread.
		mAquery.sync(cb);

		// A missing status field parses as 0 and so counts as a failure.
		if (loginRequest.getStatus()==200) {
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
		}else {
			promerStr = loginRequest.getMessage();
			mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
		
  }
  
  
	
}
