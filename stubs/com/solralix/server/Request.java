package com.solralix.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the local server (see LocalServer): the host it was meant for, its path, and its
 * parameters from the query, a form body or the text parts of a multipart body; files are the
 * multipart file parts by part name.
 */
public class Request {

	public final String method;
	public final String host;
	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		// "/HOST/PATH": "//" (as in some of the app's URLs) counts as "/"
		String full = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
		int slash = full.indexOf('/');
		host = slash < 0 ? full : full.substring(0, slash);
		path = slash < 0 ? "" : full.substring(slash + 1);
		form(exchange.getRequestURI().getRawQuery());
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, or "" when the request has none of that name. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return param(name).length() > 0;
	}

	private void form(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		// ISO-8859-1 keeps every byte as one char, so file parts come back unchanged
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attribute(headers, "filename") != null) {
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
