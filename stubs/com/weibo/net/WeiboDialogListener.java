// Stand-in for the old Weibo sign-in listener (com.weibo.net.WeiboDialogListener), which the app implements.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(DialogError e);

	void onCancel();
}
