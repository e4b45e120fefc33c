// Stand-in for UMeng feedback (com.umeng.fb.FeedbackAgent): there is no feedback service here, so it syncs nothing; its
// feedback screen is the app's own FeedbackActivity (the page ChoosMenuPopup's feedback mode adds a picture to).
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".FeedbackActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
