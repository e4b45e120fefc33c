/*
 * Concrete AjaxCallback whose callback simply delegates to AbstractAjaxCallback; subclass it to
 * handle results.
 */
package com.solralix.sdk.androidquery.callback;

public class AjaxCallback<T> extends AbstractAjaxCallback<T, AjaxCallback<T>>{
	
	@Override
	public void callback(String url, T object, AjaxStatus status) {
		super.callback(url, object, status);
	}

}
