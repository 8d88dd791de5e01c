/*
 * Shows an order's payment screen and carries it through to payment by the user's chosen method.
 * doAction posts the current discount selections (the use_* flags, coupon ids and discount_type)
 * to the pay-way endpoint, and initData renders the returned prices, balances, coupons and payment
 * rows. Every toggle, coupon pick or plan change edits that shared state and calls doAction again.
 * On confirm, onClick picks a path by _paytype and stillPay: Alipay SDK payment (legacy or v2
 * signing), WeChat app payment through a prepay-id request, or WebPayActivity. Results from the
 * worker thread, the WeChat broadcast and the button's re-enable timer all come back as Handler
 * messages.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.alipay.AliPayUtil;
import com.renvanix.plate.alipay.PayResult;
import com.renvanix.plate.alipay.SignUtils;
import com.renvanix.plate.dialog.ChangeTDDialog;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.ConfirmOrderContentModel;
import com.renvanix.plate.model.ConfirmOrderResultModel;
import com.renvanix.plate.model.MerCouponModel;
import com.renvanix.plate.model.OrderContentModel;
import com.renvanix.plate.model.OrderInfoModel;
import com.renvanix.plate.model.PayConfigMdoel;
import com.renvanix.plate.model.PayMethodModel;
import com.renvanix.plate.model.SystemCouponModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.MD5;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.OrderInfoUtil2_0;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.UtilNet;
import com.renvanix.plate.util.Utils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 确认订单
 * */
