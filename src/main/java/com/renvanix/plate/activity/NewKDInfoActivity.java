/*
 * Shows a paged list of shops fetched by POST, narrowed by a category, a sort order and a delivery
 * type, each chosen from its own drop-down popup. ininlayout wires the views and, when the shared
 * SHTApp.category_list is empty, first fetches the category, sort and type lists with doAction;
 * MyThread then finds the entry matching cat_url and posts to mHandler, which updates the popup
 * index and the title on the main thread. getCaiNiXiHuanList sends page and the three filter
 * values, and loadResult either replaces or appends the adapter's list. The scroll listener,
 * refresh callback, filter popups and response listeners all share page, isLoading and
 * isHasNextPag.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.KDSJAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.CategoryFatherModel;
import com.renvanix.plate.model.CategorySonModel;
import com.renvanix.plate.model.KDContentModel;
import com.renvanix.plate.model.KDFirstPageResultModel;
import com.renvanix.plate.model.KDFitstPageContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.popupwindow.KDPopupWindow;
import com.renvanix.plate.popupwindow.KDSendTypePopWindow;
import com.renvanix.plate.popupwindow.KDSortPopWindow;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDInfoActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Volley tag for the filter-list request from doAction; onDestroy cancels it together with
     * TAG2.
     */
    private static final String TAG = "getList";
    private LinearLayout li_fenlei;
    private View footerView;
    private LinearLayout li_progress;
    private CanRefreshLayout refresh;
    private ListView mlistview;
    private KDSJAdapter adapter;
    private KDPopupWindow kdPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    /**
     * One-based page number sent as "page". Refresh and every filter change reset it to 1, the
     * scroll listener and onLoadMore raise it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Copied from has_more in the last successful response; the scroll listener loads another page
     * only while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Set before a scroll-triggered load and cleared in both the success and error listeners, so a
     * second load-more can't start while one is in flight.
     */
    private boolean isLoading = false;
    private static final String TAG2 = "NewKDInfoActivity";
    private TextView title;
    /**
     * Filter values returned by the popups; any that are empty are left out of the list request.
     */
    private String cat_url, sort_url, type_url;
    private TextView te_fenlei, te_paixu, te_sendtype;
    /**
     * Index in SHTApp.category_list of the top-level entry that matches cat_url, either directly
     * or through one of its sons; written by MyThread and read when the category popup is built.
     */
    private int ChooseIndex;
    private String name;
    private String village_id;

    @Override
    public void ininlayout() {
        //获取小区id
        village_id = getIntent().getStringExtra("village_id");
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.re_search).setOnClickListener(this);
        // The search entry is hidden when the screen is opened from the community section.
        if (SHTApp.isComeFromCommunity) {
            findViewById(R.id.re_search).setVisibility(View.GONE);
        }
        title = findViewById(R.id.title);
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name))
            title.setText(name);
        // Coming from the community section overrides any title passed in the intent.
        if (SHTApp.isComeFromCommunity) {
            title.setText("周边快店");
        }

        findViewById(R.id.re_fenlei).setOnClickListener(this);
        findViewById(R.id.re_paixu).setOnClickListener(this);
        findViewById(R.id.re_sendtype).setOnClickListener(this);

        te_fenlei = findViewById(R.id.te_fenlei);
        te_paixu = findViewById(R.id.te_paixu);
        te_sendtype = findViewById(R.id.te_sendtype);

        // The category label starts with the same intent name; mHandler may replace it once the
        // matching category is found.
        te_fenlei.setText(getIntent().getStringExtra("name"));

        li_fenlei = findViewById(R.id.li_fenlei);

        if (SHTApp.isComeFromCommunity) {
            li_fenlei.setVisibility(View.GONE);
        }

        cat_url = getIntent().getStringExtra("cat_url");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is switched off; further pages are requested by the scroll
        // listener instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView) findViewById(R.id.can_content_view);
        adapter = new KDSJAdapter(getApplicationContext());
        //获取底部视图
        LayoutInflater mglyoutInflater = LayoutInflater.from(getApplicationContext());

        // The footer holds the spinner, which stays hidden until a response reports has_more.
        footerView = mglyoutInflater.inflate(R.layout.loading2, null);
        li_progress = footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        // The footer is added before setAdapter, so it is counted in the list's getCount. With 10
        // shops the count is 11, and loading starts once position 10, the footer, is visible.
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        // Without cached lists, doAction fetches them and starts MyThread itself on success; with
        // cached lists the match runs straight away.
        if (SHTApp.category_list == null || SHTApp.category_list.size() == 0) {
            doAction();
        } else {
            new MyThread().start();
        }
        // Starts the refresh state for the first load. onRefresh, registered above, is what resets
        // page to 1 and requests the list.
        refresh.autoRefresh();
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All four conditions are needed: scrolling has stopped, no load is pending, the
                // last row (the footer) is on screen, and the server reported more pages.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                        && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                    // Set here rather than in the request method, so idle events that arrive
                    // before the response can't send a duplicate request for the next page.
                    isLoading = true;
                    // Page is raised before the request is sent. On a failed load-more it is
                    // rolled back, so the next scroll asks for the same page again.
                    page++;
                    getCaiNiXiHuanList(true);


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewKDInfoActivity.this, NewKDOrderActivity.class);
                // A tap on the footer row has position equal to the adapter count, so it is
                // ignored before the list is indexed.
                if (position >= adapter.getCount()) {
                    return;
                }
                KDSJModel item = adapter.getList().get(position);
                intent.putExtra("name", item.getName());
                intent.putExtra("model", item);
                intent.putExtra("store_id", item.getStore_id());
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the category, sort and type lists and stores them in SHTApp statics, where the
     * popups read them.
     */
    private void doAction() {
        // Cancelling by TAG leaves only the newest filter-list request able to deliver a response.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest getversion = new StringRequest(Request.Method.POST, UrlUtil.new_KD(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogcatUtil.println("NewKDInfoActivity,doAction," + s);
                        KDContentModel model = SHTApp.gson.fromJson(s, KDContentModel.class);
                        // Lists are stored only when errorCode is 0 and the message is "success";
                        // any other reply just hides the progress dialog.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            SHTApp.category_list = model.getResult().getCategory_list();
                            SHTApp.sort_list = model.getResult().getSort_list();
                            SHTApp.type_list = model.getResult().getType_list();
                            new MyThread().start();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(NewKDInfoActivity.this, "数据请求失败！", Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                NetUtil.generateUrl(UrlUtil.new_KD(), map);
                return map;
            }
        };
        getversion.setTag(TAG);
        SHTApp.getHttpQueue().add(getversion);


    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_new_kdinfo;
    }

    /**
     * Each filter tap turns its arrow up, builds its popup on the first tap only, and shows it
     * under li_fenlei.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_search:
                Intent intent = new Intent(NewKDInfoActivity.this, KDSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.re_fenlei:
                te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                // Because the popup is built once, it keeps the SHTApp.category_list it saw on the
                // first tap; a later ChooseIndex reaches it through mHandler.
                if (kdPopupWindow == null) {
                    kdPopupWindow = new KDPopupWindow(NewKDInfoActivity.this);
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                    kdPopupWindow.setData(SHTApp.category_list);
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String s1, String s2) {
                            cat_url = s2;
                            // Page goes back to 1 before both loads. Each load cancels any pending
                            // TAG2 request, so only the last response is delivered.
                            page = 1;
                            refresh.autoRefresh();
                            te_fenlei.setText(s1);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
                        }
                    });

                }
                // Below API 24 the stock drop-down placement is used; from 24 on, Utils places the
                // popup with the y offset from getHieght.
                if (Build.VERSION.SDK_INT < 24) {
                    kdPopupWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(kdPopupWindow, li_fenlei, 0, getHieght());
                }
                break;
            case R.id.re_paixu:
                te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                if (sortPopWindow == null) {
                    // 300 is the fallback height when sort_list is missing or empty. Otherwise
                    // each entry takes one width40 dimension, so 4 entries at 80 px give 320.
                    int hieght = 300;
                    sortPopWindow = new KDSortPopWindow(NewKDInfoActivity.this);
                    if (SHTApp.sort_list != null && SHTApp.sort_list.size() != 0) {
                        int size = SHTApp.sort_list.size();
                        hieght = (int) (getResources().getDimension(R.dimen.width40) * size);
                    }
                    sortPopWindow.setData(SHTApp.sort_list, hieght);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String s1, String s2) {
                            sort_url = s2;
                            page = 1;
                            refresh.autoRefresh();
                            te_paixu.setText(s1);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                        @Override
                        public void callBack() {
                            te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    sortPopWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(sortPopWindow, li_fenlei, 0, getHieght());
                }
                break;
            case R.id.re_sendtype:
                te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                if (kdSendTypePopWindow == null) {
                    kdSendTypePopWindow = new KDSendTypePopWindow(NewKDInfoActivity.this);
                    // Same height rule as the sort popup, counted from type_list.
                    int hieght = 300;
                    if (SHTApp.type_list != null && SHTApp.type_list.size() != 0) {
                        int size = SHTApp.type_list.size();
                        hieght = (int) (getResources().getDimension(R.dimen.width40) * size);
                    }
                    kdSendTypePopWindow.setData(SHTApp.type_list, hieght);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String s1, String s2) {
                            type_url = s2;
                            page = 1;
                            refresh.autoRefresh();
                            te_sendtype.setText(s1);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                        @Override
                        public void callBack() {
                            te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < 24) {
                    kdSendTypePopWindow.showAsDropDown(li_fenlei, 0, 0);
                } else {
                    Utils.showAsDropDown(kdSendTypePopWindow, li_fenlei, 0, getHieght());
                }
                break;
        }
    }

    /**
     * Zero means the popup offset has not been computed yet.
     */
    int cachedHeight;

    /**
     * The offset adds the width40 and width50 dimensions, the status bar height and 1 px, then is
     * kept for later calls. For example, 80 + 100 + 72 + 1 gives 253.
     */
    private int getHieght() {
        if (cachedHeight == 0) {
            cachedHeight = (int) getResources().getDimension(R.dimen.width40) + (int) getResources().getDimension(R.dimen.width50) + Utils.getStatusBarHeight(NewKDInfoActivity.this) + 1;
        }
        return cachedHeight;
    }

    /**
     * Requests one page of shops. isLoadMore picks between appending and replacing in loadResult,
     * and in the error listener it decides whether page is rolled back.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        // Cancelling earlier TAG2 requests stops an older page or older filter from overwriting a
        // newer result.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest getversion = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Cleared before loadResult, so a later scroll can trigger the next page
                        // even if the reply is not a success.
                        isLoading = false;
                        loadResult(isLoadMore, s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Ends both the refresh and load-more states whichever one started this request.
                hideProgressDialog();
                refresh.loadMoreComplete();
                refresh.refreshComplete();
                // The page > 1 check keeps page from going below 1.
                if (isLoadMore && page > 1) {
                    page--;
                }
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // page and the filter fields are read when Volley builds the body, so they hold
                // their values at send time.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("user_lat", SHTApp.Lat + "");
                map.put("user_long", SHTApp.Lng + "");
                map.put("page", page + "");
                if (!TextUtils.isEmpty(cat_url))
                    map.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(sort_url))
                    map.put("sort_url", sort_url);
                if (!TextUtils.isEmpty(type_url))
                    map.put("type_url", type_url);
                if (!TextUtils.isEmpty(SHTApp.area_id))
                    map.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    map.put("now_city2", SHTApp.area_id2);
                // village_id is sent only for the community entry, and it is taken from SHTApp.
                if (!TextUtils.isEmpty(SHTApp.village_id) && SHTApp.isComeFromCommunity) {
                    map.put("village_id", SHTApp.village_id);
                }
                NetUtil.generateUrl(UrlUtil.new_cainixihuan(), map);
                return map;
            }
        };
        getversion.setTag(TAG2);
        SHTApp.getHttpQueue().add(getversion);


    }

    /**
     * Parses the shop-list reply. Only errorCode 0 with "success" changes the list; any other
     * reply leaves the list, the indicators and the dialog as they are.
     */
    private void loadResult(boolean isLoadMore, String result) {
        LogcatUtil.println("NewKDInfoActivity,loadResult," + result);
        KDFitstPageContentModel model = SHTApp.gson.fromJson(result, KDFitstPageContentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            KDFirstPageResultModel result1 = model.getResult();
            // has_more sets both the paging flag and the footer spinner, so the spinner shows
            // exactly while more pages can be requested.
            if (result1.isHas_more()) {
                isHasNextPag = true;
                if (li_progress.getVisibility() != View.VISIBLE)
                    li_progress.setVisibility(View.VISIBLE);
            } else {
                if (li_progress.getVisibility() != View.GONE)
                    li_progress.setVisibility(View.GONE);
                isHasNextPag = false;
            }
            List<KDSJModel> store_list = result1.getStore_list();
            // Load-more appends to the adapter's own list in place. A refresh or filter change
            // replaces the list and jumps back to the top.
            if (isLoadMore) {
                adapter.getList().addAll(store_list);
                refresh.loadMoreComplete();
                adapter.notifyDataSetChanged();
            } else {
                refresh.refreshComplete();
                adapter.setList(store_list);
                adapter.notifyDataSetChanged();
                mlistview.setSelection(0);
            }
            hideProgressDialog();
        }
    }

    /**
     * Pull-to-refresh and filter changes both restart from page 1 and replace the list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getCaiNiXiHuanList(false);
    }

    /**
     * Raises page and requests it in append mode, the same as the scroll listener.
     */
    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(true);
    }

    /**
     * Cancelling both tags keeps late responses from reaching views that are being torn down. Open
     * popups are dismissed as well.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
            kdSendTypePopWindow.dismiss();
        }
        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (kdPopupWindow != null && kdPopupWindow.isShowing()) {
            kdPopupWindow.dismiss();
        }
        AppManager.getAppManager().finishActivity(NewKDInfoActivity.class);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Searches SHTApp.category_list off the main thread for cat_url. Each top-level entry is
     * checked before its sons. The first match stores that top-level index and the matching name
     * and posts message 1. An empty cat_url or no match posts nothing. Example: a match in a son
     * of entry 2 gives ChooseIndex 2 and the son's name.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(cat_url)) {
                // The size is read once, so the loop assumes the list is not replaced while the
                // search runs.
                int size = SHTApp.category_list.size();
                for (int i = 0; i < size; i++) {
                    CategoryFatherModel categoryFatherModel = SHTApp.category_list.get(i);
                    if (categoryFatherModel.getCat_url().equals(cat_url)) {
                        ChooseIndex = i;
                        name = categoryFatherModel.getCat_name();
                        mHandler.sendEmptyMessage(1);
                        return;
                    } else {
                        List<CategorySonModel> son_list = categoryFatherModel.getSon_list();
                        if (son_list != null && son_list.size() != 0) {
                            for (CategorySonModel categorySonModel : son_list) {
                                if (categorySonModel.getCat_url().equals(cat_url)) {
                                    ChooseIndex = i;
                                    name = categorySonModel.getCat_name();
                                    mHandler.sendEmptyMessage(1);
                                    return;
                                }
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * Created in a field initializer on the main thread, so the no-argument Handler runs
     * MyThread's messages there, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The superclass call still routes the message to handleMessage; the work for message
            // 1 is done below.
            super.dispatchMessage(msg);
            int what = msg.what;
            if (what == 1) {
                // An index is pushed only to a popup that already exists; a popup built later
                // reads ChooseIndex when it is created.
                if (kdPopupWindow != null) {
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                }
                String trim = title.getText().toString().trim();
                // The title is replaced only while it still shows the placeholder "分类选择", and
                // never for the community entry, whose title was set in ininlayout.
                if (!TextUtils.isEmpty(trim) && trim.equals("分类选择") && !TextUtils.isEmpty(name) && !SHTApp.isComeFromCommunity) {
                    title.setText(name);
                    te_fenlei.setText(name);
                }
            }
        }
    };
}
