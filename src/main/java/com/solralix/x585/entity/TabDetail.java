/*
 * Serializable value object for one tab: its id, position, label, a number called said, an action
 * URL, and a tag type that starts at 1.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

public class TabDetail implements Serializable{

	private static final long serialVersionUID = -69443494612195110L;

	private int id;

	private int index;

	private String tagName;

	private int said;
	
	private String actionUrl;
	
	private int tagType = 1;
	
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Replaces a null tagName with an empty string and stores it, so this getter never returns
	 * null; getActionUrl does the same for actionUrl.
	 */
	public String getTagName() {
		if (tagName == null) {
			tagName = "";
		}
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getSaid() {
		return said;
	}

	public void setSaid(int said) {
		this.said = said;
	}

	public String getActionUrl() {
		if (actionUrl == null) {
			actionUrl = "";
		}
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

}
