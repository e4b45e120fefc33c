// Stand-in for the TAE SDK's init callback (com.taobao.tae.sdk.callback.InitResultCallback), which the app implements.
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
