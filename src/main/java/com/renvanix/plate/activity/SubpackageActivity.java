/*
 * Runs a shared multi-person order for one store. It either restores an existing cart or posts the
 * current selection to create or update one, then polls the cart every five seconds to redraw the
 * list of orderers, the totals and the checkout button. Goods picked on the goods screen come back
 * as a ChooseCompletedEvent and are cached per orderer index in listMap, which pre-fills that
 * screen and is handed back on exit. Deleting, locking, unlocking and sharing each go through a
 * Volley request whose tag makes a newer request cancel an older one of the same kind. cartid and
 * store_id are written to UserStore on state save and cleared when the user leaves or declines the
 * restore.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.SubPackageAdapter;
import com.renvanix.plate.adapter.SubPackageAdapter.clickSubPackageBtnEvent;
import com.renvanix.plate.dialog.AddOrderPepopleDialog;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.LockDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.dialog.PayDialog;
import com.renvanix.plate.dialog.RemoveLockDialog;
import com.renvanix.plate.events.ChooseCompletedEvent;
import com.renvanix.plate.model.AddSubPackageContentModle;
import com.renvanix.plate.model.AddSubPackageModel;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.FenBaoGoodsModel;
import com.renvanix.plate.model.FenBaoPeopleModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.RestoreContentModel;
import com.renvanix.plate.model.RestoreResultModel;
import com.renvanix.plate.model.SubPackagePepopleModel;
import com.renvanix.plate.model.SubPackagePoolingContentModel;
import com.renvanix.plate.model.SubPackagePoolingResultModel;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.ClearEvent;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubpackageActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Volley tag for the cart create/update request; cancelAll with it before each add keeps only
	 * the newest one in flight. TAG2 to TAG5 play the same role for polling, deleting, locking and
	 * restoring.
	 */
	private static final String TAG = "FENBAOFIRSTONE";
	private ListView mlistview;
	private SubPackageAdapter adapter;
	private AddOrderPepopleDialog addOrderPepopleDialog;
	/**
	 * Server cart id. It starts from the intent, is replaced by each successful create/update
	 * response, and is sent with every request.
	 */
	private String cartid;
	private List<KDGoodsModel> mList;
	/**
	 * Serialized selection sent as productCart. It is cleared when a new orderer is added, so that
	 * request carries only store and cart.
	 */
	private String orderString;
	private String shareUrl;
	private String store_id;
	private LockDialog lockDialog;
	private PayDialog payDialog;
	private RemoveLockDialog removeLockDialog;
	/**
	 * Index of the first orderer, whose goods arrive through the intent "list". It is fixed to "1"
	 * on the restore path; otherwise it is taken from the first successful create response and
	 * never overwritten.
	 */
	private String FIRSTINDEX;
	/**
	 * Index of the orderer currently being edited. The next ChooseCompletedEvent files its goods
	 * under this key and doAction sends it as "index".
	 */
	private String CurruntIndex;
	private static final String TAG2 = "POOLING";
	private ImageView store_images;
	protected ImageLoader loader;
	private String images;
	private String storeName;
	private static final String TAG3 = "DELETESUBPACKAGE";
	private static final String TAG4 = "LOCKORDER";
	private TextView tv_btn_sure;
	private InteractiveDialog deleteDialog;
	private int deletePosition;
	private static final String TAG5 = "RESTROEDATA";
	private RelativeLayout re_no_data;
	private InteractiveSingleBtnDialog singleBtnDialog;
	/**
	 * Minimum order amount; 0 when the intent omits it, which leaves the checkout button enabled
	 * on any total.
	 */
	private double start_send_money;
	private TextView tv_total_price;
	/**
	 * Goods total plus packing fee from the last successful poll; checkout is refused while it is
	 * 0 or less.
	 */
	private double sumsMoney;
	private InteractiveDialog getOutDialog;
	private TextView tv_package_prices;
	private boolean ISPOOLING = false;
	/**
	 * Polling interval in milliseconds (5000).
	 */
	private static final int TIME = 5 * 1000;
	private InteractiveDialog btnDialog;
	/**
	 * Handler message code that triggers the next poll; code 2 shows the lock dialog.
	 */
	private static final int POOLINDEX = 1;
	/**
	 * Orderer index mapped to that orderer's goods, used to pre-fill the goods screen and to
	 * return the first orderer's goods on exit.
	 */
	private Map<String, List<KDGoodsModel>> listMap = new HashMap<String, List<KDGoodsModel>>();
	/**
	 * Set once the first orderer is opened for editing or for deletion; on exit it decides whether
	 * result 55 with that orderer's goods is set.
	 */
	private boolean isChangeMainFoods = false;
	private UserStore store;

	/**
	 * Persists the cart and store ids through UserStore, creating it lazily, so a later launch can
	 * restore the session; commit runs before the superclass call.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (store == null) {
			store = new UserStore(getApplicationContext());
		}

		store.putString("cartid", cartid);
		store.putString("store_id", store_id);

		store.commit();
		super.onSaveInstanceState(outState);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_subpackage;
	}

	/**
	 * EventBus delivers this on the main thread after goods are chosen. The list replaces the
	 * cached one only when non-empty; a null CurruntIndex is stored under the HashMap's null key.
	 * The cart is then updated with the new orderString.
	 */
	public void onEventMainThread(ChooseCompletedEvent event) {
		showProgressDialog("刷新中...", false);
		orderString = event.getOrderString();
		List<KDGoodsModel> list = event.getmList();

		if (list != null) {
			if (list.size() != 0) {
				listMap.put(CurruntIndex, list);
			}
		}
		doAction();
	}

	/**
	 * Toggles the empty-state layout, checking the current visibility first so an unchanged state
	 * makes no call.
	 */
	private void showOrHide(boolean shouldVisiable) {
		if (shouldVisiable) {
			if (re_no_data.getVisibility() != View.VISIBLE) {
				re_no_data.setVisibility(View.VISIBLE);
			}
		} else {
			if (re_no_data.getVisibility() != View.GONE) {
				re_no_data.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void ininlayout() {
		// Registration is undone in onDestroy; without that the bus would keep delivering to a
		// destroyed activity.
		EventBus.getDefault().register(this);
		AppManager.getAppManager().addActivity(this);

		// Unchecked cast of the first orderer's goods; may be null when the caller passed no list.
		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		loader = new ImageLoader(this, true);
		((TextView) findViewById(R.id.title)).setText("多人点单");
		store_images = (ImageView) findViewById(R.id.store_images);

		// 上一步
		findViewById(R.id.top_backs).setOnClickListener(this);

		re_no_data = (RelativeLayout) findViewById(R.id.re_no_data);

		// 加号
		findViewById(R.id.re_add).setOnClickListener(this);

		tv_btn_sure = (TextView) findViewById(R.id.tv_btn_sure);
		tv_btn_sure.setOnClickListener(this);

		orderString = getIntent().getStringExtra("orderString");
		store_id = getIntent().getStringExtra("store_id");
		cartid = getIntent().getStringExtra("cartid");
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);

		// 合计价格
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		// 是否需要打包费
		tv_package_prices = (TextView) findViewById(R.id.tv_package_prices);

		adapter = new SubPackageAdapter(getApplicationContext());
		mlistview = (ListView) findViewById(R.id.mlistview);
		mlistview.setAdapter(adapter);

		// The restore path is taken when no selection was passed, or whenever a cart id exists.
		// For example, an intent with cartid set and a non-empty orderString still restores rather
		// than posting the selection.
		if (TextUtils.isEmpty(orderString)
				|| !TextUtils.isEmpty(cartid)){
			FIRSTINDEX = "1";
			showRestoreDialog();
			restoreData();
		}else {
			showProgressDialog("正在加载...", true);
			doAction();
		}

		adapter.setSubPackageBtnEvent(new clickSubPackageBtnEvent() {

			@Override
			public void delete(int position) {

				// Kept in a field because the delete dialog and its listener are built only once;
				// onOk reads this field to find the current row, not the position captured the
				// first time.
				deletePosition = position;

				SubPackagePepopleModel pModel = adapter.getList().get(position);
				// Marks the first orderer as changed and posts ClearEvent as soon as the dialog
				// opens for that row, before the user confirms or cancels.
				if (!TextUtils.isEmpty(pModel.getIndex())
						&& pModel.getIndex().equals(FIRSTINDEX)) {
					isChangeMainFoods = true;
					EventBus.getDefault().post(new ClearEvent());
				}
				if (deleteDialog == null) {
					deleteDialog = new InteractiveDialog(SubpackageActivity.this);
					deleteDialog.setTitle("删除订购人");
					deleteDialog.setSummary("订购人被删除之后不可恢复哦");
					deleteDialog.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {

							SubPackagePepopleModel pModel = (SubPackagePepopleModel) adapter.getList()
									.get(deletePosition);
							deleteItem(pModel.getIndex());
						}

						@Override
						public void onCancel() {

						}
					});
				}
				deleteDialog.show();
			}

			@Override
			public void add(int position) {
				Intent intent = new Intent(SubpackageActivity.this,
						NewKDOrderActivity2.class);
				intent.putExtra("store_id", store_id);

				SubPackagePepopleModel pModel = adapter.getList().get(position);
				CurruntIndex = pModel.getIndex();
				// Editing the first orderer makes the exit path return that orderer's goods.
				if (CurruntIndex.equals(FIRSTINDEX)) {
					isChangeMainFoods = true;
				}

				// A cached non-empty list is passed so the goods screen opens with this orderer's
				// current choices.
				List<KDGoodsModel> list = listMap.get(CurruntIndex);

				if (list != null) {
					if (list.size() != 0) {
						intent.putExtra("list", (Serializable) list);
					}
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * OK does nothing because restoreData is already running; cancel clears the saved cart id and
	 * closes the screen.
	 */
	private void showRestoreDialog() {
		if (btnDialog == null) {
			btnDialog = new InteractiveDialog(SubpackageActivity.this);
			btnDialog.setTitle("意外退出");
			btnDialog.setCancelTitle("否，不点了");
			btnDialog.setGravity();
			btnDialog.setSummary("检测到【多人点单】意外退出，现在将恢复到退出前状态");
			btnDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
				}

				@Override
				public void onCancel() {

					if (store == null) {
						store = new UserStore(getApplicationContext());
					}
					store.putString("cartid", "");
					store.commit();
					finish();
				}
			});
		}
		if (!btnDialog.isShowing()) {
			btnDialog.show();
		}
	}

	/**
	 * Parses the restore reply. On success it takes the share link and converts each orderer's
	 * goods into KDGoodsModel on a background thread, filing each list under its orderer index.
	 * Polling starts right away without waiting for that thread, so listMap may still be filling
	 * while the first poll runs. Orderers with no goods get no entry.
	 */
	private void handleRestoreResponse(String response) {

		RestoreContentModel modle = SHTApp.gson.fromJson(response,
				RestoreContentModel.class);
		if (modle != null) {
			if (modle.getErrorCode() == 0 && modle.getErrorMsg().equals("success")) {
				RestoreResultModel resultModel = modle.getResult();

				if (resultModel != null) {
					shareUrl = resultModel.getShare_url();
					final List<FenBaoPeopleModel> data = resultModel.getData();
					if (data != null) {
						if (data.size() != 0) {

							new Thread(new Runnable() {
								@Override
								public void run() {
									for (FenBaoPeopleModel fenBaoPeopleModel : data) {
										List<FenBaoGoodsModel> list = fenBaoPeopleModel
												.getList();

										if (list != null) {
											if (list.size() != 0) {

												List<KDGoodsModel> listGoods = new ArrayList<KDGoodsModel>();
												for (FenBaoGoodsModel goods : list) {

													// Null goods entries are skipped rather than copied.
													if(goods == null){
														continue;
													}
													KDGoodsModel model = new KDGoodsModel();
													model.setTypeList1(goods
															.getStandardList());
													model.setProduct_id(goods
															.getProduct_id());
													model.setCounts(goods
															.getCounts());
													// The detail text gets "-" appended during
													// conversion.
													model.setDetail(goods
															.getDetail() + "-");
													model.setProduct_price(goods
															.getProductPrice());
													model.setHas_format(goods
															.isHas_format());

													List<String> indexs = goods.getIndexMap();
													
													model.setTypeList2(goods.getJardiniereList());
													if (indexs != null) {
														if (indexs.size() != 0) {
															// Each listed index becomes a key mapped to "1".
															Map<String, String> maps = new HashMap<String, String>();

															for (String string : indexs) {
																maps.put(string, "1");
															}
															model.setIndexMap(maps);
														}
													}
													listGoods.add(model);
												}
												listMap.put(
														fenBaoPeopleModel
																.getIndex(),
														listGoods);
											}
										}
									}
								}
							}).start();
						}

					}
				}
				// Polling starts on any successful reply, even when the result or its data is
				// null.
				pooling();

			}
		}

	}

	/**
	 * Asks the server for the saved cart state; cartid is added only when set, so an empty id
	 * sends store and device fields only.
	 */
	private void restoreData() {
		SHTApp.getHttpQueue().cancelAll(TAG5);
		StringRequest requeString = new StringRequest(Method.POST,
				UrlUtil.restore(), new Listener<String>() {

					public void onResponse(String response) {

						handleRestoreResponse(response);
					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Toast("数据请求失败,请查看网络连接是否正常！");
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
				params.put("store_id", store_id);

				if (!TextUtils.isEmpty(cartid)) {
					params.put("cartid", cartid);
				}
				return params;
			}
		};
		requeString.setTag(TAG5);
		SHTApp.getHttpQueue().add(requeString);

	}

	/**
	 * Creates or updates the cart. productCart and index are added only when set, so after the
	 * add-orderer button clears both, only device, store and cart fields are sent.
	 */
	private void doAction() {

		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest requeString = new StringRequest(Method.POST,
				UrlUtil.fendai(), new Listener<String>() {

					public void onResponse(String response) {

						loadData(response);
					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError error) {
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
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("store_id", store_id);

				if (!TextUtils.isEmpty(cartid)) {
					params.put("cartid", cartid);
				}
				if (!TextUtils.isEmpty(orderString)) {
					params.put("productCart", orderString);
				}

				if (!TextUtils.isEmpty(CurruntIndex)) {
					params.put("index", CurruntIndex);
				}

				return params;
			}
		};
		requeString.setTag(TAG);
		SHTApp.getHttpQueue().add(requeString);

	}

	/**
	 * On success it adopts the returned cart id and share link; the first such reply also sets
	 * FIRSTINDEX and files the intent goods under it, then polling starts. An unparsable or failed
	 * reply shows the empty state and a blocking dialog whose OK closes the screen.
	 */
	private void loadData(String response) {
		hideProgressDialog();
		AddSubPackageContentModle modle = SHTApp.gson.fromJson(response,
				AddSubPackageContentModle.class);
		// When the response cannot be parsed, modle is null and the else branch shows a generic
		// message.
		if (modle != null && modle.getErrorCode() == 0 && modle.getErrorMsg().equals("success")) {
			AddSubPackageModel result = modle.getResult();

			if (result != null) {
				cartid = result.getCartid();
				shareUrl = result.getShare_url();
				if (TextUtils.isEmpty(FIRSTINDEX)) {
					FIRSTINDEX = result.getIndex();

					if (mList != null) {
						if (mList.size() != 0) {
							listMap.put(FIRSTINDEX, mList);
						}
					}
				}
				pooling();
			}
		} else {
			showOrHide(true);
			showNoDataDialog(modle != null ? modle.getErrorMsg() : "数据请求失败！");
		}

	}

	/**
	 * The summary is set only when the dialog is first built, so a later error still shows the
	 * first message.
	 */
	private void showNoDataDialog(String errorMessage) {

		if (singleBtnDialog == null) {
			singleBtnDialog = new InteractiveSingleBtnDialog(SubpackageActivity.this);
			singleBtnDialog.setTitle("温馨提示");
			singleBtnDialog.setSummary(errorMessage);
			singleBtnDialog.setGravity();
			singleBtnDialog.setCancelable(false);
			singleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					finish();

				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!singleBtnDialog.isShowing()) {
			singleBtnDialog.show();
		}
	}

	/**
	 * Built as a field on the main thread, so its messages run on the main looper and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case POOLINDEX:
				pooling();
				break;
			case 2:
				showLockDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fetches the cart's current orderers and totals. The previous poll is cancelled first; a
	 * network error schedules a retry after TIME, and hasMessages keeps at most one pending poll.
	 */
	private synchronized void pooling() {
		SHTApp.getHttpQueue().cancelAll(TAG2);
		StringRequest requeString = new StringRequest(Method.POST,
				UrlUtil.fendaipooling(), new Listener<String>() {

					public void onResponse(String response) {
						poolLoadData(response);

					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError error) {

						hideProgressDialog();
						if (!handler.hasMessages(POOLINDEX)) {
							handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
						}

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
				params.put("store_id", store_id);
				params.put("cartid", cartid);
				return params;
			}
		};
		requeString.setTag(TAG2);
		SHTApp.getHttpQueue().add(requeString);
	}

	/**
	 * The empty state depends on whether the orderer list is null or empty. The button compares
	 * goods plus packing with the minimum amount. Example: totalPrice 18.5, totalPack 1 and
	 * start_send_money 20 give 19.5, so the button reads "还差¥0.5" and is disabled. At 20 or more
	 * it reads "去结算" and is enabled.
	 */
	private void poolLoadData(String response) {

		SubPackagePoolingContentModel modle = SHTApp.gson.fromJson(response,
				SubPackagePoolingContentModel.class);
		if (modle != null) {
			if (modle.getErrorCode() == 0&& modle.getErrorMsg() .equals("success")) {
				SubPackagePoolingResultModel result = modle.getResult();
				if (result.getData() != null) {
					if (result.getData().size() != 0) {
						showOrHide(false);
					} else {
						showOrHide(true);
					}
				} else {
					showOrHide(true);
				}
				adapter.setList(result.getData());
				adapter.notifyDataSetChanged();
				sumsMoney = result.getTotalPrice();
				sumsMoney = Utils.sum(sumsMoney, result.getTotalPack());
				if (sumsMoney < start_send_money) {
					tv_btn_sure.setText("还差¥"
							+ Utils.doubleTrans(sub(start_send_money, sumsMoney)));
					tv_btn_sure
							.setBackgroundColor(getResources().getColor(
									R.color.light_gruy));
					tv_btn_sure.setEnabled(false);
				} else {
					tv_btn_sure.setText("去结算");
					tv_btn_sure.setEnabled(true);
					tv_btn_sure.setBackgroundColor(getResources().getColor(
							R.color.bg_mycenter_text_hl));
				}
				tv_total_price.setText("¥" + Utils.doubleTrans(sumsMoney));

				// Store image and name are kept for the share message.
				images = result.getStore().getImages();

				if (!TextUtils.isEmpty(images))
					loader.DisplayImage(images, store_images);

				storeName = result.getStore().getName();

				if (result.getTotalPack() > 0) {
					tv_package_prices.setVisibility(View.VISIBLE);
					tv_package_prices.setText("另需打包费¥"
							+ Utils.doubleTrans(result.getTotalPack()) + "元");
				} else {
					tv_package_prices.setVisibility(View.GONE);
				}
			}
		}

		// Runs after any reply, even an unparsable or failed one, so polling continues until
		// onDestroy removes the messages.
		if (!handler.hasMessages(POOLINDEX)) {
			handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
		}

	}

	/**
	 * Goes through Double.toString and BigDecimal so the difference has no binary rounding noise:
	 * 0.3 minus 0.1 gives 0.2, not 0.19999999999999998.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Removes one orderer by index. On success the cached goods are dropped and the empty state is
	 * judged from the adapter list before it refreshes, where a size of 1 or less means the
	 * removed row was the last; a poll then redraws the list. A failed reply shows nothing.
	 */
	private void deleteItem(final String index) {

		SHTApp.getHttpQueue().cancelAll(TAG3);
		StringRequest requeString = new StringRequest(Method.POST,
				UrlUtil.deletesubpackage(), new Listener<String>() {

					public void onResponse(String response) {
						BaseModel2 model = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						if (model != null) {
							if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

								listMap.remove(index);
								if (adapter.getList() != null
										&& adapter.getList().size() <= 1) {
									showOrHide(true);
								} else {
									showOrHide(false);
								}
								pooling();
							}

						}
					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Toast("删除失败！");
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
				params.put("store_id", store_id);
				params.put("cartid", cartid);
				params.put("index", index);
				return params;
			}
		};
		requeString.setTag(TAG3);
		SHTApp.getHttpQueue().add(requeString);
	}

	/**
	 * Dismisses the lock dialog before the window goes away, stops event delivery, cancels
	 * requests and clears every pending handler message so no poll or lock dialog fires
	 * afterwards.
	 */
	@Override
	public void onDestroy() {

		if (lockDialog != null) {
			if (lockDialog.isShowing()) {
				lockDialog.dismiss();
			}
		}

		EventBus.getDefault().unregister(this);
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(TAG3);
		SHTApp.getHttpQueue().cancelAll(TAG4);
		handler.removeMessages(POOLINDEX);
		handler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishActivity(SubpackageActivity.class);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_btn_sure:
			// Guards the case where the button is enabled because the minimum amount is 0 but
			// nothing has been chosen.
			if (sumsMoney <= 0) {
				Toast("请先添加商品");
				return;
			}
			showPayDialog();
			break;
		case R.id.top_backs:
			showGetOutDialog();
			break;
		case R.id.re_add:

			if (addOrderPepopleDialog == null) {
				addOrderPepopleDialog = new AddOrderPepopleDialog(
						SubpackageActivity.this);
				addOrderPepopleDialog
						.setOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void onOk() {
								// OK clears the selection and current index and posts the cart
								// again; cancel shares the cart link to a chat session.
								showProgressDialog("正在刷新...", true);
								orderString = null;
								CurruntIndex = null;
								doAction();

							}

							@Override
							public void onCancel() {
								doShare(0);
							}
						});
			}
			addOrderPepopleDialog.show();

			break;
		default:
			break;
		}

	}

	/**
	 * Confirming locks the cart (status 1) before going to order submission.
	 */
	private void showPayDialog() {
		if (payDialog == null) {
			payDialog = new PayDialog(this);
			payDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					showProgressDialog("锁定中...", true);
					lockOrder(1);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!payDialog.isShowing()) {
			payDialog.show();
		}
	}

	/**
	 * OK unlocks the cart (status 0); cancel returns to the submit screen with the same cart and
	 * store.
	 */
	private void showRemoveLock() {
		if (removeLockDialog == null) {
			removeLockDialog = new RemoveLockDialog(this);
			removeLockDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					showProgressDialog("解锁中...", true);
					lockOrder(0);
				}

				@Override
				public void onCancel() {
					Intent intent = new Intent(SubpackageActivity.this,
							KDSubmitActivity.class);
					intent.putExtra("cartid", cartid);
					intent.putExtra("store_id", store_id);
					startActivity(intent);

				}
			});
		}
		if (!removeLockDialog.isShowing()) {
			removeLockDialog.show();
		}
	}

	/**
	 * Cannot be dismissed by back or outside touch; OK leads to the unlock prompt.
	 */
	private void showLockDialog() {
		if (lockDialog == null) {
			lockDialog = new LockDialog(this);
			lockDialog.setCancelable(false);
			lockDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					showRemoveLock();
				}

				@Override
				public void onCancel() {

				}
			});
		}
		if (!lockDialog.isShowing()) {
			lockDialog.show();
		}
	}

	/**
	 * Sets the cart lock state. When status 1 succeeds it opens the submit screen and posts code 2
	 * one second later, so the lock dialog is waiting when the user comes back. When status 0
	 * succeeds it closes the lock dialog and tells the user ordering can go on. Failed replies and
	 * errors only hide the progress dialog.
	 */
	private void lockOrder(final int status) {
		SHTApp.getHttpQueue().cancelAll(TAG4);
		StringRequest requeString = new StringRequest(Method.POST,
				UrlUtil.lockorder(), new Listener<String>() {

					public void onResponse(String response) {
						hideProgressDialog();
						BaseModel2 model = SHTApp.gson.fromJson(response,
								BaseModel2.class);

						if (model != null) {
							if (model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {

								if (status == 1) {
									Intent intent = new Intent(
											SubpackageActivity.this,
											KDSubmitActivity.class);
									intent.putExtra("cartid", cartid);
									intent.putExtra("store_id", store_id);
									startActivity(intent);
									handler.sendEmptyMessageDelayed(2, 1000);
								} else {
									if (lockDialog != null) {
										lockDialog.dismiss();
									}
									Toast("解锁成功,您可以和好友继续点单啦！");
								}

							}
						}

					}
				}, new ErrorListener() {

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
				params.put("store_id", store_id);

				if (!TextUtils.isEmpty(cartid)) {
					params.put("cartid", cartid);
				}
				params.put("status", "" + status);
				return params;
			}
		};
		requeString.setTag(TAG4);
		SHTApp.getHttpQueue().add(requeString);

	}

	/**
	 * Sends the share link as a web page through the WeChat SDK: flag 0 goes to a chat session,
	 * any other value to the timeline. The thumbnail comes from the cached store image; when that
	 * is missing the thumbnail is null.
	 */
	private void doShare(int flag) {

		if (SHTApp.api != null) {

			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(SubpackageActivity.this, "您还未安装微信客户端",
						Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "有人一起拼单么？";
			msg.description = "我正在【" + storeName + "】拼单，有一起的么？";
			Bitmap thumb = loader.getBitMapByImageUrl(images);
			Bitmap thumbBmp = createBitmapThumbnail(thumb);

			msg.setThumbImage(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		} else {
			Toast("微信初始化失败，分享失败！");
		}

	}

	/**
	 * OK clears the saved cart id so the next launch does not offer a restore. When the first
	 * orderer was changed it posts ClearEvent and returns result 55 with that orderer's cached
	 * goods, which may be null, then closes.
	 */
	private void showGetOutDialog() {
		if (getOutDialog == null) {
			getOutDialog = new InteractiveDialog(SubpackageActivity.this);
			getOutDialog.setTitle("确定退出");
			getOutDialog.setGravity();
			getOutDialog.setSummary("退出点单后，选购的商品会被清空，将无法和好友继续一起点单");
			getOutDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					if (store == null) {
						store = new UserStore(getApplicationContext());
					}
					store.putString("cartid", "");
					store.commit();
					List<KDGoodsModel> list = listMap.get(FIRSTINDEX);
					
					if(isChangeMainFoods){
						Intent intent = new Intent();
						EventBus.getDefault().post(new ClearEvent());
						intent.putExtra("list", (Serializable) list);
						setResult(55, intent);
					}
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
		}
		getOutDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and routed to the exit confirmation, so leaving always goes through it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showGetOutDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Scales to 99 by 99 without keeping the aspect ratio: a 300 by 200 image uses factors 0.33
	 * and 0.495. The source bitmap is recycled, so the caller must not use it afterwards.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		int WIDTH = 99;
		int HEIGHT = 99;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = WIDTH;
		int newHeight = HEIGHT;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the Bitmap
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		bitmap.recycle();
		return newBitmap;
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality argument has no effect. The bitmap is
	 * recycled only when asked, after encoding; closing the byte stream has no effect and only
	 * guards the checked exception.
	 */
	public static byte[] bmpToByteArray(final Bitmap bitmap,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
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
