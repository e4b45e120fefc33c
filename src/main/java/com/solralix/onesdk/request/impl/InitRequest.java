/*
 * Parses the startup response and publishes its settings through static fields and
 * OneBabyApplication. It refreshes the stored area data when the server version differs, resets
 * and sets the pay-channel flags, and rebuilds the express type map. It also records the offset
 * between server and device clocks and keeps the androidUmeng and androidCnzz values.
 */
package com.solralix.onesdk.request.impl;

import android.util.SparseArray;

import com.solralix.onesdk.OneBabyApplication;
import com.solralix.onesdk.request.BaseJsonRequest;
import com.solralix.onesdk.sp.SharePreferenceUtils;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRequest extends BaseJsonRequest{
	public static SparseArray<String> expressMap = new SparseArray<String>();
    public static final int DEFAULT_EXPRESS_TYPE=586;
    
    public static long timeDifference = 0;
	
	public static long serverTimeStamp = 0;
	public static String u_meng="";
	public static String cnzz="";

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			parseBaseConstructure(json);
		}

		if (availableJsonObject != null) {
			final String version = availableJsonObject.optString("areaVesion");
			String localVersion = SharePreferenceUtils.getAddressVersion();
			// On a version mismatch the area list is fetched asynchronously. The new version is
			// stored only when the list is non-empty, but AddressRunableRequest runs either way
			// and only logs for an empty result.
			if (!version.equals(localVersion)) {
				new AQuery(OneBabyApplication.app).ajax(
						"http://api.snatch-sdk.example/address/areas.json", JSONArray.class,
						new AjaxCallback<JSONArray>() {

							@Override
							public void callback(String url, JSONArray jarr,
									AjaxStatus status) {
								if (jarr != null && jarr.length() > 0) {
									SharePreferenceUtils.setAddressVersion(version);
								}
								new Thread(new AddressRunableRequest(jarr))
										.start();
							}

						});

			}
			try {
				// The flags are cleared first, so any channel left out of payChannels ends up
				// disabled; for example, "1,3" sets only ALIPAY and JDPAY. A non-numeric entry
				// ends the loop through the catch, keeping the flags set before it.
				OneBabyApplication.ALIPAY=0;
				OneBabyApplication.WXPAY=0;
				OneBabyApplication.JDPAY=0;
				OneBabyApplication.YBPAY=0;
				String payChannels=availableJsonObject.optString("payChannels");
				if (payChannels!=null && payChannels.length()>0) {
					String[] splitString = payChannels.split(",");
					if (splitString!=null && splitString.length>0) {
						for (int i = 0; i < splitString.length; i++) {
							int value = Integer.parseInt(splitString[i]);
							if (value==1) {
								OneBabyApplication.ALIPAY=1;
							}
							if (value==2) {
								OneBabyApplication.WXPAY=1;
							}
							if (value==3) {
								OneBabyApplication.JDPAY=1;
							}
							if (value==4) {
								OneBabyApplication.YBPAY=1;
							}
						}
					}
				}
			} catch (Exception e) {
			}

			JSONObject expressJson = availableJsonObject
					.optJSONObject("expressTypes");
			if (expressJson != null) {
				// The map is rebuilt only when expressTypes is present. DEFAULT_EXPRESS_TYPE gets
				// the localized unknown label, and a server key with the same number replaces it;
				// a non-numeric key throws out of parse.
				expressMap.clear();
				expressMap.put(DEFAULT_EXPRESS_TYPE, OneBabyApplication.resources.getString(OneBabyApplication.getResIdScript("com_solralix_onesdk_unknown", "string")));
				Iterator<?> keys = expressJson.keys();
				String key;
				while (keys != null && keys.hasNext()) {
					key = (String) keys.next();
					expressMap.put(Integer.parseInt(key),
							expressJson.optString(key));
				}

			}
			serverTimeStamp = availableJsonObject.optLong("timestamp");
			// A missing timestamp reads as 0 and keeps the previous offset. For example, server
			// time 1500 and device time 1000 give 500, the amount to add to device time.
			if(serverTimeStamp!=0){
				timeDifference = serverTimeStamp
						- System.currentTimeMillis();
			}
			
            
			u_meng = availableJsonObject.optString("androidUmeng");
			cnzz = availableJsonObject.optString("androidCnzz");

		}
	}

}
