/*
 * Shows a paged list of stores that match the host activity's search text, in a pull-to-refresh
 * list with load-more. onCreateView calls lazyLoad, which posts message 1 to mHandler; initlayout
 * then wires the listeners and sends the first request. Refresh, load-more, doSearch and handler
 * message 4 each set page and isLoadMore before calling doAction. The reply goes to parseResult,
 * or to the error listener, which replace or append the adapter's list and switch the loading,
 * no-data and reload views. The host activity receives mHandler in onAttach, so it can post
 * message 4 to reload.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.adapter.KDSearcherAdapter;
import com.renvanix.plate.model.KDFirstPageResultModel;
import com.renvanix.plate.model.KDFitstPageContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.userdefineview.PullToRefreshLayoutListView;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list is built once per view: lazyLoad returns early once isPrepared is true, and initlayout
 * sets that flag after wiring everything.
 */
public class NewKDSearch extends LazyFragment {
    /**
     * TAG marks every request and is also the key passed to cancelAll, so a new request drops any
     * earlier request from this fragment that is still queued.
     */
    private static final String TAG = "NewKDSearch";
    /**
     * Assigned in onAttach; getParams reads the search string from it when the request is built.
     */
    SearchInFoActivity mActivity;

    private View view;
    private LinearLayout no_data;
    private RelativeLayout re_load;
    private LinearLayout progressing;
    private FrameLayout loading;
    private PullToRefreshLayoutListView refresh_view;
    private PullableListView mylist;


