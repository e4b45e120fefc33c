package com.solralix.sdk.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Configs;
import com.solralix.sdk.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitRequestTest {

	@Test
	public void theInitAnswerSetsTheTaskStateTheWebHostAndTheEmulatorModelsTheLoginRefuses() throws Exception {
		solraLixAgent.load(RuntimeEnvironment.getApplication());
		assertFalse(Utils.checkModels());

		InitRequest request = new InitRequest();
		request.parse(new JSONObject("{status:200, message:'ok', attachment:{goodsId:12, userGoodsId:34,"
				+ " percentDouble:62.5, bubbleCount:3, webHost:'www.moneytree.example', emulatorModels:['"
				+ Build.MODEL + "']}}"));

		assertEquals(200, InitRequest.initCode);
		assertEquals(12, InitRequest.goodId);
		assertEquals(34, InitRequest.goodTaskId);
		assertEquals(62.5, InitRequest.getPercent(), 0.001);
		assertEquals(3, InitRequest.orderMsgCount);
		assertEquals("http://www.moneytree.example/", Configs.BASE_WEB_URL);
		assertTrue(Utils.checkModels());
		assertFalse(Utils.isEmulator(RuntimeEnvironment.getApplication()));

		InitRequest.clearInitData();
		assertEquals(0, InitRequest.goodId);
		assertEquals(0, InitRequest.getPercent(), 0.001);
	}
}
