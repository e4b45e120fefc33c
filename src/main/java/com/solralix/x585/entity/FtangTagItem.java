/*
 * Describes one filter tag with a name, id and type, either filled from JSON by fillThis or built
 * as the three fixed defaults by getDefaultItems.
 */
package com.solralix.x585.entity;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FtangTagItem implements Serializable {

	private static final long serialVersionUID = 1322564517603844966L;

	private String name;

	private int id;
	
	/**
	 * 类型
	 * 0 全部
	 * 
	 * 8802 好评
	 * 
	 * 8803 关注
	 */
	private int type;

	public String getName() {
		return name;
	}

	/**
	 * These three values are the type codes listed on the type field; getDefaultItems uses each as
	 * both id and type.
	 */
	public static final int FTANG_TAG_ALL = 0;

	public static final int FTANG_TAG_GOOD = 8802;

	public static final int FTANG_TAG_FOLLOW = 8803;

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Absent keys give "" for name and 0 for id and type, so a tag missing its type reads as
	 * FTANG_TAG_ALL.
	 */
	public void fillThis(JSONObject json){
		name = json.optString("name");
		id = json.optInt("id");
		type = json.optInt("type");
	}
	
	/**
	 * Builds the three fixed tabs, all, good and follow, with id equal to type; needs
	 * SolraLixDragonApp.app set for the string lookups.
	 */
	public static List<FtangTagItem> getDefaultItems(){
		List<FtangTagItem> defaultList = new ArrayList<FtangTagItem>();
		FtangTagItem item = new FtangTagItem();
		item.setName(SolraLixDragonApp.app.getString(R.string.ftang_tag_all));
		item.setId(FTANG_TAG_ALL);
		item.setType(FTANG_TAG_ALL);
		
		defaultList.add(item);
		
		item = new FtangTagItem();
		item.setName(SolraLixDragonApp.app.getString(R.string.ftang_tag_good));
		item.setId(FTANG_TAG_GOOD);
		item.setType(FTANG_TAG_GOOD);
		defaultList.add(item);
		
		item = new FtangTagItem();
		item.setName(SolraLixDragonApp.app.getString(R.string.ftang_tag_follow));
		item.setId(FTANG_TAG_FOLLOW);
		item.setType(FTANG_TAG_FOLLOW);
		defaultList.add(item);
		return defaultList;
	}

}
