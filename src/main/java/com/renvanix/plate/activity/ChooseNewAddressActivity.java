/*
 * Lets the user pick an address, either from places near a point on a Baidu map or from a text
 * search within a chosen city. The map's centre is kept in latitude/longitude, and whenever a map
 * move finishes, places around that centre are requested through the shared ActionUtil. Searches
 * by name go through ActionUtil, and geocoding a chosen city goes through DataUtil. Callback
 * results are posted to mHandler, which swaps the loading view for the list and clears isLoading.
 * Tapping a list row returns the chosen model, area id and city name to the caller with result
 * code 120, then finishes.
 */
package com.renvanix.plate.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.ChooseAddressAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.LogcatUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: latitude/longitude is the current centre, city is the search scope, and isLoading
 * guards the manual search triggers; all of these are read and written only on the main thread,
 * through mHandler and the map and AsyncTask callbacks.
 */
public class ChooseNewAddressActivity extends Activity implements View.OnClickListener {
	private static final String SEARCHADDRESS = "SEARCHADDRESS";
	/**
	 * Centre coordinates come from the intent, map drags, search results or city geocoding, and
	 * are read by showCurrentPoint and searchAroundPoi.
	 */
	private double latitude;
	private double longitude;
	private RelativeLayout nodata;
	private TextView textView;
	private String city;
	/**
	 * Counts calls to searchAroundPoi, so the very first nearby search skips the pin bounce
	 * animation.
	 */
	private int Jindex;
	private FrameLayout loading;
	private ListView listView;
	private ChooseAddressAdapter adapter;
	private String editString;
	private ImageView img;
	private EditText edit_main;
	private ImageView top_backs;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private TextView tv_city_name;
	private View re_webview;
	private ImageView deleteedittext;
	private ActionUtil actionUtil;
	private RelativeLayout rl;
	/**
	 * Set only from the city picker's result; if it is still empty when a row is chosen,
	 * SHTApp.area_id is used instead.
	 */
	private String area_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatUtil.println(getLocalClassName() + ",onCreate");
		setContentView(R.layout.activity_choosenewaddress);
		setActionBarLayout(R.layout.actionbar_title_search);
		edit_main = (EditText) findViewById(R.id.edit_main);
		edit_main.setHint("查找小区/大厦/学校等");
		city = getIntent().getStringExtra("city");
		re_webview = findViewById(R.id.re_webview);
		tv_city_name = (TextView) findViewById(R.id.tv_city_name);
		// With no city in the intent, the app's current city is used. "市" is stripped only when
		// the name is longer than two characters, so a three-character name ending in "市" becomes
		// two characters, while a two-character name is kept whole.
		if (TextUtils.isEmpty(city)) {
			if (SHTApp.CityName.contains("市") && SHTApp.CityName.length() > 2) {
				city = SHTApp.CityName.replace("市", "");
			} else {
				city = SHTApp.CityName;
			}
		}
		tv_city_name.setText(city);
		tv_city_name.setOnClickListener(this);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		edit_main.addTextChangedListener(watcher);
		edit_main.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME send action and a hardware Enter key. The event is consumed
				// even when a search is already running, in which case nothing new starts.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!isLoading) {
						doSearchMerchantsByName();
					}
					return true;
				}
				return false;
			}
		});

		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);
		img = (ImageView) findViewById(R.id.img);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		textView = (TextView) nodata.findViewById(R.id.text);
		textView.setText("没有结果？试试搜索吧!");
		actionUtil = ActionUtil.getInstance();
		top_backs = (ImageView) findViewById(R.id.top_backs);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.mlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list last given to the adapter by mHandler.
				SearchAddressModle m = (SearchAddressModle) adapter.getList().get(position);
				Intent i = new Intent();
				i.putExtra("model", m);
				if (TextUtils.isEmpty(area_id)) {
					area_id = SHTApp.area_id;
				}
				i.putExtra("aID", area_id);
				i.putExtra("name", city);
				setResult(120, i);
				finish();
			}
		});
		adapter = new ChooseAddressAdapter(this);
		listView.setAdapter(adapter);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// The camera target after a drag or zoom becomes the new centre, and a nearby
				// search is started around it.
				LatLng lat = arg0.target;
				latitude = lat.latitude;
				longitude = lat.longitude;
				searchAroundPoi();
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		mMapView.showZoomControls(false);
		// Both coordinates at 0.0 means no position was passed, so the app's own location is used.
		// If exactly one is 0.0, the point is not used and a name search in the city runs instead,
		// which returns at once while the search text is empty.
		if (latitude == 0.0 && longitude == 0.0) {
			latitude = SHTApp.Lat;
			longitude = SHTApp.Lng;
			showCurrentPoint();
			searchAroundPoi();
		} else if (latitude == 0.0 || longitude == 0.0) {
			doSearchMerchantsByName(city);
		} else {
			showCurrentPoint();
			searchAroundPoi();
		}
	}

	/**
	 * Trimmed view of the search box; the editString field keeps the untrimmed text.
	 */
	public String getEditString() {
		return edit_main.getText().toString().trim();
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every non-empty edit starts a name search straight away, without the isLoading check
			// that the Enter key and the search button use.
			editString = s.toString();
			if (!TextUtils.isEmpty(editString)) {
				deleteedittext.setVisibility(View.VISIBLE);
				re_webview.setVisibility(View.GONE);
				doSearchMerchantsByName();
			} else {
				// Clearing the text hides the clear icon and shows re_webview again, and the
				// adapter is redrawn without its list being cleared.
				deleteedittext.setVisibility(View.GONE);
				re_webview.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	// 显示当前点
	private void showCurrentPoint() {
		LatLng currentLatLng = new LatLng(latitude, longitude);
		BitmapDescriptorFactory.fromResource(R.drawable.locate);
		// Centres on the current coordinates at zoom level 18.
		MapStatus mMapStatus = new MapStatus.Builder().target(currentLatLng).zoom(18).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	// 周边搜索
	private void searchAroundPoi() {
		if (Jindex > 0) {
			// Bounces the pin image up by 40 pixels over 200 ms, then back once through REVERSE,
			// as a sign that a new search has begun.
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -40);
			translateAnimation.setDuration(200);
			translateAnimation.setRepeatCount(1);
			translateAnimation.setRepeatMode(Animation.REVERSE);
			img.setAnimation(translateAnimation);
			translateAnimation.start();
		}

		Jindex++;
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// Coordinates are sent as one "lat,lng" string, e.g. 31.2,121.5 becomes "31.2,121.5".
		actionUtil.getAllAddressByLocation(latitude + "," + longitude);
		// The callbacks do not touch views; they forward the result to mHandler so the UI updates
		// happen on the main thread.
		actionUtil.setAddressByLocation(new InterFaces.interGetAddressByLocation() {

			@Override
			public void success(List list) {
				Message m = new Message();
				m.what = 1;
				m.obj = list;
				mHandler.sendMessage(m);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Created on the main thread, so the messages it handles run there. what 1 carries the result
	 * list and what 2 signals failure; both hide the loading view and clear isLoading.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				List<Object> list = (List<Object>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				isLoading = false;
				break;
			case 2:
				loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// On failure the list is emptied and the nodata view, which says "没有结果？试试搜索吧!",
				// becomes the list's empty view.
				adapter.setList(null);
				listView.setEmptyView(nodata);
				isLoading = false;
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteedittext:
			edit_main.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;
		case R.id.tv_city_name:
			Intent intent = new Intent(this, ChooseNewCityActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_search:
			if (!isLoading) {
				doSearchMerchantsByName();
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to request 100 that carries result code 100 and data is used; anything
		// else, such as the user backing out, leaves the city unchanged.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			String cityName = data.getStringExtra("name");
			area_id = data.getStringExtra("area_id");
			city = cityName;
			tv_city_name.setText(cityName);
			doSearchMerchantsByCityName();
		}
	}

	/**
	 * Set when a search starts and cleared in mHandler; only the Enter key and the search button
	 * check it.
	 */
	private boolean isLoading = false;

	private void doSearchMerchantsByCityName() {
		isLoading = true;
		// peekDecorView can return null, in which case there is no window to hide the keyboard
		// from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				return DataUtil.getInstance().doSearchMerchantsByCityName(city);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status");
					// A status of 0 leads to reading result.location.lat and result.location.lng,
					// which become the new centre before a nearby search runs.
					if (status == 0) {
						JSONObject object = jsonObject.optJSONObject("result");
						JSONObject location = object.optJSONObject("location");
						if (location != null) {
							latitude = location.optDouble("lat");
							longitude = location.optDouble("lng");
							showCurrentPoint();
							searchAroundPoi();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}

	@Override
	protected void onDestroy() {
		// The map is destroyed and any pending ActionUtil work is cancelled before
		// super.onDestroy.
		mMapView.onDestroy();
		if (actionUtil != null) {
			actionUtil.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}

	/**
	 * Searches the untrimmed editString within the current city, and the results fill the list
	 * through mHandler.
	 */
	private void doSearchMerchantsByName() {
		isLoading = true;
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		actionUtil.SearchAddress(editString, city);
		actionUtil.setSearchAddress(new InterFaces.interSearchAddress() {

			@Override
			public void success(List list) {
				Message m = new Message();
				m.obj = list;
				m.what = 1;
				mHandler.sendMessage(m);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessage(2);
			}
		});

	}

	private void doSearchMerchantsByName(String cityName) {
		// Returns early with no search text, so it does nothing when called from onCreate before
		// anything has been typed.
		if (TextUtils.isEmpty(editString)) {
			return;
		}
		isLoading = true;
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		actionUtil.SearchAddress(editString, cityName);
		actionUtil.setSearchAddress(new InterFaces.interSearchAddress() {

			@Override
			public void success(List list) {
				// Only the first hit is used to move the map centre, and a nearby search then runs
				// whether or not that hit was null.
				SearchAddressModle m1 = (SearchAddressModle) list.get(0);
				if (m1 != null) {
					latitude = StringToDouble(m1.lat);
					longitude = StringToDouble(m1.lng);
					showCurrentPoint();
				}
				searchAroundPoi();
			}

			@Override
			public void faild() {
				// On failure the map is re-centred on the existing coordinates.
				showCurrentPoint();
			}
		});

	}

	/**
	 * Gives 0.0 for any parse failure, e.g. "abc" becomes 0.0, and a null string is caught here in
	 * the same way.
	 */
	private double StringToDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0.0;
		}
	}

	private View actionBarView = null;

	/**
	 * Replaces the action bar with the given layout, stretched to full width and height, and hides
	 * the title, home icon and logo; it does nothing when the activity has no action bar.
	 */
	public void setActionBarLayout(int layoutResId) {
		ActionBar actionBar = getActionBar();

		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			actionBarView = inflator.inflate(layoutResId, null);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarView, lp);
			actionBar.setHomeButtonEnabled(false); // 设置图标是否可以点击
			actionBar.setDisplayUseLogoEnabled(false);// 是否使用 logo 替代应用图标
			actionBar.setDisplayShowTitleEnabled(false); // 标题
			actionBar.setDisplayHomeAsUpEnabled(false);// 是否将应用程序图标显示为向上导航
			actionBar.setDisplayShowHomeEnabled(false);// 是否显示程序的图标
			setProgressBarIndeterminateVisibility(false);
		}
	}
}
