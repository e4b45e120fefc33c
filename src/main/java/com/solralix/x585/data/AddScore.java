package com.solralix.x585.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A way to earn score: its type, what it is, the score it gives and how much of it the user got.
 */
public class AddScore implements Serializable {

	private static final long serialVersionUID = -1283740954105934651L;

	private int type;
	private String scoreIntro;
	private int score;
	private int got;

	public int getType() {
		return type;
	}

	public String getScoreIntro() {
		return scoreIntro;
	}

	public int getScore() {
		return score;
	}

	public int getGot() {
		return got;
	}

	/**
	 * Reads "type", "scoreIntro", "score" and "got".
	 */
	public void fillThis(JSONObject json) {
		type = json.optInt("type");
		scoreIntro = json.optString("scoreIntro");
		score = json.optInt("score");
		got = json.optInt("got");
	}
}
