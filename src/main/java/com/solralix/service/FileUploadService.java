package com.solralix.service;

import android.app.IntentService;
import android.content.Intent;

import com.solralix.x585.entity.XFile;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files of the "files" extra (or the single "file") one after another, then sends the
 * "com.solralix.xingji.alluploaded" broadcast whose "files" extra holds them, each with its mid
 * when its upload succeeded.
 */
public class FileUploadService extends IntentService {

	public static final String ALL_UPLOADED_ACTION = "com.solralix.xingji.alluploaded";

	public FileUploadService() {
		super("FileUploadService");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		ArrayList<XFile> files = new ArrayList<XFile>();
		List<XFile> given = (List<XFile>) intent.getSerializableExtra("files");
		if (given != null) {
			files.addAll(given);
		}
		XFile one = (XFile) intent.getSerializableExtra("file");
		if (one != null) {
			files.add(one);
		}
		for (XFile file : files) {
			try {
				new UploadFileThread(file, null).call();
			} catch (Exception e) {
				dLog.e("FileUploadService", e.toString());
			}
		}
		Intent done = new Intent(ALL_UPLOADED_ACTION);
		done.putExtra("files", files);
		sendBroadcast(done);
	}
}
