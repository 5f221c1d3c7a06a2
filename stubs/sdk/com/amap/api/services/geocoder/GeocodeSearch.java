// Stand-in for the map SDK's GeocodeSearch: there is no address data, so a point is answered on the main thread with the names of the location setting (raltavan.location), else with the point itself.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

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
	 * Answers with no building, the setting's province, city and district, and a single road: the
	 * setting's, else one named by the point ("lat,lng") with the names left empty.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					AMapLocation here = AMapLocation.fromSetting("");
					boolean named = here != null && !here.getRoad().isEmpty();
					RegeocodeAddress address = new RegeocodeAddress(named ? here.getProvince() : "", named ? here.getCity() : "",
							named ? here.getDistrict() : "", "",
							Collections.singletonList(new RegeocodeRoad(named ? here.getRoad() : query.getPoint().toString())));
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}
}
