/*
 * Shows the group-buying list, filtered by category, area and sort order chosen from three
 * dropdowns in an ExpandTabView, with pull-down refresh and scroll-to-bottom paging. Startup runs
 * through the handler: lazyLoad posts 7, which fetches the sort options; 1 fills the menus,
 * defaults sort_id and requests the list; 2 binds each result page. Closing a dropdown stores its
 * value in cat_url, area_url or sort_id and posts 4, which restarts at page 1 and requests through
 * 5 and 6 after 400 ms. page, isLoadMore and isLoading are shared by the handler, the request
 * callbacks and the refresh and load-more listeners.
 */
package com.renvanix.plate.fragment;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.GroupHotelActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.TuanGouListAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.SortModel;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.AllCityCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 团购频道
 */
public class TuanGouFragment extends LazyFragment implements CanRefreshLayout.OnRefreshListener {

	private View view;
	private ExpandTabView expandTabView;
	private AllCategory allCategory;
	private AllCityCategory cityCategory;
	private NearCategory nearCategory;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PullableListView mylist;
	private TuanGouListAdapter adapter;
	private EditText edit_top;
	private CanRefreshLayout refresh;
	private FrameLayout loading;// 加载中
	private LinearLayout progressing, no_data;// 加载中,无数据
	private RelativeLayout re_load;// 再次加载

