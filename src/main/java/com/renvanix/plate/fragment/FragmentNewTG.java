/*
 * Shows a group-buying home screen: a list whose header holds an auto-rotating banner pager, a
 * paged grid menu and an optional tile block, and whose rows are loaded page by page through
 * ActionUtil. initlayout wires the views and ends by calling doAction, whose POST response fills
 * the header parts, stores sort_id and then triggers the first list load. Scrolling to the bottom
 * loads the next page, and pull-to-refresh reloads page 1; the fields page, isLoading and
 * isHasNextPag are shared by these paths. One Handler drives banner rotation every 3.5 seconds and
 * is cleared, together with the tagged requests, in onDestroy. Header taps go through handleUrl,
 * which sends certain URL patterns to native screens and everything else to a web view.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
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
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.GroupHotelActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.NewTuanGouListAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.adapter.TuanGouListAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.NewTGContentModel;
import com.renvanix.plate.model.NewTGResultModel;
import com.renvanix.plate.model.SixImgModel;
import com.renvanix.plate.model.SliderModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies its layout through getFragmentLayout and its setup through initlayout, and serves as
 * its own click listener for the back and search views and as the refresh listener of the
 * CanRefreshLayout.
 */
public class FragmentNewTG extends BaseFragmentActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {


    /**
     * Used as the Volley request tag, so cancelAll(TAG) in doAction and onDestroy drops every
     * pending home-screen request started here.
     */
    private static final String TAG = "FragmentNewTGpoo";
    private View headView;
    private LayoutInflater inflater;


    /**
     * 是否有下一页数据
     */
    private boolean isHasNextPag = false;
    /**
     * Set to true before each list request and back to false in either callback; while it is true
     * the scroll listener will not ask for another page.
     */
    private boolean isLoading = false;


    private ViewPager advPager = null;// 广告条
    /**
     * Index of the banner dot currently highlighted, so the next page change can turn it back to
     * the blurred drawable.
     */
    private int prePosition = 0;// 广告条previous position;
    /**
     * Same role as prePosition, but for the dots under the grid menu.
     */
    private int prePositionMain = 0;// 菜单圆点previous position;


    private ImageView imageViews[] = null;// 广告条dots;
    /**
     * Number of banner pages; the handler uses it as the modulus for rotation and skips rotating
     * while it is 0.
     */
    private int topImgLength;// main_top_img长度
    /**
     * Rotation counter, advanced by the handler and reset to the selected page in
     * GuidePageChangeListener, so auto-rotation carries on from a page the user swiped to. With 3
     * banners, a value of 4 shows item 1.
     */
    private int what = 0;// 广告条动画
    /**
     * Cleared while a finger is down on the banner and set again on release, which pauses rotation
     * without stopping the handler loop.
     */
    private boolean isContinue = true;

    //tools
    private int w; //相应的尺寸



    private ViewPager mymenu;
    private LinearLayout menupoints;
    private List viewList;
    private List viewListMain;
    private View rootView;
    private CustomProgress dialog;
    private ImageLoader imageLoader;
    private LinearLayout eightLayout;
    /**
     * Set in onAttach when the host is MainActivity and read in initlayout to hide the back
     * button.
     */
    private boolean isComeFromMainActivity;
    private LinearLayout Points;


    private CanRefreshLayout refresh;
    private ListView mlistview;
    private ActionUtil actionUtil;
    private NewTuanGouListAdapter adapter;
    /**
     * 1-based page of the list; incremented before a load-more request, decremented again if that
     * request fails, and reset to 1 by onRefresh.
     */
    private int page = 1;
    private LinearLayout li_progress;
    /**
     * Sort key taken from the doAction response and passed to every list request; it stays null
     * until that response has been parsed.
     */
    private String sort_id;
    private View footerView;
    /**
     * Container for the tile block built by loadSixImg; it is only made visible once a block is
     * added.
     */
    private LinearLayout li_add;


    @Override
    public int getFragmentLayout() {
        return R.layout.activity_new_tuangou;
    }

