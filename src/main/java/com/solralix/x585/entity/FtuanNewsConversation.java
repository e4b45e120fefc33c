package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The new messages of one group (ftid) since the user last read it.
 */
public class FtuanNewsConversation implements Serializable {

	private static final long serialVersionUID = 1718370651935372937L;

	private String ftid;
	private int unreadCount;
	private List<Fmessage> messages = new ArrayList<Fmessage>();

	public String getFtid() {
		return ftid;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public List<Fmessage> getMessages() {
		return messages;
	}

	/**
	 * Reads "ftid", "unreadCount" and "messages" (see Fmessage.fillThis).
	 */
	public void fillThis(JSONObject json) {
		ftid = json.optString("ftid");
		unreadCount = json.optInt("unreadCount");
		JSONArray array = json.optJSONArray("messages");
		messages = array == null ? new ArrayList<Fmessage>() : Fmessage.parseJson(array);
	}
}
