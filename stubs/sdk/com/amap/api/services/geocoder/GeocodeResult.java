// Stand-in for the map SDK's GeocodeResult: the answer to an address-to-point search (the app makes none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
