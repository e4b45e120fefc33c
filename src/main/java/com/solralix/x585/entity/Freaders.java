/*
 * Collects the readers who sent flowers, together with their total count, from the freadercount
 * and freaders fields.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Freaders implements Serializable {

	private static final long serialVersionUID = 4111111115346l;
	
	private int freaderCount;
	
	/**
	 * Created with the object; fillThis appends to it, so calling fillThis twice on one instance
	 * duplicates readers.
	 */
	private List<Fuser> fUsers = new ArrayList<Fuser>();
	
	
	public final static int H_TYPE = 0;
	public final static int V_TYPE = 1;


	public int getFreaderCount() {
		return freaderCount;
	}

	public void setFreaderCount(int freaderCount) {
		this.freaderCount = freaderCount;
	}

	/**
	 * Recreates an empty list if setfUsers stored null, so callers get a list either way.
	 */
	public List<Fuser> getfUsers() {
		if(fUsers == null){
			fUsers = new ArrayList<Fuser>();
		}
		return fUsers;
	}

	public void setfUsers(List<Fuser> fUsers) {
		this.fUsers = fUsers;
	}
	
	public void fillThis(JSONObject object,int type){
		
		freaderCount = object.optInt("freadercount");
		
		JSONArray jsonArray = object.optJSONArray("freaders");
		
		if(jsonArray != null && jsonArray.length() > 0){
			
			JSONObject userObject;

			for (int i = 0; i < jsonArray.length(); i++) { 

				userObject = jsonArray.optJSONObject(i);
				
				Fuser fuser = new Fuser();
				
				// flowerCount sits on each outer entry, while the rest of the user comes from its
				// nested user object.
				fuser.setFlowerCount(userObject.optInt("flowerCount"));
				
				JSONObject jsonObject = userObject.optJSONObject("user");
				
				
				fuser.fillThis(jsonObject);
				
				fUsers.add(fuser);
			}
			
		}
		
	}
	
}
