/*
 * Shows a delivery home screen: a header with an auto-rotating banner pager, a paged eight-slot
 * icon menu and three fixed ads, above a paginated store list that can be narrowed by category,
 * sort and send-type filters. doAction posts the home request, and parseHomeResponse fills the
 * header, stores the filter lists in SHTApp and then calls getCaiNiXiHuanList for page one of the
 * stores. Scrolling to the list end, picking a filter, pull-to-refresh and a changed location all
 * lead back to getCaiNiXiHuanList, which shares the page, isLoading and isHasNextPag fields with
 * the scroll listener. Timed work runs through viewHandler messages. Taps on banners, ads and menu
 * cells all go through handleUrl, which picks the screen to open.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.KDChangeAddressActivity;
import com.renvanix.plate.activity.KDSearchActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.KDSJAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.KDContentModel;
import com.renvanix.plate.model.KDFirstPageResultModel;
import com.renvanix.plate.model.KDFitstPageContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.model.SliderModel;
import com.renvanix.plate.newselfview.ObservableScrollView;
import com.renvanix.plate.popupwindow.KDPopupWindow;
import com.renvanix.plate.popupwindow.KDSendTypePopWindow;
import com.renvanix.plate.popupwindow.KDSortPopWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;
import com.renvanix.plate.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    /**
     * Volley tag for the home request, so doAction and onDestroy can cancel it as a group.
     */
    private static final String TAG = "NewKDFragment";
    /**
     * Volley tag for store-list requests; each new list request cancels the pending one under this
     * tag, so an older page cannot arrive after a newer one.
     */
    private static final String TAG2 = "cainixihuan2";
    private RelativeLayout re_top;
    private ImageView img_back;
    private TextView te_address;
    private RelativeLayout re_back;
    private RelativeLayout c1;
    private RelativeLayout c2;
    private RelativeLayout c3;
    private RelativeLayout re_choose;
    private LayoutInflater inflater;
    private LinearLayout menupoints;
    private ViewPager mymenu;
    private KDPopupWindow kdPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    private ListView mlistview;
    private KDSJAdapter adapter;
    /**
     * Pixel size of each pager indicator dot, read from a dimension resource in init and used for
     * both the banner dots and the menu dots.
     */
    private int dotSize;
    protected CustomProgress dialog;
    private LinearLayout eightLayout;
    private View rootView;
    private ImageLoader imageLoader;
    private ViewPager advPager = null;
    /**
     * ImageViews for the banners, in server order; loadTopImg creates it and passes it to the
     * banner pager's adapter.
     */
    private List viewList;
    private LinearLayout Points; // 引导圆点
    /**
     * Index of the banner dot that is lit now, so onPageSelected can dim it before lighting the
     * new one.
     */
    private int prePosition = 0;
    private ImageView img11;
    private ImageView img22;
    private LinearLayout li_main;
    private ImageView img1;
    private LinearLayout li_progress;
    private ImageView img2;
    /**
     * Baidu client started by initLocation; MyLocationListener stops it once a fix arrives.
     */
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();
    /**
     * Location text shown at the last load; onResume compares it with SHTApp.LocateName to decide
     * whether the store list must be reloaded.
     */
    private String locationName;
    /**
     * Menu entries from the home response; menu cells hold indexes into this list, so it must stay
     * the same list the cells were built from.
     */
    private List<SliderModel> menuList;

    /**
     * One inflated eight-slot page per menu page, handed to the menu pager's adapter.
     */
    private List viewListMain;
    /**
     * Index of the lit menu dot, updated by GuidePageChangeListener2.
     */
    private int prePositionMain = 0;
    private ImageView[] imageViews = null;
    /**
     * Auto-scroll gate for the banners: the touch listener clears it while a finger is on the
     * pager and sets it again on release.
     */
    private boolean isContinue = true;
    private CanRefreshLayout refresh;
    /**
     * One-based page of the store list to request next; a load-more raises it first and lowers it
     * again if that request fails, so it stays on the last page that loaded.
     */
    private int page = 1;
    private ObservableScrollView scrollView;
    private ImageView img33;
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    /**
     * Filter values chosen in the three popups; getCaiNiXiHuanList sends each one only when it is
     * non-empty, so the filters combine.
     */
    private String cat_url;
    private String sort_url;
    private String type_url;
    private View headView;
    private View footerView;
    private int scrollHeight = 100;
    /**
     * When true, onNewScroll leaves the filter bar re_choose visible instead of hiding it; set
     * when a fresh list has three stores or fewer, cleared 200 ms after a longer one loads.
     */
    private boolean isForceVisible = false;
    /**
     * Mirrors has_more from the last good list response; the scroll listener only loads another
     * page while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Set when a load-more starts and cleared on every success or failure path, so idle scroll
     * events at the bottom cannot start a second request.
     */
    private boolean isLoading = false;
    /**
     * Set by the host via setSource before the view is built; the value MainActivity hides the
     * back button in init.
     */
    private String source = "";


    /**
     * Cancels both request groups and removes every pending viewHandler message, which stops the
     * self-rescheduling banner loop. It also empties the shared SHTApp filter lists, which the
     * popups were filled from, and dismisses any open popup or progress dialog.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        if (null != viewList) viewList.clear();
        if (null != viewListMain) viewListMain.clear();
        imageViews = null;
        viewHandler.removeCallbacksAndMessages(null);
        if (null != menuList) menuList.clear();
        if (null != SHTApp.category_list) SHTApp.category_list.clear();
        if (null != SHTApp.sort_list) SHTApp.sort_list.clear();
        if (null != SHTApp.type_list) SHTApp.type_list.clear();
        if (null != kdSendTypePopWindow && kdSendTypePopWindow.isShowing()) {
            kdSendTypePopWindow.dismiss();
        }
        if (null != sortPopWindow && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (null != kdPopupWindow && kdPopupWindow.isShowing()) {
            kdPopupWindow.dismiss();
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * When the address was changed on another screen, shows the new text and reloads the store
     * list from the current page value. Both checks must differ: the label alone is not enough,
     * because the label has the two marker substrings removed and will not match SHTApp.LocateName
     * as written.
     */
    @Override
    public void onResume() {
        LogcatUtil.println(TAG + ",onResume");
        if (null != te_address) {
            if (!te_address.getText().toString().equals(SHTApp.LocateName)) {
                if (!locationName.equals(SHTApp.LocateName)) {
                    // Strips every 在 and 附近 from the location text before display, the same
                    // transform used in init and in the location listener.
                    String locationDescribe = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
                    te_address.setText(locationDescribe);
                    locationName = SHTApp.LocateName;
                    showProgressDialog("切换地址...", true);
                    getCaiNiXiHuanList(false, false);
                }
            }
        }
        super.onResume();
    }

    /**
     * The head and footer views are inflated here but are only attached to the list in init. The
     * footer's progress row starts hidden and is shown only after a response reports has_more.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogcatUtil.println(TAG + ",onCreateView");
        rootView = inflater.inflate(R.layout.fragment_new_kd, null);
        headView = inflater.inflate(R.layout.head_view, null);
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        init();
        return rootView;
    }

    /**
     * Binds the views and starts the first home request. Pull-to-refresh goes through onRefresh;
     * paging is done by the scroll listener, not by the refresh layout's load-more, which is
     * turned off here.
     */
    private void init() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        li_main = (LinearLayout) rootView.findViewById(R.id.li_main);
        li_main.setOnClickListener(this);
        te_address = (TextView) rootView.findViewById(R.id.te_address);
        img1 = (ImageView) rootView.findViewById(R.id.img1);
        img2 = (ImageView) rootView.findViewById(R.id.img2);
        re_choose = (RelativeLayout) rootView.findViewById(R.id.re_choose);
        re_back = (RelativeLayout) rootView.findViewById(R.id.re_back);
        re_back.setOnClickListener(this);

        // Any exception thrown here is discarded and the back button simply stays visible.
        try {
            if (source.equals("MainActivity")) {
                re_back.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        rootView.findViewById(R.id.re_search).setOnClickListener(this);
        rootView.findViewById(R.id.te_choose).setOnClickListener(this);
        // Needs SHTApp.LocateName to be set before the view is created, since locationName is
        // later dereferenced in onResume.
        locationName = SHTApp.LocateName;
        String locationDescribe = locationName.replaceAll("在", "").replaceAll("附近", "");
        te_address.setText(locationDescribe);
        c1 = (RelativeLayout) rootView.findViewById(R.id.c1);
        c2 = (RelativeLayout) rootView.findViewById(R.id.c2);
        c3 = (RelativeLayout) rootView.findViewById(R.id.c3);
        c1.setOnClickListener(this);
        c2.setOnClickListener(this);
        c3.setOnClickListener(this);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        // The cast truncates the dimension to whole pixels.
        dotSize = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        // Created before the first showProgressDialog call; until then showProgressDialog and
        // hideProgressDialog do nothing.
        dialog = new CustomProgress(getActivity());
        showProgressDialog("加载中...", true);
        img11 = (ImageView) headView.findViewById(R.id.img11);
        img22 = (ImageView) headView.findViewById(R.id.img22);
        img33 = (ImageView) headView.findViewById(R.id.img33);

        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new KDSJAdapter(getContext().getApplicationContext());
        // Loads the next page when scrolling stops with the last row, which is the footer, in
        // view. It also fades the top bar while the header is on screen.
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        // getCount includes the header and the footer. With 10 stores the count is
                        // 12, so the check passes when position 11, the footer, is visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (isHasNextPag) {
                                isLoading = true;
                                // page is raised before the request is sent because getParams
                                // reads it when the request is built; the failure paths lower it
                                // again.
                                page++;
                                getCaiNiXiHuanList(false, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner pager's on-screen y, taken as an absolute value, serves as the scroll
                // distance of the header.
                int[] ints = new int[2];
                advPager.getLocationOnScreen(ints);
                int top = Math.abs(ints[1]);
                onNewScroll(top, firstVisibleItem);
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. With one header, stores sit at positions 1 to size and
                // the footer at size+1, so with 10 stores position 11 is rejected and position 3
                // opens store index 2.
                if (position == 0 || position > adapter.getList().size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                KDSJModel model = adapter.getList().get(position - 1);
                intent.putExtra("name", model.getName());
                intent.putExtra("model", model);
                intent.putExtra("store_id", model.getStore_id());
                startActivity(intent);
            }
        });
        // The header and footer are added here, before parseHomeResponse calls setAdapter; older
        // ListView versions only accept headers and footers before an adapter is set.
        mlistview.addHeaderView(headView);
        mlistview.setFooterDividersEnabled(false);
        mlistview.addFooterView(footerView);
        doAction();
    }

    /**
     * Sizes the list to show every row at once by measuring each adapter row unconstrained and
     * adding the dividers between rows. For example, 3 rows of 100 px with 2 px dividers give 300
     * + 2 × 2 = 304 px.
     */
    public void setListViewHeightBasedOnChildren() {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, mlistview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mlistview.getLayoutParams();
        params.height = totalHeight
                + (mlistview.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        mlistview.setLayoutParams(params);
    }

    /**
     * Posts the home request; the response fills the header and the filter lists and then chains
     * into the first store-list request. A failure shows a toast and ends the refresh and the
     * dialog without touching the list.
     */
    private void doAction() {
        // Only one home request may be pending, so a refresh drops an earlier request that has not
        // answered yet.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD(), new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                refresh.refreshComplete();
                parseHomeResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络请求失败，请检查网络连接是否正常！", Toast.LENGTH_SHORT).show();
                refresh.refreshComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("now_city", SHTApp.area_id);
                params.put("city_id", SHTApp.area_id);
                // Coordinates are sent only when both are non-zero; zero in either one is treated
                // as no location yet.
                if (SHTApp.Lat != 0 && SHTApp.Lng != 0) {
                    params.put("user_lat", "" + SHTApp.Lat);
                    params.put("user_long", "" + SHTApp.Lng);
                }
                NetUtil.generateUrl(UrlUtil.new_KD(), params);
                return params;
            }
        };
        volleyRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * Acts only when errorCode is 0 and errorMsg is exactly success. Any other reply leaves the
     * header and list as they were and just hides the dialog.
     */
    private void parseHomeResponse(String response) {
        KDContentModel model = SHTApp.gson.fromJson(response, KDContentModel.class);
        if (model != null) {
            if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                LogcatUtil.println(TAG + ",ddd," + response);
                loadTopImg(model.getResult().getBanner_list());
                initMainMenu(model.getResult().getSlider_list());
                initThreeAds(model.getResult().getAdver_list());
                // Replaces the shared filter lists that the three popups are filled from when they
                // are first opened.
                SHTApp.category_list = model.getResult().getCategory_list();
                SHTApp.sort_list = model.getResult().getSort_list();
                SHTApp.type_list = model.getResult().getType_list();
                // The adapter is attached only after the first good home response, so the list
                // shows no rows before it.
                mlistview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                getCaiNiXiHuanList(false, false);
            }
        }
        hideProgressDialog();
    }

    /**
     * Routes taps to the address, search and back actions, and to the three filter tabs. Each tab
     * marks itself selected, clears the other two, and opens its popup under re_choose.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_main:
                Intent changeAddress = new Intent(getActivity(), KDChangeAddressActivity.class);
                startActivity(changeAddress);
                break;

            case R.id.re_search:
            case R.id.te_choose:
                Intent searchIntent = new Intent(getActivity(), KDSearchActivity.class);
                startActivity(searchIntent);
                break;

            case R.id.re_back:
                getActivity().finish();
                break;

            case R.id.c1:
                c1.setSelected(true);
                c2.setSelected(false);
                c3.setSelected(false);
                // Each popup is built and filled once, the first time its tab is tapped; if the
                // SHTApp list is replaced later, the existing popup is not given the new list.
                if (kdPopupWindow == null) {
                    kdPopupWindow = new KDPopupWindow(getActivity());
                    kdPopupWindow.setData(SHTApp.category_list);
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        // A chosen category restarts paging at 1 and turns off pull-to-refresh
                        // until message 7 turns it back on after a good reply. isLocate is true so
                        // the list scrolls to the first store once loaded.
                        @Override
                        public void closePopurWindow(String text, String cat_url) {
                            NewKDFragment.this.cat_url = cat_url;
                            showProgressDialog("刷新中...", true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                // Below Android N the popup is anchored directly under re_choose. From N on, the
                // Utils helper is given a y-offset of the width40 dimension plus the status-bar
                // height.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    kdPopupWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int yoff = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    int localVisibleRect = Utils.getStatusBarHeight(getActivity());
                    Utils.showAsDropDown(kdPopupWindow, re_choose, 0, yoff + localVisibleRect);
                }
                break;

            case R.id.c2:
                c2.setSelected(true);
                c1.setSelected(false);
                c3.setSelected(false);
                if (sortPopWindow == null) {
                    sortPopWindow = new KDSortPopWindow(getActivity());
                    // Default height in pixels when there is no sort list. Otherwise the height is
                    // the width40 dimension times the entry count; for example, 4 entries at 80 px
                    // give 320 px.
                    int popupHeight = 300;
                    if (SHTApp.sort_list != null && SHTApp.sort_list.size() != 0){
                        int size = SHTApp.sort_list.size();
                        popupHeight = (int)(getResources().getDimension(R.dimen.width40) * size);
                    }
                    sortPopWindow.setData(SHTApp.sort_list,popupHeight);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String text, String str) {
                            sort_url = str;
                            page = 1;
                            showProgressDialog("刷新中...", true);
                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sortPopWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int yoff = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    int localVisibleRect = Utils.getStatusBarHeight(getActivity());
                    Utils.showAsDropDown(sortPopWindow, re_choose, 0, yoff + localVisibleRect);
                }
                break;

            case R.id.c3:
                c3.setSelected(true);
                c2.setSelected(false);
                c1.setSelected(false);
                if (kdSendTypePopWindow == null) {
                    kdSendTypePopWindow = new KDSendTypePopWindow(getActivity());
                    // Same sizing rule as the sort popup: 300 px with no entries, otherwise the
                    // width40 dimension times the number of send types.
                    int popupHeight = 300;
                    if (SHTApp.type_list != null && SHTApp.type_list.size() != 0){
                        int size = SHTApp.type_list.size();
                        popupHeight = (int)(getResources().getDimension(R.dimen.width40) * size);
                    }
                    kdSendTypePopWindow.setData(SHTApp.type_list,popupHeight);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String text, String str) {
                            type_url = str;
                            page = 1;
                            showProgressDialog("刷新中...", true);
                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    kdSendTypePopWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int yoff = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    int localVisibleRect = Utils.getStatusBarHeight(getActivity());
                    Utils.showAsDropDown(kdSendTypePopWindow, re_choose, 0, yoff + localVisibleRect);
                }
                break;
        }
    }

    /**
     * Requests one page of stores. isLocate scrolls to the first store afterwards, and isLoadMore
     * appends instead of replacing the list. All request values are read inside getParams, so page
     * and the filters are taken as they are when Volley builds the body.
     */
    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan(), new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseStoreListResponse(isLocate, isLoadMore, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Lowers page again after a failed load-more, so the next attempt asks for the
                // same page.
                if (isLoadMore) {
                    page--;
                }
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                // Unlike the home request, coordinates are always sent here, even when they are
                // zero.
                params.put("user_lat", "" + SHTApp.Lat);
                params.put("user_long", "" + SHTApp.Lng);
                params.put("page", "" + page);
                // now_city, now_city2 and the three filters are each left out when empty, so the
                // server sees only the filters that were chosen.
                if (!TextUtils.isEmpty(SHTApp.area_id))
                    params.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    params.put("now_city2", SHTApp.area_id2);
                if (!TextUtils.isEmpty(cat_url))
                    params.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(sort_url))
                    params.put("sort_url", sort_url);
                if (!TextUtils.isEmpty(type_url))
                    params.put("type_url", type_url);
                NetUtil.generateUrl(UrlUtil.new_cainixihuan(), params);
                return params;
            }
        };
        volleyRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    /**
     * On success, updates isHasNextPag and the footer spinner, then replaces or extends the
     * adapter's list and schedules the follow-up messages. Any parse miss or error code falls
     * through to the bottom, which undoes the page step of a load-more and clears the loading
     * state.
     */
    private void parseStoreListResponse(boolean isLocate, boolean isLoadMore, String response) {
        LogcatUtil.println(TAG + ",ddd()," + response);
        KDFitstPageContentModel firstPageContentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel
                .class);
        if (firstPageContentModel != null) {
            if (firstPageContentModel.getErrorCode() == 0 && firstPageContentModel.getErrorMsg().equals("success")) {
                KDFirstPageResultModel result = firstPageContentModel.getResult();
                // has_more controls both the next-page gate and whether the footer shows its
                // progress row.
                if (result.isHas_more()) {
                    isHasNextPag = true;
                    if (li_progress.getVisibility() != View.VISIBLE) {
                        li_progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (li_progress.getVisibility() != View.GONE) {
                        li_progress.setVisibility(View.GONE);
                    }
                    isHasNextPag = false;
                }
                List<KDSJModel> store_list = result.getStore_list();
                // For a fresh list longer than 3 stores, message 6 clears isForceVisible after 200
                // ms so the filter bar may hide again. Shorter lists keep it forced visible, since
                // they may be too short to scroll the header away.
                if (null != store_list && store_list.size() > 3 && !isLoadMore) {
                    viewHandler.sendEmptyMessageDelayed(6, 200);
                } else {
                    if (!isLoadMore) {
                        isForceVisible = true;
                    }
                }
                if(isLoadMore){
                    // Appends to the adapter's own list object, so the new rows show after
                    // notifyDataSetChanged without a new list.
                    adapter.getList().addAll(store_list);
                    refresh.loadMoreComplete();
                }else {
                    refresh.refreshComplete();
                    adapter.setList(store_list);
                }
                adapter.notifyDataSetChanged();
                // After a filter choice, setSelection(1) jumps to the first store row just past
                // the header. Message 5 then hides the dialog instead of hiding it here.
                if (isLocate) {
                    mlistview.setSelection(1);
                    scrollHeight = re_choose.getHeight();
                    mlistview.scrollBy(0, -100);
                    viewHandler.sendEmptyMessage(5);
                } else {
                    hideProgressDialog();
                }
                // Re-enables pull-to-refresh 500 ms later; the filter callbacks disabled it when
                // they started this request.
                viewHandler.sendEmptyMessageDelayed(7, 500);
                isLoading = false;
                return;
            }
        }
        if (isLoadMore) {
            page--;
        }
        hideProgressDialog();
        isLoading = false;
        refresh.loadMoreComplete();
        refresh.refreshComplete();
    }

    /**
     * Starts a repeating Baidu location request (high accuracy, GPS on, 5000 ms interval, bd09ll
     * coordinates, address and description wanted). The listener stops the client after its first
     * callback.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity()); // 声明LocationClient类
        locationClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        option.setOpenGps(true); // 打开gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true); // 设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); // 设置是否需要周边POI信息
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Takes one fix and stops the client. Only a fix with a non-empty description updates the
     * shared coordinates, the label and the store list; an empty one is dropped, and the client
     * has already stopped.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            String locationDescribe = location.getLocationDescribe();
            if (!TextUtils.isEmpty(locationDescribe)) {
                SHTApp.Lat = location.getLatitude();
                SHTApp.Lng = location.getLongitude();
                SHTApp.LocateName = locationDescribe;
                locationDescribe = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
                te_address.setText(locationDescribe);
                getCaiNiXiHuanList(false, false);
            }
        }
    }

    /**
     * Counter for the next banner page; message 1 shows what modulo the banner count, and the page
     * listener also writes to it when the user swipes.
     */
    int what = 0;

    /**
     * Fills the three fixed ad slots only when exactly three ads arrive; any other count,
     * including null, hides the whole three-image block.
     */
    private void initThreeAds(List<SliderModel> adver_list) {
        if(null != adver_list && adver_list.size() != 0 && adver_list.size() == 3){
            SliderModel sliderModel = adver_list.get(0);
            // The names are kept in final locals for the click listeners, while the URLs go into
            // fields that the listeners read when tapped.
            final String name1 = sliderModel.getName();
            String pic1 = sliderModel.getPic();
            imageLoader.displayImage(pic1, img11, SHTApp.options_cacheOnDisc);
            imgUrl1 = sliderModel.getUrl();
            SliderModel sliderModel2 = adver_list.get(1);
            final String name2 = sliderModel2.getName();
            String pic2 = sliderModel2.getPic();
            imageLoader.displayImage(pic2, img22, SHTApp.options_cacheOnDisc);
            imgUrl2 = sliderModel2.getUrl();
            SliderModel sliderModel3 = adver_list.get(2);
            final String name3 = sliderModel3.getName();
            String pic3 = sliderModel3.getPic();
            imageLoader.displayImage(pic3, img33, SHTApp.options_cacheOnDisc);
            imgUrl3 = sliderModel3.getUrl();
            img11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(imgUrl1,name1);
                }
            });
            img22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(imgUrl2,name2);
                }
            });
            img33.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleUrl(imgUrl3,name3);
                }
            });
        }else {
            headView.findViewById(R.id.li_threeimg).setVisibility(View.GONE);
        }
    }

    /**
     * Turns a banner, ad or menu URL into a screen by testing substrings in order, and the first
     * match wins. Publish-detail links of type 2 or 3 need a ticket, so without one the login
     * screen opens instead. Category markers open the info screen with the text after the marker,
     * #shop- opens a store, Shop index links do nothing, and anything else opens in the WebView.
     * An empty URL does nothing.
     */
    private void handleUrl(String url,String name) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        LogcatUtil.println(TAG + ",handleUrl," + url);
        LogcatUtil.println(TAG + ",handleUrl," + name);
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
            startActivity(intent);
        } else if (url.contains("cat_url=")) {
            // Takes everything after the 8-character marker up to the end of the string. For
            // example, list?cat_url=food gives food, and any later query text stays in the value.
            int fromIndex = url.indexOf("cat_url=") + 8;
            int toIndex = url.length();
            String cat_url = url.substring(fromIndex, toIndex);
            if (!TextUtils.isEmpty(cat_url))
                trunToInfoActivity(cat_url,name);
        } else if (url.contains("#cat-")) {
            int fromIndex1 = url.indexOf("#cat-") + 5;
            int toIndex1 = url.length();
            String cat_url = url.substring(fromIndex1, toIndex1);
            if (!TextUtils.isEmpty(cat_url))
                trunToInfoActivity(cat_url,name);
        }  else if (url.contains("#cat-all")) {
            trunToInfoActivity("all","全部");
        }  else if (url.contains("&cat-url=")) {
            int fromIndex1 = url.indexOf("&cat-url=") + 9;
            int toIndex1 = url.length();
            String cat_url = url.substring(fromIndex1, toIndex1);
            if(!TextUtils.isEmpty(cat_url))
                trunToInfoActivity(cat_url,name);
        } else if (url.contains("&cat=")) {
            int fromIndex1 = url.indexOf("&cat=") + 5;
            int toIndex1 = url.length();
            String cat_url = url.substring(fromIndex1, toIndex1);
            if(!TextUtils.isEmpty(cat_url))
                trunToInfoActivity(cat_url,name);
        } else if (url.contains("#shop-")) {
            // Everything after #shop- becomes the store id; for example, page#shop-42 opens store
            // 42 under the item's name.
            int fromIndex1 = url.indexOf("#shop-") + 6;
            int toIndex1 = url.length();
            String store_id = url.substring(fromIndex1, toIndex1);
            Intent orderIntent = new Intent(getActivity(), NewKDOrderActivity.class);
            orderIntent.putExtra("name", name);
            orderIntent.putExtra("store_id", store_id);
            startActivity(orderIntent);
        } else if (url.contains("c=Shop") && url.contains("a=index")) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Builds one full-size ImageView per banner and puts it in the pager, with one indicator dot
     * per banner. A single banner gets no dots. An empty or null list hides the pager block and
     * returns before the pager is set up. It also schedules the first auto-scroll tick 3.5 s out.
     */
    private void loadTopImg(List<BannerModel> list) {
        if(null != list && list.size() != 0){
            // Read by message 1; while it is 0 the auto-scroll loop keeps rescheduling without
            // moving the pager.
            topImgLength = list.size();
            viewList = new ArrayList();
            for (final BannerModel m : list) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams imagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(imagParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(m.getPic(), imageView, SHTApp.options_cacheOnDisc);
                final String url = m.getUrl();
                final String name = m.getName();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(url,name);
                    }

                });
                viewList.add(imageView);
            }
        }else {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        }
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();// 清空点的布局
        }
        prePosition = 0;
        for (int i = 0; i < viewList.size(); i++) {
            // No dots are drawn for a single banner, because there is nothing to page through.
            if (viewList.size() == 1) {
                break;
            }
            View view = new View(getActivity());
            LinearLayout.LayoutParams LayoutParams = new LinearLayout
                    .LayoutParams(dotSize, dotSize);
            LayoutParams.leftMargin = 10;
            view.setLayoutParams(LayoutParams);// 对点的布局设置大小
            if (i == 0) {// 一开始图片没转动的时候默认引导点第一个为调用状态点
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);// 点放到里面
        }
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN falls through to ACTION_MOVE, so auto-scroll pauses from the first
                // touch. Returning false leaves the swipe itself to the ViewPager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                    case MotionEvent.ACTION_MOVE:
                        // 〝当页面被滑动时〞 ，停止自动滚动
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 开始自动滚动
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (viewHandler != null) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * Main-thread timer for the screen. Message 1 advances the banners every 3.5 s and always
     * posts itself again. Message 5 ends the filter reload, 6 clears isForceVisible, and 7
     * re-enables pull-to-refresh.
     */
    private final Handler viewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (isContinue && topImgLength > 0) {
                        // With 3 banners and what at 4, this shows page 1; the modulo wraps the
                        // counter back over the banners.
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        // Still reschedules while paused or empty, so auto-scroll resumes on its
                        // own after the finger lifts.
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 5:
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                    break;
                case 6:
                    isForceVisible = false;
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
            }
        }

    };
    private int topImgLength;

    /**
     * Lays the menu entries out 8 per page, two rows of four, in pages of a ViewPager with one dot
     * per page. The page count is the size divided by 8, rounded up. For example, 11 entries give
     * 2 pages: 8 on the first and the remaining 3, indexes 8 to 10, on the last. An empty or null
     * list hides the menu block.
     */
    private void initMainMenu(List<SliderModel> list) {
        if(null != list && list.size() != 0){
            menuList = list;
            viewListMain = new ArrayList();
            int size = menuList.size();
            int lastSize = size % 8;
            int pageCount = 0;
            if (lastSize == 0) {
                pageCount = size / 8;
            } else {
                pageCount = size / 8 + 1;
            }
            menupoints.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                // The code relies on activity_eightmenu having two row children, each with four
                // LinearLayout cells.
                LinearLayout menuPage = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
                viewListMain.add(menuPage);
                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(dotSize, dotSize);
                params.leftMargin = 10;
                view.setLayoutParams(params);// 对点的布局设置大小
                if (i == 0) {// 一开始图片没转动的时候默认引导点第一个为调用状态点
                    view.setBackgroundResource(R.drawable.roundred);
                } else {
                    view.setBackgroundResource(R.drawable.roundgury);
                }
                menupoints.addView(view);
                // A single page hides the dot strip.
                if (pageCount == 1) {
                    menupoints.setVisibility(View.GONE);
                }
                // Only the last of several pages may be partly filled; lastSize 0 means it is
                // full, so it gets 8.
                if (i == pageCount - 1 && pageCount > 1) {
                    int itemCount = lastSize == 0 ? 8 : lastSize;
                    for (int j = 0; j < itemCount; j++) {
                        // Slots 0 to 3 go into the first row and 4 to 7 into the second row at j %
                        // 4; index i*8+j maps the slot back to menuList.
                        if (j < 4) {
                            int index = i * 8 + j;
                            View v = myGetView(index);
                            eightLayout = (LinearLayout) ((LinearLayout) menuPage.getChildAt(0)).getChildAt(j);
                            eightLayout.setOnClickListener(new onClickItem(index));
                            eightLayout.addView(v);
                        } else {
                            int index = i * 8 + j;
                            View v = myGetView(index);
                            eightLayout = (LinearLayout) ((LinearLayout) menuPage.getChildAt(1)).getChildAt(j % 4);
                            eightLayout.setOnClickListener(new onClickItem(index));
                            eightLayout.addView(v);
                        }

                    }
                } else {
                    int itemCount;
                    // With one page the entry count is at most 8, so all of them fit on it.
                    if (pageCount == 1) {
                        itemCount = menuList.size();
                    } else {
                        itemCount = 8;
                    }
                    for (int j = 0; j < itemCount; j++) {
                        if (j < 4) {
                            int index = i * 8 + j;
                            View v = myGetView(index);
                            eightLayout = (LinearLayout) ((LinearLayout) menuPage.getChildAt(0)).getChildAt(j);
                            eightLayout.setOnClickListener(new onClickItem(index));
                            eightLayout.addView(v);
                        } else {
                            int index = i * 8 + j;
                            View v = myGetView(index);
                            eightLayout = (LinearLayout) ((LinearLayout) menuPage.getChildAt(1)).getChildAt(j % 4);
                            eightLayout.setOnClickListener(new onClickItem(index));
                            eightLayout.addView(v);
                        }

                    }
                }
            }
            mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
            mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
        }else {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for one menu cell; it keeps the entry's position in menuList and routes that
     * entry's URL and name through handleUrl.
     */
    class onClickItem implements View.OnClickListener {
        private int index;

        public onClickItem(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            SliderModel sliderModel = menuList.get(index);
            String url = sliderModel.getUrl();
            handleUrl(url,sliderModel.getName());
        }
    }

    /**
     * Holds the text and image views of one menu cell while myGetView fills them.
     */
    class myItem {
        TextView textView;
        ImageView imageView;
    }

    /**
     * Inflates one menu cell and fills it with the name and icon of menuList entry i. Icons load
     * with SHTApp.options, not the disk-cache options used for the banners and ads.
     */
    private View myGetView(int i) {
        myItem item = new myItem();
        View inflate = inflater.inflate(R.layout.mymenuitem, null,
                false);
        item.textView = (TextView) inflate.findViewById(R.id.mtext);
        item.imageView = (ImageView) inflate.findViewById(R.id.imh1);
        SliderModel sliderModel = menuList.get(i);
        String pic = sliderModel.getPic();
        imageLoader.displayImage(pic, item.imageView, SHTApp.options);
        String name = sliderModel.getName();
        item.textView.setText(name);
        return inflate;
    }

    private final class GuidePageChangeListener2 implements ViewPager
            .OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Dims the dot of the previous menu page and lights the dot of the selected one.
         */
        @Override
        public void onPageSelected(int position) {
            menupoints.getChildAt(prePositionMain).setBackgroundResource(
                    R.drawable.roundgury);
            menupoints.getChildAt(position).setBackgroundResource(
                    R.drawable.roundred);
            prePositionMain = position;
        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Copies the page into what, so the next auto-scroll step continues from the page the user
         * swiped to, then moves the lit dot.
         */
        @Override
        public void onPageSelected(int position) {
            what = position;
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }
    }

    /**
     * Opens the category info screen for a category value and its display name.
     */
    private void trunToInfoActivity(String cat_url, String type_name) {
        LogcatUtil.println(TAG + ",trunToInfoActivity," + cat_url);
        LogcatUtil.println(TAG + ",trunToInfoActivity," + type_name);
        Intent tapIntent = new Intent(getActivity(), NewKDInfoActivity.class);
        tapIntent.putExtra("cat_url", cat_url);
        tapIntent.putExtra("name", type_name);
        startActivity(tapIntent);
    }

    /**
     * 显示进度条
     *
     * @param message     进度条提示消息
     * @param cancellable 是否允许取消进度条
     */
    public void showProgressDialog(String message, boolean cancellable) {
        // Does nothing before init has created the dialog.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancellable);
        dialog.show();
    }

    /**
     * 更新进度条内容
     *
     * @param message 进度条提示消息
     */
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * 显示进度条
     *
     * @param message 进度条提示消息
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fades the top bar while the header is scrolled, and only while the header row is first on
     * screen. ratio is the header's scroll distance over twice the top bar height, capped at 1.
     * For example, with a 100 px bar and 50 px scrolled, ratio is 0.25 and alpha is 255 - 63 =
     * 192.
     */
    private void onNewScroll(int top, int first) {
        if (first != 0) return;
        top = Math.max(top, 0);
        float ratio = Math.min((float) top / (getActionBarHeight() * 2), 1);

        int alpha = 255 - (int) (ratio * 255);
        img_back.getBackground().setAlpha(alpha);
        li_main.getBackground().setAlpha(alpha);
        te_address.setTextColor(Color.argb(alpha, 255, 255, 255));
        img1.getBackground().setAlpha(alpha);
        img2.getBackground().setAlpha(alpha);
        // alpha of 10 or less means the header is almost gone: the back button stops taking taps
        // and the filter bar appears. Once scrolled back, the bar hides again unless
        // isForceVisible keeps it shown.
        if (alpha <= 10) {
            re_back.setEnabled(false);
            if (re_choose.getVisibility() != View.VISIBLE) {
                re_choose.setVisibility(View.VISIBLE);
            }
        } else {
            if (isForceVisible) return;
            if (!re_back.isEnabled())
                re_back.setEnabled(true);
            if (re_choose.getVisibility() != View.GONE) {
                re_choose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Height of re_top, cached after the first non-zero read.
     */
    private int cachedTopHeight;

    /**
     * Reads the top bar height until layout gives a non-zero value, then keeps returning the
     * cached value.
     */
    private int getActionBarHeight() {
        if (cachedTopHeight == 0) {
            cachedTopHeight = re_top.getHeight();
        }
        return cachedTopHeight;
    }

    /**
     * Pull-to-refresh resets to page 1 and reloads the whole home screen; the store list follows
     * from parseHomeResponse.
     */
    @Override
    public void onRefresh() {
        page = 1;
        doAction();
    }

    /**
     * Moves to the next page and appends it; if the request fails, the error path lowers page
     * back.
     */
    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(false, true);
    }

    public String getSource() {
        return source;
    }

    /**
     * Takes effect only if called before onCreateView, since init reads source just once.
     */
    public void setSource(String source) {
        this.source = source;
    }
}
