/*
 * Holds a total plus lists of StarPoint entries and FtangTagItem tags, which fillThis parses from
 * the slms and ftags arrays.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FtangListValue implements Serializable{

	private static final long serialVersionUID = -4220417374361714509L;

	private int total;
	
	private List<StarPoint> starPoints;
	
	private List<FtangTagItem> tags;

	/**
	 * Lists are made here so fillThis can append to them without null checks.
	 */
	public FtangListValue(){
		starPoints = new ArrayList<StarPoint>();
		tags = new ArrayList<FtangTagItem>();
	}
	
	public int getTotal() {
		return total;
	}

	
	public void setTotal(int total) {
		this.total = total;
	}


	public List<StarPoint> getStarPoints() {
		return starPoints;
	}

	public void setStarPoints(List<StarPoint> starPoints) {
		this.starPoints = starPoints;
	}

	public List<FtangTagItem> getTags() {
		return tags;
	}

	public void setTags(List<FtangTagItem> tags) {
		this.tags = tags;
	}
	
	/**
	 * Appends to the current lists instead of replacing them, so data from repeated calls
	 * accumulates; a missing or empty array leaves its list unchanged, and total reads 0 when
	 * absent.
	 */
	public void fillThis(JSONObject json){
		total = json.optInt("total");
		JSONArray jArray = json.optJSONArray("slms");
		if (jArray != null && jArray.length() > 0) {
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				StarPoint starPoint = new StarPoint();
				starPoint.fillThis(jArray.optJSONObject(i));
				starPoints.add(starPoint);
			}
		}
		
		jArray = json.optJSONArray("ftags");
		if (jArray != null && jArray.length() > 0) {
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				FtangTagItem ftangTagItem = new FtangTagItem();
				ftangTagItem.fillThis(jArray.optJSONObject(i));
				tags.add(ftangTagItem);
			}
		}
	}
	
}
