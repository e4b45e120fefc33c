/*
 * Runs queued upload tasks one at a time on a single worker thread. A task that fails or throws is
 * put back with a 30-second delay. Clients bind, reach the service through LocalBinder and add
 * work with submitOne. The callables list is both the shared queue and its own monitor: every read
 * and change holds that lock, and notifyAll wakes the worker.
 */
package com.solralix.x585.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class UploadDeamonService extends Service {

	public class LocalBinder extends Binder {
		public UploadDeamonService getService() {
			return UploadDeamonService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private boolean run = true;
	private ArrayList<UploadCallable> callables = new ArrayList<UploadCallable>();// 并且多任务

	private Thread thread = new Thread() {
		public void run() {
			super.run();
			int delay = 0;
			while (run) {
				// An empty queue blocks until submitOne or onDestroy notifies. Otherwise the
				// sorted head has the smallest delay, and a positive delay is waited out unless a
				// notify ends the wait early.
				synchronized (callables) {
					if (callables.size() == 0) {
						try {
							callables.wait();
						} catch (InterruptedException e) {
						}
					} else {
						Collections.sort(callables);
						UploadCallable callable = callables.get(0);
						if (callable.getDelay() > 0)
							try {
								callables.wait(callable.getDelay());
							} catch (InterruptedException e) {
							}
					}
				}
				UploadCallable callable = null;
				// The head is taken under a second lock and run outside it, so submitOne is not
				// blocked while a task runs.
				synchronized (callables) {
					if (callables.size() > 0)
						callable = callables.remove(0);
				}
				if (callable != null) {
					try {
						boolean succ = callable.call();
						if (succ) {
							delay = 0;
						} else {
							delay = 30 * 1000;
							// The delay stays set on the task, so each later pass waits 30000 ms
							// again before retrying it.
							callable.setDelay(delay);
							synchronized (callables) {
								callables.add(callable);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						delay = 30 * 1000;
						callable.setDelay(delay);
						synchronized (callables) {
							callables.add(callable);
						}
					}
				}
			}
		};
	};

	public UploadDeamonService() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		run = true;
		thread.start();
		Log.d("service", "service create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The worker leaves its loop when it next checks run; the notify wakes it if it is
		// waiting.
		run = false;
		synchronized (callables) {
			callables.notifyAll();
		}
		Log.d("service", "service destory");
	}

	public boolean submitOne(UploadCallable callableOne) {
		synchronized (callables) {
			if (callables.size() > 0) {
				Collections.sort(callables);
				UploadCallable callable = callables.get(0);
				// When the sorted head is still delayed, the new task goes right behind it at
				// index 1. The worker's next sort places it by its own delay anyway.
				if (callable.getDelay() > 0) {
					callables.add(1, callableOne);
				} else {
					callables.add(callableOne);
				}
			} else {
				callables.add(callableOne);
			}
			callables.notifyAll();
			return true;
		}

	}

	public static abstract class UploadCallable implements Callable<Boolean>,
			Comparable<UploadCallable> {
		private long delay;

		public long getDelay() {
			return delay;
		}

		public void setDelay(long delay) {
			this.delay = delay;
		}

		@Override
		public int compareTo(UploadCallable another) {
			int ret = -1;
			if (this.delay > another.delay) {
				ret = 1;
			} else if (this.delay == another.delay) {
				ret = 0;
			}
			return ret;
		}
	}
}
