/*
 * Lists search results for the query held by SearchInFoActivity, with pull-to-refresh, paged
 * load-more and three sort tabs, and opens a tapped item's url in WebViewActivity. mHandler drives
 * the work, and onAttach gives it to the activity so the activity can post messages here. lazyLoad
 * posts message 1 once the fragment is visible, which builds the views and fetches page 1. Each
 * fetch goes through doAction, whose success path loadData either appends rows or replaces them.
 * isLoading and isSortPending stop a sort change from overlapping a request that is still running.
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
import com.renvanix.plate.adapter.SearchKuaiDianAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.KuaiDianModel;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

public class SearchKuaiDianFragment extends LazyFragment implements View.OnClickListener{
	
	private View view;
    private SearchKuaiDianAdapter adapter;
	private PullableListView mylist;
	private PullToRefreshLayoutListView refresh_view;
	private RelativeLayout re_load;
	private LinearLayout li_sales,li_money,li_moren;
	private LinearLayout progressing,no_data;
	private FrameLayout loading;
    private ActionUtil actionUtil;
    SearchInFoActivity mActivity;
  
    /**
     * Sort key sent with each search; only onClick changes it.
     */
    private String sort="default";
    /**
     * True once initlayout has run for the current view, so lazyLoad builds the layout at most
     * once per view.
     */
    private boolean isPrepared ;
    private boolean isViewCreated;
    /**
     * Page numbers start at 1; load-more adds one, while refresh, sort and re-search reset it to
     * 1.
     */
    private int page = 1;
    /**
     * Tells the callbacks whether to append the result to the rows or replace them.
     */
    private boolean isLoadMore = false;
    private boolean isLoading = false;
    private boolean isSortPending = false;

    /**
     * Message codes: 1 builds the layout, 4 applies a sort change, 5 shows the reload overlay and
     * schedules 6 for 400 ms later, 6 fetches, and 11 restarts the search from page 1.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			
    			initlayout();
    			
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
    			// The 400 ms delay puts the overlay on screen before the request starts; the
    			// callbacks hide it again.
    			mHandler.sendEmptyMessageDelayed(6, 400);
    			break;
    		case 6: 
    			doAction();
    			break;
    		case 11://重新搜索
    			page = 1;
    			isLoadMore = false;
    			// loading stays null until initlayout has run, so a re-search that arrives before
    			// the fragment was first shown does nothing.
    			if(loading!=null){
    				loading.setVisibility(View.VISIBLE);
    				progressing.setVisibility(View.VISIBLE);
    				no_data.setVisibility(View.GONE);

    				mylist.setSelection(0);
    				doAction();
    				
    			}
    			break;
    		}
    	};
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchkuaidian, null);
		isViewCreated = true;
		// A new view needs its layout built again, so isPrepared is cleared before lazyLoad runs.
		isPrepared = false;
		page = 1;
		isLoadMore = false;
		lazyLoad();
		return view;
	}
	@Override
	protected void lazyLoad() {
		// Three conditions must hold: the layout is not built yet, the fragment is visible, and
		// its view exists.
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
		adapter = new SearchKuaiDianAdapter(getActivity());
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
				List list = adapter.getList();
				if(list==null||list.size()==0){
					return;
				}
				// A position equal to the list size lies past the last data row, so it is ignored.
				if(position==list.size()){
					return;
				}
				KuaiDianModel model = (KuaiDianModel) list.get(position);
				Intent in = new Intent(getActivity(),WebViewActivity.class);
				in.putExtra("url", model.url);
				startActivity(in);
				
			}
		});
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
	private void doAction() {
		isLoading = true;
		// mActivity must already be set by onAttach; the current search string, sort and page are
		// sent.
		actionUtil.kuaiDianSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setKuaiDianSearch(new InterFaces.interKuaiDianSearch() {
			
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
				adapter.getList();
				if(isLoadMore){//加载更多，失败，不提示
					
					// A failed load-more keeps the existing rows and turns further loading off.
					mylist.setResultSize(false);
					
				}else{//首次加载失败，显示无数据
					// A failed first page clears the old rows, so results from an earlier query or
					// sort do not stay on screen.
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
	private void loadData(List list) {
		if(re_load.getVisibility()==View.VISIBLE){
			re_load.setVisibility(View.GONE);
		}
		
		// The total page count is read from the first row of the result.
		int totalpage = ((KuaiDianModel)list.get(0)).totalpage;
		if(isLoadMore){
			// Load-more stays on only for a full page of 10 or more rows below totalpage. For
			// example, page 2 of 3 with 10 rows keeps it on, while page 3 of 3 turns it off.
			if(list.size()<10||totalpage<=page){
				mylist.setResultSize(false);
			}else{
				mylist.setResultSize(true);
			}
			adapter.setMoreList(list);
			
			
		}else{
			if(list.size()<10||totalpage<=page){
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
		// isLoading is cleared only after the adapter is updated; a sort change queued meanwhile
		// is then replayed through message 4.
		isLoading = false;
		if(isSortPending){
			isSortPending = false;
			mHandler.sendEmptyMessage(4);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			// i holds the selected tab (0 default, 1 hot, 2 price-asc); tapping the tab that is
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
			sort= "price-asc";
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
		mActivity.setKuaiDianHandler(mHandler);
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
