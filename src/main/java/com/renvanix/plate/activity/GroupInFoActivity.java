/*
 * Shows one group-buy deal, whose id comes in the launching Intent as "group_id". onResume starts
 * MyAsyncTask, which fetches a map of data in the background, and doSuccess then fills each page
 * section from that map. Optional sections live in ViewStubs that are inflated on first use and
 * hidden when their list is empty. Scrolling fades the custom action bar in. Other handlers toggle
 * the favourite through a Volley POST, share the deal through the WeChat SDK, call a branch phone
 * after a runtime permission check, or open related activities. Choosing a package sets a new
 * group_id and reloads the whole page.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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
import com.renvanix.plate.adapter.NewGroupAdressAdapter.OnItemClick;
import com.renvanix.plate.adapter.NewOtherAdapter;
import com.renvanix.plate.adapter.PPAdapter;
import com.renvanix.plate.adapter.TaoCanAdapter;
import com.renvanix.plate.adapter.TipPayAdapter;
import com.renvanix.plate.interfaces.InterFaces.OnItemClickCheckBigImgListener;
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
import com.renvanix.plate.userdefineview.TimerTextView2.interTimeUp;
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
 * The click handler for the whole screen is the activity itself; onClick switches on the clicked
 * view's id.
 */
@SuppressWarnings("rawtypes")
public class GroupInFoActivity extends Activity implements OnClickListener {

	/**
	 * Used as the log prefix and as the Volley request tag, so cancelAll(TAG) in shoucang only
	 * drops this screen's requests.
	 */
	private static final String TAG = "GroupInFoActivity";
	/**
	 * Shown in onCreate and dismissed by doSuccess or doFailed, whichever runs when the load ends.
	 */
	private CustomProgress customProgress;
	private TextView old_price, now_price;
	/**
	 * top_backs is taken from the custom action bar view in setActionBarLayout, not from the
	 * content layout.
	 */
	private RelativeLayout re_tuwen, re_shoucang, top_backs;
	/**
	 * The id of the deal being shown. It is replaced when a package is picked in the package grid,
	 * and every later request and Intent uses the new value.
	 */
	private String group_id, share_content, share_pic, share_url, map_url,
			share_title;
	/**
	 * Set by initGroupBaseInfos. Click handlers such as topimg and re_shoucang read it, so they
	 * assume a load has already succeeded.
	 */
	private NewGroupModel model;
	/**
	 * The app's own loader, used for the header image and for the share thumbnail bitmap. The
	 * Universal Image Loader instance is kept separately in imageLoader.
	 */
	protected com.renvanix.plate.util.ImageLoader loader;
	RelativeLayout re_taocan, re_pingjia;
	private TextView title;
	/**
	 * Once true, onResume no longer reloads. doSuccess sets it only when a login ticket exists.
	 */
	private boolean isLoadCompleted = false;

	private ImageLoader imageLoader;
	private TextView tips_name, tips_content, tips_sale;

	/**
	 * A countdown-capable button. initBtn decides whether it buys, books or waits for a start
	 * time.
	 */
	private TimerTextView2 btn_sure;

	private RelativeLayout shareimg;
	LinearLayout li_tipspay, li_pj, li_othergroup;
	private ImageView img_shoucang;

	private ObservableScrollView scrollView;
	private ImageView topimg;

	private NoScrollWebView webview;
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;
	ListView address_listview;
	NewGroupAdressAdapter sjAdapter;
	private TextView app_dicount, p_or_zu, p_or_zu_status, scoredixian;

	/**
	 * Raw price strings without the currency prefix, passed on to TuWenInfosActivity.
	 */
	String now_priceString;
	String old_priceString;
	/**
	 * The model's url, opened in WebViewActivity when the button acts as an appointment button.
	 */
	String AppointUrl = null;
	/**
	 * True for statuses 2 and 4 in initBtn. It makes the main button open AppointUrl instead of
	 * creating an order.
	 */
	boolean isAppointButton = false;
	/**
	 * True while the deal's start time is still ahead. onClick ignores the main button while it is
	 * set.
	 */
	boolean isDaoJiShi = false;

	/**
	 * Forwards only the vertical offset t to onNewScroll. The horizontal offset is not used.
	 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		@Override
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};
	private ActionBar mActionBar;
	/**
	 * Holds a color int, from getColor or from SHTApp.mobile_head_color, not a resource id.
	 */
	private int mActionBarBackgroundResId;

	/**
	 * On older platforms the action bar does not redraw when the drawable's alpha changes. This
	 * callback re-sets the drawable as the background each time it is invalidated.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};
	/**
	 * Created once in initActionBar. onNewScroll changes only its alpha.
	 */
	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Kept so that onDestroy can cancel the load still in flight.
	 */
	private MyAsyncTask asyncTask;

