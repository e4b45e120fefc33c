package com.solralix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar with round ends filled to progress out of max (android:max in the layout, 100 if not
 * given): a grey track with a red fill.
 */
public class RoundCornerProgressBar extends View {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int max = 100;
	private int progress;

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			max = Math.max(1, attrs.getAttributeIntValue(ANDROID, "max", 100));
			progress = attrs.getAttributeIntValue(ANDROID, "progress", 0);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = h / 2;
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		paint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawRoundRect(rect, r, r, paint);
		if (progress > 0) {
			rect.right = getPaddingLeft() + Math.max(h, w * progress / max);
			paint.setColor(Color.parseColor("#F25D4E"));
			canvas.drawRoundRect(rect, r, r, paint);
		}
	}
}
