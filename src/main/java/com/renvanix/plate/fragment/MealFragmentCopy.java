/*
 * A lazily loaded fragment that shows a paged meal list fetched by a Volley POST, with three
 * filter tabs (category, area, sort) and a search box above it. Filter picks, pull-down refresh
 * and scrolling to the end all go through doGetKuaiDianList into getCaiNiXiHuanList, which posts
 * page, filter and location fields and passes the reply to callBack. The handler's message codes
 * drive the work: 7 shows the loading layer and fetches filter data plus the list, 4 resets paging
 * after a filter change, 5 shows the reload overlay and 6 fetches after 400 ms. The fields page,
 * isLoadMore and isLoading, and the app-wide flag isChangCityForKuaiDian, are shared state that
 * these paths read and reset.
 */
package com.renvanix.plate.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.YHMDActivity;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewMealContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.AllCityCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener so the pull-down gesture of the CanRefreshLayout calls onRefresh(),
 * which restarts the list at page 1.
 */
public class MealFragmentCopy extends LazyFragment implements CanRefreshLayout.OnRefreshListener {
	/**
	 * Used as the Volley request tag, so cancelAll(TAG) drops every queued request from this
	 * fragment before a new one is added.
	 */
	private static final String TAG = "KuaiDianFragment";
	/**
	 * view
	 */
	private View view;
	/**
	 * list控件
	 */
	private PullableListView mylist;
	/**
	 * 下拉刷新
	 */
	private CanRefreshLayout refresh;
	/**
	 * 实例化适配器
	 */
	private NewMealAdapter adapter;
	private EditText edit_top;
	/**
	 * 加载，加载不到数据，无数据的Layout
	 */
	private FrameLayout loading;
	/**
	 * 加载下拉刷新的进度条
	 */
	private LinearLayout progressing;
	/**
	 * 加载没有数据的Layout
	 */
	private LinearLayout no_data;
	// tuan ui
	private ExpandTabView expandTabView;
	/**
	 * The order fixes the tab index (0 category, 1 city, 2 near); getPositon finds a popup's tab
	 * by its identity in this list.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private AllCategory allCategory;
	private AllCityCategory cityCategory;
	private NearCategory nearCategory;
	private RelativeLayout re_load;

	/**
	 * The three filter values are set by the popup callbacks and left out of the request when null
	 * or empty.
	 */
	private String cat_url = null;
	private String area_url = null;
	private String sort_id = null;
	private int totalPage;

	/**
	 * One-based page number. It is reset to 1 on refresh and filter change and incremented on load
	 * more, and Volley reads it in getParams.
	 */
	private int page = 1;
	/**
	 * True from doGetKuaiDianList until a reply or error arrives; message 4 cancels the pending
	 * request only while this is set.
	 */
	private boolean isLoading = false;
	/**
	 * 加载更多
	 */
	private boolean isLoadMore;
	private boolean isViewCreated;
	/**
	 * Reset to false on every new view, so each created view gets one automatic load through
	 * lazyLoad.
	 */
	private boolean isPrepared;

