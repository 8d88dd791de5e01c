/*
 * Drives a phone-number registration screen: ininlayout binds the views and sets the submit
 * button's starting state from whether an agreement URL is configured, onClick routes taps,
 * getSmsCode asks ActionUtil for a verification code, and btnSure checks the form and submits it.
 * When a code request succeeds, message 2 is posted to doActionHandler 400 ms later. That handler
 * disables the code button and starts setTimerTask, whose timer posts message 1 about once a
 * second. On each message 1 the handler redraws the countdown label from the shared curTime field
 * and re-enables the button at zero. onDestroy cancels the timer, clears queued handler messages
 * and unregisters the SMS observer if one was set.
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

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, btn_getcode;
	private ImageView top_backs, checked;
	private EditText ed_phone, ed_inputvalidcode, ed_psw;
	private Button btn_sure;
	private TextView login_errortext;
	/**
	 * The timer task writes this field and doActionHandler reads it; setTimerTask sets it to 60 at
	 * the start of each countdown.
	 */
	private int curTime = 0;// 倒计时剩余秒数
	private Timer mTimer;
	/**
	 * Sent as the operation type with both the code request and the registration call.
	 */
	private String type = "1";/* 1:注册 */
	private Utils utils;
	private ActionUtil actionUtil;
	private EditText yaoqingcode;// 邀请码
	private UserStore store;

	private TextView name;

	/**
	 * Message 1 is a countdown tick from setTimerTask; message 2 is the delayed success signal
	 * from getSmsCode.
	 */
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At zero the timer stops and the button returns to its enabled, pressable look,
				// so a new code can be requested.
				if (curTime == 0) {
					mTimer.cancel();
					btn_getcode.setText(R.string.nav_get_verifycode);
					btn_getcode.setEnabled(true);
					utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_select_nopress);
				} else {
					btn_getcode.setText("已发送(" + curTime + "s)");
				}
				break;
			case 2:
				hideProgressDialog();
				utils.Toast("获得验证码成功!");
				// The button is disabled before the timer starts, so no second code can be
				// requested while the countdown runs.
				btn_getcode.setEnabled(false);
				utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_no_press);
				setTimerTask();
				break;
			default:
				break;
			}
		}
	};

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		store = new UserStore(getApplicationContext());
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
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
		yaoqingcode = (EditText) findViewById(R.id.yaoqingcode);
		// The invitation-code field and its divider are shown only when open_score_fenrun is
		// exactly "1"; otherwise they keep the layout's own visibility.
		if (!TextUtils.isEmpty(SHTApp.open_score_fenrun) && SHTApp.open_score_fenrun.equals("1")) {
			yaoqingcode.setVisibility(View.VISIBLE);
			findViewById(R.id.views).setVisibility(View.VISIBLE);
		}
		// With no agreement URL the agreement row is hidden and submit is enabled at once; with
		// one, submit stays disabled until the checkbox toggle in onClick selects it.
		if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
			findViewById(R.id.li_mianze).setVisibility(View.GONE);
			btn_sure.setEnabled(true);
			btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
		} else {
			btn_sure.setEnabled(false);
			btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
		}
		checked = (ImageView) findViewById(R.id.checked);
		findViewById(R.id.tv_text_xieyi).setOnClickListener(this);
		findViewById(R.id.tv_yuedu).setOnClickListener(this);
		checked.setOnClickListener(this);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_register;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Removes this screen from AppManager's tracking before the default back handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(RegisterActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_backs:
			// Hides the soft keyboard before leaving, but only if the window already has a decor
			// view.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(RegisterActivity.class);
			finish();
			break;
		case R.id.btn_sure:
			btnSure();
			break;
		// The checkbox and its label both toggle the selection, and the submit button's enabled
		// state and background follow it.
		case R.id.checked:
		case R.id.tv_yuedu:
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
		case R.id.btn_getcode:// 点击获取验证码
			// PhoneUtil.getPhone normalises the typed number; a null or empty result, or a failing
			// isMobileNo check, stops the request with a toast.
			String phone = PhoneUtil.getPhone(ed_phone.getText().toString().trim());
			if(phone==null || phone.equals("") ) {
				utils.Toast(getResources().getString(R.string.toast_error_phone));
				return;
			}
			if(!Utils.isMobileNo(phone.trim())){
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}
			getSmsCode(phone);
			break;
		case R.id.tv_text_xieyi: // 阅读注册协议
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order: phone, password present, password at least 6 characters
	 * (so "12345" is rejected), code, then the phone format. Only the first failing check shows a
	 * message. If all pass, it registers through ActionUtil and shows a progress dialog until the
	 * callback answers.
	 */
	private void btnSure() {
		String phone = ed_phone.getText().toString().trim();
		String psw = ed_psw.getText().toString().trim();
		String valid = ed_inputvalidcode.getText().toString().trim();
		if (phone == null || phone.equals("")) {
			utils.Toast(getResources().getString(R.string.nophone));
			return;
		}
		if (psw == null || psw.equals("")) {
			utils.Toast(getResources().getString(R.string.nopsw));
			return;
		}
		if(psw.length() < 6) {
			utils.Toast(getResources().getString(R.string.errorpsw));
			return;
		}
		if (valid == null || valid.equals("")) {
			utils.Toast(getResources().getString(R.string.novalid));
			return;
		}
		
		if(!Utils.isMobileNo(phone)){
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The invitation code is sent trimmed even when its field is hidden.
		actionUtil.Regist(phone, psw, valid, type, yaoqingcode.getText().toString().trim());
		showProgressDialog("正在验证...", true);
		actionUtil.setRegist(new InterFaces.interRegist() {

			@Override
			public void success() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
				// If registration started from the login screen, a broadcast with isLoginStatus
				// true is sent; both the register and login screens are then closed.
				if (store.getBoolean("isComeFromLoginActivity", false)) {
					Intent intent = new Intent("com.weixin.loginhuidiao");
					intent.putExtra("isLoginStatus", true);
					sendBroadcast(intent);
				}
				AppManager.getAppManager().finishActivity(RegisterActivity.class);
				AppManager.getAppManager().finishActivity(LoginActivity.class);
				finish();
			}

			@Override
			public void faild(String reason) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
				// A failure leaves the screen open and shows the reason in the error line with a
				// trailing "!".
				login_errortext.setVisibility(View.VISIBLE);
				login_errortext.setText(reason + "!");
			}
		});
	}

	/**
	 * 获取短信验证码
	 * 
	 * 
	 */
	private void getSmsCode(String phone) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				// The success is routed through doActionHandler, so the button and timer changes
				// run on the thread that created the handler.
				doActionHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String reason) {
				hideProgressDialog();
				utils.Toast("获得验证码失败," + reason + "！");
			}
		});
	}

	/**
	 * 拦截短信
	 */
	private ContentObserver cobObserver;

	/**
	 * Registers an SmsReceiverCS observer on the SMS content URI, including its descendants. Each
	 * message its handler receives is passed through StringUtil.getVF, and the result is written
	 * into the code field. The observer is kept in cobObserver so onDestroy can unregister it.
	 */
	private void initReceiver() {
		cobObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ed_inputvalidcode.setText(StringUtil.getVF(msg.obj.toString()));
			}

		}, this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
	}

	private void setTimerTask() {
		// Each call creates a new Timer; the task runs at once and then every 1000 ms. It posts
		// message 1 before decrementing, so the label shows roughly 60, 59, down to 0, when the
		// handler cancels the timer.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				doActionHandler.sendMessage(msg);
				curTime--;
			}
		}, 0, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer and clearing queued messages keeps ticks from touching views after
		// the activity is gone.
		if (this.mTimer != null) {
			mTimer.cancel();
		}
		if (doActionHandler != null) {
			doActionHandler.removeCallbacksAndMessages(null);
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		super.onDestroy();
	}

}
