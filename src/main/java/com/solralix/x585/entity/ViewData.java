package com.solralix.x585.entity;

import java.util.List;

/**
 * One row of the board's time line (TimeLineUtil.groupData): the day it shows, the tab it belongs
 * to, the posts of that day and each post's index in the board's full list.
 */
public class ViewData {

	private long time;
	private String tabName;
	private List<StarPoint> starPoints = new java.util.ArrayList<StarPoint>();
	private List<Integer> indexes = new java.util.ArrayList<Integer>();

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public List<StarPoint> getStarPoints() {
		return starPoints;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}
}
