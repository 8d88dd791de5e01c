/*
 * Runs a product detail screen that loads one goods item by POST, draws its banner, spec and
 * side-option selectors, and keeps a cart shared with the calling screen. The cart list and
 * running totals arrive in the Intent, are changed in place here, and each change is announced on
 * EventBus. Spec choices are joined into a key that picks per-spec price, stock and limits out of
 * the response's list object. Worker threads count, price and serialize the cart, then pass
 * results back to the UI thread through numbered mHandler messages. Confirming builds a JSON order
 * string, posts it with the cart and closes this screen.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.events.ChooseCompletedEvent;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.OrderDetailContentModel;
import com.renvanix.plate.model.OrderResultModel;
import com.renvanix.plate.model.OrderUnitFatherModel;
import com.renvanix.plate.model.OrderUnitSonModel;
import com.renvanix.plate.model.PeiCanModel;
import com.renvanix.plate.model.TypeModel1;
import com.renvanix.plate.model.TypeModel2;
import com.renvanix.plate.popupwindow.ShowCarPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.BadgeView;
import com.renvanix.plate.userdefineview.FlowLayout;
import com.renvanix.plate.userdefineview.MyEvent;
import com.renvanix.plate.userdefineview.MyMyEvent;
import com.renvanix.plate.userdefineview.NoScrollWebView;
import com.renvanix.plate.util.MyClearEvent;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class:订单细节(套餐)
 */
@SuppressLint("NewApi")
public class OrderDetailActivity2 extends BaseActivityForSwipeBack implements OnClickListener {
    /**
     * Volley request tag; doAction and onDestroy cancel every pending request carrying it, so
     * loadData never runs for a request that has been replaced or whose screen is gone.
     */
    private static final String TAG = "OrderDetailActivity";

    private TextView name, xianshi, sales, haoping, te_join_shopcar, tv_desc, tv_sj_desc, te_dabao, te_price, te_remain,
            numcounts, tv_qigou;
    /**
     * goods_id comes from the Intent extra "id". It is sent as the request parameter and compared
     * with each cart entry's product id; store_id is only used to build the discover-page URL when
     * sharing.
     */
    private String goods_id, store_id;
    private ImageView add, jian;
    private LayoutInflater inflater;
    private LinearLayout li_add, li_add_beizhu, li_add_jian, llshopimg;
    private RelativeLayout  layout_viewpager;
    private LinearLayout Points;

    private ImageView shopCart; // 购物车图标
    private TextView bottom_text;// 总价和价格不变的地方
    private BadgeView buyNumView; // 需要更新的控件
    private Button btn_sure; //选择完成按钮

    private NoScrollWebView webview;

    protected CustomProgress dialog;

    protected com.renvanix.plate.util.ImageLoader loader;

    private ImageLoader imageLoader;
    private ViewPager advPager = null;
    private ImageView buyImg;// 需要增加的动画的图片
    private ViewGroup anim_mask_layout;// 动画 图层
    /**
     * Holds the banner ImageViews; it stays null until loadTopImg receives a non-empty list, and
     * loadTopImg returns early while it is null.
     */
    private List viewList;
    private ImageView[] imageViews = null;
    /**
     * The banner touch listener clears this flag while a finger is down and sets it again on
     * release; auto-scroll message 1 only advances pages while it is true.
     */
    private boolean isContinue = true;
    private int dotSize;// 分页点的大小
    /**
     * Index of the dot that currently has the focus drawable, so onPageSelected can reset it
     * before focusing the new one.
     */
    private int prePosition = 0;

    /**
     * Side-option groups. Row i of li_add_beizhu is built from entry i, and clickButtom2 finds its
     * row with getChildAt(index), so list order and row order must stay the same.
     */
    private List<PeiCanModel> properties_list; // 配菜类型
    /**
     * Spec groups. Row i of li_add, key i in idMap and nameMap, and position i in the id key from
     * getIds all refer to entry i.
     */
    private List<OrderUnitFatherModel> spec_list;// 类型
    /**
     * Spec group index to selected son id. getIds joins these values in index order to look up the
     * matching entry in listJsonObject.
     */
    private Map<Integer, String> idMap = new HashMap<Integer, String>();// ID集合
    private Map<Integer, String> nameMap = new HashMap<Integer, String>();// 名称集合
    /**
     * Option group index to that group's selected names joined by "-", for example "A-B"; an empty
     * string once the group has no selection.
     */
    private Map<Integer, String> nameLitleMap = new HashMap<Integer, String>();// 配菜集合
    /**
     * Option group id to the most options allowed in that group for the current spec combination.
     * refreshPage refills it from the spec entry's "properties" array.
     */
    private Map<String, Integer> checkCountMap = new HashMap<String, Integer>(); // 对应配菜对应的个数
    private Map<String, Integer> hasChoosedMap = new HashMap<>(); // 记录某一类下选择了多少个
    /**
     * The response's "list" object. Its keys are spec ids joined by "_", and each value holds
     * price, old_price, seckill_price, max_num, stock_num and properties for that combination.
     */
    private JsonObject listJsonObject;

    /**
     * Sum of unit price plus packingCharge for every unit in the cart. It is changed only through
     * sum and sub so decimal amounts do not drift.
     */
    private double sumsMoney; // 购物车中所有商品的总价 +打包费
    private double dabao;// 打包费
    /**
     * Unit price used when adding or removing one unit. A limited discount may switch it to
     * oldPrice once the count passes max_num; jian switches it back to nowPrice.
     */
    private double price; // 现价
    /**
     * Price for the current spec before any limit switch. It is also stored as the product price
     * on new cart entries.
     */
    private double nowPrice;
    private double oldPrice; // 原价
    private int sumsOrder; // 购物车中商品总数
    /**
     * Units in the cart that match this product and the current attribute string. getCount
     * recomputes it on a worker thread; message 7 shows it.
     */
    private int CurrentCount = 0; // 当前的菜品数量
    private boolean is_seckill_price; // 是否优惠
    private String unitString;
    private boolean isFormat; // 是否有规格
    private int max_num; // 每单限量
    /**
     * Minimum purchase. When above zero, the first join adds this many units at once, and removal
     * at or below it removes all of them.
     */
    private int min_num;
    /**
     * A value of 1 excludes the limited-discount branch in loadData and onClick. Otherwise 0 and
     * any other value pick different limit messages.
     */
    private int limit_type;
    /**
     * -1 means stock is not limited. A JSON null is stored as 0, which makes every add check fail
     * because CurrentCount >= 0.
     */
    private int stock_num; // 剩余数量
    /**
     * Attribute string last computed in addCount; it is sent in the MyEvent posted when a new
     * entry is created.
     */
    String currentName = ""; // 选择的属性的名称
    /**
     * Option group id to "1" once any option in that group has been tapped. ChooseOk walks these
     * keys to group the stored option entries by group.
     */
    private Map indexMap = new HashMap(); // 存储配菜id和是否被选中
    /**
     * Selected options across all option groups, each tagged with its group id. A spec tap clears
     * it, and clickButtom2 rebuilds one group's part of it at a time.
     */
    List<TypeModel2> myTypeList = new ArrayList<>(); // 选择的配菜分类

    /**
     * Stays -1 until refreshPage reads a spec entry. It becomes 0 when that entry has no usable
     * seckill_price, and jian treats -1 like a running discount.
     */
    double seckill_price = -1; //如果在秒杀中 秒杀的价格

    /**
     * Cart entries handed over in the Intent extra "list". They are changed in place here and
     * returned in ChooseCompletedEvent.
     */
    private List<KDGoodsModel> mList; // 原有的List
    private ShowCarPopupWindow showCarPopupWindow;
    private String orderString;
    /**
     * Banner count, used to wrap the auto-scroll index.
     */
    private int topImgLength;
    /**
     * Next banner page for auto-scroll; onPageSelected sets it to the page shown, so scrolling
     * continues from a page the user swiped to.
     */
    int what = 0;
    /**
     * Count put on a cart entry created by the join button. It becomes min_num when the first join
     * jumps to the minimum and otherwise keeps its previous value, 1 at the start.
     */
    int newCount = 1;

