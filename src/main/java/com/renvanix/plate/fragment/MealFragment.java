/*
 * Shows a scrolling list of food shops under a header that holds an auto-rotating banner pager, a
 * grid of menu shortcuts and a three-tab filter bar for category, area and sort. onCreateView
 * calls init, whose doAction request fills the header and filter data. Only after that request
 * succeeds are the header, footer and adapter attached and page 1 requested through
 * getCaiNiXiHuanList, whose reply handleCaiNiResult renders. Picking a filter in a popup stores
 * its value in cat_url, area_url or sort and reloads page 1, and scrolling to the footer fetches
 * the next page. The viewHandler message loop runs the banner, delayed scroll nudges, the
 * re-enabling of pull-to-refresh and the sizing of a filler view, while taps on banners, grid
 * cells and rows are routed by URL through handleUrl and trunToWeb to native screens or a web
 * view.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.renvanix.plate.activity.AppointActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.KDSearchActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.MealNewActivity;
import com.renvanix.plate.activity.MealSearchActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.YHMDActivity;
import com.renvanix.plate.adapter.MealMenuAdapter;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.MealCategoryFatherModel;
import com.renvanix.plate.model.NewAreadModel;
import com.renvanix.plate.model.NewMealAllContentModel;
import com.renvanix.plate.model.NewMealCaiNiContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel2;
import com.renvanix.plate.model.NewMealSortModel;
import com.renvanix.plate.model.SliderModel;
import com.renvanix.plate.newselfview.ObservableScrollView;
import com.renvanix.plate.popupwindow.MealAllCategoryPopupWindow;
import com.renvanix.plate.popupwindow.MealAllCityPopupWindow;
import com.renvanix.plate.popupwindow.MealSortPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.MyGridView;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;
import com.renvanix.plate.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Volley tag for the header request from doAction; cancelling by this tag drops a pending
     * header reply.
     */
    private static final String TAG = "MEALFRAGMENTlpp";
    /**
     * Volley tag for shop-list requests; getCaiNiXiHuanList cancels this tag first, so only the
     * newest list request can deliver a reply.
     */
    private static final String TAG2 = "CAINIXIHUANMEAL";
    private int H;
    private View rootView;
    private ViewPager advPager = null;
    private int prePosition = 0;
    private int prePositionMain = 0;
    private LinearLayout Points;
    private ImageLoader imageLoader;
    private ImageView[] imageViews = null;
    /**
     * Number of banner pages; stays 0 when there are no adverts, which keeps handler message 1
     * from moving the pager.
     */
    private int topImgLength;
    /**
     * Auto-rotation gate: the pager's touch listener clears it on press or drag and sets it on
     * release, and message 1 only advances the pager while it is true.
     */
    private boolean isContinue = true;
    private LayoutInflater inflater;
    private RelativeLayout re_top;
    private LinearLayout li_progress;
    /**
     * Second copy of the filter bar, placed in the root layout outside the list; it is shown while
     * the header's own bar is scrolled away and is the popup anchor when visible.
     */
    private RelativeLayout re_fix;
    private RelativeLayout re_back;


    private TextView tv_all_c;
    private TextView tv_all_city;
    private TextView tv_near;

    /**
     * Sort value sent as "sort"; first taken from the first server sort option in doAction, then
     * replaced by each pick in the sort popup.
     */
    private String sort;
    private String locationName;
    private RelativeLayout re_scroll;

    protected CustomProgress dialog;

    // 当前页号
    private int page = 1;

    private NewMealAdapter adapter;

    private boolean isForceVisible = false;

    /**
     * True when the last list reply reported more pages than the current page number; both scroll
     * paging and the message-12 filler depend on it.
     */
    private boolean isHasNextPag = false;

    /**
     * Prevents a second load-more while one is in flight; set before the request and cleared on
     * every reply path and on error.
     */
    private boolean isLoading = false;

    private View li_nomoredate;
    List<NewMealSortModel> sort_list;
    private List<NewAreadModel> area_list;
    private List<MealCategoryFatherModel> category_list;

    private TextView tv_all_c2;
    private TextView tv_all_city2;
    private TextView tv_near2;
    private View footerView;
    /**
     * Area filter sent as "area_url" once chosen in the area popup; null until then, so the
     * parameter is left out of the request.
     */
    private String area_url;
    /**
     * Category filter sent as "cat_url" once chosen in the category popup; null until then.
     */
    private String cat_url;

    private MealAllCategoryPopupWindow mealCategoryPopupWindow; // 全部分类

    private MealAllCityPopupWindow allCityPopupWindow; // 所有商圈地区

    private MealSortPopupWindow mealSortPopupWindow; // 智能排序

    private View headView;
    LocationClient locationClient ;

    BDLocationListener myListener = new MyLocationListener();

    // 轮播图当前位置
    int what = 0;

    private MyGridView gridview;
    private List<SliderModel> menuList;
    private MealMenuAdapter mealMenuAdapter;
    private LinearLayout eightLayout;
    private int begHeight;

    private ListView mlistview;
    private TextView te_address;

    private ImageView img_back;
    /**
     * Cached header height used by onNewScroll; recomputed while it is below 100 px, so a value
     * read before layout, when heights are still 0, is not kept.
     */
    int scrollHeightCache;


    private List viewList;
    private List viewListMain;

    private ObservableScrollView scrollView;
    private LinearLayout li_scoll_main;
    private int scrollHeight;
    private int dotSize;
    /**
     * Set in onAttach when the host is MainActivity; init then hides the back button. onAttach
     * runs before onCreateView, so the flag is ready when init reads it.
     */
    private boolean isComeFromMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            isComeFromMainActivity = true;
        }
    }

    /**
     * Cancels both request tags so late replies do not touch views of a destroyed fragment, clears
     * the held data and removes every pending handler message. The three SHTApp lists are
     * application-wide and are emptied here as well.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);

        SHTApp.getHttpQueue().cancelAll(TAG2);
        if (viewList != null) {
            viewList.clear();
        }
        if (viewListMain != null) {
            viewListMain.clear();
        }

        imageViews = null;
        // Without this the 3500 ms banner message would keep reposting itself after the fragment
        // is gone, along with any delayed scroll or filler messages.
        viewHandler.removeCallbacksAndMessages(null);

        if (menuList != null) {
            menuList.clear();
        }
        if (SHTApp.category_list != null) {
            SHTApp.category_list.clear();
        }
        if (SHTApp.sort_list != null) {
            SHTApp.sort_list.clear();
        }
        if (SHTApp.type_list != null) {
            SHTApp.type_list.clear();
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Inflates the root layout, the list header and the footer separately; header and footer are
     * added to the list only later, in doAction's success path. The footer spinner starts hidden
     * until a reply shows that more pages exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_meal, null);
        headView = inflater.inflate(R.layout.head_view_meal, null);
        footerView = inflater.inflate(R.layout.loading3, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        init();
        return rootView;
    }


    /**
     * Binds views and listeners, fires the header request, and wires list scrolling, row taps and
     * adapter callbacks. It must run after headView and footerView are inflated, since most views
     * are looked up in them.
     */
    private void init() {
        li_nomoredate = footerView.findViewById(R.id.li_nomoredate);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The refresh layout's own load-more is switched off; paging is driven instead by the
        // list's scroll listener below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        re_top = (RelativeLayout) headView.findViewById(R.id.re_top);
        img_back = (ImageView) headView.findViewById(R.id.img_back);
        te_address = (TextView) headView.findViewById(R.id.te_address);
        re_back = (RelativeLayout) headView.findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        gridview = (MyGridView) headView.findViewById(R.id.gridview);
        // Grid cells map by position to the adapter's current SliderModel list; a null or empty
        // list ignores the tap.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<SliderModel> adapterList = mealMenuAdapter.getList();
                if(adapterList!=null&&adapterList.size()!=0){
                    SliderModel sliderModel = adapterList.get(position);
                    String url = sliderModel.getUrl();
                    String name = sliderModel.getName();
                    handleUrl(url,name);

                }

            }
        });
        mealMenuAdapter = new MealMenuAdapter(getActivity());
        gridview.setAdapter(mealMenuAdapter);
        // When embedded in MainActivity the back button is hidden, as there is no separate screen
        // for it to close.
        if (isComeFromMainActivity) {
            re_back.setVisibility(View.GONE);

        }

        li_scoll_main = (LinearLayout) headView.findViewById(R.id.li_scoll_main);
        locationName = SHTApp.LocateName;
        re_fix = (RelativeLayout) rootView.findViewById(R.id.re_fix);
        re_scroll = (RelativeLayout) headView.findViewById(R.id.re_scroll);
        headView.findViewById(R.id.li_main).setOnClickListener(this);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        // Banner dot size in pixels, read once and used for each dot's width and height.
        dotSize = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        dialog = new CustomProgress(getActivity());
        headView.findViewById(R.id.re_all_c).setOnClickListener(this);
        headView.findViewById(R.id.re_all_city).setOnClickListener(this);
        headView.findViewById(R.id.re_near).setOnClickListener(this);
        // The pinned bar in rootView repeats the header's three tabs; onClick treats each pair of
        // ids as one case and keeps the labels of both copies in step.
        rootView.findViewById(R.id.re_all_c2).setOnClickListener(this);
        rootView.findViewById(R.id.re_all_city2).setOnClickListener(this);
        rootView.findViewById(R.id.re_near2).setOnClickListener(this);


        tv_all_c = (TextView) headView.findViewById(R.id.tv_all_c);
        tv_all_city = (TextView) headView.findViewById(R.id.tv_all_city);
        tv_near = (TextView) headView.findViewById(R.id.tv_near);


        tv_all_c2 = (TextView) rootView.findViewById(R.id.tv_all_c2);
        tv_all_city2 = (TextView) rootView.findViewById(R.id.tv_all_city2);
        tv_near2 = (TextView) rootView.findViewById(R.id.tv_near2);



        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        // Created now but set on the list only in doAction's success path, after the header and
        // footer are added.
        adapter = new NewMealAdapter(getActivity());

        // Fires the header request; until it succeeds the list has no header, footer or adapter.
        doAction();
        // Loads the next page when scrolling stops (state 0 is idle) with the last position
        // visible, no load running and more pages available. getCount includes header and footer:
        // with 10 rows the count is 12, so the footer at position 11 must be on screen.
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动停止为0
                if (scrollState == 0 && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNextPag) {
                    // Set before page++ so a second idle event cannot request the same page twice.
                    isLoading = true;
                    page++;
                    getCaiNiXiHuanList(false, true);


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] ll = new int[2];

                // The banner pager's screen Y, taken as an absolute value, tells onNewScroll how
                // far the header has moved; a firstVisibleItem above 0 means the header is already
                // off screen.
                advPager.getLocationOnScreen(ll);

                onNewScroll(Math.abs(ll[1]), firstVisibleItem);


            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }

                // Position 0 is the header and the footer has no model, so taps on either are
                // ignored.
                if (position == 0 || view == footerView) {
                    return;
                }

                // Rows sit behind the header, so the model index is position minus one: a tap at
                // position 3 opens list item 2.
                NewMealModel newMealModel = list.get(position - 1);
                Intent intent;

                intent = new Intent(getActivity(), WebViewActivity.class);
                // Every "appapi" in the row URL is replaced by "wap" before the URL is handed to
                // the web view.
                intent.putExtra("url", newMealModel.getUrl().replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pinNumm) {
                // An empty group id does nothing. A positive pin count opens PGrounpActivity with
                // that count; zero or less opens GroupInFoActivity with only the id.
                if (!TextUtils.isEmpty(group_id)) {
                    Intent intent;
                    if (pinNumm > 0) {
                        intent = new Intent(getActivity(), PGrounpActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("pin_num", pinNumm);
                    } else {
                        intent = new Intent(getActivity(), GroupInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void click(String id, String sjid) {
                // The store screen needs a login ticket; without one the login screen opens, a
                // toast asks the user to log in, and the tap goes no further.
                if (TextUtils.isEmpty(SHTApp.ticket)) {

                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent;
                intent = new Intent(getActivity(), YHMDActivity.class);
                intent.putExtra("store_id", id);
                intent.putExtra("sjname", sjid);
                startActivity(intent);

            }
        });
    }



    /**
     * Posts the header request. On a JSON success reply it fills the banner and grid, keeps the
     * category, area and sort lists for the popups, attaches header, footer and adapter to the
     * list, then either starts location or requests page 1 of shops. Errors and rejected replies
     * only hide the progress dialog.
     */
    private void doAction() {
        // Cancels any earlier header request so at most one is pending.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest httpRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_meal(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                // A reply containing both "DOCTYPE" and "PUBLIC" is taken as an HTML page rather
                // than JSON and dropped before Gson parses it.
                if (s.contains("DOCTYPE") && s.contains("PUBLIC")) {
                    return;
                }
                NewMealAllContentModel model = SHTApp.gson.fromJson(s, NewMealAllContentModel.class);
                // Success needs error code 0 and the message "success"; anything else leaves the
                // header empty and the list without adapter.
                if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
                    return;
                }

                loadTopImg(model.getResult().getAdver());
                initMainMenu(model.getResult().getSliber());
                // A model with only a name set is put first in the category list, and below in the
                // area list, as an extra leading choice for the popups.
                category_list = model.getResult().getCategory_list();
                if (category_list != null) {
                    MealCategoryFatherModel fatherModel = new MealCategoryFatherModel();
                    fatherModel.setCat_name("全部分类");
                    category_list.add(0, fatherModel);
                }
                area_list = model.getResult().getArea_list();
                sort_list = model.getResult().getSort_list();
                // The first sort option becomes the default: marked selected, its id stored in
                // sort and its label shown on both sort tabs.
                if (sort_list != null && sort_list.size() != 0) {
                    NewMealSortModel sortModel = sort_list.get(0);
                    sortModel.setSelected(true);
                    sort = sortModel.getSort_id();
                    tv_near.setText(sortModel.getSort_value());
                    tv_near2.setText(sortModel.getSort_value());
                }
                if (area_list != null) {
                    NewAreadModel newAreadModel = new NewAreadModel();
                    newAreadModel.setArea_name("全城");
                    area_list.add(0, newAreadModel);
                }
                // Older ListView versions need headers added before setAdapter; this order also
                // puts the header at position 0 and the footer last, which the row-click and
                // scroll handlers assume.
                mlistview.addHeaderView(headView);
                mlistview.setFooterDividersEnabled(false);
                mlistview.addFooterView(footerView);
                mlistview.setAdapter(adapter);

                // With both coordinates at 0.0 no location is known yet, so the first shop page
                // waits for MyLocationListener.
                if (SHTApp.Lat == 0.0 && SHTApp.Lng == 0.0) {
                    initLocation();
                } else {
                    getCaiNiXiHuanList(false, false);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            // Volley calls this when it builds the POST body; the login ticket is added only when
            // present, and the city id is sent under two keys.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                map.put("city_id", SHTApp.area_id);

                // Coordinates go into the header request only when neither is 0.0.
                if (SHTApp.Lat != 0.0 && SHTApp.Lng != 0.0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Lng + "");
                }
                return map;
            }
        };
        // The tag lets a later doAction call and onDestroy cancel this request.
        httpRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(httpRequest);
    }

    /**
     * Handles taps on the search box, back button and the three filter tabs. Each filter case
     * follows one pattern: a tap while its popup is open closes it; otherwise it highlights its
     * tab in both bars, closes the other two popups, creates its popup on first use, pins the
     * fixed bar and shows the popup just below it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_main:
                startActivity(new Intent(getActivity(), MealSearchActivity.class));
                break;
            case R.id.re_back:
                getActivity().finish();
                break;

            case R.id.re_all_c2:
            case R.id.re_all_c:
                // Second tap on the same tab: close the popup, unhighlight both label copies and
                // return.
                if (mealCategoryPopupWindow != null && mealCategoryPopupWindow.isShowing()) {
                    mealCategoryPopupWindow.dismiss();
                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    return;
                } else {
                    tv_all_c.setSelected(true);
                    tv_all_c2.setSelected(true);
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    ;
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    if (allCityPopupWindow != null) {
                        allCityPopupWindow.dismiss();
                    }

                    if (mealSortPopupWindow != null) {
                        mealSortPopupWindow.dismiss();
                    }
                    // Created once; the category list is handed over at this moment, so the popup
                    // holds whatever doAction had stored by the first tap.
                    if (mealCategoryPopupWindow == null) {
                        mealCategoryPopupWindow = new MealAllCategoryPopupWindow(getActivity());
                        mealCategoryPopupWindow.setData(category_list);
                        mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                            @Override
                            public void closePopurWindow(String cn, String cn_url) {

                                // On a pick: store the category value, show the dialog, restart
                                // from page 1, block pull-to-refresh until message 7 re-enables
                                // it, relabel both tabs, and reload with isChange so the list is
                                // moved to its first shop row.
                                cat_url = cn_url;

                                showProgressDialog("刷新中...", true);
                                page = 1;
                                refresh.setRefreshEnabled(false);
                                tv_all_c.setText(cn);
                                tv_all_c2.setText(cn);
                                getCaiNiXiHuanList(true, false);

                            }
                        });
                        // However the popup is dismissed, the category tab is unhighlighted in
                        // both bars.
                        mealCategoryPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                            @Override
                            public void callBack() {
                                tv_all_c.setSelected(false);
                                tv_all_c2.setSelected(false);
                            }
                        });

                    }

                    // The popup is anchored to the fixed bar: the bar is shown, the list jumps to
                    // position 1 so the header leaves the screen, and 200 ms later message 11
                    // shifts the list by a small offset.
                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);

                        mlistview.setSelection(1);

                        viewHandler.sendEmptyMessageDelayed(11, 200);


                    }

                    // Below API 24 the popup drops down from its anchor view; from API 24 on it is
                    // placed at absolute screen coordinates.
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }

                    } else {
                        // From API 24 the popup's Y is the anchor's screen Y plus the width45
                        // dimension; with the bar at Y 210 and a 90 px dimension, the popup top
                        // lands at 300.
                        int height45 = (int) getActivity().getResources().getDimension(R.dimen.width45);
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            int[] l = new int[2];
                            re_scroll.getLocationOnScreen(l);
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, height45 + l[1]);
                            }
                        } else {
                            int[] l = new int[2];
                            re_fix.getLocationOnScreen(l);
                            if (!mealCategoryPopupWindow.isShowing()) {
                                mealCategoryPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, height45 + l[1]);

                            }
                        }
                    }
                }

                break;

            // Area tabs: the same toggle, pinning and placement as the category case, with
            // area_url as the stored value.
            case R.id.re_all_city2:
            case R.id.re_all_city:
                if (allCityPopupWindow != null && allCityPopupWindow.isShowing()) {
                    allCityPopupWindow.dismiss();
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    return;

                } else {

                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);

                        mlistview.setSelection(1);

                        viewHandler.sendEmptyMessageDelayed(11, 200);


                    }


                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    tv_all_city.setSelected(true);
                    tv_all_city2.setSelected(true);
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }
                    if (mealSortPopupWindow != null) {
                        mealSortPopupWindow.dismiss();
                    }
                    // Created on first use with area_list as it stands at that moment, including
                    // the leading entry added in doAction.
                    if (allCityPopupWindow == null) {
                        allCityPopupWindow = new MealAllCityPopupWindow(getActivity());
                        allCityPopupWindow.setData(area_list);
                        allCityPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                            @Override
                            public void closePopurWindow(String cn, String cn_url) {
                                // Stores the area value, restarts at page 1 and reloads with
                                // isChange, with pull-to-refresh blocked until message 7.
                                area_url = cn_url;

                                showProgressDialog("刷新中...", true);
                                page = 1;
                                refresh.setRefreshEnabled(false);
                                tv_all_city.setText(cn);
                                tv_all_city2.setText(cn);
                                getCaiNiXiHuanList(true, false);

                            }
                        });
                        allCityPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                            @Override
                            public void callBack() {
                                tv_all_city.setSelected(false);
                                tv_all_city2.setSelected(false);
                            }
                        });
                    }
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!allCityPopupWindow.isShowing()) {
                                allCityPopupWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!allCityPopupWindow.isShowing()) {
                                allCityPopupWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }
                    } else {
                        int height45 = (int) getActivity().getResources().getDimension(R.dimen.width45);
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            int[] l = new int[2];
                            re_scroll.getLocationOnScreen(l);
                            if (!allCityPopupWindow.isShowing()) {
                                allCityPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, height45 + l[1]);
                            }
                        } else {
                            int[] l = new int[2];
                            re_fix.getLocationOnScreen(l);
                            if (!allCityPopupWindow.isShowing()) {
                                allCityPopupWindow.showAtLocation(re_fix, Gravity.NO_GRAVITY, 0, height45 + l[1]);

                            }
                        }
                    }
                }

                break;

            // Sort tabs: the same pattern again, with the picked value going into sort.
            case R.id.re_near2:
            case R.id.re_near:
                if (mealSortPopupWindow != null && mealSortPopupWindow.isShowing()) {
                    mealSortPopupWindow.dismiss();
                    tv_near.setSelected(false);
                    tv_near2.setSelected(false);
                    return;

                } else {


                    if (re_fix.getVisibility() != View.VISIBLE) {
                        re_fix.setVisibility(View.VISIBLE);

                        mlistview.setSelection(1);

                        viewHandler.sendEmptyMessageDelayed(11, 200);


                    }

                    tv_all_c.setSelected(false);
                    tv_all_c2.setSelected(false);
                    tv_all_city.setSelected(false);
                    tv_all_city2.setSelected(false);
                    tv_near.setSelected(true);
                    tv_near2.setSelected(true);
                    if (mealCategoryPopupWindow != null) {
                        mealCategoryPopupWindow.dismiss();
                    }

                    if (allCityPopupWindow != null) {
                        allCityPopupWindow.dismiss();

                    }
                    // Created on first use with sort_list, whose first option doAction already
                    // marked selected.
                    if (mealSortPopupWindow == null) {
                        mealSortPopupWindow = new MealSortPopupWindow(getActivity());
                        mealSortPopupWindow.setData(sort_list);
                        mealSortPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                            @Override
                            public void closePopurWindow(String sn, String sn_url) {

                                // The second callback argument is the sort id sent to the server;
                                // the first is only the tab label.
                                sort = sn_url;

                                showProgressDialog("刷新中...", true);
                                page = 1;
                                refresh.setRefreshEnabled(false);
                                tv_near.setText(sn);
                                tv_near2.setText(sn);


                                getCaiNiXiHuanList(true, false);

                            }
                        });
                        mealSortPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                            @Override
                            public void callBack() {
                                tv_near.setSelected(false);
                                tv_near2.setSelected(false);
                                ;
                            }
                        });
                    }
                    if (Build.VERSION.SDK_INT < 24) {
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            if (!mealSortPopupWindow.isShowing()) {
                                mealSortPopupWindow.showAsDropDown(re_scroll, 0, 0);
                            }
                        } else {
                            if (!mealSortPopupWindow.isShowing()) {
                                mealSortPopupWindow.showAsDropDown(re_fix, 0, 0);
                            }
                        }

                    } else {
                        int height45 = (int) getActivity().getResources().getDimension(R.dimen.width45);
                        if (re_fix.getVisibility() != View.VISIBLE) {
                            int[] l = new int[2];
                            re_scroll.getLocationOnScreen(l);
                            if (!mealSortPopupWindow.isShowing()) {
                                mealSortPopupWindow.showAtLocation(re_scroll, Gravity.NO_GRAVITY, 0, height45 + l[1]);
                            }
                        } else {
                            int[] l = new int[2];
                            re_fix.getLocationOnScreen(l);
                            if (!mealSortPopupWindow.isShowing()) {
                                // Shown on rootView, with Y still taken from the fixed bar's
                                // screen position plus width45.
                                mealSortPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, height45 + l[1]);

                            }
                        }
                    }
                }

                break;
            // Both ids open KDSearchActivity.
            case R.id.te_choose:
            case R.id.re_search:
                startActivity(new Intent(getActivity(), KDSearchActivity.class));
                break;
            default:
                break;
        }

    }


    /**
     * Receives fixes from the location client that initLocation starts when no coordinates are
     * known.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            locationClient.stop();
            // The client is stopped at the start of the first callback, so the 5000 ms scan
            // interval yields one fix. The shop list is requested only when the fix carries a
            // location description; otherwise nothing loads.
            String result = location.getLocationDescribe();
            if (!TextUtils.isEmpty(result)) {
                getCaiNiXiHuanList(false, false);
            }
        }
    }

    /**
     * Posts a request for the current page of shops with the current filters. isChange marks a
     * reload after a filter pick and isLoadMore an appended page; both flags pass unchanged to
     * handleCaiNiResult.
     */
    private void getCaiNiXiHuanList(final boolean isChange, final boolean isLoadMore) {
        // Cancelling earlier list requests lets a quick second filter pick supersede the first.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest httpRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_meal(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                handleCaiNiResult(isChange, isLoadMore, s);


            }
        }, new Response.ErrorListener() {
            // On failure the dialog and both refresh spinners end and isLoading is cleared, so
            // paging can be tried again.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();

            }
        }) {
            // page, cat_url, sort and area_url are read here, when Volley builds the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                // Coordinates are always sent in the list request, 0.0 included, unlike the header
                // request.
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Lng + "");
                map.put("page", "" + page);


                // Each optional value is left out while empty, so the server sees no filter until
                // one has been chosen.
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    map.put("now_city", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    map.put("now_city2", SHTApp.area_id2);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    map.put("cat_url", cat_url);
                }

                if (!TextUtils.isEmpty(sort)) {
                    map.put("sort", sort);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    map.put("area_url", area_url);
                }
                map.put("queue", SHTApp.queueString);
                return map;
            }
        };
        // The tag lets the next list request and onDestroy cancel this one.
        httpRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(httpRequest);
    }

    /**
     * Parses a shop-list reply and updates paging state, footer spinner and rows. On success a
     * refresh replaces the rows and a load-more appends them to the adapter's own list; after a
     * filter change the list is moved to its first row. Every reply, success or not, schedules
     * message 12 a second later to size the filler under a short list.
     */
    private void handleCaiNiResult(final boolean isChange, final boolean isLoadMore, String s) {
        NewMealCaiNiContentModel model = SHTApp.gson.fromJson(s, NewMealCaiNiContentModel.class);
        hideProgressDialog();
        if (model == null || model.getErrorCode() != 0 || !model.getErrorMsg().equals("success")) {
            // On a failed or rejected response a refresh empties the list; a load-more keeps the
            // rows already shown. Either way loading ends, so paging can go on.
            if (!isLoadMore) {
                adapter.setList(null);
            }
            adapter.notifyDataSetChanged();
            if (li_progress.getVisibility() != View.GONE) {
                li_progress.setVisibility(View.GONE);
            }
            isLoading = false;
            refresh.loadMoreComplete();
            refresh.refreshComplete();
        } else {
            // A successful list load clears the application-wide city-change flag.
            SHTApp.isChangCityForKuaiDian = false;
            refresh.refreshComplete();
            NewMealResultModel2 result = model.getResult();

            List<NewMealModel> store_list = result.getStore_list();


            // With totalPage 3, pages 1 and 2 leave the spinner showing and paging on; at page 3
            // the spinner hides and paging stops.
            int totalPage = result.getTotalPage();

            if (totalPage > page) {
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



            // An empty page clears the list, except during load-more, which keeps the rows shown.
            if (store_list == null || store_list.size() == 0) {
                if (!isLoadMore) {
                    adapter.setList(null);
                }
                adapter.notifyDataSetChanged();
            } else {

                if (isLoadMore) {
                    List<NewMealModel> sourceList = adapter.getList();
                    // Appends in place to the list the adapter already holds, so rows from earlier
                    // pages stay.
                    sourceList.addAll(store_list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(store_list);

                }
                adapter.notifyDataSetChanged();
                if (isChange) {

                    // After a filter change the list jumps to position 1, the first shop row under
                    // the header, then shifts by 130 px; message 5 then drops the list's focus and
                    // hides the dialog.
                    mlistview.setSelection(1);

                    mlistview.scrollBy(0, -130);

                    viewHandler.sendEmptyMessage(5);

                } else {
                    hideProgressDialog();
                }
            }
            // Re-enables pull-to-refresh 500 ms later, after an empty page too. The popup
            // callbacks disable it while a filtered reload runs.
            viewHandler.sendEmptyMessageDelayed(7, 500);
            isLoading = false;
        }
        // Runs on every outcome; message 12 does nothing while more pages remain.
        viewHandler.sendEmptyMessageDelayed(12, 1000);
    }

    /**
     * Builds a location client with the listener, asking for high accuracy with GPS, address and
     * location description, no cache and bd09ll coordinates, then starts it; the listener stops it
     * after the first fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener( myListener );    //注册监听函数

        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setOpenGps(true);
        locationOption.setAddrType("all");
        locationOption.disableCache(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setIsNeedAddress(true);
        locationOption.setScanSpan(5000);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    /**
     * Routes a banner or grid URL: group-index links open TuanGouOtherActivity, food-shop index
     * links carrying cat_url open MealNewActivity with the name, and everything else goes to
     * trunToWeb. An empty or null URL does nothing.
     */
    private void handleUrl(String url, String name) {
        if(TextUtils.isEmpty(url)){
            return;
        }



        if (url.contains("c=Group&a=index")) {
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            String cat_url = null;
            // The value runs from after "cat_url=" to the end of the URL; "cat_url=" is 8
            // characters, so for "...&a=index&cat_url=noodle" the start index plus 8 yields
            // "noodle". Any parameters after it stay in the value.
            if (url.contains("cat_url=")) {
                int cat_start = url.indexOf("cat_url=");
                int cat_end = url.length();
                cat_url = url.substring(cat_start + 8, cat_end);
            }
            intent.putExtra("catUrl", cat_url);
            startActivity(intent);
        } else if (url.contains("cat_url=") && url.contains("c=Foodshop&a=index")) {
            Intent newKDIntent = new Intent(getActivity(), MealNewActivity.class);
            String cat_url = null;
            if (url.contains("cat_url=")) {
                int cat_start = url.indexOf("cat_url=");
                int cat_end = url.length();
                cat_url = url.substring(cat_start + 8, cat_end);
            }
            newKDIntent.putExtra("catUrl", cat_url);
            newKDIntent.putExtra("name", name);
            startActivity(newKDIntent);
        } else {
            trunToWeb(url);
        }
    }


    /**
     * Handles URLs that handleUrl has no native screen for. Service publish-detail links
     * containing type=2 or type=3 open the publish screen after a login check; appointment and
     * group-index links open native screens; all other links open the web view with "appapi"
     * changed to "wap".
     */
    private void trunToWeb(String url) {

        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
            startActivity(intent);
            return;
        }
        // Shop links come here from handleUrl, which has no branch for them, so they open in the
        // web view; sending them back to handleUrl would loop without end.
        if (url.contains("c=Shop")) {
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url.replaceAll("appapi", "wap")));
        } else {
            Intent intent;
            // Appointment links open the native appointment screen without passing the URL along.
            if (url.contains("c=Appoint&a=index")) {
                intent = new Intent(getActivity(), AppointActivity.class);
                startActivity(intent);


            } else if (url.contains("c=Group&a=index")) {
                intent = new Intent(getActivity(), TuanGouOtherActivity.class);
                String cat_url = null;
                if (url.contains("cat_url=")) {
                    int cat_start = url.indexOf("cat_url=");
                    int cat_end = url.length();
                    cat_url = url.substring(cat_start + 8, cat_end);
                }

                intent.putExtra("catUrl", cat_url);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url.replaceAll("appapi", "wap"));
                startActivity(intent);


            }

        }
    }

    /**
     * Builds one full-size image page per advert, each tap routed through handleUrl with that
     * advert's URL and name, then builds the dots, sets the pager adapter and listeners, and
     * starts the 3500 ms rotation. With no adverts the pager area is hidden.
     */
    private void loadTopImg(List<BannerModel> adver) {
        if (adver == null || adver.size() == 0) {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);

        } else {

            topImgLength = adver.size();
            viewList = new ArrayList<ImageView>();

            for (BannerModel model : adver) {
                ImageView view = new ImageView(getActivity());
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(model.getPic(), view, SHTApp.options_cacheOnDisc);
                final String url = model.getUrl();
                final String name = model.getName();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(url, name);
                    }
                });
                viewList.add(view);
            }

        }

        // viewList is only built in the branch above, so when no adverts arrived and it was never
        // built, no dots or rotation are set up.
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        // 初始化索引小圆点
        LinearLayout.LayoutParams layoutParams = null;
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no dots at all, so the dot row stays empty.
            if (viewList.size() == 1) {

                break;
            }
            View view = new View(getActivity());
            layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);

            layoutParams.leftMargin = 10;
            view.setLayoutParams(layoutParams);
            // The first dot starts focused; GuidePageChangeListener moves the focus as pages
            // change.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);

            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }
        // 页面切换
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));

        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Touch pauses rotation: down falls through to move, both clear isContinue, and up sets it
        // again. Returning false lets the pager still handle the swipe.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 用户按下后暂停自动播放
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;

                    // 松开时开始自动播放
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Starts the banner loop; message 1 reposts itself every 3500 ms until onDestroy removes
        // it.
        if (viewHandler != null) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }

    }

    /**
     * Keeps the dots and the rotation counter in step with the page the pager shows.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the page in what makes auto-rotation continue from a page the user swiped
            // to.
            what = position;
            // Unfocuses the previous page's dot and focuses the new one; prePosition starts at 0,
            // matching the dot focused in loadTopImg.
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }
    }


    /**
     * Main-thread message loop for delayed UI work: 1 rotates banners, 5 ends a filter reload, 6
     * clears isForceVisible, 7 re-enables pull-to-refresh, 11 nudges the list after the bar is
     * pinned, and 12 sizes the filler view under a short list.
     */
    private final Handler viewHandler = new Handler() {
        // scrollListBy, used in case 11, exists from API 19 on.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isContinue && topImgLength > 0) {
                        // Shows page what modulo the count, then counts on; with 3 banners what
                        // runs 0, 1, 2, 3 and the pager shows 0, 1, 2, 0.
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else {
                        // While paused the message is just reposted, so rotation resumes on the
                        // first tick after release.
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
                case 11:
                    int height45 = (int) getActivity().getResources().getDimension(R.dimen.width45);
                    // Shifts the list by width45 minus 5 pixels in the negative direction; with a
                    // 90 px dimension this is scrollListBy(-85).
                    mlistview.scrollListBy(-height45 + 5);

                    break;
                case 12:
                    // While more pages exist the footer spinner ends the list, so no filler is
                    // sized.
                    if (isHasNextPag) {

                        return;
                    }

                    int listViewHeight = getListViewHeight();
                    // Filler height is screen height minus all row heights minus width45. A 1920
                    // px screen, rows totalling 1200 px and a 90 px dimension give 630 px, to
                    // which the no-more-data view is stretched; a zero or negative result hides
                    // it.
                    int i = SHTApp.screenHeight - listViewHeight - (int) getActivity().getResources().getDimension(R.dimen.width45);
                    if (i > 0) {
                        li_nomoredate.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) li_nomoredate.getLayoutParams();
                        layoutParams.height = i;
                        layoutParams.width = SHTApp.screenWidth;
                        li_nomoredate.setLayoutParams(layoutParams);
                    } else {
                        li_nomoredate.setVisibility(View.GONE);

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sums the heights of every shop row by asking the adapter for fresh views; header and footer
     * are not counted. Null or empty data gives 0.
     */
    private int getListViewHeight() {
        List<NewMealModel> list = adapter.getList();
        if (list == null || adapter.getList().size() == 0) {

            return 0;
        }

        int height = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, mlistview);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // unconstrained height.
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        return height;
    }


    /**
     * Fills the menu grid from the slider list, or hides the menu area when the list is null or
     * empty.
     */
    private void initMainMenu(List<SliderModel> sliber) {
        if (sliber == null || sliber.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }
        mealMenuAdapter.setList(sliber);
        mealMenuAdapter.notifyDataSetChanged();
    }

    class myItem {

        TextView textView;
        ImageView imageView;
    }



    private View myGetView(int location) {
        myItem myItem = new myItem();
        View view = inflater.inflate(R.layout.mymenuitem, null, false);
        myItem.textView = (TextView) view.findViewById(R.id.mtext);
        myItem.imageView = (ImageView) view.findViewById(R.id.imh1);
        SliderModel sliderModel = menuList.get(location);
        String pic = sliderModel.getPic();
        imageLoader.displayImage(pic, myItem.imageView, SHTApp.options);
        String name = sliderModel.getName();
        myItem.textView.setText(name);
        return view;
    }

    private void trunToInfoActivity(String category, String title) {
        Intent info_intent = new Intent(getActivity(), NewKDInfoActivity.class);
        info_intent.putExtra("cat_url", category);
        info_intent.putExtra("name", title);
        startActivity(info_intent);
    }



    /**
     * Shows the shared progress dialog with the given text; isCancel decides whether it can be
     * cancelled. Does nothing if the dialog was never created.
     */
    public void showProgressDialog(String msg, boolean isCancel) {
        if (dialog == null)
            return;
        dialog.setMessage(msg);
        dialog.setCancelable(isCancel);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /**
     * Called on every reply path; it only dismisses when the dialog exists.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Header height above the filter bar: banner area plus menu area plus the margintop6
     * dimension. Heights read before layout are 0, giving a sum under 100 that is computed again
     * on the next call.
     */
    private int getScrollHeight() {
        if (scrollHeightCache < 100) {
            scrollHeightCache = (int) (headView.findViewById(R.id.layout_viewpager).getHeight() + headView.findViewById(R.id.main_menu).getHeight() +
                    getActivity().getResources().getDimension(R.dimen.margintop6));
        }
        return scrollHeightCache;
    }

    /**
     * Decides whether the fixed filter bar shows. Any first visible item past the header shows it;
     * otherwise it shows once the pager's screen Y plus the status bar height reaches
     * getScrollHeight. With a 600 px header and a 60 px status bar, a Y of 540 shows the bar and
     * 500 hides it.
     */
    private void onNewScroll(int y, int itemMax) {

        scrollHeight = y;

        Log.i("LPP", "" + scrollHeight);
        if (itemMax > 0) {
            re_fix.setVisibility(View.VISIBLE);
        } else if (y != 0 && (y + Utils.getStatusBarHeight(getActivity())) >= getScrollHeight()) {
            re_fix.setVisibility(View.VISIBLE);
        } else {
            re_fix.setVisibility(View.GONE);

        }
    }

    /**
     * Pull-to-refresh layout; the filter popups disable it during a reload and message 7 turns it
     * back on.
     */
    private CanRefreshLayout refresh;

    /**
     * Pull-to-refresh restarts from page 1 and replaces the rows, neither flag set, keeping the
     * chosen filters.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getCaiNiXiHuanList(false, false);
    }
    /**
     * Advances the page and appends it, the same request the scroll listener makes.
     */
    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(false, true);
    }
}
