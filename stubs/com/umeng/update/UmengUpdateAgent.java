// Stand-in for UMeng auto-update (com.umeng.update.UmengUpdateAgent): there is no update server here, so a check finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
