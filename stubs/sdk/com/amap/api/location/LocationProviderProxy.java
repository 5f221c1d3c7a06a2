// Stand-in for the map SDK's LocationProviderProxy: the network location provider name.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
