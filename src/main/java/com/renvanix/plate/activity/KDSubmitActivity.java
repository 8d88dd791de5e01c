/*
 * Builds the order checkout screen: cart and store data arrive as intent extras and are posted to
 * a preview endpoint, whose reply fills in the delivery modes, addresses, goods, discounts, note
 * fields and delivery time slots. Amounts live in fields, and refreshPage recomputes the displayed
 * totals after every change: switching between delivery and pickup, picking a time slot in
 * ChooseTimeDialog, or returning from the address, pickup-point and note screens. A new delivery
 * address re-runs the preview request. Submitting checks required notes, serialises them to JSON
 * on a worker thread and posts the order; a successful reply opens the confirmation screen.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.KDTipsAdapter;
import com.renvanix.plate.dialog.ChooseTimeDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AreaModel;
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.FenBaoListModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.KDOrderSaveContentModel;
import com.renvanix.plate.model.KDSubmitContentModel;
import com.renvanix.plate.model.KDSubmitResultModel;
import com.renvanix.plate.model.KDTipsModel;
import com.renvanix.plate.model.NewNoteModel;
import com.renvanix.plate.model.SendTimeFatherModel;
import com.renvanix.plate.model.SendTimeModel;
import com.renvanix.plate.model.SubmitGoodsModel;
import com.renvanix.plate.model.SubmitPickAddressModel;
import com.renvanix.plate.model.SubmitUserAddressModel;
import com.renvanix.plate.model.ZiTiAddressModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;
import com.renvanix.plate.util.VolleyRequest;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks, so every clickable view registered in ininlayout goes through the single
 * switch in onClick, keyed by view id.
 */
public class KDSubmitActivity extends BaseActivity implements View.OnClickListener {
    // 上一个界面传过来的
    private String                       orderString;
    // 上一个界面传过来的
    private String                       cartid;
    /**
     * Sent with both the preview and the order request, and passed to the address and pickup-point
     * pickers.
     */
    private String                       store_id;

    /**
     * Tags the preview request so a new preview can cancel the one still pending.
     */
    private static final String          TAG  = "KDSubmitActivity";
    /**
     * Tags the order-submit request so it is cancelled separately from the preview.
     */
    private static final String          TAG2 = "KDSubmitActivity2";
    /**
     * Created in ininlayout before the first showProgressDialog call; the overridden show and hide
     * methods do nothing while it is null.
     */
    private CustomProgress               dialog;

    private ListView                     listview;
    /**
     * Holds the note fields from the first preview reply that has any. The adapter receives this
     * same list, so text entered on the note screen is kept when later previews run.
     */
    private List<KDTipsModel>            cue_field;
    private KDTipsAdapter                adapter;
    private String                       extra_price;                                                                      // 附加费
    /**
     * Numeric form of extra_price, added to the total in refreshPage only when deliverExtraPrice
     * is 1 and the pickup panel is hidden.
     */
    private double                       extra_price_double;                                                               // 附加费
    // 找到所有的控件
    private TextView                     te_detail, name_phone, te_ssq, te_dz, te_phone, store_name, te_dabao, te_send_name, te_dabao_name, te_send, te_youhui, te_dingdan, te_dzf, te_bottom_dzf, te_choosesendtime;
    private ImageLoader                  imageLoader;
    private RoundImageView               imageView;
    private LinearLayout                 li_add, li_add2, li_fp;
    private LayoutInflater               inflater;
    /**
     * Also sent as deliver_type when ordering, and decides whether submitting without a delivery
     * address is allowed.
     */
    private int                          type = 0;                                                                         // 0表示配送 1 自提
    private TextView                     te_ziti;
    private TextView                     te_peisong;
    private RelativeLayout               re_peisong, re_ziti, re_choosetime;
    /**
     * Comes from the preview reply or from the address picker; sent as adress_id in the preview
     * and as address_id in the order.
     */
    private String                       adress_id;
    /**
     * Sent as pick_id with the order whenever it is non-empty.
     */
    private String                       pick_addr_id;
    private String                       mer_id;
    /**
     * Goods price from the preview reply, the base of the total in refreshPage.
     */
    private double                       originalTotalMoney;
    private double                       dabaoMoney;
    /**
     * Goods discount from the preview reply; refreshPage adds the delivery-fee reduction to it.
     */
    private double                       originalYouHuiPay;
    /**
     * The selected slot as "ymd hour_minute", sent as expect_use_time with the order.
     */
    private String                       showTime;
    private InteractiveSingleBtnDialog   interactiveDialog;
    private ChooseTimeDialog             chooseTimeDialog;
    private List<SendTimeFatherModel>    deliver_time_list;
    /**
     * Delivery fee of the selected time slot; set to zero while pickup is selected.
     */
    private double                       sendMoney;

    private RelativeLayout               re_send_money;
    /**
     * Hold the fee and the fee reduction while pickup is selected, so switching back to delivery
     * restores them.
     */
    private double                       sendMoney1, sendMoney_reduce;
    /**
     * Minus value of the deliver_minus_list entry whose time_select matches the chosen slot.
     */
    private double                       delivery_fee_reduce;
    private ImageView                    kd_img;
    private TextView                     discount;
    private TextView                     content;
    private List<CouponModel>            deliver_minus_list;
    private TextView                     bz_content;
    private TextView                     fp_content;

