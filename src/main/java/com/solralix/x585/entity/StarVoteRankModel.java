package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A star of the vote ranking: its picture, vote page and status (10 = voting closed).
 */
public class StarVoteRankModel implements Serializable {

	private static final long serialVersionUID = -7757186442811767850L;

	private String title;
	private int status;
	private String voteUrl;
	private XFile picDetail;

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public String getVoteUrl() {
		return voteUrl;
	}

	public XFile getPicDetail() {
		return picDetail;
	}

	/**
	 * One model for each object of the array, reading "title", "status", "voteUrl" and "picDetail" (a
	 * file atom); an empty list for null.
	 */
	public static ArrayList<StarVoteRankModel> getModels(JSONArray array) {
		ArrayList<StarVoteRankModel> models = new ArrayList<StarVoteRankModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				StarVoteRankModel model = new StarVoteRankModel();
				model.title = one.optString("title");
				model.status = one.optInt("status");
				model.voteUrl = one.optString("voteUrl");
				JSONObject pic = one.optJSONObject("picDetail");
				if (pic != null) {
					model.picDetail = new XFile();
					model.picDetail.fillAtom(pic);
				}
				models.add(model);
			}
		}
		return models;
	}
}