    /**
     * 动画handler
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 always reschedules itself, even while paused or with no banners, so
                // once started the loop keeps ticking until onDestroy removes it. With
                // topImgLength 3, successive ticks show items 0, 1, 2, 0.
                case 1:
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    } else
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    break;
                case 5:
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                    break;
                case 7:
                    refresh.setRefreshEnabled(true);
                    break;
            }
        }
    };
    private RelativeLayout re_top;
    private LinearLayout li_main;
    private ImageView img1;
    private TextView te_address;
    /**
     * Cached height of the top bar; 0 means it has not yet been read from a measured view.
     */
    private int H;
    private ImageView img_back;
    private RelativeLayout re_back;
    private RelativeLayout re_choose;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            isComeFromMainActivity = true;
        }

    }

    private void showProgressDialog(String msg, boolean canCancel) {
        if (dialog == null)
            return;
        dialog.setMessage(msg);
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    private void updateProgressContent(String msg) {
        if (dialog != null)
            dialog.setMessage(msg);
    }

    private void showProgressDialog(String msg) {
        this.showProgressDialog(msg, false);
    }

    /**
     * Called from the response, error and failure callbacks; the null check lets it run before
     * initlayout has created the dialog.
     */
    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void initlayout(View rootView) {
        this.rootView = rootView;

        dialog = new CustomProgress(getActivity());



        inflater = LayoutInflater.from(getActivity());
        headView = inflater.inflate(R.layout.head_new_group, null);
        footerView= inflater.inflate(R.layout.loading2,null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);

        re_top = (RelativeLayout) this.rootView.findViewById(R.id.re_top);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        img_back = (ImageView) this.rootView.findViewById(R.id.img_back);

        // The footer spinner stays hidden until a list response reports that more pages exist.
        li_progress.setVisibility(View.GONE);

        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);

        re_choose = (RelativeLayout) rootView.findViewById(R.id.re_choose);
        re_back = (RelativeLayout) rootView.findViewById(R.id.re_back);

        // When hosted in MainActivity there is nothing to go back to from here, so the back area
        // is hidden.
        if (isComeFromMainActivity){
            re_back.setVisibility(View.GONE);
        }
        img1 = (ImageView) rootView.findViewById(R.id.img1);
        re_back.setOnClickListener(this);
        te_address = (TextView) rootView.findViewById(R.id.te_address);
        li_main =(LinearLayout)rootView.findViewById(R.id.li_main);
        li_main.setOnClickListener(this);
        rootView.findViewById(R.id.re_choose).setOnClickListener(this);

        refresh.setOnRefreshListener(this);
        // The layout's own load-more is off; paging is driven by the scroll listener below
        // instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new NewTuanGouListAdapter(getActivity());
        mlistview.addHeaderView(headView);

        mlistview.setFooterDividersEnabled(false);
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);

        imageLoader = ImageLoader.getInstance();

        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);

        // Size in pixels of each indicator dot, used for both the banner dots and the menu dots.
        w = (int) getResources().getDimension(R.dimen.margintop6);
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Loads the next page only when scrolling stops with the last adapter row visible, no
            // request pending and more pages available; getCount includes the header and footer,
            // so the footer row is the one that must be showing.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //滚动到底部，并且有下一页数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && isHasNextPag) {
                    // isLoading is set here as well as in doGetTuanGouList so a second idle event
                    // cannot bump page twice before the request starts.
                    isLoading = true;
                    page++;
                    doGetTuanGouList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The banner's on-screen y position grows negative as the header scrolls up, and
                // its absolute value drives the fade of the top bar.
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);
                onNewScroll(Math.abs(location[1]), firstVisibleItem);
            }
        });


        adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
            @Override
            public void topClick(int index) {
                // The index refers to the adapter's own list, whose items are cast to
                // MerchantsFatherModel; the substring "appapi" in the URL is replaced with "wap"
                // before it is opened in the web view.
                String url = ((MerchantsFatherModel) adapter.getList().get(index)).url;
                url = url.replaceAll("appapi", "wap");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void turnToWeb(String group_id, int type, String groupType) {
                System.out.println("turnToWeb:" + group_id + " " + type + " " + groupType);
                // A positive type opens PGrounpActivity; otherwise a groupType of "hotel" opens
                // GroupHotelActivity and anything else, including empty, opens GroupInFoActivity.
                // Every branch passes group_id.
                if (type > 0) {
                    Intent intent = new Intent(getActivity(), PGrounpActivity.class);
                    intent.putExtra("group_id", group_id);
                    startActivity(intent);
                } else {
                    final String type_hotel = "hotel";
                    if (!TextUtils.isEmpty(groupType) && groupType.equals(type_hotel)) {
                        Intent intent = new Intent(getActivity(), GroupHotelActivity.class);
                        intent.putExtra("group_id", group_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), GroupInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                        startActivity(intent);
                    }


                }

            }
        });
        li_add = (LinearLayout) rootView.findViewById(R.id.li_add);
        // Called last because the response handler uses the adapter, header views and li_add set
        // up above.
        doAction();
    }

    /**
     * The second argument is the first visible list position, not the page field; fading only
     * happens while the header row is at the top.
     */
    private void onNewScroll(int offset, int page) {
        switch (page) {
            case 0:
                // Alpha falls linearly from 255 at offset 0 to 0 at twice the top-bar height. With
                // a bar height of 100 and offset 50: 50/200 = 0.25, 0.25 × 255 = 63.75, cast to
                // 63, so alpha is 192.
                int alpha = 255 - (int) (Math.min((float) Math.max(offset, 0) / (getActionBarHeight() * 2), 1.0F) * 255.0F);
                img_back.getBackground().setAlpha(alpha);
                li_main.getBackground().setAlpha(alpha);
                te_address.setTextColor(Color.argb(alpha, 255, 255, 255));
                img1.getBackground().setAlpha(alpha);
                // Once the bar is almost transparent the back area is disabled and the alternate
                // search area shown; above that the back area is re-enabled and the search area
                // hidden. The visibility checks avoid redundant setVisibility calls on every
                // scroll frame.
                if (alpha <= 10) {
                    re_back.setEnabled(false);
                    if (re_choose.getVisibility() != View.VISIBLE) {
                        re_choose.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!re_back.isEnabled()) {
                        re_back.setEnabled(true);
                    }
                    if (re_choose.getVisibility() != View.GONE) {
                        re_choose.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private int getActionBarHeight() {
        // The height is only cached once it is non-zero; before layout it reads 0 and is retried
        // on the next scroll.
        if (H == 0) {
            H = re_top.getHeight();
        }

        return H;
    }

    private void doAction() {
        // Any earlier home request still queued is cancelled first, so a repeated call doesn't
        // apply two responses.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // 创建Post请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getNewGroup(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();

                // A body containing both "DOCTYPE" and "PUBLIC" is treated as an HTML page rather
                // than JSON and ignored.
                if (s.contains("DOCTYPE") && s.contains("PUBLIC"))
                    return;
                NewTGContentModel contentModel = SHTApp.gson
                        .fromJson(s, NewTGContentModel.class);

                // The result is only applied when the code is 0 and the message equals "success";
                // any other reply leaves the screen as it was.
                if (contentModel != null
                        && contentModel.getErrorCode() == 0
                        && contentModel.getErrorMsg().equals("success")) {
                    NewTGResultModel model = contentModel.getResult();
                    if (model != null) {
                        loadTopImg(model.getGroup_adver(), model.getShow_ad());
                        initMainMenu(model.getSlider());
                        // sort_id must be stored before doGetTuanGouList runs, because that call
                        // sends it with the list request.
                        sort_id = model.getSort_id();
                        int limit = model.getLimit();
                        loadSixImg(model.getCenter_type(), model.getCenter_slider());
                        // A limit of 0 or below leaves the adapter's existing limit unchanged.
                        if (limit > 0) {
                            adapter.setLimit(limit);
                        }

                        // The first list page is only requested after the header data arrives, so
                        // a failed or rejected header request also leaves the list empty until
                        // pull-to-refresh.
                        doGetTuanGouList(false);
                    }


                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Lng + "");

                return map;
            }
        };
        stringRequest.setTag(TAG);

        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * The type picks a tile layout: 3, 4 and 5 are image-only blocks, -3, -4 and -5 add a title
     * and subtitle under each image, and any other value adds nothing. A builder returns null when
     * the list is too short, in which case li_add is left untouched.
     */
    private void loadSixImg(int type, List<SixImgModel> list) {
        View view ;
        switch (type) {
            case 5:
                view = getFiveImg(list);

                break;
            case 3:
                view = getThreeImg(list);
                break;
            case 4:
                view = getFourImg(list);
                break;
            case -3:
                view = getThreeImgText(list);
                break;
            case -4:
                view = getFourImgText(list);
                break;
            case -5:
                view = getFiveImgText(list);
                break;
            default :
                view = null;
        }
        if (view != null){
            li_add.setVisibility(View.VISIBLE);
            li_add.addView(view);
        }
    }

    /**
     * Needs at least five entries; entries beyond the fifth are ignored. Each slot f1 to f5 is
     * wired through addClickEvent.
     */
    private View getFiveImgText(final List<SixImgModel> list) {
        View view = inflater.inflate(R.layout.item_five_img_text,null);
        if (list == null ||list.size() <5){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        ImageView img4 = (ImageView) view.findViewById(R.id.img4);
        ImageView img5 = (ImageView) view.findViewById(R.id.img5);
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) view.findViewById(R.id.tv_desc3);
        TextView tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
        TextView tv_desc4 = (TextView) view.findViewById(R.id.tv_desc4);
        TextView tv_title5 = (TextView) view.findViewById(R.id.tv_title5);
        TextView tv_desc5 = (TextView) view.findViewById(R.id.tv_desc5);

        addClickEvent(list.get(0), view.findViewById(R.id.f1), img1,tv_title1,tv_desc1);
        addClickEvent(list.get(1), view.findViewById(R.id.f2), img2,tv_title2,tv_desc2);
        addClickEvent(list.get(2), view.findViewById(R.id.f3), img3,tv_title3,tv_desc3);
        addClickEvent(list.get(3), view.findViewById(R.id.f4), img4,tv_title4,tv_desc4);
        addClickEvent(list.get(4), view.findViewById(R.id.f5), img5,tv_title5,tv_desc5);



        return view;
    }

    /**
     * Same as getFiveImgText with four slots and a minimum of four entries.
     */
    private View getFourImgText(final List<SixImgModel> list) {
        View view = inflater.inflate(R.layout.item_four_img_text,null);
        if (list == null ||list.size() <4){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        ImageView img4 = (ImageView) view.findViewById(R.id.img4);
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) view.findViewById(R.id.tv_desc3);
        TextView tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
        TextView tv_desc4 = (TextView) view.findViewById(R.id.tv_desc4);

        addClickEvent(list.get(0), view.findViewById(R.id.f1), img1,tv_title1,tv_desc1);
        addClickEvent(list.get(1), view.findViewById(R.id.f2), img2,tv_title2,tv_desc2);
        addClickEvent(list.get(2), view.findViewById(R.id.f3), img3,tv_title3,tv_desc3);
        addClickEvent(list.get(3), view.findViewById(R.id.f4), img4,tv_title4,tv_desc4);
        return view;
    }

    /**
     * Same pattern with three slots and a minimum of three entries.
     */
    private View getThreeImgText(final List<SixImgModel> list) {
        View view = inflater.inflate(R.layout.item_three_img_text,null);
        if (list == null ||list.size() <3){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);
        TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        TextView tv_desc3 = (TextView) view.findViewById(R.id.tv_desc3);

        addClickEvent(list.get(0), view.findViewById(R.id.f1), img1,tv_title1,tv_desc1);
        addClickEvent(list.get(1), view.findViewById(R.id.f2), img2,tv_title2,tv_desc2);
        addClickEvent(list.get(2), view.findViewById(R.id.f3), img3,tv_title3,tv_desc3);
        return view;
    }

    /**
     * Binds the picture, name and sub-name of one entry; the click listener goes on the whole slot
     * view, so taps on the text also open the entry's URL.
     */
    private  void addClickEvent(final SixImgModel model, View includeView, ImageView imageView, TextView title, TextView desc) {
        imageLoader.displayImage(model.getPic(), imageView, SHTApp.options_cacheOnDisc);
        title.setText(model.getName());
        desc.setText(model.getSub_name());
        includeView.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                handleUrl(model.getUrl() ,model.getName());
            }
        });
    }

    /**
     * Image-only variant: needs at least five entries, and each image itself receives the click
     * through loadImg.
     */
    private View getFiveImg(final List<SixImgModel> model) {
        View view = inflater.inflate(R.layout.item_five_img,null);
        if (model == null ||model.size() <5){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        ImageView img4 = (ImageView) view.findViewById(R.id.img4);
        ImageView img5 = (ImageView) view.findViewById(R.id.img5);

        loadImg(model.get(0),img1);
        loadImg(model.get(1),img2);
        loadImg(model.get(2),img3);
        loadImg(model.get(3),img4);
        loadImg(model.get(4),img5);

        return view;
    }

    /**
     * Image-only block of four; returns null for fewer than four entries.
     */
    private View getFourImg(final List<SixImgModel> model) {
        View view = inflater.inflate(R.layout.item_four_img,null);
        if (model == null||model.size() <4){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);
        ImageView img4 = (ImageView) view.findViewById(R.id.img4);

        loadImg(model.get(0),img1);
        loadImg(model.get(1),img2);
        loadImg(model.get(2),img3);
        loadImg(model.get(3),img4);
        return view;
    }

    /**
     * Image-only block of three; returns null for fewer than three entries.
     */
    private View getThreeImg(final List<SixImgModel> model) {
        View view = inflater.inflate(R.layout.item_three_img,null);
        if (model == null||model.size() <3){
            return null;
        }
        ImageView img1 = (ImageView) view.findViewById(R.id.img1);
        ImageView img2 = (ImageView) view.findViewById(R.id.img2);
        ImageView img3 = (ImageView) view.findViewById(R.id.img3);


        loadImg(model.get(0),img1);
        loadImg(model.get(1),img2);
        loadImg(model.get(2),img3);
        return view;
    }

    /**
     * Loads the picture with the disk-caching options and makes the image open the entry's URL
     * with its name.
     */
    private void loadImg(final SixImgModel model, ImageView imageView) {
        imageLoader.displayImage(model.getPic(), imageView, SHTApp.options_cacheOnDisc);
        imageView.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                handleUrl(model.getUrl() ,model.getName());
            }
        });
    }

    /**
     * When isAdd is true the received rows are appended for load-more; when false they replace the
     * list, as on first load and refresh. The current page and sort_id are sent with the request.
     */
    private void doGetTuanGouList(final boolean isAdd) {
        if (actionUtil == null) {
            actionUtil = ActionUtil.getInstance();
        }
        isLoading = true;
        actionUtil.getTuanList(null, null, sort_id, page);

        actionUtil.setGetTuanGouList(new InterFaces.interGetTuanGouList() {
            @Override
            public void success(List list) {



                // The total page count is read from the first row, so the callback expects a
                // non-empty list. With totalPage 3, page 2 still has a next page and shows the
                // footer spinner; page 3 hides it.
                if (((MerchantsFatherModel) list.get(0)).totalPage > page) {
                    isHasNextPag = true;
                    if (li_progress.getVisibility() != View.VISIBLE){
                        li_progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (li_progress.getVisibility() != View.GONE){
                        li_progress.setVisibility(View.GONE);
                    }
                    isHasNextPag = false;
                }
                // Each branch stops the matching indicator of the refresh layout.
                if (isAdd) {
                    adapter.getList().addAll(list);
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                    adapter.setList(list);
                }
                // Once the adapter holds more rows than its limit, the footer spinner is hidden
                // even if more pages exist.
                if (adapter.getLimit()<adapter.getList().size()){
                    if (li_progress.getVisibility() != View.GONE){
                        li_progress.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
                isLoading = false;

            }

            @Override
            public void faild() {
                hideProgressDialog();
                if (isAdd) {
                    // Rolling page back after a failed load-more makes the next scroll to the
                    // bottom ask for the same page again.
                    page--;
                }
                isLoading = false;
                // Both indicators are stopped because the failure could come from either a refresh
                // or a load-more.
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        });
    }

    /**
     * 主界面列表
     */
    class onClickItem implements View.OnClickListener {
        /**
         * Absolute index into menuList, computed as page × 8 + slot when the menu is built.
         */
        private int index;// 获取当前点击的栏目

        public onClickItem(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View arg0) {
            SliderModel model = menuList.get(index);
            String url = model.getUrl();
            handleUrl(url,model.getName());

        }
    }

    /**
     * Holder for the icon and label found in one inflated menu cell.
     */
    class myItem {

        ImageView imageView;
        TextView textView;
    }

    /**
     * Set by initMainMenu and read by myGetView and onClickItem, which both index into it.
     */
    private List<SliderModel> menuList;

    /**
     * Splits the entries into pager pages of eight slots, two rows of four. With 19 entries, page1
     * = 3 and page2 = 3: pages 0 and 1 are full, the last holds 3 entries, and slot 1 on page 2
     * shows entry 2 × 8 + 1 = 17. An empty or null list hides the whole menu.
     */
    private void initMainMenu(List<SliderModel> list) {
        if (list == null || list.size() == 0) {
            headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
            return;
        }

        menuList = list;


        viewListMain = new ArrayList<View>();
        int ispage = menuList.size();
        int page1 = ispage % 8;
        int page2 = 0;
        if (page1 == 0) {
            page2 = ispage / 8;
        } else {
            page2 = ispage / 8 + 1;
        }
        // Old dots are cleared so a second response doesn't leave extra dots; the first dot starts
        // highlighted.
        menupoints.removeAllViews();
        for (int i = 0; i < page2; i++) {

            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.activity_eightmenu, null);// 获取每一个pager的布局
            viewListMain.add(layout);
            View view = new View(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
            param.leftMargin = 10;
            view.setLayoutParams(param);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.roundred);
            } else {
                view.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(view);

            // A single page needs no page indicator, so the dot row is hidden.
            if (page2 == 1) {
                menupoints.setVisibility(View.GONE);
            }
            // On the last of several pages only the remainder is filled; a remainder of 0 means
            // that page is full, hence 8.
            if (i == page2 - 1 && page2 > 1) {

                if (page1 == 0) {
                    page1 = 8;
                }
                for (int j = 0; j < page1; j++) {
                    View view1;
                    // Slots 0 to 3 go into the first row's children and slots 4 to 7 into the
                    // second row's children at j % 4.
                    if (j < 4) {
                        view1 = myGetView(i * 8 + j);

                        eightLayout = (LinearLayout) ((LinearLayout) layout
                                .getChildAt(0)).getChildAt(j);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(view1);
                    } else {
                        view1 = myGetView(i * 8 + j);

                        eightLayout = (LinearLayout) ((LinearLayout) layout
                                .getChildAt(1)).getChildAt(j % 4);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(view1);
                    }

                }
            } else {

                // With a single page every entry fits on it, since there are at most eight;
                // otherwise a non-last page is always full.
                int jishu = page2 == 1 ? menuList.size() : 8;

                for (int j = 0; j < jishu; j++) {
                    View view1;
                    if (j < 4) {
                        view1 = myGetView(i * 8 + j);

                        eightLayout = (LinearLayout) ((LinearLayout) layout
                                .getChildAt(0)).getChildAt(j);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(view1);
                    } else {
                        view1 = myGetView(i * 8 + j);

                        eightLayout = (LinearLayout) ((LinearLayout) layout
                                .getChildAt(1)).getChildAt(j % 4);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(view1);
                    }

                }

            }

        }
        // Pages are shown through TakeOutAdvAdapter, and the second listener keeps the menu dots
        // in step with the visible page.
        mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));

        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());

    }

    private View myGetView(int i) {
        // Builds one menu cell for menuList entry i, loading its icon with SHTApp.options rather
        // than the disk-caching options used for banners and tiles.
        myItem myitem = new myItem();
        View view = inflater.inflate(R.layout.mymenuitem, null, false);
        myitem.textView = (TextView) view.findViewById(R.id.mtext);

        myitem.imageView = (ImageView) view.findViewById(R.id.imh1);
        SliderModel model = menuList.get(i);
        String url = model.getPic();
        imageLoader.displayImage(url, myitem.imageView, SHTApp.options);

        String text = model.getName();
        myitem.textView.setText(text);

        return view;
    }


    /**
     * 广告条
     */
    private void loadTopImg(List<BannerModel> groupAdver, int showAd) {
        // An empty list hides the banner area and keeps viewList from any earlier call; if none
        // exists yet the method returns below.
        if (groupAdver == null || groupAdver.size() == 0) {

            headView.findViewById(R.id.layout_viewpager).setVisibility(
                    View.GONE);

        } else {
            // Each banner gets a full-size image stretched with FIT_XY that opens its own URL and
            // name through handleUrl.
            topImgLength = groupAdver.size();
            viewList = new ArrayList<View>();
            // 图片参数
            for (BannerModel model : groupAdver) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = model.getPic();
                imageLoader.displayImage(url, imageView,
                        SHTApp.options_cacheOnDisc);
                final String url1 = model.getUrl();
                final String pic_name = model.getName();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       handleUrl(url1,pic_name);
                    }
                });
                viewList.add(imageView);
            }
        }
        // 广告条下的点
        if (viewList == null) {
            return;
        }
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0; i < viewList.size(); i++) {
            // A single banner gets no dots.
            if (viewList.size() == 1) {
                break;
            }
            View view = new View(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
            param.leftMargin = 10;
            view.setLayoutParams(param);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus1);
            } else {
                view.setBackgroundResource(R.drawable.dot_blur);
            }
            Points.addView(view);
        }

        advPager.setAdapter(new TakeOutAdvAdapter(viewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Pressing or dragging pauses rotation and lifting resumes it; returning false
                // leaves the event to the pager so swipes still work.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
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
        // Starts the rotation loop; each call to this method queues another message 1.
        if (viewHandler != null) {
            viewHandler.sendEmptyMessageDelayed(1, 3500);
        }

    }

    /**
     * 圆点动画的监听器
     */
    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Syncing what with the chosen page makes the next automatic tick move on from it, then
         * the highlight moves from the previous dot to this one.
         */
        @Override
        public void onPageSelected(int arg0) {

            what = arg0;
            Points.getChildAt(prePosition).setBackgroundResource(
                    R.drawable.dot_blur);
            Points.getChildAt(arg0).setBackgroundResource(
                    R.drawable.dot_focus1);

            prePosition = arg0;

        }
    }

    private final class GuidePageChangeListener2 implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Moves the red menu dot to the newly selected page and remembers it for the next change.
         */
        @Override
        public void onPageSelected(int arg0) {
            menupoints.getChildAt(prePositionMain).setBackgroundResource(
                    R.drawable.roundgury);
            menupoints.getChildAt(arg0).setBackgroundResource(
                    R.drawable.roundred);
            prePositionMain = arg0;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                getActivity().finish();
                break;
            case R.id.re_choose:
            case R.id.li_main:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

                break;

        }
    }

    /**
     * 处理url
     */
    private void handleUrl(String url,String name) {
        // An empty or null URL does nothing.
        if (TextUtils.isEmpty(url))
            return;
        // Publish-detail links of type 2 or 3 need a login ticket: without one only a toast is
        // shown and the screen stays; with one UniversalPapTuiActivity opens without the URL.
        if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
                startActivity(intent);
                return;
            }
        }

        // Group index links open TuanGouOtherActivity with everything after "cat_url=" (8
        // characters) to the end of the URL. For "...&cat_url=abc&x=1" the extra is "abc&x=1";
        // without the key it is null.
        if (url.contains("c=Group") && url.contains("a=index")) {
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            String catUrl = null;
            if (url.contains("cat_url=")) {
                int index = url.indexOf("cat_url=");
                catUrl = url.substring(index + 8, url.length());
            }

            intent.putExtra("catUrl", catUrl);
            startActivity(intent);
            return;
        }

        // Meal-list and food-shop index links open KuaiDianOtherActivity without passing the URL.
        if (url.contains("c=Meal_list&a=index") || url.contains("c=Foodshop&a=index")) {
            Intent intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
            startActivity(intent);
            return;
        }
        // Any other URL is opened unchanged in the web view.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        doGetTuanGouList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the self-rescheduling banner loop, and cancelling
        // the tagged requests keeps late responses from touching the destroyed views.
        viewHandler.removeCallbacksAndMessages(null);
        SHTApp.getHttpQueue().cancelAll(TAG);
    }

}
