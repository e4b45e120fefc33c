/*
 * Turns a response whose "attachment" is an object holding a "list" array into ClassifyPoster
 * entities collected in mList.
 */
package com.solralix.request;

import com.solralix.x585.entity.ClassifyPoster;
import com.solralix.x585.utils.dLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyPosterRequest extends BaseJsonArrayRequest {
	
	private ArrayList<ClassifyPoster> mList = new ArrayList<>();
	
	
	public ArrayList<ClassifyPoster> getmList() {
		return mList;
	}
	public void setmList(ArrayList<ClassifyPoster> mList) {
		this.mList = mList;
	}



	@Override
	public void parse(JSONObject jsonObject) {
		parseBaseConstructure(jsonObject);
		
		// The attachment is read as an object only when it is not an array. Each "list" entry
		// fills a new ClassifyPoster that is appended, so a second parse call adds to the earlier
		// entries rather than replacing them.
		if (null == availableJsonArray) {
			dLog.e("availableJsonArray", "availableJsonArray is null");
			JSONObject ajac =  jsonObject.optJSONObject("attachment");
			JSONArray josnArray = ajac.optJSONArray("list");
			for (int i = 0; i < josnArray.length(); i++) {
				JSONObject object = josnArray.optJSONObject(i);
				ClassifyPoster poster = new ClassifyPoster();
				poster.fillThis(object);
				mList.add(poster);
			}
		}
		
	}

}
