/*
 * Hosts one web page in a MyWebView and connects it to native screens, permissions, media capture,
 * location, map apps and sharing. Each page navigation passes through shouldOverrideUrlLoading,
 * which turns known query patterns into native activities, broadcasts, or dial and SMS intents,
 * and lets other addresses load in place. Pages call into the activity through the object
 * registered as lifepasslogin. Those calls arrive off the main thread, so several of them hand
 * view work to the Handler by message number or post it to the WebView. Native results return to
 * the page as loaded javascript: URLs. File-chooser callbacks wait in two fields until
 * onActivityResult, a cancel or a permission denial answers them.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.events.ShareEvent;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.LocateModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.userdefineview.MyWebView;
import com.renvanix.plate.util.FileUtils;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.PermissionUtility;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with AppManager in onCreate. The close button, the bridge close call, Back with no
 * history and the Handler's no-history branches all call AppManager.finishActivity for this class
 * before finish().
 */
public class WebViewActivity3 extends FragmentActivity{
	
	/**
	 * Set only for group detail links without a positive pin_num, so groupTurn's response can load
	 * that same address in place when the group turns out to be a hotel.
	 */
	private String groupUrl;//团购
	protected CustomProgress dialog;

	private String title;
	private String content;

	private String imgUrl;

	/**
	 * Filled by doShareWindow together with title, content and imgUrl; doShare refuses to send
	 * unless all four are non-empty.
	 */
	private String hitUrl;

	/**
	 * Recomputed by showSource after each page finishes. While true, Back is passed to the page's
	 * appbackmonitor() instead of moving through history.
	 */
	private boolean isHasMonitorFunction =false;
	private LinearLayout li_webview;
	/**
	 * Step count for goBackOrForward in Handler message 2. It keeps its previous value when
	 * webViewGoBackWithIndex receives text that is not a number.
	 */
	int kIndex = 0;
	/**
	 * The intent's "url" extra. It is loaded first, and onPageStarted compares every later page
	 * against it to set foreignPage.
	 */
	private String homeUrl;
	// set when a link leads off homeUrl's site; the script bridge then answers nothing that
	// hands out the ticket, the location or the address, or starts a payment or another screen
	private volatile boolean foreignPage;

	private ProgressBar mPageLoadingProgressBar;
	private TextView titleView;
	private MyWebView mWebView;
	private RelativeLayout re_top,finished;

	/**
	 * Message numbers: 1 goes back one page or closes, 2 moves kIndex steps or closes, 3 pushes
	 * the stored location to callbackLocation, 4 applies isShowHeadView to the header, 5 reveals
	 * the share button. Bridge methods send these because JavascriptInterface calls run on a
	 * WebView thread, and views must be touched on the main thread where this Handler was created.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no earlier page the screen closes instead, so a back request on the first
				// page leaves the activity.
				if (mWebView.canGoBackOrForward(-1)) {
					mWebView.goBackOrForward(-1);
				} else {
					AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
					finish();
				}
				break;
			case 2:
				// A zero step is ignored. For example, webViewGoBackWithIndex("-2") moves two
				// pages back, while "0" does nothing.
				if (kIndex == 0) {
					return;
				}
				if (mWebView.canGoBackOrForward(kIndex)) {
					mWebView.goBackOrForward(kIndex);
				} else {
					AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
					finish();
				}
				break;
			case 3:
				// Reads the app-wide SHTApp location, not the LocateModel just stored. The string
				// is longitude, then latitude, then the name with 在 and 附近 removed; 116.4, 39.9
				// and 在X附近 give '116.4,39.9,X'.
				String locateName = SHTApp.LocateName;
				locateName = locateName.replaceAll("在", "");
				locateName = locateName.replaceAll("附近", "");
				String lat = "javascript:callbackLocation('"+SHTApp.Lng+","+SHTApp.Lat+","+locateName+"')";
				mWebView.loadUrl(lat);
				
				break;
			case 4:
				// Visibility only changes when it differs from the request, so
				// changeWebviewWindow() is called only when the header actually appears or
				// disappears.
				if(isShowHeadView){
					if(re_top.getVisibility()!=View.VISIBLE){
						re_top.setVisibility(View.VISIBLE);
						
						mWebView.loadUrl("javascript:changeWebviewWindow()");
					}
				}else{
					if(re_top.getVisibility()!=View.GONE){
						re_top.setVisibility(View.GONE);
						mWebView.loadUrl("javascript:changeWebviewWindow()");
					}
				}				
				break;
			case 5:
				if(shareimg!=null){
					shareimg.setVisibility(View.VISIBLE);
				}			
				
				break;
			}
			
		}
		
	};

	/**
	 * Written by hideWebViewHeader just before message 4. When that message runs, true shows the
	 * header and false hides it.
	 */
	boolean isShowHeadView = false;
	//定位核心类。
	LocationClient locationClient;
	//监听类。。
	BDLocationListener myListener = new MyLocationListener();


	/**
	 * Callback from the older openFileChooser entries. The upload branches of onActivityResult and
	 * the denial and cancel paths answer it, with null when there is no file.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Copied once from SHTApp.ticket in onCreate. startJsToJavaFunction uses this copy to choose
	 * between sending the user to login and refreshing the page.
	 */
	private String ticket;
	/**
	 * Set together with shareType from goods, page or store links in shouldOverrideUrlLoading.
	 * openShareWindow reads it to decide whether to show the extra share entry.
	 */
	private String linkId;//跳转code
	/**
	 * Holds 5, 6 or 7 depending on which link pattern matched last; it is passed with linkId to
	 * Utils.getFoundUrl.
	 */
	private int shareType = 0;
	private RelativeLayout shareimg;
	PopupWindow popupWindow;
	/**
	 * Address of the most recently long-pressed image, read when the save dialog's OK runs.
	 */
	private String imgurl;
	private InteractiveDialog itemLongClickedPopWindow;
	/**
	 * Holds the number while CALL_PHONE is being requested, so the grant branch can dial it.
	 */
	String mMobile;
	/**
	 * Callback from onShowFileChooser, which expects an Uri array. It is answered in
	 * onActivityResult, onActivityResultAboveL, or the denial and cancel paths.
	 */
	protected ValueCallback<Uri[]> _filePathCallback;

	/**
	 * Path of the compressed copy written by afterOpenCamera or afterChosePic, named with the
	 * current millis.
	 */
	public String imageNewPaths;
	private static final int REQ_CAMERA = 2;
	/**
	 * External-storage temp folder, set only once storage permission is held. Camera file paths
	 * are built under it, and onDestroy deletes it.
	 */
	private String PATH;
	private static final int REQ_CHOOSE = 3;
	/**
	 * Full-size photo path that openCarcme hands to the camera and afterOpenCamera later
	 * compresses.
	 */
	public String imagePaths;

