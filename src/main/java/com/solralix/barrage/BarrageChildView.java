/*
 * Shows one comment as a scrolling row: an avatar rounded through Picasso beside the comment text,
 * which an ObjectAnimator slides on translationX from the screen width to its own negative width.
 * setComment builds the content and a fresh animator, startAnimation runs it, and mIsPrepare tells
 * the owning container whether the view is free to reuse. Pausing works through the shared update
 * listener, which holds the animator at its current fraction until start clears the pause flags.
 */
package com.solralix.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;
import com.solralix.x585.StubActivity;
import com.solralix.x585.emoji.ParseMsgUtil;
import com.solralix.x585.entity.Comment;
import com.solralix.x585.fragments.HomepageFragment;
import com.solralix.x585.utils.SolralixBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class BarrageChildView extends LinearLayout {

	private Context mContext;
	private TextView mTextView;
	private ImageView mImageView;
	private Comment mComment;
	/**
	 * mIsPause is the requested pause; mIsPaused records that the listener has already captured
	 * the frozen time and fraction, so that capture happens once per pause.
	 */
	private boolean mIsPause = false;
	private boolean mIsPaused = false;
	/**
	 * True while the view is idle and can take a new comment; false from animation start until it
	 * ends, and held false while paused.
	 */
	private boolean mIsPrepare = true;
	private long mCurrentTime;
	private ObjectAnimator mAnimation;
	private MyAnimatorUpdateListener mListener;

	public BarrageChildView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.barrage_child_view, null);
		mTextView = (TextView) view
				.findViewById(R.id.barrage_child_view_text);
		mImageView = (ImageView) view
				.findViewById(R.id.barrage_child_view_image);
		addView(view);
		mListener = new MyAnimatorUpdateListener();
	}

	public void setComment(final Comment mComment) {
		this.mComment = mComment;

		// The transformation recycles the source once the rounded copy exists, and its key, the
		// anonymous class name, lets Picasso cache the rounded result under its own entry.
		Picasso.with(mContext).load(mComment.getUser().getHeadimage()).transform(new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap bm = SolralixBitmapDisplayer.getRoundedCornerBitmap(source);
				if (source != null) {
					source.recycle();
				}
				
				return bm;
			}
			
			@Override
			public String key() {
				return getClass().getName();
			}
		}).into(mImageView);
		SpannableStringBuilder contentStr = ParseMsgUtil.convetToHtml(mComment.getContent(), mContext);
		mTextView.setText(contentStr, TextView.BufferType.SPANNABLE);
		// Measuring with unspecified specs gives the natural width of avatar plus text before any
		// layout pass, so the end value -width moves the whole view past the left edge.
		int wid = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int hei = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		measure(wid, hei);
		int width = getMeasuredWidth();

		// Scroll from the right screen edge until fully off the left edge
		mAnimation = ObjectAnimator.ofFloat(this, "translationX", new float[]{SolraLixDragonApp.screenwidth, -width});

		int leng = mTextView.length();
		// The divisor is the visible text length; empty content skips the division and takes the
		// zero case below; for 1 to 5 characters the quotient is 1000 to 5000 ms.
		int time = leng == 0 ? 0 : 5000 / leng;
		// Traced: one character keeps 5000 ms, two give 2500 which is raised to 4000, and empty
		// text gives 0, then 10000, then is capped to 8000.
		if(time == 0){
			time = 10000;
		}
		if(time < 4000){
			time = 4000;
		}
		if(time > 8000){
			time = 8000;
		}
		mAnimation.setDuration(time);
		getTranslationX();
		// setComment runs each time a view is reused, so each call builds a new animator while the
		// same update listener instance is attached to all of them.
		mAnimation.addUpdateListener(mListener);
		mAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				mIsPrepare = false;
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsPrepare = true;
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		// Tapping the avatar opens StubActivity hosting HomepageFragment, passing the author's id
		// under "guid" inside the "bundle" extra; taps elsewhere on the view go to the listener
		// given to setClick.
		mImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StubActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("guid", mComment.getUser().getId());
    			intent.putExtra("bundle", bundle);
    			intent.putExtra("fragmentclass", HomepageFragment.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			mContext.startActivity(intent);
			}
		});
	}
	
	public void setClick(OnClickListener onClickListener){
		if(onClickListener != null){
			setOnClickListener(onClickListener);
		}
	}

	public boolean ismIsPrepare() {
		return mIsPrepare;
	}

	public void setmIsPrepare(boolean mIsPrepare) {
		this.mIsPrepare = mIsPrepare;
	}

	/**
	 * Clearing both flags makes the next update take the unpaused branch, and the next pause
	 * captures a fresh time and fraction.
	 */
	public void start() {
		mIsPaused = false;
		mIsPause = false;
	}

	public Comment getmComment() {
		return mComment;
	}

	public void setmComment(Comment mComment) {
		this.mComment = mComment;
	}

	/**
	 * setComment must have run first, since mAnimation is created there.
	 */
	public void startAnimation() {
		mAnimation.start();
	}

	public void pauseAnimation() {
		mIsPause = true;
	}

	public boolean ismIsPause() {
		return mIsPause;
	}

	class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		private float fraction = 0;

		@Override
		public void onAnimationUpdate(final ValueAnimator valueAnimator) {
			if (mIsPause) {
				// Freeze at the current fraction and keep resetting the play time while paused
				if (!mIsPaused) {
					mCurrentTime = valueAnimator.getCurrentPlayTime();
					fraction = valueAnimator.getAnimatedFraction();
					valueAnimator.setInterpolator(new TimeInterpolator() {

						@Override
						public float getInterpolation(float input) {
							return fraction;
						}
					});
					mIsPaused = true;

				}
				// The timer waits one frame delay and then rewinds the play time, so the elapsed
				// time keeps returning to the captured value instead of advancing toward the end.
				new CountDownTimer(valueAnimator.getFrameDelay(),
						valueAnimator.getFrameDelay()) {

					@Override
					public void onTick(long millisUntilFinished) {
					};

					@Override
					public void onFinish() {
						valueAnimator.setCurrentPlayTime(mCurrentTime);
					}
				}.start();
				// Keeps the slot marked busy so the container does not hand this view a new
				// comment while it is held.
				mIsPrepare = false;
			} else {
				// A null interpolator gives linear interpolation, so unpaused motion runs at
				// constant speed and resuming continues from the restored play time.
				valueAnimator.setInterpolator(null);
			}
		}

	}
}
