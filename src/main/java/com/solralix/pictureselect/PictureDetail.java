package com.solralix.pictureselect;

import java.io.Serializable;

/**
 * A picture on the device: its path, size in bytes, pixel size and whether it is ticked.
 */
public class PictureDetail implements Serializable {

	private static final long serialVersionUID = -4622407271593640938L;

	private String path;
	private long size;
	private int width;
	private int height;
	private boolean checked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
