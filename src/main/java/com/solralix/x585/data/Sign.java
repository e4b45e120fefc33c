package com.solralix.x585.data;

import java.io.Serializable;

/**
 * The answer to the daily sign-in: its status (200 signed) and the user's love days and rank.
 */
public class Sign implements Serializable {

	private static final long serialVersionUID = -8097021426779561050L;

	private int signStatus;
	private int loveCount;
	private int loveRank;

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}

	public int getLoveRank() {
		return loveRank;
	}

	public void setLoveRank(int loveRank) {
		this.loveRank = loveRank;
	}
}
