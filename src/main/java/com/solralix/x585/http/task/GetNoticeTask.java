package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of the user's notices older than the notice id in params[0] ("0" = newest) and
 * hands it back with the refresh type it was started with; a failure gives an empty page.
 */
public class GetNoticeTask extends AsyncTask<String, Void, List<Notice>> {

	private GetNoticesCallback callback;
	private int refreshType;

	public GetNoticeTask(GetNoticesCallback cb, int refreshType) {
		callback = cb;
		this.refreshType = refreshType;
	}

	@Override
	protected List<Notice> doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("lastid", params[0]);
		paras.put("size", "20");
		return parseNotices(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_NOTICES), true, false));
	}

	/**
	 * Reads attachment.list into notices; anything missing gives an empty list.
	 */
	public static ArrayList<Notice> parseNotices(JSONObject json) {
		ArrayList<Notice> notices = new ArrayList<Notice>();
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			Notice notice = new Notice();
			notice.fillThis(array.optJSONObject(i));
			notices.add(notice);
		}
		return notices;
	}

	@Override
	protected void onPostExecute(List<Notice> result) {
		super.onPostExecute(result);
		callback.postNotices(result, refreshType);
	}

	public interface GetNoticesCallback {
		void postNotices(List<Notice> notices, int re_type);
	}
}
