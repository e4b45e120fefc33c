package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside a centred crop frame of the size set by setRange and outlines the frame
 * in white.
 */
public class ClipView extends View {
	private int rangeWidth;
	private int rangeHeight;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
	}

	public void setRange(int width, int height) {
		rangeWidth = width;
		rangeHeight = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int left = (width - rangeWidth) / 2;
		int top = (height - rangeHeight) / 2;
		int right = left + rangeWidth;
		int bottom = top + rangeHeight;
		canvas.drawRect(0, 0, width, top, dimPaint);
		canvas.drawRect(0, top, left, bottom, dimPaint);
		canvas.drawRect(right, top, width, bottom, dimPaint);
		canvas.drawRect(0, bottom, width, height, dimPaint);
		canvas.drawRect(left, top, right - 1, bottom - 1, framePaint);
	}
}
