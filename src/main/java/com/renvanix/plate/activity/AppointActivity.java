/*
 * Shows a paged, filterable list of appointment items with three dropdown filter tabs for
 * category, city area and sort order, plus a search box. ActionUtil callbacks post Messages to a
 * Handler that updates the views on the main thread: what 1 fills the filter tabs, what 2 shows a
 * loaded page, and 4 to 6 reset to page 1 and fetch again. The fields page, isLoadMore, isLoading
 * and reloadPending are shared by the pull-to-refresh, load-more and filter paths. A reset asked
 * for during a fetch is held in reloadPending and replayed when that fetch succeeds or fails.
 * Tapping an item opens its URL in a WebViewActivity.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.AppointAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.YuYueModel;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.AllCityCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointActivity extends BaseActivity{
	private ActionUtil actionUtil;
	private EditText edit_top;
	private FrameLayout loading;
	private LinearLayout progressing,no_data;
	/**
	 * 头部切换按钮
	 */
	private ExpandTabView expandTabView;
	private AllCategory allCategory;
	private AllCityCategory cityCategory;
	private NearCategory nearCategory;
	/**
	 * Order must match the tab titles given to setValue, since getPositon maps a filter view to
	 * its tab index through this list.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	private ImageView top_backs;
	private PullableListView mylist;
	private RelativeLayout re_load;
	private AppointAdapter adapter;
	private PullToRefreshLayoutListView refresh_view;
	
	@Override
	public void ininlayout() {
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppointActivity.this.finish();
			}
		});
		
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME send action or an Enter key event; the event is null when an
				// IME action triggers the call, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 处理事件
					Intent intent =new Intent(AppointActivity.this, SearchInFoActivity.class);
					intent.putExtra("name", AppointActivity.this.edit_top.getText().toString().trim());
					// NO_HISTORY keeps the search screen out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("type", 1);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		loading = (FrameLayout) findViewById(R.id.loading);
		progressing = (LinearLayout) findViewById(R.id.progressing);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		re_load = (RelativeLayout) findViewById(R.id.re_load);
		
		expandTabView = (ExpandTabView)findViewById(R.id.expandtab_view);
		allCategory = new AllCategory(this);
		nearCategory = new NearCategory(this);
		cityCategory = new AllCityCategory(this);
		
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("离我最近");
		
		expandTabView.setValue(mTextArray, mViewArray);
		
		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) findViewById(R.id.mylist);
		refresh_view = (PullToRefreshLayoutListView) findViewById(R.id.refresh_view);
		adapter = new AppointAdapter(this);
		mylist.setAdapter(adapter);
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				List<YuYueModel> list = adapter.getList();
				if(list ==null|| list.size()==0){
					return;
				}
				// A position equal to the list size has no model behind it and is ignored, as is
				// any tap on an empty list.
				if(list.size() == arg2){
					return;
				}
				YuYueModel model = list.get(arg2);
				Intent intent = new Intent(AppointActivity.this, WebViewActivity.class);
				// Every "appapi" in the item URL is replaced with "wap" before loading, so
				// ".../appapi/x" becomes ".../wap/x".
				String s = model.url.replaceAll("appapi", "wap");
				intent.putExtra("url", s);
				Log.i("BAHL", model.url);
				startActivity(intent);
			}
		});
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			
			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				// The pull animation is closed after a fixed 1000 ms, whenever the fetch itself
				// returns.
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
		
		
		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String title, String value) {
				// The reset is only queued here, so the filter value assigned on the next line is
				// already set when the queued fetch reads it.
				AppointActivity.this.onRefresh(allCategory, title);
				cat_url  = value;
			}
		});
		cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String title, String value) {
				AppointActivity.this.onRefresh(cityCategory, title);
				area_url  =  value;
			}
		});
		
		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
			@Override
			public void closePopurWindow(String title, String v) {
				AppointActivity.this.onRefresh(nearCategory, title);
				sort_id = v;
			}
		});
		
		doAction();
	}
	@Override
	public int getConentLayout() {
		return R.layout.fragment_tuangou4;
	}
	
	private void onRefresh(View view, String title) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// A view missing from mViewArray gives -1 and leaves the titles alone; a title is
		// rewritten only when it differs.
		if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
			expandTabView.setTitle(title, position);
		}
		handler.sendEmptyMessage(4);
		
	}
	private int getPositon(View view) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * One-based page number sent with every list request; load-more increments it and resets set
	 * it back to 1.
	 */
	private int page = 1;
	/**
	 * True from the start of a list request until its success message is handled or its failure
	 * callback runs.
	 */
	private boolean isLoading = false;
	private boolean reloadPending = false;
	private boolean isLoadMore;
	private String cat_url = null;
	private String area_url = null;
	private String sort_id = null;
	private int totalPage;
 	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Index 0 feeds the sort tab and index 1 the category tab; the city tab is filled
				// from the shared SHTApp.diquList instead.
				List list = (List) msg.obj;
				initThreeFenLei((List)list.get(0));
				initAllCategory((List)list.get(1));
				initAllCity();
				break;
			case 2:
				List list2 = (List) msg.obj;
				// The total page count is read from the first item, so a success list must hold at
				// least one element.
				YuYueModel model = (YuYueModel) list2.get(0);
				totalPage = model.totalPage;
				if(re_load.getVisibility()==View.VISIBLE){
					re_load.setVisibility(View.GONE);
				}
				if(isLoadMore){
					// More pages are offered only when this page is full (10 or more items) and
					// totalPage exceeds the current page; page 2 of 5 with 10 items enables
					// load-more, page 5 of 5 does not.
					if (list2.size() >= 10&&totalPage>page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					// Load-more appends to the shown items, while any other fetch replaces them.
					adapter.setMoreList(list2);
				}else{
					if (list2.size() >= 10&&totalPage>page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					adapter.setList(list2);
				}
				if(loading.getVisibility()==View.VISIBLE){
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				if(reloadPending){
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				break;
			case 4:
				// While a fetch is running the reset is deferred and runs once that fetch ends.
				if(isLoading){
					reloadPending = true;
					return;
				}
				// Restarting at page 1 with isLoadMore false makes the next success replace the
				// list, and the scroll returns to the top.
				page = 1;
				isLoadMore = false;
				mylist.setSelection(0);
				handler.sendEmptyMessage(5);
				break;
			case 5:
				// Shows the reload indicator, then fetches 400 ms later through message 6; the
				// indicator is hidden when the result arrives.
				re_load.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doGetAppointList();
				break;
			case 7:
				// Restores the loading frame with its spinner in place of the no-data view, then
				// reloads the filters and the first page.
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			}
		}};
	
	private void doAction(){
		// Filter data and the first list page are requested together; on a filter failure the tabs
		// are left as they are.
		actionUtil.getYuyueFeiLei();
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
		doGetAppointList();
	}
	
	/**
	 * Advances the page before the request so the result is appended as the next page.
	 */
	private void doLoadMore() {
		isLoadMore = true;
		page++;
		doGetAppointList();
	}
	private void doRefresh(){
		isLoadMore = false;
		page = 1;
		doGetAppointList();
	}
	private void doGetAppointList() {
		isLoading = true;
		// The current filter values go with the page; any of them may still be null before the
		// user picks a filter.
		actionUtil.getYuYueList(cat_url,area_url,sort_id,page);
		actionUtil.setGetYuYueList(new InterFaces.interGetYuYueList() {
			@Override
			public void success(List list) {
				Message msg = new Message();
				msg.obj = list;
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void faild() {
				// The pending reset is replayed here too, so a filter change made during a failed
				// fetch is not lost.
				isLoading = false;
				if(reloadPending){
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				if(re_load.getVisibility()==View.VISIBLE){
					re_load.setVisibility(View.GONE);
				}
				// A failed load-more keeps the shown items and turns off further loading; a failed
				// first page clears the list and shows the no-data view.
				if(isLoadMore){
					mylist.setResultSize(false);
				}else{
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
	
	private void initThreeFenLei(List list){
		// Null or empty filter data leaves the tab's current list unchanged.
		if(list==null||list.size()==0)return;
		nearCategory.setList(list);
	}
	private void initAllCategory(List list){
		if(list==null||list.size()==0)return;
		allCategory.setList(list);
	}
	private void initAllCity(){
		cityCategory.setList(SHTApp.diquList);
	}
	
	private void initListview(List list){
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
}
