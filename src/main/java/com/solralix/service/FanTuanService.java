package com.solralix.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.FtuanNewsConversation;
import com.solralix.x585.fragments.GroupListFragment;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * While running, asks the server every 30 s for the new messages of the user's fan groups, keeps
 * them in GroupListFragment.ftuanMap by group id and sends the local "fantuannew" broadcast.
 */
public class FanTuanService extends PollingService {

	static final long INTERVAL = 30 * 1000;

	private boolean mainApp;

	public FanTuanService() {
		super(INTERVAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mainApp = intent != null && intent.getBooleanExtra("main_app", false);
		return super.onStartCommand(intent, flags, startId);
	}

	void poll() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		String url = mainApp ? ServerStub.buildSpecialURL(paras, Constants.GET_FTUAN_NEWS) : ServerStub.buildURL(paras, Constants.GET_FTUAN_NEWS);
		JSONObject json = ServerStub.JSONRequest(url, true, false);
		json = json == null ? null : json.optJSONObject("attachment");
		JSONArray array = json == null ? null : json.optJSONArray("list");
		if (array == null || array.length() == 0) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			FtuanNewsConversation conversation = new FtuanNewsConversation();
			conversation.fillThis(array.optJSONObject(i));
			GroupListFragment.ftuanMap.put(conversation.getFtid(), conversation);
		}
		LocalBroadcastManager.getInstance(SolraLixDragonApp.app).sendBroadcast(new Intent("fantuannew"));
	}
}
