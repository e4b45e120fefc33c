/*
 * Handles the startup response by copying config values from "attachment" into static fields and
 * Keys, and by rebuilding the express-type map. When the server's region version differs from the
 * stored one, it fetches the region tree asynchronously and hands it to AddressRunableRequest on a
 * new thread. The statics act as shared app state that other code reads after parse; clearInitData
 * resets some of them.
 */
package com.solralix.request.impl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.alipay.android.app.lib.Keys;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.SharePreferenceUtils;
import com.solralix.x585.http.Constants;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRequest extends BaseJsonRequest {

    public static String serviceQQ = "";
    public static int goodId = 0;
    public static int goodTaskId = 0;
    public static long userTaskCreateTime = 0;
    /**
     * Private so that setPercent can clamp it. parse writes it directly, with no clamping and no
     * broadcast.
     */
    private static double percentDouble = 0;
    public static SparseArray<String> expressMap = new SparseArray<>();
    public static int initCode = 0;

    /**
     * Clamps the value to 0..100 (150 becomes 100 and -5 becomes 0), then sends a local broadcast
     * so listeners can refresh. A null argument changes nothing and sends nothing.
     */
    public static void setPercent(Double percent) {
        if (percent != null) {
            if (percent >= 100) {
                percent = 100d;
            }
            percentDouble = percent <= 0 ? 0 : percent;
            Intent intent = new Intent();
            intent.setAction("com.solralix.moneytree.data.changed");
            LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(intent);
        }
    }

    public static double getPercent() {
        return percentDouble;
    }

    public static int orderMsgCount = 0;
    public static String roleText = "";
    public static int role = 0;

    /**
     * Express type used for the "unknown" entry
     */
    public static final int DEFAULT_EXPRESS_TYPE = 0x24a;

    @Override
    public void parse(JSONObject jsonObject) {

        if (jsonObject != null) {
            parseBaseConstructure(jsonObject);
            initCode = getStatus();
        }

        if (availableJsonObject != null) {
            final int version = availableJsonObject.optInt("areaVesion");
            int localVersion = SharePreferenceUtils.getAddressVersion();
            // Any mismatch, higher or lower, triggers a reload. The stored version is updated only
            // inside the callback, and only when data arrived.
            if (version != localVersion) {
                AQuery aQuery = new AQuery(SolraLixDragonApp.app);
                String url = Constants.GET_REGION_URL;
                aQuery.ajax(url, JSONArray.class, new AjaxCallback<org.json.JSONArray>() {
                    @Override
                    public void callback(String url, org.json.JSONArray jarr, AjaxStatus status) {
                        if (jarr != null) {
                            SharePreferenceUtils.setAddressVersion(version);
                        }
                        // The worker starts even when jarr is null. AddressRunableRequest then
                        // logs and returns, and because the version is not saved, the next init
                        // tries again.
                        new Thread(new AddressRunableRequest(jarr)).start();
                    }
                });
            }

            Keys.DEFAULT_PARTNER = availableJsonObject.optString("pid");
            Keys.DEFAULT_SELLER = availableJsonObject.optString("seller");
            Keys.PRIVATE = availableJsonObject.optString("private_key");
            Keys.PUBLIC = availableJsonObject.optString("ali_public_key");
            serviceQQ = availableJsonObject.optString("serviceQQ");
            goodId = availableJsonObject.optInt("goodsId");
            goodTaskId = availableJsonObject.optInt("userGoodsId");
            orderMsgCount = availableJsonObject.optInt("bubbleCount");
            roleText = availableJsonObject.optString("roleText");
            role = availableJsonObject.optInt("role");
            percentDouble = availableJsonObject.optDouble("percentDouble");
            userTaskCreateTime = availableJsonObject.optLong("userTaskCreateTime");
            JSONObject expressJson = availableJsonObject.optJSONObject("expressTypes");

            // The map is rebuilt only when expressTypes is present; otherwise earlier entries
            // stay.
            if (expressJson != null) {
                expressMap.clear();
                // The default entry goes in right after clear, so a key with the same value in
                // expressTypes overwrites it. Integer.parseInt throws NumberFormatException on a
                // non-numeric key.
                expressMap.put(DEFAULT_EXPRESS_TYPE, "未知");
                Iterator<?> keys = expressJson.keys();
                while (keys != null && keys.hasNext()) {
                    String key = (String) keys.next();
                    expressMap.put(Integer.parseInt(key), expressJson.optString(key));
                }
            }

        }

        // Reads status and message from the same object again, so initCode once more equals the
        // status after the attachment has been processed.
        if (jsonObject != null) {
            parseBaseConstructure(jsonObject);
            initCode = getStatus();
        }

    }

    /**
     * Resets only the goods, progress and message-count fields; the other statics keep their
     * values until the next parse.
     */
    public static void clearInitData() {
        goodId = 0;
        goodTaskId = 0;
        percentDouble = 0;
        orderMsgCount = 0;
    }

}
