package com.solralix.x585.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The invite rules and the user's invites: the score for inviting and for being invited, the
 * days a new user has to claim it, the most one can get, and what the user got so far.
 */
public class InviteRank implements Serializable {

	private static final long serialVersionUID = 858412380146424377L;

	private int inviteScore;
	private int invitedScore;
	private int expireDay;
	private int limiteScore;
	private int myCount;
	private int myScore;

	public int getInviteScore() {
		return inviteScore;
	}

	public int getInvitedScore() {
		return invitedScore;
	}

	public int getExpireDay() {
		return expireDay;
	}

	public int getLimiteScore() {
		return limiteScore;
	}

	public int getMyCount() {
		return myCount;
	}

	public int getMyScore() {
		return myScore;
	}

	/**
	 * Reads "inviteScore", "invitedScore", "expireDay", "limiteScore", "myCount" and "myScore".
	 */
	public void fillThis(JSONObject json) {
		inviteScore = json.optInt("inviteScore");
		invitedScore = json.optInt("invitedScore");
		expireDay = json.optInt("expireDay");
		limiteScore = json.optInt("limiteScore");
		myCount = json.optInt("myCount");
		myScore = json.optInt("myScore");
	}
}
