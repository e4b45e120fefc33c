package com.solralix.x585.emoji;

import com.solralix.x585.entity.XFile;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One sticker: the pack it belongs to (aid), its own id (adid) and its picture. In the server's
 * JSON the picture fields (mid, suffix, mtypeFormat) stand beside aid and adid, or in "media".
 */
public class MotionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid = "";
	private String adid = "";
	private XFile picture;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/** Never null: an item without a picture gets an empty one. */
	public XFile getPicture() {
		if (picture == null) {
			picture = new XFile();
		}
		return picture;
	}

	public void setPicture(XFile picture) {
		this.picture = picture;
	}

	/** Does nothing for null. */
	public void fillOne(JSONObject json) {
		if (json == null) {
			return;
		}
		aid = json.optString("aid");
		adid = json.optString("adid");
		JSONObject media = json.optJSONObject("media");
		XFile file = new XFile();
		file.fillAtom(media != null ? media : json);
		picture = file;
	}
}
