/*
 * Declares a single callback, refresh, that takes no arguments and returns nothing.
 */
package com.solralix.x585.fragments;

public interface RefreshInterface {
	
	public void refresh();
}
