/*
 * A fragment that shows a paged list of meal deals fetched by POST, with a search box, three
 * filter dropdowns (category, area, sort order), and item clicks that open a web page, a
 * group-order screen or a discounted-payment screen. onCreateView builds the views in initlayout
 * and then calls lazyLoad, which requests the filter options through ActionUtil and fetches page
 * 1. A filter choice stores its url and goes through handler messages 4, 5 and 6 before calling
 * doGetKuaiDianList. callBack parses each response and either appends to or replaces the adapter's
 * rows. The page number, the isLoadMore and isLoading flags and the three filter strings are
 * shared by all of these steps.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.YHMDActivity;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewMealContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.AllCityCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新美食列表
 */
public class MealFragmentOld extends LazyFragment implements CanRefreshLayout.OnRefreshListener {

    /**
     * Root of the inflated layout; initlayout looks up every child view through it, so it must be
     * set first.
     */
    private View view;
    /*Tag*/
    private static final String TAG = "KuaiDianFragment";
    /*分页参数*/
    private int totalPage;
    /**
     * Whether the request in flight appends a page (true) or replaces the list (false);
     * doLoadMore, doRefresh and handler message 4 set it.
     */
    private boolean isLoadMore;
    /**
     * True from doGetKuaiDianList until a response or error arrives; handler message 4 reads it to
     * decide whether to cancel a pending request.
     */
    private boolean isLoading;
    /**
     * One-based page number sent with every request; getParams reads it when the request is sent,
     * not when it is built.
     */
    private int page = 1;

    private PullableListView mylist;
    private CanRefreshLayout refresh;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private RelativeLayout re_load;
    private FrameLayout loading;

    private NewMealAdapter adapter;
    private ActionUtil actionUtil;

    /**
     * Set to true after every response, whether it succeeded or failed.
     */
    private boolean isPrepared;

