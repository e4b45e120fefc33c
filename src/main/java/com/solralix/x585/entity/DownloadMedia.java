/*
 * Turns server JSON into download-list records: getDownList walks attachment.list and hands each
 * element to fillThis, which reads id, createTime and xpType and then routes the media object to
 * fillAtom, either directly for xpType 403 or through its nested mediaDetail. fillAtom fills mid,
 * suffix and the per-format RPicture map from mtypeFormat. The map is created with the object and
 * only ever added to, so filling the same instance twice merges both results.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadMedia implements Serializable{

	private static final long serialVersionUID = 7522455134918212794L;
	
	private String name;
	private int playCount;
	private long times;
	private String mid;
	private String suffix;
	private int id;
	private long createTime;
	private int xpType;
	
	

	/**
	 * Keyed by each key of the mtypeFormat object; fillAtom adds to it and never clears it, and
	 * the setter swaps in the caller's map reference.
	 */
	protected HashMap<String, RPicture> mediaInfoHashMap=new HashMap<String, RPicture>();

	/**
	 * Replaces a null name with "" and keeps it, so callers get a non-null string; after fillThis
	 * with xpType 403 nothing has set name unless setName ran, so this yields "".
	 */
	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	
	public long getTimes() {
		return times;
	}
	public void setTimes(long times) {
		this.times = times;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public HashMap<String, RPicture> getMediaInfoHashMap() {
		return mediaInfoHashMap;
	}
	public void setMediaInfoHashMap(HashMap<String, RPicture> mediaInfoHashMap) {
		this.mediaInfoHashMap = mediaInfoHashMap;
	}
	/**
	 * The JSON must not be null, since optInt is called on it directly; missing keys read as 0
	 * through optInt and optLong, and a missing media object leaves every media field unset.
	 */
	public void fillThis(JSONObject json){
		id = json.optInt("id");
		createTime = json.optLong("createTime");
		xpType = json.optInt("xpType");
		JSONObject object;
		// type 403 carries the media fields directly, others nest them in "mediaDetail"
		if (xpType == 403) {
			object = json.optJSONObject("media");
			if (object != null) {
				fillAtom(object);
			}
		}else {
			// Non-403 records take name, playCount and times from media itself and the format data
			// only from media.mediaDetail.
			object = json.optJSONObject("media");
			if (object != null) {
				name = object.optString("name");
				playCount = object.optInt("playCount");
				times = object.optLong("times");
				
				JSONObject detail = object.optJSONObject("mediaDetail");
				if (detail != null) {
					fillAtom(detail);
				}
			}
		}
	}
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public int getXpType() {
		return xpType;
	}
	
	public void setXpType(int xpType) {
		this.xpType = xpType;
	}
	/**
	 * A missing mid or suffix becomes "" through optString; entries of mtypeFormat whose values
	 * are not objects are skipped.
	 */
	public void fillAtom(JSONObject jsonObject){
		setMid(jsonObject.optString("mid"));
		setSuffix(jsonObject.optString(("suffix")));
		JSONObject typesObject=jsonObject.optJSONObject("mtypeFormat");
		Iterator<String> keys;
		if (typesObject!=null) {
			keys=typesObject.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				JSONObject oneObject=typesObject.optJSONObject(key);
				if (oneObject!=null) {
					RPicture one=new RPicture();
					one.fillThis(oneObject);
					// A key already in the map is replaced by the newer RPicture.
					mediaInfoHashMap.put(key, one);
				}

			}
		}
	}
	/**
	 * Never returns null: a null json, a missing attachment or an empty list all give an empty
	 * list; each array element becomes one DownloadMedia in array order.
	 */
	public static List<DownloadMedia> getDownList(JSONObject json) {
		List<DownloadMedia> list = new ArrayList<DownloadMedia>();
		if (json != null) {
			JSONObject object = json.optJSONObject("attachment");
			if (object != null) {
				JSONArray jsonarray = object.optJSONArray("list");
				if (jsonarray != null && jsonarray.length() > 0) {

					for (int i = 0; i < jsonarray.length(); i++) {
						DownloadMedia media = new DownloadMedia();
						media.fillThis(jsonarray.optJSONObject(i));
						list.add(media);
					}
				}
			}
		}
		return list;
	}
	
}
