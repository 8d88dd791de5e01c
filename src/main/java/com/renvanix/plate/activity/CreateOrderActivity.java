/*
 * Shows a group-buy order form where the user picks a quantity and a delivery method, then submits
 * the order. onCreate and later reloads call doAction, which runs MyAsyncTask; the task reads this
 * activity's fields, calls DataUtil.createOrder off the main thread, and hands the map to
 * doSuccess or doFailed. The shared field type selects the mode: 1 loads page data (initBaseInfos,
 * then getFreight over Volley), and 2 submits and opens ConfirmOrderActivity. doRefresh and
 * refreshPage recompute the count and total. Results from the address and pick-up pickers return
 * through onActivityResult.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.CreateOrderModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.KeyValueModel;
import com.renvanix.plate.model.PickAddressModel;
import com.renvanix.plate.model.UserAdressModel;
import com.renvanix.plate.model.ZiTiAddressModel;
import com.renvanix.plate.popupwindow.MyPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CreateOrderActivity";
	private Button btn_sure;
	private TextView danjia,title,total_money,sjname,te_counts,ksps,ddzt;
	private CustomProgress customProgress;
	private EditText send_tps;
	private ImageView top_backs,jian,add;
	/**
	 * Kept so onDestroy can cancel the task that is still running.
	 */
	private MyAsyncTask asyncTask; //异步
	/**
	 * Current quantity; doRefresh never lets it fall below once_min.
	 */
	private int counts = 1;
	private int once_min = 1;
	/**
	 * A value of 0 means no purchase limit, because the add button only checks the limit when it
	 * is nonzero.
	 */
	private int once_max = 0;
	/**
	 * Values sent by MyAsyncTask with the order: quantity is copied from the shown count on
	 * submit, and _key is the chosen delivery-time key.
	 */
	private String adress_id,quantity,group_id,mer_id,pick_addr_id,delivery_comment,_key = null;
	TextView u_name,u_phone,u_address,u_code,bindphone;
	private TextView _sjaddress,_sjphone,texttime;
	private double full_money;
	private double express_fee;
	/**
	 * When open_express is 0 the ksps option is hidden and ddzt is forced. A nonzero pick_in_store
	 * is needed before the ddzt option is shown.
	 */
	private int open_express,pick_in_store,whiteColor = Color.parseColor("#ffffff"),blackColor = Color.parseColor("#000000");
	/**
	 * Mode read by doInBackground and doSuccess: 1 loads page data, 2 submits the order.
	 */
	private int type=1 ;
	private LinearLayout li_ddzt,li_ksps;
	private double _Price;
	private RelativeLayout re_fregiht;
	private TextView tv_freight;
	private int group_type;
	private String gid;
	private List<KeyValueModel> _deliveryList;
	/**
	 * isLayoutOneWithOutAddress is true when tuan_type is not 2. phoneBindPending is set when the
	 * bind-phone screen opens, so that onResume reloads the page.
	 */
	private boolean isKSPS = true,isLayoutOneWithOutAddress=false,phoneBindPending=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		LogcatUtil.println(TAG + ",onCreate");
		setContentView(R.layout.activity_createorder);
		title=(TextView) findViewById(R.id.title);
		re_fregiht=(RelativeLayout) findViewById(R.id.re_fregiht);
		tv_freight=(TextView) findViewById(R.id.tv_freight);
		// Defaults to 2 and is also passed to createOrder; 3 only changes the unit-price label.
		group_type = getIntent().getIntExtra("group_type", 2);
		if(group_type==3){
			((TextView) findViewById(R.id.textdanjia)).setText("单价(团长优惠)");
		}
		title.setText("提交订单");
		top_backs=(ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		group_id = getIntent().getStringExtra("group_id");
		gid = getIntent().getStringExtra("gid");
		te_counts=(TextView) findViewById(R.id.counts);
		jian=(ImageView) findViewById(R.id.jian);
		add=(ImageView) findViewById(R.id.add);
		jian.setOnClickListener(this);
		add.setOnClickListener(this);
		danjia=(TextView) findViewById(R.id.danjia);
		total_money=(TextView) findViewById(R.id.total_money);
		sjname=(TextView) findViewById(R.id.sjname);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		customProgress = new CustomProgress(this);
		// The dialog stays up until doSuccess or doFailed hides it, or the freight request fails.
		showProgressDialog("加载中...",true);
		doAction();
	}
	/**
	 * A message with what 1 reruns doAction; any other message is ignored. onDestroy clears
	 * pending messages.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				doAction();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Builds a new task on every call because an AsyncTask instance can execute only once. The
	 * field then points at the newest task.
	 */
	private void doAction(){
		asyncTask=new MyAsyncTask(this);
		asyncTask.execute();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Coming back from BindPhoneActivity reloads with type 1 so bindphone shows the bound
		// number. The flag is cleared first so that later resumes do not reload.
		if(phoneBindPending){
			phoneBindPending=false;
			type=1;
			showProgressDialog("加载中...",true);
			doAction();
		}
	}
	@Override
	public void onDestroy(){
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result reaches
		// the views of a destroyed activity.
		if(asyncTask!=null){
			asyncTask.cancel(true);
		}
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		hideProgressDialog();
		super.onDestroy();
	}
	public void showProgressDialog(String msg,boolean isCancel){
		if(customProgress==null){
			return;
		}
		customProgress.setMessage(msg);
		customProgress.setCancelable(isCancel);
		customProgress.show();
	}
	public void updateProgressContent(String msg){
		if(customProgress!=null){
			customProgress.setMessage(msg);
		}
	}
	public void showProgressDialog(String msg){
		showProgressDialog(msg, false);
	}
	public void hideProgressDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
		setProgressBarIndeterminateVisibility(false);
	}
	//成功
	private void doSuccess(Map data){
		LogcatUtil.println(TAG + ",doSuccess,"+data.toString());
		// A type 2 result is a submission. Otherwise it is a page load: views are built first,
		// because getFreight needs the adress_id and _Price that initBaseInfos sets.
		if(type==2){ 
			turnToComfirmOrderActivity(data);
		}else {
			initBaseInfos(data);
			hideProgressDialog();
			getFreight();
		}
	}
	//跳转到订单确认页
	private void turnToComfirmOrderActivity(Map data){
		Intent intent=new Intent(this,ConfirmOrderActivity.class);
		// Expects both "type" and "order_id" in the map; toString on a missing key throws
		// NullPointerException.
		intent.putExtra("type", data.get("type").toString());
		intent.putExtra("orderId", data.get("order_id").toString());
		hideProgressDialog();
		startActivity(intent);
	}
	//是否有地址
	@SuppressWarnings("deprecation")
	private void initUserAdress(List<UserAdressModel> list,final List<PickAddressModel> listpicK,List<KeyValueModel> deliveryList){
		// With no saved address, the add-address row is shown and ksps stays null, so btn_sure
		// later asks the user to add an address.
		if(list==null||list.size()==0){
			final RelativeLayout relate=(RelativeLayout) findViewById(R.id.add_user_address);
			final LinearLayout li_show=(LinearLayout) findViewById(R.id.show_user_address);
			li_show.setVisibility(View.GONE);
			relate.setVisibility(View.VISIBLE);
			relate.setOnClickListener(this);
			(findViewById(R.id.re_mm)).setVisibility(View.GONE);
		}else {
			((RelativeLayout) findViewById(R.id.re_mm)).setVisibility(View.VISIBLE);
			final RelativeLayout relate=(RelativeLayout) findViewById(R.id.add_user_address);
			relate.setVisibility(View.GONE);
			final LinearLayout li_show=(LinearLayout) findViewById(R.id.show_user_address);
			li_show.setVisibility(View.VISIBLE);
			// Only the first address is used as the default.
			final UserAdressModel model=list.get(0);
			LogcatUtil.println(TAG + ",initUserAdress,"+model.adress);
			ksps=((TextView) findViewById(R.id.ksps));
			ddzt=((TextView) findViewById(R.id.ddzt));
			li_ksps=((LinearLayout) findViewById(R.id.li_ksps));
			li_ddzt=((LinearLayout) findViewById(R.id.li_ddzt));
			final LinearLayout li_ckzt=(LinearLayout) findViewById(R.id.li_choose_ps_address);
			li_ckzt.setOnClickListener(this);
			texttime = (TextView) findViewById(R.id.texttime);
			// The first delivery time is preselected, and its key is what gets sent unless the
			// popup changes it.
			if(deliveryList != null && deliveryList.size() != 0){
				_deliveryList = deliveryList;
				texttime.setText(deliveryList.get(0)._value);
				_key = deliveryList.get(0)._key;
				(findViewById(R.id.choose_ps_time)).setOnClickListener(this);
			}
			li_ddzt.setOnClickListener(this);
			ksps.setOnClickListener(this);
			// ksps is the default choice unless a previous load already selected ddzt.
			if(!ddzt.isSelected()){
				ksps.setSelected(true);
				ksps.setTextColor(whiteColor);
			}
			u_name=(TextView) findViewById(R.id.u_name);
			u_name.setText(model.name);
			u_phone=(TextView) findViewById(R.id.u_phone);
			u_phone.setText(model.phone);
			u_address=(TextView) findViewById(R.id.u_address);
			u_address.setText(model.adress);
			u_code=(TextView) findViewById(R.id.u_code);
			u_code.setText(model.zipcode);
			send_tps=(EditText) findViewById(R.id.send_tps);
			adress_id=model.adress_id;
			//自提站点
			if(listpicK!=null&&listpicK.size()!=0){
				PickAddressModel modles=listpicK.get(0);
				if(modles!=null){
					pick_addr_id=modles.pick_addr_id;
					// The pick-up option appears only when the first pick address has a non-empty
					// id and pick_in_store is nonzero. initBaseInfos sets pick_in_store before
					// calling this method.
					if(pick_addr_id!=null&&!pick_addr_id.equals("")&&pick_in_store!=0){
						LogcatUtil.println(TAG+",pick_in_store,"+pick_in_store);
						ddzt.setVisibility(View.VISIBLE);
						ddzt.setOnClickListener(this);
						((TextView) findViewById(R.id.sj_names)).setText(modles.name);
						_sjaddress=(TextView) findViewById(R.id.sjaddress);
						_sjaddress.setText(modles.city+modles.area+modles.name);
						_sjphone=(TextView) findViewById(R.id.sjphone);
						_sjphone.setText(modles.phone);
					}
				}
			}
			LogcatUtil.println(TAG+",open_express,"+open_express);
			// When express is off, ksps is hidden and a tap on ddzt is simulated. That runs the
			// ddzt branch of onClick, which selects ddzt and calls refreshPage.
			if(open_express==0){ //站点自提
				if(li_ksps!=null){
					li_ksps.setVisibility(View.GONE);
				}
				if(ksps!=null){
					ksps.setVisibility(View.GONE);
				}
				if(ddzt!=null){
					ddzt.performClick(); //模拟点击
				}
			}
		}
	}
	//是否有团详情
	private void initBaseInfos(Map data){
		CreateOrderModel model=(CreateOrderModel) data.get("now_group");
		if(model!=null){
			// A once_min below 1 becomes 1; for example, 0 gives 1. counts resets to this on every
			// load, so a reload drops the count the user chose.
			once_min=model.once_min<1?1:model.once_min;
			counts=once_min;
			open_express=model.open_express;
			pick_in_store=model.pick_in_store;
			once_max=model.once_max;
			_Price=model.price;
			danjia.setText(_Price+"元");
			mer_id=model.mer_id;
			int level=model.level;
			sjname.setText(Html.fromHtml(model.s_name).toString());
			// For VIP levels above 0 the unit price becomes pd_price and the original price is
			// struck through. On a second load the stub is already inflated, findViewById returns
			// null, and inflate is skipped.
			if(level>0){
				ViewStub vs = (ViewStub) findViewById(R.id.vs_vip);
				if (vs != null) {
					vs.inflate();
				}
				TextView level_t=(TextView) findViewById(R.id.level);
				TextView discount_price=(TextView) findViewById(R.id.discount_price);
				discount_price.setText(model.pd_price+"元");
				level_t.setText("VIP"+level);
				_Price=model.pd_price;
				danjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			LogcatUtil.println(TAG+",initBaseInfos,"+model.tuan_type);
			// A tuan_type other than 2 uses the layout that only needs a bound phone; 2 uses the
			// address layout.
			if(model.tuan_type != 2){ //无地址布局
				isLayoutOneWithOutAddress=true;
				ViewStub vs = (ViewStub) findViewById(R.id.vs_noaddress);
				if (vs != null) {
					vs.inflate();
				}
				bindphone=(TextView) findViewById(R.id.bindphone);
				// The text "去绑定手机号" also marks an unbound phone; btn_sure checks for it to block
				// submission.
				if(model.phone!=null&&!model.phone.equals("")){
					bindphone.setText(model.phone);
				}else {
					bindphone.setText("去绑定手机号");
					bindphone.setOnClickListener(this);
				}
			}else{
				isLayoutOneWithOutAddress=false;
				ViewStub vs = (ViewStub) findViewById(R.id.vs_address);
				if (vs != null) {
					vs.inflate();
				}
				initUserAdress((List<UserAdressModel>)data.get("user_adress"),(List<PickAddressModel>)data.get("pick_address"),(List<KeyValueModel>)data.get("delivery_time"));
			}
			// Runs before getFreight answers, so the total first appears without freight and is
			// updated when the response arrives.
			doRefresh();
		}
	}
	//失败
	private void doFailed(){
		hideProgressDialog();
		// An empty or null result, on load or on submit, shows the same sold-out toast.
		ToastUtils.showToast(getApplicationContext(), "该商品已售空");
	}
	private void refreshPage(){
		// Freight applies only while ksps is visible and selected. Example: counts 2, _Price 30,
		// express_fee 8. With full_money 100, sum 60 is below it, so the total is 68. With
		// full_money 50, shipping is free and the total is 60.
		if(ksps!=null&&ksps.getVisibility()==View.VISIBLE&&ksps.isSelected()){
			re_fregiht.setVisibility(View.VISIBLE);
			double sum=Utils.mul(counts, _Price);
			if(full_money > 0){
				if(sum >= full_money){
					tv_freight.setText("包邮");
					total_money.setText(Utils.mul(counts, _Price)+"元");
				}else{
					double total=Utils.sum(sum, express_fee);
					tv_freight.setText("（满"+full_money+"包邮）"+express_fee+"元");
					total_money.setText(total+"元");
				}
			}else{
				double total=Utils.sum(sum, express_fee);
	            tv_freight.setText(express_fee+"元");
	            total_money.setText(total+"元");
			}
		}else {
			// For pick-up, or when ksps does not exist, there is no freight: the row is hidden and
			// the total is count times price.
			re_fregiht.setVisibility(View.GONE);
			tv_freight.setText("0元");
			if(full_money > 0){
	            tv_freight.setText("（满"+full_money+"包邮）0元");
			}else{
	            tv_freight.setText("0元");
			}
			total_money.setText(Utils.mul(counts, _Price)+"元");
		}
	}
	//获取运费
	private void getFreight(){
		// Cancels any freight request still tagged TAG, so only the latest address and price can
		// update the fees.
		SHTApp.getHttpQueue().cancelAll(TAG);
		final StringRequest request = new StringRequest(Request.Method.POST,UrlUtil.getFreight(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					LogcatUtil.println(TAG+",getFreight,"+response);
					JSONObject obj=new JSONObject(response);
					// Only errorCode 0 with "success" updates the fees; otherwise the previous
					// values stay. refreshPage runs in either case.
					if(obj.optString("errorMsg").equals("success")&&obj.optInt("errorCode")==0){
						JSONObject resultObj=obj.optJSONObject("result");
						if(resultObj!=null){
							// optDouble gives NaN when the key is missing.
							express_fee=resultObj.optDouble("express_fee");
							JSONObject middleObj=resultObj.optJSONObject("express_template");
							if(middleObj!=null){
								full_money=middleObj.optDouble("full_money");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshPage();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the fees stay unchanged and refreshPage is not called.
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("group_id", group_id);
				map.put("address_id", adress_id);
				// The price is read when the request is built. Changing the count later does not
				// request freight again; only a load or an address change does.
				map.put("price", ""+Utils.mul(counts, _Price));
				NetUtil.generateUrl(UrlUtil.getFreight(), map);
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian:
			// The minus button stops at once_min.
			if(counts==once_min){
				return;
			}else {
				counts--;
			}
			doRefresh();
			break;
		case R.id.add:
			// The plus button is blocked at once_max only when a limit is set.
			if(once_max!=0&&(counts==once_max)){
				Toast.makeText(getApplicationContext(), "限购"+once_max+"份", Toast.LENGTH_SHORT).show();
				return;
			}
			counts++;
			doRefresh();
			break;
		case R.id.top_backs:
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.btn_sure:
			// Read from the shown text, which doRefresh keeps equal to counts.
			quantity=te_counts.getText().toString();
			type=2;
			// The no-address layout needs a bound phone. The address layout needs ksps, which
			// exists only after initUserAdress found an address.
			if(isLayoutOneWithOutAddress){
				if(bindphone!=null&&bindphone.getText().toString().equals("去绑定手机号")){
					Toast.makeText(getApplicationContext(), "请先绑定手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog("正在提交订单...",true);
				doAction();
			}else if(ksps != null){
				showProgressDialog("正在提交订单...",true);
				// Records delivery or pick-up, and the trimmed delivery note, for the submit
				// request.
				isKSPS = ksps.isSelected() ? true : false;
				delivery_comment=send_tps.getText().toString().trim();
				doAction();
			}else {
				Toast.makeText(getApplicationContext(), "请先添加收货地址！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bindphone:
			phoneBindPending=true;
			startActivity(new Intent(this,BindPhoneActivity.class));
			break;
		case R.id.add_user_address:
			final Intent intent2=new Intent(this,SHAddressManagerActivity.class);
			intent2.putExtra("adress_id", adress_id);
			startActivityForResult(intent2, 110);
			break;
		case R.id.ksps:
			if(ksps != null){
				ksps.setSelected(true);
			}
			if(ddzt!= null){
				ddzt.setSelected(false);
			}
			// ksps and ddzt are assigned together in initUserAdress, so both exist whenever either
			// can be tapped.
			ksps.setTextColor(whiteColor);
			ddzt.setTextColor(blackColor);
			if(li_ksps != null){
				li_ksps.setVisibility(View.VISIBLE);
			}
			if(li_ddzt != null){
				li_ddzt.setVisibility(View.GONE);
			}
			refreshPage();
			break;
		case R.id.ddzt:
			if(ksps != null){
				ksps.setSelected(false);
			}
			if(ddzt != null){
				ddzt.setSelected(true);
			}
			ddzt.setTextColor(whiteColor);
			ksps.setTextColor(blackColor);
			if(li_ksps != null){
				li_ksps.setVisibility(View.GONE);
			}
			if(li_ddzt != null){
				li_ddzt.setVisibility(View.VISIBLE);
			}
			refreshPage();
			break;
		case R.id.li_choose_ps_address:
			final Intent intent3=new Intent(this,SHAddressManagerActivity.class);
			intent3.putExtra("adress_id", adress_id);
			startActivityForResult(intent3, 110);
			break;
		case R.id.choose_ps_time:
			// Opens with the current key selected; a pick updates _key and the label, without
			// fetching freight again.
			MyPopupWindow window = new MyPopupWindow(this, _deliveryList, _key);
			window.showAtLocation(sjname, Gravity.CENTER, 0, 0);
			window.setClickForPopupWindow(new InterFaces.onItemClickForPopupWindow() {
				
				@Override
				public void onItemClickForPopupWindow(String _key, String _value) {
					// Qualified because the parameter shadows the field.
					CreateOrderActivity.this._key = _key;
					if(texttime != null){
						texttime.setText(_value);
					}
				}
			});
			break;
		case R.id.li_ddzt:
			// The picker's result comes back through onActivityResult under resultCode 100.
			final Intent intent1=new Intent(this,ZiTiAddressActivity.class);
			intent1.putExtra("mer_id", mer_id);
			intent1.putExtra("group_id", group_id);
			intent1.putExtra("pick_addr_id", pick_addr_id);
			intent1.putExtra("sjname", sjname.getText().toString());
			startActivityForResult(intent1, 100);
			break;
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private void doRefresh(){
		// Clamps the count, and uses the red minus icon only when a decrement is possible.
		counts=counts<once_min?once_min:counts;
		if(counts>once_min)
		{
			jian.setBackground(getResources().getDrawable(R.drawable.jian_red));
		}else {
			jian.setBackground(getResources().getDrawable(R.drawable.jian));
		}
		te_counts.setText(counts+"");
		// Total without freight; refreshPage right after applies freight where it is due.
		total_money.setText(Utils.mul(counts, _Price)+"元");
		refreshPage();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode: 100 carries a pick-up site and 110 a delivery
		// address.
		if(resultCode==100){
			if(data==null){
				return;
			}
			ZiTiAddressModel model=(ZiTiAddressModel) data.getSerializableExtra("model");
			if(model!=null)
			{
				pick_addr_id=model.pick_addr_id;
				((TextView) findViewById(R.id.sj_names)).setText(model.name);
				_sjaddress.setText(model.city+model.area+model.name);
				_sjphone.setText(model.phone);
			}
		}
		else if(resultCode==110){
			if(data==null){
				return;
			}
			// With the address layout already built, the shown address is replaced and freight is
			// fetched again. With no returned model, or no ksps yet, the whole page reloads in
			// type 1 so initUserAdress picks up the address.
			if(ksps != null){
				GroupAddress modelNew=(GroupAddress) data.getSerializableExtra("model");
				if(modelNew!=null)
				{
					
					adress_id=modelNew.adress_id;
					u_name.setText(modelNew.name);
					u_phone.setText(modelNew.phone);
					u_address.setText(modelNew.adress);
					u_code.setText(modelNew.zipcode);
					getFreight();
				}
				else{
				
				type=1;
				doAction();
				
				}
			}else{
				type=1;
				doAction();
			}
			
		}		
	}
	/**
	 * Static and holding only a SoftReference, so the task does not keep the activity strongly
	 * reachable.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<CreateOrderActivity> activityRef;

		public MyAsyncTask(CreateOrderActivity activity) {
			activityRef = new SoftReference<CreateOrderActivity>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			// Reads every argument through activityRef.get() on the background thread, so the
			// activity must still be reachable while this runs.
			return DataUtil.getInstance().createOrder(
					activityRef.get().group_id, activityRef.get().type,
					activityRef.get().quantity, activityRef.get()._key , activityRef.get().adress_id,
					activityRef.get().delivery_comment, activityRef.get().isKSPS,
					activityRef.get().pick_addr_id, activityRef.get().isLayoutOneWithOutAddress,
					activityRef.get().group_type, activityRef.get().gid);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// The result is dropped if the activity has been collected.
			if(activityRef.get() != null){
				if (result == null || result.isEmpty()) {
					activityRef.get().doFailed();
				} else {
					activityRef.get().doSuccess(result);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen the same way top_backs does, then still passes the key to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
