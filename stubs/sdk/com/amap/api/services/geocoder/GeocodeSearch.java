// Stand-in for the map SDK's GeocodeSearch: there is no address data, so a point is answered on the main thread with an address that names only the point itself.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class GeocodeSearch {
	/** The map's own (GCJ-02) coordinates. */
	public static final String AMAP = "gcj02";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers with no building and a single "road" named by the point ("lat,lng"); province,
	 * city and district are unknown and left empty.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					RegeocodeAddress address = new RegeocodeAddress("", "", "", "",
							Collections.singletonList(new RegeocodeRoad(query.getPoint().toString())));
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}
}
