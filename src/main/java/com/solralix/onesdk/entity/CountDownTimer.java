package com.solralix.onesdk.entity;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that counts down to an issue's draw as minutes:seconds:hundredths and tells its listener
 * the id when it reaches zero.
 */
public class CountDownTimer extends TextView {

	private static final long TICK = 30;

	private long endTime;
	private long deadline;
	private String snatchId;
	private ClockListener listener;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long left = deadline - SystemClock.elapsedRealtime();
			if (left <= 0) {
				running = false;
				setText(format(0));
				if (listener != null) {
					listener.timeEnd(snatchId);
				}
				return;
			}
			setText(format(left));
			postDelayed(this, TICK);
		}
	};

	public CountDownTimer(Context context) {
		super(context);
	}

	public CountDownTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The time left to the draw, in milliseconds, counted from startClock. */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setSnatchId(String snatchId) {
		this.snatchId = snatchId;
	}

	public void startClock(ClockListener listener) {
		this.listener = listener;
		removeCallbacks(tick);
		deadline = SystemClock.elapsedRealtime() + endTime;
		running = true;
		tick.run();
	}

	public void stopColock() {
		running = false;
		removeCallbacks(tick);
	}

	/** 75230 ms -> 01:15:23. */
	static String format(long millis) {
		long minutes = millis / 60000;
		long seconds = millis / 1000 % 60;
		long hundredths = millis / 10 % 100;
		return String.format("%02d:%02d:%02d", minutes, seconds, hundredths);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(tick);
	}

	public interface ClockListener {
		void timeEnd(String snatchId);
	}
}
