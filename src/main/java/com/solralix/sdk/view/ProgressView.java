/*
 * Draws a red pie wedge in a box as wide as the view. While loading, the wedge is a fixed 100
 * degrees; otherwise its sweep is the angle last set by reDraw or endLoading, and each setter
 * calls invalidate to repaint.
 */
package com.solralix.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ProgressView extends View {

	static final int ROTATION_ANIMATION_DURATION = 1200;
	static final LinearInterpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	RotateAnimation mRotateAnimation;
	private int angle = 0;
	
	private boolean loading = false;
	
	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		Paint lp = new Paint();
		lp.setColor(Color.RED);
		lp.setStrokeWidth(2);
		if (loading) {
			RectF r = new RectF();
			r.left = 0;
			r.top = 0;
			r.right = width;
			r.bottom = width;
			// A negative sweep draws counterclockwise from the 3 o'clock position, and useCenter
			// true closes the arc into a wedge; bottom equals width, so the box is square whatever
			// the view's height.
			canvas.drawArc(r, 0, -100, true, lp);
		} else {
			RectF r = new RectF();
			r.left = 0;
			r.top = 0;
			r.right = width;
			r.bottom = width;
			canvas.drawArc(r, 0, -angle, true, lp);
		}

	}

	public void beginLoading() {
		loading = true;
		invalidate();
	}

	public void endLoading() {
		loading = false;
		angle = 100;
		invalidate();
	}

	public void reDraw(int angle) {
		this.angle = angle;
		invalidate();
	}

}
