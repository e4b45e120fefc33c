/*
 * Holds a push message's title, text and id, which fillThis reads from the body and extra objects;
 * an absent object leaves its fields unchanged.
 */
package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UMengPushMessage implements Serializable {
	private static final long serialVersionUID = 2016409508542567686L;
	
	public String title;
	public String content;
	public String id;
	
	public void fillThis(JSONObject object){
		JSONObject bodyObject = object.optJSONObject("body");
		if(bodyObject!=null){
			title = bodyObject.optString("title");
			content = bodyObject.optString("text");
		}
		
		JSONObject extraObject = object.optJSONObject("extra");
		if(extraObject!=null){
			id = extraObject.optString("id");
		}
		
	}

}
