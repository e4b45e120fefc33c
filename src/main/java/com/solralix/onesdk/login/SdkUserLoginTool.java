/*
 * Signs in an OBUser against the SDK user login endpoint and reports the outcome to the owning
 * login activity. sdkLogin checks connectivity and starts a LoginRunnable thread that runs
 * loginToS. loginToS builds the query fields, signs them through sortMapByKey and createSign, and
 * makes a blocking request. Parsing the response updates the shared OneBabyApplication.user and
 * oldUid. loginToS then posts a message to mHandler, which calls loginSuccess or loginFail, with
 * the failure details carried in prompStatus and promerStr.
 */
package com.solralix.onesdk.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.SnatchBaseLoginActivity;
import com.solralix.onesdk.entity.OBUser;
import com.solralix.onesdk.pay.MD5Util;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.utils.Configs;
import com.solralix.onesdk.utils.NetUtil;
import com.solralix.onesdk.utils.Utils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class SdkUserLoginTool {
   
   public static final int MSG_LOGIN_SUCCESS = 1;
	public static final int MSG_LOGIN_FAIL = 2;
   public static final int MSG_SYNCDATA_FAIL = 3;
	
	private SnatchBaseLoginActivity mBaseLoginActivity;
	private AQuery mAquery;
	
	
	/**
	 * mHandler is created during construction and attaches to this thread's looper, so results are
	 * delivered on the thread that builds the tool.
	 */
	public SdkUserLoginTool(SnatchBaseLoginActivity  mActivtiy) {
		mAquery = new AQuery(mActivtiy);
		this.mBaseLoginActivity = mActivtiy;		
	}
	
	public void sdkLogin(OBUser oneUser) {
		// Without network the failure is reported at once with status 0, and no thread starts.
		if(!NetUtil.getInstance(OneBabyApplication.app).checkNetwork()){
			mBaseLoginActivity.loginFail(0, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_no_network", "string")));
			return;
		}
		new Thread(new LoginRunnable(oneUser)).start();
	}
	
	
	
	private int prompStatus;
	private String promerStr;
	
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the login view becomes clickable again after either
			// outcome; other codes such as MSG_SYNCDATA_FAIL do only this.
			mAquery.id(OneBabyApplication.getResIdScript("com_solralix_onesdk_login", "id")).clickable(true);
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				Bundle bundle = new Bundle();
				mBaseLoginActivity.loginSuccess(bundle);
				break;
			case MSG_LOGIN_FAIL:
				mBaseLoginActivity.loginFail(prompStatus, promerStr);
				break;
			default:
				break;
			}
		}
	};
	
	class LoginRunnable implements Runnable {

		private OBUser oneUser;
		
		LoginRunnable(OBUser oneUser) {
			this.oneUser = oneUser;
		}

		@Override
		public void run() {
				loginToS(oneUser);
		}
	}
	
	
  private void loginToS(OBUser oneUser){
	  Map<String, String> properties = new HashMap<String, String>();
      properties.put("sourceKey", OneBabyApplication.SDKkey);
      properties.put("externalId", oneUser.getUserId());
      properties.put("platform", "1");
      properties.put("pname", Configs.PACKAGE_NAME);
      // Optional fields are sent only when non-null and non-empty; the four fields above are
      // always present, so sortMapByKey never returns null here.
      if (oneUser.getUserNick()!=null&&!"".equals(oneUser.getUserNick())) {
			properties.put("nick", oneUser.getUserNick());
	    }
      if (oneUser.getUserHeadUrl()!=null&&!"".equals(oneUser.getUserHeadUrl())) {
			properties.put("imguri", oneUser.getUserHeadUrl());
	  }
      if (oneUser.getUserMobile()!=null&&!"".equals(oneUser.getUserMobile())) {
			properties.put("mobile", oneUser.getUserMobile());
	  }
      
    Map<String, String> params = new HashMap<String, String>();
    params.putAll(sortMapByKey(properties));
    
    String sign = createSign(sortMapByKey(properties) , "YOUR_SIGN_KEY");
    params.put("sign", sign);
	  
	BaseJsonRequest loginRequest = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				// Fills status and availableJsonObject first; the attachment then updates the
				// shared user, and oldUid takes the uid that this produced.
				parseBaseConstructure(json);
				OneBabyApplication.user.parseLogin(availableJsonObject);
				OneBabyApplication.oldUid = OneBabyApplication.user.getUid();
			}
		};
		AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
		String url =Utils.onlyBuildURL(params, "https://api.snatch-sdk.example/sdk-user/login");
		cb.url(url).type(BaseJsonRequest.class).jsonResult(loginRequest);
		// Blocking call that runs parse before it returns, which is why loginToS runs on the
		// worker thread.
		mAquery.sync(cb);
		// Any status other than 200 takes the failure path, including the 0 that optInt gives when
		// the status field is missing.
		if (loginRequest.getStatus()==200) {
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
		}else {
			promerStr = loginRequest.getMessage();
			prompStatus = loginRequest.getStatus();
			mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
		
  }
  
  /**
   * Joins the non-empty params (except "sign" and "key") as k=v&amp;..., appends the key
   * and returns the uppercase MD5 of the result.
   */
  public static String createSign(Map<String, String> packageParams, String key){

      StringBuilder sb = new StringBuilder();
      Set<?> es = packageParams.entrySet();
      Iterator<?> it = es.iterator();
      while (it.hasNext()) {
          @SuppressWarnings("unchecked")
		  Map.Entry<String, String> entry = (Map.Entry)it.next();
          String k = entry.getKey();
          String v = entry.getValue();
          // Entries are read in the map's iteration order, so a sorted map holding a=1, b= and c=3
          // in that order gives a=1&c=3&key=K before hashing; b is dropped because it is empty.
          if (null != v && !"".equals(v)
                  && !"sign".equals(k) && !"key".equals(k)) {
              sb.append(k).append("=").append(v).append("&");
          }
      }
      sb.append("key=").append(key);

      String sign = MD5Util.MD5Encode(sb.toString(), "utf8").toUpperCase();
      return sign;
  }
  
  public static Map<String, String> sortMapByKey(Map<String, String> map) {
      // Returns null, not an empty map, for null or empty input; otherwise returns a new TreeMap
      // ordered by MapKeyComparator.
      if (map == null || map.isEmpty()) {
          return null;
      }
      Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());        
      sortMap.putAll(map);

      return sortMap;
  }
  
  
	
}
