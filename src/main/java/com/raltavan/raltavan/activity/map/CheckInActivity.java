/*
 * Map screen with two modes, chosen by whether the launching intent carries extras. With extras it
 * only shows a marker for the passed Feed.Location. Without extras it takes one device fix, fills
 * location and district, and lets the user refine the place. Tapping the marker's info window runs
 * a nearby POI search around lp. The search callback opens AcAmapList, and the item picked there
 * replaces location and the marker. The right button returns location only in picking mode.
 * mapView must receive the activity's lifecycle calls.
 */
package com.raltavan.raltavan.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.List;

public class CheckInActivity extends BaseAc implements LocationSource,
		AMapLocationListener, AMap.OnInfoWindowClickListener, PoiSearch.OnPoiSearchListener {
	
	/**
	 * Request code used to open AcAmapList and matched again in onActivityResult.
	 */
	private final static int RESULT_MAP_LIST = 2;

	private AMap aMap;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;
	private PoiResult poiResult;
	private Marker locationMarker;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	/**
	 * Search centre. The info window that starts a search only appears on markers placed after lp
	 * is reassigned, so this first value is replaced before any search.
	 */
	private LatLonPoint lp = new LatLonPoint(12.7, 21.9);
	/**
	 * This list is kept between searches. A result whose query differs from the current one leaves
	 * the earlier list in place.
	 */
	private List<PoiItem> poiItems;
	private int currentPage = 0;
	/**
	 * The outgoing result in picking mode. It is filled from the device fix and replaced by the
	 * item chosen in the list.
	 */
	private Feed.Location location = new Feed.Location();
	private boolean onlyShowMap = false;
	/**
	 * Province/city/district prefix from the fix, later put in front of the chosen POI's simple
	 * address.
	 */
	private String district = "";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.amap);
		setTitle("地图");
		Bundle bundle = getIntent().getExtras();
		// Any extras at all select view-only mode, where the right text is cleared and
		// onRightClick does nothing.
		if (bundle != null) {
			setRightText("");
			onlyShowMap = true;
			location = (Feed.Location) bundle.getSerializable("location");
		} else {
			setRightText("确定");
			onlyShowMap = false;
		}

		mapView = (MapView) findViewById(R.id.amap);
		// MapView needs onCreate with the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onRightClick() {
		if(!onlyShowMap){
			super.onRightClick();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("location", location);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			// onBackPressed closes the screen after the result has been set.
			onBackPressed();
		}
	}
	
	private void init() {
		// The null check makes the map setup run only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			if(onlyShowMap){
				// Without both coordinates the view-only map shows no marker. Double.parseDouble
				// throws if either string is not numeric.
				if(location.getLatitude() != null && location.getLongitude() != null){
					lp = new LatLonPoint(Double.parseDouble(location.getLatitude()),Double.parseDouble(location.getLongitude()));
					locationMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5F, 1.0F)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
					.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
					.title(location.getAddress()));
					locationMarker.showInfoWindow();
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lp.getLatitude(), lp.getLongitude())));
					// The camera is centred first and then zoomed to level 17.
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
				}
			} else {
				setUpMap();
			}
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// With this activity as location source, enabling the location layer makes the map call
		// activate, which starts the updates.
		aMap.setLocationSource(this);// 设置定位监听
		// The info window click listener is only set here, so view-only mode never starts a
		// search.
		aMap.setOnInfoWindowClickListener(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			switch (requestCode) {
			case RESULT_MAP_LIST:
				if (bundle != null) {
					// clear removes the previous marker and all other overlays before the chosen
					// POI is drawn.
					aMap.clear();
					location = (Feed.Location) bundle
							.getSerializable("location");
					
					// district + simple address: with district "PC D" and simple address "A RoadB
					// Shop", this gives "PC DA RoadB Shop". If no fix arrived, district is empty.
					location.setAddress(district+location.getSimpleAddress());
					// These strings come from AcAmapList as float text, so parsing them back loses
					// no further digits.
					lp = new LatLonPoint(Double.parseDouble(location.getLatitude()),Double.parseDouble(location.getLongitude()));
					
					locationMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5F, 1.0F)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
					.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
					.title(location.getSimpleAddress()));
					locationMarker.showInfoWindow();
				}
				break;

			default:
				break;
			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates whenever the screen leaves the foreground.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// An info window tap is the only path to the POI search.
		doSearchQuery();
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Removes the map click handler and resets paging to page 0, so each search starts fresh.
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		currentPage = 0;
		query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(12);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 300, true));
			// 设置搜索区域为以lp点为圆心，其周围300米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 0 can update poiItems. Every other code shows the same toast.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results from an older query object are ignored.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的城市信息
					
					if (poiItems == null || poiItems.size() == 0) {
						UIUtils.showToast(this, "未搜索到信息");
					}
				}
			} else {
				UIUtils.showToast(this, "未搜索到信息");
			}
		} else if (rCode == 27) {
			UIUtils.showToast(this, "未搜索到信息");
		} else if (rCode == 32) {
			UIUtils.showToast(this, "未搜索到信息");
		} else {
			UIUtils.showToast(this, "未搜索到信息");
		}
		
		// This runs after every callback, failures included, so the list opens with whatever
		// poiItems holds. A null list reaches AcAmapList as a missing extra, and that screen then
		// shows no rows.
		Bundle bundle = new Bundle();
		bundle.putSerializable("poiItems", (Serializable) poiItems);
		GoPageUtil.goPage(this, AcAmapList.class, bundle,
				RESULT_MAP_LIST);
		UIUtils.anim2Left(this);
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// mListener is null after deactivate, so any fix that arrives later is ignored.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点

			lp = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
			// The fix marker uses icon_amap_point, while the chosen or passed location uses
			// icon_amap_marker.
			locationMarker = aMap.addMarker(new MarkerOptions()
			.anchor(0.5F, 1.0F)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_point))
			.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
			.title(aLocation.getDistrict()+aLocation.getRoad()));
			locationMarker.showInfoWindow();
			
			// Uses the same province rule as AcAmapList: province "X", city "X", district "D",
			// road "R" gives "XDR".
			location.setAddress(new StringBuilder()
							.append(aLocation.getProvince().equals(aLocation.getCity())? aLocation.getCity():aLocation.getProvince() + aLocation.getCity())
							.append(aLocation.getDistrict())
							.append(aLocation.getRoad()).toString());
			location.setLatitude(""+ (float)(lp.getLatitude()));
			location.setLongitude("" + (float)(lp.getLongitude()));
			location.setType("gcj02");
			// The same prefix without the road, used in onActivityResult to build the chosen POI's
			// full address.
			district = new StringBuilder()
							.append(aLocation.getProvince().equals(aLocation.getCity())? aLocation.getCity():aLocation.getProvince() + aLocation.getCity())
							.append(aLocation.getDistrict()).toString();
			
			// Stopping after the first accepted fix makes this a single location request.
			deactivate();
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Repeated activate calls reuse the existing manager instead of registering again.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Clearing the field lets the next activate create a new manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

}
