/*
 * Shows one product's detail page for a takeout store and lets the user change how many of it sit
 * in a cart that arrives through Intent extras and is shared with other screens through EventBus.
 * onCreate reads the cart list and its totals (item count, money, packing fee) from the Intent,
 * then doAction posts the goods id with Volley, and loadData fills the page from the Gson-parsed
 * reply: banner, spec option rows, side-dish option rows, price, limits and an HTML description.
 * Spec choices live in idMap/nameMap keyed by row index and are joined into a key that refreshPage
 * looks up on a worker thread to get the price, stock and limits of that combination. Worker
 * threads hand their results back to the main thread as numbered mHandler messages. The add, minus
 * and join clicks update the running totals through the BigDecimal helpers sum/sub, change mList,
 * post MyEvent, and checkout turns mList into a JSON orderString for the submit or subpackage
 * screen.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.events.AddEvent;
import com.renvanix.plate.model.BannerModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.OrderDetailContentModel;
import com.renvanix.plate.model.OrderResultModel;
import com.renvanix.plate.model.OrderUnitFatherModel;
import com.renvanix.plate.model.OrderUnitSonModel;
import com.renvanix.plate.model.PeiCanModel;
import com.renvanix.plate.model.TypeModel1;
import com.renvanix.plate.model.TypeModel2;
import com.renvanix.plate.popupwindow.ShowCarPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.BadgeView;
import com.renvanix.plate.userdefineview.FlowLayout;
import com.renvanix.plate.userdefineview.MyEvent;
import com.renvanix.plate.userdefineview.NoScrollWebView;
import com.renvanix.plate.util.ClearEvent;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/****
 * 
 * 商品详情页面
 * 
 * 
 */
