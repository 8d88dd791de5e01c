/*
 * Binds a new phone number to the account in two steps: requesting an SMS code, then submitting
 * it. Tapping the code view checks the number with Utils.isMobileNo and calls
 * ActionUtil.GetVaildCode. Success posts message 2 to mHandler, which disables the view and starts
 * a 60-second Timer; the timer's ticks post message 1 to update the countdown label and re-enable
 * the view at zero. Submitting calls ActionUtil.modifyPhone with the typed number and code. On
 * success the stored ticket and SHTApp.ticket are cleared, CheckPhoneActivity and
 * AccountManagerActivity are finished through AppManager, and this screen closes. The timer, the
 * content observer and pending handler messages are released in onDestroy.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.renvanix.plate.util.SmsReceiverCS;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title, validcode;
	private ImageView top_backs;
	private Button btn_sure;
	private Timer mTimer;
	private ContentObserver cobObserver;
	private EditText phone, inputcode;
	/**
	 * Seconds left in the resend countdown: set to 60 by setTimerTask and decremented on the timer
	 * thread after each tick message is posted.
	 */
	private int curTime = 0;
	private ActionUtil actionUtil;
	private Utils utils;
	/**
	 * phoneString is captured when a code is requested; case 11 forwards it together with
	 * validCode.
	 */
	private String phoneString,validCode;
	private UserStore store;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At zero, the timer is cancelled and the view gets back its label, clickability
				// and original background; otherwise the label shows the seconds left. Each tick
				// decrements once, so curTime reaches 0 after the 60th tick, roughly a minute
				// after the code was sent.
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
				Toast.makeText(ModifyPhoneActivity.this, "获得验证码成功!",
						Toast.LENGTH_SHORT).show();
				// Disabling the view blocks repeat requests until case 1 re-enables it when the
				// countdown ends.
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode,
						R.drawable.btn_no_press);
				setTimerTask();
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(ModifyPhoneActivity.this, "验证成功!",
						Toast.LENGTH_SHORT).show();
				// Passes the phone and code on to UpdatePasswordActivity; FLAG_ACTIVITY_SINGLE_TOP
				// reuses that activity if it is already at the top of the task.
				Intent intent=new Intent(ModifyPhoneActivity.this,
						UpdatePasswordActivity.class);
				intent.putExtra("validCode", validCode);
				intent.putExtra("phoneString", phoneString);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(ModifyPhoneActivity.this, "验证失败!",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also removes this activity through AppManager before the default back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(
					ModifyPhoneActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ininlayout() {
		store = new UserStore(getApplicationContext());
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
		title.setText("绑定新手机号");
		btn_sure.setText("提 交");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validcode:
			sendPhoneValidCode();
			break;
		case R.id.btn_sure:
			checkValidCode();
			
			break;
		case R.id.top_backs:
			// peekDecorView returns null when the window has no decor view yet, so the keyboard is
			// hidden only when there is a window token to use.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			AppManager.getAppManager().finishActivity(
					ModifyPhoneActivity.class);
			finish();
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendPhoneValidCode() {
		phoneString = phone.getText().toString().trim();
		// Empty input and a malformed number get separate toasts; only a number accepted by
		// Utils.isMobileNo reaches the request.
		if (phoneString != null && !phoneString.equals("")) {
			if (Utils.isMobileNo(phoneString)) {
				getSmsCode(phoneString);
			} else {
				Toast.makeText(ModifyPhoneActivity.this, "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ModifyPhoneActivity.this, "请先输入手机号码!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 验证检测是否正确
	 */
	private void checkValidCode() {
		String phone_number = phone.getText().toString().trim();
		String inputcode_num = inputcode.getText().toString().trim();
		// Checks run in order: phone present, code present, number format. The first failure shows
		// its message and nothing is sent.
		if (phone_number != null && !phone_number.equals("")) {
			if (inputcode_num != null && !inputcode_num.equals("")) {
				if (Utils.isMobileNo(phone_number)) {
					
					// Type "3" matches the one used when requesting the code in getSmsCode; the
					// progress dialog is shown after the call has been issued.
					actionUtil.modifyPhone(phone_number,null,inputcode_num,"3");
					showProgressDialog("正在绑定...!", true);
					actionUtil.setBindPhone(new InterFaces.interBindPhone() {
						
						@Override
						public void success() {
							Toast("修改手机号成功,请重新登录！");
							hideProgressDialog();
							// Clearing both the stored and the in-memory ticket means later
							// requests carry no ticket until the user logs in again; commit
							// persists the cleared value.
							store.putString("ticket", "");
							SHTApp.ticket=null;
							store.commit();
							// Closes CheckPhoneActivity and AccountManagerActivity as well as this
							// screen, so back navigation does not lead to them.
							AppManager.getAppManager().finishActivity(
									CheckPhoneActivity.class);
							AppManager.getAppManager().finishActivity(
									AccountManagerActivity.class);
						    finish();
						}
						@Override
						public void faild(String err) {
							Toast(err);
							hideProgressDialog();
						}
					});
					
				} else {
					Toast.makeText(ModifyPhoneActivity.this, "请输入正确的手机号码！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				utils.Toast(getResources().getString(R.string.novalid));
			}
		} else {
			utils.Toast(getResources().getString(R.string.nophone));
		}
	}

	private void getSmsCode(String phoneString) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(phoneString, "3");
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				// Posting message 2 after 400 ms moves the view changes onto the main thread,
				// where mHandler was created.
				mHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String error) {
				Toast.makeText(ModifyPhoneActivity.this, error,
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}

	/**
	 * 设置倒计时60秒
	 */
	private void setTimerTask() {
		// Zero initial delay and a 1000 ms period, so the first tick is immediate. Each call
		// creates a new Timer, and mTimer holds only the latest one, which case 1 and onDestroy
		// cancel.
		curTime = 60;
		// 重新获取验证码
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// A Timer thread must not touch views, so the tick only posts message 1 and leaves
				// the label update to mHandler.
				mHandler.sendMessage(msg);

				curTime--;
			}
		}, 0, 1000);
	}

	private void initReceiver() {
		// Observes the SMS content URI and fills the code box with what StringUtil.getVF extracts
		// from the text that SmsReceiverCS passes in msg.obj.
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
		// Each resource is released only if it was created: the timer exists only after a code was
		// sent, and the observer only after initReceiver ran.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}
}
