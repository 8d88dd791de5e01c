/*
 * Collects a recipient name, phone, map location, detail address, postal code and default flag,
 * then submits them as a new or edited shipping address. The screen is in edit mode when an
 * "adress_id" extra is present, and a serialized GroupAddress extra, when given, prefills the form
 * and coordinates. Picking a location goes through ChooseNewAddressActivity, whose result sets
 * latitude, longitude, city and the shown place name. On submit the fields are checked in order, a
 * progress dialog is shown, and ActionUtil's callback hides it and either finishes with a success
 * toast or shows the failure message.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.R;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AddressModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;

public class AddAddressActivity extends Activity implements View.OnClickListener{
	private ImageView top_backs,checked;
	private TextView title;
	private Button btn_sure;
	private RelativeLayout li_hintmyaddress;
	private EditText ed_name,ed_phone,ed_address,ed_code;
	private LinearLayout li_moren;
	private TextView te_address;
	private AddressModel aModel;
	/**
	 * Non-empty means edit mode; it also picks the title, button text, progress text and success
	 * toast.
	 */
	private String adress_id;
	private ActionUtil actionUtil;
	/**
	 * Zero in either coordinate means no location has been chosen, and submit refuses to continue
	 * until the picker supplies one.
	 */
	private double longitude;//收货地址经度
	private double latitude;//收货地址维度
	private String cityName;
	private GroupAddress model;
	protected CustomProgress dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatUtil.println(getLocalClassName() + ",onCreate");
		setContentView(R.layout.activity_addaddress);
		title = (TextView) findViewById(R.id.title);
		dialog = new CustomProgress(this);
		adress_id = getIntent().getStringExtra("adress_id");
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		if(!TextUtils.isEmpty(adress_id)){
			title.setText("编辑收货地址");
			btn_sure.setText("编辑");
		}else{
			title.setText("新增收货地址");
			btn_sure.setText("添加");
		}
		
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		li_moren = (LinearLayout) findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		checked = (ImageView) findViewById(R.id.checked);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_code = (EditText) findViewById(R.id.ed_code);
		li_hintmyaddress = (RelativeLayout) findViewById(R.id.li_hintmyaddress);
		li_hintmyaddress.setOnClickListener(this);
		te_address = (TextView) findViewById(R.id.te_address);
		actionUtil = ActionUtil.getInstance();
		//如果model不等于null则表示 是属于编辑模式
		model = (GroupAddress) getIntent().getSerializableExtra("model");
		if(model!=null){
			cityName = model.city_txt;
			longitude = model.lng;
			latitude = model.lat;
			
			ed_name.setText(model.name);
			ed_phone.setText(model.phone);
			te_address.setText(model.adress);
			ed_address.setText(model.detail);
			ed_code.setText(model.zipcode);
			// Only a value of 1 marks the default; any other value leaves the box unchecked.
			if(model.defaults == 1){
				checked.setSelected(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.li_moren:
			// The selected state of the checked image is the only store of the default flag and is
			// read at submit.
			if (checked.isSelected()) {
				checked.setSelected(false);
			} else {
				checked.setSelected(true);
			}
			break;
		case R.id.btn_sure:
			// Checks stop at the first failure with a toast, so one error shows per tap; for
			// example "Li" passes the two-character name rule while a six-digit phone fails the
			// length-7 rule.
			String name = ed_name.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				Toast("姓名不能为空！");
				return;
			}
			if(name.length()<2){
				Toast("姓名最少2个字！");
				return;
			}
			String phone = ed_phone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Toast("电话不能为空！");
				return;
			}
			if(phone.length()<7){
				Toast("电话长度小于7！");
				return;
			}
			
			// Coordinates change only through the prefilled model or the picker result, so a form
			// with no picked place is rejected here.
			if(latitude==0||longitude==0){
				Toast("请选择位置！");
				return;
			}
			
			String detail = ed_address.getText().toString().trim();
			if(TextUtils.isEmpty(detail)){
				Toast("请填写详情地址！");
				return;
			}
			int defualt ;
			if(checked.isSelected()){
				defualt = 1;
			}else{
				defualt = 0;
			}
			// The postal code is optional and is sent as typed, possibly empty.
			String zipcode = ed_code.getText().toString().trim();
			
			
			if(TextUtils.isEmpty(adress_id)){
				showProgressDialog("正在添加...",true);
			}else{
				showProgressDialog("正在编辑...",true);
			}
			
			// An empty adress_id sends an add, otherwise a modify of that address; the three empty
			// strings fill fields the form does not collect, and the shown place name is sent as
			// the address line.
			actionUtil.AddorModifyAddress(adress_id,name, phone, "", "", "", te_address.getText().toString(), detail, zipcode, defualt,longitude,latitude);
			
			// Registers the listener for the outcome: on success the dialog is hidden and the
			// screen closes, on failure the message is toasted and the form stays open.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {
				@Override
				public void success() {
					hideProgressDialog();
					if(TextUtils.isEmpty(adress_id)){
						Toast("添加成功！");
					}else{
						Toast("编辑成功！");
					}
					finish();
				}
				
				@Override
				public void faild(String faild) {
					hideProgressDialog();
					Toast(faild);
				}
			});
			
			break;
			//跳转到地图搜索界面
		case R.id.li_hintmyaddress:
			Intent intent = new Intent(this, ChooseNewAddressActivity.class);
			// Earlier coordinates are passed only when a location exists, so the picker can start
			// from it; the city is passed even when null.
			if(latitude>0){
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
			}
			intent.putExtra("city", cityName);
			startActivityForResult(intent, 120);
			break;
		}
	}
	private void Toast(String str){
		Toast.makeText(getApplicationContext(),str , Toast.LENGTH_SHORT).show();
	}
	/**
	 * Does nothing if the dialog was never created; canBack decides whether the back key may
	 * dismiss it.
	 */
	public void showProgressDialog(String message, boolean canBack) {
	    if (dialog == null) {
	        return;
	    }
	    dialog.setMessage(message);
	    dialog.setCancelable(canBack);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's result code 120 marks a chosen place; any other code, such as a plain back
		// press, leaves the current location untouched.
		if(resultCode==120){
			SearchAddressModle s = (SearchAddressModle) data.getSerializableExtra("model");
			// Coordinates arrive as strings, and one that cannot be parsed becomes 0 and so fails
			// the location check at submit.
			latitude = StringToDouble(s.lat);
			longitude = StringToDouble(s.lng);
			cityName = data.getStringExtra("name");
			te_address.setText(s.name);
		}
	}
	
	/**
	 * Returns 0 for null or malformed text instead of throwing; for example "31.2" gives 31.2 and
	 * "abc" gives 0.
	 */
	private double StringToDouble(String price){
		try{
			return Double.parseDouble(price);
		}catch(Exception e){
			return 0;
		}
	}
}
