/*
 * Builds HotClassify entries from the "classifyList" array inside an object-valued "attachment"
 * and collects them in mList.
 */
package com.solralix.request;

import com.solralix.x585.entity.HotClassify;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotClassifyRequest extends BaseJsonArrayRequest {
	
	private ArrayList<HotClassify> mList = new ArrayList<>();

	public ArrayList<HotClassify> getmList() {
		return mList;
	}

	public void setmList(ArrayList<HotClassify> mList) {
		this.mList = mList;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		
		// Runs only when attachment is not an array. The chained lookups need both the attachment
		// object and its "classifyList" to be present, since each result is dereferenced without a
		// null check.
		if (null == availableJsonArray) {
			dLog.e("availableJsonArray", "availableJsonArray is null");
			
			JSONArray josnArray =  jsonObject.optJSONObject("attachment").optJSONArray("classifyList");
			for (int i = 0; i < josnArray.length(); i++) {
				JSONObject object = josnArray.optJSONObject(i);
				HotClassify poster = new HotClassify();
				poster.fillThis(object);
				mList.add(poster);
			}
		}
		
		
	}

}
