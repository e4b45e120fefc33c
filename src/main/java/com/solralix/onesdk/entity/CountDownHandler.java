package com.solralix.onesdk.entity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solralix.views.GrabItemView;

/**
 * Counts down the draw of a running issue on a goods page's item: its time text shows
 * minutes:seconds:hundredths, and at zero the listener gets the id to fetch the result.
 */
public class CountDownHandler extends Handler {

	private static final long TICK = 30;

	public CountDownHandler() {
		super(Looper.getMainLooper());
	}

	/** Counts time milliseconds down on view's time text, replacing any countdown this one ran. */
	public void addAndStartTimeDonw(final GrabItemView view, final String snatchId, long time,
			final ICountDownListener listener) {
		removeCallbacksAndMessages(null);
		final long deadline = SystemClock.elapsedRealtime() + Math.max(0, time);
		post(new Runnable() {
			@Override
			public void run() {
				long left = deadline - SystemClock.elapsedRealtime();
				if (left <= 0) {
					view.getTime().setText(CountDownTimer.format(0));
					if (listener != null) {
						listener.countDownFinish(snatchId, view);
					}
					return;
				}
				view.getTime().setText(CountDownTimer.format(left));
				postDelayed(this, TICK);
			}
		});
	}

	public void stopCountDown() {
		removeCallbacksAndMessages(null);
	}

	public interface ICountDownListener {
		void countDownFinish(String snatchId, GrabItemView grab);
	}
}
