/*
 * Hosts the app's four-tab home screen and sends launch and advert links on to other screens.
 * ininlayout builds the fragments and tab entries, wires the tab bar, registers a broadcast
 * receiver, redirects based on a stored cart id, a launch "url" extra or SHTApp.advUrl, and then
 * starts the picture download service. Broadcasts forward login results and other events to
 * Handlers that outside code injects through setRegisterHandler and setmHandler. They also switch
 * tabs through onClickIndex, and they feed download progress to the update dialog, opening the
 * package installer when progress reaches 100. currentIndex holds the visible tab and is shared by
 * the tab listener and onClickIndex.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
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
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.StatusBarCompat;
import com.renvanix.plate.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	/**
	 * These four actions form the receiver's filter, and onReceive compares each incoming action
	 * against them.
	 */
	protected static final String ACTION_NAME = "com.weixin.huidiao";
	protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
	protected static final String ACTION_NAME4 = "com.renvanix.plate.opendoor.huidiao";
	protected static final String ACTION_NAME5 = "com.update.huidiao";

	public static final String TAG = "MainActivity";
	/**
	 * Set through setRegisterHandler and null until then, in which case messages 6 and 7 from a
	 * login broadcast are not sent.
	 */
	private Handler RegisterHandler;

	/**
	 * The three arrays are parallel by index and must stay the same length, because ininlayout
	 * indexes all of them using mTitles.length; the order also fixes tab positions 0 to 3 used by
	 * onClickIndex.
	 */
	private String[] mTitles = { "首页", "外卖", "订单", "我的" };
	private int[] mIconUnselectIds = { R.drawable.shouye, R.drawable.tuangou, R.drawable.kuaidian, R.drawable.wode, };
	private int[] mIconSelectIds = { R.drawable.shouyeselect, R.drawable.tuangouselect, R.drawable.kuaidianselect, R.drawable.wodeselect, };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private CommonTabLayout tl_tab;
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	/**
	 * tUrl and kUrl come from launch extras and only influence onClickIndex for tabs 1 and 2.
	 */
	private String tUrl;
	private String kUrl;
	private NewKDDDFragment fgKddd;

	private UserStore store;
	private static final int REQUEST_CODE_ASK_CALL_PHONE = 100;
	/**
	 * Supplied through setmHandler; it receives message 4 and 155 from onActivityResult and 200
	 * from the broadcast receiver.
	 */
	private Handler mHandler;
	/**
	 * Time of the last back press in ms, starting at 0, so the first press only shows the toast.
	 */
	long firstTime;

	@SuppressLint("NewApi")
	@Override
	public void ininlayout() {
		LogcatUtil.println("MainActivity,ininlayout");
		StatusBarCompat.compat(this);

		SDKInitializer.initialize(getApplicationContext());
		store = new UserStore(getApplicationContext());
		tUrl = getIntent().getStringExtra("tUrl");
		kUrl = getIntent().getStringExtra("kUrl");

		// Fragment order must match mTitles, since setTabData pairs fragments and tab entries by
		// index.
		mFragments.add(new ShouYeFragment());
		NewKDFragment fgKd = new NewKDFragment();
		fgKd.setSource("MainActivity");
		mFragments.add(fgKd);
		fgKddd = new NewKDDDFragment();
		mFragments.add(fgKddd);
		mFragments.add(new MineFragment());
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		tl_tab = (CommonTabLayout) this.findViewById(R.id.tl_tab);
		tl_tab.setTabData(mTabEntities, this, R.id.fl_container, mFragments);
		tl_tab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Keeping currentIndex in step lets onClickIndex's early return compare against
				// the tab actually shown.
				tl_tab.setCurrentTab(position);
				currentIndex = position;
				if (position == 2) {
					// The order fragment reloads its data each time tab 2 is selected.
					fgKddd.initData();
				}
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		tl_tab.setCurrentTab(0);
		// Registration is undone in onDestroy.
		registerBoradcastReceiver();
		SHTApp.isRuningProcess = true;
		redirectWebViewActivity();
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");

		// The service is started in every case; the advert extras are attached only when both are
		// non-empty.
		Intent intent = new Intent(this, DownloadPicIntentService.class);
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			intent.putExtra("advType", advType);
			intent.putExtra("advId", advId);
		}
		startService(intent);
	}

	/**
	 * 重写onRequestPermissionsResult() 处理权限申请回调。
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			// An empty grantResults, as from a cancelled request, is treated as denied.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Checks in priority order and acts on the first match only: a stored cart id, then the launch
	 * "url" extra, then SHTApp.advUrl. With a url extra it also asks onClickIndex for tab 2, which
	 * does nothing when offline.
	 */
	private void redirectWebViewActivity() {
		String cartId = store.getString("cartid", null);
		if (!TextUtils.isEmpty(cartId)) {
			Intent intent = new Intent(this, SubpackageActivity.class);
			intent.putExtra("cartid", cartId);
			intent.putExtra("store_id", store.getString("store_id", null));
			startActivity(intent);
			return;
		}
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewActivity3.class);
			intent.putExtra("url", url);
			startActivity(intent);
			onClickIndex(2);
		} else if (!TextUtils.isEmpty(SHTApp.advUrl)) {
			String advUrl = SHTApp.advUrl;
			// This test runs first, so a URL containing "c=Shop" goes through handleUrl even if it
			// also matches the Group or Meal_list patterns below.
			if (advUrl.contains("c=Shop")) {
				handleUrl(advUrl, null);
				return;
			}
			if (advUrl.contains("c=Group&a=index")) {
				Intent intent = new Intent(MainActivity.this, TuanGouOtherActivity.class);
				String str=null;
				if (advUrl.contains("cat_url=")) {
					// The offset 8 is the length of "cat_url=", so "...&cat_url=food" yields
					// "food"; without the marker str stays null and is still put as the extra.
					str = advUrl.substring(advUrl.indexOf("cat_url=") + 8, advUrl.length());

				}
				intent.putExtra("catUrl", str);
				startActivity(intent);
			} else if (advUrl.contains("c=Meal_list&a=index")) {
				startActivity(new Intent(MainActivity.this, KuaiDianOtherActivity.class));
			} else {
				Intent intent = new Intent(this, WebViewActivity3.class);
				intent.putExtra("url", advUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * 根据链接跳转到对应页面
	 * 
	 * @param url
	 * @param shortName
	 */
	private void handleUrl(String url, String shortName) {
		String catUrl;
		// Branches are tried in order and the first substring match wins. Each category branch
		// takes everything after its marker to the end of the URL and opens NewKDInfoActivity only
		// when that is non-empty.
		if (url.contains("cat_url=")) {
			catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
			if (!TextUtils.isEmpty(catUrl))
				trunToInfoActivity(catUrl, shortName);

		} else if (url.contains("#cat-")) {
			// The offset 5 is the length of "#cat-", so "x#cat-pizza" yields "pizza".
			catUrl = url.substring(url.indexOf("#cat-") + 5, url.length());
			if (!TextUtils.isEmpty(catUrl))
				trunToInfoActivity(catUrl, shortName);
		} else if (url.contains("#cat-all")) {
			trunToInfoActivity("all", "全部");
		} else if (url.contains("&cat-url=")) {
			// The offset 9 is the length of "&cat-url=".
			catUrl = url.substring(url.indexOf("&cat-url=") + 9, url.length());
			if (!TextUtils.isEmpty(catUrl))
				trunToInfoActivity(catUrl, shortName);

		} else if (url.contains("&cat=")) {
			catUrl = url.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(catUrl))
				trunToInfoActivity(catUrl, shortName);
		} else if (url.contains("#shop-")) {
			// Everything after "#shop-" becomes store_id; from redirectWebViewActivity shortName
			// is null, so the name extra is null.
			catUrl = url.substring(url.indexOf("#shop-") + 6, url.length());
			Intent intent = new Intent(MainActivity.this, NewKDOrderActivity.class);
			intent.putExtra("name", shortName);
			intent.putExtra("store_id", catUrl);
			startActivity(intent);
		} else {
			// With no marker found, an "a=index" link opens the takeout screen and anything else
			// opens a web view.
			if (url.contains("a=index")) {
				startActivity(new Intent(MainActivity.this, WaiMaiActivity.class));
			} else {
				Intent intent = new Intent(this, WebViewActivity3.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	private void trunToInfoActivity(String catUrl, String shortName) {
		Intent intent = new Intent(MainActivity.this, NewKDInfoActivity.class);
		intent.putExtra("cat_url", catUrl);
		intent.putExtra("name", shortName);
		startActivity(intent);
	}

	@Override
	public int getConentLayout() {
		return R.layout.act_main;
	}

	/**
	 * One filter covers all four actions, and onDestroy unregisters it.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		myIntentFilter.addAction(ACTION_NAME2);
		myIntentFilter.addAction(ACTION_NAME4);
		myIntentFilter.addAction(ACTION_NAME5);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus", false);
				if (isLoginStatus) {
					// The logged-in status sends message 6 and any other status sends 7, each
					// after a 300 ms delay.
					if (RegisterHandler != null) RegisterHandler.sendEmptyMessageDelayed(6, 300L);
				} else {
					if (RegisterHandler != null) RegisterHandler.sendEmptyMessageDelayed(7, 300L);
				}
			} else if (action.equals(ACTION_NAME2)) {
				LogcatUtil.println("MainActivity,isJumpFirstPage," + intent.getBooleanExtra("isJumpFirstPage", false));
				// Both paths go through onClickIndex, so nothing changes when that tab is already
				// shown or the network is down.
				if (intent.getBooleanExtra("isJumpFirstPage", false)) {
					onClickIndex(0);
				} else {
					onClickIndex(2);
				}
			}  else if (action.equals(ACTION_NAME4)) {
				mHandler.sendEmptyMessage(200);
			} else if(action.equals(ACTION_NAME5)){
				// Both counts are divided by 1024 with integer truncation before display, so 1500
				// becomes 1.
				int data = intent.getIntExtra("data", 0);
				int downloadCount = intent.getIntExtra("downloadCount", 0);
				int totalSize = intent.getIntExtra("totalSize", 0);
				if(chooseAlertDialog!=null)
					chooseAlertDialog.setProgressBar(data, downloadCount/1024, totalSize/1024);
				// At 100 the file at FileUtil.appFileName is chmod-ed to 644 and, if it exists,
				// opened with the package-archive MIME type.
				if (data==100) {
					String appFileName = FileUtil.appFileName;
					setPermission(appFileName);

					if (!(new File(appFileName)).exists()) {
						return;
					}

					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
					// From API 24 a content URI from FileProvider with a read grant is used, and
					// the authority string must match a configured provider; older versions get a
					// plain file URI.
					if (Build.VERSION.SDK_INT >= 24) {
						File xmlFile=new File(appFileName);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri apkUri = FileProvider.getUriForFile(context, "com.renvanix.plate.provider", xmlFile);
						Log.e("##############", "apkUri=="+apkUri);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
					} else {
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						intent2.setDataAndType(Uri.fromFile(new File(appFileName)), "application/vnd.android.package-archive");
					}
					// Both branches set FLAG_ACTIVITY_NEW_TASK because the launch uses the
					// receiver's context.
					context.startActivity(intent2);
				}
			} 
		}

	};
	/**
	 * onClickIndex returns early when asked for this index.
	 */
	int currentIndex = 0;
	/**
	 * Cleared by onClickIndex for certain tUrl and kUrl patterns.
	 */
	boolean isHaveAniation = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is ignored. Result 2 after a city change posts message 4, and result 100
		// with data posts message 155 carrying the "str" extra.
		if (resultCode == 2 && SHTApp.isChangCity) { // 外卖切换地址后
			if (mHandler != null) mHandler.sendEmptyMessage(4);
		} else if (resultCode == 100 && resultCode == 100) { // 快点切换城市成功后
			if (data != null) {
				String str = data.getStringExtra("str");
				Message message = new Message();
				message.what = 155;
				message.obj = str;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Runs chmod 644 on the given path in a separate process; an IOException is only printed, and
	 * the exit status is not checked.
	 */
	public static void setPermission(String command) {
		String[] permission = { "chmod", "644", command };
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(permission);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null until UpdateVersion runs, which is why onReceive checks it before reporting progress.
	 */
	UpDateDialog chooseAlertDialog;
	public void UpdateVersion() {

		// Version description, number and download URL come from UpdateStore, each defaulting to
		// "".
		final UpdateStore upstore = new UpdateStore(getApplicationContext());
		final String versionDesc = upstore.getString("android_version_desc", "");// 描述
		String version = upstore.getString("android_version", "");// 版本号
		final String android_download_url = upstore.getString("android_download_url", "");// 下载链接
		chooseAlertDialog = new UpDateDialog(MainActivity.this, versionDesc, getResources().getString(R.string.nav_update_note), version, R.style.FullDialog);
		chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
			@Override
			public void positive() {
				Toast.makeText(MainActivity.this, "正在下载新版本，请稍候!", Toast.LENGTH_LONG).show();
				// The receiver's ACTION_NAME5 branch displays download progress in this same
				// dialog.
				Intent intent = new Intent(MainActivity.this, UpdateIntentService.class);
				intent.putExtra("name", getResources().getString(R.string.app_name));
				intent.putExtra("loadUrl", android_download_url);
				startService(intent);
			}

			@Override
			public void nagative() {
				SHTApp.isStopUpdateThread = true;
			}
		});
		chooseAlertDialog.show();
	}

	/**
	 * 点击底部按钮
	 * 
	 * @param index
	 *            底部按钮下标0,1,2,3
	 **/
	private void onClickIndex(int index) {
		// Does nothing when the target tab is already shown or the network is down. For tabs 1 and
		// 2 the stored URL may open another activity and return without switching tabs; otherwise
		// control reaches the switch at the end.
		if (index == currentIndex) return;
		if (!SHTApp.isNetworkConnected()) {
			Toast("网络连接不可用！");
			return;
		}
		switch (index) {
		case 0: // 首页

			break;
		case 1: // 外卖
			if (!StringUtil.isEmpty(tUrl)) {
				// Meal_list and Group index links switch tabs. A Group detail link opens
				// GroupInFoActivity and stays on the current tab unless the id is empty, in which
				// case it falls through to the switch. Any other link goes to trunToWeb without
				// switching.
				if (tUrl.contains("c=Meal_list")) { // 快点
					isHaveAniation = false;
				} else if (tUrl.contains("c=Group&a=index")) {
					// 停留在当前页
				} else if (tUrl.contains("c=Group&a=detail") && tUrl.contains("group_id=")) {
					Intent intent = new Intent(this, GroupInFoActivity.class);
					String orderid = getOrderid(tUrl);
					if (!StringUtil.isEmpty(orderid)) {
						intent.putExtra("group_id", orderid);
						startActivity(intent);
						return;
					}
				} else {
					trunToWeb(tUrl);
					return;
				}
			}

			break;
		case 2: // 订单
			// An empty kUrl, or one containing Meal_list or Foodshop&a=index, just switches to tab
			// 2.
			if (!StringUtil.isEmpty(kUrl)
					&& !kUrl.contains("c=Meal_list") && !kUrl.contains("c=Foodshop&a=index")
			) {
				if (kUrl.contains("c=Group&a=index")) {
					isHaveAniation = false;
				} else if (kUrl.contains("c=Group&a=detail") && kUrl.contains("group_id=")) {
					Intent intent = new Intent(this, GroupInFoActivity.class);
					String orderid = getOrderid(kUrl);
					if (!StringUtil.isEmpty(orderid)) {
						intent.putExtra("group_id", orderid);
						startActivity(intent);
						return;
					}
				} else {
					trunToWeb(kUrl);
					return;
				}
			}
			break;
		case 3: // 我的

			break;
		default:
			break;
		}
		// Reached only when no other activity was started above.
		currentIndex = index;
		tl_tab.setCurrentTab(index);
	}

	/**
	 * For "a=1&group_id=42&b=2", start is the index just after "group_id=", end is the next "&",
	 * and the result is "42". Without a following "&" the rest of the URL is taken.
	 */
	private String getOrderid(String url) {
		String orderid = null;
		if (StringUtil.isEmpty(url)) return orderid;
		int start = url.indexOf("group_id=") + ("group_id=").length();
		int end = url.indexOf("&", start);
		orderid = url.substring(start, end < 0 ? url.length() : end);
		return orderid;
	}

	/**
	 * Shop index links open WaiMaiActivity, Group main_page links open GroupNewActivity, and
	 * everything else opens WebViewActivity.
	 */
	private void trunToWeb(String url) {
		if (url.contains("c=Shop") && url.contains("a=index")) {
			startActivity(new Intent(MainActivity.this, WaiMaiActivity.class));
		} else if (url.contains("c=Group&a=main_page")) {
			startActivity(new Intent(MainActivity.this, GroupNewActivity.class));
		} else {
			Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	public void setRegisterHandler(Handler registerHandler) {
		RegisterHandler = registerHandler;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)

	{
		// A back press more than 800 ms after the previous one shows a toast and consumes the key.
		// A quicker second press reports to MobclickAgent and ends the process; for example,
		// presses at 1000 and 1500 ms give a toast and then an exit.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			long secondTime = System.currentTimeMillis();

			if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
				Toast.makeText(this, "连续按两次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {// 两次按键小于800毫秒退出应用程序

				MobclickAgent.onKillProcess(getApplicationContext());
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call made in ininlayout.
		if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
