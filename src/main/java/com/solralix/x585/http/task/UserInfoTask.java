package com.solralix.x585.http.task;

import android.text.TextUtils;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.ShowUserInfo;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Type 0 loads the profile of the user params[0] (null = the current user). Type 1 changes a
 * field of the current user's profile: params[0] the field (ShowUserInfo.NICK, SIGN, HEADFACE,
 * BACKPCK), params[1] its value, params[2] an extra value. Either reports the profile the server
 * answers, or null unless status 200.
 */
public class UserInfoTask extends AsyncTask<String, Void, ShowUserInfo> {

	private int type;
	private UserCallBack callBack;
	private boolean mainApp;

	public UserInfoTask(int type, UserCallBack cb, boolean mainApp) {
		this.type = type;
		callBack = cb;
		this.mainApp = mainApp;
	}

	@Override
	protected ShowUserInfo doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		String guid = SolraLixDragonApp.user.getId();
		String url;
		if (type == 1) {
			url = Constants.UPDATE_USERINFO;
			paras.put("type", params[0]);
			paras.put("value", params[1]);
			paras.put("ext", params[2]);
		} else {
			url = Constants.USERINFO;
			if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
				guid = params[0];
			}
			paras.put("guid", guid);
			paras.put("hmtfs", "300-200,300-150,300-150");
		}
		url = mainApp ? ServerStub.buildSpecialURL(paras, url) : ServerStub.buildURL(paras, url);
		JSONObject json = ServerStub.JSONRequest(url, true, false);
		if (json == null || json.optInt("status") != 200 || json.optJSONObject("attachment") == null) {
			return null;
		}
		ShowUserInfo info = new ShowUserInfo();
		info.fillThis(json.optJSONObject("attachment"));
		// The profile answer does not repeat the id that was asked for.
		info.setId(guid);
		return info;
	}

	@Override
	protected void onPostExecute(ShowUserInfo result) {
		super.onPostExecute(result);
		callBack.getUser(result);
	}

	public interface UserCallBack {
		void getUser(ShowUserInfo userInfo);
	}
}
