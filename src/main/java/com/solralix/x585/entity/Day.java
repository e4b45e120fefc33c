/*
 * Holds a point summary: a total, a point total and one DayStarPoints entry per day. parseJSON
 * reads the "attachment" object of a response. It turns each element of "days" into a
 * DayStarPoints carrying that day's "date" and the StarPoint objects parsed from its "slms" array.
 */
package com.solralix.x585.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Day implements Serializable{

	private static final long serialVersionUID = 6656346L;
	private int total;
	private int totalpoint;
	private List<DayStarPoints> dayStarPoints = new java.util.ArrayList<DayStarPoints>();
	
	public int getTotalpoint() {
		return totalpoint;
	}
	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<DayStarPoints> getDayStarPoints() {
		if (dayStarPoints == null) {
			dayStarPoints = new java.util.ArrayList<DayStarPoints>();
		}
		return dayStarPoints;
	}
	public void setDayStarPoints(List<DayStarPoints> dayStarPoints) {
		this.dayStarPoints = dayStarPoints;
	}
	
	public void parseJSON(JSONObject json) {
		// Without an "attachment" object, nothing is changed.
		json = json != null ? json.optJSONObject("attachment") : null;
		if (json != null) {
			setTotal(json.optInt("total"));
			setTotalpoint(json.optInt("totalpoint"));
			JSONArray jsonArray = json.optJSONArray("days");
			if (jsonArray != null) {
				DayStarPoints dsp ;
				StarPoint sp;
				JSONArray innerArray;
				JSONObject innerJson;
				int len = jsonArray.length();
				// Days are appended in array order to the existing list, so parsing twice keeps
				// the days from both calls.
				for(int i=0;i<len;i++) {
					innerJson = jsonArray.optJSONObject(i);
					innerArray = innerJson.optJSONArray("slms");
					dsp = new DayStarPoints();
					dsp.setTime(innerJson.optLong("date"));
					// Each "slms" element is turned into a StarPoint by fillThis and added through
					// getStarPoints, which never returns null.
					for (int j = 0; j < innerArray.length(); j++) {
						sp = new StarPoint();
						sp.fillThis(innerArray.optJSONObject(j));
						dsp.getStarPoints().add(sp);
					}
					dayStarPoints.add(dsp);
				}
			}
		}
	}
	
}
