package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solralix.gifview.GifView;

/**
 * Plays the GIF file given by setFilePath (a still picture if it is not a GIF).
 */
public class GIFView extends GifView {

	public GIFView(Context context) {
		super(context);
	}

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFilePath(String path) {
		setGifFile(path);
		startDecodeAndShow();
	}
}
