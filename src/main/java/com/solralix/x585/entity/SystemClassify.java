/*
 * Holds one classification node, adding its depth, type, sort order, description, parent link and
 * display type to what BaseClassify already has. fillThis loads every field from one JSON object,
 * including the inherited id, name, icon and timestamps, and the getters and setters then expose
 * them.
 */
package com.solralix.x585.entity;

import org.json.JSONObject;

public class SystemClassify extends BaseClassify{

	private static final long serialVersionUID = 5310810779435119693L;
	
	private int level;//具体为在当前分类下深入的程度
	
	private int classType;
	
	private int sort;//分类标签的排列顺序
	private String descrp;
	private int parentId;
	private int showType;
	
	
	
	
	/**
	 * id, createTime and modifyTime are inherited from BaseClassify, and these accessors read and
	 * write those inherited fields.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getDescrp() {
		return descrp;
	}

	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Overwrites every field from the JSON key of the same name. A missing key resets its field to
	 * the org.json default: 0 for int and long fields, and an empty string for name and descrp.
	 */
	public void fillThis(JSONObject json){
		name = json.optString("name");
		id = json.optInt("id");
		level = json.optInt("level");
		createTime = json.optLong("createTime");
		icon = json.optInt("icon");
		classType = json.optInt("classType");
		sort = json.optInt("sort");
		descrp = json.optString("descrp");
		parentId = json.optInt("parentId");
		modifyTime = json.optLong("modifyTime");
		showType = json.optInt("showType");
	}
}
