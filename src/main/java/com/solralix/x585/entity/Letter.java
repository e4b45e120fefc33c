package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solralix.x585.emoji.MotionItem;

/**
 * One private or group message. ctype 0: text in content, 400: voice (mediaEntity),
 * 300: photo (photoFile), 11000: sticker (item). me is 1 for a message the current user sent.
 */
public class Letter implements Serializable {

	private static final long serialVersionUID = -5523171358712925431L;

	private int id;
	private int ctype;
	private int me;
	private String time;
	private String content;
	private MediaEntity mediaEntity = new MediaEntity();
	private XFile photoFile;
	private MotionItem item;
	private boolean uploaded = true;

	public void setId(int id) {
		this.id = id;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getMe() {
		return me;
	}

	public void setMe(int me) {
		this.me = me;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MediaEntity getMediaEntity() {
		return mediaEntity;
	}

	public XFile getPhotoFile() {
		return photoFile;
	}

	public void setPhotoFile(XFile photoFile) {
		this.photoFile = photoFile;
	}

	public void setItem(MotionItem item) {
		this.item = item;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Reads "id", "ctype", "me", "createTime" and "content": a string for text, an object for
	 * voice (see MediaEntity.fillOne), photo (a file atom) or sticker.
	 */
	public void fillOne(JSONObject json) {
		id = json.optInt("id");
		ctype = json.optInt("ctype");
		me = json.optInt("me");
		time = json.optString("createTime");
		JSONObject contentJson = json.optJSONObject("content");
		if (ctype == 0) {
			content = json.optString("content");
		} else if (ctype == 400 && contentJson != null) {
			mediaEntity.fillOne(contentJson);
		} else if (ctype == 300 && contentJson != null) {
			photoFile = new XFile();
			photoFile.fillAtom(contentJson);
			photoFile.setmType(300);
		} else if (ctype == 11000 && contentJson != null) {
			item = new MotionItem();
			item.fillOne(contentJson);
		}
	}

	/**
	 * One letter for each object of the array; an empty list for null.
	 */
	public static ArrayList<Letter> fillList(JSONArray array) {
		ArrayList<Letter> letters = new ArrayList<Letter>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				Letter letter = new Letter();
				letter.fillOne(one);
				letters.add(letter);
			}
		}
		return letters;
	}
}