    private String share_url;//分享链接地址
    private String share_title;// 分享标题
    private String share_pic;//分享logo
    private String share_content;// 分享内容
    private String content; // 图文详情内容
    /**
     * Minimum cart total; btn_sure stays disabled while sumsMoney is below it.
     */
    private double start_send_money;
    /**
     * Packing charge per unit, from the Intent extra "_dabao". Every added or removed unit changes
     * both dabao and sumsMoney by it.
     */
    private double packingCharge;
    /**
     * Banner shape: 0 makes the banner 5/9 of the screen width tall, any other value makes it
     * square.
     */
    private int theme = 0;

    /**
     * Releases everything that could still reach this Activity: pending requests, the progress
     * dialog, queued handler messages and cached selection data.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (viewList != null) {
            viewList.clear();
        }
        imageViews = null;
        hideProgressDialog();
        // Drops queued messages, including the auto-scroll message 1 that would otherwise repost
        // itself every 3.5 seconds after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        idMap.clear();
        nameMap.clear();
        listJsonObject = null;
        if (spec_list != null) {
            spec_list.clear();
        }
        checkCountMap.clear();
        nameLitleMap.clear();

        super.onDestroy();
    }

    /**
     * Binds the views, reads the cart state from the Intent, draws the cart bar from it and starts
     * loading the product.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formate);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        xianshi = (TextView) findViewById(R.id.xianshi);
        webview = (NoScrollWebView) findViewById(R.id.webview);
        tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);

        // May be null; getCount, addCount and ChooseOk treat null as an empty cart.
        mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
        sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
        store_id = getIntent().getStringExtra("store_id");
        theme = getIntent().getIntExtra("theme", 0);
        layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
        // Integer division happens first: a 1080 px wide screen gives 1080 / 9 * 5 = 120 * 5 = 600
        // px of height.
        if (theme == 0) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_viewpager.getLayoutParams();
            params1.width = SHTApp.screenWidth;
            params1.height = SHTApp.screenWidth / 9 * 5; //高宽比5:9
            layout_viewpager.setLayoutParams(params1);
        } else {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_viewpager.getLayoutParams();
            params1.width = SHTApp.screenWidth;
            params1.height = SHTApp.screenWidth; //高宽相等
            layout_viewpager.setLayoutParams(params1);
        }

        dabao = getIntent().getDoubleExtra("dabao", 0);
        tv_qigou = (TextView) findViewById(R.id.tv_qigou);
        te_remain = (TextView) findViewById(R.id.te_remain);
        packingCharge = getIntent().getDoubleExtra("_dabao", 0);
        // A value of 1 means the shop is closed. btn_sure then shows the closed label, and
        // refreashPage returns without touching the cart bar.
        is_close = getIntent().getIntExtra("is_close", 0);
        sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
        isFormat = getIntent().getBooleanExtra("isFormat", false);
        dialog = new CustomProgress(this);
        goods_id = getIntent().getStringExtra("id");
        dotSize = (int) getResources().getDimension(R.dimen.margintop8);
        advPager = (ViewPager) findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        findViewById(R.id.top_backs).setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        // The dialog stays up until loadData reaches its success path or the request fails.
        showProgressDialog("加载中...", true);
        sales = (TextView) findViewById(R.id.sales);
        haoping = (TextView) findViewById(R.id.haoping);
        inflater = LayoutInflater.from(getApplicationContext());
        li_add = (LinearLayout) findViewById(R.id.li_add);
        te_join_shopcar = (TextView) findViewById(R.id.te_join_shopcar);
        te_join_shopcar.setOnClickListener(this);

        numcounts = (TextView) findViewById(R.id.numcounts);
        jian = (ImageView) findViewById(R.id.jian);
        add = (ImageView) findViewById(R.id.add);
        li_add_jian = (LinearLayout) findViewById(R.id.li_add_jian);
        te_price = (TextView) findViewById(R.id.te_price);
        li_add_beizhu = (LinearLayout) findViewById(R.id.li_add_beizhu);

        shopCart = (ImageView) findViewById(R.id.img_car);
        bottom_text = (TextView) findViewById(R.id.bottom_text);
        llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
        // The badge is anchored to llshopimg and shows sumsOrder; refreashPage and the end of the
        // fly-in animation update it.
        buyNumView = new BadgeView(this, llshopimg);// 创建一个BadgeView对象，view为你需要显示提醒的控件
        buyNumView.setTextColor(Color.WHITE);// 文本颜色
        buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));// 背景
        buyNumView.setTextSize(10);// 文本大小

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // Stays disabled until refreashPage sees a non-empty cart whose total reaches
        // start_send_money.
        btn_sure.setEnabled(false);
        if (is_close == 1) {
            btn_sure.setText("店铺休息中");
        } else {
            if (start_send_money > 0) {
                btn_sure.setText("选好了");
            } else {
                btn_sure.setText("选好了");
            }
        }
        shopCart.setOnClickListener(this);
        // The cart popup can only be opened once refreashPage finds sumsOrder above zero.
        shopCart.setEnabled(false);
        add.setOnClickListener(this);
        jian.setOnClickListener(this);

        te_dabao = (TextView) findViewById(R.id.te_dabao);

        buyNumView.setText("" + sumsOrder);//显示在购物车上的商品个数
        loader = new com.renvanix.plate.util.ImageLoader(getApplicationContext(), true);
        findViewById(R.id.share_kd).setOnClickListener(this);

        // The request runs in the background while refreashPage draws the cart bar from the Intent
        // totals. stock_num is still 0 at this point, so the remaining-stock label stays hidden.
        doAction();
        refreashPage();
    }

    /**
     * 刷新界面数据
     */
    private void refreashPage() {
        // On a closed shop the cart bar keeps the state set in onCreate.
        if (is_close == 1) {
            return;
        }
        showRemainCount();
        if (sumsOrder > 0) {
            buyNumView.setText("" + sumsOrder);
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            shopCart.setImageResource(R.drawable.gwc1);
            shopCart.setEnabled(true);
            bottom_text.setText("\u00a5" + Utils.doubleTrans(sumsMoney));
            if (dabao > 0) {
                if (te_dabao.getVisibility() != View.VISIBLE) {
                    te_dabao.setVisibility(View.VISIBLE);
                }
            } else {
                if (te_dabao.getVisibility() != View.GONE) {
                    te_dabao.setVisibility(View.GONE);
                }
            }
            te_dabao.setText("(打包费:\u00a5" + Utils.doubleTrans(dabao) + ")");
            bottom_text.setTextColor(getResources().getColor(R.color.backgroundforactionbar));

            // For example, with start_send_money 20 a total of 18.5 keeps the button disabled, and
            // a total of 20 enables it.
            if (start_send_money > sumsMoney) { // 达不到起送价
                btn_sure.setText("选好了");
                ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
                btn_sure.setEnabled(false);
            } else {
                btn_sure.setText("选好了");
                ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
                btn_sure.setEnabled(true);
            }
        } else {
            // An empty cart resets both money totals to zero along with the empty-cart look.
            sumsMoney = 0;
            dabao = 0;
            shopCart.setEnabled(false);
            btn_sure.setEnabled(false);
            btn_sure.setText("选好了");
            buyNumView.setVisibility(View.GONE);
            shopCart.setImageResource(R.drawable.gwc2);
            bottom_text.setText("购物车空空如也~");
            ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
            bottom_text.setTextColor(getResources().getColor(R.color.setuptrighttextcolor));
            if (te_dabao.getVisibility() != View.GONE) {
                te_dabao.setVisibility(View.GONE);
            }
        }
    }

    private void showRemainCount() {
        // The label is shown only for stock from 1 to 10. For example, stock 7 with unit "份" gives
        // "剩余7份"; stock 0, -1 or 11 hides it.
        if (stock_num > 10 || stock_num == -1 || stock_num == 0) { //库存为-1、0或大于10时不显示剩余数量
            if (te_remain.getVisibility() != View.GONE) {
                te_remain.setVisibility(View.GONE);
            }
            te_remain.setVisibility(View.GONE);
        } else {
            if (te_remain.getVisibility() != View.VISIBLE) {
                te_remain.setVisibility(View.VISIBLE);
            }
            te_remain.setText("剩余" + stock_num + unitString);
        }
    }

    /**
     * func:是否要显示添加菜品加减器
     */
    private void ifShowViews() {
        // getCount runs on a worker thread and writes CurrentCount. Message 7 then shows the
        // plus-minus stepper with that count, and message 8 shows the join button.
        new Thread(new Runnable() {
            public void run() {
                CurrentCount = getCount();
                if (CurrentCount > 0) {
                    mHandler.sendEmptyMessage(7);
                } else {
                    mHandler.sendEmptyMessage(8);
                }
            }
        }).start();
    }

