// Stand-in for the map SDK's Marker: a marker on the plain map, which draws neither it nor its info window.
package com.amap.api.maps2d.model;

public class Marker {

	public Marker(MarkerOptions options) {
	}

	public void showInfoWindow() {
	}

}
