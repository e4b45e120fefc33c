package com.solralix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose letters get a white outline: the text is drawn once stroked in the outline
 * colour and once filled in its own colour on top.
 */
public class StrokeTextView extends TextView {
	private int strokeColor = Color.WHITE;
	private float strokeWidth;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			TextPaint paint = getPaint();
			int top = getExtendedPaddingTop();
			int avail = getHeight() - top - getExtendedPaddingBottom();
			int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.CENTER_VERTICAL) {
				top += Math.max(0, (avail - layout.getHeight()) / 2);
			} else if (vertical == Gravity.BOTTOM) {
				top += Math.max(0, avail - layout.getHeight());
			}
			int save = canvas.save();
			canvas.translate(getCompoundPaddingLeft() - getScrollX(), top);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			layout.draw(canvas);
			paint.setStyle(Paint.Style.FILL);
			canvas.restoreToCount(save);
		}
		// TextView sets the paint back to the text colour before drawing the fill.
		super.onDraw(canvas);
	}
}
