package com.solralix.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the location providers (network first, then GPS,
 * then passive). The listener argument is unused: only the last known fix is read.
 */
public class LocationHelper {

	private final Context context;

	public LocationHelper(Object listener, Context context) {
		this.context = context;
	}

	/** The last known position, or null when there is none or location may not be read. */
	public LocationInfo getNowLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
				LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					return new LocationInfo(String.valueOf(l.getLatitude()), String.valueOf(l.getLongitude()));
				}
			} catch (SecurityException e) {
				return null;
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
		return null;
	}
}
