package com.solralix.x585.http;

import android.content.Context;

import com.solralix.sdk.androidquery.callback.AbstractAjaxCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's requests to its server: builds the request URLs (query parameters plus the app id) and
 * fetches JSON answers. Every request goes to AbstractAjaxCallback.serverUrl(url), the one setting
 * that can point the app at another server. The last answer with status 200 of each URL is kept as
 * its cached copy.
 */
public class ServerStub {

	private static final int TIMEOUT = 20000;

	private static final Map<String, String> cache = new HashMap<String, String>();

	/** url with the params and this app's id (Constants.PID, unless params name one) as its query. */
	public static String buildURL(HashMap<String, String> params, String url) {
		HashMap<String, String> all = new HashMap<String, String>(params);
		if (!all.containsKey("appid") && Constants.PID != null) {
			all.put("appid", Constants.PID);
		}
		return query(all, url);
	}

	/** For requests about the main app: its id, the pack's pid without its first letter. */
	public static String buildSpecialURL(HashMap<String, String> params, String url) {
		String pack = Constants.PACKPID;
		return buildAppIdURL(params, url, pack == null || pack.length() < 2 ? Constants.PID : pack.substring(1));
	}

	/** Only the given params: the app switch names both apps itself. */
	public static String buildMainURL(HashMap<String, String> params, String url) {
		return query(params, url);
	}

	public static String buildAppIdURL(HashMap<String, String> params, String url, String appId) {
		HashMap<String, String> all = new HashMap<String, String>(params);
		all.put("appid", appId);
		return query(all, url);
	}

	private static String query(Map<String, String> params, String url) {
		String form = form(params);
		if (form.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + form;
	}

	private static String form(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static JSONObject JSONRequest(String url) {
		return JSONRequest(url, true, false);
	}

	public static JSONObject JSONRequest(String url, boolean cached) {
		return JSONRequest(url, true, cached);
	}

	/**
	 * online: ask the server; cached: the cached copy, when not online or when the server gave no
	 * answer. (true, false) is a server request, (false, true) the cached copy only.
	 */
	public static JSONObject JSONRequest(String url, boolean online, boolean cached) {
		return request(url, null, online, cached);
	}

	/** A form POST of params to url when post is set, else a GET of buildURL(params, url). */
	public static JSONObject getJSON(boolean post, String url, HashMap<String, String> params, boolean online, boolean cached) {
		if (!post) {
			return JSONRequest(buildURL(params, url), online, cached);
		}
		return request(url, form(params), online, cached);
	}

	/** The cached copy of url, else the JSON file localFile shipped in the app's assets. */
	public static JSONObject JSONLocalRequest(Context context, String url, String localFile) {
		JSONObject json = request(url, null, false, true);
		if (json != null) {
			return json;
		}
		try {
			return new JSONObject(new String(read(context.getAssets().open(localFile)), "UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The body of a GET of url, or null when the server does not answer it with 200. */
	public static InputStream getFromServer(String url) {
		try {
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	private static JSONObject request(String url, String form, boolean online, boolean cached) {
		String key = form == null ? url : url + "\n" + form;
		if (online) {
			String body = fetch(url, form);
			if (body != null) {
				try {
					JSONObject json = new JSONObject(body);
					if (json.optInt("status") == 200) {
						synchronized (cache) {
							cache.put(key, body);
						}
					}
					return json;
				} catch (JSONException e) {
					// not a JSON answer: as if there were none
				}
			}
		}
		if (cached) {
			String body;
			synchronized (cache) {
				body = cache.get(key);
			}
			try {
				return body == null ? null : new JSONObject(body);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	private static String fetch(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return new String(read(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(AbstractAjaxCallback.serverUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
