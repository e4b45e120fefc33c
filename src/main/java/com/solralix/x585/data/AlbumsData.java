package com.solralix.x585.data;

import java.io.Serializable;

/**
 * The star's music album pictures: their version and how many there are.
 */
public class AlbumsData implements Serializable {

	private static final long serialVersionUID = 6329003580811932305L;

	private int version;
	private int length;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
