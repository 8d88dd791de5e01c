/*
 * A shop's review tab that loads one page of reviews for store_id and fills the score summary, tab
 * counts and a RecyclerView list. The tabs "all", "good" and "wrong" set type, which is sent as
 * the tab parameter. page is shared state: onRefresh resets it to 1 and replaces the list,
 * onLoadMore increments it and appends, and a failed load-more steps it back. The first load
 * starts when the tab becomes visible and runs only until some response arrives. getParams reads
 * type, page and store_id when Volley builds the body, so they must be set before the request is
 * sent.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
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
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.NewKDOrderActivity2;
import com.renvanix.plate.adapter.RecyclePJListAdapter;
import com.renvanix.plate.model.KDPJContentModel;
import com.renvanix.plate.model.PJModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.DividerLine;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KD_PJ_Fragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private int Height;
    private RecyclerView listview;
    private TextView te_all, te_my, te_bmy;
    private View rootView;
    private CanRefreshLayout refresh;
    private RelativeLayout no_data;
    private CustomProgress dialog;
    private RecyclePJListAdapter adapter;
    /**
     * 1-based page number sent with each request; compared against the result's total to decide
     * whether load-more stays enabled.
     */
    private int page = 1;
    /**
     * null means all reviews; "good" or "wrong" filters by tab.
     */
    private String type = null;
    /**
     * Only the field matching the host activity's class is set in onAttach; the other stays null.
     */
    NewKDOrderActivity mActivity;
    NewKDOrderActivity2 mActivity2;
    private boolean isLoading = false;
    /**
     * Set on any successful network response, even one that fails to parse, so the visible-hint
     * load runs at most once after a response.
     */
    private boolean isLoadComplete = false;
    private String store_id;//店铺id
    private static final String TAG = "KD_PJ_KFragment";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // The dialog opened here is closed by hideProgressDialog in both response listeners.
            if (!isLoading && !isLoadComplete) {
                showProgressDialog("加载中...", true);
                doAction(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // store_id comes from the arguments, or is the empty string when none were given; it is
        // sent unchanged with every request.
        Bundle extras = getArguments();
        if (extras != null) {
            store_id = extras.getString("store_id");
        } else {
            store_id = "";
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kd_pj, null);
        te_all = (TextView) rootView.findViewById(R.id.te_all);
        te_my = (TextView) rootView.findViewById(R.id.te_my);
        te_bmy = (TextView) rootView.findViewById(R.id.te_bmy);
        te_all.setOnClickListener(this);
        te_my.setOnClickListener(this);
        Height = Utils.dip2px(50);
        te_bmy.setOnClickListener(this);
        // Selects the "all" tab while refresh is still null, so onClick only sets selection and
        // type without starting a refresh.
        te_all.performClick();
        // Created after the performClick above; the progress helpers check for null before using
        // it.
        dialog = new CustomProgress(getActivity());
        listview = (RecyclerView) rootView.findViewById(R.id.can_content_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listview.setLayoutManager(manager);
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setSize(1);
        dividerLine.setColor(Color.parseColor("#f4f4f4"));
        listview.addItemDecoration(dividerLine);
        adapter = new RecyclePJListAdapter(getActivity());
        listview.setAdapter(adapter);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a response reports more pages than the current one.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(false); //默认都是下拉加载，不能加载
        refresh.setStyle(1, 1);
        no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof NewKDOrderActivity) {
            mActivity = (NewKDOrderActivity) activity;
        } else if (activity instanceof NewKDOrderActivity2) {
            mActivity2 = (NewKDOrderActivity2) activity;
        }
        super.onAttach(activity);
    }

    private void doAction(final boolean isLoadMore) {
        isLoading = true;
        // Switching tabs or refreshing cancels the older request, so its listener does not
        // overwrite the newer result.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.KD_Pj(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoadComplete = true;
                isLoading = false;
                // Ends whichever indicator started this call, so the refresh or load-more spinner
                // does not stay up.
                if (isLoadMore) {
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                }
                hideProgressDialog();
                KDPJContentModel model;
                try {
                    model = SHTApp.gson.fromJson(response, KDPJContentModel.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (model != null) {
                    if (model.getErrorCode() == 0) {
                        // The summary and tab counts are rewritten on every successful page, not
                        // only the first.
                        if (model.getErrorMsg().equals("success")) {
                            te_all.setText("全部(" + model.getResult().getAll_count() + ")");
                            float rat = model.getResult().getScore_mean();
                            TextView textView = (TextView) rootView.findViewById(R.id.tv_pf_huang);
                            textView.setText(rat + "");
                            RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);
                            ratingBar.setRating(rat);
                            TextView tv_pf_desc = (TextView) rootView.findViewById(R.id.tv_pf_desc);
                            tv_pf_desc.setText("店铺综合评分 共" + model.getResult().getAll_count() + "人评价");
                            TextView tv_pf_hei = (TextView) rootView.findViewById(R.id.tv_pf_hei);
                            tv_pf_hei.setText(model.getResult().getReply_deliver_score());
                            te_my.setText("满意(" + model.getResult().getGood_count() + ")");
                            te_bmy.setText("不满意(" + model.getResult().getWrong_count() + ")");
                            List<PJModel> temp = model.getResult().getList();
                            // A non-empty page is appended to the adapter's existing list on
                            // load-more or replaces it on refresh.
                            if (temp != null && temp.size() != 0) {
                                if (no_data.getVisibility() != View.GONE) {
                                    no_data.setVisibility(View.GONE);
                                }
                                if (isLoadMore) {
                                    adapter.getList().addAll(temp);
                                } else {
                                    adapter.setList(temp);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty first page shows no_data; an empty later page hides it
                                // and keeps the rows already shown.
                                if (page == 1) {
                                    if (no_data.getVisibility() != View.VISIBLE) {
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (no_data.getVisibility() != View.GONE) {
                                        no_data.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // e.g. total 3 with page 2 keeps load-more on; at page 3 it is turned
                            // off.
                            if (model.getResult().getTotal() > page) {
                                refresh.setLoadMoreEnabled(true);
                            } else {
                                refresh.setLoadMoreEnabled(false);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT).show();
                // isLoadComplete is not set here, so a first load that fails is retried the next
                // time the page becomes visible.
                isLoading = false;
                if (isLoadMore) {
                    // Steps back the page onLoadMore advanced, so a retry asks for the same page
                    // again, e.g. a failed page 3 leaves page at 2.
                    page = page - 1;
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                }
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                // Without a type, no tab parameter is sent and the server returns all reviews.
                if (!TextUtils.isEmpty(type)) {
                    map.put("tab", type);
                }
                map.put("store_id", store_id);
                map.put("page", page + "");
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.te_all:
                // refresh is null during the performClick in onCreateView, which is why only this
                // branch checks it.
                if(refresh != null) {
                    refresh.autoRefresh();
                }
                // Exactly one tab is selected, and type matches it for the next request's tab
                // parameter.
                te_all.setSelected(true);
                te_my.setSelected(false);
                te_bmy.setSelected(false);
                type = null;
                break;
            case R.id.te_my:
                refresh.autoRefresh();
                te_my.setSelected(true);
                te_all.setSelected(false);
                te_bmy.setSelected(false);
                type = "good";
                break;
            case R.id.te_bmy:
                refresh.autoRefresh();
                te_bmy.setSelected(true);
                te_all.setSelected(false);
                te_my.setSelected(false);
                type = "wrong";
                break;
        }
    }

    /**
     * 设置加载等待提示信息
     */
    public void showProgressDialog(String pd, boolean pdcancel) {
        // Does nothing before onCreateView creates the dialog.
        if (dialog == null)
            return;
        dialog.setMessage(pd);
        dialog.setCancelable(pdcancel);
        dialog.show();
    }

    /**
     * Changes only the message of a dialog that may already be showing.
     */
    public void updateProgressContent(String pd) {
        if (dialog != null)
            dialog.setMessage(pd);
    }

    /**
     * Same as the two-argument form with the dialog cancelable.
     */
    public void showProgressDialog(String pd) {
        showProgressDialog(pd, true);
    }

    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onLoadMore() {
        // Advances page before the request so getParams sends the next page; the error listener
        // undoes this if the load fails.
        page = page + 1;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 so the response replaces the list instead of appending.
        page = 1;
        doAction(false);
    }
}
