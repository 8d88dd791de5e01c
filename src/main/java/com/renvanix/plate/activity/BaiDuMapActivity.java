/*
 * Shows nearby shops on a map. On layout it centres the map on the coordinates stored in SHTApp,
 * starts a location client, and searches for shops around that point. When the map stops moving,
 * it searches around the new centre, unless a marker tap or a search is already in progress. The
 * search result clears the map and goes to the handler, which draws one marker per shop with its
 * list position as z-index. Tapping a marker uses that z-index to find the shop and show an info
 * window. The menu button lists the same shops in a popup that opens each shop's url.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.BaiDuAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AroundMersModel;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;

import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements View.OnClickListener {

	private TextureMapView mMapView = null;
	/**
	 * Starts as the coordinates stored in SHTApp. Each search after a map move first replaces them
	 * with the map centre.
	 */
	double latitude = SHTApp.Lat;
	double longitude = SHTApp.Lng;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private InfoWindow.OnInfoWindowClickListener listener = null;
	/**
	 * Set by a marker tap and cleared by handler message 2 after 600 ms, so the camera move
	 * started by the tap does not trigger a new search.
	 */
	private boolean isHit = false;
	private TextView text, phone, address;
	private RelativeLayout re_back,re_main;
	public MyLocationListener myListener = new MyLocationListener();
	private InfoWindow mInfoWindow;
	/**
	 * Latest search result, or null after a failed search. A marker's z-index is its position in
	 * this list, and the marker click listener depends on that.
	 */
	private List mList;
	private LayoutInflater inflater;
	private BaiDuAdapter adapter;
	private ImageView re_menu;
	View v;
	BitmapDescriptor bitmap;
	private ActionUtil actionUtil;
	/**
	 * Pixel size of the width30 dimension. Passed negated as the info window's y offset.
	 */
	int h;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * True from when a map-move search starts until its markers are drawn or it fails. While true,
	 * further map moves start no search.
	 */
	boolean isLoading = false;// 是否已经发送加载地理位置的请求
	AroundMersModel model;
	@Override
	public int getConentLayout() {
		return R.layout.activity_baidumap;
	}

	@Override
	public void ininlayout() {
		LogcatUtil.println(getLocalClassName() + ",ininlayout");
		((TextView) findViewById(R.id.title)).setText("附近店铺");
		findViewById(R.id.top_backs).setOnClickListener(this);
		mMapView = (TextureMapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The location layer must be on for setMyLocationData in the listener to show the current
		// position.
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1200 ms. The listener stops the client after the first fix anyway.
		option.setScanSpan(1200);// 定位周期
		mLocClient.setLocOption(option);
		mLocClient.start();
		mMapView.showZoomControls(false); 
		adapter = new BaiDuAdapter(this);
		actionUtil = ActionUtil.getInstance();
		inflater = LayoutInflater.from(this);
		re_menu = (ImageView) findViewById(R.id.re_menu);
		re_menu.setOnClickListener(this);
		re_main=(RelativeLayout) findViewById(R.id.re_main);
		h = (int) getResources().getDimension(R.dimen.width30);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}

			// Example: the user drags the map to a new centre while neither flag is set. isLoading
			// becomes true, the centre is copied into latitude and longitude, and the search is
			// sent for that point.
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (isHit || isLoading) {
					return;
				}
				isLoading = true;
				LatLng target = mapStatus.target;
				latitude = target.latitude;
				longitude = target.longitude;
				searchAroundMers();
			}
		});
		// 定义地图状态
		 point = new LatLng(latitude, longitude);
		// The first camera position is the stored coordinates at zoom 18.
		MapStatus mMapStatus = new MapStatus.Builder().target(point)
				.zoom(18).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// One icon shared by every marker drawn in the handler.
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.locate);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The z-index was set to the list position when the marker was drawn. For example,
				// the third shop got zIndex 2 and maps back to mList.get(2).
				AroundMersModel model= (AroundMersModel) mList.get(marker.getZIndex());
				isHit = true;
				point = new LatLng(BaiDuMapActivity.this.model.lat,
						BaiDuMapActivity.this.model.lng);
				LatLng latLng = marker.getPosition();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(latLng);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
				// A negative offset of h raises the window above the marker point.
				mInfoWindow = new InfoWindow(getView(model), latLng,0 - h);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// The 600 ms delay spans the camera animation. Message 2 then clears isHit so map
				// moves can search again.
				mHandler.sendEmptyMessageDelayed(2, 600);
				return false;
			}
		});
		// The first search uses the stored coordinates and does not set isLoading.
		searchAroundMers();
	}

	/**
	 * Inflates a new info window view for each tap and reuses the shared view fields. Tapping the
	 * shop name closes the window and opens its url. The back area only closes the window.
	 */
	private View getView(final AroundMersModel mersModel) {
		v = inflater.inflate(R.layout.map, null);
		text = (TextView) v.findViewById(R.id.text);
		address = (TextView) v.findViewById(R.id.address);
		phone = (TextView) v.findViewById(R.id.phone);
		text.setText(mersModel.sname);
		phone.setText(mersModel.phone);
		address.setText(mersModel.adress);
		re_back = (RelativeLayout) v.findViewById(R.id.re_back);
		re_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = mersModel.url;
				mBaiduMap.hideInfoWindow();
				// A null or empty url closes the window without opening a page.
				if (url != null && !url.equals("")) {
					Intent intent=new Intent(BaiDuMapActivity.this , WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		return v;
	}
	LatLng point;
	/**
	 * Message 1 draws the markers for mList, message 2 clears isHit, and message 3 hides the
	 * progress dialog.
	 */
	public Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				// One marker per entry, with zIndex i so a click can find the entry again.
				for (int i = 0; i < mList.size(); i++) {
					model = (AroundMersModel) mList.get(i);
					point = new LatLng(model.lat, model.lng);
					OverlayOptions options = new MarkerOptions()
							.zIndex(i)
							.position(point)
							.icon(bitmap);
					mBaiduMap.addOverlay(options);
					
				}
				// Hides the dialog 300 ms after the markers are drawn. Clearing isLoading lets the
				// next map move search again.
				mHandler.sendEmptyMessageDelayed(3, 300);
				isLoading=false;
				break;
			case 2:
				isHit=false;
				break;
			case 3:
				hideProgressDialog();
				break;

			}
		};
	};

	/**
	 * Sends the request for the current latitude and longitude, then sets the callback. On success
	 * it clears the map, stores the list and leaves the drawing to handler message 1. On failure
	 * it drops the list, clears isLoading and hides the dialog.
	 */
	private void searchAroundMers() {
		actionUtil.searchAroundMers(latitude, longitude);
		actionUtil.setSearchAroundMers(new InterFaces.interSearchAroundMers() {
			
			@Override
			public void success(List list) {
				mBaiduMap.clear();
				mList = list;
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void faild() {
				mList = null;
				isLoading = false;
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_menu:
			// With no results, it shows a toast and opens no popup.
			if (mList == null || mList.size() == 0) {
				Toast.makeText(this, "没有搜索到相关信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			final View contentView=inflater.inflate(R.layout.baidu_popupwindow, null);
			ListView listView=(ListView) contentView.findViewById(R.id.mlist);
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// The adapter shows the same list the markers were drawn from.
			adapter.setList(mList);
			listView.setAdapter(adapter);
			// A full-screen, focusable popup with a translucent black backdrop over the map.
			final PopupWindow popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			popupWindow.setAnimationStyle(R.style.AnimBottom); 
			popupWindow.showAtLocation(re_main, Gravity.CENTER, 0, 0);
			// Consumes every touch on the backdrop. On finger-up outside the bounds of the li
			// view, it dismisses the popup.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int height = contentView.findViewById(R.id.li).getTop();
					int y1=contentView.findViewById(R.id.li).getBottom();
					int s1=contentView.findViewById(R.id.li).getLeft();
					int s2=contentView.findViewById(R.id.li).getRight();
					int y=(int) event.getY();   
	                int x=(int) event.getX();     
	                if(event.getAction()==MotionEvent.ACTION_UP){               
	                    // Example: li spans y 400 to 1200. Releasing at y=300 dismisses the popup;
	                    // releasing at y=600 keeps it open.
	                    if(y<height||y>y1||x<s1||x>s2){ 
	                        popupWindow.dismiss();   
	                    }
	                }   
					return true;
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					// Reads the tapped entry from the adapter's list, which is mList, and opens
					// its url.
					AroundMersModel model=(AroundMersModel) adapter.getList().get(position);
					Intent intent=new Intent(BaiDuMapActivity.this, WebViewActivity.class);
					intent.putExtra("url", model.url);
					startActivity(intent);
				}
			});
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Drops the pending delayed messages 2 and 3 so they do not run after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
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

	// 定位监听
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix stops the client and moves the camera to it at zoom 18. Any later
			// fix only updates the location dot.
			if (isFirstLoc) {// 只定位一次
				mLocClient.stop();
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));

			}
		}
	}
}
