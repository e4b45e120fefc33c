/*
 * Holds one day's time value and the StarPoint entries for that day. The getter recreates the list
 * if it was set to null, so callers such as Day.parseJSON can add entries without a check.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

public class DayStarPoints implements Serializable{

	private static final long serialVersionUID = 48875446L;
	private long time;
	private List<StarPoint> starPoints = new java.util.ArrayList<StarPoint>();
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public List<StarPoint> getStarPoints() {
		if (starPoints == null) {
			starPoints = new java.util.ArrayList<StarPoint>();
		}
		return starPoints;
	}
	public void setStarPoints(List<StarPoint> starPoints) {
		this.starPoints = starPoints;
	}
	
}
