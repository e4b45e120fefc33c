package com.solralix.media;

import java.io.Serializable;

/**
 * What the player needs to know of a video before it plays: its title, its length (seconds and as
 * shown, "m:ss") and the frame size of the chosen format.
 */
public class VideoFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int duration;
	private String formatedDuration;
	private int width;
	private int height;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getFormatedDuration() {
		return formatedDuration;
	}

	public void setFormatedDuration(String formatedDuration) {
		this.formatedDuration = formatedDuration;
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
}
