package com.solralix.x585.entity;

/**
 * A user who gave flowers, with how many.
 */
public class Fuser extends UserInfo {

	private static final long serialVersionUID = -3541227402350962110L;

	private int flowerCount;

	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}
}
