package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video, music or voice item: its name, length in seconds and the files that carry it
 * (each file holds its formats, e.g. "200-102" for the video and "300-150" for the thumbnail).
 */
public class MediaEntity implements Serializable {

	private static final long serialVersionUID = 4460916873402452071L;

	private String name;
	private int times;
	private List<XFile> mediaDetails = new ArrayList<XFile>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public List<XFile> getMediaDetails() {
		return mediaDetails;
	}

	public void setMediaDetails(List<XFile> mediaDetails) {
		this.mediaDetails = mediaDetails;
	}

	/**
	 * Reads "name", "times" and the "mediaDetails" array, each entry a file atom (see
	 * XFile.fillAtom).
	 */
	public void fillOne(JSONObject json) {
		name = json.optString("name");
		times = json.optInt("times");
		mediaDetails = new ArrayList<XFile>();
		JSONArray array = json.optJSONArray("mediaDetails");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				XFile file = new XFile();
				file.fillAtom(one);
				mediaDetails.add(file);
			}
		}
	}
}
