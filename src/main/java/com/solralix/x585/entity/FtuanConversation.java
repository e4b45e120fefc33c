package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A group the user follows, with its last message and unread count.
 */
public class FtuanConversation implements Serializable {

	private static final long serialVersionUID = -2311606906040046466L;

	private Ftuan ftuan = new Ftuan();
	private Fmessage fmessage = new Fmessage();
	private int unreadCount;

	public Ftuan getFtuan() {
		return ftuan;
	}

	public Fmessage getFmessage() {
		return fmessage;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Reads "ftuan" (see Ftuan.fillThis), "fmessage" (see Fmessage.fillThis) and "unreadCount".
	 */
	public void fillThis(JSONObject json) {
		JSONObject ftuanJson = json.optJSONObject("ftuan");
		if (ftuanJson != null) {
			ftuan.fillThis(ftuanJson);
		}
		JSONObject messageJson = json.optJSONObject("fmessage");
		if (messageJson != null) {
			fmessage.fillThis(messageJson);
		}
		unreadCount = json.optInt("unreadCount");
	}
}
