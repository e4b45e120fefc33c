/*
 * Parses the attachment array into ClassifyInfo objects, keeping at most the first ten.
 */
package com.solralix.sdk.request.impl;

import com.solralix.sdk.moneytree.entity.ClassifyInfo;
import com.solralix.sdk.request.BaseJsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClassifyRequest extends BaseJsonArrayRequest {
	
	private ArrayList<ClassifyInfo> infos = new ArrayList<ClassifyInfo>();
	
	public ArrayList<ClassifyInfo> getClassifes() {
		return infos;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// A null response leaves availableJsonArray unset on a fresh instance, so no items are
		// added. With 25 entries, 10 are kept; with 3, all 3 are kept.
		parseBaseConstructure(jsonObject);
		if (availableJsonArray != null&& availableJsonArray.length() > 0) {
			for (int i = 0; i < Math.min(10, availableJsonArray.length()); i++) { // at most 10; fewer without reading past the end
				ClassifyInfo info = new ClassifyInfo();
				info.fillThis(availableJsonArray.optJSONObject(i));
				infos.add(info);
			}
		}
	}

}