	private SoftReference<List> SoftReference;
	/**
	 * 当前筛选条件：cat_url分类，area_url地区，sort_id排序方式，page当前第几页
	 */
	private String cat_url = null, area_url = null, sort_id = null;
	private int page = 1;
	private boolean isLoading = false; // 正在加载中
	/**
	 * Copied from the first row of each result page and compared with page to decide whether
	 * paging continues.
	 */
	private int totalPage;
	private boolean isLoadMore; // 是否上拉加载
	/**
	 * First row of the latest page; only its totalPage is read.
	 */
	MerchantsFatherModel model;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 初始化各分类数据
				// A failed sort-option request also arrives here, with a null obj. sort_id then
				// stays unchanged and the sort menu is left empty, but the category and area menus
				// still fill and the list is still requested.
				final List<SortModel> list = (List<SortModel>) msg.obj;
				if (list != null && list.size() != 0) {
					sort_id = list.get(0).sort_id;
					expandTabView.reFreshName(list.get(0).sort_value);
				}
				initThreeFenLei(list);
				initAllCategory();
				initAllCity();
				doGetTuanGouList();
				break;
			case 2:// 刷新数据
				mainList = (List<MerchantsFatherModel>) msg.obj;
				model = mainList.get(0);
				// Paging stays on only for a full page of 10 below the last page: with totalPage
				// 4, a 10-row page 2 keeps it on, while a 6-row page or page 4 turns it off.
				totalPage = model.totalPage;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				if (isLoadMore) {// 上拉加载
					if (mainList.size() < 10 || totalPage <= page) {
						mylist.setResultSize(false);
					} else {
						mylist.setResultSize(true);
					}
					// Load-more appends these rows; otherwise the first page replaces them.
					adapter.setMoreList(mainList);
				} else {
					if (mainList.size() < 10 || totalPage <= page) {
						mylist.setResultSize(false);
					} else {
						mylist.setResultSize(true);
					}
					adapter.setList(mainList);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				// isLoading is cleared here, once the rows are bound, rather than in the success
				// callback.
				isLoading = false;
				break;
			case 4:// 选择过滤
				// A filter change that arrives while a request runs sends no new request. The
				// stored filter value still applies to the next request.
				if (isLoading) {// 正在加载，紧急中止
					return;
				}
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);// 置顶
				handler.sendEmptyMessage(5);
				break;
			case 5:
				// The overlay is shown first, and the request is sent 400 ms later through message
				// 6.
				re_load.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doGetTuanGouList();
				break;
			case 7:// 切换城市
				// Shows the full loading panel, then fetches the sort options, which leads to
				// message 1 and the list request.
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tuangou, null);
		isViewCreated = true;
		// initlayout runs before lazyLoad because lazyLoad can post message 7, and handling that
		// message touches the loading views found there.
		initlayout();
		lazyLoad();
		return view;
	}

	private boolean isPrepared;
	private boolean isViewCreated;
	private List<MerchantsFatherModel> mainList = new ArrayList<MerchantsFatherModel>();

	/**
	 * 加载初始布局
	 */
	public void initlayout() {
		// Returns without finding any views when the fragment is not added, which leaves them
		// null.
		if (!isAdded()) {
			return;
		}
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Paging is handled by the list's load listener, not by this refresh layout.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		edit_top = (EditText) view.findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The send action or an Enter key opens SearchInFoActivity with the trimmed text
				// and type "group". FLAG_ACTIVITY_NO_HISTORY keeps that activity out of the back
				// stack once it is left.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Intent intent = new Intent(getActivity(), SearchInFoActivity.class);
					intent.putExtra("name", edit_top.getText().toString().trim());
					intent.putExtra("type", "group");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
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
		expandTabView = (ExpandTabView) view
				.findViewById(R.id.expandtab_view);
		allCategory = new AllCategory(getActivity().getApplicationContext());
		nearCategory = new NearCategory(getActivity().getApplicationContext());
		cityCategory = new AllCityCategory(getActivity().getApplicationContext());
		// This order gives the tab indexes 0 category, 1 city and 2 sort, matching mTextArray;
		// getPositon relies on it.
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("智能排序");
		expandTabView.setValue(mTextArray, mViewArray);
		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) view.findViewById(R.id.can_content_view);
		adapter = new TuanGouListAdapter(getActivity().getApplicationContext());
		mylist.setAdapter(adapter);
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
			@Override
			public void topClick(int position) {
				// Opens the row's url in WebViewActivity after replaceAll swaps every "appapi" for
				// "wap"; for example, a segment "appapi/item" becomes "wap/item".
				List<MerchantsFatherModel> list = adapter.getList();
				String url = list.get(position).url;
				url = url.replaceAll("appapi", "wap");
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}

			@Override
			public void turnToWeb(String group_id, int is_grab,
					String shangjia_module) {
				// Rows with is_grab above 0 open PGrounpActivity. Otherwise module "hotel" opens
				// GroupHotelActivity, and anything else, including an empty value, opens
				// GroupInFoActivity; each receives group_id.
				if (is_grab > 0) {
					Intent intent = new Intent(getActivity(), PGrounpActivity.class);
					intent.putExtra("group_id", group_id);
					startActivity(intent);
				} else {
					if (!TextUtils.isEmpty(shangjia_module)
							&& shangjia_module.equals("hotel")) {
						Intent intent = new Intent(getActivity(), GroupHotelActivity.class);
						intent.putExtra("group_id", group_id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), GroupInFoActivity.class);
						intent.putExtra("group_id", group_id);
						startActivity(intent);
					}
				}
			}

		});
		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String sortName, String url) {
				// The url is stored after onRefresh posts message 4. It still precedes the
				// request, because the request runs later from the handler through 5 and the 400
				// ms delayed 6.
				onRefresh(allCategory, sortName);
				cat_url=url;
			}
		});
		cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String diquName, String url) {
				onRefresh(cityCategory, diquName);
				area_url=url;
			}
		});
		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String sortModel, String url) {
				onRefresh(nearCategory, sortModel);
				sort_id=url;
			}
		});

	}

	/**
	 * 绑定带view刷新
	 * 
	 * @param v
	 * @param showText
	 */
	private void onRefresh(View v, String showText) {
		// Closes the open dropdown and renames its tab only if the title changed. It then posts
		// message 4 to reload from page 1.
		expandTabView.onPressBack();

		int position = getPositon(v);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		handler.sendEmptyMessage(4);
	}

	private int getPositon(View tView) {
		// Matches by reference and returns the tab index 0 to 2 for a view in mViewArray, or -1,
		// which skips retitling.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private ActionUtil actionUtil;

	private void doAction() {
		// Requests the sort options; both success and failure post message 1, so the list request
		// follows either way.
		actionUtil.getTuanGouThreeFeiLei();
		actionUtil.setThreeFenLei(new InterFaces.interTuanGouThreeFenLei() {

			@Override
			public void success(List list) {
				Message msg=new Message();
				msg.obj=list;
				msg.what=1;
				handler.sendMessage(msg);
			}

			@Override
			public void faild() {
				handler.sendEmptyMessage(1);
			}
		});
	}

	private void doLoadMore() {
		isLoadMore = true;
		// The page advances before the request, so the request asks for the next page.
		page++;
		doGetTuanGouList();
	}

	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetTuanGouList();
	}

	/**
	 * 获取当前列表list,根据当前各个分类的条件 cat_url 分类 ， area_url 位置， sort_id 排序方式
	 */
	private void doGetTuanGouList() {
		// Sends the list request with the current filters and page, and success hands the rows to
		// the handler as message 2. Both outcomes set isPrepared, which stops lazyLoad from
		// refetching, and clear SHTApp.isChangCity.
		isLoading = true;
		actionUtil.getTuanList(cat_url, area_url, sort_id, page);
		actionUtil.setGetTuanGouList(new InterFaces.interGetTuanGouList() {

			@Override
			public void success(List list) {
				Message msg=new Message();
				msg.obj=list;
				msg.what=2;
				handler.sendMessage(msg);
				isPrepared=true;
				SHTApp.isChangCity = false;
				// Success and failure both complete the pull-down refresh.
				refresh.refreshComplete();// 刷新完成
			}

			@Override
			public void faild() {
				isPrepared = true;
				isLoading = false;
				refresh.refreshComplete();// 刷新完成
				SHTApp.isChangCity = false;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				// A failed next page only stops paging. A failed first page empties the list and
				// shows the no-data panel in the loading frame.
				if (isLoadMore) {// 上拉加载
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
		});
	}

	/**
	 * 初始化三级菜单
	 * 
	 * @param list
	 */
	private void initThreeFenLei(List<SortModel> list) {
		// A null or empty list leaves the sort menu unset.
		if (list == null || list.size() == 0) {
			return;
		}
		nearCategory.setList(list);
	}

	/**
	 * 初始化所有分类菜单
	 */
	private void initAllCategory() {
		// The category and area menus come from lists held on SHTApp, not from a request made
		// here.
		allCategory.setList(SHTApp.groupGategoryList);
	}

	/**
	 * 初始化全城菜单
	 */
	private void initAllCity() {
		cityCategory.setList(SHTApp.diquList);
	}

	@Override
	protected void lazyLoad() {
		// A city change reloads on every lazyLoad, even after the fragment is prepared. Otherwise
		// only the first visible load, once the view exists, fetches anything.
		if (SHTApp.isChangCity) {// 切换城市
			handler.sendEmptyMessage(7);
			return;
		}
		if (!isPrepared && isVisible && isViewCreated) {
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		doRefresh();
	}

}
