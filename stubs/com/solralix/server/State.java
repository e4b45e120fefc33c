package com.solralix.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * The local server's data (see LocalServer): the seed, and the accounts, tokens and files made
 * since the server started. Accounts are JSON records by uid; balances and coins start at 0.
 */
public class State {

	public final JSONObject seed;
	public final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	public final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Object> tables = new HashMap<String, Object>();
	private final SecureRandom random = new SecureRandom();
	private long nextUid;
	private int nextFile = 1;

	State(JSONObject seed) throws IOException {
		this.seed = seed;
		nextUid = seed.optLong("nextUid", 10001);
		// the hall of fame's seeded fans are users one can visit and follow (they never log in)
		org.json.JSONArray fans = seed.optJSONObject("people").optJSONArray("fans");
		try {
			for (int i = 0; i < fans.length(); i++) {
				JSONObject fan = fans.optJSONObject(i);
				accounts.put(fan.optString("uid"), new JSONObject(fan.toString()).put("headface", fan.optString("headFace")).put("level", 1));
			}
		} catch (org.json.JSONException e) {
			throw new IOException("seed.json: " + e.getMessage());
		}
	}

	/** seed.json: from the class path, else from the source tree (stubs/ under the working directory). */
	static JSONObject readSeed() throws IOException {
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
					: new String(Files.readAllBytes(new File("stubs/com/solralix/server/seed.json").toPath()), StandardCharsets.UTF_8);
			return new JSONObject(text);
		} catch (org.json.JSONException e) {
			throw new IOException("seed.json: " + e.getMessage());
		}
	}

	/** The seeded app with this pid, or null. */
	public JSONObject app(String pid) {
		return seed.optJSONObject("apps").optJSONObject(pid);
	}

	/** A new account (uid, token, nick, default head face, zero balance and coins) with the given fields added. */
	public JSONObject newAccount(JSONObject fields) throws Exception {
		String uid = String.valueOf(nextUid++);
		JSONObject account = new JSONObject(fields.toString())
				.put("uid", Long.parseLong(uid))
				.put("nick", "游客" + uid)
				// ShowUserInfo (the own account) reads "headface", UserInfo (others) "headFace"
				.put("headface", "http://img.service.example/head/default.png")
				.put("headFace", "http://img.service.example/head/default.png")
				.put("balance", 0)
				.put("xcoinRest", 0);
		accounts.put(uid, account);
		newToken(account);
		return account;
	}

	/** Gives the account a new token (the old one stops working) and returns it. */
	public String newToken(JSONObject account) throws Exception {
		String old = account.optString("token", null);
		if (old != null) {
			tokens.remove(old);
		}
		String token = newSecret();
		account.put("token", token);
		tokens.put(token, account.optString("uid"));
		return token;
	}

	public String newSecret() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** The routes' own data of that name (addresses, orders ...), made by make on first use; under the routes' lock, as a test's thread asks too. */
	@SuppressWarnings("unchecked")
	public <T> T table(String name, Supplier<T> make) {
		synchronized (LocalServer.class) {
			return (T) tables.computeIfAbsent(name, k -> make.get());
		}
	}

	/** The account whose uid and token the request carries, or null. */
	public JSONObject user(Request request) {
		String uid = tokens.get(request.param("token"));
		return uid != null && uid.equals(request.param("uid")) ? accounts.get(uid) : null;
	}

	/** A copy of the account without its token, device and balances, as other users may see it. */
	public JSONObject publicRecord(JSONObject account) throws Exception {
		JSONObject record = new JSONObject(account.toString());
		record.remove("token");
		record.remove("imsi");
		record.remove("balance");
		record.remove("xcoinRest");
		return record;
	}

	/** Adds amount to the account's number field (e.g. "balance", "xcoinRest"). Only tests call this. */
	public void credit(String uid, String field, long amount) throws Exception {
		synchronized (LocalServer.class) {
			JSONObject account = accounts.get(uid);
			account.put(field, account.optLong(field) + amount);
		}
	}

	/** Keeps an uploaded file; returns its key (the picture id the app calls mid). */
	public int saveFile(byte[] bytes) {
		files.put(nextFile, bytes);
		return nextFile++;
	}
}
