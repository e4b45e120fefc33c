package com.solralix.x585.http.task;

import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.x585.http.AsyncTask;
import com.solralix.x585.utils.dLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches each third-party ad URL once, sending the header line at the same index as its
 * User-Agent; setFlag(false) stops the loop before the next URL.
 */
public class AdTask extends AsyncTask<Void, Void, Integer> {

	private List<String> ads;
	private List<String> headers;
	private volatile boolean flag = true;

	public AdTask(List<String> ads, List<String> headers) {
		this.ads = ads;
		this.headers = headers;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int done = 0;
		for (int i = 0; ads != null && i < ads.size() && flag; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(AbstractAjaxCallback.serverUrl(ads.get(i))).openConnection();
				if (headers != null && i < headers.size()) {
					conn.setRequestProperty("User-Agent", headers.get(i));
				}
				InputStream in = conn.getInputStream();
				while (in.read() != -1) {
				}
				in.close();
				done++;
			} catch (Exception e) {
				dLog.e("AdTask", e.toString());
			}
		}
		return done;
	}
}
