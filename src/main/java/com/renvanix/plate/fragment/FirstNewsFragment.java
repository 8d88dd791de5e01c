/*
 * Shows one category's news as a paged list that refreshes on pull and grows when scrolled to the
 * end. Every load goes through doAction, which installs a callback on the shared ActionUtil and
 * asks for the category id and current page. The callback never touches views itself; it posts
 * code 2 with the result, or code 3 on failure, to mHandler. mHandler then appends or replaces the
 * adapter's items depending on isLoadMore, decides whether more pages can be offered, and hides
 * the loading overlay. doRefresh and doLoadMore set page and isLoadMore before each request.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

public class FirstNewsFragment extends Fragment {

    public static final int SET_NEWSLIST = 0;

    private RelativeLayout re_loading;
    private PullToRefreshLayoutListView refresh_view;
    private PullableListView mylist;
    private NewListAdapter adapter;
    ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>() ;
    private ActionUtil actionUtil;
    int cat_id;
    Activity activity ;
    ImageView detail_loading;
    String text;
    /**
     * 1-based page sent with each request: doRefresh resets it to 1, doLoadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * mHandler reads this when a result arrives to choose between appending (true) and replacing
     * (false), so it must be set before the request goes out.
     */
    private boolean isLoadMore = false;
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are optional; with no bundle the text is empty and the category id is 0, which
        // is still requested as "0".
        text = bundle != null ? bundle.getString("text") : "";
        cat_id = bundle != null ? bundle.getInt("id", 0) : 0;
        super.onCreate(savedInstanceState);
    }

    /**
     * The listener is set before the request starts: the request answers the listener set then.
     */
    private void doAction() {
        isLoading = true;
        actionUtil.setTitleList(new InterFaces.interGetTitleList() {
            @Override
            public void success(List obj) {
                // The result travels through mHandler so that the list and views are changed only
                // in handleMessage.
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
            // On failure mHandler clears isLoading, hides the loading overlay and restores the page.
            @Override
            public void faild() {
                mHandler.sendEmptyMessage(3);
            }
        });
        // The category id is sent as a decimal string, e.g. 12 becomes "12", together with the
        // page as it stands at this call.
        actionUtil.getListTitle(cat_id+ "", page);
    }

    Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                List<NewsEntity> list = (List<NewsEntity>) msg.obj;
                // The total page count is read from the first item, so this branch expects a
                // non-empty list.
                int totalPage = list.get(0).totalPage;
                if (isLoadMore) {
                    // Load-more stays on only for a full page that is not the last: page 2 with 15
                    // items and totalPage 3 keeps it on, while 14 items or totalPage 2 turn it
                    // off.
                    if (list.size()>=15&& totalPage>page) {
                        mylist.setResultSizeForNews(true);
                    }else {
                        mylist.setResultSizeForNews(false);
                    }
                    adapter.setMoreList(list);
                }else{
                    if (list.size()>=15&& totalPage>page) {
                        mylist.setResultSizeForNews(true);
                    }else {
                        mylist.setResultSizeForNews(false);
                    }
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                isLoading = false ;
                re_loading.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                // Undoes doLoadMore's increment so the next attempt asks for the same page; the
                // page > 1 check keeps it from going below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
                isLoading = false ;
                re_loading.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        this.activity  = activity ;
        super.onAttach(activity);
    }

    private boolean isPrepared;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView = null ;
        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        myView = inflater2.inflate(R.layout.news_fragment, null);

        detail_loading = (ImageView) myView.findViewById(R.id.detail_loading);
        re_loading = (RelativeLayout) myView.findViewById(R.id.re_loading);

        mylist = (PullableListView) myView.findViewById(R.id.mylist);
        adapter = new NewListAdapter(getActivity());
        mylist.setAdapter(adapter);
        mylist.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Must be set before doAction runs at the end of this method, since doAction calls through
        // it.
        actionUtil = ActionUtil.getInstance();
        refresh_view = (PullToRefreshLayoutListView) myView.findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false ;
                doRefresh();
                // The pull indicator is closed after a fixed one-second delay, whether or not the
                // request has answered by then.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                List<NewsEntity> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }

                // A position equal to the item count has no entry: with 15 items, positions 0 to
                // 14 open their url and 15 is ignored.
                if (position == list.size()) {
                    return;
                }

                NewsEntity entity = list.get(position);

                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("url", entity.url);
                startActivity(intent2);
            }
        });

        // First load: page 1, replacing whatever the adapter held; it runs each time the view is
        // created.
        doAction();
        return myView;
    }


    private void doLoadMore() {
        // The flag and page are set before doAction because both the request and the later result
        // handling read them.
        isLoadMore = true;
        page++;
        doAction();
    }

    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
