package com.solralix.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Two pages one above the other, each as high as the container: the goods page on top and its
 * picture details below. Pulling up at the end of the top page (its content is topScrollBottom
 * high) slides to the bottom page, pulling down at the start of the bottom page slides back; the
 * listener hears which page is shown.
 */
public class ScrollViewContainer extends RelativeLayout {

	private static final int PAGE_TOP = 0;
	private static final int PAGE_BOTTOM = 1;
	private static final float SPEED = 40f;

	private View topView;
	private View bottomView;
	private int viewHeight;
	private int viewWidth;
	private float moveLen;
	private float lastY;
	private boolean dragging;
	private int page = PAGE_TOP;
	/** Where the timer moves to: PAGE_BOTTOM or PAGE_TOP. */
	private int target = PAGE_TOP;
	private int topScrollBottom;
	private IChangeViewListener listener;
	private final MoveTimer timer = new MoveTimer();

	public ScrollViewContainer(Context context) {
		super(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveTimer getTimer() {
		return timer;
	}

	public void setOnViewChangeLinstener(IChangeViewListener listener) {
		this.listener = listener;
	}

	/** The content height of the top page: scrolled past it less the page's height, it may pull up. */
	public void setTopScrollBottom(int height) {
		this.topScrollBottom = height;
	}

	/** Where the next timer run goes: 0 the bottom page, else the top page. */
	public void setViewClick(int which) {
		target = which == 0 ? PAGE_BOTTOM : PAGE_TOP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (topView == null && getChildCount() >= 2) {
			topView = getChildAt(0);
			bottomView = getChildAt(1);
		}
		if (topView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int offset = (int) moveLen;
		topView.layout(0, -offset, viewWidth, viewHeight - offset);
		bottomView.layout(0, viewHeight - offset, viewWidth, 2 * viewHeight - offset);
	}

	private boolean topAtEnd() {
		return topView.getScrollY() + viewHeight >= topScrollBottom;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (topView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			timer.cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY - ev.getY();
			lastY = ev.getY();
			boolean canPullUp = page == PAGE_TOP && topAtEnd() && (dy > 0 || moveLen > 0);
			boolean canPullDown = page == PAGE_BOTTOM && bottomView.getScrollY() == 0 && (dy < 0 || moveLen < viewHeight);
			if (canPullUp || canPullDown) {
				dragging = true;
				moveLen = Math.max(0, Math.min(viewHeight, moveLen + dy));
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				target = moveLen > viewHeight / 5f && page == PAGE_TOP
						|| page == PAGE_BOTTOM && moveLen > viewHeight * 4f / 5 ? PAGE_BOTTOM : PAGE_TOP;
				timer.schedule(2);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void step() {
		float end = target == PAGE_BOTTOM ? viewHeight : 0;
		if (Math.abs(moveLen - end) <= SPEED) {
			moveLen = end;
			timer.cancel();
			if (page != target) {
				page = target;
				if (listener != null) {
					if (page == PAGE_BOTTOM) {
						listener.onChangeBottom();
					} else {
						listener.onChangeTop();
					}
				}
			}
		} else {
			moveLen += moveLen < end ? SPEED : -SPEED;
		}
		requestLayout();
	}

	/** Moves the pages a step every period milliseconds until they reach the target page. */
	public class MoveTimer {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private long period;
		private boolean running;
		private final Runnable task = new Runnable() {
			@Override
			public void run() {
				if (running) {
					step();
					if (running) {
						handler.postDelayed(this, period);
					}
				}
			}
		};

		public void schedule(long period) {
			cancel();
			this.period = period;
			running = true;
			handler.postDelayed(task, period);
		}

		public void cancel() {
			running = false;
			handler.removeCallbacks(task);
		}
	}

	public interface IChangeViewListener {
		void onChangeTop();

		void onChangeBottom();
	}
}