    /**
     * On a ten-point scale: only values above 0 and other than 10 are shown and applied, so 8 is
     * shown as "8折" and charges 80 percent.
     */
    private double                       plat_discount;                                                                    // 折扣
    /**
     * Set when the store offers pickup only but has no pickup point; while non-empty, submitting
     * shows this text and stops.
     */
    private String                       ZITIERRORMSG;
    /**
     * Default label for delivery types 0 and 3, replaced by deliver_name from each preview reply.
     */
    private String                       DELIVER_NAME = "平台配送";
    private TextView                     tv_desc_new;
    /**
     * Set after a new address triggers a fresh preview, so the time dialog reloads the new slot
     * list when next opened.
     */
    private boolean                      isChooseNewAddress;

    /**
     * Intent flag forwarded to the preview request; 1 turns on the extra_price surcharge and its
     * hint text.
     */
    private int                          deliverExtraPrice;
    /**
     * Minimum order amount, used only for the surcharge hint, which appears only when it is above
     * 0.
     */
    private double                       start_send_money;

    @Override
    public void onDestroy() {
        hideProgressDialog();
        if (deliver_time_list != null) {
            deliver_time_list.clear();
        }
        if (cue_field != null) {
            cue_field.clear();
        }
        AppManager.getAppManager().finishActivity(KDSubmitActivity.class);
        // 取消请求
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * Reads the intent extras, binds views, shows the loading dialog and queues the first preview
     * request.
     */
    @Override
    public void ininlayout() {
        LogcatUtil.println("KDSubmitActivity,ininlayout");
        AppManager.getAppManager().addActivity(this);
        // The extras below must be read before doAction, because its request parameters are built
        // from store_id, cartid, orderString and deliverExtraPrice.
        start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
        extra_price = getIntent().getStringExtra("extra_price");
        extra_price_double = Utils.stringToDouble(extra_price);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new KDTipsAdapter(getApplicationContext());
        findViewById(R.id.top_backs).setOnClickListener(this);
        deliverExtraPrice = getIntent().getIntExtra("deliverExtraPrice", 0);
        ((TextView) findViewById(R.id.title)).setText("提交订单");
        orderString = getIntent().getStringExtra("orderString");
        cartid = getIntent().getStringExtra("cartid");
        store_id = getIntent().getStringExtra("store_id");
        // Must come before showProgressDialog, which returns early while dialog is null.
        dialog = new CustomProgress(this);
        this.showProgressDialog("加载中...", true);
        te_peisong = (TextView) findViewById(R.id.te_peisong);
        te_ziti = (TextView) findViewById(R.id.te_ziti);
        te_ziti.setOnClickListener(this);
        te_peisong.setOnClickListener(this);
        // Delivery is selected by default to match type 0; loadData switches to pickup when the
        // store offers pickup only.
        te_peisong.setSelected(true);
        te_detail = (TextView) findViewById(R.id.te_detail);
        name_phone = (TextView) findViewById(R.id.name_phone);
        re_peisong = (RelativeLayout) findViewById(R.id.re_peisong);
        re_peisong.setOnClickListener(this);
        re_ziti = (RelativeLayout) findViewById(R.id.re_ziti);
        te_ssq = (TextView) findViewById(R.id.te_ssq);
        te_dz = (TextView) findViewById(R.id.te_dz);
        te_phone = (TextView) findViewById(R.id.te_phone);
        imageLoader = ImageLoader.getInstance();
        imageView = (RoundImageView) findViewById(R.id.img_top);
        store_name = (TextView) findViewById(R.id.store_name);
        li_add = (LinearLayout) findViewById(R.id.li_add);
        inflater = LayoutInflater.from(getApplicationContext());
        li_add2 = (LinearLayout) findViewById(R.id.li_add2);
        te_dabao = (TextView) findViewById(R.id.te_dabao);
        te_dabao_name = (TextView) findViewById(R.id.te_dabao_name);
        te_send_name = (TextView) findViewById(R.id.te_send_name);
        te_send = (TextView) findViewById(R.id.te_send);
        te_youhui = (TextView) findViewById(R.id.te_youhui);
        te_dingdan = (TextView) findViewById(R.id.te_dingdan);
        te_dzf = (TextView) findViewById(R.id.te_dzf);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        re_choosetime = (RelativeLayout) findViewById(R.id.re_choosetime);
        re_choosetime.setOnClickListener(this);
        te_choosesendtime = (TextView) findViewById(R.id.te_choosesendtime);
        te_bottom_dzf = (TextView) findViewById(R.id.te_bottom_dzf);
        li_fp = (LinearLayout) findViewById(R.id.li_fp);
        li_fp.setOnClickListener(this);
        // Only queues the request; loadData runs from the response callback and uses views bound
        // below.
        doAction();
        re_ziti.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KDTipsModel tipModel = adapter.getList().get(position);

                Intent intent = new Intent(KDSubmitActivity.this, KDTipsActivity.class);
                intent.putExtra("name", tipModel.getName());
                intent.putExtra("position", position);
                intent.putExtra("isFromList", true);
                intent.putExtra("content", tipModel.getContent());
                startActivityForResult(intent, 110);
            }
        });
        re_send_money = (RelativeLayout) findViewById(R.id.re_send_money);
        kd_img = (ImageView) findViewById(R.id.kd_img);
        discount = (TextView) findViewById(R.id.discount);
        content = (TextView) findViewById(R.id.content);
        findViewById(R.id.dd_bz).setOnClickListener(this);
        bz_content = (TextView) findViewById(R.id.bz_content);
        fp_content = (TextView) findViewById(R.id.fp_content);
        tv_desc_new = (TextView) findViewById(R.id.tv_desc_new);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Note screens all reply with result code 110 and are told apart by request code 110, 111
        // or 112; the pickup and address pickers reply with 100 and 90, matching their request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == 110) && (data != null)) {
            String content = data.getStringExtra("content");
            if (requestCode == 110) {
                int position = data.getIntExtra("position", 0);
                // Position falls back to 0 if the extra is missing.
                KDTipsModel tipModel = adapter.getList().get(position);
                if (tipModel != null) {
                    tipModel.setContent(content);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 111) {
                bz_content.setText(content);
            } else if (requestCode == 112) {
                fp_content.setText(content);
            }
        } else if ((requestCode == 100) && (resultCode == 100) && (data != null)) {
            ZiTiAddressModel model = (ZiTiAddressModel) data.getSerializableExtra("model");
            // pick_addr_id is kept for the order; the first line joins city, area and point name
            // with no spaces between them.
            pick_addr_id = model.pick_addr_id;
            te_ssq.setText(model.city + model.area + model.name);
            te_dz.setText(model.name);
            te_phone.setText("电    话:" + model.phone);
        } else if ((requestCode == 90) && (resultCode == 90) && (data != null)) {
            // A new delivery address is shown at once, then the preview is re-run because
            // adress_id is a preview parameter and the fees and slots come from that reply.
            GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
            adress_id = model.adress_id;
            StringBuilder sb = new StringBuilder();
            // Province is left out when empty: with city "X", area "Y", street "Z" and detail "5"
            // the text is " X Y Z 5".
            sb.append(TextUtils.isEmpty(model.province_txt) ? "" : model.province_txt).append(" ").append(model.city_txt).append(" ").append(model.area_txt).append(" ").append(model.adress).append(" ");
            if (!TextUtils.isEmpty(model.detail)) {
                sb.append(model.detail);
            }
            te_detail.setText(sb.toString());
            name_phone.setText(model.name + " " + model.phone);
            // Makes openChooseTimeDialog reload the refreshed slot list.
            isChooseNewAddress = true;
            showProgressDialog("刷新中...", true);
            doAction();
        }
    }

    private void doAction() {
        // 网络请求
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_KD4(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KDSubmitActivity.this.Toast("数据请求失败！");
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Optional keys are left out when empty; the rest are always sent, with lat and
                // long taken from the app's stored location.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid)) {
                    map.put("cartid", cartid);
                }
                if (!TextUtils.isEmpty(orderString)) {
                    map.put("productCart", orderString);
                }
                if (!TextUtils.isEmpty(adress_id)) {
                    map.put("adress_id", adress_id);
                }
                map.put("deliverExtraPrice", deliverExtraPrice + "");
                map.put("lat", SHTApp.Lat + "");
                map.put("long", SHTApp.Lng + "");
                NetUtil.generateUrl(UrlUtil.new_KD4(), map);
                return map;
            }

        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void loadData(String json) {
        LogcatUtil.println("KDSubmitActivity,loadData," + json);
        // The progress dialog is hidden for any parsed reply; if parsing gives null nothing else
        // changes on screen.
        hideProgressDialog();
        KDSubmitContentModel model = SHTApp.gson.fromJson(json, KDSubmitContentModel.class);
        if (model != null) {
            // Success needs both errorCode 0 and the message "success"; anything else hides the
            // page and shows a dialog that ends the screen.
            if ((model.getErrorCode() == 0) && (model.getErrorMsg().equals("success"))) {
                findViewById(R.id.re_main).setVisibility(View.VISIBLE);
                KDSubmitResultModel m = model.getResult();
                DELIVER_NAME = m.getDeliver_name();
                // The hint text is set here, but each delivery type below decides whether it is
                // visible.
                if (deliverExtraPrice == 1 && start_send_money > 0) {
                    tv_desc_new.setText("不满起送价附加费：¥" + extra_price + "元(满¥" + Utils.doubleTrans(start_send_money) + "元起送)");
                }
                plat_discount = m.getPlat_discount();
                // A value of 10 means no discount, so the discount row appears only for values
                // between 0 and 10.
                if (plat_discount != 10 && plat_discount > 0) {
                    // 显示折扣
                    this.findViewById(R.id.li_zhekou).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.view_discont).setVisibility(View.VISIBLE);
                    ((TextView) this.findViewById(R.id.tv_zhekou)).setText(Utils.doubleTrans(plat_discount) + "折");
                }
                if (m != null) {
                    int delivery_type = m.getDelivery_type();
                    LogcatUtil.println("KDSubmitActivity,delivery_type," + delivery_type);
                    // 0 and 3 use the server's delivery name, 1 and 4 show merchant delivery, 5
                    // shows express delivery, and 3 and 4 also offer pickup. Type 2 is pickup
                    // only: it selects pickup, hides the delivery panel and sets type to 1. Other
                    // values change no tab.
                    switch (delivery_type) {
                        case 0:
                            if (deliverExtraPrice == 1 && start_send_money > 0) {
                                tv_desc_new.setVisibility(View.VISIBLE);
                            }
                            te_peisong.setVisibility(View.VISIBLE);
                            te_peisong.setText(DELIVER_NAME);
                            break;
                        case 1:
                            if (deliverExtraPrice == 1 && start_send_money > 0) {
                                tv_desc_new.setVisibility(View.VISIBLE);
                            }
                            te_peisong.setVisibility(View.VISIBLE);
                            te_peisong.setText("商家配送");
                            break;
                        case 2:
                            te_ziti.setText("到店自提");
                            te_ziti.setSelected(true);
                            te_ziti.setVisibility(View.VISIBLE);
                            re_peisong.setVisibility(View.GONE);
                            tv_desc_new.setVisibility(View.GONE);
                            re_ziti.setVisibility(View.VISIBLE);
                            type = 1;
                            break;
                        case 3:
                            te_peisong.setVisibility(View.VISIBLE);
                            te_peisong.setText(DELIVER_NAME);
                            if (deliverExtraPrice == 1 && start_send_money > 0) {
                                tv_desc_new.setVisibility(View.VISIBLE);
                            }
                            te_ziti.setText("到店自提");
                            te_ziti.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            te_peisong.setVisibility(View.VISIBLE);
                            te_peisong.setText("商家配送");
                            if (deliverExtraPrice == 1 && start_send_money > 0) {
                                tv_desc_new.setVisibility(View.VISIBLE);
                            }
                            te_ziti.setText("到店自提");
                            te_ziti.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            if (deliverExtraPrice == 1 && start_send_money > 0) {
                                tv_desc_new.setVisibility(View.VISIBLE);
                            }
                            te_peisong.setVisibility(View.VISIBLE);
                            te_peisong.setText("快递配送");
                            break;

                    }
                    // adress_id is kept even when the address is outside the delivery area; the
                    // "选择地址" text set in that case is what the submit check treats as having no
                    // address.
                    SubmitUserAddressModel address = m.getUser_adress();
                    if (address != null) {
                        adress_id = address.getAdress_id();
                        if (address.isIs_deliver()) {
                            StringBuilder sb = new StringBuilder();
                            String province_txt = address.getProvince_txt();
                            sb.append(TextUtils.isEmpty(province_txt) ? "" : province_txt).append(" ").append(address.getCity_txt()).append(" ").append(address.getArea_txt()).append(" ").append(address.getAdress()).append(" ").append(address.getDetail());
                            te_detail.setText(sb.toString());
                            name_phone.setText(address.getName() + " " + address.getPhone());
                        } else {
                            te_detail.setText("选择地址");
                            name_phone.setText("已有地址均不在配送范围");
                        }
                    }
                    SubmitPickAddressModel pickModel = m.getPick_address();
                    // With no pickup point, a pickup-only store shows an error and blocks
                    // submitting; any other store just hides the pickup tab.
                    if ((pickModel != null) && (pickModel.getPick_address() != null)) {
                        AreaModel areaModel = pickModel.getPick_address();
                        String province_txt = areaModel.getProvince();
                        te_ssq.setText(new StringBuilder().append(TextUtils.isEmpty(province_txt) ? "" : province_txt).append(" ").append(areaModel.getCity()).append(" ").append(areaModel.getArea()).toString());
                        te_dz.setText(pickModel.getName());
                        te_phone.setText("电    话:" + pickModel.getPhone());
                        pick_addr_id = pickModel.getPick_addr_id();
                    } else if (delivery_type == 2) {
                        findViewById(R.id.li_ziti).setVisibility(View.GONE);
                        findViewById(R.id.te_error).setVisibility(View.VISIBLE);
                        ZITIERRORMSG = "抱歉！该商家暂未添加自提点，无法购买";
                    } else {
                        te_ziti.setVisibility(View.GONE);
                    }
                    String images = m.getImages();
                    if (!TextUtils.isEmpty(images)) {
                        imageLoader.displayImage(images, imageView, SHTApp.options_cacheOnDisc);
                    }
                    store_name.setText(m.getName());
                    // 填充内容
                    // 分包
                    if (TextUtils.isEmpty(cartid)) {
                        List<SubmitGoodsModel> list = m.getGoods_list();
                        if ((list != null) && (list.size() != 0)) {
                            // Rows are cleared first because loadData runs again after an address
                            // change.
                            li_add.removeAllViews();
                            for (SubmitGoodsModel goodsModel : list) {
                                li_add.addView(getView(goodsModel));
                            }
                        }
                    } else {
                        List<FenBaoListModel> list = m.getGoodsList();
                        if ((list != null) && (list.size() != 0)) {
                            li_add.removeAllViews();
                            for (FenBaoListModel model2 : list) {
                                if (!TextUtils.isEmpty(model2.getName())) {
                                    li_add.addView(getTitleView(model2));
                                }
                                List<SubmitGoodsModel> list2 = model2.getList();
                                if ((list2 != null) && (list2.size() != 0)) {
                                    for (SubmitGoodsModel goodsModel : list2) {
                                        li_add.addView(getView(goodsModel));
                                    }
                                }
                            }
                        }
                    }

                    te_dabao_name.setText(m.getPack_alias());
                    te_send_name.setText(m.getFreight_alias());
                    deliver_minus_list = m.getDeliver_minus_list();
                    mer_id = m.getMer_id();
                    // These amounts are stored for refreshPage, which derives every total shown.
                    dabaoMoney = m.getPacking_charge();
                    originalTotalMoney = m.getPrice();
                    te_dabao.setText("¥" + Utils.doubleTrans(dabaoMoney));
                    originalYouHuiPay = m.getDiscount_price();
                    // 优惠
                    List<CouponModel> list = m.getDiscount_list();
                    if ((list != null) && (list.size() != 0)) {
                        findViewById(R.id.line3).setVisibility(View.VISIBLE);
                        li_add2.setVisibility(View.VISIBLE);
                        li_add2.removeAllViews();
                        for (CouponModel model2 : list) {
                            li_add2.addView(getView(model2));
                        }
                    }
                    // 不参与优惠
                    List<NewNoteModel> list2 = m.getNoDiscountList();
                    if (list2 != null && list2.size() != 0) {
                        LinearLayout li_add3 = (LinearLayout) findViewById(R.id.li_add3);
                        li_add3.setVisibility(View.VISIBLE);
                        li_add3.removeAllViews();
                        for (NewNoteModel model2 : list2) {
                            li_add3.addView(getView(model2));
                        }
                    }

                    // 备注
                    if ((cue_field == null) || (cue_field.size() == 0)) {
                        cue_field = m.getCue_field();
                        if ((cue_field != null) && (cue_field.size() != 0)) {
                            int size = cue_field.size();
                            // The list gets a fixed height of one row dimension per field, so
                            // three fields give three times that dimension and all rows show
                            // within the page.
                            int height = (int) (getResources().getDimension(R.dimen.width45) * size);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                            findViewById(R.id.li_listview).setLayoutParams(layoutParams);
                            adapter.setList(cue_field);
                            listview.setAdapter(adapter);
                        } else {
                            findViewById(R.id.li_listview).setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                        }
                    }
                    // 送达时间
                    deliver_time_list = m.getDeliver_time_list();
                    if (delivery_type != 2) {
                        if ((deliver_time_list != null) && (deliver_time_list.size() != 0)) {
                            // Day and slot indices from an earlier choice fall back to 0 when the
                            // new list is shorter: with mFint 2 and only two days, day 0 is used.
                            if (mFint > deliver_time_list.size() - 1) {
                                mFint = 0;
                            }
                            SendTimeFatherModel sendTimeFrontModel = deliver_time_list.get(mFint);
                            if (sendTimeFrontModel != null) {
                                if (sendTimeFrontModel.getDate_list() != null) {
                                    if ((mSint > sendTimeFrontModel.getDate_list().size() - 1) || mSint < 0) {
                                        mSint = 0;
                                    }
                                }
                            }
                            SendTimeModel sendTimeModel = sendTimeFrontModel.getDate_list().get(mSint);
                            if (sendTimeModel != null) {
                                if (sendTimeFrontModel != null) {

                                    // The ymd form is sent with the order, while the screen shows
                                    // show_date with the same hour and minute.
                                    String time = sendTimeFrontModel.getYmd();
                                    String time1 = sendTimeModel.getHour_minute();
                                    showTime = time + " " + time1;
                                    te_choosesendtime.setText(sendTimeFrontModel.getShow_date() + " " + time1);
                                    sendMoney = sendTimeModel.getDelivery_fee();
                                    // 计算优惠的
                                    if ((deliver_minus_list != null) && (deliver_minus_list.size() != 0)) {
                                        for (CouponModel couponModel : deliver_minus_list) {
                                            if (couponModel.getTime_select() == sendTimeModel.getTime_select()) {
                                                delivery_fee_reduce = couponModel.getMinus();
                                                if (re_send_money.getVisibility() != View.VISIBLE) {
                                                    re_send_money.setVisibility(View.VISIBLE);
                                                }
                                                discount.setText("-" + "¥" + Utils.doubleTrans(couponModel.getMinus()));
                                                // The icon is looked up by the drawable name held in
                                                // the coupon's type.
                                                kd_img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
                                                content.setText(couponModel.getValue());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Pickup-only stores need no delivery time, so the chooser is hidden.
                        re_choosetime.setVisibility(View.GONE);
                    }
                    // The invoice row and its divider appear only when is_invoice is 1.
                    if (m.getIs_invoice() != 1) {
                        li_fp.setVisibility(View.GONE);
                        findViewById(R.id.line2).setVisibility(View.GONE);
                    }
                    refreshPage();
                }
            } else {
                findViewById(R.id.re_main).setVisibility(View.GONE);
                this.showDialog(model.getErrorMsg());
            }
        }
    }

    private void showDialog(String message) {
        // Built once and reused; it cannot be cancelled, and OK finishes the activity, so a failed
        // preview leaves the screen.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveSingleBtnDialog(this);
            interactiveDialog.setTitle("温馨提示");
            interactiveDialog.setSummary(message);
            interactiveDialog.setGravity();
            interactiveDialog.setCancelable(false);
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    KDSubmitActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    /**
     * Header row for a package group in the grouped goods list.
     */
    private View getTitleView(FenBaoListModel m) {
        View convertView = inflater.inflate(R.layout.item_title, null);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        String name = m.getName();
        text.setText(m.getName());
        return convertView;
    }

    /**
     * Turns a no-discount note into red text: "<p>x</p>" becomes "<font color="red">x</font>"
     * before Html.fromHtml renders it.
     */
    private View getView(NewNoteModel noteModel) {
        final View convertView = inflater.inflate(R.layout.item_tv, null);
        String value = noteModel.getValue();
        value = value.replaceAll("<p>", "<font color=\"red\">").replaceAll("</p>", "</font>");
        TextView tv_text_new = (TextView) convertView.findViewById(R.id.tv_text_new);
        tv_text_new.setText(Html.fromHtml(value));
        return convertView;
    }

    private void refreshPage() {
        // 共计
        double totalMoney = sum(originalTotalMoney, dabaoMoney);
        // The surcharge is kept out whenever the pickup panel is visible, whatever type holds.
        if (re_ziti.getVisibility() != View.VISIBLE && (deliverExtraPrice == 1)) {
            totalMoney = sum(totalMoney, extra_price_double);
        }
        te_send.setText("¥" + Utils.doubleTrans(sum(sendMoney, delivery_fee_reduce)));
        // The reduction is added to both the order total and the discount, so it changes those two
        // lines but cancels out of the payable amount.
        totalMoney = sum(sum(totalMoney, sendMoney), delivery_fee_reduce);
        te_dingdan.setText("订单 ¥" + Utils.doubleTrans(totalMoney));

        double youhuiPlusFreight = sum(originalYouHuiPay, delivery_fee_reduce);

        te_youhui.setText("优惠 -¥" + Utils.doubleTrans(youhuiPlusFreight));

        double paymodel = sub(totalMoney, youhuiPlusFreight);
        if (plat_discount != 10 && plat_discount > 0) {
            // 有折扣
            paymodel = Utils.mul(Utils.mul(paymodel, plat_discount), 0.1);
        }
        // The amount goes through Utils.getMinPrice before it is shown in both payable labels.
        paymodel = Utils.getMinPrice(paymodel);
        te_dzf.setText("待支付 ¥" + Utils.doubleTrans(paymodel));
        te_bottom_dzf.setText("待支付 ¥" + Utils.doubleTrans(paymodel));

    }

    private View getView(final CouponModel m) {
        // Row for one discount entry; the icon is set only when a drawable with the type's name
        // exists.
        final View convertView = inflater.inflate(R.layout.item_textview3, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        TextView discount = (TextView) convertView.findViewById(R.id.discount);
        discount.setText("-" + "¥" + Utils.doubleTrans(m.getMinus()));
        if (getResId(m.getType(), R.drawable.class) != -1) {
            img.setImageResource(getResId(m.getType(), R.drawable.class));
        }
        content.setText(m.getValue());
        return convertView;
    }

    /**
     * Reads the static int field with the given name from the class, such as a drawable id from
     * R.drawable; the argument to getInt is ignored for a static field. Any failure, including an
     * unknown or null name, returns -1.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private View getView(SubmitGoodsModel m) {
        // Goods row: price and struck-through old price are multiplied by the quantity, so 12.5 ×
        // 3 gives 37.5 before Utils.doubleTrans formats it.
        final View convertView = inflater.inflate(R.layout.item_kd_result, null);
        TextView counts = (TextView) convertView.findViewById(R.id.counts);
        counts.setText("x" + m.getNum());
        TextView price = (TextView) convertView.findViewById(R.id.price);
        price.setText("¥" + Utils.doubleTrans(mul(m.getDiscount_price(), m.getNum())));
        TextView old_price = (TextView) convertView.findViewById(R.id.old_price);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        ImageView img_xian = (ImageView) convertView.findViewById(R.id.img_xian);
        if (m.isDiscount_type()) {
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            old_price.setText("¥" + Utils.doubleTrans(mul(m.getOld_price(), m.getNum())));
            // Discount type data 1 shows the l1 badge; any other value shows zhe_r1.
            if (m.getDiscount_type_data() == 1) {
                img.setImageResource(R.drawable.l1);
            } else {
                img.setImageResource(R.drawable.zhe_r1);
            }
        } else {
            old_price.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
        }
        if (m.isIs_seckill_price()) {
            img_xian.setVisibility(View.VISIBLE);
        } else {
            img_xian.setVisibility(View.GONE);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(m.getName());
        // The detail line is hidden when the goods have no spec text.
        if (TextUtils.isEmpty(m.getStr())) {
            convertView.findViewById(R.id.detail).setVisibility(View.GONE);
        } else {
            TextView detail = (TextView) convertView.findViewById(R.id.detail);
            detail.setText(m.getStr());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // A pickup-only store without a pickup point cannot order at all.
                if (!TextUtils.isEmpty(ZITIERRORMSG)) {
                    this.Toast(ZITIERRORMSG);
                    return;
                }
                String address = te_detail.getText().toString().trim();
                // No usable address means adress_id is empty or the text is empty or still reads
                // "选择地址"; in that case only pickup may go on.
                if (TextUtils.isEmpty(adress_id) || TextUtils.isEmpty(address) || address.equals("选择地址")) {
                    // 没有收货地址，但是可以自提
                    if (type == 1) {
                        // 自提，检查备注有没有填写
                        if ((cue_field != null) && (cue_field.size() != 0)) {
                            for (KDTipsModel tipModel : cue_field) {
                                // A field is required when iswrite is 1; the first empty one stops
                                // submitting with its name in the message.
                                if ((tipModel.getIswrite() == 1) && TextUtils.isEmpty(tipModel.getContent())) {
                                    this.Toast("请填写" + tipModel.getName());
                                    return;
                                }
                            }
                        }
                        this.showProgressDialog("正在下单...", true);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Each adapter row becomes {"txt": content, "title": name}; with
                                // no rows null is passed, so the order carries no cue_field key.
                                JsonArray array = new JsonArray();
                                List<KDTipsModel> list = adapter.getList();
                                if ((list != null) && (list.size() != 0)) {
                                    for (KDTipsModel model : list) {
                                        JsonObject object = new JsonObject();
                                        object.addProperty("txt", model.getContent());
                                        object.addProperty("title", model.getName());
                                        array.add(object);
                                    }
                                }
                                if (array.size() != 0) {
                                    doAction2(array.toString());
                                } else {
                                    doAction2(null);
                                }
                            }
                        }).start();
                    } else {
                        this.Toast("已有地址不在配送范围内!");
                    }
                    return;
                }
                // 检查必填的备注
                if ((cue_field != null) && (cue_field.size() != 0)) {
                    for (KDTipsModel tipModel : cue_field) {
                        if ((tipModel.getIswrite() == 1) && TextUtils.isEmpty(tipModel.getContent())) {
                            this.Toast("请填写" + tipModel.getName());
                            return;
                        }
                    }
                }
                this.showProgressDialog("正在下单...", true);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Same note serialisation as the pickup path, for orders with a usable
                        // delivery address.
                        JsonArray array = new JsonArray();
                        List<KDTipsModel> list = adapter.getList();
                        if ((list != null) && (list.size() != 0)) {
                            for (KDTipsModel model : list) {
                                JsonObject object = new JsonObject();
                                object.addProperty("txt", model.getContent());
                                object.addProperty("title", model.getName());
                                array.add(object);
                            }
                        }
                        if (array.size() != 0) {
                            doAction2(array.toString());
                        } else {
                            doAction2(null);
                        }
                    }
                }).start();
                break;
            case R.id.te_peisong:
                // Restores the fee and reduction saved when pickup was chosen, so the delivery
                // totals return unchanged.
                if (te_peisong.isSelected()) {
                    return;
                }
                te_peisong.setSelected(true);
                type = 0;
                te_ziti.setSelected(false);
                re_peisong.setVisibility(View.VISIBLE);
                re_ziti.setVisibility(View.GONE);
                re_choosetime.setVisibility(View.VISIBLE);
                sendMoney = sendMoney1;
                delivery_fee_reduce = sendMoney_reduce;
                re_send_money.setVisibility(View.VISIBLE);
                if (deliverExtraPrice == 1 && start_send_money > 0) {
                    tv_desc_new.setVisibility(View.VISIBLE);
                }
                refreshPage();
                break;
            case R.id.te_ziti:
                // Saves then zeroes the fee and reduction; showing the pickup panel also makes
                // refreshPage leave out the surcharge.
                if (te_ziti.isSelected()) {
                    return;
                }
                te_ziti.setSelected(true);
                type = 1;
                te_peisong.setSelected(false);
                re_peisong.setVisibility(View.GONE);
                re_ziti.setVisibility(View.VISIBLE);
                re_choosetime.setVisibility(View.GONE);
                sendMoney1 = sendMoney;
                sendMoney_reduce = delivery_fee_reduce;
                sendMoney = 0;
                delivery_fee_reduce = 0;
                re_send_money.setVisibility(View.GONE);
                tv_desc_new.setVisibility(View.GONE);
                refreshPage();
                break;
            case R.id.re_peisong:
                Intent intent = new Intent(this, SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id);
                intent.putExtra("storeId", store_id);
                // The chosen address returns through the request-code-90 branch of
                // onActivityResult.
                startActivityForResult(intent, 90);
                break;
            case R.id.re_ziti:
                Intent intent1 = new Intent(this, ZiTiAddressActivity.class);
                intent1.putExtra("mer_id", mer_id);
                intent1.putExtra("pick_addr_id", pick_addr_id);
                intent1.putExtra("isFromShop", true);
                intent1.putExtra("store_id", store_id);
                intent1.putExtra("sjname", store_name.getText().toString());
                // The chosen pickup point returns through the request-code-100 branch.
                startActivityForResult(intent1, 100);
                break;
            case R.id.re_choosetime:
                openChooseTimeDialog();
                break;
            case R.id.dd_bz:
                Intent intent2 = new Intent(this, KDTipsActivity.class);
                intent2.putExtra("name", "订单备注");
                // The note screen must reply with result code 110 for this text to be taken.
                startActivityForResult(intent2, 111);
                break;
            case R.id.li_fp:
                Intent intent3 = new Intent(this, KDTipsActivity.class);
                intent3.putExtra("name", "发票抬头");
                // The invoice title also arrives with result code 110, told apart by request code
                // 112.
                startActivityForResult(intent3, 112);
                break;
        }
    }

    // 下单的接口
    private void doAction2(final String cue_field) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD5(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadData2(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                KDSubmitActivity.this.Toast("数据请求失败！");
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Invoice title and order note are read from their text views when the parameters
                // are built; empty ones are left out.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid)) {
                    map.put("cartid", cartid);
                }
                if (!TextUtils.isEmpty(orderString)) {
                    map.put("productCart", orderString);
                }
                if (!TextUtils.isEmpty(fp_content.getText().toString().trim())) {
                    map.put("invoice_head", fp_content.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(adress_id)) {
                    map.put("address_id", adress_id);
                }
                if (!TextUtils.isEmpty(pick_addr_id)) {
                    map.put("pick_id", pick_addr_id);
                }
                // 0 for delivery, 1 for pickup, taken from type.
                map.put("deliver_type", type + "");
                if (!TextUtils.isEmpty(showTime)) {
                    map.put("expect_use_time", showTime);
                }
                if (!TextUtils.isEmpty(bz_content.getText().toString())) {
                    map.put("desc", bz_content.getText().toString());
                }
                if (!TextUtils.isEmpty(cue_field)) {
                    map.put("cue_field", cue_field);
                }
                map.put("order_from", "2");
                NetUtil.generateUrl(UrlUtil.new_KD5(), map);
                return map;
            }

        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    private void loadData2(String json) {
        // Success needs errorCode 0 and "success", and the confirmation screen opens only when
        // both order id and type are present; this screen stays open behind it.
        LogcatUtil.println("KDSubmitActivity,loadData2," + json);
        hideProgressDialog();

        KDOrderSaveContentModel model = SHTApp.gson.fromJson(json, KDOrderSaveContentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            String orderId = model.getResult().getOrder_id();
            String mType = model.getResult().getType();
            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(mType)) {
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        } else if (model != null) {
            Toast(model.getErrorMsg());
        }
    }

    /**
     * Indices of the chosen day and slot, shared by loadData, which clamps them and uses them as
     * the default, and by the time dialog, which sets and restores them.
     */
    private int mFint, mSint;

    // 选择时间
    private void openChooseTimeDialog() {
        // Created on first use at full screen width; the slot list is loaded at creation and again
        // after an address change.
        if (chooseTimeDialog == null) {
            chooseTimeDialog = new ChooseTimeDialog(this);
            WindowManager.LayoutParams params = chooseTimeDialog.getWindow().getAttributes();
            params.width = SHTApp.screenWidth;
            chooseTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP() {

                @Override
                public void onClickLpp(String time1, String time2, double money, int time, String showTime, int fint, int sint) {
                    mFint = fint;
                    mSint = sint;
                    // 点击了更改
                    te_choosesendtime.setText(showTime + " " + time2);
                    // The parameter named showTime shadows the field, hence the qualified name for
                    // the value sent with the order.
                    KDSubmitActivity.this.showTime = time1 + " " + time2;
                    KDSubmitActivity.this.sendMoney = money;

                    // 计算优惠的
                    if ((deliver_minus_list != null) && (deliver_minus_list.size() != 0)) {
                        for (CouponModel couponModel : deliver_minus_list) {
                            if (couponModel.getTime_select() == time) {
                                if (re_send_money.getVisibility() != View.VISIBLE) {
                                    re_send_money.setVisibility(View.VISIBLE);
                                }
                                discount.setText("-" + "¥" + Utils.doubleTrans(couponModel.getMinus()));
                                kd_img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
                                content.setText(couponModel.getValue());
                                delivery_fee_reduce = couponModel.getMinus();
                            }
                        }
                    }
                    refreshPage();
                }
            });
            chooseTimeDialog.setData(deliver_time_list);
        }
        if (isChooseNewAddress) {
            chooseTimeDialog.setData(deliver_time_list);
            isChooseNewAddress = false;
        }
        // Reopening the dialog highlights the last chosen day and slot.
        chooseTimeDialog.setIndex(mFint, mSint);
        if (chooseTimeDialog.isShowing()) {
            return;
        }
        chooseTimeDialog.show();

    }

    @Override
    protected void Toast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_submit;
    }

    @Override
    public void showProgressDialog(String content, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    @Override
    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    @Override
    public void showProgressDialog(String content) {
        this.showProgressDialog(content, true);
    }

    @Override
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Goes through the decimal strings of both values, so sub(0.3, 0.1) gives 0.2 rather than
     * 0.19999999999999998.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Decimal addition: sum(0.1, 0.2) gives 0.3 rather than 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Decimal multiplication used for row prices: mul(1.1, 3) gives 3.3 rather than
     * 3.3000000000000003.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

}
