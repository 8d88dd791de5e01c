/*
 * Collects a recharge amount, keeps it in a money format while it is typed, and submits it to the
 * recharge endpoint with Volley. The TextWatcher limits the field to two decimals, turns a lone
 * dot into "0.", drops digits after a leading zero and caps the value at 10000; the confirm button
 * parses it with getDouble and rejects zero. doAction posts the amount with device, ticket and
 * version fields under the "recharge" tag, and a successful reply with a result opens
 * ConfirmOrderActivity with its type and order id. The same tag lets each new submit, and
 * onDestroy, cancel outstanding requests, and the progress dialog is shown on submit and hidden on
 * reply, error, pause or destroy.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.renvanix.plate.model.RechargeContentModel;
import com.renvanix.plate.model.RechargeModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends Activity implements View.OnClickListener {
    private EditText number;
    /**
     * Volley tag given to every request from this screen, so cancelAll can target them as a group.
     */
    private static final String TAG	= "recharge";
    public void changeBackgroundResources(View v) {
        if (v == null) {
            return;
        }

        // A zero colour means none was set, so the default is written back into the shared static
        // field and later calls see it too.
        if (SHTApp.mobile_head_color == 0) {
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try {
            v.setBackgroundColor(SHTApp.mobile_head_color);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so that finishActivity(RechargeActivity.class) on back can
        // close it.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activty_recharge);
        changeBackgroundResources(findViewById(R.id.re_choose_color_top));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("余额充值");
        findViewById(R.id.top_backs).setOnClickListener(this);
        number = (EditText) findViewById(R.id.number);
        number.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // 只能保留两位小数
                if (s.toString().contains(".")) {
                    // Counts digits after the dot: "12.345" has the dot at index 2 and length 6,
                    // so 6-1-2 = 3 > 2 and the text is cut to "12.34"; setText re-enters this
                    // watcher with the shorter text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        number.setText(s);
                        number.setSelection(s.length());
                    }
                }
                // 如果第一个字符是.则前面加上0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    number.setText(s);
                    number.setSelection(2);
                }
                // 如果第一个字符是0且第二个字符不是.,则只取一个0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For "05" the second character is "5", so the field is reset to "0", while
                    // "0.5" keeps its zero.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        number.setText(s.subSequence(0, 1));
                        number.setSelection(1);
                        return;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // 充值的钱，最多为10000
                String text = s.toString();
                // Unparsable text, including empty text or ".", reads as 0 through getDouble and
                // is never clamped; "12000" becomes "10000".
                if (getDouble(text) > 10000) {
                    number.setText("10000");
                    return;
                }

            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(this);
        dialog = new CustomProgress(this);
    }
    /**
     * Any parse failure, including empty text, yields 0.0, which the confirm button treats as
     * invalid input.
     */
    private Double getDouble(String doubleStr){
        try {
            return Double.parseDouble(doubleStr);
        }catch (Exception e){
            return 0.0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                AppManager.getAppManager().finishActivity(RechargeActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                String content = number.getText().toString().trim();
                double money = getDouble(content);
                // Zero covers empty, unparsable and all-zero entries such as "0.00".
                if(money  == 0){
                    Toast.makeText(RechargeActivity.this, "格式不正确！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("正在提交...",true);
                doAction(money);
                break;
        }

    }
    private void doAction(final double money) {
        //取消之前的请求
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest strRequst = new StringRequest(
                Request.Method.POST,
                UrlUtil.recharge(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        RechargeContentModel content = null;
                        try {
                            // Malformed JSON leaves content null; that case, like a non-zero error
                            // code or a null result, only hides the dialog, without navigating or
                            // showing a message.
                            content = SHTApp.gson.fromJson(response, RechargeContentModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Success needs both error code 0 and the exact message "success".
                        if(content != null && content.getErrorCode() == 0 && "success".equals(content.getErrorMsg())){
                            RechargeModel result = content.getResult();
                            if(result != null){
                                Intent intent = new Intent(RechargeActivity.this,ConfirmOrderActivity.class);
                                intent.putExtra("type",result.getType());
                                intent.putExtra("orderId", result.getOrder_id());
                                startActivity(intent);
                            }
                        }
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        Toast.makeText(RechargeActivity.this,"数据请求失败！",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //封装请求参数
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // The ticket key is sent only when the ticket is non-empty; a null or empty ticket
                // leaves it out.
                if(!TextUtils.isEmpty(SHTApp.ticket)){
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type","2");
                params.put("app_version",SHTApp.versionCode + "");
                // money is a double, so its string form carries a decimal part: 100 is sent as
                // "100.0" and 12.5 as "12.5".
                params.put("money", money + "");
                params.put("type","recharge");///充值
                return params;
            }

        };
        strRequst.setTag(TAG);
        //添加请求到RequestQueue
        SHTApp.getHttpQueue().add(strRequst);
    }
    /**
     * Back also removes the activity through AppManager before finish, and the key event still
     * goes on to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(RechargeActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created in onCreate; the show and hide helpers return silently while it is null.
     */
    private CustomProgress dialog;
    public void showProgressDialog(String str, boolean isCancel) {
        if (dialog == null)
            return;
        dialog.setMessage(str);
        dialog.setCancelable(isCancel);
        dialog.show();
    }
    public void updateProgressContent(String str) {
        if (dialog != null) {
            dialog.setMessage(str);
        }
    }

    public void showProgressDialog(String str) {
        // Here the one-argument form makes the dialog cancelable.
        showProgressDialog(str, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    protected void onPause() {
        // Hiding on pause keeps the dialog from outliving the visible screen; a reply that arrives
        // later only calls dismiss again.
        hideProgressDialog();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Cancelled Volley requests deliver no callbacks, so neither listener runs against the
        // destroyed activity.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        super.onDestroy();
    }
}
