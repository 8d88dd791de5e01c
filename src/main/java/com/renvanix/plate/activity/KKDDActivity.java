/*
 * Lists the user's orders for one shop type, with a page at a time and four filter tabs. doAction
 * drops any pending request under TAG and posts the page number and the status filter. On success
 * it replaces the adapter's list, or appends to it for load-more. The tabs set status and start a
 * refresh, and onRefresh resets page to 1 before requesting. Each order's button chooses between
 * ConfirmOrderActivity and a web page, based on its paid and status values.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.renvanix.plate.adapter.KDDKAdapter;
import com.renvanix.plate.model.KDDDModel;
import com.renvanix.plate.model.KDDKListContentModel;
import com.renvanix.plate.popupwindow.SelectKDPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class KKDDActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Tag under which every list request is queued and cancelled. The tag's text has no other use.
     */
    private static final String TAG = "NewKDDDFragment";
    private ListView listview;
    private CanRefreshLayout refresh;
    private CustomProgress dialog;
    private RelativeLayout re_all, re_dfk, re_dpj, re_wxf;
    private KDDKAdapter adapter;
    private int page = 1;
    /**
     * Filter sent as the status parameter. At 0 the parameter is left out; the tabs set -1, 1 or
     * 2.
     */
    private int status = 0;
    /**
     * Set true after the first successful reply and never reset here.
     */
    private boolean isLoadCompleted = false;
    SelectKDPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogcatUtil.println(getClassLoader() + ",onCreate");
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_new_kddd);
        if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
            ((TextView) findViewById(R.id.title)).setText(SHTApp.shop_alias_name + "订单");
        }
        findViewById(R.id.top_backs).setOnClickListener(this);
        dialog = new CustomProgress(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a reply shows that more pages exist than have been loaded.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        changeBackgroundResources(findViewById(R.id.re_kddd_top));
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new KDDKAdapter(getApplicationContext());
        adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
            @Override
            public void clickBtn(int position) {
                // Paid 0 with status below 2, or status 7, opens order confirmation when the order
                // id is non-empty. Status 2 opens the feedback page, and anything else opens the
                // status page. For example, paid=1 with status=1 goes to the status page. Status 7
                // with an empty id falls through to the status page too.
                KDDDModel kddd = adapter.getList().get(position);
                if(kddd != null) {
                    int paid = kddd.getPaid();
                    int status = kddd.getStatus();
                    if((paid == 0 && status < 2) || status == 7) {
                        String orderId = kddd.getOrder_id();
                        if(!TextUtils.isEmpty(orderId)) {
                            Intent intent = new Intent(KKDDActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("type", "shop");
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            return;
                        }
                    } else if(status == 2) {
                        Intent intent = new Intent(KKDDActivity.this,WebViewActivity.class);
                        intent.putExtra("url", "https://www.shop.example/wap.php?c=My&a=shop_feedback&order_id=" + kddd.getOrder_id() + "&app_no_header=1");
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(KKDDActivity.this,WebViewActivity.class);
                    intent.putExtra("url","https://www.shop.example/wap.php?c=Shop&a=status&order_id=" + kddd.getOrder_id() + "&app_no_header=1");
                    startActivity(intent);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the order's status page in WebViewActivity, whatever its
                // paid and status values.
                KDDDModel kddd = adapter.getList().get(position);
                if(kddd != null) {
                    Intent intent = new Intent(KKDDActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://www.shop.example/wap.php?c=Shop&a=status&order_id=" + kddd.getOrder_id());
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);

        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_dfk = (RelativeLayout) findViewById(R.id.re_dfk);
        re_wxf = (RelativeLayout) findViewById(R.id.re_wxf);
        re_dpj = (RelativeLayout) findViewById(R.id.re_dpj);
        re_all.setOnClickListener(this);
        re_dfk.setOnClickListener(this);
        re_wxf.setOnClickListener(this);
        re_dpj.setOnClickListener(this);
        // The all tab starts selected, which matches the initial status of 0.
        re_all.setSelected(true);
        showProgressDialog("加载中...",true);
        doAction(false);
    }

    private void doAction(boolean isLoadMore) {
        // Cancelling first leaves only the latest request alive, so switching tabs fast cannot mix
        // lists from two filters.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getKDList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogcatUtil.println(getLocalClassName() + ",doAction," + response);
                hideProgressDialog();
                KDDKListContentModel fromJson;
                try {
                    fromJson = SHTApp.gson.fromJson(response, KDDKListContentModel.class);
                } catch (RuntimeException e) {
                    fromJson = null;
                }
                // Gson failures become null and take the error branch. Unlike a parsed error
                // reply, they show no toast.
                if (fromJson != null && fromJson.getErrorCode() == 0 && "success".equals(fromJson.getErrorMsg())) {
                    isLoadCompleted = true;
                    // total is compared with the page just loaded. With total 3, page 2 leaves
                    // load-more on and page 3 turns it off.
                    if (fromJson.getResult().getTotal() > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }
                    if (isLoadMore) {
                        adapter.getList().addAll(fromJson.getResult().getList());
                        refresh.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setList(fromJson.getResult().getList());
                        refresh.refreshComplete();
                        adapter.notifyDataSetChanged();
                        // A fresh or refiltered list scrolls back to the top.
                        listview.setSelection(0);
                    }
                    listview.setFocusable(false);
                } else {
                    if (isLoadMore) {
                        // A failed load-more steps page back, so the next attempt asks for the
                        // same page again.
                        page--;
                    }
                    // A parsed error reply shows the server's own errorMsg. A network failure,
                    // below, shows a fixed failure toast instead.
                    if (fromJson != null) {
                        Toast(fromJson.getErrorMsg());
                    }
                    refresh.refreshComplete();
                    refresh.loadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isLoadMore) {
                    page--;
                }
                Toast("数据请求失败！");
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("page", "" + page);
                // Omitting status for 0 lets the all tab ask the server for unfiltered orders.
                if (status != 0) {
                    params.put("status", "" + status);
                }
                NetUtil.generateUrl(UrlUtil.getKDList(),params);
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(KKDDActivity.class);
        super.onDestroy();
    }

    /**
     * Shortcut for a short toast. It shares its name with the Toast class, which is used inside
     * it.
     */
    private void Toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        this.showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_all:
                // Tapping the tab that is already selected does nothing, so no extra reload is
                // sent.
                if (re_all.isSelected()) {
                    return;
                }
                re_all.setSelected(true);
                re_dfk.setSelected(false);
                re_wxf.setSelected(false);
                re_dpj.setSelected(false);
                // status must be set before the refresh starts, because getParams reads it when
                // the request goes out.
                status = 0;
                refresh.autoRefresh();
                break;
            case R.id.re_dfk:
                if (re_dfk.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(true);
                re_wxf.setSelected(false);
                re_dpj.setSelected(false);
                status = -1;
                refresh.autoRefresh();
                break;
            case R.id.re_wxf:
                if (re_wxf.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(false);
                re_wxf.setSelected(true);
                re_dpj.setSelected(false);
                status = 1;
                refresh.autoRefresh();
                break;
            case R.id.re_dpj:
                if (re_dpj.isSelected()) {
                    return;
                }
                re_all.setSelected(false);
                re_dfk.setSelected(false);
                re_wxf.setSelected(false);
                re_dpj.setSelected(true);
                status = 2;
                refresh.autoRefresh();
                break;
            case R.id.te_login:
                startActivity(new Intent(KKDDActivity.this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // page is rolled back if this request fails.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes a refresh, including one started by a tab change, replace the
        // list instead of appending to it.
        page = 1;
        doAction(false);
    }
}