public class ConfirmOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Root content view; initData makes it visible only when a load finishes without starting the
	 * automatic balance reload, so the half-loaded first screen is never shown.
	 */
	private RelativeLayout re_main;
	private ImageView img, checked_dx, checked_sjhyk, checked_ye;
	private TextView order_name, danjia, num, totalmoney, te_mer_discount, te_sys_discount, te_hxpay,
			te_score_discount, te_sjhyk_ye, te_ye_pay, tv_chang_td;
	private TextView sj_pay;
	private LinearLayout payway, li_paymain;
	private RelativeLayout re_hxpay, re_ye_pay, re_sjhyk_ye, re_score_discount, re_yhtd;
	/**
	 * _paytype is the server type string of the selected payment row, such as "alipay", "weixin"
	 * or "offline". It is null when nothing remains to pay online. orderId and type come from the
	 * launching intent and go with every request.
	 */
	private String _paytype, orderId, type;
	/**
	 * Selection flags sent as "1"/"0" strings with each doAction request and handed on to
	 * WebPayActivity. Coupons start enabled, and score and both balances start off.
	 */
	private String use_sys_coupon = "1", use_mer_coupon = "1", use_score = "0", use_merchant_money = "0",
			use_balance_money = "0";
	private CustomProgress dialog;
	/**
	 * Account balance from the last pay config; initData compares it with stillPay to decide
	 * whether to preselect balance payment.
	 */
	double bPay;
	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * Guards doAction against overlapping requests; cleared in initData and in the request's error
	 * listener.
	 */
	private boolean isLoading = false;
	private ActionUtil  actionUtil;

	/**
	 * Coupon ids come from each server response or from DiscountCardActivity. An empty or null id
	 * means no coupon of that kind is applied.
	 */
	private String merchant_coupon_id;
	private String system_coupon_id;

	private UserStore store;
	private static final String TAG = "doAction";
	private String discount_type;  // 使用折扣方式 coupon|score
	private double card_discount;// 会员卡折扣
	private double app_cheap;// 微信优惠
	private double sj_cheap;// 商家抵用券
	private double sys_cheap; // 系统优惠券
	private int score_count;// 积分个数
	private double score_deducte;// 积分抵扣金额
	/**
	 * Order total from the last load; it is stored only, and nothing in this class reads it back.
	 */
	private double sumMoney;

	// 微信支付
	private static final String ACTION_NAME = "com.weixin.pay";
	// ***************************************
	private PayReq req;
	private IWXAPI msgApi;
	/**
	 * Parsed unified-order response; genPayReq reads prepay_id from it.
	 */
	private Map<String, String> resultunifiedorder;
	/**
	 * Debug text buffer that collects the prepay id, the signed string and the signature as they
	 * are produced.
	 */
	StringBuffer sb;
	/**
	 * Index of the selected row among payway's children; the row click handler uses it to deselect
	 * the previous row.
	 */
	private int currentIndex = 0;// 当前选中的支付方式

	// 支付宝支付
	private String RSA_PRIVATE;
	private String RSA2_PRIVATE;
	/**
	 * Message code for Alipay results; it differs from the 6, 7 and 8 codes handled by the same
	 * handler.
	 */
	private static final int SDK_PAY_FLAG = 14;
	// 支付订单号
	private String weixinOrderId;
	private TextView comfirm;
	private static final String gruyColor = "#cccccc";
	private static final String redColor = "#ff2c4c";

	private ChangeTDDialog changeTDDialog;

	/**
	 * Amount still to pay online after the selected deductions, taken from the pay config and
	 * rounded by Utils.getMinPrice. A positive value means a payment method must be chosen; zero
	 * routes confirm to the offline web page.
	 */
	private double stillPay = 0;

	private String pay_alipay_app_pid;
	private String new_pay_alipay_app_pid;
	private String pay_alipay_app_count;
	/**
	 * Type of the first payment row, restored into _paytype whenever the online section is shown
	 * again after being hidden.
	 */
	private String typeFirst;

	//是不是拉起的新的支付宝支付
	private boolean isNewAliPay =false ;

	/**
	 * Receives the WeChat payment outcome as the int extra "weixinpaycode". Code 0 posts message 6
	 * (success). Any other code, including a missing extra that defaults to -1, posts message 7
	 * (failure) after 200 ms.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				int pay_code = intent.getIntExtra("weixinpaycode", -1);
				LogcatUtil.println(getLocalClassName()+",weixinpaycode,"+pay_code);
				if (pay_code == 0) {// 成功
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessageDelayed(7, 200);
				}
			}
		}
	};

	/**
	 * Asks the server, through ActionUtil, for a pay order number that reflects the current
	 * coupon, score and balance choices, then starts Alipay (isAliPay true) or WeChat payment.
	 * Failures only show a toast.
	 */
	private void weiXinPayCheck(final boolean isAliPay) {
		actionUtil.checkPreWeiXinPay(orderId, type, merchant_coupon_id, use_score, "" + score_deducte,
				"" + score_count, system_coupon_id, use_sys_coupon, use_mer_coupon, use_merchant_money,
				use_balance_money);
		actionUtil.setCheckWeiXinPay(new InterFaces.interCheckWeiXinPay() {

			@Override
			public void success(String data) {
				// An empty result or the literal text "null" is treated as failing to get an order
				// number, so no payment is launched.
				if (!StringUtil.isEmpty(data) && !data.equals("null")) {
					LogcatUtil.println(getLocalClassName()+",payCheck code,"+data);
					weixinOrderId = data;
					if( isAliPay){
						aLiPay();
					}else{
						weiXinPay();
					}
				} else {
					Toast.makeText(ConfirmOrderActivity.this, "获取支付订单号失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void faild(String str) {
				Toast.makeText(ConfirmOrderActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	};

	/**
	 * Runs on the main thread. Codes: 6 means WeChat success, 7 means WeChat failure, SDK_PAY_FLAG
	 * carries an Alipay result, and 8 re-enables the confirm button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				showProgressDialog("支付成功,正在刷新数据...");
				// The stored uid is sent with the success notice. The server replies with a URL
				// that is opened in WebPayActivity to show the result.
				String uid = store.getString("uid", null);
				
				  actionUtil.weiXinPaySuccess(orderId,type,uid);
				  actionUtil.setWeiXinPaySuccessDo(new InterFaces.interWeiXinPaySuccessDo() {
				   
				   @Override
				   public void success(String url) {
				    hideProgressDialog();
				    // 把结果放到webview 上去加载
				    Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
				    intent.putExtra("url", url);
				    intent.putExtra("_paytype", _paytype);
				    intent.putExtra("orderId", orderId);
				    intent.putExtra("type", type);
				    startActivity(intent);
				   }
				   
				   @Override
				   public void faild() {
				    hideProgressDialog();
				   }
				  });
				break;
			case 7:
				Toast.makeText(ConfirmOrderActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
				break;

			// For the v2 flow msg.obj is the Map from payV2, and for the legacy flow it is the
			// String from pay; PayResult parses either into a status and a result.
			case SDK_PAY_FLAG: {

					PayResult payResult;
					if(isNewAliPay){
						 payResult = new PayResult((Map<String, String>) msg.obj);
					}else{
						 payResult = new PayResult((String) msg.obj);
					}
					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(ConfirmOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// The raw result string goes to the server for verification before the
						// result page opens.
						app_alipay_back(resultInfo);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 8000表示支付结果确认中
						Toast.makeText(ConfirmOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}

			// Posted 4 s after a confirm tap, so the button accepts another tap only after that
			// delay.
			case 8:
				comfirm.setEnabled(true);

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the shared header color on every resume.
		changeBackgroundResources(findViewById(R.id.re_choose_color_top));
	}

	/**
	 * Paints the header with SHTApp.mobile_head_color. A value of 0 means unset, so a fixed
	 * default is parsed and stored back into the shared field for later calls. A null view is
	 * ignored.
	 */
	public void changeBackgroundResources(View view) {
		if (view == null) {
			return;
		}
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the "type" and "orderId" extras used by every request, binds views and click
	 * listeners, and creates the WeChat API object. It registers the payment receiver before the
	 * first doAction, so a result cannot arrive before the receiver exists.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_comfirmorder);
		AppManager.getAppManager().addActivity(this);
		LogcatUtil.println(getLocalClassName()+",onCreate");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("确认订单");
		findViewById(R.id.top_backs).setOnClickListener(this);

		type = getIntent().getStringExtra("type");
		// Only a "shop" order shows the order_type row.
		if (!TextUtils.isEmpty(type) && type.equals("shop")) {
			findViewById(R.id.order_type).setVisibility(View.VISIBLE);
		}
		orderId = getIntent().getStringExtra("orderId");
		dialog = new CustomProgress(this);
		li_paymain = (LinearLayout) findViewById(R.id.li_paymain);

		payway = (LinearLayout) findViewById(R.id.payway);
		loader = ImageLoader.getInstance();

		inflater = LayoutInflater.from(getApplicationContext());
		img = (ImageView) findViewById(R.id.img);
		order_name = (TextView) findViewById(R.id.order_name);
		danjia = (TextView) findViewById(R.id.danjia);
		num = (TextView) findViewById(R.id.num);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
		te_mer_discount = (TextView) findViewById(R.id.te_mer_discount);
		te_sys_discount = (TextView) findViewById(R.id.te_sys_discount);

		te_hxpay = (TextView) findViewById(R.id.te_hxpay);
		sj_pay = (TextView) findViewById(R.id.te_sjpay);
		te_ye_pay = (TextView) findViewById(R.id.te_ye_pay);
		re_sjhyk_ye = (RelativeLayout) findViewById(R.id.re_sjhyk_ye);
		re_sjhyk_ye.setOnClickListener(this);
		re_ye_pay = (RelativeLayout) findViewById(R.id.re_ye_pay);
		re_ye_pay.setOnClickListener(this);
		checked_sjhyk = (ImageView) findViewById(R.id.checked_sjhyk);
		checked_ye = (ImageView) findViewById(R.id.checked_ye);
		re_hxpay = (RelativeLayout) findViewById(R.id.re_hxpay);
		comfirm = (TextView) findViewById(R.id.comfirm);
		comfirm.setOnClickListener(this);
		te_sjhyk_ye = (TextView) findViewById(R.id.te_sjhyk_ye);
		checked_dx = (ImageView) findViewById(R.id.checked_dx);
		re_score_discount = (RelativeLayout) findViewById(R.id.re_score_discount);

		re_score_discount.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();
		store = new UserStore(getApplicationContext());

		sb = new StringBuffer();
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(this, null);

		re_yhtd = (RelativeLayout) findViewById(R.id.re_yhtd);

		findViewById(R.id.re_sjyhq).setOnClickListener(this);
		findViewById(R.id.re_ptyhq).setOnClickListener(this);

		tv_chang_td = ((TextView) findViewById(R.id.tv_chang_td));
		tv_chang_td.setOnClickListener(this);

		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();

		re_main = (RelativeLayout) findViewById(R.id.re_main);
		doAction();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Posts the current selections to the pay-way endpoint; initData handles the response and the
	 * error listener resets the loading state. It returns at once while another load is in flight.
	 */
	private void doAction() {
		if (isLoading) {
			return;
		}
		showProgressDialog("加载中...", true);
		isLoading = true;
		// Drops any queued request still tagged TAG, so only this request's response reaches
		// initData.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getPayWay(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						initData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						isLoading = false;
						// Duration 1 is Toast.LENGTH_LONG.
						Toast.makeText(ConfirmOrderActivity.this, "数据请求失败！", 1).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("order_id", orderId);
				map.put("type", type);
				map.put("use_sys_coupon", use_sys_coupon);
				map.put("use_mer_coupon", use_mer_coupon);
				map.put("use_score", use_score);
				map.put("use_merchant_money", use_merchant_money);
				map.put("use_balance_money", use_balance_money);
				if (!TextUtils.isEmpty(discount_type)) {
					map.put("discount_type", discount_type);
				}
				if (!TextUtils.isEmpty(system_coupon_id)) {
					map.put("system_coupon_id", system_coupon_id);
				}
				if (!TextUtils.isEmpty(merchant_coupon_id)) {
					map.put("merchant_coupon_id", merchant_coupon_id);
				}

				NetUtil.generateUrl(UrlUtil.getPayWay(), map);
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);

	}

	/**
	 * Applies a pay-way response. Success requires errorCode 0 and errorMsg "success"; anything
	 * else shows the error message and skips straight to the final balance check.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void initData(String result) {
		boolean pay_system_balance;     // 是否允许使用系统余额支付

		ConfirmOrderContentModel model = SHTApp.gson.fromJson(result, ConfirmOrderContentModel.class);
		if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
			ConfirmOrderResultModel resultModel = model.getResult();
			// Payment rows are built only on the first successful load, so later reloads keep the
			// user's row selection and currentIndex.
			if( payway.getChildCount()==0){
				payway.removeAllViews();
				List<PayMethodModel> list = resultModel.getPay_method();
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						PayMethodModel mPayMethodModel = list.get(i);
						View moreview = getPaywayView(i, mPayMethodModel);
						payway.addView(moreview);
					}
				}
			}
			// 0 shows no plan, 1 shows the coupon plan banner, and 2 shows the score plan banner
			// and disables both coupon rows. 3 opens the plan chooser dialog, but only if it has
			// never been created.
			switch (resultModel.getUser_discount_type()) {
				case 0://不使用折扣
					//什么都不显示
					break;
				case 1://使用优惠套餐

					re_yhtd.setVisibility(View.VISIBLE);
					re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
					((ImageView)findViewById(R.id.img_new)).setBackground(getResources().getDrawable(R.drawable.yhtd));
					((TextView) findViewById(R.id.tv_name_td)).setText(getResources().getString(R.string.yhdt));
					((TextView) findViewById(R.id.tv_desc_td)).setText(getResources().getString(R.string.yhdtdesc));
					break;
				case 2://使用积分套餐
					re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
					re_yhtd.setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.img_new)).setBackground(getResources().getDrawable(R.drawable.jftd));

					((TextView) findViewById(R.id.tv_name_td)).setText(getResources().getString(R.string.jftd));
					((TextView) findViewById(R.id.tv_desc_td)).setText(getResources().getString(R.string.jftddesc));
					//两次优惠券不能使用
					findViewById(R.id.re_sjyhq).setEnabled(false);
					findViewById(R.id.re_ptyhq).setEnabled(false);
					break;
				case 3://选择折扣方式
					if (changeTDDialog == null) {
						showChangeTDDialog();
					}
					break;
			}
			OrderInfoModel orderInfoModel = resultModel.getOrder_info();

			if(orderInfoModel != null){
				pay_system_balance = true;
				// Defaults to true when the key is absent from the raw JSON, because the parsed
				// boolean would otherwise read false.
				if(result.contains("pay_system_balance")){
					pay_system_balance = orderInfoModel.isPay_system_balance();
				}
				loader.displayImage(orderInfoModel.getImg(), img, SHTApp.options);
				order_name.setText(orderInfoModel.getOrder_name());
				List<OrderContentModel> orderContentModels = orderInfoModel.getOrder_content();

				if (orderContentModels != null && orderContentModels.size() != 0) {
					// Shows the first line item's name and price. A "等" suffix on the count marks
					// that more items exist, e.g. 3 items give "x2 等" when the first has num 2.
					danjia.setText(orderContentModels.get(0).getName() + " ¥" + Utils.doubleTrans(orderContentModels.get(0).getPrice()));
					if (orderContentModels.size() > 1) {
						num.setText("x" + orderContentModels.get(0).getNum() + " 等");
					} else {
						num.setText("x" + orderContentModels.get(0).getNum());
					}
				} else {
					danjia.setText("¥" + Utils.doubleTrans(orderInfoModel.getOrder_price()));
					num.setText("x" + orderInfoModel.getOrder_num());
				}
				LogcatUtil.println(getLocalClassName()+",订单总计,"+orderInfoModel.getOrder_total_money());
				totalmoney.setText("¥" + Utils.doubleTrans(orderInfoModel.getOrder_total_money()));
				sumMoney = orderInfoModel.getOrder_total_money();
			}else{
				pay_system_balance = true;
			}
			PayConfigMdoel payConfig = resultModel.getPay_config();
			if (payConfig != null) {
				card_discount = payConfig.getCard_discount();
				// A zero discount hides the member-card discount row; otherwise the value is shown
				// with a "折" suffix.
				if (card_discount == 0) {
					findViewById(R.id.re_zhekou).setVisibility(View.GONE);
				} else {
					// 显示折扣
					findViewById(R.id.re_zhekou).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.te_zhekou)).setText(Utils.doubleTrans(card_discount) + "折");
				}
				app_cheap = payConfig.getWx_cheap();
				if (app_cheap > 0) {
					findViewById(R.id.re_cheap).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.app_cheap)).setText("-¥" + Utils.doubleTrans(app_cheap));
				} else {
					findViewById(R.id.re_cheap).setVisibility(View.GONE);
				}
				score_count = payConfig.getScore_count();
				score_deducte = payConfig.getScore_money();
				// The score row is offered only when both the usable count and its money value are
				// positive.
				if (score_count > 0 && score_deducte > 0) {
					if (te_score_discount == null) {
						te_score_discount = ((TextView) findViewById(R.id.te_score_discount));
					}
					te_score_discount.setText("可使用" + SHTApp.score_name + score_count + ",抵扣金额¥" + Utils.doubleTrans(score_deducte));
					re_score_discount.setVisibility(View.VISIBLE);
				} else {
					re_score_discount.setVisibility(View.GONE);
				}
				if (payConfig.getIs_recharge() == 1) {
					findViewById(R.id.li_type).setVisibility(View.GONE);
				}
				//在线支付金额
				stillPay = payConfig.getOnline_pay();

				// The value kept here is the rounded one, and it is both the WeChat and Alipay
				// charge and the confirm routing test.
				stillPay=Utils.getMinPrice(stillPay);
				bPay = payConfig.getBalance_money();
				// On the first load, with a balance larger than stillPay, a non-recharge order and
				// system balance allowed, only the paid amount is updated, because the end of
				// initData will auto-select balance and reload. Example: bPay 50, stillPay 30
				// takes this branch first; the second load has isLoadComplete true and takes the
				// else branch.
				if(bPay > stillPay && ! isLoadComplete && !type.equals("recharge") && pay_system_balance) {
					LogcatUtil.println(getLocalClassName() + ",实际支付，" + payConfig.getPay_infact());
					sj_pay.setText("¥" + Utils.doubleTrans(payConfig.getPay_infact()));
				}else{
					// With money left to pay, the online section is shown. If it was hidden, the
					// first row is reselected and _paytype reset to typeFirst, since the previous
					// selection was cleared when it hid.
					if (stillPay > 0) {
						te_hxpay.setText("¥" + Utils.doubleTrans(stillPay));
						if (re_hxpay.getVisibility() != View.VISIBLE) {
							re_hxpay.setVisibility(View.VISIBLE);
						}
						if (li_paymain.getVisibility() != View.VISIBLE) {
							li_paymain.setVisibility(View.VISIBLE);
							if (payway.getChildCount() > 0) {
								payway.getChildAt(0).findViewById(R.id.checked).setSelected(true);
							}
							_paytype = typeFirst;
							currentIndex = 0;
						}
					} else {
						// Nothing left to pay, so the online section is hidden and _paytype
						// cleared; confirm then falls back to "offline".
						if (re_hxpay.getVisibility() != View.GONE) {
							re_hxpay.setVisibility(View.GONE);
						}
						if (li_paymain.getVisibility() != View.GONE) {
							li_paymain.setVisibility(View.GONE);
						}
						if (payway.getChildAt(currentIndex) != null) {
							payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
						}
						_paytype = null;
					}


					LogcatUtil.println(getLocalClassName() + ",实际支付，" + payConfig.getPay_infact());
					sj_pay.setText("¥" + Utils.doubleTrans(payConfig.getPay_infact()));
				}

				// 商家余额
				double sj_pay = payConfig.getMerchant_money();
				if (sj_pay > 0) {
					te_sjhyk_ye.setText("¥" + Utils.doubleTrans(sj_pay));
					if (re_sjhyk_ye.getVisibility() != View.VISIBLE) {
						re_sjhyk_ye.setVisibility(View.VISIBLE);
					}
				} else {
					if (re_sjhyk_ye.getVisibility() != View.GONE) {
						re_sjhyk_ye.setVisibility(View.GONE);
					}
				}

				double ye_pay = payConfig.getBalance_money();
				if (ye_pay > 0) {
					te_ye_pay.setText("¥" + Utils.doubleTrans(ye_pay));
					if (re_ye_pay.getVisibility() != View.VISIBLE) {
						re_ye_pay.setVisibility(View.VISIBLE);
					}
				} else {
					if (re_ye_pay.getVisibility() != View.GONE) {
						re_ye_pay.setVisibility(View.GONE);
					}
				}
			}
			// 商家优惠券
			MerCouponModel merCoupon = resultModel.getMer_coupon();
			// Server-chosen coupons overwrite the stored ids on every load. A non-empty had_id
			// shows "满X减Y" in red and stores the discount, with 0 on unparsable text; an empty id
			// shows the "no coupon" text in gray.
			if (merCoupon != null) {
				merchant_coupon_id = merCoupon.getHad_id();
				if (!TextUtils.isEmpty(merchant_coupon_id)) {
					te_mer_discount.setText("满" + merCoupon.getOrder_money() + "减" + merCoupon.getDiscount());
					te_mer_discount.setTextColor(Color.parseColor(redColor));
					sj_cheap = stringToDouble(merCoupon.getDiscount());
				} else {
					te_mer_discount.setText("不使用优惠券");
					te_mer_discount.setTextColor(Color.parseColor(gruyColor));
				}

			}
			// 平台优惠券
			SystemCouponModel sysCoupon = resultModel.getSystem_coupon();
			if (sysCoupon != null) {
				system_coupon_id = sysCoupon.getHad_id();

				if (!TextUtils.isEmpty(system_coupon_id)) {
					te_sys_discount.setText("满" + sysCoupon.getOrder_money() + "减" + sysCoupon.getDiscount());
					te_sys_discount.setTextColor(Color.parseColor(redColor));
					sys_cheap = stringToDouble(sysCoupon.getDiscount());
				} else {
					te_sys_discount.setText("不使用优惠券");
					te_sys_discount.setTextColor(Color.parseColor(gruyColor));
				}
			}
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(ConfirmOrderActivity.this, model != null ? model.getErrorMsg() : "数据请求失败！", 0).show();
			pay_system_balance = true;
		}
		// Cleared before the check below so the nested doAction is not rejected by its own guard.
		isLoading = false;
		// One-time automatic balance selection: it ticks the balance row, sends use_balance_money
		// "1" and reloads. The return leaves the progress dialog and the hidden main view in place
		// until that second load. An already-ticked box or isLoadComplete keeps it from repeating.
		if (bPay > stillPay && !isLoadComplete && !type.equals("recharge") && pay_system_balance
				&& !checked_ye.isSelected()) {
			checked_ye.setSelected(true);
			isLoadComplete = true;
			use_balance_money = "1";
			doAction();
			return;
		} else {
			re_main.setVisibility(View.VISIBLE);
			hideProgressDialog();
		}
	}

	/**
	 * Becomes true once the automatic balance selection has fired, and stays true for the life of
	 * the activity.
	 */
	boolean isLoadComplete = false;

	/**
	 * Inflates one payment row. Row 0 starts selected and sets both _paytype and typeFirst. A
	 * click on another row selects it, deselects the row at currentIndex and switches _paytype; a
	 * click on the current row does nothing.
	 */
	private View getPaywayView(final int index, final PayMethodModel model) {
		View v = inflater.inflate(R.layout.mypaywayitem, null);
		final ImageView checked = (ImageView) v.findViewById(R.id.checked);
		TextView name = (TextView) v.findViewById(R.id.name);
		ImageView payimg = (ImageView) v.findViewById(R.id.payimg);
		model.getType();
		loader.displayImage(model.getPic(), payimg, SHTApp.options);
		name.setText(model.getName());
		if (index == 0) {
			checked.setSelected(true);
			_paytype = model.getType();
			typeFirst = model.getType();
		}
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex != index) {
					checked.setSelected(true);
					payway.getChildAt(currentIndex).findViewById(R.id.checked).setSelected(false);
					currentIndex = index;
					_paytype = model.getType();
				}
			}
		});
		return v;
	}

	/**
	 * Creates the plan chooser once and reuses it. A choice reveals tv_chang_td so the user can
	 * reopen the dialog, then applies the plan through showTD.
	 */
	private void showChangeTDDialog() {
		if (changeTDDialog == null) {
			changeTDDialog = new ChangeTDDialog(ConfirmOrderActivity.this);
			changeTDDialog.setChooseTwoYH(new ChangeTDDialog.interChooseTwoYH() {
				@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void chooseType(int type) {
					if (tv_chang_td.getVisibility() != View.VISIBLE) {
						tv_chang_td.setVisibility(View.VISIBLE);
					}
					showTD(type);
				}
			});
		}
		if(!changeTDDialog.isShowing()) {
			changeTDDialog.show();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void showTD(int type) {
		switch (type) {
			case 1:
				discount_type = "coupon";
				re_yhtd.setVisibility(View.VISIBLE);
				re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_red));
				((ImageView)findViewById(R.id.img_new)).setBackground(getResources().getDrawable(R.drawable.yhtd));
				((TextView)findViewById(R.id.tv_name_td)).setText(getResources().getString(R.string.yhdt));
				((TextView)findViewById(R.id.tv_desc_td)).setText(getResources().getString(R.string.yhdtdesc));
				findViewById(R.id.re_sjyhq).setEnabled(true);
				findViewById(R.id.re_ptyhq).setEnabled(true);
				break;
			case 2:
				discount_type = "score";
				re_yhtd.setBackground(getResources().getDrawable(R.drawable.vip_blue));
				re_yhtd.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.img_new)).setBackground(getResources().getDrawable(R.drawable.jftd));

				((TextView) findViewById(R.id.tv_name_td)).setText(getResources().getString(R.string.jftd));
				((TextView) findViewById(R.id.tv_desc_td)).setText(getResources().getString(R.string.jftddesc));
				//两次优惠券不能使用
				findViewById(R.id.re_sjyhq).setEnabled(false);
				findViewById(R.id.re_ptyhq).setEnabled(false);

				break;
		}
		doAction();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:// 返回
			// Result code 130 tells the caller the user backed out; onKeyDown sends the same code.
			setResult(130, new Intent());
			AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
			finish();
			break;
		case R.id.comfirm:// 确认支付
			/**
			 * 微信或支付宝支付：先获取支付订单号，获取成功后调起支付；其他方式跳转到网页支付
			 */
			LogcatUtil.println(getLocalClassName()+",stillPay,"+stillPay);
			LogcatUtil.println(getLocalClassName()+",_paytype,"+_paytype);
			LogcatUtil.println(getLocalClassName()+",pay_alipay_app_open,"+SHTApp.pay_alipay_app_open);
			// Only a positive online amount needs a payment method, and a missing one stops here
			// with a toast.
			if(stillPay > 0) {
				if (TextUtils.isEmpty(_paytype)) {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
					return;
				} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("alipay")) {
					// When the app SDK switch is off, Alipay falls back to the web payment page.
					if (SHTApp.pay_alipay_app_open == 1) {
						showProgressDialog("正在支付...", true);

						pay_alipay_app_pid = store.getString("pay_alipay_app_pid", null);
						new_pay_alipay_app_pid = store.getString("new_pay_alipay_app_pid", null);
						RSA2_PRIVATE = store.getString("new_pay_alipay_app_private_key", null);
						pay_alipay_app_count = store.getString("pay_alipay_app_count", null);
						LogcatUtil.println(getLocalClassName()+","+new_pay_alipay_app_pid);

						// The v2 flow needs both the new app id and the RSA2 key. Otherwise the
						// legacy flow needs pid, account and the RSA key, and any missing one
						// aborts with a toast.
						if(TextUtils.isEmpty(new_pay_alipay_app_pid) || TextUtils.isEmpty(RSA2_PRIVATE)) {
							RSA_PRIVATE = store.getString("pay_alipay_app_private_key", null);
							if (TextUtils.isEmpty(pay_alipay_app_pid)
									|| TextUtils.isEmpty(pay_alipay_app_count) || TextUtils.isEmpty(RSA_PRIVATE)) {
								hideProgressDialog();
								Toast.makeText(ConfirmOrderActivity.this, "初始化支付宝失败！", Toast.LENGTH_SHORT).show();
							} else {
								weiXinPayCheck(true);
							}
						}else{
							isNewAliPay = true;
							RSA_PRIVATE = "";
							weiXinPayCheck(true);
						}
					} else {
						doOnLinePay();
					}
				} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("weixin")) {
					showProgressDialog("正在支付...", true);
					weiXinPayCheck(false);
				} else if (!TextUtils.isEmpty(_paytype) && _paytype.equals("offline")) {
					doOnLinePay();
				} else {
					doOnLinePay();
				}
			}else{
				// Nothing to pay online, so the order is completed through the web page as
				// "offline".
				_paytype="offline";
				doOnLinePay();
			}
			// Blocks repeat taps for 4 s through message 8. The missing-method return above skips
			// this, leaving the button enabled.
			comfirm.setEnabled(false);
			handler.sendEmptyMessageDelayed(8, 4000);
			break;
		case R.id.tv_chang_td://重新选择套餐
			showChangeTDDialog();
			break;
		// Both coupon rows open the same picker with request code 100; coupon_type and the current
		// id tell it which list and selection to show.
		case R.id.re_sjyhq:
			Intent intent = new Intent(this, DiscountCardActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("order_id", orderId);
			intent.putExtra("coupon_type", "mer");
			intent.putExtra("id", merchant_coupon_id);
			startActivityForResult(intent, 100);
			break;
		case R.id.re_ptyhq:
			Intent intent1 = new Intent(this, DiscountCardActivity.class);
			intent1.putExtra("type", type);
			intent1.putExtra("order_id", orderId);
			intent1.putExtra("coupon_type", "system");
			intent1.putExtra("id", system_coupon_id);
			startActivityForResult(intent1, 100);
			break;
		case R.id.re_score_discount:// 积分抵扣
			if (checked_dx.isSelected()) {
				checked_dx.setSelected(false);
				use_score = "0";
			} else {
				checked_dx.setSelected(true);
				use_score = "1";
			}
			doAction();
			break;

		case R.id.re_sjhyk_ye:// 商家余额
			if (checked_sjhyk.isSelected()) {
				checked_sjhyk.setSelected(false);
				use_merchant_money = "0";
			} else {
				checked_sjhyk.setSelected(true);
				use_merchant_money = "1";
			}
			doAction();
			break;
		case R.id.re_ye_pay:// 余额
			if (checked_ye.isSelected()) {
				checked_ye.setSelected(false);
				use_balance_money = "0";
			} else {
				checked_ye.setSelected(true);
				use_balance_money = "1";
			}
			doAction();
			break;
		default:
			break;
		}
	}

	/**
	 * For request 100, result 100 applies the returned coupon id and result 110 removes that
	 * coupon; the returned "type" extra says which kind. Either case reloads prices, and other
	 * results or a null intent change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100 && requestCode == 100) {
			if (data != null) {
				String statue = data.getStringExtra("type");
				if (!TextUtils.isEmpty(statue) && statue.equals("mer")) {
					// 商户优惠卷
					merchant_coupon_id = data.getStringExtra("id");
					use_mer_coupon = "1";
				} else if (!TextUtils.isEmpty(statue) && statue.equals("system")) {
					// 平台优惠卷
					system_coupon_id = data.getStringExtra("id");
					use_sys_coupon = "1";
				}
				doAction();
			}
		} else if (resultCode == 110 && requestCode == 100) {
			if (data != null) {
				String statue = data.getStringExtra("type");
				if (!TextUtils.isEmpty(statue) && statue.equals("mer")) {
					// 商户优惠卷
					use_mer_coupon = "0";
					merchant_coupon_id = null;
				} else if (!TextUtils.isEmpty(statue) && statue.equals("system")) {
					// 平台优惠卷
					use_sys_coupon = "0";
					system_coupon_id = null;
				}
				doAction();
			}
		}
	}

	/**
	 * Hands every current selection to WebPayActivity, with the merchant coupon as card_id and the
	 * system coupon as coupon_id.
	 */
	private void doOnLinePay() {
		Intent web = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
		web.putExtra("_paytype", _paytype);
		web.putExtra("orderId", orderId);
		web.putExtra("type", type);
		web.putExtra("card_id", merchant_coupon_id);
		web.putExtra("coupon_id", system_coupon_id);
		web.putExtra("use_score", use_score);
		web.putExtra("score_deducte", "" + score_deducte);
		web.putExtra("score_used_count", "" + score_count);
		web.putExtra("use_sys_coupon", use_sys_coupon);
		web.putExtra("use_mer_coupon", use_mer_coupon);
		web.putExtra("use_merchant_money", use_merchant_money);
		web.putExtra("use_balance_money", use_balance_money);
		startActivity(web);
	}

	/**
	 * Registers the verify listener before sending the request. Success opens the result URL in
	 * WebPayActivity flagged as a completed payment.
	 */
	private void app_alipay_back(String res) {
		showProgressDialog("正在验证...", true);
		actionUtil.setStringReturn(new InterFaces.interStringReturn() {

			@Override
			public void success(String url) {
				hideProgressDialog();
				Intent intent = new Intent(ConfirmOrderActivity.this, WebPayActivity.class);
				intent.putExtra("_paytype", _paytype);
				intent.putExtra("orderId", orderId);
				intent.putExtra("type", type);
				intent.putExtra("url", url);
				intent.putExtra("isWeiXinPaySuccess", true);
				startActivity(intent);
			}

			@Override
			public void faild() {
				Toast("验证失败!");
				hideProgressDialog();
			}
		});
		actionUtil.app_alipay_back(weixinOrderId, type, res);
	}

	/**
	 * v2 Alipay: builds the order parameters with the new app id, stillPay as the amount,
	 * type_orderId as the trade number and the order name as the subject. It signs them with the
	 * RSA2 key when one is present. payV2 blocks, so it runs on a new thread, and its Map result
	 * is posted to the handler.
	 */
	private void newLiPay() {
		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		// The amount is Double.toString text, e.g. 12.5 becomes "12.5".
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(new_pay_alipay_app_pid, rsa2,""+stillPay,
				type+"_"+weixinOrderId,order_name.getText().toString().trim());

		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);


		String sign = OrderInfoUtil2_0.getSign(params, rsa2?RSA2_PRIVATE:RSA_PRIVATE, rsa2);
		final String orderInfo = orderParam + "&" + sign;
		LogcatUtil.println(getLocalClassName()+",newLiPay,"+ orderInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ConfirmOrderActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 支付宝支付
	private void aLiPay() {
		LogcatUtil.println(getLocalClassName()+",aLiPay,"+isNewAliPay);
		if( isNewAliPay){
			newLiPay();
		}else {
			hideProgressDialog();
			String orderInfo = AliPayUtil.getOrderInfo(pay_alipay_app_pid, pay_alipay_app_count,
					order_name.getText().toString().trim(), "无", "" + stillPay, type + "_" + weixinOrderId);
			// An encoding failure aborts with a toast, and no payment is started.
			String sign = sign(orderInfo);
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				Toast("商户私钥或收款账号错误!");
				return;
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(ConfirmOrderActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};

			// 在子线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * Legacy signature over the order string using RSA_PRIVATE.
	 */
	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// *************************************

	private void weiXinPay() {
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
				getPrepayId.execute();
	}

	/**
	 * Flattens a one-level XML reply into tag → text, skipping the root "xml" element; a repeated
	 * tag keeps its last value. Any parse error, including an element with child elements, is
	 * logged and returns null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if ("xml".equals(nodeName) == false) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
		}
		return null;

	}

	/**
	 * Requests a WeChat prepay id in the background. On the main thread, a non-null parsed reply
	 * is signed into the PayReq and sent to WeChat; a null reply hides the dialog and reports a
	 * configuration error.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (result != null) {
				sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
				resultunifiedorder = result;
				genPayReq();
				sendPayReq();
			} else {
				hideProgressDialog();
				Toast("微信支付配置错误！");

			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			// String.format with no arguments returns the text unchanged.
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			LogcatUtil.println(getLocalClassName()+",GetPrepayIdTask url,"+ url);
			String entity = genProductArgs();
			LogcatUtil.println(getLocalClassName()+",GetPrepayIdTask entity,"+entity);
			byte[] buf = UtilNet.httpPost(url, entity);
			LogcatUtil.println(getLocalClassName()+",GetPrepayIdTask buf,"+buf);
			String content = new String(buf);
			// A reply containing the signature-error text yields null; any other reply is parsed
			// as XML and passed on.
			if (content.contains("签名错误")) {
				return null;
			} else {
				LogcatUtil.println(getLocalClassName()+",GetPrepayIdTask content,"+content);
				return decodeXml(content);
			}
		}
	}

	/**
	 * Builds the unified-order XML body. Keys are added in ASCII order because genPackageSign
	 * joins them in list order, and the signature rule expects sorted keys. Any exception returns
	 * null.
	 */
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();
		try {
			String nonceStr = genNonceStr();
			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", SHTApp.WEIXINAPPID));
			packageParams.add(new BasicNameValuePair("body", order_name.getText().toString().trim()));
			packageParams.add(new BasicNameValuePair("mch_id", SHTApp.mch_id));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", UrlUtil.weiXinPaySuccess2()));

			// Uses type_orderId, e.g. "shop_123", when a server order number exists; otherwise a
			// random MD5 value.
			String tradNo = weixinOrderId == null ? genOutTradNo() : type + "_" + weixinOrderId;
			packageParams.add(new BasicNameValuePair("out_trade_no", tradNo));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			// total_fee is in cents. BigDecimal avoids double error, e.g. 0.29*100 is
			// 28.999999999999996 and would truncate to 28, while mul gives 29.
			int get = (int) mul(stillPay,100);
			packageParams.add(new BasicNameValuePair("total_fee", "" + get));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlstring = toXml(packageParams);
			LogcatUtil.println(getLocalClassName()+",wxpay xml,"+ xmlstring);
			// Each byte of the platform-default encoding becomes one char, so re-encoding this
			// string as ISO-8859-1 reproduces the original bytes.
			return new String(xmlstring.toString().getBytes(), "ISO8859-1");

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Multiplies through the decimal text of each value, so the product matches decimal arithmetic
	 * instead of binary double arithmetic.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * Wraps each pair as <name>value</name> inside <xml>, in list order and with values inserted
	 * as given.
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		return sb.toString();
	}

	/**
	 * Joins name=value& for each pair in list order, appends key=API_KEY and returns the
	 * upper-case MD5 hex. Reordering the list changes the signature.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(SHTApp.API_KEY);

		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", packageSign);
		return packageSign;
	}

	/**
	 * Signs the client-side payment request separately from the unified order. It uses lowercase
	 * keys in ASCII order, a fresh nonce and a timestamp in seconds, and it must run after
	 * resultunifiedorder is set.
	 */
	private void genPayReq() {

		req.appId = SHTApp.WEIXINAPPID;
		req.partnerId = SHTApp.mch_id;
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		sb.append("sign\n" + req.sign + "\n\n");
		LogcatUtil.println(getLocalClassName()+",genPayReq,"+ req.sign);
	}

	/**
	 * Same signing scheme as genPackageSign; it also records the signed string in the debug
	 * buffer.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(SHTApp.API_KEY);

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}

	/**
	 * MD5 hex of a random integer from 0 to 9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Unix time in seconds, the unit the payment request expects.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Registers the app id before sending. The outcome is handled by mBroadcastReceiver when a
	 * result broadcast arrives.
	 */
	private void sendPayReq() {

		msgApi.registerApp(SHTApp.WEIXINAPPID);
		msgApi.sendReq(req);
	}

	// ***************************************
	public void showProgressDialog(String content, boolean cancel) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(content);
		dialog.setCancelable(cancel);
		dialog.show();
	}

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Hides the progress dialog so it does not stay over the screen while this activity is paused.
	 */
	@Override
	protected void onPause() {
		hideProgressDialog();
		super.onPause();
	}

	/**
	 * Drops pending handler messages, such as the delayed failure toast or the button re-enable,
	 * so none run after destroy; then unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		hideProgressDialog();
		handler.removeCallbacksAndMessages(null);
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Returns 0.0 for null, empty or unparsable text, e.g. "5" gives 5.0 and "abc" gives 0.0.
	 */
	private double stringToDouble(String str) {
		double d = 0.0;
		if (!TextUtils.isEmpty(str)) {
			try {
				d = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}
		return d;
	}

	protected void Toast(String str) {
		Toast.makeText(ConfirmOrderActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back sets result 130 and finishes through AppManager; super still handles the key
	 * afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(130, new Intent());
			AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
