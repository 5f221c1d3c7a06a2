// Stand-in for the map SDK's RegeocodeRoad: a road near a geocoded point.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
	private final String name;

	public RegeocodeRoad(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
