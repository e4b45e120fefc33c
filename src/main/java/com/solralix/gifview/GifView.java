package com.solralix.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solralix.widget.ZoomState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Shows the GIF file set by setGifFile once startDecodeAndShow decodes it: its frames play in a
 * loop, scaled to fit the view and centred. A file that Movie cannot read is shown as a still
 * image.
 */
public class GifView extends View {

	private static final int FRAME_DELAY = 40;

	private String mGifFile;
	private ZoomState mZoomState;
	private Movie mMovie;
	private Bitmap mStill;
	private long mMovieStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws on a software canvas only.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifFile(String path) {
		mGifFile = path;
	}

	/** Kept with the view; a new one comes with each image. */
	public void setZoomState(ZoomState zoomState) {
		mZoomState = zoomState;
	}

	public void startDecodeAndShow() {
		mMovie = null;
		mStill = null;
		mMovieStart = 0;
		byte[] data = null;
		try {
			if (mGifFile != null) data = Files.readAllBytes(new File(mGifFile).toPath());
		} catch (IOException e) {
			Log.e("GifView", "cannot read " + mGifFile, e);
		}
		if (data != null) {
			mMovie = Movie.decodeByteArray(data, 0, data.length);
			if (mMovie == null) mStill = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		return mMovie != null ? mMovie.width() : mStill != null ? mStill.getWidth() : 0;
	}

	private int contentHeight() {
		return mMovie != null ? mMovie.height() : mStill != null ? mStill.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(contentWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(contentHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = contentWidth(), height = contentHeight();
		if (width <= 0 || height <= 0) return;
		int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availWidth / width, (float) availHeight / height);
		canvas.save();
		canvas.translate(getPaddingLeft() + (availWidth - width * scale) / 2,
				getPaddingTop() + (availHeight - height * scale) / 2);
		canvas.scale(scale, scale);
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) mMovieStart = now;
			int duration = mMovie.duration();
			mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
			mMovie.draw(canvas, 0, 0);
			if (duration > 0) postInvalidateDelayed(FRAME_DELAY);
		} else {
			canvas.drawBitmap(mStill, 0, 0, null);
		}
		canvas.restore();
	}
}
