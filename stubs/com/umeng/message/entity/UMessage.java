// Stand-in for UMeng push's message (com.umeng.message.entity.UMessage): holds the message JSON the push intent carried.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	private final JSONObject raw;

	public UMessage(JSONObject raw) throws JSONException {
		if (raw == null) {
			throw new JSONException("no message");
		}
		this.raw = raw;
	}

	@Override
	public String toString() {
		return raw.toString();
	}
}
