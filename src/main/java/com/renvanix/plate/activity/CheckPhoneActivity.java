/*
 * Verifies the user's current phone number with an SMS code before moving on to
 * ModifyPhoneActivity. Tapping the code button checks the number and asks ActionUtil to send a
 * code. On success, the handler disables the button, and a Timer drives a 60-second countdown
 * through the same handler. Tapping confirm sends the number and the typed code to ActionUtil for
 * checking, and a passed check forwards both as extras. All view changes run through mHandler, and
 * onDestroy releases its pending messages, the timer and the SMS observer.
 */
package com.renvanix.plate.activity;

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
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.SmsReceiverCS;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_backs ;
	private TextView title ;
	private TextView validcode ;//获取验证码
	private Button btn_sure ;
	private EditText phone ;
	private EditText inputcode;//输入的验证码
	private ActionUtil actionUtil ;
	private UserStore store;
	
	/**发送短信的变量*/
	private int curTime = 0;// 剩余时间
	/**
	 * A new Timer is created by each setTimerTask call; it is cancelled when the countdown reaches
	 * zero or the activity is destroyed.
	 */
	private Timer mTimer ;

	private Utils utils ;
	/**
	 * Both are read from the inputs on each send or check; after a successful check they are
	 * handed to ModifyPhoneActivity.
	 */
	private String phoneString ,validCode  ;
	/**
	 * Stays null unless initReceiver has run; onDestroy unregisters it only in that case.
	 */
	private ContentObserver cobObserver;
	
	/**
	 * Runs on the main thread and applies every view change that follows a network or timer
	 * callback: what 1 is a countdown tick, 2 a sent code, 11 a passed check and 12 a failed one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The timer thread decrements curTime after posting each tick, so the label counts
				// down from 60; once the handler reads 0 it stops the timer and re-enables the
				// button.
				if (curTime == 0) {
					mTimer.cancel();
					validcode.setText(R.string.nav_get_verifycode);
					validcode.setEnabled(true);
					utils.ChangeBackgroundResources(validcode,R.drawable.actionbarsearchbtn);
					
				} else {
					validcode.setText("已发送"+"("+curTime+"s)");
				}
				break;
				
				//获取验证码
			case 2 :
				hideProgressDialog();
				Toast.makeText(CheckPhoneActivity.this, "获得验证码成功!", Toast.LENGTH_SHORT).show();
				// The button stays disabled for the countdown, so no second code can be requested
				// until case 1 restores it.
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
				setTimerTask();
				
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(CheckPhoneActivity.this, "验证成功!", Toast.LENGTH_SHORT).show();
				
				
				Intent intent = new Intent(CheckPhoneActivity.this, ModifyPhoneActivity.class);
				intent.putExtra("validCode", validCode);//返回验证码
				intent.putExtra("phoneString", phoneString);//手机号码
				// SINGLE_TOP reuses ModifyPhoneActivity if it is already on top instead of
				// stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(CheckPhoneActivity.this,"验证失败!", Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};
	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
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
		
		title.setText("验证原手机");
		btn_sure.setText("下一步  绑定新手机");
		// A stored number is shown and locked, so the code is requested for the account's existing
		// phone; with none stored, the user types it in.
		String Mobile = store.getString("phone", null);
		if (!StringUtil.isEmpty(Mobile)) {
			phone.setText(Mobile);
			phone.setEnabled(false);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs :
			// The decor view may not exist yet; only when it does is there a window token to hide
			// the soft keyboard from.
			View v1 = getWindow().peekDecorView();
			if (v1!=null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
			finish();
			break;
		case R.id.validcode :
			sendPhoneValidCode() ;
			break;
		case R.id.btn_sure :
			checkValidCode() ;
			break;
		default :
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void sendPhoneValidCode() {
		phoneString = phone.getText().toString().trim();
		// A blank field gets its own message before the format check runs.
		if (phoneString==null||phoneString.equals("")) {
			Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
			return ;
		}else if (Utils.isMobileNo(phoneString)==false) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		getSmsCode(phoneString);
	}
	
	/**
	 * 验证验证码
	 */
	private void checkValidCode() {
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim() ;
		
		if (Utils.isMobileNo(phoneString)==false) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}else if (phoneString==null||phoneString.equals("")||validCode==null||validCode.equals("")) {
			Toast.makeText(this, "请将手机号或验证码填写完整！", Toast.LENGTH_SHORT).show();
			return ;
		}
		// The dialog stays up until case 11 or 12 hides it, 200 ms after ActionUtil reports the
		// result.
		showProgressDialog("正在验证...", true);
		actionUtil.checkVaildCode(phoneString, validCode, "2");
		actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(11, 200);
			}
			@Override
			public void faild() {
				mHandler.sendEmptyMessageDelayed(12, 200);
			}
		});
	}
	/**
	 * 获取验证码
	 * @param phoneString
	 */
	private void getSmsCode(String phoneString) {
		showProgressDialog("正在发送验证码...", true);
		// Success is posted 400 ms later as message 2, which hides the dialog and starts the
		// countdown; failure shows its toast and hides the dialog directly in the callback.
		actionUtil.GetVaildCode(phoneString, "2");
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(2, 400);
			}
			@Override
			public void faild(String error) {
				Toast.makeText(CheckPhoneActivity.this, "获得验证码失败!", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}
	/**
	 * 60秒
	 */
	private void setTimerTask() {
		// Fires immediately and then every 1000 ms on the Timer's own thread, so it only posts
		// message 1 and leaves all view updates to mHandler.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}
	
	// 注册一个短信改变的内容观察者
	private void initReceiver() {
		// Watches the SMS provider; the handler takes the message text from msg.obj, extracts a
		// code with StringUtil.getVF and writes it into the code field.
		cobObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = StringUtil.getVF(msg.obj.toString());
				inputcode.setText(str);
			}
		}, this);

		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, cobObserver);
	}
	@Override
	public void onDestroy() {
		// Stops the countdown, drops the SMS observer and clears queued messages, so no delayed
		// callback touches views after the activity is gone.
		if (mTimer!=null) {
			mTimer.cancel();
		}
		if (cobObserver!=null) {
			this.getContentResolver().unregisterContentObserver(cobObserver);
		}
		if (mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key removes this activity from AppManager; the superclass call still
		// performs the default key handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
