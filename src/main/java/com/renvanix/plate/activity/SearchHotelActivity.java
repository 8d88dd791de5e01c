/*
 * Runs the hotel search screen. ininlayout wires the input box, the hot, theme and history grids
 * and the result list, then doAction fetches the hot areas and themes. Typing shows or hides the
 * search and clear buttons through the text watcher. A search posts the query, parses the JSON
 * reply on a worker thread and hands the list to applySearchResult, which swaps it into searchList
 * on the main thread and sends message 1 so the handler switches from the grids to the result
 * list. Picking an area, hot area or theme returns it to the caller with result code 100, picking
 * a hotel opens GroupHotelActivity, and history is read from DBSelectInfo on each resume and
 * written by doSearch.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.HSAdapter;
import com.renvanix.plate.adapter.HotelHistoryAdapter;
import com.renvanix.plate.adapter.HotelHotSearchAdapter;
import com.renvanix.plate.adapter.HotelThemeSearchAdapter;
import com.renvanix.plate.model.HSearchModel;
import com.renvanix.plate.model.HotAreaModel;
import com.renvanix.plate.model.HotelSearchContentModel;
import com.renvanix.plate.model.ThemeModel;
import com.renvanix.plate.userdefineview.MyGridView;
import com.renvanix.plate.util.DBSelectInfo;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//酒店搜索
public class SearchHotelActivity extends BaseActivity implements View.OnClickListener {

    private static final String SEARCHTAG = "SEARCHTAG";
    /**
     * Volley tag shared by search and doAction, so each cancelAll(TAG) drops whichever of the two
     * requests is still pending.
     */
    private static final String TAG = "getW";
    private FrameLayout deleteedittext;
    private HotelHistoryAdapter historyAdapter;
    private EditText edit_top;
    private ImageView top_backs;
    private LinearLayout li_listview;
    private ListView listview;
    private ScrollView scrollview;
    private TextView tv_search_name;//搜索的内容的名称，在search之后展示符合搜索条件的列表的时候用
    private MyGridView hot_search_gridview;//热门搜索工作区域
    private MyGridView histroy_search_gridview;//历史搜索
    private MyGridView theme_search_gridview;//主题搜索
    private TextView tv_result;//约N个结果， N为搜索结果（筛选条件的条目个数）
    private LinearLayout li_search_history;
    private HotelHotSearchAdapter hotSearchAdapter;
    private HotelThemeSearchAdapter themeSearchAdapter;
    /**
     * Stored history keywords, reloaded from the database in onloadLocalHistorySearch and handed
     * to the history adapter when not empty.
     */
    private List historySearchList;
    private DBSelectInfo dbSelectInfo;
    /**
     * Query of the current search; getParams reads it when Volley builds the body and the handler
     * puts it in the header, so it has to be set before search runs.
     */
    private String searchString;
    private HSAdapter hsAdapter;
    private Button btn_search;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //搜索框中有值时显示搜索和清除按钮，否则隐藏它们并回到默认页面
            String content = s.toString();
            // Setting the text from code, as the intent name does in ininlayout, also runs this
            // branch and shows both buttons.
            if (content != "" && content != null && !(content.equals(""))) {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
            } else {
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
                li_listview.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);

            }

        }
    };
    private TextView tv_hot_show;
    private TextView tv_theme_show;

    @Override
    public int getConentLayout() {
        return R.layout.activity_search_hotel;
    }

    @Override
    public void ininlayout() {
        top_backs = (ImageView) findViewById(R.id.top_backs);
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.addTextChangedListener(watcher);
        top_backs.setOnClickListener(this);
        //1.搜索
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        //2。删除按钮
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        //3.点击后关闭页面
        findViewById(R.id.re_check_near_hotel).setOnClickListener(this);
        //4.记录隐藏还是展开标示
        tv_hot_show = (TextView) findViewById(R.id.tv_hot_show);
        tv_hot_show.setOnClickListener(this);
        // Both toggles start selected with the collapse label, matching adapters that show every
        // item; onClick flips selection, label and adapter mode together.
        tv_hot_show.setSelected(true);
        tv_hot_show.setText("收起");

        tv_theme_show = (TextView) findViewById(R.id.tv_theme_show);
        tv_theme_show.setOnClickListener(this);
        tv_theme_show.setSelected(true);
        tv_theme_show.setText("收起");
        /**
         * 5.热门搜索的gridview
         */
        hot_search_gridview = (MyGridView) findViewById(R.id.hot_search_gridview);
        hotSearchAdapter = new HotelHotSearchAdapter(SearchHotelActivity.this);
        hot_search_gridview.setAdapter(hotSearchAdapter);
        /*
        6.主题搜索
         */
        theme_search_gridview = (MyGridView) findViewById(R.id.theme_search_gridview);
        themeSearchAdapter = new HotelThemeSearchAdapter(getApplicationContext());
        theme_search_gridview.setAdapter(themeSearchAdapter);
        /**
         * 7.历史搜索
         */
        li_search_history = (LinearLayout) findViewById(R.id.li_search_history);
        // History storage, also used by doSearch to insert a keyword and by the tv_delete click to
        // clear all hotel history.
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        historyAdapter = new HotelHistoryAdapter(getApplicationContext());
        histroy_search_gridview = (MyGridView) findViewById(R.id.histroy_search_gridview);
        histroy_search_gridview.setAdapter(historyAdapter);
        //8.删除
        findViewById(R.id.tv_delete).setOnClickListener(this);

        /**
         * 9.输入搜索关键词后，展示的搜索结果列表
         */
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        listview = (ListView) findViewById(R.id.listview);
        hsAdapter = new HSAdapter(getApplicationContext());
        listview.setAdapter(hsAdapter);
        // Results are refreshed later by refilling this same list object and calling
        // notifyDataSetChanged, never by handing the adapter a new list.
        hsAdapter.setList(searchList);
        tv_search_name = (TextView) findViewById(R.id.tv_search_name);
        tv_result = (TextView) findViewById(R.id.tv_result);
        li_listview = (LinearLayout) findViewById(R.id.li_listview);
        // A name passed in by the caller prefills the box, which makes the search and clear
        // buttons appear, but no request is sent until the user asks.
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty (name)) {
            edit_top.setHint("请输入酒店名、位置等");
        }else {
            edit_top.setText(name);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that land while the result list is empty.
                if (searchList.size() == 0)
                    return;
                HSearchModel hs = searchList.get(position);
                if(hs == null){
                    return;
                }
                // Hotel rows are parsed with type 1; area rows never call setType, and a type-0
                // row is sent back to the caller by its shown name.
                if (hs.getType() == 0) {//商圈
                    returnLastPage(hs.getShowName());
                } else {//商户
                    String groupid = hs.getGroup_id();
                    Intent intent = new Intent(SearchHotelActivity.this, GroupHotelActivity.class);
                    intent.putExtra("group_id", groupid);
                    startActivity(intent);
                }
            }
        });
        histroy_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History taps call search directly rather than doSearch, so the keyword is not
                // stored again and the keyboard is left as it is.
                searchString = historyAdapter.getList().get(position);
                edit_top.setText(searchString);
                search();

            }
        });
        hot_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hot areas return both the area name and its URL, unlike theme and result-list
                // picks, which return only a name.
                HotAreaModel mode = hotSearchAdapter.getList().get(position);
                returnLastPage(mode.getArea_name(), mode.getArea_url());
            }
        });
        //主题
        theme_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeModel mode = themeSearchAdapter.getList().get(position);
                returnLastPage(mode.getName());
            }
        });
        // Loads hot areas and themes as the last setup step, after both adapters are attached to
        // their grids.
        doAction();
    }

    /**
     * 返回上一级
     *
     * @param searchString
     */
    private void returnLastPage(String searchString) {
        // Puts the pick under "name" with result code 100; finish then hands control back to the
        // caller.
        Intent intent = new Intent();
        intent.putExtra("name", searchString);
        setResult(100, intent);
        finish();
    }

    /**
     * Same as the one-argument form, plus the "area_url" extra used for hot-area picks.
     */
    private void returnLastPage(String searchString, String areaUrl) {
        Intent intent = new Intent();
        intent.putExtra("name", searchString);
        intent.putExtra("area_url", areaUrl);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes keywords stored by doSearch appear in the history grid
        // when the screen comes back.
        onloadLocalHistorySearch();
    }

    private void onloadLocalHistorySearch() {
        //加载历史搜索
        historySearchList = dbSelectInfo.getHistorySearchListHotel();
        // With no history the whole section is hidden and the adapter keeps whatever list it had
        // before.
        if (historySearchList == null || historySearchList.size() == 0) {
            li_search_history.setVisibility(View.GONE);
        } else {
            li_search_history.setVisibility(View.VISIBLE);
            historyAdapter.setList(historySearchList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param searchKey 实际搜索
     */
    private void doSearch(String searchKey) {
        // The key is stored before the request is sent, so it appears in history on the next
        // resume even if the search fails.
        dbSelectInfo.insertHistorySearchHotel(searchKey);

        // peekDecorView returns null while the window has no decor, so the keyboard is hidden only
        // when a view with a window token exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        searchString = searchKey;
        search();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                // Hides the keyboard before leaving, the same way doSearch does.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.deleteedittext:
                // Clearing the text also runs the watcher's empty branch, which hides the same
                // views; the lines below set them explicitly as well.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                li_listview.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_search://点击搜索按钮后，响应的内容
                doSearch(edit_top.getText().toString().trim());
                break;
            case R.id.re_check_near_hotel:
                finish();
                break;
            case R.id.tv_delete://删除历史搜索
                // Deletes stored history and hides the section; the adapter's list stays until the
                // next resume reloads it.
                dbSelectInfo.deleteHistorySearchHotel();
                li_search_history.setVisibility(View.GONE);
                break;
            case R.id.tv_hot_show:
                // Selected means expanded: from the start state one tap gives unselected, label 展开
                // and setShowAllItem(false), and a second tap restores all three.
                if (tv_hot_show.isSelected()) {
                    tv_hot_show.setSelected(false);
                    tv_hot_show.setText("展开");
                    hotSearchAdapter.setShowAllItem(false);
                } else {
                    tv_hot_show.setSelected(true);
                    hotSearchAdapter.setShowAllItem(true);
                    tv_hot_show.setText("收起");
                }
                hotSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_theme_show:
                // Same toggle as the hot grid, applied to the theme adapter.
                if (tv_theme_show.isSelected()) {
                    tv_theme_show.setSelected(false);
                    tv_theme_show.setText("展开");
                    themeSearchAdapter.setShowAllItem(false);
                } else {
                    tv_theme_show.setSelected(true);
                    themeSearchAdapter.setShowAllItem(true);
                    tv_theme_show.setText("收起");
                }
                themeSearchAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //置为原始状态
        hotSearchAdapter.setShowAllItem(true);
        themeSearchAdapter.setShowAllItem(true);
        // Removes posted result runnables and any pending message 1, so a reply parsed after
        // destruction does not touch the views.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }



    /**
     * Backing list for the result adapter and the item click listener; it changes only on the main
     * thread through applySearchResult.
     */
    private List<HSearchModel> searchList = new ArrayList<>();

    /**
     * Called from the worker thread; posting to the handler keeps the clear-and-fill and the
     * adapter refresh on the UI thread, and show decides whether message 1 follows to switch to
     * the list and fill the header.
     */
    private void applySearchResult(final List<HSearchModel> parsed, final boolean show) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchList.clear();
                searchList.addAll(parsed);
                hsAdapter.notifyDataSetChanged();
                if (show) handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 网络请求类
     * 1.根据输入的文本，进行网络请求
     */
    private void search() {
        showProgressDialog("正在搜索...", true);
        // Cancels an earlier search or hot-search load with the same tag, so a superseded
        // request's response is not delivered.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.hotel_search2(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                hideProgressDialog();
                // The JSON is parsed on a worker thread into a local list. searchList, which the
                // adapter and the click listener read, is replaced only on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // searchList is cleared when the parsed list is applied, so a failed or
                        // empty response still shows the "no data" state instead of stale results.
                        final List<HSearchModel> parsed = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // optJSONObject yields null instead of throwing when "result" is
                            // absent or is not an object.
                            JSONObject job = jo.optJSONObject("result");
                            // When "result" is missing, the list is emptied but message 1 is not
                            // sent, so the header and the result count keep their old text.
                            if (job == null) {
                                applySearchResult(parsed, false);
                                return;
                            }
                            // Areas are added first and hotels after them, so with 2 areas and 3
                            // hotels positions 0 and 1 are areas, 2 to 4 are hotels, and the count
                            // reads 约5个结果.
                            JSONArray ja = job.optJSONArray("area");
                            if (ja != null && ja.length() != 0) {
                                for (int j = 0, leng = ja.length(); j < leng; j++) {
                                    JSONObject jo1 = ja.optJSONObject(j);
                                    HSearchModel hs = new HSearchModel();
                                    hs.setShowName(jo1.optString("area_name"));
                                    hs.setArea_id(jo1.optString("area_id"));
                                    hs.setArea_url(jo1.optString("area_url"));
                                    // optDouble gives NaN when area_lat is absent.
                                    hs.setArea_lat(jo1.optDouble("area_lat"));
                                    parsed.add(hs);
                                }
                            }
                            JSONArray ja1 = job.optJSONArray("hotel_address");
                            if (ja1 != null && ja1.length() != 0) {
                                for (int i = 0, length = ja1.length(); i < length; i++) {
                                    JSONObject jo1 = ja1.optJSONObject(i);
                                    HSearchModel hs = new HSearchModel();
                                    hs.setShowName(jo1.optString("group_name"));
                                    // Type 1 sends a tap on this row to GroupHotelActivity with
                                    // its group_id.
                                    hs.setType(1);
                                    hs.setMerchant_name(jo1.optString("merchant_name"));
                                    hs.setGroup_id(jo1.optString("group_id"));
                                    parsed.add(hs);
                                }
                            }
                            applySearchResult(parsed, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On malformed JSON whatever was added to parsed before the exception
                            // is still applied and shown; an empty list leads to the no-data view.
                            applySearchResult(parsed, true);
                        }

                    }
                }).start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the screen and searchList stay as they
                // were.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Form fields for the search; ticket is sent only when set, app_version is the
                // version code as text, and query comes from searchString at the time the body is
                // built.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("query", searchString);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Created during construction on the main thread, so posted runnables and message 1 are
     * handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                //通知更新Adapter
                hsAdapter.notifyDataSetChanged();
                li_listview.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                // Header and count are filled before the empty check decides which of them stays
                // visible.
                tv_search_name.setText(searchString);
                tv_result.setText("约" + searchList.size() + "个结果");
                // An empty result shows tv_nodate and hides both the header and the count.
                if (searchList.size() == 0) {
                    findViewById(R.id.tv_nodate).setVisibility(View.VISIBLE);
                    tv_result.setVisibility(View.GONE);
                    tv_search_name.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_nodate).setVisibility(View.GONE);
                    tv_result.setVisibility(View.VISIBLE);
                    tv_search_name.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * 实际酒店热门搜索的网络请求
     */
    private void doAction() {
        showProgressDialog("加载中...", true);
        // Shares the search tag, so this call also cancels a search still in flight, and a later
        // search cancels this load.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.hotel_search(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // Gson turns the body into the content model; the grids are filled only when
                // errorCode is 0 and errorMsg is exactly "success".
                HotelSearchContentModel model = SHTApp.gson.fromJson(response, HotelSearchContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

                    hotSearchAdapter.setList(model.getResult().getHot_circle());
                    hotSearchAdapter.notifyDataSetChanged();

                    themeSearchAdapter.setList(model.getResult().getCircle_category());
                    themeSearchAdapter.notifyDataSetChanged();
                } else if (model != null) {
                    // Any other non-null reply shows the server's message as a toast, and the
                    // grids keep their current lists.
                    Toast(model.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Same fields as the search request, without query.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }
}
