// Stand-in for the map SDK's UiSettings: the map's on-screen controls, which the plain map view does not draw.
package com.amap.api.maps2d;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
