package com.solralix.sdk.androidquery.callback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solralix.sdk.androidquery.util.PredefinedBAOS;
import com.solralix.sdk.request.JsonParseAble;

/**
 * One request: its url, the type of its answer, its form params (a POST when set, else a GET)
 * and the object that parses the JSON answer. {@link #execute()} runs it in the calling thread;
 * {@link com.solralix.sdk.androidquery.AQuery} decides on which thread and when the callback runs.
 */
public abstract class AbstractAjaxCallback<T, K> {

	private String url;
	private Class<T> type;
	private Map<String, ?> params;
	private JsonParseAble jsonResult;

	private T result;
	private AjaxStatus status;

	/**
	 * The one place where the app's backend hosts are pointed at a local server: with the system property
	 * solralix.server set (e.g. http://127.0.0.1:8080), http(s)://HOST/PATH becomes SERVER/HOST/PATH.
	 * Unset, or for a url already on that server, the url stays as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("solralix.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (url.startsWith(server + "/")) {
			return url;
		}
		if (url.startsWith("http://")) {
			return server + "/" + url.substring("http://".length());
		}
		if (url.startsWith("https://")) {
			return server + "/" + url.substring("https://".length());
		}
		return url;
	}

	@SuppressWarnings("unchecked")
	private K self() {
		return (K) this;
	}

	public K url(String url) {
		this.url = url;
		return self();
	}

	public K type(Class<T> type) {
		this.type = type;
		return self();
	}

	public K params(Map<String, ?> params) {
		this.params = params;
		return self();
	}

	public K jsonResult(JsonParseAble jsonResult) {
		this.jsonResult = jsonResult;
		return self();
	}

	public void callback(String url, T object, AjaxStatus status) {
	}

	/** Hands the outcome of {@link #execute()} to {@link #callback}. */
	public void callback() {
		callback(url, result, status);
	}

	/** Runs the request in this thread: a form POST when params are set, else a GET. */
	public void execute() {
		result = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (params != null) {
				byte[] form = form(params).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			PredefinedBAOS body = new PredefinedBAOS(Math.max(conn.getContentLength(), 1024));
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			status = new AjaxStatus(code);
			if (code == 200) {
				result = transform(new String(body.toByteArray(), 0, body.size(), "UTF-8"));
			}
		} catch (IOException e) {
			status = new AjaxStatus(AjaxStatus.NETWORK_ERROR);
		} catch (Exception e) {
			result = null;
			status = new AjaxStatus(AjaxStatus.TRANSFORM_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private T transform(String body) throws JSONException {
		if (jsonResult != null) {
			jsonResult.parse(new JSONObject(body));
			return (T) jsonResult;
		}
		if (type == JSONObject.class) {
			return (T) new JSONObject(body);
		}
		if (type == JSONArray.class) {
			return (T) new JSONArray(body);
		}
		if (type == String.class) {
			return (T) body;
		}
		return null;
	}

	private static String form(Map<String, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

}
