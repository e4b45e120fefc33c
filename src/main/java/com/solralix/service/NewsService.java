package com.solralix.service;

import android.content.Intent;

import com.solralix.x585.NotifyBroadcastReceiver;
import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.Notice;
import com.solralix.x585.http.Constants;
import com.solralix.x585.http.ServerStub;
import com.solralix.x585.http.task.GetNoticeTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * While running, asks the server every minute for the user's new notices and hands a non-empty
 * batch to NotifyBroadcastReceiver through the "com.solralix.action.notify<package>" broadcast.
 */
public class NewsService extends PollingService {

	static final long INTERVAL = 60 * 1000;

	public NewsService() {
		super(INTERVAL);
	}

	void poll() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("uid", SolraLixDragonApp.myuserid);
		paras.put("token", SolraLixDragonApp.token);
		paras.put("appid", Constants.PID);
		ArrayList<Notice> notices = GetNoticeTask.parseNotices(ServerStub.JSONRequest(ServerStub.buildURL(paras, Constants.GET_NEW_NOTICES), true, false));
		if (notices.size() > 0) {
			Intent intent = new Intent(NotifyBroadcastReceiver.ACTION + getPackageName());
			intent.putExtra("notices", notices);
			sendBroadcast(intent);
		}
	}
}
