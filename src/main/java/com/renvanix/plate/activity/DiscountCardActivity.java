/*
 * Lets the user pick a coupon for an order and hands the choice back to the calling screen through
 * a result code. onCreate reads order_id, type, id and coupon_type from the intent, then posts
 * them with device and login parameters through the shared Volley queue and fills the list from
 * the JSON reply. Tapping a card returns code 100, the no_use button returns 110 and setResults
 * returns 20, and each result carries its own extras. Requests are tagged with TAG, so a new
 * request or onDestroy cancels any that are still pending.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DiscountCardAdapter;
import com.renvanix.plate.model.CardModel;
import com.renvanix.plate.model.DiscountCardModel;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class DiscountCardActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private DiscountCardAdapter adapter;
	private static final String TAG = "DiscountCardActivity";
	private String order_id;
	private String type;
	private String id;
	private TextView no_use;
	private String coupon_type;
	private LinearLayout no_data;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discountcard);
		this.findViewById(R.id.top_backs).setOnClickListener(this);
		TextView tv_title = ((TextView) this.findViewById(R.id.title));
		tv_title.setText("选择优惠券");
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new DiscountCardAdapter(this.getApplicationContext());
		listview.setAdapter(adapter);
		order_id = getIntent().getStringExtra("order_id");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		adapter.setId(id);
		coupon_type = getIntent().getStringExtra("coupon_type");
		doAction();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Returns the card's had_id, order_money as "man" and discount as "jian", plus
				// coupon_type, so the caller can tell which coupon kind was chosen.
				CardModel model = adapter.getList().get(position);
				Intent it = new Intent();
				it.putExtra("id", model.getHad_id());
				it.putExtra("man", model.getOrder_money());
				it.putExtra("jian", model.getDiscount());
				it.putExtra("type", coupon_type);
				setResult(100, it);
				finish();
			}
		});
		// Bound after doAction, but Volley delivers responses on the main thread after onCreate
		// returns, so these fields are set before any callback uses them.
		no_use = (TextView) this.findViewById(R.id.no_use);
		no_use.setOnClickListener(this);
		no_data = (LinearLayout) findViewById(R.id.no_data);
	}

	private void doAction() {
		// Drops any earlier request of this screen so only one reply fills the list.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.getDiscount(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("LLL", "response====>" + response);
						DiscountCardModel model = SHTApp.gson.fromJson(
								response, DiscountCardModel.class);
						// Only errorCode 0 with errorMsg "success" counts as success; any other
						// reply changes nothing on screen.
						if (model != null && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							// An empty result shows the no_data view and keeps the no_use button
							// hidden.
							if (model.getResult() == null
									|| model.getResult().size() == 0) {
								no_data.setVisibility(View.VISIBLE);
								return;
							}
							no_use.setVisibility(View.VISIBLE);
							adapter.setList(model.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(DiscountCardActivity.this, "数据请求失败！",
								Toast.LENGTH_SHORT).show();
						no_data.setVisibility(View.VISIBLE);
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
				params.put("app_version", SHTApp.versionCode + "");
				params.put("order_id", order_id);
				params.put("type", type);
				params.put("coupon_type", coupon_type);
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending request so its callback cannot touch this activity after it is
		// destroyed.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.no_use:
			Intent it = new Intent();
			it.putExtra("type", coupon_type);
			// Code 110 tells the caller to use no coupon of this coupon_type.
			setResult(110, it);
			finish();
			break;
		}
	}

	/**
	 * Returns code 20 with the card id, coupon id and price, then closes the screen.
	 */
	public void setResults(String card_id, String coupon_id, double price) {
		Intent it = new Intent();
		it.putExtra("price", price);
		it.putExtra("card_id", card_id);
		it.putExtra("coupon_id", coupon_id);
		setResult(20, it);
		finish();
	}

}