    private EditText edit_top;
    //分类条件：
    private String cat_url = null;     //分类网址
    private String area_url = null;    //地区网址
    private String sort_id = null;     //排序ID
    private boolean isViewCreated;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that holds the refresh layout, the list, the search box, the filter
        // tabs and the loading overlays.
        view = inflater.inflate(R.layout.fragment_tuangou, null);
        isViewCreated=true;
        initlayout();
        lazyLoad();
        return view;
    }


    public void initlayout() {
        // Without this guard, getActivity() could be null in the calls below when the fragment is
        // not attached.
        if (!isAdded()) return;

        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Paging does not come from the refresh layout; PullableListView's onLoad listener below
        // calls doLoadMore instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        edit_top = (EditText) view.findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“发送”键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //跳转到到新的界面
                    Intent it = new Intent(getActivity(), SearchInFoActivity.class);
                    // Passes the trimmed query as "name" with type "meal".
                    // FLAG_ACTIVITY_NO_HISTORY keeps the search screen out of the back stack once
                    // the user leaves it.
                    it.putExtra("name", edit_top.getText().toString().trim());
                    it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    it.putExtra("type", "meal");
                    startActivity(it);
                    return true;
                }
                return false;
            }
        });

        //加载状态布局
        loading = (FrameLayout) view.findViewById(R.id.loading);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);

        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        allCategory = new AllCategory(getActivity().getApplicationContext());
        nearCategory = new NearCategory(getActivity().getApplicationContext());
        cityCategory = new AllCityCategory(getActivity().getApplicationContext());
        // Tab views and titles are matched by index (0 category, 1 area, 2 sort), and getPositon
        // depends on this order.
        mViewArray.clear();
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);

        // The starting category filter comes from the host activity's "catUrl" extra;
        // initAllCategory later hands it to allCategory.
        cat_url = getActivity().getIntent().getStringExtra("catUrl");

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部分类");
        mTextArray.add("全城");
        mTextArray.add("离我最近");

        expandTabView.setValue(mTextArray, mViewArray);

        actionUtil = ActionUtil.getInstance();
        mylist = (PullableListView) view.findViewById(R.id.can_content_view);
        adapter = new NewMealAdapter(getActivity());
        mylist.setAdapter(adapter);

        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0) return;
                // A position equal to the list size has no model behind it, so the click is
                // ignored instead of reading past the end.
                if (list != null && position == list.size()) { //最后一条
                    return;

                }
                NewMealModel model = list.get(position);
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                // String.replaceAll treats "appapi" as a regex and replaces every match, so the
                // web view gets the "wap" form of the url.
                it.putExtra("url", model.getUrl().replaceAll("appapi", "wap"));
                startActivity(it);
            }
        });


        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String id, int pinNum) {  //参团
                if (!TextUtils.isEmpty(id)) {
                    Intent intent;
                    // A positive pinNum opens the group-buy screen and passes the count along;
                    // zero or negative opens the regular order screen with only the id.
                    if (pinNum > 0) {
                        intent = new Intent(getActivity(), PGrounpActivity.class);//拼团订单
                        intent.putExtra("group_id", id);
                        intent.putExtra("pin_num", pinNum);
                    } else {
                        intent = new Intent(getActivity(), GroupInFoActivity.class); //普通订单
                        intent.putExtra("group_id", id);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void click(String id, String storeName) { //优惠买单
                // An empty ticket means the user is not logged in, so the login screen opens and
                // the payment screen does not.
                if (TextUtils.isEmpty(SHTApp.ticket)) { //未登录状态  到登录界面
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), YHMDActivity.class);
                intent.putExtra("store_id", id);
                intent.putExtra("sjname", storeName);
                startActivity(intent);
            }
        });

        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

            @Override
            public void onLoad() {
                doLoadMore();
            }
        });


        /**
         * 分类
         */
        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String txt, String url) {
                // onRefresh only posts message 4, so the assignment on the next line runs before
                // the fetch; the new cat_url is in place when getParams reads it about 400 ms
                // later.
                onRefresh(allCategory, txt);
                cat_url = url;
            }
        });

        /**
         * 全城
         */
        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String txt, String url) {
                onRefresh(cityCategory, txt);
                area_url = url;
            }
        });

        /**
         * 离我最近
         */
        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String txt, String url) {
                onRefresh(nearCategory, txt);
                sort_id = url;
            }

        });

    }

    private ExpandTabView expandTabView;
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private AllCategory allCategory;
    private NearCategory nearCategory;
    private AllCityCategory cityCategory;

    /**
     * Closes the open dropdown, shows the chosen text as the tab title, and starts the delayed
     * reload chain through message 4.
     */
    private void onRefresh(View view, String txt) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // The title changes only when the view is one of the three tabs and the text differs;
        // getPositon returns -1 for any other view.
        if (position >= 0 && !expandTabView.getTitle(position).equals(txt)) {
            expandTabView.setTitle(txt, position);
        }
        handler.sendEmptyMessage(4);
    }

    /**
     * Compares by reference, so only the exact view instances added in initlayout match.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 获取分类
     */
    private void doAction() {
        actionUtil.getKuaiDianThreeFeiLei();
        // The category result comes back through this callback and is posted as message 1, so
        // handleMessage fills the dropdowns; a failure leaves them unchanged.
        actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {

            @Override
            public void success(List list) { //获取分类

                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {
            }

        });
        // The list fetch starts right away and does not wait for the category lists.
        doGetKuaiDianList();
    }

    /*加载更多*/
    private void doLoadMore() {
        isLoadMore = true;
        // The page is incremented before the request, so getParams sends the next page number.
        page++;
        doGetKuaiDianList();
    }

    /*刷新列表*/
    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetKuaiDianList();
    }

    /**
     * 获取快点列表数据
     */
    private void doGetKuaiDianList() {
        // Clearing this flag is left to the response and error paths.
        isLoading = true;
        getCaiNiXiHuanList(isLoadMore);
    }


    /**
     * 获取快点列表数据
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore) {

        // Cancelling every request with this tag first means only the newest list request can
        // deliver a callback.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest registrRequest = new StringRequest(Request.Method.POST, UrlUtil.getNewMealList(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Uses the isLoadMore captured when the request was built, so a later
                        // change to the field cannot send this response down the wrong branch.
                        callBack(response, isLoadMore);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                isPrepared = true;

                // Both the error path and callBack reset this app-wide flag once any response
                // arrives.
                SHTApp.isChangCityForKuaiDian = false;
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
                // A failed load-more keeps the rows already shown. A failed refresh clears the
                // adapter and shows the no-data overlay instead.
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
                Map<String, String> paramps = new HashMap<String, String>();
                paramps.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    paramps.put("ticket", SHTApp.ticket);

                }
                paramps.put("app_type", "2");  //android
                paramps.put("app_version", SHTApp.versionCode + ""); //版本号

                paramps.put("lat", SHTApp.Lat + "");   //纬度
                paramps.put("long", SHTApp.Lng + "");  //经度
                paramps.put("page", page + "");
                paramps.put("page", page + "");
                // Empty filters are left out of the body and not sent as empty values.
                if (!TextUtils.isEmpty(cat_url)) {
                    paramps.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    paramps.put("area_url", area_url);

                }
                if (!TextUtils.isEmpty(sort_id)) {
                    paramps.put("sort_id", sort_id);  //排序ID
                }
                // city_id and now_city both carry the same area id.
                paramps.put("city_id", SHTApp.area_id);  //城市ID
                paramps.put("now_city", SHTApp.area_id);  //当前城市


                return paramps;
            }

        };

        registrRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(registrRequest);

    }


    /**
     * 美食的请求
     *
     * @param object
     * @param isLoadMore
     */
    private void callBack(String object, boolean isLoadMore) {
        NewMealContentModel model;
        try {
            // Malformed JSON makes model null, which falls through to the failure branch below.
            model = SHTApp.gson.fromJson(object, NewMealContentModel.class);
        } catch (JsonParseException e) {
            model = null;
        }

        // Success needs both error code 0 and the message "success"; anything else is treated like
        // a network failure.
        if (null != model && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) { //成功
            isPrepared = true;
            SHTApp.isChangCityForKuaiDian = false;

            refresh.refreshComplete(); //刷新完毕了

            NewMealResultModel resultModel = model.getResult();
            List<NewMealModel> list = resultModel.getContent();
            int page_all = resultModel.getPage_all(); //分页

            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }

            if (isLoadMore) { //加载更多
                // No further page is signalled when this page is short or is the last one. For
                // example, 10 rows on page 2 of 3 passes true; page 3 of 3, or 7 rows on any page,
                // passes false.
                if (list.size() < 10 || page_all <= page) {
                    mylist.setResultSize(false);
                } else {
                    mylist.setResultSize(true);
                }
                // Appends to the list the adapter already holds from earlier pages instead of
                // replacing it.
                adapter.getList().addAll(list);

            } else {  //刷新
                if (list.size() < 10 || page_all <= page) {
                    mylist.setResultSize(false);

                } else {
                    mylist.setResultSize(true);

                }
                // A refresh replaces the whole list, so rows from an older filter or page set are
                // dropped.
                adapter.setList(list);
            }
            // Hides the full-screen loading overlay after the first successful load.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            isPrepared = true;
            isLoading = false;
            refresh.refreshComplete();
            SHTApp.isChangCityForKuaiDian = false;
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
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
    }

    /**
     * Has no Looper argument, so it runs on the looper of the thread that creates the fragment;
     * the callbacks post their work here.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    List list = (List) msg.obj;
                    // Element 0 of the category result fills the sort dropdown and element 1 fills
                    // the category dropdown; the area list comes from SHTApp.diquList.
                    initThreeFenLei((List) list.get(0));
                    initAllCategory((List) list.get(1));
                    initAllCity();
                    break;

                // A filter change while a request is loading cancels that request. It then resets
                // to page 1 and scrolls to the top before fetching.
                case 4:
                    if (isLoading) {
                        SHTApp.getHttpQueue().cancelAll(TAG);
                        isLoading = false;
                    }
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);

                    // Runs the reload as two more messages: 5 shows the reload overlay and 6
                    // fetches.
                    handler.sendEmptyMessage(5);
                    break;

                /*简单加载布局*/
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // Leaves the reload overlay on screen for 400 ms before the request starts.
                    handler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doGetKuaiDianList();
                    break;

                case 7:
                    // Resets the overlay to its spinner state (no-data hidden) before fetching
                    // both the categories and the list again.
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();
                    break;


                default:
                    break;
            }

        }
    };


    /**
     * 获取快点三级分类
     *
     * @param list
     */
    private void initThreeFenLei(List list) {
        // An empty or null list leaves the sort dropdown unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        nearCategory.setList(list);

    }

    /**
     * 大分类
     *
     * @param list
     */
    private void initAllCategory(List list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // A non-empty starting category url is passed to allCategory before its list is set.
        if (null != cat_url && !cat_url.equals("")) {
            allCategory.setCat_url(cat_url);
        }
        allCategory.setList(list);

        String name = null;
        // Both checks guard against the fragment being detached or the host having no intent.
        if (getActivity() != null&&getActivity().getIntent()!=null) {
            name = getActivity().getIntent().getStringExtra("name");
        }
        if (!TextUtils.isEmpty(name)) {
            int position = getPositon(allCategory);
            // When the host supplied a "name" extra that differs from the current tab title, the
            // title is set to allCategory's category name, not to the name extra.
            if (position >= 0 && !expandTabView.getTitle(position).equals(name)) {
                expandTabView.setTitle(allCategory.getCat_name(), position);
            }
        }


    }

    /**
     * 地区获取
     */
    private void initAllCity() {
        cityCategory.setList(SHTApp.diquList);
    }

    private void initListview(List list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {

        // Starts both the category request and the page-1 list request.
        doAction();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 1 in replace mode and fetches right away, without the
        // overlay and delay used for filter changes.
        isLoadMore = false;
        doRefresh();
    }









}
