/*
 * Base for AppCompat screens. onCreate sets the view from getConentLayout, hides the action bar,
 * creates the progress dialog, sets a default topHeight, then calls the subclass's ininlayout.
 * Unlike the FragmentActivity base, it never colours the title bar itself;
 * changeBackgroundResources must be called explicitly. onResume and onPause report to the
 * analytics and push services. onResume refills the empty ticket or device id in SHTApp from
 * UserStore.
 */
package com.renvanix.plate.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.Utils;

public abstract class BaseActivity2 extends AppCompatActivity {
	private ActionBar actionBar;
	protected CustomProgress dialog;
	public FrameLayout.LayoutParams mListsParams;

	public int topHeight;
	public LinearLayout li_main ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getConentLayout());
		actionBar = getActionBar();
		// Created before ininlayout, so subclasses can use the dialog while building their layout.
		dialog = new CustomProgress(this);
		if (actionBar != null) {
			actionBar.hide();
		}

		// 180 dp converted to pixels. Set before ininlayout so subclasses can read or replace it
		// there.
		topHeight = Utils.dip2px(180); // 默认高度
		ininlayout();
	}

	public void showProgressDialog(String message, boolean cancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses any showing dialog before the activity is torn down.
		hideProgressDialog();
		super.onDestroy();
	}

	public void changeBackgroundResources(View titileView) {
		if(titileView==null){
			return;
		}
		// Zero counts as unset. The default colour is stored back into SHTApp and shared with
		// other screens.
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			titileView.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(BaseActivity2.this);
		JPushInterface.onResume(BaseActivity2.this);

		// Reads the store only when the value is empty. The UserStore is built at most once and
		// reused for both keys. A missing entry leaves the field null.
		if (TextUtils.isEmpty(SHTApp.ticket)){
			if(null==userStore){
				userStore=new UserStore(getApplicationContext());
			}
			SHTApp.ticket = userStore.getString("ticket", null);
		}

		if (TextUtils.isEmpty(SHTApp.deviceUuid)){
			if(null==userStore){
					userStore=new UserStore(getApplicationContext());
			}
			SHTApp.deviceUuid = userStore.getString("deviceUuid", null);
		}
	}

	private UserStore userStore;


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(BaseActivity2.this);
		JPushInterface.onPause(BaseActivity2.this);
	}

	protected void openActivity(Class<?> cla, String key, String extra) {
		Intent intent = new Intent(this, cla);
		// A null extra adds nothing to the intent, and key is then ignored.
		if (extra != null) {
			intent.putExtra(key, extra);
		}
		startActivity(intent);
	}

	protected void Toast(String msg)
	{
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}

	public abstract void ininlayout();

	public abstract int getConentLayout();
}
