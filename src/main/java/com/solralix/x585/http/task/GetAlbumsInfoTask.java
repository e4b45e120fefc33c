package com.solralix.x585.http.task;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.data.AlbumsData;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the version and length of a user's album; a failed request reports null.
 */
public class GetAlbumsInfoTask extends AsyncTask<Void, Void, AlbumsData> {

	private String guid;
	private GetAlbumsInfoResult listener;

	public GetAlbumsInfoTask(String guid, GetAlbumsInfoResult l) {
		this.guid = guid;
		listener = l;
	}

	@Override
	protected AlbumsData doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("guid", guid);
		return parse(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_ALBUMS_INFO), true, false));
	}

	/**
	 * Reads {version, length} from the attachment of a status-200 answer, else null.
	 */
	static AlbumsData parse(JSONObject json) {
		if (json == null || json.optInt("status") != 200) {
			return null;
		}
		JSONObject attachment = json.optJSONObject("attachment");
		if (attachment == null) {
			return null;
		}
		AlbumsData data = new AlbumsData();
		data.setVersion(attachment.optInt("version"));
		data.setLength(attachment.optInt("length"));
		return data;
	}

	@Override
	protected void onPostExecute(AlbumsData result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onAlbumsInfoResult(result);
		}
	}

	public interface GetAlbumsInfoResult {
		void onAlbumsInfoResult(AlbumsData albumsInfo);
	}
}
