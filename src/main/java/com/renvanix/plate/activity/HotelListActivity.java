/*
 * Shows a hotel home screen: a banner pager and date header above a paged list of hotels, all
 * loaded through two chained Volley POST requests. The layout setup builds the header and footer,
 * picks tonight-to-tomorrow as the default stay, registers for EventBus date events and sends the
 * home request. Only when that succeeds are the header, footer and adapter attached, the banners
 * built and page 1 of the list requested. Later pages come from the scroll listener, page 1 again
 * from pull-to-refresh or a returned name search, and a shared Handler drives banner auto-advance
 * and re-enables refresh.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.NewHotelAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.HotelItemModel;
import com.renvanix.plate.model.HotelListContentModel;
import com.renvanix.plate.model.HotelListResultModel;
import com.renvanix.plate.model.HotelMainContentModel;
import com.renvanix.plate.model.UserTicketChoose;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title back button and header controls, and as the
 * pull-to-refresh listener for the list.
 */
public class HotelListActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private CanRefreshLayout refresh;
    private TextView tv_beg, tv_end, tv_wan, tv_beg_zhou, tv_end_zhou;
    private View headView, footerView;
    private LinearLayout li_progress;
    /**
     * isHasNextPag is set from totalPage > page after each successful list response; isLoading
     * blocks a second load-more while one is in flight and is cleared on every response and error
     * path.
     */
    private boolean isHasNextPag = false, isLoading = false;
    private static final String TAG = "HOTELLISTACTIVITY";
    private ViewPager advPager = null;
    /**
     * 当前索引
     */
    private int prePosition = 0, prePositionMain = 0;
    private ImageView[] imageViews = null;
    private LayoutInflater inflater;
    private LinearLayout Points;
    /**
     * False while a finger is down or moving on the banner pager and true again on release; the
     * banner tick skips advancing while it is false but keeps rescheduling.
     */
    private boolean isContinue = true;
    private TextView tv_address;
    /**
     * Optional list filters, each sent only when non-empty; area_url and name are filled from the
     * search screens' results.
     */
    private String cat_url, area_url, sort_id, name;
    private static final String TAG2 = "CAINIXIHUANMEAL";
    /**
     * One-based page of the hotel list; reset to 1 on refresh and on a returned name search, and
     * incremented just before a load-more request so getParams reads the new value.
     */
    private int page = 1;
    /**
     * isSearchByName is true when the name search returned no area_url, and then name is sent as
     * search_txt; cityName, from the other search screen, picks which header label shows the
     * returned name.
     */
    boolean isSearchByName = false, cityName;
    private ImageLoader imageLoader;
    private int dotSize;
    private NewHotelAdapter adapter;
    private UserTicketChoose userTicketChoose;
    private String dep_time, end_time;
    private ListView mlistview;
    private List viewList, viewListMain;
    /**
     * Number of banners, used as the modulus for auto-advance; while it is 0 the tick never moves
     * the pager.
     */
    private int topImgLength;
    /**
     * Counter for the next banner to show; each tick shows what % topImgLength and increments it,
     * and onPageSelected overwrites it so auto-advance continues from a page the user swiped to.
     * With 3 banners and what = 4, page 1 is shown.
     */
    int what = 0;
    /**
     * Message 1 is the banner tick and message 7 re-enables pull-to-refresh; built with no Looper
     * argument, it runs on the thread that creates the activity.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This local shadows the field; the banner counter is reached as
            // HotelListActivity.this.what.
            int what = msg.what;
            switch (what) {
                case 1:
                    // Both branches reschedule message 1 every 3500 ms, so the tick runs until
                    // onDestroy removes all messages.
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(HotelListActivity.this.what % topImgLength);
                        HotelListActivity.this.what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                        break;
                    }
                    viewHandler.sendEmptyMessageDelayed(1, 3500);
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;

            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.activity_hotel_list;
    }

    /**
     * Builds the header and footer but does not attach them; they are attached only after the home
     * request succeeds, together with the adapter.
     */
    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText("酒店首页");
        findViewById(R.id.top_backs).setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        headView = inflater.inflate(R.layout.head_view_hotel, null);
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        // The footer spinner stays hidden until a list response reports further pages.
        li_progress.setVisibility(View.GONE);
        // 上拉刷新控件的使用
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is off; paging is driven by the scroll listener below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        // Hidden by whichever request callback finishes, success or error.
        showProgressDialog("加载中...", true);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        dotSize = (int) (getResources().getDimension(R.dimen.margintop6));
        mlistview = (ListView) findViewById(R.id.can_content_view);
        adapter = new NewHotelAdapter(this);
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page only when scrolling stops with the last row visible;
                // getCount includes the header and footer, so the last row is the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isHasNextPag) {
                            isLoading = true;
                            page++;
                            getCaiNiXiHuanList(false, true);
                        }

                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<HotelItemModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // Position 0 is the header, so adapter positions are shifted by one; the first
                // hotel row at position 1 maps to list index 0.
                int position1 = position - 1;
                // Clicks on the header (position1 of -1) or on the footer row are ignored.
                if (position1 < 0 || view == footerView) {
                    return;
                }
                Intent intent;
                HotelItemModel model = list.get(position1);
                // 1=酒店 0=普通
                if (model.getIs_hotel() == 1) {
                    intent = new Intent(HotelListActivity.this, GroupHotelActivity.class);
                    if (!TextUtils.isEmpty(dep_time)) {
                        intent.putExtra("dep_time", dep_time);
                    }
                    if (!TextUtils.isEmpty(end_time)) {
                        intent.putExtra("end_time", end_time);
                    }
                } else {
                    intent = new Intent(HotelListActivity.this, GroupInFoActivity.class);
                }

                intent.putExtra("group_id", model.getGroup_id());
                startActivity(intent);
            }
        });
        ((TextView) headView.findViewById(R.id.tv_city_name)).setText(SHTApp.area_name);
        tv_beg = (TextView) headView.findViewById(R.id.tv_beg);
        tv_end = (TextView) headView.findViewById(R.id.tv_end);
        tv_wan = (TextView) headView.findViewById(R.id.tv_wan);
        tv_beg_zhou = (TextView) headView.findViewById(R.id.tv_beg_zhou);
        tv_end_zhou = (TextView) headView.findViewById(R.id.tv_end_zhou);
        // The default stay is today to tomorrow: dep_time and end_time use yyyy-MM-dd for requests
        // and extras, while the labels use the month-day format.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM月dd日");
        dep_time = simpleDateFormat1.format(date);
        tv_beg.setText(simpleDateFormat2.format(date));
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        tv_beg_zhou.setText(getWeekString(calendar.get(Calendar.DAY_OF_WEEK)));

        // Adding to DAY_OF_MONTH rolls over the month and year, so the last day of a month is
        // followed by the first of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        date = calendar.getTime();
        end_time = simpleDateFormat1.format(date);
        tv_end.setText(simpleDateFormat2.format(date));
        tv_end_zhou.setText(getWeekString(calendar.get(Calendar.DAY_OF_WEEK)));
        userTicketChoose = new UserTicketChoose();
        // Pairs with the unregister in onDestroy; calendar selections arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);
        headView.findViewById(R.id.li_choose_rili).setOnClickListener(this);
        headView.findViewById(R.id.tv_search_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_hotel_name).setOnClickListener(this);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        doAction();
    }

    /**
     * Receives the date range chosen on the calendar screen, updates both date labels and the
     * night count, and stores the yyyy-MM-dd values used when opening hotel details or the search
     * screen; the list is not reloaded.
     */
    public void onEventMainThread(UserTicketChoose userTicketChoose) {
        tv_beg.setText(userTicketChoose.getSDate());
        tv_end.setText(userTicketChoose.getEDate());
        long extTimer = getDay(userTicketChoose.getSDetailDate(), userTicketChoose.getEDetailDate());
        tv_wan.setText("共" + extTimer + "晚");
        this.userTicketChoose.setSDetailDate(userTicketChoose.getSDetailDate());
        this.userTicketChoose.setEDetailDate(userTicketChoose.getEDetailDate());
        this.dep_time = userTicketChoose.getSDetailDate();
        this.end_time = userTicketChoose.getEDetailDate();
    }

    /**
     * Returns whole days from the first argument to the second by dividing the millisecond
     * difference by one day; a start three days before the end gives 3, and any parse failure
     * gives 0.
     */
    private long getDay(String d, String s) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1;
        try {
            d1 = df.parse(s);
            Date d2 = df.parse(d);
            return (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            return 0l;
        }
    }

    private void doAction() {
        // Drops any pending home request before a new one is queued under the same tag.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest postRequest = new VolleyRequest(Request.Method.POST, UrlUtil.hotel_shouye(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An HTML page body returns before any JSON parsing is attempted.
                if (response.contains("DOCTYPE") && response.contains("PUBLIC")) {
                    return;
                }
                HotelMainContentModel hotelListContentModel = SHTApp.gson.fromJson(response,
                        HotelMainContentModel.class);
                // Success requires errorCode 0 and errorMsg "success"; header and footer are added
                // before setAdapter, which older Android versions require.
                if (hotelListContentModel != null && hotelListContentModel.getErrorCode() == 0 && hotelListContentModel.getErrorMsg().equals("success")) {
                    headView.findViewById(R.id.li_main).setVisibility(View.VISIBLE);
                    mlistview.addHeaderView(headView);
                    mlistview.setFooterDividersEnabled(false);
                    mlistview.addFooterView(footerView);
                    mlistview.setAdapter(adapter);
                    loadTopImg(hotelListContentModel.getResult().getHotel_adver());
                    // The first list page is requested only after the home content succeeds.
                    getCaiNiXiHuanList(false, false);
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
                Map<String, String> param = new HashMap<String, String>();
                // The device id is always sent, the ticket only when non-empty, and user
                // coordinates only when both are non-zero.
                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                param.put("app_version", SHTApp.versionCode + "");
                param.put("now_city", SHTApp.area_id);
                param.put("city_id", SHTApp.area_id);
                if (SHTApp.Lat != 0 && SHTApp.Lng != 0) {
                    param.put("user_lat", SHTApp.Lat + "");
                    param.put("user_long", SHTApp.Lng + "");
                }
                return param;
            }
        };
        postRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(postRequest);
    }

    /**
     * 获取酒店列表
     * 
     * @param isLocate 加载后是否定位到列表开头
     * @param isLoadMore 是否为加载更多
     */
    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
        // Cancelling the previous list request under TAG2 means a refresh issued during a
        // load-more discards the older response.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest postRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_hotel(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleListResponse(isLocate, isLoadMore, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Clears the loading flag and both spinners so paging and pull-to-refresh
                        // stay usable after a network failure.
                        hideProgressDialog();
                        isLoading = false;
                        refresh.loadMoreComplete();
                        refresh.refreshComplete();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    param.put("ticket", SHTApp.ticket);
                }
                param.put("app_type", "2");
                param.put("app_version", SHTApp.versionCode + "");
                // Unlike the home request, coordinates are always sent here, including zeros.
                param.put("lat", SHTApp.Lat + "");
                param.put("lng", SHTApp.Lng + "");
                param.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.area_id))
                    param.put("now_city", SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    param.put("now_city2", SHTApp.area_id2);
                if (!TextUtils.isEmpty(cat_url)) {
                    param.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    param.put("area_url", area_url);
                }
                if (!TextUtils.isEmpty(sort_id)) {
                    param.put("sort_id", sort_id);
                }
                // A name search sends the name as search_txt with type "area".
                if (isSearchByName) {
                    param.put("search_txt", name);
                    param.put("type", "area");
                }
                return param;
            }
        };
        postRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(postRequest);
    }

    /**
     * A Gson parse error leaves the model null, which falls into the failure branch and clears the
     * list.
     */
    private void handleListResponse(boolean isLocate, boolean isLoadMore, String response) {
        HotelListContentModel hotelListContentModel = null;
        try {
            hotelListContentModel = SHTApp.gson.fromJson(response, HotelListContentModel.class);
        } catch (JsonParseException e) {
            // An unparsable body is handled like a failed response below.
        }
        hideProgressDialog();
        if (hotelListContentModel != null && hotelListContentModel.getErrorCode() == 0 && hotelListContentModel.getErrorMsg().equals("success")) {
            SHTApp.isChangCityForKuaiDian = false;
            refresh.refreshComplete();
            HotelListResultModel hotelListResultModel = hotelListContentModel.getResult();
            List<HotelItemModel> list = hotelListResultModel.getHotel_list();
            int totalPage = hotelListResultModel.getTotalPage();
            // With totalPage 3, page 2 keeps load-more enabled and the footer spinner visible;
            // page 3 disables it and hides the spinner.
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
            // An empty page clears the whole displayed list, including on load-more.
            if (list == null || list.size() == 0) {
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(HotelListActivity.this, "暂无相关信息!");
                isLoading = false;
                return;
            }
            // Load-more appends into the adapter's current list; a refresh replaces it outright.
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
            // When isLocate is true the list jumps to position 1, the first hotel row after the
            // header, and is nudged 130 pixels back; both shown callers pass false.
            if (isLocate) {
                mlistview.setSelection(1);
                mlistview.scrollBy(0, -130);
                viewHandler.sendEmptyMessage(5);
            } else {
                hideProgressDialog();
            }
            // Pull-to-refresh is re-enabled half a second after a successful load through message
            // 7.
            viewHandler.sendEmptyMessageDelayed(7, 500);
            isLoading = false;
        } else {
            // On a failed response, the loading flag and both spinners are reset so load-more and
            // pull-to-refresh stay usable.
            isLoading = false;
            refresh.refreshComplete();
            refresh.loadMoreComplete();
            // On failure the displayed list is cleared rather than kept.
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            if (li_progress.getVisibility() != View.GONE) {
                li_progress.setVisibility(View.GONE);
            }
            ToastUtils.showToast(HotelListActivity.this, "暂无相关信息!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            // The selected dates come back through EventBus to onEventMainThread, not through
            // onActivityResult.
            case R.id.li_choose_rili:
                userTicketChoose.setIsRoundTrip(true);// true为往返
                Intent intent = new Intent();
                intent.putExtra("userTicketChoose", userTicketChoose);
                intent.setClass(this, TimesSquareActivity.class);
                startActivity(intent);
                break;
            // Request code 100 is the name search; its result triggers a reload.
            case R.id.re_hotel_name:
                intent = new Intent();
                intent.setClass(this, SearchHotelActivity.class);
                intent.putExtra("name", name);
                startActivityForResult(intent, 100);
                break;
            // Request code 200 opens the search list screen with the current dates, filters and
            // date labels.
            case R.id.tv_search_hotel:
                Intent intent1 = new Intent();
                intent1.setClass(this, HotelListOtherActivity.class);
                intent1.putExtra("dep_time", dep_time);
                intent1.putExtra("end_time", end_time);
                intent1.putExtra("isSearchByName", isSearchByName);
                intent1.putExtra("name", name);
                intent1.putExtra("area_url", area_url);
                intent1.putExtra("cityName", cityName);
                intent1.putExtra("betTimeShow", tv_beg.getText());
                intent1.putExtra("endTimeShow", tv_end.getText());
                startActivityForResult(intent1, 200);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name search sets the header label and the search mode: an empty area_url means a
        // free-text search by name, otherwise an area search; the list then reloads from page 1.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                tv_address.setText(name);
            }
            area_url = data.getStringExtra("area_url");
            if (TextUtils.isEmpty(area_url)) {
                isSearchByName = true;
            } else {
                isSearchByName = false;
            }
            page = 1;
            getCaiNiXiHuanList(false, false);
        } else if (requestCode == 200 && resultCode == 200 && data != null) {
            name = data.getStringExtra("name");
            cityName = data.getBooleanExtra("cityName", false);
            if (cityName) {
                ((TextView) headView.findViewById(R.id.tv_city_name)).setText(name);
            } else {
                tv_address.setText(name);
            }
            area_url = data.getStringExtra("area_url");
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 and replaces the list, not appending.
        page = 1;
        getCaiNiXiHuanList(false, false);
    }

    // load top img
    private void loadTopImg(List<BannerModel> hotel_adver) {
        // One full-size, stretched ImageView per banner, loaded with the disk-cache options; with
        // no banners the pager container is hidden.
        if (hotel_adver != null && hotel_adver.size() != 0) {
            topImgLength = hotel_adver.size();
            viewList = new ArrayList<View>();
            for (BannerModel model : hotel_adver) {
                ImageView view = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(model.getPic(), view, SHTApp.options_cacheOnDisc);
                final String url = model.getUrl();
                final String name = model.getName();
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleUrl(url, name);
                    }
                });
                viewList.add(view);
            }
        } else {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        }

        // viewList is null only when no banners have ever been built, so the pager setup below is
        // skipped.
        if (viewList == null)
            return;
        imageViews = new ImageView[viewList.size()];

        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no position dots.
            if (viewList.size() == 1) {
                break;
            }
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // The margin is in raw pixels while the dot size comes from a dimension resource.
            params.leftMargin = 10;
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }

        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false lets the pager still handle the swipe while the flag pauses
        // auto-advance.
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        if (viewHandler != null) {
            // Starts the 3500 ms banner tick that the handler keeps rescheduling.
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * 指引页面改监听器
     * 
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncs the auto-advance counter with the page now showing and moves the focus dot
            // from the old page to the new one.
            what = position;
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;
        }
    }

    /**
     * Banner clicks arrive here with the banner's link and name; an empty link returns at once.
     */
    private void handleUrl(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the home request, clears the banner lists, removes all pending handler messages,
        // which stops the banner tick, and unregisters from EventBus before the base teardown.
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (viewList != null)
            viewList.clear();
        if (viewListMain != null)
            viewListMain.clear();
        imageViews = null;
        viewHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Maps Calendar's SUNDAY through SATURDAY constants to Chinese weekday labels; any other value
     * gives an empty string.
     */
    private String getWeekString(int dayOfWeek) {
        String week = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return week;
    }
}
