// Stand-in for the Facebook SDK entry (com.facebook.FacebookSdk): there is no Facebook here, so initializing contacts nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
