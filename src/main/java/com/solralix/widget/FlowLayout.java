package com.solralix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.x585.R;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width; rows are as high as their highest child. Spacing comes from horizontal_spacing and
 * vertical_spacing.
 */
public class FlowLayout extends ViewGroup {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int defSpacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontal_spacing, defSpacing);
			mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_vertical_spacing, defSpacing);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, usedWidth = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (!rowEmpty && x + mHorizontalSpacing + w > maxWidth) {
				// the child does not fit behind the others: it opens the next row
				height += rowHeight + mVerticalSpacing;
				x = 0;
				rowHeight = 0;
				rowEmpty = true;
			}
			x += (rowEmpty ? 0 : mHorizontalSpacing) + w;
			rowEmpty = false;
			rowHeight = Math.max(rowHeight, h);
			usedWidth = Math.max(usedWidth, x);
		}
		height += rowHeight;
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		boolean rowEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (!rowEmpty && x + mHorizontalSpacing + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
				rowEmpty = true;
			}
			if (!rowEmpty) x += mHorizontalSpacing;
			child.layout(x, y, x + w, y + h);
			x += w;
			rowEmpty = false;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
