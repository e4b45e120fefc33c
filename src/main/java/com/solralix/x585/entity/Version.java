package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * The update check's answer: status 2 or 3 means a newer version is out.
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 7718003545006530123L;

	private String url;
	private int status;
	private String desc;
	private String ver;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public String toString() {
		return "Version [ver=" + ver + ", status=" + status + ", url=" + url + ", desc=" + desc + "]";
	}
}