	/**
	 * Order matters here. setActionBarLayout must run before title and top_backs are used, because
	 * it assigns them. mActionBar must be read before initActionBar, which dereferences it.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		AppManager.getAppManager().addActivity(this);
		LogcatUtil.println(TAG + ",onCreate");
		// This may be null if the caller sent no extra. The id is read again from the field when
		// the task runs.
		group_id = getIntent().getStringExtra("group_id");
		setActionBarLayout(R.layout.actionbar_group);
		setContentView(R.layout.activity_group);
		mActionBar = getActionBar();
		TextView te4 = (TextView) findViewById(R.id.te4);
		te4.setText(SHTApp.score_name + "抵现:");
		loader = new com.renvanix.plate.util.ImageLoader(getApplicationContext(),
				true);
		// Default bar color. A nonzero head color configured on SHTApp overrides it just below.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);

		if (SHTApp.mobile_head_color != 0) {
			mActionBarBackgroundResId = SHTApp.mobile_head_color;
		}

		scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);

		// The title text is a fixed suffix added to the configured alias name, or a fixed default
		// when no alias is set.
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText("团购详情");
		} else {
			title.setText(SHTApp.group_alias_name + "详情");
		}

		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);

		// Shown before any data arrives. The scroll view is made visible only in doSuccess.
		customProgress = new CustomProgress(this);
		customProgress.setMessage("加载中...");
		customProgress.show();
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);

		top_backs.setOnClickListener(this);
		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		initActionBar(GroupInFoActivity.this);

		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);

		// The strike-through flag is set on the view's Paint, so the old price is drawn crossed
		// out whatever text it gets later.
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
		// re_shoucang only becomes visible in initGroupBaseInfos, after a successful load, so no
		// favourite can be toggled before model exists.
		re_shoucang.setOnClickListener(this);
		webview = (NoScrollWebView) findViewById(R.id.webview);

	}

	/**
	 * The load runs here rather than in onCreate. When the user is not logged in, every return to
	 * this screen reloads, so coming back from LoginActivity shows data that depends on login,
	 * such as the score discount and favourite state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadCompleted)
			return;
		doAction();
	}

	/**
	 * Maps the scroll offset to action bar opacity. Progress reaches 1 at twice the bar height.
	 * For example, with a 100px bar, t=50 gives 0.25 and alpha 63, while t=200 or more gives alpha
	 * 255.
	 */
	private void onNewScroll(int t) {
		if (isActionBarNull()) {
			return;
		}

		// Overscroll can report negative offsets. Clamping to 0 keeps the alpha at zero instead of
		// going negative.
		t = Math.max(t, 0);
		// If the bar height is still 0, for instance before layout, this float division gives
		// infinity or NaN, and the min and int cast that follow decide the alpha.
		float progress = (float) t / (getActionBarHeight() * 2);
		progress = Math.min(progress, 1f);
		mActionBarBackgroundDrawable.setAlpha((int) (255 * progress));
		doChange(progress);
	}

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	/**
	 * Attaches the shared background drawable to the bar and starts it fully transparent.
	 * onNewScroll then raises the alpha as the page scrolls.
	 */
	public void initActionBar(Activity activity) {
		if (mActionBarBackgroundDrawable == null) {
			// The default color, or the color from SHTApp, is passed straight to ColorDrawable,
			// so the value is used as an ARGB color.
			mActionBarBackgroundDrawable = new ColorDrawable(
					mActionBarBackgroundResId);
		}

		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		// The callback is only needed up to Jelly Bean. Newer versions redraw the bar on their own
		// when the alpha changes.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}

		mActionBarBackgroundDrawable.setAlpha(0);
	}

	/**
	 * Each call starts a new task and overwrites asyncTask. An earlier task still running is not
	 * cancelled here, so its result can still reach doSuccess.
	 */
	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * A static class with a SoftReference, so the task does not keep a strong reference to the
	 * activity while it runs.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {

		/**
		 * The field shares its name with its type. References below go through the field.
		 */
		private SoftReference<GroupInFoActivity> SoftReference;

		public MyAsyncTask(GroupInFoActivity activity) {

			SoftReference = new SoftReference<GroupInFoActivity>(activity);
		}

		/**
		 * Runs off the main thread. It reads group_id from the activity at the moment it starts,
		 * so a package change followed by doAction fetches the new id.
		 */
		@Override
		protected Map doInBackground(Void... params) {
			return DataUtil.getInstance().getNewGroupData(
					SoftReference.get().group_id);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// The reference can be cleared once the activity is gone. Skipping here avoids
			// touching views of a dead screen.
			if (SoftReference.get() == null) {
				return;
			}
			// Both a null map and an empty map count as failure. Failure only dismisses the
			// progress dialog and leaves the scroll view hidden.
			if (result == null || result.isEmpty()) {
				SoftReference.get().doFailed();
			} else {
				SoftReference.get().doSuccess(result);
			}
		}

	}

