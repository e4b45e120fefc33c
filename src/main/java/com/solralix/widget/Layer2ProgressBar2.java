/*
 * Draws a horizontal bar of three segments, a red left part, a pink middle and a gray remainder,
 * sized from two percentages passed to setProgress. Widths are taken from the bar's measured
 * width, or from the screen width when no width is known yet.
 */
package com.solralix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.utils.Utils;

public  class Layer2ProgressBar2 extends RoundAngleLinerLayout {
	private Context mContext;
	private int width;
	/**
	 * -1 marks an unknown height; init then uses 20dp.
	 */
	private int height=-1;
	private int left;
	private int middle;

	private View leftView;
	private View middleView;
	private View rightView;

	public Layer2ProgressBar2(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Layer2ProgressBar2(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		// The view has not been measured during construction, so these are normally 0 and init
		// falls back to defaults.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		init();
	}

	@SuppressWarnings("deprecation")
	public Layer2ProgressBar2(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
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
		if(height<=0)
			height=dip2px(mContext, 20);
		if(width<=0)
			width=LinearLayout.LayoutParams.FILL_PARENT;
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		leftView =  View.inflate(mContext, R.layout.layer2leftup, null);
		middleView = new View(mContext); 
		rightView = new View(mContext); 

		leftView.setBackgroundResource(R.drawable.rounded2_left_red);
		middleView.setBackgroundResource(R.drawable.rounded2_middle_pink);
		rightView.setBackgroundResource(R.drawable.rounded2_right_gray);

		// Left and middle start at zero width until setProgress sizes them.
		LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(0, height);
		LinearLayout.LayoutParams fmParams = new LinearLayout.LayoutParams(0, height);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);

		addView(leftView, flParams);
		addView(middleView,fmParams);
		addView(rightView,llParams);
	}

	/**
	 * lu and ld are percentages where ld ends the middle segment; e.g. width 600, lu 30, ld 50
	 * gives left 180, middle 120, right 300.
	 */
	public void setProgress(int lu,int ld){
		if(width<=0)
			width=SolraLixDragonApp.app.screenwidth-Utils.dip2px(mContext, 85);
		left=width*lu/100;
		middle=width*(ld-lu)/100;
		leftView.getLayoutParams().width=left;
		middleView.getLayoutParams().width=middle;
		rightView.getLayoutParams().width=width-left-middle;
		
		// When there is no pink segment, the right part switches to the gray2 drawable, sitting
		// directly against the red part.
		if(middle>0){
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray);
		}else{
			rightView.setBackgroundResource(R.drawable.rounded2_right_gray2);
		}
		// The widths were changed on the existing layout params, so a new layout pass is needed to
		// apply them.
		requestLayout();
	}

	public int dip2px(Context context, float dipValue){

		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dipValue * scale + 0.5f);

	}

}
