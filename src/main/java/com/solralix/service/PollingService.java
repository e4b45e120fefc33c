package com.solralix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The polling that FanTuanService and NewsService share: while running, poll() is called every
 * interval ms on a thread of the service's own, until the service is destroyed.
 */
public abstract class PollingService extends Service {

	private final long interval;
	private volatile boolean run;
	private Thread worker;

	protected PollingService(long interval) {
		this.interval = interval;
	}

	abstract void poll();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			run = true;
			worker = new Thread() {
				public void run() {
					while (run) {
						poll();
						try {
							Thread.sleep(interval);
						} catch (InterruptedException e) {
						}
					}
				}
			};
			worker.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		run = false;
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}
}
