/*
 * Hotel order-filling screen. On create it reads the group, category and two date extras, shows
 * the bound phone number, and posts a pre-purchase request whose result fills in the room names,
 * stay text, discount threshold, price and stock list. The minus and plus buttons change the room
 * count within once_min and once_max, and doRefresh then recomputes the total. Submitting needs a
 * bound phone. It posts the order with the count and an optional note, and on success opens
 * ConfirmOrderActivity with the returned order type and id. Both requests go through the shared
 * Volley queue, each under its own tag, and any earlier request with that tag is cancelled first.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renvanix.plate.adapter.HotelMenuAdapter;
import com.renvanix.plate.model.HotelConfirmContentModel;
import com.renvanix.plate.model.HotelListModel;
import com.renvanix.plate.model.HotelOrderContentModel;
import com.renvanix.plate.model.HotelOrderResultModel;
import com.renvanix.plate.model.HotelRoomModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//填写订单页面
public class CreateOrderHotelActivity extends Activity implements View.OnClickListener {

	private ImageView top_backs, add, jian;
	private TextView title, te_counts, tv_phone, total_money;
	private TextView tv_dingfang_discount;
	private Button btn_sure;
	private String group_id, cat_id, end_time, dep_time;
	private ListViewForScrollView listview;
	/**
	 * Room quantity sent as "quantity" on submit; the minus handler and doRefresh keep it at or
	 * above once_min.
	 */
	private int counts = 1; // 下单数量，默认1
	/**
	 * An once_max of 0 means no upper limit, because the plus handler checks the limit only when
	 * it is nonzero.
	 */
	private int once_min = 1, once_max = 0;
	private LayoutInflater inflater;
	private UserStore userStore;
	private CustomProgress customProgress;
	private HotelMenuAdapter adapter;
	private long stock; // 库存
	private EditText et_liuyan;
	/**
	 * Once counts reaches this value, doRefresh prices each room entry at its discount price
	 * instead of its regular price.
	 */
	private int discount_room; // 达到该数量可获取折扣价
	private static final String TAGTIJIAO = "TAGTIJIAO";
	private static final String TAG = "confirmOrder";
	/**
	 * Room entries from the pre-purchase response. The field stays null until that response
	 * arrives, and while it is null doRefresh leaves the sum at zero.
	 */
	List<HotelRoomModel> stock_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_createorder_hotel);
		title = (TextView) findViewById(R.id.title);
		group_id = getIntent().getStringExtra("group_id");
		cat_id = getIntent().getStringExtra("cat_id");
		end_time = getIntent().getStringExtra("end_time");
		dep_time = getIntent().getStringExtra("dep_time");
		title.setText("提交订单");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		te_counts = (TextView) findViewById(R.id.counts);
		jian = (ImageView) findViewById(R.id.jian);
		add = (ImageView) findViewById(R.id.add);
		jian.setOnClickListener(this);
		add.setOnClickListener(this);
		tv_dingfang_discount = (TextView) findViewById(R.id.tv_dingfang_discount);
		total_money = (TextView) findViewById(R.id.total_money);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		customProgress = new CustomProgress(this);
		// The doAction callbacks dismiss this dialog whether the request succeeds or fails.
		showProgressDialog("加载中...", true);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		inflater = LayoutInflater.from(this);
		userStore = new UserStore(getApplicationContext());
		// Only an unbound phone gets a click listener, so the prompt text leads to
		// BindPhoneActivity while a bound number is not clickable.
		String phone = userStore.getString("phone", null);
		if (TextUtils.isEmpty(phone)) {
			tv_phone.setText("您还没有绑定手机，点击去绑定！");
			tv_phone.setOnClickListener(this);
		} else {
			tv_phone.setText(phone);
		}
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		adapter = new HotelMenuAdapter(this);
		listview.setAdapter(adapter);
		et_liuyan = (EditText) findViewById(R.id.et_liuyan);
		// The request is sent last because its response callback writes into the views and adapter
		// set up above.
		doAction();
	}

	private void doAction() {
		// Cancels any pending pre-purchase request, so a stale response cannot overwrite the
		// views.
		SHTApp.getHttpQueue().cancelAll(TAGTIJIAO);
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.hotel_before_buy(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				// If parsing yields null, neither branch below runs and the screen stays unfilled
				// with no message.
				HotelOrderContentModel orderContentModel = SHTApp.gson.fromJson(response, HotelOrderContentModel.class);
				if (orderContentModel != null && orderContentModel.getErrorCode() == 0) {
					HotelOrderResultModel result = orderContentModel.getResult();
					if (result != null) {
						TextView sjname = (TextView) findViewById(R.id.sjname);
						sjname.setText(result.getCat_pname());
						TextView name = (TextView) findViewById(R.id.name);
						name.setText(result.getCat_name());
						TextView day_text = (TextView) findViewById(R.id.day_text);
						day_text.setText(result.getDay_text());

						HotelListModel hotel_list = result.getHotel_list();
						if (hotel_list != null) {
							stock = hotel_list.getStock();
							discount_room = hotel_list.getDiscount_room();
							// For example, a discount_room of 3 shows "3间及以上".
							tv_dingfang_discount.setText(discount_room + "间及以上");
							// This first total is the server's price as given. doRefresh replaces
							// it with a computed total once the count changes.
							total_money.setText(hotel_list.getPrice() + "元");
							stock_list = hotel_list.getStock_list();
							
							// The adapter gets both the threshold and the list so each row can
							// apply the same price rule as doRefresh.
							adapter.setDiscount_room(discount_room);
							adapter.setList(stock_list);
							adapter.notifyDataSetChanged();
						}
					}
				}else if (orderContentModel != null) {
					ToastUtils.showToast(CreateOrderHotelActivity.this, orderContentModel.getErrorMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only dismisses the dialog; the user sees no error text.
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("group_id", group_id);
				params.put("cat_id", cat_id);
				// Dashes are stripped from both dates before sending, so both time extras must be
				// non-null here.
				params.put("dep_time", dep_time.replaceAll("-", ""));
				params.put("end_time", end_time.replaceAll("-", ""));
				return params;
			}
		};
		request.setTag(TAGTIJIAO);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onDestroy() {
		// Clears pending messages so the handler cannot call doAction after the activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key pops the AppManager stack and finishes, and the event is still passed
			// on to super.
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The null check covers calls made before onCreate creates customProgress.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (customProgress == null) {
			return;
		}
		customProgress.setMessage(message);
		customProgress.setCancelable(cancelable);
		customProgress.show();
	}

	public void updateProgressContent(String contentString) {
		if (customProgress != null) {
			customProgress.setMessage(contentString);
		}
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	public void hideProgressDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	/**
	 * Builds the confirmation intent from a map that must hold both "type" and "order_id", because
	 * toString is called on each value.
	 */
	private void turnToComfirmOrderActivity(Map comfirm) {
		Intent intent = new Intent(this, ConfirmOrderActivity.class);
		intent.putExtra("type", comfirm.get("type").toString());
		intent.putExtra("orderId", comfirm.get("order_id").toString());
		hideProgressDialog();
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian: // 数量减1

			// At the minimum count, the minus press is ignored and no refresh runs.
			if (counts == once_min) {
				return;
			}
			counts--;
			doRefresh();
			break;
		case R.id.add: // 数量加1

			// With once_max 5 and counts 5, the press shows "限购5份" and the count stays 5.
			if (once_max != 0 && counts == once_max) {
				Toast.makeText(getApplicationContext(), "限购" + once_max + "份", Toast.LENGTH_SHORT).show();
				return;
			}
			counts++;
			doRefresh();
			break;
		case R.id.top_backs: // 返回
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.btn_sure: // 下单

			// The phone is read from the store again at submit time, so a binding just made in
			// BindPhoneActivity is seen.
			boolean phone = TextUtils.isEmpty(userStore.getString("phone", null));
			if (phone) {
				ToastUtils.showToast(this, "您还没有绑定手机，请先绑定手机！");
				startActivity(new Intent(this, BindPhoneActivity.class));
			} else {
				showProgressDialog("正在提交订单...", true);
				confirmOrder();
			}

			break;
		case R.id.tv_phone:
			startActivity(new Intent(this, BindPhoneActivity.class));
			break;

		default:
			break;
		}
	}

	private void confirmOrder() {
		// Cancelling by tag means that of several quick submissions, only the last one's response
		// is handled.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.hotel_buy(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				HotelConfirmContentModel orderContentModel = SHTApp.gson.fromJson(response, HotelConfirmContentModel.class);
				if (orderContentModel != null && orderContentModel.getErrorCode() == 0) {
					Intent intent = new Intent(CreateOrderHotelActivity.this, ConfirmOrderActivity.class);
					// On error code 0 the result and its order must both be non-null, since the
					// getters are chained without checks.
					intent.putExtra("type", orderContentModel.getResult().getOrder().getType());
					intent.putExtra("orderId", orderContentModel.getResult().getOrder().getOrder_id());
					startActivity(intent);
				}else if (orderContentModel != null) {
					ToastUtils.showToast(CreateOrderHotelActivity.this, orderContentModel.getErrorMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("group_id", group_id);
				params.put("cat_id", cat_id);
				params.put("dep_time", dep_time.replaceAll("-", ""));
				params.put("end_time", end_time.replaceAll("-", ""));
				params.put("quantity", "" + counts);
				// The note is trimmed and is left out of the request entirely when blank.
				if (!TextUtils.isEmpty(et_liuyan.getText().toString().trim())) {
					params.put("delivery_comment", et_liuyan.getText().toString().trim());
				}
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	@SuppressLint("NewApi")
	private void doRefresh() {
		// Clamps counts back up to once_min before anything is shown.
		counts = counts < once_min ? once_min : counts;
		// The minus icon turns red only when another decrement is allowed.
		if (counts > once_min) { // 不是选择的最小数量
			jian.setBackground(getResources().getDrawable(R.drawable.jian_red));
		} else {
			jian.setBackground(getResources().getDrawable(R.drawable.jian));
		}
		te_counts.setText("" + counts);
		if (adapter != null) {
			adapter.setHasChooseCount(counts);
		}
		adapter.notifyDataSetChanged();
		
		//刷新总价
		double sum = 0;
		// The price per entry is chosen by comparing counts with discount_room. With a threshold
		// of 2, a count of 2 takes each entry's discount price and a count of 1 takes its regular
		// price. The combined per-entry amount is then joined with counts through Utils.mul.
		if(stock_list !=null &&stock_list.size()!=0){
		for (HotelRoomModel room : stock_list) {
			if(counts>=discount_room){ //超过折扣间数
				sum = Utils.sum(sum,room.getDiscount_price());
			}else{
				sum = Utils.sum(sum,room.getPrice());
			}
		}}
		total_money.setText( Utils.mul(counts,sum)+"元");
		
	}
	
	/**
	 * A message with what equal to 1 re-runs doAction and any other value is ignored. onDestroy
	 * clears pending messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				doAction();
				break;
			default:
				break;
			}
		};
	};
	private View getMeneView(HotelRoomModel menu) {
		return null;
	}
}
