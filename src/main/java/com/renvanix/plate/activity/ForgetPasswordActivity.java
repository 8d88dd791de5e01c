/*
 * Runs a phone-verification screen that must pass before the user can go on to set a new password.
 * Tapping the code view checks the typed number and asks ActionUtil to send an SMS code. Success
 * starts a 60-second countdown that locks the view. The confirm button sends the number and code
 * to be checked, and success opens UpdatePasswordActivity with both values. The countdown timer
 * thread and the ActionUtil listeners post numbered messages to mHandler, and mHandler makes the
 * screen updates for those messages.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.SmsReceiverCS;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_sure;
	private EditText phone, inputcode;
	private TextView validcode;
	private Timer mTimer;
	private String validCode;
	private ActionUtil actionUtil;
	private ImageView top_backs;
	private String phoneString;
	private TextView title;
	private UserStore store;
	private ContentObserver cobObserver;
	private Utils utils;
	private int curTime = 0;
	/**
	 * Message codes: 1 is a countdown tick, 2 means the code was sent, 11 means verification
	 * passed and 12 means it failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Once the countdown reaches 0, the timer is stopped and the view is re-enabled
				// with its normal text and background so a new code can be requested; until then
				// each tick shows the seconds left.
				if (curTime == 0) {
					mTimer.cancel();
					validcode.setText(R.string.nav_get_verifycode);
					validcode.setEnabled(true);
					utils.ChangeBackgroundResources(validcode,
							R.drawable.actionbarsearchbtn);
				} else {
					validcode.setText("已发送(" + curTime + "s)");
				}
				break;
			case 2:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "获得验证码成功!",
						Toast.LENGTH_SHORT).show();
				// The view stays disabled for the whole countdown so a second code cannot be
				// requested while one is pending.
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode,
						R.drawable.btn_no_press);
				setTimerTask();
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "验证成功!",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ForgetPasswordActivity.this,
						UpdatePasswordActivity.class);
				// The next screen receives the phone number and code that were just checked here.
				intent.putExtra("validCode", validCode);
				intent.putExtra("phoneString", phoneString);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "验证失败!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also removes this activity from AppManager's list, then falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(
					ForgetPasswordActivity.class);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}

	@Override
	public void ininlayout() {
		// The "ismodifypassword" extra only changes the title and whether the phone field can be
		// edited; the verification flow is the same either way.
		boolean isModify = getIntent().getBooleanExtra("ismodifypassword",
				false);
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		phone = (EditText) findViewById(R.id.phone);
		inputcode = (EditText) findViewById(R.id.inputcode);
		validcode = (TextView) findViewById(R.id.validcode);
		validcode.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		btn_sure.setOnClickListener(this);
		utils = new Utils(getApplicationContext());
		store = new UserStore(getApplicationContext());
		// The field is pre-filled with the number saved in UserStore under "phone". In modify mode
		// it is then locked to that number.
		phone.setText(store.getString("phone", null));
		if (isModify) {
			title.setText("修改密码");
			phone.setEnabled(false);
		} else {
			title.setText("忘记密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// The soft keyboard is hidden only when the decor view already exists; otherwise there
			// is no window token to pass.
			View v1 = getWindow().peekDecorView();
			if (null != v1) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
			finish();
			break;
		case R.id.btn_sure:
			checkValidCode();
			break;
		case R.id.validcode:
			sendPhoneValidCode();
			break;
		}
	}

	private void sendPhoneValidCode() {
		// 获取验证码
		phoneString = phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneString)) {
			if (Utils.isMobileNo(phoneString)) {
				getSmsCode(phoneString);
			} else {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkValidCode() {
		// 检测验证码
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim();
		// The number format is checked first, so a badly formed number shows that message even
		// when the code field is also empty.
		if (!Utils.isMobileNo(phoneString)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		} else if (phoneString == null || phoneString.equals("")
				|| validCode == null || validCode.equals("")) {
			Toast.makeText(this, "请将手机号或验证码填写完整！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("正在验证...", true);
			// The verification request and the code request in getSmsCode both pass the same "2"
			// as their second argument.
			actionUtil.checkVaildCode(phoneString, validCode, "2");
			actionUtil
					.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

						@Override
						public void success() {
							// The outcome goes through mHandler after a 200 ms delay rather than
							// being handled directly in the listener.
							mHandler.sendEmptyMessageDelayed(11, 200);
						}

						@Override
						public void faild() {
							mHandler.sendEmptyMessageDelayed(12, 200);
						}

					});
		}

	}

	private void getSmsCode(String tel) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(tel, "2");
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				// When sending succeeds, message 2 is posted after 400 ms; it hides the dialog and
				// starts the countdown.
				mHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String error) {
				// When sending fails, the error text is shown here and the code view is left
				// enabled, so the user can try again at once.
				Toast.makeText(ForgetPasswordActivity.this, error,
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}

	private void setTimerTask() {
		// The task runs at once and then every 1000 ms. The first tick shows 60, and after 60
		// decrements the next tick sees 0 and stops the timer.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				curTime = curTime - 1;
			}
		}, 0, 1000);
	}

	private void initReceiver() {
		// Watches the SMS content provider, including changes below it. The text in each message's
		// obj is passed through StringUtil.getVF, and the result fills the code field.
		cobObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				inputcode.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, cobObserver);
	}

	@Override
	public void onDestroy() {
		// Stops the timer, unregisters the SMS observer and drops queued messages, so no delayed
		// 2, 11 or 12 message reaches the views after the screen is destroyed.
		if (mTimer != null)
			mTimer.cancel();
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
