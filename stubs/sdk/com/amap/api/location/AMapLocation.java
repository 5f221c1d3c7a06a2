// Stand-in for the map SDK's AMapLocation: a fix with its province, city, district and road.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province = "";
	private String city = "";
	private String district = "";
	private String road = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	/**
	 * Reads the fix from the system property raltavan.location: "lat,lng", optionally followed by
	 * ",province,city,district,road". Returns null when the property is unset.
	 */
	public static AMapLocation fromSetting(String provider) {
		String setting = System.getProperty("raltavan.location");
		if (setting == null || setting.trim().isEmpty()) {
			return null;
		}
		String[] parts = setting.split(",", -1);
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		if (parts.length >= 6) {
			location.province = parts[2].trim();
			location.city = parts[3].trim();
			location.district = parts[4].trim();
			location.road = parts[5].trim();
		}
		return location;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}
}
