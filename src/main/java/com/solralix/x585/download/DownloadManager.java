package com.solralix.x585.download;

import android.os.Handler;

import com.solralix.x585.db.DbOperator;
import com.solralix.x585.utils.dLog;

/**
 * Keeps the list of media downloads (the download_res table) for the download handler of the
 * app: a finished download is taken off the list.
 */
public class DownloadManager {

	private static DownloadManager instance;

	/** The handler is not kept: the app's download handler calls this manager, not the other way round. */
	public static synchronized DownloadManager getInstance(Handler handler) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void removeItem(String url) {
		long n = DbOperator.getDBOInstance().deleteDownloadItemByUrl(url);
		dLog.d("DownloadManager", "removed " + n + " download(s) of " + url);
	}
}
