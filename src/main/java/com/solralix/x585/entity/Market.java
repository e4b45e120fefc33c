package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * An offer-wall market: its type (101 to 103), id and key.
 */
public class Market implements Serializable {

	private static final long serialVersionUID = -8104771574337361063L;

	private int type;
	private String id;
	private String mkey;

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getMkey() {
		return mkey;
	}
}
