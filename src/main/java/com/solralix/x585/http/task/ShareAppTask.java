package com.solralix.x585.http.task;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shares the app with the uploaded pictures (mids) and the text to the networks in types; the
 * result is the answer's status (0 = no answer). Success closes the share screen.
 */
public class ShareAppTask extends AsyncTask<Void, Void, Integer> {

	private Activity mActivity;
	private String mids;
	private String types;
	private String text;
	private String message;

	public ShareAppTask(Activity activity, String mids, String types, String text) {
		mActivity = activity;
		this.mids = mids;
		this.types = types;
		this.text = text;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("mids", mids);
		paras.put("types", types);
		paras.put("content", text);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.SHARE_APP), true, false);
		if (json == null) {
			return 0;
		}
		message = json.optString("message");
		return json.optInt("status");
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 200) {
			Toast.makeText(SolraLixDragonApp.app, message, Toast.LENGTH_SHORT).show();
			mActivity.finish();
		} else {
			Toast.makeText(SolraLixDragonApp.app, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}
}
