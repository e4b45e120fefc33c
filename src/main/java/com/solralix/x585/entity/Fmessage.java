/*
 * Turns each server message record into a UserLetters holding the sender and one Letter. parseJson
 * calls fillThis for each array element. fillThis fills the sender from the user field, marks the
 * letter as the current user's own when the ids match, and reads the content field according to
 * ctype.
 */
package com.solralix.x585.entity;

import android.util.Log;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.emoji.MotionItem;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fmessage extends UserLetters implements Serializable {

	private static final long serialVersionUID = 5603455802840l;

	@Override
	public void fillThis(JSONObject json) {
		// A null record is logged and left empty, and parseJson still adds such an empty Fmessage
		// to its result.
		if (json == null) {
			Log.e("json_parse_log", "Fmessage json is null!");
			return;
		}
		UserInfo user = new UserInfo();
		user.fillThis(json.optJSONObject("user"));
		setInfo(user);
		Letter letter = new Letter();
		letter.setCtype(json.optInt("ctype"));
		letter.setTime(json.optString("createTime"));
		// Compares with the app-wide current user id; letters from anyone else keep the default me
		// value.
		if(user.getId().equals(SolraLixDragonApp.myuserid)){
			letter.setMe(1);
		}
		letter.setId(json.optInt("id"));
		// ctype 0: text, 400: media, 300: photo, 11000: motion
		if(letter.getCtype() == 0){
			letter.setContent(json.optString("content"));
		}else if(letter.getCtype() == 400&&json.optJSONObject("content")!=null){
			letter.getMediaEntity().fillOne(json.optJSONObject("content"));
		}else if(letter.getCtype() == 300&&json.optJSONObject("content")!=null){
			XFile xFile = new XFile();
			xFile.fillAtom(json.optJSONObject("content"));
			xFile.setmType(300);
			letter.setPhotoFile(xFile);
		}else if(letter.getCtype() == 11000&&json.optJSONObject("content")!=null){
			MotionItem item=new MotionItem();
			item.fillOne(json.optJSONObject("content"));
			letter.setItem(item);
		}
		// Replaces any earlier letter list with a new one holding just this letter.
		ArrayList<Letter> letters = new ArrayList<Letter>();
		letters.add(letter);
		setLetters(letters);
	}
	
	public static ArrayList<Fmessage> parseJson(JSONArray jsonArray) {
		ArrayList<Fmessage> fmessages = new ArrayList<Fmessage>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			Fmessage fmessage = new Fmessage();
			fmessage.fillThis(jsonObject);
			fmessages.add(fmessage);
		}
		return fmessages;
	}
}
