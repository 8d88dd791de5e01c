/*
 * Runs the main screen: four bottom tabs over a ViewPager of fragments, plus launch-link routing,
 * voice search and installing downloaded updates. ininlayout builds the pager and tabs from
 * launch-intent extras, loads custom tab icons from stored paths, registers the broadcast
 * receiver, may jump to another screen (from a stored cart id, a url extra or SHTApp.advUrl) and
 * starts the picture download service. Tab clicks go through onClickIndex, which may open another
 * activity or show a page other than the one clicked, and keeps currentIndex, the selected tab and
 * the normal or pressed icons in step. Broadcasts either post numbered messages to the Handlers
 * supplied from outside or drive the update dialog, then start the package installer once progress
 * reaches 100.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.MainPagerAdapter;
import com.renvanix.plate.dialog.UpDateDialog;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.fragment.NewKDDDFragment;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.fragment.ShouYeFragment;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.service.DownloadPicIntentService;
import com.renvanix.plate.service.UpdateIntentService;
import com.renvanix.plate.store.UpdateStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.VoicePopupWondow;
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.StatusBarCompat;
import com.renvanix.plate.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 功能:首页
 **/

public class MainActivityOld extends BaseActivity {

	protected MainPagerAdapter adapter;
	protected ViewPager mViewPager;// 页卡内容
	protected ImageView img_shouye;
	protected ImageView img_wode;
	protected ImageView img_kuaidian;
	protected ImageView img_tuangou;

	/**
	 * Tab containers in page order 0..3; onClickIndex marks exactly the clicked one as selected
	 * and clears the rest.
	 */
	protected LinearLayout[] bottom_menu;
	protected LinearLayout tv_tab_menu0, tv_tab_menu1, tv_tab_menu2,
			tv_tab_menu3;
	public static final String TAG = "MainActivity";
	private VoicePopupWondow popupWindow;

	/**
	 * Request code sent with the RECORD_AUDIO request and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_CALL_PHONE = 100;
	private ImageLoader imageLoader;
	private UserStore store;
	protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
	protected static final String ACTION_NAME4 = "com.renvanix.plate.opendoor.huidiao";
	protected static final String ACTION_NAME5 = "com.update.huidiao";
	protected static final String ACTION_NAME = "com.weixin.huidiao";
	protected RelativeLayout re_voice;
	/**
	 * Both Handlers come from outside through setRegisterHandler and setmHandler; this class only
	 * posts numbered messages to them.
	 */
	private Handler RegisterHandler;
	private Handler mHandler;
	/**
	 * Set by UpdateVersion; the receiver's progress branch updates it only when it is non-null.
	 */
	UpDateDialog chooseAlertDialog;

	/**
	 * Result of isHaveFourImg(), computed once in ininlayout; onClickIndex swaps icons and applies
	 * the tUrl/kUrl redirects only when it is true.
	 */
	private boolean isHaveFourImg;
	/**
	 * tUrl and kUrl come from the launch intent and decide whether tabs 1 and 2 show their own
	 * page, the other page, or open a separate activity.
	 */
	private String tUrl;
	private String kUrl;

