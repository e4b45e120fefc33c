package com.solralix.onesdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A won prize's goods as the claim page shows them: icon (picture mid), name (the long name), and
 * its two choosable properties, propertyName1 with propertyValuesArray1 (colours) and
 * propertyName2 with propertyValuesArray2 (sizes).
 */
public class CommodityDetail {

	private String mid;
	private String longName;
	private String propertyName1;
	private String propertyName2;
	private ArrayList<String> colorsConfigs = new ArrayList<String>();
	private ArrayList<String> sizeConfigs = new ArrayList<String>();

	public void fillCommodityDetail(JSONObject json) {
		if (json == null) {
			return;
		}
		mid = json.optString("icon");
		longName = json.optString("name");
		propertyName1 = json.optString("propertyName1");
		propertyName2 = json.optString("propertyName2");
		colorsConfigs = strings(json.optJSONArray("propertyValuesArray1"));
		sizeConfigs = strings(json.optJSONArray("propertyValuesArray2"));
	}

	private static ArrayList<String> strings(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String value = array.optString(i);
				if (value.length() > 0) {
					list.add(value);
				}
			}
		}
		return list;
	}

	public String getMid() {
		return mid;
	}

	public String getLongName() {
		return longName;
	}

	public String getPropertyName1() {
		return propertyName1;
	}

	public String getPropertyName2() {
		return propertyName2;
	}

	public ArrayList<String> getColorsConfigs() {
		return colorsConfigs;
	}

	public ArrayList<String> getSizeConfigs() {
		return sizeConfigs;
	}
}
