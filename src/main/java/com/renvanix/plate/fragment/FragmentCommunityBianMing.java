/*
 * A community convenience-info screen that fetches its category list once, the first time it
 * becomes visible, and builds one titled grid per category into li_add. Taps on grid items are
 * routed by substring tests on their url to a shop, meal, takeaway or web view activity. isLoading
 * and isLoadingComplete together keep more than one request from running and stop any reload after
 * a successful one. Every request carries TAG, so a new request and onDestroy both cancel the one
 * still pending.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.WaiMaiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.BianMingAdapter;
import com.renvanix.plate.model.BianMinContent;
import com.renvanix.plate.model.BianMinFatherModel;
import com.renvanix.plate.model.BianMingModel;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCommunityBianMing extends BaseFragmentActivity {
    private FrameLayout loading;
    private static final String TAG = "SGEQUBIANMING";
    private LinearLayout no_data;
    private LayoutInflater inflater;
    private BianMingAdapter adapter;
    private LinearLayout li_add;
    /**
     * Set only after a response with errorCode 0 and message "success"; once true, later
     * visibility changes never reload.
     */
    private boolean isLoadingComplete = false;
    /**
     * True while a request is pending; cleared on success, on error and when offline, so a failed
     * load is retried on the next visible hint.
     */
    private boolean isLoading = false;
    private LinearLayout progressing;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Needs both flags, so there is no second request while one is pending and no new one
            // after a success.
            if (!isLoadingComplete && !isLoading) {
                isLoading = true;
                doAction();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initlayout(View view) {
        //标题栏设置背景色
        changeBackgroundResources(view.findViewById(R.id.title));
        loading = (FrameLayout) view.findViewById(R.id.loading);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        progressing= (LinearLayout) view.findViewById(R.id.progressing);
        // Replaces the inflater stored in onCreateView with one built from the application
        // context; initOtherView inflates each category row with this field.
        inflater= LayoutInflater.from(getActivity().getApplicationContext());
        li_add= (LinearLayout) view.findViewById(R.id.li_add);
        ((TextView)view.findViewById(R.id.title)).setText("便民信息");

    }

    private void doAction() {
        if (SHTApp.isNetworkConnected()) {
            // Drops any earlier pending request from this screen so only one response is handled.
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getBianMingData(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBack(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoading = false;
                    // On a network error the no-data view is shown, but the loading frame is left
                    // as it was.
                    no_data.setVisibility(View.VISIBLE);
                    progressing.setVisibility(View.GONE);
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
                    map.put("app_version", SHTApp.versionCode + "");
                    map.put("village_id", SHTApp.village_id);
                    return map;
                }
            };
            // The tag ties this request to the cancelAll calls here and in onDestroy.
            request.setTag(TAG);
            SHTApp.getHttpQueue().add(request);
        } else {
            // Offline is handled like a failed request, and resetting isLoading lets the next
            // visible hint try again.
            isLoading = false;
            no_data.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.GONE);
        }
    }

    private void callBack(String response) {
        // If errorCode is not 0 or the message is not "success", nothing changes but isLoading, so
        // the loading frame stays up and the next visible hint reloads.
        BianMinContent model = SHTApp.gson.fromJson(response, BianMinContent.class);
        isLoading = false;
        if (model != null) {
            if (model.getErrorCode() == 0){
                if ("success".equals(model.getErrorMsg())){
                    List<BianMinFatherModel> list = model.getResult().getCat_list();
                    if (list != null && list.size() != 0) {
                        // Clears rows from any earlier load so categories are not added twice.
                        if (li_add.getChildCount() > 0) {
                            li_add.removeAllViews();
                        }
                        for (BianMinFatherModel son : list
                                ) {
                            initOtherView(son);
                        }

                    }
                    // Runs even when the category list is empty, so an empty result hides loading
                    // without showing no_data.
                    loading.setVisibility(View.GONE);
                    isLoadingComplete = true;
                    isLoading = false;
                }
            }
        }
    }

    private void initOtherView(BianMinFatherModel son) {
        View view= inflater.inflate(R.layout.item_son,null);
        ((TextView)view.findViewById(R.id.title)).setText(son.getCat_name());
        GridView gridview= (GridView) view.findViewById(R.id.gridview);
        // Each category gets its own adapter; the field is left holding the one for the last
        // category.
        adapter=new BianMingAdapter(getActivity().getApplicationContext());
        List<BianMingModel> son_list = son.getSon_list();
        adapter.setList(son_list);
        // Row count is the item count divided by three, rounded up: 7 items gives 7/3 = 2,
        // remainder 1, so 3 rows.
        int zongheng=0;
        if (son_list.size() % 3 == 0) {
            zongheng= son_list.size() / 3;
        } else {
            zongheng= ( son_list.size() / 3 )+ 1 ;
        }
        // Sizes the grid to exactly that many rows, each the width70 dimension tall, e.g. 3 rows
        // make it 3 × width70 high.
        int height= (int) (zongheng*getResources().getDimension(R.dimen.width70));
        gridview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        gridview.setAdapter(adapter);

        adapter.setClickItem(new BianMingAdapter.interOnClickItem() {
            @Override
            public void OnclickItems(String url) {
                // Order matters: shop links go to handleUrl, the meal list opens
                // KuaiDianOtherActivity, and anything else loads in the web view with every
                // "appapi" replaced by "wap".
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("c=Shop") || url.contains("a=shop")) {
                        handleUrl(url, null);
                    }else if (url.contains("c=Meal_list&a=index")) {
                        Intent intent = new Intent(getActivity(),KuaiDianOtherActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url.replace("appapi", "wap"));
                        startActivity(intent);
                    }

                }


            }
        });
        li_add.addView(view);

    }
  /*url 跳转需要拆解*/
    private void handleUrl(String url, String str) {
        // Markers are tested in order and the first match wins; for the category and shop markers,
        // everything after the marker to the end of the url becomes the key, e.g.
        // "...&cat_url=abc" gives "abc" (index + 8 skips "cat_url="). The only caller here passes
        // null for str, so the "name" extra is null.
        if (url.contains("cat_url=")) {
            int index = url.indexOf("cat_url=");
            String store = url.substring(index + 8, url.length());
            if (!TextUtils.isEmpty(store)) {
                //快店列表
                trunToInfoActivity(store, str);
            }
        } else if (url.contains("#cat-")) {
            int index = url.indexOf("#cat-");
            String store = url.substring(index + 5, url.length());
            if (!TextUtils.isEmpty(store)) {
                trunToInfoActivity(store, str);
            }
        } else if (url.contains("#cat-all")) {
            //快店全部
            trunToInfoActivity("all", "全部");

        } else if (url.contains("&cat-url=")) {
            int index = url.indexOf("&cat-url=");
            String store = url.substring(index + 9, url.length());
            if (!TextUtils.isEmpty(store)) {
                trunToInfoActivity(store, str);
            }
        } else if (url.contains("&cat=")) {
            int index = url.indexOf("&cat=");
            String store = url.substring(index + 5, url.length());
            if (!TextUtils.isEmpty(store)) {
                trunToInfoActivity(store, str);
            }
        } else if (url.contains("#shop-")) {
            // The text after "#shop-" (index + 6) is passed as store_id to the shop order screen.
            int index = url.indexOf("#shop-");
            String store_id = url.substring(index + 6, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
            intent.putExtra("name", str);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("shop_id=")) {
            int index = url.indexOf("shop_id=");
            String store_id = url.substring(index + 8, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
            intent.putExtra("name", str);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(getActivity(), WaiMaiActivity.class);
            startActivity(intent);

        }
        else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        }
    }

    private void trunToInfoActivity(String store, String str) {
        // Passes the category key as cat_url and the display name as name.
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", store);
        intent.putExtra("name", str);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Cancelling first means no late response runs callBack after the screen is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_communitybianming;
    }
}
