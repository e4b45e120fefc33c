/*
 * Converts raw response bytes into an object of the requested type.
 */
package com.solralix.sdk.androidquery.callback;

public interface Transformer {

	<T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status);
	
}