	private ActionUtil actionUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tuangou, null);

		isViewCreated = true;
		isPrepared = false;
		// initlayout must run before lazyLoad, because the messages that lazyLoad posts touch the
		// views found there.
		initlayout();
		lazyLoad();

		return view;
	}

	public void initlayout() {
		// If the fragment is not attached, no view is looked up and every view field stays null.
		if (!isAdded()) {
			return;
		}

		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Load more on the refresh layout is off; paging comes from the PullableListView
		// OnLoadListener instead.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);

		edit_top = (EditText) view.findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the send IME action or on a key event with the Enter key code; event is
				// null for plain IME actions, hence the null check.
				if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Intent intent = new Intent(getActivity(), SearchInFoActivity.class);
					intent.putExtra("name", edit_top.getText().toString().trim());
					// NO_HISTORY keeps the search screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("type", "meal");
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);

		expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);

		allCategory = new AllCategory(getActivity().getApplicationContext());
		nearCategory = new NearCategory(getActivity().getApplicationContext());
		cityCategory = new AllCityCategory(getActivity().getApplicationContext());

		// Clearing first means running initlayout again rebuilds the three tabs instead of
		// appending duplicates.
		mViewArray.clear();
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);

		ArrayList<String> mTextArray = new ArrayList<String>();

		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("离我最近");

		// Titles pair by index with mViewArray.
		expandTabView.setValue(mTextArray, mViewArray);

		actionUtil = ActionUtil.getInstance();

		mylist = (PullableListView) view.findViewById(R.id.can_content_view);

		adapter = new NewMealAdapter(getActivity());
		mylist.setAdapter(adapter);
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				List<NewMealModel> list = adapter.getList();

				if (list == null || list.size() == 0) {
					return;
				}

				// A click at a position equal to the list size, one past the last data item, opens
				// nothing.
				if (list != null && position == list.size()) {
					return;
				}

				NewMealModel groupModel = list.get(position);

				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// Every "appapi" in the item URL becomes "wap", e.g. ".../appapi/x" opens as
				// ".../wap/x".
				intent.putExtra("url", groupModel.getUrl().replaceAll("appapi", "wap"));

				startActivity(intent);

			}
		});

		adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {

			@Override
			public void click(String groupId, int i) {
				if (TextUtils.isEmpty(groupId)) {
					return;
				}
				Intent intent = null;
				// A positive count opens the group screen with that count as pin_num; zero or less
				// opens the plain group info screen.
				if (i > 0) {
					intent = new Intent(getActivity(), PGrounpActivity.class);
					intent.putExtra("group_id", groupId);
					intent.putExtra("pin_num", i);
				} else {
					intent = new Intent(getActivity(), GroupInFoActivity.class);
					intent.putExtra("group_id", groupId);
				}
				startActivity(intent);

			}

			@Override
			public void click(String storeId, String shopName) {

				// An empty ticket means no login, so the login screen opens with a short toast
				// (duration 0 is Toast.LENGTH_SHORT).
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录！", 0).show();
				} else {

					Intent intent = new Intent(getActivity(), YHMDActivity.class);
					intent.putExtra("store_id", storeId);
					intent.putExtra("sjname", shopName);
					startActivity(intent);

				}

			}
		});

		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});

		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String title, String url) {
				// Storing the url after onRefresh still works, because onRefresh only posts
				// message 4 and the params are read later, after the 400 ms delay of message 6.
				onRefresh(allCategory, title);
				cat_url = url;
			}
		});

		cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String title, String url) {
				onRefresh(cityCategory, title);
				area_url = url;
			}
		});

		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String title, String url) {
				onRefresh(nearCategory, title);
				sort_id = url;
			}
		});

	}

	/**
	 * 更新地区，分类筛选
	 * 
	 * @param view
	 * @param title
	 */
	private void onRefresh(View view, String title) {
		// Closes the open popup first; the tab title changes only when the view is in mViewArray
		// and the title differs.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
			expandTabView.setTitle(title, position);
		}

		handler.sendEmptyMessage(4);

	}

	/**
	 * Compares by reference and returns -1 for a view not in mViewArray.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 处理开启线程之前的操作
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the thread of the Looper current when the fragment was built, and every view
		// update after a request goes through here.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// msg.obj holds two lists: index 0 fills the near/sort tab and index 1 the
				// category tab, while the city tab reads SHTApp.diquList.
				List obj = (List) msg.obj;

				List list1 = (List) obj.get(0);
				initThreeFenLei(list1);

				List list2 = (List) obj.get(1);
				initAllCategory(list2);

				initAllCity();

				break;

			case 4:// 地区  分类更新

				// A filter change made while a request is running cancels that request, so the
				// new filter is used by the reload started here.
				if (isLoading) {
					SHTApp.getHttpQueue().cancelAll(TAG);
					isLoading = false;
				}
				page = 1;
				isLoadMore = false;
				// Scrolls back to the top so the new first page is shown from its start.
				mylist.setSelection(0);
				handler.sendEmptyMessage(5);
				break;

			case 5:
				re_load.setVisibility(View.VISIBLE);
				// The reload overlay is shown for 400 ms before the fetch starts.
				handler.sendEmptyMessageDelayed(6, 400);
				break;

			case 6:// 做业务
				doGetKuaiDianList();
				break;

			case 7:// 做业务
				// Shows the loading layer with its spinner and hides the no-data view before the
				// full load.
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;

			}
		}
	};

	/**
	 * 加载分类数据和列表
	 */
	private void doAction() {
		actionUtil.getKuaiDianThreeFeiLei();

		// A failed category fetch is ignored, so the tabs keep whatever data they had; the list
		// fetch below runs without waiting for it.
		actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {

			@Override
			public void success(List list) {
				Message msg = new Message();
				msg.obj = list;
				msg.what = 1;

				handler.sendMessage(msg);
			}

			@Override
			public void faild() {
			}
		});

		doGetKuaiDianList();

	}

	/**
	 * 加载更多
	 */
	private void doLoadMore() {
		isLoadMore = true;
		// The page moves on before the request, e.g. from 1 to 2, so the next load more asks for
		// 3.
		page++;
		doGetKuaiDianList();
	}

	/**
	 * 刷新
	 */
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetKuaiDianList();

	}

	/**
	 * 获取列表
	 */
	private void doGetKuaiDianList() {

		isLoading = true;
		// The current isLoadMore is passed by value and captured in the listeners, so a reply is
		// handled in the mode it was sent with even if the field changes later.
		getCaiNiXiHuanList(isLoadMore);

	}

	/**
	 * 请求列表数据
	 * @param isLoadMore
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		// Cancelling here leaves only the newest request live, e.g. a pending load more is dropped
		// when a refresh starts, so no stale reply reaches the list.
		SHTApp.getHttpQueue().cancelAll(TAG);

		StringRequest requestPost = new StringRequest(Request.Method.POST, UrlUtil.getNewMealList(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callBack(response, isLoadMore);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refresh.loadMoreComplete();
				isLoading = false;
				refresh.refreshComplete();
				// isPrepared is set on both success and failure, so lazyLoad does not reload
				// automatically after the first attempt on this view unless the city changes.
				isPrepared = true;
				SHTApp.isChangCityForKuaiDian = false;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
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
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}

				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("lat", SHTApp.Lat + "");
				map.put("long", SHTApp.Lng + "");
				map.put("page", page + "");
				map.put("page", page + "");
				if (!TextUtils.isEmpty(cat_url)) {
					map.put("cat_url", cat_url);
				}
				if (!TextUtils.isEmpty(area_url)) {
					map.put("area_url", area_url);
				}
				if (!TextUtils.isEmpty(sort_id)) {
					map.put("sort_id", sort_id);
				}
				// The same area id is sent as both city_id and now_city.
				map.put("city_id", SHTApp.area_id);
				map.put("now_city", SHTApp.area_id);
				return map;
			}
		};
		requestPost.setTag(TAG);
		SHTApp.getHttpQueue().add(requestPost);
	}

	/**
	 * 处理列表返回的数据
	 * @param response
	 * @param isLoadMore
	 */
	private void callBack(String response, boolean isLoadMore) {
		NewMealContentModel renvaNixModel;
		try {
			// A parse failure becomes null and takes the failure branch, like a nonzero errorCode
			// or a message other than "success".
			renvaNixModel = SHTApp.gson.fromJson(response, NewMealContentModel.class);
		} catch (JsonParseException e) {
			renvaNixModel = null;
		}

		/**
		 * {"errorCode":0,"errorMsg":"success","result":{"now_page":1,"page_all":535,"count":0,"content":[]},"dsc":""}
		 */

		if (renvaNixModel != null && renvaNixModel.getErrorCode() == 0 && renvaNixModel.getErrorMsg().equals("success")) {
			/** 处理业务 */
			isPrepared = true;
			SHTApp.isChangCityForKuaiDian = false;
			refresh.refreshComplete();
			NewMealResultModel resultModel = renvaNixModel.getResult();

			List<NewMealModel> list = resultModel.getContent();

			int page_all = resultModel.getPage_all();

			if (re_load.getVisibility() == View.VISIBLE) {
				re_load.setVisibility(View.GONE);
			}

			if (isLoadMore) {
				/**
				 * 看网络加载的数量，如果没有请求到数据刚改变状态
				 */
				if (list.size() >= 10 && page_all > page) {
					mylist.setResultSize(true);
				} else {
					mylist.setResultSize(false);
				}
				// Appends to the list the adapter already holds; the notify call below redraws it.
				adapter.getList().addAll(list);
			} else {
				/**
				 * 看网络加载的数量，如果没有请求到数据刚改变状态
				 */
				if (list.size() >= 10 && page_all > page) {
					mylist.setResultSize(true);
				} else {
					mylist.setResultSize(false);
				}
				adapter.setList(list);
			}
			if (loading.getVisibility() == View.VISIBLE) {
				loading.setVisibility(View.GONE);
			}

			adapter.notifyDataSetChanged();

			isLoading = false;

		} else {
			// On failure a load more only stops further paging and keeps the shown items, while a
			// first-page load clears the list and shows the no-data view.
			isPrepared = true;
			isLoading = false;
			refresh.refreshComplete();
			SHTApp.isChangCityForKuaiDian = false;

			if (re_load.getVisibility() == View.VISIBLE) {
				re_load.setVisibility(View.GONE);
			}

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
	 * 三个分类接口回调
	 */
	private void initThreeFenLei(List list) {
		// An empty or null list leaves the tab's current entries in place.
		if (list == null || list.size() == 0) {
			return;
		}

		nearCategory.setList(list);
	}

	private void initAllCategory(List list) {
		if (list == null || list.size() == 0) {
			return;
		}

		allCategory.setList(list);
	}

	private void initAllCity() {

		// The city tab is filled from the app-wide area list, not from the category reply.
		cityCategory.setList(SHTApp.diquList);
	}

	/**
	 * 初始化listview
	 */
	private void initListview(List list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void lazyLoad() {

		// A city change forces the full load of message 7 whatever isPrepared is; callBack and the
		// error listener clear the flag once any reply arrives.
		if (SHTApp.isChangCityForKuaiDian) { // 如果切换城市，则重新加载数据，数据加载完成进行刷新操作
			handler.sendEmptyMessage(7);
			return;
		}

		// Otherwise the first load runs only when the view exists (isViewCreated), the fragment is visible,
		// and no load has completed yet for this view.
		if (isPrepared || !isVisible || !isViewCreated) {
			return;
		}

		handler.sendEmptyMessage(7);
	}

	@Override
	public void onRefresh() {

		// Pull-down always restarts at page 1 in replace mode rather than appending.
		isLoadMore = false;
		doRefresh();

	}

}
