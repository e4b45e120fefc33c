/*
 * A refresh header that draws a ProgressView inflated from solralix_sdk_loading_layout. While the
 * user drags, onUIPositionChange turns the pull percent into an angle and redraws the progress
 * view. onUIRefreshBegin starts an endless rotation plus beginLoading, and onUIRefreshComplete
 * stops both. mRotateDrawableWhilePulling is the only state carried between calls, and it picks
 * which angle formula onPullImpl uses.
 */
package com.solralix.sdk.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.solralix.sdk.R;
import com.solralix.sdk.moneytree.solraLixAgent;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.solralix.sdk.ptr.PtrUIHandler;
import com.solralix.sdk.util.dLog;
import com.solralix.sdk.view.ProgressView;

public class RotateLoadingLayout extends FrameLayout implements PtrUIHandler {

    /**
     * One pass of the rotation covers 720 degrees in 1500 ms.
     */
    static final int ROTATION_ANIMATION_DURATION = 1500;

    static final LinearInterpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * True while the current percent is at most 1; it selects the proportional angle formula in
     * onPullImpl.
     */
    private boolean mRotateDrawableWhilePulling;
    
    /**
     * Built once in initHeaderView and reused for every refresh cycle.
     */
    private Animation mRotateAnimation = null;
    private Matrix mHeaderImageMatrix = null;
    
    private ProgressView progressView;

    public RotateLoadingLayout(Context context) {
        super(context);
        
        initHeaderView();
        // FrameLayout skips onDraw by default, so drawing has to be enabled explicitly.
        setWillNotDraw(false);
    }

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHeaderView();
		setWillNotDraw(false);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initHeaderView();
	}

    private void initHeaderView() {
    	// With a null parent, the root's layout_ attributes are ignored; addView below attaches it
    	// with FrameLayout default params.
    	View view = LayoutInflater.from(solraLixAgent.app).inflate(R.layout.solralix_sdk_loading_layout, null);
    	progressView = (ProgressView) view.findViewById(R.id.progress_view);

        
        mRotateDrawableWhilePulling = true;

        // Two full turns, pivoting on the centre of the view.
        mRotateAnimation = new RotateAnimation(0, 360 * 2,
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        // Repeats until clearAnimation is called in onUIRefreshComplete.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        addView(view);
    }

    protected void onPullImpl(float scaleOfLayout) {
    	float angle;
        if (mRotateDrawableWhilePulling) {
            // Proportional mode: percent 0.5 gives 90 degrees, so reDraw(180); percent 1.0 gives
            // reDraw(360).
            angle = scaleOfLayout * 180;
        } else {
            // Past the threshold, 360*p-180 is clamped to [0,180]; p 1.2 gives 252, clamped to
            // 180, so the value stays at reDraw(360).
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360 - 180));
        }
        // The angle is truncated before doubling, so 44.7 becomes 44 and is sent as 88.
        progressView.reDraw(2 * (int) angle);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The view animation and the progress view's own loading state both start here, and both
        // are undone together on completion.
        progressView.startAnimation(mRotateAnimation);
        progressView.beginLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Resetting the flag makes the next pull start with the proportional formula, even if no
        // position change below 1 arrives first.
        mRotateDrawableWhilePulling = true;
        progressView.endLoading();
        progressView.clearAnimation();
    }
    
    @Override
    public void onUIPositionChange(PtrFrameLayout frame,
    		boolean isUnderTouch, byte status, int oldPosition,
    		int currentPosition, float oldPercent, float currentPercent) {
    	// A currentPercent above 1 switches onPullImpl to the clamped formula; at exactly 1 the
    	// proportional one is still used.
    	if (currentPercent > 1) {
    		mRotateDrawableWhilePulling = false;
		}else {
			mRotateDrawableWhilePulling = true;
		}
    	
    	// Logs on every position change, which can happen on every touch move.
    	dLog.i("TAG", "percent:" + currentPercent);
    	
    	onPullImpl(currentPercent);
    }

    private void resetImageRotation() {
        if (null != mHeaderImageMatrix) {
        }
    }

}
