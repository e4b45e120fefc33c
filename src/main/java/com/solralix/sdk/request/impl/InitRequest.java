/*
 * Parses the startup response and publishes its values into static fields that stay process-wide
 * until overwritten. When the server's areaVesion differs from the stored one, it fetches the area
 * array asynchronously and hands a non-null result to AddressRunableRequest on a new thread. It
 * can also replace the emulator model list, the base web URL and the express type map. setPercent
 * and getPercent guard the completion percent, and clearInitData resets part of the state.
 */
package com.solralix.sdk.request.impl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.sdk.moneytree.SharePreferenceUtils;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.request.BaseJsonRequest;
import com.solralix.sdk.util.Configs;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRequest extends BaseJsonRequest {
	
	/**
	 * Key of the entry added before the server's express types, so a server key with the same
	 * number replaces it.
	 */
	public static final int DEFAULT_EXPRESS_TYPE = 586;

	public static String serviceQQ = "";
	
	public static int goodId = 0;

	public static int goodTaskId = 0;

	public static long userTaskCreateTime = 0;
	/**
	 * 收货人信息
	 */
	public static boolean existUserInfo ;

	public static SparseArray<String> expressMap = new SparseArray<String>();

	public static int initCode = 0;
	
	public static int orderMsgCount = 0;
	/**
	 * 完成百分比
	 */
	private static double percentDouble ;
	
	public static String packageName = "";

	/**
	 * Used until a response supplies a non-empty emulatorModels array.
	 */
	public static String[] known_emulator_models = { "NoxW", "TianTian",
			"lgshouyou", "Droid4X", "Motorola Moto X","xingxing"};

	
	/**
	 * Clamps to [0,100], so 130 is stored as 100 and -5 as 0. It then sends a local broadcast so
	 * listeners can re-read getPercent. A null argument changes nothing and sends nothing.
	 */
	public static void setPercent(Double d){
		if(d != null){
			if(d >= 100)
				d = 100.0;
			if (d <= 0)
				d = 0.0;
			percentDouble = d;
			Intent intent = new Intent();
			intent.setAction("com.solralix.moneytree.data.changed");
			LocalBroadcastManager.getInstance(solraLixAgent.app).sendBroadcast(intent);
		}
		
	}
	
	public static double getPercent(){
		return percentDouble;
	}

    @Override
    public void parse(JSONObject jsonObject) {
    	if (jsonObject != null) {
    		parseBaseConstructure(jsonObject);
    		// initCode mirrors the envelope's status, and is only set when the input is non-null.
    		initCode = getStatus();
		}

        if (availableJsonObject != null) {
        	final int version  = availableJsonObject.optInt("areaVesion");
        	int localVersion = SharePreferenceUtils.getAddressVersion();
        	// With a stored version of 3 and a server version of 4, a download starts. The version
        	// is saved only inside the callback after a non-null array arrives, so a failed
        	// download is tried again on the next init.
        	if(version != localVersion){
        		new AQuery(solraLixAgent.app).ajax("http://api.sample-shop.example/address/areas.json", JSONArray.class,
            			new AjaxCallback<JSONArray>() {
        				@Override
        				public void callback(String url, JSONArray jarr, AjaxStatus status) {
        					if (jarr == null) {
        						return;
        					}
        					SharePreferenceUtils.setAddressVersion(version);
        					// The database work runs on a separate thread rather than in the
        					// callback.
        					new Thread(new AddressRunableRequest(jarr)).start();
        				};
        			}
        			);
        	}
        	packageName = availableJsonObject.optString("packageName");
			serviceQQ = availableJsonObject.optString("serviceQQ");
			goodId = availableJsonObject.optInt("goodsId");
			goodTaskId = availableJsonObject.optInt(
					"userGoodsId");
			orderMsgCount = availableJsonObject.optInt("bubbleCount");
			existUserInfo = availableJsonObject.optBoolean("existUserInfo");
			// The stored value is inverted: 0 when existUserInfo is true, 1 otherwise.
			SharePreferenceUtils.setUserIsPerferenceInfo("is_perference", existUserInfo?0:1);
			// Written directly, so it skips setPercent's clamping and broadcast; optDouble yields
			// NaN when the key is absent.
			percentDouble=availableJsonObject.optDouble("percentDouble");
			userTaskCreateTime = availableJsonObject.optLong("userTaskCreateTime");
			JSONArray jNames = availableJsonObject.optJSONArray("emulatorModels");
			if(jNames != null && jNames.length() > 0){
				// The default list is replaced as a whole, not merged.
				known_emulator_models = new String[jNames.length()];
				for(int i = 0; i < jNames.length(); i++){
					known_emulator_models[i] = jNames.optString(i);
				}
			}
			
			String inviteUrl = availableJsonObject.optString("webHost");
			if (inviteUrl != null && inviteUrl.length() > 0) {
				// The server sends only the host; the scheme prefix and trailing slash are added
				// here.
				Configs.BASE_WEB_URL = "http://" + inviteUrl + "/";
			}
			
			JSONObject expressJson = availableJsonObject.optJSONObject("expressTypes");
			if (expressJson != null) {
				// The map is cleared only when expressTypes is present; otherwise the previous
				// entries stay.
				expressMap.clear();
				expressMap.put(DEFAULT_EXPRESS_TYPE, "未知");
				Iterator temp = expressJson.keys();
				String key = null;
				while(temp != null && temp.hasNext()){
				    key = (String)temp.next();
				    // Keys must be decimal integers, because Integer.parseInt throws on anything
				    // else and ends parse at that point.
				    expressMap.put(Integer.parseInt(key), expressJson.optString(key));
				}
			}
		}
    }
    
    /**
     * Resets only the goods ids, the percent and the message count; the other statics keep their
     * values.
     */
    public static void clearInitData(){
    	goodId = 0;
    	goodTaskId = 0;
    	percentDouble = 0;
        orderMsgCount = 0;
    }

}
