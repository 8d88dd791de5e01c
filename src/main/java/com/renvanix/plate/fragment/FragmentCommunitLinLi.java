/*
 * Shows a paged article list under a header strip of category shortcuts, loaded by Volley POST
 * requests on SHTApp's shared queue. The first load starts when the page becomes visible;
 * pull-to-refresh reloads page 1 and load-more appends the next page, all through doAction.
 * Tapping an article opens its url in WebViewActivity and records its index in cIndex, so onResume
 * can re-fetch that article's counts through refresh. dianZan2 sends a like and updates the local
 * item on success. Each request kind has its own tag, so a new request cancels only an older one
 * of the same kind.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ImagePagerActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.LLAdapter;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.LLContentModel;
import com.renvanix.plate.model.LLListModel;
import com.renvanix.plate.model.LLModelContent;
import com.renvanix.plate.model.LLResultModel;
import com.renvanix.plate.model.LLTopMoudleModel;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCommunitLinLi extends BaseFragmentActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Page loads use TAG, likes TAG2 and single-article refreshes TAG3; onDestroy cancels all
     * three.
     */
    private static final String TAG = "FragmentCommunitLinLi";
    private static final String TAG2 = "dianzan" ;
    private static final String TAG3 = "refreshss" ;
    private CanRefreshLayout refresh;
    private FrameLayout loading;
    private ListView listview;
    private LLAdapter adapter;
    private LayoutInflater inflater;
    private UserStore userStore;
    private String uid;
    private HorizontalScrollView hs_gundong;
    private LinearLayout li_gundong;
    private ImageLoader imageLoader;
    private View headView;
    private boolean isOpenWebview;
    /**
     * List index of the article last opened or liked, -1 until then; onResume refreshes nothing
     * while it is -1.
     */
    private int cIndex = -1 ;
    /**
     * Set once the header strip has been filled, so later pages neither add the category views
     * again nor hide the strip.
     */
    boolean isLoadHeadView ;

    /**
     * Set at the end of doAction as soon as a request is queued, not when it answers; with
     * isLoading it limits setUserVisibleHint to one automatic load.
     */
    private boolean isLoadingComplete = false;
    private boolean isLoading = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible starts the first load once; later visibility changes do nothing because
        // doAction sets isLoadingComplete.
        if (getUserVisibleHint()) {
            if (!isLoadingComplete && !isLoading) {
                isLoading = true;
                doAction(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept before the superclass call because initlayout and getGundongViews inflate through
        // this field.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 1-based page; getParams reads this field when Volley builds the request body, so that value
     * is what is sent.
     */
    private int page = 1;

    private void doAction(final boolean isLoadMore) {
        // Drops a page load still pending, so only the latest request's response reaches the list.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest mRegRequest = new StringRequest(Request.Method.POST, UrlUtil.getLinliData(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both indicators are closed whichever gesture started the request.
                        refresh.refreshComplete();
                        refresh.loadMoreComplete();

                        LLContentModel model = SHTApp.gson.fromJson(response, LLContentModel.class);
                        // Only errorCode 0 with the message "success" counts; any other answer
                        // leaves the list and header untouched.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            LLResultModel result = model.getResult();

                            if (result != null) {
                                List<LLTopMoudleModel> indexType = result.getIndexType();
                                // The strip is filled from the first response that has categories;
                                // a response without them hides it only if it was never filled.
                                if (indexType != null && indexType.size() != 0) {
                                    if (!isLoadHeadView) {
                                        isLoadHeadView = true;
                                        for (final LLTopMoudleModel model1 : indexType) {
                                            li_gundong.addView(getGundongViews(model1));
                                        }
                                    }
                                } else {
                                    if (!isLoadHeadView) {
                                        hs_gundong.setVisibility(View.GONE);
                                    }
                                }

                                // Load-more stays enabled while the server reports more pages than
                                // the current one: a page count of 3 keeps it on at page 2 and
                                // turns it off at page 3.
                                if (result.getNewBbsAriclePage()>page) {
                                    refresh.setLoadMoreEnabled(true);
                                }else {
                                    refresh.setLoadMoreEnabled(false);
                                }
                                // Load-more appends to the adapter's own list; a first load or
                                // refresh replaces it.
                                if (isLoadMore) {
                                    adapter.getList().addAll(result.getNewBbsAricleList());
                                } else {
                                    adapter.setList(result.getNewBbsAricleList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                // Undoes the increment made in onLoadMore so the same page is asked for next time.
                if (isLoadMore) {
                    page--;
                }
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Every request in this class sends the same device, ticket, app and village
                // fields; ticket and uid are left out when empty.
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("village_id", SHTApp.village_id);
                params.put("page", page + "");
                if (!TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                return params;
            }
        };
        mRegRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(mRegRequest);
        isLoadingComplete = true;
    }

    /**
     * Builds one header item: inflates ll_item, shows the category name and logo with SHTApp's
     * disk-cache options, and opens the category url in WebViewActivity on tap.
     */
    private View getGundongViews(final LLTopMoudleModel model) {
        View view2 = inflater.inflate(R.layout.ll_item,null);
        TextView name = (TextView) view2.findViewById(R.id.name);
        ImageView img = (ImageView) view2.findViewById(R.id.img);
        imageLoader.displayImage(model.getCat_logo(), img, SHTApp.options_cacheOnDisc);
        name.setText(model.getCat_name());
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model.getUrl());
            }
        });
        return view2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after returning from an article opened by a list tap; the flag is cleared so a
        // later resume does not refresh again.
        if (cIndex != -1 && isOpenWebview) {
            refresh();
            isOpenWebview = false;
        }
    }

    /**
     * Re-fetches the article at cIndex and copies its like state and counts into the existing
     * item, keeping its place in the list.
     */
    private void refresh() {
        List<LLListModel> list = adapter.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        // cIndex must still point into the current list; it was recorded from the tapped row.
        final LLListModel model = list.get(cIndex);
        if (model == null) {
            return;
        }
        // Cancels an earlier single-article refresh still pending.
        SHTApp.getHttpQueue().cancelAll(TAG3);
        StringRequest mRegRequest = new StringRequest(Request.Method.POST, UrlUtil.refreshone(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LLModelContent content = SHTApp.gson.fromJson(response, LLModelContent.class);
                        if (content != null && content.getErrorCode() == 0 && content.getErrorMsg().equals("success")) {
                            LLListModel result = content.getResult();
                            if (result != null) {
                                // Only the like flag and the two counts are copied, leaving the
                                // rest of the item as it was.
                                model.setZan(result.getZan());
                                model.setAricle_comment_num(result.getAricle_comment_num());
                                model.setAricle_praise_num(result.getAricle_praise_num());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed refresh keeps the item's previous counts.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("village_id", SHTApp.village_id);
                // Identifies which article to re-fetch, taken from the item at cIndex.
                params.put("aricle_id", model.getAricle_id());
                if (!TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                return params;
            }
        };
        mRegRequest.setTag(TAG3);
        SHTApp.getHttpQueue().add(mRegRequest);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_linli;
    }

    @Override
    public void initlayout(final View view) {
        changeBackgroundResources(view.findViewById(R.id.title));
        userStore = new UserStore(getActivity());
        // uid is null when none is stored; the requests then omit it.
        uid = userStore.getString("uid", null);

        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a response reports more pages.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listview = (ListView) view.findViewById(R.id.can_content_view);
        adapter = new LLAdapter(getActivity());
        imageLoader = ImageLoader.getInstance();


        headView = inflater.inflate(R.layout.ll, null);
        li_gundong = (LinearLayout) headView.findViewById(R.id.li_gundong);

        // The header is added before setAdapter, an order ListView requires on older platform
        // versions.
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        hs_gundong = (HorizontalScrollView) headView.findViewById(R.id.hs_gundong);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<LLListModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // The header takes list position 0, so row position 3 is list index 2.
                cIndex = position - 1 ;
                isOpenWebview = true; //用于页面返回时刷新数据
                openActivity(WebViewActivity.class, "url", list.get(position - 1).getUrl());
            }
        });
        adapter.setOnClickItemLL(new LLAdapter.interOnClickItemLL() {
            @Override
            public void onClickMain(int position) {
                List<LLListModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // The main-area tap also subtracts one for the header before indexing.
                openActivity(WebViewActivity.class, "url", list.get(position - 1).getUrl());
            }

            @Override
            public void dianZan(int position) {
                List<LLListModel> list = adapter.getList();
                // Unlike the row tap, this callback's position is used as the list index directly;
                // cIndex is recorded even when the list is empty.
                cIndex = position ;
                if (list == null || list.size() == 0) {
                    return;
                }

                final LLListModel model = list.get(position);
                dianZan2(model);
            }

            @Override
            public void pj(int position) {
                List<LLListModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }

                final LLListModel model = list.get(position - 1);
            }

            @Override
            public void onClickGridImg(int position, int index) {
                List<LLListModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                Intent intent2 = new Intent(getActivity(), ImagePagerActivity.class);
                // Passes the article's image urls and the tapped image's index to the pager.
                intent2.putExtra("image_urls", list.get(position).getAricle_img());
                intent2.putExtra("image_index", index);
                intent2.putExtra("name", "图片浏览");
                startActivity(intent2);
            }
        });
    }

    /**
     * Sends a like for one article; model is the adapter's own item, so changes to it show after
     * notifyDataSetChanged.
     */
    private void dianZan2(final LLListModel model) {


        // Cancels a like request still pending, so only the latest like request gets its response
        // handled.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest mRegRequest = new StringRequest(Request.Method.POST, UrlUtil.dianzan(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                        if (baseModel != null && baseModel.getErrorCode() == 0 && baseModel.getErrorMsg().equals("success")) {
                            Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();

                            // The count is raised locally rather than re-fetched: 4 likes become 5
                            // and the like flag is set to 1.
                            int aricle_praise_num = model.getAricle_praise_num();
                            model.setAricle_praise_num(aricle_praise_num + 1);

                            model.setZan(1);
                            adapter.notifyDataSetChanged();

                        } else if (baseModel != null) {
                            // The server's own message is shown when it refuses the like.
                            Toast.makeText(getActivity(), baseModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("village_id", SHTApp.village_id);
                // The user's village is sent as the same value as village_id.
                params.put("user_village_id", SHTApp.village_id);
                params.put("aricle_id", model.getAricle_id());
                if (!TextUtils.isEmpty(uid)) {
                    params.put("uid", uid);
                }
                return params;
            }
        };
        mRegRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(mRegRequest);
    }

    @Override
    public void onDestroy() {
        // Cancels all three request kinds so none of their callbacks run after destruction.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; a failed load lowers it again.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1 and replaces the list.
        page = 1 ;
        doAction(false);
    }
}
