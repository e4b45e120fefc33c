package com.solralix.sdk.androidquery.callback;

/**
 * The outcome of one request: the HTTP code, or NETWORK_ERROR when no answer came,
 * or TRANSFORM_ERROR when the answer could not be read as the asked type.
 */
public class AjaxStatus {

	public static final int NETWORK_ERROR = -101;
	public static final int TRANSFORM_ERROR = -103;

	private int code;

	AjaxStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
