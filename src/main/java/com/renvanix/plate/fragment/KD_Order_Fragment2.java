/*
 * Runs a store's ordering screen inside NewKDOrderActivity2. It posts the store id to fetch the
 * store and its nested product categories, shows them as a category list beside a sticky-header
 * product list or as a grid, and keeps a running cart made of an item count, a money total and a
 * packing-fee total. Add and minus taps, cart-popup callbacks and EventBus events from the detail
 * screen change the product models' counts and those totals, then send message 11 to the Handler,
 * which redraws the adapters and the activity's bottom bar through refreashPage. Background
 * threads flatten category trees and rebuild totals and hand their results back through Handler
 * messages. On confirm, the chosen products are serialized to a JSON array, posted in a
 * ChooseCompletedEvent, and the activity is finished.
 */
package com.renvanix.plate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.NewKDOrderActivity2;
import com.renvanix.plate.activity.OrderDetailActivity2;
import com.renvanix.plate.adapter.BigramHeaderAdapter;
import com.renvanix.plate.adapter.RecycleGoodsCategoryListAdapter;
import com.renvanix.plate.adapter.RecycleGridViewListAdapter;
import com.renvanix.plate.dialog.ChooseCouponDialog;
import com.renvanix.plate.events.ChooseCompletedEvent;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.CouponContentModel;
import com.renvanix.plate.model.CouponNewModel;
import com.renvanix.plate.model.KDGoodsFatherModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.KDOrderContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.model.TypeModel1;
import com.renvanix.plate.model.TypeModel2;
import com.renvanix.plate.popupwindow.SelectKDPopupWindow;
import com.renvanix.plate.popupwindow.ShowCarPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.BadgeView;
import com.renvanix.plate.userdefineview.MyEvent;
import com.renvanix.plate.util.MyClearEvent;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NewApi lint is suppressed for the whole class because View.setBackground, an API 16 call, is
 * used directly in onCreateView, initLayout, getCoupon_list and the adapter, outside the version
 * check in ChangeBackgroundResources.
 */
@SuppressLint("NewApi")
public class KD_Order_Fragment2 extends Fragment implements OnClickListener {

    /**
     * Volley tag for the store and product request. doAction cancels any queued request with this
     * tag before adding a new one, and onDestroy cancels it again.
     */
    private final static String TAG = "KD_Order_Fragment";
    /**
     * Volley tag for the coupon-list request; cancelled both before each new coupon fetch and in
     * onDestroy.
     */
    private final static String TAGCOUPON = "GETCOUPON_LIST";
    /**
     * Volley tag for the claim-all-coupons request, so a second tap cancels a claim that is still
     * pending before posting another.
     */
    private final static String TAGGETALLCOUPON = "TAGGETALLCOUPON";

    /**
     * Category list that the cart, popup and event code walk. It is the server's top-level list
     * when all categories are expanded or in the grid, or the flattened list of non-empty
     * categories built by initTwoListView otherwise.
     */
    List<KDGoodsFatherModel> mList;
    /**
     * Shared Universal Image Loader instance; product rows load their images through it with the
     * app's rounded disk-cache options.
     */
    private ImageLoader imageLoader;

    // 总共数量
    private int sumsOrder;

    // 总价
    private double sumsMoney;

    /**
     * Inflated fragment layout; the coupon views are looked up from it each time the coupon
     * response arrives.
     */
    private View rootView;

    // 添加到购物车显示

    private ImageView buyImg;

    /**
     * Holds the last scale animation built by setAnimScale, which replaces it on every call.
     */
    private Animation animationScale;

    /**
     * Transparent overlay added to the window's decor view that hosts the flying add-to-cart image
     * during setAnim.
     */
    private ViewGroup anim_mask_layout;

    /**
     * Badge drawn over the activity's llshopimg view showing sumsOrder; refreashPage shows it when
     * the count is positive and hides it otherwise.
     */
    private BadgeView buyNumView;

    /**
     * Store id from the fragment arguments, or an empty string without arguments; it is sent with
     * every request and passed to the detail screen.
     */
    private String store_id;

    /**
     * Value 1 blocks every add button with a toast and makes initData label the confirm button as
     * closed.
     */
    private int is_close = 0;

    /**
     * One Intent reused for every product tap, so its extras are overwritten on each tap before
     * the detail screen is started.
     */
    private Intent intent;

    /**
     * Store model from the arguments or, when none was given, from the product response; its theme
     * chooses the list or grid layout in every branch that reads it.
     */
    private KDSJModel kdsjModel;
    /**
     * Running packing-fee total. The same fees are also added into sumsMoney, so this total is
     * shown separately and not added again. Example: two items at a fee of 0.5 give 1.0 here.
     */
    private double dabao;
    /**
     * Sticky header decoration linking the right-hand adapter to the header adapter so each
     * section's header stays pinned while scrolling.
     */
    private StickyHeadersItemDecoration top;
    private GoodsAdapter rightAdapter;
    private BigramHeaderAdapter headerAdapter;
    private RecycleGoodsCategoryListAdapter leftAdapter;

    /**
     * True while a category tap is scrolling the right list, so the scroll listener does not move
     * the category highlight back; message 14 resets it 500 ms later.
     */
    private boolean isChooseLeftListView = false;

    /**
     * Flat list of products shown on the right. The same instance is given to the products adapter
     * and the header adapter, and each product's id is overwritten with its section index so the
     * header adapter can group it.
     */
    private List<KDGoodsModel> goodsitemEntities = new ArrayList<>();

    /**
     * Flat index of the first row of each category, one entry per category. Example: categories
     * holding 2, 0 and 3 products give [0, 2, 2], so tapping the third category scrolls to row 2.
     */
    private List<Integer> titlePois = new ArrayList<>();

    /**
     * Comma-terminated list of coupon ids, filled once from the first coupon response and sent as
     * coupon_id when claiming all coupons; two ids 7 and 9 become "7,9,".
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Category display mode from the store data: 0 merges every subcategory into its top-level
     * category and shows all of them, any other value shows one category at a time.
     */
    private int OPENCLASSFYINDEX = 0; //分类展开方式，0表示展开所有分类

    /**
     * Category list on the left of the two-list layout.
     */
    private RecyclerView left_ListView;

    /**
     * Product list on the right of the two-list layout, scrolled by category taps and watched by
     * the scroll listener.
     */
    private RecyclerView right_listView;

    //保存当前偏移的组索引
    private int selectedGroupIndex = -1;
    //保存当前偏移的位置
    private int selectedChildOffset = -1;

    /**
     * Debounce flag for product taps: set when the detail screen is opened and cleared by message
     * 12, which is sent 800 ms (list) or 1500 ms (grid) later.
     */
    private boolean clickBlocked = false;

    /**
     * Host activity, cast in onAttach; the fragment writes the cart badge, totals and buttons
     * straight into its views.
     */
    NewKDOrderActivity2 mActivity;

    /**
     * Coupons from the latest coupon-list response; handed to the coupon dialog after a successful
     * claim.
     */
    private List<CouponNewModel> coupont_list;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView te_discount;
    private TextView te_fenlei;
    private RelativeLayout re_show_fenlei;
    private ImageView img_up_down;
    private RelativeLayout re_nodata;
    private LinearLayout li_discont;
    private RelativeLayout re_coupon_twolist;
    private TextView tv_get_coupon;
    /**
     * Product id taken from the activity after the product response; when set, the grid highlights
     * it and scrolls to it through messages 10 and 16.
     */
    String goodsId;
    /**
     * Layout flavor passed to the detail screen: 0 after the list layout is built, 1 after the
     * grid layout is built.
     */
    private int theme;
    private RecyclerView gridView;
    private RecycleGridViewListAdapter gridviewAdapter;
    /**
     * Products shown in the grid. initGridView appends to it, the category popup replaces its
     * contents, and message 10 hands it to the grid adapter.
     */
    private List<KDGoodsModel> gridList = new ArrayList<>();
    // 起送价
    private double start_send_money;
    /**
     * Progress dialog created in onCreateView; the show and hide helpers do nothing while it is
     * null.
     */
    private CustomProgress dialog;
    /**
     * Category picker for the grid layout, created on the first tap of the category bar and reused
     * afterwards.
     */
    SelectKDPopupWindow picPopupWindow;
    /**
     * JSON array string built by ChooseOk in the background and read by message 13.
     */
    private String orderString;
    /**
     * Cart popup, created on the first cart tap and reused; its callbacks adjust the totals.
     */
    private ShowCarPopupWindow showCarPopupWindow;

    /**
     * Cached vertical offset for the category popup on API 24 and later; 0 means it has not been
     * computed yet.
     */
    private int popupYOffset;
    /**
     * Fifty dp converted to pixels in onCreateView.
     */
    private int Height;
    /**
     * Coupon dialog created on the first successful claim and reused for later ones.
     */
    ChooseCouponDialog chooseCouponDialog;
    /**
     * Cart entries for products with formats (specifications). They are kept apart from the
     * category tree because each entry is a separate model with its own count; refreshCount and
     * the MyEvent handler add to it.
     */
    List<KDGoodsModel> formatList = new ArrayList<>();