	/**
	 * The map keys used here are groupBase, taocan, pingjia, other, store, cue_arr and the three
	 * share strings. Sections are built first, then the dialog is dismissed and the page revealed.
	 */
	private void doSuccess(Map map) {
		initGroupBaseInfos((NewGroupModel) map.get("groupBase"));
		initTaoCan((List) map.get("taocan"));
		initReply((List) map.get("pingjia"));
		initOtherGroup((List) map.get("other"));
		initStore((List) map.get("store"));
		initTipsPay((List) map.get("cue_arr"));
		share_url = (String) map.get("share_url");
		share_title = (String) map.get("share_title");
		share_content = (String) map.get("share_content");
		if (customProgress != null) {
			customProgress.dismiss();
		}
		// Marks the page as loaded only for logged-in users, so anonymous views reload in
		// onResume.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			isLoadCompleted = true;
		}
		// The scroll view stays hidden until the first successful load, so a failed load leaves
		// only the action bar visible.
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the branch list at its full height, but at most two rows. With more than two branches,
	 * a "see all" row appears that opens AllSjActivity.
	 */
	private void initStore(List arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);
			}
			return;
		}
		// After its first inflate the stub is replaced by its layout, so this lookup returns null
		// on later reloads and the inflate is skipped.
		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_sjaddress);
		if (viewStub != null) {
			viewStub.inflate();
		}
		address_listview = (ListView) findViewById(R.id.address_listview);

		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());

		int size = arrayList.size();
		// Example: 5 branches show the all-branches row with the count 5, the adapter is told to
		// show two items, and the list height becomes 2 × width90.
		if (size > 2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
			findViewById(R.id.re_allsj).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_allsj))
					.setText("全部" + size + "家分店");
			sjAdapter.setShowTwoCount(true);
			size = 2;
		}

		// The list sits inside a scroll view, so its height is fixed here from the row count
		// instead of being measured.
		int adressheight = (int) (size * getResources().getDimension(
				R.dimen.width90));

		LinearLayout.LayoutParams adressparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, adressheight);
		address_listview.setLayoutParams(adressparams);
		sjAdapter.setList(arrayList);

		address_listview.setAdapter(sjAdapter);

		// A branch's phone field may hold several numbers separated by spaces. This opens a bottom
		// dialog that lists each one for the user to pick.
		sjAdapter.setClick(new OnItemClick() {
			@Override
			public void doCall(String list) {
				final AlertDialog dialog = new AlertDialog.Builder(
						GroupInFoActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				go: {
					Window window = dialog.getWindow();
					window.setContentView(R.layout.docall);
					WindowManager.LayoutParams lp = window.getAttributes();

					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.WRAP_CONTENT;
					window.setAttributes(lp);
					window.setWindowAnimations(R.style.mystyle);
					window.setGravity(Gravity.BOTTOM);

					TextView quxiao = (TextView) window
							.findViewById(R.id.quxiao);
					quxiao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});

					final ListView plistview = (ListView) window
							.findViewById(R.id.plistview);
					final DoCallAdapter doCallAdapter = new DoCallAdapter(
							getApplicationContext());
					// Example: the string "0571-111 0571-222" becomes two entries. Tapping the
					// second one dials "0571222" once the dashes are removed below.
					final String[] ss = list.split(" ");

					doCallAdapter.setList(ss);
					plistview.setAdapter(doCallAdapter);
					plistview.setSelector(new ColorDrawable(0));
					plistview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									dialog.dismiss();
									// Dashes are removed so that the tel: URI gets digits only.
									final String tel = ss[position].replaceAll(
											"-", "");
									callDirectly(tel);
								
								}

							});
					dialog.show();
				}
			}
		});
		// Tapping a branch row opens its shop page, keyed by the model's store_id.
		address_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupMerchanterModel info = sjAdapter.getList()
						.get(position);
				Intent intent = new Intent(GroupInFoActivity.this,
						DianPuInfoActivity.class);
				intent.putExtra("store_id", info.store_id);
				startActivity(intent);

			}
		});

	}
	/**
	 * The request code checked in onRequestPermissionsResult to tell the CALL_PHONE grant apart
	 * from others.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	private void callDirectly(String mMobile) {
	
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("tel:" + mMobile));
		// Without CALL_PHONE, the number is kept in mMobile and permission is requested.
		// onRequestPermissionsResult calls this method again with that number once permission is
		// granted.
		if (ActivityCompat
				.checkSelfPermission(
						GroupInFoActivity.this,
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			this.mMobile = mMobile;
			ActivityCompat.requestPermissions(GroupInFoActivity.this,
					new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		startActivity(intent);
	}
	/**
	 * The number waiting for the permission result. It is overwritten by each call made while
	 * permission is missing.
	 */
	String mMobile;

	/**
	 * Only the first result is checked, because the CALL_PHONE request asks for just that one
	 * permission. Other request codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callDirectly(mMobile);
			} else {
				// Permission Denied
				Toast.makeText(GroupInFoActivity.this, "CALL_PHONE Denied",

				Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
	/**
	 * Lists other deals at full height, 100 dp-style rows each. Tapping one opens the matching
	 * detail screen and closes this one.
	 */
	private void initOtherGroup(List<NewGroupOtherModel> arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			if (li_othergroup != null) {
				li_othergroup.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_other);
		if (viewStub != null) {
			viewStub.inflate();
		}
		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		ListView otherlistview = (ListView) findViewById(R.id.otherListview);
		final NewOtherAdapter adapter = new NewOtherAdapter(
				getApplicationContext());

		// Example: 3 other deals give a fixed height of 3 × width100, so that the ListView inside
		// the scroll view shows every row.
		int otherheight = (int) (arrayList.size() * getResources()
				.getDimension(R.dimen.width100));

		LinearLayout.LayoutParams otherparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, otherheight);

		otherlistview.setLayoutParams(otherparams);

		adapter.setList(arrayList);
		otherlistview.setAdapter(adapter);

		otherlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupOtherModel info = adapter.getList().get(position);
				Intent intent = null;
				// The target screen is picked in this order: a positive pin_num opens the
				// group-pin screen, trade_type "hotel" opens the hotel screen, and anything else
				// opens GroupInFoActivity2.
				if (info.pin_num > 0) {
					intent = new Intent(GroupInFoActivity.this,
							PGrounpActivity.class);
				} else {
					if (!TextUtils.isEmpty(info.trade_type)
							&& info.trade_type.equals("hotel")) {
						intent = new Intent(GroupInFoActivity.this,
								GroupHotelActivity.class);
					} else {
						intent = new Intent(GroupInFoActivity.this,
								GroupInFoActivity2.class);
					}
				}

				intent.putExtra("group_id", info.group_id);
				startActivity(intent);
				// Both finishes run after startActivity, so the new detail screen replaces this
				// one in the AppManager stack instead of piling up on it.
				AppManager.getAppManager().finishActivity(
						GroupInFoActivity.class);
				finish();
			}
		});
	}

	/**
	 * Shows the review list when reviews exist. Images inside a review open a full-screen pager.
	 */
	private void initReply(List<NewPingJiaModel> arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			if (li_pj != null) {
				li_pj.setVisibility(View.GONE);
			}
			return;
		}

		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pingjia);
		if (viewStub != null) {
			viewStub.inflate();
		}

		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		li_pj.setVisibility(View.VISIBLE);
		ListViewForScrollView plllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
		final PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(arrayList);
		plllistview.setAdapter(adapter);
		plllistview.setSelector(new ColorDrawable(0));
		// pos is the review's row and position is the image index inside it. The image list is
		// copied into an ArrayList so it can travel as an Intent extra.
		adapter.setClickCheckBigImgListener(new OnItemClickCheckBigImgListener() {
			@Override
			public void onItemClick(int pos, int position) {
				NewPingJiaModel m = adapter.getList().get(pos);
				List<String> comment_pics = m.picList;
				// Reviews without pictures ignore the tap.
				if (comment_pics == null || comment_pics.size() == 0) {
					return;
				}
				Intent i1 = new Intent();
				i1.setClass(GroupInFoActivity.this, ImagePagerActivity.class);
				ArrayList<String> strings = new ArrayList<String>();
				for (String str : comment_pics) {
					strings.add(str);
				}
				i1.putExtra("image_urls", strings);
				i1.putExtra("image_index", position);
				i1.putExtra("name", "查看大图");
				GroupInFoActivity.this.startActivity(i1);
			}
		});

	}

	/**
	 * Builds the package grid. Selecting a package reloads the whole page for that package's id.
	 */
	private void initTaoCan(List arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			if (re_taocan != null) {

				re_taocan.setVisibility(View.GONE);
			}

			// The divider line is assumed to be in the base layout. It is hidden whenever there
			// are no packages.
			ImageView lines = (ImageView) findViewById(R.id.lines);
			lines.setVisibility(View.GONE);

			return;
		}

		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_taocan);
		if (viewStub != null) {
			viewStub.inflate();
		}

		re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);
		GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);

		// An unchecked cast. The raw list is treated as KeyValueModel items, where _key holds a
		// group id.
		final List<KeyValueModel> arrayList2 = arrayList;
		final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(
				getApplicationContext());
		gridview_taocan
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						KeyValueModel taocanModel = taoCanAdapter.getList()
								.get(position);

						// Entries with a null or empty _key do nothing. Any other key becomes the
						// new group_id, the grid highlights it at once, and then the page reloads.
						if (taocanModel._key != null
								&& !taocanModel._key.equals("")) {

							group_id = taocanModel._key;
							taoCanAdapter.setGroupId(group_id);
							taoCanAdapter.notifyDataSetChanged();

							doAction();
						}
					}
				});

		// Two columns, so the row count is the size divided by two and rounded up. For example, 5
		// packages give 3 rows and a grid height of 3 × width35.
		int lineCount = 0;
		if (arrayList.size() % 2 == 0) {
			lineCount = (arrayList.size()) / 2;
		} else {
			lineCount = (arrayList.size()) / 2 + 1;
		}

		int height = (int) (lineCount * getResources().getDimension(
				R.dimen.width35));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);

		gridview_taocan.setLayoutParams(params);

		// The adapter gets the current group_id so it can mark the package being shown.
		taoCanAdapter.setGroupId(group_id);
		taoCanAdapter.setList(arrayList2);
		gridview_taocan.setAdapter(taoCanAdapter);

	}

	/**
	 * Fills the purchase-tips list. On reloads the existing adapter gets the new list instead of
	 * being replaced.
	 */
	private void initTipsPay(List arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
			return;
		}

		ViewStub viewStub = (ViewStub) findViewById(R.id.vs_tipspay);
		if (viewStub != null) {
			viewStub.inflate();
		}

		// Both views exist only after a first non-empty call. That first call creates the adapter
		// that later calls reuse.
		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(arrayList);
			tipPayAdapter.notifyDataSetChanged();
		} else {

			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
			tipPayAdapter = new TipPayAdapter(getApplicationContext());
			tipPayAdapter.setList(arrayList);
			tippay_listview.setAdapter(tipPayAdapter);
		}
		tippay_listview.setSelector(new ColorDrawable(0));

	}

	/**
	 * Applies the main deal model to the header, prices, texts, discounts, reviews summary, status
	 * line, action button and HTML body. Hotel deals leave for a web page right away.
	 */
	private void initGroupBaseInfos(NewGroupModel model2) {
		this.model = model2;
		// The share picture is the first gallery image, or the single image field when the gallery
		// is empty. This assumes images is not null.
		if (this.model.images.size() != 0) {
			share_pic = this.model.images.get(0);
		} else {
			share_pic = this.model.image;
		}
		LogcatUtil.println("GroupInFoActivity,share_pic," + share_pic);
		loader.DisplayImage(share_pic, topimg);

		/**
		 * 特价房直接跳转到H5页面
		 */
		if (!TextUtils.isEmpty(this.model.trade_type)
				&& this.model.trade_type.equals("hotel")) {
			Intent intent = new Intent(GroupInFoActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", this.model.url);
			startActivity(intent);
			finish();
			return;
		}

		// The favourite button is revealed only for non-hotel deals, after the early return above.
		re_shoucang.setVisibility(View.VISIBLE);

		// A value of 1 hides the refund row. Any other value leaves it as the layout defines it.
		if (this.model.no_refund == 1) {
			findViewById(R.id.li_tui).setVisibility(View.GONE);
		}

		if (this.model.is_collect == 1) {
			img_shoucang.setImageResource(R.drawable.shoucangred);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang);
		}

		map_url = this.model.map_url;

		now_price.setText("¥ " + this.model.price);

		old_price.setText("¥ " + this.model.old_price);

		now_priceString = this.model.price;
		old_priceString = this.model.old_price;
		AppointUrl = this.model.url;

		tips_name.setText(Html.fromHtml(this.model.group_name).toString());

		tips_content.setText(Html.fromHtml(this.model.intro).toString());

		tips_sale.setText(this.model.sale_txt);

		// The app-discount row shows only when double_wx_cheap is positive. The amount shown comes
		// from wx_cheap.
		if (this.model.double_wx_cheap > 0) {
			app_dicount.setVisibility(View.VISIBLE);
			app_dicount.setText("APP购买再减" + this.model.wx_cheap + "元");
		} else {
			RelativeLayout re_appdiscount = (RelativeLayout) findViewById(R.id.re_appdiscount);
			re_appdiscount.setVisibility(View.GONE);
		}

		// 抵现
		if (SHTApp.ticket != null) {
			// When logged in, a positive score shows how many points can be used and their cash
			// value. Otherwise the row is hidden.
			if (this.model.score > 0) {
				scoredixian.setVisibility(View.VISIBLE);
				String dixian = "可使用" + this.model.score + SHTApp.score_name
						+ "抵扣" + this.model.score_money + "元";
				scoredixian.setText(dixian);
			} else {
				RelativeLayout re_scoredixian = (RelativeLayout) findViewById(R.id.re_scoredixian);
				re_scoredixian.setVisibility(View.GONE);
			}
		} else {
			// Logged-out users always see a prompt to log in instead of an amount.
			scoredixian.setVisibility(View.VISIBLE);
			scoredixian.setText("请先登录查看可抵现金额");
		}

		// The rating summary needs both a positive review count and a positive mean. If either is
		// missing, the summary row is hidden if it was inflated before.
		if (this.model.reply_count > 0 && this.model.score_mean > 0) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pinglun);
			if (viewStub != null) {
				viewStub.inflate();
			}
			re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
			TextView howmany = (TextView) findViewById(R.id.howmany);
			TextView re_rating = (TextView) findViewById(R.id.re_rating);
			RatingBar rating = (RatingBar) findViewById(R.id.rating);
			howmany.setVisibility(View.VISIBLE);
			howmany.setText(this.model.reply_count + "人评论");
			re_rating.setText(this.model.score_mean + "");
			rating.setRating((float) this.model.score_mean);
			// The listener reads group_id and model when clicked, not when set, so after a package
			// switch it uses the current deal.
			re_pingjia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(GroupInFoActivity.this,
							PingLunInFoActivity.class);
					intent2.putExtra("group_id", group_id);
					intent2.putExtra("howmany", model.reply_count + "");
					intent2.putExtra("rating", model.score_mean);
					startActivity(intent2);
				}
			});

		} else {
			if (re_pingjia != null) {
				re_pingjia.setVisibility(View.GONE);
			}
		}
		// Runs after the rating block so that every section is set before the button state is
		// chosen.
		initP_Or_Zu(this.model);

		initBtn(this.model.is_time, this.model.time_array);

		// The HTML body is written to a cache file and shown from there. When content is empty the
		// WebView keeps its layout visibility.
		String content = model2.content;
		if (!TextUtils.isEmpty(content)) {
			saveFile(content);
		}
	}

	/**
	 * 保存
	 * 
	 * @param json
	 */
	public void saveFile(String json) {
		// Always writes to the same cache file, so each load overwrites the previous deal's HTML.
		// Write errors are only logged, and the WebView still loads the path either way.
		String fpath;
		File file;
		fpath = getCacheDir().toString() + File.separator + "hello3.html";
		FileOutputStream fos = null;
		try {
			file = new File(fpath);
			// The parent directories are created only when the file is missing. An existing file
			// is truncated by FileOutputStream.
			if (!file.exists()) {
				new File(file.getParent()).mkdirs();
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			fos.write(json.getBytes());
			fos.close();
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

		// The WebView is shown only here, so it appears only when there was content to save.
		webview.setVisibility(View.VISIBLE);
		// 记载指定url
		webview.loadUrl("file:///" + fpath);
	}

	/**
	 * Picks one of three states for the group status row from the share and open counts.
	 */
	private void initP_Or_Zu(NewGroupModel model2) {

		// A positive group_share_num takes priority; otherwise an open group shows how many
		// shares it still lacks, open_num less open_now_num.
		if (model2.group_share_num > 0) {
			p_or_zu.setText("组团:");
			String statusText = "您需要购买或者邀请好友购买" + model2.group_share_num + "份才能成团";
			p_or_zu_status.setText(statusText);
		} else if (model2.open_now_num > 0 || model2.open_num > 0) {
			p_or_zu.setText("拼团:");
			// Example: open_num 10 and open_now_num 3 show a shortfall of 7.
			String statusText = "还差" + (model2.open_num - model2.open_now_num) + "份成团";
			p_or_zu_status.setText(statusText);
		} else {
			RelativeLayout re_porzu = (RelativeLayout) findViewById(R.id.re_porzu);
			re_porzu.setVisibility(View.GONE);
		}

	}

	/**
	 * status is the model's is_time value. time_array is passed in but not read in this method.
	 */
	private void initBtn(int status, String time_array) {

		switch (status) {
		// Status 0 hides the button and skips the countdown entirely.
		case 0:
			btn_sure.setVisibility(View.GONE);
			return;
		case 1:
			// 立即购买 倒计时

			break;
		// Status 2 turns the button into an appointment link and returns, so no countdown is set
		// up and isDaoJiShi keeps its value.
		case 2:
			btn_sure.setText("立即预约");
			isAppointButton = true;
			return;
		// Status 4 also links to the appointment URL, but it falls through to the countdown like
		// status 1.
		case 4:
			btn_sure.setText("立即预订");
			isAppointButton = true;
			break;
		// Status 3 and any unknown value leave the button as it is.
		default:
			return;
		}

		// A running countdown is left alone, so a reload while counting does not restart it.
		if (btn_sure.isRun())
			return;
		long d = 0;
		long h = 0;
		long m = 0;
		long s = 0;

		// The divisors below treat this difference as seconds. Example: 90061 gives d=1 with 3661
		// left, then h=1 with 61 left, then m=1, s=1.
		long time = model.group_start_time - model.now_server_time;
		// When the countdown ends, the button is enabled, its timer is stopped and it shows the
		// buy label. isDaoJiShi is cleared so that clicks work again.
		btn_sure.setTimeUp(new interTimeUp() {

			@Override
			public void timeUp() {
				isDaoJiShi = false;
				btn_sure.setEnabled(true);
				btn_sure.stopRun();
				btn_sure.setText("立即购买");
			}
		});
		// A start time that has already passed leaves the button enabled with its layout text.
		if (time > 0) {
			if (time / (24 * 60 * 60) > 0) {
				d = time / (24 * 60 * 60);
				time -= d * (24 * 60 * 60);
			} else {
				d = 0;
			}

			if (time / (60 * 60) > 0) {
				h = time / (60 * 60);
				time -= h * (60 * 60);
			} else {
				h = 0;
			}

			if (time / (60) > 0) {
				m = time / (60);
				time -= m * (60);
			} else {
				m = 0;
			}

			s = time;

			// The countdown takes the parts in the order days, hours, minutes, seconds. The button
			// stays disabled while it runs.
			long[] ss = { d, h, m, s };
			btn_sure.setTimes(ss);
			btn_sure.beginRun();
			btn_sure.setEnabled(false);
		} else {
			btn_sure.setEnabled(true);
		}

		// Set for status 1 and 4 while the start time is ahead; while set, clicks on the button
		// return early in onClick.
		isDaoJiShi = model.group_start_time > model.now_server_time;
	}

	/**
	 * Only the progress dialog is dismissed. isLoadCompleted stays false, so the next onResume
	 * tries again.
	 */
	private void doFailed() {

		if (customProgress != null) {
			customProgress.dismiss();
		}

	}

	/**
	 * Cancels the pending load, stops the countdown and removes this screen from AppManager before
	 * the superclass tears down.
	 */
	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		btn_sure.stopRun();
		AppManager.getAppManager().finishActivity(GroupInFoActivity.class);
		super.onDestroy();
	}

	/**
	 * Puts a custom view into the action bar and hides the standard home, logo and title. It also
	 * assigns top_backs and title, which onCreate uses right after.
	 */
	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflator.inflate(layoutId, null);

			// When getActionBar returns null, these fields stay unset.
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);

			title = (TextView) v.findViewById(R.id.title);

			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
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
	 * Swaps the header look at two thresholds. The gap between them, with the visibility checks,
	 * keeps it from flickering near one value.
	 */
	@SuppressLint("NewApi")
	public void doChange(float progress) {
		// Near the top, with progress at most 0.2, the title hides and the three buttons get the
		// juan background so they stand out over the image.
		if (progress <= 0.2 && this.title.getVisibility() == View.VISIBLE) {

			this.title.setVisibility(View.GONE);

			top_backs.setBackground(getResources()
					.getDrawable(R.drawable.juan));

			this.shareimg.setBackground(getResources().getDrawable(
					R.drawable.juan));

			re_shoucang.setBackground(getResources()
					.getDrawable(R.drawable.juan));

		} else if (progress >= 0.9 && this.title.getVisibility() == View.GONE) {

			// Once the bar is almost opaque, at progress 0.9 or more, the title returns and the
			// button backgrounds are cleared.
			this.title.setVisibility(View.VISIBLE);

			top_backs.setBackground(null);

			this.shareimg.setBackground(null);

			re_shoucang.setBackground(null);
		}
	}

	/**
	 * Guards against a second favourite request while one is in flight. Both the success and error
	 * listeners reset it.
	 */
	private boolean isShouCanging = false;

	/**
	 * Adds or removes the favourite depending on the current model.is_collect. The icon and model
	 * flip only when the server answers success.
	 */
	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		// Cancels any earlier request tagged with TAG before adding this one.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest sr = new StringRequest(Method.POST,
				UrlUtil.addShouCang(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG + ",shoucang," + response);
						BaseModel2 gsonM = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						// Success needs a parsed body with error code 0 and the exact message
						// "success". Any other parsed body shows its message as a toast.
						if (gsonM != null && gsonM.getErrorCode() == 0
								&& gsonM.getErrorMsg().equals("success")) {
							if (model.is_collect == 1) {
								Toast.makeText(GroupInFoActivity.this, "已取消收藏！",
										Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucang);
								// The local flag flips here, so the next tap sends the opposite
								// action.
								model.is_collect = 0;
							} else {
								Toast.makeText(GroupInFoActivity.this, "已加入收藏！",
										Toast.LENGTH_SHORT).show();
								img_shoucang.setImageResource(R.drawable.shoucangred);
								model.is_collect = 1;
							}

						} else if (gsonM != null) {
							Toast.makeText(GroupInFoActivity.this,
									gsonM.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						// The flag is cleared here even when the response did not parse, so a bad
						// body does not block later taps.
						isShouCanging = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isShouCanging = false;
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
				String action = "";
				// action is chosen when Volley asks for the params, from the current is_collect
				// value: "del" when it is 1, "add" otherwise.
				if (model.is_collect == 1) {
					action = "del";
				} else {
					action = "add";
				}
				params.put("action", action);

				params.put("group_id", group_id);
				String AddressUrl = UrlUtil.addShouCang();
				NetUtil.generateUrl(AddressUrl, params);

				return params;
			}
		};

		// The tag lets cancelAll(TAG) drop this request on the next tap.
		sr.setTag(TAG);
		SHTApp.getHttpQueue().add(sr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shareimg:
			// Sharing needs all four share values to be non-empty. share_pic comes from the deal
			// model, and the other three come from the loaded map.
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
			// Favourites need a login ticket. Without one the login screen opens and no request is
			// sent.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent = new Intent(GroupInFoActivity.this,
						LoginActivity.class);
				startActivity(intent);
				Toast.makeText(GroupInFoActivity.this, "请先登录!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			shoucang();

			break;
		case R.id.btn_sure:

			// Checks run in this order: a pending start time blocks the click, appointment deals
			// open their URL without needing a login, and only then is a login needed before an
			// order is created.
			if (isDaoJiShi) {
				return;
			}

			if (isAppointButton) {
				Intent intent = new Intent(GroupInFoActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", AppointUrl);
				startActivity(intent);
				return;
			}

			if (StringUtil.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getApplicationContext(), "请先登录！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(GroupInFoActivity.this,
						LoginActivity.class);
				startActivity(intent);
				return;
			}

			Intent intent = new Intent(GroupInFoActivity.this,
					CreateOrderActivity.class);
			intent.putExtra("group_id", group_id);
			startActivity(intent);
			break;
		case R.id.re_tuwen:
			Intent i2 = new Intent(GroupInFoActivity.this,
					TuWenInfosActivity.class);
			i2.putExtra("now_priceString", now_priceString);
			i2.putExtra("old_priceString", old_priceString);
			i2.putExtra("group_id", group_id);

			startActivity(i2);
			break;
		case R.id.topimg:
			Intent i1 = new Intent();
			i1.setClass(GroupInFoActivity.this, ImagePagerActivity.class);
			// Previews the gallery when it has images. Otherwise it previews the single share
			// picture.
			if (model.images.size() != 0) {
				i1.putExtra("image_urls", model.images);
			} else {
				ArrayList<String> strings = new ArrayList<String>();
				strings.add(share_pic);
				i1.putExtra("image_urls", strings);
			}
			i1.putExtra("image_index", 0);
			i1.putExtra("name", "图片预览");
			startActivity(i1);
			break;

		case R.id.re_allsj:
			if (sjAdapter.getList() != null) {
				Intent m = new Intent(GroupInFoActivity.this,
						AllSjActivity.class);
				// The branch list goes to AllSjActivity through the static SHTApp.sjList, which is
				// cleared first so no entries from an earlier screen remain.
				SHTApp.sjList.clear();
				SHTApp.sjList.addAll(sjAdapter.getList());
				m.putExtra("map_url", map_url);
				startActivity(m);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	public void openShareWindow() {
		// The dialog is shown before its content is set. Its window then gets the share layout,
		// full width, docked at the bottom with the mystyle animation.
		final AlertDialog dialog = new AlertDialog.Builder(
				GroupInFoActivity.this).create();
		dialog.setCancelable(true);
		dialog.show();
		go: {
			Window window = dialog.getWindow();
			window.setContentView(R.layout.share);
			WindowManager.LayoutParams lp = window.getAttributes();

			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			window.setGravity(Gravity.BOTTOM);

			LinearLayout weixin = (LinearLayout) window
					.findViewById(R.id.weixin);
			LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
			RelativeLayout re_quxiao = (RelativeLayout) window
					.findViewById(R.id.quxiao);

			// A nonzero find_msg adds an entry that opens a web page built from group_id.
			if (SHTApp.find_msg != 0) {
				LinearLayout li_faxian = (LinearLayout) window
						.findViewById(R.id.li_faxian);
				li_faxian.setVisibility(View.VISIBLE);
				li_faxian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(GroupInFoActivity.this,
								WebViewActivity.class);
						intent.putExtra("url",
								Utils.getFoundUrl(3, group_id));
						startActivity(intent);
					}
				});
			}
			// 0 sends to a chat and 1 sends to the timeline. doShare maps these to the SDK scene.
			weixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					doShare(0);
				}
			});

			pyj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					doShare(1);
				}
			});

			re_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * 微信分享
	 * 
	 * @param flag
	 */
	private void doShare(int flag) {
		// SHTApp.api must already be set up. A null api or a missing WeChat client only shows a
		// toast.
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(GroupInFoActivity.this, "您还未安装微信客户端",
						Toast.LENGTH_SHORT).show();
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;

			// The thumbnail comes from a bitmap the app's loader fetches for share_pic. A null
			// bitmap gives a null thumbnail.
			Bitmap bitmap = loader.getBitMapByImageUrl(share_pic);
			Bitmap thumb = createBitmapThumbnail(bitmap);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Any flag other than 0 posts to the timeline.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);

		} else {
			Toast.makeText(GroupInFoActivity.this, "微信初始化失败，请查看网络连接是否正常！",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Scales any bitmap to exactly 99×99, ignoring its aspect ratio. For example, 300×200 scales
	 * by 0.33 and 0.495. Returns null for null input.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap != null) {
			// 取 bitmap 的长宽
			int width = bitMap.getWidth();
			int height = bitMap.getHeight();

			// A small fixed size is used for the thumbnail attached to the share message.
			int newWidth = 99;
			int newHeight = 99;

			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap thumb = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix,
					true);
			// The source is recycled, so callers must not use the bitmap they passed in after this
			// call.
			bitMap.recycle();

			return thumb;
		} else {
			return null;
		}
	}

	/**
	 * 通过Bitmap构造byte数组
	 * 
	 * @param bitmap
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(final Bitmap bitmap,
			final boolean needRecycle) {
		// Encodes the bitmap as PNG, where the quality argument has no effect. It recycles the
		// bitmap only when asked, and close errors on the in-memory stream are just logged.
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
