package com.solralix.x585.db;

/**
 * One row of the area table db_address: provinces have pid 0, cities and counties the id of the
 * area they lie in.
 */
public class DBAddress {

	private int id;
	private String name;
	private int pid;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
