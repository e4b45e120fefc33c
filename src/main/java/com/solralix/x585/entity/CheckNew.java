package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * Holder of the app's "something new" check; the app keeps one instance.
 */
public class CheckNew implements Serializable {

	private static final long serialVersionUID = 4911420417702470658L;
}
