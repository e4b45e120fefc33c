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
 * Shares a post with the text to the bound networks listed in types ("1,3,"); the result is the
 * answer's status (0 = no answer). Success closes the share screen.
 */
public class ShareTask extends AsyncTask<Void, Void, Integer> {

	private Activity mActivity;
	private String spid;
	private String types;
	private String text;
	private int tt;
	private String message;

	public ShareTask(Activity activity, String spid, String types, String text, int tt) {
		mActivity = activity;
		this.spid = spid;
		this.types = types;
		this.text = text;
		this.tt = tt;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("tid", spid);
		paras.put("tt", String.valueOf(tt));
		paras.put("types", types);
		paras.put("content", text);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.SHARE_SPOT), true, false);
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
