/*
 * Holds an address as plain strings: province and city each as a code plus a name, a street
 * address, and a map position. Codes can be set but not read back here, so only the names, address
 * and coordinates come out through getters.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 地址: province, city, street address and map position of a company, shop or customer.
 */
public class AddressObj implements Serializable {
	private static final long serialVersionUID = 1L;

	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String address;
	/**
	 * Latitude and longitude are kept as text without any range check, so a caller must parse them
	 * before doing any arithmetic.
	 */
	private String latitude;
	private String longitude;

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
