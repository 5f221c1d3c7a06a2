/*
 * Carries a place picked on a map: the full and short address, latitude and longitude as text, a
 * coordinate-system name, and the province, city and county names. It is a plain Serializable
 * holder with no parsing of its own.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 地图选点: the picked place, its coordinates (as text) and their system ("gcj02").
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;
	private String simpleAddress;
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String latitude;
	private String longitude;
	private String type;
	private String provinceName;
	private String cityName;
	private String countyName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSimpleAddress() {
		return simpleAddress;
	}

	public void setSimpleAddress(String simpleAddress) {
		this.simpleAddress = simpleAddress;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}
}
