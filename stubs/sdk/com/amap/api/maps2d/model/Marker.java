// Stand-in for the map SDK's Marker: a marker on the map and whether its info window shows.
package com.amap.api.maps2d.model;

public class Marker {
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public boolean isVisible() {
		return options.visible;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
