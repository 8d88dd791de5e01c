/*
 * Shows a keyword search over stores in a list that can page. Each non-empty edit of the search
 * box, and each tap of the search button, resets page to 1 and calls doAction. doAction drops any
 * pending request under TAG and posts a fresh one. Its params are the device, ticket, location,
 * page and trimmed keyword. Replies go to handleSearchResult, which either replaces the adapter's
 * list or, for load-more, appends to it. The store's has_more flag decides whether the refresh
 * layout offers another page. Tapping a store, or one of its goods, opens NewKDOrderActivity for
 * that store.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.KDSearcherAdapter;
import com.renvanix.plate.model.KDFirstPageResultModel;
import com.renvanix.plate.model.KDFitstPageContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDSearchActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private static final String TAG = "KDSearchActivity";
    private CustomProgress dialog;
    private EditText edit_main;
    private ImageView deleteedittext;
    private ListView listview;
    private CanRefreshLayout refresh;
    private KDSearcherAdapter adapter;
    /**
     * Page index sent to the server. It is 1-based and reset to 1 before every fresh search, and
     * it grows through onLoadMore and steps back when that page request fails.
     */
    private int page = 1;
    /**
     * Shown only after a fresh search returns an empty or null list. It is hidden by a fresh
     * search with results, or by a failed load-more.
     */
    private LinearLayout no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd_search);
        no_data = (LinearLayout) findViewById(R.id.no_data);

        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Pull-to-refresh stays off for this screen. Load-more starts off and is turned on only by
        // a successful reply whose has_more flag is set.
        refresh.setRefreshEnabled(false);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        dialog = new CustomProgress(this);
        deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        edit_main = (EditText) findViewById(R.id.edit_main);
        adapter = new KDSearcherAdapter(getApplicationContext());
        listview.setAdapter(adapter);

        edit_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box only hides the delete icon and keeps the last results in the
                // list. A non-empty edit starts a page-1 search without the progress dialog, so
                // results follow the typing.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteedittext.setVisibility(View.GONE);
                } else {
                    deleteedittext.setVisibility(View.VISIBLE);
                    page = 1;
                    doAction(false);
                }
            }
        });

        adapter.setClickKDItem(new KDSearcherAdapter.itemClickKDItem() {
            @Override
            public void showOrHide(int position) {
                // Flips the row's goods-view flag in the model itself, then redraws the whole list
                // so the row expands or collapses.
                KDSJModel kdsjModel = adapter.getList().get(position);
                if (kdsjModel.isShowGoodsView()) {
                    kdsjModel.setShowGoodsView(false);
                } else {
                    kdsjModel.setShowGoodsView(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void clickGoods(String goods_id, String goods_sort_id, int position) {
                // Goods taps pass the goods id and sort id along with the store. A plain row tap,
                // below, sends only the store.
                Intent intent = new Intent(KDSearchActivity.this, NewKDOrderActivity.class);
                KDSJModel kdsjModel = adapter.getList().get(position);
                intent.putExtra("name", kdsjModel.getName());

                intent.putExtra("model", kdsjModel);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("sort_id", goods_sort_id);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KDSearchActivity.this, NewKDOrderActivity.class);
                KDSJModel kdsjModel = adapter.getList().get(position);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });
    }

    private void doAction(boolean isLoadMore) {
        // Dropping pending requests under TAG means only the newest search's reply reaches
        // handleSearchResult, so fast typing cannot show results for an older keyword.
        SHTApp.getHttpQueue().cancelAll(TAG);


        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan2(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleSearchResult(isLoadMore, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure during load-more steps page back. For example, page 2 fails,
                // page returns to 1, and the next load-more asks for page 2 again.
                hideProgressDialog();
                if (isLoadMore) {
                    page--;
                }
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("user_lat", SHTApp.Lat + "");
                params.put("user_long", SHTApp.Lng + "");
                params.put("page", page + "");
                if(!TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    params.put("key", edit_main.getText().toString().trim());
                }
                LogcatUtil.system(getLocalClassName());
                NetUtil.generateUrl(UrlUtil.new_cainixihuan2(), params);
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Turns one server reply into list changes. A reply that Gson cannot parse is treated the same
     * as an error reply.
     */
    private void handleSearchResult(boolean isLoadMore, String response) {
        LogcatUtil.println(response);
        KDFitstPageContentModel content;
        try {
            content = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        } catch (JsonParseException e) {
            content = null;
        }
        // Success requires both errorCode 0 and errorMsg exactly "success". Any other reply falls
        // to the else branch, where the dialog is hidden and the refresh spinners are stopped.
        if (content != null && content.getErrorCode() == 0 && content.getErrorMsg().equals("success")) {
            KDFirstPageResultModel result = content.getResult();
            // Only a successful reply changes load-more. On failure the layout keeps whatever
            // state it had.
            if (result.isHas_more()) {
                refresh.setLoadMoreEnabled(true);
            } else {
                refresh.setLoadMoreEnabled(false);
            }
            List<KDSJModel> store_list = result.getStore_list();
            // Load-more appends to the adapter's existing list. A fresh search replaces the list
            // and then chooses whether no_data is shown.
            if (isLoadMore) {
                adapter.getList().addAll(store_list);
                refresh.loadMoreComplete();
            } else {
                refresh.refreshComplete();
                adapter.setList(store_list);
                if (store_list == null || store_list.size() == 0) {
                    if (no_data.getVisibility() != View.VISIBLE) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (no_data.getVisibility() != View.GONE) {
                        no_data.setVisibility(View.GONE);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            hideProgressDialog();
        } else {
            hideProgressDialog();
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            if (isLoadMore) {
                page--;
            }
            // A failed load-more keeps the earlier results on screen, so the empty-state view must
            // stay hidden.
            if (isLoadMore && no_data.getVisibility() != View.GONE) {
                no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling under TAG stops late replies from touching views after the activity is gone.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        AppManager.getAppManager().finishActivity(KDSearchActivity.class);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page. page is rolled back if that request fails, so a later
        // load-more asks for it again.
        page++;
        doAction(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_search:
                if (TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 取消键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The button path is the only one that shows the dialog. Replies and errors hide
                // it, so it does not outlive the request.
                showProgressDialog("正在搜索...", true);
                page = 1;
                doAction(false);

                break;
            case R.id.deleteedittext:
                // Clearing the text fires the watcher, which hides the delete icon and starts no
                // search.
                edit_main.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 显示提示对话框
     *
     * @param msg
     * @param cancelable
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        // Each dialog helper checks for null, so calling one before onCreate sets dialog does
        // nothing.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 更新提示对话框中的msg
     *
     * @param msg
     */
    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    /**
     * 显示提示对话框,可取消
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {
        this.showProgressDialog(msg, true);
    }

    /**
     * 隐藏提示对话框
     */
    public void hideProgressDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
