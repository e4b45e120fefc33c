package com.solralix.onesdk.entity;

import org.json.JSONObject;

/**
 * A winner's show-off post as the goods page previews it: the issue it was won in and its first
 * picture (pids holds "mid:x,mid:y"; the first mid is shown).
 */
public class SunSample {

	private String issue;
	private String pid;

	public void fillThis(JSONObject json) {
		if (json == null) {
			return;
		}
		issue = json.optString("issue");
		String pids = json.optString("pids");
		// Each entry is mid:extra, as SunInfo reads them; the mid comes first.
		pid = pids.split(",")[0].split(":")[0];
	}

	public String getIssue() {
		return issue;
	}

	public String getPid() {
		return pid;
	}
}
