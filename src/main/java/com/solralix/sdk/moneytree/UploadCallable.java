/*
 * Uploads one file as a multipart POST on whatever thread runs call(), then records the outcome on
 * the same UploadFile it returns. The status becomes UPLOAD_ONE_SUCC with the server's attachment
 * key as mid, UPLOAD_ONE_ERR on an HTTP or I/O failure, or FILENOT_FOUND when the local file is
 * absent. The optional UploadCallback hears about success and errors, but not about a missing file
 * or an early return.
 */
package com.solralix.sdk.moneytree;

import android.text.TextUtils;

import com.solralix.onesdk.entity.UploadFile;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class UploadCallable implements Callable<UploadFile>{
	public final static int UPLOAD_ONE_SUCC = 1;
	public final static int UPLOAD_ONE_ERR = -1;
	private final static int FILENOT_FOUND = 100;

	private UploadFile mUpload;
	private UploadCallback callback;

	public UploadCallable(UploadFile upload,UploadCallback c) {
		this.mUpload = upload;
		this.callback = c;
	}

	@Override
	public UploadFile call() throws Exception {

		// A null upload or path is returned unchanged, with no status set and no callback.
		if (mUpload == null || mUpload.getPath() == null) {
			return mUpload;
		}

		String path = mUpload.getUploadUrl();
		File file = new File(mUpload.getPath());
		if (!file.exists()) {
			mUpload.setStatus(FILENOT_FOUND);
			return mUpload;
		}

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		// The upload URL from the UploadFile goes through AbstractAjaxCallback.serverUrl, and the
		// file is sent in a part named file.
		HttpPost httppost = new HttpPost(AbstractAjaxCallback.serverUrl(path));

		MultipartEntity multipartEntity = new MultipartEntity();
		FileBody fileBody = new FileBody(file);
		multipartEntity.addPart("file", fileBody);
		httppost.setEntity(multipartEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resulEntity = response.getEntity();
			// A response without an entity leaves the status unchanged and calls no callback.
			if (resulEntity != null) {
				try{
					int statusCode = response.getStatusLine().getStatusCode();
					// Success needs HTTP 200, a JSON body with status 200 and an attachment
					// object. An empty body, another JSON status or a missing attachment leaves
					// the status unchanged and calls no callback.
					if(statusCode == 200){
						String str = EntityUtils.toString(resulEntity);
						if(!TextUtils.isEmpty(str)){
							JSONObject json = new JSONObject(str);
							int status = json.optInt("status");
							if(status == 200){
								json = json.optJSONObject("attachment");
								if(json !=null){
									// optInt returns 0 when the key field is absent, so mid can be
									// 0 even on success.
									int key = json.optInt("key");
									mUpload.setStatus(UPLOAD_ONE_SUCC);
									mUpload.setMid(key);
									if(callback !=null)
									callback.callback(mUpload);
								}
							}
						}
					}else{
						mUpload.setStatus(UPLOAD_ONE_ERR);
						if(callback !=null)
						callback.callback(mUpload);
					}
				}catch (Exception e) {
					// A body that is not valid JSON, or a failure while reading it, is reported as
					// an upload error.
					mUpload.setStatus(UPLOAD_ONE_ERR);
					if(callback !=null)
					callback.callback(mUpload);
				}
			}
		} catch (IOException e) {
			// A request that fails with an I/O error, such as a dropped connection, is also
			// reported as an error through the callback.
			e.printStackTrace();
			mUpload.setStatus(UPLOAD_ONE_ERR);
			if(callback !=null)
			callback.callback(mUpload);
		}
		
		return mUpload;
	}
	
	public interface UploadCallback{
		public void callback(UploadFile uf);
	}

}
