package com.solralix.x585.entity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A media file: its id on the server (mid), suffix and type (300 picture, 200 video, 400 music),
 * the local path and size while it waits for upload, and one RPicture per format key
 * ("300-150", "200-102", ...) as the server sends them.
 */
public class XFile extends MediaEntity {

	private static final long serialVersionUID = -6087207146012519372L;

	private String mid;
	private String suffix;
	private int mType;
	private String fullPath;
	private long size;
	private int width;
	private int height;
	private int likeCount;
	private HashMap<String, RPicture> mediaInfoHashMap = new HashMap<String, RPicture>();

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

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	/**
	 * The upload type given by the screens that make a file (300 picture, 200 video); the same
	 * value that getmType() reads.
	 */
	public void setType(int type) {
		this.mType = type;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public HashMap<String, RPicture> getMediaInfoHashMap() {
		return mediaInfoHashMap;
	}

	public void setMediaInfoHashMap(HashMap<String, RPicture> mediaInfoHashMap) {
		this.mediaInfoHashMap = mediaInfoHashMap;
	}

	public RPicture getRPicture(String format) {
		return mediaInfoHashMap.get(format);
	}

	/**
	 * The url of one format, or null when the file does not carry that format.
	 */
	public String getPicUrl(String format) {
		RPicture picture = mediaInfoHashMap.get(format);
		return picture == null ? null : picture.getUrl();
	}

	/**
	 * Reads "mid", "suffix", "likeCount" and "mtypeFormat", an object of format key to
	 * {url, width, height}.
	 */
	public void fillAtom(JSONObject json) {
		mid = json.optString("mid");
		suffix = json.optString("suffix");
		likeCount = json.optInt("likeCount");
		JSONObject formats = json.optJSONObject("mtypeFormat");
		if (formats != null) {
			Iterator<String> keys = formats.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject one = formats.optJSONObject(key);
				if (one != null) {
					RPicture picture = new RPicture();
					picture.fillThis(one);
					mediaInfoHashMap.put(key, picture);
				}
			}
		}
	}

	/**
	 * One picture file (type 300) for each object in the array; an empty list for null.
	 */
	public static ArrayList<XFile> fileFromJson(JSONArray array) {
		ArrayList<XFile> files = new ArrayList<XFile>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				XFile file = new XFile();
				file.fillAtom(one);
				file.setmType(300);
				files.add(file);
			}
		}
		return files;
	}
}
