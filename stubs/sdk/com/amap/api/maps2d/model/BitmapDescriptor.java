// Stand-in for the map SDK's BitmapDescriptor: a marker or location icon by drawable id.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
