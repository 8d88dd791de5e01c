/*
 * Shows one hotel group-buy deal and lets the user pick stay dates, open a room type or rate,
 * collect the deal, share it, call a store or book. onResume posts a Volley request for group_id
 * and the stay dates. A worker thread parses the reply, and the handler then fills the header,
 * packages, reviews, other deals, stores, tips and room rows on the main thread. The calendar
 * screen returns its chosen dates through EventBus to onEventMainThread. group_id, dep_time,
 * end_time, model and the share fields are shared by the requests, listeners and child screens.
 * setActionBarLayout must run before title or top_backs is used, because that call is what assigns
 * them.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter;
import com.renvanix.plate.adapter.NewOtherAdapter;
import com.renvanix.plate.adapter.PPAdapter;
import com.renvanix.plate.adapter.TaoCanAdapter;
import com.renvanix.plate.adapter.TipPayAdapter;
import com.renvanix.plate.dialog.HotelFatherDialog;
import com.renvanix.plate.dialog.HotelSonDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.HotelFatherModel;
import com.renvanix.plate.model.HotelModel;
import com.renvanix.plate.model.HotelSonModel;
import com.renvanix.plate.model.KeyValueModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewGroupModel;
import com.renvanix.plate.model.NewGroupOtherModel;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.model.UserTicketChoose;
import com.renvanix.plate.newselfview.ObservableScrollView;
import com.renvanix.plate.newselfview.OnScrollChangedCallback;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.userdefineview.NoScrollWebView;
import com.renvanix.plate.userdefineview.TimerTextView2;
import com.renvanix.plate.util.ParserUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHotelActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Volley tag for the detail request. doAction cancels queued requests with this tag before
	 * adding a new one, so a quick package switch leaves only the latest load to answer.
	 */
	private static final String GROUPHOTEL = "GROUPHOTEL";

	/**
	 * Volley tag for collect and uncollect requests, which shoucang cancels before each new send.
	 */
	private static final String TAG = "shoucang";

	/**
	 * Volley tag for the pre-purchase check, which checkHotelTime cancels before each new send.
	 */
	private static final String CHECKHOTELTIME = "checkHotelTime";

	/**
	 * Deal being shown. It comes from the intent, is replaced when a package cell is tapped, is
	 * sent with every request and is passed to each child screen.
	 */
	private String group_id;

	private RelativeLayout re_shoucang;

	/**
	 * 分店
	 */
	ListView address_listview;
	NewGroupAdressAdapter sjAdapter;

	/**
	 * 别的团购
	 */
	LinearLayout li_othergroup;

	/**
	 * 评论
	 */
	LinearLayout li_pj;
	RelativeLayout re_pingjia;

	/**
	 * 套餐
	 */
	RelativeLayout re_taocan;

	private CustomProgress dialog;

	private ImageLoader imageLoader;

	/**
	 * 地图url
	 */
	private String map_url;

	private NoScrollWebView webView;
	private ImageView img_shoucang;

	/**
	 * Pushes redraws of the action bar drawable back into the bar by setting it again.
	 * initActionBar attaches it only up to JELLY_BEAN, so that the alpha changes made in
	 * onNewScroll become visible there.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {

		@SuppressWarnings("deprecation")
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};
	private ObservableScrollView scrollView;
	private RelativeLayout top_backs;
	private ImageView topimg;
	private RelativeLayout shareimg;

	private TextView title;

	private ActionBar mActionBar;

	private Drawable mActionBarBackgroundDrawable;

	/**
	 * 参加活动
	 */
	TipPayAdapter tipPayAdapter;
	LinearLayout li_tipspay;
	ListViewForScrollView tippay_listview;

	String now_priceString;

	String old_priceString;
	private TextView tips_name;
	private TextView tips_content;
	private TimerTextView2 btn_sure;
	private TextView now_price;
	private TextView old_price;
	private TextView tips_sale;
	private TextView app_dicount;
	private TextView p_or_zu;
	private TextView p_or_zu_status;
	private TextView scoredixian;

	/**
	 * Holds a colour value rather than a resource id. It is the theme colour, replaced by
	 * SHTApp.mobile_head_color when that is non-zero, and it becomes the ColorDrawable colour in
	 * initActionBar.
	 */
	private int mActionBarBackgroundResId;
	private NewGroupModel model;

	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	private UserTicketChoose userTicketChoose;

	private TextView tv_ruzhu;
	private TextView tv_wan;
	private TextView tv_likai;

	/**
	 * Stay dates as yyyy-MM-dd strings. They come from the intent, then from the server's
	 * trade_hotel block or from a calendar event, and hyphens are stripped before they are sent.
	 */
	private String dep_time;
	private String end_time;
	private LinearLayout li_hotel_add;
	private LayoutInflater inflater;
	/**
	 * Set after a load finishes while a login ticket exists, and onResume then skips reloading.
	 * While logged out it stays false, so returning from LoginActivity reloads the page with the
	 * new ticket.
	 */
	private boolean isLoadCompleted = false;

	protected com.renvanix.plate.util.ImageLoader loader;
	private HotelFatherDialog hotelFatherDialog;

	private HotelSonDialog hotelSonDialog;
	private InteractiveSingleBtnDialog singleBtn;

	/**
	 * Main-thread receiver for the parse thread in doAction. what 0 carries the parsed map and
	 * rebuilds the screen; what 1 means parsing returned null and only hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideProgressDialog();

				// The map keys are fixed by ParserUtil.getNewGroupDataHotel. Each init method
				// below hides its own section when its list is null or empty.
				Map<String, Object> map = (Map<String, Object>) msg.obj;

				NewGroupModel groupBase = (NewGroupModel) map.get("groupBase");

				initGroupBaseInfos(groupBase);

				List<KeyValueModel> taocan = (List<KeyValueModel>) map
						.get("taocan");
				initTaoCan(taocan);

				List<NewPingJiaModel> pingjialist = (List<NewPingJiaModel>) map
						.get("pingjia");
				initReply(pingjialist);

				List<NewGroupOtherModel> litter = (List<NewGroupOtherModel>) map
						.get("other");
				initOtherGroup(litter);

				List<NewGroupMerchanterModel> sjlist = (List<NewGroupMerchanterModel>) map
						.get("store");
				initStore(sjlist);

				List cue_arr = (List) map.get("cue_arr");
				initTipsPay(cue_arr);

				share_url = (String) map.get("share_url");
				share_title = (String) map.get("share_title");
				share_content = (String) map.get("share_content");

				// Marks the load complete only when a ticket exists, so an anonymous view is
				// reloaded on the next resume.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					isLoadCompleted = true;
				}

				// When present, the server's stay dates replace those from the intent or calendar,
				// so later order requests use what the server confirmed.
				HotelModel trade_hotel = (HotelModel) map.get("trade_hotel");
				if (trade_hotel != null) {
					tv_ruzhu.setText(trade_hotel.show_dep_time + " "
							+ trade_hotel.dep_time_txt);
					tv_likai.setText(trade_hotel.show_end_time + " "
							+ trade_hotel.end_time_txt);
					tv_wan.setText("共" + trade_hotel.days + "晚");
					dep_time = trade_hotel.time_dep_time;
					end_time = trade_hotel.time_end_time;
				}

				List<HotelFatherModel> fList = (List<HotelFatherModel>) map
						.get("fList");
				// An empty or missing room list leaves any rows from an earlier load untouched.
				if (fList != null && fList.size() != 0) {
					li_hotel_add = (LinearLayout) findViewById(R.id.li_hotel_add);
					// A later load clears the rows of the previous package before building the
					// new ones.
					if (li_hotel_add.getChildCount() > 0) {
						li_hotel_add.removeAllViews();
					}
					li_hotel_add.setVisibility(View.VISIBLE);
					for (HotelFatherModel fatherModel : fList) {
						View fView = loadHtelFatherView(fatherModel);
						li_hotel_add.addView(fView);
					}
				}
				// Shown only on a successful parse; the failure path (what 1) never touches the
				// scroll view.
				scrollView.setVisibility(View.VISIBLE);
				break;
			case 1:
				hideProgressDialog();
				break;
			}
		}
	};
	/**
	 * AppointUrl receives model.url; the two flags decide how btn_sure reacts in onClick.
	 */
	String AppointUrl = null;
	boolean isAppointButton = false;
	boolean isDaoJiShi = false;

	/**
	 * Calls must stay in this order: setActionBarLayout assigns title and top_backs, which are
	 * used below, and initActionBar needs mActionBar and the background colour set first. No
	 * request is sent here; onResume starts the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		group_id = getIntent().getStringExtra("group_id");
		this.setActionBarLayout(R.layout.actionbar_group_hotel);
		setContentView(R.layout.activity_group_hotel);

		// Taken after setContentView so that it refers to the bar set up by setActionBarLayout.
		mActionBar = getActionBar();
		((TextView) findViewById(R.id.te4)).setText(SHTApp.score_name + "抵现:");

		loader = new com.renvanix.plate.util.ImageLoader(getApplicationContext(),
				true);

		// Default colour for the fading bar, replaced by the app-wide colour when one has been
		// configured.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		int head_color = SHTApp.mobile_head_color;
		if (head_color != 0)
			mActionBarBackgroundResId = SHTApp.mobile_head_color;

		scrollView = (ObservableScrollView) findViewById(R.id.fab_scroll_view);
		// Each scroll reports its offset to onNewScroll, which fades the bar.
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);

		// Carries the last chosen dates to the calendar screen, which starts from them.
		userTicketChoose = new UserTicketChoose();
		dep_time = getIntent().getStringExtra("dep_time");
		end_time = getIntent().getStringExtra("end_time");

		// Registered for the calendar's UserTicketChoose events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText("团购详情");
		} else {
			title.setText(SHTApp.group_alias_name + "详情");
		}
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
		dialog = new CustomProgress(this);

		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();

		initActionBar(this);

		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// Crosses out the original price.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		tips_content = (TextView) findViewById(R.id.tips_content);
		app_dicount = (TextView) findViewById(R.id.app_dicount);

		p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
		scoredixian = (TextView) findViewById(R.id.scoredixian);

		webView = (NoScrollWebView) findViewById(R.id.webview);

		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);

		re_shoucang.setOnClickListener(this);

		findViewById(R.id.li_ru_dian).setOnClickListener(this);
		findViewById(R.id.li_li_dian).setOnClickListener(this);

		tv_ruzhu = (TextView) findViewById(R.id.tv_ruzhu);
		tv_likai = (TextView) findViewById(R.id.tv_likai);
		tv_wan = (TextView) findViewById(R.id.tv_wan);

		inflater = LayoutInflater.from(this);
	}

	/**
	 * EventBus delivers this on the main thread when a UserTicketChoose is posted. It updates the
	 * date labels, the night count and the request dates, but does not send a request itself; the
	 * next onResume reloads only if isLoadCompleted is still false.
	 */
	public void onEventMainThread(UserTicketChoose ticketChoose) {
		tv_ruzhu.setText(ticketChoose.getSDate());
		tv_likai.setText(ticketChoose.getEDate());
		tv_wan.setText("共" + getDay(ticketChoose.getSDetailDate(), ticketChoose.getEDetailDate()) + "晚");
		userTicketChoose.setSDetailDate(ticketChoose.getSDetailDate());
		userTicketChoose.setEDetailDate(ticketChoose.getEDetailDate());
		dep_time = ticketChoose.getSDetailDate();
		end_time = ticketChoose.getEDetailDate();
	}

	/**
	 * Returns whole days from beginDateStr to endDateStr in yyyy-MM-dd form. Example: a start on
	 * the 10th and an end on the 13th of the same month gives (13 - 10) days = 3. A null or
	 * unparsable string leaves the result at 0.
	 */
	private long getDay(String beginDateStr, String endDateStr) {
		long day = 0;
		java.text.SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date beginDate;
		java.util.Date endDate;
		try {
			beginDate = format.parse(endDateStr);
			endDate = format.parse(beginDateStr);
			// Integer division drops any part-day remainder of the millisecond difference.
			day = (beginDate.getTime() - endDate.getTime())
					/ (24 * 60 * 60 * 1000);
		} catch (Exception e) {
		}
		return day;
	}

	/**
	 * Reloads on every resume until a logged-in load has completed, which also covers the return
	 * from login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadCompleted) {
			return;
		}
		doAction();
	}

	/**
	 * Only the vertical offset matters for the fade.
	 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};

	/**
	 * Alpha grows linearly over twice the bar height. Example: a 100 px bar and t = 50 give ratio
	 * 0.25 and alpha 63; any t of 200 or more gives 255. Negative overscroll is clamped to 0.
	 */
	private void onNewScroll(int t) {
		if (isActionBarNull()) {
			return;
		}

		int headerHeight = getActionBarHeight() * 2;
		float ratio = (float) Math.max(t, 0) / headerHeight;

		final float newAlpha = Math.min(1f, ratio);
		mActionBarBackgroundDrawable.setAlpha((int) (255 * newAlpha));

		doChange(newAlpha);

	}

	/**
	 * Reads the measured bar height, which is 0 until the bar has been laid out.
	 */
	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * Gives the bar a colour drawable that starts fully transparent, so the header image shows
	 * through until the user scrolls. The drawable is created only once and reused on later calls.
	 */
	@SuppressWarnings("deprecation")
	public void initActionBar(Activity activity) {
		if (mActionBarBackgroundDrawable == null) {
			mActionBarBackgroundDrawable = new ColorDrawable(
					mActionBarBackgroundResId);
		}
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}

		mActionBarBackgroundDrawable.setAlpha(0);
	}

	/********************* 以下为酒店布局 *********************/
	private View loadHtelFatherView(final HotelFatherModel fatherModel) {
		// Builds one room-type row showing its first picture, name, size, bed and lowest price,
		// with its rate rows nested below. A selected arrow means collapsed.
		View father = inflater.inflate(R.layout.item_hotel_f, null);
		// With no pictures the image view keeps whatever the layout gives it.
		if (fatherModel.cat_pic_list != null
				&& fatherModel.cat_pic_list.size() != 0) {
			ImageView img = (ImageView) father.findViewById(R.id.img);
			imageLoader.displayImage(fatherModel.cat_pic_list.get(0), img,
					SHTApp.options_cacheOnDisc);
		}

		((TextView) father.findViewById(R.id.tv_name))
				.setText(fatherModel.cat_name);
		((TextView) father.findViewById(R.id.tv_room))
				.setText(fatherModel.room_size);
		((TextView) father.findViewById(R.id.tv_bed))
				.setText(fatherModel.bed_info);
		((TextView) father.findViewById(R.id.tv_jine))
				.setText("¥" + fatherModel.min_price);

		final ImageView img_jiantou = (ImageView) father
				.findViewById(R.id.img_jiantou);
		final LinearLayout li_son_add = (LinearLayout) father
				.findViewById(R.id.li_son_add);
		img_jiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (img_jiantou.isSelected()) {
					img_jiantou.setSelected(false);
					li_son_add.setVisibility(View.VISIBLE);
				} else {
					img_jiantou.setSelected(true);
					li_son_add.setVisibility(View.GONE);
				}
			}
		});
		// The row is not yet attached here, so a non-zero count means an earlier row exists. Every
		// row except the first therefore starts collapsed, through the same click path the user
		// would take.
		if (li_hotel_add.getChildCount() > 0) {
			img_jiantou.performClick();
		}
		List<HotelSonModel> son_list = fatherModel.son_list;
		if (son_list != null && son_list.size() != 0) {
			for (HotelSonModel sonModel : son_list) {
				View sonView = loadHtelSonView(sonModel);
				li_son_add.addView(sonView);
			}
		}
		// Tapping the row itself, not the arrow, opens the room-type detail dialog.
		father.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHotelFatherDialog(fatherModel);
			}
		});
		return father;
	}

	/**
	 * Builds a new dialog for the tapped model unless the current one is still on screen; a
	 * visible dialog is never replaced or shown twice.
	 */
	private void showHotelFatherDialog(HotelFatherModel fatherModel) {
		// A new dialog is built for the tapped model unless one is already showing.
		if (hotelFatherDialog == null || !hotelFatherDialog.isShowing()) {
			hotelFatherDialog = new HotelFatherDialog(this, fatherModel);
		}
		if (!hotelFatherDialog.isShowing()) {
			hotelFatherDialog.show();
		}
	}

	/**
	 * Builds one rate row under a room type, with its refund text, an optional multi-room offer
	 * and a booking button.
	 */
	private View loadHtelSonView(final HotelSonModel fatherModel) {

		View father = inflater.inflate(R.layout.item_hotel_s, null);
		((TextView) father.findViewById(R.id.tv_name))
				.setText(fatherModel.cat_name);
		((TextView) father.findViewById(R.id.tv_desc))
				.setText(fatherModel.refund_txt);
		TextView tv_pp = (TextView) father.findViewById(R.id.tv_pp);
		// The value "0" means no multi-room offer. Otherwise, for example, discount_room "3" and
		// discount_price_txt "199" show 满3间享¥199单价.
		if (fatherModel.discount_room.equals("0")) {
			tv_pp.setVisibility(View.GONE);
		} else {
			tv_pp.setVisibility(View.VISIBLE);
			tv_pp.setText("满" + fatherModel.discount_room + "间享¥"
					+ fatherModel.discount_price_txt + "单价");
		}
		TextView tv_jine = (TextView) father.findViewById(R.id.tv_jine);
		TextView tv_dingcan = (TextView) father.findViewById(R.id.tv_dingcan);
		// An empty or "0" price shows no-sale text and a grey button with no listener, so that
		// rate cannot be booked.
		if (TextUtils.isEmpty(fatherModel.price_txt)
				|| fatherModel.price_txt.equals("0")) {
			tv_jine.setText("暂无售价");
			tv_dingcan.setText("无");
			tv_dingcan.setTextColor(Color.parseColor("#b2b2b2"));
			tv_dingcan.setBackground(getResources().getDrawable(R.drawable.zwsj));
		}else {
			tv_jine.setText("¥" + fatherModel.price_txt);
			tv_dingcan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Booking needs a login ticket; without one the user is sent to LoginActivity
					// and the check is skipped.
					if (TextUtils.isEmpty(SHTApp.ticket)) {
						Intent intent = new Intent(GroupHotelActivity.this,
								LoginActivity.class);
						startActivity(intent);
						Toast.makeText(GroupHotelActivity.this, "请先登录!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					checkHotelTime(fatherModel.cat_id);
				}

			});
		}
		final ImageView img_jiantou = (ImageView) father
				.findViewById(R.id.img_jiantou);
		final LinearLayout li_son_add = (LinearLayout) father
				.findViewById(R.id.li_son_add);

		// Tapping the rest of the row opens the rate detail dialog.
		father.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHotelDialog(fatherModel);
			}
		});
		return father;
	}

	/**
	 * The dialog is built on the first call only, and its summary is set only then. Later calls
	 * just show that same dialog if it is hidden.
	 */
	private void showErrorDialog(String errorMsg) {
		if (singleBtn == null) {
			singleBtn = new InteractiveSingleBtnDialog(this);
			singleBtn.setSummary(errorMsg);
			singleBtn.setTitle("温馨提示");
		}
		if (!singleBtn.isShowing()) {
			singleBtn.show();
		}
	}

	/**
	 * Asks the server whether this rate can be booked for the current dates. On errorCode 0 it
	 * opens CreateOrderHotelActivity with the deal, rate and dates; otherwise it shows the server
	 * message. The dates are read when Volley builds the body, not when this method is called.
	 */
	private void checkHotelTime(final String cat_id) {
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(CHECKHOTELTIME);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.hotel_before_buy(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						// Parses the reply with the app-wide Gson instance into the common
						// error-code envelope.
						BaseModel2 baseModel = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						if (baseModel == null || baseModel.getErrorCode() != 0) {
							showErrorDialog(baseModel.getErrorMsg());
							return;
						}
						Intent intent = new Intent(GroupHotelActivity.this,
								CreateOrderHotelActivity.class);
						intent.putExtra("group_id", group_id);
						intent.putExtra("cat_id", cat_id);
						intent.putExtra("dep_time", dep_time);
						intent.putExtra("end_time", end_time);
						startActivity(intent);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the progress dialog, with no message to
						// the user.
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
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("group_id", group_id);
				// Stripping hyphens turns yyyy-MM-dd into the 8-digit yyyyMMdd form the request
				// sends.
				map.put("dep_time", dep_time.replaceAll("-", ""));
				map.put("end_time", end_time.replaceAll("-", ""));
				map.put("cat_id", cat_id);
				return map;
			}
		};

		stringRequest.setTag(CHECKHOTELTIME);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Same reuse rule as showHotelFatherDialog, applied to rate dialogs.
	 */
	private void showHotelDialog(HotelSonModel sonModel) {
		if (hotelSonDialog == null || !hotelSonDialog.isShowing()) {
			hotelSonDialog = new HotelSonDialog(this, sonModel);
		}
		if (!hotelSonDialog.isShowing()) {
			hotelSonDialog.show();
		}
	}

	/**
	 * Writes the deal's HTML into one fixed cache file, overwritten on each load, and has the web
	 * view display it from a file URL. It also closes the progress dialog, because the handler
	 * calls it during a successful load.
	 */
	public void saveFile(String info) {
		String savePath;
		FileOutputStream fos = null;
		savePath = getCacheDir().toString() + File.separator + "hello2.html";
		try {
			File file = new File(savePath);
			// Creates the parent folder and the file on first use; later calls open and overwrite
			// the existing file.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			fos.write(info.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Loads even if writing failed, in which case the earlier file's content or none is shown.
		webView.loadUrl("file:///" + savePath);
		hideProgressDialog();
	}

	/**
	 * 访问网络数据
	 * */
	private void doAction() {
		// Posts the detail request; Volley delivers the reply on the main thread.
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(GROUPHOTEL);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.GROUPHOTEL(), new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// Parsing runs on a separate thread, and the result goes back through
						// handler because the views may only be changed on the main thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Map<String, Object> map = ParserUtil
										.getNewGroupDataHotel(response);
								if (map != null) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = map;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						}).start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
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
				map.put("app_version", SHTApp.versionCode + "");
				map.put("client", "2");
				map.put("group_id", group_id);
				// Each date is sent both compact and hyphenated, and only when it is set, so a
				// first open without dates asks the server for its defaults.
				if (!TextUtils.isEmpty(dep_time)) {
					map.put("dep_time", dep_time.replaceAll("-", ""));
					map.put("dep_date", dep_time);
				}
				if (!TextUtils.isEmpty(end_time)) {
					map.put("end_time", end_time.replaceAll("-", ""));
					map.put("end_date", end_time);
				}
				return map;
			}
		};
		stringRequest.setTag(GROUPHOTEL);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Shows the store list. A ViewStub can be inflated only once, and findViewById returns null
	 * for it afterwards, so later loads skip inflation and reuse the inflated views.
	 */
	private void initStore(List<NewGroupMerchanterModel> sjlist) {

		if (sjlist == null || sjlist.size() == 0) {
			if (address_listview != null)
				address_listview.setVisibility(View.GONE);
			return;
		}
		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_sjaddress);
		if (viewStub != null)
			viewStub.inflate();

		address_listview = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());

		int sj_size = sjlist.size();
		// Above two stores, the list shows only two rows and an "all N stores" link appears.
		// Example: 5 stores gives 全部5家分店 and a height of 2 rows.
		if (sj_size > 2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
			findViewById(R.id.re_allsj).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_allsj)).setText("全部" + sj_size
					+ "家分店");
			sjAdapter.setShowTwoCount(true);
			sj_size = 2;
		}
		// Sets a fixed height of rows times width90 because the list sits inside a scroll view and
		// cannot size itself there.
		int size = (int) (sj_size * getResources().getDimension(
				R.dimen.width90));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, size);
		address_listview.setLayoutParams(layoutParams);
		sjAdapter.setList(sjlist);
		address_listview.setAdapter(sjAdapter);

		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

			@Override
			public void doCall(String mobile) {

				final AlertDialog dialog = new AlertDialog.Builder(
						GroupHotelActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window1 = dialog.getWindow();
				window1.setContentView(R.layout.docall);
				int width = LinearLayout.LayoutParams.MATCH_PARENT;
				int height = LinearLayout.LayoutParams.WRAP_CONTENT;
				// 设置布局的参数
				window1.setLayout(width, height);
				window1.setWindowAnimations(R.style.mystyle);
				window1.setGravity(Gravity.BOTTOM);
				TextView quxiao = (TextView) window1.findViewById(R.id.quxiao);
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramAnonymousView) {
						dialog.dismiss();
					}
				});

				ListView plistView = (ListView) window1
						.findViewById(R.id.plistview);
				final DoCallAdapter adapter = new DoCallAdapter(
						getApplicationContext());
				// The store's phone field can hold several numbers separated by spaces; each
				// becomes a row, and its hyphens are removed before dialling.
				final String[] list = mobile.split(" ");
				adapter.setList(list);
				plistView.setAdapter(adapter);
				plistView.setSelector(new ColorDrawable(0));
				plistView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								dialog.dismiss();
								String mo = list[position];
								mo = mo.replaceAll("-", "");
								callDirectly(mo);
							}
						});
				dialog.show();
			}
		});
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each store row opens that store's page by store_id.
				NewGroupMerchanterModel model = sjAdapter.getList().get(position);
				Intent intent = new Intent(GroupHotelActivity.this,
						DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});

	}

	// 用intent启动拨打电话
	String mMobile;
	/**
	 * Matches the permission reply in onRequestPermissionsResult; mMobile keeps the number while
	 * the system asks the user.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	/**
	 * Dials at once if CALL_PHONE is granted; otherwise it saves the number and asks for the
	 * permission, and onRequestPermissionsResult retries with the saved number.
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ mobile));
		// 检查自己是否有CALL_PHONE的权限
		int hasCallPermission = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE);
		if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			// 没有权限，弹出对话框向用户请求
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.CALL_PHONE }, REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}
	}

	// 请求runtime permission的回调函数
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only this screen's call request is handled here; other codes go to the superclass.
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callDirectly(mMobile);
			} else {
				Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	/**
	 * 加载别的团购
	 * */

	private void initOtherGroup(final List<NewGroupOtherModel> litter) {

		// Lists the other deals from the same merchant, with the same one-time stub inflation as
		// initStore.
		if (litter == null || litter.size() == 0) {
			if (li_othergroup != null)
				li_othergroup.setVisibility(View.GONE);
			return;
		}
		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_other);
		if (viewStub != null)
			viewStub.inflate();
		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		ListView otherListview = (ListView) findViewById(R.id.otherListview);
		final NewOtherAdapter adapter = new NewOtherAdapter(
				getApplicationContext());
		// Fixed height of count times width100 so that every row shows inside the scroll view.
		int size = (int) (litter.size() * getResources().getDimension(
				R.dimen.width100));
		otherListview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, size));
		adapter.setList(litter);
		otherListview.setAdapter(adapter);
		otherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NewGroupOtherModel otherModel = adapter.getList().get(position);
				Intent intent;
				// A positive pin_num opens the pin-tuan screen, otherwise the normal deal screen.
				// This screen then closes, so the back stack holds only one deal page.
				if (otherModel.pin_num > 0)
					intent = new Intent(GroupHotelActivity.this,
							PGrounpActivity.class);
				else
					intent = new Intent(GroupHotelActivity.this,
							GroupInFoActivity.class);
				intent.putExtra("group_id", otherModel.group_id);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(GroupHotelActivity.class);
				GroupHotelActivity.this.finish();
			}
		});

	}

	/**
	 * Shows recent reviews with the same one-time stub inflation. A tapped review picture opens
	 * the pager at that picture.
	 */
	private void initReply(final List<NewPingJiaModel> pinglunlist) {
		if (pinglunlist == null || pinglunlist.size() == 0) {
			if (li_pj != null)
				li_pj.setVisibility(View.GONE);
			return;
		}

		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pingjia);
		if (viewStub != null)
			viewStub.inflate();
		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		li_pj.setVisibility(View.VISIBLE);

		ListViewForScrollView pllistView = (ListViewForScrollView) findViewById(R.id.pllistview);
		final PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(pinglunlist);
		pllistView.setAdapter(adapter);
		pllistView.setSelector(new ColorDrawable(0));

		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
			@Override
			public void onItemClick(int position, int index) {
				List<String> imgList = adapter.getList().get(position).picList;
				if (imgList == null || imgList.size() == 0) {
					return;
				}
				Intent intent = new Intent(GroupHotelActivity.this,
						ImagePagerActivity.class);
				// Copies the URLs into an ArrayList so they can be passed in the Intent.
				ArrayList<String> temp = new ArrayList<String>();
				for (String url : imgList) {
					temp.add(url);
				}
				intent.putExtra("image_urls", temp);
				intent.putExtra("image_index", index);
				intent.putExtra("name", "查看大图");
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化套餐
	 * */
	private void initTaoCan(List<KeyValueModel> taocanlist) {
		// With no packages, the section and its separator line are both hidden.
		if (taocanlist == null || taocanlist.size() == 0) {
			if (re_taocan != null) {
				re_taocan.setVisibility(View.GONE);
			}
			((ImageView) findViewById(R.id.lines)).setVisibility(View.GONE);
			return;
		}
		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_taocan);
		if (viewStub != null) {
			viewStub.inflate();
		}
		re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);

		GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
		final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(getApplicationContext());
		// Tapping a package with a non-empty key switches group_id, highlights the new cell and
		// reloads. The reply then rebuilds every section, this grid included, for the new deal.
		gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				KeyValueModel keyValueModel = taoCanAdapter.getList().get(position);
				if (keyValueModel._key != null
						&& !keyValueModel._key.equals("")) {
					group_id = keyValueModel._key;
					taoCanAdapter.setGroupId(group_id);
					taoCanAdapter.notifyDataSetChanged();
					doAction();
				}
			}
		});

		// Two cells per row, so rows = ceil(n / 2). Example: 5 packages give 3 rows and a height
		// of 3 × width35.
		int size = taocanlist.size() % 2 == 0 ? taocanlist.size() / 2
				: taocanlist.size() / 2 + 1;
		int gridSize = (int) (size * getResources().getDimension(
				R.dimen.width35));
		gridview_taocan.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, gridSize));
		taoCanAdapter.setGroupId(group_id);
		taoCanAdapter.setList(taocanlist);
		gridview_taocan.setAdapter(taoCanAdapter);
	}

	/**
	 * 初始化参加活动
	 * */
	private void initTipsPay(List cue_arrParsedlist) {

		// Shows the tips list. The first load creates the adapter; later loads only swap its data.
		if (cue_arrParsedlist == null || cue_arrParsedlist.size() == 0) {
			if (li_tipspay != null)
				li_tipspay.setVisibility(View.GONE);
			return;
		}

		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_tipspay);
		if (viewStub != null)
			viewStub.inflate();
		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(cue_arrParsedlist);
			tipPayAdapter.notifyDataSetChanged();
		} else {
			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
			tipPayAdapter = new TipPayAdapter(getApplicationContext());
			tipPayAdapter.setList(cue_arrParsedlist);
			tippay_listview.setAdapter(tipPayAdapter);
		}
		tippay_listview.setSelector(new ColorDrawable(0));
	}

	/**
	 * Fills the header from the parsed deal and keeps it in model, which shoucang and the image
	 * pager read later.
	 */
	private void initGroupBaseInfos(NewGroupModel model) {
		this.model = model;
		// The deal HTML goes to the web view first, and saveFile also closes the progress dialog.
		saveFile(this.model.content);

		// The share image is the first gallery image, or the single image field when the gallery
		// is empty.
		if (this.model.images.size() != 0) {
			share_pic = this.model.images.get(0);
		} else {
			share_pic = this.model.image;
		}
		re_shoucang.setVisibility(View.VISIBLE);

		// A no_refund value of 1 hides the refund row.
		if (this.model.no_refund == 1) {
			findViewById(R.id.li_tui).setVisibility(View.GONE);
		}
		if (this.model.is_collect == 1) {
			img_shoucang.setImageResource(R.drawable.shoucangred);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang);
		}
		map_url = this.model.map_url;
		loader.DisplayImage(share_pic, topimg);
		now_price.setText("¥ " + this.model.price);
		old_price.setText("¥ " + this.model.old_price);
		now_priceString = this.model.price;
		old_priceString = this.model.old_price;
		AppointUrl = this.model.url;
		tips_name.setText(this.model.group_name);
		tips_content.setText(this.model.intro);
		tips_sale.setText(this.model.sale_txt);
		// The extra app discount row appears only when double_wx_cheap is positive, but the text
		// shows wx_cheap.
		if (this.model.double_wx_cheap > 0.0) {
			app_dicount.setVisibility(View.VISIBLE);
			app_dicount.setText("APP购买再减" + this.model.wx_cheap + "元");
		} else {
			((RelativeLayout) findViewById(R.id.re_appdiscount))
					.setVisibility(View.GONE);
		}
		// Logged in with a positive score shows the redeemable amount; logged in with zero hides
		// the row; logged out asks the user to log in.
		if (SHTApp.ticket != null) {
			if (this.model.score > 0) {
				scoredixian.setVisibility(View.VISIBLE);
				scoredixian.setText("可使用" + this.model.score + SHTApp.score_name
						+ "抵扣" + this.model.score_money + "元");
			} else {
				((RelativeLayout) findViewById(R.id.re_scoredixian))
						.setVisibility(View.GONE);
			}
		} else {
			scoredixian.setVisibility(View.VISIBLE);
			scoredixian.setText("请先登录查看可抵现金额");

		}
		// The rating block needs both a review count and a mean score above zero; otherwise any
		// earlier block is hidden.
		if (this.model.reply_count > 0 && this.model.score_mean > 0) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pinglun);
			if (viewStub != null)
				viewStub.inflate();
			re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
			TextView howmany = (TextView) findViewById(R.id.howmany);
			TextView re_rating = (TextView) findViewById(R.id.re_rating);
			RatingBar rating = (RatingBar) findViewById(R.id.rating);

			howmany.setVisibility(View.VISIBLE);
			howmany.setText(this.model.reply_count + "人评论");
			re_rating.setText(this.model.score_mean + "");
			rating.setRating((float) this.model.score_mean);
			re_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroupHotelActivity.this,
							PingLunInFoActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("howmany", GroupHotelActivity.this.model.reply_count + "");
					intent.putExtra("rating", GroupHotelActivity.this.model.score_mean);
					startActivity(intent);
				}
			});
		} else {
			if (re_pingjia != null)
				re_pingjia.setVisibility(View.GONE);
		}
		initP_Or_Zu(this.model);
	}

	/**
	 * A positive group_share_num shows the team-buy text. With both open counts at or below zero
	 * the row is hidden. Otherwise the remaining count is open_num - open_now_num; for example 10
	 * and 7 show 还差3份成团.
	 */
	private void initP_Or_Zu(NewGroupModel model) {
		if (model.group_share_num > 0) {
			p_or_zu.setText("组团:");
			p_or_zu_status.setText("您需要购买或者邀请好友购买" + model.group_share_num
					+ "份才能成团");
			return;
		}
		if (model.open_now_num <= 0 && model.open_num <= 0) {
			findViewById(R.id.re_porzu).setVisibility(View.GONE);
			return;
		}
		p_or_zu.setText("拼团:");
		p_or_zu_status.setText("还差" + (model.open_num - model.open_now_num) + "份成团");

	}

	/**
	 * Stops the button timer, drops any queued parse messages so they are not applied to a
	 * destroyed screen, and unregisters from EventBus.
	 */
	@Override
	public void onDestroy() {
		btn_sure.stopRun();
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		AppManager.getAppManager().finishActivity(GroupHotelActivity.class);
		super.onDestroy();
	}

	/**
	 * 设置actionBar 布局
	 */
	private void setActionBarLayout(int layoutId) {
		// Replaces the bar's title and home parts with a custom view. top_backs and title are
		// assigned here, which is why onCreate calls this first.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
			title = (TextView) v.findViewById(R.id.title);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);

			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);

			setProgressBarIndeterminateVisibility(false);

		}

	}

	/**
	 * Uses two thresholds so the header does not flicker. The title is hidden at an alpha of 0.2
	 * or less and shown again at 0.9 or more; values in between change nothing. While the title is
	 * hidden, the buttons get the juan background.
	 */
	@SuppressLint("NewApi")
	public void doChange(float alpha) {
		double alphad = alpha;
		if (alphad <= 0.2 && title.getVisibility() == View.VISIBLE) {
			title.setVisibility(View.GONE);
			top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
			shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
			re_shoucang.setBackground(getResources().getDrawable(
					R.drawable.juan));
		} else if (alphad >= 0.9 && title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
			top_backs.setBackground(null);
			shareimg.setBackground(null);
			re_shoucang.setBackground(null);
		}
	}

	/**
	 * Blocks a second collect request while one is pending; it is cleared on both success and
	 * error.
	 */
	private boolean isShouCanging = false;

	/**
	 * Toggles the collection state. The action sent follows model.is_collect, and only a success
	 * reply with the message "success" flips the local state and the icon.
	 */
	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.addShouCang(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						BaseModel2 baseModel = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						if (baseModel != null
								&& baseModel.getErrorCode() == 0
								&& baseModel.getErrorMsg().equals("success")) {
							if (model.is_collect == 1) {
								Toast.makeText(GroupHotelActivity.this,"已取消收藏！",Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucang);
								model.is_collect = 0;
							} else {
								Toast.makeText(GroupHotelActivity.this,"已加入收藏！",Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucangred);
								model.is_collect = 1;
							}
						} else if (baseModel != null) {
							Toast.makeText(GroupHotelActivity.this,
									baseModel.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						GroupHotelActivity.this.isShouCanging = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						GroupHotelActivity.this.isShouCanging = false;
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
				map.put("app_version", SHTApp.versionCode + "");
				// "del" when the deal is already collected, else "add".
				map.put("action", model.is_collect == 1 ? "del" : "add");
				map.put("group_id", group_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Single click handler for the action bar buttons, collect, buy, header image, all-stores link
	 * and date rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareimg:
			// Sharing needs all four values from the last load; a missing one shows a failure
			// toast instead of the sheet.
			if (share_url == null || share_url.equals("") || share_pic == null
					|| share_pic.equals("") || share_title == null
					|| share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				openShareWindow();
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_shoucang:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent = new Intent(GroupHotelActivity.this,
						LoginActivity.class);
				startActivity(intent);
				Toast.makeText(GroupHotelActivity.this, "请先登录!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			shoucang();
			break;
		case R.id.btn_sure:

			// While isDaoJiShi is true, the buy button ignores taps.
			if (isDaoJiShi) {
				return;
			}
			// In appointment mode the button opens the deal URL; otherwise it requires login and
			// opens the generic order screen.
			if (isAppointButton) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", AppointUrl);
				startActivity(intent);
			} else {
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				Intent intent = new Intent(this, CreateOrderActivity.class);
				intent.putExtra("group_id", group_id);
				startActivity(intent);
			}
			break;
		case R.id.re_tuwen: {
			Intent intent_tuwen = new Intent(this, TuWenInfosActivity.class);
			intent_tuwen.putExtra("now_priceString", now_priceString);
			intent_tuwen.putExtra("old_priceString", old_priceString);
			intent_tuwen.putExtra("group_id", group_id);
			startActivity(intent_tuwen);
			break;
		}
		case R.id.topimg:
			Intent intent = new Intent(this, ImagePagerActivity.class);
			// Passes all gallery images, or just the share image when the gallery is empty,
			// starting at the first.
			if (model.images.size() != 0) {
				intent.putExtra("image_urls", model.images);
			} else {
				ArrayList<String> list = new ArrayList<String>();
				list.add(share_pic);
				intent.putExtra("image_urls", list);
			}
			intent.putExtra("image_index", 0);
			intent.putExtra("name", "图片预览");
			startActivity(intent);
			break;
		case R.id.re_allsj:
			if (sjAdapter.getList() == null) {
				return;
			}
			Intent intents = new Intent(this, AllSjActivity.class);
			// The store list travels through the shared SHTApp.sjList, which is cleared first,
			// rather than through the Intent.
			SHTApp.sjList.clear();
			SHTApp.sjList.addAll(sjAdapter.getList());
			intents.putExtra("map_url", map_url);
			startActivity(intents);
			break;
		// Both date rows open the same round-trip calendar, which starts from the last chosen
		// dates.
		case R.id.li_ru_dian:
		case R.id.li_li_dian:
			userTicketChoose.setIsRoundTrip(true);
			Intent intent_hotel = new Intent();
			intent_hotel.putExtra("userTicketChoose", userTicketChoose);
			intent_hotel.setClass(this, TimesSquareActivity.class);
			startActivity(intent_hotel);
			break;

		}
	}

	/**
	 * Bottom sheet with chat and timeline share buttons and an optional discover entry; every
	 * choice closes the sheet first.
	 */
	public void openShareWindow() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// 设置布局的参数
		window.setLayout(width, height);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		// The discover entry is shown only when find_msg is non-zero.
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					dialog.dismiss();
					Intent localIntent = new Intent(GroupHotelActivity.this,
							WebViewActivity.class);
					localIntent.putExtra("url",
							Utils.getFoundUrl(3, group_id));
					GroupHotelActivity.this.startActivity(localIntent);
				}
			});
		}
		weixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.dismiss();
				doShare(0);
			}
		});
		pyj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.dismiss();
				doShare(1);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * shareType 0 sends to a chat and any other value to the timeline, through the SDK client in
	 * SHTApp.api.
	 */
	private void doShare(int shareType) {
		if (SHTApp.api != null) {
			if (SHTApp.api.isWXAppInstalled()) {
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = share_url;

				WXMediaMessage localWXMediaMessage = new WXMediaMessage(
						localWXWebpageObject);
				localWXMediaMessage.title = share_title;
				localWXMediaMessage.description = share_content;
				// The thumbnail comes from the loader's bitmap for share_pic; when that bitmap is
				// null the message is sent with a null thumbnail.
				Bitmap localObject1 = loader.getBitMapByImageUrl(share_pic);
				localWXMediaMessage
						.setThumbImage(createBitmapThumbnail(localObject1));

				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				// 用一个自己唯一的标识(transaction)来标记一条发出去的weixin消息
				localReq.transaction = String.valueOf(System
						.currentTimeMillis());
				localReq.message = localWXMediaMessage;
				if (shareType == 0)
					localReq.scene = SendMessageToWX.Req.WXSceneSession;
				else
					localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				SHTApp.api.sendReq(localReq);
			} else {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales to exactly 99 × 99 without keeping the aspect ratio. Example: a 400 × 300 image uses
	 * factors 0.2475 and 0.33. The source bitmap is recycled, so callers must not use it
	 * afterwards.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap == null)
			return null;
		// 压缩图片等比例缩放系数
		int WIDTH = 99;
		int HEIGHT = 99;

		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = WIDTH;
		int newHeight = HEIGHT;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitmap = Bitmap
				.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		bitMap.recycle();

		return newBitmap;
	}

	/**
	 * Encodes the bitmap as PNG, whose quality argument is ignored, and can recycle the input. It
	 * is not called elsewhere in this class.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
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

	/**
	 * 显示加载进度
	 * 
	 * @param message
	 *            加载时的消息
	 * @param cancelable
	 *            是否可以点使对话框消失
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		// Does nothing if the dialog was not created; onCreate creates it.
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();

	}

	/**
	 * Changes only the text of the progress dialog, shown or not.
	 */
	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	/**
	 * Same as the two-argument form with cancelable set to true.
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	/**
	 * Called from every load and check path, success or failure.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();

		}
	}

}
