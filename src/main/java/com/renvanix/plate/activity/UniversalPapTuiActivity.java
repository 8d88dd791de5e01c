/*
 * Shows a tabbed errand screen whose tabs come from the category list held in SHTApp.cidList. When
 * that list is null or empty, it is first fetched with a POST, and an unusable reply ends in a
 * one-button dialog that closes the screen. Once the tabs exist, a second POST checks real-name
 * certification, and a non-certified reply opens a dialog that leads to a web page. Returning from
 * that page runs the check again from onResume, through the isOpenWebviewToCertify flag. Each
 * request is tagged, so a repeat call or onDestroy cancels the earlier one.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.fragment.HelpMeBuyFragment;
import com.renvanix.plate.fragment.HelpMeDelieveFragment;
import com.renvanix.plate.model.CidConetentModel;
import com.renvanix.plate.userdefineview.PagerSlidingTabStrip2;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 万能跑腿
 *
 */
public class UniversalPapTuiActivity extends BaseActivity implements
        View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private PagerSlidingTabStrip2 tabs;
	private ViewPager pager;
	private DisplayMetrics dm;
	/**
	 * Volley tag for the category request; cancelAll with it drops any category request still
	 * pending.
	 */
	private static final String HELPTAG = "HELPTAG";
	/**
	 * Volley tag for the certification request, cancelled the same way before each new one is
	 * queued.
	 */
	private static final String TAG = "GETCERTIFICATE";
	private InteractiveDialog interactiveDialog;
	private InteractiveSingleBtnDialog interactiveSingleBtnDialog;
	/**
	 * Holds the result field of a non-certified reply; it is read when the user taps OK in the
	 * certification dialog.
	 */
	private String certificateUrl;
	/**
	 * Set when the certification page is opened, then cleared and acted on in onResume, so each
	 * return causes one check.
	 */
	private boolean isOpenWebviewToCertify = false;// true:点击弹出窗口去实名认证
	/**
	 * Filled by MyPagerAdapter's constructor with one fragment per category, in list order;
	 * getItem indexes it directly.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

	@Override
	public void ininlayout() {
		LogcatUtil.println(getLocalClassName() + ",ininlayout");
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("万能跑腿");
		
		// A cached category list skips the network; otherwise the tabs are built only after
		// initHelpMeBuy's reply stores the list.
		if ((SHTApp.cidList == null) || (SHTApp.cidList.size() == 0)) {
			initHelpMeBuy();
		} else {
			dm = getResources().getDisplayMetrics();
			pager = (ViewPager) findViewById(R.id.pager);
			tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
			// Keeps up to three pages on each side of the current one alive, so with four or fewer
			// categories no tab's fragment view is destroyed while swiping.
			pager.setOffscreenPageLimit(3);
			// The adapter must be created after cidList is set, because its title array is sized
			// from that list.
			pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			tabs.setViewPager(pager);
			setTabsValue();
			// Certification is checked only after the tabs are built, so its dialog appears over a
			// populated screen.
			getCertificate();
		}
	}

	private void initHelpMeBuy() {
		SHTApp.getHttpQueue().cancelAll(HELPTAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.helpmebuy(), new Response.Listener<String>() {
					public void onResponse(String response) {
						LogcatUtil.println(getLocalClassName() + ",initHelpMeBuy,"
								+ response);
						// An HTML page, such as a server error page, cannot be parsed as JSON, so
						// it is treated as the feature being unavailable.
						if (response.contains("DOCTYPE")
								&& response.contains("html")) {
							showDialog();
							return;
						}
						CidConetentModel model = SHTApp.gson.fromJson(response,
								CidConetentModel.class);
						// Needs both errorCode 0 and errorMsg "success"; a null model or any other
						// combination shows the unavailable dialog.
						if (model != null && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							// Stored on the application class, so later openings of this screen
							// skip the category request.
							SHTApp.cidList = model.getResult();
							dm = getResources().getDisplayMetrics();
							pager = (ViewPager) findViewById(R.id.pager);
							tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
							pager.setOffscreenPageLimit(3);
							pager.setAdapter(new MyPagerAdapter(
									getSupportFragmentManager()));
							tabs.setViewPager(pager);
							setTabsValue();
							getCertificate();
						} else {
							showDialog();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and server failures get the same dialog as an unsuccessful reply.
				showDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				map.put("app_version", SHTApp.versionCode + "");
				map.put("client", "2");
				NetUtil.generateUrl(UrlUtil.helpmebuy(), map);
				return map;
			}
		};
		request.setTag(HELPTAG);
		SHTApp.getHttpQueue().add(request);
	}

	private void getCertificate() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.authentication(), new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							LogcatUtil.println(getLocalClassName() + ",getCertificate,"
									+ response);
							// Clears the progress dialog that onResume shows before a repeat
							// check.
							hideProgressDialog();
							JSONObject object = new JSONObject(response);
							int errorCode = object.optInt("errorCode");
							String errorMsg = object.optString("errorMsg");
							// The dialog opens only when the code is non-zero and the message is
							// not "success". For example, errorCode 1 with errorMsg "success"
							// opens nothing.
							if ((errorCode != 0)
									&& !errorMsg.equals("success")) {//0和success表示已认证
								certificateUrl = object.optString("result");
								showNoCertificateDialog();
							}
						} catch (JSONException e) {
							// A reply that is not JSON is only logged, and the screen stays as it
							// was.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the progress dialog is cleared; no certification prompt is
				// shown.
				hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// The ticket is sent only when one is stored; otherwise the request carries just
				// the device, type and version fields.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				NetUtil.generateUrl(UrlUtil.authentication(), map);
				return map;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	private void showDialog() {
		// Built once and reused; the isShowing check below keeps a repeated failure from calling
		// show again on a visible dialog.
		if (interactiveSingleBtnDialog == null) {
			interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(this);
			interactiveSingleBtnDialog.setSummary("抱歉！平台暂未开通跑腿功能，请耐心等待开通");
			interactiveSingleBtnDialog.setTitle("温馨提示");
			interactiveSingleBtnDialog.setGravity();
			// Not cancelable, so the user can only leave through OK, which finishes the activity.
			interactiveSingleBtnDialog.setCancelable(false);
			interactiveSingleBtnDialog
					.setOnDialogClickListener(new OnDialogClickListener() {
						@Override
						public void onOk() {
							finish();
						}

						@Override
						public void onCancel() {

						}
					});
		}
		if (!interactiveSingleBtnDialog.isShowing()) {
			interactiveSingleBtnDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a return from the certification web page triggers a refresh; ordinary resumes do
		// nothing. The flag is cleared first, so one return causes one check.
		if (isOpenWebviewToCertify) {
			isOpenWebviewToCertify = false;
			showProgressDialog("正在刷新...", true);
			getCertificate();
		}
	}

	private void showNoCertificateDialog() {
		if (interactiveDialog == null) {
			interactiveDialog = new InteractiveDialog(this);
			interactiveDialog.setSummary("抱歉！您还没实名认证，现在去认证");
			interactiveDialog.setTitle("去实名认证");
			interactiveDialog.setGravity();
			interactiveDialog.setCancelable(false);
			interactiveDialog
					.setOnDialogClickListener(new OnDialogClickListener() {
						@Override
						public void onOk() {
							Intent intent = new Intent(
									UniversalPapTuiActivity.this,
									WebViewActivity.class);
							// A value containing "http" is used as a full URL. Anything else is
							// treated as a path and prefixed with a fixed host, so "/auth" becomes
							// that host followed by "/auth".
							if (certificateUrl.contains("http")) {
								intent.putExtra("url", certificateUrl);
							} else {
								intent.putExtra("url", "https://www.platform.example"
										+ certificateUrl);
							}
							startActivity(intent);
							// Set after startActivity so that onResume, which runs when the user
							// comes back, refreshes the certification state.
							isOpenWebviewToCertify = true;
						}

						@Override
						public void onCancel() {
							// Declining certification leaves the screen entirely.
							finish();
						}
					});
		}
		if (!interactiveDialog.isShowing()) {
			interactiveDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Tab栏加入样式设置
	 */
	private void setTabsValue() {
		// 设置Tab是否自动填充满屏幕
		tabs.setShouldExpand(true);
		// Dividers are made transparent. The sizes below are converted from dp and sp using dm,
		// which must be set before this method is called.
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab指示器的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// The indicator and the selected tab's text share one colour.
		tabs.setIndicatorColor(Color.parseColor("#0db0fd"));
		tabs.setSelectedTextColor(Color.parseColor("#0db0fd"));
		tabs.setTabBackground(Color.TRANSPARENT);
	}

	// ViewPage的适配器
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Sized from cidList when the adapter is constructed, so the tab count is fixed at that
		 * moment.
		 */
		private String[] titles = new String[SHTApp.cidList.size()];

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			int len = SHTApp.cidList.size();
			// Each category gives one title and one fragment at the same index. Type 2 gets
			// HelpMeBuyFragment and every other type gets HelpMeDelieveFragment; both receive cid
			// and type as arguments.
			for (int i = 0; i < len; i++) {
				titles[i] = SHTApp.cidList.get(i).getCat_name();
				if (SHTApp.cidList.get(i).getType() == 2) {// 帮我买
					HelpMeBuyFragment tradFra = new HelpMeBuyFragment();
					Bundle bundle = new Bundle();
					bundle.putString("cid", SHTApp.cidList.get(i).getCid());
					bundle.putInt("type", SHTApp.cidList.get(i).getType());
					tradFra.setArguments(bundle);
					fragmentsList.add(tradFra);
				} else {
					HelpMeDelieveFragment huangou = new HelpMeDelieveFragment();
					Bundle bundle = new Bundle();
					bundle.putString("cid", SHTApp.cidList.get(i).getCid());
					bundle.putInt("type", SHTApp.cidList.get(i).getType());
					huangou.setArguments(bundle);
					fragmentsList.add(huangou);
				}
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			// The count follows titles; the constructor adds exactly one fragment to fragmentsList
			// for each title.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the category and the certificate requests are cancelled here, so neither replies
		// after this.
		SHTApp.getHttpQueue().cancelAll(HELPTAG);
		SHTApp.getHttpQueue().cancelAll(TAG);
		AppManager.getAppManager().finishActivity(UniversalPapTuiActivity.class);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_uniersal;
	}
}