    /**
     * Reads the store id and store model from the arguments before calling super. With a model
     * present, its closed flag is copied and its theme set to 0 so the list layout is chosen
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Bundle arguments = getArguments();
        store_id = arguments != null ? arguments.getString("store_id") : "";
        kdsjModel = (KDSJModel) (arguments != null ? arguments
                .getSerializable("model") : "");
        if (kdsjModel != null) {
            is_close = kdsjModel.getIs_close();
            kdsjModel.setStore_theme(0);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root keeps only its own attributes and
        // is not attached here; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_kd_order, null);
        // Without a store model from the arguments the layout waits until initData has read the
        // store from the response, because initLayout inflates a ViewStub that depends on that
        // model.
        if (kdsjModel != null) {
            initLayout();
        }
        imageLoader = ImageLoader.getInstance();
        // Needs mActivity, which onAttach sets before onCreateView runs; the badge is anchored to
        // the activity's cart image container.
        buyNumView = new BadgeView(getActivity(),
                mActivity.llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getActivity().getResources().getDrawable(R.drawable.chnum));
        buyNumView.setTextSize(10);

        mActivity.btn_sure.setOnClickListener(this);
        // Confirm and cart buttons start disabled; refreashPage enables the cart once sumsOrder is
        // positive and the confirm button once the total also reaches the minimum order amount.
        mActivity.btn_sure.setEnabled(false);
        mActivity.shopCart.setOnClickListener(this);
        mActivity.shopCart.setEnabled(false);
        // The request is queued before the dialog is created, but Volley delivers its callbacks on
        // the main thread after this method returns, so hideProgressDialog in those callbacks
        // finds the dialog.
        doAction();
        // Registers for MyEvent and MyClearEvent through the onEventMainThread methods; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        dialog = new CustomProgress(getActivity());
        showProgressDialog("加载中...", true);
        intent = new Intent(getActivity(), OrderDetailActivity2.class);
        re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
        Height = Utils.dip2px(50);
        return rootView;
    }

    /**
     * Chooses and inflates one of two ViewStubs, wires that layout's views and listeners, then
     * starts the coupon request. A ViewStub can be inflated only once, so this runs at most once
     * per view: from onCreateView when the arguments carry a store model, otherwise from initData.
     */
    private void initLayout() {
        kdsjModel.setStore_theme(0);
        // The theme is set to 0 on the line above, so this check reads that value before choosing
        // between the list stub and the grid stub.
        if (kdsjModel.getStore_theme() == 0) {
            theme = 0;
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_listview);
            viewStub.inflate();
            right_listView = (RecyclerView) rootView.findViewById(R.id.goods_recycleView);
            left_ListView = (RecyclerView) rootView.findViewById(R.id.goods_category_list);
            left_ListView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Kept as a field because category taps call scrollToPositionWithOffset on it and the
            // scroll listener reads findFirstVisibleItemPosition from it.
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            right_listView.setLayoutManager(mLinearLayoutManager);
            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
        } else {
            // Grid flavor: a category bar with a popup picker, a discount label and a grid adapter
            // whose add button and item taps are handled below.
            theme = 1;
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_gridview);
            viewStub.inflate();
            re_show_fenlei = (RelativeLayout) rootView
                    .findViewById(R.id.re_show_fenlei);
            re_show_fenlei.setOnClickListener(this);
            tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
            li_discont = (LinearLayout) rootView
                    .findViewById(R.id.li_discont);
            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            te_discount = (TextView) rootView.findViewById(R.id.te_discount);
            te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
            img_up_down = (ImageView) rootView.findViewById(R.id.img_up_down);
            img_up_down.setImageResource(R.drawable.listdown);
            gridView = (RecyclerView) rootView.findViewById(R.id.gridview);

            gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
            gridView.setAdapter(gridviewAdapter);
            gridviewAdapter.setAdd(new InterFaces.gridAdd() {

                @Override
                public void add(View v, int position, double startPrice, int stock, double packPrice) {
                    if (is_close == 1) {
                        Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    KDGoodsModel vm = gridviewAdapter.getList().get(position);
                    if (stock != -1) {
                        if (vm.counts >= stock) {
                            Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    vm.counts++;
                    sumsOrder = sumsOrder + 1;

                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    v.getLocationInWindow(start_location);
                    buyImg = new ImageView(getActivity());// buyImg是动画的图片
                    buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
                    setAnim(buyImg, start_location);// 开始执行动画
                    dabao = sum(dabao, packPrice);
                    sumsMoney = sum(sumsMoney, startPrice);
                    sumsMoney = sum(sumsMoney, packPrice);
                    mHandler.sendEmptyMessage(11);
                }
            });
            gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Ignores taps while the detail screen was just opened, so a double tap does
                    // not start it twice.
                    if (clickBlocked) {
                        return;
                    }
                    clickBlocked = true;
                    KDGoodsModel vm = gridviewAdapter.getList().get(position);

                    intent.putExtra("id", vm.getProduct_id());
                    // Current cart list, passed as a Serializable extra so the detail screen
                    // starts from the same counts.
                    List<KDGoodsModel> getmList = getHasChooseList();

                    if (getmList != null) {
                        intent.putExtra("list", (Serializable) getmList);
                    }
                    intent.putExtra("sumsMoney", sumsMoney);
                    intent.putExtra("start_send_money", start_send_money);
                    intent.putExtra("sumsOrder", sumsOrder);
                    intent.putExtra("dabao", dabao);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("_dabao", vm.getPacking_charge());
                    intent.putExtra("isFormat", vm.isHas_format());
                    intent.putExtra("is_close", is_close);
                    intent.putExtra("theme", theme);
                    // The detail screen is started with request code 55; message 12 clears the tap
                    // block 1500 ms later.
                    startActivityForResult(intent, 55);
                    mHandler.sendEmptyMessageDelayed(12, 1500);
                }
            });
        }

        // Runs after the views are found, because the coupon response writes into
        // re_coupon_twolist and tv_get_coupon.
        getCoupon_list();
    }

    /**
     * Posts the store id for the store's coupons and, on a success code, shows the coupon row with
     * the summed discount and a condition line, marks it claimed when the server says so, collects
     * coupon ids, and wires the claim button.
     */
    private void getCoupon_list() {
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.coupon_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parses only when coupont_list is neither a JSON object nor null, since the model
                // reads it as a list of coupons and Gson would reject an object there.
                if (!response.contains("\"coupont_list\":{") && !response.contains("\"coupont_list\":null")) {
                    CouponContentModel baseModel = SHTApp.gson.fromJson(response, CouponContentModel.class);
                    // A response counts as successful only with error code 0 and the message
                    // "success"; anything else leaves the coupon row untouched.
                    if (baseModel != null && baseModel.getErrorCode() == 0
                            && baseModel.getErrorMsg().equals("success")) {
                        coupont_list = baseModel.getResult().getCoupont_list();
                        if (coupont_list != null && coupont_list.size() != 0) {
                            if (theme == 0) {
                                re_coupon_twolist.setVisibility(View.VISIBLE);
                                TextView tv_discount_name = (TextView) rootView.findViewById(R.id.tv_discount_name);
                                tv_discount_name.setText("商家优惠券");
                                // Get status 1 means the coupons were already claimed, so the
                                // button shows the claimed text, is disabled and gets the grey
                                // border.
                                if (baseModel.getResult().getGet_status() == 1) {
                                    tv_get_coupon.setText("已领取");
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));
                                }
                                // Sums the per-coupon limits and discounts. Example: limits 1 and
                                // 2 with discounts 5 and 10 show "¥ 15" and a line saying the pack
                                // holds 3 coupons.
                                double allMoney = 0;
                                int allCount = 0;
                                for (CouponNewModel cm : coupont_list) {
                                    allCount += cm.getLimit();
                                    allMoney = sum(allMoney, cm.getDiscount());
                                }
                                TextView tv_discount = (TextView) rootView.findViewById(R.id.tv_discount);
                                tv_discount.setText("\u00A5 " + Utils.doubleTrans(allMoney));
                                // With one coupon or fewer in total the line shows the first
                                // coupon's minimum order amount instead of a count.
                                if (allCount <= 1) {
                                    TextView tv_discount_conditions = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
                                    tv_discount_conditions.setText("满" + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + "元可用");
                                } else {
                                    TextView tv_discount_conditions = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
                                    tv_discount_conditions.setText("内含" + allCount + "张");
                                }
                                // Ids are collected only while the builder is empty, so a repeated
                                // response does not append the same ids twice.
                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel cm : coupont_list) {
                                        stringBuilder.append(cm.getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }
                                if (tv_get_coupon != null) {
                                    tv_get_coupon
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Claiming needs a login ticket; without one the
                                                    // login screen opens instead.
                                                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                                                        Intent intent = new Intent(
                                                                getActivity(),
                                                                LoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        getAllCoupon();
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // Grid flavor of the same coupon row; same sums, conditions,
                                // claimed state and claim button as the list flavor.
                                re_coupon_twolist.setVisibility(View.VISIBLE);

                                TextView tv_discount_name = (TextView) rootView.findViewById(R.id.tv_discount_name);
                                tv_discount_name.setText("商家优惠券");
                                double allMoney = 0;
                                int allCount = 0;
                                for (CouponNewModel cm : coupont_list) {
                                    allCount += cm.getLimit();
                                    allMoney = sum(allMoney, cm.getDiscount());
                                }
                                TextView tv_discount = (TextView) rootView.findViewById(R.id.tv_discount);
                                tv_discount.setText("\u00A5 " + Utils.doubleTrans(allMoney));
                                if (allCount <= 1) {
                                    TextView tv_discount_conditions = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
                                    tv_discount_conditions.setText("满" + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + "元可用");
                                } else {
                                    TextView tv_discount_conditions = (TextView) rootView.findViewById(R.id.tv_discount_conditions);
                                    tv_discount_conditions.setText("内含" + allCount + "张");
                                }
                                if (baseModel.getResult().getGet_status() == 1) {
                                    tv_get_coupon.setText("已领取");
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));
                                }
                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel cm : coupont_list) {
                                        stringBuilder.append(cm.getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }
                                if (tv_get_coupon != null) {
                                    tv_get_coupon
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                                                        Intent intent = new Intent(
                                                                getActivity(),
                                                                LoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        getAllCoupon();
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the coupon row as the layout had it.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Common request fields: device id, ticket only when logged in, app type 2,
                // version code and the store id.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode+"");
                map.put("store_id", store_id);
                return map;
            }
        };
        stringRequest.setTag(TAGCOUPON);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Claims every listed coupon in one POST using the comma-joined ids. On success it opens the
     * coupon dialog and marks the button claimed; on a server error it toasts the server's
     * message.
     */
    private void getAllCoupon() {
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getallcoupon_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsed as a plain base model; only the error code and message are read.
                BaseModel2 baseModel = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (baseModel != null && baseModel.getErrorCode() == 0
                        && baseModel.getErrorMsg().equals("success")) {
                    showChooseCouponDialog(coupont_list);
                    tv_get_coupon.setEnabled(false);
                    tv_get_coupon.setText("已领取");
                    tv_get_coupon.setBackground(getResources()
                            .getDrawable(R.drawable.viewbackgroundborder115555));
                } else {
                    Toast.makeText(getActivity(), baseModel.getErrorMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                map.put("app_version", SHTApp.versionCode+"");
                // Sends the ids collected by getCoupon_list, trailing comma included.
                map.put("coupon_id", stringBuilder.toString());
                map.put("store_id", store_id);
                return map;
            }
        };
        stringRequest.setTag(TAGGETALLCOUPON);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Builds the dialog once with the list it is first given; later calls only show it again if it
     * is not already showing.
     */
    private void showChooseCouponDialog(List<CouponNewModel> list) {
        if (chooseCouponDialog == null) {
            chooseCouponDialog = new ChooseCouponDialog(getActivity(), list);
        }
        if (!chooseCouponDialog.isShowing()) {
            chooseCouponDialog.show();
        }
    }

    /**
     * Posts the store, city and device fields for the store's products and hands the raw response
     * to initData; on a network error it toasts a failure and hides the progress dialog.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_KD6(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                initData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT).show();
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
                map.put("app_version", SHTApp.versionCode+"");
                map.put("store_id", store_id);
                // The same area id is sent both as city_id and as now_city.
                map.put("city_id", SHTApp.area_id);
                map.put("now_city", SHTApp.area_id);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Parses the product response. On success it updates the activity's notice, reads the category
     * mode, falls back to the response's store when no model came in the arguments, labels the
     * confirm button by the closed flag, and builds the list or grid. It always rebuilds the cart
     * totals and hides the progress dialog, on success or not.
     */
    private void initData(String response) {
        final KDOrderContentModel baseModel = SHTApp.gson.fromJson(response, KDOrderContentModel.class);
        if (baseModel != null && baseModel.getErrorCode() == 0
                && baseModel.getErrorMsg().equals("success")) {
            mActivity.initNotice(baseModel.getResult().getStore());

            // Any exception reading the mode, such as a missing store, falls back to 0, which
            // expands all categories.
            try {
                OPENCLASSFYINDEX = baseModel.getResult().getStore().getOpenclassfyindex();
            } catch (Exception e) {
                OPENCLASSFYINDEX = 0;
            }
            // No store model came in the arguments, so the response's store becomes the model, the
            // activity is filled from it and the layout is inflated here; without a store the
            // screen stops with a toast.
            if (kdsjModel == null) {
                kdsjModel = baseModel.getResult().getStore();
                if (kdsjModel == null) {
                    Toast.makeText(getActivity(), "店铺初始化失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                mActivity.setName(kdsjModel.getName());
                mActivity.setKdsjModel(kdsjModel);
                mActivity.initTopData();
                is_close = kdsjModel.getIs_close();
                initLayout();
            }
            if (is_close == 1) {
                mActivity.btn_sure.setText("店铺休息中");
            } else {
                mActivity.btn_sure.setText("选好了");
            }
            // Product id the activity wants shown; the grid uses it to highlight and scroll.
            goodsId = mActivity.getGoods_id();
            if (kdsjModel.getStore_theme() == 0) {
                initTwoListView(baseModel.getResult().getProduct_list());
            } else {
                initGridView(baseModel.getResult().getProduct_list());
            }
        }
        // Runs even when the response failed; refreshCount returns early when the activity's cart
        // or the category list is missing.
        refreshCount(baseModel);
        hideProgressDialog();
    }

    /**
     * On a background thread, matches each item of the activity's cart against the fresh product
     * list by product id, copies the server's current fields onto the cart item, and rebuilds
     * sumsOrder, dabao and sumsMoney from the cart counts. Message 4 then redraws on the main
     * thread.
     */
    private void refreshCount(final KDOrderContentModel baseModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no cart from the activity there is nothing to merge and the totals stay as
                // they are.
                if (mActivity.getmList() == null || mActivity.getmList().size() == 0) {
                    return;
                }
                List<KDGoodsFatherModel> moreList;
                // With all categories expanded the response list is used; initTwoListView has
                // already run on the main thread and merged each subcategory's products into its
                // top-level list, so scanning top-level lists reaches every product in the
                // two-list layout.
                if (OPENCLASSFYINDEX == 0) {
                    moreList = baseModel != null && baseModel.getResult() != null
                            ? baseModel.getResult().getProduct_list() : null;
                } else {
                    moreList = mList;
                }
                if (moreList == null) {
                    return;
                }
                for (KDGoodsFatherModel ft : moreList) {
                    List<KDGoodsModel> goods_list2 = ft.getProduct_list();

                    for (final KDGoodsModel gs_list : goods_list2) {
                        String product_id2 = gs_list.getProduct_id();

                        // Compares every cart item with every product, so the cost grows with cart
                        // size times product count.
                        for (final KDGoodsModel gm : mActivity.getmList()) {

                            if (gm.getProduct_id().equals(product_id2)) {
                                gm.setPacking_charge(gs_list.getPacking_charge());
                                gm.setProduct_name(gs_list.getProduct_name());
                                gm.setIs_seckill_price(gs_list
                                        .isIs_seckill_price());
                                gm.setO_price((gs_list.getO_price()));
                                gm.setUnit(gs_list.getUnit());
                                gm.setProduct_image(gs_list.getProduct_image());
                                gm.setProduct_sale(gs_list.getProduct_sale());
                                gm.setProduct_reply(gs_list.getProduct_reply());
                                gm.setStock(gs_list.getStock());
                                // Format products go into formatList as separate entries; plain
                                // products push their cart count onto the displayed product model
                                // so the row shows it.
                                if (gm.isHas_format()) {
                                    formatList.add(gm);
                                } else {
                                    gs_list.setCounts(gm.getCounts());
                                }
                                // 总的单数
                                int counts = gm.getCounts();
                                double packing_charge = gm.getPacking_charge();
                                double product_price = gm.getProduct_price();
                                sumsOrder = sumsOrder + gm.getCounts();
                                // Packing is charged per unit. Example: 2 units at 0.5 add 1.0 to
                                // dabao; it is added into sumsMoney once after the loop.
                                dabao = sum(dabao, Utils.mul(gm.getCounts(), gm.getPacking_charge()));
                                // 总的金额
                                if (gm.getMax_num() > 0
                                        && gm.getCounts() > gm.getMax_num()) {
                                    // Units above the limit are charged at the original price.
                                    // Example: 5 units, limit 2, price 8, original 10 give 2×8 +
                                    // 3×10 = 46.
                                    int jianCouts = gm.getCounts()
                                            - gm.getMax_num();
                                    sumsMoney = sum(sumsMoney, Utils.mul(
                                            gm.getMax_num(),
                                            gm.getProduct_price()));
                                    sumsMoney = sum(sumsMoney, Utils.mul(
                                            jianCouts, gm.getO_price()));
                                } else {
                                    sumsMoney = sum(sumsMoney, Utils.mul(
                                            gm.getCounts(),
                                            gm.getProduct_price()));
                                }
                            }
                        }
                    }
                }
                // Packing fees were kept out of sumsMoney in the loop and are added here in one
                // step, giving the shown total.
                sumsMoney = sum(sumsMoney, dabao);
                mHandler.sendEmptyMessage(4);
            }
        }).start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a NewKDOrderActivity2, otherwise this cast throws; mActivity is set
        // before super so later callbacks can use it.
        mActivity = (NewKDOrderActivity2) activity;
        super.onAttach(activity);
    }

    /**
     * 初始化九宫格
     */
    private void initGridView(final List<KDGoodsFatherModel> list) {
        // Keeps the top-level list as mList and, on a background thread, appends into gridList
        // every product of each category, its subcategories, and the subcategories of
        // subcategories that have no products of their own, then sends message 10 to show the
        // grid.
        mList = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list == null || list.size() == 0) {
                    return;
                }
                // A subcategory's own products are taken when it has any; only otherwise are its
                // children searched, so one level is skipped when both hold products.
                for (KDGoodsFatherModel bigFatherModel : list) {
                    List<KDGoodsFatherModel> son_list = bigFatherModel.getSon_list();
                    if (son_list != null && son_list.size() != 0) {
                        for (KDGoodsFatherModel smallFatherModel : son_list) {
                            List<KDGoodsModel> product_list = smallFatherModel.getProduct_list();
                            if (product_list != null && product_list.size() != 0) {
                                for (KDGoodsModel kdGoodsModel : product_list) {
                                    gridList.add(kdGoodsModel);
                                }
                            } else {
                                List<KDGoodsFatherModel> son_list1 = smallFatherModel.getSon_list();
                                if (son_list1 != null && son_list1.size() != 0) {
                                    for (KDGoodsFatherModel fatherModel : son_list1) {
                                        List<KDGoodsModel> product_list1 = fatherModel.getProduct_list();
                                        if (product_list1 != null && product_list1.size() != 0) {
                                            for (KDGoodsModel kdGoodsModel : product_list1) {
                                                gridList.add(kdGoodsModel);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Top-level products are appended after those of that category's
                    // subcategories.
                    List<KDGoodsModel> product_list = bigFatherModel.getProduct_list();
                    if (product_list != null && product_list.size() != 0) {
                        for (KDGoodsModel kdGoodsModel : product_list) {
                            gridList.add(kdGoodsModel);
                        }
                    }
                }
                mHandler.sendEmptyMessage(10);
            }
        }).start();
    }

    /**
     * 初始化两个列表显示，OPENCLASSFYINDEX为0时展开所有分类，否则默认展开第一个分类
     */
    private void initTwoListView(List<KDGoodsFatherModel> list) {
        // Builds the left categories and right products for the two-list layout. An empty or null
        // list shows the no-data view and nothing else is set up.
        if (list == null || list.size() == 0) {
            re_nodata.setVisibility(View.VISIBLE);
            return;
        }
        //添加所有的产品信息
        int index = 0;
        // Appends subcategory products into the top-level category's own product list, changing
        // the response model in place; the same top-level lists are later read by refreshCount and
        // getHasChooseList.
        if (OPENCLASSFYINDEX == 0) {

            // 展开所有分类：把子分类的产品并入顶级分类
            for (KDGoodsFatherModel bigFathermodel : list) {
                List<KDGoodsFatherModel> sonListForSmall1 = bigFathermodel.getSon_list();
                if (sonListForSmall1 != null && sonListForSmall1.size() != 0) {
                    for (KDGoodsFatherModel smallFathermodel : sonListForSmall1) {

                        List<KDGoodsModel> productList1Model = smallFathermodel.getProduct_list();
                        if (productList1Model != null && productList1Model.size() != 0) {
                            for (KDGoodsModel product : productList1Model) {
                                bigFathermodel.getProduct_list().add(product);
                            }
                        } else {
                            List<KDGoodsFatherModel> smallListForBig = smallFathermodel.getSon_list();
                            if (smallListForBig != null && smallListForBig.size() != 0) {
                                for (KDGoodsFatherModel psfmodel : smallListForBig) {
                                    List<KDGoodsModel> pListforPs = psfmodel.getProduct_list();
                                    if (pListforPs != null && pListforPs.size() != 0) {
                                        for (KDGoodsModel ps : pListforPs) {
                                            bigFathermodel.getProduct_list().add(ps);
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }
        }
        // Flattens every category into goodsitemEntities, tags each product with its category's
        // section index and records each category's first row in titlePois.
        if (OPENCLASSFYINDEX == 0) {
            int sectionIndexCount = 0;   //组的个数
            for (KDGoodsFatherModel fatherModel : list) {
                List<KDGoodsModel> dfm_list = fatherModel.getProduct_list();
                boolean tempFirst = true;
                //开始遍历第二层级目录的产品
                for (KDGoodsModel goodsitemEntity : dfm_list) {

                    // Records the flat index of each category's first product. A category with no
                    // products gets the index where the next product would start.
                    if (tempFirst) {
                        tempFirst = false;
                        titlePois.add(index);
                    }
                    index++;
                    goodsitemEntity.setId(sectionIndexCount);//section索引
                    goodsitemEntities.add(goodsitemEntity);
                }
                // A category with no products still gets an entry, so titlePois stays aligned with
                // the category positions in the left adapter.
                if (tempFirst) {
                    titlePois.add(index);
                }
                sectionIndexCount++;
            }
            mList = list;
            // In expanded mode the left adapter gets the same list twice, as the displayed list
            // and as the source list.
            leftAdapter = new RecycleGoodsCategoryListAdapter(list, list, getActivity());
        } else {
            //默认展开第一个
            mList = new ArrayList<>();
            // Resets the shared lists before the single-category build, so they hold only the
            // first category's products.
            mList.clear();
            goodsitemEntities.clear();
            titlePois.clear();
            // Flattens the tree into mList: top-level and second-level categories enter only when
            // they hold products, while every third-level child enters regardless.
            for (KDGoodsFatherModel fatherModel : list) {
                List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                if (product_list != null && product_list.size() != 0) {
                    mList.add(fatherModel);
                }
                List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
                if (son_list != null && son_list.size() != 0) {
                    for (KDGoodsFatherModel blacFathermodel : son_list) {
                        List<KDGoodsModel> product_list1 = blacFathermodel.getProduct_list();
                        if (product_list1 != null && product_list1.size() != 0) {
                            mList.add(blacFathermodel);
                        }

                        //上面是三级菜单情况，下面是4级菜单情况
                        List<KDGoodsFatherModel> sonListForBig3 = blacFathermodel.getSon_list();
                        if (sonListForBig3 != null && sonListForBig3.size() != 0) {
                            for (KDGoodsFatherModel son1 : sonListForBig3) {
                                mList.add(son1);
                            }
                        }
                    }
                }
            }


            // Only the first top-level category is shown at first: its own products form section 0
            // and each non-empty subcategory adds one more section.
            KDGoodsFatherModel fatherModel = list.get(0);
            int section = 0;
            List<KDGoodsModel> productList = fatherModel.getProduct_list();
            if (productList != null && productList.size() != 0) {
                for (KDGoodsModel product : productList) {
                    product.setId(section);
                    goodsitemEntities.add(product);
                }
                // Section numbers rise only for categories that contributed products, so the
                // header adapter's sections line up with the products it sees.
                section++;
            }
            List<KDGoodsFatherModel> sonListForSmall3 = fatherModel.getSon_list();
            if (sonListForSmall3 != null && sonListForSmall3.size() != 0) {
                for (KDGoodsFatherModel blacFathermodel : sonListForSmall3) {
                    List<KDGoodsModel> product_list1 = blacFathermodel.getProduct_list();
                    if (product_list1 != null && product_list1.size() != 0) {
                        for (KDGoodsModel ps : product_list1) {
                            ps.setId(section);
                            goodsitemEntities.add(ps);
                        }
                        section++;
                    }

                    // 下一级子分类
                    List<KDGoodsFatherModel> sonListForBig2 = blacFathermodel.getSon_list();
                    if (sonListForBig2 != null && sonListForBig2.size() != 0) {
                        for (KDGoodsFatherModel smallModel : sonListForBig2) {
                            List<KDGoodsModel> product_list2 = smallModel.getProduct_list();
                            if (product_list2 != null && product_list2.size() != 0) {
                                for (KDGoodsModel ps2 : product_list2) {
                                    ps2.setId(section);
                                    goodsitemEntities.add(ps2);
                                }
                            }
                            // Here the section counter rises for each third-level child even when
                            // it has no products.
                            section++;
                        }
                    }
                }
            }
            //至此，所有的产品结构已经按照关联的组结构
            leftAdapter = new RecycleGoodsCategoryListAdapter(mList, list, getActivity());
            // Marks the first category as selected in single-category mode.
            leftAdapter.setCheckPositionForClassfy(0);
        }
        // 设置适配器

        left_ListView.setAdapter(leftAdapter);
        // In expanded mode a tap scrolls the right list to the category's first row; otherwise it
        // rebuilds the right list from the tapped category and its descendants.
        leftAdapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OPENCLASSFYINDEX == 0) {
                    //展开模式
                    isChooseLeftListView = true;
                    // Example: with titlePois [0, 2, 2], tapping position 2 puts row 2 at the top
                    // with no offset.
                    mLinearLayoutManager.scrollToPositionWithOffset(titlePois.get(position), 0);
                    leftAdapter.setCheckPosition(position);
                    // The scroll listener stays muted until message 14 arrives 500 ms later, long
                    // enough for the jump to settle.
                    mHandler.sendEmptyMessageDelayed(14, 500);
                } else {
                    KDGoodsFatherModel kdGoodsFatherModel = leftAdapter.getDataShowList().get(position);
                    // Taps on entries the model reports as both added and at level 1 are ignored.
                    if (kdGoodsFatherModel.isBeingAdd() && kdGoodsFatherModel.getLevel() == 1) {
                        return;
                    }
                    List<KDGoodsFatherModel> newDataList = new ArrayList<>();
                    // goodsitemEntities is the instance both adapters hold, so it is cleared and
                    // refilled in place; the adapters are also handed the list again below.
                    goodsitemEntities.clear();
                    int section = 0;
                    List<KDGoodsModel> productList = kdGoodsFatherModel.getProduct_list();
                    if (productList != null && productList.size() != 0) {
                        for (KDGoodsModel ps1 : productList) {
                            ps1.setId(section);
                            goodsitemEntities.add(ps1);
                        }
                        newDataList.add(kdGoodsFatherModel);
                        section++;
                    }

                    List<KDGoodsFatherModel> sonListForBig5 = kdGoodsFatherModel.getSon_list();
                    if (sonListForBig5 != null && sonListForBig5.size() != 0) {
                        for (KDGoodsFatherModel smallModel : sonListForBig5) {
                            List<KDGoodsModel> product_list1 = smallModel.getProduct_list();
                            if (product_list1 != null && product_list1.size() != 0) {
                                for (KDGoodsModel ps : product_list1) {
                                    ps.setId(section);
                                    goodsitemEntities.add(ps);
                                }
                                section++;
                                newDataList.add(smallModel);
                            }

                            // 下一级子分类
                            List<KDGoodsFatherModel> sonListForBig2 = smallModel.getSon_list();
                            if (sonListForBig2 != null && sonListForBig2.size() != 0) {
                                for (KDGoodsFatherModel smallModel1 : sonListForBig2) {
                                    List<KDGoodsModel> product_list2 = smallModel1.getProduct_list();
                                    if (product_list2 != null && product_list2.size() != 0) {
                                        for (KDGoodsModel ps2 : product_list2) {
                                            ps2.setId(section);
                                            goodsitemEntities.add(ps2);
                                        }
                                    }
                                    section++;
                                    newDataList.add(smallModel1);
                                }
                            }
                        }
                    }

                    // Moves the selection to the tapped category; the headers get the new category
                    // list so each section keeps the right title.
                    leftAdapter.setCheckPositionForClassfy(position);
                    rightAdapter.setList(goodsitemEntities);

                    headerAdapter.setFatherList(newDataList);
                    headerAdapter.setDataList(goodsitemEntities);
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });

        // The right adapter is created after the left one so the shared product list is already
        // filled when it first binds.
        rightAdapter = new GoodsAdapter(getActivity(), goodsitemEntities);

        // The header adapter gets mList for titles and the flat product list, using each product's
        // id as its section index.
        headerAdapter = new BigramHeaderAdapter(getActivity(), mList, goodsitemEntities);

        // The sticky headers use the right adapter's stable ids, which GoodsAdapter turns on in
        // its constructor.
        top = new StickyHeadersBuilder().setAdapter(rightAdapter).setRecyclerView(right_listView).setStickyHeadersAdapter(headerAdapter).build();
        right_listView.addItemDecoration(top);
        right_listView.setAdapter(rightAdapter);

        // The scroll-to-highlight link applies only in expanded mode; single-category mode has one
        // category on screen.
        if (OPENCLASSFYINDEX == 0) {
            right_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Moves the highlight to the last category whose first row is at or above the
                    // first visible row. Example: titlePois [0, 2, 2] with row 3 on top sets
                    // positions 0, 1 and 2 in turn, leaving 2 checked.
                    if (!isChooseLeftListView) {
                        for (int i = 0; i < titlePois.size(); i++) {
                            if (mLinearLayoutManager.findFirstVisibleItemPosition() >= titlePois.get(i)) {
                                leftAdapter.setCheckPosition(i);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Plain holder for the image, price, count and button views of a product row; the adapter
     * below binds through its own ViewHolder.
     */
    class ListRight {
        ImageView imageView, increaseImageView, addImageView;
        TextView price, salecounts, haoping, name, xianshi, old_price, numcounts, te_guige;
        LinearLayout li_main, li_add_jian;
    }


    /**
     * 确定选择后对选择的数据进行格式化处理
     */
    private void ChooseOk() {
        // Shows a progress dialog, then on a background thread turns every chosen product with a
        // positive count into a JSON object and sends message 13 with the array string stored in
        // orderString.
        showProgressDialog("提交中...", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.google.gson.JsonArray ja = new com.google.gson.JsonArray();
                List<KDGoodsModel> getmList1 = getHasChooseList();
                // With an empty cart the thread returns here without sending message 13.
                if (getmList1 == null || getmList1.size() == 0) {
                    return;
                }
                for (KDGoodsModel model : getmList1) {
                    // Products whose count dropped to 0 are left out of the order.
                    if (model.counts == 0) {
                        continue;
                    }
                    JsonObject mainData = new JsonObject();
                    //将订单信息添加进JsonArray
                    mainData.addProperty("count", model.counts);
                    mainData.addProperty("productId", model.getProduct_id());
                    mainData.addProperty("productName", model.getProduct_name());
                    JsonArray list_typeList2 = new JsonArray();
                    //添加没格式的产品信息
                    List<TypeModel1> typeList1 = model.getTypeList1();
                    // Each simple option becomes an object with id, name, spec_id and type inside
                    // productParam.
                    if (typeList1 != null && typeList1.size() != 0) {
                        for (TypeModel1 model1 : typeList1) {
                            JsonObject typeList1JsonObject = new JsonObject();
                            typeList1JsonObject.addProperty("id", model1.getId());
                            typeList1JsonObject.addProperty("name", model1.getName());
                            typeList1JsonObject.addProperty("spec_id", model1.getSpec_id());
                            typeList1JsonObject.addProperty("type", model1.getType());
                            list_typeList2.add(typeList1JsonObject);
                        }
                    }

                    //添加含格式的产品信息

                    Map<String, ?> indexMap = model.getIndexMap();
                    List<TypeModel2> typeList2 = model.getTypeList2();
                    // Each key in the index map becomes one "properties" object whose data holds
                    // the format entries with a matching list_id. Example: key "3" with two
                    // matching entries gives {"type":"properties","data":[…two entries…]}.
                    if (indexMap != null && !indexMap.isEmpty() && typeList2 != null && typeList2.size() != 0) {
                        Set<String> keySet = indexMap.keySet();
                        for (String s : keySet) {
                            JsonObject typeList1JsonObject = new JsonObject();
                            typeList1JsonObject.addProperty("type", "properties");
                            JsonArray data_typeList2 = new JsonArray();
                            for (TypeModel2 model2 : typeList2) {
                                if (model2.getList_id().equals(s)) {
                                    JsonObject typeList2JsonObject = new JsonObject();
                                    typeList2JsonObject.addProperty("id", model2.getId());
                                    typeList2JsonObject.addProperty("list_id", model2.getList_id());
                                    typeList2JsonObject.addProperty("name", model2.getName());
                                    data_typeList2.add(typeList2JsonObject);
                                }
                            }
                            // A key with no matching format entries adds nothing, so productParam
                            // holds no empty property groups.
                            if (data_typeList2.size() != 0) {
                                typeList1JsonObject.add("data", data_typeList2);
                                list_typeList2.add(typeList1JsonObject);
                            }
                        }
                    }
                    mainData.add("productParam", list_typeList2);
                    ja.add(mainData);
                }

                // Example element:
                // {"count":2,"productId":"p1","productName":"Tea","productParam":[]} for a product
                // without options.
                orderString = ja.toString();
                mHandler.sendEmptyMessage(13);
            }
        }).start();
    }

    @Override
    public void onClick(final View v) {
        // Dispatches the confirm button, the grid category bar and the cart icon.
        switch (v.getId()) {
            case R.id.btn_sure:
                // Confirming needs a login ticket and then a bound phone number; either missing
                // opens the matching screen instead of building the order.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(SHTApp.phone)) {
                        Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                        startActivity(intent);
                    } else {
                        ChooseOk();
                    }
                }
                break;

            // Opens the grid category picker, creating and wiring it on first use.
            case R.id.re_show_fenlei:
                if (picPopupWindow == null) {
                    picPopupWindow = new SelectKDPopupWindow(getActivity());
                    picPopupWindow.setData(mList);
                    picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {
                        @Override
                        public void refresh(int type) {
                            // Type 0 means all categories: it clears the discount label and
                            // refills the grid from each top-level category's own products, then
                            // sends message 10.
                            if (type == 0) {
                                if (li_discont.getVisibility() != View.GONE) {
                                    li_discont.setVisibility(View.GONE);
                                }
                                te_fenlei.setText("全部分类");
                                gridList.clear();
                                if (mList == null || mList.size() == 0) {
                                    return;
                                }
                                for (KDGoodsFatherModel fatherModel : mList) {
                                    List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                                    if (product_list != null && product_list.size() != 0) {
                                        for (KDGoodsModel kdGoodsModel : product_list) {
                                            gridList.add(kdGoodsModel);
                                        }
                                    }
                                }
                                mHandler.sendEmptyMessage(10);
                            } else {
                                if (mList == null || mList.size() == 0) {
                                    return;
                                }
                                // Any other type picks mList entry type - 1, so type 1 is the
                                // first category.
                                final KDGoodsFatherModel fatherModel = mList.get(type - 1);
                                te_fenlei.setText(fatherModel.getCat_name());
                                float discount = fatherModel.getSort_discount();
                                // A positive sort discount is shown with the discount suffix; 0 or
                                // below hides the label.
                                if (discount > 0) {
                                    if (li_discont.getVisibility() != View.VISIBLE) {
                                        li_discont.setVisibility(View.VISIBLE);
                                    }
                                    te_discount.setText(discount + "折");
                                    // 如果有折扣显示折扣
                                } else {
                                    if (li_discont.getVisibility() != View.GONE) {
                                        li_discont.setVisibility(View.GONE);
                                    }
                                }
                                // The grid list is built off the main thread, then swapped in on
                                // the main thread and shown through message 10.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<KDGoodsModel> gridList = new ArrayList<>();
                                        List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
                                        if (son_list != null && son_list.size() != 0) {
                                            for (KDGoodsFatherModel kdGoodsFatherModel : son_list) {
                                                List<KDGoodsModel> product_list = kdGoodsFatherModel.getProduct_list();
                                                if (product_list != null && product_list.size() != 0) {
                                                    for (KDGoodsModel kdGoodsModel : product_list) {
                                                        gridList.add(kdGoodsModel);
                                                    }
                                                } else {
                                                    List<KDGoodsFatherModel> son_list_in = kdGoodsFatherModel.getSon_list();
                                                    if (son_list_in != null && son_list_in.size() != 0) {
                                                        for (KDGoodsFatherModel kdGoodsFatherModel_in : son_list_in) {
                                                            List<KDGoodsModel> product_list_in = kdGoodsFatherModel_in.getProduct_list();
                                                            if (product_list_in != null && product_list_in.size() != 0) {
                                                                for (KDGoodsModel kdGoodsModel : product_list_in) {
                                                                    gridList.add(kdGoodsModel);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                                        if (product_list != null && product_list.size() != 0) {
                                            for (KDGoodsModel kdGoodsModel : product_list) {
                                                gridList.add(kdGoodsModel);
                                            }
                                        }

                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                KD_Order_Fragment2.this.gridList.clear();
                                                KD_Order_Fragment2.this.gridList.addAll(gridList);
                                                mHandler.sendEmptyMessage(10);
                                            }
                                        });
                                    }
                                }).start();
                            }

                        }

                        @Override
                        public void dismiss() {
                            img_up_down.setImageResource(R.drawable.listdown);
                        }

                    });
                }
                // A tap while the picker is already showing does nothing, so it is not shown
                // twice.
                if (picPopupWindow.isShowing()) {
                    return;
                }
                img_up_down.setImageResource(R.drawable.listup2);
                // Below API 24 the picker drops down under the bar; on API 24 and later it is
                // placed at a fixed window position.
                if (Build.VERSION.SDK_INT < 24) {
                    picPopupWindow.showAsDropDown(re_show_fenlei);
                } else {
                    // Android 7.0 及以上按计算出的纵向偏移显示
                    if (popupYOffset == 0) {
                        // Offset = the activity's height + twice the width40 dimension + the
                        // status bar height, computed once and cached.
                        popupYOffset = mActivity.getHeight() + (int) getActivity().getResources().getDimension(R.dimen.width40) * 2 + Utils.getStatusBarHeight(getActivity());
                    }
                    picPopupWindow.showAtLocation(re_show_fenlei, Gravity.NO_GRAVITY, 0, popupYOffset);
                }
                break;
            // Opens the cart popup with the chosen products, creating it and its callbacks on
            // first use.
            case R.id.img_car:
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(getActivity(), kdsjModel.getName());
                    showCarPopupWindow.hideFenabo();
                    showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
                        @Override
                        public void jian(double m, double dabao2, boolean isSeckill, String currentName, String pid, int alreadySumsOrder, boolean hasNoFormat, int max_num) {
                            // With hasNoFormat, max_num units are removed at once. Example: price
                            // 5 and max_num 3 cut sumsOrder by 3 and sumsMoney by 15 plus the
                            // packing amount given.
                            if (hasNoFormat) {
                                sumsOrder = sumsOrder - max_num;
                                sumsMoney = sub(sumsMoney, Utils.mul(m, max_num));
                                sumsMoney = sub(sumsMoney, dabao2);
                                buyNumView.setText("" + sumsOrder);
                                dabao = sub(dabao, dabao2);
                            } else {
                                // Otherwise one unit is removed at price m, and the given packing
                                // amount comes off both sumsMoney and dabao.
                                sumsOrder = sumsOrder - 1;
                                sumsMoney = sub(sumsMoney, m);
                                sumsMoney = sub(sumsMoney, dabao2);
                                buyNumView.setText("" + sumsOrder);
                                dabao = sub(dabao, dabao2);
                            }
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void gofenbao() {

                        }

                        @Override
                        public void gopay() {
                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                if (TextUtils.isEmpty(SHTApp.phone)) {
                                    Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                                    startActivity(intent);
                                } else {
                                    ChooseOk();
                                }
                            }
                        }

                        @Override
                        public void clear() {
                            // Packing is not zeroed here; with sumsOrder at 0, refreashPage zeroes
                            // both sumsMoney and dabao when message 11 is handled.
                            sumsOrder = 0;
                            sumsMoney = 0;
                            if (formatList != null) {
                                formatList.clear();
                            }
                            // 刷新主页面
                            mHandler.sendEmptyMessage(11);

                        }

                        @Override
                        public void addMoney() {
                        }

                        @Override
                        public void add(double m, double dabao2, boolean isSeckill, String currentName, String pid, int alreadySumsOrder) {
                            // One unit added from the popup: the price and its packing go into
                            // sumsMoney and the packing into dabao.
                            sumsOrder = sumsOrder + 1;
                            buyNumView.setText("" + sumsOrder);
                            sumsMoney = sum(sumsMoney, m);
                            sumsMoney = sum(sumsMoney, dabao2);
                            dabao = sum(dabao, dabao2);
                            mHandler.sendEmptyMessage(11);
                        }
                    });
                }
                if (showCarPopupWindow.isShowing()) {
                    return;
                }
                // The popup is shown at the bottom even when the cart is empty, in which case only
                // a toast follows.
                showCarPopupWindow.showAtLocation(rootView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The popup gets the chosen products together with the current totals so it can
                // show and edit them.
                List<KDGoodsModel> list = getHasChooseList();
                if (list == null || list.size() == 0) {
                    Toast.makeText(getActivity(), "购物车空空如也~", Toast.LENGTH_SHORT).show();
                } else {
                    showCarPopupWindow.setData(list, sumsOrder, dabao, sumsMoney, start_send_money);
                }
                break;
        }
    }

    // 购物车
    private List<KDGoodsModel> getHasChooseList() {
        // Collects every product with a positive count and then the non-zero format entries.
        // Returns null when the source category list is missing or empty, and callers check for
        // that.
        List<KDGoodsModel> getmList = new ArrayList<>();
        // In the list layout the source is the left adapter's list; in expanded mode each
        // top-level list already holds its subcategories' products, so one level is scanned.
        if (kdsjModel.getStore_theme() == 0) {
            List<KDGoodsFatherModel> list = leftAdapter.getList();
            if (list == null || list.size() == 0) {
                return null;
            }
            for (KDGoodsFatherModel fatherModel : list) {
                List<KDGoodsModel> product_list_out = fatherModel.getProduct_list();
                if (product_list_out != null && product_list_out.size() != 0) {
                    for (KDGoodsModel goods : product_list_out) {
                        if (goods.counts > 0) {
                            getmList.add(goods);
                        }
                    }
                }
            }
            if (formatList != null && formatList.size() != 0) {
                // Zero-count format entries are removed walking backwards, so removing an element
                // does not shift the ones still to be checked.
                for (int i = formatList.size() - 1; i >= 0; i--) {
                    if (formatList.get(i).counts == 0) {
                        formatList.remove(i);
                    }
                }
                getmList.addAll(formatList);
            }
            return getmList;
        } else {
            // In the grid layout the source is mList, searched up to three category levels.
            if (mList == null || mList.size() == 0) {
                return null;
            }
            for (KDGoodsFatherModel bigFatherModel : mList) {
                //添加产品信息
                List<KDGoodsModel> productList = bigFatherModel.getProduct_list();
                if (productList != null && productList.size() != 0) {
                    for (KDGoodsModel goods : productList) {
                        if (goods.counts > 0) {
                            getmList.add(goods);
                        }
                    }
                    // A category with its own products has its subcategories skipped.
                    continue;
                }
                List<KDGoodsFatherModel> sonListForSmall1 = bigFatherModel.getSon_list();
                if (sonListForSmall1 != null && sonListForSmall1.size() != 0) {
                    for (KDGoodsFatherModel smallFathermodel : sonListForSmall1) {
                        List<KDGoodsModel> productList1Model = smallFathermodel.getProduct_list();
                        if (productList1Model != null && productList1Model.size() != 0) {
                            for (KDGoodsModel product : productList1Model) {
                                if (product.counts > 0) {
                                    getmList.add(product);
                                }
                            }
                        } else {
                            //层级为1.带标签菜单
                            List<KDGoodsFatherModel> smallListForBig = smallFathermodel.getSon_list();
                            if (smallListForBig != null && smallListForBig.size() != 0) {
                                for (KDGoodsFatherModel psfmodel : smallListForBig) {
                                    List<KDGoodsModel> pListforPs = psfmodel.getProduct_list();
                                    if (pListforPs != null && pListforPs.size() != 0) {
                                        for (KDGoodsModel ps : pListforPs) {
                                            if (ps.counts > 0) {
                                                getmList.add(ps);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 添加有选择的多规格商品
            if (formatList != null && formatList.size() != 0) {
                // Same backward pruning as the list branch, then the remaining format entries are
                // appended.
                for (int i = formatList.size() - 1; i >= 0; i--) {
                    if (formatList.get(i).counts == 0) {
                        formatList.remove(i);
                    }
                }
                getmList.addAll(formatList);
            }
            return getmList;
        }
    }

    /**
     * Dismisses the picker, drops pending Handler messages so none run after destruction, cancels
     * the three tagged requests, clears lists, hides the dialog and unregisters from EventBus
     * before super.
     */
    @Override
    public void onDestroy() {
        if (picPopupWindow != null) {
            picPopupWindow.dismiss();
        }
        // A null token removes every pending message and callback on this Handler, including
        // delayed 12 and 14.
        mHandler.removeCallbacksAndMessages(null);
        if (mList != null) {
            mList.clear();
        }

        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        hideProgressDialog();
        gridList.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Writes the cart state into the activity. With a positive count it shows the badge, total and
     * packing note and enables confirm only when the total reaches the minimum order amount;
     * otherwise it zeroes money and packing and shows the empty-cart state.
     */
    private void refreashPage() {
        if (sumsOrder > 0) {
            buyNumView.setText("" + sumsOrder);
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            mActivity.shopCart.setImageResource(R.drawable.gwc1);
            mActivity.shopCart.setEnabled(true);
            mActivity.bottom_text.setText("\u00A5" + Utils.doubleTrans(sumsMoney));
            // The packing note shows only when some packing fee is charged.
            if (dabao > 0) {
                if (mActivity.te_dabao.getVisibility() != View.VISIBLE) {
                    mActivity.te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if (mActivity.te_dabao.getVisibility() != View.GONE) {
                    mActivity.te_dabao.setVisibility(View.GONE);
                }
            }
            mActivity.te_dabao.setText("(打包费:\u00A5" + Utils.doubleTrans(dabao) + ")");

            mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(
                    R.color.backgroundforactionbar));
            // Example: a minimum of 20 with a total of 18 keeps confirm greyed and disabled; a
            // total of 20 enables it.
            if (start_send_money > sumsMoney) {
                mActivity.btn_sure.setText("选好了");
                ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
                mActivity.btn_sure.setEnabled(false);
            } else {
                mActivity.btn_sure.setText("选好了");
                ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
                mActivity.btn_sure.setEnabled(true);
            }
        } else {
            // Money and packing are reset here so that rounding leftovers cannot outlive an empty
            // cart.
            sumsMoney = 0;
            dabao = 0;
            mActivity.shopCart.setEnabled(false);
            mActivity.btn_sure.setEnabled(false);
            mActivity.btn_sure.setText("选好了");
            buyNumView.setVisibility(View.GONE);
            mActivity.shopCart.setImageResource(R.drawable.gwc2);
            mActivity.bottom_text.setText("购物车空空如也~");
            ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
            mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(
                    R.color.setuptrighttextcolor));
            if (mActivity.te_dabao.getVisibility() != View.GONE) {
                mActivity.te_dabao.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subtracts through BigDecimal built from each double's decimal string. Example: 0.3 - 0.1
     * gives 0.2, where plain double subtraction gives 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Adapter for the right-hand product list. It reads the shared product list held in its own
     * field, renders price, sales, limit and count for each row, and wires the add, minus and row
     * taps.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
        private List<KDGoodsModel> list;
        private KDGoodsModel carGoodsModel;

        public List getList() {
            return list;
        }

        public void setList(List<KDGoodsModel> list) {
            this.list = list;
        }

        public GoodsAdapter(Context context, List list) {
            this.list = list;
            // Stable ids are required by the sticky header decoration and let RecyclerView keep
            // rows matched across notifyDataSetChanged.
            setHasStableIds(true);
        }

        @Override
        public GoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            // The id is the product model's hash code, so two rows with equal models would share
            // an id.
            return list.get(position).hashCode();
        }

        @Override
        public void onBindViewHolder(GoodsAdapter.ViewHolder holder, final int position) {
            // Highlights the row at titlePois[group] + offset. Example: titlePois [0, 2, 2], group
            // 2 and offset 1 highlight row 3; with either index at -1 no row is highlighted.
            if (selectedGroupIndex != -1
                    && selectedChildOffset != -1
                    && position == titlePois.get(selectedGroupIndex)
                    + selectedChildOffset) {    //groupIndex是组索引，值为list在category下分组的index
                //下面就是计算 index（position+offset==index）
                holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
            } else {
                holder.li_main.setBackground(
                        getResources().getDrawable(R.drawable.main_item_backgroundcolor));
            }
            carGoodsModel = list.get(position);
            holder.name.setText(carGoodsModel.getProduct_name());
            // Sales text appears only when the parsed count is above 0; otherwise new products get
            // a new-product label and others an empty line.
            double parseDouble = Utils.stringToDouble(carGoodsModel.getProduct_sale());
            if (parseDouble > 0.0) {
                holder.salecounts.setText("已售"
                        + carGoodsModel.getProduct_sale()
                        + carGoodsModel.getUnit());
            } else {
                if (carGoodsModel.getIs_new() == 1) {
                    holder.salecounts.setText("新品上市");
                } else {
                    holder.salecounts.setText("");
                }
            }
            holder.haoping.setText(carGoodsModel.getProduct_reply());
            imageLoader.displayImage(carGoodsModel.getProduct_image(),
                    holder.imageView, SHTApp.options_cacheOnDiscWithRound);
            // A flash-sale product without limit type 1 shows its limit and, when it has no
            // formats, the struck-through original price.
            if (carGoodsModel.isIs_seckill_price() && carGoodsModel.getLimit_type() != 1) {
                if (holder.xianshi.getVisibility() != View.VISIBLE) {
                    holder.xianshi.setVisibility(View.VISIBLE);
                }
                if (carGoodsModel.getMax_num() > 0) {
                    holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount, carGoodsModel.getMax_num(),
                            carGoodsModel.getUnit()));
                } else {
                    holder.xianshi.setText(getResources().getString(R.string.limitdicount));
                }
                if (!carGoodsModel.isHas_format()) {
                    if (holder.old_price.getVisibility() != View.VISIBLE) {
                        holder.old_price.setVisibility(View.VISIBLE);
                    }
                    holder.old_price.setText("\u00A5"
                            + Utils.doubleTrans(carGoodsModel.getO_price()));
                    holder.old_price.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                } else {
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                }

            } else {
                // Without a flash sale, a positive max_num shows one of two limit texts chosen by
                // limit type 0 or not, and the original price is hidden.
                if (carGoodsModel.getMax_num() > 0) {
                    if (holder.xianshi.getVisibility() != View.VISIBLE) {
                        holder.xianshi.setVisibility(View.VISIBLE);
                    }
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                    if (carGoodsModel.getLimit_type() == 0) {
                        holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount1, carGoodsModel.getMax_num(),
                                carGoodsModel.getUnit()));
                    } else {
                        holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount2, carGoodsModel.getMax_num(),
                                carGoodsModel.getUnit()));
                    }
                } else {
                    if (holder.xianshi.getVisibility() != View.GONE) {
                        holder.xianshi.setVisibility(View.GONE);
                    }
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                }
            }

            // A positive min_num shows the minimum purchase with its unit.
            if (carGoodsModel.getMin_num() > 0) {
                holder.tv_qigou.setVisibility(View.VISIBLE);
                holder.tv_qigou.setText(getResources().getString(R.string.min_num, carGoodsModel.getMin_num(),
                        carGoodsModel.getUnit()));
            } else {
                holder.tv_qigou.setVisibility(View.GONE);
            }
            // 商品已选数量
            if (carGoodsModel.getCounts() > 0) {
                // The count and the minus button appear only once at least one unit is chosen.
                if (holder.numcounts.getVisibility() != View.VISIBLE) {
                    holder.numcounts.setVisibility(View.VISIBLE);
                }
                if (holder.increaseImageView.getVisibility() != View.VISIBLE) {
                    holder.increaseImageView.setVisibility(View.VISIBLE);
                }
                holder.numcounts.setText(carGoodsModel.getCounts() + "");
            } else {
                if (holder.numcounts.getVisibility() != View.GONE) {
                    holder.numcounts.setVisibility(View.GONE);
                }
                if (holder.increaseImageView.getVisibility() != View.GONE) {
                    holder.increaseImageView.setVisibility(View.GONE);
                }
            }

            // 判断商品是否含有多规格
            if (carGoodsModel.isHas_format()) {
                // Format products hide the add and minus buttons and show the format label; they
                // are changed on the detail screen.
                if (holder.te_guige.getVisibility() != View.VISIBLE) {
                    holder.te_guige.setVisibility(View.VISIBLE);
                }
                if (holder.li_add_jian.getVisibility() != View.GONE) {
                    holder.li_add_jian.setVisibility(View.GONE);
                }

            } else {
                // 不是多规格商品
                if (holder.te_guige.getVisibility() != View.GONE) {
                    holder.te_guige.setVisibility(View.GONE);
                }
                if (holder.li_add_jian.getVisibility() != View.VISIBLE) {
                    holder.li_add_jian.setVisibility(View.VISIBLE);
                }
                // New listeners are made on every bind, each holding the product's current price,
                // stock and packing fee.
                holder.addImageView.setOnClickListener(new addButtonListener(0,
                        position, true, carGoodsModel.getProduct_price(),
                        carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
                holder.increaseImageView.setOnClickListener(new addButtonListener(0,
                        position, false, carGoodsModel.getProduct_price(),
                        carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
            }

            // 动态设置价格
            if (carGoodsModel.isHas_format() && carGoodsModel.isIs_seckill_price()) {

                // A flash-sale format product shows its price with a "from" suffix, since formats
                // can cost more.
                holder.price.setText("\u00A5"
                        + Utils.doubleTrans(carGoodsModel.getProduct_price()) + " 起");
            } else {
                holder.price.setText("\u00A5"
                        + Utils.doubleTrans(carGoodsModel.getProduct_price()));
            }

            // Opens the product's detail screen with the cart, the totals and this row's packing
            // and format flag; message 12 reopens taps after 800 ms.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickBlocked) {
                        return;
                    }
                    clickBlocked = true;
                    // Uses the bind-time position captured by the listener, so the row must not
                    // have moved since binding.
                    int dataIndex = position;
                    final KDGoodsModel vm = list.get(dataIndex);
                    intent.putExtra("id", vm.getProduct_id());
                    List<KDGoodsModel> getmList = getHasChooseList();

                    if (getmList != null) {
                        intent.putExtra("list", (Serializable) getmList);
                    }
                    intent.putExtra("sumsMoney", sumsMoney);
                    intent.putExtra("start_send_money", start_send_money);
                    intent.putExtra("sumsOrder", sumsOrder);
                    intent.putExtra("dabao", dabao);
                    intent.putExtra("store_id", store_id);
                    intent.putExtra("_dabao", vm.getPacking_charge());
                    intent.putExtra("isFormat", vm.isHas_format());
                    intent.putExtra("is_close", is_close);
                    intent.putExtra("theme", theme);
                    startActivityForResult(intent, 55);
                    mHandler.sendEmptyMessageDelayed(12, 800);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up every child view of a product row once and keeps the row view so taps can be
         * wired in onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final ImageView addImageView;
            public final ImageView increaseImageView;
            public final TextView numcounts;
            public final TextView name;
            public final TextView price;
            public final TextView salecounts;
            public final TextView haoping;
            public final TextView old_price;
            public final TextView xianshi;
            public final TextView te_guige;
            public final LinearLayout li_add_jian;
            public final LinearLayout li_main;
            public final TextView tv_qigou;
            public final View root;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.imgleft);
                addImageView = (ImageView) view.findViewById(R.id.add);
                increaseImageView = (ImageView) view.findViewById(R.id.jian);
                numcounts = (TextView) view.findViewById(R.id.numcounts);
                name = (TextView) view.findViewById(R.id.name);
                price = (TextView) view.findViewById(R.id.danjia);
                salecounts = (TextView) view.findViewById(R.id.salecounts);
                haoping = (TextView) view.findViewById(R.id.haoping);
                old_price = (TextView) view.findViewById(R.id.old_price);
                xianshi = (TextView) view.findViewById(R.id.xianshi);
                te_guige = (TextView) view.findViewById(R.id.te_guige);
                li_add_jian = (LinearLayout) view.findViewById(R.id.li_add_jian);
                li_main = (LinearLayout) view.findViewById(R.id.li_main);
                tv_qigou = (TextView) view.findViewById(R.id.tv_qigou);
                root = view;
            }
        }

        // 点击商品加减
        class addButtonListener implements OnClickListener {
            /**
             * The stored fields are set by the constructor; only position, isadd, onePrice, stock
             * and the packing fee are read when clicking.
             */
            private int sction;
            private int position;
            private String addNum;
            private KDGoodsModel cars;
            private boolean isadd;
            // 单个商品的原价
            private double onePrice;
            // 库存，-1表示不限
            private int stock;
            private double _daobao;

            /**
             * Captures the row's position, direction, unit price, stock (-1 for unlimited) and the
             * packing fee per unit.
             */
            addButtonListener(int sction, int position, boolean isadd,
                              double onePrice, int stock, double d) {
                this.sction = sction;
                this.position = position;
                this.isadd = isadd;
                this.onePrice = onePrice;
                this.stock = stock;
                _daobao = d;

            }

            @Override
            public void onClick(View v) {
                // A closed store blocks both adding and removing.
                if (is_close == 1) {
                    Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
                    return;
                }
                KDGoodsModel cars1 = list.get(position);
                cars = cars1;
                if (isadd) {
                    // With limited stock, a count already at stock is refused, as is any product
                    // whose minimum purchase exceeds the stock.
                    if (stock != -1) {
                        if (cars1.counts >= stock) {
                            Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (cars1.getMin_num() > 0) {
                            int min = cars1.getMin_num();
                            if (min > stock) {
                                Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    //秒杀
                    if (cars1.isIs_seckill_price() && cars1.getLimit_type() != 1) {
                        // A flash-sale product past its limit is still added, but at the original
                        // price with a toast. onePrice stays switched in this listener until the
                        // row is bound again.
                        if (cars1.getMax_num() > 0 && cars1.counts >= cars1.getMax_num()) {
                            ToastUtils.showToast(getActivity(),
                                    getResources().getString(R.string.limitbuy, cars1.getMax_num(),
                                            cars1.getUnit()));
                            onePrice = cars1.getO_price();
                        }
                    } else {
                        // A non-flash product at its limit is refused with a toast chosen by limit
                        // type.
                        if (cars1.getMax_num() > 0) {
                            if (cars1.counts >= cars1.getMax_num()) {
                                if (cars1.getLimit_type() == 0) {
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitDicountForCount1,
                                            cars1.getMax_num(), cars1.getUnit()));
                                } else {
                                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitDicountForCount2,
                                            cars1.getMax_num(), cars1.getUnit()));
                                }
                                return;
                            }
                        }
                    }
                    // Below the minimum the count jumps by min_num. Example: min 3, price 10,
                    // packing 1 from 0 units gives 3 units, dabao +3 and sumsMoney +33.
                    if (cars1.getMin_num() > 0 && cars1.counts < cars1.getMin_num()) {
                        cars1.counts = cars1.counts + cars1.getMin_num();
                        sumsOrder = sumsOrder + cars1.getMin_num();
                        dabao = sum(dabao, Utils.mul(_daobao, cars1.counts));
                        sumsMoney = sum(sumsMoney, Utils.mul(onePrice, cars1.counts));
                        sumsMoney = sum(sumsMoney, Utils.mul(_daobao, cars1.counts));
                    } else {
                        // At or above the minimum a single unit is added with its price and
                        // packing.
                        cars1.counts = cars1.counts + 1;
                        sumsOrder = sumsOrder + 1;
                        dabao = sum(dabao, _daobao);
                        sumsMoney = sum(sumsMoney, onePrice);
                        sumsMoney = sum(sumsMoney, _daobao);
                    }
                    // 开始加动画
                    int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                    v.getLocationInWindow(start_location);
                    buyImg = new ImageView(getActivity());// buyImg是动画的图片
                    buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
                    setAnim(buyImg, start_location);// 开始执行动画
                } else {
                    // Units beyond the flash-sale limit were bought at the original price, so
                    // removing one refunds that price.
                    if (cars1.isIs_seckill_price() && cars1.getMax_num() > 0
                            && cars1.counts > cars1.getMax_num()) {
                        onePrice = cars1.getO_price();
                    }
                    // At or under the minimum the whole minimum is removed at once. Example: min 3
                    // and 3 units drop to 0, refunding 3×price and 3×packing.
                    if (cars1.getMin_num() > 0 && cars1.counts <= cars1.getMin_num()) {
                        cars1.counts = cars1.counts - cars1.getMin_num();
                        sumsOrder = sumsOrder - cars1.getMin_num();
                        sumsMoney = sub(sumsMoney,
                                Utils.mul(onePrice, cars1.getMin_num()));
                        dabao = sub(dabao,
                                Utils.mul(_daobao, cars1.getMin_num()));
                        sumsMoney = sub(sumsMoney,
                                Utils.mul(_daobao, cars1.getMin_num()));
                    } else {
                        cars1.counts = cars1.counts - 1;
                        sumsOrder = sumsOrder - 1;
                        sumsMoney = sub(sumsMoney, onePrice);
                        dabao = sub(dabao, _daobao);
                        sumsMoney = sub(sumsMoney, _daobao);

                    }
                    // Only the minus path sets the badge text here; for both directions message 11
                    // redraws the rows and the bar.
                    buyNumView.setText("" + sumsOrder);
                }

                mHandler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * Applies a cart change from the detail screen on a background thread: the event's totals
     * replace the fragment's, a format model is added to formatList or an existing format entry is
     * updated, and a plain product's count is set wherever it sits in mList. Message 11 then
     * redraws.
     */
    public void onEventMainThread(final MyEvent msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isFormat = msg.isFormat();
                final KDGoodsModel mm = msg.getModel();
                boolean add = msg.isAdd();
                String goods_id = msg.getGoods_id();
                // The totals are taken from the event as they are, not recomputed.
                sumsOrder = msg.getSumsOrder();
                dabao = msg.getDabao();
                sumsMoney = msg.getSumsMoney();
                // An event carrying a model adds a new format entry; one without a model updates
                // the entry with the same product id.
                if (isFormat) {
                    if (mm != null) {
                        formatList.add(mm);
                    } else {
                        // 有多规格商品
                        int counts = msg.getCount();
                        if (formatList != null && formatList.size() != 0) {
                            for (KDGoodsModel kds : formatList) {

                                // When either the event's name or the entry's detail is set, the
                                // entry matches only when the two are equal; when both are empty,
                                // the product id alone decides.
                                if (goods_id.equals(kds.getProduct_id())) {
                                    if (!TextUtils.isEmpty(msg.getCurrentName())
                                            || !TextUtils.isEmpty(kds.getDetail())) {
                                        // Removing below a positive minimum drops the entry's
                                        // count to 0; otherwise the event's count is copied.
                                        if (!TextUtils.isEmpty(msg.getCurrentName())
                                                && msg.getCurrentName().equals(kds.getDetail())) {
                                            if (add) {
                                                kds.counts = counts;
                                            } else {
                                                if (kds.getMin_num() > 0
                                                        && kds.counts < kds.getMin_num()) {
                                                    kds.counts = 0;

                                                } else {
                                                    kds.counts = counts;
                                                }
                                            }
                                            break;
                                        }
                                    } else {
                                        if (add) {
                                            kds.counts = counts;
                                        } else {
                                            if (kds.getMin_num() > 0
                                                    && kds.counts <= kds.getMin_num()) {
                                                kds.counts = 0;
                                            } else {
                                                kds.counts = counts;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (mList != null && mList.size() != 0) {
                    // Finds a plain product by id among top-level products, then second-level
                    // products, then third-level products under second-level categories that have
                    // none.
                    for (KDGoodsFatherModel fatherModel : mList) {
                        List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                        if (product_list != null && product_list.size() != 0) {
                            for (KDGoodsModel kds : product_list) {
                                // 找到对应商品，更新数量
                                if (kds.getProduct_id().equals(goods_id)) {
                                    if (add) {
                                        kds.counts = msg.getCount();
                                    } else {
                                        kds.counts = msg.getCount();
                                    }
                                    break;
                                }
                            }

                            // A category with its own products is not searched any deeper.
                            continue;
                        } else {
                            //层级为1.带标签菜单
                            List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
                            if (son_list != null && son_list.size() != 0) {
                                for (KDGoodsFatherModel psfmodel : son_list) {
                                    List<KDGoodsModel> pListforPs = psfmodel.getProduct_list();
                                    if (pListforPs != null && pListforPs.size() != 0) {
                                        for (KDGoodsModel kds : pListforPs) {
                                            // 找到对应商品，更新数量
                                            if (kds.getProduct_id().equals(goods_id)) {
                                                if (add) {
                                                    kds.counts = msg.getCount();
                                                } else {
                                                    kds.counts = msg.getCount();
                                                }
                                                break;
                                            }
                                        }
                                        continue;
                                    }

                                    List<KDGoodsFatherModel> son_list1 = psfmodel.getSon_list();
                                    if (son_list1 != null && son_list1.size() != 0) {
                                        for (KDGoodsFatherModel ps : son_list1) {
                                            List<KDGoodsModel> pListforPs2 = ps.getProduct_list();
                                            if (pListforPs2 != null && pListforPs2.size() != 0) {
                                                for (KDGoodsModel kds : pListforPs2) {
                                                    // 找到对应商品，更新数量
                                                    if (kds.getProduct_id().equals(goods_id)) {
                                                        if (add) {
                                                            kds.counts = msg.getCount();
                                                        } else {
                                                            kds.counts = msg.getCount();
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Sent after every event, so the badge and the rows pick up the new counts.
                mHandler.sendEmptyMessage(11);
            }
        }).start();

    }

    // 清空购物车事件
    public void onEventMainThread(MyClearEvent event) {
        // Resets the totals and the format entries at once; packing is left to refreashPage, which
        // zeroes it when the count is 0.
        sumsOrder = 0;
        sumsMoney = 0;
        if (formatList != null) {
            formatList.clear();
        }
        // Counts are zeroed off the main thread, for products at every category level. Message
        // 11 refreshes the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mList != null && mList.size() != 0) {
                    for (KDGoodsFatherModel fatherModel : mList) {
                        List<KDGoodsModel> product_list = fatherModel.getProduct_list();
                        // The subcategory tree is handed to the static clearCounts helper of
                        // KD_Order_Fragment.
                        KD_Order_Fragment.clearCounts(fatherModel.getSon_list());
                        if (product_list != null && product_list.size() != 0) {
                            for (KDGoodsModel kDGoodsModel : product_list) {
                                kDGoodsModel.counts = 0;
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(11);
            }
        }).start();

    }

    /**
     * Redraws the product list on return, showing counts changed while the detail screen was open.
     */
    @Override
    public void onResume() {
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 动画处理
     */
    private void setAnim(final View v, int[] start_location) {

        // Adds a new transparent overlay to the decor view on every call, places the image at the
        // tapped button and flies it to the cart in 800 ms, then pulses the cart.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);

        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        mActivity.shopCart.getLocationInWindow(end_location);// shopCart是那个购物车

        // 计算位移

        int endX = 0 - start_location[0] + SHTApp.screenWidth * 5 / 36;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        // Horizontal move, linear, to 5/36 of the screen width from the left edge. Example: width
        // 1080 with the button at x = 900 gives 150 - 900 = -750.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Vertical move, accelerating, from the button to the cart. Example: button at y = 600 and
        // cart at y = 1800 give 1200.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // A false argument lets each animation keep its own interpolator, so the path curves from
        // linear sideways movement and accelerating fall.
        AnimationSet set = new AnimationSet(false);

        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                // The image is shown at the start and hidden at the end, when the cart container
                // gets a 1.2x scale pulse.
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Overlay covering the whole decor view, transparent so the screen stays visible behind the
     * flying image.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow()
                .getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        animLayout.setLayoutParams(lp);
        // The id is set to Integer.MAX_VALUE.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window coordinates through its left and top margins inside the
     * overlay.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Scales from 1 to the given factors around a pivot at 50% width and 45% height over 400 ms,
     * then returns to normal size since the final state is not kept.
     */
    protected Animation setAnimScale(float fromX, float toX) {
        animationScale = new ScaleAnimation(1.0f, fromX, 1.0f, toX,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        animationScale.setInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    public void ChangeBackgroundResources(View v_need_resources, int resId) {
        if (Build.VERSION.SDK_INT >= 16) {
            v_need_resources.setBackground(getResources().getDrawable(resId));
        } else {
            v_need_resources.setBackgroundDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * Handles the main-thread work sent from background threads, listeners and timers; it is bound
     * to the looper of the thread that constructs the fragment.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Sent after refreshCount: redraws the adapter of the current layout and then the
                // bottom bar.
                case 4:
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null)
                            rightAdapter.notifyDataSetChanged();
                    } else {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.notifyDataSetChanged();
                        }
                    }
                    refreashPage();
                    break;
                // Hands gridList to the grid adapter. With a product id from the activity, it sets
                // the highlight and searches for that product's index off the main thread, then
                // sends message 16 to scroll there.
                case 10:
                    gridviewAdapter.setList(gridList);
                    if (!TextUtils.isEmpty(goodsId)) {
                        gridviewAdapter.setGoodsId(goodsId);
                        gridviewAdapter.notifyDataSetChanged();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Finds the first grid position with the wanted product id; with
                                // no match no message is sent.
                                int currentStart = 0;
                                boolean findOne = false;
                                for (int i = 0; i < gridList.size(); i++) {
                                    if (gridList.get(i).getProduct_id().equals(goodsId)) {
                                        findOne = true;
                                        currentStart = i;
                                        break;
                                    }
                                }
                                if (findOne) {
                                    Message message = new Message();
                                    message.what = 16;
                                    message.obj = currentStart;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }).start();
                    } else {
                        gridviewAdapter.notifyDataSetChanged();
                    }
                    break;
                // Sent after every cart change: same redraw as message 4.
                case 11:
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null)
                            rightAdapter.notifyDataSetChanged();
                    } else {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.notifyDataSetChanged();
                        }
                    }
                    refreashPage();
                    break;
                // Delayed message that re-enables product taps after the detail screen was
                // started.
                case 12:
                    clickBlocked = false;
                    break;
                // Hides the progress dialog; with a non-empty order string, posts the order and
                // chosen products for the previous screen and finishes the activity.
                case 13:
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(orderString)) {
                        EventBus.getDefault().post(new ChooseCompletedEvent(orderString, getHasChooseList()));
                        getActivity().finish();
                    }
                    break;
                case 14:
                    //关闭当前选点状态
                    isChooseLeftListView = false;
                    break;
                // Selects the group in selectedGroupIndex and scrolls its row plus offset to the
                // top, muting the scroll listener until message 14.
                case 15:
                    //获取当前选择的组
                    isChooseLeftListView = true;
                    leftAdapter.setCheckPosition(selectedGroupIndex);
                    //刚好offset就是位置
                    mLinearLayoutManager.scrollToPositionWithOffset(titlePois.get(selectedGroupIndex) + selectedChildOffset, 0);
                    mHandler.sendEmptyMessageDelayed(14, 500);

                    break;
                // Smooth-scrolls the grid to the position carried in the message.
                case 16:
                    int position = (int) msg.obj;
                    gridView.smoothScrollToPosition(position);
                    break;
            }
        }
    };

    /**
     * Adds through BigDecimal built from each double's decimal string. Example: 0.1 + 0.2 gives
     * 0.3, where plain double addition gives 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Before onCreateView creates the dialog, this does nothing.
     */
    public void showProgressDialog(String message, boolean cancel) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancel);
        dialog.show();
    }

    /**
     * Changes the dialog's text without showing it or changing its cancelable setting.
     */
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Shows the dialog as cancelable.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Safe to call before the dialog exists; onDestroy and every request callback call it.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
