/*
 * Receives WeChat callbacks and routes them. Incoming requests either close this screen or open
 * QuitActivity with the shared extInfo. Responses close the screen, and on success they first
 * start a background share report. onCreate must hand the launching intent to the IWXAPI built
 * with the app key, which then calls back onReq or onResp on this activity. CommontTask compares
 * the server's count with the static Constants.MYSUPPORT; when the count has grown, it updates
 * that shared value and opens DialogActivity with the previous count.
 */
package com.solralix.x585.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.solralix.x585.DialogActivity;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.QuitActivity;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, Constants.WEIXINKEY, false);
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
    	switch (req.getType()) {
		case 3: // get message from WeChat
			Log.d("WX", "getmessage");
			this.finish();
			break;
		case 4: // show message from WeChat
			// Both casts assume the shown message carries a WXAppExtendObject. extInfo, when
			// present, is passed on as the "snapsing" extra and the request is marked as coming
			// from WeChat.
			ShowMessageFromWX.Req showreq = (ShowMessageFromWX.Req) req;
			WXAppExtendObject obj = (WXAppExtendObject) showreq.message.mediaObject;
			Intent intent = new Intent(this,QuitActivity.class);
			// CLEAR_TOP brings an existing QuitActivity forward and removes the activities above
			// it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (obj.extInfo != null) {
				String singid = obj.extInfo;
				intent.putExtra("snapsing", singid);
				intent.putExtra("fromother_type", 1);     //1  from wx
				intent.putExtra("fromother", true);
			}

			startActivity(intent);
			finish();
			Log.d("WX", "showmessage " + obj.extInfo);
			break;
		default:
			this.finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
    	// An errCode of 0 is the SDK's success code, so only then is the share reported; any other
    	// result just closes the screen.
    	switch (baseResp.errCode) {
		case 0:
			new CommontTask().execute();
			break;
		default:
			break;
		}
    	finish();
	}
	
	public class CommontTask extends AsyncTask<Void, Void, Void>{
		String oldSupport;
		boolean showDialog = false;
		@Override
		protected Void doInBackground(Void... params) {
	        String url = Constants.SHARE_NOTIFY;
	        
	        HashMap<String, String> map = new HashMap<String, String>();
	        map.put("uid", SolraLixDragonApp.user.getId());
	        map.put("token", SolraLixDragonApp.token);
	        map.put("appid", Constants.PID);
	        
	        JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(map, url));
	        if (json != null && json.optInt("status") == 200) {
	        	JSONObject jsonObject = json.optJSONObject("attachment");
	        	if (jsonObject!= null) {
					int popCount = jsonObject.optInt("popularityCount");
					int userCount = jsonObject.optInt("popularityUserCount");
					int userAdd = jsonObject.optInt("useraddpopularity");
					// Only growth past the stored count triggers the dialog, and oldSupport is the
					// count before this share: userCount 12, useraddpopularity 3 and MYSUPPORT 10
					// give a dialog showing "9", and MYSUPPORT becomes 12.
					if (userCount > Constants.MYSUPPORT){
						showDialog = true;
						oldSupport = Integer.toString(userCount - userAdd);
						Constants.MYSUPPORT = userCount;
						Constants.STARSUPPORT = popCount;
					}
				}
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the request. When the request fails, the attachment is
			// missing or the count did not grow, showDialog stays false and nothing is shown.
			if (showDialog) {
				Intent intent = new Intent(WXEntryActivity.this, DialogActivity.class);
				intent.putExtra("oldnum", oldSupport);
				startActivity(intent);
				finish();
			}
		}
		
	}
	
}
