package com.solralix.sdk.moneytree.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to a rectangle with rounded corners,
 * of 5dp (half the height when it is lower than 10dp, so a thin bar gets round ends).
 */
public class RoundAngleFramout extends FrameLayout {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundAngleFramout(Context context) {
		this(context, null);
	}

	public RoundAngleFramout(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	public RoundAngleFramout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		float r = Math.min(radius, getHeight() / 2f);
		clipPath.reset();
		clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
