// Stand-in for UMeng push (com.umeng.message.PushAgent): keeps its settings in memory and never registers the device, so no push arrives.
package com.umeng.message;

import android.app.Service;
import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private boolean debugMode;
	private Class<? extends Service> intentServiceClass;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** The service a push message would be handed to; none arrives here. */
	public void setPushIntentServiceClass(Class<? extends Service> serviceClass) {
		this.intentServiceClass = serviceClass;
	}
}
