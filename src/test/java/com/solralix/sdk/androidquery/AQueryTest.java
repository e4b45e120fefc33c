package com.solralix.sdk.androidquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.CommodityListRequest;
import com.solralix.sdk.androidquery.callback.AjaxCallback;
import com.solralix.sdk.androidquery.callback.AjaxStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AQuery's requests reach the server named by solralix.server and hand the parsed answer back. */
@RunWith(RobolectricTestRunner.class)
public class AQueryTest {

	private HttpServer server;
	private final List<String> seen = new ArrayList<String>();
	private int answerCode = 200;
	private String answer;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			synchronized (seen) {
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
			}
			byte[] out = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(answerCode, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		System.setProperty("solralix.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("solralix.server");
		server.stop(0);
	}

	/** Waits for the worker and runs the main looper until the callback has run. */
	private static void await(Object[] got) throws InterruptedException {
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("callback ran", got[0] != null);
	}

	@Test
	public void ajaxFillsResultObjectAndCallsBackOnMainThread() throws Exception {
		answer = "{\"status\":200,\"message\":\"ok\",\"attachment\":{\"list\":[{\"id\":1},{\"id\":2}]}}";
		final Object[] got = new Object[3];
		CommodityListRequest request = new CommodityListRequest();
		new AQuery(RuntimeEnvironment.getApplication()).ajax("https://apiv3.shop-server.example/shop/goods/list.json?start=0",
				CommodityListRequest.class, -1, new AjaxCallback<CommodityListRequest>() {
					@Override
					public void callback(String url, CommodityListRequest object, AjaxStatus status) {
						got[0] = status;
						got[1] = object;
						got[2] = Thread.currentThread();
					}
				}, request);
		await(got);
		assertEquals(200, ((AjaxStatus) got[0]).getCode());
		assertSame(request, got[1]);
		assertSame(Looper.getMainLooper().getThread(), got[2]);
		assertEquals(200, request.getStatus());
		assertEquals(2, request.getCommodities().size());
		assertTrue(seen.contains("GET /apiv3.shop-server.example/shop/goods/list.json?start=0 "));
	}

	@Test
	public void syncPostsParamsAsForm() {
		answer = "{\"status\":401,\"message\":\"wrong code\"}";
		BaseJsonRequest login = new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", "13800000000");
		AjaxCallback<BaseJsonRequest> cb = new AjaxCallback<BaseJsonRequest>();
		cb.url("http://apiv3.service-host.example/app/user/mobilelogin.json").params(params)
				.type(BaseJsonRequest.class).jsonResult(login);
		new AQuery(RuntimeEnvironment.getApplication()).sync(cb);
		assertTrue(seen.contains("POST /apiv3.service-host.example/app/user/mobilelogin.json mobile=13800000000"));
		assertEquals(401, login.getStatus());
		assertEquals("wrong code", login.getMessage());
	}

	@Test
	public void serverErrorGivesItsCodeAndNoResult() throws Exception {
		answerCode = 500;
		answer = "{\"status\":500}";
		final Object[] got = new Object[2];
		got[1] = "unset";
		new AQuery(RuntimeEnvironment.getApplication()).ajax("http://apiv3.service-host.example/task/start.json",
				BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
					@Override
					public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
						got[0] = status;
						got[1] = object;
					}
				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});
		await(got);
		assertEquals(500, ((AjaxStatus) got[0]).getCode());
		assertNull(got[1]);
	}
}
