package com.taldador.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QQ client sign-in ("snsid" 2), which is not in this build: it answers at once
 * that the sign-in was cancelled (RESULT_CANCELED), so the user stays not signed in.
 */
public class QQLogedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
