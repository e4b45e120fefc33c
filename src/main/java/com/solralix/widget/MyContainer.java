/*
 * Wraps children in a frame that sees every touch passing through it and reports swipes to an
 * optional onGesture callback. dispatchTouchEvent feeds each event to a GestureDetector and stores
 * whether it consumed the event in handled. onInterceptTouchEvent then returns that flag, so a
 * recognized fling takes the event away from the children. The frame also reports the horizontal
 * drag offset on each move and each finger lift. Every event still continues through the normal
 * dispatch.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solralix.x585.SolraLixDragonApp;

public class MyContainer extends FrameLayout{
	
	protected GestureDetector.OnGestureListener onGestureListener=new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings starting in the top fifth of the screen are ignored
			if (e1.getY()<SolraLixDragonApp.screenheight/5) {
				return false;
			}
			// A left-to-right fling of more than 200 px that starts in the left eighth of the
			// screen; on a 1080 px wide screen it must start at x < 135.
			if(e2.getX()-e1.getX() > 200&&e1.getX()<SolraLixDragonApp.screenwidth/8){
				
				System.out.println("fling gesture");

				if(doGestureListener!=null){
					doGestureListener.onFlipLeft();
				}
				return true;
			}
			// Right-to-left flings need only travel more than 200 px, with no limit on the
			// starting edge.
			if(e1.getX()-e2.getX() > 200){
				if(doGestureListener!=null){
					doGestureListener.onFlipRight();
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	};
	
	private onGesture doGestureListener;
	
	public onGesture getDoGestureListener() {
		return doGestureListener;
	}

	public void setDoGestureListener(onGesture doGestureListener) {
		this.doGestureListener = doGestureListener;
	}

	public MyContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGesture = new GestureDetector(context, onGestureListener);
	}

	public MyContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, onGestureListener);
	}
	public MyContainer(Context context) {
		super(context);
		mGesture = new GestureDetector(context, onGestureListener);
	}

	private GestureDetector mGesture;
	
	private boolean handled;
	
	private float lastx, lasty;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		handled = mGesture.onTouchEvent(ev);
		System.out.println("dispatch:"+handled);

		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// onScroll offsets below are measured from this down point, so they add up over the
			// drag rather than being deltas between moves.
			lastx = ev.getX();
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			if(doGestureListener!=null){
				
				doGestureListener.onScroll(ev.getX()-lastx);

			}

			break;
			
		// ACTION_CANCEL is not handled, so a cancelled gesture never reports onUp.
		case MotionEvent.ACTION_UP:
			if(doGestureListener!=null){
				doGestureListener.onUp();
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// This returns the detector's result for the current event, which dispatchTouchEvent
		// stored before calling super.
		return handled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}
	
	public interface onGesture{
		void onFlipLeft();
		void onFlipRight();
		void onScroll(float distance);
		void onUp();
	}
}