	public Uri cameraUri;
	Cursor cursor;
	private LayoutInflater inflater;
	/**
	 * Destination saved by startToNavigation so the map rows' click handlers can build route
	 * intents after the popup is shown.
	 */
	private String _lng, _lat, _sjName;
	private LinearLayout li_choosemap;
	protected ImageLoader loader;

	/**
	 * 是否已跳转到订单确认页，防止重复跳转
	 */
	boolean isJumpToWebview=false;
	
	/**
	 * Registered with EventBus in onCreate, this receives each posted ShareEvent on the main
	 * thread and tells the page through call_back().
	 */
	public void onEventMainThread(ShareEvent event) {
		if(mWebView!=null)
		mWebView.loadUrl("javascript:call_back()");
	};
	
	/**
	 * Set when startJsToJavaFunction sends the user to the login screen.
	 */
	boolean isHavaJoinLogin=false;
	
	
	/**
	 * When SHTApp.mobile_head_color is 0 it falls back to a default colour and stores that back
	 * into SHTApp, so later calls skip the parse.
	 */
	public void changeBackgroundResources(View view) {
		if(view == null)
			return;
		if(SHTApp.mobile_head_color==0){
			SHTApp.mobile_head_color=Color.parseColor("#06c1ae");
		}
		try {
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. The bridge is registered before homeUrl is loaded so the first page can
	 * call it, and a home index address finishes the screen before anything loads.
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration pairs with finishActivity(WebViewActivity3.class) on the close paths.
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.activity_basewebview2);
		loader = new ImageLoader(getApplicationContext(), true);
		inflater = LayoutInflater.from(getApplicationContext());
		re_top=(RelativeLayout) findViewById(R.id.re_top);
		changeBackgroundResources(re_top);
		// Sets PATH now if storage access is already held. Otherwise PATH stays unset until
		// request code 1 is granted in onRequestPermissionsResult.
		verifyIfRequestPermission();
		getWindow().setSoftInputMode(2 | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		titleView=(TextView) findViewById(R.id.title);
		finished=(RelativeLayout) findViewById(R.id.finished);
		finished.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
				finish();
			}
		});
		
		li_webview = (LinearLayout) findViewById(R.id.li_webview);
		// Created before the early finish below, so onDestroy always has a WebView to remove and
		// destroy.
		mWebView = new MyWebView(this);

		li_webview.addView(mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			// The bar shows for any progress below 100 and hides at 100.
			public void onProgressChanged(WebView view, int newProgress) {
				mPageLoadingProgressBar.setProgress(newProgress);
				if (mPageLoadingProgressBar != null && newProgress != 100)
					mPageLoadingProgressBar.setVisibility(View.VISIBLE);
				else if (mPageLoadingProgressBar != null)
					mPageLoadingProgressBar.setVisibility(View.GONE);
			}

			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The origin and callback go to PermissionUtility.askGeolocation before the
				// default handling runs.
				PermissionUtility.askGeolocation(WebViewActivity3.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			

			
			// Entry with no accept type. The empty string routes to selectImage.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooser(valueCallback, "");
			}

			// Stores the callback first so onActivityResult can answer it. An accept type
			// containing "video" records video; anything else offers camera or gallery.
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
                mUploadMessage = uploadMsg;
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                }else {
                    selectImage();
                }
			}

			
			// The capture argument is ignored, and the two-argument routing is reused.
			public void openFileChooser(ValueCallback valueCallback,
					String acceptType, String capture) {
				openFileChooser(valueCallback, acceptType);
			}

			@TargetApi(21)
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				_filePathCallback = filePathCallback;
				String[] types = fileChooserParams.getAcceptTypes();
				if(types!=null&&types.length!=0){
					for(String type:types){
						if(!TextUtils.isEmpty(type)&&type.contains("video")){
							recordVideo();
							return true;
						}
					}
				}
				if (fileChooserParams != null)
					selectImage();
				return true;
			}
			
			// Replaces the default alert with a one-button dialog. The JsResult is confirmed only
			// on OK, and the key listener consumes every key including Back, so the page's alert
			// stays pending until OK is pressed.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
				dialog.setTitle("提示");
				dialog.setSummary(message);
				dialog.setOnDialogClickListener(new OnDialogClickListener() {
					
					@Override
					public void onOk() {
						result.confirm();

					}
					
					@Override
					public void onCancel() {

					}
				});
				dialog.show();
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);

						return true;
					}
				});
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			// Each load start recomputes foreignPage by comparing the new url with homeUrl through
			// UrlUtil.sameOrigin.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				foreignPage = !UrlUtil.sameOrigin(url, homeUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The header title changes only for a non-empty page title, so a page without one
				// keeps the previous text.
				String title=view.getTitle();
				if(title!=null&&!title.equals("")){
					titleView.setText(title);
				}
				// Sends the page's markup back through the bridge to showSource, which sets
				// isHasMonitorFunction when the markup contains appbackmonitor.
				view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				// The header state is decided again for each finished page: app_no_header=1 in the
				// url hides it, and any other url shows it.
				if (url.contains("app_no_header=1")) {
					if(re_top.getVisibility()!=View.GONE){
						re_top.setVisibility(View.GONE);
					}
				}else{
					if(re_top.getVisibility()!= View.VISIBLE){
						re_top.setVisibility(View.VISIBLE);
					}
				}
				// Tells the page that loading is done by calling its own onPageFinished()
				// function.
				mWebView.loadUrl("javascript:onPageFinished()");
			};
			// Checks run top to bottom, and the first one that returns wins. Unmatched links reach
			// the tail: below O, http and https addresses are loaded here and true is returned; on
			// O and later, false is returned so the WebView loads the link itself.
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// linkId is everything after the key, so goods_id=42 gives 42 but goods_id=42&x=1
				// gives 42&x=1. Later matches overwrite earlier ones, so a Mall link with both
				// goods_id and store_id ends with shareType 7.
				if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
					shareType = 5;
					linkId = url.substring(url.indexOf("goods_id=") + 9, url.length());
				}
				if (url.contains("c=Diypage") && url.contains("page_id")) {
					shareType = 6;
					linkId = url.substring(url.indexOf("page_id=") + 8, url.length());
				}
				if (url.contains("c=Mall") && url.contains("store_id")) {
					shareType = 7;
					linkId = url.substring(url.indexOf("store_id=") + 9, url.length());
				}
				// Publish-detail links of type 2 or 3 never load in this WebView. Without a ticket
				// the login screen opens; with one, UniversalPapTuiActivity opens.
				if(url.contains("c=Service&a=publish_detail") && (url.contains("type=3")||url.contains("type=2"))){
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.LoginActivity.class);
						Toast.makeText(WebViewActivity3.this, "请先登录", 0).show();
						startActivity(intent);
						return true;
					}else{
						Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.UniversalPapTuiActivity.class);
						startActivity(intent);
						return true;
					}
				}
					

				// Shop links go to handleUrl. A false result from it lets the WebView load the
				// link.
				if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {

					return handleUrl(url, null);
				}

				// The My index, Home index, one fixed address and login links each broadcast
				// com.webview.pay.huidiao and close the screen. All except this first one add
				// isJumpFirstPage true.
				if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					sendBroadcast(intent);
					finish();
					return true;
				}
				// Everything after the first colon is the number, with dashes removed. An empty
				// number still returns true, so nothing loads.
				if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
					String sMs = url.substring(url.indexOf(":")+1, url.length());
					if(sMs!=null&&!sMs.equals("")){
						if(sMs.contains("-")){
							sMs = sMs.replaceAll("-", "");
						}
						Uri uri = Uri.parse("smsto:"+sMs);
						Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(smsIntent);  
					}
					return true;
				}
				
				// For example, tel:12-34 dials 1234 through callDirectly, which asks for
				// CALL_PHONE first when it is not held.
				if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
					String tel = url.substring(url.indexOf(":")+1, url.length());
					if(tel!=null&&!tel.equals("")){
						if(tel.contains("-")){
							tel = tel.replaceAll("-", "");
						}
						callDirectly(tel);
					}
					return true;
				}

				if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");					
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
					return true;
				}
				
				if (!TextUtils.isEmpty(url) && url.equals("https://www.shop.example/wap.php")) {
					Intent intent = new Intent("com.webview.pay.huidiao");					
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
					return true;
				}

				if (url.endsWith("c=Login")
						|| url.contains("c=Login&a=index")) {//重写登录界面
					Intent intent = new Intent("com.webview.pay.huidiao");					
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
					return true;
				}
				
				// For group detail links, a positive pin_num opens PGrounpActivity directly;
				// otherwise groupTurn asks the server which screen fits. For example,
				// group_id=15&pin_num=3 opens PGrounpActivity with 15.
				if(url.contains("c=Group&a=detail")){
					String groupId = getOrderid(url);
					int pin_num=0;
					if(url.contains("pin_num=")){
						pin_num = getPinNum(url);
					}
					if(!TextUtils.isEmpty(url)){
						if(pin_num>0){
							Intent intent = new Intent(WebViewActivity3.this,PGrounpActivity.class);
							intent.putExtra("group_id", groupId);
							startActivity(intent);
						}else{
							groupUrl = url;
							groupTurn(groupId);
						}
						return true;
					}									
				}
				// Leaving the current page hides the share button until a new page calls
				// shareLifePass.
				if(shareimg!=null){
					shareimg.setVisibility(View.GONE);
				}
				// Only below O does the activity load http links itself; a url containing https
				// also contains http.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
					if (url.contains("http") || url.contains("https"))
					{
						view.loadUrl(url);
						return true;
					}
				}
				return false;


			}

			
			// Every certificate error cancels the load, so such a page does not display.
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			
			
		});

		// The activity itself is the bridge object, under the same name the injected script in
		// onPageFinished calls. Every JavascriptInterface method below can be called from page
		// scripts.
		mWebView.addJavascriptInterface(this, "lifepasslogin");
		ticket = SHTApp.ticket;//首次登录

		Intent intent=getIntent();
		homeUrl = intent.getStringExtra("url");
		
		// A home index address closes the screen before loading. The early return also skips the
		// share button, EventBus and long-press setup.
		if(!StringUtil.isEmpty(homeUrl)&&homeUrl.contains("c=Home&a=index")){
			AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
			finish();
			return;
		}

			shareimg = (RelativeLayout) findViewById(R.id.shareimg);
			shareimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openShareWindow();
				}
			});

			mWebView.loadUrl(homeUrl);

        // Hides the header before the first page finishes when homeUrl asks for no header.
        // onPageFinished applies the same rule again for each page.
        if(!TextUtils.isEmpty(homeUrl)&&homeUrl.contains("app_no_header=1")){
            re_top.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:changeWebviewWindow()");
        }
			// Lets onEventMainThread receive ShareEvent; onDestroy unregisters.
			EventBus.getDefault().register(this);

			mWebView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Hit test of what was under the press. Unknown targets return false for
					// default handling, text fields are consumed, and only images open the save
					// dialog.
					WebView.HitTestResult result =((WebView) v).getHitTestResult();
					if(result==null){
						return false;
					}
					int type=result.getType();

					if(type == WebView.HitTestResult.UNKNOWN_TYPE){
						return false;
					}

					if(type == WebView.HitTestResult.EDIT_TEXT_TYPE){
						return true;
					}
					// The save dialog is built once and reused. onOk reads imgurl when clicked, so
					// it saves the most recently pressed image.
					if(itemLongClickedPopWindow==null){

						itemLongClickedPopWindow=new InteractiveDialog(WebViewActivity3.this);
						itemLongClickedPopWindow.setTitle("保存图片");
						itemLongClickedPopWindow.setSummary("是否保存图片到本地？");
						itemLongClickedPopWindow.setOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void onOk() {
								itemLongClickedPopWindow.dismiss();
								savePic(imgurl);

							}
							@Override
							public void onCancel() {
							}
						});
					}
					switch (type) {
						case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
							break;
						case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
							break;
						case WebView.HitTestResult.GEO_TYPE: // 显示地图
							break;
						case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
							break;
						case WebView.HitTestResult.ANCHOR_TYPE: //超链接
							break;
						case WebView.HitTestResult.IMAGE_TYPE: // 显示保存图片弹窗
							imgurl=result.getExtra();
							if(itemLongClickedPopWindow!=null){
								if(!itemLongClickedPopWindow.isShowing()){
									itemLongClickedPopWindow.show();

								}
							}
							break;
						default:
							break;
					}
					return true;
				}

			});



	}
	/**
	 * Glide decodes the image asynchronously. The callback inserts it into the media store under a
	 * title made from the current millis, and any exception shows the failure toast instead.
	 */
	private void savePic(final String url ){

		Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				try {
					FileUtils.insertImage(getContentResolver(), bitmap, "qraved"+System.currentTimeMillis(), "a photo from app", "filename");
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(new File("/sdcard/image.jpg"));
					intent.setData(contentUri);
					sendBroadcast(intent);
					Toast.makeText(WebViewActivity3.this,"保存成功！",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WebViewActivity3.this,"保存失败！",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	
	/**
	 * Without CALL_PHONE, the number waits in mMobile and the request uses
	 * REQUEST_CODE_ASK_CALL_PHONE. The grant branch calls this method again, which then starts the
	 * intent.
	 */
	private void callDirectly(String tel) {
		Intent intentPhone = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
		// 单次请求权限
		if (ActivityCompat.checkSelfPermission(WebViewActivity3.this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile=tel;
			ActivityCompat.requestPermissions(WebViewActivity3.this,
					new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		
		startActivity(intentPhone);
	}
	
	/**
	 * Video always goes through the camera permission check. Recording starts at once, or after
	 * request code 22 is granted.
	 */
	private void recordVideo(){
		verifyIfRequestPermissionForCAMERANEW();
	}
	
	/**
	 * The result comes back under VIDEO_REQUEST, where onActivityResult passes the recorded Uri to
	 * the pending callback.
	 */
	private void recordVideoAction() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, VIDEO_REQUEST);
	}
	/**
	 * Below M, camera access is granted at install, so recording starts immediately.
	 */
	private void verifyIfRequestPermissionForCAMERANEW() {
	// cal api version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(WebViewActivity3.this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(WebViewActivity3.this, new String[]{Manifest.permission.CAMERA}, 22);
			} else {
				recordVideoAction();
			}
		} else {
			recordVideoAction();
		}
	}
	private static final String TAGGROUP ="getgrop";
	
	/**
	 * Posts the group id with device, ticket, city and position. The response loads groupUrl in
	 * this WebView when now_group.trade_type is hotel, and otherwise opens GroupInFoActivity. A
	 * missing result or now_group only hides the progress dialog.
	 */
	private void groupTurn(final String ids) {
		// The dialog is created here the first time, because showProgressDialog does nothing while
		// dialog is null.
		if (dialog == null)
			dialog = new CustomProgress(WebViewActivity3.this);
		showProgressDialog("加载中...", true);
		// Cancelling by TAGGROUP first keeps only the newest group lookup alive when links are
		// tapped in quick succession.
		SHTApp.getHttpQueue().cancelAll(TAGGROUP);
		StringRequest sendRequest = new StringRequest(Request.Method.POST,UrlUtil.getNewGroupData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						hideProgressDialog();
						try {
							JSONObject json = new JSONObject(str);
							JSONObject rs =json.optJSONObject("result");
							if(rs!=null){
								JSONObject now_group =rs.optJSONObject("now_group");
								if(now_group!=null){
									String trade_type =now_group.optString("trade_type");
									if(!TextUtils.isEmpty(trade_type)&&trade_type.equals("hotel")){//酒店
										mWebView.loadUrl(groupUrl);
									}else{
										Intent intent = new Intent(WebViewActivity3.this,GroupInFoActivity.class);
										intent.putExtra("group_id", ids);
										startActivity(intent);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id",SHTApp.deviceUuid);
				// The ticket parameter is sent only when one is present.
				if(!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("client", "2");
				params.put("now_city", SHTApp.area_id);
				params.put("app_type", "2");
				params.put("group_id", ids);
				params.put("lat", SHTApp.Lat+"");
				params.put("long", SHTApp.Lng+"");
				return params;
			}
		};
		sendRequest.setTag(TAGGROUP);
		SHTApp.getHttpQueue().add(sendRequest);
	}

	/**
	 * Show progress dialog
	 *
	 * @param content
	 *            the progress content
	 * @param isCancelable
	 *            true if the dialog is cancelable
	 */
	public void showProgressDialog(String content, boolean isCancelable) {
		// Does nothing until dialog exists; groupTurn creates it before calling this.
		if (dialog == null)
			return;
		else {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	public void updateProgressContent(String content) {
		if (dialog != null)
			dialog.setMessage(content);
	}

	/**
	 * Show progress dialog
	 *
	 * @param content
	 *            the progress content
	 */
	public void showProgressDialog(String content) {
		// Shorthand for a cancelable dialog.
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	@SuppressLint({ "NewApi", "Override" })
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Request codes: 1 is storage from verifyIfRequestPermission, 22 is camera for video, and
		// REQUEST_CODE_ASK_CALL_PHONE is dialing. Unlisted codes go to the superclass.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Granting storage here is the only later point where PATH is set; a denial
					// leaves it null.
					PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass" + "/temp";
					File uploadFileDir = new File(PATH);
					uploadFileDir.mkdirs();
				} else {
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQ_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCarcme();
				} else {
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
					if (mUploadMessage != null)
						mUploadMessage.onReceiveValue(null);
					if (_filePathCallback != null)
						_filePathCallback.onReceiveValue(null);
				}
				break;
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    // A denial answers both pending upload callbacks with null, so the page's file
                    // input is not left waiting.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (mUploadMessage != null)
                        mUploadMessage.onReceiveValue(null);
                    if (_filePathCallback != null)
                        _filePathCallback.onReceiveValue(null);
                }
                break;
            case REQUEST_CODE_ASK_CALL_PHONE:
            	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
            	break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
		}
	}

	/**
	 * The url arrives as phone. Patterns are tried in order, and only the first one found is used.
	 * A category after cat_url=, #cat-, &cat-url= or &cat= opens NewKDInfoActivity, #shop- opens
	 * NewKDOrderActivity, and otherwise a=index opens WaiMaiActivity. For example,
	 * ...&cat_url=food opens the info screen with food, while an empty tail returns false.
	 */
	private boolean handleUrl(String phone, String shopName) {
		//搜索完栏目跳转，带参数
		if (phone.contains("cat_url=")) {
			String cat_url = phone.substring(phone.indexOf("cat_url=") + 8, phone.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, shopName);
				return true;
			}
		} else if (phone.contains("#cat-")) {//不分报名
			// Takes the rest of the url after #cat-, so #cat-12 gives 12.
			String cat_url = phone.substring(phone.indexOf("#cat-") + 5, phone.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, shopName);
				return true;
			}
		} else if (phone.contains("#cat-all")) {//全部
			trunToInfoActivity("all", "全部");
			return true;
		} else if (phone.contains("&cat-url=")) {//店铺列表
			String cat_url = phone.substring(phone.indexOf("&cat-url=") + 9, phone.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, shopName);
				return true;
			}
		} else if (phone.contains("&cat=")) {
			String cat_url = phone.substring(phone.indexOf("&cat=") + 5, phone.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, shopName);
				return true;
			}
		} else if (phone.contains("#shop-")) {//店铺详情
			// The store id is the rest of the url after #shop-, so #shop-9 passes 9.
			String storeId = phone.substring(phone.indexOf("#shop-") + 6, phone.length());
			Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.NewKDOrderActivity.class);
			intent.putExtra("name", shopName);
			intent.putExtra("store_id", storeId);
			startActivity(intent);
			return true;
		} else {
			if (phone.contains("a=index")) {
				startActivity(new Intent(WebViewActivity3.this, com.renvanix.plate.activity.WaiMaiActivity.class));
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls from shouldOverrideUrlLoading pass a null name.
	 */
	private void trunToInfoActivity(String cat_url, String shopName) {
		Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.NewKDInfoActivity.class);
		intent.putExtra("cat_url", cat_url);
		intent.putExtra("name", shopName);
		startActivity(intent);
	}

	

	/**
	 * Stores the share fields and reveals the share button through message 5. Nothing is sent
	 * until the user picks a target in openShareWindow.
	 */
	@JavascriptInterface
	public void shareLifePass(final String title, final String content,final String imgUrl, final String hitUrl) {
		doShareWindow(title,content,imgUrl,hitUrl);
	}

	/**
	 * Receives the markup injected in onPageFinished and sets the flag on a new thread. Markup
	 * containing appbackmonitor sets it true; anything else sets it false.
	 */
	@JavascriptInterface
	public void showSource(final String title) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if(title.contains("appbackmonitor")){
					isHasMonitorFunction = true;
				}else{
					isHasMonitorFunction = false;
				}
			}
		}).start();
	}

	/**
	 * Parses the step count, then lets message 2 navigate on the main thread.
	 */
	@JavascriptInterface
	public void webViewGoBackWithIndex(String index) {
		try {
			kIndex = Integer.parseInt(index);
		} catch (Exception e) {
		}
		handler.sendEmptyMessage(2);
	}

	@JavascriptInterface
	public void webViewGoBack() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * Stores the flag before sending message 4, which reads it on the main thread.
	 */
	@JavascriptInterface
	public void hideWebViewHeader(boolean isShowHeadView){
		this.isShowHeadView =isShowHeadView;
		handler.sendEmptyMessage(4);
	}

	/**
	 * Finishes directly from the bridge call, without going through the Handler.
	 */
	@JavascriptInterface
	public void closeWebView(){
		AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
		finish();
	}

	/**
	 * 返回经纬度
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getLocation(boolean isNeedInitLocation) {
		if (foreignPage) {
			return null;
		}
		// true starts a new location request and returns "0,0,0" at once; the real value reaches
		// the page later through callbackLocation. false returns the stored SHTApp values as
		// lng,lat,name.
		if(isNeedInitLocation){
			initLocation();
			return "0,0,0";
		}else{
			String locateName = SHTApp.LocateName;
			locateName = locateName.replaceAll("在", "");
			locateName = locateName.replaceAll("附近", "");
			return SHTApp.Lng+","+SHTApp.Lat+","+locateName;
		}

	}


	/**
	 * Builds a new client on each call with a 5000 ms scan span. The listener stops the client on
	 * its first result, so each call yields one reading.
	 */
	private void initLocation(){
		locationClient = new LocationClient(getApplicationContext());
		//声明LocationClient类
		locationClient.registerLocationListener(myListener);
		//注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//可选，设置定位模式，默认高精度
		//LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；

		option.setOpenGps(true); //可选，用来设置是否需要gps模块的联动工作
		option.setAddrType("all");
		option.disableCache(true);
		//可选，设置是否使用缓存定位，默认为true
		option.setCoorType("bd09ll");
		//可选，设置返回经纬度坐标类型，默认gcj02
		//gcj02：国测局坐标；
		//bd09ll：百度经纬度坐标；
		//bd09：百度墨卡托坐标；
		//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

		option.setIsNeedAddress(true);
		//可选，设置是否需要地址信息，默认不需要
		option.setScanSpan(5000);
		//可选，设置发起定位请求的间隔，int类型，单位ms
		//如果设置为0，则代表单次定位，即仅定位一次，默认为0
		//如果设置非0，需设置1000ms以上才有效

		option.setOpenGps(true);
		option.setLocationNotify(true);
		//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

		option.setIsNeedLocationDescribe(true);
		//可选，是否需要位置描述信息，默认为不需要，即参数为false
		//如果需要位置描述信息，请设置为true，否则设置为false

		option.setIsNeedLocationPoiList(true);
		//可选，是否需要周边POI信息，默认为不需要，即参数为false
		//如果需要POI信息，请设置为true，否则设置为false

		option.setIgnoreKillProcess(false);
		//可选，定位SDK内部是一个Service，并放到了独立进程。
		//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

		option.SetIgnoreCacheException(false);
		//可选，设置是否收集Crash信息，默认收集，即参数为false

		option.setEnableSimulateGps(false);
		//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * 保存定位返回的位置信息
	 */
	private void stroeGPSData(LocateModel locateModel) {
		// Writes city, lat, lng and name as four string keys, then commits them.
		GPSStore store = new GPSStore(getApplicationContext());
		store.putString("cityName", locateModel.cityName);
		store.putString("lat", locateModel.lat + "");
		store.putString("lng", locateModel.lng + "");
		store.putString("locateName", locateModel.locateName);
		store.commit();
	}

	/**
	 * Receives the reading started by initLocation. A reading with a description is stored, then
	 * message 3 sends it to the page.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Stopping comes first, so a reading dropped for lacking a description also ends the
			// request.
			locationClient.stop();
			String locateName = location.getLocationDescribe();
			if (locateName == null || locateName.equals("")) {
				return;
			}
			LocateModel locateModel = new LocateModel();
			locateModel.cityName = location.getCity();
			locateModel.lat = location.getLatitude();
			locateModel.lng = location.getLongitude();
			locateModel.locateName = locateName;
			stroeGPSData(locateModel);
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 导航功能
	 *
	 * @param sjlng
	 * @param sjlat
	 * @param sjName
	 */

	@JavascriptInterface
	public void startToNavigation(String sjlng, String sjlat, final String sjName) {
		if (foreignPage) {
			return;
		}
		// Empty or non-numeric coordinates become 0, and both values must be above 0. For example,
		// "abc" and "39.9" give lng 0 and show the no-map toast.
		double lat = StringToDouble(sjlat);
		double lng = StringToDouble(sjlng);
		if (lng > 0 && lat > 0) {
			_lng = sjlng;
			_lat = sjlat;
			_sjName = sjName;
			final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
			li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
			boolean isHavaMap = false;
			// Each installed app among the three package names adds a row with type 1, 2 or 3.
			// With none installed, the toast shows instead of the popup.
			if (isInstallByread("com.baidu.BaiduMap")) {//百度地图
				li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
				isHavaMap = true;
			}
			if (isInstallByread("com.autonavi.minimap")) {// 判断高德
				li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
				isHavaMap = true;
			}

			if (isInstallByread("com.tencent.map")) {// 判断腾讯
				li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
				isHavaMap = true;
			}
			if (!isHavaMap) {
				Toast.makeText(this, "你还未安装地图组件！", 0).show();
			} else {
				// A full-screen, focusable popup over mWebView with a translucent background.
				popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				// 设置layout在PopupWindow中显示的位置
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				// 设置SelectPicPopupWindow的背景
				popupWindow.setBackgroundDrawable(dw);
				// 设置SelectPicPopupWindow弹出窗体动画效果
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
				// An ACTION_UP outside the bounds of the li view dismisses the popup. With li
				// spanning y 800 to 1200, a release at y 300 closes it.
				contentView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						int y = contentView.findViewById(R.id.li).getTop();
						int x = contentView.findViewById(R.id.li).getBottom();
						int q = contentView.findViewById(R.id.li).getLeft();
						int t = contentView.findViewById(R.id.li).getRight();
						int v = (int) arg1.getY();
						int k = (int) arg1.getX();
						if (arg1.getAction() == MotionEvent.ACTION_UP) {
							if (v < y || v > x || k < q || k > t) {
								pdisMiss();
							}
						}
						return true;
					}
				});
			}
		} else {
			Toast.makeText(this, "你还未安装地图组件！", 0).show();
		}

	}

	private void pdisMiss() {
		popupWindow.dismiss();

	}

	/**
	 * Builds one map row. Its click dismisses the popup and, after checking the package again,
	 * starts a route intent from the SHTApp position to the saved destination. Intent.getIntent
	 * parses the URI strings, and a URISyntaxException is only printed.
	 */
	@SuppressLint("NewApi")
	private View getPaywayView(int background, String text, final int type) {
		View convertView = inflater.inflate(R.layout.choosemap, null);
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.checked);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(text);
		ImageView mapIcon = (ImageView) convertView.findViewById(R.id.mapIcon);
		mapIcon.setBackground(getResources().getDrawable(background));
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setSelected(true);
				popupWindow.dismiss();
				if (type == 1) {
					try {
						if (isInstallByread("com.baidu.BaiduMap")) {
							// Type 1 uses the intent: URI form, whose trailing #Intent part
							// supplies the scheme and package to getIntent.
							Intent intent = Intent.getIntent("intent://map/direction?" + //
									"origin=latlng:" + SHTApp.Lat + "," + SHTApp.Lng + "|name:当前位置&destination=latlng:" + _lat + "," + _lng + "|name:" + _sjName + "&mode=driving"
									+ "&region=" + SHTApp.area_name + "&referer=Autohome|GasStation" + "#Intent;scheme=bdapp;" + "package=com.baidu.BaiduMap;end");
							WebViewActivity3.this.startActivity(intent); // 启动调用
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {
					if (isInstallByread("com.autonavi.minimap")) {
						try {
							Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" + "slat=" + SHTApp.Lat + "&slon=" + SHTApp.Lng + "&sname=当前位置&" + "dlat="
									+ _lat + "&dlon=" + _lng + "&dname=" + _sjName + "&dev=0&m=0&t=2");
							WebViewActivity3.this.startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (isInstallByread("com.tencent.map")) {

						try {
							Intent intent = Intent
									.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + SHTApp.Lat + "," + SHTApp.Lng + "&to=" + _sjName + "&tocoord=" + _lat + "," + _lng);
							WebViewActivity3.this.startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
	 * false.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@JavascriptInterface
	public void startJsToJavaFunction() {
		if (foreignPage) {
			return;
		}
		// With no ticket captured at onCreate, login opens with request 110. Otherwise the page's
		// refresh() receives the ticket and device id through mWebView.post, which runs loadUrl on
		// the main thread.
		if(ticket==null||ticket.equals("")){
			isHavaJoinLogin = true;
			startActivityForResult(new Intent(WebViewActivity3.this,com.renvanix.plate.activity.LoginActivity.class), 110);
		}else{
			final String js = "javascript:refresh('"+ticket+"','"+SHTApp.deviceUuid+"')";
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(js);
				}
			});
		}
	}

	
	/**
	 * synchronized plus isJumpToWebview let only the first call through until onResume clears the
	 * flag, so two quick calls open ConfirmOrderActivity once. Result code 130 later runs
	 * ReturnLastPay().
	 */
	@JavascriptInterface
	public synchronized void payCheck(String type,String orderId)
	{
		if (foreignPage) {
			return;
		}
		if(isJumpToWebview)
		{
			return;
		}
		else
		{
			isJumpToWebview = true;
		}
		Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.ConfirmOrderActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, 130);
	}
	
	@JavascriptInterface
	public void jumpToBindPhoneActivity(){//跳转绑定手机
		if (foreignPage) {
			return;
		}
		// Returns under request 140; no branch below matches that request code.
		startActivityForResult(new Intent(WebViewActivity3.this, com.renvanix.plate.activity.BindPhoneActivity.class), 140);
	}
	
	

	/**
	 * Result codes 250, 110, 120 and 130 are checked before any request code, so those values are
	 * handled as address, login or payment results whichever screen returned them. The upload
	 * branches then match VIDEO_REQUEST, REQ_CAMERA and REQ_CHOOSE; super runs at the end unless a
	 * branch returns first.
	 */
	@Override
	protected  void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		if(resultCode==250){//返回地址id
			if(data==null){
				return;
			}
			GroupAddress address = (GroupAddress) data.getSerializableExtra("model");
			if(address!=null){
				// The address fields are joined with <>, and JSONObject.quote turns the whole
				// string into a quoted JavaScript literal. For example, id 7 and name A start the
				// string as 7<>A<>.
				mWebView.loadUrl("javascript:callbackUserAddress("+JSONObject.quote(address.adress_id+"<>"+address.name+"<>"+address.phone+"<>"+address.province_txt+" "+address.city_txt+" "+address.area_txt+" "+address.adress+"<>"+address.zipcode)+")");
			}
		}else if(resultCode==110){//登录成功返回并刷新登录页
			mWebView.loadUrl("javascript:ReturnLastPage()");
		}else if(resultCode==120){//登录成功返回并刷新登录页
			// Result 120 carries the new ticket in the "ticket" extra for the page's
			// androidRefresh.
			String newTicket = data.getStringExtra("ticket");
			mWebView.loadUrl("javascript:androidRefresh('"+newTicket+"','"+SHTApp.deviceUuid+"')");		
		} else if(resultCode==130)//支付成功返回并刷新第二个页面
		{	
			mWebView.loadUrl("javascript:ReturnLastPay()");
		}
		else if (requestCode == VIDEO_REQUEST)
		{
			Uri result = null;
			// With no pending callback there is nothing to answer, and the method returns. A
			// cancelled or empty recording answers null and clears both callbacks.
			if (mUploadMessage != null || _filePathCallback != null)
			{
				if (data != null && resultCode == RESULT_OK)
				{
					result = data.getData();
				}
			}
			else
			{
				if (mUploadMessage != null)
					mUploadMessage.onReceiveValue(null);
				if (_filePathCallback != null)
					_filePathCallback.onReceiveValue(null);
				return;
			}
			if (result == null) {
				if (mUploadMessage != null)
					mUploadMessage.onReceiveValue(null);
				if (_filePathCallback != null)
					_filePathCallback.onReceiveValue(null);
				mUploadMessage = null;
				_filePathCallback = null;
				return;
			}
			// When both callbacks are pending, the array callback is answered.
			if(_filePathCallback != null){
				if (resultCode == RESULT_OK) {
					_filePathCallback.onReceiveValue(new Uri[]{result});
					_filePathCallback = null;
				} else {
					_filePathCallback.onReceiveValue(new Uri[]{});
					_filePathCallback = null;
				}
			}else if(mUploadMessage != null){
				if (resultCode == RESULT_OK) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(Uri.EMPTY);
					mUploadMessage = null;
				}
			}

		}else if (requestCode == REQ_CAMERA) {
			// The single-Uri callback receives cameraUri, the original capture, after the
			// compressed copy is made. The array callback receives the compressed copy's file Uri
			// instead.
			if (mUploadMessage != null){
				if(resultCode != RESULT_OK ){
					mUploadMessage.onReceiveValue(null);
					return;
				}
				afterOpenCamera();
				mUploadMessage.onReceiveValue(cameraUri);
				mUploadMessage = null;
			}else if(_filePathCallback != null){
				if (_filePathCallback != null && resultCode == RESULT_OK) {
					afterOpenCamera();
					Uri[] value = new Uri[]{Uri.fromFile(new File(imageNewPaths))};
					_filePathCallback.onReceiveValue(value);
					_filePathCallback = null;
				} else {
					_filePathCallback.onReceiveValue(null);
					return;
				}
			}


		} else if(requestCode == REQ_CHOOSE){

			// A cancelled pick answers whichever callbacks are pending with null.
			if(resultCode!=RESULT_OK){
				if (mUploadMessage != null)
					mUploadMessage.onReceiveValue(null);
				if (_filePathCallback != null)
					_filePathCallback.onReceiveValue(null);
				return;

			}
			if(mUploadMessage != null){
				// afterChosePic returns null when no path is found, and that null reaches the page
				// as no file.
				Uri uri = afterChosePic(data);
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			}else if(_filePathCallback != null){
				onActivityResultAboveL(requestCode,resultCode,data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the page's appbackmonitor() when the last page declared it. Otherwise it
		// moves back through history (hiding the share button), or closes the screen when there is
		// no history.
		if(keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction){

			mWebView.loadUrl("javascript:appbackmonitor()");//返回值给web页面
		} else	if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if(shareimg!=null){
				shareimg.setVisibility(View.GONE);
			}			
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(WebViewActivity3.class);					
			finish();
		}

		return false;
	}
	/**
	 * Multi-select clip data fills one Uri per item, but a non-null data string replaces that with
	 * a single Uri. A non-OK result or missing data answers null.
	 */
	@TargetApi(21)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		Uri[] results = null;
		// Check that the response is a good one
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				// If there is not data, then we may have taken a photo
			} else {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		_filePathCallback.onReceiveValue(results);
		_filePathCallback = null;
	}

	/**
	 * Bottom dialog with two share targets and cancel. An extra entry appears only when
	 * SHTApp.find_msg is non-zero and linkId is set; it opens WebViewActivity at
	 * Utils.getFoundUrl(shareType, linkId).
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);//在底部出现
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao=(RelativeLayout)window.findViewById(R.id.quxiao);
		if(SHTApp.find_msg!=0 && !TextUtils.isEmpty(linkId)){
			LinearLayout faxian=(LinearLayout)window.findViewById(R.id.li_faxian);
			faxian.setVisibility(View.VISIBLE);
			faxian.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.WebViewActivity.class);
					intent.putExtra("url",Utils.getFoundUrl(shareType,linkId));
					startActivity(intent);
				}
			});
		}

		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});

		pyj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Before MyThread sends, SHTApp.api must exist, the client app must be installed, and all four
	 * share fields must be non-empty. Each failed condition shows its own toast.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			boolean isWXAppInstalled = SHTApp.api.isWXAppInstalled();
			if (!isWXAppInstalled) {
				Toast.makeText(this, "您还未安装微信客户端", 0).show();

			} else {
				if (title != null && !title.equals("") && content != null
						&& !content.equals("") && imgUrl != null
						&& !imgUrl.equals("") && hitUrl != null
						&& !hitUrl.equals("")) {
					new MyThread(flag).start();
				} else {
					Toast.makeText(this, "分享失败！", 0).show();
				}
			}

		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", 0).show();
		}
	}

	/**
	 * Loads and thumbnails the image off the main thread, then sends a webpage message. A flag of
	 * 0 targets the session scene and any other flag the timeline; the transaction id is the
	 * current millis.
	 */
	class MyThread extends Thread {

		private int flag;

		public MyThread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			super.run();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = hitUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);

			msg.title = title;
			msg.description = content;
			Bitmap bitmap = loader.getBitMapByImageUrl(imgUrl);
			bitmap = Utils.createBitmapThumbnail(bitmap);
			msg.setThumbImage(bitmap);

			Req req = new Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		}
	}

	/**
	 * The fields are stored before message 5, so the share button appears only once they are set.
	 */
	public void doShareWindow(String title, String content, String imgUrl, String hitUrl) {

		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		handler.sendEmptyMessage(5);
	}


	/**
	 * Non-cancelable bottom dialog offering camera, gallery or cancel. Cancel answers any pending
	 * callbacks with null.
	 */
	public void selectImage() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);//在底部出现
		window.setGravity(Gravity.BOTTOM);
		LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
		LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
		LinearLayout quxiao=(LinearLayout)window.findViewById(R.id.quxiao);

		paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCarcme();
			}
		});

		xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				chosePic();
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(_filePathCallback != null){
					_filePathCallback.onReceiveValue(null);
				}
				if(mUploadMessage != null){
					mUploadMessage.onReceiveValue(null);
				}
			}
		});
	}

	/**
	 * Builds a timestamped jpg path under PATH and deletes any file already there. On N and later
	 * it inserts a media-store row to get a content Uri, since file Uris handed to other apps
	 * throw FileUriExposedException there; earlier versions use the file Uri. The result returns
	 * as REQ_CAMERA.
	 */
	private void openCarcme() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = PATH + File.separator+System.currentTimeMillis()+ ".jpg";
		File imagePath = new File(imagePaths);
		if (!imagePath.exists()) {
			imagePath.getParentFile().mkdirs();
		}else if(imagePath.exists()){
			imagePath.delete();
		}

		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA,imagePath.getAbsolutePath());
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}else{
			cameraUri = Uri.fromFile(imagePath);
		}
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, REQ_CAMERA);
	}
	/**
	 * True only when external storage is mounted; otherwise it also shows a toast.
	 */
	public final boolean checkSDcard(){
		boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!flag)
			Toast.makeText(this, "请插入手机存储卡再使用本功能", 0).show();
		return flag;
	}
	/**
	 * Compresses the capture at imagePaths into a new timestamped path kept in imageNewPaths,
	 * which the array-callback branch reads next.
	 */
	private void afterOpenCamera() {
		imageNewPaths = PATH + File.separator+ System.currentTimeMillis()+ ".jpg";

		FileUtils.compressFile(new File(imagePaths).getPath(),imageNewPaths);
	}

	// 添加到图库
	private void addImageGallery(File file) {
		// Inserts a media-store row pointing at the file as a JPEG image.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The action is switched to ACTION_PICK with an image type, and the result arrives as
	 * REQ_CHOOSE.
	 */
	private void chosePic() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setType("image/*");
		startActivityForResult(innerIntent, REQ_CHOOSE);

	}
	/**
	 * Resolves the picked Uri to a file path through the DATA column, or uses the Uri's own path
	 * when the query returns no cursor. It then returns the file Uri of a compressed copy; an
	 * empty path shows a toast and returns null.
	 */
	private Uri afterChosePic(Intent data){
		imageNewPaths = PATH + File.separator+ System.currentTimeMillis()+ ".jpg";
		String path ;
		Uri uri = data.getData();

		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri,
				proj, null, null, null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(proj[0]);
			path = cursor.getString(index);
		}
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, "您选择的图片不存在！", 0).show();
			return null;
		}
		if(cursor!=null){
			cursor.close();
		}
		return Uri.fromFile(FileUtils.compressFile(path,imageNewPaths));
	}
	@Override
	protected void onDestroy() {
		// Clears cookies and deletes the temp folder. Pending Handler messages are then dropped so
		// none reach the WebView after it is destroyed.
		clearCookies();
		if (PATH != null) FileUtils.DeleteFile(new File(PATH));
		if (cursor != null)cursor.close();
		if (handler != null)handler.removeCallbacksAndMessages(null);
		mWebView.removeAllViews();
		mWebView.destroy();
		EventBus.getDefault().unregister(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * CookieManager is one instance per process, so this clears cookies for every WebView in the
	 * app.
	 */
	public static void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	/**
	 * String 类型转 double
	 *
	 * @param doubleString
	 * @return
	 */
	private double StringToDouble(String doubleString) {

		// Returns 0 for null, empty or non-numeric input; "39.9" gives 39.9 and "x" gives 0.
		if (doubleString != null && !doubleString.equals("")) {

			try {// 如果传输过来的经纬度不是数字，则不往下走，会报异常
				return Double.parseDouble(doubleString);
			} catch (Exception e) {
			}
		}
		return 0L;
	}
	//横竖屏切换监听
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 获取訂單id
	 *
	 * @param endTime
	 * @return
	 */
	private String getOrderid(String endTime) {
		// Returns the value between group_id= and the next &, or to the end of the url;
		// group_id=15&pin_num=3 gives 15.
		if (StringUtil.isEmpty(endTime)) {
			return null;
		}
		StringBuilder builder = new StringBuilder(endTime);
		int start = builder.indexOf("group_id=") + 9;
		int end = builder.indexOf("&", start);
		return builder.substring(start, end < 0 ? builder.length() : end).toString();
	}
	/**
	 * 获取pin_num
	 *
	 * @param endTime
	 * @return
	 */
	private int getPinNum(String endTime) {
		// pin_num=3&x=1 gives 3, and a non-numeric value such as pin_num=a gives 0.
		if (StringUtil.isEmpty(endTime)) {
			return 0;
		}
		StringBuilder builder = new StringBuilder(endTime);
		int end = builder.indexOf("&",builder.indexOf("pin_num="));
		String str =builder.substring(builder.indexOf("pin_num=") + 8,
				end < 0 ? builder.length() : end).toString();

		try {

			return Integer.parseInt(str);
		} catch (Exception e) {

		}
		return 0;
	}
	
	@JavascriptInterface
	public void getUserAddress(String address_id){//获取用户地址id
		if (foreignPage) {
			return;
		}
		// Opens the address manager with request 250. The chosen address returns under result code
		// 250 and reaches the page through callbackUserAddress.
		Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.SHAddressManagerActivity.class);
		intent.putExtra("adress_id", address_id);
		intent.putExtra("isComeFromWebview", true);
		startActivityForResult(intent, 250);
	}
	
	@JavascriptInterface
	public void getUserAddress(String address_id,String storeId){//获取用户地址id
		if (foreignPage) {
			return;
		}
		// Same as the one-argument form, but also passes storeId to the address manager.
		Intent intent = new Intent(WebViewActivity3.this, com.renvanix.plate.activity.SHAddressManagerActivity.class);
		intent.putExtra("adress_id", address_id);
		intent.putExtra("storeId", storeId);
		intent.putExtra("isComeFromWebview", true);
		startActivityForResult(intent, 250);
	}
	

	@Override
	protected void onResume() {
    	// Clearing the flag on every resume allows payCheck to run again once the user is back on
    	// this screen.
    	isJumpToWebview = false;
		super.onResume();
	}
	
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	private static final int VIDEO_REQUEST = 18;

	/**
	 * On M and later, write and read storage are requested together under code 1. Below M, or when
	 * access is already held, PATH is set and the folder is created immediately.
	 */
	private void verifyIfRequestPermission() {
		// cal api version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(WebViewActivity3.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(WebViewActivity3.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			} else {
				PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass" + "/temp";
				File uploadFileDir = new File(PATH);
				uploadFileDir.mkdirs();
			}
		} else {
			PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass" + "/temp";
			File uploadFileDir = new File(PATH);
			uploadFileDir.mkdirs();
		}
	}
}
