/*
 * Shows appointment search results for the search string held by SearchInFoActivity, sortable
 * three ways, with pull-down refresh and scroll-to-bottom paging. All UI changes run through
 * mHandler: message 1 builds the views and fires the first request, 2 binds a result page, 4
 * restarts from page 1 after a sort change, 5 and 6 show the reload overlay and then request 400
 * ms later, and 12 resets to page 1 behind the full loading panel. doAction sends the request with
 * the current sort and page. Its callbacks clear isLoading and replay a sort change that was
 * deferred while that request ran.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvanix.plate.R;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.SearchYuYueAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.YuYueModel;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

/**
 * 预约fragment
 */
public class SearchYuYueFragment extends LazyFragment implements
		View.OnClickListener {
	private View view;
	private PullableListView mylist;
	private PullToRefreshLayoutListView refresh_view;
	private RelativeLayout re_load;
	private LinearLayout progressing, no_data, li_moren, li_sales, li_money;
	private FrameLayout loading;
	private boolean isPrepared;
	private boolean isViewCreated;
	private SearchYuYueAdapter adapter;
	// 排序方式：default默认，appointNum预约数，price价格
	private String sort = "default";
	/**
	 * 1-based page number sent with each request; refresh and sort changes reset it to 1, and
	 * load-more increments it before requesting.
	 */
	private int page = 1;
	/**
	 * True while the pending request is a next-page load, so results are appended and a failure
	 * only stops further paging instead of clearing the list.
	 */
	private boolean isLoadMore = false;
	private ActionUtil actionUtil;
	/**
	 * Set by doAction and cleared when a result or failure arrives; message 4 checks it to decide
	 * whether to defer a sort change.
	 */
	private boolean isLoading = false;
	private boolean isSortPending = false;

	@Override
	protected void lazyLoad() {
		// Initialization runs once per inflated view. isViewCreated means the view exists, isVisible comes
		// from LazyFragment, and isPrepared turns true only at the end of initlayout.
		if (!isPrepared && isVisible && isViewCreated) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Set in onAttach and supplies the search text for every request, so the host must be a
	 * SearchInFoActivity.
	 */
	SearchInFoActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchyuyue, null);
		isViewCreated = true;
		// Resetting these lets a re-created view run initlayout and its first request again, since
		// lazyLoad checks isPrepared.
		page = 1;
		isLoadMore = false;
		isPrepared = false;
		lazyLoad();
		return view;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initlayout();
				break;
			case 2:
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				// Reads totalPage from the first element of the page. Paging stays enabled only
				// for a full page of 10 below the last page: with totalPage 3, a 10-item page 2
				// keeps it on, while page 3 or a 7-item page turns it off.
				List list = (List) msg.obj;
				int totalPage = ((YuYueModel) list.get(0)).totalPage;
				if (isLoadMore) {// 上拉加载
					if (list.size() < 10 || totalPage <= page) {
						mylist.setResultSize(false);
					} else {
						mylist.setResultSize(true);
					}
					// Appends this page to the rows already shown.
					adapter.setMoreList(list);
				} else {
					if (list.size() < 10 || totalPage <= page) {
						mylist.setResultSize(false);
					} else {
						mylist.setResultSize(true);
					}
					// Replaces the shown rows with the first page.
					adapter.setList(list);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				if (isSortPending) {
					isSortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				break;
			case 4:// 选择过滤
				// A sort change made while a request is in flight is deferred and replayed once
				// that request finishes.
				if (isLoading) {// 正在加载，紧急中止
					isSortPending = true;
					return;
				}
				// Sort changes always restart from the first page and scroll the list to its top
				// before requesting.
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);// 置顶
				mHandler.sendEmptyMessage(5);
				break;
			case 5:
				re_load.setVisibility(View.VISIBLE);
				// The overlay is shown first, and the request is sent 400 ms later through message
				// 6.
				mHandler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doAction();
				break;

			// Not sent from this class; the handler is given to the activity in onAttach, so this
			// message can arrive from there. It resets paging and shows the full loading panel
			// instead of the overlay.
			case 12:
				page = 1;
				isLoadMore = false;
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				mylist.setSelection(0);// 置顶
				doAction();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化布局
	 */
	private void initlayout() {
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);
		li_moren = (LinearLayout) view.findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		li_sales = (LinearLayout) view.findViewById(R.id.li_sales);
		li_sales.setOnClickListener(this);
		li_money = (LinearLayout) view.findViewById(R.id.li_money);
		li_money.setOnClickListener(this);
		// The default sort starts selected, matching i = 0 and sort "default".
		li_moren.setSelected(true);
		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new SearchYuYueAdapter(getActivity());
		mylist.setAdapter(adapter);
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		// A pull-down restarts at page 1. The refresh animation ends after a fixed 1000 ms through
		// a separate Handler, whether or not the response has arrived.
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh(
					final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}

				}.sendEmptyMessageDelayed(0, 1000);

			}
		});
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}

		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Positions equal to the list size lie past the last data row and open nothing; a
				// data row opens its url in WebViewActivity.
				List list = adapter.getList();
				if (list == null || list.size() == 0) {
					return;
				}
				if (position == list.size()) {
					return;
				}
				YuYueModel model = (YuYueModel) list.get(position);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", model.url);
				startActivity(intent);
			}
		});
		// isPrepared turns true only once the views exist and the first request has been sent;
		// later lazyLoad calls then do nothing.
		doAction();
		isPrepared = true;
	}

	private void doLoadMore() {
		isLoadMore = true;
		// The page is advanced before the request, so the request asks for the next page.
		page++;
		doAction();
	};

	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doAction();
	}

	private void doAction() {
		// Sends the search with the current sort and page, then registers the callback. On success
		// the list goes to mHandler as message 2, so binding happens on the handler's thread.
		isLoading = true;
		actionUtil.yuYueSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setYuYueSearch(new InterFaces.interYuYueSearch() {

			@Override
			public void success(List list) {
				Message message=new Message();
				message.obj=list;
				message.what=2;
				mHandler.sendMessage(message);
			}

			@Override
			public void faild() {
				// Failure handling runs directly in the callback: it clears isLoading and replays
				// any deferred sort change, as message 2 does.
				isLoading = false;
				if (isSortPending) {
					isSortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				adapter.getList();
				// A failed next page only stops further paging and keeps the existing rows; a
				// failed first page empties the list and shows the no-data panel inside the
				// loading frame.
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
	 * Index of the selected sort tab: 0 default, 1 appointNum, 2 price. Clicking the tab that is
	 * already selected returns without a request.
	 */
	int i = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			if (i == 0) {
				return;
			}
			sort = "default";
			li_moren.setSelected(true);
			li_sales.setSelected(false);
			li_money.setSelected(false);
			i = 0;
			// Each tab click sets sort, moves the selection highlight and posts message 4, which
			// defers the reload if a request is still running.
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_sales:
			if (i == 1) {
				return;
			}
			sort = "appointNum";
			li_moren.setSelected(false);
			li_sales.setSelected(true);
			li_money.setSelected(false);
			i = 1;
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.li_money:
			if (i == 2) {
				return;
			}
			sort = "price";
			li_moren.setSelected(false);
			li_sales.setSelected(false);
			li_money.setSelected(true);
			i = 2;
			mHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SearchInFoActivity) activity;
		// Hands mHandler to the activity so that it can post messages to this fragment.
		mActivity.setYuYueHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		// Drops queued messages, including a delayed message 6, and calls cancel on ActionUtil
		// before the fragment is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (actionUtil != null) {
			actionUtil.cancel();
		}
		super.onDestroy();
	}

}
