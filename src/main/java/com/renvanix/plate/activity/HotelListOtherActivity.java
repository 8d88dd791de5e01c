/*
 * Screen that loads hotel filter options, then a paged hotel list from the server, and lets the
 * user narrow it by category, area and sort order. ininlayout wires views and listeners and calls
 * doAction, whose response fills category_list, area_list and sort_list and, when a location is
 * known, requests page 1 through getCaiNiXiHuanList. Each list request reads the shared filter
 * fields (cat_url, area_url, sort_id, page, isSearchByName) when it is sent, and handleHotelList
 * replaces or appends the adapter's list and updates the paging flags. Popup choices,
 * pull-to-refresh and the near-hotel button reset page to 1 before requesting again; scrolling to
 * the footer increments it. Date choices arrive as EventBus events and are passed on when a hotel
 * is opened.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.NewHotelAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.HotelCategoryContentModel;
import com.renvanix.plate.model.HotelItemModel;
import com.renvanix.plate.model.HotelListContentModel;
import com.renvanix.plate.model.HotelListResultModel;
import com.renvanix.plate.model.MealCategoryFatherModel;
import com.renvanix.plate.model.NewAreadModel;
import com.renvanix.plate.model.NewMealSortModel;
import com.renvanix.plate.model.UserTicketChoose;
import com.renvanix.plate.popupwindow.HotelSortPopupWindow;
import com.renvanix.plate.popupwindow.MealAllCategoryPopupWindow;
import com.renvanix.plate.popupwindow.MealAllCityPopupWindow;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hotel list filtered by category, area and sort order.
 */
