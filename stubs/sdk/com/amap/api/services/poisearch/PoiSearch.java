// Stand-in for the map SDK's PoiSearch: there is no place data, so a search answers on the main thread with the searched point itself as the only place, named as the location setting names it.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		/** Keyword, POI type and city ("" for the whole country). */
		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limitDiscount) {
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radiusInMeters;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The first page holds one place at the centre of the bound, titled with the keyword (or, when
	 * the keyword is empty, the district and road of the setting raltavan.location, else the point),
	 * in the setting's province, city and district (else the query's city); with no bound there is nothing to find.
	 */
	public void searchPOIAsyn() {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (bound != null && query.pageNum == 0 && query.pageSize > 0) {
			AMapLocation here = AMapLocation.fromSetting("");
			boolean named = here != null && !here.getRoad().isEmpty();
			String title = query.query == null || query.query.isEmpty() ? (named ? here.getDistrict() + here.getRoad() : bound.center.toString()) : query.query;
			PoiItem item = new PoiItem(bound.center.toString(), bound.center, title, "");
			item.setProvinceName(named ? here.getProvince() : "");
			item.setCityName(named ? here.getCity() : query.city == null ? "" : query.city);
			item.setAdName(named ? here.getDistrict() : "");
			pois.add(item);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, pois), 0);
				}
			}
		});
	}
}
