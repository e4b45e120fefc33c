package com.solralix.x585.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solralix.server.LocalServer;
import com.solralix.server.ServerRule;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerStubTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static HashMap<String, String> device(String imsi, String pid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", imsi);
		params.put("pid", pid);
		params.put("name", "defaultname");
		return params;
	}

	@Test
	public void createImsiReachesTheServerAndGetsTheAccountItMade() {
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(device("460001234567890", "585"), Constants.CREATEIMSI), false);

		assertEquals(200, json.optInt("status"));
		JSONObject user = json.optJSONObject("attachment");
		JSONObject account = server.state().accounts.get(user.optString("uid"));
		assertNotNull(account);
		assertEquals(account.optString("token"), user.optString("token"));

		JSONObject again = ServerStub.JSONRequest(ServerStub.buildURL(device("460001234567890", "585"), Constants.CREATEIMSI), false)
				.optJSONObject("attachment");
		assertEquals(user.optString("uid"), again.optString("uid"));
		assertNotEquals(user.optString("token"), again.optString("token"));
	}

	@Test
	public void createImsiAnswersTheCodesOnWhichTheAppStopsTrying() {
		assertEquals(404, ServerStub.JSONRequest(ServerStub.buildURL(device("460001234567890", "999"), Constants.CREATEIMSI), false)
				.optInt("status"));
		assertEquals(400, ServerStub.JSONRequest(ServerStub.buildURL(device("", "585"), Constants.CREATEIMSI), false)
				.optInt("status"));
	}

	@Test
	public void cachedReadGivesWhatTheLastServerReadGot() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pid", "585");
		String url = ServerStub.buildURL(params, Constants.GETSQUARE);
		assertNull(ServerStub.JSONRequest(url, false, true));

		JSONObject online = ServerStub.JSONRequest(url, true, false);
		assertEquals(200, online.optInt("status"));
		assertEquals(online.toString(), ServerStub.JSONRequest(url, false, true).toString());

		LocalServer.stop();
		assertNull(ServerStub.JSONRequest(url, true, false));
		assertEquals(online.toString(), ServerStub.JSONRequest(url, true, true).toString());
	}
}
