package com.solralix.onesdk.entity;

/**
 * A local file to upload, where to, and how it went: status 1 uploaded (mid is then the server's
 * key of the file), -1 failed, 100 no such file, else the HTTP code.
 */
public class UploadFile {

	private String path;
	private String uploadUrl;
	private int status;
	private int mid;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}
