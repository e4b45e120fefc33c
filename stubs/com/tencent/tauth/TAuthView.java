// Stand-in for the QQ sign-in screen (com.tencent.tauth.TAuthView): there is no QQ here, so the screen closes at once with RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
