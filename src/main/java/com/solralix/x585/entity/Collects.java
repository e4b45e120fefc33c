package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the posts a user collected, grouped by day; totalpoint counts them all.
 */
public class Collects implements Serializable {

	private static final long serialVersionUID = 7480013618066407335L;

	private int totalpoint;
	private List<DayCollects> dayCollects = new ArrayList<DayCollects>();

	public int getTotalpoint() {
		return totalpoint;
	}

	public List<DayCollects> getDayCollects() {
		return dayCollects;
	}

	/**
	 * Reads "totalpoint" and "days" of the attachment, each day {date (ms), slms:[post]} (see
	 * StarPoint.fillThis).
	 */
	public void fillThis(JSONObject json) {
		totalpoint = json.optInt("totalpoint");
		JSONArray array = json.optJSONArray("days");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null) {
				DayCollects day = new DayCollects();
				day.setTime(one.optLong("date"));
				JSONArray points = one.optJSONArray("slms");
				for (int j = 0; points != null && j < points.length(); j++) {
					JSONObject point = points.optJSONObject(j);
					if (point != null) {
						StarPoint sp = new StarPoint();
						sp.fillThis(point);
						day.getStarPoints().add(sp);
					}
				}
				dayCollects.add(day);
			}
		}
	}
}
