/*
 * Base for screens that follow one set order in onCreate. It sets the view from getConentLayout,
 * hides the action bar, creates the progress dialog, calls the subclass's ininlayout, and then
 * colours the title bar if the layout has one. onResume and onPause report to the analytics and
 * push services. onResume also restores the login ticket and device id into SHTApp from UserStore
 * when they are empty.
 */
package com.renvanix.plate.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;

public abstract class BaseActivity extends FragmentActivity
{
	private ActionBar actionBar;
	protected CustomProgress dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getConentLayout());
		actionBar = getActionBar();
		// Created before ininlayout, so subclasses can show or hide the dialog from inside it.
		dialog = new CustomProgress(this);
		if (actionBar != null)
		{
			actionBar.hide();
		}
		ininlayout();
		// Looked up after ininlayout. Layouts without this id keep their own background.
		View titileView = findViewById(R.id.re_choose_color_top);
		if (titileView != null)
		{
			changeBackgroundResources(titileView);
		}
	}

	public void changeBackgroundResources(View titileView)
	{
		if(titileView==null){
			return;
		}
		// Zero counts as unset and is replaced by the default colour. The result is written back
		// to SHTApp, so later screens see it too.
		if (SHTApp.mobile_head_color == 0)
		{
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try
		{
			titileView.setBackgroundColor(SHTApp.mobile_head_color);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showProgressDialog(String message, boolean cancelable)
	{
		if (dialog == null)
		{
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String message)
	{
		if (dialog != null)
		{
			dialog.setMessage(message);
		}
	}

	public void showProgressDialog(String message)
	{
		showProgressDialog(message, true);
	}

	public void hideProgressDialog()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy()
	{
		// Dismisses any showing dialog before the activity is torn down.
		hideProgressDialog();
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(BaseActivity.this);
		JPushInterface.onResume(BaseActivity.this);
		
		// Restores only when the value is empty. The UserStore is created at most once per
		// activity and reused for both keys. The null default leaves the field empty when nothing
		// is stored.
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
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(BaseActivity.this);
		JPushInterface.onPause(BaseActivity.this);
	}

	protected void openActivity(Class<?> cla, String key, String extra)
	{
		Intent intent = new Intent(this, cla);
		// With a null extra, nothing is added and key is ignored.
		if (extra != null)
		{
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
