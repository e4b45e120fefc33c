package com.solralix.location;

/**
 * A position as the location update sends it: latitude and longitude in decimal degrees, as text.
 */
public class LocationInfo {

	private String latitude;
	private String longitude;

	public LocationInfo(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
