/*
 * Shows a full-screen, semi-transparent popup that reports a door-unlock attempt and, after a
 * success, fetches a promotional image and text to show in it. The caller calls reset before each
 * attempt to put the window into its in-progress state, then calls refreshPopupWindow with the
 * outcome code. On success, afterSuccess posts a Volley request tagged with TAG, and loadData
 * handles its response. loadData either shows the ad image and optional highlighted text, or falls
 * back to the fangzi2 illustration that failures also use. The url field links the two halves:
 * loadData stores the ad's link, and the img_back click handler passes it to the jumpToWebView
 * callback.
 */
package com.renvanix.plate.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.OpenDoorContentModel;
import com.renvanix.plate.model.OpenDoorResultModel;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class OpenDoorPopupWindow extends PopupWindow {

	private ImageView phone;
	private ImageView fangzi;
	private RelativeLayout re_lpp;
	private Context context;
	private GifView gif;
	private TextView open_desc;
	private TextView tv_success;
	// 显示描述性语言
	private TextView desc;
	private ImageView fangzi2;
	private ImageLoader imageLoader;
	// 成功广告图片
	private ImageView img_back;
	private RelativeLayout re2;
	private ImageView back;

	/**
	 * Callback the host supplies to open the ad link; the popup only passes the stored url along.
	 */
	public interface interJumpToWebView {
		void jump(String jumpUrl);
	}

	public void setJumpToWebView(interJumpToWebView jumpToWebView) {
		this.jumpToWebView = jumpToWebView;
	}

	interJumpToWebView jumpToWebView;
	// 成功跳转路径
	private String url;
	/**
	 * Volley tag shared by every ad request, so afterSuccess can cancel a pending earlier one.
	 */
	private static final String TAG = "AFTEROPENSUCCESS";

	@SuppressWarnings("deprecation")
	public OpenDoorPopupWindow(Activity activity) {
		super(activity);
		this.context = activity;
		this.imageLoader = ImageLoader.getInstance();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.opendoor, null);
		gif = (GifView) view.findViewById(R.id.gif);
		gif.setGifImage(R.drawable.gundong);
		open_desc = (TextView) view.findViewById(R.id.open_desc);
		desc = (TextView) view.findViewById(R.id.desc);
		phone = (ImageView) view.findViewById(R.id.phone);
		fangzi = (ImageView) view.findViewById(R.id.fangzi);
		fangzi2 = (ImageView) view.findViewById(R.id.fangzi2);
		re_lpp = (RelativeLayout) view.findViewById(R.id.re_lpp);
		tv_success = (TextView) view.findViewById(R.id.tv_success);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		back = (ImageView) view.findViewById(R.id.back);
		re2 = (RelativeLayout) view.findViewById(R.id.re2);
		// 设置Popuwindows布局
		this.setContentView(view);
		// 设置全屏显示
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// PopupWindow可获得焦点
		this.setFocusable(true);
		// 设置popuwindows动画
		this.setAnimationStyle(R.style.PopupAnimation2);
		// 设置半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// 点击跳转到对应的页面
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until a response has supplied a non-empty url and the host has
				// registered a callback.
				if (!TextUtils.isEmpty(url) && jumpToWebView != null) {
					jumpToWebView.jump(url);
				}

			}
		});
		// 点击Back退出
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * 开锁重置
	 * */
	public void reset() {
		// Returns the window to the in-progress state: progress text shown, back button, ad and
		// re2 hidden, phone, fangzi and re_lpp shown, fangzi2 hidden.
		open_desc.setText("正在开锁");
		back.setVisibility(View.GONE);
		desc.setText("请耐心等待...");
		img_back.setVisibility(View.GONE);
		desc.setVisibility(View.VISIBLE);
		re2.setVisibility(View.GONE);
		if (fangzi2.getVisibility() != View.GONE) {
			fangzi2.setVisibility(View.GONE);
		}
		if (phone.getVisibility() != View.VISIBLE) {
			phone.setVisibility(View.VISIBLE);
		}
		if (fangzi.getVisibility() != View.VISIBLE) {
			fangzi.setVisibility(View.VISIBLE);
		}
		if (re_lpp.getVisibility() != View.VISIBLE) {
			re_lpp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 成功、失败更新
	 * */
	public void refreshPopupWindow(int result, String des) {
		// The back button appears for every outcome, so the user can close the window once the
		// attempt ends.
		back.setVisibility(View.VISIBLE);
		// 0 means success, -1 means timeout and any other value means failure; for example, result
		// 3 shows the failure text and the fangzi2 view.
		if (result == 0) {
			open_desc.setText("开锁成功");
			// The ad image is revealed at once only if a link is left from an earlier response;
			// otherwise loadData reveals it when the new response arrives.
			if (!TextUtils.isEmpty(url)) {
				img_back.setVisibility(View.VISIBLE);
			}
			afterSuccess();
		} else if (result == -1) {
			open_desc.setText("开锁超时");
			faild();
		} else {
			open_desc.setText("开锁失败");
			faild();
		}
		// An empty des keeps whatever description is already shown, normally the waiting text set
		// by reset.
		if (!TextUtils.isEmpty(des)) {
			desc.setText(des);
		}
	}

	/**
	 * 开锁失败更新显示
	 * */
	private void faild() {
		// Swaps the in-progress views for fangzi2; loadData repeats the same swap when no ad is
		// available.
		if (fangzi2.getVisibility() != View.VISIBLE) {
			fangzi2.setVisibility(View.VISIBLE);
		}
		if (phone.getVisibility() != View.GONE) {
			phone.setVisibility(View.GONE);
		}
		if (fangzi.getVisibility() != View.GONE) {
			fangzi.setVisibility(View.GONE);
		}
		if (re_lpp.getVisibility() != View.GONE) {
			re_lpp.setVisibility(View.GONE);
		}
	}

	/**
	 * 开锁成功后续行为
	 * */
	private void afterSuccess() {
		// 停止之前的访问
		SHTApp.getHttpQueue().cancelAll(TAG);
		// 立即获取
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.afertOpenSuccess(), new Response.Listener<String>() {

					// Volley delivers responses on the main thread, so loadData can change the
					// views directly.
					@Override
					public void onResponse(String response) {
						loadData(response);
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped, leaving the window in the state
					// refreshPopupWindow set.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// These are sent as form fields of the POST body: device id, ticket only when
				// non-empty, a fixed app type, version code as text, and door id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
					map.put("ticket", SHTApp.ticket);
				// 增加系统标注
				map.put("app_type", "2");
				// 增加当前软件的版本号
				map.put("app_version", SHTApp.versionCode + "");
				map.put("door_id", SHTApp.door_id);
				return map;
			}
		};
		// The tag lets the next afterSuccess call cancel this request if it is still pending.
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * 解析加载网络数据
	 * */
	private void loadData(String json) {
		// A result that is a JSON array, as in {"result":[]}, carries no ad. The fangzi2 view is
		// shown instead and no parsing takes place.
		if (json.contains("\"result\":[")) {
			if (fangzi2.getVisibility() != View.VISIBLE) {
				fangzi2.setVisibility(View.VISIBLE);
			}
			if (phone.getVisibility() != View.GONE) {
				phone.setVisibility(View.GONE);
			}
			if (fangzi.getVisibility() != View.GONE) {
				fangzi.setVisibility(View.GONE);
			}
			if (re_lpp.getVisibility() != View.GONE) {
				re_lpp.setVisibility(View.GONE);
			}
			return;
		}
		OpenDoorContentModel actionModel = SHTApp.gson.fromJson(json,
				OpenDoorContentModel.class);
		// Only a response with errorCode 0 and errorMsg "success" is used; anything else leaves
		// the window unchanged.
		if (actionModel != null && actionModel.getErrorCode() == 0
				&& actionModel.getErrorMsg().equals("success")) {
			OpenDoorResultModel result = actionModel.getResult();
			if (result != null) {
				// An ad needs a non-empty picture address, and its link is stored only in that
				// case.
				if (!TextUtils.isEmpty(result.getAndroid_pic())) {
					img_back.setVisibility(View.VISIBLE);
					imageLoader.displayImage(result.getAndroid_pic(), img_back,
							SHTApp.options_cacheOnDisc);
					url = result.getUrl();
					// With lottery text, re2 replaces the plain description. Each <p>text</p>
					// becomes <font color="#f40e38">text</font>, so Html.fromHtml renders the
					// paragraphs in that colour.
					if (!TextUtils.isEmpty(result.getOpen_lottery_txt())) {
						desc.setVisibility(View.GONE);
						re2.setVisibility(View.VISIBLE);
						tv_success.setText(Html.fromHtml(result
								.getOpen_lottery_txt()
								.replaceAll("</p>", "</font>")
								.replaceAll("<p>",
										"<font color=\"#f40e38\">")));
					} else {
						desc.setVisibility(View.VISIBLE);
						re2.setVisibility(View.GONE);
					}
				} else {
					// A result without a picture falls back to the same view swap that faild uses.
					if (fangzi2.getVisibility() != View.VISIBLE) {
						fangzi2.setVisibility(View.VISIBLE);
					}
					if (phone.getVisibility() != View.GONE) {
						phone.setVisibility(View.GONE);
					}
					if (fangzi.getVisibility() != View.GONE) {
						fangzi.setVisibility(View.GONE);
					}
					if (re_lpp.getVisibility() != View.GONE) {
						re_lpp.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
