/*
 * Abstract hook that either builds a java.net.Proxy for a callback or applies proxy settings to an
 * Apache request and client.
 */
package com.solralix.sdk.androidquery.callback;

import java.net.Proxy;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ProxyHandle {

	public abstract Proxy makeProxy(AbstractAjaxCallback<?, ?> cb);
	
	public abstract void applyProxy(AbstractAjaxCallback<?, ?> cb, HttpRequest request, DefaultHttpClient client);
	
}
