/*
 * Lets the user set a new password for the phone number and verification code passed in the Intent
 * extras. The confirm button checks that both fields are filled and match, then calls
 * ActionUtil.updatePassword and registers a callback that posts a message to mHandler after 300
 * ms. On success the handler clears the stored ticket and closes this screen along with the
 * forgot-password and account screens; on failure it reports the error and leaves the form open.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;

/**
 * 重置密码页面
 * 
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private Button btn_sure;
	UserStore store;
	private LinearLayout login_li;
	/**
	 * Taken from the launching screen's "validCode" extra and sent unchanged with the new
	 * password.
	 */
	private String validCode;
	private ActionUtil actionUtil;
	private String phoneString;
	private EditText password1;
	private EditText password2;

	private String psw1;
	private String psw2;

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();
		// Both extras are read once here; if either is absent it stays null and is passed on as
		// null.
		validCode = getIntent().getStringExtra("validCode");
		phoneString = getIntent().getStringExtra("phoneString");

		login_li = (LinearLayout) findViewById(R.id.login_li);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		store = new UserStore(getApplicationContext());

		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// 隐藏软键盘
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(
					UpdatePasswordActivity.class);
			finish();
			break;
		case R.id.btn_sure:
			// Trimmed before checking, so a field containing only spaces counts as empty.
			psw1 = password1.getText().toString().trim();
			psw2 = password2.getText().toString().trim();
			if (psw1 == null || psw1.equals("") || psw2 == null
					|| psw2.equals("")) {
				Toast.makeText(UpdatePasswordActivity.this, "请将新密码输入完整!",
						Toast.LENGTH_SHORT).show();
			} else if (!psw1.equals(psw2)) {
				Toast.makeText(UpdatePasswordActivity.this, "两次密码不一样!",
						Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog("正在验证...", true);
				actionUtil.updatePassword(phoneString, validCode, psw1);

				// 重置密码
				actionUtil
						.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {
							@Override
							public void success() {
								// The 300 ms delayed message moves the result into mHandler, so
								// the toasts and screen changes run on the thread that created the
								// handler.
								mHandler.sendEmptyMessageDelayed(1, 300);

							}

							@Override
							public void faild() {
								mHandler.sendEmptyMessageDelayed(2, 300);
							}
						});
			}
			break;
		default:
			break;

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(UpdatePasswordActivity.this, "密码已重置,请用新密码登录!",
						Toast.LENGTH_SHORT).show();
				// Clearing both the saved ticket and SHTApp.ticket logs the user out, so the next
				// login must use the new password.
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();

				hideProgressDialog();
				// Closes this screen and the forgot-password and account screens that AppManager
				// tracks, then finishes this one.
				AppManager.getAppManager().finishActivity(
						UpdatePasswordActivity.class);
				AppManager.getAppManager().finishActivity(
						ForgetPasswordActivity.class);
				AppManager.getAppManager().finishActivity(
						AccountManagerActivity.class);
				finish();
				break;
			case 2:
				Toast.makeText(UpdatePasswordActivity.this, "密码重置失败!",
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				// On failure only the progress dialog is cleared; the entered passwords stay for
				// another try.
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not consumed: after this screen is removed from AppManager, the default handling
		// still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppManager.getAppManager().finishActivity(
					UpdatePasswordActivity.class);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_updatepassword;
	}
}
