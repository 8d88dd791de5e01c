/*
 * Shows a paged list of group deals that the user can narrow by three drop-down tabs (category,
 * area, sort order) and by a search box. ininlayout wires the views and listeners, asks for the
 * area filter list (GET_TG_SCREEN), then calls doAction, which starts a background task for the
 * sort options and sends the first list request. Each filter choice writes one of the shared
 * fields cat_url, area_url/area_id or sort_id, and then goes through handler messages that reset
 * to page 1 and request again. Load-more raises page and appends instead. List replies come back
 * through onSuccess, are parsed, and reach doGetTuangouList, which either fills the adapter or
 * shows the empty state; isLoading blocks filter refreshes while a list request is pending.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.TuanGouListAdapter;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpCode;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.model.DiQuModel;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.SortModel;
import com.renvanix.plate.model.TgCity;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.userdefineview.TgCityCategory;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.ParserUtil;
import com.renvanix.plate.util.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购列表界面
 */
public class TuanGouOtherActivity extends BaseActivity implements HttpCallbackListener {

	/**
	 * Used as the log prefix and as the Volley tag, so a new search can cancel the previous search
	 * request.
	 */
	private static final String TAG = "TuanGouOtherActivity";
	private PullableListView mylist;
	private ExpandTabView expandTabView;
	private AllCategory allCategory;
	private NearCategory nearCategory;
	private TgCityCategory cityCategory;
	private PullToRefreshLayoutListView refresh_view;
	/**
	 * The order of adding sets the tab indexes: 0 is category, 1 is city, 2 is sort. getPositon
	 * and the fixed index 0 in initAllCategory depend on this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ImageView top_backs;
	private String cat_url = null; // 得到所选分类地址
	/**
	 * Area filters start from the app-wide current area and are replaced when the user picks a
	 * district in the city tab.
	 */
	private String area_url = SHTApp.area_url;// 所选区域地址
	private String area_id = SHTApp.district_id;
	private String sort_id = null; // 得到所选的排序id
	private MyAsyncTask_GetTuanGouThreeFeiLei asyncTask_GetTuanGouThreeFeiLei;
	private MyAsyncTask_GetTuanGouList asyncTask_GetTuanGouList;
	/**
	 * One-based page number sent with every list request; doRefresh and HANDLEROK_REFRESH reset it
	 * to 1.
	 */
	private int page = 1;
	private boolean isLoadMore;
	private TuanGouListAdapter adapter;
	private boolean isLoading = false;
	/**
	 * Taken from the first item of the latest non-empty result and compared with page to decide
	 * whether more pages may follow.
	 */
	private int totalPage;
	private LinearLayout no_data;// 没有数据
	private RelativeLayout re_load;// 加载下拉控件
	private LinearLayout progressing;
	private FrameLayout loading;
	private String searchString;
	private EditText edit_top;

