/*
 * Holds one user's info together with their letters, built from JSON responses, and tracks the
 * sending state of an upload. fillThis fills one instance with every letter. fillList and
 * parseJson instead split a response into one instance per letter, so each can be handled on its
 * own. As an upload item it gives out the first letter's photo path through getFilePath and takes
 * the outcome in onUploaded, which flags that letter and sets sendState.
 */
package com.solralix.x585.entity;

import com.solralix.service.UploadFileThread;
import com.solralix.x585.SolraLixDragonApp;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLetters  implements Serializable, UploadFileThread.Uploadable{

	private static final long serialVersionUID = 34769278347L;

	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAIL = 1;
	public static final int STATE_SEND = 2;
	
	private UserInfo info;
	private ArrayList<Letter> letters;
	
	/**
	 * Send state uses the STATE_ constants and starts at STATE_SUCCESS; onUploaded sets
	 * STATE_SUCCESS or, for a failed upload, STATE_FAIL.
	 */
	private int sendState = STATE_SUCCESS;

	/**
	 * When info is unset, a fresh empty UserInfo is returned but not stored, so changes made to it
	 * are lost.
	 */
	public UserInfo getInfo() {
		return info == null ? new UserInfo() : info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}

	/**
	 * Creates the list on first use and keeps it, so callers get the same list each time and never
	 * null.
	 */
	public ArrayList<Letter> getLetters() {
		if(letters == null){
			letters = new ArrayList<Letter>();
		}
		return letters;
	}

	public void setLetters(ArrayList<Letter> letters) {
		this.letters = letters;
	}
	
	public void fillThis(JSONObject json){
		UserInfo info = new UserInfo();
		info.fillThis(json.optJSONObject("user"));
		setInfo(info);
		setLetters(Letter.fillList(json.optJSONArray("letters")));
	}
	
	/**
	 * Every instance produced shares the same UserInfo object, so editing the info on one changes
	 * all of them; a response with three letters gives three single-letter instances.
	 */
	public static ArrayList<UserLetters> fillList(JSONObject json){
		UserInfo userInfo = new UserInfo();
		userInfo.fillThis(json.optJSONObject("user"));
		ArrayList<UserLetters> userLetterses = new ArrayList<UserLetters>();
		ArrayList<Letter> letters = Letter.fillList(json.optJSONArray("letters"));
		for(Letter letter : letters){
			UserLetters us = new UserLetters();
			us.setInfo(userInfo);
			ArrayList<Letter> letters2 = new ArrayList<Letter>();
			letters2.add(letter);
			us.setLetters(letters2);
			userLetterses.add(us);
		}
		return userLetterses;
	}
	
	public static ArrayList<UserLetters> parseJson(JSONObject json, UserInfo otherInfo){
		
		JSONArray lettersJson=json.optJSONArray("letters");
		ArrayList<UserLetters> userLetterses = new ArrayList<UserLetters>();
		userLetterses.setTotal(json.optInt("total"));
		// The null check in the loop condition makes a missing "letters" array yield an empty
		// list.
		for(int i=0;lettersJson != null && i<lettersJson.length();i++){
			ArrayList<Letter> letters=new ArrayList<Letter>();
			JSONObject letterJson=lettersJson.optJSONObject(i);
			UserLetters us=new UserLetters();
			Letter letter=new Letter();
			letter.fillOne(letterJson);
            // A letter whose getMe() is 1 is attributed to the signed-in app user; any other value
            // uses the passed otherInfo.
            if (letter.getMe() == 1) {
            	us.setInfo(SolraLixDragonApp.user);
            }else{
            	us.setInfo(otherInfo);
            }
			letters.add(letter);
			us.setLetters(letters);
			userLetterses.add(us);
		}
		
		return userLetterses;
	}



	@Override
	public String toString() {
		return "UserLetters [info=" + info + ", letters=" + letters + "]";
	}

	public void setSendState(int sendState){
		this.sendState = sendState;
	}
	
	public int getSendState(){
		return sendState;
	}	
	
	@Override
	public String getFilePath() {
		String path = null;
		if(getLetters() != null && getLetters().size() > 0){
			Letter letter = getLetters().get(0);
			// Only the first letter's photo is used, and "300-550" is passed to getPicUrl
			// unchanged; with no letters the method returns null.
			path = letter.getPhotoFile().getPicUrl("300-550");
		}
		return path;
	}
	@Override
	public void onUploaded(int state, XFile file) {
		if(getLetters() != null && getLetters().size() > 0){
			Letter letter = getLetters().get(0);
			// Any state other than UPLOAD_SUCC counts as failure, both for the letter's uploaded
			// flag and for sendState.
			letter.setUploaded(state == UploadFileThread.UPLOAD_SUCC);
		}

		setSendState(state == UploadFileThread.UPLOAD_SUCC ? STATE_SUCCESS : STATE_FAIL);
	}

}
