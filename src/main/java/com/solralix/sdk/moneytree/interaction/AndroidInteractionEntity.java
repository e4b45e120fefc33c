/*
 * Bridge object exposed to page JavaScript. JsCallPhone takes a method name and a string array and
 * dispatches to one helper, then hands that helper's string code back to the page. The helpers
 * query and write static state on solraLixAgent and launch other apps through the package manager.
 * Install requests are not performed here; they are passed as a Message to the Handler supplied by
 * the creator.
 */
package com.solralix.sdk.moneytree.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.dLog;

public class AndroidInteractionEntity {
	public static final String TAG="InteractionEntity";
	private Context mContext;
	private Handler mHandler;

	public AndroidInteractionEntity(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 页面 JS 调用入口，按 methodDesc 分发到对应方法
	 * */
	@JavascriptInterface
	public String JsCallPhone(String methodDesc, String[] params) {
		Log.i(TAG, "methodDesc:" + methodDesc);
		// "111" is the reply for an unknown methodDesc and for any exception, because the empty
		// catch keeps this default. For example, "startApp" with an empty params array throws an
		// index error and replies "111".
		String replyString = "111";

		try {
			if(methodDesc.equals("startApp")){
				replyString = startApp(params[0]);
			}else if (methodDesc.equals("login")){
				replyString = login();
			}else if (methodDesc.equals("hasInstallApp")){
				replyString = hasInstallApp(params[0]);
			}else if (methodDesc.equals("installApp")){
				replyString = installApp(params);
			}else if (methodDesc.equals("postUid")){
				replyString = postUid(params[0]);
			}else if (methodDesc.equals("islogin")){
				replyString = islogin(params[0]);
			}

		} catch (Exception e) {

		}

		return replyString;
	}


	public String login(){
		return solraLixAgent.getDeviceId();
	}
	/**
	 * Returns "101" when checkAPP reports the package and "102" otherwise.
	 */
	public String hasInstallApp(String arg){
		dLog.i(TAG, arg);
		if (solraLixAgent.checkAPP(arg)) {
			return "101";
		}
		return "102";
	}

	/**
	 * args[1] is the URL and args[2] the package name. An already present package only shows a
	 * toast. Otherwise a message with what = 110 and the keys "url" and "pn" goes to mHandler. Any
	 * exception is swallowed, and "" is always returned.
	 */
	public String installApp(String[] args){
		try {
			if (args == null || args.length < 3) {
				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_invalidate_param, 0).show();
			}
			dLog.i(TAG, args[2]);
			if (solraLixAgent.checkAPP(args[2])) {
				Toast.makeText(solraLixAgent.app, R.string.solralix_sdk_has_install_app, 0).show();
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("url", args[1]);
				Message msg = new Message();
				bundle.putString("pn", args[2]);
				msg.what = 110;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Returns "103" once the launch intent has been started. It returns "102" when the package has
	 * no launch intent or starting it throws.
	 */
	public String startApp(String packageName){
		String result = null;
		try {
			Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if(appIntent != null){

				mContext.startActivity(appIntent);
				result = "103";
			}else{
				result = "102";
			}
		} catch (Exception e) {
			result = "102";
		}

		return result;
	}
	
	public String postUid(String number){
		return "111";
	}
	/**
	 * A numeric string is stored in solraLixAgent.mLogin. Empty or non-numeric input leaves the
	 * stored value unchanged, and the reply is always "111".
	 */
	public String islogin(String islogin){
		if (!TextUtils.isEmpty(islogin)) {
			try {
				solraLixAgent.mLogin = Integer.parseInt(islogin);
			} catch (Exception e) {
			}
		}
		
		return "111";
	}
}
