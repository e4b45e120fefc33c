package com.solralix.service;

import android.text.TextUtils;

import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.XFile;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.utils.dLog;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads one file as the multipart part "file". On status 200 the answer's attachment.key
 * becomes the file's mid; the file is returned either way, a failed one without a mid.
 */
public class UploadFileThread implements Callable<XFile> {

	public static final int UPLOAD_SUCC = 1;
	public static final int UPLOAD_ERR = -1;

	private XFile mFile;
	private Uploadable mUploadable;

	public UploadFileThread(XFile file, Uploadable uploadable) {
		mFile = file;
		mUploadable = uploadable;
	}

	@Override
	public XFile call() throws Exception {
		String path = mUploadable != null ? mUploadable.getFilePath() : mFile.getFullPath();
		int state = UPLOAD_ERR;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("uid", SolraLixDragonApp.myuserid);
			paras.put("token", SolraLixDragonApp.token);
			paras.put("appid", Constants.PID);
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(AbstractAjaxCallback.serverUrl(ServerStub.buildURL(paras, Constants.UPLOAD_FILE)));
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("file", new FileBody(new File(path)));
			post.setEntity(entity);
			try {
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == 200) {
					JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
					JSONObject attachment = json.optJSONObject("attachment");
					if (json.optInt("status") == 200 && attachment != null) {
						mFile.setMid(String.valueOf(attachment.optInt("key")));
						state = UPLOAD_SUCC;
					}
				}
			} catch (Exception e) {
				dLog.e("UploadFileThread", e.toString());
			}
		}
		if (mUploadable != null) {
			mUploadable.onUploaded(state, mFile);
		}
		return mFile;
	}

	/**
	 * Something that owns a file to upload, told when the upload ends.
	 */
	public interface Uploadable {
		String getFilePath();

		void onUploaded(int state, XFile file);
	}
}
