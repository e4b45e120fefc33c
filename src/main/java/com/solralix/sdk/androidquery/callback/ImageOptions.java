/*
 * Plain holder of image-loading settings; both caches default to on and anchor defaults to
 * Float.MAX_VALUE.
 */
package com.solralix.sdk.androidquery.callback;

import android.graphics.Bitmap;

public class ImageOptions {
	
	
	
	public boolean memCache = true;
	public boolean fileCache = true;
	
	public int policy;
	public Bitmap preset;
	public int fallback;
	public int targetWidth;
	public float ratio;
	public int round;
	
	public float anchor = Float.MAX_VALUE;
	public int animation;
	
	

}
