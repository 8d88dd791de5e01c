/*
 * Lets a user whose WeChat openid is already saved attach a phone number and password to that
 * account, then logs in with them and closes. Tapping the code button requests an SMS code through
 * ActionUtil. Success starts a 60-second countdown, driven by a Timer that posts to
 * doActionHandler once a second, and the code button is re-enabled when the countdown ends.
 * Confirm validates the fields, calls ActionUtil.BindPhone with the openid and union_id from
 * UserStore, and on success chains into a login with the same phone and password. Success
 * callbacks reach the UI through doActionHandler messages 1, 2 and 4. When an agreement URL is
 * set, confirm stays disabled until the agreement checkbox is ticked.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.PhoneUtil;
import com.renvanix.plate.util.SmsReceiverCS;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_phone, ed_inputvalidcode, ed_psw;
    private Button btn_sure;
    private TextView btn_getcode, login_errortext;
    private TextView title;
    private ImageView top_backs;
    private Utils utils;
    private ActionUtil actionUtil;
    private Timer mTimer; //定时器
    /**
     * Seconds left in the code-request countdown. setTimerTask sets it to 60, the timer thread
     * decrements it after each tick, and doActionHandler reads it on the main thread.
     */
    private int curTime = 0;
    private ContentObserver cobObserver;//短信
    private UserStore store;
    /**
     * True when the caller passed the iscomefromcommunity extra. In that case neither the top back
     * button nor a successful bind sets a result, but the hardware back key in onKeyDown still
     * sets 110.
     */
    private boolean iscomefromcommunity;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void ininlayout() {
        store = new UserStore(getApplicationContext());
        iscomefromcommunity = getIntent().getBooleanExtra("iscomefromcommunity", false);
        title = (TextView) findViewById(R.id.title);
        title.setText("绑定手机号");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        login_errortext = (TextView) findViewById(R.id.login_errortext);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        utils = new Utils(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        // With no agreement URL the agreement row is hidden and confirm is usable at once.
        // Otherwise confirm starts disabled, and only the checkbox toggle in onClick enables it.
        if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
            findViewById(R.id.li_mianze).setVisibility(View.GONE);
            btn_sure.setEnabled(true);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
        } else {
            btn_sure.setEnabled(false);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
        }
        checked = (ImageView) findViewById(R.id.checked);

        // 协议相关点击事件
        findViewById(R.id.tv_text_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_yuedu).setOnClickListener(this);
        checked.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                // peekDecorView can return null before the window has a decor view, so the
                // keyboard is hidden only when one exists.
                View view1 = getWindow().peekDecorView();//得到当前一view
                if (view1 != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view1.getWindowToken(), 0);//隐藏软键盘
                }
                if (!iscomefromcommunity) {
                    setResult(110, new Intent());
                }
                // Also finishes any RegisterActivity tracked by AppManager before this screen
                // closes.
                AppManager.getAppManager().finishActivity(RegisterActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                btnSure();
                break;
            case R.id.checked:
            case R.id.tv_yuedu:
                // Both the checkbox and the read-agreement label flip the selected state, and
                // confirm follows it: selected means enabled with the normal background,
                // unselected means disabled.
                if (checked.isSelected()) {
                    checked.setSelected(false);
                    btn_sure.setEnabled(false);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                } else {
                    checked.setSelected(true);
                    btn_sure.setEnabled(true);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                }
                break;
            case R.id.btn_getcode://获取验证码
                // The raw input goes through PhoneUtil.getPhone first. A null or empty result
                // shows the phone error toast; otherwise Utils.isMobileNo must accept it before a
                // code is requested.
                String phone = PhoneUtil.getPhone(ed_phone.getText().toString().trim());
                if (phone == null || phone.equals("")) {
                    utils.Toast(getResources().getString(R.string.toast_error_phone));
                    return;
                } else {
                    if (Utils.isMobileNo(phone.trim()) == false) {
                        Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSmsCode(phone);
                }
                break;
            case R.id.tv_text_xieyi:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", SHTApp.register_agreement_url);
                startActivity(intent);
                break;
        }
    }
    
    /*
    确定
     */
    private void btnSure() {
        // Checks run in order: phone, code, password, password length, phone format, then a stored
        // openid. The first failure shows its toast and stops. Here the phone is the trimmed text,
        // not passed through PhoneUtil.getPhone as in the code request.
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        String code = ed_inputvalidcode.getText().toString().trim();
        if (phone == null || phone.equals("")) {
            utils.Toast(getResources().getString(R.string.nophone));
            return;
        }
        if (code == null || code.equals("")) {
            utils.Toast(getResources().getString(R.string.novalid));
            return;
        }
        if (psw == null || psw.equals("")) {
            utils.Toast(getResources().getString(R.string.nopsw));
            return;
        } else {
            // The trimmed password needs at least six characters: "abc12" (5) is rejected,
            // "abc123" (6) passes.
            if (psw.length() < 6) {
                utils.Toast(getResources().getString(R.string.errorpsw));
                return;
            }
        }
        if (Utils.isMobileNo(phone) == false) {
            Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }

        //开始验证
        String openid = store.getString("openid", null);
        // Binding needs the openid saved in UserStore; without it the user is told to log in with
        // WeChat first, and nothing is sent.
        if (TextUtils.isEmpty(openid)) {
            Toast.makeText(this, "请使用微信登录后在进行绑定手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // union_id may be null here, and it is passed to BindPhone as read.
        String unionId = store.getString("union_id", null);
        // phone, psw, code, "3", openid, union_id
        actionUtil.BindPhone(phone, psw, code, "3", openid, unionId);
        // The dialog stays up through both the bind and the following login. It is hidden on
        // either failure or when message 4 arrives.
        showProgressDialog("正在验证...", true);
        actionUtil.setBindPhone(new InterFaces.interBindPhone() {
            @Override
            public void success() {
                //绑定成功
                doLogin();
            }

            @Override
            public void faild(String string) {
                hideProgressDialog();
                login_errortext.setVisibility(View.VISIBLE);
                login_errortext.setText(string);
            }
        });
    }

    /**
     * Logs in with the phone and password just bound, read again from the fields. Success posts
     * message 4 after 200 ms, so doActionHandler hides the dialog, sets the result and finishes
     * the screen.
     */
    private void doLogin() {//再你完成注册后
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        actionUtil.getLogin(phone, psw, null, true, null);
        actionUtil.setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(4, 200);
            }

            // A failed login hides the progress dialog and shows the error.
            @Override
            public void faild(String string) {
                hideProgressDialog();
                login_errortext.setVisibility(View.VISIBLE);
                login_errortext.setText(string);
            }
        });
    }

    /*获取短信验证码*/
    private void getSmsCode(String phone) {
        // Requests an SMS code of type "1" for the normalised phone. Success posts message 2 after
        // 400 ms, which hides the dialog, disables the code button and starts the countdown.
        // Failure hides the dialog and toasts the returned message.
        showProgressDialog("正在发送验证码...", true);
        actionUtil.GetVaildCode(phone, "1");
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String string) {
                hideProgressDialog();
                utils.Toast(string);
            }
        });
    }

    /**
     * Registers an SmsReceiverCS observer on the SMS content URI, including descendant URIs.
     * Messages it posts land in the anonymous handler, which fills the code field; onDestroy
     * unregisters the observer when cobObserver is set.
     */
    private void initReceiver() {
//注册ContentObserver
        cobObserver = new SmsReceiverCS(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is turned into text, and StringUtil.getVF extracts the code placed in
                // the code field.
                ed_inputvalidcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        }, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
    }

    private void setTimerTask() {
        // The task runs at once and then every 1000 ms on the Timer's own thread. Each tick only
        // posts message 1, so the button text is changed on the handler's thread and never from
        // the timer thread.
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
                curTime--;
            }
        }, 0, 1000); /*开始计时*/
    }

    /**
     * Created as a field of the activity, so it handles messages on the main thread: 1 is a
     * countdown tick, 2 means the code was sent, 4 means bind and login both succeeded. onDestroy
     * clears its queue.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://验证码倒计时
                    // At 0 the timer is cancelled and the button gets back its label, enabled
                    // state and normal background. Any other value shows the remaining seconds,
                    // e.g. 42 gives 已发送(42s).
                    if (curTime == 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_select_nopress);
                    } else {
                        btn_getcode.setText("已发送(" + curTime + "s)");
                    }
                    break;
                case 2://获得验证码
                    hideProgressDialog();
                    utils.Toast("获得验证码成功!");
                    btn_getcode.setEnabled(false);
                    utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 4:
                    hideProgressDialog();
                    // Result 120 carries SHTApp.ticket, read here after the login has succeeded.
                    if (!iscomefromcommunity) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", SHTApp.ticket);
                        setResult(120, intent);
                    }
                    Toast("操作成功!");
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always sets result 110, even in the community flow, then lets the
        // base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(110, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer, unregistering the observer and clearing the handler queue keep any
        // later tick, or a delayed message 2 or 4, from touching views after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if (doActionHandler != null) {
            doActionHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_register;
    }

    private ImageView checked;
}
