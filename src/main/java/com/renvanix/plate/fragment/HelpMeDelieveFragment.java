/*
 * Builds and submits an errand order form in two modes chosen by the "type" argument. Type 2 is a
 * buy-for-me order; any other value is a pickup-and-delivery order. The first time the screen
 * becomes visible, doAction fetches fee rates, time slots and a default address. Each user choice
 * (addresses, goods, time slot, tip) then flows through refreshTime. refreshTime asks the server
 * for the ride distance when the coordinates change, and refreshTips recomputes the shown totals
 * from the shared fee fields. Submitting opens a confirm dialog. The grid's images are uploaded
 * first; onUploadDone, or a 15-second handler timeout, then calls loadAllInfos, which posts the
 * order and opens the order confirmation screen.
 */
package com.renvanix.plate.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ChooseNewAddressActivity;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.RechargeActivity;
import com.renvanix.plate.activity.SHAddressManagerActivity;
import com.renvanix.plate.activity.ThingsInfosActivity;
import com.renvanix.plate.adapter.ChoosePicAdapter;
import com.renvanix.plate.dialog.ChooseHelpTimeDialog;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AddressModelNew;
import com.renvanix.plate.model.ConfigTimeModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.HelpBuyConfigModel;
import com.renvanix.plate.model.HelpMeBuyContentModel;
import com.renvanix.plate.model.HelpMeBuyResultModel;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.model.TimeModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.SlideSwitchView;
import com.renvanix.plate.userdefineview.SlideSwitchView.OnSwitchChangedListener;
import com.renvanix.plate.util.FileUtils;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UploadUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives UploadUtil callbacks for the photo uploads, and is the shared click listener for the
 * tip buttons, address rows, goods row, time row and submit button wired in initlayout.
 */
