// Stand-in for the map SDK's BitmapDescriptorFactory: icons from drawable resources.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