    private KDSearcherAdapter adapter;
    /**
     * One-based page number sent as the "page" parameter; refresh, search and message 4 reset it
     * to 1, and load-more increments it before requesting.
     */
    private int page = 1;
    //是否加载更多
    private boolean isLoadMore = false;
    //判断 界面是需要重新加载网络的标志   有此标志时才会执行加载网络本地数据操作
    private boolean needsLoad;
    private boolean isPrepared; //UI是否初始化完成
    /**
     * Set true by doAction and false again by the error listener, noResult, or a successful reply
     * with items; message 4 is ignored while it is true.
     */
    private boolean isLoading=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newsearchkd, null);
        needsLoad = true;
        isPrepared = false;
        page = 1;
        isLoadMore = false;
        // Starts the UI setup only if the fragment is already visible; otherwise lazyLoad returns
        // and does nothing here.
        lazyLoad();
        return view;
    }


    @Override
    protected void lazyLoad() {
        // Returns when the UI is already set up, the fragment is not visible, or no load is
        // needed; otherwise message 1 is queued, so initlayout runs on a later turn of the main
        // looper, after onCreateView has returned the view.
        if (isPrepared || !isVisible || !needsLoad) {
            return;
        } else {
            mHandler.sendEmptyMessage(1);
        }

    }


    private void initlayout() {
        loading = (FrameLayout) view.findViewById(R.id.loading);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);
        mylist = (PullableListView) view.findViewById(R.id.mylist);
        adapter = new KDSearcherAdapter(getActivity().getApplicationContext());
        mylist.setAdapter(adapter);
        refresh_view = (PullToRefreshLayoutListView) view.findViewById(R.id.refresh_view);
        // The refresh indicator is closed after a fixed 1000 ms delay, whether or not the request
        // has finished.
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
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
        // showOrHide flips the item's goods-view flag and redraws the list; clickGoods opens the
        // order screen for one goods entry.
        adapter.setClickKDItem(new KDSearcherAdapter.itemClickKDItem() {
            @Override
            public void showOrHide(int position) {
                // The list must be non-empty, and position is used as an index into it as given.
                if (adapter.getList() != null && adapter.getList().size() != 0) {
                    KDSJModel model = adapter.getList().get(position);
                    if (model.isShowGoodsView()) {
                        model.setShowGoodsView(false);
                    } else {
                        model.setShowGoodsView(true);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void clickGoods(String goods_id, String class_id, int position) {
                if (adapter.getList() != null && adapter.getList().size() != 0) {
                    Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                    KDSJModel model = adapter.getList().get(position);
                    intent.putExtra("name", model.getName());
                    intent.putExtra("model", model);
                    intent.putExtra("goods_id", goods_id);
                    intent.putExtra("sort_id", class_id);
                    intent.putExtra("store_id", model.getStore_id());
                    startActivity(intent);
                }
            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                if (adapter.getList() != null && adapter.getList().size() != 0) {
                    KDSJModel model = adapter.getList().get(position);
                    intent.putExtra("name", model.getName());
                    intent.putExtra("model", model);
                    intent.putExtra("store_id", model.getStore_id());
                    startActivity(intent);
                }
            }
        });
        // The first request is sent before isPrepared is set, still inside the message-1 handling.
        doAction();
        //设置initlayout完成标志   给懒加载函数使用
        isPrepared=true;
    }

    private void doLoadMore() {
        isLoadMore = true;
        page++;
        doAction();
    }

    public void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    private void doAction() {
        isLoading = true;
        // Cancelling first means only the latest page or search can reach parseResult.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest sq = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan2(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResult(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading = false;
                // The reload overlay shown by messages 4 and 5 is hidden here whichever way the
                // request ends.
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }

                List<KDSJModel> list = adapter.getList();
                // During load-more, only the list's load-more footer is told there is nothing
                // more, and the rows already shown stay; a failed first page clears the list and
                // shows the no-data view in place of the spinner.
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
                // The ticket is added only when non-empty; device id, app type, version, location
                // and page are always sent.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("user_lat", SHTApp.Lat + "");
                map.put("user_long", SHTApp.Lng + "");
                map.put("page", page + "");
                // The "key" parameter is left out when the search string is empty.
                if(!TextUtils.isEmpty(mActivity.getSearchString()))
                {
                    map.put("key", mActivity.getSearchString());
                }
                return map;
            }
        };
        sq.setTag(TAG);
        SHTApp.getHttpQueue().add(sq);
    }


    private void parseResult(String s) {
        Gson gson = SHTApp.gson;
        KDFitstPageContentModel model;
        try {
            model = gson.fromJson(s, KDFitstPageContentModel.class);
        } catch (JsonParseException e) {
            // Text that Gson cannot parse falls through to the same empty state as a server error.
            noResult();
            return;
        }
        // Only errorCode 0 together with errorMsg "success" and a result counts as a good reply;
        // any other reply, or one Gson cannot parse or parses to null, is shown as no result.
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")
                && model.getResult() != null) {
            KDFirstPageResultModel resultModle = model.getResult();
            boolean has_more = resultModle.isHas_more();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            List<KDSJModel> list = resultModle.getStore_list();
            // An empty or missing store_list is handled by noResult; during load-more that only
            // stops further paging.
            if (list != null && list.size() != 0) {
                // Both branches pass has_more to setResultSize; load-more appends to the adapter's
                // current list in place, while page 1 replaces it.
                if (isLoadMore) {
                    if (!has_more) {
                        mylist.setResultSize(false);
                    } else {
                        mylist.setResultSize(true);
                    }
                    adapter.getList().addAll(list);
                } else {
                    if (!has_more) {
                        mylist.setResultSize(false);
                    } else {
                        mylist.setResultSize(true);
                    }
                    adapter.setList(list);
                }
                // The loading frame is hidden only when rows actually arrived.
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
            } else {
                noResult();
            }

        } else {
            noResult();
        }


    }

    /**
     * Same handling as the network error listener: during load-more only the footer changes,
     * otherwise the list is cleared and the no-data view is shown.
     */
    private void noResult()
    {
        isLoading = false;
        if (re_load.getVisibility() == View.VISIBLE) {
            re_load.setVisibility(View.GONE);
        }

        List<KDSJModel> list = adapter.getList();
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

    /**
     * 搜索框点击之后的操作
     */
    public void doSearch()
    {
        // Before initlayout has run, loading is null and the call does nothing; afterwards it
        // shows the spinner, scrolls to the top and requests page 1.
        page = 1;
        isLoadMore = false;
        if(loading!=null)
        {
            loading.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            mylist.setSelection(0);
            doAction();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchInFoActivity, or this cast throws; handing over mHandler lets
        // the activity post the reload messages below.
        mActivity = (SearchInFoActivity) activity;
        mActivity.setKuaiDianHandler(mHandler);
    }


    @Override
    public void onDestroy() {
        // Clearing pending messages stops a delayed message 6 from sending a request after the
        // fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    /**
     * Message codes: 1 builds the UI and sends the first request; 4 resets to page 1 and starts a
     * reload; 5 shows the reload overlay and schedules 6; 6 sends the request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    initlayout();
                    break;
                case 4:
                    // Dropped while a request is in flight, so repeated triggers do not stack
                    // reloads.
                    if (isLoading)
                        return;
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    // Example: message 4 sets page to 1 and scrolls to the top, message 5 shows
                    // re_load, and 400 ms later message 6 calls doAction; the reply handlers hide
                    // re_load.
                    mHandler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doAction();
                    break;
                default:
                    break;
            }
        }
    };
    int index = 0;

}
