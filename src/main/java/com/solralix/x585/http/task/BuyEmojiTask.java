package com.solralix.x585.http.task;

import android.content.Context;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Buys an emoji pack with the account's coins. The server refuses when the balance does not
 * cover the price; its message is shown either way, and a purchase reloads the local packs.
 */
public class BuyEmojiTask extends AsyncTask<Void, Void, JSONObject> {

	private Context mContext;
	private String aid;

	public BuyEmojiTask(Context context, String aid) {
		mContext = context;
		this.aid = aid;
	}

	/**
	 * Reloads the emoji packs the current account may use.
	 */
	public static void updateLocalEmoji() {
		SolraLixDragonApp.updateMotion();
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("aid", aid);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.BUY_EMOJI), true, false);
		if (json != null && json.optInt("status") == 200) {
			JSONObject attachment = json.optJSONObject("attachment");
			if (attachment != null) {
				SolraLixDragonApp.user.setXcoinRest(attachment.optInt("xcoinRest"));
			}
			updateLocalEmoji();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			Toast.makeText(mContext, result.optString("message"), Toast.LENGTH_SHORT).show();
		}
	}
}
