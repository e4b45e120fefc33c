/*
 * Layered progress bar made of three views stacked in add order: a track at full width, a middle
 * layer, and a left layer on top. setProgress turns percentages into pixel widths from the width
 * captured in onLayout. Before the first layout it falls back to the screen width minus 20dp. The
 * track drawable depends on whether the middle layer is empty.
 */
package com.solralix.sdk.moneytree.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.sdk.util.Utils;

public class Layer2ProgressBar2 extends RoundAngleFramout {
	private int width,height = -1;
	private Context mContext;
	private View leftView,middleView,rightView;
	private int left,middle;

	public Layer2ProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Nothing has been measured during construction, so these are 0 and init falls back to a
		// 20dp height.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		init();
	}

	public Layer2ProgressBar2(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public Layer2ProgressBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	private void init(){
		if (height <= 0) {
			height = dip2px(mContext, 20);
		}
		if (width <= 0) {
			// MATCH_PARENT is -1, so setProgress still computes its fallback width until onLayout
			// stores a real one.
			width = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		// A solid colour fills the container behind the three views.
		setBackgroundColor(Color.parseColor("#FFDEE1E5"));
		
		leftView=inflate(mContext, R.layout.solralix_sdk_layer2leftup, null);
		middleView=new View(mContext);
		rightView=new View(mContext);
		
		leftView.setBackgroundResource(R.drawable.solralix_sdk_rounded2_left_red);
		middleView.setBackgroundResource(R.drawable.solralix_sdk_rounded2_middle_pink); 
		rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded2_right_gray);



		LayoutParams flParams=new FrameLayout.LayoutParams(0, height);

		LayoutParams fmParams=new FrameLayout.LayoutParams(0, height);

		LayoutParams llParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

		// Add order sets the drawing order: rightView is at the bottom and leftView is on top.
		addView(rightView, flParams);
		addView(middleView, fmParams);
		addView(leftView, llParams);
	}

	/**
	 * 设置进度
	 * 
	 * @param leftLevalValue 上层进度（0-100）
	 * @param middlevalue 中间层进度（0-100）
	 */
	public void setProgress(int leftLevalValue,int middlevalue){
		if (width<=0) {
			width=solraLixAgent.screenwidth-Utils.dip2px(mContext, 20);
		}
		// Values are used as given, with no clamping. With width 500, inputs 40 and 70 give left
		// 200 and middle 350, and 120 would give 600.
		left=(width*leftLevalValue)/100;
		middle = (width*middlevalue)/100;
		leftView.getLayoutParams().width=left;
		middleView.getLayoutParams().width=middle;
		// The track always spans the full width; only its drawable changes.
		rightView.getLayoutParams().width=width;
		if (middle>0) {
			rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded2_right_gray);
		}else {
			rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded2_right_gray2);
		}
		// The layout params were changed in place, so a layout pass is requested to apply the
		// widths.
		requestLayout();

	}
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public int dip2px(Context context, float dpValue) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}  

}
