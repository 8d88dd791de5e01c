/*
 * Lets the user choose the current address from a saved-address list, keyword search results or a
 * new location fix, and publishes the choice through the static SHTApp.LocateName, Lat and Lng
 * before closing. onCreate seeds local candidate fields from SHTApp, then posts a saved-address
 * request through doAction when a ticket exists. The search button posts through doSearch, and the
 * re-locate button starts a location client whose listener updates the candidates and persists
 * them to GPSStore. Each request cancels earlier requests with the same tag. The progress dialog
 * is shown before a request and hidden in both the success and error callbacks.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.KDAddressAdapter;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.model.KDAddressContentModel;
import com.renvanix.plate.model.KDAddressModel;
import com.renvanix.plate.model.LocateModel;
import com.renvanix.plate.model.Node;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.service.LocService;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking the current address: the saved address list when a ticket exists, keyword
 * search results, or a fresh location fix. A choice is written into SHTApp.LocateName, Lat and Lng
 * before the screen closes.
 */
public class KDChangeAddressActivity extends BaseActivityForSwipeBack implements
		OnClickListener {
	/**
	 * TAG marks saved-address requests and TAG2 marks search requests. Each request method cancels
	 * pending requests carrying its own tag before queuing, so only the newest request of each
	 * kind can deliver a result.
	 */
	private static final String TAG = "ChangeAddressActivity";
	private static final String TAG2 = "KDSEARCH";
	private EditText edit_main;
	private ImageView deleteedittext,img_location;
	private TextView currentAddress;
	private ListView listview;
	private ProgressBar progress;
	/**
	 * Saved addresses from the last successful doAction response, null until then. The text
	 * watcher reinstates this list when the search box is cleared.
	 */
	private List<KDAddressModel> SHAddressList;
	private KDAddressAdapter adapter;
	private LinearLayout li_main;
	private CustomProgress dialog;
	/**
	 * Candidate location, seeded from SHTApp in onCreate and replaced by each successful fix. It
	 * reaches SHTApp only when currentAddress is tapped. onCreate stores the stripped description,
	 * while a fix stores the raw description and strips only the displayed text.
	 */
	private double lat,lng;
	private String locateName;
	LocationClient locationClient;
	/**
	 * One listener instance is registered on each new LocationClient and unregistered from the
	 * previous one in initLocation.
	 */
	BDLocationListener myListener=new MyLocationListener();
	InteractiveDialog mInteractiveDlg;
	GPSStore gpsStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatUtil.println(getLocalClassName()+",onCreate");
		setContentView(R.layout.activity_changeaddress);
		progress=(ProgressBar) findViewById(R.id.progress);
		img_location=(ImageView) findViewById(R.id.img_location);
	findViewById(R.id.re_reLocate).setOnClickListener(this);
		findViewById(R.id.top_backs).setOnClickListener(this);
		dialog = new CustomProgress(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		edit_main = (EditText) findViewById(R.id.edit_main);
		edit_main.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the box undoes a search: doSearch hides li_main, and this branch shows
				// it again and puts the saved list back into the adapter.
				if (TextUtils.isEmpty(editable.toString())) {
					deleteedittext.setVisibility(View.GONE);
					if (li_main.getVisibility() != View.VISIBLE) {
						li_main.setVisibility(View.VISIBLE);
					}
					adapter.setList(SHAddressList);
					adapter.notifyDataSetChanged();
				} else {
					deleteedittext.setVisibility(View.VISIBLE);

				}
			}
		});
		currentAddress = (TextView) findViewById(R.id.currentAddress);
		// 去掉定位描述中的“在”和“附近”
		locateName=SHTApp.LocateName.replaceAll("在", "").replaceAll("附近","");
		lat=SHTApp.Lat;
		lng=SHTApp.Lng;
		currentAddress.setText(locateName);
		currentAddress.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new KDAddressAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds either saved addresses or search results, whichever setList
				// received last. An entry with an empty address closes the screen without touching
				// SHTApp.
				KDAddressModel model=(KDAddressModel) adapter.getList().get(position);
				if(TextUtils.isEmpty(model.getAdress())){
					finish();
					return;
				}
				SHTApp.LocateName=model.getAdress();
				SHTApp.Lat=model.getLat();
				SHTApp.Lng=model.getLng();
				finish();
			}
		});
		// Saved addresses are requested only when a ticket exists. Otherwise the te_sh section is
		// hidden.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			showProgressDialog("正在加载...", true);
			doAction();
		} else {
			findViewById(R.id.te_sh).setVisibility(View.GONE);
		}
		// Volley delivers responses on the main thread, so callbacks that touch li_main run only
		// after onCreate returns and this assignment has happened.
		li_main = (LinearLayout) findViewById(R.id.li_main);
		
	}

	/**
	 * Posts device id, optional ticket, app type and version to the saved-address endpoint. Only a
	 * response with errorCode 0 and errorMsg "success" replaces the list; any other parsed
	 * response leaves it unchanged. The dialog is dismissed either way, and a network error adds a
	 * toast.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.getAddress(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(getLocalClassName()+",doAction,"+response);
						KDAddressContentModel model = SHTApp.gson.fromJson(
								response, KDAddressContentModel.class);
						if (null != model && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							if (li_main.getVisibility() != View.VISIBLE) {
								li_main.setVisibility(View.VISIBLE);
							}
							SHAddressList = model.getResult();
							adapter.setList(SHAddressList);
							adapter.notifyDataSetChanged();
						}
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(KDChangeAddressActivity.this, "数据请求失败！", Toast.LENGTH_SHORT)
								.show();
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the POST body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", SHTApp.versionCode + "");
				NetUtil.generateUrl(UrlUtil.getAddress(), params);
				return params;
			}

		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);

	}

	/**
	 * Sends the query along with area_name, built by concatenating LocService.LOC_PROVINCE and
	 * LOC_CITY. The response can take one of two shapes, described at the branch below. Both paths
	 * hide li_main so only the results show.
	 */
	private void doSearch(final String search) {
		SHTApp.getHttpQueue().cancelAll(TAG2);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.SearchAddress(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(getLocalClassName()+",doSearch,"+response);
						// A response whose text contains both "address" and "long" is parsed field
						// by field by getAddress. Anything else goes through Gson into
						// KDAddressContentModel and needs errorCode 0 with "success".
						if(!TextUtils.isEmpty(response)&&response.contains("address")&&response.contains("long")){
							if (li_main.getVisibility() != View.GONE) {
								li_main.setVisibility(View.GONE);
							}
							adapter.setList(getAddress(response));
							adapter.notifyDataSetChanged();
						}else{
							KDAddressContentModel model = SHTApp.gson.fromJson(
									response, KDAddressContentModel.class);
							if (null != model && model.getErrorCode() == 0
									&& model.getErrorMsg().equals("success")) {
								if (li_main.getVisibility() != View.GONE) {
									li_main.setVisibility(View.GONE);
								}
								adapter.setList(model.getResult());
								adapter.notifyDataSetChanged();
							}
						}
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(KDChangeAddressActivity.this, "数据请求失败！", Toast.LENGTH_SHORT)
								.show();
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("area_name", LocService.LOC_PROVINCE
						+ LocService.LOC_CITY);
				params.put("app_version", SHTApp.versionCode + "");
				params.put("query", search);
				NetUtil.generateUrl(UrlUtil.SearchAddress(), params);
				return params;
			}

		};
		stringRequest.setTag(TAG2);
		SHTApp.getHttpQueue().add(stringRequest);

	}

	/**
	 * Builds models only when the error code is 0, the message is "success" and the "result" array
	 * is non-empty. It returns null in every other case, including a JSONException. For example,
	 * an item {"lat":1.5,"long":2.5,"name":"A","address":"B"} yields lat 1.5, lng 2.5. A missing
	 * "lat" key makes optDouble return NaN.
	 */
	private List<KDAddressModel> getAddress(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			int errorCode = jsonObject.optInt(Node.errorCode);
			String errorMsg = jsonObject.optString(Node.errorMsg);
			if (errorCode == 0 && errorMsg != null && errorMsg.equals("success")) {
				JSONArray array = jsonObject.optJSONArray("result");
				if (array != null && array.length() != 0) {
					int array_lenght = array.length();
					List<KDAddressModel> list = new ArrayList<KDAddressModel>();
					for (int i = 0; i < array_lenght; i++) {
						JSONObject itemObject = array.optJSONObject(i);
						KDAddressModel model = new KDAddressModel();
						model.setLat(itemObject.optDouble("lat"));
						model.setLng(itemObject.optDouble("long"));
						model.setName(itemObject.optString("name"));
						model.setAdress(itemObject.optString("address"));
						list.add(model);

					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dismisses the dialog so it does not outlive the window, then empties the saved list.
	 */
	@Override
	protected void onDestroy() {
		hideProgressDialog();
		if(SHAddressList!=null){
			SHAddressList.clear();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.deleteedittext:
			edit_main.setText("");
			break;
		// The query is trimmed; an empty result shows a toast and sends nothing. When a decor view
		// exists, its window token is used to hide the soft keyboard before the search starts.
		case R.id.btn_search:
			String searchStr = edit_main.getText().toString()
					.trim();
			if (TextUtils.isEmpty(searchStr)) {
				Toast.makeText(KDChangeAddressActivity.this, "搜索内容不能为空！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			showProgressDialog("正在搜索...", true);
			doSearch(searchStr);
			break;
		// Swaps the location icon for a spinner. The listener swaps them back on success or
		// failure.
		case R.id.re_reLocate:
			img_location.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			initLocation();
			break;
		// Commits the current candidate, either the value from onCreate or the latest fix, then
		// closes the screen.
		case R.id.currentAddress:
			SHTApp.LocateName=locateName;
			SHTApp.Lat=lat;
			SHTApp.Lng=lng;
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Stops and unregisters any previous client before creating a new one, so repeated taps never
	 * leave two clients feeding the same listener. The options request high accuracy, bd09ll
	 * coordinates, an address, a location description and a POI list, with a 5000 ms scan span.
	 */
	private void initLocation(){
	
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 是否打开GPS
		option.setAddrType("all");
		option.disableCache(true);// 禁止启用缓存定位
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(5*1000);// 设置发起定位请求的间隔时间为5000ms
		option.setOpenGps(true);// 是否打开GPS
		option.setLocationNotify(true);// 可选，默认false,设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
		locationClient.setLocOption(option);
		locationClient.start();
	}
	public  class MyLocationListener implements BDLocationListener {

	

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping on the first callback makes each re-locate tap yield one update despite the
			// periodic scan span.
			locationClient.stop();
			String addr=location.getLocationDescribe();
			// A fix counts only when it has a location description. It is then persisted and
			// stored as the candidate, but SHTApp stays unchanged until currentAddress is tapped.
			if(!TextUtils.isEmpty(addr)){
				LocateModel model=new LocateModel();
				model.cityName=location.getCity();
				model.lat=location.getLatitude();
				model.lng=location.getLongitude();
				model.locateName=addr;
				stroeGPSData(model);
				locateName=addr;
				lat=location.getLatitude();
				lng=location.getLongitude();
				LogcatUtil.println(getLocalClassName()+",onReceiveLocation,"+model.toString());
				addr=addr.replaceAll("在", "").replaceAll("附近","");
			 	currentAddress.setText(addr);
				img_location.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}else{
				img_location.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				// When Utils.isOPen reports false, the GPS prompt replaces the failure toast.
				if(!Utils.isOPen(KDChangeAddressActivity.this)){
					showOpenGPSDialog();
					return;
				}
				Toast.makeText(KDChangeAddressActivity.this, "定位失败，请重试!", Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	/**
	 * The dialog is built once and reused on later failures. OK opens the system location-source
	 * settings screen; Cancel does nothing.
	 */
	private void showOpenGPSDialog(){
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(this);
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
					startActivityForResult(intent,0); //启动Activity 
				}

				@Override
				public void onCancel() {

				}
			});
		}
		mInteractiveDlg.show();
	}
	/**
	 * Creates the store lazily on first use. Latitude and longitude are saved as decimal text
	 * through string concatenation, and commit persists all four keys together.
	 */
	private void stroeGPSData(LocateModel model){
		if(gpsStore==null){
			gpsStore=new GPSStore(getApplicationContext());
		}
		gpsStore.putString("cityName", model.cityName);
		gpsStore.putString("lat", model.lat+"");
		gpsStore.putString("lng", model.lng+"");
		gpsStore.putString("locateName", model.locateName);
		gpsStore.commit();
	}
	/**
	 * Does nothing when the dialog is null. The cancel flag sets whether the user can dismiss it.
	 */
	public void showProgressDialog(String str, boolean cancel) {
		if (null == dialog) {
			return;
		}
		dialog.setMessage(str);
		dialog.setCancelable(cancel);
		dialog.show();
	}

	/**
	 * Changes the message without showing the dialog.
	 */
	public void updateProgressContent(String str) {
		if (null != dialog) {
			dialog.setMessage(str);
		}
	}

	public void showProgressDialog(String str) {
		showProgressDialog(str, true);
	}

	/**
	 * Called from both request callbacks and from onDestroy.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
