/*
 * Shows one store on a Baidu map view from intent extras, with a marker that opens a small info
 * window, and offers driving directions in an external map app. The navigation button lists
 * whichever of three map-app packages are installed in a popup. It also posts the store's
 * coordinates to a server once and keeps the returned lat/lng in gpsLat/gpsLng. If the request
 * fails or returns a bad response, those fields fall back to the original coordinates. App type 1
 * routes to the original coordinates, while types 2 and 3 route to gpsLat/gpsLng and refuse to
 * start until those are set. Pause, resume and destroy are forwarded to the map view.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.LocateChangeContentModel;
import com.renvanix.plate.model.LocateChangeResultModel;
import com.renvanix.plate.util.UrlUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MerchantsActivity extends BaseActivity implements View.OnClickListener{

	private TextureMapView mMapView = null;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow; // 覆盖物弹窗
	private LayoutInflater inflater;
	/**
	 * Raw coordinates from the intent, defaulting to 0.0 when an extra is missing; _lat and _lng
	 * hold their string forms for the request parameters and URIs.
	 */
	private double lat;
	private double lng;
	private String _lng;
	private String _lat;
	private String _sjName;
	private PopupWindow popupWindow;
	/**
	 * Null until the location request answers; after that they hold the server's coordinates or
	 * the original ones, and are never cleared.
	 */
	private String gpsLat;
	private String gpsLng;
	private static final String TAG = "LOCTIONCHANGE";


	@Override
	public void ininlayout() {
		inflater = LayoutInflater.from(this);
		((TextView) findViewById(R.id.title)).setText("地图详情");
		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		// Missing lat/lng extras leave the map centred on 0,0 at zoom level 18.
		lat = getIntent().getDoubleExtra("lat", 0.0);
		lng = getIntent().getDoubleExtra("lng", 0.0);
        _sjName = getIntent().getStringExtra("sjname");
		_lat = "" + lat;
		_lng = "" + lng;
		mMapView = (TextureMapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		LatLng gpsLatLng = new LatLng(lat, lng);
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(gpsLatLng).zoom(18).build());
		mBaiduMap.setMapStatus(u);
		MarkerOptions mMarkerOpt1 = new MarkerOptions().zIndex(0);
		mMarkerOpt1 = mMarkerOpt1.position(gpsLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.locate));
		mBaiduMap.addOverlay(mMarkerOpt1);
		// Read before any marker click can happen; passed negated as the info window's y offset.
		infoWindowOffset = (int) getResources().getDimension(R.dimen.width30);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng position = marker.getPosition();
				// A new info view is inflated on every marker click, so each window shows the
				// current _sjName.
				mInfoWindow = new InfoWindow(getView(), position, 0 - infoWindowOffset);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		findViewById(R.id.tv_show_laction).setOnClickListener(this);
	}
	private int infoWindowOffset;
	/**
	 * Inflated without a parent; tapping re_back hides the info window.
	 */
	private View getView(){
		View inflate = inflater.inflate(R.layout.map2, null);
		((TextView) inflate.findViewById(R.id.name)).setText(_sjName);
		((RelativeLayout) inflate.findViewById(R.id.re_back)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
			
		});
		return inflate;
	}
	@Override
	public void onDestroy() {
		// The map view needs the activity's lifecycle calls forwarded to it, so destroy, resume
		// and pause are passed on.
		mMapView.onDestroy();
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

	@Override
	public int getConentLayout() {
		return R.layout.activity_baidumap2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.tv_show_laction:
			startToNavigation();
			break;
		}
	}
	
	
	/**
	 * Adds one row per installed map app, with type 1, 2 or 3. When none is installed it shows a
	 * toast and returns before creating the popup or requesting coordinates.
	 */
	public  void startToNavigation() {
		View contentView = inflater.inflate(R.layout.baidu_popupwindow2,null);
		LinearLayout li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
		boolean isHas=false;
		if (isInstallByread("com.baidu.BaiduMap")) {//百度地图
			li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
			isHas=true;
		}
		if (isInstallByread("com.autonavi.minimap")) {
			li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
			isHas=true;
		}
		if (isInstallByread("com.tencent.map")) {
			li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
			isHas=true;
		}
		if(!isHas){
			Toast.makeText(MerchantsActivity.this, "你还未安装地图组件！",Toast.LENGTH_SHORT).show();
			return;
		}
		
		popupWindow= new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Semi-transparent black backdrop behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		
		// 点击选择区域以外时关闭弹窗
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// li's edges are relative to its parent, so this test matches the touch point only
				// while li sits directly inside contentView; a release outside that box dismisses
				// the popup, and every touch is consumed.
				int top = contentView.findViewById(R.id.li).getTop();
				int bottom = contentView.findViewById(R.id.li).getBottom();
				int left = contentView.findViewById(R.id.li).getLeft();
				int right = contentView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		
		// Called after the popup is shown, so the coordinate request runs while the user picks an
		// app.
		getGpsLocation();
	}
	
	private void getGpsLocation() {
		// Runs only while both fields are empty; once a response or error has filled them, later
		// popups reuse the stored values and send no request.
		if(TextUtils.isEmpty(gpsLng)&&TextUtils.isEmpty(gpsLat)){
			SHTApp.getHttpQueue().cancelAll(TAG);
			StringRequest request = new StringRequest(Request.Method.POST,
					UrlUtil.locationChange(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							callBack(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the original coordinates are used, so types 2
							// and 3 can still start.
							gpsLat = _lat;
							gpsLng = _lng;
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Device-Id", SHTApp.deviceUuid);
					// 已登录时带上 ticket
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						params.put("ticket", SHTApp.ticket);
					}
					params.put("app_type", "2");
					params.put("app_version", SHTApp.versionCode + "");
					params.put("baidu_lng",_lng);
					params.put("baidu_lat",_lat);
					return params;
				}
			};
			request.setTag(TAG);
			SHTApp.getHttpQueue().add(request);
		}
	}
	/**
	 * Parsing sits in a try because Gson throws unchecked exceptions on malformed JSON. Any
	 * failure, non-zero code, other message or missing result falls back to the original
	 * coordinates, so both fields end non-empty.
	 */
	private void callBack(String response) {
		LocateChangeContentModel  mContentModel= null;
		try {
			mContentModel = SHTApp.gson.fromJson(response, LocateChangeContentModel.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (mContentModel != null && mContentModel.getErrorCode() == 0
				&& "success".equals(mContentModel.getErrorMsg()) && mContentModel.getResult() != null) {
			LocateChangeResultModel resultModel = mContentModel.getResult();
			gpsLat = resultModel.getLat();
			gpsLng = resultModel.getLng();
		}else{
			gpsLat = _lat;
			gpsLng = _lng;
		}
	}




	/**
	 * An app counts as installed when the package manager knows the package.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	private View getPaywayView(int drawable, String name, final int type) {
		View view = inflater.inflate(R.layout.choosemap, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.checked);
		((TextView) view.findViewById(R.id.name)).setText(name);
		((ImageView) view.findViewById(R.id.mapIcon)).setBackground(getResources().getDrawable(  drawable));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 may start at once because it routes to _lat/_lng; types 2 and 3 need
				// gpsLat and gpsLng and show a wait toast until the request has answered.
				if (type != 1 && (TextUtils.isEmpty(gpsLat) || TextUtils.isEmpty(gpsLng))) {
					Toast.makeText(MerchantsActivity.this, "正在获取位置，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				imageView.setSelected(true);
				popupWindow.dismiss();
				if (type == 1) { //百度地图
					// Origin is the app-wide SHTApp.Lat/Lng and destination the original store
					// coordinates; a URISyntaxException is only printed, and nothing is launched.
					try {
						if (isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?"
											+ "origin=latlng:"+SHTApp.Lat+","+SHTApp.Lng+"|name:当前位置"// 起点
											+ "&destination=latlng:"+_lat+","+_lng+"|name:"+_sjName// 终点
											+ "&mode=driving"// 导航路线方式
											+ "&region="
											+SHTApp.area_name
											+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent); // 启动调用
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {// 高德地图
					// The install check is repeated at click time; if the package is gone, the
					// popup closes and nothing starts.
					if (isInstallByread("com.autonavi.minimap")) {
						try {
							Intent intent1 = Intent
									.getIntent("androidamap://route?" + "sourceApplication=softname"// 第三方调用应用名称
											+ "&slat=" +SHTApp.Lat //起点纬度
											+ "&slon="+SHTApp.Lng
											+ "&sname=当前位置"// 起点名称
											+ "&dlat="+ gpsLat  
											+ "&dlon="+ gpsLng
											+ "&dname=" +_sjName  //终点名称
											+ "&dev=0"
											+ "&m=0" 
											+ "&t=2");
							startActivity(intent1); // 启动调用
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else { // 腾讯地图
					// Routes from SHTApp.Lat/Lng to gpsLat/gpsLng, the server-returned or fallback
					// store coordinates.
					if (isInstallByread("com.tencent.map")) {
						try {
							
							Intent intent1 = Intent
									.getIntent("qqmap://map/routeplan?type=drive"
											+ "&from=我的位置"	//位置名字
											+ "&fromcoord="+SHTApp.Lat+","+SHTApp.Lng	//定位经纬度		
											+ "&to="+ _sjName	//终点名字
											+ "&tocoord="+gpsLat+","+gpsLng);	//终点的经纬度
							startActivity(intent1); // 启动调用
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return view;
	}
}
