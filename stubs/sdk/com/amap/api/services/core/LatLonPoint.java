// Stand-in for the map SDK's LatLonPoint: a point for searches and geocoding.
package com.amap.api.services.core;

import java.io.Serializable;
import java.util.Locale;

public class LatLonPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** "lat,lng" with six decimals, e.g. "39.908720,116.397500". */
	@Override
	public String toString() {
		return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
	}
}
