/*
 * Draws a crop frame over whatever sits beneath the view: a white outline around a centred square,
 * with the area outside the square covered in the overlay colour read from resources. Every size
 * and position is recomputed from the current width and height on each onDraw, and the view keeps
 * no state of its own.
 */
package com.solralix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solralix.x585.R;

public class ClipView extends View {
	public static final int CLIP_PROPORTION_1_1 = 1;

	public ClipView(Context context) {
		super(context);
	}
	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Paint tp = new Paint();
		tp.setColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.com_solralix_onesdk_pop_background));
		// len is the frame's height-to-width ratio, so 1 gives a square. When the frame would be
		// taller than the view, its width is cut so that its height fits. For example, a 1080x720
		// view gives realWidth = 720/1080*1080 = 720 and realHeight = 720.
		float len = 1f;
		int realWidth = width;
		if (width * len > height) {
			realWidth = (int) (height / (width * len) * width);
		}
		int realHeight = (int) (realWidth * len);
	    // The frame is centred and then moved one pixel up and left. In a square view this gives
	    // -1, which the clamps below reset to 0.
	    int startX = (width - realWidth)/2-1;
        int startY = (height - realHeight)/2-1;
        if(startX < 0){
        	startX = 0;
        }
        if(startY < 0){
        	startY = 0;
        }
        // The end edges are clamped to the view size, so a frame that starts at 0 and is as wide
        // as the view ends exactly at the view's border.
        int endX = startX + realWidth;
        int endY = startY +realHeight;
        if(endX >= width){
        	endX = width;
        }
        if(endY >= height){
        	endY = height;
        }
        // The right and bottom outlines sit at endX-2 and endY-1, so they stay within the view's
        // pixels when endX equals width and endY equals height.
        canvas.drawLine(startX, startY, endX, startY, tp);
        canvas.drawLine(startX,startY,startX,endY-1,tp);
        canvas.drawLine(endX-2,startY,endX-2,endY-1,tp);
        canvas.drawLine(startX,endY-1,endX,endY-1,tp);
        // Four overlay strips surround the frame. The top and bottom strips span the full width,
        // and the left and right strips fill the rows from startY to endY+1.
        canvas.drawRect(0, 0, width, startY, paint);
        canvas.drawRect(0, startY, startX, endY+1, paint);
        canvas.drawRect(endX-1, startY, width, endY+1, paint);
        canvas.drawRect(0, endY+1, width, height, paint);
	}
}
