/*
 * Lists the merchants held in the shared SHTApp.sjList, opens a merchant's detail page on tap, and
 * lets the user call a merchant. A call request shows a bottom dialog listing each number from a
 * space-separated string; choosing one strips dashes and dials it, asking first for the CALL_PHONE
 * permission when it is missing and resuming from the permission callback with the saved number.
 * The header image opens the map_url extra in a WebViewActivity when that extra is non-empty. The
 * shared list is cleared when the activity is destroyed.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter;
import com.renvanix.plate.model.NewGroupMerchanterModel;

public class AllSjActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
	private NewGroupAdressAdapter sjAdapter;
	private String map_url;
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Holds the number while the permission prompt is open, so the callback can dial it after a
	 * grant.
	 */
	String mMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_allsj);
		map_url = getIntent().getStringExtra("map_url");
		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("全部商家");
		ListView list = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
		((TextView)findViewById(R.id.tv_desc)).setText("以下"+SHTApp.sjList.size()+"店通用");
		sjAdapter.setList(SHTApp.sjList);
		findViewById(R.id.img).setOnClickListener(this);
		list.setAdapter(sjAdapter);
		
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
			
			@Override
			public void doCall(String str) {
				final AlertDialog dialog = new AlertDialog.Builder(AllSjActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.docall);  
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				TextView cancle=(TextView) window.findViewById(R.id.quxiao);
				cancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				final ListView plistView=(ListView) window.findViewById(R.id.plistview);
				DoCallAdapter adapter=new DoCallAdapter(getApplicationContext());
				// For example "0571-8888 1380000" yields two rows, and picking the first dials
				// "05718888".
				final String s[]=str.split(" ");
				adapter.setList(s);
				plistView.setAdapter(adapter);
				// A color of 0 is fully transparent, so pressed rows show no highlight.
				plistView.setSelector(new ColorDrawable(0));
				plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
							dialog.dismiss();
							String str=s[arg2];
							str=str.replaceAll("-", "");
							callDirectly(str);
					}
				});
				dialog.show();
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes the adapter's own list, which was set from sjList.
				NewGroupMerchanterModel model = sjAdapter.getList().get(arg2);
				Intent intent=new Intent(AllSjActivity.this, DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 回调，当权限请求后，无论成功或失败都调用此方法，需要自己判断权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE: {
			// Only the first grant result is checked, since CALL_PHONE is the single permission
			// requested with this code.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//授权成功
				callDirectly(mMobile);//授权成功后再调起拨号
			} else {
				//授权失败
				Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();

			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 调起系统拨号任务
	 * @param mobile 要拨打的号码
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));

		//6.0权限管理
		int status = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		// Without permission the number is saved and the request is made; the dial then continues
		// in onRequestPermissionsResult only if it is granted.
		if (status != PackageManager.PERMISSION_GRANTED) {
			//权限未开启，再去申请，结果会回调到onRequestPermissionsResult方法
			mMobile = mobile;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(AllSjActivity.class);
		// Empties the shared static list when this screen is destroyed, so it must be refilled
		// before the screen is opened again.
		SHTApp.sjList.clear();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.img:
			// Does nothing when the activity was started without a map URL.
			if(TextUtils.isEmpty(map_url))return;
			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("url", map_url);
			startActivity(intent2);
			break;
		}
	}
}
