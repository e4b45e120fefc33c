package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One talent goal: its title, progress (finish of target) and whether it is reached.
 */
public class TalentInfo implements Serializable {

	private static final long serialVersionUID = 2246447553520591779L;

	private String title;
	private String finish;
	private String target;
	private boolean status;

	public String getTitle() {
		return title;
	}

	public String getFinish() {
		return finish;
	}

	public String getTarget() {
		return target;
	}

	public boolean getStatus() {
		return status;
	}

	/**
	 * Reads "title", "finish", "target" and "status" (boolean).
	 */
	public void fillThis(JSONObject json) {
		title = json.optString("title");
		finish = json.optString("finish");
		target = json.optString("target");
		status = json.optBoolean("status");
	}
}
