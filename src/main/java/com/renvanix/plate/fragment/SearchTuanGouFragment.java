/*
 * Lists group-buy search results for the query held by SearchInFoActivity, with pull-to-refresh,
 * paged load-more and three sort tabs. A tapped item opens PGrounpActivity or GroupInFoActivity.
 * mHandler carries every step, and onAttach gives it to the activity, which can post message 3 or
 * others. lazyLoad posts message 1 to build the views and fetch page 1 once the fragment is
 * visible. doAction issues each request, and its success path loadData either appends rows or
 * replaces them. isLoading and isSortPending defer a sort change until the request in flight
 * finishes.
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
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.adapter.SearchInfoAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.FirstPageMerchantsModel;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

public class SearchTuanGouFragment extends LazyFragment implements View.OnClickListener{
	
	private View view;
	private SearchInfoAdapter adapter;
	private PullableListView mylist;
	private PullToRefreshLayoutListView refresh_view;
	private RelativeLayout re_load;
	private LinearLayout li_sales,li_money,li_moren;
	private LinearLayout progressing,no_data;
	private FrameLayout loading;
	SearchInFoActivity mActivity;
 
	private ActionUtil actionUtil;
	/**
	 * Sort key sent with each search; only onClick changes it.
	 */
	private String sort = "default";
	private boolean isViewCreated;
    /**
     * Marks the layout as built for the current view; onCreateView resets it so a new view gets
     * built.
     */
    private boolean isPrepared ;
    /**
     * Page numbers start at 1; load-more adds one, while refresh, sort and re-search reset it to
     * 1.
     */
    private int page = 1;
    private boolean isLoadMore = false;
    private boolean isLoading = false;
    private boolean isSortPending = false;

    /**
     * Message codes: 1 builds the layout, 3 restarts the search from page 1 with the spinner
     * shown, 4 applies a sort change, 5 shows the reload overlay and schedules 6 for 400 ms later,
     * and 6 fetches.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			initlayout();
    			break;
    		case 3://重新搜索
    			page = 1;
    			isLoadMore = false;
    			// loading is created in initlayout, so this message expects the layout to be built
    			// already.
    			loading.setVisibility(View.VISIBLE);
    			progressing.setVisibility(View.VISIBLE);
    			no_data.setVisibility(View.GONE);
    			mylist.setSelection(0);
    			doAction();
    			break;
    		case 4://排序
    			// A sort change made while a request is in flight is deferred and replayed once
    			// that request finishes.
    			if(isLoading){
    				isSortPending = true;
    				return;
    			}
    			page = 1;
    			isLoadMore = false;
    			// The results will be replaced, so the list scrolls back to the top first.
    			mylist.setSelection(0);
    			mHandler.sendEmptyMessage(5);
    			break;
    		case 5:
    			re_load.setVisibility(View.VISIBLE);
    			// The 400 ms delay puts the overlay on screen before the request; the callbacks
    			// hide it again.
    			mHandler.sendEmptyMessageDelayed(6, 400);
    			break;
    		case 6:
    			doAction();
    			break;
    		}
    	};
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchtuangou, null);
		page = 1;
		isLoadMore = false;
		isViewCreated = true;
		isPrepared = false;
		lazyLoad();
		return view;
	}
	@Override
	protected void lazyLoad() {
		// The layout is built only when it is not built yet, the fragment is visible and its view
		// exists.
		if(isPrepared || !isVisible || !isViewCreated){
			return;
		}
		mHandler.sendEmptyMessage(1);
		
	}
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
		// The default tab starts out selected, matching sort "default" and i = 0.
		li_moren.setSelected(true);
		actionUtil =  ActionUtil.getInstance();
		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new SearchInfoAdapter(getActivity());
		mylist.setAdapter(adapter);
		refresh_view = (PullToRefreshLayoutListView)view.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				// The refresh indicator closes after a fixed second, whatever the request returns.
				new Handler() {
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					};
				}.sendEmptyMessageDelayed(0, 1000);
				
			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				List list = adapter.getList();
				if(list==null||list.size()==0){
					return;
				}
				// A position equal to the list size lies past the last data row, so it is ignored.
				if(position==list.size()){
					return;
				}
				FirstPageMerchantsModel model = (FirstPageMerchantsModel) list.get(position);
				Intent in = null;
				// Items with pin_num above zero open PGrounpActivity and all others open
				// GroupInFoActivity; both receive group_id.
				if(model.pin_num>0){
					in = new Intent(getActivity(),PGrounpActivity.class);
				}else{
					in = new Intent(getActivity(),GroupInFoActivity.class);
				}
				in.putExtra("group_id", model.group_id);
				startActivity(in);
					
				
			}
		});
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		// The first fetch starts right away, and the layout is then marked built so lazyLoad will
		// not repeat it.
		doAction();
		isPrepared = true;
		
	}
	private void doLoadMore() {
		isLoadMore = true;
		page ++;
		doAction();
		
	}
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doAction();
		
	}
	private void loadData(List list) {
		if(re_load.getVisibility()==View.VISIBLE){
			re_load.setVisibility(View.GONE);
		}
		
		// The total page count is read from the first row of the result.
		int totalPage = ((FirstPageMerchantsModel)list.get(0)).totalPage;
		if(isLoadMore){
			// Load-more stays on only for a full page of 10 or more rows below totalPage. For
			// example, page 1 of 4 with 10 rows keeps it on, while 7 rows or page 4 of 4 turns it
			// off.
			if(list.size()<10||totalPage<=page){
				mylist.setResultSize(false);
			}else{
				mylist.setResultSize(true);
			}
			adapter.setMoreList(list);
			
			
		}else{
			if(list.size()<10||totalPage<=page){
				mylist.setResultSize(false);
			}else{
				mylist.setResultSize(true);
			}
			adapter.setList(list);
		}
		
		if(loading.getVisibility()==View.VISIBLE){
			loading.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// isLoading is cleared only after the adapter is updated, and a sort change queued
		// meanwhile is replayed here.
		isLoading = false;
		if(isSortPending){
			isSortPending = false;
			mHandler.sendEmptyMessage(4);
		}
		
	}
	private void doAction() {
		isLoading = true;
		// mActivity must already be set by onAttach; the listener is registered on the shared
		// ActionUtil after the request is issued.
		actionUtil.tuanGouSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setTugouS(new InterFaces.tuangouSearch() {
			
			@Override
			public void success(List list) {
				loadData(list);
			}
			
			@Override
			public void faild() {
				// isLoading is cleared before the pending sort is replayed, so message 4 runs
				// instead of being deferred again.
				isLoading = false;
				if(isSortPending){
					isSortPending = false;
					mHandler.sendEmptyMessage(4);
				}
				if(re_load.getVisibility()==View.VISIBLE){
					re_load.setVisibility(View.GONE);
				}
				if(isLoadMore){//加载更多，失败，不提示
					
					// A failed load-more keeps the rows already shown and turns further loading
					// off.
					mylist.setResultSize(false);
					
				}else{//首次加载失败，显示无数据
					// A failed first page clears the old rows and shows the no-data view inside
					// the loading frame.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			// i holds the selected tab (0 default, 1 hot, 2 price); tapping the tab that is
			// already active does nothing.
			if(i==0){
				return;
			}
			sort= "default";
			li_moren.setSelected(true);
			li_sales.setSelected(false);
			li_money.setSelected(false);
			i=0;
			mHandler.sendEmptyMessage(4);
			break;
			
		case R.id.li_sales:
			if(i==1){
				return;
			}
			sort= "hot";
			li_moren.setSelected(false);
			li_sales.setSelected(true);
			li_money.setSelected(false);
			i=1;
			mHandler.sendEmptyMessage(4);
			break;
			
		case R.id.li_money:
			if(i==2){
				return;
			}
			sort= "price";
			li_moren.setSelected(false);
			li_sales.setSelected(false);
			li_money.setSelected(true);
			i=2;
			mHandler.sendEmptyMessage(4);
			break;

		}
		
	}
	int i = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = ((SearchInFoActivity)activity);
		// Gives the activity this handler so it can post messages to this fragment.
		mActivity.setTuanGouHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		if(mHandler!=null){
			// Dropping queued messages, including a delayed 6, stops a fetch from starting after
			// the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(actionUtil!=null){
			actionUtil.cancel();
		}
		super.onDestroy();
	}

	

}
