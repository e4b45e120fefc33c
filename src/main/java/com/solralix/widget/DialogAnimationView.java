/*
 * Stacks two text labels from the dialog_animation layout and plays one animation on each at the
 * same time: the front label is shown at its start and removed when it ends, while the back label
 * is shown and left visible. Callers set both texts and call setShowAnimation(true) before
 * startAnimal.
 */
package com.solralix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solralix.x585.R;

public class DialogAnimationView extends FrameLayout {
	private TextView backText;
	private TextView frontText;
	/**
	 * Starts false, so startAnimal does nothing until setShowAnimation(true) is called.
	 */
	private boolean isShowAnimation = false;
	
	
	private Animation mBackAnimation;
	private Animation mFrontAnimation;
	public DialogAnimationView(Context context) {
		super(context);
		init(context);
	}

	
	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_animation, null);
		backText = (TextView) view.findViewById(R.id.dialog_animation_back);
		frontText = (TextView) view.findViewById(R.id.dialog_animation_front);
		addView(view);
		mFrontAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_up_disappear);
		mBackAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_up_appear);
		mFrontAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// 0 is View.VISIBLE, so the front label shows again on each new run.
				frontText.setVisibility(0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// 8 is View.GONE, so the front label drops out of the layout once its animation
				// finishes.
				frontText.setVisibility(8);
			}
		});
		mBackAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The back label becomes visible at the start and stays so, since its end callback
				// does nothing.
				backText.setVisibility(0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	
	public void startAnimal(){
		if (isShowAnimation) {
			// Both animations start in the same call so the two labels move together.
			frontText.startAnimation(mFrontAnimation);
			backText.startAnimation(mBackAnimation);
		}
	}
	
	public void setBackText(String str){
		backText.setText(str);
	}
	
	public void setFrontText(String str){
		frontText.setText(str);
	}


	public boolean isShowAnimation() {
		return isShowAnimation;
	}


	public void setShowAnimation(boolean isShowAnimation) {
		this.isShowAnimation = isShowAnimation;
	}
	
	
}
