/*
 * Lets the user pick a place on an AMap map and returns it as a serialized Location under the
 * extra "location" when the right title button is tapped. The starting point comes either from an
 * incoming Location with coordinates, shown as a marker at zoom 17, or from a network location fix
 * delivered through the LocationSource activate/onLocationChanged pair and stopped after the first
 * one is applied. Tapping the map reverse-geocodes the tapped point into a building or road name.
 * Tapping a marker's info window runs a nearby POI search and opens LocationPickerListActivity,
 * whose chosen Location comes back in onActivityResult. The fields location, lp and latLng are
 * shared by these asynchronous callbacks and hold the current choice, the POI search centre and
 * the last tapped point.
 */
package com.raltavan.raltavan.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Location;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.List;

public class LocationPickerActivity extends BaseAc 
	implements LocationSource,AMapLocationListener, AMap.OnInfoWindowClickListener,
	PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener{

	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate; deactivate destroys it and resets it to null so the next
	 * activate builds a fresh one.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private MapView mapView; //地图视图
	private Marker locationMarker;
	
	private PoiSearch.Query query; //Poi查询条件类
	private PoiSearch poiSearch;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Centre of the POI search; replaced on each location fix, map tap and list result, and set
	 * from the incoming Location in init(false).
	 */
	private LatLonPoint lp = new LatLonPoint(12.7, 21.9);
	private int currentPage = 0;
	private List<PoiItem> poiItems;// poi数据
	/**
	 * The value handed back in onRightClick; starts empty and is filled by the location fix,
	 * reverse geocoding or the list screen.
	 */
	private Location location = new Location();//地址信息
	
	private GeocodeSearch geocoderSearch;
	/**
	 * Last tapped point, read by onRegeocodeSearched to place its marker and store coordinates, so
	 * it must be set before the geocode request is sent.
	 */
	LatLng latLng = new LatLng(12.7, 21.9);
	
	private final static int REQUEST_MAP_LIST = 2;
		
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.amap);
		
		setTitle("地图");
		setRightText("确定");
		
		mapView = (MapView) findViewById(R.id.amap);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		Bundle bundle = getIntent().getExtras();
		// A Location lacking either coordinate falls back to the device location, but the passed
		// object is kept so its other fields carry over.
		if (bundle != null) {
			location = (Location) bundle.getSerializable("location");
			if (location == null
					|| location.getLatitude() == null
					|| location.getLongitude() == null) {
				if (location == null) {
					location = new Location();
				}
				init(true);
			}else {
				// Coordinates are stored as strings; a non-numeric value makes Double.parseDouble
				// throw NumberFormatException.
				latLng = new LatLng(Double.parseDouble(location.getLatitude()),
						Double.parseDouble(location.getLongitude()));
				init(false);
				// Needed only on this path, because setUpMap registers the same listener on the
				// device-location path.
				aMap.setOnInfoWindowClickListener(this);
			}
		} else {
			init(true);
		}
		
		aMap.setOnMapClickListener(this);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 counts as success; a null result or a null building name leaves everything
		// unchanged without a message.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getBuilding() != null) {
				String ad="";
				// An empty building name falls back to the first road plus 附近, e.g. road Main Rd
				// gives Main Rd附近; with no roads either the address stays empty.
				if (result.getRegeocodeAddress().getBuilding().isEmpty()) {
					if (!result.getRegeocodeAddress().getRoads().isEmpty()) {
						ad = result.getRegeocodeAddress().getRoads().get(0).getName()+"附近";
					}
				} else {
					ad = result.getRegeocodeAddress().getBuilding();
				}
				// The float cast keeps only about seven significant digits, so a latitude like
				// 39.90876543 is saved with roughly six decimals.
				location.setLatitude("" + (float) latLng.latitude);
				location.setLongitude("" + (float) latLng.longitude);
				location.setCityName(result.getRegeocodeAddress().getCity());
				location.setProvinceName(result.getRegeocodeAddress().getProvince());
				location.setCountyName(result.getRegeocodeAddress().getDistrict());
				location.setAddress(ad);

				// Clearing first removes every earlier marker, so a single marker shows the
				// current choice.
				aMap.clear();
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_amap_marker));
				markerOptions.title(ad);
				markerOptions.position(latLng);
				markerOptions.visible(true);
				markerOptions.draggable(false);
				locationMarker = aMap.addMarker(markerOptions);// 添加定位图标
				locationMarker.showInfoWindow();// 设置默认显示一个infowinfow
			}
		} else {
			UIUtils.showToast(this, "坐标定位错误");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent();
		Bundle bundle = new Bundle(); 
		// location is returned as it stands even if nothing was picked, so the caller may get an
		// empty Location or the one it passed in.
		bundle.putSerializable("location", location);
		
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		
		onBackPressed();
	}
	
    /**
     * 初始化AMap对象
     */
    private void init(boolean useMyLocation) {
    	
        // The null check makes init take effect once; later calls do nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            
        	if (useMyLocation) {
        		setUpMap();
			} else {
				
	            // The incoming coordinates serve both as the marker position and as the POI search
	            // centre.
	            lp = new LatLonPoint(Double.parseDouble(location.getLatitude()),
						Double.parseDouble(location.getLongitude()));
	            locationMarker = aMap.addMarker(new MarkerOptions().anchor(
						0.5f, 1.0f).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
						.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
						.title(location.getAddress())
						);
	            // 设置默认显示一个infowinfow
	            locationMarker.showInfoWindow();
	    		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lp.getLatitude(), lp.getLongitude())));
	    		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			}

        }
    }
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		final MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_amap_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));// 设置圆形的填充颜色
        // Zoom 17 is applied up front, before the first location fix arrives.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnInfoWindowClickListener(this);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// Enabling the layer makes the map call activate with its listener, which starts the
		// location requests.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			
			switch (requestCode) {
			case REQUEST_MAP_LIST:
				if(bundle!=null ){
					// The list screen's Location replaces the current one, so its coordinates
					// become the marker and the next search centre; latLng keeps the last tapped
					// point.
					aMap.clear();
					location = (Location) bundle.getSerializable("location");
					lp = new LatLonPoint(Double.parseDouble(location.getLatitude()),
							Double.parseDouble(location.getLongitude()));
					
					// Titled with the simple address, which the list screen builds from snippet
					// plus title.
					locationMarker = aMap.addMarker(new MarkerOptions().anchor(
							0.5f, 1.0f).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_marker))
							.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
							.title(location.getSimpleAddress())
							);
					// 设置默认显示一个infowinfow
					locationMarker.showInfoWindow();
				}
				
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded to it; the same holds in onPause,
		// onSaveInstanceState and onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping updates on pause also clears mListener, so a fix arriving later is ignored.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The search is centred on lp rather than on the clicked marker's own position.
		doSearchQuery();
	}


	@Override
	public void onPoiItemDetailSearched(PoiItemDetail pid, int rCode) {
		
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Map taps are switched off until onPoiSearched restores them, so lp cannot move while the
		// search runs.
		aMap.setOnMapClickListener(null);
		currentPage = 0;
		query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		query.setPageSize(12);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Limits results to a 300-metre circle around lp.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 300, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}


	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Each doSearchQuery builds a new query, so a result whose query differs is
				// dropped and poiItems keeps its earlier value.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				}
			} else {
				UIUtils.showToast(this,"2异常");
			}
		} else if (rCode == 27) {
			UIUtils.showToast(this,"3异常");
		} else if (rCode == 32) {
			UIUtils.showToast(this,"4异常");
		} else {
			UIUtils.showToast(this,"5异常");
		}
        
		// This runs for every rCode, so the list screen opens even after an error, carrying
		// whatever poiItems holds, which is null before any accepted result.
		aMap.setOnMapClickListener(this);
		
		Bundle bundle = new Bundle();
		// The cast needs the list object to be Serializable; the list screen reads it back as an
		// ArrayList, and a null passes through.
		bundle.putSerializable("poiItems", (Serializable)poiItems);
        
        GoPageUtil.goPage(LocationPickerActivity.this, LocationPickerListActivity.class,bundle,REQUEST_MAP_LIST);
		UIUtils.anim2Left(this);
	}
	


	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		
		if (mListener != null && aLocation != null) {
			aMap.clear();
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			lp = new LatLonPoint(aLocation.getLatitude(),
					aLocation.getLongitude());
			locationMarker = aMap.addMarker(new MarkerOptions().anchor(
					0.5f, 1.0f).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.icon_amap_point))
					.position(new LatLng(lp.getLatitude(), lp.getLongitude()))
					.title(aLocation.getDistrict()+aLocation.getRoad()));
			// 设置默认显示一个infowinfow
			locationMarker.showInfoWindow();
			
			// District and road are joined with no separator, e.g. district A and road B give AB.
			location.setAddress(aLocation.getDistrict()+aLocation.getRoad());
			location.setLatitude("" + (float) lp.getLatitude());
			location.setLongitude("" + (float) lp.getLongitude());
			location.setType("gcj02");
			location.setProvinceName(aLocation.getProvince());
			location.setCityName(aLocation.getCity());
			location.setCountyName(aLocation.getDistrict());
			// Stopping after the first applied fix means later fixes cannot replace a point the
			// user has since tapped.
			deactivate();
		}
	}
	
	@Override
	public void onLocationChanged(android.location.Location arg0) {
		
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

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、时间间隔、距离间隔（米）、定位监听者
			mAMapLocationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the manager is destroyed; the null check makes a second
			// deactivate, e.g. from onPause after a fix, do nothing.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// The tapped point becomes the POI search centre at once, before the geocode answer
		// arrives.
		lp = new LatLonPoint(latLng.latitude, latLng.longitude);
		this.latLng = latLng;
		// Asks for an address within 200 metres of the point, in AMap coordinates; the answer
		// arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude,
				latLng.longitude), 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	
}
