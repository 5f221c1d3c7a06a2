// Stand-in for the map SDK's CameraUpdate: a change of the map's centre or zoom, which the plain map does not draw.
package com.amap.api.maps2d;

public class CameraUpdate {
}
