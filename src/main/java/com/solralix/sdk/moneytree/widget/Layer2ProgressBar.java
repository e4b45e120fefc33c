/*
 * Two-layer horizontal progress bar. A left FrameLayout stacks an upper bar over a lower bar, and
 * a right view fills the remainder. setProgress clamps both percentages to 0..100, turns them into
 * pixel widths from the last measured width, and swaps drawables depending on which bars reach the
 * full width. onLayout refreshes the width. Before the first layout, setProgress falls back to the
 * screen width minus 85dp.
 */
package com.solralix.sdk.moneytree.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.widget.RoundAngleLinerLayout;
import com.solralix.sdk.util.Utils;

public class Layer2ProgressBar extends RoundAngleLinerLayout {
	/**
	 * Only height starts at -1; width starts at 0. onLayout overwrites both.
	 */
	private int width,height = -1;
	private View leftUpView,leftDownView,rightView;
	private int leftUp,leftDown;
	private Context mContext;
	private FrameLayout leftView;

	public Layer2ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Nothing has been measured during construction, so these are 0 and init takes the 20dp
		// fallback height.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		init();
	}

	public Layer2ProgressBar(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public Layer2ProgressBar(Context context, AttributeSet attrs, int defStyle) {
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
			// MATCH_PARENT is -1, so width stays <= 0 and setProgress still computes its own
			// fallback width until onLayout runs.
			width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		setOrientation(HORIZONTAL);
		leftView = new FrameLayout(getContext());
		FrameLayout.LayoutParams flpParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);

		FrameLayout.LayoutParams flrParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);



		leftDownView=new View(getContext());
		leftDownView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_left_pink); 
		leftUpView=inflate(mContext, R.layout.solralix_sdk_layer2leftup, null);
		leftUpView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rect_left_red);

		leftView.addView(leftDownView, flpParams);
		leftView.addView(leftUpView, flrParams);


		rightView=new View(getContext());
		rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_right_gray2);
		// leftView starts at width 0 and rightView at wrap_content; setProgress replaces both
		// widths.
		LinearLayout.LayoutParams flParams=new LinearLayout.LayoutParams(0, height);
		LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

		addView(leftView, flParams);
		addView(rightView, llParams);
	}

	/**
	 * 设置进度
	 * 
	 * @param leftLevalValue 上层进度（0-100）
	 * @param middlevalue 下层进度（0-100），小于上层进度时取上层进度
	 */
	public void setProgress(int leftLevalValue,int middlevalue){
		// The lower value is first raised to at least the upper value, then both are clamped to
		// 0..100. For example, (130, 40) becomes middle 130, then left 100 and middle 100.
		middlevalue=(leftLevalValue>middlevalue?leftLevalValue:middlevalue);
		leftLevalValue=(leftLevalValue>=100? 100:leftLevalValue);
		leftLevalValue=(leftLevalValue<=0? 0:leftLevalValue);
		middlevalue=(middlevalue>=100? 100:middlevalue);
		middlevalue=(middlevalue<=0? 0:middlevalue);
		if (width<=0) {
			width=solraLixAgent.screenwidth-Utils.dip2px(mContext, 85.0f);
		}
		// Width is multiplied before dividing by 100 to keep integer precision. With width 600 and
		// values 30 and 50, leftUp is 180, leftDown is 300 and the right view is 300. The left
		// container matches the lower bar, and the upper bar sits inside it.
		leftUp=(width*leftLevalValue)/100;
		leftDown = (width*middlevalue)/100;
		leftDownView.getLayoutParams().width=leftDown;
		leftUpView.getLayoutParams().width=leftUp;
		leftView.getLayoutParams().width=leftDown;
		rightView.getLayoutParams().width=width-leftDown;

		System.out.println("leftUp:"+leftUp+" ,leftDown:"+leftDown+" ,right:"+(width-leftDown)+" ,width:"+width);

		// When the bars are equal and short of full, only the upper bar is redrawn. When both are
		// short of full, the lower bar gets the pink drawable and the upper bar red3. Otherwise
		// the lower bar is full and uses pink2, and the upper bar switches to red2 only when it is
		// also full.
		if (leftDown==leftUp&&leftDown<width) {
			leftUpView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rect_left_red);
		}else if(leftDown<width && leftUp<width){
			leftDownView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_left_pink); 
			leftUpView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rect_left_red3);
		}else {
			leftDownView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_left_pink2); 
			if (leftUp>=width) {
				leftUpView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rect_left_red2);
			}
		}

		// The right view uses gray2 when nothing is filled and gray otherwise.
		if (leftDown==0) {
			rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_right_gray2);
		}else {
			rightView.setBackgroundResource(R.drawable.solralix_sdk_rounded_rectangle_right_gray);
		}
		// The layout params were changed in place, so new layout passes are needed for the widths
		// to apply.
		leftView.requestLayout();
		requestLayout();

	}

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel; at density 1.5, 85dp gives 127.5 + 0.5 = 128.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}  

}
