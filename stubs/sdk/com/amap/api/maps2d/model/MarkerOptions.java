// Stand-in for the map SDK's MarkerOptions: where a marker goes, its title and icon; the plain map draws none of them.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}

	/** The plain map view does not draw markers, so the anchor point does not matter. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	/** Markers cannot be dragged on the plain map view. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