@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivityForSwipeBack implements
		OnClickListener {
	/**
	 * Used both as the log prefix and as the Volley request tag, so cancelAll(TAG) in doAction and
	 * onDestroy drops only this screen's pending requests.
	 */
	private static final String TAG = "OrderDetailActivity";
	private LayoutInflater inflater;
	private TextView name, sales, haoping, te_remain, te_dabao, numcounts,
			xianshi;
	private TextView te_join_shopcar, te_price, bottom_text, bottom_add_text,
			tv_add_money;
	private ImageLoader imageLoader;
	private BadgeView buyNumView;
	private ImageView shopCart, buyImg, add, jian;
	private LinearLayout li_add, Points, li_add_jian, li_add_beizhu,
			llshopimg;
	private ViewPager advPager = null;
	private ImageView[] imageViews = null;
	/**
	 * Cleared while a finger is down on the banner pager; message 1 then reschedules itself
	 * without advancing the page.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the dot that is currently highlighted, so onPageSelected can turn it back to the
	 * blurred drawable.
	 */
	private int prePosition = 0;
	/**
	 * Spec row index to the id_ of the option chosen in that row. getView seeds it with each row's
	 * first option and clickButtom replaces entries; getIds reads it in row order.
	 */
	private Map<Integer, String> idMap = new HashMap<Integer, String>();
	/**
	 * Same keys as idMap but holding option names; getChooseAttribute joins them into the detail
	 * string used to match cart entries.
	 */
	private Map<Integer, String> nameMap = new HashMap<Integer, String>();
	private List<OrderUnitFatherModel> spec_list;
	/**
	 * Banner image count. It stays 0 until images load, and message 1 keeps waiting while it is 0,
	 * which keeps the modulo in that case from dividing by zero.
	 */
	private int topImgLength;
	protected CustomProgress dialog;
	private ViewGroup anim_mask_layout;
	private Animation animationScale;
	private String content;
	/**
	 * Server map keyed by the "_"-joined option ids of a spec combination; each value carries
	 * price, old_price, seckill_price, max_num, stock_num and a properties array.
	 */
	private JsonObject listJsonObject;
	private TextView tv_sj_desc, tv_desc;
	private NoScrollWebView webview;
	/**
	 * JSON cart payload written by the ChooseOk worker and read by handler cases 12 and 13 after
	 * it finishes.
	 */
	private String orderString;
	private Button btn_sure;
	private TextView tv_qigou;
	/**
	 * Extra-charge amount as a string from the Intent; it is formatted into two labels, compared
	 * with "0" in refreashPage and passed on to the popup and the submit screen.
	 */
	private String extra_price;
	/**
	 * Set once loadAttribute sees a spec row. Without specs, message 5 stops after the price, so
	 * the limit text set by loadData stays.
	 */
	private boolean isHaveAttribute;
	/**
	 * Minimum order quantity; when above 0, joining and removing move the count by this whole
	 * amount in one step.
	 */
	private int min_num;
	/**
	 * Compared with 0 and 1: it picks which limit string is shown, and a value of 1 sends a
	 * flash-sale item through the ordinary max_num block.
	 */
	private int limit_type;
	protected com.renvanix.plate.util.ImageLoader loader;
	private String share_url, share_title, share_content, share_pic;
	private String store_id;
	private int max_num;
	private boolean is_seckill_price;
	private double oldPrice;
	private RelativeLayout layout_viewpager;
	/**
	 * Side-dish group id_ to the number of options that may be picked in that group for the
	 * current spec combination, rebuilt from the combination's properties array; it overrides the
	 * group's own num.
	 */
	private Map<String, Integer> checkCountMap = new HashMap<String, Integer>();
	private int openclassfyindex;
	/**
	 * Stock of the current combination. -1 means unlimited; a JSON null is stored as 0, and both
	 * values hide the remaining-stock label.
	 */
	private int stock_num;
	private List<PeiCanModel> properties_list;
	private Map<String, Integer> hasChoosedMap = new HashMap<String, Integer>();
	/**
	 * Quantity of this product with the current selection already in mList, computed by getCount
	 * on a worker thread. It decides whether the +/- control or the join button shows, and it
	 * feeds the stock and limit checks.
	 */
	private int CurrentCount = 0;
	private String goods_id;
	/**
	 * Unit price used when adding. It starts at the reply's price, is replaced by the combination
	 * price or the flash-sale price, and the add and join clicks may switch it to oldPrice once
	 * max_num is reached.
	 */
	private double price;
	/**
	 * Cart total, packing fees included. Adding one unit priced 12.5 with packingCharge 1 raises
	 * it by 13.5.
	 */
	private double sumsMoney;
	private double packingCharge;
	private double dabao;
	/**
	 * Group ids of side-dish rows the user has touched, each mapped to "1". A copy is stored in
	 * each new cart entry so that ChooseOk emits one properties block per touched group.
	 */
	private Map indexMap = new HashMap();
	private String unitString;
	private int is_close = 0;
	/**
	 * Set only after the subpackage screen hands back a list; only then do back navigation and key
	 * presses return mList with result code 55.
	 */
	private boolean isSetResult = false;
	/**
	 * Set when the only side-dish group has exactly one option and message 22 auto-selects it.
	 * After that, clickButtom2 ignores clicks, message 6 keeps the selection, and clickButtom
	 * keeps nameLitleMap.
	 */
	boolean isOneAttribute = false;
	/**
	 * Side-dish options chosen across all groups; a new cart entry gets its own copy.
	 */
	List<TypeModel2> myTypeList = new ArrayList<TypeModel2>();
	private double start_send_money;
	private int theme;
	private int dotSize;
	private List viewList;
	/**
	 * Starts at -1 until a combination is looked up, and becomes 0 when that lookup fails to
	 * parse. Message 5 and the minus click treat -1 like a positive flash-sale price.
	 */
	double seckill_price = -1;
	/**
	 * Price from the latest lookup, kept so the minus click can restore it after price was
	 * switched to oldPrice; new cart entries store it as their product price.
	 */
	private double nowPrice;
	/**
	 * Carousel counter: message 1 shows page what % topImgLength, and onPageSelected resets it to
	 * a page the user swiped to.
	 */
	int what = 0;
	/**
	 * Copied from the Intent and consumed by the first refreashPage, which then opens the page in
	 * extra-charge mode.
	 */
	private boolean isFirstAddBtn;// 需要执行添加逻辑
	private boolean isFormat;
	/**
	 * Whether the extra charge was chosen; it becomes deliverExtraPrice 1 or 0 for the submit
	 * screen and is passed to the cart popup's showAdd.
	 */
	private boolean isChooseAddBtn;
	private int sumsOrder;
	/**
	 * Cart entries shared with the caller through the Intent. The click handlers, addCount and
	 * several worker threads all change it.
	 */
	private List<KDGoodsModel> mList = null;
	private ShowCarPopupWindow showCarPopupWindow;
	/**
	 * Detail string of the selection last used by addCount, sent along in MyEvent.
	 */
	String currentName = "";

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 55 && resultCode == 55) {
			if (data == null) {
				return;
			}
			final List<KDGoodsModel> lt = (List<KDGoodsModel>) data
					.getSerializableExtra("list");
			// An empty or missing list resets every total; message 4 then recomputes the visible
			// count and redraws the cart bar.
			if (lt == null || lt.size() == 0) {
				sumsOrder = 0;
				mList.clear();
				dabao = 0;
				sumsMoney = 0;
				mHandler.sendEmptyMessage(4);
			} else {
				// The totals are summed on a worker thread, and message 4 brings the redraw back
				// to the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						isSetResult = true;
						mList.clear();
						mList.addAll(lt);
						if (mList == null || mList.size() == 0) {
							return;
						}
						sumsMoney = 0;
						sumsOrder = 0;
						dabao = 0;
						for (KDGoodsModel m : mList) {
							if (m.getCounts() > 0) {// 有物品的时候
								sumsOrder = sumsOrder + m.getCounts();
								dabao = sum(dabao, Utils.mul(m.getCounts(),
										m.getPacking_charge()));
								sumsMoney = sum(sumsMoney, Utils.mul(m.getCounts(),
										m.getProduct_price()));
							}
						}
						// Packing fees are added once after the loop, so the total matches what
						// the add clicks build up one unit at a time.
						sumsMoney = sum(sumsMoney, dabao);
						mHandler.sendEmptyMessage(4);

					}
				}).start();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the detail request keeps loadData from running after the views are gone;
		// removing handler callbacks stops the carousel message 1, which reschedules itself.
		SHTApp.getHttpQueue().cancelAll(TAG);
		AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
		if (viewList != null) {
			viewList.clear();
		}
		imageViews = null;
		hideProgressDialog();
		mHandler.removeCallbacksAndMessages(null);
		idMap.clear();
		nameMap.clear();
		listJsonObject = null;
		if (spec_list != null) {
			spec_list.clear();
		}
		checkCountMap.clear();
		nameLitleMap.clear();
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the cart state from the Intent, binds every view, shows the loading dialog, starts
		// the detail request and draws the cart bar from the Intent totals before the reply
		// arrives.
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		LogcatUtil.println(TAG + ",onCreate");
		setContentView(R.layout.activity_formate);
		webview = (NoScrollWebView) findViewById(R.id.webview);
		xianshi = (TextView) findViewById(R.id.xianshi);
		// A true value opens the page with the extra charge already chosen; refreashPage applies
		// it once.
		isFirstAddBtn = getIntent().getBooleanExtra("deliverExtraPrice", false);// 需要第一次商品的时候就添加餐盒
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
		tv_add_money = (TextView) findViewById(R.id.tv_add_money);
		tv_add_money.setOnClickListener(this);
		bottom_add_text = (TextView) findViewById(R.id.bottom_add_text);
		extra_price = getIntent().getStringExtra("extra_price");// 可以添餐具的钱
		tv_add_money.setText(Html.fromHtml(getResources().getString(
				R.string.addmoney, extra_price)));
		// May be null when the caller sends no list; getCount, addCount and ChooseOk return early
		// on null.
		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		bottom_add_text.setText(getResources().getString(R.string.addBottom,
				extra_price));
		sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
		store_id = getIntent().getStringExtra("store_id");
		theme = getIntent().getIntExtra("theme", 0);
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		openclassfyindex = getIntent().getIntExtra("openclassfyindex", 0);// 在进来前哪个分类
		tv_qigou = (TextView) findViewById(R.id.tv_qigou);
		dabao = getIntent().getDoubleExtra("dabao", 0);
		te_remain = (TextView) findViewById(R.id.te_remain);
		packingCharge = getIntent().getDoubleExtra("_dabao", 0);
		is_close = getIntent().getIntExtra("is_close", 0);
		sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
		isFormat = getIntent().getBooleanExtra("isFormat", false);
		// Created before showProgressDialog is called below, because that method returns at once
		// when dialog is null.
		dialog = new CustomProgress(this);
		goods_id = getIntent().getStringExtra("id");
		dotSize = (int) getResources().getDimension(R.dimen.margintop8);
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.top_backs).setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		showProgressDialog("加载中...", true);
		sales = (TextView) findViewById(R.id.sales);
		haoping = (TextView) findViewById(R.id.haoping);
		inflater = LayoutInflater.from(getApplicationContext());// 拿到布局
		li_add = (LinearLayout) findViewById(R.id.li_add);
		te_join_shopcar = (TextView) findViewById(R.id.te_join_shopcar);
		te_join_shopcar.setOnClickListener(this);
		numcounts = (TextView) findViewById(R.id.numcounts);
		jian = (ImageView) findViewById(R.id.jian);
		add = (ImageView) findViewById(R.id.add);
		li_add_jian = (LinearLayout) findViewById(R.id.li_add_jian);
		te_price = (TextView) findViewById(R.id.te_price);
		li_add_beizhu = (LinearLayout) findViewById(R.id.li_add_beizhu);
		// 底层的购物显示
		shopCart = (ImageView) findViewById(R.id.img_car);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		buyNumView = new BadgeView(this, llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		// Kept disabled until refreashPage decides whether the minimum delivery amount is met.
		btn_sure.setEnabled(false);
		// refreashPage returns at once for a closed store, so the closed label and the closing
		// reason set here stay on screen.
		if (is_close == 1) {
			btn_sure.setText("店铺休息中");
			if (!TextUtils
					.isEmpty(getIntent().getStringExtra("closeReasonString"))) {
				tv_add_money.setText(getIntent().getStringExtra(
						"closeReasonString"));
				tv_add_money.setEnabled(false);
				tv_add_money.setVisibility(View.VISIBLE);
			}
		} else {
			// 设置起送价格是的情况
			if (start_send_money > 0) {
				btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			} else {
				btn_sure.setText("¥0 起送");
			}
		}
		shopCart.setOnClickListener(this);
		shopCart.setEnabled(false);
		add.setOnClickListener(this);
		jian.setOnClickListener(this);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		buyNumView.setText("" + sumsOrder);
		loader = new com.renvanix.plate.util.ImageLoader(this.getApplicationContext(), true);
		findViewById(R.id.share_kd).setOnClickListener(this);
		// The detail request is asynchronous; refreashPage runs first with the Intent totals,
		// while stock_num is still 0, so the remaining-stock label stays hidden.
		doAction();
		// 初始化页面
		refreashPage();
	}

	/**
	 * Redraws the bottom cart bar from sumsOrder, sumsMoney, dabao and start_send_money. Example:
	 * with start_send_money 20 and sumsMoney 13.5 the button reads "还差¥6.5" and stays disabled; at
	 * 20 or more it reads "选好了" and is enabled. It is distinct from refreshPage, which reprices
	 * the spec combination.
	 */
	private void refreashPage() {
		if (is_close == 1) {
			return;
		}
		showRemainCount();
		int count = sumsOrder;
		// With items in the cart it shows the badge, the active cart icon and the total; an empty
		// cart resets money and packing to 0 and restores the empty-cart look.
		if (count > 0) {
			buyNumView.setText(count + "");
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			// 显示购物车
			shopCart.setImageResource(R.drawable.gwc1);
			shopCart.setEnabled(true);
			bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
			// 打包费
			if (dabao > 0) {
				if (te_dabao.getVisibility() != View.VISIBLE) {
					te_dabao.setVisibility(View.VISIBLE);
				}
			} else {
				if (te_dabao.getVisibility() != View.GONE) {
					te_dabao.setVisibility(View.GONE);
				}
			}
			te_dabao.setText("(打包费:¥" + Utils.doubleTrans(dabao) + ")");
			bottom_text.setTextColor(getResources().getColor(
					R.color.backgroundforactionbar));
			// 判断是否达到起送价
			if (start_send_money > sumsMoney) {
				// sub keeps the shortfall exact in decimal, e.g. 20 − 13.5 = 6.5.
				btn_sure.setText("还差¥" + Utils.doubleTrans(sub(start_send_money, sumsMoney)));
				ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
				btn_sure.setEnabled(false);
				// The extra-charge offer shows only while the minimum is unmet and extra_price is
				// not "0"; choosing it unlocks checkout below the minimum.
				if (!extra_price.equals("0")) {
					if (tv_add_money.getVisibility() != View.VISIBLE) {
						tv_add_money.setVisibility(View.VISIBLE);
					}
					// 餐盒清除
					if (bottom_add_text.getVisibility() != View.GONE) {
						bottom_add_text.setVisibility(View.GONE);
					}
					isChooseAddBtn = false;
				}
			} else {
				// 达到起送价等于有了结算
				btn_sure.setText("选好了");// 去结算
				ChangeBackgroundResources(btn_sure,
						R.drawable.actionbarsearchbtn);
				btn_sure.setEnabled(true);
				// 餐盒清除
				isChooseAddBtn = false;
				if (tv_add_money.getVisibility() != View.GONE) {
					tv_add_money.setVisibility(View.GONE);
				}
				if (bottom_add_text.getVisibility() != View.GONE) {
					bottom_add_text.setVisibility(View.GONE);
				}

			}
		} else {
			sumsMoney = 0;
			// 餐盒清除
			isChooseAddBtn = false;
			dabao = 0;
			if (tv_add_money.getVisibility() != View.GONE) {
				tv_add_money.setVisibility(View.GONE);
			}
			if (bottom_add_text.getVisibility() != View.GONE) {
				bottom_add_text.setVisibility(View.GONE);
			}
			shopCart.setEnabled(false);
			btn_sure.setEnabled(false);
			btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			shopCart.setImageResource(R.drawable.gwc2);
			bottom_text.setText("购物车空空如也~");
			ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
			bottom_text.setTextColor(getResources().getColor(
					R.color.setuptrighttextcolor));
			if (te_dabao.getVisibility() != View.GONE) {
				te_dabao.setVisibility(View.GONE);
			}
		}
		// Runs last so the one-time extra-charge mode from the Intent overrides the button state
		// chosen above.
		if (isFirstAddBtn) {
			isFirstAddBtn = false;
			if (bottom_add_text.getVisibility() != View.VISIBLE) {
				bottom_add_text.setVisibility(View.VISIBLE);
			}
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText("选好了");// 去结算
			isChooseAddBtn = true;
			ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
			btn_sure.setEnabled(true);
		}
	}

	// 剩余库存剩10件或以下提示
	private void showRemainCount() {
		// The label shows only for stock from 1 to 10; -1 (unlimited) and 0 hide it. Example:
		// stock 3 with unit "份" gives "剩余3份".
		if (stock_num <= 10 && stock_num != -1 && stock_num != 0) {
			if (te_remain.getVisibility() != View.VISIBLE) {
				te_remain.setVisibility(View.VISIBLE);
			}
			te_remain.setText("剩余" + stock_num + unitString);
		} else {
			if (te_remain.getVisibility() != View.GONE) {
				te_remain.setVisibility(View.GONE);
			}
			te_remain.setVisibility(View.GONE);
		}
	}

	/**
	 * Recounts this selection's quantity off the main thread, then message 7 shows the +/- control
	 * with the count, or message 8 shows the join button.
	 */
	private void ifShowViews() {
		new Thread(new Runnable() {
			public void run() {
				CurrentCount = getCount();
				if (CurrentCount > 0) {
					mHandler.sendEmptyMessage(7);// 添加的按钮
				} else {
					mHandler.sendEmptyMessage(8);
				}
			}
		}).start();
	}

	/**
	 * Posts the device id, the login ticket when there is one, app type "2", the app version and
	 * goods_id. Volley calls onResponse on the main thread, where loadData updates views directly;
	 * a failure shows a toast and closes the loading dialog.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Method.POST, UrlUtil.new_KD3(),
				new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						loadData(arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast("数据请求失败！");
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
				params.put("app_version", SHTApp.versionCode + "");
				params.put("goods_id", goods_id);
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * 网络返回数据后，加载数据
	 */
	private void loadData(String arg) {
		// Fills the page only when errorCode is 0 and errorMsg is "success".
		OrderDetailContentModel model = SHTApp.gson.fromJson(arg,
				OrderDetailContentModel.class);
		if (model != null && model.getErrorCode() == 0
				&& model.getErrorMsg().equals("success")) {
			OrderResultModel m = model.getResult();
			this.listJsonObject = m.getList();
			if (m == null) {
				return;
			}
			// 分享信息
			share_url = m.getShare_url();
			share_pic = m.getShare_image();
			share_title = m.getShare_title();
			share_content = m.getShare_content();
			loader.DisplayImage(share_pic,
					(ImageView) OrderDetailActivity.this
							.findViewById(R.id.imgview_share));
			// Any theme other than 1 gets a banner of width × 5/9, with the integer division done
			// first: 1080 / 9 = 120, × 5 = 600 px. Theme 1 gets a square banner.
			if (m.getStore_theme() != 1) {
				LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) layout_viewpager
						.getLayoutParams();
				imgParams.width = SHTApp.screenWidth;
				imgParams.height = SHTApp.screenWidth / 9 * 5;
				layout_viewpager.setLayoutParams(imgParams);
			} else {
				LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) layout_viewpager
						.getLayoutParams();
				imgParams.width = SHTApp.screenWidth;
				imgParams.height = SHTApp.screenWidth;
				layout_viewpager.setLayoutParams(imgParams);
			}
			loadTopImg(m.getPic_arr());// 轮播图片
			name.setText(m.getName());// 名称
			min_num = m.getMin_num();
			limit_type = m.getLimit_type();
			// The sold count is parsed as a number only to test it; the label shows the original
			// text. A zero count shows the new-item label or nothing.
			double current_number = Utils.stringToDouble(m.getSell_count());
			if (current_number > 0) {
				sales.setText("已售" + m.getSell_count() + m.getUnit());
			} else {
				if (m.getIs_new() == 1) {
					// 是新品
					sales.setText("新品上市");
				} else {
					sales.setText("");
				}
			}
			haoping.setText("好评" + m.getReply_count());
			spec_list = m.getSpec_list();
			properties_list = m.getProperties_list();
			price = m.getPrice();// 商品的价格
			nowPrice = price;
			oldPrice = m.getOld_price();// 备份原价
			stock_num = m.getStock_num();// 库存
			is_seckill_price = m.isIs_seckill_price();// 是否是特价商品
			unitString = m.getUnit();// 单位
			if (min_num > 0) {// 起订量
				tv_qigou.setVisibility(View.VISIBLE);
				tv_qigou.setText(getResources().getString(R.string.min_num,
						min_num, unitString));
			} else {
				tv_qigou.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.te_unit)).setText("/" +
					m.getUnit());// 单位的加载
			max_num = m.getMax_num();// 最高限购量
			// A flash-sale item shows the discount-limit text unless limit_type is 1; otherwise a
			// positive max_num shows one of two limit strings chosen by limit_type, and no limit
			// hides the label.
			if (m.isIs_seckill_price() && limit_type != 1) {
				if (xianshi.getVisibility() != View.VISIBLE) {
					xianshi.setVisibility(View.VISIBLE);
				}
				if (m.getMax_num() > 0) {
					xianshi.setText(getResources().getString(
							R.string.limitDicountForCount, m.getMax_num(),
							m.getUnit()));
				} else {
					xianshi.setText(getResources().getString(
							R.string.limitdicount));
				}
			} else if (m.getMax_num() > 0) {
				if (xianshi.getVisibility() != View.VISIBLE) {
					xianshi.setVisibility(View.VISIBLE);
				}
				if (m.getLimit_type() == 0) {
					xianshi.setText(getResources().getString(
							R.string.limitDicountForCount1, m.getMax_num(),
							m.getUnit()));
				} else {
					xianshi.setText(getResources().getString(
							R.string.limitDicountForCount2, m.getMax_num(),
							m.getUnit()));
				}

			} else {
				if (xianshi.getVisibility() != View.GONE) {
					xianshi.setVisibility(View.GONE);
				}
			}
			// 初始化，购货清单的加载
			loadAttribute(spec_list);
			loadPeiCai();
			hideProgressDialog();
			// When des is non-empty, tv_desc is hidden and the content HTML is written to a file
			// and shown in the WebView; otherwise tv_desc is shown.
			if (!TextUtils.isEmpty(m.getDes())) {
				tv_desc.setVisibility(View.GONE);
				saveFile(m.getContent());// 商品的详细描述
			} else {
				tv_desc.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Overwrites one fixed file, hello3.html, in the app cache directory and loads it in the
	 * WebView as a file URL. Write errors are only printed, and the WebView still loads whatever
	 * the file holds. getBytes uses the platform default charset.
	 */
	public void saveFile(String content) {
		FileOutputStream fos = null;
		// 获取应用私有的缓存目录
		String filePathSDCard = getCacheDir().toString() + File.separator
				+ "hello3.html";
		try {
			// 创建文件
			File file = new File(filePathSDCard);
			// 判断文件是否存在
			if (!file.exists()) {
				File dir = new File(file.getParent());
				// 创建文件夹
				dir.mkdirs();
				// 创建文件
				file.createNewFile();
			}
			// 获得文件输出流对象
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		webview.setVisibility(View.VISIBLE);
		webview.loadUrl("file:///" + filePathSDCard);
		hideProgressDialog();

	}

	// **加载配菜的内容
	private void loadPeiCai() {
		// Builds one row per side-dish group in li_add_beizhu. A row's child index equals its list
		// index, which clickButtom2, message 6 and message 22 rely on when they call getChildAt.
		if (properties_list == null || properties_list.size() == 0) {
			return;
		}
		findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
		if (li_add_beizhu.getChildCount() > 0) {
			li_add_beizhu.removeAllViews();
		}
		for (int i = 0, l = properties_list.size(); i < l; i++) {
			PeiCanModel model = properties_list.get(i);
			View view = getView(model, i);
			li_add_beizhu.addView(view);
		}
		// 如果配菜只有一个，自动处理选中
		if (properties_list.size() == 1) {
			// A single group is handed to message 22 after 500 ms, which may select its lone
			// option automatically and lock it.
			mHandler.sendEmptyMessageDelayed(22, 500);
		}
	}

	/**
	 * Builds a side-dish row. Each option listener carries the group's own pick limit, the row
	 * index, the option index and the group id_.
	 */
	private View getView(PeiCanModel model, int i) {
		View view = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.mflow);
		TextView te_name = (TextView) view.findViewById(R.id.name);
		te_name.setText(model.getName());
		List<String> val = model.getVal();
		if (val == null || val.size() == 0) {
			return view;
		}
		for (int j = 0; j < val.size(); j++) {
			View v = inflater.inflate(R.layout.order_textview, null);
			TextView tv_itemName = (TextView) v.findViewById(R.id.text);
			tv_itemName.setText(val.get(j));
			v.setOnClickListener(new clickButtom2(model.getNum(), i, j, model
					.getId_()));
			flowLayout.addView(v);
		}
		return view;
	}

	/**
	 * Returns 1 when no limits are known; callers check containsKey first, because get on a
	 * missing id would unbox null.
	 */
	private int getAllowCount(String fid) {
		if (checkCountMap == null || checkCountMap.isEmpty()) {
			return 1;
		}
		return checkCountMap.get(fid);
	}

	// ************加载商品规格等等
	private void loadAttribute(List<OrderUnitFatherModel> spec_list2) {
		// Rebuilds the spec rows, clearing idMap and nameMap first so that getView selects each
		// row's first option again.
		if (spec_list2 == null || spec_list2.size() == 0) {// ----//没有属性的情况
		} else {
			if (li_add.getChildCount() > 0) {
				li_add.removeAllViews();
			}
			idMap.clear();
			isHaveAttribute = true;
			nameMap.clear();
			for (int i = 0, l = spec_list2.size(); i < l; i++) {
				OrderUnitFatherModel o = spec_list2.get(i);
				View view = getView(o, i);
				li_add.addView(view);
			}
		}
		// 刷新页面
		refreshPage();
	}

	/**
	 * Builds a spec row with its first option selected. The selection is recorded only if that id
	 * is not already the value of another row.
	 */
	private View getView(OrderUnitFatherModel model, int i) {
		View view = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.mflow);
		TextView te_name = (TextView) view.findViewById(R.id.name);
		te_name.setText(model.getName());
		List<OrderUnitSonModel> lt = model.getList();
		if (lt == null || lt.size() == 0) {
			return view;
		}

		for (int j = 0, k = lt.size(); j < k; j++) {
			final OrderUnitSonModel o = lt.get(j);
			View v = inflater.inflate(R.layout.order_textview, null);
			TextView tv_itemName = (TextView) v.findViewById(R.id.text);

			// Markup is stripped for display only; nameMap keeps the raw name, so cart detail
			// strings compare raw names.
			tv_itemName.setText(Html.fromHtml(o.getName()).toString());
			if (j == 0) {
				o.setSelect(true);
				if (!idMap.containsValue(o.getId_())) {
					idMap.put(i, o.getId_());
					nameMap.put(i, o.getName());
				}
				v.setSelected(true);
			} else {
				o.setSelect(false);
			}
			v.setOnClickListener(new clickButtom(i, o.getId_(), j));
			flowLayout.addView(v);
		}
		return view;
	}

	/**
	 * Joins the chosen ids in row order with "_", e.g. rows set to "12" and "30" give "12_30", the
	 * key into listJsonObject. A row without a choice adds the text "null".
	 */
	private String getIds() {
		if (idMap == null || spec_list == null || spec_list.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0, l = spec_list.size(); i < l; i++) {
			if (i == 0) {
				sb.append(idMap.get(i));
			} else {
				sb.append("_");
				sb.append(idMap.get(i));
			}
		}
		return sb.toString();
	}

	/*****
	 * 刷新页面界面
	 */
	private void refreshPage() {
		// Reprices the current spec combination on a worker thread. It always ends by sending
		// message 5 to show the price and limits, and ifShowViews, started alongside it, recounts
		// the cart quantity.
		new Thread(new Runnable() {
			public void run() {
				// Side-dish selections are cleared first, because the allowed pick counts may
				// differ for the new combination.
				mHandler.sendEmptyMessage(6);// 规格
				String allStrings = getIds();
				if (listJsonObject != null && !TextUtils.isEmpty(allStrings)) {
					JsonObject jsonObject = listJsonObject
							.getAsJsonObject(allStrings);
					if (jsonObject != null) {// 没有这个值说明加载出错了
						// If seckill_price fails to parse, max_num keeps its old value; if only
						// max_num fails, seckill_price has been read but is then reset to 0.
						// Either way the item is treated as not on sale.
						try {
							seckill_price = jsonObject
									.get("seckill_price")
									.getAsDouble();
							max_num = jsonObject.get("max_num")
									.getAsInt();
						} catch (Exception e) {
							seckill_price = 0;// 表示非特价商品
						}
						if (is_seckill_price && seckill_price > 0) {// 如果是特价商品
							price = seckill_price;
							nowPrice = price;
						} else {
							price = jsonObject.get("price").getAsDouble();
							nowPrice = price;
						}
						oldPrice = jsonObject.get("old_price")
								.getAsDouble();
						// 加载库存数，库存为null时记为0
						if (jsonObject.toString().contains("\"stock_num\":null")
								|| jsonObject.toString().contains(
										"\"stock_num\": null")) {
							stock_num = 0;
						} else {
							stock_num = jsonObject.get("stock_num").getAsInt();
						}
						JsonArray properties = jsonObject
								.getAsJsonArray("properties");
						// The limit map is rebuilt only when the combination lists properties;
						// otherwise the previous limits stay.
						if (properties != null && properties.size() != 0) {
							int length2 = properties.size();
							checkCountMap.clear();
							for (int i = 0; i < length2; i++) {
								JsonObject asJsonObject = properties.get(i)
										.getAsJsonObject();
								checkCountMap.put(asJsonObject.get("id_")
										.getAsString(), asJsonObject.get("num")
										.getAsInt());
							}
						}
					}
				}
				mHandler.sendEmptyMessage(5);
			}

		}).start();
		ifShowViews();
	}

	/**
	 * Creates one full-size ImageView per banner URL. When the list is empty, viewList keeps its
	 * earlier value, which is null on the first load, and the method returns.
	 */
	private void loadTopImg(List<BannerModel> pic_arr) {
		if (pic_arr == null || pic_arr.size() == 0) {
		} else {
			topImgLength = pic_arr.size();
			viewList = new ArrayList<View>();
			for (BannerModel m : pic_arr) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				imageLoader.displayImage(m.getUrl(), imageView,
						SHTApp.options_cacheOnDisc);
				viewList.add(imageView);
			}
		}
		if (viewList == null) {
			return;
		}
		imageViews = new ImageView[viewList.size()];
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		// Dots are added only for two or more images; a single image gets none.
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.size() == 1) {
				break;
			}
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			params.leftMargin = 10;
			view.setLayoutParams(params);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				view.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(view);
		}
		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN falls through to ACTION_MOVE, so both pause the carousel and
				// ACTION_UP resumes it. Returning false leaves swipe handling to the pager.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;

				default:
					break;
				}
				return false;
			}
		});
		if (mHandler != null) {
			// Starts the carousel, which advances every 3.5 s through message 1.
			mHandler.sendEmptyMessageDelayed(1, 3500);// 图片轮播
		}
	}

	/**
	 * Joins the spec names in row order, then the side-dish texts in group order, each followed by
	 * "-". Example: spec "大份" with side dishes "辣-葱" gives "大份-辣-葱-". This string is a new entry's
	 * detail and is what getCount and addCount match against, so the same choices always find the
	 * same entry.
	 */
	private String getChooseAttribute() {
		StringBuilder sb = new StringBuilder();
		if (nameMap != null && spec_list != null && spec_list.size() != 0) {
			for (int i = 0, l = spec_list.size(); i < l; i++) {
				if (!TextUtils.isEmpty(nameMap.get(i))) {
					sb.append(nameMap.get(i));
					sb.append("-");
				}
			}
		}
		if (nameLitleMap != null && !nameLitleMap.isEmpty()) {// 配菜
			if (properties_list == null || properties_list.size() == 0) {
				return sb.toString();
			}
			for (int i = 0, l = properties_list.size(); i < l; i++) {
				if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
					sb.append(nameLitleMap.get(i));
					sb.append("-");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the entry's spec list with one TypeModel1 per chosen id, found by searching the
	 * options of every row. Ids that appear in several rows add several matches.
	 */
	private void setAttributeIds(KDGoodsModel m) {
		if (idMap == null || idMap.isEmpty() || spec_list == null
				|| spec_list.size() == 0) {
			return;
		}
		List<TypeModel1> lt = m.getTypeList1();
		lt.clear();
		for (int i = 0, l = spec_list.size(); i < l; i++) {
			if (!TextUtils.isEmpty(idMap.get(i))) {
				for (OrderUnitFatherModel t : spec_list) {
					List<OrderUnitSonModel> list = t.getList();
					for (OrderUnitSonModel cc : list) {
						if (idMap.get(i).equals(cc.getId_())) {
							TypeModel1 type = new TypeModel1();
							type.setId(cc.getId_());
							type.setName(cc.getName());
							type.setSpec_id(cc.getSid());
							lt.add(type);
						}
					}
				}
			}
		}
	}

	/****
	 * 当前选中规格在购物车中的数量
	 */
	private int getCount() {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		if (isFormat) {
			String chooseAttribute = getChooseAttribute();
			for (KDGoodsModel m : mList) {
				if (TextUtils.isEmpty(m.getDetail())
						&& TextUtils.isEmpty(chooseAttribute)
						&& m.getProduct_id().equals(goods_id)) {
					return m.counts;
				}
				if (!TextUtils.isEmpty(m.getDetail())
						&& m.getDetail().equals(chooseAttribute)
						&& m.getProduct_id().equals(goods_id)) {
					return m.counts;
				}
			}
		} else {
			for (KDGoodsModel m : mList) {
				if (m.getProduct_id().equals(goods_id)) {
					return m.counts;
				}
			}
		}
		return 0;
	}

	/****
	 * 修改购物车中当前商品的数量（加一或减一）并通知
	 */
	private void addCount(boolean isAdd) {
		if (mList == null || mList.size() == 0) {
			return;
		}
		if (isFormat) {
			currentName = getChooseAttribute();
			for (KDGoodsModel m : mList) {
				if (TextUtils.isEmpty(currentName)
						&& TextUtils.isEmpty(m.getDetail())
						&& m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts--;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
				if (!TextUtils.isEmpty(m.getDetail())
						&& m.getDetail().equals(currentName)
						&& m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts--;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
			}
		} else {
			for (KDGoodsModel m : mList) {
				if (m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts--;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
			}
		}
	}

	/****
	 * 修改购物车中当前商品的数量（按起订量）并通知
	 */
	private void addCount(boolean isAdd, int count) {
		if (mList == null || mList.size() == 0) {
			return;
		}
		if (isFormat) {
			currentName = getChooseAttribute();
			for (KDGoodsModel m : mList) {
				if (TextUtils.isEmpty(currentName)
						&& TextUtils.isEmpty(m.getDetail())
						&& m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts += count;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts -= count;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
				if (!TextUtils.isEmpty(m.getDetail())
						&& m.getDetail().equals(currentName)
						&& m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts -= count;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
			}
		} else {
			for (KDGoodsModel m : mList) {
				if (m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts += count;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
						return;
					}
					m.counts -= count;
					if (m.counts == 0) {
						mList.remove(m);
					}
					EventBus.getDefault().post(
							new MyEvent(false, isFormat, null, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									m.counts));
					return;
				}
			}
		}
	}

	/**
	 * Quantity given to a new cart entry by the join click; it starts at 1 and is set to min_num
	 * when a minimum applies.
	 */
	int newCount = 1;
	/**
	 * Side-dish group index to the chosen option names joined with "-"; getChooseAttribute appends
	 * these after the spec names.
	 */
	private Map<Integer, String> nameLitleMap = new HashMap<Integer, String>();

	/**
	 * Click listener of one spec option, holding its row index, option id and position in the row.
	 */
	class clickButtom implements OnClickListener {
		private String value;
		private int index;
		private int clickIndex;

		public clickButtom(int index, String value, int clickIndex) {
			super();
			this.index = index;
			this.value = value;
			this.clickIndex = clickIndex;
		}

		@Override
		public void onClick(View v) {
			// Recording the new choice before refreshPage means getIds builds the key for the new
			// combination.
			if (idMap != null) {
				idMap.put(index, value);
			}
			List<OrderUnitSonModel> list = spec_list.get(index).getList();
			nameMap.put(index, list.get(clickIndex).getName());
			FlowLayout layout = (FlowLayout) li_add.getChildAt(index)
					.findViewById(R.id.mflow);
			int ll = layout.getChildCount();
			// 点击其中任意一属性按钮时
			if (!isOneAttribute) {
				nameLitleMap.clear();
			}
			myTypeList.clear();
			for (int i = 0; i < ll; i++) {
				layout.getChildAt(i).findViewById(R.id.text).setSelected(false);
			}
			layout.getChildAt(clickIndex).findViewById(R.id.text)
					.setSelected(true);// 表示选中了，其中的任意一个
			refreshPage();
		}

	}

	/*****
	 * 配菜的点击事件
	 * 
	 */
	class clickButtom2 implements OnClickListener {
		private String fid;
		private int index;
		private int clickIndex;
		private int num;

		public clickButtom2(int num, int index, int clickIndex, String fid) {
			super();
			this.index = index;
			this.clickIndex = clickIndex;
			this.fid = fid;
			this.num = num;
		}

		@Override
		@SuppressLint("ShowToast")
		public void onClick(View v) {
			if (isOneAttribute) {// 如果配菜只有一个那么
				return;
			}
			FlowLayout layout = (FlowLayout) li_add_beizhu.getChildAt(index)
					.findViewById(R.id.mflow);
			int ll = layout.getChildCount();
			int all = num;
			// A per-group limit from the selected spec replaces the group's default num whenever
			// the spec supplied a limit for this group.
			if (!(checkCountMap == null || checkCountMap.isEmpty())
					&& checkCountMap.containsKey(fid)) {
				all = getAllowCount(fid);
			}
			int count = 0;
			for (int i = 0; i < ll; i++) {
				View view = layout.getChildAt(i);
				if (view.findViewById(R.id.text).isSelected()) {
					count++;
				}
			}
			// 如果选中的已经够了
			if (count >= all) {
				if (all == 1) {// 选中了
					if (layout.getChildAt(clickIndex).findViewById(R.id.text)
							.isSelected()) {
						layout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(false);
					} else {
						for (int i = 0; i < ll; i++) {
							layout.getChildAt(i).findViewById(R.id.text)
									.setSelected(false);
						}
						layout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(true);
					}
				} else {
					if (layout.getChildAt(clickIndex).findViewById(R.id.text)
							.isSelected()) {
						layout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(false);
					} else {
						Toast("最多只能选择" + all + "个");
					}
				}
			} else {
				// Below the limit, a single-choice group is cleared first, so the click selects
				// exactly that option.
				if (all == 1) {// 清空所有
					for (int i = 0; i < ll; i++) {
						layout.getChildAt(i).findViewById(R.id.text)
								.setSelected(false);
					}
				}
				if (layout.getChildAt(clickIndex).findViewById(R.id.text)
						.isSelected()) {
					layout.getChildAt(clickIndex).findViewById(R.id.text)
							.setSelected(false);
				} else {
					layout.getChildAt(clickIndex).findViewById(R.id.text)
							.setSelected(true);
				}
			}
			// The group's text is reset before it is rebuilt. The group is marked in indexMap even
			// when nothing is left selected, and ChooseOk skips groups with no matching types.
			nameLitleMap.put(index, "");
			indexMap.put(fid, "1");
			StringBuilder stringBuilder = new StringBuilder();
			if (properties_list != null && properties_list.size() != 0) {
				PeiCanModel peiCanModel = properties_list.get(index);
				List<String> val = peiCanModel.getVal();

				if (myTypeList.size() != 0) {
					// Walks backwards so that removing this group's old entries does not skip
					// elements.
					for (int i = myTypeList.size() - 1; i >= 0; i--) {
						TypeModel2 type = myTypeList.get(i);
						if (type.getList_id().equals(fid)) {
							myTypeList.remove(type);
						}
					}
				}
				// 并且将选中的值添加到myTypeList
				if (val != null && val.size() != 0) {
					for (int i = 0; i < ll; i++) {
						View view = layout.getChildAt(i);
						if (view.findViewById(R.id.text).isSelected()) {
							TypeModel2 type = new TypeModel2();
							// A type's id is the option's position in the group, as a string.
							type.setId(i + "");
							type.setList_id(fid);
							type.setName(val.get(i).toString());
							myTypeList.add(type);
							stringBuilder.append(val.get(i));
							stringBuilder.append("-");
						}
					}
					// The trailing "-" is cut, e.g. "辣-葱-" becomes "辣-葱". ifShowViews then
					// recounts, because the selection string changed.
					if (stringBuilder.toString().endsWith("-")) {
						String s = stringBuilder.toString().substring(0,
								stringBuilder.length() - 1);
						nameLitleMap.put(index, s);
						ifShowViews();
						return;
					} else {
						nameLitleMap.put(index, stringBuilder.toString());
					}
				}

			}
			ifShowViews();
		}
	}

	// *********数据加载
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The carousel waits another 3.5 s while the user is touching the pager or no
				// images are loaded.
				if (!isContinue || topImgLength <= 0) {// 正在滚动
					mHandler.sendEmptyMessageDelayed(1, 3500);
					return;
				}
				// 显示当前的图片
				advPager.setCurrentItem(what % topImgLength);
				what++;
				mHandler.sendEmptyMessageDelayed(1, 3500);
				break;
			case 11:
				// Sent after any cart change to redraw the bottom bar and recount this selection's
				// quantity.
				refreashPage();
				ifShowViews();
				break;
			// Same selection rules as clickButtom2, applied to option 0 of group 0. Because
			// message 6 has cleared the row, this normally selects the option; isOneAttribute then
			// locks it.
			case 22:// 配菜只有一项时自动选中
				PeiCanModel model = properties_list.get(0);
				List<String> s = model.getVal();
				if (s != null && s.size() == 1) {
					isOneAttribute = true;
					String fid = model.getId_();// 属性的ID
					FlowLayout layout = (FlowLayout) li_add_beizhu.getChildAt(0)
							.findViewById(R.id.mflow);
					int ll = layout.getChildCount();
					int all = model.getNum();
					if (!(checkCountMap == null || checkCountMap.isEmpty())
							&& checkCountMap.containsKey(fid)) {
						all = getAllowCount(fid);
					}
					int count = 0;
					for (int i = 0; i < ll; i++) {
						View view = layout.getChildAt(i);
						if (view.findViewById(R.id.text).isSelected()) {
							count++;
						}
					}
					// 如果选中的已经够了
					if (count >= all) {
						if (all == 1) {// 选中了
							if (layout.getChildAt(0).findViewById(R.id.text)
									.isSelected()) {
								layout.getChildAt(0).findViewById(R.id.text)
										.setSelected(false);
							} else {
								for (int i = 0; i < ll; i++) {
									layout.getChildAt(i)
											.findViewById(R.id.text)
											.setSelected(false);
								}
								layout.getChildAt(0).findViewById(R.id.text)
										.setSelected(true);// 选中
							}
						} else {
							if (layout.getChildAt(0).findViewById(R.id.text)
									.isSelected()) {
								layout.getChildAt(0).findViewById(R.id.text)
										.setSelected(false);
							} else {
								Toast("最多只能选择" + all + "个");
							}
						}
					} else {
						if (all == 1) {
							for (int i = 0; i < ll; i++) {
								layout.getChildAt(i).findViewById(R.id.text)
										.setSelected(false);
							}
						}
						if (layout.getChildAt(0).findViewById(R.id.text)
								.isSelected()) {
							layout.getChildAt(0).findViewById(R.id.text)
									.setSelected(false);
						} else {
							layout.getChildAt(0).findViewById(R.id.text)
									.setSelected(true);// 选中
						}
					}
					nameLitleMap.put(0, "");
					indexMap.put(fid, "1");
					StringBuilder builder = new StringBuilder();
					// 并且将myTypeList相应属性的值添加到集合中去
					if (properties_list != null && properties_list.size() != 0) {
						PeiCanModel peiCanModel = properties_list.get(0);
						List<String> val = peiCanModel.getVal();
						if (myTypeList.size() != 0) {
							for (int i = myTypeList.size() - 1; i >= 0; i--) {
								TypeModel2 type = myTypeList.get(i);
								if (type.getList_id().equals(fid)) {
									myTypeList.remove(type);
								}
							}
						}
						if (val != null && val.size() != 0) {
							for (int i = 0; i < ll; i++) {
								View view = layout.getChildAt(i);
								if (view.findViewById(R.id.text).isSelected()) {
									TypeModel2 type = new TypeModel2();
									type.setId(i + "");
									type.setList_id(fid);
									type.setName(val.get(i).toString());
									myTypeList.add(type);
									builder.append(val.get(i));
									builder.append("-");
								}
							}
							if (builder.toString().endsWith("-")) {
								String s1 = builder.toString().substring(0,
										builder.length() - 1);
								nameLitleMap.put(0, s1);
								ifShowViews();
								return;
							} else {
								nameLitleMap.put(0, builder.toString());
							}
						}
					}
					ifShowViews();
				}
				break;
			case 4:// 刷新页面用于删除购物车
				ifShowViews();
				refreashPage();// 刷新
				break;
			case 5:// 加载价格和限购
				// The price label always updates; the limit text is recomputed here only for items
				// with specs, using the combination's max_num.
				te_price.setText("¥" + Utils.doubleTrans(price));
				if (!isHaveAttribute) {
					return;
				}
				// ******限购量
				if (is_seckill_price
						&& (seckill_price > 0 || seckill_price == -1)) {
					if (xianshi.getVisibility() != View.VISIBLE) {
						xianshi.setVisibility(View.VISIBLE);
					}
					if (max_num > 0) {
						xianshi.setText(getResources().getString(
								R.string.limitDicountForCount, max_num,
								unitString));
					} else {
						xianshi.setText(getResources().getString(
								R.string.limitdicount));
					}
				} else if (max_num > 0) {
					if (xianshi.getVisibility() != View.VISIBLE) {
						xianshi.setVisibility(View.VISIBLE);
					}
					xianshi.setText(getResources().getString(
							R.string.limitUnit, max_num, unitString));

				} else {
					if (xianshi.getVisibility() != View.GONE) {
						xianshi.setVisibility(View.GONE);
					}
				}
				showRemainCount();
				break;
			case 6:// 清空配菜的选中状态
				// The locked single side-dish option must survive spec changes, so clearing is
				// skipped.
				if (isOneAttribute) {// 表示配菜只有一项的情况
					return;
				}
				if (li_add_beizhu.getChildCount() != 0) {
					// 清空所有状态
					int ll = li_add_beizhu.getChildCount();
					for (int i = 0; i < ll; i++) {
						FlowLayout layout = (FlowLayout) ((LinearLayout) li_add_beizhu
								.getChildAt(i)).findViewById(R.id.mflow);
						int l = layout.getChildCount();
						for (int j = 0; j < l; j++) {
							layout.getChildAt(j).findViewById(R.id.text)
									.setSelected(false);

						}
					}
				}
				break;
			case 7:// 显示添加按钮
				if (li_add_jian.getVisibility() != View.VISIBLE) {
					li_add_jian.setVisibility(View.VISIBLE);
				}
				if (te_join_shopcar.getVisibility() != View.GONE) {
					te_join_shopcar.setVisibility(View.GONE);
				}
				// CurrentCount was written by the ifShowViews worker before it sent this message.
				numcounts.setText("" + CurrentCount);
				showRemainCount();
				break;
			case 8:// 显示立即购买
				if (te_join_shopcar.getVisibility() != View.VISIBLE) {
					te_join_shopcar.setVisibility(View.VISIBLE);
				}
				if (li_add_jian.getVisibility() != View.GONE) {
					li_add_jian.setVisibility(View.GONE);
				}
				showRemainCount();
				break;
			// 表示完成了，跳转到下一层
			case 12:// 跳转
				hideProgressDialog();
				if (!TextUtils.isEmpty(orderString)) {
					Intent intent = new Intent(OrderDetailActivity.this,
							KDSubmitActivity.class);
					intent.putExtra("orderString", orderString);
					intent.putExtra("store_id", store_id);
					if (isChooseAddBtn) {
						intent.putExtra("deliverExtraPrice", 1);
					} else {
						intent.putExtra("deliverExtraPrice", 0);
					}
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("extra_price", extra_price);
					startActivity(intent);
				}
				break;
			// Opens the subpackage screen with the current list; its result comes back through
			// onActivityResult with code 55.
			case 13:// 分包//跳转//直接跳转
				Intent intent = new Intent(OrderDetailActivity.this,
						SubpackageActivity.class);
				intent.putExtra("orderString", orderString);
				if (mList != null)
					intent.putExtra("list", (Serializable) mList);
				intent.putExtra("store_id", store_id);
				hideProgressDialog();
				startActivityForResult(intent, 55);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Does nothing until dialog exists, which onCreate sets up before its first call.
	 */
	public void showProgressDialog(String txt, boolean isCancel) {
		if (dialog == null)
			return;
		dialog.setMessage(txt);
		dialog.setCancelable(isCancel);
		dialog.show();
	}

	public void updateProgressContent(String txt) {
		if (dialog != null) {
			dialog.setMessage(txt);
		}
	}

	public void showProgressDialog(String txt) {
		showProgressDialog(txt, true);
	}

	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View v, int drawablesItm) {
		// setBackground exists from API 16; older systems use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(getResources().getDrawable(drawablesItm));
		} else {
			v.setBackgroundDrawable(getResources().getDrawable(drawablesItm));
		}
	}

	/**
	 * Converts through Double.toString so the subtraction works on the shown decimal digits, e.g.
	 * 0.3 − 0.1 gives 0.2 instead of 0.19999999999999998.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/****
	 * 动画
	 * 
	 * @param v
	 * @param startLocation
	 */
	private void setAnim(final View v, int[] startLocation) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] endLocation = new int[2];
		shopCart.getLocationInWindow(endLocation);
		int endX = 0 - startLocation[0] + SHTApp.screenWidth * 100 / 720;
		int endY = endLocation[1] - startLocation[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// When the flight ends the image hides, the badge shows the new sumsOrder, and the
			// cart icon pulses.
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				buyNumView.setText("" + sumsOrder);
				buyNumView.setGravity(Gravity.CENTER);
				buyNumView.setBadgePosition(2);
				buyNumView.show();
				llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
			}
		});
	}

	/**
	 * Scales from normal size up to the given factors around a pivot at 50% width and 45% height
	 * for 400 ms, then springs back because fillAfter is false.
	 */
	protected Animation setAnimScale(float fromX, float fromY) {
		animationScale = new ScaleAnimation(1, fromX, 1, fromY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);
		animationScale.setFillAfter(false);
		return animationScale;
	}

	/**
	 * Adds a full-screen transparent LinearLayout to the window's decor view, so the flying image
	 * can move over every other view.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Leading margins in the overlay put the view at the tapped button's window coordinates;
	 * setAnim has already added the view, and these params replace the layout params it was added
	 * with.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Long toast centered on screen, built from the application context.
	 */
	private void Toast(String string) {
		Toast toast = Toast.makeText(getApplicationContext(), string,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Syncing what makes the carousel continue from the page the user swiped to; the dot
			// highlight moves from prePosition to pos.
			what = pos;
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(pos).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = pos;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press, back included, sets result 55 with the current list when a subpackage
		// result was applied and the list is not empty.
		if (isSetResult && mList != null && mList.size() != 0) {
			Intent intent = new Intent();
			intent.putExtra("list", (Serializable) mList);
			setResult(55, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];
		switch (v.getId()) {
		case R.id.add:
			// Blocks when this selection's quantity already equals the stock, or when the minimum
			// order exceeds the stock.
			if (stock_num != -1) {// 如果等于-1表示不限库存
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
				if (min_num > 0) {// 表示有起订量
					if (min_num > stock_num) {
						Toast.makeText(this, "库存不足！", 0).show();
						return;
					}
				}
			}
			// For a flash-sale item past its limit, the toast warns and price switches to
			// oldPrice, but the add still goes ahead. For other items a reached max_num stops the
			// add.
			if (is_seckill_price && limit_type != 1) {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {// 限购
						ToastUtils
								.showToast(
										this,
										getResources().getString(
												R.string.limitbuy, max_num,
												unitString));
						price = oldPrice;
					}
				}
			} else {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {// 限购
						if (limit_type == 0) {
							ToastUtils
									.showToast(
											this,
											getResources()
													.getString(
															R.string.limitDicountForCount1,
															max_num, unitString));
						} else {
							ToastUtils
									.showToast(
											this,
											getResources()
													.getString(
															R.string.limitDicountForCount2,
															max_num, unitString));
						}
						return;
					}
				}
			}
			sumsOrder = sumsOrder + 1;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);
			buyImg.setImageResource(R.drawable.mysign);
			setAnim(buyImg, start_location);
			// Example: price 8, packing 1, sumsMoney 20 gives 20 + 8 + 1 = 29 and raises dabao by
			// 1.
			dabao = sum(dabao, packingCharge);
			sumsMoney = sum(sumsMoney, price);
			// 需要加上打包费
			sumsMoney = sum(sumsMoney, packingCharge);
			addCount(true);
			mHandler.sendEmptyMessage(11);// 更新显示页面
			break;
		case R.id.top_backs:
			// The list goes back to the caller only after a subpackage result was applied.
			if (isSetResult) {
				if (!(mList == null || mList.size() == 0)) {
					Intent intent = new Intent();
					intent.putExtra("list", (Serializable) mList);
					setResult(55, intent);
				}
			}
			finish();
			break;
		case R.id.btn_sure:
			// 1.先判断是否登录，再判断是否绑定手机号码
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast("请先登录!");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (TextUtils.isEmpty(SHTApp.phone)) {
					Toast("请绑定手机号!");
					startActivity(new Intent(this, BindPhoneActivity.class));
					return;
				}
				ChooseOk(false);
			}
			break;
		case R.id.jian:
			if (0 == CurrentCount) {// 等于0不进行处理
				return;
			}
			// While the count is above max_num the removed unit is priced at oldPrice, otherwise
			// at nowPrice, matching how units past the limit were added.
			if (is_seckill_price
					&& (seckill_price > 0 || seckill_price == -1) && max_num > 0) {// 如果是特价商品，并且有限购量
				if (CurrentCount > max_num) {
					price = oldPrice;
				} else {
					price = nowPrice;
				}
			}
			// At or below the minimum the whole minimum is removed at once. Example: min 3, count
			// 3, price 5, packing 1 gives count 0 and money lower by 15 + 3.
			if (min_num > 0 && CurrentCount <= min_num) {
				CurrentCount = CurrentCount - min_num;
				sumsOrder = sumsOrder - min_num;
				sumsMoney = sub(sumsMoney, Utils.mul(price, min_num));// 用于最后的统计的价格
				dabao = sub(dabao, Utils.mul(packingCharge, min_num));
				sumsMoney = sub(sumsMoney, Utils.mul(packingCharge, min_num));
				addCount(false, min_num);
			} else {
				CurrentCount = CurrentCount - 1;
				sumsOrder = sumsOrder - 1;
				sumsMoney = sub(sumsMoney, price);// 用于最后的统计的价格
				dabao = sub(dabao, packingCharge);
				sumsMoney = sub(sumsMoney, packingCharge);
				addCount(false);
			}
			mHandler.sendEmptyMessage(11);// 更新显示页面
			break;
		case R.id.te_join_shopcar:
			if (is_close == 1) {// 店铺休息中
				Toast("店铺休息中！");
				return;
			}
			// 判断库存不足
			if (stock_num != -1) {// 如果等于-1表示不限库存
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
				if (min_num > 0) {// 表示有起订量
					if (min_num > stock_num) {
						Toast.makeText(this, "库存不足！", 0).show();
						return;
					}
				}
			}
			if (is_seckill_price && limit_type != 1) {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						ToastUtils.showToast(this, getResources().getString(
								R.string.limitbuy, max_num, unitString));
						price = oldPrice;
					}
				}
			} else {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						if (limit_type == 0) {
							ToastUtils
									.showToast(
											this,
											getResources()
													.getString(
															R.string.limitDicountForCount1,
															max_num, unitString));
						} else {
							ToastUtils
									.showToast(
											this,
											getResources()
													.getString(
															R.string.limitDicountForCount2,
															max_num, unitString));
						}
						return;
					}
				}
			}
			// Under the minimum, the first join adds min_num units. CurrentCount is raised first,
			// so the multipliers use it: from 0 with min 2, price 5 and packing 1 the total rises
			// by 10 + 2.
			if (min_num > 0 && CurrentCount < min_num) {
				CurrentCount = CurrentCount + min_num;
				newCount = min_num;
				sumsOrder = sumsOrder + min_num;
				dabao = sum(dabao, Utils.mul(packingCharge, CurrentCount));
				sumsMoney = sum(sumsMoney, Utils.mul(price, CurrentCount));// 用于最后的统计的价格
				sumsMoney = sum(sumsMoney, Utils.mul(packingCharge, CurrentCount));
				addCount(true, min_num);
			} else {
				CurrentCount = CurrentCount + 1;
				sumsOrder = sumsOrder + 1;
				dabao = sum(dabao, packingCharge);
				sumsMoney = sum(sumsMoney, price);// 用于最后的统计的价格
				sumsMoney = sum(sumsMoney, packingCharge);
				addCount(true);
			}
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);
			buyImg.setImageResource(R.drawable.mysign);
			setAnim(buyImg, start_location);
			// The join button shows only when getCount found no entry for this selection, and it
			// appends a new entry. The entry is built on a worker thread that reads the current
			// name, price, limits and selections.
			new Thread(new Runnable() {

				@Override
				public void run() {
					KDGoodsModel sh = new KDGoodsModel();
					sh.counts = newCount;
					sh.setDetail(getChooseAttribute());// 获得详情
					sh.setProduct_name(name.getText().toString());
					sh.setProduct_price(nowPrice);
					sh.setProduct_id(goods_id);
					sh.setPacking_charge(packingCharge);
					sh.setHas_format(isFormat);
					sh.setMax_num(max_num);// 最高限购量
					sh.setMin_num(min_num);// 最低起订量
					sh.setLimit_type(limit_type);
					if (is_seckill_price && seckill_price > 0) {
						// 这个是表示是限时折扣
						sh.setIs_seckill_price(true);
					} else {// 不是折扣
						sh.setIs_seckill_price(false);
					}
					sh.setO_price(oldPrice);
					sh.setMax_num(max_num);
					sh.setStock(stock_num);
					sh.setUnit(unitString);

					// The event goes out before the spec types and side-dish copies are attached
					// to this entry.
					EventBus.getDefault().post(
							new MyEvent(true, isFormat, sh, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									newCount));
					setAttributeIds(sh);
					// indexMap and myTypeList are copied, so later clicks on this page do not
					// change the entry already in the cart.
					sh.setIndexMap(new HashMap(indexMap));
					sh.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
					mList.add(sh);
					mHandler.sendEmptyMessage(11);// 更新显示页面
				}
			}).start();
			break;
		case R.id.tv_sj_desc:// 跳转到富文本
			Intent desc2 = new Intent(this, TuWenInfosActivity.class);
			desc2.putExtra("content", content);
			startActivity(desc2);
			break;
		case R.id.share_kd:
			// Sharing needs the url, image, title and text from the reply to all be non-empty.
			if (share_url == null || share_url.equals("") || share_pic == null
					|| share_pic.equals("") || share_title == null
					|| share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！", 0).show();
			} else {
				openShareWindow();
			}
			break;
		// Switches to extra-charge mode, which enables checkout, and tells other screens through
		// AddEvent.
		case R.id.tv_add_money:
			if (bottom_add_text.getVisibility() != View.VISIBLE) {
				bottom_add_text.setVisibility(View.VISIBLE);
			}
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText("选好了");// 去结算
			ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
			isChooseAddBtn = true;
			btn_sure.setEnabled(true);
			EventBus.getDefault().post(new AddEvent(true));
			break;
		case R.id.img_car:
			// The popup is created once and reused; its callbacks apply the same total changes as
			// this page's own buttons and then send message 11.
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(
						OrderDetailActivity.this, name.getText().toString());
				showCarPopupWindow.setExtra_price(extra_price);
				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
					@Override
					public void jian(double currentPrice, double packingCharge,
							boolean isHasAttribute, String id,
							String currentName, final int count,
							boolean isMin_num, int min_num2) {
						// A minimum-quantity removal subtracts min_num2 units of the price but one
						// packing charge.
						if (isMin_num) {// 表示至少是起订量个
							sumsOrder = sumsOrder - min_num2;
							sumsMoney = sub(sumsMoney,
									Utils.mul(currentPrice, min_num2));
							sumsMoney = sub(sumsMoney, packingCharge);
							buyNumView.setText("" + sumsOrder);
							dabao = sub(dabao, packingCharge);
						} else {
							sumsOrder = sumsOrder - 1;
							sumsMoney = sub(sumsMoney, currentPrice);
							sumsMoney = sub(sumsMoney, packingCharge);
							buyNumView.setText("" + sumsOrder);
							dabao = sub(dabao, packingCharge);
						}
						EventBus.getDefault().post(
								new MyEvent(false, isHasAttribute, null, id,
										currentName, sumsMoney, dabao,
										sumsOrder, count));
						mHandler.sendEmptyMessage(11);// 更新界面
					}

					@Override
					public void gopay() {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast("请先登录!");
							Intent intent = new Intent(OrderDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						} else if (TextUtils.isEmpty(SHTApp.phone)) {
							Toast("请绑定手机号!");
							Intent i = new Intent(OrderDetailActivity.this,
									BindPhoneActivity.class);
							startActivity(i);
							return;
						}
						ChooseOk(false);

					}

					@Override
					public void clear() {
						if (mList != null) {
							mList.clear();
						}
						dabao = 0;
						sumsOrder = 0;
						sumsMoney = 0;
						EventBus.getDefault().post(new ClearEvent());
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void add(double currentPrice, double packingCharge,
							boolean isHasAttribute, String id,
							String currentName, final int count) {
						sumsOrder = sumsOrder + 1;
						buyNumView.setText("" + sumsOrder);
						sumsMoney = sum(sumsMoney, currentPrice);
						sumsMoney = sum(sumsMoney, packingCharge);
						dabao = sum(dabao, packingCharge);

						EventBus.getDefault().post(
								new MyEvent(true, isHasAttribute, null, id,
										currentName, sumsMoney, dabao,
										sumsOrder, count));
						mHandler.sendEmptyMessage(11);// 更新界面
					}

					@Override
					public void gofenbao() {
						// Splitting the order checks only the login ticket, not the phone number.
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast("请先登录!");
							Intent intent = new Intent(OrderDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						}
						ChooseOk(true);

					}

					@Override
					public void addMoney() {
						if (bottom_add_text.getVisibility() != View.VISIBLE) {
							bottom_add_text.setVisibility(View.VISIBLE);
						}
						tv_add_money.setVisibility(View.GONE);
						btn_sure.setText("选好了");// 去结算
						ChangeBackgroundResources(btn_sure,
								R.drawable.actionbarsearchbtn);
						isChooseAddBtn = true;
						btn_sure.setEnabled(true);
						EventBus.getDefault().post(new AddEvent(true));
					}

				});

			}
			// A second tap while the popup is open is ignored.
			if (showCarPopupWindow.isShowing()) {
				return;
			}
			showCarPopupWindow.showAtLocation(name, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			// An empty cart still opens the popup, with a toast instead of data.
			if (mList == null || mList.size() == 0) {
				Toast("购物车空空如也~");
			} else {
				showCarPopupWindow.setData(mList, sumsOrder, dabao, sumsMoney,
						start_send_money);
			}
			showCarPopupWindow.showAdd(isChooseAddBtn);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the order payload on a worker thread, then sends message 13 to split the order or
	 * message 12 to submit it.
	 */
	private void ChooseOk(final boolean orderby) {
		showProgressDialog("正在提交...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonArray array = new JsonArray();
				if (mList == null || mList.size() == 0) {
					return;
				}
				for (KDGoodsModel m : mList) {
					// Entries with a zero count are left out of the payload.
					if (m.counts == 0) {
						continue;
					}
					JsonObject object = new JsonObject();
					object.addProperty("count", m.counts);
					object.addProperty("productId", m.getProduct_id());
					object.addProperty("productName", m.getProduct_name());
					// productParam first lists spec items as {id, name, spec_id, type}, then one
					// {"type":"properties","data":[{id, list_id, name}, …]} block per touched
					// side-dish group that still has selections.
					JsonArray array1 = new JsonArray();
					List<TypeModel1> lt = m.getTypeList1();
					if (lt != null && lt.size() != 0) {
						for (TypeModel1 t : lt) {
							JsonObject o2 = new JsonObject();
							o2.addProperty("id", t.getId());
							o2.addProperty("name", t.getName());
							o2.addProperty("spec_id", t.getSpec_id());
							o2.addProperty("type", t.getType());
							array1.add(o2);
						}
					}
					// 修改后的配菜新内容
					Map indexMap = m.getIndexMap();
					List<TypeModel2> lt2 = m.getTypeList2();
					if (!(indexMap == null || indexMap.isEmpty()
							|| lt2 == null || lt2.size() == 0)) {
						Set<String> set = indexMap.keySet();
						for (String ds : set) {
							JsonObject detail = new JsonObject();
							detail.addProperty("type", "properties");
							JsonArray inCome = new JsonArray();
							for (TypeModel2 t2 : lt2) {
								if (t2.getList_id().equals(ds)) {
									JsonObject object2 = new JsonObject();
									object2.addProperty("id", t2.getId());
									object2.addProperty("list_id",
											t2.getList_id());
									object2.addProperty("name", t2.getName());
									inCome.add(object2);
								}
							}
							if (inCome.size() != 0) {
								detail.add("data", inCome);
								array1.add(detail);
							}
						}
					}
					object.add("productParam", array1);
					array.add(object);
				}
				orderString = array.toString();
				if (orderby) {
					mHandler.sendEmptyMessage(13);// 需要进行分包
				} else {
					mHandler.sendEmptyMessage(12);
				}
			}
		}).start();

	}

	/**
	 * Adds through Double.toString and BigDecimal so money totals stay decimal-exact, e.g. 0.1 +
	 * 0.2 gives 0.3 rather than 0.30000000000000004.
	 */
	public double sum(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 分享列表
	 */
	public void openShareWindow() {
		// Opens a bottom sheet with the share targets. show() runs first so the dialog window
		// exists before its content view is replaced.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		LinearLayout layout_weixin = (LinearLayout) window
				.findViewById(R.id.weixin);
		LinearLayout layout_wexin_friend = (LinearLayout) window
				.findViewById(R.id.pyj);
		// The discovery entry appears only when SHTApp.find_msg is non-zero; it opens a web page
		// built from the store and goods ids.
		if (SHTApp.find_msg != 0) {// 为0表示发现没有打开
			LinearLayout li_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent foundintent = new Intent(
							OrderDetailActivity.this, WebViewActivity.class);
					foundintent.putExtra("url", Utils.getFoundUrl(2, "good-"
							+ store_id + "-" + goods_id));
					startActivity(foundintent);
				}
			});
		}
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		// The first target passes 0 to doShare and the second passes 1; each closes the sheet
		// first.
		layout_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});

		layout_wexin_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Needs an initialised api and an installed WeChat client, then sends a web-page message with
	 * the share url, title, text and a thumbnail of the share image. The transaction id is the
	 * current time in milliseconds, and the scene is 0 or 1 as passed in.
	 */
	private void doShare(int type) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(this, "您还未安装微信客户端", 0).show();
				return;
			}
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = share_url;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = share_title;
			localWXMediaMessage.description = share_content;
			localWXMediaMessage.setThumbImage(createBitmapThumbnail(loader
					.getBitMapByImageUrl(share_pic)));
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = String.valueOf(System.currentTimeMillis());
			localReq.message = localWXMediaMessage;
			localReq.scene = (type == 0 ? 0 : 1);
			SHTApp.api.sendReq(localReq);
		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", 0).show();
		}
	}

	/**
	 * Scales to 99×99 without keeping the aspect ratio: 400×200 uses factors 0.2475 and 0.495. It
	 * recycles the source, so the caller must not use it again; a null source gives null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		int THUMBNAIL_WIDTH = 99;
		int THUMBNAIL_HEIGHT = 99;
		Bitmap newBitmap = null;
		if (bitMap == null) {
			return newBitmap;
		}
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) THUMBNAIL_WIDTH) / (float) width;
		float scaleHeight = ((float) THUMBNAIL_HEIGHT) / (float) height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		newBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix,
				true);
		bitMap.recycle();
		return newBitmap;
	}

	/**
	 * Encodes as PNG (lossless, so the quality argument has no effect) and recycles the bitmap
	 * afterwards when asked.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
           
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result;  
    } 
}
