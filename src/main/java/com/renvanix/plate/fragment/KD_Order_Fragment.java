/*
 * Shows one store's catalogue for ordering and keeps a running cart in sumsOrder (item count),
 * sumsMoney (goods plus packing) and dabao (packing only), drawn in the host activity's bottom
 * bar. The catalogue is shown either as a category list beside a product list with sticky headers,
 * or as a two-column grid. onAttach keeps the host activity, onCreate reads store_id and an
 * optional KDSJModel, and onCreateView wires the host's buttons and calls doAction, whose response
 * reaches initData, which then builds the list or the grid. Add and remove taps, results from the
 * detail screen and EventBus events all change counts on shared KDGoodsModel objects and then send
 * message 11 or 4 to mHandler, which refreshes the adapters and calls refreashPage. Worker threads
 * never touch views themselves; they leave that work to mHandler, whose no-argument Handler uses
 * the looper of the thread that built the fragment.
 */
package com.renvanix.plate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.KDSubmitActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.OrderDetailActivity;
import com.renvanix.plate.activity.SubpackageActivity;
import com.renvanix.plate.adapter.BigramHeaderAdapter;
import com.renvanix.plate.adapter.RecycleGoodsCategoryListAdapter;
import com.renvanix.plate.adapter.RecycleGridViewListAdapter;
import com.renvanix.plate.dialog.ChooseCouponDialog;
import com.renvanix.plate.events.AddEvent;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.CouponContentModel;
import com.renvanix.plate.model.CouponNewModel;
import com.renvanix.plate.model.KDGoodsFatherModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.KDOrderContentModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.model.TypeModel1;
import com.renvanix.plate.model.TypeModel2;
import com.renvanix.plate.popupwindow.SelectKDPopupWindow;
import com.renvanix.plate.popupwindow.ShowCarPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.BadgeView;
import com.renvanix.plate.userdefineview.MyEvent;
import com.renvanix.plate.util.ClearEvent;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;
import com.renvanix.plate.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class KD_Order_Fragment extends Fragment implements OnClickListener {

	/**
	 * Volley tag for the catalogue request, so doAction and onDestroy can cancel a pending one;
	 * also the log prefix.
	 */
	private static final String TAG = "KD_Order_Fragment";
	/**
	 * Volley tag for the coupon-list request, cancelled before each new fetch and in onDestroy.
	 */
	private static final String TAGCOUPON = "GETCOUPON_LIST";
	/**
	 * Volley tag for the claim-all-coupons request.
	 */
	private static final String TAGGETALLCOUPON = "TAGGETALLCOUPON";

	/**
	 * Product list of the list layout (theme 0); it stays null when the grid layout is inflated
	 * instead.
	 */
	private RecyclerView right_listView;
	/**
	 * Category list of the list layout; a tap either scrolls right_listView or swaps its contents,
	 * depending on OPENCLASSFYINDEX.
	 */
	private RecyclerView left_ListView;
	/**
	 * Two-column product grid, set only when initLayout picks theme 1.
	 */
	private RecyclerView gridView;
	/**
	 * Adapter of right_listView, backed by goodsitemEntities; created in initTwoListView, so it is
	 * null in the grid layout.
	 */
	private GoodsAdapter rightAdapter;
	private RecycleGoodsCategoryListAdapter leftAdapter;

	private View rootView;

	/**
	 * Kept so the scroll listener can ask which flat position is first on screen.
	 */
	private LinearLayoutManager mLinearLayoutManager;

	/**
	 * Category tree the cart is read from. In grid mode and in list mode with OPENCLASSFYINDEX 0
	 * it is the server's top-level list; with OPENCLASSFYINDEX 1 it is a flattened run of the
	 * categories at every level that have products. getHasChooseList, the popup filter and the
	 * MyEvent and ClearEvent handlers walk it.
	 */
	List<KDGoodsFatherModel> mList;
	/**
	 * Minimum order amount; set to 0 when the store does not deliver, so the shortfall check in
	 * refreashPage always passes.
	 */
	private double start_send_money;
	NewKDOrderActivity mActivity;
	private KDSJModel kdsjModel;
	/**
	 * Number of units in the cart, shown on the badge; refreashPage treats 0 as an empty cart.
	 */
	private int sumsOrder;
	/**
	 * Cart total including packing charges; each add adds the unit price and the packing charge,
	 * and refreshCount adds dabao at the end.
	 */
	private double sumsMoney;
	/**
	 * Total packing charge; it is already counted inside sumsMoney and is shown separately only as
	 * a label.
	 */
	private double dabao;

	private String store_id;

	private BadgeView buyNumView;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;
	private ShowCarPopupWindow showCarPopupWindow;
	private Animation animationScale;
	private RelativeLayout re_show_fenlei;
	private ImageView img_up_down;
	private List<KDGoodsModel> gridList = new ArrayList<KDGoodsModel>();
	private RecycleGridViewListAdapter gridviewAdapter;
	private TextView te_fenlei;
	private LinearLayout li_discont;
	private TextView te_discount;

	/**
	 * Guards against opening the detail screen twice on a double tap; message 12 clears it 800 or
	 * 1500 ms after a tap.
	 */
	private boolean isItemClickBusy = false;

	/**
	 * 1 means the store is closed, and then every add button only shows a toast.
	 */
	private int is_close = 0;
	/**
	 * True while a category tap is scrolling the product list, so onScrolled does not move the
	 * category highlight during that scroll; message 14 clears it 500 ms later.
	 */
	private boolean isChooseLeftListView = false;
	/**
	 * Flat product list behind rightAdapter and headerAdapter; each product's id holds the index
	 * of its section.
	 */
	private List<KDGoodsModel> goodsitemEntities = new ArrayList<KDGoodsModel>();
	/**
	 * Flat position of the first product of each section, used to scroll to a section and to find
	 * the section on screen.
	 */
	private List<Integer> titlePois = new ArrayList<Integer>();

	/**
	 * True once the user has agreed to pay extra_price instead of reaching the minimum; it is
	 * passed to the submit and detail screens, and refreashPage resets it on each change.
	 */
	private boolean isChooseAddBtn = false;
	private String closeReasonString;
	private StickyHeadersItemDecoration top;
	private BigramHeaderAdapter headerAdapter;
	private KDOrderContentModel contentModel;
	/**
	 * 0 for the list layout and 1 for the grid, as chosen by initLayout; passed on to the detail
	 * screen.
	 */
	private int theme;
	/**
	 * One intent is reused for every tap that opens the detail screen; each tap overwrites all of
	 * its extras before sending it.
	 */
	private Intent intent;
	private RelativeLayout re_nodata;
	/**
	 * Comma-separated coupon ids with a trailing comma, filled once from the first non-empty
	 * coupon list and sent by getAllCoupon.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	private List<CouponNewModel> coupont_list;
	private TextView tv_get_coupon;
	private RelativeLayout re_coupon_twolist;
	/**
	 * Stops a second coupon-list request while one is in flight; both the success and the error
	 * listener reset it.
	 */
	private boolean isLoadCoupon = false;
	/**
	 * Set after initLayout, so onResume only fetches coupons once the coupon views exist.
	 */
	boolean isLoadLayoutView = false;
	/**
	 * Read from the store in initData: 0 shows every category in one scrolling list, 1 shows one
	 * top category at a time through transfarRightListView.
	 */
	private int OPENCLASSFYINDEX = 0;
	/**
	 * Product the host activity asked to open or highlight; it may be empty.
	 */
	String goodsId;
	/**
	 * JSON order built by ChooseOk on a worker thread and read by handler cases 5 and 13.
	 */
	private String orderString;
	/**
	 * Product found by the search thread in initData, opened by handler case 50.
	 */
	private KDGoodsModel jumpModel;
	private int Height;
	/**
	 * Extra delivery fee as text from the server, with "0" in place of an empty value;
	 * refreashPage only offers the extra-fee option when it is not "0".
	 */
	private String extra_price = "0";

	/**
	 * Reads the store before super.onCreate. onAttach runs before onCreate, so mActivity is
	 * normally set when the non-delivery branch calls isDelieve.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();// 从activity传过来的Bundle
		// Without arguments store_id becomes an empty string, and that is what the requests then
		// send.
		store_id = bundle != null ? bundle.getString("store_id") : "";
		kdsjModel = (KDSJModel) (bundle != null ? bundle.getSerializable("model")
				: null);
		if (kdsjModel != null) {
			start_send_money = kdsjModel.getDelivery_price();
			is_close = kdsjModel.getIs_close();
			// A store that does not deliver has no minimum, so the amount still needed is 0 from
			// the start.
			if (!kdsjModel.isDelivery()) {
				start_send_money = 0;
				if (mActivity != null){
					mActivity.isDelieve();
				}
			}
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Needs mActivity from onAttach, because the badge and listeners are bound to the host
	 * activity's llshopimg, btn_sure, shopCart and tv_add_money. initLayout runs here only when
	 * the arguments held a store model; otherwise initData calls it once the catalogue arrives.
	 * Volley delivers responses on the main thread, so the dialog and intent created after
	 * doAction exist before initData can run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogcatUtil.println(TAG + ",onCreateView");
		rootView = inflater.inflate(R.layout.fragment_kd_order, null);
		if(kdsjModel != null){
			initLayout();	
		}
		imageLoader = ImageLoader.getInstance();
		buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getActivity().getResources().getDrawable(
				R.drawable.chnum));
		buyNumView.setTextSize(10);

		mActivity.btn_sure.setOnClickListener(this);
		// The confirm button and cart icon start disabled; refreashPage turns them on once the
		// cart has items.
		mActivity.btn_sure.setEnabled(false);
		mActivity.shopCart.setOnClickListener(this);
		mActivity.shopCart.setEnabled(false);
		mActivity.tv_add_money.setOnClickListener(this);

		doAction();
		// Subscribes the three onEventMainThread handlers for AddEvent, MyEvent and ClearEvent;
		// onDestroy unsubscribes.
		EventBus.getDefault().register(this);
		
		dialog = new CustomProgress (getActivity());
		showProgressDialog("加载中...", true);
		
		intent = new Intent(getActivity(), OrderDetailActivity.class);
		
		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
		Height = Utils.dip2px(50);
		return rootView;
	}

	/**
	 * Loads the store's coupons and fills the coupon banner. The banner shows the summed discount
	 * and either the threshold of the first coupon or the total coupon count, marks the claim
	 * button as done when the server says they are claimed, and sets the claim button to log in
	 * first or call getAllCoupon.
	 */
	private void getCoupon_list() {
		if (isLoadCoupon)
			return;
		isLoadCoupon = true;
		// 防止Volley多次请求
		SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
		final StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.coupon_list(), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						isLoadCoupon = false;
						LogcatUtil.println(TAG + ",getCoupon_list," + response);
						// Skips bodies where coupont_list is an object or null before parsing,
						// because CouponContentModel reads that field as a list.
						if (response.contains("\"coupont_list\":{")
								|| response.contains("\"coupont_list\":null")) {
							return;
						}
						final CouponContentModel model = SHTApp.gson.fromJson(
								response, CouponContentModel.class);
						// Both errorCode 0 and errorMsg "success" are required; anything else
						// leaves the banner hidden.
						if (model == null || model.getErrorCode() != 0
								|| !model.getErrorMsg().equals("success")) {
							return;
						}
						coupont_list = model.getResult().getCoupont_list();

						if (coupont_list == null || coupont_list.size() == 0)
							return;

						// The two theme branches make the same updates to the same views,
						// differing only in order.
						if (theme == 0) {
							re_coupon_twolist.setVisibility(View.VISIBLE);

							TextView tv_discount_name = (TextView) rootView
									.findViewById(R.id.tv_discount_name);
							tv_discount_name.setText("商家优惠券");

							// get_status 1 means these coupons are already claimed, so the button
							// is greyed out and disabled.
							if (model.getResult().getGet_status() == 1) {
								tv_get_coupon.setText("已领取");
								tv_get_coupon.setEnabled(false);
								tv_get_coupon
										.setBackground(getResources()
												.getDrawable(
														R.drawable.viewbackgroundborder115555));
							}

							TextView tv_discount_conditions = (TextView) rootView
									.findViewById(R.id.tv_discount_conditions);
							TextView tv_discount = (TextView) rootView
									.findViewById(R.id.tv_discount);

							// Example: coupons with limit 1 and 2 and discounts 3 and 5 give "¥ 8"
							// and a count of 3; with a total limit of 1 or less, the first
							// coupon's order_money is shown as the threshold instead.
							double dis = 0;
							int limitSum = 0;

							for (CouponNewModel couponModel : coupont_list) {
								limitSum += couponModel.getLimit();
								dis = sum(dis, couponModel.getDiscount());
							}
							tv_discount.setText("¥ " + Utils.doubleTrans(dis));
							if (limitSum <= 1) {
								tv_discount_conditions.setText("满"
										+ Utils.doubleTrans(coupont_list.get(0)
												.getOrder_money()) + "元可用");
							} else {
								tv_discount_conditions.setText("内含" + limitSum
										+ "张");
							}
							// Ids are collected only while the builder is empty; for ids 12 and 15
							// it holds "12,15,", and later responses do not change it.
							if (stringBuilder.length() == 0) {
								for (CouponNewModel couponModel : coupont_list) {
									stringBuilder.append(couponModel
											.getCoupon_id());
									stringBuilder.append(",");
								}
							}

							if (tv_get_coupon != null) {
								tv_get_coupon
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// Without a login ticket the claim tap opens
												// LoginActivity; onResume then fetches coupons again
												// after returning.
												if (TextUtils
														.isEmpty(SHTApp.ticket)) {
													Intent intent = new Intent(
															getActivity(),
															LoginActivity.class);
													startActivity(intent);
													return;
												}
												getAllCoupon();
											}
										});
							}
						} else {
							re_coupon_twolist.setVisibility(View.VISIBLE);

							TextView tv_discount_name = (TextView) rootView
									.findViewById(R.id.tv_discount_name);
							tv_discount_name.setText("商家优惠券");

							double dis = 0;
							int limitSum = 0;

							for (CouponNewModel couponModel : coupont_list) {
								limitSum += couponModel.getLimit();
								dis = sum(dis, couponModel.getDiscount());
							}

							TextView tv_discount_conditions = (TextView) rootView
									.findViewById(R.id.tv_discount_conditions);
							TextView tv_discount = (TextView) rootView
									.findViewById(R.id.tv_discount);
							tv_discount.setText("¥ " + Utils.doubleTrans(dis));
							if (limitSum <= 1) {
								tv_discount_conditions.setText("满"
										+ Utils.doubleTrans(coupont_list.get(0)
												.getOrder_money()) + "元可用");
							} else {
								tv_discount_conditions.setText("内含" + limitSum
										+ "张");
							}

							if (model.getResult().getGet_status() == 1) {
								tv_get_coupon.setText("已领取");
								tv_get_coupon.setEnabled(false);
								tv_get_coupon
										.setBackground(getResources()
												.getDrawable(
														R.drawable.viewbackgroundborder115555));
							}

							if (stringBuilder.length() == 0) {
								for (CouponNewModel couponModel : coupont_list) {
									stringBuilder.append(couponModel
											.getCoupon_id());
									stringBuilder.append(",");
								}
							}
							if (tv_get_coupon != null) {
								tv_get_coupon
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (TextUtils
														.isEmpty(SHTApp.ticket)) {
													Intent intent = new Intent(
															getActivity(),
															LoginActivity.class);
													startActivity(intent);
													return;
												}
												getAllCoupon();
											}
										});
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						isLoadCoupon = false;
					}
				}) {
			// Form parameters: device id, ticket only when logged in, app_type 2, app version and
			// the store id.
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("store_id", store_id);

				NetUtil.generateUrl(UrlUtil.coupon_list(), map);

				return map;
			};
		};
		request.setTag(TAGCOUPON);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Claims every coupon in stringBuilder in a single request. On success it opens the coupon
	 * dialog with coupont_list and marks the button as claimed; a parsed failure shows the
	 * server's message, and a network error is ignored.
	 */
	private void getAllCoupon() {
		// 防止Volley多次请求
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		final StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.getallcoupon_list(), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG + ",getAllCoupon," + response);
						BaseModel2 model = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						if (model == null || model.getErrorCode() != 0
								|| !model.getErrorMsg().equals("success")) {
							if (model != null) {
								Toast.makeText(getActivity(), model.getErrorMsg(),
										Toast.LENGTH_SHORT).show();
							}
							return;
						}

						// coupont_list comes from the last getCoupon_list response, so the dialog
						// shows the coupons fetched there.
						showChooseCouponDialog(coupont_list);
						tv_get_coupon.setEnabled(false);
						tv_get_coupon.setText("已领取");
						tv_get_coupon
								.setBackground(getResources().getDrawable(
										R.drawable.viewbackgroundborder115555));
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("coupon_id", stringBuilder.toString());// 所有优惠券id以逗号隔开
				map.put("store_id", store_id);

				NetUtil.generateUrl(UrlUtil.getallcoupon_list(), map);

				return map;
			};
		};
		request.setTag(TAGGETALLCOUPON);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Counts may have changed on another screen, so the product list is redrawn; coupons are
	 * fetched again once the layout exists so their claim status follows a login made elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (rightAdapter != null)
			rightAdapter.notifyDataSetChanged();
		if (isLoadLayoutView) {
			getCoupon_list();
		}
	}

	/**
	 * The dialog is built once with the list passed the first time; later calls only show that
	 * same dialog again.
	 */
	private void showChooseCouponDialog(List<CouponNewModel> model) {
		if (chooseCouponDialog == null)
			chooseCouponDialog = new ChooseCouponDialog(getActivity(), model);
		if (!chooseCouponDialog.isShowing())
			chooseCouponDialog.show();
	}

	ChooseCouponDialog chooseCouponDialog;

	/**
	 * Picks the layout once per view. The list layout is used when store_theme is 0 or
	 * openclassfyindex is 1; for example store_theme 1 with openclassfyindex 1 still gets the list
	 * layout. store_theme is then forced to 0, so later checks in initData, getHasChooseList and
	 * the handler follow the list path. Otherwise the grid is built, with its add and item-tap
	 * callbacks.
	 */
	private void initLayout() {
		if (kdsjModel.getStore_theme() == 0 || kdsjModel.getOpenclassfyindex() == 1) {
			theme = 0;
			kdsjModel.setStore_theme(0);
			// A ViewStub can be inflated only once, because inflating removes it from its parent,
			// so initLayout must not run twice on the same view.
			ViewStub listviewStub = (ViewStub) rootView.findViewById(R.id.viewstub_listview);
			listviewStub.inflate();
			
			right_listView = (RecyclerView) rootView.findViewById(R.id.goods_recycleView);
			left_ListView = (RecyclerView) rootView.findViewById(R.id.goods_category_list);
			left_ListView.setLayoutManager(new LinearLayoutManager(getContext()));
			mLinearLayoutManager = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.VERTICAL, false);
			right_listView.setLayoutManager(mLinearLayoutManager);
			
			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
		} else {
			theme = 1;
			ViewStub gridViewStub = (ViewStub) rootView.findViewById(R.id.viewstub_gridview);
			gridViewStub.inflate();

			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
	
			re_show_fenlei = (RelativeLayout) rootView.findViewById(R.id.re_show_fenlei);
			re_show_fenlei.setOnClickListener(this);

			li_discont = (LinearLayout) rootView.findViewById(R.id.li_discont);
			te_discount = (TextView) rootView.findViewById(R.id.te_discount);
			te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
			img_up_down = (ImageView) rootView.findViewById(R.id.img_up_down);
			img_up_down.setImageResource(R.drawable.listdown);

			gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
			
			DefaultItemAnimator animator = new DefaultItemAnimator();
			// With no change animation, notifyItemChanged redraws a grid cell at once instead of
			// cross-fading it.
			animator.setChangeDuration(0);
			gridView.setItemAnimator(animator);
			
			GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
			gridView.setLayoutManager(manager);
			gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
			gridView.setAdapter(gridviewAdapter);
			
			// Grid add button: checks the store, stock and purchase limits, updates the cart
			// totals, plays the flying-dot animation and refreshes only that cell.
			gridviewAdapter.setAdd(new InterFaces.gridAdd() {
				
				@Override
				public void add(View view, int position, double onePrice, int stock, double packingCharge) {
					// A closed store refuses every add before any count changes.
					if (is_close == 1) {
						Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// gridviewAdapter holds gridList, so position indexes the same list the cell
					// was drawn from.
					KDGoodsModel model = gridviewAdapter.getList().get(position);
					// This follows the same stock, max_num and min_num rules as
					// addButtonListener.onClick in GoodsAdapter. Keep the two in step when either
					// one changes.
					if (stock != -1) {
						// stock -1 means unlimited; otherwise an add stops when the count has
						// reached stock, or when the minimum purchase alone is above the stock.
						if (model.counts >= stock) {
							Toast.makeText(getActivity(), "库存不足！",Toast.LENGTH_SHORT)
							.show();
							return;
						} else {
							if (model.getMin_num() > 0) {
								if (model.getMin_num() > stock) {
									Toast.makeText(getActivity(), "库存不足！",Toast.LENGTH_SHORT)
									.show();
									return;
								}
							}
						}
					}

					// A flash-sale product whose limit_type is not 1 can go past max_num: the add
					// goes ahead with a toast, but that unit costs o_price. Example: max_num 2,
					// counts 2, price 5, o_price 8 adds 8 to sumsMoney.
					if (model.isIs_seckill_price() && model.getLimit_type() != 1) {
						if (model.getMax_num() > 0 && model.counts >= model.getMax_num()) {
							ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitbuy,model.getMax_num(), model.getUnit()));
							onePrice = model.getO_price();
						}
					} else {
						// For other products, reaching max_num blocks the add; limit_type 0 and
						// any other value pick different toast texts.
						if (model.getMax_num() > 0 && model.counts >= model.getMax_num()) {
							if (model.getLimit_type() == 0){
								ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitDicountForCount1,model.getMax_num(), model.getUnit()));
							}else {
								ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitDicountForCount2,model.getMax_num(), model.getUnit()));
							}
							return;
						}
					}

					// The first add of a product with a minimum puts in the whole minimum at once.
					// Example: min_num 3, counts 0, price 4, packing 1 gives counts 3, sumsOrder
					// +3, dabao +3 and sumsMoney +12 +3.
					if (model.getMin_num() > 0 && model.counts < model.getMin_num()){
						model.counts += model.getMin_num();

						sumsOrder = sumsOrder + model.getMin_num();
						dabao = sum(dabao, Utils.mul(packingCharge,model.counts));
						
						sumsMoney = sum(sumsMoney, Utils.mul(onePrice,model.counts));
						sumsMoney = sum(sumsMoney, Utils.mul(packingCharge,model.counts));
					} else {
						model.counts++;
						sumsOrder += 1;
						dabao = sum(dabao, packingCharge);
						
						sumsMoney = sum(sumsMoney, onePrice);
						sumsMoney = sum(sumsMoney, packingCharge);
					}
					
					int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
					view.getLocationInWindow(start_location);
					buyImg = new ImageView(getActivity());
					buyImg.setImageResource(R.drawable.mysign);

					// The dot flies from the tapped button towards the cart icon; see setAnim.
					setAnim(buyImg, start_location);
					
					// Sending the position makes case 11 refresh just that grid cell before
					// redrawing the bottom bar.
					Message message = new Message();
					message.what = 11;
					message.obj = position;
					mHandler.sendMessage(message);
				}
			});
			
			// Opens the detail screen for a grid product with the current cart and totals, so that
			// screen can keep adding to the same cart.
			gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					if (isItemClickBusy) {
						return;
					}
					isItemClickBusy = true;
					
					KDGoodsModel model = gridviewAdapter.getList().get(position);
					
					intent.putExtra("id", model.getProduct_id());
					// The chosen list is sent only when it is not null, which happens when mList
					// is empty.
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null)
						intent.putExtra("list", (Serializable) list);
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);
					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);
					intent.putExtra("_dabao", model.getPacking_charge());
					intent.putExtra("isFormat", model.isHas_format());
					intent.putExtra("is_close", is_close);
					intent.putExtra("theme", theme);
					intent.putExtra("extra_price", extra_price);
					intent.putExtra("closeReasonString", closeReasonString);
					intent.putExtra("deliverExtraPrice", isChooseAddBtn);
					// Request code 55 pairs with onActivityResult, which also expects result code
					// 55 and a "list" extra.
					startActivityForResult(intent, 55);
					// Taps stay blocked for 1500 ms, after which message 12 clears
					// isItemClickBusy.
					mHandler.sendEmptyMessageDelayed(12, 1500);
				}
			});
		}
		// Coupons are fetched only here, after the layout is inflated, because the response fills
		// re_coupon_twolist and tv_get_coupon.
		getCoupon_list();
		isLoadLayoutView = true;
	}
	
	/**
	 * Requests the store and its catalogue; any pending request with the same tag is cancelled
	 * first, so only the newest response reaches initData. A failure shows a toast and hides the
	 * progress dialog.
	 */
	private void doAction() {
		// 防止Volley多次请求
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.new_KD6(), new Listener<String>() {
					@Override
					public void onResponse(String response) {
						initData(response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getActivity(),
								"数据请求失败！", Toast.LENGTH_SHORT)
								.show();
						hideProgressDialog();
					}

				}) {
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				// area_id is sent both as city_id and as now_city.
				map.put("store_id", store_id);
				map.put("city_id", SHTApp.area_id);
				map.put("now_city", SHTApp.area_id);

				NetUtil.generateUrl(UrlUtil.new_KD6(), map);

				return map;
			};
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Parses the catalogue, updates the store state and bottom bar, and builds the list or grid.
	 * When no store came with the arguments, the response's store becomes kdsjModel and initLayout
	 * runs here. Then, if the host asked to jump to a product, a worker thread looks for it.
	 */
	private void initData(String response) {
		LogcatUtil.println(TAG + ",initData," + response);
		// An HTML body is treated as no data, and the method returns before any parsing.
		if (response.contains("DOCTYPE") && response.contains("html"))
			return;
		
		// A parse exception leaves contentModel as it was, which is null on the first load, so the
		// success check below fails.
		try {
			contentModel = SHTApp.gson.fromJson(response,
					KDOrderContentModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (contentModel != null && contentModel.getErrorCode() == 0
				&& contentModel.getErrorMsg().equals("success")) {
			mActivity.initNotice(contentModel.getResult().getStore());
			try {
				// Any exception in this block, for example from a missing store, sets
				// OPENCLASSFYINDEX back to 0, giving the single scrolling list.
				OPENCLASSFYINDEX = contentModel.getResult().getStore().getOpenclassfyindex();
				extra_price = contentModel.getResult().getStore().getExtra_price();
				if (TextUtils.isEmpty(extra_price)) {
					extra_price = "0";
				}
				mActivity.tv_add_money.setText(Html.fromHtml(getResources()
						.getString(R.string.addmoney, extra_price)));

				mActivity.bottom_add_text.setText(getResources().getString(
						R.string.addBottom, extra_price));
			} catch (Exception e) {
				OPENCLASSFYINDEX = 0;
			}
			// kdsjModel is null only when the arguments held no store, so the host activity is
			// filled from the response before initLayout inflates the views.
			if(kdsjModel == null){
				kdsjModel = contentModel.getResult().getStore();
				if (kdsjModel == null) {
					Toast.makeText(getActivity(), "店铺初始化失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				mActivity.setName(kdsjModel.getName());
				mActivity.setKdsjModel(kdsjModel);
				mActivity.initTopData();
				
				start_send_money = kdsjModel.getDelivery_price();
				is_close = kdsjModel.getIs_close();
				initLayout();
			}else{
				// With a store from the arguments, only the closed flag is taken from the fresh
				// response.
				is_close = contentModel.getResult().getStore().getIs_close();
			}
			if (!kdsjModel.isDelivery()) {
				start_send_money = 0;
				mActivity.isDelieve();
			}

			// For a closed store the close reason replaces the extra-fee link and is disabled, so
			// tapping it cannot opt into the fee.
			if (is_close == 1) {
				mActivity.btn_sure.setText("店铺休息中");
				closeReasonString = contentModel.getResult().getStore().getClose_reason();
				if (!TextUtils.isEmpty(closeReasonString)) {
					mActivity.tv_add_money.setText(closeReasonString);
					mActivity.tv_add_money.setVisibility(View.VISIBLE);
					mActivity.tv_add_money.setEnabled(false);
				}
			} else {
				// An open store shows the amount still needed to reach the minimum, or a
				// zero-minimum label.
				if (start_send_money > 0)
					mActivity.btn_sure.setText("还差¥"
							+ Utils.doubleTrans(start_send_money));
				else
					mActivity.btn_sure.setText("¥0 起送");
			}
			goodsId = mActivity.getGoods_id();
			// initLayout may have forced store_theme to 0, so this choice matches the inflated
			// layout.
			if (kdsjModel.getStore_theme() == 0) {
				initTwoListView(contentModel.getResult().getProduct_list());
			}else {
				initGridView(contentModel.getResult().getProduct_list());
			}
		}

		// jump to order info
		if (mActivity.isJumpToOrderInfo && !TextUtils.isEmpty(goodsId)) {
			// Searches for goodsId at three depths: a category's own products, then each
			// subcategory's products and then their children. The first match is stored in
			// jumpModel and message 50 opens it on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<KDGoodsFatherModel> product_list = contentModel
							.getResult().getProduct_list();
					if (product_list == null || product_list.size() == 0) {
						return;
					}
					for (KDGoodsFatherModel fatherModel : product_list) {
						List<KDGoodsModel> subList2 = fatherModel
								.getProduct_list();
						if (subList2 != null && subList2.size() != 0) {
							for (KDGoodsModel goodsModel : subList2) {
								if (goodsModel.getProduct_id().equals(goodsId)) {
									jumpModel = goodsModel;
									mHandler.sendEmptyMessage(50);
									return;
								}
							}
						}
						List<KDGoodsFatherModel> son_list = fatherModel
								.getSon_list();
						if (son_list != null && son_list.size() != 0) {
							for (KDGoodsFatherModel son_Model : son_list) {
								List<KDGoodsModel> subList = son_Model
										.getProduct_list();
								if (subList != null && subList.size() != 0) {
									for (KDGoodsModel goodsModel : subList) {
										if (goodsModel.getProduct_id().equals(
												goodsId)) {
											jumpModel = goodsModel;
											mHandler.sendEmptyMessage(50);
											return;
										}
									}
								}
								List<KDGoodsFatherModel> grandchildren = son_Model
										.getSon_list();
								if (grandchildren != null
										&& grandchildren.size() != 0) {
									for (KDGoodsFatherModel gra_Model : grandchildren) {
										List<KDGoodsModel> subList1 = gra_Model
												.getProduct_list();
										if (subList1 != null
												&& subList1.size() != 0) {
											for (KDGoodsModel goodsModel : subList1) {
												if (goodsModel
														.getProduct_id()
														.equals(goodsId)) {
													jumpModel = goodsModel;
													mHandler.sendEmptyMessage(50);
													return;
												}
											}
										}
									}
								}
							}
						}
					}

				}
			}).start();
		}
		
		// Reached on success and on failure after a parse, so the dialog from onCreateView is
		// closed either way.
		hideProgressDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be NewKDOrderActivity, because the fragment reads its views and methods
		// directly; any other activity makes this cast throw.
		mActivity = (NewKDOrderActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Flattens the catalogue into gridList on a worker thread, then message 10 hands it to the
	 * adapter. For each top category it adds each subcategory's products, or the products of that
	 * subcategory's children when it has none of its own, and then the category's own products.
	 * Example: a category with 1 own product and a subcategory with 2 gives the 2 before the 1.
	 * gridList is appended to, not cleared.
	 */
	private void initGridView(List<KDGoodsFatherModel> list) {
		mList = list;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (list == null || list.size() == 0) {
					return;
				}
				for (KDGoodsFatherModel fatherModel : list) {
					List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
					if (son_list != null && son_list.size() != 0) {
						for (KDGoodsFatherModel son_Model : son_list) {
							List<KDGoodsModel> subList = son_Model.getProduct_list();
							if (subList != null && subList.size() != 0) {
								for (KDGoodsModel goodsModel : subList) {
									gridList.add(goodsModel);
								}
								continue;
							}

							List<KDGoodsFatherModel> grandchildren = son_Model.getSon_list();
							if (grandchildren != null && grandchildren.size() != 0) {
								for (KDGoodsFatherModel gra_Model : grandchildren) {
									List<KDGoodsModel> subList1 = gra_Model.getProduct_list();
									if (subList1 != null
											&& subList1.size() != 0) {
										for (KDGoodsModel subModel : subList1) {
											gridList.add(subModel);

										}
									}
								}
							}
						}
					}

					List<KDGoodsModel> subList3 = fatherModel
							.getProduct_list();
					if (subList3 != null && subList3.size() != 0) {
						for (KDGoodsModel subModel : subList3) {
							gridList.add(subModel);
						}
					}
				}
				mHandler.sendEmptyMessage(10);
			}
		}).start();
	}

	/**
	 * Builds the category list and the product list. With OPENCLASSFYINDEX 0, every descendant
	 * product is copied into its top category's product_list, so each top category is one section.
	 * With 1, only the first top category is shown and a category tap calls transfarRightListView.
	 * Both modes then optionally jump to sort_id and goodsId from the host.
	 */
	private void initTwoListView(final List<KDGoodsFatherModel> list) {
		if (list == null || list.size() == 0) {
			// An empty catalogue only shows the no-data view; no adapters are created.
			re_nodata.setVisibility(View.VISIBLE);
		} else {
			if(OPENCLASSFYINDEX == 0){
				// Products are appended to the server's own top-level lists. A subcategory with
				// products adds those and skips its children; one without products adds the
				// products of its children instead.
				for (KDGoodsFatherModel fatherModel : list) {
					List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
					if (son_list != null && son_list.size() != 0) {
						for (KDGoodsFatherModel son_Model : son_list) {
							List<KDGoodsModel> subList = son_Model.getProduct_list();
							if (subList != null && subList.size() != 0) {
								for (KDGoodsModel subModel : subList) {
									fatherModel.getProduct_list().add(subModel);
								}
								continue;
							}

							List<KDGoodsFatherModel> grandchildren = son_Model.getSon_list();
							if (grandchildren != null && grandchildren.size() != 0) {
								for (KDGoodsFatherModel gra_Model : grandchildren) {
									List<KDGoodsModel> subList1 = gra_Model.getProduct_list();
									if (subList1 == null
											|| subList1.size() == 0) {
										continue;
									}
									for (KDGoodsModel subModel : subList1) {
										fatherModel.getProduct_list().add(subModel);
									}
								}
							}
						}
					}
				}
			}
			
			// This flattens all products into goodsitemEntities. Each product's id is set to its
			// top-level section index, and titlePois records the flat position of each section's
			// first product. For example, sections of 2 and 3 products give ids 0,0,1,1,1 and
			// titlePois [0, 2]. A section with no products records where the next section starts.
			if (OPENCLASSFYINDEX == 0) {
				int i = 0;
				int j = 0;
				for (KDGoodsFatherModel model : list) {
					int x = 0;
					List<KDGoodsModel> dataList = model.getProduct_list();
					for (KDGoodsModel goodModel : dataList) {
						if (x == 0) {
							titlePois.add(j);
							x++;
						}
						j++;
						goodModel.setId(i);
						goodsitemEntities.add(goodModel);
					}
					if (x == 0) {
						titlePois.add(j);
					}
					i++;
				}
				// Both arguments get the same top-level list, which now holds the merged products.
				mList = list;
				leftAdapter = new RecycleGoodsCategoryListAdapter(list, list, getActivity());
			} else {
				mList = new ArrayList<KDGoodsFatherModel>();
				
				mList.clear();
				goodsitemEntities.clear();
				titlePois.clear();

				for (KDGoodsFatherModel model : list) {
					if (model.getProduct_list() != null
							&& model.getProduct_list().size() != 0) {
						mList.add(model);
					}

					if (model.getSon_list() == null
							|| model.getSon_list().size() == 0) {
						continue;
					}
					for (KDGoodsFatherModel model1 : model.getSon_list()) {
						if (model1.getProduct_list() != null
								&& model1.getProduct_list().size() != 0) {
							mList.add(model1);
						}
						if (model1.getSon_list() == null
								|| model1.getSon_list().size() == 0) {
							continue;
						}

						for (KDGoodsFatherModel model2 : model1.getSon_list()) {
							mList.add(model2);
						}
					}
				}

				// list is non-empty in this branch, so the first top category always exists; only
				// its products are loaded.
				KDGoodsFatherModel fatherModel = list.get(0);
				int sectionIndex = 0;
				
				if (fatherModel.getProduct_list() != null
						&& fatherModel.getProduct_list().size() != 0) {
					for (KDGoodsModel model2 : fatherModel.getProduct_list()) {
						model2.setId(0);
						goodsitemEntities.add(model2);
					}
					// The category's own products use section 0, so subcategories start at 1;
					// without own products they start at 0.
					sectionIndex = 1;
				}

				if (fatherModel.getSon_list() != null
						&& fatherModel.getSon_list().size() != 0) {
					for (KDGoodsFatherModel model1 : fatherModel.getSon_list()) {
						if (model1.getProduct_list() != null
								&& model1.getProduct_list().size() != 0) {
							for (KDGoodsModel model2 : model1.getProduct_list()) {
								model2.setId(sectionIndex);
								goodsitemEntities.add(model2);
							}
							sectionIndex++;
						}

						if (model1.getSon_list() == null
								|| model1.getSon_list().size() == 0) {
							continue;
						}

						for (KDGoodsFatherModel model2 : model1.getSon_list()) {
							if (model2.getProduct_list() != null
									&& model2.getProduct_list().size() != 0) {
								for (KDGoodsModel model3 : model2
										.getProduct_list()) {
									model3.setId(sectionIndex);
									goodsitemEntities.add(model3);
								}
							}
							// Section numbers rise for every grandchild, empty or not, and only
							// for subcategories with products, the same rule used to add entries
							// to mList above, so the ids line up with mList's order for the first
							// top category.
							sectionIndex++;
						}
					}
				}

				leftAdapter = new RecycleGoodsCategoryListAdapter(mList, list,
						getActivity());
			}
			left_ListView.setAdapter(leftAdapter);
			leftAdapter
					.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							if (OPENCLASSFYINDEX == 0) {
								isChooseLeftListView = true;
								LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView
										.getLayoutManager();
								mLayoutManager.scrollToPositionWithOffset(
										titlePois.get(position), 0);
								leftAdapter.setCheckPosition(position);
								 mHandler.sendEmptyMessageDelayed(14, 500);
							}else{
								transfarRightListView(position,null);								
							}
						}
					});
			// Row ids come from each model's hashCode, because setHasStableIds is turned on in the
			// constructor.
			rightAdapter = new GoodsAdapter(getActivity(), goodsitemEntities);

			headerAdapter = new BigramHeaderAdapter(getActivity(), mList, goodsitemEntities);
			// The sticky-header decoration is built on the same adapter and list that the
			// RecyclerView shows, with headerAdapter supplying the header rows.
			top = new StickyHeadersBuilder().setAdapter(rightAdapter)
					.setRecyclerView(right_listView)
					.setStickyHeadersAdapter(headerAdapter).build();
			right_listView.addItemDecoration(top);
			right_listView.setAdapter(rightAdapter);

			if (OPENCLASSFYINDEX == 0) {
				right_listView
						.setOnScrollListener(new RecyclerView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
								super.onScrollStateChanged(recyclerView, newState);
							}

							@Override
							public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
								super.onScrolled(recyclerView, dx, dy);

								// Highlights the last section whose start is at or above the first
								// visible row. Example: titlePois [0, 2, 5] with row 3 first
								// visible sets 0 and then 1, leaving section 1 highlighted.
								if (!isChooseLeftListView) {
									for (int i = 0; i < titlePois.size(); i++) {
										if (mLinearLayoutManager.findFirstVisibleItemPosition() >= titlePois.get(i)) {
											leftAdapter.setCheckPosition(i);
										}
									}
								}
							}

						});
			}
		}

		// Deep link: when the host supplied both a category and a product, the list opens at that
		// category, and in mode 0 at that product.
		String sort_id = mActivity.getSort_id();
		if (!TextUtils.isEmpty(sort_id) && !TextUtils.isEmpty(goodsId)) {
			// The loop walks leftAdapter's shown entries but reads list by the same index. A match
			// on a top category shows it; a match on a subcategory or its child shows top entry i
			// with that subcategory's cat id highlighted. With no match, the first entry is
			// highlighted.
			if (OPENCLASSFYINDEX == 1) {
				int dataShowListSize = leftAdapter.getDataShowList().size();
				for (int i = 0; i < dataShowListSize; i++) {
					KDGoodsFatherModel fatherModel = list.get(i);
					if (fatherModel.getCat_id().equals(sort_id)) {
						transfarRightListView(i, null);
						return;
					}

					if (fatherModel.getSon_list() == null || fatherModel.getSon_list().size() == 0) {
						continue;
					}

					for (KDGoodsFatherModel model1 : fatherModel.getSon_list()) {
						if (model1.getCat_id().equals(sort_id)) {
							transfarRightListView(i, sort_id);
							return;
						}
						if (model1.getSon_list() == null || model1.getSon_list().size() == 0) {
							continue;
						}
						for (KDGoodsFatherModel model2 : model1.getSon_list()) {
							if (model2.getCat_id().equals(sort_id)) {
								transfarRightListView(i, model1.getCat_id());
								return;
							}
						}
					}
				}
				leftAdapter.setCheckPositionForClassfy(0);
			}else {
				// Looks up the section index and row offset on a worker thread; message 15 scrolls
				// there, and onBindViewHolder highlights that row. Example: section 2 at offset 3
				// with titlePois[2] equal to 7 scrolls to row 10.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int size = list.size();
						int i = 0;
						while (true) {
							if (i == size) {
								return;
							}
							KDGoodsFatherModel fatherModel = list.get(i);
							if (fatherModel.getCat_id().equals(sort_id)) {
								break;
							}
							i++;
						}
						// In this mode product_list already includes the products merged in from
						// subcategories, so the offset counts those too.
						List<KDGoodsModel> product_list = list.get(i).getProduct_list();
						if (product_list == null || product_list.size() == 0) {
							return;
						}
						int size2 = product_list.size();
						for (int j = 0; j < size2; j++) {
							String productId = product_list.get(j).getProduct_id();
							if (productId.equals(goodsId)) {
								targetSection = i;
								targetSectionOffset = j;
								mHandler.sendEmptyMessage(15);
							}
						}
					}
				}).start();
			}
		} else {
			// With no deep link, mode 1 still highlights the first category.
			if (leftAdapter != null && OPENCLASSFYINDEX == 1) {
				leftAdapter.setCheckPositionForClassfy(0);
			}
		}
	}
	
	/**
	 * -1 means no target row; handler case 15 sets both values together.
	 */
	private int targetSection = -1;
	private int targetSectionOffset = -1;
	/**
	 * Section header models for the category shown in mode 1, in the same order as the section ids
	 * set on its products.
	 */
	List<KDGoodsFatherModel> mmList = new ArrayList<KDGoodsFatherModel>();

	/**
	 * Replaces the product list with one category from the category list. Own products are section
	 * 0, then each subcategory with products and each child of a subcategory get the next section
	 * number and a header entry in mmList. Only the first section's start goes into titlePois. An
	 * entry with isBeingAdd set at level 1 is left unchanged.
	 */
	private void transfarRightListView(int position, String otherId) {
		KDGoodsFatherModel cModel = (KDGoodsFatherModel) leftAdapter.getDataShowList().get(position);
		if (cModel.isBeingAdd() && cModel.getLevel() == 1) {
			return;
		}
		mmList.clear();
		
		goodsitemEntities.clear();
		titlePois.clear();
		// 只记录第一个分组的标题位置
		int sectionIndex = 0;
		// firstPoi is both the next section id and, for the first section, its start. Example: 2
		// own products and a subcategory with 3 give ids 0,0,1,1,1, mmList of the category and the
		// subcategory, and titlePois [0]; with no own products, the subcategory's products get id
		// 0.
		int firstPoi = 1;
		if (cModel.getProduct_list() != null && cModel.getProduct_list().size() != 0) {
			for (KDGoodsModel model2 : cModel.getProduct_list()) {
				model2.setId(0);
				if (sectionIndex == 0) {
					titlePois.add(0);
					sectionIndex++;
				}
				goodsitemEntities.add(model2);
			}
			mmList.add(cModel);
		}else {
			firstPoi = 0;
		}

		if (cModel.getSon_list() != null && cModel.getSon_list().size() != 0) {
			for (KDGoodsFatherModel model1 : cModel.getSon_list()) {
				if (model1.getProduct_list() != null && model1.getProduct_list().size() != 0) {
					for (KDGoodsModel model2 : model1.getProduct_list()) {
						if (sectionIndex == 0) {
							titlePois.add(firstPoi);
							sectionIndex++;
						}
						model2.setId(firstPoi);
						goodsitemEntities.add(model2);
					}
					firstPoi++;
					mmList.add(model1);
				}

				if (model1.getSon_list() == null || model1.getSon_list().size() == 0) {
					continue;
				}

				for (KDGoodsFatherModel model2 : model1.getSon_list()) {
					if (model2.getProduct_list() != null
							&& model2.getProduct_list().size() != 0) {
						for (KDGoodsModel model3 : model2.getProduct_list()) {
							model3.setId(firstPoi);
							if (sectionIndex == 0) {
								titlePois.add(firstPoi);
								sectionIndex++;
							}
							goodsitemEntities.add(model3);
						}
					}
					// A child category gets a section number and a header even when it has no
					// products, just as in the matching mList rule.
					firstPoi++;
					mmList.add(model2);
				}
			}
		}

		// otherId lets the category list highlight the subcategory under the chosen top entry.
		leftAdapter.setCheckPositionForClassfy(position,otherId);
		
		// rightAdapter and headerAdapter now share the rebuilt goodsitemEntities, so their
		// positions stay in step.
		rightAdapter.setList(goodsitemEntities);
		headerAdapter.setFatherList(mmList);
		headerAdapter.setDataList(goodsitemEntities);
		rightAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the order JSON on a worker thread and sends message 5 to the split-package screen or
	 * message 13 to the submit screen. Each product becomes count, productId, productName and
	 * productParam. productParam lists each TypeModel1 as id, name, spec_id and type, then one
	 * "properties" group per indexMap key with the TypeModel2 entries whose list_id equals that
	 * key.
	 */
	private void ChooseOk(final boolean isFenBao) {
		showProgressDialog("提交中...",true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonArray array = new JsonArray();

				List<KDGoodsModel> list = getHasChooseList();
				// With an empty cart no message is sent, so neither screen opens.
				if (list == null || list.size() == 0){
					return;
				}

				for (KDGoodsModel model : list) {
					// Products whose count has dropped to 0 are left out of the order.
					if (model.counts == 0)
						continue;
					JsonObject pObject = new JsonObject();
					pObject.addProperty("count", model.counts);
					pObject.addProperty("productId", model.getProduct_id());
					pObject.addProperty("productName", model.getProduct_name());
					JsonArray array1 = new JsonArray();
					List<TypeModel1> typeList1 = model.getTypeList1();
					if (typeList1 != null && typeList1.size() != 0) {
						for (TypeModel1 typeModel : typeList1) {
							JsonObject object = new JsonObject();
							object.addProperty("id", typeModel.getId());
							object.addProperty("name", typeModel.getName());
							object.addProperty("spec_id", typeModel.getSpec_id());
							object.addProperty("type", typeModel.getType());
							array1.add(object);
						}
					}

					Map indexMap = model.getIndexMap();
					List<TypeModel2> typeList2 = model.getTypeList2();
					// Example: indexMap key "a" with two TypeModel2 entries of list_id "a" gives
					// one group whose data holds both; a key with no matching entries adds no
					// group.
					if (indexMap != null && !indexMap.isEmpty()) {
						Set<String> keySet = indexMap.keySet();
						if (typeList2 != null && typeList2.size() != 0) {
							for (String list_id : keySet) {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("type", "properties");
								JsonArray jsonArray = new JsonArray();
								for (TypeModel2 typeModel : typeList2) {
									if (typeModel.getList_id().equals(list_id)) {
										JsonObject object = new JsonObject();
										object.addProperty("id", typeModel.getId());
										object.addProperty("list_id", typeModel.getList_id());
										object.addProperty("name", typeModel.getName());
										jsonArray.add(object);
									}
								}
								if (jsonArray.size() != 0) {
									jsonObject.add("data", jsonArray);
									array1.add(jsonObject);
								}
							}
						}
					}
					pObject.add("productParam", array1);
					array.add(pObject);
				}
				orderString = array.toString();
				if (isFenBao){
					mHandler.sendEmptyMessage(5);
				}else {
					mHandler.sendEmptyMessage(13);
				}
			}
		}).start();
	}

	SelectKDPopupWindow picPopupWindow;

	/**
	 * Handles the category filter in grid mode, the confirm button, the extra-fee link and the
	 * cart icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_show_fenlei:
			// The filter popup is built once with mList as it is then. Position 0 means all
			// categories; any other position p selects mList entry p - 1.
			if (picPopupWindow == null) {
				picPopupWindow = new SelectKDPopupWindow(getActivity());
				picPopupWindow.setData(mList);
				picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {
					@Override
					public void refresh(int position) {
						if (position == 0) {
							if (li_discont.getVisibility() != View.GONE)
								li_discont.setVisibility(View.GONE);
							te_fenlei.setText("全部分类");

							// "All" gathers only each category's own product_list, not its
							// subcategories, and refreshes the grid through message 10.
							gridList.clear();
							if (mList != null && mList.size() != 0) {
								for (KDGoodsFatherModel fatherModel : mList) {
									List<KDGoodsModel> subList = fatherModel.getProduct_list();
									if (subList != null && subList.size() != 0) {
										for (KDGoodsModel goodsModel : subList) {
											gridList.add(goodsModel);
										}
									}
								}
								mHandler.sendEmptyMessage(10);
							}
						} else {
							// Keeps mList.get(position - 1) from running on an empty list.
							if(mList == null || mList.size() ==0){
								return;
							}
							final KDGoodsFatherModel model = mList.get(position - 1);
							te_fenlei.setText(model.getCat_name());
							// A positive sort_discount is shown as a discount label for the
							// category.
							if (model.getSort_discount() > 0) {
								if (li_discont.getVisibility() != View.VISIBLE)
									li_discont.setVisibility(View.VISIBLE);
								te_discount.setText(model.getSort_discount()
										+ "折");
							} else {
								if (li_discont.getVisibility() != View.GONE)
									li_discont.setVisibility(View.GONE);
							}

							new Thread(new Runnable() {
								@Override
								public void run() {
									// Collects into a local list and swaps it into the field
									// through mHandler.post, so the list the adapter holds only
									// changes on the handler's thread.
									final List<KDGoodsModel> gridList = new ArrayList<KDGoodsModel>();
									List<KDGoodsFatherModel> son_list = model.getSon_list();
									if (son_list != null && son_list.size() != 0) {
										for (KDGoodsFatherModel son_Model : son_list) {
											List<KDGoodsModel> subList = son_Model.getProduct_list();
											if (subList != null && subList.size() != 0) {
												for (KDGoodsModel goodsModel : subList) {
													gridList.add(goodsModel);
												}
												continue;
											}

											List<KDGoodsFatherModel> grandchildren = son_Model.getSon_list();
											if (grandchildren != null && grandchildren.size() != 0) {
												for (KDGoodsFatherModel gra_Model : grandchildren) {
													List<KDGoodsModel> subList1 = gra_Model.getProduct_list();
													if (subList1 != null
															&& subList1.size() != 0) {
														for (KDGoodsModel subModel : subList1) {
															gridList.add(subModel);
														}
													}
												}
											}
										}
									}

									List<KDGoodsModel> subList3 = model.getProduct_list();
									if (subList3 != null
											&& subList3.size() != 0) {
										for (KDGoodsModel subModel : subList3) {
											gridList.add(subModel);
										}
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											KD_Order_Fragment.this.gridList.clear();
											KD_Order_Fragment.this.gridList.addAll(gridList);
											mHandler.sendEmptyMessage(10);
										}
									});
								}
							}).start();

						}
					}

					@Override
					public void dismiss() {
						img_up_down.setImageResource(R.drawable.listdown);
					}

				});
			}

			if (picPopupWindow.isShowing())
				return;
			img_up_down.setImageResource(R.drawable.listup2);
			// Below Android N the popup drops straight under the bar. From N on its y is the bar's
			// screen top plus the width40 dimension; for example a top of 300 px and 80 px gives
			// 380.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				picPopupWindow.showAsDropDown(re_show_fenlei);
			} else {
				int[] location = new int[2];
				re_show_fenlei.getLocationOnScreen(location);

				int bottom = location[1] + (int)getActivity().getResources().getDimension(R.dimen.width40);
				Utils.showAsDropDown(picPopupWindow, re_show_fenlei, 0, bottom);
			}
			break;

		// Checkout needs a login ticket and then a bound phone number; each check that fails opens
		// its own screen instead.
		case R.id.btn_sure:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}

			if (TextUtils.isEmpty(SHTApp.phone)) {
				Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), BindPhoneActivity.class));
				return;
			}
			ChooseOk(false);
			break;
		// Opts into the extra delivery fee: the link is hidden, the fee note is shown and confirm
		// is enabled even below the minimum. Handler case 111 and the cart popup's addMoney do the
		// same.
		case R.id.tv_add_money:
			if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE)
				mActivity.bottom_add_text.setVisibility(View.VISIBLE);
			mActivity.tv_add_money.setVisibility(View.GONE);
			mActivity.btn_sure.setText("选好了");
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
			isChooseAddBtn = true;
			mActivity.btn_sure.setEnabled(true);

			break;
		// The cart popup is built once; its callbacks change the totals and then send message 11
		// so the list and bottom bar catch up.
		case R.id.img_car:
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(getActivity(),
						kdsjModel.getName());
				showCarPopupWindow.setExtra_price(extra_price);
				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
							@Override
							public void jian(double onePrice, double packingCharge, boolean hasFormat, String detail, String goodsId, int goodsCounts, boolean isFormat, int num) {
								// For a product with formats, num units of price are removed but
								// only one packing charge. Example: price 10, num 2, packing 1
								// subtracts 21 from sumsMoney and 1 from dabao.
								if (isFormat) {
									sumsOrder = sumsOrder - num;
									sumsMoney = sub(sumsMoney, Utils.mul(onePrice, num));
									sumsMoney = sub(sumsMoney, packingCharge);
									buyNumView.setText(sumsOrder + "");
									dabao = sub(dabao, packingCharge);
								} else {
									sumsOrder = sumsOrder - 1;
									sumsMoney = sub(sumsMoney, onePrice);
									sumsMoney = sub(sumsMoney, packingCharge);
									buyNumView.setText(sumsOrder + "");
									dabao = sub(dabao, packingCharge);
								}
								mHandler.sendEmptyMessage(11);
							}

							@Override
							public void gopay() {
								if (TextUtils.isEmpty(SHTApp.ticket)) {
									Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
									return;
								}

								if (TextUtils.isEmpty(SHTApp.phone)) {
									Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
									startActivity(intent);
									return;
								}
								ChooseOk(false);
							}

							@Override
							public void clear() {
								// Only the totals and formatList are reset here; product counts
								// are not changed, and refreashPage zeroes dabao when it sees
								// sumsOrder at 0.
								sumsOrder = 0;
								sumsMoney = 0;
								if (formatList != null) {
									formatList.clear();
								}
								mHandler.sendEmptyMessage(11);
							}

							@Override
							public void add(double onePrice,double packingCharge, boolean hasFormat, String detail,String goodsId, int goodsCounts) {
								sumsOrder = sumsOrder + 1;
								buyNumView.setText(sumsOrder + "");

								sumsMoney = sum(sumsMoney, onePrice);
								sumsMoney = sum(sumsMoney, packingCharge);
								dabao = sum(dabao, packingCharge);
								mHandler.sendEmptyMessage(11);
							}

							@Override
							public void gofenbao() {
								// The split-package path checks the login ticket but not the phone
								// number.
								if (TextUtils.isEmpty(SHTApp.ticket)) {
									Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
									return;
								}
								ChooseOk(true);
							}

							@Override
							public void addMoney() {
								if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE)
									mActivity.bottom_add_text.setVisibility(View.VISIBLE);
								mActivity.tv_add_money.setVisibility(View.GONE);
								mActivity.btn_sure.setText("选好了");
								ChangeBackgroundResources(mActivity.btn_sure,R.drawable.actionbarsearchbtn);
								isChooseAddBtn = true;
								mActivity.btn_sure.setEnabled(true);
							}
						});
			}
			if (showCarPopupWindow.isShowing())
				return;
			showCarPopupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// The popup opens even with an empty cart; in that case it gets no data and a toast is
			// shown.
			List<KDGoodsModel> list = getHasChooseList();
			if (list != null && list.size() != 0)
				showCarPopupWindow.setData(list, sumsOrder, dabao,sumsMoney, start_send_money);
			else
				Toast.makeText(getActivity(), "购物车空空如也~", Toast.LENGTH_SHORT).show();
			showCarPopupWindow.showAdd(isChooseAddBtn);
			break;
		default:
			break;
		}
	}

	/**
	 * Collects every product with a positive count, then the entries in formatList. Returns null
	 * only when there are no categories. In list mode it scans the top-level product lists from
	 * leftAdapter. In grid mode it walks mList, using a category's own products when it has any,
	 * otherwise its subcategories, and theirs, otherwise their children. formatList entries at 0
	 * are removed from formatList itself before being appended.
	 */
	private List<KDGoodsModel> getHasChooseList() {
		List<KDGoodsModel> list = new ArrayList<KDGoodsModel>();
		if (kdsjModel.getStore_theme() == 0) {
			List<KDGoodsFatherModel> dataList = leftAdapter.getList();
			if(dataList == null || dataList.size() == 0){
				return null;
			}
			for (KDGoodsFatherModel fatherModel : dataList) {
				List<KDGoodsModel> subList = fatherModel.getProduct_list();
				if(subList == null || subList.size() == 0)
					continue;
				
				for (KDGoodsModel goodsModel : subList) {
					if (goodsModel.counts > 0){
						list.add(goodsModel);
					}
				}
			}
			if(formatList != null && formatList.size() != 0){
				// Walking backwards keeps the indexes still to be visited valid while entries are
				// removed.
				for (int i = formatList.size() - 1; i >= 0; i--) {
					if(formatList.get(i).counts == 0){
						formatList.remove(i);
					}
				}
				list.addAll(formatList);
			}
			return list;
		} else {
			if(mList == null || mList.size() == 0){
				return null;
			}
			for (KDGoodsFatherModel fatherModel : mList) {
				List<KDGoodsModel> subList = fatherModel.getProduct_list();
				if (subList == null || subList.size() == 0) {
					List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
					if (son_list == null || son_list.size() == 0) {
						continue;
					}

					for (KDGoodsFatherModel son_Model : son_list) {
						List<KDGoodsModel> subList5 = son_Model.getProduct_list();
						if (subList5 == null || subList5.size() == 0) {
							List<KDGoodsFatherModel> grandchildren = son_Model.getSon_list();
							if (grandchildren == null || grandchildren.size() == 0) {
								continue;
							}

							for (KDGoodsFatherModel gra_Model : grandchildren) {
								List<KDGoodsModel> subList6 = gra_Model.getProduct_list();
								if (subList6 == null
										|| subList6.size() == 0) {
									continue;
								}
								for (KDGoodsModel subModel : subList6) {
									if (subModel.counts > 0) {
										list.add(subModel);
									}
								}
							}
						} else {
							for (KDGoodsModel subModel1 : subList5) {
								if (subModel1.counts > 0) {
									list.add(subModel1);
								}
							}
						}
					}
				} else {
					for (KDGoodsModel model : subList) {
						if (model.counts > 0) {
							list.add(model);
						}
					}
				}
			}
			if(formatList != null && formatList.size() != 0){
				for (int i = formatList.size() - 1; i >= 0; i--) {
					if(formatList.get(i).counts == 0){
						formatList.remove(i);
					}
				}
				list.addAll(formatList);
			}
			return list;
		}
	}

	/**
	 * Set in onCreateView; GoodsAdapter uses it for product images.
	 */
	private ImageLoader imageLoader;

	/**
	 * Created in onCreateView, so the show and hide helpers do nothing before then.
	 */
	private CustomProgress dialog;

	/**
	 * One entry per chosen variant of a product with formats; MyEvent and refreshCount fill it,
	 * and the clear paths empty it.
	 */
	List<KDGoodsModel> formatList = new ArrayList<KDGoodsModel>();

	/**
	 * Product rows of the list layout. Each row shows the product's labels and count, the add and
	 * remove buttons for products without formats, and opens the detail screen on tap. It reads
	 * and writes the fragment's cart totals directly.
	 */
	private class GoodsAdapter extends
			RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
		private List<KDGoodsModel> list;
		private KDGoodsModel carGoodsModel;

		public List getList() {
			return list;
		}

		public GoodsAdapter(Context context, List list) {
			this.list = list;
			setHasStableIds(true);
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged.
		 */
		public void setList(List<KDGoodsModel> list) {
			this.list = list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).hashCode();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public final ImageView imageView;
			public final ImageView addImageView;
			public final ImageView increaseImageView;
			public final TextView numcounts;
			public final TextView name;
			public final TextView price;
			public final TextView salecounts;
			public final TextView haoping;
			public final TextView old_price;
			public final TextView xianshi;
			public final TextView te_guige;
			public final LinearLayout li_add_jian;
			public final LinearLayout li_main;
			public final TextView tv_qigou;
			public final View root;

			public ViewHolder(View root) {
				super(root);

				imageView = (ImageView) root.findViewById(R.id.imgleft);
				addImageView = (ImageView) root.findViewById(R.id.add);
				increaseImageView = (ImageView) root.findViewById(R.id.jian);
				numcounts = (TextView) root.findViewById(R.id.numcounts);
				name = (TextView) root.findViewById(R.id.name);
				price = (TextView) root.findViewById(R.id.danjia);
				salecounts = (TextView) root.findViewById(R.id.salecounts);
				haoping = (TextView) root.findViewById(R.id.haoping);
				old_price = (TextView) root.findViewById(R.id.old_price);
				xianshi = (TextView) root.findViewById(R.id.xianshi);
				te_guige = (TextView) root.findViewById(R.id.te_guige);
				li_add_jian = (LinearLayout) root.findViewById(R.id.li_add_jian);
				li_main = (LinearLayout) root.findViewById(R.id.li_main);
				tv_qigou = (TextView) root.findViewById(R.id.tv_qigou);

				this.root = root;
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			carGoodsModel = list.get(position);

			// In mode 0 the row at titlePois[targetSection] + targetSectionOffset is highlighted;
			// in mode 1 any row whose product id equals goodsId is. Every other row gets the
			// normal background, which clears highlights left on recycled rows.
			if (OPENCLASSFYINDEX == 0 && targetSection != -1 && targetSectionOffset != -1
					&& titlePois != null && titlePois.size() != 0 && titlePois.size() > targetSection
					&& position == titlePois.get(targetSection) + targetSectionOffset) {
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
			} else if (OPENCLASSFYINDEX == 1 && !TextUtils.isEmpty(goodsId)) {
				if (carGoodsModel.getProduct_id().equals(goodsId)) {
					holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
				}else {
					holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
				}
			} else {
				holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			}

			holder.name.setText(carGoodsModel.getProduct_name());

			// Sales come as text; a count above 0 shows the sold label, otherwise a new product
			// shows the new label, otherwise the label is cleared.
			if (Utils.stringToDouble(carGoodsModel.getProduct_sale()) > 0) {
				holder.salecounts.setText("已售" + carGoodsModel.getProduct_sale() + carGoodsModel.getUnit());
			} else if (carGoodsModel.getIs_new() == 1) {
				holder.salecounts.setText("新品上市");
			} else {
				holder.salecounts.setText("");
			}
			holder.haoping.setText(carGoodsModel.getProduct_reply());

			imageLoader.displayImage(carGoodsModel.getProduct_image(),
					holder.imageView, SHTApp.options_cacheOnDiscWithRound);

			// Flash-sale products whose limit_type is not 1 show their limit, and, without
			// formats, the struck-through original price.
			if (carGoodsModel.isIs_seckill_price()
					&& carGoodsModel.getLimit_type() != 1) {
				if (holder.xianshi.getVisibility() != View.VISIBLE)
					holder.xianshi.setVisibility(View.VISIBLE);

				if (carGoodsModel.getMax_num() > 0) {
					holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount,
							carGoodsModel.getMax_num(), carGoodsModel.getUnit()));
				} else {
					holder.xianshi.setText(getResources().getString(R.string.limitdicount));
				}

				if (!carGoodsModel.isHas_format()) {
					if (holder.old_price.getVisibility() != View.VISIBLE)
						holder.old_price.setVisibility(View.VISIBLE);
					holder.old_price.setText("¥"
							+ Utils.doubleTrans(carGoodsModel.getO_price()));
					holder.old_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					if (holder.old_price.getVisibility() != View.GONE)
						holder.old_price.setVisibility(View.GONE);
				}
			} else {
				// Other products show a limit note only when max_num is set, worded by limit_type.
				if (carGoodsModel.getMax_num() > 0) {
					if (holder.xianshi.getVisibility() != View.VISIBLE)
						holder.xianshi.setVisibility(View.VISIBLE);
					if (holder.old_price.getVisibility() != View.GONE)
						holder.old_price.setVisibility(View.GONE);
					if (carGoodsModel.getLimit_type() == 0) {
						holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount1,
										carGoodsModel.getMax_num(), carGoodsModel.getUnit()));
					} else {
						holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount2,
										carGoodsModel.getMax_num(), carGoodsModel.getUnit()));
					}
				} else {
					if (holder.xianshi.getVisibility() != View.GONE)
						holder.xianshi.setVisibility(View.GONE);
					if (holder.old_price.getVisibility() != View.GONE)
						holder.old_price.setVisibility(View.GONE);
				}
			}
			
			if (carGoodsModel.getMin_num() > 0) {
				holder.tv_qigou.setVisibility(View.VISIBLE);
				
				holder.tv_qigou.setText(getResources().getString(R.string.min_num, 
						carGoodsModel.getMin_num(),carGoodsModel.getUnit()));
			}else {
				holder.tv_qigou.setVisibility(View.GONE);
			}

			// The minus button and count appear only once the product is in the cart.
			if (carGoodsModel.getCounts() > 0) {
				if (holder.numcounts.getVisibility() != View.VISIBLE)
					holder.numcounts.setVisibility(View.VISIBLE);
				if (holder.increaseImageView.getVisibility() != View.VISIBLE)
					holder.increaseImageView.setVisibility(View.VISIBLE);

				holder.numcounts.setText(carGoodsModel.getCounts() + "");
			} else {
				if (holder.numcounts.getVisibility() != View.GONE)
					holder.numcounts.setVisibility(View.GONE);
				if (holder.increaseImageView.getVisibility() != View.GONE)
					holder.increaseImageView.setVisibility(View.GONE);
			}

			// Products with formats show a spec label instead of plus and minus, so they can only
			// be added from the detail screen. Other products get fresh listeners on each bind
			// that capture the row's price, stock and packing charge.
			if (carGoodsModel.isHas_format()) {
				if (holder.te_guige.getVisibility() != View.VISIBLE)
					holder.te_guige.setVisibility(View.VISIBLE);
				if (holder.li_add_jian.getVisibility() != View.GONE)
					holder.li_add_jian.setVisibility(View.GONE);
			} else {
				if (holder.te_guige.getVisibility() != View.GONE)
					holder.te_guige.setVisibility(View.GONE);
				if (holder.li_add_jian.getVisibility() != View.VISIBLE)
					holder.li_add_jian.setVisibility(View.VISIBLE);

				holder.addImageView.setOnClickListener(new addButtonListener(0, position, true, carGoodsModel.getProduct_price(), carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
				holder.increaseImageView.setOnClickListener(new addButtonListener(0, position, false, carGoodsModel.getProduct_price(), carGoodsModel.getStock(), carGoodsModel.getPacking_charge()));
			}
			
			// Products with both formats and a flash-sale price show the price as a starting
			// price.
			if (carGoodsModel.isHas_format() && carGoodsModel.isIs_seckill_price()) {
				holder.price.setText("¥"
						+ Utils.doubleTrans(carGoodsModel.getProduct_price()) + " 起");
			} else {
				holder.price.setText("¥"
						+ Utils.doubleTrans(carGoodsModel.getProduct_price()));
			}

			holder.root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isItemClickBusy) {
						return;
					}
					isItemClickBusy = true;
					
					// position is the one captured at bind time and is read from the adapter's
					// current list.
					KDGoodsModel model = GoodsAdapter.this.list.get(position);
					
					intent.putExtra("id", model.getProduct_id());
					List<KDGoodsModel> list = getHasChooseList();
					if (list != null)
						intent.putExtra("list", (Serializable) list);
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);
					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);
					intent.putExtra("_dabao", model.getPacking_charge());
					intent.putExtra("isFormat", model.isHas_format());
					intent.putExtra("is_close", is_close);
					intent.putExtra("theme", theme);
					intent.putExtra("closeReasonString", closeReasonString);
					intent.putExtra("extra_price", extra_price);
					intent.putExtra("deliverExtraPrice", isChooseAddBtn);
					startActivityForResult(intent, 55);
					// Taps stay blocked for 800 ms, after which message 12 clears isItemClickBusy.
					mHandler.sendEmptyMessageDelayed(12, 800);
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Plus and minus handler for one row. onePrice is a field, so a switch to o_price stays
		 * for later taps on this same listener until the row is bound again.
		 */
		class addButtonListener implements View.OnClickListener {
			private int section;
			private int position;
			private KDGoodsModel cars;
			private boolean isadd;

			private double onePrice;
			private int stock;
			private double packingCharge;
			
			private String addNum;

			addButtonListener(int section, int position, boolean isadd, double onePrice, int stock, double packingCharge) {
				this.section = section;
				this.position = position;
				this.isadd = isadd;
				this.onePrice = onePrice;
				this.stock = stock;
				this.packingCharge = packingCharge;
			}

			@Override
			public void onClick(View v) {
				if (is_close == 1) {
					Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
					return;
				}

				cars = list.get(position);
				if (isadd) {
					// stock -1 means unlimited; otherwise an add stops when the count has reached
					// stock, or when the minimum purchase alone is above the stock.
					if (stock != -1) {
						if (cars.counts >= stock) {
							Toast.makeText(getActivity(), "库存不足！",Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (cars.getMin_num() > 0) {
								if (cars.getMin_num() > stock) {
									Toast.makeText(getActivity(), "库存不足！",Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}

					// A flash-sale product whose limit_type is not 1 can go past max_num at
					// o_price with a toast; any other product stops at max_num.
					if (cars.isIs_seckill_price()
							&& cars.getLimit_type() != 1) {
						if (cars.getMax_num() > 0
								&& cars.counts >= cars.getMax_num()) {
							ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitbuy,cars.getMax_num(), cars.getUnit()));
							onePrice = cars.getO_price();
						}
					} else {
						if (cars.getMax_num() > 0
								&& cars.counts >= cars.getMax_num()) {
							if (cars.getLimit_type() == 0){
								ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitDicountForCount1, cars.getMax_num(), cars.getUnit()));
							}else {
								ToastUtils.showToast(getActivity(),getResources().getString(R.string.limitDicountForCount2, cars.getMax_num(), cars.getUnit()));
							}
							return;
						}
					}

					// Below the minimum, an add jumps by min_num units. Example: min_num 2, counts
					// 0, price 6, packing 0.5 gives counts 2, sumsOrder +2, dabao +1 and sumsMoney
					// +12 +1. At or above the minimum, each tap adds one unit.
					if (cars.getMin_num() > 0){
						if (cars.counts < cars.getMin_num()) {
							cars.counts += cars.getMin_num();
							
							sumsOrder = sumsOrder + cars.getMin_num();
							dabao = sum(dabao, Utils.mul(packingCharge,cars.counts));
							
							sumsMoney = sum(sumsMoney, Utils.mul(onePrice,cars.counts));
							sumsMoney = sum(sumsMoney, Utils.mul(packingCharge,cars.counts));
						} else {
							cars.counts++;
							sumsOrder = sumsOrder + 1;
							dabao = sum(dabao, packingCharge);
							
							sumsMoney = sum(sumsMoney, onePrice);
							sumsMoney = sum(sumsMoney, packingCharge);
						}
					}else {
						cars.counts++;
						sumsOrder = sumsOrder + 1;
						dabao = sum(dabao, packingCharge);
						
						sumsMoney = sum(sumsMoney, onePrice);
						sumsMoney = sum(sumsMoney, packingCharge);
					}
					
					int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
					v.getLocationInWindow(start_location);
					buyImg = new ImageView(getActivity());
					buyImg.setImageResource(R.drawable.mysign);

					setAnim(buyImg, start_location);
				} else {
					// remove
					if (cars.isIs_seckill_price() && cars.getMax_num() > 0) {
						if (cars.counts > cars.getMax_num()) {
							onePrice = cars.getO_price();
						}
					}

					// At or below the minimum, one removal takes out min_num units. Example:
					// min_num 2, counts 2, price 6, packing 0.5 gives counts 0, sumsMoney -12 -1
					// and dabao -1.
					if (cars.getMin_num() > 0){
						if(cars.counts <= cars.getMin_num()){
							cars.counts -= cars.getMin_num();
							
							sumsOrder = sumsOrder - cars.getMin_num();
							sumsMoney = sub(sumsMoney, Utils.mul(onePrice,cars.getMin_num()));
							dabao = sub(dabao, Utils.mul(packingCharge,cars.getMin_num()));
							
							sumsMoney = sub(sumsMoney, Utils.mul(packingCharge,cars.getMin_num()));
						}else {
							cars.counts--;
							sumsOrder = sumsOrder - 1;
							sumsMoney = sub(sumsMoney, onePrice);
							dabao = sub(dabao, packingCharge);
							
							sumsMoney = sub(sumsMoney, packingCharge);
						}
					}else {
						cars.counts--;
						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, onePrice);
						dabao = sub(dabao, packingCharge);
						
						sumsMoney = sub(sumsMoney, packingCharge);						
					}
					buyNumView.setText(sumsOrder + "");
				}

				// Sent without a position, so case 11 redraws the whole product list and then the
				// bottom bar.
				mHandler.sendEmptyMessage(11);
			}
		}
	}

	class ListRight {
		TextView name;
		TextView salecounts;
		TextView haoping;
		TextView xianshi;
		TextView price;
		TextView old_price;
		TextView numcounts;

		ImageView addImageView;
		ImageView increaseImageView;
		ImageView imageView;
		TextView te_guige;

		LinearLayout li_add_jian;
		LinearLayout li_main;
	}

	/**
	 * Dismisses the filter popup, drops queued handler messages, cancels all three request tags,
	 * closes the progress dialog and unsubscribes from EventBus. In list mode with
	 * OPENCLASSFYINDEX 0, mList is the server's top-level list, so that list is emptied as well.
	 */
	@Override
	public void onDestroy() {
		if (picPopupWindow != null) {
			picPopupWindow.dismiss();
		}
		mHandler.removeCallbacksAndMessages(null);
		if (mList != null){
			mList.clear();
		}
		
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		hideProgressDialog();
		
		gridList.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Main-thread side of the worker threads and callbacks; each message number below is one UI
	 * step.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Hands gridList to the grid. With a target product, a worker thread finds its index
			// and message 16 scrolls to it.
			case 10:
				gridviewAdapter.setList(gridList);
				if (TextUtils.isEmpty(goodsId)){
					gridviewAdapter.notifyDataSetChanged();
				}else {
					gridviewAdapter.setGoodsId(goodsId);
					gridviewAdapter.notifyDataSetChanged();
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							int size = gridList.size();
							for (int i = 0; i < size; i++) {
								KDGoodsModel model = gridList.get(i);
								if (model.getProduct_id().equals(goodsId)) {
									Message message = new Message();
									message.what = 16;
									message.obj = i;
									mHandler.sendMessage(message);
									return;
								}
							}
						}
					}).start();
				}
				break;
			// Count change: list mode redraws every row; grid mode redraws one cell when a
			// position came with the message and all cells otherwise. refreashPage then redraws
			// the bottom bar.
			case 11:
				if(kdsjModel.getStore_theme() == 0){
					if(rightAdapter != null){
						rightAdapter.notifyDataSetChanged();	
					}
				}else {
					if (gridviewAdapter != null) {
						if (msg.obj != null) {
							int position = (Integer) msg.obj;
							gridviewAdapter.notifyItemChanged(position);
						} else {
							gridviewAdapter.notifyDataSetChanged();
						}
					}
				}
				refreashPage();
				break;
			case 12:
				isItemClickBusy = false;
				break;
			case 14:
				isChooseLeftListView = false;
				break;
			// Mode 0 only: highlight the target category, block onScrolled for 500 ms and scroll
			// the target row to the top.
			case 15:
				if (OPENCLASSFYINDEX == 0) {
					isChooseLeftListView = true;
					leftAdapter.setCheckPosition(targetSection);
					LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView.getLayoutManager();
					mLayoutManager.scrollToPositionWithOffset(titlePois.get(targetSection) + targetSectionOffset, 0);
					mHandler.sendEmptyMessageDelayed(14, 500);
				}
				break;
			case 16:
				int position = (Integer) msg.obj;
				gridView.smoothScrollToPosition(position);
				break;
			// Sent for AddEvent; opts into the extra delivery fee just as tapping tv_add_money
			// does.
			case 111:
				if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE)
					mActivity.bottom_add_text.setVisibility(View.VISIBLE);
				mActivity.tv_add_money.setVisibility(View.GONE);
				mActivity.btn_sure.setText("选好了");
				ChangeBackgroundResources(mActivity.btn_sure,R.drawable.actionbarsearchbtn);
				isChooseAddBtn = true;
				mActivity.btn_sure.setEnabled(true);
				break;
			// Opens the split-package screen with the JSON order and the chosen list, using
			// request code 55 so its result also passes through onActivityResult.
			case 5:
				Intent intent = new Intent(getActivity(),
						SubpackageActivity.class);
				intent.putExtra("orderString", orderString);
				List<KDGoodsModel> list = getHasChooseList();
				if (list != null)
					intent.putExtra("list", (Serializable) list);
				intent.putExtra("store_id", store_id);
				intent.putExtra("start_send_money", start_send_money);
				hideProgressDialog();
				
				startActivityForResult(intent, 55);
				break;
			// deliverExtraPrice goes to the submit screen as 1 or 0, while the detail screen gets
			// it as a boolean.
			case 13:
				hideProgressDialog();
				
				if (TextUtils.isEmpty(orderString))
					return;
				
				Intent intent1 = new Intent(getActivity(),
						KDSubmitActivity.class);
				intent1.putExtra("orderString", orderString);
				intent1.putExtra("store_id", store_id);
				if (isChooseAddBtn)
					intent1.putExtra("deliverExtraPrice", 1);
				else
					intent1.putExtra("deliverExtraPrice", 0);
				intent1.putExtra("start_send_money", start_send_money);
				intent1.putExtra("extra_price", extra_price);
				startActivity(intent1);
				break;
			// intent here is the local declared under case 5, whose scope covers the whole switch,
			// so the fragment's shared intent field is not changed.
			case 50:
				// jump to product details
				if (jumpModel == null) {
					return;
				}
				intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("id", jumpModel.getProduct_id());
				List<KDGoodsModel> list1 = getHasChooseList();
				if (list1 != null) {
					intent.putExtra("list", (Serializable) list1);
				}
				intent.putExtra("sumsMoney", sumsMoney);
				intent.putExtra("start_send_money", start_send_money);
				intent.putExtra("sumsOrder", sumsOrder);
				// Unlike the tap paths, this intent also carries the store's openclassfyindex.
				intent.putExtra("openclassfyindex", kdsjModel.getOpenclassfyindex());
				intent.putExtra("dabao", dabao);
				intent.putExtra("store_id", store_id);
				intent.putExtra("_dabao", jumpModel.getPacking_charge());
				intent.putExtra("isFormat", jumpModel.isHas_format());
				intent.putExtra("is_close", is_close);
				intent.putExtra("theme", theme);
				intent.putExtra("extra_price", extra_price);
				intent.putExtra("closeReasonString", closeReasonString);
				intent.putExtra("deliverExtraPrice", isChooseAddBtn);
				startActivityForResult(intent, 55);
				break;
			// Sent by refreshCount after a return from the detail screen; it does a full redraw
			// and then refreashPage.
			case 4:
				// 从详情页返回
				if(kdsjModel.getStore_theme() == 0){
					if(rightAdapter != null){
						rightAdapter.notifyDataSetChanged();	
					}
				}else {
					if (gridviewAdapter != null) {
						gridviewAdapter.notifyDataSetChanged();
					}
				}
				refreashPage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only request code 55 with result code 55 counts. The returned list is the whole cart; an
	 * empty list or no catalogue yet leaves the cart unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 55 && resultCode == 55) {
			if (data != null) {
				List<KDGoodsModel> list = (List<KDGoodsModel>) data.getSerializableExtra("list");
				if (list == null || list.size() == 0)
					return;

				if (contentModel == null)
					return;
				refreshCount(contentModel, list);
			}
		}
	}
	
	/**
	 * This runs on a background thread, resets sumsOrder, dabao, sumsMoney and formatList, and
	 * rebuilds them from the returned list, which is the whole cart. Products with formats go into
	 * formatList, and the others have their counts set directly on the catalogue model; only the
	 * top-level product_list of each category is scanned for that.
	 */
	private void refreshCount(final KDOrderContentModel contentModel, final List<KDGoodsModel> lt) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sumsOrder = 0;
				dabao = 0;
				sumsMoney = 0;
				formatList.clear();
				// Example: entries of 2 at price 5 with packing 1 and 1 at price 3 with no packing
				// give sumsOrder 3, dabao 2 and sumsMoney 13, then 15 once dabao is added.
				for (KDGoodsModel goodModel : lt) {
					if (goodModel.isHas_format()) {
						formatList.add(goodModel);
					}
					sumsOrder += goodModel.getCounts();
					dabao = sum(dabao, Utils.mul(goodModel.getCounts(), goodModel.getPacking_charge()));
					sumsMoney = sum(sumsMoney, Utils.mul(goodModel.getCounts(), goodModel.getProduct_price()));
				}
				for (KDGoodsFatherModel fatherModel : contentModel.getResult().getProduct_list()) {
					if (fatherModel.getProduct_list() == null) {
						continue;
					}
					for (KDGoodsModel model : fatherModel.getProduct_list()) {
						String product_id = model.getProduct_id();
						for (KDGoodsModel goodModel : lt) {
							if (goodModel.getProduct_id().equals(product_id) && !goodModel.isHas_format()) {
								model.setCounts(goodModel.getCounts());
							}
						}
					}
				}
				// dabao is added to sumsMoney only after the loop, so the total covers goods plus
				// packing. dabao is reset before the loop, so only the returned packing is added
				// here.
				sumsMoney = sum(sumsMoney, dabao);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}

	/**
	 * Redraws the host's bottom bar from the totals. With items it shows the badge, total and
	 * packing label, and compares the total with the minimum: below it confirm shows the shortfall
	 * and is disabled, and the extra-fee link is offered when extra_price is not "0". At or above
	 * it confirm is enabled. An empty cart zeroes sumsMoney and dabao and disables everything.
	 */
	private void refreashPage() {
		if (sumsOrder > 0) {
			buyNumView.setText(sumsOrder + "");
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			mActivity.shopCart.setImageResource(R.drawable.gwc1);
			mActivity.shopCart.setEnabled(true);

			mActivity.bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
			if (dabao > 0) {
				if (mActivity.te_dabao.getVisibility() != View.VISIBLE)
					mActivity.te_dabao.setVisibility(View.VISIBLE);
			} else {
				if (mActivity.te_dabao.getVisibility() != View.GONE)
					mActivity.te_dabao.setVisibility(View.GONE);
			}
			mActivity.te_dabao.setText("(打包费:¥" + Utils.doubleTrans(dabao) + ")");
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.backgroundforactionbar));

			if (start_send_money > sumsMoney) {
				// Example: a minimum of 20 with sumsMoney 13.5 shows a shortfall of 6.5.
				mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(sub(start_send_money, sumsMoney)));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
				mActivity.btn_sure.setEnabled(false);
				if (!extra_price.equals("0")) {
					if (mActivity.tv_add_money.getVisibility() != View.VISIBLE)
						mActivity.tv_add_money.setVisibility(View.VISIBLE);

					// Any change that leaves the total below the minimum undoes an earlier opt-in,
					// so the user must accept the fee again.
					isChooseAddBtn = false;
					if (mActivity.bottom_add_text.getVisibility() != View.GONE)
						mActivity.bottom_add_text.setVisibility(View.GONE);
				}
			} else {
				mActivity.btn_sure.setText("选好了");
				ChangeBackgroundResources(mActivity.btn_sure,R.drawable.actionbarsearchbtn);
				mActivity.btn_sure.setEnabled(true);

				isChooseAddBtn = false;
				if (mActivity.tv_add_money.getVisibility() != View.GONE)
					mActivity.tv_add_money.setVisibility(View.GONE);
				if (mActivity.bottom_add_text.getVisibility() != View.GONE)
					mActivity.bottom_add_text.setVisibility(View.GONE);
			}
		} else {
			if (mActivity.tv_add_money.getVisibility() != View.GONE)
				mActivity.tv_add_money.setVisibility(View.GONE);
			if (mActivity.bottom_add_text.getVisibility() != View.GONE)
				mActivity.bottom_add_text.setVisibility(View.GONE);
			isChooseAddBtn = false;
			sumsMoney = 0;
			dabao = 0;
			mActivity.shopCart.setEnabled(false);

			mActivity.btn_sure.setEnabled(false);
			mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			mActivity.shopCart.setImageResource(R.drawable.gwc2);
			mActivity.bottom_text.setText("购物车空空如也~");
			ChangeBackgroundResources(mActivity.btn_sure,R.drawable.btn_no_press);
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.setuptrighttextcolor));

			if (mActivity.te_dabao.getVisibility() != View.GONE)
				mActivity.te_dabao.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 动画
	 * @param v
	 * @param start_location
	 */
	private void setAnim(final View v, int[] start_location) {
		// Each call adds a new full-screen overlay to the decor view and places the dot at the
		// tapped button's window position.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		mActivity.shopCart.getLocationInWindow(end_location);// shopCart是那个购物车

		// 计算位移
		int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// AnimationSet(false) lets each part keep its own interpolator, linear in x and
		// accelerating in y, which gives the dot a curved path over 800 ms.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// When the dot lands it is hidden and the cart area gives a short bounce.
				mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * @Description: 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// A transparent full-size layer on the decor view, so the dot can cross the whole window
		// above the fragment's views.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将View添加到动画层
	 * @param vg
	 * @param view
	 * @param location
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The margins put the dot where the tapped button is in the window; the caller has already
		// added it to the layer.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * @category 减法运算
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 差
	 */
	public double sub(double v1, double v2) {
		// Going through Double.toString keeps short decimals exact: sub(0.3, 0.1) returns 0.2
		// instead of 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * @category 加法运算
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 和
	 */
	public double sum(double v1, double v2) {
		// Example: sum(0.1, 0.2) returns 0.3, while plain double addition gives
		// 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 抖动效果
	 * 
	 * @param fromScale
	 * @param toScale
	 * @return
	 */
	protected Animation setAnimScale(float fromScale, float toScale) {
		// Grows the view by the given factors around a point slightly above its centre over 400
		// ms, then returns to normal size because fill-after is off.
		animationScale = new ScaleAnimation(1.0f, fromScale, 1.0f, toScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale
				.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);// 設置動畫持續時間
		animationScale.setFillAfter(false);
		return animationScale;
	}
	
	/**
	 *
	 * @category 更改backgroundresources
	 * @param view 要更改的view
	 * @param drawable 背景图片
	 */
	@SuppressWarnings("deprecation" )
	public void ChangeBackgroundResources(View view, int drawable) {
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {// 4.1及以上
			view.setBackground(getResources().getDrawable(drawable));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(drawable));
		}
	}

	public void onEventMainThread(AddEvent event) {
		// Sends message 111, which runs the same opt-in steps as tapping the extra-fee link.
		mHandler.sendEmptyMessage(111);
	}

	/**
	 * Takes the totals from the event as they are, then updates counts on a worker thread and
	 * sends message 11. For products with formats, a non-null model is a new variant added to
	 * formatList; otherwise the entry with that product id and matching spec name gets the new
	 * count. Other products get the count on the first match in each product list of mList, at
	 * whichever depth it sits.
	 */
	public void onEventMainThread(final MyEvent msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isFormat = msg.isFormat();
				KDGoodsModel model = msg.getModel();
				boolean add = msg.isAdd();
				String goods_id = msg.getGoods_id();

				sumsOrder = msg.getSumsOrder();
				dabao = msg.getDabao();
				sumsMoney = msg.getSumsMoney();
				if (isFormat) {
					if (model != null){
						formatList.add(model);
					}else {
						int count = msg.getCount();
						if (formatList != null && formatList.size() != 0){
							for (KDGoodsModel goodsModel : formatList) {
								if (goods_id.equals(goodsModel.getProduct_id())) {
									// Entries are matched on spec name when the event or the entry
									// has one; only when both names are empty is the product id
									// alone enough.
									if (!TextUtils.isEmpty(msg.getCurrentName()) || !TextUtils.isEmpty(goodsModel.getDetail())) {
										if ((!TextUtils.isEmpty(msg.getCurrentName())) && (msg.getCurrentName().equals(goodsModel.getDetail()))) {
											if (add) {
												goodsModel.counts = count;
											} else {
												// When removing with a matched name, an entry below
												// the minimum drops to 0; in the no-name case below,
												// an entry at or below the minimum drops to 0.
												if (goodsModel.getMin_num() > 0) {
													if (goodsModel.counts < goodsModel.getMin_num()) {
														goodsModel.counts = 0;
													} else {
														goodsModel.counts = count;
													}
												} else {
													goodsModel.counts = count;
												}
											}
											break;
										} 
									}else {
										if (add) {
											goodsModel.counts = count;
										} else {
											if (goodsModel.getMin_num() > 0) {
												if (goodsModel.counts <= goodsModel.getMin_num()) {
													goodsModel.counts = 0;
												} else {
													goodsModel.counts = count;
												}
											} else {
												goodsModel.counts = count;
											}
										}
										break;
									}
								}
							}
						}
					}
				} else if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fatherModel : mList) {
						List<KDGoodsModel> subList = fatherModel.getProduct_list();
						if (subList == null || subList.size() == 0) {
							List<KDGoodsFatherModel> son_list = fatherModel.getSon_list();
							if (son_list == null || son_list.size() == 0) {
								continue;
							}

							for (KDGoodsFatherModel son_Model : son_list) {
								List<KDGoodsModel> subList5 = son_Model.getProduct_list();
								if (subList5 == null || subList5.size() == 0) {
									List<KDGoodsFatherModel> grandchildren = son_Model.getSon_list();
									if (grandchildren == null || grandchildren.size() == 0) {
										continue;
									}

									for (KDGoodsFatherModel gra_Model : grandchildren) {
										List<KDGoodsModel> subList6 = gra_Model.getProduct_list();
										if (subList6 == null
												|| subList6.size() == 0) {
											continue;
										}
										for (KDGoodsModel subModel : subList6) {
											if (subModel.getProduct_id().equals(goods_id)) {
												if (add) {
													subModel.counts = msg.getCount();
												} else {
													subModel.counts = msg.getCount();
												}
												break;
											}
										}
									}
								} else {
									for (KDGoodsModel subModel1 : subList5) {
										if (subModel1.getProduct_id().equals(goods_id)) {
											if (add) {
												subModel1.counts = msg.getCount();
											} else {
												subModel1.counts = msg.getCount();
											}
											break;
										}
									}
								}
							}
						} else {
							for (KDGoodsModel model1 : subList) {
								if (model1.getProduct_id().equals(goods_id)) {
									if (add) {
										model1.counts = msg.getCount();
									} else {
										model1.counts = msg.getCount();
									}
									break;
								}
							}
						}
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		}).start();
	}

	/**
	 * Clearing resets only sumsOrder, sumsMoney and formatList. dabao is cleared later, when
	 * refreashPage sees sumsOrder at 0. Product counts are zeroed at every category level.
	 */
	public void onEventMainThread(ClearEvent event) {
		sumsOrder = 0;
		sumsMoney = 0;
		if (formatList != null) {
			formatList.clear();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fatherModel : mList) {
						List<KDGoodsModel> subList = fatherModel.getProduct_list();
						// Subcategories are cleared first, so categories without their own
						// products still have their descendants zeroed.
						clearCounts(fatherModel.getSon_list());
						if (subList == null || subList.size() == 0) {
							continue;
						}

						for (KDGoodsModel model : subList) {
							model.counts = 0;
						}
					}
				}

				mHandler.sendEmptyMessage(11);
			}
		}).start();
	}

	/** Zeroes the counts of the products in these categories and in all their subcategories. */
	static void clearCounts(List<KDGoodsFatherModel> list) {
		// Null ends the recursion for a category without subcategories.
		if (list == null) {
			return;
		}
		for (KDGoodsFatherModel fatherModel : list) {
			if (fatherModel.getProduct_list() != null) {
				for (KDGoodsModel model : fatherModel.getProduct_list()) {
					model.counts = 0;
				}
			}
			clearCounts(fatherModel.getSon_list());
		}
	}

	/**
	 * Does nothing before onCreateView has created the dialog.
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		if(dialog == null)
			return;
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.show();
	}
	
	/**
	 * Changes the text of a dialog that is already showing, for example during a long step.
	 */
	public void updateProgressContent(String content){
        if (dialog!=null) dialog.setMessage(content);
    }

	public void showProgressDialog(String message){
		showProgressDialog(message,true);
	}
	
	/**
	 * Safe to call when no dialog exists yet; it then does nothing.
	 */
	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
}
