package com.solralix.x585.moneytree.entity;

import java.io.Serializable;

/**
 * A province, city or county of the local region table: its id, parent id (pid), name and remark.
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 5017350311617931866L;

	private int id;
	private int pid;
	private String name;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