	// 广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login broadcast: posts message 6 or 7 to RegisterHandler after 300 ms, depending on
			// the isLoginStatus extra; if no handler has been set, nothing happens.
			if (action.equals(ACTION_NAME)) {
				boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus",
						false);
				if (isLoginStatus) {
					if (RegisterHandler != null) {
						RegisterHandler
								.sendEmptyMessageDelayed(6, 300);
					}
				} else {
					if (RegisterHandler != null) {
						RegisterHandler
								.sendEmptyMessageDelayed(7, 300);
					}
				}
			} else if (action.equals(ACTION_NAME2)) {
				// A true flag returns to tab 0 and false selects tab 3; both go through
				// onClickIndex, so its offline check and same-tab early return still apply.
				boolean isJumpFirstPage = intent.getBooleanExtra(
						"isJumpFirstPage", false);
				if (isJumpFirstPage) {
					onClickIndex(0);
				} else {
					onClickIndex(3);
				}
			} else if (action.equals(ACTION_NAME4)) {
				mHandler.sendEmptyMessage(200);
			} else if (action.equals(ACTION_NAME5)) {
				int data = intent.getIntExtra("data", 0);
				int downloadCount = intent.getIntExtra("downloadCount", 0);
				int totalSize = intent.getIntExtra("totalSize", 0);
				if (chooseAlertDialog != null) {
					// Both counts are divided by 1024 with integer truncation, e.g. totalSize
					// 5242880 gives 5120 and 1500 gives 1.
					chooseAlertDialog.setProgressBar(data,
							downloadCount / 1024, totalSize / 1024);
				}
				// At 100 the file at FileUtil.appFileName gets chmod 644 and, if it exists, is
				// handed to the package installer; a missing file ends the handling silently.
				if (data == 100) {
					String fileName = FileUtil.appFileName;
					setPermission(fileName);
					File file = new File(fileName);
					if (!file.exists()) {
						return;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
					if (Build.VERSION.SDK_INT >= 24) {// 7.0及以上
						file = new File(fileName);
						Uri uri;
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						uri = FileProvider.getUriForFile(context,
								"com.renvanix.plate.provider", file);
						Log.e("##############", "apkUri==" + uri);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 添加这一句表示对目标应用临时授权该Uri所代表的文件
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						i.setDataAndType(uri,
								"application/vnd.android.package-archive");
					} else {
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.fromFile(new File(fileName)),
								"application/vnd.android.package-archive");
					}
					// FLAG_ACTIVITY_NEW_TASK is set on both branches because the installer is
					// launched from the receiver's context.
					context.startActivity(i);
				}
			}
		}

	};
	/**
	 * currentIndex is the tab last selected, not necessarily the page shown; isHaveAniation starts
	 * true and only the redirect branches of onClickIndex set it false, after which later page
	 * changes are not animated either.
	 */
	int currentIndex = 0;
	boolean isHaveAniation = true;

	@SuppressLint("NewApi")
	@Override
	public void ininlayout() {
		StatusBarCompat.compat(this);
		SDKInitializer.initialize(getApplicationContext());

		imageLoader = ImageLoader.getInstance();
		store = new UserStore(getApplicationContext());

		TextView tv = (TextView) findViewById(R.id.te_shouye);
		tv.setText(getIntent().getStringExtra("firstName"));
		TextView ter_lianmeng = (TextView) findViewById(R.id.meal_alias_name);
		ter_lianmeng.setText(getIntent().getStringExtra("meal_alias_name"));
		TextView ter_tebie = (TextView) findViewById(R.id.group_alias_name);
		ter_tebie.setText(getIntent().getStringExtra("group_alias_name"));
		TextView te_wode = (TextView) findViewById(R.id.te_wode);
		te_wode.setText(getIntent().getStringExtra("mineName"));
		tUrl = getIntent().getStringExtra("tUrl");
		kUrl = getIntent().getStringExtra("kUrl");
		re_voice = (RelativeLayout) findViewById(R.id.re_voice);
		re_voice.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
		bottom_menu = new LinearLayout[4];
		bottom_menu[0] = tv_tab_menu0;
		bottom_menu[1] = tv_tab_menu1;
		bottom_menu[2] = tv_tab_menu2;
		bottom_menu[3] = tv_tab_menu3;
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.add(new ShouYeFragment());// 首页
		NewKDFragment newKDFragment = new NewKDFragment();// 快店
		Bundle bundle = new Bundle();
		bundle.putString("x_source", "MainActivity");
		newKDFragment.setArguments(bundle);
		adapter.add(newKDFragment);
		adapter.add(new NewKDDDFragment());// 订单
		adapter.add(new MineFragment());// 我的
		// An offscreen limit equal to the page count (4) keeps all fragments alive instead of
		// destroying those more than one page away.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		// Tab 0 starts selected, matching the initial currentIndex of 0.
		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true); // 默认显示首页
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));
		img_shouye = (ImageView) findViewById(R.id.img_shouye);
		img_tuangou = (ImageView) findViewById(R.id.img_tuangou);
		img_wode = (ImageView) findViewById(R.id.img_wode);
		img_kuaidian = (ImageView) findViewById(R.id.img_kuaidian);
		// Registered here and unregistered in onDestroy, so broadcasts are handled only while the
		// activity exists.
		registerBoradcastReceiver();
		SHTApp.isRuningProcess = true;
		re_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doVoiceSearch();

			}
		});
		// Custom icons replace the layout backgrounds only when all eight stored paths exist; tab
		// 0 gets its pressed image because it starts selected.
		isHaveFourImg = isHaveFourImg();// 检查四张图片本地是否都存在
		if (isHaveFourImg) {
			img_shouye.setBackground(null);
			img_tuangou.setBackground(null);
			img_wode.setBackground(null);
			img_kuaidian.setBackground(null);
			imageLoader.displayImage(getUrl(0, true), img_shouye,
					SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(1, false), img_tuangou,
					SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(2, false), img_kuaidian,
					SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(3, false), img_wode,
					SHTApp.options_cacheOnDisc);
		}
		// Runs after the tabs and pager are set up because it may call onClickIndex(3).
		redirectWebViewActivity();
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
		Intent intent = new Intent(this, DownloadPicIntentService.class);
		// The advertisement extras are passed on only when both are non-empty; the service starts
		// either way.
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			intent.putExtra("advType", advType);
			intent.putExtra("advId", advId);
		}
		startService(intent);
	}

	// 点击声音
	public void doVoiceSearch() {
		int hasWriteContactsPermission = ActivityCompat
				.checkSelfPermission(MainActivityOld.this,
						Manifest.permission.RECORD_AUDIO);
		if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivityOld.this,
					new String[] { Manifest.permission.RECORD_AUDIO },
					REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		showVoiceDialog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			// An empty grantResults array, as when the request is cancelled, is treated as a
			// denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showVoiceDialog();
			} else {
				Toast.makeText(MainActivityOld.this, "RECORD_AUDIO Denied",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * The popup is created once and reused; a call while it is showing does nothing, and the
	 * listener is set again after each show.
	 */
	private void showVoiceDialog() {
		if (popupWindow == null) {
			popupWindow = new VoicePopupWondow(MainActivityOld.this);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
		popupWindow.setOnclicks(new VoicePopupWondow.Onclicks() {

			// Manual input opens SearchActivity; a recognised name opens SearchInFoActivity with
			// NO_HISTORY, so it leaves the back stack once the user moves on.
			@Override
			public void shoudong() {
				Intent intent = new Intent(MainActivityOld.this,
						SearchActivity.class);
				startActivity(intent);
			}

			@Override
			public void seccess(String name) {
				Intent intent = new Intent(MainActivityOld.this,
						SearchInFoActivity.class);
				intent.putExtra("name", name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		});
	}

	/**
	 * The key is hover_pic_path + i for the pressed icon and pic_path + i otherwise, e.g. (2,
	 * true) reads hover_pic_path2; returns null when the key is unset.
	 */
	private String getUrl(int i, boolean isHavePress) {
		if (!isHavePress) {
			return store.getString("pic_path" + i, null);
		}
		return store.getString("hover_pic_path" + i, null);
	}

	// 检查四张图片的路径是否都已保存
	private boolean isHaveFourImg() {
		for (int i = 0; i < 4; i++) {
			String nHoverPic = store.getString("pic_path" + i, null);
			if (TextUtils.isEmpty(nHoverPic)) {
				return false;
			}
			nHoverPic = store.getString("hover_pic_path" + i, null);
			if (TextUtils.isEmpty(nHoverPic)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Order matters: a stored cartid wins and returns first, then the url extra (which also
	 * selects tab 3), then SHTApp.advUrl routed by substring.
	 */
	private void redirectWebViewActivity() {
		//////////////// 拼团回调///////////////////////
		String tuanCartId = store.getString("cartid", null);
		if (!TextUtils.isEmpty(tuanCartId)) {
			Intent intent = new Intent(this, SubpackageActivity.class);
			intent.putExtra("cartid", tuanCartId);
			intent.putExtra("store_id", store.getString("store_id", null));
			startActivity(intent);
			return;
		}
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewActivity3.class);
			intent.putExtra("url", url);
			startActivity(intent);
			onClickIndex(3);
		} else if (!TextUtils.isEmpty(SHTApp.advUrl)) {
			url = SHTApp.advUrl;
			String advtag = "c=Shop";
			// The substring tests are checked in order, so a URL containing c=Shop goes to
			// handleUrl even if it also matches a later pattern.
			if (url.contains(advtag)) {
				handleUrl(url, null);
			}
			// 团购
			else if (url.contains("c=Group&a=index")) {
				Intent intent = new Intent(this, TuanGouOtherActivity.class);
				String cat_url = null;
				// cat_url is everything after "cat_url=" up to the end, e.g. ...&cat_url=food&x=1
				// gives food&x=1; it stays null when the marker is absent.
				if (url.contains("cat_url=")) {
					cat_url = url.substring(url.indexOf("cat_url=") + 8,
							url.length());
				}

				intent.putExtra("catUrl", cat_url);
				startActivity(intent);
			} else if (url.contains("c=Meal_list&a=index")) {
				// 快店
				startActivity(new Intent(this, KuaiDianOtherActivity.class));
			} else {
				Intent intent = new Intent(this, WebViewActivity3.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	/**
	 * 功能:根据url跳转到对应页面
	 * 
	 * @param url
	 * @param name
	 */
	private void handleUrl(String url, String name) {
		// The first matching marker wins; the category value is the rest of the URL after the
		// marker, e.g. ...#cat-12 gives 12, and an empty remainder opens nothing.
		if (url.contains("cat_url=")) {
			String catUrl = url.substring(url.indexOf("cat_url=") + 8,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#cat-")) {
			String catUrl = url.substring(url.indexOf("#cat-") + 5,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#cat-all")) {
			trunToInfoActivity("all", "全部");
		} else if (url.contains("&cat-url=")) {
			String catUrl = url.substring(url.indexOf("&cat-url=") + 9,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("&cat=")) {
			String catUrl = url
					.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#shop-")) {
			// The store id is the text after #shop-, e.g. ...#shop-17 gives 17; it is passed with
			// name, which is null when called from redirectWebViewActivity.
			String storeId = url.substring(url.indexOf("#shop-") + 6,
					url.length());
			Intent intent = new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", storeId);
			startActivity(intent);
		} else if (url.contains("a=index")) {
			startActivity(new Intent(this, WaiMaiActivity.class));
		} else {
			Intent intent = new Intent(this, WebViewActivity3.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void trunToInfoActivity(String catUrl, String name) {
		Intent intent = new Intent(this, NewKDInfoActivity.class);
		intent.putExtra("cat_url", catUrl);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		myIntentFilter.addAction(ACTION_NAME2);
		myIntentFilter.addAction(ACTION_NAME4);
		myIntentFilter.addAction(ACTION_NAME5);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Binds each bottom tab to its fixed index so that every tab click goes through onClickIndex.
	 */
	class BottomOnclick implements View.OnClickListener {
		private int index;

		private BottomOnclick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
	}

	/**
	 * Result code 2 posts message 4 only while SHTApp.isChangCity is set; result code 100 with
	 * data forwards the str extra as message 155, with the string in obj.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 2 && SHTApp.isChangCity) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
		} else if (resultCode == 100 && resultCode == 100) {
			if (data != null) {
				String str = data.getStringExtra("str");
				Message msg = new Message();
				msg.what = 155;
				msg.obj = str;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs chmod through Runtime.exec so other processes can read the downloaded file; an
	 * IOException is only printed.
	 */
	public static void setPermission(String filePath) {
		String command = "chmod 644 " + filePath;
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the update dialog from three values saved in UpdateStore, each defaulting to an empty
	 * string; the dialog is kept in chooseAlertDialog so progress broadcasts can update it.
	 */
	public void UpdateVersion() {
		UpdateStore store = new UpdateStore(getApplicationContext());
		final String android_version_desc = store.getString(
				"android_version_desc", "");
		final String android_version = store.getString("android_version", "");
		final String android_download_url = store.getString(
				"android_download_url", "");
		chooseAlertDialog = new UpDateDialog(MainActivityOld.this,
				android_version_desc, getResources().getString(
						R.string.nav_update_note), android_version,
				R.style.FullDialog);
		chooseAlertDialog
				.setAlterListener(new InterFaces.OnAlterListener() {

					@Override
					public void positive() {
						// 点击更新弹出提示
						Toast.makeText(MainActivityOld.this,
								"正在下载新版本，请稍候!", Toast.LENGTH_LONG).show();
						// 开启更新
						Intent intent = new Intent(MainActivityOld.this,
								UpdateIntentService.class);
						// Confirming starts UpdateIntentService with the app name and the stored
						// download URL; cancelling only sets SHTApp.isStopUpdateThread.
						intent.putExtra("name", getResources().getString(
								R.string.app_name));
						intent.putExtra("loadUrl", android_download_url);
						startService(intent);
					}

					@Override
					public void nagative() {
						SHTApp.isStopUpdateThread = true;// 取消更新
					}
				});
		chooseAlertDialog.show();
	}

	/**
	 * A click on the current tab, or any click while offline (reported with a toast), leaves all
	 * state unchanged.
	 */
	private void onClickIndex(int index) {
		if (index == currentIndex) {
			return;// 点击的是自己
		}
		if (!SHTApp.isNetworkConnected()) {
			Toast("网络连接不可用！");
			return;
		}

		// 实际要显示的页卡，可能与点击的底部菜单不同
		int aIndex = index;
		// Icon swapping and the tUrl/kUrl redirects run only when custom icons exist; otherwise
		// the pager simply moves to the clicked index.
		if (isHaveFourImg) {
			if (index == 0) {
				imageLoader.displayImage(getUrl(0, true), img_shouye,
						SHTApp.options_cacheOnDisc);
			} else if (index == 1) {
				if (!StringUtil.isEmpty(tUrl)) {
					// For example, a tUrl containing c=Meal_list makes tab 1 show page 2 without
					// animation, and c=Group&a=index keeps page 1. A group-detail link opens
					// GroupInFoActivity and returns before any state changes, or falls through to
					// page 1 if the id is empty. Any other link goes to trunToWeb.
					if (tUrl.contains("c=Meal_list")) {
						aIndex = 2;
						isHaveAniation = false;
					} else if (tUrl.contains("c=Group&a=index")) {

					} else if (tUrl.contains("c=Group&a=detail")
							&& tUrl.contains("group_id=")) {
						Intent intent = new Intent(MainActivityOld.this,
								GroupInFoActivity.class);
						String groupId = getOrderid(tUrl);
						if (!StringUtil.isEmpty(groupId)) {
							intent.putExtra("group_id", groupId);
							startActivity(intent);
							return;
						}
					} else {
						trunToWeb(tUrl);
						return;
					}
				}
				imageLoader.displayImage(getUrl(1, true), img_tuangou,
						SHTApp.options_cacheOnDisc);
			} else if (index == 2) {
				if (!StringUtil.isEmpty(kUrl)) {
					// kUrl mirrors tUrl: c=Meal_list or c=Foodshop&a=index keep page 2, and
					// c=Group&a=index shows page 1 without animation. Group-detail and other links
					// leave the screen.
					if (!kUrl.contains("c=Meal_list")) {
						if (kUrl.contains("c=Foodshop&a=index")) {

						} else if (kUrl.contains("c=Group&a=index")) {
							aIndex = 1;
							isHaveAniation = false;
						} else if (kUrl.contains("c=Group&a=detail")
								&& kUrl.contains("group_id=")) {
							Intent intent = new Intent(MainActivityOld.this,
									GroupInFoActivity.class);
							String groupId = getOrderid(kUrl);
							if (!StringUtil.isEmpty(groupId)) {
								intent.putExtra("group_id", groupId);
								startActivity(intent);
								return;
							}
						} else {
							trunToWeb(kUrl);
							return;
						}
					}
				}
				imageLoader.displayImage(getUrl(2, true), img_kuaidian,
						SHTApp.options_cacheOnDisc);
			} else if (index == 3) {
				imageLoader.displayImage(getUrl(3, true), img_wode,
						SHTApp.options_cacheOnDisc);
			}
			// The previous tab's icon goes back to its normal image after the new tab gets its
			// pressed one.
			if (currentIndex == 0) {
				imageLoader.displayImage(getUrl(0, false), img_shouye,
						SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 1) {
				imageLoader.displayImage(getUrl(1, false), img_tuangou,
						SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 2) {
				imageLoader.displayImage(getUrl(2, false), img_kuaidian,
						SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 3) {
				imageLoader.displayImage(getUrl(3, false), img_wode,
						SHTApp.options_cacheOnDisc);
			}
		}
		// currentIndex records the clicked tab, not aIndex, so the highlighted tab and the shown
		// page can differ, and a repeat click on that tab returns early.
		currentIndex = index;
		mViewPager.setCurrentItem(aIndex, isHaveAniation);
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index == i) {
				bottom_menu[i].setSelected(true);
			} else {
				bottom_menu[i].setSelected(false);
			}
		}
	}

	/**
	 * 功能:获取group_id
	 * 
	 * @param url
	 * @return group_id之后的内容，url为空时返回null
	 */
	private String getOrderid(String url) {
		// Callers check that group_id= is present first; the value runs up to the next & or to the
		// end, e.g. c=Group&a=detail&group_id=42&x=1 gives 42, and ...group_id=42 also gives 42.
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		String orderStr = "group_id=";
		int groupIdStart = url.indexOf(orderStr) + orderStr.length();
		int end = url.indexOf("&", groupIdStart);
		return url.substring(groupIdStart, end < 0 ? url.length() : end);
	}

	private void trunToWeb(String Url) {
		// Routes a tab link: c=Shop together with a=index opens WaiMaiActivity,
		// c=Group&a=main_page opens GroupNewActivity, and anything else loads in WebViewActivity.
		if (Url.contains("c=Shop") && Url.contains("a=index")) {
			// 外卖
			startActivity(new Intent(MainActivityOld.this, WaiMaiActivity.class));
		} else if (Url.contains("c=Group&a=main_page")) {
			startActivity(new Intent(MainActivityOld.this,
					GroupNewActivity.class));
		} else {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", Url);
			startActivity(intent);
		}
	}

	/**
	 * Until this is set, login broadcasts are dropped by the receiver's null check.
	 */
	public void setRegisterHandler(Handler RegisterHandler) {
		this.RegisterHandler = RegisterHandler;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows it.
	 */
	long firstTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int nKeyCode = event.getKeyCode();
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at t and t+500 ms exit the app; a second press at t+900 ms shows
			// the hint again and restarts the window from there.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
				Toast.makeText(MainActivityOld.this, "连续按两次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {
				// 友盟关闭
				MobclickAgent.onKillProcess(getApplicationContext());
				// Analytics session data is flushed before System.exit ends the process, which
				// skips the normal activity teardown.
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// 注销广播
		if (mBroadcastReceiver != null) {
			// Pairs with registerBoradcastReceiver, called from ininlayout.
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_main;
	}
}