    /**
     * ac:查询数据
     */
    private void doAction() {
        // Cancels any earlier request first, so only the latest response reaches loadData.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Volley delivers both callbacks on the main thread, so loadData and the error toast can
        // touch views directly.
        StringRequest sr = new StringRequest(Method.POST, UrlUtil.new_KD3(), new Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                loadData(arg0);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On failure the progress dialog is hidden and the page stays without product
                // data.
                Toast("数据请求失败！");
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when the user is logged in.
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    maps.put("ticket", SHTApp.ticket);
                maps.put("app_type", "2");
                maps.put("app_version", "" + SHTApp.versionCode);
                maps.put("goods_id", goods_id);
                return maps;
            }
        };
        sr.setTag(TAG);
        SHTApp.getHttpQueue().add(sr);
    }

    /**
     * ac:解析数据
     */
    private void loadData(String result) {
        // Fills the screen from the response. It continues only when errorCode is 0 and errorMsg
        // is "success", and any null level returns silently.
        OrderDetailContentModel models = SHTApp.gson.fromJson(result, OrderDetailContentModel.class);
        if (models == null) {
            return;
        }
        if (models.getErrorCode() == 0) {
            if (models.getErrorMsg().equals("success")) {
                OrderResultModel results = models.getResult();
                if (results == null) {
                    return;
                }
                // Must be set before loadAttribute runs, because loadAttribute calls refreshPage,
                // which reads it on a worker thread.
                listJsonObject = results.getList();
                share_url = results.getShare_url();
                share_pic = results.getShare_image();
                share_title = results.getShare_title();
                share_content = results.getShare_content();
                loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
                loadTopImg(results.getPic_arr());
                name.setText(results.getName());
                min_num = results.getMin_num();
                limit_type = results.getLimit_type();
                // A positive sell count shows sold units with their unit. Otherwise items flagged
                // as new get the new-item label and the rest get an empty string.
                if (Utils.stringToDouble(results.getSell_count()) > 0) {
                    sales.setText("已售" + results.getSell_count() + results.getUnit());
                } else {
                    if (results.getIs_new() == 1) {
                        sales.setText("新品上市");
                    } else {
                        sales.setText("");
                    }
                }
                haoping.setText("好评" + results.getReply_count());
                spec_list = results.getSpec_list();
                properties_list = results.getProperties_list();

                // These product-level values are used until refreshPage finds a spec entry for the
                // selected ids and replaces them.
                price = results.getPrice();
                nowPrice = price;
                oldPrice = results.getOld_price();
                stock_num = results.getStock_num();
                is_seckill_price = results.isIs_seckill_price();
                unitString = results.getUnit();
                // The minimum-purchase label appears only when min_num is above zero, formatted
                // with the count and unit.
                if (min_num > 0) {
                    tv_qigou.setVisibility(View.VISIBLE);
                    tv_qigou.setText(getResources().getString(R.string.min_num, min_num, unitString));
                } else {
                    tv_qigou.setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.te_unit)).setText("/" + results.getUnit());
                max_num = results.getMax_num();
                // A limited discount shows a per-count discount label when max_num is above zero,
                // otherwise a generic discount label.
                if (results.isIs_seckill_price() && limit_type != 1) {
                    if (xianshi.getVisibility() != View.VISIBLE) {
                        xianshi.setVisibility(View.VISIBLE);
                    }
                    if (results.getMax_num() > 0) {
                        xianshi.setText(getResources().getString(R.string.limitDicountForCount, results.getMax_num(), results.getUnit()));
                    } else {
                        xianshi.setText(getResources().getString(R.string.limitdicount));
                    }
                } else {
                    // Without a discount, a positive max_num shows a per-order limit, worded by
                    // limit_type; otherwise the label is hidden.
                    if (results.getMax_num() > 0) {// 每单限量
                        if (xianshi.getVisibility() != View.VISIBLE) {
                            xianshi.setVisibility(View.VISIBLE);
                        }
                        if (results.getLimit_type() == 0)
                            xianshi.setText(getResources().getString(R.string.limitDicountForCount1, results.getMax_num(), results.getUnit()));
                        else
                            xianshi.setText(getResources().getString(R.string.limitDicountForCount2, results.getMax_num(), results.getUnit()));
                    } else {
                        if (xianshi.getVisibility() != View.GONE) {
                            xianshi.setVisibility(View.GONE);
                        }
                    }
                }
                // loadAttribute queues message 6 from a worker thread. The handler only runs it
                // after loadData returns, so the option rows built by loadPeiCai exist by the time
                // their chips are cleared.
                loadAttribute(spec_list); // 加载类型
                loadPeiCai(); // 加载配菜
                hideProgressDialog();
                // A description containing "href" or "img" turns the description label into a link
                // that opens the content in TuWenInfosActivity. Any other non-empty description
                // writes the content to a local HTML file for the WebView, and an empty
                // description keeps the plain label.
                String des = results.getDes();
                if (!TextUtils.isEmpty(des)) {
                    if (des.contains("href") || des.contains("img")) {
                        if (!TextUtils.isEmpty(results.getContent())) {
                            tv_desc.setVisibility(View.GONE);
                            tv_sj_desc.setTextColor(Color.parseColor("#ff0000"));
                            tv_sj_desc.setText("查看图文详情");
                            tv_sj_desc.setOnClickListener(this);
                            tv_sj_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hongjt, 0);
                            content = results.getContent();
                        }
                    } else {
                        tv_desc.setVisibility(View.GONE);
                        saveFile(results.getContent());
                    }
                } else {
                    tv_desc.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the HTML to one fixed file in the app cache, replacing the previous copy, then points
     * the WebView at it. Any failure, including null content, is caught and printed, and the
     * WebView then loads the file as it already is.
     */
    public void saveFile(String content) {
        // 存入应用私有的缓存目录
        String filePath = getCacheDir().toString()
                + File.separator + "hello3.html";
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            // Creates the cache folder and the file the first time.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            //将要写入文件的内容，以byte[]写入。
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(content.getBytes());

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("file:///" + filePath);
        hideProgressDialog();
    }

    /**
     * ac:加载配菜数据
     */
    private void loadPeiCai() {
        // With no option groups the option section stays hidden and no option rows are built.
        if (properties_list != null && properties_list.size() != 0) {
            findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
            if (li_add_beizhu.getChildCount() > 0) {
                li_add_beizhu.removeAllViews();
            }
            // Row position equals list index; clickButtom2 and message 6 find rows by this
            // position.
            for (int i = 0, size = properties_list.size(); i < size; i++) {
                PeiCanModel model = properties_list.get(i);
                li_add_beizhu.addView(getView(model, i));
            }
        }
    }

    /**
     * Builds one option group row. No chip starts selected, and each chip gets a listener holding
     * the group's limit, group index, chip index and group id.
     */
    private View getView(PeiCanModel model, final int index) {
        View v = inflater.inflate(R.layout.item_order, null);
        final FlowLayout mflow = (FlowLayout) v.findViewById(R.id.mflow);
        ((TextView) v.findViewById(R.id.name)).setText(model.getName());
        List<String> sonList = model.getVal();
        if (sonList != null && sonList.size() != 0) {
            for (int i = 0, size = sonList.size(); i < size; i++) {
                String name = sonList.get(i);
                View view = inflater.inflate(R.layout.order_textview, null);
                ((TextView) view.findViewById(R.id.text)).setText(name);
                view.setOnClickListener(new clickButtom2(model.getNum(), index, i, model.getId_()));
                mflow.addView(view);
            }
        }
        return v;
    }

    /**
     * ac:获取对应属性所允许的数量
     *
     * @param id_ : 属性id
     */
    private int getAllowCount(String id_) {
        // Returns the stored limit when the map has entries and 1 when it is empty. Callers must
        // check containsKey first, because a missing key would unbox null.
        if (checkCountMap != null && !checkCountMap.isEmpty()) {
            return checkCountMap.get(id_);
        } else {
            return 1;
        }
    }

    /**
     * 加载属性
     */
    private void loadAttribute(List<OrderUnitFatherModel> list) {
        // With no spec groups no rows are built, but refreshPage still runs so the price label and
        // stepper reflect the product-level data.
        if (list != null && list.size() != 0) {
            if (li_add.getChildCount() > 0) {
                li_add.removeAllViews();
            }
            // Cleared so that getView can record each group's first son as the default choice
            // again.
            idMap.clear();
            nameMap.clear();
            OrderUnitFatherModel model;
            for (int i = 0, size = list.size(); i < size; i++) {
                model = list.get(i);
                li_add.addView(getView(model, i));

            }
        }
        // Recomputes price, stock, limits and cart count for the default selection.
        refreshPage();
    }

    /**
     * Builds one spec group row whose first son starts selected.
     */
    private View getView(OrderUnitFatherModel model, int index) {
        View v = inflater.inflate(R.layout.item_order, null);
        final FlowLayout mflow = (FlowLayout) v.findViewById(R.id.mflow);
        ((TextView) v.findViewById(R.id.name)).setText(model.getName());
        List<OrderUnitSonModel> sonList = model.getList();
        if (sonList != null && sonList.size() != 0) {
            for (int i = 0, size = sonList.size(); i < size; i++) {
                OrderUnitSonModel model0 = sonList.get(i);
                View view = inflater.inflate(R.layout.order_textview, null);
                ((TextView) view.findViewById(R.id.text)).setText(model0.getName());
                if (i == 0) {
                    model0.setSelect(true);
                    // The first son becomes the group's default id and name unless another group
                    // already holds that same id, in which case this group gets no default entry.
                    if (!idMap.containsValue(model0.getId_())) {
                        idMap.put(index, model0.getId_());
                        nameMap.put(index, model0.getName());
                    }
                    view.setSelected(true);
                } else {
                    model0.setSelect(false);
                }
                view.setOnClickListener(new clickButtom(index, model0.getId_(), i));
                mflow.addView(view);
            }
        }
        return v;
    }

    /**
     * 获取所有当前的id
     *
     * @return 以"_"连接的id，没有规格时为null
     */
    private String getIds() {
        // Joins the selected son ids in group order. For example, ids "12" and "30" give "12_30".
        // A group with no entry adds the text "null", and without spec groups the result is null.
        if (idMap != null && spec_list != null && spec_list.size() != 0) {
            int index = spec_list.size();
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < index; i++) {
                if (i == 0) {
                    sBuilder.append(idMap.get(i));
                } else {
                    sBuilder.append("_");
                    sBuilder.append(idMap.get(i));
                }
            }
            return sBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * ac:刷新界面
     */
    private void refreshPage() {
        // Runs on a worker thread. Message 6 first clears option chips, because option limits can
        // differ between spec combinations; message 5 then shows the price chosen here.
        new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(6);
                String id;
                id = getIds();
                if (listJsonObject != null && !TextUtils.isEmpty(id)) {
                    JsonObject job = listJsonObject.getAsJsonObject(id);
                    if (job != null) {
                        // A missing seckill_price or max_num makes get return null, and the
                        // resulting exception leaves seckill_price at 0. max_num only changes if
                        // seckill_price was read.
                        try {
                            seckill_price = job.get("seckill_price").getAsDouble();
                            max_num = job.get("max_num").getAsInt();
                        } catch (Exception e) {
                            seckill_price = 0;
                        }
                        // A positive discount price wins while the discount is running. For
                        // example, price 30 with seckill 19.9 sets both price and nowPrice to
                        // 19.9.
                        if (is_seckill_price && seckill_price > 0) { //如果活动在进行中
                            price = seckill_price;
                            nowPrice = price;
                        } else {
                            price = job.get("price").getAsDouble();
                            nowPrice = price;
                        }
                        oldPrice = job.get("old_price").getAsDouble();
                        String str = job.toString();
                        // Checks the raw JSON text for a null stock, because reading JsonNull as
                        // an int would throw. A null stock becomes 0, which blocks adding.
                        if (str.contains("\"stock_num\":null") || str.contains("\"stock_num\": null")) {
                            stock_num = 0;
                        } else {
                            stock_num = job.get("stock_num").getAsInt();
                        }
                        // The limits are replaced only when the entry has a non-empty properties
                        // array; otherwise the previous map stays.
                        JsonArray arr = job.getAsJsonArray("properties");
                        if (arr != null && arr.size() != 0) {
                            JsonObject propertyJson;
                            checkCountMap.clear();
                            for (int i = 0, size = arr.size(); i < size; i++) {
                                propertyJson = arr.get(i).getAsJsonObject();
                                checkCountMap.put(propertyJson.get("id_").getAsString(), propertyJson.get("num").getAsInt());
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(5);
            }
        }).start();
        // Starts its own counting thread in parallel; neither thread waits for the other.
        ifShowViews();
    }


    /**
     * fuc:ViewPager部分
     */
    private void loadTopImg(List<BannerModel> list) {
        // Builds one full-size ImageView per banner URL, loaded with the disk-cache options.
        if (list != null && list.size() != 0) {
            topImgLength = list.size();
            viewList = new ArrayList<>();
            ImageView view;
            for (BannerModel model : list) {
                view = new ImageView(this);
                view.setScaleType(ScaleType.FIT_XY);
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(model.getUrl(), view, SHTApp.options_cacheOnDisc);
                viewList.add(view);
            }
        }
        if (viewList == null)
            return;
        imageViews = new ImageView[viewList.size()];
        if (Points.getChildCount() > 0) {
            Points.removeAllViews();
        }
        for (int i = 0, size = viewList.size(); i < size; i++) {
            // Dots are drawn only when there are two or more images. For three images, three dots
            // are added and the first gets the focus drawable.
            if (viewList.size() != 1) {
                View mview = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = 10;
                mview.setLayoutParams(params);
                if (i == 0)
                    mview.setBackgroundResource(R.drawable.dot_focus1);
                else
                    mview.setBackgroundResource(R.drawable.dot_blur);
                Points.addView(mview);
            }
        }
        advPager.setAdapter(new TakeOutAdvAdapter(viewList));// 设置填充ViewPager页面的适配器
        advPager.setOnPageChangeListener(new GuidePageChangeListener());// 设置页面监听器
        // Pauses auto-scroll while the pager is being touched. Returning false lets the ViewPager
        // still handle the swipe.
        advPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 开始图片滚动
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (mHandler != null) {
            // Starts the 3.5 second auto-scroll loop that message 1 keeps rescheduling.
            mHandler.sendEmptyMessageDelayed(1, 3500);
        }
    }

    /**
     * 获取所选类型组成的字符串 例如: "返修-尺寸-黑色"
     *
     * @return 所选属性名称，各项后跟"-"
     */
    private String getChooseAttribute() {
        // Returns spec names in group order, then option group strings in group order, each
        // followed by "-". For example, spec "Large" and option "Spicy" give "Large-Spicy-".
        // getCount and addCount compare this string with cart entry details to find the matching
        // entry.
        StringBuilder sBuilder = new StringBuilder();
        if (nameMap != null && spec_list != null && spec_list.size() != 0) {
            for (int i = 0, size = spec_list.size(); i < size; i++) {
                if (!TextUtils.isEmpty(nameMap.get(i))) {
                    sBuilder.append(nameMap.get(i));
                    sBuilder.append("-");
                }

            }
        }
        if (nameLitleMap != null && !nameLitleMap.isEmpty() && properties_list != null && properties_list.size() != 0) {
            for (int i = 0, size = properties_list.size(); i < size; i++) {
                if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
                    sBuilder.append(nameLitleMap.get(i));
                    sBuilder.append("-");
                }
            }
        }

        return sBuilder.toString();
    }

    /**
     * 在下订单的时候 设置选中的规格，里面的内容是 id_
     */
    private void setAttributeIds(KDGoodsModel model) {
        // Clears the entry's spec list, then adds one TypeModel1 for every son anywhere in
        // spec_list whose id equals a selected id. A duplicated id therefore adds more than one
        // entry. getTypeList1 must return a list that is not null.
        if (idMap != null && !idMap.isEmpty() && spec_list != null && spec_list.size() != 0) {
            int size = spec_list.size();
            List<TypeModel1> tList = model.getTypeList1();
            tList.clear();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(idMap.get(i))) {
                    for (OrderUnitFatherModel modelf : spec_list) {
                        List<OrderUnitSonModel> list = modelf.getList();
                        for (OrderUnitSonModel models : list) {
                            if (idMap.get(i).equals(models.getId_())) {
                                TypeModel1 model1 = new TypeModel1();
                                model1.setId(models.getId_());
                                model1.setName(models.getName());
                                model1.setSpec_id(models.getSid());
                                tList.add(model1);
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * 根据名字、参数 获取到 count
     */
    private int getCount() {
        // Runs on worker threads. For products with specs, an entry matches when the product id is
        // equal and either both attribute strings are empty or they are identical; otherwise only
        // the product id is compared. The first match's count is returned, and 0 when nothing
        // matches.
        if (mList != null && mList.size() != 0) {
            if (isFormat) { // 如果有规格的商品
                String detail = getChooseAttribute(); // 获取所选属性名字 例 尺寸-红色
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(model.getDetail()) && TextUtils.isEmpty(detail) && model.getProduct_id().equals(goods_id)) {
                        // detail为空，且前面选中的名字也为空，并且id相等的
                        return model.counts;
                    }
                    if (!TextUtils.isEmpty(model.getDetail())) {
                        if (model.getDetail().equals(detail) && model.getProduct_id().equals(goods_id)) {
                            return model.counts;
                        }
                    }
                }
                return 0;
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        return model.counts;
                    }
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Receives window coordinates of the tapped view, used as the fly-in animation's start
        // point.
        int[] start_location = new int[2];
        switch (v.getId()) {
            case R.id.add:
                // For example, with stock 5 and CurrentCount 5 the tap only shows the stock toast.
                // A minimum larger than the stock can never be met, so it is refused too.
                if (stock_num != -1) { // -1 表示不限制库存
                    if (CurrentCount >= stock_num) {
                        Toast("库存不足！");
                        return;
                    }
                    if (min_num > 0 && (min_num > stock_num)) {
                        Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A limited discount still adds past max_num, but at the old price. For example,
                // max 2, count 2, price 19.9 and old 30 add the third unit at 30.
                if (is_seckill_price && limit_type != 1) { // 限量折扣
                    if (max_num > 0) {// 如果有限量添加
                        if (CurrentCount >= max_num) {
                            ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitbuy, max_num, unitString));
                            price = oldPrice;
                        }
                    }
                } else {
                    // Without a discount, reaching max_num refuses the add, with the message
                    // worded by limit_type.
                    if (max_num > 0) {// 如果有限量添加
                        if (CurrentCount >= max_num) {
                            if (limit_type == 0)
                                ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitDicountForCount1, max_num, unitString));
                            else
                                ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitDicountForCount2, max_num, unitString));
                            return;
                        }
                    }
                }

                // The stepper adds one unit. CurrentCount is not changed here; message 11 has
                // getCount recount it from mList.
                sumsOrder++;
                v.getLocationInWindow(start_location);// 获取点击view 控件的坐标
                buyImg = new ImageView(OrderDetailActivity2.this);// buyImg是动画的图片
                // ，下面设置它的属性
                buyImg.setImageResource(R.drawable.mysign);// 设图片
                setAnim(buyImg, start_location);// 开始执行动画
                // Each unit adds packingCharge to dabao, and price plus packingCharge to
                // sumsMoney. For example, 19.9 and 1 add 20.9.
                dabao = sum(dabao, packingCharge);
                sumsMoney = sum(sumsMoney, price);
                sumsMoney = sum(sumsMoney, packingCharge);
                // Bumps the matching cart entry and posts MyMyEvent with the new totals.
                addCount(true); // 添加一个model的count

                mHandler.sendEmptyMessage(11);

                break;
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure: // 提交一个订单
                // Submitting needs a login ticket and a bound phone number; each missing one opens
                // the screen that supplies it.
                if (TextUtils.isEmpty(SHTApp.ticket)) { // 登录判断
                    Toast("请先登录!");
                    startActivity(new Intent(OrderDetailActivity2.this, LoginActivity.class));
                    return;
                }
                if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast("请绑定手机号!");
                    startActivity(new Intent(OrderDetailActivity2.this, BindPhoneActivity.class));
                    return;
                }
                ChooseOk();
                break;
            case R.id.jian:
                // Nothing to remove at zero.
                if (CurrentCount == 0) {
                    return;
                }
                // Applies while a discount is running or not yet read, and max_num is above zero.
                // Above max_num the unit leaves at oldPrice, otherwise at nowPrice. For example,
                // max 2 and count 3 remove 30; count 2 removes 19.9.
                if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
                    if (max_num > 0) {// 如果有限量添加
                        if (CurrentCount > max_num) {
                            price = oldPrice;
                        } else {
                            price = nowPrice;
                        }
                    }
                }
                // At or below the minimum, the whole minimum is removed. For example, min 3, count
                // 3, price 10 and packing 1 remove 3 units, 33 from sumsMoney and 3 from dabao,
                // leaving CurrentCount at 0.
                if (min_num > 0 && CurrentCount <= min_num) {
                    CurrentCount -= min_num;
                    sumsOrder = sumsOrder - min_num;
                    sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));
                    dabao = sub(dabao, Utils.mul(packingCharge, min_num));
                    sumsMoney = sub(sumsMoney, Utils.mul(packingCharge, min_num));
                    addCount(false, min_num); // 减少model的count
                } else {
                    CurrentCount--;
                    sumsOrder--;
                    sumsMoney = sub(sumsMoney, price);
                    dabao = sub(dabao, packingCharge);
                    sumsMoney = sub(sumsMoney, packingCharge);
                    addCount(false); // 减少一个model的count
                }

                mHandler.sendEmptyMessage(11);

                break;
            case R.id.te_join_shopcar:
                // A closed shop refuses the join; the same stock and limit checks as the add
                // button follow.
                if (is_close == 1) {
                    Toast("店铺休息中！");
                    return;
                }
                if (stock_num != -1) { // -1 表示不限制库存
                    if (CurrentCount >= stock_num) {
                        Toast("库存不足！");
                        return;
                    }
                    if (min_num > 0 && (min_num > stock_num)) {
                        Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (is_seckill_price && limit_type != 1) {
                    if (max_num > 0) {// 如果有限量添加
                        if (CurrentCount >= max_num) {
                            ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitbuy, max_num, unitString));
                            price = oldPrice;
                        }
                    }
                } else {
                    if (max_num > 0) {// 如果有限量添加
                        if (CurrentCount >= max_num) {
                            if (limit_type == 0)
                                ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitDicountForCount1, max_num, unitString));
                            else
                                ToastUtils.showToast(OrderDetailActivity2.this, getResources().getString(R.string.limitDicountForCount2, max_num, unitString));
                            return;
                        }
                    }
                }
                // The first join below the minimum adds min_num units. The money uses CurrentCount
                // after it is raised; from 0 with min 3, price 10 and packing 1, it adds 30 plus 3
                // and sets newCount to 3.
                if (min_num > 0 && CurrentCount < min_num) {
                    CurrentCount = CurrentCount + min_num;
                    newCount = min_num;
                    sumsOrder = sumsOrder + min_num; // 购物车总量增加
                    dabao = sum(dabao, Utils.mul(packingCharge, CurrentCount));
                    sumsMoney = sum(sumsMoney, Utils.mul(price, CurrentCount));
                    sumsMoney = sum(sumsMoney, Utils.mul(packingCharge, CurrentCount));
                    addCount(true, min_num); // 添加model的count
                } else {
                    // At or above the minimum one unit is added, and newCount keeps its previous
                    // value.
                    CurrentCount++;
                    sumsOrder++;
                    dabao = sum(dabao, packingCharge);
                    sumsMoney = sum(sumsMoney, price);
                    sumsMoney = sum(sumsMoney, packingCharge);
                    addCount(true); // 添加一个model的count
                }

                v.getLocationInWindow(start_location);// 获取点击view
                // 控件的坐标
                buyImg = new ImageView(OrderDetailActivity2.this);// buyImg是动画的图片
                // ，下面设置它的属性
                buyImg.setImageResource(R.drawable.mysign);// 设图片
                setAnim(buyImg, start_location);// 开始执行动画
                // The join button is only shown when getCount found no matching entry (message 8),
                // so this thread creates a new cart entry holding the current selection.
                new Thread(new Runnable() {
                    public void run() {
                        final KDGoodsModel list = new KDGoodsModel();
                        list.counts = newCount;
                        list.setDetail(getChooseAttribute());
                        list.setProduct_name(name.getText().toString());
                        list.setProduct_price(nowPrice);
                        list.setProduct_id(goods_id);
                        list.setPacking_charge(packingCharge);
                        list.setHas_format(isFormat);
                        list.setMax_num(max_num);
                        list.setMin_num(min_num);
                        list.setLimit_type(limit_type);
                        // The entry is flagged as discounted only when a positive discount price
                        // was applied.
                        if (is_seckill_price && seckill_price > 0) {
                            list.setIs_seckill_price(true);
                        } else {
                            list.setIs_seckill_price(false);
                        }
                        list.setO_price(oldPrice);
                        list.setMax_num(max_num);
                        list.setStock(stock_num);
                        list.setUnit(unitString);
                        // Tells listeners about the new entry, carrying the totals after this
                        // join.
                        EventBus.getDefault().post(new MyEvent(true, isFormat, list, goods_id, currentName, sumsMoney, dabao, sumsOrder, newCount));
                        setAttributeIds(list);
                        // Copies the selection state, so later taps on this screen do not change
                        // the stored entry.
                        list.setIndexMap(new HashMap(indexMap));
                        list.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
                        mList.add(list);
                        // 更新主页面
                        mHandler.sendEmptyMessage(11);
                    }
                }).start();
                break;
            case R.id.tv_sj_desc:
                Intent intent = new Intent(OrderDetailActivity2.this, TuWenInfosActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                break;
            case R.id.share_kd:
                // Sharing needs all four share fields to be non-empty.
                if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("") || share_title == null || share_title.equals("")
                        || share_content == null || share_content.equals(""))
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT).show();
                else
                    openShareWindow();
                break;
            case R.id.img_car:
                // The popup is created once and reused. Its callbacks change this screen's totals
                // and forward each change on EventBus.
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(OrderDetailActivity2.this, name.getText().toString());
                    showCarPopupWindow.hideFenabo();
                    showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

                        @Override
                        public void gopay() {
                            if (TextUtils.isEmpty(SHTApp.ticket)) { // 登录判断
                                Toast("请先登录!");
                                Intent intent = new Intent(OrderDetailActivity2.this, LoginActivity.class);
                                startActivity(intent);
                                return;
                            }
                            if (TextUtils.isEmpty(SHTApp.phone)) {
                                Toast("请绑定手机号!");
                                Intent intent = new Intent(OrderDetailActivity2.this, BindPhoneActivity.class);
                                startActivity(intent);
                                return;
                            }
                            ChooseOk();
                        }

                        @Override
                        public void clear() {
                            // Empties the cart, zeroes all three totals and posts MyClearEvent so
                            // other screens clear too.
                            if (mList != null)
                                mList.clear();
                            dabao = 0;
                            sumsOrder = 0;
                            sumsMoney = 0;
                            EventBus.getDefault().post(new MyClearEvent());
                            // 更新主页面
                            mHandler.sendEmptyMessage(11);

                        }

                        @Override
                        public void jian(double dish_price, double packing_charge, boolean has_format,
                                         String product_id, String detail, int counts, boolean isMinStep, int minCount) {
                            // A minimum-step decrease removes minCount units of price; packing_charge
                            // already holds the packing of those units.
                            if (isMinStep) {
                                // For example, minCount 3, price 10 and packing_charge 3 take 3
                                // units, 30 and 3 from the totals.
                                sumsOrder = sumsOrder - minCount; // 购物车总量自减
                                sumsMoney = sub(sumsMoney, Utils.mul(dish_price, minCount));
                                sumsMoney = sub(sumsMoney, packing_charge);
                                buyNumView.setText("" + sumsOrder);
                                dabao = sub(dabao, packing_charge);
                            } else {
                                // A normal step takes one unit, its price and its packing charge.
                                sumsOrder = sumsOrder - 1; // 购物车总量自减
                                sumsMoney = sub(sumsMoney, dish_price);
                                sumsMoney = sub(sumsMoney, packing_charge);
                                buyNumView.setText("" + sumsOrder);
                                dabao = sub(dabao, packing_charge);
                            }

                            EventBus.getDefault().post(
                                    new MyEvent(false, has_format, null, product_id, detail, sumsMoney, dabao,
                                            sumsOrder, counts));
                            // 更新主页面
                            mHandler.sendEmptyMessage(11);

                        }

                        @Override
                        public void gofenbao() {

                        }

                        @Override
                        public void add(double dish_price, double packing_charge,
                                        boolean has_format, String product_id, String detail, int counts) {
                            // One unit, its price and its packing charge are added.
                            sumsOrder = sumsOrder + 1; // 购物车总量自增
                            buyNumView.setText("" + sumsOrder);
                            sumsMoney = sum(sumsMoney, dish_price);
                            sumsMoney = sum(sumsMoney, packing_charge);
                            dabao = sum(dabao, packing_charge);
                            EventBus.getDefault().post(
                                    new MyMyEvent(true, has_format, null, product_id, detail, sumsMoney, dabao,
                                            sumsOrder, counts));
                            // 更新主页面
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void addMoney() {

                        }
                    });
                }
                // A second tap while the popup is open does nothing.
                if (showCarPopupWindow.isShowing()) {
                    return;
                }
                // The popup opens even for an empty cart; that case only adds a toast and skips
                // setData.
                showCarPopupWindow.showAtLocation(name, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                if (mList == null || mList.size() == 0) {
                    Toast("购物车空空如也~");
                    return;
                }
                showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney, start_send_money);

                break;
            default:
                break;

        }
    }

    /**
     * Changes the matching cart entry by count and posts MyEvent with the new totals. Entries
     * match in the same way as in getCount, and an entry is removed when it reaches exactly 0. If
     * nothing matches, the cart is left unchanged.
     */
    private void addCount(boolean isAdd, int count) {
        if (mList != null && mList.size() != 0) {
            if (isFormat) { // 如果存在规格
                currentName = getChooseAttribute(); // 记录当前选中的属性
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(currentName) && TextUtils.isEmpty(model.getDetail()) && model.getProduct_id().equals(goods_id)) {
                        // detail为空，且前面选中的名字也为空，并且id相等的
                        if (isAdd) {
                            model.counts = model.counts + count; // 更新数量
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        } else {
                            model.counts = model.counts - count;
                            if (model.counts == 0) {
                                // Returning right after removal keeps the for-each loop from
                                // moving on over the changed list.
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(model.getDetail())) {
                        if (model.getDetail().equals(currentName) && model.getProduct_id().equals(goods_id)) {
                            if (isAdd) {
                                model.counts++;
                                EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                            } else {
                                model.counts = model.counts - count;
                                if (model.counts == 0) {
                                    mList.remove(model);
                                }
                                EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                            }
                            return;
                        }
                    }
                }
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        if (isAdd) {
                            model.counts = model.counts + count; // 更新数量
                            EventBus.getDefault().post(new MyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        } else {
                            model.counts = model.counts - count;
                            if (model.counts == 0) {
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(new MyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        }
                        return;
                    }
                }
            }

        }

    }

    /**
     * 添加或减少一个model的count
     */
    private void addCount(boolean isAdd) {
        // Single-unit form of the method above. It matches entries the same way but posts
        // MyMyEvent instead of MyEvent.
        if (mList != null && mList.size() != 0) {
            if (isFormat) { // 如果存在规格
                currentName = getChooseAttribute(); // 记录当前选中的属性
                for (KDGoodsModel model : mList) {
                    if (TextUtils.isEmpty(currentName) && TextUtils.isEmpty(model.getDetail()) && model.getProduct_id().equals(goods_id)) {
                        // detail为空，且前面选中的名字也为空，并且id相等的
                        if (isAdd) {
                            model.counts++; // 更新数量
                            EventBus.getDefault().post(new MyMyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        } else {
                            model.counts--;
                            if (model.counts == 0) {
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(new MyMyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(model.getDetail())) {
                        if (model.getDetail().equals(currentName) && model.getProduct_id().equals(goods_id)) {
                            if (isAdd) {
                                model.counts++;
                                EventBus.getDefault().post(new MyMyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                            } else {
                                model.counts--;
                                if (model.counts == 0) {
                                    mList.remove(model);
                                }
                                EventBus.getDefault().post(new MyMyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                            }
                            return;
                        }
                    }
                }
            } else {
                for (KDGoodsModel model : mList) {
                    if (model.getProduct_id().equals(goods_id)) {
                        if (isAdd) {
                            model.counts++; // 更新数量
                            EventBus.getDefault().post(new MyMyEvent(true, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        } else {
                            model.counts--;
                            if (model.counts == 0) {
                                mList.remove(model);
                            }
                            EventBus.getDefault().post(new MyMyEvent(false, isFormat, null, goods_id, currentName, sumsMoney, dabao, sumsOrder, model.counts));
                        }
                        return;
                    }
                }
            }

        }


    }

    /**
     * ac:点击完成选择Button STEP: 1.拼接成字符串OrderString 2.用EventBus传给提交订单界面
     */
    private void ChooseOk() {
        // The dialog shows while a worker thread builds the order JSON. Message 12 hides it and
        // hands the result on.
        showProgressDialog("正在提交...", true);
        new Thread(new Runnable() {
            public void run() {
                JsonArray arrays = new JsonArray();
                JsonObject jsons;
                // With an empty cart the thread ends without sending message 12.
                if (mList == null || mList.size() == 0) {
                    return;
                }
                for (KDGoodsModel model : mList) {
                    jsons = new JsonObject();
                    // Entries with a count of 0 are skipped.
                    if (model.counts == 0) {
                        continue;
                    }
                    jsons.addProperty("count", model.counts);
                    jsons.addProperty("productId", model.getProduct_id());
                    jsons.addProperty("productName", model.getProduct_name());
                    // 解析数组
                    JsonArray array = new JsonArray();
                    // Each spec choice becomes an object with id, name, spec_id and type in
                    // productParam.
                    List<TypeModel1> tList = model.getTypeList1();
                    JsonObject job;
                    if (tList != null && tList.size() != 0) {
                        for (TypeModel1 model0 : tList) {
                            job = new JsonObject();
                            job.addProperty("id", model0.getId());
                            job.addProperty("name", model0.getName());
                            job.addProperty("spec_id", model0.getSpec_id());
                            job.addProperty("type", model0.getType());
                            array.add(job);
                        }

                    }
                    // 解析配菜
                    Map indexMaps = model.getIndexMap();
                    JsonArray pArray;
                    List<TypeModel2> pList = model.getTypeList2();
                    if (indexMaps != null && !indexMaps.isEmpty() && pList != null && pList.size() != 0) {
                        // Makes one "properties" object per tapped option group, listing that
                        // group's selected options with id, list_id and name. Groups with no
                        // selection add nothing, and the key order follows the HashMap.
                        for (Object k : indexMaps.keySet()) {
                            Log.i("LLL", "key===>" + k);
                            job = new JsonObject();
                            job.addProperty("type", "properties");
                            pArray = new JsonArray();
                            for (TypeModel2 model2 : pList) {
                                if (model2.getList_id().equals(k)) {
                                    JsonObject job2 = new JsonObject();
                                    job2.addProperty("id", model2.getId());
                                    job2.addProperty("list_id", model2.getList_id());
                                    job2.addProperty("name", model2.getName());
                                    pArray.add(job2);
                                }
                            }
                            if (pArray.size() != 0) {
                                job.add("data", pArray);
                                array.add(job);
                            }

                        }
                    }
                    jsons.add("productParam", array);
                    arrays.add(jsons);
                }
                // For example, one entry gives
                // [{"count":2,"productId":"7","productName":"...","productParam":[...]}].
                orderString = arrays.toString();
                mHandler.sendEmptyMessage(12);
            }
        }).start();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    public void ChangeBackgroundResources(View v, int res) {
        // View.setBackground exists from API 16 onward; older systems use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(getResources().getDrawable(res));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(res));
        }
    }

    /**
     * Going through Double.toString keeps the decimal text, so 0.3 minus 0.1 gives 0.2 rather than
     * 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 设置添加物品到购物车的动画
     */
    private void setAnim(final View v, int[] start_location) {
        // Each call builds a fresh overlay on the window's decor view, puts the ball at the tap
        // point and flies it toward the cart.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        // The X target is a fixed point screenWidth*100/720 from the left edge. On a 1080 px
        // screen that is 150, so a tap at x 900 moves -750; Y moves to the cart icon's height.
        int[] end_location = new int[2];//用于存放动画结束位置的坐标
        shopCart.getLocationInWindow(end_location);// shopCart是那个购物车

        // 计算位移
        int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false lets each child keep its own interpolator. Linear X with accelerating Y makes a
        // falling curve over 800 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the ball lands it is hidden, the badge shows the new count and the cart
                // pulses.
                v.setVisibility(View.GONE);
                buyNumView.setText("" + sumsOrder);
                buyNumView.setGravity(Gravity.CENTER);
                buyNumView.setBadgePosition(2);
                buyNumView.show();
                llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
            }
        });

    }

    private Animation animationScale;

    protected Animation setAnimScale(float toX, float toY) {
        // Scales from full size to the given factors around a point at 50% across and 45% down,
        // over 400 ms, then snaps back. For example, 1.2 grows the view by 20%.
        animationScale = new ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        animationScale.setInterpolator(OrderDetailActivity2.this, android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * @return 创建一个anim_mask_layout动画布局,将其加到activity的decorview
     */
    private ViewGroup createAnimLayout() {
        // The overlay fills the decor view from its top-left corner, so window coordinates can be
        // used directly as margins.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);// 背景透明
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * @param vg   ，创建的布局
     * @param view ，布局上面的View，按location设置其位置
     * @return 设置好位置的view
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // The margins place the view at the given window coordinates inside the overlay.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;// 设置要动画开始的横坐标
        lp.topMargin = y;// 设置要动画开始的纵坐标
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Shows a short toast centred on screen, using the application context.
     */
    private void Toast(String str) {
        Toast toast = Toast.makeText(getApplicationContext(), str,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private final class GuidePageChangeListener implements
            OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Moves the focus dot from the previous page to the selected one and makes auto-scroll
            // continue from here.
            what = pos;
            Points.getChildAt(prePosition).setBackgroundResource(
                    R.drawable.dot_blur);
            Points.getChildAt(pos)
                    .setBackgroundResource(R.drawable.dot_focus1);
            prePosition = pos;

        }
    }

    private int is_close = 0;

    /**
     * Created with the Activity on the main thread, so every message below runs on the UI thread
     * even when posted from worker threads.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // ViewPager几秒后的滑动
                    if (isContinue) { // true是循环指示，false是不循环指示
                        if (topImgLength > 0) {
                            // The modulo wraps the page index; for example, 3 banners and what 4
                            // show page 1.
                            advPager.setCurrentItem(what % topImgLength);
                            what++;
                            mHandler.sendEmptyMessageDelayed(1, 3500);
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, 3500);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 3500);
                    }
                    break;
                case 5:
                    te_price.setText("¥" + Utils.doubleTrans(price));
                    break;
                // Only the chip views are deselected here; nameLitleMap and myTypeList are cleared
                // by the spec tap handler.
                case 6: // 清除配菜的选中状态
                    if (li_add_beizhu.getChildCount() != 0) {
                        int cou = li_add_beizhu.getChildCount();
                        for (int i = 0; i < cou; i++) {
                            FlowLayout mf = (FlowLayout) (((LinearLayout) li_add_beizhu.getChildAt(i)).findViewById(R.id.mflow));
                            for (int k = 0, count = mf.getChildCount(); k < count; k++) {
                                mf.getChildAt(k).findViewById(R.id.text).setSelected(false);
                            }
                        }
                    }

                    break;
                case 7: // 显示加减view
                    if (li_add_jian.getVisibility() != View.VISIBLE) {
                        li_add_jian.setVisibility(View.VISIBLE);
                    }
                    if (te_join_shopcar.getVisibility() != View.GONE) {
                        te_join_shopcar.setVisibility(View.GONE);
                    }
                    numcounts.setText("" + CurrentCount);
                    showRemainCount();
                    break;
                case 8:
                    if (te_join_shopcar.getVisibility() != View.VISIBLE) {
                        te_join_shopcar.setVisibility(View.VISIBLE);
                    }
                    if (li_add_jian.getVisibility() != View.GONE) {
                        li_add_jian.setVisibility(View.GONE);
                    }
                    showRemainCount();
                    break;
                // Redraws the cart bar, then recounts this product on a worker thread.
                case 11: //刷新总的界面
                    refreashPage();
                    ifShowViews();
                    break;
                // An empty order string leaves the screen open. Otherwise the order and cart are
                // posted, and both the order screen and this one are closed.
                case 12: // 提交结算
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(orderString)) {
                        ChooseCompletedEvent event = new ChooseCompletedEvent(orderString, mList);
                        EventBus.getDefault().post(event);
                        AppManager.getAppManager().finishActivity(NewKDOrderActivity2.class);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Spec chip tap: records the chosen son id and name for the group, drops all option selections
     * and recomputes the spec-dependent data.
     */
    class clickButtom implements OnClickListener {
        private int index;
        private String value;
        private int clickIndex;

        public clickButtom(int index, String value, int clickIndex) {
            this.index = index;
            this.value = value;
            this.clickIndex = clickIndex;
        }

        @Override
        public void onClick(View v) {
            if (idMap != null) {
                idMap.put(index, value);
            }
            // spec_list must still hold the group at this index; the rows are built from it in the
            // same order.
            List<OrderUnitSonModel> list = spec_list.get(index).getList();
            nameMap.put(index, list.get(clickIndex).getName());
            LinearLayout lin = (LinearLayout) li_add.getChildAt(index);
            FlowLayout mflow = (FlowLayout) lin.findViewById(R.id.mflow);
            int count = mflow.getChildCount();
            // Option choices and their limits depend on the spec, so they start over for a new
            // spec.
            myTypeList.clear();
            nameLitleMap.clear();
            // 点击的限制
            for (int i = 0; i < count; i++) {
                // Only one chip per spec group stays selected.
                View vt = mflow.getChildAt(i);
                vt.findViewById(R.id.text).setSelected(false);
            }
            mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);
            // Recomputes price, stock, limits and the cart count for the new id key.
            refreshPage();
        }

    };

    /**
     * 配菜的点击事件
     */
    class clickButtom2 implements OnClickListener {
        /**
         * Option chip tap: toggles chips within the group's limit, then rebuilds that group's
         * selected names and option entries.
         */
        private int index; // 全局索引
        private int clickIndex; // TextView索引
        private String fid; // 父ID
        private int num; // 最大允许被选择的数量

        public clickButtom2(int num, int index, int clickIndex, String fid) {
            this.index = index;
            this.clickIndex = clickIndex;
            this.fid = fid;
            this.num = num;
        }

        @SuppressLint("ShowToast")
        @Override
        public void onClick(View v) {
            LinearLayout lin = (LinearLayout) li_add_beizhu.getChildAt(index);
            FlowLayout mflow = (FlowLayout) lin.findViewById(R.id.mflow);
            int count = mflow.getChildCount();
            int alount = 0; //记录已经选择的个数
            // Starts from the group's own limit.
            int allowCount = num;
            // The per-spec limit from checkCountMap takes priority over the group's own num
            // whenever the spec data supplied a limit for this group.
            if (checkCountMap != null && !checkCountMap.isEmpty() && checkCountMap.containsKey(fid)) {
                allowCount = getAllowCount(fid);// 每种配菜可选的个数
            }
            // Counts the chips already selected in this group.
            for (int i = 0; i < count; i++) {
                View vt = mflow.getChildAt(i);
                if (vt.findViewById(R.id.text).isSelected()) {
                    alount++;
                }
            }
            // At the limit, a single-choice group swaps or clears the selection. A multi-choice
            // group allows only deselecting; for example, a limit of 2 with two chips selected
            // shows the toast when a third is tapped.
            if (alount >= allowCount) {
                if (allowCount == 1) {
                    if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) {
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                    } else {
                        for (int i = 0; i < count; i++) {
                            View vt = mflow.getChildAt(i);
                            vt.findViewById(R.id.text).setSelected(false);
                        }
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);
                    }
                } else {
                    if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) {
                        mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                    } else {
                        Toast("最多只能选择" + allowCount + "个");
                    }
                }
            } else {
                // Below the limit, a single-choice group clears the others first, then the tapped
                // chip is toggled.
                if (allowCount == 1) {
                    for (int i = 0; i < count; i++) {
                        View vt = mflow.getChildAt(i);
                        vt.findViewById(R.id.text).setSelected(false);
                    }
                }
                if (mflow.getChildAt(clickIndex).findViewById(R.id.text).isSelected()) { //取消选择
                    mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(false);
                } else {
                    mflow.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);
                }
            }
            nameLitleMap.put(index, "");
            // Marks the group as touched, so ChooseOk adds a properties block for it.
            indexMap.put(fid, "1");
            String value = ""; //所选配菜的名称 例 "两瓶-冰镇"
            StringBuilder tBuilder = new StringBuilder();
            if (properties_list != null && properties_list.size() != 0) {
                List<String> val = properties_list.get(index).getVal();
                TypeModel2 model2;
                if (myTypeList.size() != 0) { //先移除同大类的已选配菜
                    // Walks backward so removals do not shift entries still to be checked.
                    for (int i = myTypeList.size() - 1; i >= 0; i--) {
                        model2 = myTypeList.get(i);
                        if (model2.getList_id().equals(fid)) {
                            myTypeList.remove(model2);
                        }
                    }
                }

                if (val != null && val.size() != 0) {
                    // Each selected chip adds an entry whose id is its position in the row, and
                    // its name goes into the group string.
                    for (int i = 0; i < count; i++) {
                        View vt = mflow.getChildAt(i);
                        if (vt.findViewById(R.id.text).isSelected()) { //如果在选择中
                            model2 = new TypeModel2();
                            model2.setId("" + i); //这里设置配菜的位置
                            model2.setList_id(fid);
                            model2.setName(val.get(i).toString());
                            myTypeList.add(model2);
                            tBuilder.append(val.get(i));
                            tBuilder.append("-");
                        }
                    }
                    // Drops the trailing dash; for example, "A-B-" is stored as "A-B". With
                    // nothing selected the group string stays empty.
                    if (tBuilder.toString().endsWith("-")) {
                        value = tBuilder.toString().substring(0, tBuilder.length() - 1);
                        nameLitleMap.put(index, value);
                        // The attribute string changed, so the matching cart entry and the stepper
                        // state are looked up again.
                        ifShowViews();
                        return;
                    } else {
                        value = tBuilder.toString();
                        nameLitleMap.put(index, value);
                    }
                }
            }
            ifShowViews();
        }
    }
    ;

    /**
     * Uses decimal text for the same reason as sub; for example, 0.1 plus 0.2 gives 0.3 rather
     * than 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * ac:分享
     */
    public void openShareWindow() {
        // Shows a dialog at the bottom of the screen with share targets and a cancel row.
        final AlertDialog dialog = new AlertDialog.Builder(OrderDetailActivity2.this).create();// 创建对话框
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        // 设置模板.
        window.setContentView(R.layout.share);
        // The window is given its content and size after show.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置风格，在style
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout wx = (LinearLayout) window.findViewById(R.id.pyj);
        // Only when find_msg is non-zero, an extra entry opens the discover page for "good-" plus
        // store id and goods id.
        if (SHTApp.find_msg != 0) {
            LinearLayout faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            faxian.setVisibility(View.VISIBLE);
            faxian.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(OrderDetailActivity2.this, WebViewActivity.class);
                    String findUrl = Utils.getFoundUrl(2, "good-" + store_id + "-" + goods_id);
                    intent.putExtra("url", findUrl);
                    startActivity(intent);
                }
            });
        }
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

        // The first target shares with flag 0 and the second with flag 1.
        weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(0);

            }
        });
        wx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void doShare(int flag) {
        // Needs the WeChat API object and an installed client; otherwise it shows a toast.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(OrderDetailActivity2.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;
            // The share image from the loader is scaled to a thumbnail; a null bitmap gives a null
            // thumbnail.
            Bitmap bmp = loader.getBitMapByImageUrl(share_pic);
            Bitmap thumbBmp = createBitmapThumbnail(bmp);
            msg.setThumbImage(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Flag 0 sends to a chat session; any other flag posts to the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        } else {
            Toast.makeText(OrderDetailActivity2.this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales to exactly 99 by 99 whatever the shape. For example, 300 by 200 uses factors 0.33 and
     * 0.495. The input bitmap is recycled, so callers must not use it afterward.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        int THUMB_SIZE = 99;
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = THUMB_SIZE;
        int newHeight = THUMB_SIZE;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        bitMap.recycle();
        return newBitMap;
    }

    /**
     * Compresses to PNG, where the quality value has no effect because PNG is lossless. The bitmap
     * is recycled only when asked, and the stream's bytes are returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
