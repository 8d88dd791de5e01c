/*
 * Shows a pay-to-store screen. On creation it posts the store_id intent extra to UrlUtil.yhmd();
 * the reply either redirects to WebViewActivity2 when it carries result.url, or fills in the store
 * name, the notices and one of three discount_type modes. Two amount fields are held to at most
 * two decimals by their TextWatchers, and every edit runs doReresh, which recomputes sumMoney and
 * the score hint from the fields the reply set. Clicking btn_sure posts the entered amounts to
 * UrlUtil.btn() only when sumMoney is positive, then opens ConfirmOrderActivity for the returned
 * order. Both Volley requests are tagged so a repeat call or onDestroy can cancel them.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.YHMDContentModel;
import com.renvanix.plate.model.YHMDCreateOrderModel;
import com.renvanix.plate.model.YHMDCreateOrderResultModel;
import com.renvanix.plate.model.YHMDResultModle;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YHMDActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
    /**
     * Tag on the loading request from doAction, so a repeated load or onDestroy can cancel it
     * through cancelAll.
     */
    private final static String TAG = "YHMDActivity";
    /**
     * Tag on the order request from btn(); it is kept apart from TAG so cancelling one kind of
     * request leaves the other running.
     */
    private final static String TAG2 = "btnsure";

    private TextView tv2, tv1, tv_youhui, tv_choose;
    private EditText et_jine, et_nodiscount_jine;
    protected CustomProgress dialog;
    private Button btn_sure;
    private LinearLayout li_nodiscount,li_seconde;

    /**
     * Comes from the "store_id" intent extra and is sent in the POST parameters of both requests.
     */
    private String store_id;
    /**
     * Set from the loading reply. In doReresh, 0 means no discount, 1 uses zheDiscount and 2 uses
     * condition_price and minus_price; any other value leaves sumMoney unchanged by the switch.
     */
    private int discount_type;
    private int score_precent;
    private String score_notice;
    private String pay_notice;
    /**
     * zheDiscount is filled only when discount_type is 1, and condition_price and minus_price only
     * when it is 2; until the reply arrives all three stay 0.
     */
    private double zheDiscount;
    private double condition_price;
    private double minus_price;
    /**
     * The payable total from the last doReresh run. A value of 0 marks the input as not payable,
     * and onClick then shows a toast instead of ordering.
     */
    private double sumMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with AppManager; onDestroy hands the class back to AppManager.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_yhmd);
        dialog = new CustomProgress(YHMDActivity.this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);
        // The dialog is shown before the load request starts, and both Volley listeners hide it
        // again.
        showProgressDialog("加载中...", true);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.cash_alias_name);

        // store_id must be set before doAction queues the request, because getParams puts it into
        // the body.
        store_id = getIntent().getStringExtra("store_id");
        doAction();

        String sjName = getIntent().getStringExtra("sjname");
        // The sjname extra gives an early label; a successful load later replaces the text with
        // the store name from the server.
        if (!TextUtils.isEmpty(sjName)) {
            ((TextView) findViewById(R.id.tosj)).setText("付款给  " + getIntent().getStringExtra("sjname"));
        }
        et_jine = (EditText) findViewById(R.id.et_jine);
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits input to two decimals. The expression length − 1 − index of "." counts
                // the digits after the dot: "12.345" gives 6 − 1 − 2 = 3, which is more than 2, so
                // the text is cut to its first index + 3 characters, "12.34". Calling setText here
                // fires this watcher again with the shorter text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_jine.setText(s);
                        et_jine.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor goes after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_jine.setText(s);
                    et_jine.setSelection(2);
                }
                // Stops leading zeros. "05" has a second character other than ".", so the field is
                // reset to "0" with the cursor after it. "0.5" passes through.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(s.subSequence(0, 1));
                        et_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // btn_sure is enabled only while this field holds non-blank text; the amount check
                // itself happens in onClick.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
                    btn_sure.setEnabled(false);
                } else {
                    ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
                    btn_sure.setEnabled(true);
                }

                // Every edit to either field recomputes the total, so the button label always
                // matches the current input.
                doReresh();
            }
        });

        et_nodiscount_jine = (EditText) findViewById(R.id.et_nodiscount_jine);
        et_nodiscount_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same two-decimal, leading-dot and leading-zero rules as the first
                // field; see the worked cases there.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_nodiscount_jine.setText(s);
                        et_nodiscount_jine.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_nodiscount_jine.setText(s);
                    et_nodiscount_jine.setSelection(2);
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_nodiscount_jine.setText(s.subSequence(0, 1));
                        et_nodiscount_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This field does not toggle btn_sure; it only feeds the total.
                doReresh();
            }
        });

        tv_choose = (TextView) findViewById(R.id.tv_choose);
        tv_choose.setOnClickListener(this);

        li_nodiscount = (LinearLayout) findViewById(R.id.li_nodiscount);
        li_seconde = (LinearLayout) findViewById(R.id.li_seconde);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        ((TextView) findViewById(R.id.tv2)).setText("支付此订单可返支付金额一定比例的" +  SHTApp.score_name + "数");

    }// end method onCreate

    /**
     * Uses setBackground on API 16 and later, and the older setBackgroundDrawable below that, so
     * the same drawable swap works on every supported level.
     */
    @SuppressLint("NewApi") //去除不能使用setBackground的警告
    public void ChangeBackgroundResources(View v, int res) {
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(getResources().getDrawable(res));
        } else {
            v.setBackgroundDrawable(getResources().getDrawable(res));
        }
    }

    /**
     * Reads both fields through StringToDouble, so blank or unparsable text counts as 0. From them
     * it updates the score hint, sumMoney, the tv_youhui discount line and the btn_sure label.
     */
    private void doReresh() {
        double jine = StringToDouble(et_jine.getText().toString().trim());
        // The score hint changes only when the store returns a non-zero score_precent; otherwise
        // tv2 keeps the text set in onCreate.
        if (score_precent != 0) {
            if (jine == 0) {
                tv2.setText("支付此订单可返支付金额一定比例的" + SHTApp.score_name + "数");
            } else {
                // The score is the amount times score_precent times 0.01, with both products
                // computed through Utils.mul.
                double s = Utils.mul(Utils.mul(jine, score_precent), 0.01);
                // Math.rint rounds an exact .5 to the even neighbour, so 2.5 would give 2; adding
                // 1e-10 first makes it 3, which gives half-up rounding. A score of 0 falls back to
                // the generic hint.
                long score = (long) Math.rint(s + 1e-10);  //四舍五入
                if (score>0){
                    tv2.setText("本单可返" + score + SHTApp.score_name);
                }else{
                    tv2.setText("支付此订单可返支付金额一定比例的" + SHTApp.score_name + "数");
                }
            }
        }

        double nodiscount_jine = StringToDouble(et_nodiscount_jine.getText().toString().trim());

        switch (discount_type) {
            case 0:
                // With no discount the whole first amount is payable, and the second field is
                // ignored.
                sumMoney = jine;
                if (tv_youhui.getVisibility() != View.GONE) {
                    tv_youhui.setVisibility(View.GONE);
                }
                break;
            case 1:
                // An amount below the non-discount part, or an empty amount, sets sumMoney to 0,
                // which blocks ordering.
                if (jine < nodiscount_jine || jine == 0) {
                    sumMoney = 0;
                    if (tv_youhui.getVisibility() != View.GONE) {
                        tv_youhui.setVisibility(View.GONE);
                    }
                } else if (jine == nodiscount_jine) {
                    sumMoney = nodiscount_jine;

                    if (tv_youhui.getVisibility() != View.GONE) {
                        tv_youhui.setVisibility(View.GONE);
                    }
                } else {
                    // Only the part above the non-discount amount is scaled by the rate.
                    double you = Utils.sub(jine, nodiscount_jine);

                    // The rate must lie in (0, 10]; a rate outside that range also leaves sumMoney
                    // at 0.
                    if (you > 0&& zheDiscount!=0 &&zheDiscount<=10) {
                        // The discounted part is the excess times zheDiscount times 0.1, and it
                        // never drops below 0.01.
                        double youhui = Utils.mul(Utils.mul(you, zheDiscount), 0.1);
                        if (youhui < 0.01) {
                            youhui = 0.01d;
                        }

                        // Rounds half-up to two decimals. 8.125 is exact as a double, so it
                        // becomes 8.13 before the non-discount amount is added back.
                        BigDecimal b = new BigDecimal(youhui);
                        double c = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        sumMoney = Utils.sum(c, nodiscount_jine);

                        if (tv_youhui.getVisibility() != View.VISIBLE) {
                            tv_youhui.setVisibility(View.VISIBLE);
                        }

                        // The saving shown is the entered amount minus the payable total; the line
                        // is hidden unless that difference is positive.
                        double tv_me_table_connect_youhuis = Utils.sub(jine, sumMoney);
                        if (tv_me_table_connect_youhuis>0){
                            tv_youhui.setText("-" + Utils.doubleTrans(tv_me_table_connect_youhuis) + "元");
                        }else{
                            if (tv_youhui.getVisibility() != View.GONE) {
                                tv_youhui.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        sumMoney = 0;

                        if (tv_youhui.getVisibility() != View.GONE) {
                            tv_youhui.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 2:
                // Discount type 2 takes minus_price off once for every full condition_price of the
                // excess.
                if (jine < nodiscount_jine || jine == 0) { //优惠金额<不优惠金额  不参与优惠
                    sumMoney = 0;

                    if (tv_youhui.getVisibility() != View.GONE) {
                        tv_youhui.setVisibility(View.GONE);
                    }
                } else if (jine == nodiscount_jine) { //优惠金额=不优惠金额  不参与优惠
                    sumMoney = jine;
                    if (tv_youhui.getVisibility() != View.GONE) {
                        tv_youhui.setVisibility(View.GONE);
                    }
                } else {
                    double you = Utils.sub(jine, nodiscount_jine);

                    if (you > 0 && condition_price!=0) {
                        // The cast truncates toward zero. With an excess of 250 and a
                        // condition_price of 100, the count is 2, so minus_price is taken off
                        // twice; an excess of 99 gives 0.
                        int total = (int) (you / condition_price);
                        double jian = Utils.mul(minus_price, total);
                        sumMoney = Utils.sub(jine, jian);

                        if (tv_youhui.getVisibility() != View.VISIBLE) {
                            tv_youhui.setVisibility(View.VISIBLE);
                        }

                        // When no full step is reached, jian is 0 and the line is hidden again,
                        // but sumMoney stays at the full amount.
                        if (jian > 0){
                            tv_youhui.setText("-" + Utils.doubleTrans(jian) + "元");
                        }else{
                            if (tv_youhui.getVisibility() != View.GONE) {
                                tv_youhui.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        sumMoney = 0;

                        if (tv_youhui.getVisibility() != View.GONE) {
                            tv_youhui.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }

        // Only a positive total is shown on the button; 0 leaves the plain label.
        if (sumMoney > 0) {
            btn_sure.setText("确认支付¥" + Utils.doubleTrans(sumMoney));
        } else {
            btn_sure.setText("确认支付");
        }
    }

    /**
     * Double.parseDouble throws on "" and on ".", so both become 0.0 here, the same as a typed
     * zero.
     */
    private double StringToDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Loads the store settings. Any earlier TAG request is cancelled first, so only one reply can
     * change the fields.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.yhmd(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //解析url
                try {
                    // A reply with a non-empty result.url opens that URL in WebViewActivity2 and
                    // finishes this screen. It returns before hideProgressDialog, so the dialog is
                    // closed by onDestroy. A JSONException is only printed, and parsing then
                    // continues with Gson.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject url_object = jsonObject.optJSONObject("result");
                    if (url_object != null) {
                        String url_value = url_object.optString("url");
                        if (! TextUtils.isEmpty(url_value)) {
                            Intent intent = new Intent(YHMDActivity.this, WebViewActivity2.class);
                            intent.putExtra("url", url_value);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                YHMDContentModel model = SHTApp.gson.fromJson(response, YHMDContentModel.class);
                // The fields are applied only when errorCode is 0 and errorMsg is "success"; on
                // any other reply the screen keeps its defaults and only the dialog is closed.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    YHMDResultModle resultModle = model.getResult();

                    ((TextView) findViewById(R.id.tosj)).setText("付款给  " + resultModle.getStore_name());

                    pay_notice = resultModle.getPay_notice();
                    score_notice = resultModle.getScore_notice();
                    discount_type = resultModle.getDiscount_type();
                    score_precent = resultModle.getScore_precent();

                    // With neither a discount nor a score rate, the whole second section and the
                    // non-discount toggle are hidden.
                    if (discount_type == 0 && score_precent == 0) {
                        li_seconde.setVisibility(View.GONE);
                        tv_choose.setEnabled(false);
                        tv_choose.setVisibility(View.GONE);
                    } else {
                        li_seconde.setVisibility(View.VISIBLE);
                        switch (discount_type) {
                            case 0:
                                findViewById(R.id.li1).setVisibility(View.GONE);
                                findViewById(R.id.view1).setVisibility(View.GONE);
                                tv_choose.setEnabled(false);
                                tv_choose.setVisibility(View.GONE);
                                break;
                            case 1:
                                ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.z1);
                                zheDiscount = resultModle.getDiscount_percent();
                                tv1.setText(Utils.doubleTrans(zheDiscount) + "折优惠");
                                break;
                            case 2:
                                ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.j1);
                                condition_price = resultModle.getCondition_price();
                                minus_price = resultModle.getMinus_price();
                                tv1.setText("每满" + Utils.doubleTrans(condition_price) + "元优惠" + Utils.doubleTrans(minus_price)
                                                + "元");
                                break;
                        }

                        // Without a score rate the score row is hidden, together with view1, the
                        // divider that type 0 also hides.
                        if (score_precent == 0) {
                            findViewById(R.id.li2).setVisibility(View.GONE);
                            findViewById(R.id.view1).setVisibility(View.GONE);
                        }

                    }
                }
                // 取消加载对话框
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; the fields keep their defaults, so
                // doReresh treats the order as discount type 0.
                hideProgressDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the POST body. The ticket is added only when it is
                // non-empty.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                return map;
            }
        };

        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }


    // onPause 关闭键盘
    @Override
    protected void onPause() {
        super.onPause();
        // 获取屏幕顶层view
        View view = getWindow().peekDecorView();
        // peekDecorView returns null when no window view has been created yet, so the keyboard is
        // hidden only when one exists.
        if (view != null) {
            // 获取输入管理器
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 关闭
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts the order to UrlUtil.btn(). Any pending TAG2 request is cancelled first, so repeated
     * taps leave at most one order request queued.
     */
    private void btn() {
        showProgressDialog("正在下单...", true);
        // 取消操作
        SHTApp.getHttpQueue().cancelAll(TAG2);

        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.btn(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                YHMDCreateOrderModel model = SHTApp.gson.fromJson(response, YHMDCreateOrderModel.class);

                // On success this screen stays open under ConfirmOrderActivity, which gets the
                // order type and id. On failure the dialog simply closes.
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    YHMDCreateOrderResultModel resultModel = model.getResult();

                    Intent intent = new Intent(YHMDActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("type", resultModel.getOrder_type());
                    intent.putExtra("orderId", resultModel.getOrder_id());
                    startActivity(intent);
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
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);

                {

                    // The raw trimmed text of each field is sent, not the parsed value, and each
                    // key is left out when its field is blank.
                    if (!TextUtils.isEmpty(et_jine.getText().toString().trim())) {
                        map.put("total_money", et_jine.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(et_nodiscount_jine.getText().toString().trim())) {
                        map.put("no_discount_money", et_nodiscount_jine.getText().toString().trim());
                    }
                }
                return map;
            }
        };

        request.setTag(TAG2);
        SHTApp.getHttpQueue().add(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.tips:
                // TipsActivity opens when at least one notice is non-empty; with both empty, only
                // a toast appears.
                if (TextUtils.isEmpty(pay_notice) && TextUtils.isEmpty(score_notice) ){
                    Toast.makeText(this, "未获得相关消费提示！", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this, TipsActivity.class);
                    intent.putExtra("pay_notice",pay_notice);
                    intent.putExtra("score_notice",score_notice);
                    startActivity(intent);
                }
                break;
            case R.id.tv_choose:
                // Hiding li_nodiscount does not clear et_nodiscount_jine, so a value typed earlier
                // still counts in doReresh and is still sent by btn().
                if (li_nodiscount.getVisibility() == View.GONE) {
                    li_nodiscount.setVisibility(View.VISIBLE);
                    tv_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_jian, 0, 0, 0);
                } else {
                    li_nodiscount.setVisibility(View.GONE);
                    tv_choose.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_add, 0, 0, 0);
                }
                break;
            case R.id.btn_sure:
                // A zero total is explained by the first field: a positive amount means it fell
                // below the non-discount part or failed the rate check, while zero or blank means
                // nothing was entered.
                if (sumMoney == 0 ) {
                    if (StringToDouble(et_jine.getText().toString().trim())>0) {
                        Toast.makeText(this, "消费金额不能小于不可优惠金额！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "请输入消费金额！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    btn();  //下单
                }
                break;
        }
    }

    /*
    关于Loading的文本框
    */
    public void showProgressDialog(String msg, boolean state) {
        // Returns without error when dialog is null; onCreate creates it before the first call.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(state);// true表示可以按返回键取消
        dialog.show();
    }

    /**
     * 更新进度框文字
     *
     * @param msg
     */
    public void updateProgressContent(String msg) {
        // Changes the text of a dialog that may already be showing, without showing it.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(msg);
    }

    public void showProgressDialog(String msg) {
        // Defaults to a dialog the user can cancel with the back key.
        showProgressDialog(msg, true);
    }

    // 关闭Loading
    public void hideProgressDialog() {
        // Safe to call repeatedly; both request listeners and onDestroy call it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    //销毁
    @Override
    public void onDestroy() {
        // The dialog is closed and both request tags are cancelled before super.onDestroy, so no
        // Volley callback reaches this activity after it is destroyed.
        hideProgressDialog();

        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        AppManager.getAppManager().finishActivity(YHMDActivity.class);
        super.onDestroy();
    }

}
