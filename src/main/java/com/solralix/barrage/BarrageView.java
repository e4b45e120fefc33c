/*
 * Hosts five rows of three reusable BarrageChildView slots and feeds a comment list into them over
 * time. startBarrage stores the list and starts a background thread that posts one message per
 * index to mHandler; the handler runs on the thread whose looper it was created on and places each
 * comment in a free slot of a random row. init must run before startBarrage, since it builds the
 * slots the handler reads. Clicking a slot resumes all slots, pauses that one and hands its
 * comment to the ClickSet callback.
 */
package com.solralix.barrage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solralix.x585.R;
import com.solralix.x585.entity.ArrayList;
import com.solralix.x585.entity.Comment;

public class BarrageView extends LinearLayout {

	private FrameLayout[] mFrameList;
	/**
	 * Rows match the five frames in the layout; three slots per row means a row shows at most
	 * three comments at once.
	 */
	private BarrageChildView[][] mView = new BarrageChildView[5][3];
	private ClickSet mClickSet;
	private ArrayList<Comment> mList;
	private GetMoreData mGetMore;

	public BarrageView(Context context) {
		super(context);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setmGetMore(GetMoreData getMoreData){
		mGetMore = getMoreData;
	}

	public void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.barrage_view,
				null);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout frame1 = (FrameLayout) view
				.findViewById(R.id.barrage_view_frame1);

		FrameLayout frame2 = (FrameLayout) view
				.findViewById(R.id.barrage_view_frame2);

		FrameLayout frame3 = (FrameLayout) view
				.findViewById(R.id.barrage_view_frame3);

		FrameLayout frame4 = (FrameLayout) view
				.findViewById(R.id.barrage_view_frame4);

		FrameLayout frame5 = (FrameLayout) view
				.findViewById(R.id.barrage_view_frame5);
		
		mFrameList = new FrameLayout[5];
		
		mFrameList[0] = frame1;
		mFrameList[1] = frame2;
		mFrameList[2] = frame3;
		mFrameList[3] = frame4;
		mFrameList[4] = frame5;
		
		// Each row's slots are stacked in the same FrameLayout, centred vertically, and stay
		// hidden until their animation starts.
		for (int i = 0; i < mFrameList.length; i++) {
			for (int j = 0; j < mView[i].length; j++) {
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL);
				if(mView[i][j] == null){
					mView[i][j] = new BarrageChildView(context);
					mView[i][j].setLayoutParams(frameParams);
					mView[i][j].setClick(listener);
					mView[i][j].setVisibility(GONE);
				}
				
				mFrameList[i].addView(mView[i][j]);
			}
		}

		addView(view);
	}
	/**
	 * setClickSet must be called before any slot is clicked, since mClickSet is used here without
	 * a null check.
	 */
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // freeAll comes first so a slot paused by an earlier click resumes before the clicked
			 // one is paused.
			 freeAll();
             ((BarrageChildView) v).pauseAnimation();
             mClickSet.clickSet(((BarrageChildView) v)
                     .getmComment());
		}
	};
	
	public void freeAll(){
		for (int i = 0; i < mView.length; i++) {
			for (int j = 0; j < mView[i].length; j++) {
				mView[i][j].start();
			}
		}
	}
	
	public interface ClickSet{
		void clickSet(Comment comment);
	}
	
	public interface GetMoreData{
		void getMore();
	}
	
	public void setClickSet(ClickSet clickSet){
		mClickSet = clickSet;
	}
	
	 private void sendMessage() {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                for (int i = 0; i < mList.size(); i++) {
	                    try {
	                    	// Index 0 and every fifth index after it wait 3000 ms, the others 1000
	                    	// ms; for ten comments the posts arrive about 3, 4, 5, 6, 7, 10, 11,
	                    	// 12, 13 and 14 seconds after start.
	                    	if(i%5 == 0){
	                    		Thread.sleep(3000);
	                    	}else{
	                    		Thread.sleep(1000);
	                    	}
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                    Message message = new Message();
	                    message.arg1 = i;
	                    mHandler.sendMessage(message);
	                }
	            }
	        }).start();
	    }
	 
	 Handler mHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 	// A random row from 0 to 4; within it the first slot whose mIsPrepare is true
			 	// takes the comment.
			 	int index = (int)(Math.random()*mView.length);
 			for (int i = 0; i < mView[index].length; i++) {
				if( mView[index][i].ismIsPrepare()){
					mView[index][i].setComment(mList.get(msg.arg1));
					mView[index][i].startAnimation();
					break;
				}else{
					// No free view in this row: requeue the comment
					if(i == mView[index].length-1){
						Message message = new Message();
						message.arg1 = msg.arg1;
						// This is the Handler's own sendMessage, posting the same index back to
						// mHandler so the next attempt draws a new random row.
						sendMessage(message);
						break;
					}
				}
			}
 			// Runs after each attempt on the last index, whether the comment was placed or
 			// requeued, asking the GetMoreData callback for more comments.
 			if(msg.arg1 == mList.size()-1 && mGetMore != null){
 				mGetMore.getMore();
 			}
		 };
	 };
	 
	/**
	 * Each call starts a new posting thread over the given list.
	 */
	public void startBarrage(ArrayList<Comment> mList) {
		this.mList = mList; 
		sendMessage();
	}
}
