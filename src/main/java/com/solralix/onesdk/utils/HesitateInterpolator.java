/*
 * Eases through 0.5*((2x-1)^3+1): 0→0, 0.5→0.5, 1→1, with zero slope at the midpoint, so motion
 * pauses halfway.
 */
package com.solralix.onesdk.utils;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		input *= 2;  
		input -= 1;// x有0~1变成-1~1;  
		return 0.5f*(input*input*input+1);  

	}

}
