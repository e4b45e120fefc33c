/*
 * Extends a goods item with its picture list, a link and two property option lists, each with a
 * display name. fillCommodityDetail is the full parse: it fills the base fields, then the pictures
 * through FillThis, then the two option lists and their names. The lists are created empty in the
 * constructor, and parsing only appends to them.
 */
package com.solralix.sdk.moneytree.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityDetial extends Commodity implements Serializable {

	private static final long serialVersionUID = 1100918187476323462L;
	private ArrayList<String> prictures;
	private String url;
	private ArrayList<String> colorsConfigs;
	private ArrayList<String> sizeConfigs;
	private String propertyName1;
	private String propertyName2;

	
	/**
	 * Creating the lists here lets the fill methods call add without null checks. A setter can
	 * still replace a list with null.
	 */
	public CommodityDetial(){
		prictures=new ArrayList<String>();
		colorsConfigs=new ArrayList<String>();
		sizeConfigs = new ArrayList<String>();
	}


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

	
	/**
	 * Pictures come from "pidArray" and are appended. Calling this twice on one object therefore
	 * lists each picture twice.
	 */
	public void FillThis(JSONObject json) {

		FillCommodity(json);
		
		JSONArray jPrictures= json.optJSONArray("pidArray");
		if(jPrictures!=null&&jPrictures.length()>0){
			for(int i=0;i<jPrictures.length();i++){
				prictures.add(jPrictures.optString(i));
			}
		}
	}
	
	
	public void fillCommodityDetail(JSONObject json){
		FillCommodity(json);
		// FillThis also calls FillCommodity, so the base fields are read from the same json a
		// second time.
		FillThis(json);
		
		// "propertyValuesArray1" fills colorsConfigs. A missing or empty array leaves the list
		// unchanged.
		JSONArray jColors=json.optJSONArray("propertyValuesArray1");
		if(jColors!=null&&jColors.length()>0){
			for(int i=0;i<jColors.length();i++){
				colorsConfigs.add(jColors.optString(i));
			}
		}
		// "propertyValuesArray2" fills sizeConfigs in the same way.
		JSONArray jSizes=json.optJSONArray("propertyValuesArray2");
		if(jSizes!=null&&jSizes.length()>0){
			for(int i=0;i<jSizes.length();i++){
				sizeConfigs.add(jSizes.optString(i));
			}
		}
		
		// Either name is "" when its key is absent.
		this.propertyName1=json.optString("propertyName1");
		this.propertyName2=json.optString("propertyName2");
		
		
		
		
	}
	
}
