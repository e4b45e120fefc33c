/*
 * Downloads one icon by HTTP GET and saves its bytes under a file name derived from the requested
 * string. doInBackground fetches the icon and records the string in name. onPostExecute stores the
 * bytes only when the download succeeded.
 */
package com.solralix.x585.http.task;

import android.os.AsyncTask;

import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;
import com.solralix.x585.SolraLixDragonApp;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class IconTask extends AsyncTask<String, Void, byte[]>{

	private String name;
	private String appid;
	@Override
	protected byte[] doInBackground(String... params) {
		byte[] bytes=null;
		if(null!=params[0]&&!"".equals(params[0])){
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(AbstractAjaxCallback.serverUrl(params[0]));
			name=params[0];
			try {
				HttpResponse response = client.execute(get);
				if (response == null) {
					bytes=null;
				} else {
					// Only a 200 status yields bytes. Any other status, or an exception caught
					// below, leaves bytes null, so nothing is saved.
					if (response.getStatusLine().getStatusCode() == 200) {
						bytes= EntityUtils.toByteArray(response.getEntity());
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		// The file name is the decimal hash of params[0]: "a" hashes to 97 and is saved as "97". A
		// non-null result means name was set.
		if(null!=result)
			SolraLixDragonApp.saveIconToFile(Integer.toString(name.hashCode()), result);
	}
}
