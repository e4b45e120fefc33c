// Stand-in for UMeng feedback (com.umeng.fb.FeedbackAgent): there is no feedback service here, so it syncs nothing and opens no screen.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
