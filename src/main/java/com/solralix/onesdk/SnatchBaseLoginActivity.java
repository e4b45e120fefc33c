/*
 * Abstract base for login screens, where snatchlogin routes a login request by partner type.
 * Phone-number logins go to TelNumLoginTool with the number and code taken from the bundle, and
 * any other case is reported through loginThrow with a resource message. Subclasses supply the
 * success, failure and throw handlers.
 */
package com.solralix.onesdk;

import android.os.Bundle;

import com.solralix.x585.Analytics.AnalyticBaseActivity;
import com.solralix.onesdk.entity.OBUser;
import com.solralix.onesdk.login.PartnerType;
import com.solralix.onesdk.login.SdkUserLoginTool;
import com.solralix.onesdk.login.TelNumLoginTool;
import com.solralix.sdk.androidquery.AQuery;

public abstract class SnatchBaseLoginActivity extends AnalyticBaseActivity{
	
	private AQuery mAquery;
	
	/**
	 * Bundle keys that snatchlogin reads for the phone number and the validation code.
	 */
	public static final String LOGIN_TEL_NUM = "tel_num";
	
	public static final String LOGIN_VALICADE = "vali_cade";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAquery = new AQuery(this);
		
	}
	
	public void snatchlogin(SnatchBaseLoginActivity mContext,PartnerType.Partner partner, Bundle bundle){
		if (partner == PartnerType.Partner.TELNUM) {
			if (bundle != null) {
				loginTelNum(bundle.getString(LOGIN_TEL_NUM), bundle.getString(LOGIN_VALICADE));
			}  else {
				// TELNUM without a bundle is reported as a parameter error, and any partner other
				// than TELNUM as unknown.
				loginThrow(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_loging_paramer", "string")));
			}
		} else {
			loginThrow(OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_loging_unkonw", "string")));
		}
	}
	
	private void loginTelNum(String telNum, String mValiCode) {
		TelNumLoginTool telLoginPool = new TelNumLoginTool(this);
		telLoginPool.telNumLogin(telNum, mValiCode);
	}
	
	/**
	 * Hands the given user to SdkUserLoginTool, which is built with this activity.
	 */
	protected void loginSdkUser(OBUser oneUser){
		SdkUserLoginTool sdklogin = new SdkUserLoginTool(this);
		sdklogin.sdkLogin(oneUser);
	}
	
	public abstract void loginSuccess(Bundle userinfo);
	
	/**
	 * 
	 * @param code 错误类型码
	 * @param e 错误信息
	 * */
	public abstract void loginFail(int code,String e);
	
	/**
	 * Receives the message text for requests that snatchlogin rejects before any login tool runs.
	 */
	public abstract void loginThrow(String error);
	
}
