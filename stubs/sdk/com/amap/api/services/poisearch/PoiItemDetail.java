// Stand-in for the map SDK's PoiItemDetail: the details of one place (no detail search is made).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
	private static final long serialVersionUID = 1L;

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		super(poiId, latLonPoint, title, snippet);
	}
}
