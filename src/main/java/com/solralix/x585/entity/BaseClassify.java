package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * What every goods category has: id, name, icon and its times.
 */
public class BaseClassify implements Serializable {

	private static final long serialVersionUID = -7290806152553442416L;

	protected int id;
	protected String name;
	protected int icon;
	protected long createTime;
	protected long modifyTime;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
