/*
 * Runs the screen for setting a new password. The confirm button requires both fields to be
 * non-empty and equal after trimming, then doAction posts a form through the shared Volley queue
 * under TAG. The reply is parsed with Gson into BaseModel2 and counts as success only with error
 * code 0 and message "success", which closes the screen. The back button also finishes
 * UpdatePasswordActivity through AppManager.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置 修改密码
 *
 */
public class SetUpPswActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for this screen's requests, so cancelAll can drop earlier pending ones and any still
     * pending at destroy.
     */
    private static final String TAG = "SETUPDSW";
    private Button btn_sure;
    private EditText password1;
    private EditText password2;
    @Override
    public int getConentLayout() {
        return R.layout.activity_updatepassword;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText("设置密码");
        findViewById(R.id.top_backs).setOnClickListener(this);
        this.btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                //隐藏软键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Besides this screen, the UpdatePasswordActivity tracked by AppManager is
                // finished.
                AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                //输入两次密码是否相同
                String pas1 = password1.getText().toString().trim();
                String pas2 = password2.getText().toString().trim();
                // Both values are compared after trimming, so "abc " and "abc" count as the same
                // password.
                if ((pas1 != null && !pas1.equals("")) && (pas2!=null && !pas2.equals("")) ) {
                    if(pas1.equals(pas2)){
                        // The progress dialog opens before the request; both the success and the
                        // error listener close it.
                        showProgressDialog("正在设置...",true);
                        doAction();
                    }else{
                        Toast.makeText(this, "两次密码不一样!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请将密码输入完整!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 网络请求设置密码
     */
    private void doAction() {
        // Cancelling first means a request sent by an earlier tap delivers no response.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.setPsw(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 baseModel2 = SHTApp.gson.fromJson(response,BaseModel2.class);
                        // Gson yields null for an empty body; then nothing is shown beyond closing
                        // the dialog.
                        if(baseModel2!=null){
                            if(baseModel2.getErrorCode()==0 && baseModel2.getErrorMsg().equals("success")){
                                Toast("设置成功");
                                SetUpPswActivity.this.finish();
                            }else{
                                Toast(baseModel2.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and HTTP error replies.
                Toast("设置失败！");
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if(!TextUtils.isEmpty(SHTApp.ticket)){
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("password", password1.getText().toString().trim());
                map.put("password2", password1.getText().toString().trim());
                return map;
            }
        };
        // The tag must be set before queuing so that cancelAll(TAG) matches this request.
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Dropping pending requests keeps their listeners from touching the dialog or views after
        // destroy.
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
