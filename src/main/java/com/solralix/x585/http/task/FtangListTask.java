package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.FtangListValue;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads one page of the canteen posts after spid ("0" = newest) for a tag; loadLocal reads the
 * cached copy instead of the network. No answer reports onError.
 */
public class FtangListTask extends AsyncTask<Void, Void, FtangListValue> {

	private String spid;
	private int ftagId;
	private boolean loadmore;
	private boolean loadLocal;
	private GetFangListListener listener;

	public FtangListTask(String spid, int ftagId, boolean loadmore, boolean loadLocal, GetFangListListener l) {
		this.spid = spid;
		this.ftagId = ftagId;
		this.loadmore = loadmore;
		this.loadLocal = loadLocal;
		listener = l;
	}

	@Override
	protected FtangListValue doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		paras.put("spid", spid);
		paras.put("ftag", String.valueOf(ftagId));
		paras.put("size", "20");
		paras.put("pmtfs", "300-0,300-350");
		String url = ServerStub.buildURL(paras, Constants.GET_FTANG_LIST);
		// the cached page when asked for, else (or when nothing is cached yet) the network's
		JSONObject json = loadLocal ? ServerStub.JSONRequest(url, false, true) : null;
		if (json == null || json.optJSONObject("attachment") == null) {
			json = ServerStub.JSONRequest(url, true, false);
		}
		JSONObject attachment = json == null ? null : json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		FtangListValue value = new FtangListValue();
		value.fillThis(attachment);
		return value;
	}

	@Override
	protected void onPostExecute(FtangListValue result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onPostFangList(result, loadmore);
		} else {
			listener.onError();
		}
	}

	public interface GetFangListListener {
		void onPostFangList(FtangListValue value, boolean loadmore);

		void onError();
	}
}
