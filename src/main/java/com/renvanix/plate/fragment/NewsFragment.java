/*
 * Shows the paged news list for one category, whose id comes from the "id" argument. Loading is
 * lazy: the first time the fragment becomes visible, doAction requests the current page through
 * the shared ActionUtil. Its callbacks set isPrepared and post message 2 with the list or message
 * 3 on failure to mHandler. Pull-to-refresh resets page to 1 and replaces the list, while reaching
 * the list bottom increments page and appends. isLoadMore tells the handler whether to append or
 * replace and whether a failure should roll page back.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvanix.plate.R;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.NewListAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewsEntity;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    ArrayList<NewsEntity> newsList = new ArrayList<>();
    Activity activity;
    String text;
    int cat_id;
    ImageView detail_loading;
    private RelativeLayout re_loading;
    private NewListAdapter adapter;
    /**
     * Set true after the first answer, success or failure, so becoming visible again does not
     * reload.
     */
    private boolean isPrepared;
    private ActionUtil actionUtil;
    private PullableListView mylist;
    public static final int SET_NEWSLIST=0;
    /**
     * Pages are 1-based; refresh resets to 1.
     */
    private int page = 1;

    private boolean isLoadMore = false;
    /**
     * True from the moment a request starts until its answer is handled.
     */
    private boolean isLoading = false;
    private PullToRefreshLayoutListView refresh_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // 获取传递过来的值
        text = bundle != null ? bundle.getString("text") : "";
        cat_id = bundle != null ? bundle.getInt("id",0) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isPrepared) {
            Bundle bundle = getArguments();
            // The id is read here as well, because a pager can call setUserVisibleHint before
            // onCreate has run.
            cat_id = bundle != null ? bundle.getInt("id",0) : 0;
            doAction();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void doAction() {
        isLoading = true;
        if (actionUtil == null) {
            actionUtil = ActionUtil.getInstance();
        }
        // ActionUtil is a shared singleton, so the listener is set per call, before the request
        // that answers it starts.
        actionUtil.setTitleList(new InterFaces.interGetTitleList() {
            @Override
            public void success(List obj) {
                isPrepared = true;
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void faild() {
                isPrepared = true;
                mHandler.sendEmptyMessage(3);
            }
        });
        // The category id is sent as a string, together with the current page.
        actionUtil.getListTitle(cat_id + "", page);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    List obj = (List) msg.obj;
                    // The first entry carries totalPage for the whole result set.
                    NewsEntity newsEntity = (NewsEntity) obj.get(0);
                    int totalPage = newsEntity.totalPage;
                    if (isLoadMore) {
                        // More pages are flagged only for a full page of at least 15 items with
                        // totalPage above page: 15 items on page 2 of 3 give true; 9 items, or
                        // page 3 of 3, give false.
                        if (obj.size() >= 15 && totalPage > page) {
                            mylist.setResultSizeForNews(true);
                        } else {
                            mylist.setResultSizeForNews(false);
                        }
                        // Load-more appends to the existing rows; 505 replaces them for a first
                        // load or refresh.
                        adapter.setMoreList(obj);
                    } else {
                        if (obj.size() >= 15 && totalPage > page) {
                            mylist.setResultSizeForNews(true);
                        } else {
                            mylist.setResultSizeForNews(false);
                        }
                        adapter.setList(obj);
                    }
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    re_loading.setVisibility(View.GONE);
                    break;
                case 3:
                    // Undoes the increment made by doLoadMore, e.g. a failed page 3 goes back to 2
                    // so the next load asks for 3 again.
                    if (isLoadMore && page > 1) {
                        page--;
                    }
                    isLoading = false;
                    // re_loading stays null until onCreateView runs, and a lazy load can fail
                    // before that.
                    if (re_loading != null) {
                        re_loading.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        re_loading = (RelativeLayout) view.findViewById(R.id.re_loading);
        mylist = (PullableListView) view.findViewById(R.id.mylist);
        adapter = new NewListAdapter(getActivity().getApplicationContext());
        mylist.setAdapter(adapter);
        // 透明的选中背景
        mylist.setSelector(new ColorDrawable(0));
        actionUtil = ActionUtil.getInstance();
        refresh_view = (PullToRefreshLayoutListView) view.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            //下拉刷新
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // A position equal to the list size is the row after the data, such as a footer,
                // and is ignored.
                if (position == list.size()) {
                    return;
                }
                NewsEntity newsEntity = (NewsEntity) list.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", newsEntity.url);
                startActivity(intent);
            }
        });
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();
            }
        });
        return view;
    }

    private void doLoadMore() {
        isLoadMore = true;
        // The page number is incremented before the request; a failed load rolls it back in
        // message 3.
        page++;
        doAction();
    }

    /**
     * Resetting isLoadMore makes the handler replace the list and keeps a failure from changing
     * page.
     */
    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    //Fragment 的布局被移除时调用
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
