// Stand-in for the map SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import java.util.List;

public class RegeocodeAddress {
	private final String province;
	private final String city;
	private final String district;
	private final String building;
	private final List<RegeocodeRoad> roads;

	public RegeocodeAddress(String province, String city, String district, String building,
			List<RegeocodeRoad> roads) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.building = building;
		this.roads = roads;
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

	public String getBuilding() {
		return building;
	}

	public List<RegeocodeRoad> getRoads() {
		return roads;
	}
}
