/*
 * Holds one task category read from server JSON: an id, a name and two integer icon values.
 * fillThis copies them from a JSONObject, and the getters and setters expose them directly.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: classifyInfo
 * @Description: 分类的任务信息
 * 
 */
public class ClassifyInfo implements Serializable {

	private int id;
	private String name;
	private int indexIcon;
	private int labIcon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndexIcon() {
		return indexIcon;
	}

	public void setIndexIcon(int indexIcon) {
		this.indexIcon = indexIcon;
	}

	public int getLabIcon() {
		return labIcon;
	}

	public void setLabIcon(int labIcon) {
		this.labIcon = labIcon;
	}

	/**
	 * A missing or wrong-typed key leaves 0 in the int fields and "" in name, as optInt and
	 * optString return, so a partial object never throws.
	 */
	public void fillThis(JSONObject json) {
		this.id = json.optInt("id");
		this.indexIcon = json.optInt("indexIcon");
		this.name = json.optString("name");
		this.labIcon = json.optInt("labIcon");
	}

}
