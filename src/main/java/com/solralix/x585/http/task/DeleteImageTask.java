package com.solralix.x585.http.task;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.data.AlbumsData;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

/**
 * Deletes the photo at index from the current user's album of the given version; the album's new
 * version and length go to the listener. A failure only shows a toast.
 */
public class DeleteImageTask extends AsyncTask<Void, Void, AlbumsData> {

	private Activity mContext;
	private int index;
	private int version;
	private GetAlbumsInfoTask.GetAlbumsInfoResult listener;

	public DeleteImageTask(Activity context, int index, int version, GetAlbumsInfoTask.GetAlbumsInfoResult l) {
		mContext = context;
		this.index = index;
		this.version = version;
		listener = l;
	}

	@Override
	protected AlbumsData doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("index", String.valueOf(index));
		paras.put("version", String.valueOf(version));
		return GetAlbumsInfoTask.parse(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.DELETE_ALBUM_IMAGE), true, false));
	}

	@Override
	protected void onPostExecute(AlbumsData result) {
		super.onPostExecute(result);
		if (result == null) {
			Toast.makeText(SolraLixDragonApp.app, R.string.failed, Toast.LENGTH_SHORT).show();
		} else if (listener != null) {
			listener.onAlbumsInfoResult(result);
		}
	}
}