public class HotelListOtherActivity extends BaseActivity implements
        View.OnClickListener, CanRefreshLayout.OnRefreshListener {


    /**
     * Tags the filter-options request so doAction and onDestroy can cancel it as a group.
     */
    private static final String TAG = "HOTELLISTACTIVITY";
    /**
     * Holds the same text as the literal tag that getCaiNiXiHuanList sets and cancels on each list
     * request.
     */
    private static final String TAG2 = "CAINIXIHUANMEAL";

    private NewHotelAdapter adapter;
    private ListView mlistview;
    private ImageView[] imageViews = null;
    private ImageLoader imageLoader;

    /**
     * Category id chosen in the category popup; sent as cat_url only when non-empty, so null means
     * no category filter.
     */
    private String cat_url;
    /**
     * Starts from the launching intent, is replaced by the area popup, is cleared by the
     * near-hotel button, and is sent only when non-empty.
     */
    private String area_url;
    private String name;
    /**
     * Check-in and check-out detail dates: taken from the intent, replaced by each date event, and
     * forwarded to the hotel detail screen only when non-empty.
     */
    private String dep_time,end_time;
    private View re_scroll;
    private TextView tv_all_c, tv_all_city, tv_near;
    private MealAllCityPopupWindow allCityPopupWindow;
    private MealAllCategoryPopupWindow mealCategoryPopupWindow;
    private HotelSortPopupWindow mealSortPopupWindow;
    private List<MealCategoryFatherModel> category_list;
    private List<NewAreadModel> area_list;
    List<NewMealSortModel> sort_list;
    private View footerView;
    private LayoutInflater inflater;
    private LinearLayout li_progress;
    private CanRefreshLayout refresh;
    /**
     * 1-based page sent with each list request; every fresh query sets it to 1 first, and
     * load-more increments it before requesting.
     */
    private int page = 1;
    /**
     * Set from the last successful response: true while the server's total page count exceeds
     * page.
     */
    private boolean isHasNextPag = false;
    /**
     * Stops stacked load-more requests: set when a scroll triggers one, cleared when any list
     * response or error arrives.
     */
    private boolean isLoading = false;
    /**
     * When true, list requests add the name as search text with type "area"; the near-hotel button
     * turns it off.
     */
    private boolean isSearchByName;
    private boolean isContinue = true;
    /**
     * Sort id sent with list requests; defaults to the first sort entry from doAction, then
     * follows the sort popup.
     */
    private String sort_id;
    private TextView title;
    private TextView tv_address;


    private TextView tv_beg, tv_end, tv_wan,edit_top;
    private TextView tv_beg_zhou, tv_end_zhou;
    private UserTicketChoose userTicketChoose;


    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.area_name);
        title.setOnClickListener(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        // These extras decide whether the first list request is a text search by name and which
        // area it starts in.
        isSearchByName = getIntent().getBooleanExtra("isSearchByName", false);
        name = getIntent().getStringExtra("name");
        area_url = getIntent().getStringExtra("area_url");
        // The footer holds a progress row that stays hidden until a response reports further
        // pages.
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Load-more from the refresh layout is off; paging is driven by the scroll listener below
        // instead.
        refresh.setLoadMoreEnabled(false);

        refresh.setStyle(1, 1);
        showProgressDialog("加载中...", true);
        dep_time = getIntent().getStringExtra("dep_time");
        end_time = getIntent().getStringExtra("end_time");
        imageLoader = ImageLoader.getInstance();
        mlistview = (ListView) findViewById(R.id.can_content_view);

        adapter = new NewHotelAdapter(this);
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops. getCount includes the footer, so with 10
                // items the count is 11 and the test holds once position 10, the footer, is the
                // last visible row.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading
                            && view.getLastVisiblePosition() == view.getCount() - 1
                            && isHasNextPag) {
                        // isLoading is set first so further idle events do nothing until a
                        // response clears it; page is raised before the call because getParams
                        // reads it when the request is sent.
                        isLoading = true;
                        page++;
                        getCaiNiXiHuanList(false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header view is added, so a click position maps directly to an index in the
                // adapter's list.
                List<HotelItemModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // the footer view sits right after the last item
                if (list != null && position == list.size()) {
                    return;
                }
                HotelItemModel model = list.get(position);

                Intent intent;
                // Entries with getIs_hotel() == 1 open the hotel detail screen together with the
                // chosen dates; any other entry opens the group detail screen, and both receive
                // group_id.
                if (model.getIs_hotel() == 1) {//酒店
                    intent = new Intent(HotelListOtherActivity.this,
                            GroupHotelActivity.class);
                    if(!TextUtils.isEmpty(dep_time))
                        intent.putExtra("dep_time",dep_time);
                    if(!TextUtils.isEmpty(end_time))
                        intent.putExtra("end_time", end_time);
                }else {
                    intent = new Intent(HotelListOtherActivity.this,
                            GroupInFoActivity.class);
                }
                intent.putExtra("group_id",model.getGroup_id());
                startActivity(intent);
            }
        });

        // Holds the dates last received by onEventMainThread and is handed to the calendar screen
        // so it starts from them.
        userTicketChoose =new UserTicketChoose();
        // Registration lets onEventMainThread receive date choices; onDestroy unregisters.
        EventBus.getDefault().register(this);
        tv_beg = (TextView) findViewById(R.id.tv_beg);
        tv_end = (TextView) findViewById(R.id.tv_end);
        // The shown dates come from the display extras with one marker removed and the other
        // turned into a dash.
        tv_beg.setText("入 "+ getIntent().getStringExtra("betTimeShow").replace("日", "").replace("月","-"));
        tv_end.setText("离 "+ getIntent().getStringExtra("endTimeShow").replace("日", "").replace("月","-"));
        findViewById(R.id.re_all_c).setOnClickListener(this);
        findViewById(R.id.re_all_city).setOnClickListener(this);
        findViewById(R.id.re_near).setOnClickListener(this);

        re_scroll = findViewById(R.id.re_scroll);
        tv_all_c = (TextView) findViewById(R.id.tv_all_c);
        tv_all_city = (TextView) findViewById(R.id.tv_all_city);
        tv_near = (TextView) findViewById(R.id.tv_near);
        mlistview.setFooterDividersEnabled(false);
        // The footer is added before setAdapter so the ListView wraps the adapter together with
        // it.
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        findViewById(R.id.img_dingwei).setOnClickListener(this);
        edit_top = (TextView) findViewById(R.id.edit_top);
        findViewById(R.id.tv_near_hotel).setOnClickListener(this);
        edit_top.setOnClickListener(this);
        // The cityName extra decides where the incoming name shows: true puts it in the title,
        // false in the search box; onActivityResult sets this flag when it hands a result back.
        if (getIntent().getBooleanExtra("cityName", false)) {
            if (!TextUtils.isEmpty(name))
                title.setText(name);
        } else {
            if (!TextUtils.isEmpty(name))
                edit_top.setText(name);
        }
        findViewById(R.id.li_left).setOnClickListener(this);
        // Filter options are fetched first; the first hotel page is requested from their response.
        doAction();
    }

    private void doAction() {
        // Drops any still-pending options request so only one response fills the filter lists.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_hotel(), new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                // A body containing both markers is taken as an HTML page rather than JSON and is
                // dropped without parsing.
                if (json.contains("DOCTYPE") && json.contains("PUBLIC")) {
                    return;
                }
                HotelCategoryContentModel resultContantModel =
                        SHTApp.gson.fromJson(json, HotelCategoryContentModel.class);
                if (resultContantModel != null) {
                    // Only error code 0 with the message exactly "success" counts; any other reply
                    // leaves the filter lists as they were.
                    if (resultContantModel.getErrorCode() == 0 &&
                            resultContantModel.getErrorMsg().equals("success")) {
                        category_list = resultContantModel.getResult().getAll_category_list();
                        if (category_list != null) {
                            // A model with only a name is put at index 0 as the catch-all entry,
                            // so the popup's first row means no category filter.
                            MealCategoryFatherModel model = new MealCategoryFatherModel();
                            model.setCat_name("全部分类");
                            category_list.add(0, model);
                        }


                        area_list = resultContantModel.getResult().getAll_area_list();
                        sort_list = resultContantModel.getResult().getSort_array();
                        if (sort_list != null && sort_list.size() != 0) {
                            // The first sort entry is marked selected and becomes sort_id and the
                            // sort label, so the first list request already uses the server's
                            // default order.
                            NewMealSortModel model = sort_list.get(0);
                            model.setSelected(true);
                            sort_id = sort_list.get(0).getSort_id();
                            tv_near.setText(model.getSort_value());
                        }
                        if (area_list != null) {
                            // Same catch-all entry as for categories, put at the head of the area
                            // list.
                            NewAreadModel model = new NewAreadModel();
                            model.setArea_name("全城");
                            area_list.add(0, model);
                        }

                        // Page 1 is requested only when at least one coordinate is non-zero; with
                        // both at 0.0 the list stays empty until the user picks a filter or
                        // refreshes.
                        if (SHTApp.Lat != 0d || SHTApp.Lng != 0d) {
                            getCaiNiXiHuanList(false, false);
                        }
                    }
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Shared device and app fields; the ticket is added only when non-empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");

                params.put("now_city", SHTApp.area_id);
                params.put("city_id", SHTApp.area_id);
                // Coordinates are sent only when both are non-zero, a stricter test than the one
                // that gates the list request above.
                if(SHTApp.Lat!=0 && SHTApp.Lng!=0){
                    params.put("user_lat", SHTApp.Lat+"");
                    params.put("user_long", SHTApp.Lng+"");
                }
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    //时间选择
    public void onEventMainThread(UserTicketChoose uc) {
        // EventBus calls methods named onEventMainThread on the main thread, so views are set
        // directly. The dates are stored for the next hotel opened and for the calendar screen;
        // the list is not reloaded.
        tv_beg.setText(uc.getSDate());
        tv_end.setText(uc.getEDate());
        if (tv_wan != null)
            tv_wan.setText("共"+getDay(uc.getSDetailDate(),uc.getEDetailDate())+"晚");
        userTicketChoose.setSDetailDate(uc.getSDetailDate());
        userTicketChoose.setEDetailDate(uc.getEDetailDate());
        dep_time =  uc.getSDetailDate();
        end_time = uc.getEDetailDate();
    }

    /**
     * Whole nights between two yyyy-MM-dd strings: the millisecond difference is divided by
     * 86,400,000 and truncated, so 172,800,000 ms gives 2. A parse failure or null input leaves
     * the result 0, and an end before the start gives a negative count.
     */
    private long getDay(String sTime,String eTime ){
        long i = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date one = df.parse(eTime);
            Date two = df.parse(sTime);
            i = (one.getTime() - two.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * isLocate picks the scroll handling after the list is shown; isLoadMore picks append over
     * replace. Params are read from the fields when Volley sends the request, so callers set page
     * and filters before calling.
     */
    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
        // Cancelling the earlier list request first keeps a stale page from landing after a newer
        // query.
        SHTApp.getHttpQueue().cancelAll("CAINIXIHUANMEAL");
        VolleyRequest request = new VolleyRequest(Method.POST, UrlUtil.new_cainixihuan_hotel(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                handleHotelList(isLocate, isLoadMore, json);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the loading flag and both refresh indicators are reset so
                // scrolling and pulling work again; the current list is kept.
                hideProgressDialog();
                isLoading = false;
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");

                // Coordinates are always sent here, as 0.0 when unknown.
                params.put("lat", SHTApp.Lat + "");
                params.put("lng", SHTApp.Lng + "");
                params.put("page", page + "");

                if (!TextUtils.isEmpty(SHTApp.area_id))
                    params.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    params.put("now_city2", SHTApp.area_id2);

                if (!TextUtils.isEmpty(cat_url))
                    params.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(area_url))
                    params.put("area_url", area_url);
                if (!TextUtils.isEmpty(sort_id))
                    params.put("sort_id", sort_id);

                // A name search keeps the other filters above and adds the stored name as
                // search_txt.
                if (isSearchByName) {
                    params.put("search_txt", name);
                    params.put("type", "area");
                }
                return params;
            }

        };
        request.setTag("CAINIXIHUANMEAL");
        SHTApp.getHttpQueue().add(request);
    }

    private void handleHotelList(boolean isLocate, boolean isLoadMore, String json) {
        HotelListContentModel resultContantModel = null;
        HotelListResultModel model;
        List<HotelItemModel> list;
        try {
            resultContantModel = SHTApp.gson.fromJson(json,
                    HotelListContentModel.class);
        } catch (JsonParseException e) {
            // An unparsable body is handled like a failed response below.
        }
        // The progress dialog is hidden whatever the outcome of parsing.
        hideProgressDialog();
        if (resultContantModel != null
                && resultContantModel.getErrorCode() == 0
                && resultContantModel.getErrorMsg()
                .equals("success")) {
            refresh.refreshComplete();
            model = resultContantModel.getResult();
            list = model.getHotel_list();
            // With totalPage 3: after page 2 loads, more remains and the footer spinner shows;
            // after page 3 it hides and scrolling no longer loads.
            if (model.getTotalPage() > page) {
                isHasNextPag = true;
                if (li_progress.getVisibility() != View.VISIBLE) {
                    li_progress.setVisibility(View.VISIBLE);
                }
            }
            else {
                isHasNextPag = false;
                if (li_progress.getVisibility() != View.GONE) {
                    li_progress.setVisibility(View.GONE);
                }
            }
            if (list != null && list.size() != 0) {
                if (isLoadMore) {
                    // If an earlier refresh cleared the list, this page becomes the new list.
                    if (adapter.getList() == null) {
                        adapter.setList(list);
                    } else {
                        adapter.getList().addAll(list);
                    }
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
                if (isLocate) {
                    // With isLocate the list jumps to position 1 and then scrolls by -130 pixels.
                    mlistview.setSelection(1);
                    mlistview.scrollBy(0, -130);
                    viewHandler.sendEmptyMessage(5);
                } else {
                    hideProgressDialog();
                }
                // Pull-to-refresh is turned back on half a second after data is shown; popup
                // choices turn it off before they request.
                viewHandler.sendEmptyMessageDelayed(7, 500);
            } else {
                // An empty page clears the adapter and shows a toast, for refresh and load-more
                // alike.
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(this, "暂无相关信息!");
            }
            // isLoading is reset here on success and in the branch below on failure, so a
            // later scroll can load more.
            isLoading = false;
        } else {
            isLoading = false;
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            // A failed or unparsable response clears the list, hides the footer spinner and shows
            // a toast.
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            if (li_progress.getVisibility() != View.GONE) {
                li_progress.setVisibility(View.GONE);
            }
            ToastUtils.showToast(this, "暂无相关信息!");
        }
    }


    /**
     * Created with the activity on the main looper; it acts only on message 7.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                refresh.setRefreshEnabled(true);
            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.activity_hotel_list_second;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            // The city screen uses request code 200; its result is handled in onActivityResult.
            case R.id.title:
                Intent intent2 = new Intent();
                intent2.setClass(this, ChangeCityActivity.class);
                intent2.putExtra("isHotel", true);
                startActivityForResult(intent2, 200);
                break;
            case R.id.li_choose_rili:
            case R.id.li_left:
                // The calendar opens for a two-date choice seeded with the last dates received;
                // its answer comes back through the EventBus event, not an activity result.
                userTicketChoose.setIsRoundTrip(true);
                Intent calendaIntent = new Intent();
                calendaIntent.putExtra("userTicketChoose",userTicketChoose);
                calendaIntent.setClass(this, TimesSquareActivity.class);
                startActivity(calendaIntent);
                break;
            case R.id.re_all_c:
                tv_all_c.setSelected(true);
                tv_all_city.setSelected(false);
                tv_near.setSelected(false);
                // Each popup is built on first open only, so setData receives the list as it is
                // then; the callback stores the choice, resets page to 1, disables pull-to-refresh
                // until message 7 and requests a fresh page.
                if (mealCategoryPopupWindow == null) {
                    mealCategoryPopupWindow = new MealAllCategoryPopupWindow(this);
                    mealCategoryPopupWindow.setData(category_list);
                    mealCategoryPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String title, String id) {
                            cat_url = id;
                            showProgressDialog("刷新中...", true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_all_c.setText(title);
                            getCaiNiXiHuanList(false, false);
                        }
                    });
                }
                // Below Android N the popup drops down under the filter bar; from N on it is
                // placed with gravity 0 at the bar's top on screen plus the width45 dimension.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    mealCategoryPopupWindow.showAsDropDown(re_scroll, 0, 0);
                }else{
                    int height = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    mealCategoryPopupWindow.showAtLocation(re_scroll, 0, 0, location[1] + height);
                }
                break;
            case R.id.re_all_city:
                tv_all_c.setSelected(false);
                tv_all_city.setSelected(true);
                tv_near.setSelected(false);

                if (allCityPopupWindow == null) {
                    allCityPopupWindow = new MealAllCityPopupWindow(this);
                    allCityPopupWindow.setData(area_list);
                    allCityPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String title, String id) {
                            area_url = id;
                            showProgressDialog("刷新中...", true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_all_city.setText(title);
                            getCaiNiXiHuanList(false, false);
                        }
                    });
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    allCityPopupWindow.showAsDropDown(re_scroll, 0, 0);
                }else {
                    int height = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    allCityPopupWindow.showAtLocation(re_scroll, 0, 0, location[1] + height);
                }
                break;
            case R.id.re_near:
            case R.id.re_near2:
                tv_all_c.setSelected(false);
                tv_all_city.setSelected(false);
                tv_near.setSelected(true);
                if (mealSortPopupWindow == null) {
                    mealSortPopupWindow = new HotelSortPopupWindow(this);
                    mealSortPopupWindow.setData(sort_list);
                    mealSortPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {

                        @Override
                        public void closePopurWindow(String title, String id) {
                            // Unlike the other two callbacks, this one dismisses the popup itself
                            // before reloading.
                            sort_id = id;
                            mealSortPopupWindow.dismiss();
                            showProgressDialog("刷新中...", true);
                            page = 1;
                            refresh.setRefreshEnabled(false);
                            tv_near.setText(title);
                            getCaiNiXiHuanList(false, false);
                        }
                    });
                }
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    mealSortPopupWindow.showAsDropDown(re_scroll, 0, 0);
                }else {
                    int height = (int) getResources().getDimension(R.dimen.width45);
                    int[] location = new int[2];
                    re_scroll.getLocationOnScreen(location);
                    mealSortPopupWindow.showAtLocation(re_scroll, 0, 0, location[1] + height);
                }
                break;
            case R.id.img_dingwei:
                Intent intent22 = new Intent();
                intent22.setClass(this, WebViewActivity.class);
                intent22.putExtra("url", "https://www.shop.example/wap.php?g=Wap&c=Hotel&a=hotel_around");
                startActivity(intent22);
                break;
            // The search screen uses request code 100.
            case R.id.edit_top:
                Intent intentSearch = new Intent();
                intentSearch.setClass(this, SearchHotelActivity.class);
                startActivityForResult(intentSearch, 100);
                break;
            case R.id.re_hotel_name:
                Intent intent21 = new Intent();
                intent21.setClass(this, SearchHotelActivity.class);
                intent21.putExtra("name", name);
                startActivityForResult(intent21, 100);
                break;
            case R.id.tv_near_hotel:
                // Returns to the nearby list: name search and area filter are cleared, the title
                // takes the located place name with two substrings removed, and page 1 is
                // requested; category and sort choices are kept.
                isSearchByName = false;
                edit_top.setText("");
                title.setText(SHTApp.LocateName.replaceAll("在","").replaceAll("附近",""));
                area_url = null;
                page = 1;
                getCaiNiXiHuanList(false, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with result code 100 from either screen are passed back to the caller with code
        // 200 and this screen closes; cityName is false for a search and true for a city pick.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            name = data.getStringExtra("name");
            String id = data.getStringExtra("area_id");
            area_url = data.getStringExtra("area_url");
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("area_url", area_url);
            intent.putExtra("cityName", false);
            setResult(200, intent);
            finish();
        }
        if (requestCode == 200 && resultCode == 100 && data != null) {
            name = data.getStringExtra("name");
            String id = data.getStringExtra("area_id");
            area_url = data.getStringExtra("area_url");
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("area_url", area_url);
            intent.putExtra("cityName", true);
            setResult(200, intent);
            finish();
        }
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current filters and replaces the list.
        page = 1;
        getCaiNiXiHuanList(false, false);
    }

    private void handleUrl(String url, String title) {
        if (TextUtils.isEmpty(url))
            return;
    }


    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        imageViews = null;
        // Unregistering and clearing queued handler messages keep date events and message 7 from
        // reaching views of a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Maps a Calendar day-of-week constant to its short label; any other value gives an empty
     * string.
     */
    private String getWeekString(int week){
        String str = "";
        switch (week){
            case Calendar.SUNDAY :
                str = "周日";
                break;
            case Calendar.MONDAY :
                str = "周一";
                break;
            case Calendar.TUESDAY :
                str = "周二";
                break;
            case Calendar.WEDNESDAY :
                str = "周三";
                break;
            case Calendar.THURSDAY :
                str = "周四";
                break;
            case Calendar.FRIDAY :
                str = "周五";
                break;
            case Calendar.SATURDAY :
                str = "周六";
                break;
        }
        return str;
    }

}
