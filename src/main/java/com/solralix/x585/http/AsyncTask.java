package com.solralix.x585.http;

/**
 * The app's AsyncTask: android.os.AsyncTask plus executeA, which runs the task on the shared thread
 * pool, so that several tasks run side by side instead of one after another.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeA(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		return this;
	}
}
