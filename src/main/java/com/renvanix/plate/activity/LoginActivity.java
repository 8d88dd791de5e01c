/*
 * Login screen that accepts a phone number with either a password or an SMS code, or starts a
 * WeChat authorization request. onClick checks the input and calls ActionUtil. ActionUtil's
 * success callbacks, and the broadcast receiver that gets the WeChat result, post numbered
 * messages to mHandler, which updates the UI. On success the ticket stored in UserStore goes back
 * to the caller with result code 120, and leaving through back gives 110. The
 * "isComeFromLoginActivity" flag and the receiver are both set up in ininlayout and undone in
 * onDestroy.
 */
package com.renvanix.plate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.events.RefreshOpenDoorImg;
import com.renvanix.plate.events.ShowCodeDialogEvent;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private  TextView login_register,tv_yuedu;
	private Button btn_sure;
	private String phoneNumber,pwd;
	private EditText phone,password,et_yaoqin;
	private TextView tv_getcode,tv_choose_longin_type;
	private Timer mTimer;
	private UserStore store;
	private ImageView top_backs,weixin_login;
	/**
	 * True while the password field holds a password and false while it holds an SMS code;
	 * tv_choose_longin_type toggles it and getLogin receives it.
	 */
	private boolean isDefultPswLogin = true;
	/**
	 * Passed unchanged to GetVaildCode; nothing in this class changes it from "0".
	 */
	private String type = "0";
	/**
	 * The receiver reacts only to broadcasts with this action and ignores all others.
	 */
	private static final String ACTION_NAME = "com.weixin.loginhuidiao";
	private String ticket;
	private ActionUtil actionUtil;
	/**
	 * Read from the launching intent; when true, onDestroy posts ShowCodeDialogEvent.
	 */
	private boolean isShowCodeDialog;
	private View view_yaoqingcode;
	
	 /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if (action.equals(ACTION_NAME)) {
				
				 // A broadcast without this extra is treated as a failure and sends message 7.
				 boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus", false);
				 
				 if(isLoginStatus){
					 mHandler.sendEmptyMessage(6); 
				 }
				 else{
					 mHandler.sendEmptyMessage(7); 
				 }
			}
		}
    };


	/**
	 * Message codes: 1 is phone login success, 6 is WeChat login success, 7 is WeChat failure, 8
	 * is SMS code sent and 9 is a countdown tick; nothing in this class posts 2 or 5.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				// Success is decided by a non-empty ticket in UserStore, not by the callback
				// alone; with an empty ticket the dialog closes and the screen stays open.
				ticket = store.getString("ticket", "");
				// Posted before the ticket check, so subscribers refresh even when no ticket was
				// stored.
				EventBus.getDefault().post(new RefreshOpenDoorImg());
				if(ticket!=null && !ticket.equals("")){
					Intent intent = new Intent();
		            intent.putExtra("ticket",ticket);
		            LoginActivity.this.setResult(120, intent);
					finish();
				}
				break;
			case 2:
				hideProgressDialog();
				break;
			case 5:
				doLogin(null);
				break;
			case 6:
				hideProgressDialog();
				ticket = store.getString("ticket", "");
				if(ticket!=null && !ticket.equals("")){
					Intent intent = new Intent();
					intent.putExtra("ticket",ticket);
					LoginActivity.this.setResult(120, intent);
					// Closes the LoginActivity instances tracked by AppManager as well as this
					// one.
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					finish();
				}
				break;
			case 7:
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
				break;
				
			case 8:
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, "获得验证码成功!", Toast.LENGTH_SHORT).show();
				// Stays disabled until the countdown in case 9 reaches zero, which blocks repeated
				// code requests.
				tv_getcode.setEnabled(false);
				setTimerTask();
				break;
			case 9:
				// Each tick shows the seconds left; once curTime reads 0 the timer is cancelled
				// and tv_getcode gets back its default text and is enabled.
				if(curTime==0){
					mTimer.cancel();
					tv_getcode.setText(R.string.nav_get_verifycode);
					tv_getcode.setEnabled(true);
				}else{
					tv_getcode.setText("已发送("+curTime+"s)");
				}
				break;
			default:
				break;
		}
		}
	};

	@Override
	public void ininlayout() {
		changeBackgroundResources(findViewById(R.id.rl));
		
		tv_yuedu = (TextView) findViewById(R.id.tv_yuedu);
		tv_yuedu.setText(Html.fromHtml("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意<font color=\"#0adfc9\">《注册协议》</font>"));
		tv_yuedu.setOnClickListener(this);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) findViewById(R.id.et_yaoqin);
		view_yaoqingcode = (View) findViewById(R.id.view_yaoqingcode);
				AppManager.getAppManager().addActivity(this);
				isShowCodeDialog=getIntent().getBooleanExtra("isShowCodeDialog", false);
				top_backs=(ImageView) findViewById(R.id.top_backs);
				btn_sure=(Button) findViewById(R.id.btn_sure);
				tv_choose_longin_type=(TextView) findViewById(R.id.tv_choose_longin_type);
				phone=(EditText) findViewById(R.id.phone);
				password=(EditText) findViewById(R.id.password);
				login_register=(TextView) findViewById(R.id.login_register);
				weixin_login=(ImageView) findViewById(R.id.weixin_login);
				
				// Created before any listener is attached, because onClick and onDestroy both
				// write through store.
				store=new UserStore(getApplicationContext());
				
				weixin_login.setOnClickListener(this);
				top_backs.setOnClickListener(this);
				btn_sure.setOnClickListener(this);
				login_register.setOnClickListener(this);
				tv_choose_longin_type.setOnClickListener(this);
				actionUtil = ActionUtil.getInstance();
				registerBoradcastReceiver();

				// Marks this screen as the login source; onDestroy resets the flag to false.
				store.putBoolean("isComeFromLoginActivity", true);
				store.commit();

	}
	
	
	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	

	@Override
	public void onDestroy() {
		//重置
		store.putBoolean("isComeFromLoginActivity", false);
		store.commit();

		if(isShowCodeDialog){
			EventBus.getDefault().post(new ShowCodeDialogEvent());

		}
		super.onDestroy();
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}





	@Override
	public int getConentLayout() {
		return R.layout.activity_login;
	}

	/**
	 * Shows a progress dialog, sends the request with the number and type, then sets the callback;
	 * on success, message 8 is posted after 400 ms.
	 */
	private void getSmsCode(String ts) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(ts, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(8, 400);
			}
			
			@Override
			public void faild(String msg) {
				// On failure tv_getcode stays enabled and the toast includes the message from the
				// server.
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, "获得验证码失败," + msg + "！",  Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// Result 110 tells the caller the user left without logging in.
			setResult(110, new Intent());
			 AppManager.getAppManager().finishActivity(LoginActivity.class);
			finish();
			break;
		case R.id.btn_sure:
			phoneNumber = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();
			
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入手机号！",  Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!Utils.isMobileNo(phoneNumber)) {
				Toast.makeText(this, "请输入正确的手机号码！",  Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Both modes share the password field and only the prompt changes, so an empty value
			// is rejected in either mode.
			if(isDefultPswLogin){
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			showProgressDialog("正在登录...", true);
			// Sends the phoneNumber and pwd fields set above, with a null message argument.
			doLogin(null);
			break;
		case R.id.login_register:
			Intent register = new Intent(this, ForgetPasswordActivity.class);
			startActivity(register);
			break;
		case R.id.weixin_login:
			// A null api is reported to the user as a network problem.
			if(SHTApp.api != null){

				if (!SHTApp.api.isWXAppInstalled()) {
					// 提醒用户没有安装微信
					Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
					return;
				}
				//记录登录来源页面的状态
				store.putBoolean("isComeFromLoginActivity", true);
				store.putBoolean("isComeFromCommunityActivity", false);
				store.commit();

				showProgressDialog("正在登录...", true);

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// WeChat returns the state unchanged in its response, so the callback can match it
				// to this request.
				req.state = "carjob_wx_login";
				SHTApp.api.sendReq(req);
			}
			else{
				Toast.makeText(this, "微信打开失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
			}
			
			break;
			case R.id.tv_getcode:
			String ts=phone.getText().toString().trim();
			if(TextUtils.isEmpty(ts)){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utils.isMobileNo(ts)) {
				Toast.makeText(LoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}
			getSmsCode(ts);
			break;
			case R.id.tv_choose_longin_type:
			// Clearing the field keeps a typed password from being sent as an SMS code, and the
			// reverse.
			password.setText("");
			if(isDefultPswLogin){
				isDefultPswLogin = false;
				// The invitation code field appears only in SMS mode and only when
				// open_score_fenrun is "1"; doLogin sends its text either way, so it is empty if
				// the user typed nothing.
				if(!TextUtils.isEmpty(SHTApp.open_score_fenrun)&&SHTApp.open_score_fenrun.equals("1")){
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}
				tv_yuedu.setVisibility(View.VISIBLE);
				password.setHint("请输入验证码");
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type.setText("密码登录");
				// SMS codes get a numeric keyboard; the else branch switches back to masked text
				// input.
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newcode, 0, 0, 0);
			}else{
				isDefultPswLogin = true;
				tv_yuedu.setVisibility(View.GONE);
				if(et_yaoqin.getVisibility()!=View.GONE){
					et_yaoqin.setVisibility(View.GONE);
				}
				if(view_yaoqingcode.getVisibility()!=View.GONE){
					view_yaoqingcode.setVisibility(View.GONE);
				}

				tv_choose_longin_type.setText("手机号登录");
				tv_getcode.setVisibility(View.GONE);
				password.setHint("请输入密码");
				password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newpsw, 0, 0, 0);
			}
			break;
		case R.id.tv_yuedu:
			// 打开服务协议
			if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				return;
			}

			Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent);
			break;

		default:
			break;
	}
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 110 and closes the tracked login screens before the default back handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(110, new Intent());
			 AppManager.getAppManager().finishActivity(LoginActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Seconds left in the resend countdown; the timer task decrements it and mHandler case 9 reads
	 * it.
	 */
	private int curTime = 0;
	
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		// A delay of 0 and a period of 1000 ms give one tick at once and then one each second;
		// each tick posts message 9 before it decrements curTime.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 9;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0,1000);
	}
	
	
	/**
	 * Reads the invitation code at call time and sends it with the fields set in onClick, passing
	 * msg as the third argument of getLogin; on success, message 1 is posted after 900 ms and
	 * checks for the stored ticket.
	 */
	private void doLogin(String msg){
		String yaoqingCode = et_yaoqin.getText().toString().trim();
		actionUtil.getLogin(phoneNumber, pwd, msg, isDefultPswLogin,yaoqingCode);
		actionUtil.setLogin(new InterFaces.interLogin() {
			
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(1, 900);
			}
			
			@Override
			public void faild(String msg) {
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
