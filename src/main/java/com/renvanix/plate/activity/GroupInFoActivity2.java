/*
 * Shows the detail screen of one group-buy deal whose id arrives in the "group_id" intent extra.
 * onCreate builds a custom action bar and binds views, then onResume starts MyAsyncTask, which
 * fetches a map of sections off the main thread. doSuccess hands each section to an init method
 * that inflates that section's ViewStub only when it has data and hides it otherwise. Scrolling
 * the ObservableScrollView fades the action bar background in over twice the bar's height. Clicks
 * cover favoriting through a Volley POST, sharing to WeChat, booking or ordering, calling a store
 * with runtime CALL_PHONE permission, and opening images, reviews or other deals.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.KeyValueModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewGroupModel;
import com.renvanix.plate.model.NewGroupOtherModel;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.newselfview.ObservableScrollView;
import com.renvanix.plate.newselfview.OnScrollChangedCallback;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.userdefineview.NoScrollWebView;
import com.renvanix.plate.userdefineview.TimerTextView2;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券详情 （团购）
 * 
 */
public class GroupInFoActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Volley tag for the favorite request; shoucang cancels every queued request carrying this tag
	 * before it adds a new one.
	 */
	private static final String TAG = "shoucang";
	private CustomProgress customProgress = null;
	/**
	 * 团购券ID
	 */
	private String group_id;
	private ImageView img_shoucang;
	private RelativeLayout re_shoucang;

	private TextView old_price, now_price;
	private TextView tips_name, tips_content;
	private TextView tips_sale;

	private NoScrollWebView webview;
	private ImageLoader imageLoader;
	private TextView app_dicount, scoredixian;
	private TextView p_or_zu, p_or_zu_status;
	RelativeLayout re_taocan;
	private RelativeLayout re_tuwen;

	LinearLayout li_tipspay;
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;

	RelativeLayout re_pingjia;
	LinearLayout li_pj;

	private ImageView topimg;
	LinearLayout li_othergroup;
	ListView address_listview;
	NewGroupAdressAdapter sjAdapter;

	/**
	 * 这里要设置动态数据绘制
	 */
	private TimerTextView2 btn_sure;
	private RelativeLayout top_backs;
	private RelativeLayout shareimg;
	/**
	 * 顶部滑动监听事件
	 */
	private ObservableScrollView scrollView;
	/**
	 * Set by doSuccess only when a login ticket is present. Until then onResume refetches on every
	 * return, for example after coming back from LoginActivity, so login-dependent fields are
	 * refreshed; after a logged-in load succeeds, resumes no longer refetch.
	 */
	private boolean isLoadCompleted = false;
	/**
	 * 分享相关的数据：
	 */
	private String share_url;
	private String share_title;
	private String share_content;
	/**
	 * Taken from the first entry of model.images, or from model.image when that list is empty;
	 * used as the top image, the full-screen preview fallback and the share thumbnail source.
	 */
	private String share_pic;
	/**
	 * 传给全部分店页面的地图地址
	 */
	private String map_url;
	private NewGroupModel model;
	/**
	 * Raw price strings from the model, kept so they can be passed to TuWenInfosActivity when the
	 * image-text detail row is tapped.
	 */
	String now_priceString;
	String old_priceString;
	/**
	 * 预约/预订按钮打开的url
	 */
	String AppointUrl = null;

	// h5弹出
	boolean isAppointButton = false;
	/**
	 * Marks countdown mode and is set by initBtn for is_time 1; onClick checks it together with
	 * btn_sure.isRun() before acting on the button.
	 */
	boolean isDaoJiShi = false;
	/**
	 * App-local image loader built in onCreate from the application context; it shows the top
	 * image and fetches the bitmap used for the share thumbnail.
	 */
	protected com.renvanix.plate.util.ImageLoader loader;

	// 标题部分
	private TextView title;
	private ActionBar mActionBar;
	/**
	 * ActionBar背景色值
	 */
	private int mActionBarBackgroundResId;
	/**
	 * Action bar background whose alpha follows the scroll position; initActionBar starts it at 0
	 * so the bar begins fully transparent over the top image.
	 */
	private Drawable mActionBarBackgroundDrawable;
	/** 对自定义的ScrollView的回调扩展 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		// Only the vertical offset t is forwarded; the horizontal offset l is ignored.
		@Override
		public void onScroll(int l, int t) {
			// 滑动
			onNewScroll(t);
		}
	};

	/**
	 * ActionBar的颜色改变方法，通过滑动改变透明度，这里改变颜色
	 * 
	 * @param alphaValue
	 *            透明值(0->1)
	 */
	@SuppressLint("NewApi")
	public void doChange(float alphaValue) {
		// Two thresholds with a gap between them give hysteresis. At alpha 0.2 or below, the title
		// is hidden and the back, share and favorite buttons get the juan background; at 0.9 or
		// above, that is reversed; values in between keep the current state. The visibility checks
		// make each switch happen once per crossing rather than on every scroll event.
		if (alphaValue <= 0.2) {
			if (title.getVisibility() == View.VISIBLE) {
				title.setVisibility(View.GONE);
				top_backs.setBackground(getResources().getDrawable(
						R.drawable.juan));
				shareimg.setBackground(getResources().getDrawable(
						R.drawable.juan));
				re_shoucang.setBackground(getResources().getDrawable(
						R.drawable.juan));
			}
		} else if (alphaValue >= 0.9) {
			if (title.getVisibility() == View.GONE) {
				title.setVisibility(View.VISIBLE);
				top_backs.setBackground(null);
				shareimg.setBackground(null);
				re_shoucang.setBackground(null);
			}
		}
	}

	/**
	 * ActionBar的透明度改变方法
	 * 
	 * @param scrollY
	 *            停留浏览坐标
	 */
	private void onNewScroll(int scrollY) {
		// ActionBar为空. 不做任何动作
		if (isActionBarNull()) {
			return;
		}
		// 取整体高度得透明区域的高度的2倍.
		int whiteHei = getActionBarHeight() * 2;
		// scrollY的透明度百分比
		float percentage = Math.max(scrollY, 0) / (float) whiteHei;

		// ActionBar透明度最大不能超过1
		percentage = Math.min(percentage, 1);

		// 设置透明值
		mActionBarBackgroundDrawable.setAlpha((int) (255 * percentage));

		// 根据透明度切换标题和按钮背景
		doChange(percentage);
	}

	/**
	 * 是否为null
	 * 
	 * @return
	 */
	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * 得到ActionBar高度
	 * 
	 * @return
	 */
	protected int getActionBarHeight() {
		return this.mActionBar.getHeight();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. setActionBarLayout must run before title is used below and before
		// initViews puts a listener on top_backs, because both views come from the custom action
		// bar layout. mActionBar and the background color must also be set before initViews calls
		// initActionBar.
		super.onCreate(savedInstanceState);
		LogcatUtil.println(this.getLocalClassName() + ",onCreate");
		// Registers with AppManager; onDestroy and the other-deal click later ask it to finish
		// instances of this class.
		AppManager.getAppManager().addActivity(this);
		group_id = getIntent().getStringExtra("group_id");
		setActionBarLayout(R.layout.actionbar_group);
		setContentView(R.layout.activity_group);

		mActionBar = getActionBar();
		loader = new com.renvanix.plate.util.ImageLoader(getApplicationContext(),
				true);
		/**
		 * 这里设置头部背景
		 */
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		if (SHTApp.mobile_head_color != 0) {
			mActionBarBackgroundResId = SHTApp.mobile_head_color;
		}
		scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		/**
		 * 这里设置积分抵现标签显示
		 */
		((TextView) findViewById(R.id.te4)).setText(SHTApp.score_name + "抵现:");
		/**
		 * 这里改变抬头标题
		 */
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText("团购详情");
		} else {
			title.setText(SHTApp.group_alias_name + "详情");
		}

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume always loads; later resumes reload until isLoadCompleted is set.
		if (isLoadCompleted) {
			return;
		}
		doAction();
	}

	/**
	 * 初始化控件对象
	 */
	private void initViews() {
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
		// The progress dialog shown here stays up until doSuccess or doFailed dismisses it.
		customProgress = new CustomProgress(this);
		customProgress.setMessage("加载中...");
		customProgress.show();
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);
		// top_backs was captured from the custom action bar in setActionBarLayout, not from the
		// content layout.
		top_backs.setOnClickListener(this);
		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// Needs mActionBar and mActionBarBackgroundResId, which onCreate sets before calling
		// initViews.
		initActionBar(this);
		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// Draws the original price crossed out.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		tips_content = (TextView) findViewById(R.id.tips_content);
		app_dicount = (TextView) findViewById(R.id.app_dicount);
		p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
		scoredixian = (TextView) findViewById(R.id.scoredixian);
		re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
		re_tuwen.setOnClickListener(this);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		re_shoucang.setOnClickListener(this);
		webview = (NoScrollWebView) findViewById(R.id.webview);
	}

	private void doAction() {
		// Starts a fresh fetch on every call. The package grid also calls this after changing
		// group_id, so the field always holds the latest task, which is the one onDestroy cancels.
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	private MyAsyncTask asyncTask;

	/**
	 * A static nested class with a SoftReference, so the running fetch does not keep the activity
	 * strongly reachable. onPostExecute routes a non-empty map to doSuccess and a null or empty
	 * one to doFailed, and does nothing if the reference has been cleared.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<GroupInFoActivity2> activityRef;

		public MyAsyncTask(GroupInFoActivity2 activity) {
			activityRef = new SoftReference<GroupInFoActivity2>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			// Reads group_id from the activity when the task runs, so a task started after the
			// package grid changed the id fetches the newly chosen deal.
			return DataUtil.getInstance().getNewGroupData(
					activityRef.get().group_id);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				if (result != null && !result.isEmpty()) {
					activityRef.get().doSuccess(result);
				} else {
					activityRef.get().doFailed();
				}
			}
		}
	}

	/**
	 * Expects the keys groupBase, taocan, pingjia, other, store and cue_arr, holding the model and
	 * lists cast below. A missing list comes back as null, which each init method treats like an
	 * empty one. initGroupBaseInfos runs first because it sets this.model, which initBtn and the
	 * click handlers read.
	 */
	private void doSuccess(Map info) {
		initGroupBaseInfos((NewGroupModel) info.get("groupBase"));
		List<KeyValueModel> taocan = (List<KeyValueModel>) info.get("taocan");
		initTaoCan(taocan);
		List<NewPingJiaModel> pinglun = (List<NewPingJiaModel>) info.get("pingjia");
		initReply(pinglun);
		List<NewGroupOtherModel> other = (List<NewGroupOtherModel>) info.get("other");
		initOtherGroup(other);
		List<NewGroupMerchanterModel> lstSj = (List<NewGroupMerchanterModel>)info.get("store");
		initStore(lstSj);
		List<KeyValueModel> cuexiao = (List<KeyValueModel>) info.get("cue_arr");
		initTipsPay(cuexiao);
		
		// share_pic is not taken from the map; initGroupBaseInfos has already derived it from the
		// model.
		share_url = (String)info.get("share_url");
		share_title = (String)info.get("share_title");
		share_content = (String)info.get("share_content");
		if (customProgress != null) {
			customProgress.dismiss();
		}
		// A load counts as complete only while logged in, because a logged-out load shows a login
		// prompt in place of the score deduction.
		if (TextUtils.isEmpty(SHTApp.ticket) == false) {
			isLoadCompleted = true;
		}
		// The scroll view is made visible only on success; doFailed leaves its visibility
		// unchanged.
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only dismisses the progress dialog; no message is shown to the user.
	 */
	private void doFailed() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	/**
	 * Stores section. findViewById returns the stub only until it has been inflated, so on a
	 * reload the null check skips inflation and the existing list is reused. The list gets a fixed
	 * height of width90 per row, capped at two rows.
	 */
	private void initStore(List<NewGroupMerchanterModel> lstSj) {
		if (lstSj == null || lstSj.size() == 0) {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
		if (vs_sjaddress != null) {
			vs_sjaddress.inflate();
		}

		address_listview = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
		int count = lstSj.size();
		// For example, five stores show the "all 5 branches" row, tell the adapter to show only
		// two, and size the list to 2 × width90. Two stores skip that row and also size the list
		// to 2 × width90.
		if (count > 2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
			findViewById(R.id.re_allsj).setOnClickListener(this);
			TextView tv_allsj = (TextView) findViewById(R.id.tv_allsj);
			tv_allsj.setText("全部" + count + "家分店");
			sjAdapter.setShowTwoCount(true);
			count = 2;
		}
		int height = (int) (getResources().getDimension(R.dimen.width90) * count);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		address_listview.setLayoutParams(param);
		sjAdapter.setList(lstSj);
		address_listview.setAdapter(sjAdapter);
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

			// tel_num may hold several numbers separated by single spaces. Each number becomes a
			// row in a bottom-anchored dialog, and the chosen one is dialed with its hyphens
			// removed. For example, "0571-888 139" lists "0571-888" and "139", and choosing the
			// first dials "0571888".
			@Override
			public void doCall(String tel_num) {
				/**
				 * 请选择电话号码
				 */
				final AlertDialog alertDialog = new AlertDialog.Builder(
						GroupInFoActivity2.this).create();
				alertDialog.setCancelable(true);
				// show() comes before getWindow().setContentView so the dialog has built its
				// window before its content is swapped for the custom layout.
				alertDialog.show();
				final Window window = alertDialog.getWindow();
				window.setContentView(R.layout.docall);
				window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
				quxiao.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				ListView plistview = (ListView) window.findViewById(R.id.plistview);
				DoCallAdapter doCallAdapter = new DoCallAdapter(getApplicationContext());
				final String[] arrays = tel_num.split(" ");
				doCallAdapter.setList(arrays);
				plistview.setAdapter(doCallAdapter);
				plistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				plistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						alertDialog.dismiss();
						callDirectly(arrays[position].replaceAll("-", ""));
					}
				});
				alertDialog.show();
			}
		});

		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a store row opens that store's page, identified by store_id.
				NewGroupMerchanterModel model = sjAdapter.getList().get(arg2);
				Intent intent = new Intent(GroupInFoActivity2.this,
						DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Request code matched in onRequestPermissionsResult to resume the pending call.
	 */
	public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Without CALL_PHONE permission, stores the number in mMobile and requests the permission;
	 * after a grant, onRequestPermissionsResult calls back here, and the call then takes the else
	 * branch. With permission already granted, it starts an ACTION_VIEW intent for a tel: URI.
	 */
	private void callDirectly(String mobile) {
		// 在android6.0以上 需要动态申请权限
		int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
			// 记下号码，授权后再拨打
			this.mMobile = mobile;
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_CALL_PHONE);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));
			startActivity(intent);
		}
	}
	String mMobile;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the first result is checked because exactly one permission was requested. An empty
		// result array, which happens when the request is interrupted, counts as denied.
		if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDirectly(mMobile);
            } else {
                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Other-deals section, using the same stub pattern as initStore, but the list height is
	 * width100 times every item with no cap. Tapping an item opens PGrounpActivity when its
	 * pin_num is positive and GroupInFoActivity otherwise, then finishes this screen through
	 * AppManager and directly.
	 */
	private void initOtherGroup(List<NewGroupOtherModel> other) {
		if (other == null || other.size() == 0) {
			if (li_othergroup != null) {
				li_othergroup.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_other = (ViewStub) findViewById(R.id.vs_other);
		if (vs_other != null) {
			vs_other.inflate();
		}
		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		ListView li_other_listview = (ListView) findViewById(R.id.otherListview);
		final NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());
		int height = (int) (getResources().getDimension(R.dimen.width100) * other.size());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		li_other_listview.setLayoutParams(param);
		adapter.setList(other);
		li_other_listview.setAdapter(adapter);
		li_other_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				NewGroupOtherModel model = adapter.getList().get(arg2);
				Intent intent;
				LogcatUtil.println(GroupInFoActivity2.this.getLocalClassName() + ",initOtherGroup," + model.pin_num);
				if (model.pin_num > 0) {
					intent = new Intent(GroupInFoActivity2.this,PGrounpActivity.class);
				} else {
					intent = new Intent(GroupInFoActivity2.this,GroupInFoActivity.class);
				}
				intent.putExtra("group_id", model.group_id);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
				GroupInFoActivity2.this.finish();
			}
		});
	}

	/**
	 * Reviews section. Tapping an image in a review opens ImagePagerActivity at that image's index
	 * with a copy of the review's picture URLs; reviews without pictures ignore the tap.
	 */
	private void initReply(List<NewPingJiaModel> pingjia) {
		if (pingjia == null || pingjia.size() == 0) {
			if (li_pj != null) {
				li_pj.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
		if (vs_pingjia != null) {
			vs_pingjia.inflate();
		}
		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		li_pj.setVisibility(View.VISIBLE);
		final ListViewForScrollView lv = (ListViewForScrollView) findViewById(R.id.pllistview);
		final PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(pingjia);
		lv.setAdapter(adapter);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
			@Override
			public void onItemClick(int itemIndex, int imageIndex) {
				NewPingJiaModel model = adapter.getList().get(itemIndex);
				List<String> picList = model.picList;
				if (picList == null || picList.size() == 0) {
					return;
				}
				Intent intent = new Intent(GroupInFoActivity2.this, ImagePagerActivity.class);
				// Copied into an ArrayList because picList is declared as a plain List, which
				// putExtra does not accept.
				ArrayList<String> imgUriList = new ArrayList<String>();
				for (String uri : picList) {
					imgUriList.add(uri);
				}
				intent.putExtra("image_urls", imgUriList);
				intent.putExtra("image_index", imageIndex);
				intent.putExtra("name", "查看大图");
				startActivity(intent);
			}
		});
	}

	/**
	 * Package options grid. Tapping an option with a non-empty _key makes that key the current
	 * group_id, highlights it through setGroupId and reloads the whole screen through doAction.
	 */
	private void initTaoCan(List<KeyValueModel> taocan) {
		if (taocan == null || taocan.size() == 0) {
			if (re_taocan != null) {
				re_taocan.setVisibility(View.GONE);
			}
			((ImageView) findViewById(R.id.lines)).setVisibility(View.GONE);
			return;
		}
		ViewStub vs = (ViewStub) findViewById(R.id.vs_taocan);
		if (vs != null) {
			vs.inflate();
		}
		re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);
		final GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
		final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(getApplicationContext());

		gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KeyValueModel model = taoCanAdapter.getList().get(position);
				String _key = model._key;
				if (_key != null && !_key.equals("")) {
					group_id = _key;
					taoCanAdapter.setGroupId(group_id);
					taoCanAdapter.notifyDataSetChanged();
					doAction();
				}
			}
		});

		int size = taocan.size();
		// Rows are size divided by two, rounded up, because the height math assumes two options
		// per row. For example, 5 options give 3 rows and a height of 3 × width35, while 4 options
		// give 2 rows.
		if (size % 2 == 0) {
			size = size / 2;
		} else {
			size = size / 2 + 1;
		}
		int height = (int) (getResources().getDimension(R.dimen.width35) * size);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		gridview_taocan.setLayoutParams(params);
		taoCanAdapter.setGroupId(group_id);
		taoCanAdapter.setList(taocan);
		gridview_taocan.setAdapter(taoCanAdapter);
	}

	/**
	 * Purchase tips section. On a reload the existing adapter is refilled and notified; the first
	 * time, the views are looked up after inflation and a new adapter is attached.
	 */
	private void initTipsPay(List<KeyValueModel> cuexiao) {
		if (cuexiao == null || cuexiao.size() == 0) {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
		if (vs_tipspay != null) {
			vs_tipspay.inflate();
		}
		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(cuexiao);
			tipPayAdapter.notifyDataSetChanged();
		} else {
			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
			tipPayAdapter = new TipPayAdapter(getApplicationContext());
			tipPayAdapter.setList(cuexiao);
			tippay_listview.setAdapter(tipPayAdapter);
		}
		this.tippay_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Fills the header, prices, tags and sub-sections from the deal model and keeps the model in
	 * this.model for later clicks. Hotel deals leave this screen at once: the model's url opens in
	 * WebViewActivity and this activity finishes, after share_pic has already been chosen.
	 */
	private void initGroupBaseInfos(NewGroupModel model) {
		this.model = model;
		// images must be non-null here; its first entry is preferred over the single image field.
		if (this.model.images.size() != 0) {
			share_pic = this.model.images.get(0);
		} else {
			share_pic = this.model.image;
		}
		if(!TextUtils.isEmpty(this.model.trade_type) && this.model.trade_type.equals("hotel")){
            Intent i=new Intent(this, WebViewActivity.class);
            i.putExtra("url",this.model.url);
            startActivity(i);
            finish();
            return;
        }
		re_shoucang.setVisibility(View.VISIBLE);
		if (this.model.is_collect == 1) {
			img_shoucang.setImageResource(R.drawable.shoucangred);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang);
		}
		this.map_url = this.model.map_url;
		
        loader.DisplayImage(share_pic, topimg);
        this.now_price.setText("¥ " + this.model.price);
		this.old_price.setText("¥ " + this.model.old_price);
        
		now_priceString = this.model.price;
		old_priceString = this.model.old_price;
		
		AppointUrl = this.model.url;
		// group_name and intro may contain HTML; Html.fromHtml parses the markup, and toString
		// drops the styling so only the plain text is shown.
		tips_name.setText(Html.fromHtml(this.model.group_name).toString());//name设置给外面
		tips_content.setText(Html.fromHtml(this.model.intro).toString());//intro设置到下面,
		tips_sale.setText(this.model.sale_txt);//sale_txt设置给这里
		// The discount row is shown when double_wx_cheap is positive, while the amount printed
		// comes from wx_cheap.
		if (this.model.double_wx_cheap > 0) {
			app_dicount.setVisibility(View.VISIBLE);
			app_dicount.setText("APP购买再减" + this.model.wx_cheap + "元");
		} else {
			findViewById(R.id.re_appdiscount).setVisibility(View.GONE);
		}
		if (this.model.no_refund == 1) {
			findViewById(R.id.li_tui).setVisibility(View.GONE);
		}

		// When logged in (ticket non-null), shows the score deduction, or hides its row when score
		// is 0 or less. When logged out, shows a login prompt instead.
		if (SHTApp.ticket != null) {
			if (this.model.score > 0) {
				scoredixian.setVisibility(View.VISIBLE);
				scoredixian.setText("可使用" + this.model.score + SHTApp.score_name + "抵扣"
						+ this.model.score_money + "元");
			} else {
				findViewById(R.id.re_scoredixian).setVisibility(View.GONE);
			}
		} else {
			scoredixian.setVisibility(View.VISIBLE);
			scoredixian.setText("请先登录查看可抵现金额");
		}

		// The rating summary stub is inflated only when there are both replies and a positive mean
		// score. Its click opens the full review list with group_id, the reply count as a string
		// and the mean score.
		if (this.model.reply_count > 0 && this.model.score_mean > 0) {
			ViewStub vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
			if (vs_pinglun != null) {
				vs_pinglun.inflate();
			}
			re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
			TextView howmany = (TextView) findViewById(R.id.howmany);
			TextView re_rating = (TextView) findViewById(R.id.re_rating);
			RatingBar rating = (RatingBar) findViewById(R.id.rating);
			howmany.setVisibility(View.VISIBLE);
			howmany.setText(this.model.reply_count + "人评论");
			re_rating.setText("" + this.model.score_mean);
			float num = (float) this.model.score_mean;
			rating.setRating(num);
			re_pingjia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(GroupInFoActivity2.this,PingLunInFoActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("howmany", GroupInFoActivity2.this.model.reply_count + "");
					intent.putExtra("rating", GroupInFoActivity2.this.model.score_mean);
					startActivity(intent);
				}
			});
		} else {
			if (re_pingjia != null) {
				re_pingjia.setVisibility(View.GONE);
			}
		}

		String content = model.content;
		if (!TextUtils.isEmpty(content)) {
			// 图文详情先写入本地文件再用webview加载
			saveFile(content);
		}

		initP_Or_Zu(this.model);

		initBtn(this.model.is_time, this.model.time_array);

	}


	/**
	 * Writes content to a fixed file name in the app cache directory, replacing the previous
	 * content on each call, then loads that file into the webview through a file URL. getBytes
	 * uses the platform default charset. A write failure is only printed, and the webview still
	 * loads whatever the file holds.
	 */
	public void saveFile(String content) {
		String name = "hello3.html";
		FileOutputStream fos = null;
		String root = getCacheDir().toString() + File.separator + name;
		try {
			File file = new File(root);
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());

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

		webview.setVisibility(View.VISIBLE);
		webview.loadUrl("file:///" + root);

	}

	/**
	 * Group share (组团) takes priority over pin (拼团). For example, open_num 10 with open_now_num 7
	 * shows 3 parts still missing. With neither, the whole row is hidden.
	 */
	private void initP_Or_Zu(NewGroupModel m) {
		if (m.group_share_num > 0) {
			p_or_zu.setText("组团:");
			p_or_zu_status
					.setText("您需要购买或者邀请好友购买" + m.group_share_num + "份才能成团");
		} else if (m.open_now_num > 0 || m.open_num > 0) {
			p_or_zu.setText("拼团:");
			p_or_zu_status.setText("还差" + (m.open_num - m.open_now_num) + "份成团");
		} else {
			RelativeLayout re_porzu = (RelativeLayout) findViewById(R.id.re_porzu);
			re_porzu.setVisibility(View.GONE);
		}
	}

	/**
	 * is_time picks the button mode: 0 hides the button, 1 counts down to the start time, 2 and 4
	 * turn it into a booking link opened in a web view, and any other value leaves it as laid out.
	 */
	private void initBtn(int is_time, String time_array) {
		switch (is_time) {
		case 0: // 正常消费
			btn_sure.setVisibility(View.GONE);
			break;
		case 1: // 团购倒计时按钮
			// A reload through doAction must not restart a countdown that is already running.
			if (btn_sure.isRun()) {
				return;
			}
			// Seconds until the deal starts; the divisions below treat both server fields as
			// seconds.
			long gstart = model.group_start_time - model.now_server_time;// 距离开始时间
			btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {
				@Override
				public void timeUp() {
					btn_sure.setEnabled(true);
					btn_sure.stopRun();
					btn_sure.setText("立即购买");
				}
			});
			long ds = 0;
			long fen = 0;
			long shi = 0;
			long shengyu = 0;
			// Splits the remaining seconds into days, hours, minutes and seconds. For example,
			// 90061 s gives 1 day (86400), leaving 3661; then 1 hour, leaving 61; then 1 minute
			// and 1 second, so times is {1,1,1,1}. The button stays disabled until timeUp
			// re-enables it.
			if (gstart > 0) {
				ds = gstart / (24 * 60 * 60);
				if (ds > 0) {
					gstart -= ds * (24 * 60 * 60);
				}
				shi = gstart / (60 * 60);
				if (shi > 0) {
					gstart -= shi * (60 * 60);
				}
				fen = gstart / 60;
				if (fen > 0) {
					gstart -= fen * 60;
				}
				shengyu = gstart;
				long[] times = { ds, shi, fen, shengyu };
				/**
				 * 设置gstart的时间动态刷新：
				 */
				btn_sure.setTimes(times);
				btn_sure.beginRun();
				btn_sure.setEnabled(false);
			} else {
				btn_sure.setEnabled(true);
			}

			// This is set even when the start time has passed. onClick ignores taps only while
			// the countdown is running.
			isDaoJiShi = true;
			break;
		case 2: // 立即预约
			btn_sure.setText("立即预约");
			isAppointButton = true;
			break;
		case 4: // 立即预订
			btn_sure.setText("立即预订");
			isAppointButton = true;
			break;
		default:
			break;
		}

	}

	/**
	 * Cancelling the current fetch stops its onPostExecute from running against a destroyed
	 * activity; only the latest task is held, so only that one is cancelled.
	 */
	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
		super.onDestroy();
	}

	/**
	 * 设置Actionbar布局
	 */
	private void setActionBarLayout(int layoutId) {
		ActionBar mActionBar = getActionBar();
		if (null != mActionBar) {
			mActionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View mCustomActionBar = inflater.inflate(layoutId, null);

			top_backs = (RelativeLayout) mCustomActionBar
					.findViewById(R.id.top_backs);

			title = (TextView) mCustomActionBar.findViewById(R.id.title);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			mActionBar.setCustomView(mCustomActionBar, lp);
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			setProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * 对actionbar的颜色设置
	 * 
	 * @param activity
	 */
	public void initActionBar(Activity activity) {

		// Creates the drawable once and reuses it on later calls. On Jelly Bean and lower it
		// registers mDrawableCallback, so each alpha change re-sets the drawable on the bar
		// through invalidateDrawable.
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

	/**
	 * Only invalidateDrawable does anything: it hands the changed drawable back to the action bar.
	 * The scheduling methods are left empty.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	/**
	 * Prevents overlapping favorite requests; it is cleared in both the response and error
	 * listeners.
	 */
	private boolean isShouCanging = false;

	/**
	 * Toggles the favorite state. The action sent is del when model.is_collect is 1 and add
	 * otherwise, and only a response with error code 0 and message "success" flips is_collect and
	 * the icon. Other parsed responses show their error message as a toast.
	 */
	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		// Drops any earlier queued request carrying the favorite tag before the new one is added.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.addShouCang(), new Response.Listener<String>() {
					public void onResponse(String response) {
						LogcatUtil.println(GroupInFoActivity2.this
								.getLocalClassName() + ",shoucang," + response);
						BaseModel2 shoucangModel = SHTApp.gson.fromJson(
								response, BaseModel2.class);
						if (shoucangModel != null
								&& shoucangModel.getErrorCode() == 0
								&& shoucangModel.getErrorMsg().equals(
										"success")) {
							if (model.is_collect == 1) {
								// 取消收藏
								Toast.makeText(GroupInFoActivity2.this,
										"已取消收藏！", Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucang);
								model.is_collect = 0;
							} else {
								// 收藏成功
								Toast.makeText(GroupInFoActivity2.this,
										"已加入收藏！", Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucangred);
								model.is_collect = 1;
							}
						} else if (shoucangModel != null) {
							Toast.makeText(GroupInFoActivity2.this,
									shoucangModel.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
						isShouCanging = false;
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						isShouCanging = false;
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
				// is_collect is read when Volley builds the body, before the response handler
				// flips it, so the action matches the state shown to the user.
				map.put("action", model.is_collect == 1 ? "del" : "add");
				map.put("group_id", group_id);
				String s = UrlUtil.addShouCang();
				NetUtil.generateUrl(s, map);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareimg:
			// Sharing needs all four share fields to be non-empty: share_url, share_title and
			// share_content come from doSuccess, and share_pic comes from initGroupBaseInfos.
			if (share_url != null && !share_url.equals("") && share_pic != null
					&& !share_pic.equals("") && share_title != null
					&& !share_title.equals("") && share_content != null
					&& !share_content.equals("")) {
				openShareWindow();
			} else {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_shoucang:
			// Favoriting requires a login ticket; without one the login screen opens instead.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				startActivity(new Intent(this, LoginActivity.class));
				Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
				return;
			}
			shoucang();
			break;
		case R.id.btn_sure: // 立即购买按钮被点击
			// Countdown buttons do not act on tap while the countdown is still running.
			if (isDaoJiShi && btn_sure.isRun()) {
				return;
			}
			// Booking buttons (is_time 2 or 4) open the model's url without a login check. The buy
			// path requires a ticket and passes group_id to CreateOrderActivity.
			if (isAppointButton) {
				Intent i = new Intent(this,WebViewActivity.class);
				i.putExtra("url",AppointUrl);
				startActivity(i);
			} else {
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(GroupInFoActivity2.this,
							LoginActivity.class));
					return;
				}
				Intent order = new Intent(GroupInFoActivity2.this,
						CreateOrderActivity.class);
				order.putExtra("group_id", group_id);
				startActivity(order); // 进去下单
			}
			break;
		case R.id.re_tuwen:
            Intent intent = new Intent(this, TuWenInfosActivity.class);
            intent.putExtra("now_priceString",now_priceString);
            intent.putExtra("old_priceString",old_priceString);
            intent.putExtra("group_id",group_id);
			startActivity(intent);
			break;
		case R.id.topimg:
            Intent intent0 = new Intent(GroupInFoActivity2.this, ImagePagerActivity.class);
            // Previews all of the model's images starting at index 0, or only share_pic when that
            // list is empty.
            if(model.images.size() != 0){
                intent0.putExtra("image_urls",model.images);
            }else{
                ArrayList<String> url = new ArrayList<String>();
                url.add(share_pic);
                intent0.putExtra("image_urls",url);
            }
            intent0.putExtra("image_index",0);
            intent0.putExtra("name","图片预览");
            startActivity(intent0);
			break;
		case R.id.re_allsj:
			// The full store list is handed over through the static SHTApp.sjList, which is
			// cleared first so entries from an earlier screen do not remain; only map_url travels
			// in the intent.
			if(sjAdapter.getList()!=null){
				Intent allSjIntent = new Intent(this, AllSjActivity.class);
				SHTApp.sjList.clear();
				SHTApp.sjList.addAll(sjAdapter.getList());
				allSjIntent.putExtra("map_url", map_url);
				startActivity(allSjIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开分享的悬浮窗口
	 */
	public void openShareWindow() {
		// Bottom-anchored dialog with session, timeline and cancel rows. An extra discover row
		// appears when SHTApp.find_msg is non-zero and opens Utils.getFoundUrl(3, group_id) in a
		// web view.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(true);
		alertDialog.show();
		final Window window = alertDialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					Intent intent0 = new Intent(GroupInFoActivity2.this,WebViewActivity.class);
					intent0.putExtra("url", Utils.getFoundUrl(3, group_id));
					startActivity(intent0);
				}
			});
		}

		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				doShare(0);
			}
		});
		pyj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				doShare(1);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * flag 0 sends to a WeChat chat and any other value sends to the timeline. The message is a
	 * webpage with title, description and a thumbnail scaled from share_pic, and the current time
	 * in milliseconds is used as the request's transaction id.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			Bitmap thumb = createBitmapThumbnail(loader
					.getBitMapByImageUrl(share_pic));
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales each axis on its own to 99 pixels, so the aspect ratio is not kept; for example, a
	 * 300×150 bitmap uses scales 0.33 and 0.66. The source bitmap is recycled, so callers must not
	 * use it afterwards; null input returns null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap == null) {
			return null;
		}
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = 99;
		int newHeight = 99;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		bitMap.recycle();
		return newBitmap;
	}

	/**
	 * Encodes the bitmap as PNG at quality 100. When asked, it recycles the bitmap only after
	 * compress has written the bytes, so the returned array is complete.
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
}
