// Stand-in for the Alimama feed SDK's context (com.taobao.newxp.common.AlimmContext): remembers the application context, connects to nothing.
package com.taobao.newxp.common;

import android.content.Context;

public class AlimmContext {

	private static final AlimmContext instance = new AlimmContext();

	private Context context;

	public static AlimmContext getAliContext() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
