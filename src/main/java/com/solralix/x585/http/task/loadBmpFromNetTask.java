package com.solralix.x585.http.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.OfflineUtil;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloads the picture at params[0] into its cache file (OfflineUtil.makeCacheBitmapPath) and
 * reports the decoded bitmap (a GIF also as a Movie), success, and the cache path.
 */
public class loadBmpFromNetTask extends AsyncTask<String, Void, Boolean> {

	private FromNetListener listener;
	private Movie movie;
	private Bitmap bitmap;
	private String path;

	public loadBmpFromNetTask(Context context, FromNetListener l) {
		listener = l;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (params[0] == null || !params[0].startsWith("http")) {
			return false;
		}
		path = OfflineUtil.makeCacheBitmapPath(params[0]);
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = ServerStub.getFromServer(params[0]);
			if (in == null) {
				return false;
			}
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// Written under a temporary name first, so a reader never sees half a file.
			if (!tmp.renameTo(file)) {
				return false;
			}
			bitmap = BitmapFactory.decodeFile(path);
			movie = Movie.decodeFile(path);
			return bitmap != null || movie != null;
		} catch (Exception e) {
			dLog.e("loadBmpFromNetTask", e.toString());
			tmp.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		listener.fromNet(movie, bitmap, result, path);
	}

	public interface FromNetListener {
		void fromNet(Movie movie, Bitmap bitmap, boolean success, String path);
	}
}