public class HelpMeDelieveFragment extends BaseFragmentActivity implements
		UploadUtil.OnUploadProcessListener, OnClickListener {

	/**
	 * Tag set on the config and order requests, so that cancelAll(TAG) in doAction and onDestroy
	 * drops any still in flight.
	 */
	private static final String TAG = HelpMeDelieveFragment.class
			.getSimpleName();
	private static final String TAG2 = "HELPMEDELIEVEFRAGMENT";

	private RelativeLayout re_main;
	protected CustomProgress dialog;

	/**
	 * Folder name under external storage; together with "/temp" it forms PATH, where camera shots,
	 * compressed copies and the crop output are written.
	 */
	public static final String cacheImgDic = "delieve";
	private AlertDialog chooseImgDialog;
	private String PATH;
	/**
	 * Caps the photo grid at 4 images; the grid click handler only opens the picker while the
	 * adapter list holds fewer than this.
	 */
	private static final int maxLoadPicCount = 4;
	/**
	 * Request codes for the picker, camera and crop screens; they must stay distinct from 110,
	 * 111, 112, 120 and 200, which onActivityResult uses for the address and goods screens.
	 */
	private static final int REQ_CHOOSE = 20;
	private static final int REQ_CAMERA = 10, PHOTO_REQUEST_CUT = 30;
	private GridView gridview;
	public String imagePaths, imageNewPaths;
	private String cropImgPath;
	private ChoosePicAdapter adapter;
	public Uri cameraUri;
	/**
	 * With isCrop false and isCompress true, camera and gallery results are compressed into a new
	 * file and the crop branches in onActivityResult are skipped.
	 */
	private boolean isCrop = false;
	private boolean isCompress = true;

	/**
	 * Message codes: 1 scrolls the form to the bottom, 2 submits the order (posted as the upload
	 * timeout), 3 shows the saving progress, 4 finishes the host activity. The handler is bound to
	 * the looper of the thread that constructs the object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				scrollView.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
				break;
			case 2:
				loadAllInfos();
				break;
			case 3:
				showProgressDialog("正在保存信息...", true);
				break;
			case 4:
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	};
	private EditText ed_else, ev_request;
	private EditText ed_remark;
	private LinearLayout li_else;
	private LinearLayout li_tip_list;
	private TextView tv_else, tv_5, tv_10, tv_15, tv_20;
	private SlideSwitchView switch_tips;
	private TextView tv_address_de_song;
	private TextView tv_address_de_qu;
	private TextView tv_paotui_tips;
	private ScrollView scrollView;
	private TextView tv_choose_wupin;
	private TextView tv_zhiding_address;
	private LinearLayout li_zhiding_address;
	/**
	 * Name of the area picked on the custom purchase address screen (request 120); sent as
	 * address_area_name when buy_type is 2.
	 */
	private String cityName;
	/**
	 * Area id returned as "aID" from the custom address screen; sent as address_area_id for
	 * custom-address purchases.
	 */
	private String zhidingID;
	private TextView tv_count;
	private EditText et_jine;
	private ImageView iv_near, iv_zhiding;
	private TextView tv_address;
	private TextView tv_time;
	private TextView tv_sum_all;
	private UploadUtil uploadUtil;
	private static final int REQUEST_CODE_ASK_OPEN_CARMER = 100;
	// 是否正在提交
	boolean isUploading = false;

	/**
	 * Mode switch read from the arguments: 2 selects the buy form, and anything else selects
	 * delivery, including 0 when there are no arguments.
	 */
	private int type;
	/**
	 * Kept from onCreateView so that showTipsCountPopupWindow can inflate its layout later.
	 */
	private LayoutInflater inflater;
	private String cid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Set to true once the config request answers, whether it succeeds or fails. Until then, every
	 * visible hint starts doAction again.
	 */
	private boolean isPrepared;
	
	/**
	 * Loads the form data lazily, the first time the page is shown to the user, rather than at
	 * creation.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !isPrepared) {
			doAction();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogcatUtil.println(TAG + ",onCreate");
		Bundle bundle = getArguments();
		// Arguments are read before super.onCreate, so cid and type are already set when the base
		// class runs. A missing bundle leaves cid empty and type 0.
		cid = bundle != null ? bundle.getString("cid") : "";
		type = bundle != null ? bundle.getInt("type") : 0;
		
		super.onCreate(savedInstanceState);

	}

	/**
	 * Does nothing until initlayout has created the dialog; the flag controls whether back or an
	 * outside touch can dismiss it.
	 */
	public void showProgressDialog(String message,boolean isTrueOrfalse) {
		if (dialog==null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(isTrueOrfalse);
		dialog.show();
	}
	
	/**
	 * Changes the text of the progress dialog without showing it.
	 */
	public void updateProgressContent(String content){
		if (dialog!=null) {
			dialog.setMessage(content);
		}
	}


	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void hideProgressDialog() {
		if (dialog!=null) {
			dialog.dismiss();
		}
	}

	View rootView;

	/**
	 * Binds every view, installs the input normalisers and listeners, and hides or shows rows for
	 * the current type. It also prepares the photo folder and grid. The fields it sets are used by
	 * every later callback.
	 */
	@Override
	public void initlayout(View rootView) {
		this.rootView = rootView;
		re_main = (RelativeLayout) rootView.findViewById(R.id.re_main);
		ed_remark = (EditText) rootView.findViewById(R.id.ed_remark);
		dialog = new CustomProgress(getActivity());
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		li_else = (LinearLayout) rootView.findViewById(R.id.li_else);
		li_tip_list = (LinearLayout) rootView.findViewById(R.id.li_tip_list);
		ed_else = (EditText) rootView.findViewById(R.id.ed_else);
		// Custom tip field. onTextChanged rewrites malformed input; afterTextChanged parses the
		// text into tips and refreshes the totals.
		ed_else.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CharSequence temp = s;
				// 删除.后面超过2位后的数据
				if (temp.toString().contains(".")) {
					// More than two digits after the point are cut off. For example, "12.345" has
					// length 6 and the point at index 2, so 6-1-2 = 3 > 2 and the text becomes
					// "12.34". The setText call runs the watcher again on the shortened text.
					if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
						s = temp.toString().subSequence(0,
								temp.toString().indexOf(".") + 3);
						ed_else.setText(s);
						ed_else.setSelection(s.length());
					}
				}
				// 只输入了点时，前面补0
				if (temp.toString().trim().substring(0).equals(".")) {
					// A lone "." becomes "0." and the cursor is placed after it, at index 2.
					s = "0" + s;
					ed_else.setText(s);
					ed_else.setSelection(2);
				}

				// 如果第一个数字为0，第二个不为点，就不允许输入
				if (temp.toString().startsWith("0")
						&& temp.toString().trim().length() > 1) {
					// A leading zero may only be followed by a point. "05" is cut back to "0",
					// while "0.5" is kept.
					if (!temp.toString().substring(1, 2).equals(".")) {
						ed_else.setText(s.subSequence(0, 1));
						ed_else.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Values above 1000 are clamped. "1500" sets tips to 1000 and rewrites the field,
				// which runs the watcher again on "1000".
				if (Utils.stringToDouble(s.toString().trim()) > 1000) {
					tips = 1000;
					ed_else.setText("1000");
					tips = 1000;
				} else {
					// With more than two decimals, the text is cut to two before parsing; for
					// example, "3.456" is parsed as "3.45". Otherwise the whole trimmed text is
					// parsed. Either way the value passes through keepTwoPoint.
					if (s.toString().trim().contains(".")) {
						if (s.toString().trim().length() - 1
								- s.toString().trim().indexOf(".") > 2) {
							String temp = s.toString()
									.trim()
									.subSequence(
											0,
											s.toString().indexOf(".") + 3)
									.toString();
							tips = Utils.keepTwoPoint(Utils.stringToDouble(temp)); // 保留两位小数
						} else {
							tips = Utils.keepTwoPoint(Utils
									.stringToDouble(s.toString().trim())); // 保留两位小数
						}
					} else {
						tips = Utils.keepTwoPoint(Utils
								.stringToDouble(s.toString().trim())); // 保留两位小数
					}

				}

				// Every edit of the custom tip updates both the fee label and the grand total.
				refreshTips();

			}
		});
		ev_request = (EditText) rootView.findViewById(R.id.ev_request);
		tv_time = (TextView) rootView.findViewById(R.id.tv_time);
		rootView.findViewById(R.id.tv_bure).setOnClickListener(this); // 立即购买
		tv_sum_all = (TextView) rootView.findViewById(R.id.tv_sum_all);
		tv_else = (TextView) rootView.findViewById(R.id.tv_else);
		tv_5 = (TextView) rootView.findViewById(R.id.tv_5);
		tv_10 = (TextView) rootView.findViewById(R.id.tv_10);
		tv_15 = (TextView) rootView.findViewById(R.id.tv_15);
		tv_20 = (TextView) rootView.findViewById(R.id.tv_20);
		tv_else.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_10.setOnClickListener(this);
		tv_15.setOnClickListener(this);
		tv_20.setOnClickListener(this);

		// Delivery mode relabels the time and fee rows and makes the time row open the slot
		// picker. It also shows the goods row and hides the buy-only request field and its tip.
		// Buy mode shows the li_type2 block and hides the goods row.
		if (type != 2) { // 取送物品
			((TextView) rootView.findViewById(R.id.timeType)).setText("取件时间");
			((TextView) rootView.findViewById(R.id.tv_pt)).setText("配送费");
			rootView.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
			tv_time.setOnClickListener(this); // 取件时间
			rootView.findViewById(R.id.li_type2).setVisibility(View.GONE);
			rootView.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.re_wuping).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.img_wuping).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.re_pays2).setVisibility(View.GONE);
			rootView.findViewById(R.id.img_pays2).setVisibility(View.GONE);

			rootView.findViewById(R.id.li_request).setVisibility(View.GONE); // 商品需求
			rootView.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);// 商品需求，需要去掉
			ev_request.setVisibility(View.GONE); // 商品需求
		} else {
			rootView.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.li_type3).setVisibility(View.GONE);
			rootView.findViewById(R.id.re_wuping).setVisibility(View.GONE);
			rootView.findViewById(R.id.img_wuping).setVisibility(View.GONE);
		}

		switch_tips = (SlideSwitchView) rootView
				.findViewById(R.id.switch_tips);
		// The tip switch starts off. Turning it off hides both tip rows, deselects every amount,
		// sets tips to 0 and refreshes the totals.
		switch_tips.setChecked(false);
		switch_tips.setOnChangeListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isOn) {
				if (isOn) {
					li_tip_list.setVisibility(View.VISIBLE);
					// Posted rather than called directly, so the scroll runs on a later loop pass,
					// after the newly visible tip list has been laid out.
					mHandler.sendEmptyMessage(1);
				} else {
					li_tip_list.setVisibility(View.GONE);
					li_else.setVisibility(View.GONE);
					tips = 0;

					tv_5.setSelected(false);
					tv_10.setSelected(false);
					tv_15.setSelected(false);
					tv_20.setSelected(false);
					tv_else.setSelected(false);
					refreshTips();
				}
			}
		});

		tv_choose_wupin = (TextView) rootView.findViewById(R.id.tv_choose_wupin);
		tv_choose_wupin.setOnClickListener(this);

		tv_address_de_qu = (TextView) rootView.findViewById(R.id.tv_address_de_qu);
		tv_address_de_song = (TextView) rootView.findViewById(R.id.tv_address_de_song);
		tv_address_de_qu.setOnClickListener(this);
		tv_address_de_song.setOnClickListener(this);

		li_zhiding_address = (LinearLayout) rootView
				.findViewById(R.id.li_zhiding_address);
		li_zhiding_address.setOnClickListener(this);
		tv_zhiding_address = (TextView) rootView
				.findViewById(R.id.tv_zhiding_address);
		
		tv_count = (TextView) rootView.findViewById(R.id.tv_count); // 商品数量
		et_jine = (EditText) rootView.findViewById(R.id.et_jine); // 商品预估金额
		// Same decimal normalisation as the custom tip field, but no total depends on it. Its text
		// is read only at submit, as estimate_goods_price.
		et_jine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CharSequence temp = s;
				// 删除.后面超过2位后的数据
				if (temp.toString().contains(".")) {
					if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
						s = temp.toString().subSequence(0,
								temp.toString().indexOf(".") + 3);
						et_jine.setText(s);
						et_jine.setSelection(s.length());
					}
				}
				// 只输入了点时，前面补0
				if (temp.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_jine.setText(s);
					et_jine.setSelection(2);
				}

				// 如果第一个数字为0，第二个不为点，就不允许输入
				if (temp.toString().startsWith("0")
						&& temp.toString().trim().length() > 1) {
					if (!temp.toString().substring(1, 2).equals(".")) {
						et_jine.setText(s.subSequence(0, 1));
						et_jine.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		rootView.findViewById(R.id.li_near).setOnClickListener(this);
		rootView.findViewById(R.id.li_zhiding).setOnClickListener(this);

		tv_address = (TextView) rootView.findViewById(R.id.tv_address); // 购买，配送地址
		tv_paotui_tips = (TextView) rootView.findViewById(R.id.tv_paotui_tips);
		tv_paotui_tips.setOnClickListener(this);
		rootView.findViewById(R.id.re_chooseAddress).setOnClickListener(this);
		iv_near = (ImageView) rootView.findViewById(R.id.iv_near);
		iv_zhiding = (ImageView) rootView.findViewById(R.id.iv_zhiding);
		// Buy mode starts with "near" purchase selected, which sends buy_type 1 and keeps the
		// distance surcharge at 0.
		iv_near.setSelected(true);

		gridview = (GridView) rootView.findViewById(R.id.gridview);
		adapter = new ChoosePicAdapter(getActivity().getApplication());

		// The temp folder is created up front. cropImgPath is a single fixed file that each crop
		// overwrites.
		PATH = Environment.getExternalStorageDirectory().getPath() + "/"
				+ cacheImgDic + "/temp";
		new File(PATH).mkdirs();
		cropImgPath = PATH + "/crop.png";

		gridview.setAdapter(adapter);
		uploadUtil = UploadUtil.getInstance();

		// The picker opens only when the list is empty, or when the tapped position equals the
		// list size (the cell after the last photo). Taps on existing photos do nothing, and with
		// 4 photos a toast refuses.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<String> list = adapter.getList();
				if (list == null || list.size() == 0) {
					selectImage();
				} else {
					if (list.size() == position) {
						if (list == null || list.size() < maxLoadPicCount) {
							selectImage();
						} else {
							Toast.makeText(getActivity(),
									"最多只能上传4张图片！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		// Removes the tapped photo from the adapter's list, so it will not be uploaded on submit.
		adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {
			@Override
			public void delete(int position) {
				adapter.getList().remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fetches the form configuration for this cid and the current location. It fills the time
	 * lists, goods count, address, fee rates, initial time label and totals. Earlier requests with
	 * the same tag are cancelled first, so only the latest response is applied.
	 */
	private void doAction() {
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.helpmebuydetail(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG + ",doAction," + response);
						hideProgressDialog();
						isPrepared=true;
						// A body that cannot be parsed ends the callback quietly, leaving every
						// fee field at 0 and the time label empty.
						HelpMeBuyContentModel model;
						try {
							model = SHTApp.gson.fromJson(
									response, HelpMeBuyContentModel.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							return;
						}
						// Data is applied only when errorCode is 0 and errorMsg is exactly
						// "success".
						if (model != null && model.getErrorCode() == 0
								&& "success".equals(model.getErrorMsg())) {
							HelpMeBuyResultModel resultModel = model.getResult();
							if (resultModel != null) {
								daysList = resultModel.getDaysList();
								timeList = resultModel.getTimeList();
								tv_count.setText(resultModel.getDeliver_count() + "");

								// 收货地址 -- 没有默认地址时展示列表中第一个地址，也没有的话，展示添加地址
								AddressModelNew addressModel = resultModel.getAddressInfo();
								if (addressModel != null) {
									loadAddress(addressModel);
								} else {
									if (resultModel.getAdress_list() != null
											&& resultModel.getAdress_list().size() != 0) {
										loadAddress(resultModel.getAdress_list().get(0));
									} else {
										loadAddress(null);
									}
								}

								// Weight and ETA settings. The base weight price is added to every
								// delivery sum; the per-kilometre ETA base and its minutes drive
								// the estimated arrival time in buy mode.
								HelpBuyConfigModel configModel = resultModel.getConfig();
								if (configModel != null) {
									service_basic_km = configModel.getService_basic_km();
									service_basic_km_time = configModel.getService_basic_km_time();
									service_basic_weight_price = configModel.getService_basic_weight_price();
									service_bounds_weight = configModel.getService_bounds_weight();
									service_days_number = configModel.getService_days_number();
									service_basic_weight = configModel.getService_basic_weight();
									
									count_freight_charge_method = configModel.getCount_freight_charge_method();
								}

								//取件说明
								ConfigTimeModel configTimeModel= resultModel.getConfig_time();
								if (configTimeModel!=null) {
									service_basic_distance = configTimeModel.getService_basic_distance();
									service_delivery_fee = configTimeModel.getService_delivery_fee();
									service_per_km_price = configTimeModel.getService_per_km_price();
								}

								// 1 获取时间列表 -- 分2种类型 type!=2 1个列表
								if (type == 2) { // 探店帮买
									timeCount = Utils.doubleTrans(service_basic_km_time)+"";
									tv_time.setText("立即配送(预计"+Utils.doubleTrans(service_basic_km_time) +"分钟送达)");
								}else{ //取件服务
									if (timeList == null
											|| timeList.size() == 0) {
										// No slots at all hides the form behind a notice, because
										// a delivery order cannot be placed without a pickup time.
										showNoTimeDialog();
									} else {
										if (timeList.get(0)!=null && timeList.get(0).size()!=0) {
											TimeModel timeModel = timeList.get(
													0).get(0);
											tv_time.setText("立即取件("+timeModel.getWeek()+ timeModel.getTime()+")");
											timeString = timeModel.getWeek()
													+ " " + timeModel.getTime();

											service_delivery_fee = timeModel.getDelivery_fee();
											basic_distance = timeModel.getBasic_distance();
											per_km_price = timeModel.getPer_km_price();
										}
									}
								}

								//2 合计金额
								if (type == 2) {
									tv_paotui_tips.setText("¥"+Utils.doubleTrans(service_delivery_fee));
									sum = service_delivery_fee;
								}else{
									sum = Utils.sum(service_delivery_fee,
											service_basic_weight_price);
									tv_paotui_tips.setText("¥"+Utils.doubleTrans(sum));
								}
								tv_paotui_tips.setText("¥"+Utils.doubleTrans(sum));
								tv_sum_all.setText("¥"+Utils.doubleTrans(sum));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isPrepared=true;
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(cid)) {
					map.put("cid", cid);
				}
				map.put("lat", SHTApp.Lat + "");
				map.put("lng", SHTApp.Lng + "");
				
				NetUtil.generateUrl(UrlUtil.helpmebuydetail(), map); // 拼接的参数输出检查
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);

	}

	/**
	 * Hides the whole form and shows a single-button notice. Both dialog callbacks are empty, so
	 * the form stays hidden after the dialog is dismissed.
	 */
	private void showNoTimeDialog() {
		if (re_main != null) {
			re_main.setVisibility(View.GONE);
		}
		if (notimeDialog == null) {
			notimeDialog = new InteractiveSingleBtnDialog(getActivity());
			notimeDialog.setSummary("抱歉！当前暂无符合范围的取件时间");
			notimeDialog.setTitle("提示");
			notimeDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
				}

				@Override
				public void onCancel() {
				}
			});
		}
		if (!notimeDialog.isShowing()) {
			notimeDialog.show();
		}
	}

	private InteractiveSingleBtnDialog notimeDialog;
	/**
	 * Passed to Utils.getPaoTuiMoney in refreshTips to decide how the fee sum is turned into the
	 * charged amount.
	 */
	private int count_freight_charge_method;
	/**
	 * Rates from the config response. service_basic_km and service_basic_km_time set the ETA
	 * scale. service_basic_weight and service_bounds_weight give the free weight and the price per
	 * extra unit. service_basic_weight_price is added to every delivery sum.
	 */
	private double service_basic_km,service_basic_weight,service_basic_km_time,service_basic_weight_price,service_bounds_weight,service_days_number;

	/**
	 * Applies an address only when it has a non-empty id. It fills both the buy address and the
	 * delivery drop-off, shares one id between them and sets the end coordinates. Otherwise only
	 * the prompt text is shown and both ids keep their previous values.
	 */
	private void loadAddress(AddressModelNew addressModelNew) {
		if (addressModelNew != null && !TextUtils.isEmpty(addressModelNew.getAdress_id())) {
			StringBuilder sb = new StringBuilder();
			sb.append(addressModelNew.getProvince_txt());
			sb.append(addressModelNew.getCity_txt());
			sb.append(addressModelNew.getArea_txt());
			sb.append(addressModelNew.getAdress());
			sb.append(addressModelNew.getDetail());
			tv_address.setText(sb.toString());
			adress_id=addressModelNew.getAdress_id();
			adress_id_song=adress_id;
			buyEndLat=addressModelNew.getLatitude();
			buyEndLng=addressModelNew.getLongitude();
			tv_address_de_song.setGravity(Gravity.LEFT);
			tv_address_de_song.setText(sb.toString());
		} else {
			tv_address.setText("请先添加地址");
		}
	}

	/**
	 * The bottom sheet is built once and reused. setContentView comes after show() so the custom
	 * layout replaces the content the dialog builds when it is first shown.
	 */
	public void selectImage() {
		if (chooseImgDialog == null) {
			chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
			chooseImgDialog.setCancelable(true);
			chooseImgDialog.show();
			Window window = chooseImgDialog.getWindow();
			window.setContentView(R.layout.selectimg);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.mystyle); // 添加动画
			window.setGravity(Gravity.BOTTOM);
			LinearLayout paizhaoLayout = (LinearLayout) window
					.findViewById(R.id.paizhao);
			LinearLayout xiangceLayout = (LinearLayout) window
					.findViewById(R.id.xiangce);
			LinearLayout quxiaoLayout = (LinearLayout) window
					.findViewById(R.id.quxiao);
			paizhaoLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseImgDialog.dismiss();
					// Without camera permission, the request goes out first and
					// onRequestPermissionsResult opens the camera once it is granted.
					if (ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
						//申请相机权限
						HelpMeDelieveFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_OPEN_CARMER);
					}else{
						openCarcme();
					}

				}

			});
			xiangceLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseImgDialog.dismiss();
					chosePic();
				}
			});
			quxiaoLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					chooseImgDialog.dismiss();
				}
			});
		} else {
			chooseImgDialog.show();
		}
	}

	/**
	 * The GET_CONTENT action is replaced by PICK before launch; the chosen image comes back under
	 * REQ_CHOOSE.
	 */
	private void chosePic() {
		Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
		intent2.setAction(Intent.ACTION_PICK);
		intent2.setType("image/*");
		startActivityForResult(intent2, REQ_CHOOSE);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the camera permission request is handled here; other codes go to the superclass. An
		// empty result array counts as a denial.
		if (requestCode== REQUEST_CODE_ASK_OPEN_CARMER) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCarcme();
			} else {
				Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
			}
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Each shot gets a new timestamped file in imagePaths, which the REQ_CAMERA branch reads back.
	 * From Android N, file URIs cannot be handed to other apps, so a FileProvider URI is used; its
	 * authority must match a provider declared in the manifest.
	 */
	private void openCarcme(){
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = PATH + File.separator + System.currentTimeMillis()+ ".jpg";
		File file = new File(imagePaths);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}else{
			if (file.exists()) {
				file.delete();
			}
		}

		//判断是否是AndroidN以及更高的版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			cameraUri = FileProvider.getUriForFile(getContext(), "com.renvanix.plate.provider", file);
		} else {
			cameraUri = Uri.fromFile(file);
		}
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent1, REQ_CAMERA);
	}

	/**
	 * 计算小费，商品总额,刷新View
	 */
	private void refreshTips() {
		sum = 0;
		if (type == 2) {
			sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
		} else {
			sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
			sum = Utils.sum(sum, service_basic_weight_price);
			sum = Utils.sum(sum, deliveryOverWeightTips);
		}

		sum = Utils.getPaoTuiMoney(count_freight_charge_method, sum);  // 根据形式，返回金额
		tv_paotui_tips.setText("¥"+Utils.doubleTrans(sum));
		tv_sum_all.setText("¥"+Utils.doubleTrans(Utils.sum(sum, tips)));
	}

	/**
	 * Separate tag so that each new distance request cancels the previous one without touching the
	 * config or order requests.
	 */
	private final static String GETRIDERANGE = "getRideRangedelieve";

	/**
	 * 获取2个地址之间的距离
	 */
	private void getRideRange() {
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(GETRIDERANGE);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.getRideRange(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG + ",getRideRange," + response);
						hideProgressDialog();
						if (response.contains("DOCTYPE") && response.contains("html")) {
							buyBegLatOld=buyBegLat;
							buyEndLatOld=buyEndLat;
							refreshTime();
						} else {
							buyBegLatOld=buyBegLat;
							buyEndLatOld=buyEndLat;
							try {
								JSONObject json = new JSONObject(response);
								// optDouble yields NaN when "destance_sum" is missing; every
								// comparison with NaN is false, so the surcharge then becomes 0.
								double newDistence = json
										.optDouble("destance_sum");
								refreshTime(newDistence);
							} catch (JSONException e) {
								e.printStackTrace();
								refreshTime();
							}
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				buyBegLatOld=buyBegLat;
				buyEndLatOld=buyEndLat;
				refreshTime();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("Device-Id", SHTApp.deviceUuid);
				map.put("app_version", SHTApp.versionCode + "");
				map.put("client", "2");
				map.put("start_lat", buyBegLat + "");
				map.put("start_lng", buyBegLng + "");
				map.put("end_lat", buyEndLat + "");
				map.put("end_lng", buyEndLng + "");

				NetUtil.generateUrl(UrlUtil.getRideRange(), map); // 拼接的参数输出检查

				return map;
			}
		};
		request.setTag(GETRIDERANGE);

		SHTApp.getHttpQueue().add(request);
	}

	private double newDistence;
	private double buyBegLat,buyBegLatOld, buyBegLng,buyBegLngOld, buyEndLat,buyEndLatOld, buyEndLng,buyEndLngOld; // 地址经纬度
	private double basic_distance; // 基础距离 (千米)
	private double deliveryOverWeightTips;
	private double per_km_price; // 超出距离的价格
	private String timeCount;
	String timeString;
	private double tips;
	private double sum;
	private double buyOverDistenceTips; // 购买的超出距离费
	private double service_delivery_fee,service_basic_distance,service_per_km_price; // 配送费，基础距离，基础距离外的每公里费用

	/**
	 * 根据获取到的距离计算超出距离费和送达时间，刷新View
	 */
	private void refreshTime(double newDistence) {
		this.newDistence=newDistence;
		if (type == 2) { // 购买
			if (iv_zhiding.isSelected()) { // 自定义收货地址
					if (newDistence > service_basic_distance) { // 刷新距离超出的价格
						buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(newDistence, service_basic_distance),service_per_km_price));
					} else {
						buyOverDistenceTips = 0;
					}

					if (newDistence > service_basic_km) {
						double timeCountDouble = Utils.keepTwoPoint(Utils.mul(Utils.divide(newDistence, service_basic_km),service_basic_km_time));
						timeCount=Utils.doubleTrans(timeCountDouble)+"";
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(timeCountDouble) +"分钟送达)");
					} else {
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) +"分钟送达)");
						timeCount=Utils.doubleTrans(service_basic_km_time)+"";
					}
			} else {
				buyOverDistenceTips = 0; // 不在自定义地址购买，超出距离费为0
				tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) +"分钟送达)");
				timeCount=Utils.doubleTrans(service_basic_km_time)+"";
			}
		}else{
			if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
				return;
			}
			if (buyBegLat==0||buyBegLng==0||buyEndLat==0||buyEndLng==0) {
				
			}else{
				buyOverDistenceTips = 0;
				if (newDistence > basic_distance) {
					buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(newDistence, basic_distance),per_km_price));
				}
			}
		}
		
		refreshTips();
	}

	/**
	 * Chooses the distance source before pricing. Changed latitudes trigger a server request and
	 * return early, since the result re-enters through refreshTime(double). Otherwise it uses the
	 * cached distance, or Utils.getDistance when none has been stored. Buy mode without a custom
	 * address resets the surcharge and the ETA to the base values.
	 */
	private void refreshTime() {
		if (type == 2) { // 购买
			if (iv_zhiding.isSelected()) { // 自定义收货地址
				if (buyBegLatOld!=buyBegLat || buyEndLatOld!=buyEndLat) { // 地址变化时重新请求距离
					getRideRange();
					return;
				}else{
					double newDistence;
					if (this.newDistence != 0) { // 已获取过距离时直接使用
						newDistence=this.newDistence;
					}else{
						newDistence = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
					}
					if (newDistence > service_basic_distance) { // 刷新距离超出的价格
						buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(newDistence, service_basic_distance),service_per_km_price));
					} else {
						buyOverDistenceTips = 0;
					}
					if (newDistence > service_basic_km) {
						double timeCountDouble = Utils.keepTwoPoint(Utils.mul(Utils.divide(newDistence, service_basic_km),service_basic_km_time));
						timeCount=Utils.doubleTrans(timeCountDouble)+"";
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(timeCountDouble) +"分钟送达)");
					} else {
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) +"分钟送达)");
						timeCount=Utils.doubleTrans(service_basic_km_time)+"";
					}
				}
			} else {
				buyOverDistenceTips = 0; // 当前地址购买，标识超出距离费为0.
				tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) +"分钟送达)");
				timeCount=Utils.doubleTrans(service_basic_km_time)+"";
			}
		}else{
			if (TextUtils.isEmpty(tv_time.getText().toString().trim())) { // 当执行了网络请求则tv_time.getText()必不为空
				return;
			}
			if (buyBegLat==0||buyBegLng==0||buyEndLat==0||buyEndLng==0) { // 取货和收货地址不完善时，不计算超出距离费
				
			}else{
				if (buyBegLatOld!=buyBegLat || buyEndLatOld!=buyEndLat) { // 地址变化时重新请求距离
					getRideRange();
					return;
				}else{
					double newDistence;
					if (this.newDistence != 0) { // 已获取过距离时直接使用
						newDistence=this.newDistence;
					}else{
						newDistence = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
					}
					buyOverDistenceTips = 0;
					if (newDistence > basic_distance) {
						buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(newDistence, basic_distance),per_km_price));
					}
				}
			}
		}
		
		refreshTips();
	}

	/**
	 * Goods choices returned by the goods screen. They are sent back to it on reopen so it can
	 * preselect them, and submitted as goods_catgory, weight and price.
	 */
	private String goods_catgory, weightString, priceString;
	private int weightValue;
	private List<List<TimeModel>> timeList;
	private List<String> daysList;

	private int catgoryId = -1;
	private int priceId = -1;
	private int weightId = -1;

	/**
	 * adress_id is the buy address, adress_id_qu the pickup and adress_id_song the drop-off;
	 * loadAddress sets the first and last to the same id.
	 */
	private String adress_id, adress_id_qu, adress_id_song;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The goods screen reports success as result code 200. Its weight drives the overweight
		// fee: 7 with a base of 5 and 3 per unit gives (7-5)×3 = 6.
		if (requestCode == 200 && resultCode == 200) { // 选择物品信息
			if (data == null) {
				return;
			}
			goods_catgory = data.getStringExtra("name");
			weightValue = data.getIntExtra("weight", 0);
			weightString = weightValue + "";
			priceString = data.getStringExtra("tv_value");

			tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + weightValue + "公斤");

			catgoryId = data.getIntExtra("catgoryId", -1);
			priceId = data.getIntExtra("priceId", -1);
			weightId = data.getIntExtra("weightId", -1);

			if (weightValue > service_basic_weight) {
				// 超出公斤数的费用; refreshTips rounds the whole sum by count_freight_charge_method, once
				deliveryOverWeightTips = Utils.mul(Utils.sub(weightValue,service_basic_weight), service_bounds_weight);
				LogcatUtil.println(TAG + ",onActivityResult,"+ count_freight_charge_method + " " + deliveryOverWeightTips);
			} else {
				deliveryOverWeightTips = 0;
			}

			refreshTips();
		} else if (resultCode == 110) { // 购买，收货地址选择
			if (data == null) {
				return;
			}

			GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
			if (model==null) {
				return;
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append(model.province_txt);
			sb.append(model.city_txt);
			sb.append(model.area_txt);
			sb.append(model.adress);
			sb.append(model.detail);
			
			switch (requestCode) {
			case 110: // 购买，配送地址
				adress_id = model.adress_id;
				buyEndLat=model.lat;
				buyEndLng=model.lng;
				tv_address.setText(sb.toString());
				break;
			case 111: // 跑腿，取货地址
				adress_id_qu = model.adress_id;
				buyBegLat=model.lat;
				buyBegLng=model.lng;
				tv_address_de_qu.setGravity(Gravity.LEFT);
				tv_address_de_qu.setText(sb.toString());
				break;
			case 112: // 跑腿，配送地址
				adress_id_song = model.adress_id;
				buyEndLat=model.lat;
				buyEndLng=model.lng;
				tv_address_de_song.setGravity(Gravity.LEFT);
				tv_address_de_song.setText(sb.toString());
				break;

			default:
				break;
			}
			// Re-prices after any address change, because new coordinates can change the distance
			// and the surcharge.
			refreshTime();
		} else if (requestCode == 120) { // 购买，自定义地址
			if (data == null) {
				return;
			}

			SearchAddressModle model = (SearchAddressModle) data.getSerializableExtra("model");
			if (model == null) {
				return;
			}
			
			cityName=data.getStringExtra("name");
			
			tv_zhiding_address.setText(cityName + model.name);
			// The custom purchase point becomes the start coordinates, which refreshTime compares
			// to decide whether to request a new distance.
			buyBegLat=Utils.stringToDouble(model.lat);
			buyBegLng=Utils.stringToDouble(model.lng);
			zhidingID=data.getStringExtra("aID");

			refreshTime();
			
			} else if (requestCode == REQ_CAMERA) {
				if (isCrop) { // 剪辑
//					上传图片用路径，用file
					File temp = new File(imagePaths);
//					启动裁剪
					crop(Build.VERSION.SDK_INT > 24?
							FileProvider.getUriForFile(getContext(), "com.renvanix.plate.provider", temp) :
							Uri.fromFile(temp));
				} else if (isCompress) {
					// The compressed copy goes to a new timestamped file, and that copy's path is
					// what the grid shows and later uploads.
					imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
					if (!new File(imagePaths).exists()) {  //如果压缩且没有指定图片，不上传
						return;
					}
					FileUtils.compressFile(imagePaths, imageNewPaths);
					showPic(imageNewPaths);
				} else {
					showPic(imagePaths);
				}
			} else if (requestCode == REQ_CHOOSE) {
				if (data == null) {
					return;
				}
				if (isCrop) { // 剪辑
					Uri url = afterChosePic(data);
					// 启动裁剪
					crop(url);
				} else if (isCompress) {
					// A picked image is compressed from its resolved file path; an unresolvable
					// URI stops here after getPicPath's toast.
					imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
					String picPath = getPicPath(data);
					if (picPath == null) {
						return;
					}
					FileUtils.compressFile(picPath,imageNewPaths);
					showPic(imageNewPaths);
				} else {
					showPic(getPicPath(data));
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				// Crop output is read from the fixed cropImgPath written by the crop screen.
				if (isCompress) {
					imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
					FileUtils.compressFile(cropImgPath,imageNewPaths);
					showPic(imageNewPaths);
				} else {
					showPic(cropImgPath);
				}
			}
		// Branches that return early do not reach this superclass call.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * New photos are inserted at index 0, so the newest shows first and the add cell stays at the
	 * end.
	 */
	private void showPic(String path) {
		adapter.getList().add(0, path);
		adapter.notifyDataSetChanged();
	}

	// 获取图片路径
	private String getPicPath(Intent data) {
		// Resolves a content URI to a file path through the media DATA column, falling back to the
		// URI's own path when the query returns no cursor. An empty result shows a toast and
		// returns null.
		String imagePath = "";
		Uri uri = data.getData();
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			imagePath = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(proj[0]);
			imagePath = cursor.getString(index);
		}

		if (TextUtils.isEmpty(imagePath)) {
			Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT)
					.show();
			return null;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return imagePath;
		}
	}

	// 获取图片路径
	private Uri afterChosePic(Intent data) {
		// Same lookup as getPicPath, but wraps the path in a file URI for the crop screen.
		String imagePath = "";
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);

		if (cursor == null) {
			imagePath = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(proj[0]);
			imagePath = cursor.getString(index);
		}

		if (TextUtils.isEmpty(imagePath)) {
			Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return Uri.fromFile(new File(imagePath));
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void crop(Uri uri) {
		// The previous crop file is deleted first, so a stale image cannot be read back if
		// cropping produces nothing.
		File cropFile = new File(cropImgPath);
		if (cropFile.exists()) {
			cropFile.delete();
		}
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，如果都是1就是显示一个正方形的裁剪框
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪后图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");// 返回格式

		intent.putExtra("noFaceDetection", true);
		// return-data为true时，会直接返回bitmap数据
		intent.putExtra("return-data", true);
		// 指定裁剪后图片保存的uri
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropImgPath)));
		// Requests a square 200×200 JPEG written to cropImgPath; the result arrives under
		// PHOTO_REQUEST_CUT.
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 图片上传完成，全部上传后提交订单
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Each upload whose reply contains "success" adds its "result" string to titleList. When
		// the count matches the number of grid images, the timeout is cancelled and the order is
		// submitted at once. Failed uploads never add an entry, so the 15-second message then
		// submits with the images that did arrive.
		if (!TextUtils.isEmpty(message) && message.contains("success")) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				String result = jsonObject.optString("result");
				titleList.add(result);

				if (titleList.size() == adapter.getList().size()) {
					mHandler.removeMessages(2);
					mHandler.removeCallbacksAndMessages(null);
					loadAllInfos();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The setText("") on the custom field runs its watcher, which rewrites tips, so the fixed
		// amount is assigned afterwards to win; the same order holds for 10, 15 and 20.
		case R.id.tv_5:
			tv_5.setSelected(true);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 5;
			refreshTips();
			break;
		case R.id.tv_10:
			tv_5.setSelected(false);
			tv_10.setSelected(true);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 10;
			refreshTips();
			break;
		case R.id.tv_15:
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(true);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 15;
			refreshTips();
			break;
		case R.id.tv_20:
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(true);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 20;
			refreshTips();
			break;
		// Only shows the custom input; tips keeps its current value until the user types into it.
		case R.id.tv_else:
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(true);
			li_else.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.tv_time: // 时间
			// The slot picker needs both lists from doAction; without them it shows a toast
			// instead.
			if (daysList==null || daysList.size()==0 || timeList==null || timeList.size()==0) {
				Toast.makeText(getActivity(), "初始化时间参数失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			openChooseTimeDialog();
			break;
		case R.id.tv_bure:// 立即购买,跑腿服务
			// Buy mode requires request text, an address id and an estimated price. Delivery mode
			// checks only that the pickup and goods labels no longer show their placeholder text.
			if (type == 2) { // 购买
				if (TextUtils.isEmpty(ev_request.getText().toString().trim())) {
					Toast.makeText(getActivity(), "请输入商品需求", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(adress_id)) {
					Toast.makeText(getActivity(), "请选择收货地址", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_jine.getText().toString().trim())) {
					Toast.makeText(getActivity(), "请输入商品预估价格", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{ // 取件服务
				if (tv_address_de_qu.getText().equals("请选择取货地址")) {
					Toast.makeText(getActivity(), "请选择取货地址", Toast.LENGTH_SHORT).show();
					return;
				} else if (tv_choose_wupin.getText().equals("请选择物品信息")) {
					Toast.makeText(getActivity(), "请选择物品信息", Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
			showPayDialog();

			break;
		// Switching back to near purchase clears the custom address; in buy mode refreshTime then
		// drops the distance surcharge.
		case R.id.li_near: // 附近购买
			iv_near.setSelected(true);
			iv_zhiding.setSelected(false);
			li_zhiding_address.setVisibility(View.GONE);
			tv_zhiding_address.setText("");
			
			refreshTime();
			break;
		case R.id.li_zhiding: // 自定义地址
			iv_near.setSelected(false);
			iv_zhiding.setSelected(true);
			li_zhiding_address.setVisibility(View.VISIBLE);
			// Selecting a custom purchase point opens the address search at once; its result
			// arrives as request 120.
			startActivityForResult(new Intent(getActivity(),ChooseNewAddressActivity.class), 120);
			break;
		case R.id.li_zhiding_address:
			startActivityForResult(new Intent(getActivity(),ChooseNewAddressActivity.class), 120);
			break;
		case R.id.re_chooseAddress: // 选择地址(购买)
			// Each address row passes its current id to the address screen and uses its own
			// request code to say which address to fill.
			Intent intent3 = new Intent(getActivity(), SHAddressManagerActivity.class);
			intent3.putExtra("adress_id", adress_id);
			startActivityForResult(intent3, 110);
			break;
		case R.id.tv_address_de_qu: // 取货地址
			Intent intent4 = new Intent(getActivity(), SHAddressManagerActivity.class);
			intent4.putExtra("adress_id", adress_id_qu);
			startActivityForResult(intent4, 111);
			break;
		case R.id.tv_address_de_song: // 配送地址
			Intent intent5 = new Intent(getActivity(), SHAddressManagerActivity.class);
			intent5.putExtra("adress_id", adress_id_song);
			startActivityForResult(intent5, 112);
			break;
		case R.id.tv_choose_wupin: // 选择物品信息
			// Sends the previous goods choices so the goods screen can restore them; its reply is
			// handled under request 200.
			Intent intent7 = new Intent(getActivity(),
					ThingsInfosActivity.class);
			intent7.putExtra("catgoryId", catgoryId);
			intent7.putExtra("priceId", priceId);
			intent7.putExtra("weightId", weightId);
			intent7.putExtra("priceString", priceString);
			intent7.putExtra("weight", weightValue);
			intent7.putExtra("weightString", weightString);
			startActivityForResult(intent7, 200);
			break;
		case R.id.tv_paotui_tips: // 点击展示费用明细
			showTipsCountPopupWindow();
			break;
		
		default:
			break;
		}
	}
	
	private InteractiveDialog showPayDialog;
	/**
	 * The dialog is created once. Its summary is rewritten on each call because sum and tips
	 * change between calls. Confirming uploads every grid image first, or submits directly when
	 * the grid is empty.
	 */
	private void showPayDialog() {
		if (showPayDialog==null) {
			showPayDialog=new InteractiveDialog(getActivity());
			showPayDialog.setTitle("去支付");
			showPayDialog.setGravity();
			showPayDialog.setSummary("您确定要支付"+Utils.doubleTrans(Utils.sum(sum, tips))+"元，并发布需求吗?");
			showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {
				@Override
				public void onOk() {
					if ( adapter.getList() != null && adapter.getList().size() != 0) {
						uploadUtil.setOnUploadProcessListener(HelpMeDelieveFragment.this);
						showProgressDialog("上传图片中...", true);
						// Cleared so that onUploadDone counts only this round's uploads against
						// the grid size.
						titleList.clear();
						for (String temp : adapter.getList()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ticket", SHTApp.ticket);
							params.put("Device-Id", SHTApp.deviceUuid);
							uploadUtil.uploadFile(
									temp, "file","https://www.shop.example/appapi.php?c=Service&a=up_img", params);
						}
						// After 15 seconds, message 2 submits the order even if some uploads have
						// not answered.
						mHandler.sendEmptyMessageDelayed(2, 15000); // 超时后直接提交
					} else {
						loadAllInfos();
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
		showPayDialog.setSummary("您确定要支付"+Utils.doubleTrans(Utils.sum(sum, tips))+"元，并发布需求吗?");
		if (!showPayDialog.isShowing()) {
			showPayDialog.show();
		}
	}


	/**
	 * Server results of this round's uploads, joined with ";" into the img parameter.
	 */
	private List<String> titleList = new ArrayList<String>();

	/**
	 * Pending handler messages, including the upload timeout, are cleared first so that only one
	 * submission starts. isUploading then blocks re-entry until the request answers.
	 */
	private void loadAllInfos() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler.removeMessages(2);
		if (isUploading) {
			return;
		}
		isUploading = true;
		mHandler.sendEmptyMessage(3);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		String url;
		if (type == 2) {
			url=UrlUtil.buyUrl();
		}else{
			url=UrlUtil.deleveryUrl();
		}
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG + ",loadAllInfos," + response);
						isUploading = false;
						hideProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);

							int errCode = jsonObject.optInt("errorCode");
							String errorMsg = jsonObject.optString("errorMsg");
							// On success the reply must carry both order_id and type before
							// ConfirmOrderActivity opens. The local type string shadows the int
							// field inside this callback.
							if (errCode == 0) {
								String orderIdString = jsonObject.optString("order_id");
								String type = jsonObject.optString("type");
								if (TextUtils.isEmpty(orderIdString)
										|| TextUtils.isEmpty(type)) {
									return;
								}

								Intent intent2Confirm = new Intent(getActivity(),
										ConfirmOrderActivity.class);
								intent2Confirm.putExtra("type", type);
								intent2Confirm.putExtra("orderId", orderIdString);
								startActivity(intent2Confirm);
							}else{
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						isUploading = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(cid)) {
					map.put("cid", cid);
				}
				
				// Buy mode sends buy_type 2 with the custom point, area id and area name when the
				// custom address is selected, and buy_type 1 otherwise.
				if (type == 2) { // 购买
					if (iv_zhiding.isSelected()) { // 自定义收货地址
						map.put("buy_type", "2");
						map.put("address", tv_zhiding_address.getText().toString().trim());
						map.put("address_lng", buyBegLng + "");
						map.put("address_lat", buyBegLat + "");
						map.put("address_area_id", zhidingID);
						map.put("address_area_name", cityName);
					}else{
						map.put("buy_type", "1");
					}
				}
				
				if (type == 2) { // 购买
					map.put("goods_remarks", ev_request.getText().toString().trim());
					map.put("adress_id", adress_id);
					map.put("estimate_goods_price", et_jine.getText()
							.toString().trim());
					map.put("arrival_time", timeCount); // 预计送达时间
					
					map.put("tip_price", tips + ""); // 小费
					map.put("distance_price", buyOverDistenceTips + ""); // 超出距离费
					map.put("basic_distance_price", service_delivery_fee + ""); // 配送费
					// total_price is sum plus tips, the same value shown in tv_sum_all and in the
					// pay dialog.
					map.put("total_price", Utils.sum(sum, tips) + ""); // 总金额
					if (timeString != null) {
						map.put("time_info", timeString);
					}
					if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
						map.put("remarks", ed_remark.getText().toString().trim());
					}
					if (titleList.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (String temp : titleList) {
							sb.append(temp);
							sb.append(";");
						}
						map.put("img", sb.toString());
					}
				} else { // 取件配送
					// Delivery mode sends the goods choices and both address ids; timeString fills
					// both fetch_time and time_info.
					map.put("goods_catgory", goods_catgory);
					map.put("weight", weightString);
					map.put("price", priceString);
					map.put("start_adress_id", adress_id_qu);
					map.put("end_adress_id", adress_id_song);

					map.put("fetch_time", timeString);
					map.put("time_info", timeString);
					
					map.put("tip_price", tips + ""); // 小费
					// weight_price combines the base weight price with the overweight fee computed
					// in onActivityResult.
					map.put("weight_price", Utils.sum(service_basic_weight_price, deliveryOverWeightTips) + ""); // 重量费用
					
					map.put("basic_distance_price", service_delivery_fee + ""); // 配送费
					map.put("distance_price", buyOverDistenceTips + ""); // 超出距离费
					map.put("total_price", Utils.sum(sum, tips) + ""); // 总金额
					if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
						map.put("remarks", ed_remark.getText().toString().trim());
					}
					if (titleList.size() != 0) {
						StringBuilder sb = new StringBuilder();
						for (String temp : titleList) {
							sb.append(temp);
							sb.append(";");
						}
						map.put("img", sb.toString());
					}else{
						map.put("img", "");
					}

				}

				NetUtil.generateUrl(url, map); // 拼接的参数输出检查
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}


	private InteractiveDialog inChargeMoneyDialog;

	/**
	 * Lazily builds a top-up prompt whose confirm opens RechargeActivity. The summary is set only
	 * when the dialog is first created, so later calls keep the first text.
	 */
	private void showNoEnoughMoneyDialog(String summary) {
		if (inChargeMoneyDialog == null) {
			inChargeMoneyDialog = new InteractiveDialog(getActivity());
			inChargeMoneyDialog.setTitle("去充值");
			inChargeMoneyDialog.setSummary(summary);
			inChargeMoneyDialog
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							Intent intent = new Intent(getActivity(),
									RechargeActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel() {

						}
					});
		}
		if (!inChargeMoneyDialog.isShowing()) {
			inChargeMoneyDialog.show();
		}
	}

	PopupWindow popupWindow;
	private ChooseHelpTimeDialog chooseHelpTimeDialog;

	/**
	 * The fee breakdown popup is inflated once. Each opening refreshes its figures from the
	 * current fields. The weight rows appear only in delivery mode, and the sum line excludes the
	 * tip, which has its own row.
	 */
	private void showTipsCountPopupWindow() {
		if (popupWindow == null) {
			View conentView = inflater.inflate(R.layout.popupwindow_showtips, null);
			popupWindow = new PopupWindow(conentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
			
			p_tv_sum = (TextView) conentView.findViewById(R.id.p_tv_sum);
			p_tv_base_tips = (TextView) conentView.findViewById(R.id.p_tv_base_tips);
			p_tv_over_tips = (TextView) conentView.findViewById(R.id.p_tv_over_tips);
			p_tv_tips = (TextView) conentView.findViewById(R.id.p_tv_tips);
			// 取件服务
			re_weight = (RelativeLayout) conentView.findViewById(R.id.re_weight);
			p_tv_over_weight_tips = (TextView) conentView.findViewById(R.id.p_tv_over_weight_tips);
			re_weight_jc = (RelativeLayout) conentView.findViewById(R.id.re_weight_jc);
			p_tv_over_weight_tips_jc = (TextView) conentView.findViewById(R.id.p_tv_over_weight_tips_jc);
			
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setAnimationStyle(R.style.AnimBottom);

			conentView.findViewById(R.id.img_getout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}

		if (!popupWindow.isShowing()) {
			if (type != 2) {
				re_weight.setVisibility(View.VISIBLE);
				p_tv_over_weight_tips.setText("¥"+Utils.doubleTrans(deliveryOverWeightTips));
				re_weight_jc.setVisibility(View.VISIBLE);
				p_tv_over_weight_tips_jc.setText("¥"+Utils.doubleTrans(service_basic_weight_price));
			}
			
			p_tv_sum.setText("¥"+Utils.doubleTrans(sum));
			p_tv_base_tips.setText("¥"+Utils.doubleTrans(service_delivery_fee));
			p_tv_over_tips.setText("¥"+Utils.doubleTrans(buyOverDistenceTips));
			p_tv_tips.setText("¥"+Utils.doubleTrans(tips));

			popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);
		}
	}

	private TextView p_tv_sum, p_tv_base_tips, p_tv_over_tips, p_tv_tips,
			p_tv_over_weight_tips_jc;
	private RelativeLayout re_weight_jc,re_weight;
	private TextView p_tv_over_weight_tips;

	/**
	 * The dialog is built once, with the lists loaded by doAction. Picking a slot stores its fee,
	 * base distance and per-km price and updates the label and timeString. refreshTime then
	 * re-prices the distance surcharge.
	 */
	private void openChooseTimeDialog() {
		if (chooseHelpTimeDialog==null) {
			chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
			chooseHelpTimeDialog.getWindow().getAttributes().width=SHTApp.screenWidth;
			chooseHelpTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP2() {
				@Override
				public void onClickLpp(String week, String time, double deliveryFee,
									   int flag, final String extra, int timetype,
									   int isModuleTime, double basic_distance, double per_km_price) {
					
					tv_time.setText(week+" "+time);
					HelpMeDelieveFragment.this.basic_distance=basic_distance;
					HelpMeDelieveFragment.this.per_km_price=per_km_price;

					service_delivery_fee = deliveryFee;
					
					// An immediate slot (both flags 0) gets the "立即取件" label; any other slot shows
					// as week and time.
					if (timetype == 0 && isModuleTime == 0) {
						tv_time.setText("立即取件("+week+time+")");
					}else{
						tv_time.setText(week+" "+time);
					}
					timeString=week + " " + time;
					
					refreshTime();
				}
			});
		}
		if (!chooseHelpTimeDialog.isShowing()) {
			chooseHelpTimeDialog.show();
		}
	}

	/**
	 * Cancels the tagged requests and drops pending handler messages, so no callback touches the
	 * views after destruction; the progress dialog is dismissed too.
	 */
	@Override
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		mHandler.removeCallbacksAndMessages(null);
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_delieve;
	}

	
}
