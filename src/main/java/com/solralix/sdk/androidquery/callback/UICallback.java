/*
 * Receives one response; onError does nothing unless a subclass overrides it.
 */
package com.solralix.sdk.androidquery.callback;

public abstract class UICallback<T> {

    public abstract void callback(T response);

    public void onError(int code){

    }
}
