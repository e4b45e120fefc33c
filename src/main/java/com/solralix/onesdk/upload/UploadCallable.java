/*
 * Uploads one local file to a server endpoint as a multipart part named "file", and records the
 * outcome on the same UploadFile that call returns. Because it is a Callable, it can run on an
 * executor thread, and the optional UploadCallback then fires on whichever thread runs call. The
 * status field ends up as UPLOAD_ONE_SUCC, UPLOAD_ONE_ERR, a not-found code, or the raw HTTP
 * status of a non-200 reply. Some paths set no status and fire no callback, so callers must also
 * check the returned object.
 */
package com.solralix.onesdk.upload;

import android.text.TextUtils;

import com.solralix.onesdk.entity.UploadFile;
import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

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

public class UploadCallable implements Callable<UploadFile> {
	public static final int UPLOAD_ONE_SUCC = 1;
	public static final int UPLOAD_ONE_ERR = -1;
	/**
	 * Set when the path names no existing file; the callback is not invoked in this case.
	 */
	private static final int FILENOT_FOUND = 100;

	private UploadFile mUpload;
	private UploadCallback callback;

	public UploadCallable(UploadFile up, UploadCallback callback) {
		this.mUpload = up;
		this.callback = callback;
	}

	@Override
	public UploadFile call() throws Exception {
		// A null upload or null path skips all work and returns mUpload unchanged, possibly null,
		// with no callback.
		if (null != mUpload && mUpload.getPath() != null) {
			String uploadurl = mUpload.getUploadUrl();
			File temp = new File(mUpload.getPath());
			if (!temp.exists()) {
				mUpload.setStatus(FILENOT_FOUND);
			} else {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient
						.getParams()
						.setParameter(
								org.apache.http.params.CoreProtocolPNames.PROTOCOL_VERSION,
								HttpVersion.HTTP_1_1);
				HttpPost httppost = new HttpPost(AbstractAjaxCallback.serverUrl(uploadurl));
				MultipartEntity multipartEntity = new MultipartEntity();
				FileBody fileBody = new FileBody(temp);
				multipartEntity.addPart("file", fileBody);
				httppost.setEntity(multipartEntity);
				try {
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();
					// A response with no entity leaves the status untouched and fires no callback.
					if (resEntity != null) {
						try {
							int stats = response.getStatusLine()
									.getStatusCode();
							if (stats == 200) {
								String result = EntityUtils.toString(resEntity);
								// An empty 200 body likewise sets no status and fires no callback.
								if (!TextUtils.isEmpty(result)) {
									JSONObject jobj = new JSONObject(result);
									// The JSON "status" is checked apart from the HTTP code;
									// optInt gives 0 when the key is missing, which counts as an
									// error.
									int status = jobj.optInt("status");
									if (status == 200) {
										JSONObject att = jobj
												.optJSONObject("attachment");
										if (att != null) {
											// optInt yields 0 if "key" is absent, so a success can
											// carry mid 0.
											int mid = att.optInt("key");
											mUpload.setStatus(UPLOAD_ONE_SUCC);
											mUpload.setMid(mid);
											if(callback != null){
											    callback.callback(mUpload);
											}
										} else {
											mUpload.setStatus(UPLOAD_ONE_ERR);
											if(callback != null){
											    callback.callback(mUpload);
											}
										}
									} else {
										mUpload.setStatus(UPLOAD_ONE_ERR);
										if(callback != null){
										    callback.callback(mUpload);
										}
									}
								}
							} else {
								// Stores the HTTP code itself, e.g. 500, which stays distinct from
								// UPLOAD_ONE_ERR (-1) and the not-found code (100).
								mUpload.setStatus(stats);
								if(callback != null){
	                                callback.callback(mUpload);
	                            }
							}
						} catch (Exception e) {
							// Covers read and JSON parse failures raised after a response arrived.
							mUpload.setStatus(UPLOAD_ONE_ERR);
							if(callback != null){
	                            callback.callback(mUpload);
	                        }
						}
					}
				} catch (IOException e) {
					// Transport failures from execute end here as UPLOAD_ONE_ERR.
					e.printStackTrace();
					mUpload.setStatus(UPLOAD_ONE_ERR);
					if(callback != null){
					    callback.callback(mUpload);
					}
				}
			}
		}
		return mUpload;
	}

	public interface UploadCallback {
	    public void callback(UploadFile upload);
	}
}
