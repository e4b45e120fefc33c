package com.solralix.service;

import android.app.IntentService;
import android.content.Intent;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.db.DbOperator;
import com.solralix.x585.entity.AsyncRes;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.ResHandler;
import com.solralix.x585.utils.Utils;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Downloads the skin resources DbOperator lists as pending into the cache, records each one's
 * state (2 done, -1 failed) and copies a finished one into the resource folder.
 */
public class UIUpdateService extends IntentService {

	private static volatile boolean running;

	public UIUpdateService() {
		super("UIUpdateService");
	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DbOperator db = SolraLixDragonApp.getDbOperator();
		ArrayList<AsyncRes> files = db.getFiles2Download();
		if (files == null) {
			return;
		}
		for (AsyncRes res : files) {
			if (download(res)) {
				db.recordDownloadState(res, 2);
				ResHandler.copyCache2Res(res);
			} else {
				db.recordDownloadState(res, -1);
			}
		}
	}

	private boolean download(AsyncRes res) {
		File file = new File(Utils.getCachePath() + File.separator + res.getCacheFilename());
		try {
			InputStream in = ServerStub.getFromServer(res.getImageValue());
			if (in == null) {
				return false;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			dLog.e("UIUpdateService", e.toString());
			file.delete();
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
	}
}
