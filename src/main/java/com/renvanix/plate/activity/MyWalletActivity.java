/*
 * Shows the user's wallet. Frozen-money details come from the launching Intent, and balances,
 * feature flags and link targets come from a Volley POST to UrlUtil.getMyWalletInfos(). callBack
 * parses the reply with Gson into QianBaoContentModel. It uses the user model's flags to hide the
 * recharge and withdraw rows, animates the amounts into the two CountViews, and links each of the
 * four rows to WebViewActivity with a URL from the data list. Requests are tagged with TAG, so a
 * repeat call or onDestroy cancels any pending one. Tapping the frozen-amount area opens
 * FrozenMoneyDialog with the reason and time taken from the Intent.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.dialog.FrozenMoneyDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.model.QianBaoContentModel;
import com.renvanix.plate.model.QianBaoDateModel;
import com.renvanix.plate.model.QianBaoResultModel;
import com.renvanix.plate.model.QianBaoUserModel;
import com.renvanix.plate.userdefineview.CountView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	
	private final static String TAG="MyWalletActivity";
	private RelativeLayout chongzhi, quxian, re_yue, re_jifen, re_huanyue,re_dengji;

	private TextView title, te_dengji;

	private ImageView top_backs;
	private ActionUtil actionUtil;
	/**
	 * Frozen amount from the Intent, 0 when the extra is absent; only a positive value makes the
	 * frozen label visible.
	 */
	private double frozen_money;
	private FrozenMoneyDialog frozenMoneyDialog;
	private String frozen_reason;
	private String frozen_time;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			te_yue.setText(msg.obj.toString());
		};
	};
	private CountView te_yue, te_count;

	@Override
	public void ininlayout() {
		LogcatUtil.println(TAG+",ininlayout");
		title = (TextView) findViewById(R.id.title);
		title.setText("我的钱包");
		frozen_money = getIntent().getDoubleExtra("frozen_money", 0);
		frozen_reason = getIntent().getStringExtra("frozen_reason");
		frozen_time = getIntent().getStringExtra("frozen_time");
		((TextView)findViewById(R.id.jf_recode)).setText(SHTApp.score_name+"记录");
		((TextView)findViewById(R.id.jftoye)).setText(SHTApp.score_name+"换余额");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		te_yue = (CountView) findViewById(R.id.te_yue);
		chongzhi = (RelativeLayout) findViewById(R.id.chongzhi);
		quxian = (RelativeLayout) findViewById(R.id.quxian);
		re_yue = (RelativeLayout) findViewById(R.id.re_yue);
		re_jifen = (RelativeLayout) findViewById(R.id.re_jifen);
		re_huanyue = (RelativeLayout) findViewById(R.id.re_huanyue);
		re_dengji = (RelativeLayout) findViewById(R.id.re_dengji);
		te_dengji = (TextView) findViewById(R.id.te_dengji);
		te_count = (CountView) findViewById(R.id.te_count);
		actionUtil = ActionUtil.getInstance();
		TextView tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);
		// Example: an extra of 12.5 shows the label with Utils.doubleTrans(12.5) inside it; 0 or a
		// missing extra leaves the label at its layout visibility.
		if (frozen_money > 0) {
			tv_dongjie.setVisibility(View.VISIBLE);
			tv_dongjie.setText("（冻结：" + Utils.doubleTrans(frozen_money) + "）");
		}
		findViewById(R.id.li_dongjie).setOnClickListener(this);
		doAction();
	}
	private void doAction(){
		// Cancelling by tag first keeps at most one wallet request from this screen in the queue.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request=new StringRequest(Request.Method.POST, UrlUtil.getMyWalletInfos(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						callBack(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket))
				map.put("ticket", SHTApp.ticket);
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode+"");
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}
	private void callBack(String str){
		// The reply is used only when errorCode is 0 and errorMsg is exactly "success"; any other
		// reply leaves the screen as laid out.
		QianBaoContentModel readValue = SHTApp.gson.fromJson(str,
				QianBaoContentModel.class);
		if (null != readValue && readValue.getErrorCode() == 0
				&& readValue.getErrorMsg().equals("success")) {
			QianBaoResultModel result = readValue.getResult();
			
			List<QianBaoDateModel> list = result.getData();
			// Rows are bound by position, so the list must have exactly four entries: 0 balance, 1
			// points, 2 level, 3 exchange. Any other size leaves the rows unbound and the flags
			// unapplied.
			if (null != list && list.size()==4) {
				final QianBaoUserModel model = result.getUser();
				// A flag other than 1 hides its row, and when both flags are not 1 the whole
				// li_mian_qb block is hidden. Example: is_recharge 1 with is_withdraw 0 hides only
				// quxian.
				if (null != model && model.getIs_withdraw() != 1) {
					quxian.setVisibility(View.GONE);
				}
				if (null != model && model.getIs_recharge() != 1) {
					chongzhi.setVisibility(View.GONE);
				}
				if(null != model && model.getIs_recharge() != 1&&model.getIs_withdraw() != 1){
					findViewById(R.id.li_mian_qb).setVisibility(View.GONE);
				}
				// Only a positive balance is animated; zero or a negative value leaves te_yue at
				// its layout text.
				if (null != model && model.getNow_money2() > 0) {
					double d = model.getNow_money2();
					te_yue.showNumberWithAnimation((float) d, d);
				}
				chongzhi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MyWalletActivity.this,
								RechargeActivity.class);
						startActivity(intent);
					}
				});
				quxian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The withdraw listener does nothing when the reply has no user object.
						if (null == model) {
							return;
						}
						openActivity(WebViewActivity.class, "url",
								model.getWithdraw());
					}
				});
				List<QianBaoDateModel> walletItems = result.getData();
				final QianBaoDateModel yueModel = walletItems.get(0);
				re_yue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						openActivity(WebViewActivity.class, "url",
								yueModel.getUrl());
					}
				});

				final QianBaoDateModel jifenModel = walletItems.get(1);
				re_jifen.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						openActivity(WebViewActivity.class, "url",
								jifenModel.getUrl());
					}
				});

				final QianBaoDateModel dengjiModel = walletItems.get(2);
				// The level row shows its content as text, while the exchange row's content is
				// parsed as a number below.
				te_dengji.setText(dengjiModel.getContent());
				re_dengji.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						openActivity(WebViewActivity.class, "url",
								dengjiModel.getUrl());
					}
				});

				final QianBaoDateModel huanyueModel = walletItems.get(3);
				// Example: content "35.5" animates te_count to 35.5; "abc" or null gives 0 from
				// getDouble and leaves te_count unchanged.
				double getfloat = getDouble(huanyueModel.getContent());
				if (getfloat > 0) {
					te_count.showNumberWithAnimation((float) getfloat, getfloat);
				}

				re_huanyue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						openActivity(WebViewActivity.class, "url",
								huanyueModel.getUrl());
					}
				});

			}
		}
	}
	private float getFloat(String eget) {
		try {
			return Float.parseFloat(eget);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Catching Exception covers both NumberFormatException for bad text and the
	 * NullPointerException that Double.parseDouble throws on null, returning 0 for either.
	 */
	private double getDouble(String eget) {
		try {
			return Double.parseDouble(eget);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.li_dongjie:
			showDialog();
			break;
		}

	}

	private void showDialog() {
		// When both reason and time are empty there is nothing to show, so the tap is ignored.
		if (TextUtils.isEmpty(frozen_reason) && TextUtils.isEmpty(frozen_time)) {
			return;
		}
		// The dialog is built once and reused; reason and time are set only here, and both are
		// read once from the Intent in ininlayout.
		if (frozenMoneyDialog == null) {
			frozenMoneyDialog = new FrozenMoneyDialog(MyWalletActivity.this);
			frozenMoneyDialog.setReson(frozen_reason);
			frozenMoneyDialog.setTime(frozen_time);
			frozenMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {

				}

				@Override
				public void onCancel() {

				}
			});
		}
		// show is called only when the dialog is not already visible, so repeated taps do nothing
		// while it is open.
		if (!frozenMoneyDialog.isShowing()) {
			frozenMoneyDialog.show();
		}
	}
	@Override
	public void onDestroy() {
		// Cancelling the tagged request keeps callBack from running for a reply that arrives after
		// the screen is gone.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}
	@Override
	public int getConentLayout() {
		return R.layout.activity_mywallet;
	}

}
