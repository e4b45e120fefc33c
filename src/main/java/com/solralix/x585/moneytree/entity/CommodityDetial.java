/*
 * Extends the shop item with a picture list, two option dimensions and their labels, all read from
 * one JSON object. fillCommodityDetail is the full entry point: it runs FillThis, which fills the
 * base fields and the pictures, then appends both option lists and reads the two labels. The lists
 * start empty and parsing only appends to them, so filling one instance twice repeats every entry.
 */
package com.solralix.x585.moneytree.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityDetial extends Commodity implements Serializable{

	private static final long serialVersionUID = 1100918187476323462L;
	/**
	 * Filled from "pidArray" in JSON order. The setter swaps in the caller's list, and later
	 * parsing appends to that list.
	 */
	private ArrayList<String> prictures=new ArrayList<String>();
	private String url;
	private ArrayList<String> colorsConfigs = new ArrayList<String>();
	private ArrayList<String> sizeConfigs = new ArrayList<String>();
	private String propertyName1;
	private String propertyName2;
	public ArrayList<String> getColorsConfigs() {
		return colorsConfigs;
	}
	public void setColorsConfigs(ArrayList<String> colorsConfigs) {
		this.colorsConfigs = colorsConfigs;
	}
	public ArrayList<String> getSizeConfigs() {
		return sizeConfigs;
	}
	public void setSizeConfigs(ArrayList<String> sizeConfigs) {
		this.sizeConfigs = sizeConfigs;
	}
	public String getPropertyName1() {
		return propertyName1;
	}
	public void setPropertyName1(String propertyName1) {
		this.propertyName1 = propertyName1;
	}
	public String getPropertyName2() {
		return propertyName2;
	}
	public void setPropertyName2(String propertyName2) {
		this.propertyName2 = propertyName2;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public ArrayList<String> getPrictures() {
		return prictures;
	}
	public void setPrictures(ArrayList<String> prictures) {
		this.prictures = prictures;
	}
	
	public void FillThis(JSONObject jsonObject){
		FillCommodity(jsonObject);
		JSONArray pidJson=jsonObject.optJSONArray("pidArray");
		if(pidJson!=null&&pidJson.length()>0){
			for (int i =0;i<pidJson.length();i++) {
				prictures.add(pidJson.optString(i));
			}
		}
	}
	
	public void fillCommodityDetail(JSONObject jsonObject){
		// FillThis runs FillCommodity again on the same object, so the base fields end with the
		// same values.
		FillCommodity(jsonObject);
		FillThis(jsonObject);
		// A missing or empty array leaves colorsConfigs as it was; optString turns each element
		// into text.
		JSONArray colors = jsonObject.optJSONArray("propertyValuesArray1");
		if (colors != null && colors.length() > 0) {
			for (int i = 0; i < colors.length(); i++) {
				colorsConfigs.add(colors.optString(i));
			}
		}
		JSONArray sizes = jsonObject.optJSONArray("propertyValuesArray2");
		if (sizes != null && sizes.length() > 0) {
			for (int i = 0; i < sizes.length(); i++) {
				sizeConfigs.add(sizes.optString(i));
			}
		}
		
		// Labels for the two option dimensions; missing keys give empty strings.
		propertyName1 = jsonObject.optString("propertyName1");
		propertyName2 = jsonObject.optString("propertyName2");
	}
	
	
}