	@Override
	public void ininlayout() {
		LogcatUtil.println("TuanGouOtherActivity,ininlayout");
		AppManager.getAppManager().addActivity(this);
		this.top_backs = (ImageView) findViewById(R.id.top_backs);
		this.top_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME send action or a hardware Enter key; event is null for
				// most IME actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// do what you want to do at press enter
					searchString = edit_top.getText().toString().trim();
					// The trimmed text is stored in searchString first, because getParams reads
					// that field when Volley builds the request body.
					search();
					return true;
				}
				return false;
			}
		});
		this.loading = (FrameLayout) findViewById(R.id.loading);
		this.progressing = (LinearLayout) findViewById(R.id.progressing);
		this.no_data = (LinearLayout) findViewById(R.id.no_data);
		this.re_load = (RelativeLayout) findViewById(R.id.re_load);
		this.expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		// Tab titles in mTextArray must be added in the same order as the views in mViewArray so
		// each title lines up with its drop-down.
		allCategory = new AllCategory(this);
		nearCategory = new NearCategory(this);
		cityCategory = new TgCityCategory(this);
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("智能排序");
		expandTabView.setValue(mTextArray, mViewArray);
		this.mylist = (PullableListView) findViewById(R.id.mylist);
		this.refresh_view = (PullToRefreshLayoutListView) findViewById(R.id.refresh_view);
		this.adapter = new TuanGouListAdapter(getApplicationContext());
		this.mylist.setAdapter(adapter);

		// The category passed in by the caller becomes the first list filter and is later handed
		// to allCategory so it can name the tab.
		cat_url = getIntent().getStringExtra("catUrl");

		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		// The pull indicator is closed after a fixed 1000 ms delay, whether or not the list
		// request has finished by then.
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
		// 全部事件
		adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {

			@Override
			public void topClick(int position) {
				// Opens the item's url in a web view after replacing every "appapi" in it with
				// "wap", e.g. ".../appapi/deal" becomes ".../wap/deal".
				String url = ((MerchantsFatherModel) adapter.getList().get(position)).url.replaceAll("appapi", "wap");
				Intent intent = new Intent(TuanGouOtherActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}

			@Override
			public void turnToWeb(String url, int type, String objtype) {
				LogcatUtil.println("TuanGouOtherActivity,turnToWeb," + url);
				LogcatUtil.println("TuanGouOtherActivity,turnToWeb," + type);
				LogcatUtil.println("TuanGouOtherActivity,turnToWeb," + objtype);
				// A positive type opens the group-buy screen. Otherwise objtype "hotel" opens the
				// hotel screen, and any other objtype opens the deal detail. Each one receives url
				// as the "group_id" extra.
				if (type > 0) {
					openActivity(PGrounpActivity.class, "group_id", url);
				} else {
					if (!TextUtils.isEmpty(objtype) && objtype.equals("hotel")) {
						Intent intent = new Intent(TuanGouOtherActivity.this, GroupHotelActivity.class);
						intent.putExtra("group_id", url);
						TuanGouOtherActivity.this.startActivity(intent);
					} else {
						openActivity(GroupInFoActivity.class, "group_id", url);

					}
				}
			}

		});
		// Each tab callback stores its choice in the matching filter field and then calls
		// onRefresh, which closes the pop-up and reloads page 1.
		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String name, String url) {
				cat_url = url;
				onRefresh(allCategory, name);
			}
		});
		cityCategory.setPopurwindow(new InterFaces.ClosePopWin() {
			@Override
			public void closePopWin(String name, String url, Object object) {
				area_url = url;
				// The picked object is expected to be a DiQuModel from SHTApp.diquList. Picking
				// the leading "全区" entry sets area_url to "", so doRequest leaves out area_url and
				// keeps area_id as the district id.
				DiQuModel diQuModel = (DiQuModel) object;
				area_id = diQuModel.area_id;
				LogcatUtil.println(getLocalClassName() + ",cityCategory,name:" + name + ",id:" + url);
				onRefresh(cityCategory, name);
			}
		});
		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String name, String url) {
				sort_id = url;
				onRefresh(nearCategory, name);
			}
		});
		// 设置名称
		int positionCity = getPositon(cityCategory);
		// getPositon returns 1 here because cityCategory is the second view, so the city tab shows
		// the app's current area name.
		if (positionCity >= 0) {
			expandTabView.setTitle(SHTApp.area_name, positionCity);
		}

		// The area list request and the first list load in doAction run without waiting for each
		// other.
		doRequest(HttpCode.GET_TG_SCREEN);
		doAction();

	}

	/**
	 * 网络访问请求
	 * 
	 * @param code
	 * 
	 */
	private void doRequest(int code) {
		// Both request kinds send the device id, a city id and the coordinates. The screen request
		// always uses the app's district, while the list request uses the area_id chosen in the
		// city tab.
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (code) {
		case HttpCode.GET_TG_SCREEN:
			params.put("Device-Id", SHTApp.deviceUuid);
			params.put("now_city", SHTApp.district_id);
			params.put("lat", SHTApp.Lat);
			params.put("long", SHTApp.Lng);
			HttpHelper.getInstance(this).request(HttpCode.GET_TG_SCREEN, UrlUtil.getTuanGouThreeFeiLei(),
					params, this, null, TgCity.class, false);

			break;
		case HttpCode.GET_TG_LIST:
			params.put("Device-Id", SHTApp.deviceUuid);
			params.put("now_city", area_id);
			params.put("lat", SHTApp.Lat);
			params.put("long", SHTApp.Lng);
			params.put("page", page);
			// Empty filters are left out entirely rather than sent as empty values.
			if (!TextUtils.isEmpty(cat_url)) {
				params.put("cat_url", cat_url);
			}
			if (!TextUtils.isEmpty(area_url)) {
				params.put("area_url", area_url);
			}
			if (!TextUtils.isEmpty(sort_id)) {
				params.put("sort_id", sort_id);
			}
			HttpHelper.getInstance(this).request(0, HttpCode.GET_TG_LIST, UrlUtil.getTuanList(), params, this, null);

			break;
		default:
			break;
		}
	}

	private void search() {

		showProgressDialog("加载中...", true);
		// Cancels any search still queued under TAG, so only the newest query can answer.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getW(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				hideProgressDialog();
				try {
					LogcatUtil.println(TAG + ",search," + response);
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.optJSONObject("result");
					if (result != null) {
						// When the server says the text matches a deal category (is_group_category
						// 1 with a non-empty cat_url), the list is reloaded in place with that
						// category from page 1. Any other result opens the search results screen
						// instead.
						int result_type = result.optInt("is_group_category");
						String url = result.optString("cat_url");
						if (result_type == 1 && !TextUtils.isEmpty(url)) {
							cat_url = url;
							page = 1;
							isLoadMore = false;
							// doAction also restarts the sort-option task, so the sort tab is
							// filled again along with the new list.
							TuanGouOtherActivity.this.doAction();

						} else {
							Intent intent = new Intent(TuanGouOtherActivity.this, SearchInFoActivity.class);
							intent.putExtra("name", edit_top.getText().toString().trim());
							// FLAG_ACTIVITY_NO_HISTORY keeps the results screen off the back stack
							// once the user leaves it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new com.android.volley.Response.ErrorListener() {
			// On a network or server error the plain search results screen is opened with the
			// typed text, just as for a non-category answer.
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Intent intent = new Intent(TuanGouOtherActivity.this, SearchInFoActivity.class);
				intent.putExtra("name", edit_top.getText().toString().trim());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}

		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				// The ticket is sent only when one is set; app_type and app_version are always
				// sent as strings.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("w", searchString);
				NetUtil.generateUrl(UrlUtil.getW(), params);
				return params;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);

	}

	/**
	 * 点击查询后所做的处理
	 * 
	 * @param view
	 * @param name
	 */
	private void onRefresh(View view, String name) {
		// Closes the open drop-down first, then renames the tab only when the picked name differs
		// from its current title.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(name)) {
			expandTabView.setTitle(name, position);
		}
		// The reload goes through the handler so a refresh requested while isLoading is true can
		// be dropped.
		handler.sendEmptyMessage(HANDLEROK_REFRESH);
	}

	/**
	 * Compares views by identity and returns -1 for a view that is not one of the three tab views.
	 */
	private int getPositon(View view) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Message codes for handler. They must stay distinct, because each case does different work.
	 */
	private final int HANDLEROK_TGL = 0x1; // 异步任务中三分类表得到数据key
	private final int HANDLEROK_TGLIST = 0x2;
	private final int HANDLEROK_REFRESH = 0x4;
	private final int UpDate = 0x5;// 主动刷新
	private final int upDateList = 0x6;// 刷新列表
	private final int Loading = 0x7;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLEROK_TGL: // 三分类
				// The first sort option becomes the active sort_id and the sort tab label. The
				// list already requested is not sent again for this change.
				List<SortModel> list = (List<SortModel>) msg.obj;
				if (list != null && list.size() != 0) {
					sort_id = list.get(0).sort_id;
					expandTabView.reFreshName((list.get(0).sort_value));
				}
				initThreeFenLei(list);
				initAllCategory(); // 初始化全部分类
				break;
			case HANDLEROK_TGLIST: // 列表
				List<MerchantsFatherModel> listModels = (List<MerchantsFatherModel>) msg.obj;
				// Reading index 0 is only done on lists that doGetTuangouList checked to be
				// non-empty; totalPage comes from that first item.
				MerchantsFatherModel fathermodel = listModels.get(0);
				totalPage = fathermodel.totalPage;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}

				if (isLoadMore) {
					// More pages are signalled only for a full page of at least 10 items with
					// pages left, e.g. 10 items, page 2, totalPage 3 gives true, while page 3
					// gives false.
					if (listModels.size() >= 10 && totalPage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					// Load-more appends to the current items; the else branch replaces them.
					adapter.setMoreList(listModels);
				} else {
					if (listModels.size() >= 10 && totalPage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					adapter.setList(listModels);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				// Cleared only after the adapter has the new rows, so a filter change during this
				// step cannot start a second list request.
				isLoading = false;
				break;
			case HANDLEROK_REFRESH:
				// A refresh requested while a list request is in flight is dropped, not queued;
				// isLoading is cleared when a list result (empty or not) has been handled or the
				// list request failed.
				if (isLoading) {
					return;
				}
				// Reset to the first page before requesting, because doRequest(GET_TG_LIST) sends the
				// current page value and setList replaces rather than appends when isLoadMore is
				// false.
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);
				handler.sendEmptyMessage(UpDate);
				break;
			case UpDate: // 主动刷新
				// Shows the reload bar, then sends the list request 400 ms later through
				// upDateList.
				re_load.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(upDateList, 400);
				break;
			case upDateList: // 主动刷新list
				doGetTuanGouList();
				break;
			// Shows the loading frame with its progress view, hides the no-data panel, then
			// reloads both sort options and the list.
			case Loading: // 从外部刷新界面 加载等待
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			}
		}
	};

	/**
	 * Starts the sort-option task and the list request together; their results return on separate
	 * paths and in either order.
	 */
	private void doAction() {
		asyncTask_GetTuanGouThreeFeiLei = new MyAsyncTask_GetTuanGouThreeFeiLei(this);
		asyncTask_GetTuanGouThreeFeiLei.execute();
		doGetTuanGouList();

	}

	@Override
	public void onSuccess(int code, Object tag, Object result) {
		switch (code) {
		case HttpCode.GET_TG_SCREEN: {
			// A null or empty area list leaves SHTApp.diquList and the city tab as they were.
			if (result == null) {
				return;
			}

			TgCity tgcitylistModel = (TgCity) result;
			ArrayList<Area> listModels = tgcitylistModel.getAll_area_list();
			if (listModels != null && listModels.size() > 0) {
				// Rebuilds the shared SHTApp.diquList with a leading "全区" entry, which uses the
				// current district id and an empty url, followed by one entry per returned area.
				SHTApp.diquList = new ArrayList<DiQuModel>();
				DiQuModel qmodel = new DiQuModel();
				qmodel.area_id = SHTApp.district_id;
				qmodel.area_name = "全区";
				qmodel.area_url = "";
				SHTApp.diquList.add(qmodel);
				for (Area areamodel : listModels) {
					DiQuModel model = new DiQuModel();
					// The area's parent id is stored as area_id, and that value is sent as
					// now_city once the entry is picked.
					model.area_id = areamodel.getArea_pid();
					model.area_name = areamodel.getArea_name();
					model.area_url = areamodel.getArea_url();
					SHTApp.diquList.add(model);
				}
				cityCategory.setList(SHTApp.diquList);
			}
		}
			break;
		case HttpCode.GET_TG_LIST:
			// A non-empty body is parsed into deal models and passed to doGetTuangouList; an empty
			// body is ignored.
			if (!TextUtils.isEmpty(result.toString())) {
				List<MerchantsFatherModel> listModels = ParserUtil.getTuanList(result.toString());
				doGetTuangouList(listModels);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(int code, String msg) {
		// Failure and error handling for the list request clear isLoading and hide both loading
		// views; other request codes are ignored.
		if (code == HttpCode.GET_TG_LIST) {
			isLoading = false;
			re_load.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int code, Object tag, String msg) {
		if (code == HttpCode.GET_TG_LIST) {
			isLoading = false;
			re_load.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * 得到团购的列表结果
	 * 
	 * @param list
	 */
	private void doGetTuangouList(List<MerchantsFatherModel> list) {
		// Non-empty results are passed to the handler to update the adapter. Empty ones are
		// handled here.
		if (list != null && list.size() != 0) {
			Message msg = new Message();
			msg.obj = list;
			msg.what = HANDLEROK_TGLIST;
			handler.sendMessage(msg);
		} else {
			isLoading = false;
			if (re_load.getVisibility() == View.VISIBLE) {
				re_load.setVisibility(View.GONE);
			}

			// An empty load-more page keeps the rows already shown and only ends paging. An empty
			// first page clears the adapter and shows the no-data panel inside the loading frame.
			if (isLoadMore) {

				mylist.setResultSize(false);
			} else {
				adapter.setList(null);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
				mylist.setResultSize(false);
			}
		}
	}

	/**
	 * 网络请求成功后得到三分类发送消息
	 * 
	 * @param list
	 */
	private void doThreeFenLeiResult(List<SortModel> list) {
		// An empty or null sort list sends no message, so the sort tab and the category tab stay
		// unfilled.
		if (list != null && list.size() != 0) {
			Message msg = new Message();
			msg.obj = list;
			msg.what = HANDLEROK_TGL;
			handler.sendMessage(msg);
		}
	}

	private void doLoadMore() {
		isLoadMore = true;
		// Incremented before the request so doRequest(GET_TG_LIST) asks for the next page; the value is not
		// rolled back if the request fails or returns nothing.
		page++;
		doGetTuanGouList();
	}

	/**
	 * Used by pull-to-refresh. Unlike HANDLEROK_REFRESH it does not check isLoading and does not
	 * scroll to the top.
	 */
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetTuanGouList();
	}

	/**
	 * isLoading is set before the request is sent and stays true until a result, failure or error
	 * for GET_TG_LIST clears it.
	 */
	private void doGetTuanGouList() {
		isLoading = true;
		doRequest(HttpCode.GET_TG_LIST);

	}

	private void initThreeFenLei(List<SortModel> list) {
		if (list != null && list.size() != 0) {
			nearCategory.setList(list);
		}
	}

	/**
	 * cat_url is given to allCategory before its list is set. The resolved category name, when
	 * there is one, becomes the title of tab 0.
	 */
	private void initAllCategory() {
		if (cat_url != null && !cat_url.equals("")) {
			allCategory.setCat_url(cat_url);
		}
		allCategory.setList(SHTApp.groupGategoryList);
		String catName = allCategory.getCat_name();
		if (catName != null && !catName.equals("")) {
			expandTabView.setTitle(catName, 0);
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Removes queued handler messages, so a delayed upDateList cannot start a request
			// after the screen is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		if (asyncTask_GetTuanGouThreeFeiLei != null) {
			asyncTask_GetTuanGouThreeFeiLei.cancel(true);
		}
		if (asyncTask_GetTuanGouList != null) {
			asyncTask_GetTuanGouList.cancel(true);
		}
		// Swaps in a separate layout before the activity is removed from AppManager's tracking and
		// before super.onDestroy().
		setContentView(R.layout.destorylayout);
		AppManager.getAppManager().finishActivity(TuanGouOtherActivity.class);
		super.onDestroy();
	}

	@Override
	public int getConentLayout() {
		return R.layout.fragment_tuangou3;
	}

	/**
	 * Loads a list page in the background, reading the current filters and page from the activity
	 * when doInBackground runs.
	 */
	static class MyAsyncTask_GetTuanGouList extends AsyncTask<Void, Void, List<MerchantsFatherModel>> {

		/**
		 * The activity is held by a SoftReference; get() may return null once it is collected, and
		 * then the task does nothing.
		 */
		private SoftReference<TuanGouOtherActivity> activityRef;

		public MyAsyncTask_GetTuanGouList(TuanGouOtherActivity activity) {

			activityRef = new SoftReference<TuanGouOtherActivity>(activity);

		}

		@Override
		protected List<MerchantsFatherModel> doInBackground(Void... params) {
			List<MerchantsFatherModel> list = null;
			DataUtil dataUtil = DataUtil.getInstance();
			// get() is called again for each field, so the filters are read from the activity at
			// this moment rather than copied when the task was made.
			if (activityRef.get() != null) {
				list = dataUtil.getTuanList(activityRef.get().cat_url, activityRef.get().area_url, activityRef.get().sort_id,
						activityRef.get().page, activityRef.get().area_id);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<MerchantsFatherModel> result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				activityRef.get().doGetTuangouList(result);
			}
		}
	}

	/**
	 * Fetches sort options for the current area_id off the UI thread and passes them to
	 * doThreeFenLeiResult; after cancel(true), AsyncTask skips onPostExecute.
	 */
	static class MyAsyncTask_GetTuanGouThreeFeiLei extends AsyncTask<Void, Void, List<SortModel>> {

		private SoftReference<TuanGouOtherActivity> activityRef;

		public MyAsyncTask_GetTuanGouThreeFeiLei(TuanGouOtherActivity activity) {

			activityRef = new SoftReference<TuanGouOtherActivity>(activity);
		}

		@Override
		protected List<SortModel> doInBackground(Void... params) {
			List<SortModel> list = null;
			DataUtil dataUtil = DataUtil.getInstance();
			if (activityRef.get() != null) {
				list = dataUtil.getTuanGouThreeFeiLei(activityRef.get().area_id);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				activityRef.get().doThreeFenLeiResult(result);
			}
		}
	}
}
