/*
 * Draws a red filled wedge inside a circle as wide as the view, as a loading or progress mark.
 * While loading it always shows a fixed 100-degree wedge. Otherwise the wedge spans angle degrees,
 * which reDraw sets and endLoading resets to 100. Each setter calls invalidate so that onDraw runs
 * again.
 */
package com.solralix.views;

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
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		if(loading){
			RectF oval=new RectF();
			oval.left = 0;
			oval.top = 0;
			// Setting bottom to width keeps the oval a circle whatever the view's height.
			oval.right = width;
			oval.bottom = width;
			// A negative sweep turns counter-clockwise from the 3 o'clock position. Because
			// useCenter is true, the arc is closed through the centre and drawn as a filled wedge.
			canvas.drawArc(oval, 0, -100, true, paint);
		}else {
			RectF oval=new RectF();
			oval.left = 0;
			oval.top = 0;
			oval.right = width;
			oval.bottom = width;
			canvas.drawArc(oval, 0, -angle, true, paint);
		}
	}
	public void beginLoading(){
		loading = true;
		invalidate();
	}
	public void endLoading(){
		loading = false;
		angle = 100;
		invalidate();
	}
	public void reDraw(int angle){
		this.angle  = angle;
		invalidate();
	}
}
