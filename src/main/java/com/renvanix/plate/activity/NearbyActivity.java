/*
 * Hosts a swipe-back WebView screen that links page script and native screens in both directions.
 * The WebViewClient checks each link as it is followed: some open native activities, some start
 * dialer or SMS intents, and some send the "com.webview.pay.huidiao" broadcast and close this
 * screen. Public methods marked @JavascriptInterface are exposed to script as lifepasslogin; they
 * post view work to the handler or start activities for a result. onActivityResult then calls
 * named JavaScript functions or answers the pending file-chooser callback. foreignPage, recomputed
 * at every page start against homeUrl, gates the bridge calls that reach the ticket, location,
 * addresses, payment or navigation.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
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
import com.renvanix.plate.model.LocateChangeContentModel;
import com.renvanix.plate.model.LocateChangeResultModel;
import com.renvanix.plate.model.LocateModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.userdefineview.MyWebView;
import com.renvanix.plate.util.FileUtils;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.LogcatUtil;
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
 * The activity registers itself as the script bridge object, so its fields are shared between the
 * main thread and the WebView bridge thread; the handler moves view work back to the main thread.
 */
public class NearbyActivity extends BaseActivityForSwipeBack {
	private MyWebView mWebView;
	/**
	 * Start URL taken from the "url" extra; it is also the origin that onPageStarted compares each
	 * page against when it sets foreignPage.
	 */
	private String homeUrl;
	// set when a link leads off homeUrl's site; the script bridge then answers nothing that
	// hands out the ticket, the location or the address, or starts a payment or another screen
	private volatile boolean foreignPage;
	private TextView titleView;
	private RelativeLayout finished;

	/**
	 * Created lazily by groupTurn; until then showProgressDialog and hideProgressDialog do
	 * nothing.
	 */
	protected CustomProgress dialog;
	/**
	 * Used by MyThread to fetch the share thumbnail bitmap from imgUrl.
	 */
	protected ImageLoader loader;

	private LayoutInflater inflater;
	/**
	 * Volley tag for the group lookup, so starting a new lookup cancels a still-pending one and
	 * only the latest answer opens a screen.
	 */
	private static final String TAGGROUP = "getgrop";
	/**
	 * Temp directory for camera and compressed images; it stays null until write-storage
	 * permission is granted, and onDestroy deletes the directory it names.
	 */
	private String PATH;
	/**
	 * Full-size camera output path chosen by openCarcme and read by afterOpenCamera.
	 */
	public String imagePaths;
	/**
	 * Path of the compressed copy; afterOpenCamera and afterChosePic give it a new timestamped
	 * name on each use.
	 */
	public String imageNewPaths;
	/**
	 * Extra of the last long-pressed image hit; the save dialog's OK reads it.
	 */
	private String imgurl;
	/**
	 * Set from the URL in shouldOverrideUrlLoading (5, 6 or 7) and handed with linkId to
	 * Utils.getFoundUrl when the share sheet's extra entry is tapped.
	 */
	private int shareType;
	private String linkId;
	private String groupUrl;

	/**
	 * Share button; message 5 shows it once a page has supplied share data, and any link the
	 * WebView loads itself, as well as back navigation, hides it again.
	 */
	private RelativeLayout shareimg;
	/**
	 * title, content, imgUrl and hitUrl hold the share data set by doShareWindow or
	 * doShareWindow2; doShare refuses to share if any of them is null or empty.
	 */
	private String title;
	private String content;
	private String imgUrl;
	private String hitUrl;
	Cursor cursor;
	/**
	 * Snapshot of SHTApp.ticket taken in onCreate; startJsToJavaFunction decides on login from
	 * this copy, not from the live value.
	 */
	private String ticket;

	/**
	 * Request codes for camera capture and gallery pick; REQ_CAMERA is also the permission request
	 * code for the camera in verifyIfRequestPermissionForCAMERA.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	private LinearLayout li_choosemap;
	PopupWindow popupWindow;

	/**
	 * Destination coordinates returned by the location-change request; startToNavigation clears
	 * them, and they stay null until the request answers or fails, when the raw _lng/_lat are used
	 * instead.
	 */
	private String gpsLng;
	private String gpsLat;
	private ProgressBar mPageLoadingProgressBar;
	/**
	 * Set by showSource; while true the back key is handed to the page's appbackmonitor function
	 * instead of navigating.
	 */
	private boolean isHasMonitorFunction = false;
	private static final String TAG = "LOCTIONCHANGE";
	/**
	 * History step count for message 2, parsed by webViewGoBackWithIndex; 0 means no move.
	 */
	int kIndex = 0;
	private RelativeLayout re_top;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * bridge methods send messages here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Message 1 steps back one page, or closes the screen when there is no earlier page.
			case 1:
				if (mWebView.canGoBackOrForward(-1)) {
					mWebView.goBackOrForward(-1);
				} else {
					AppManager.getAppManager().finishActivity(NearbyActivity.class);
					finish();
				}
				break;

			case 2:
				// Message 2 moves kIndex steps: "-2" from webViewGoBackWithIndex goes back two
				// pages if history allows, otherwise the screen closes; 0 is ignored.
				if (kIndex == 0 ) {
					return;
				}
				if (mWebView.canGoBackOrForward(kIndex)) {
					mWebView.goBackOrForward(kIndex);
				} else {
					AppManager.getAppManager().finishActivity(NearbyActivity.class);
					finish();
				}
				break;
			// Message 3 reports the cached location to the page as "lng,lat,name", with both "在"
			// and "附近" removed from the name: a name "在X附近" is sent as "X".
			case 3:
				String LocateName = SHTApp.LocateName.replaceAll("在", "");
				LocateName = LocateName.replaceAll("附近", "");
				String mscStr = SHTApp.Lng + "," + SHTApp.Lat + "," + LocateName;
				mWebView.loadUrl("javascript:callbackLocation('" + mscStr + "')");
				break;
			// Message 4 shows or hides the top bar per isShowHeadView; changeWebviewWindow is
			// called only when the visibility actually changes, so repeated calls with the same
			// value do nothing.
			case 4:
				if (isShowHeadView) {
					if (re_top.getVisibility() != View.VISIBLE) {
						re_top.setVisibility(View.VISIBLE);

						mWebView.loadUrl("javascript:changeWebviewWindow()");
					}
				} else {
					if (re_top.getVisibility() != View.GONE) {
						re_top.setVisibility(View.GONE);

						mWebView.loadUrl("javascript:changeWebviewWindow()");
					}
				}
				break;

			// Message 5 reveals the share button after shareLifePass stored share data.
			case 5:
				if(shareimg!=null){
					shareimg.setVisibility(View.VISIBLE);
				}
				break;		
			}
		}
	};


	/**
	 * Written by hideWebViewHeader on the bridge thread and read by message 4 on the main thread.
	 */
	boolean isShowHeadView = false;
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatUtil.println(getLocalClassName() + ",onCreate");
		// Registration with AppManager pairs with the finishActivity(NearbyActivity.class) calls
		// made on every close path below.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.act_nearby);
		this.loader = new ImageLoader(getApplicationContext(), true);

		inflater = LayoutInflater.from(getApplicationContext());	
		re_top = (RelativeLayout)findViewById(R.id.re_top);
		changeBackgroundResources(re_top);



		// Runs before any upload can start: it sets PATH at once when storage permission is
		// already held, otherwise PATH is set later in onRequestPermissionsResult case 1.
		verifyIfRequestPermission();
		// Resize keeps focused page inputs above the keyboard, and the keyboard starts hidden.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		titleView = (TextView) findViewById(R.id.title);
		finished = (RelativeLayout) findViewById(R.id.finished);
		finished.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity(NearbyActivity.class);
				finish();
			}
		});
		mWebView = (MyWebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar stays visible for any value below 100 and is hidden at 100.
				mPageLoadingProgressBar.setProgress(newProgress);
				if (mPageLoadingProgressBar != null && newProgress != 100) {
					mPageLoadingProgressBar.setVisibility(View.VISIBLE);
				} else {
					if (mPageLoadingProgressBar != null) {
						mPageLoadingProgressBar.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// PermissionUtility decides whether this page origin may use geolocation and
				// answers the callback.
				PermissionUtility.askGeolocation(NearbyActivity.this, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			// These openFileChooser overloads carry no @Override: older WebView builds call them
			// by signature with a single-Uri callback, while API 21 and later call
			// onShowFileChooser instead.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// Stored before any dialog or permission prompt, because onActivityResult and
				// onRequestPermissionsResult answer it later.
				mUploadMessage = uploadMsg;
				// An accept type containing "video" goes to video capture; anything else,
				// including an empty type, opens the camera/album dialog.
				if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
					recordVideo();
				} else {
					selectImage();
				}
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			@TargetApi(21)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true below commits to answering this callback later through
				// onActivityResult, the cancel button or a denied permission.
				_filePathCallback = filePathCallback;
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				if (acceptTypes != null && acceptTypes.length != 0) {
					for (String s : acceptTypes) {
						if (!TextUtils.isEmpty(s) && s.contains("video")) {
							recordVideo();
							return true;
						}
					}
				}
				if (fileChooserParams != null) {
					selectImage();
				}
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				// Replaces the default alert with the app's one-button dialog; the JsResult is
				// confirmed only from onOk.
				InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
				dialog.setTitle("提示");
				dialog.setSummary(message);
				dialog.setOnDialogClickListener(new OnDialogClickListener()
				{
					@Override
					public void onOk() {
						result.confirm();
					}

					@Override
					public void onCancel() {

					}
				});
				dialog.show();
				// The key listener consumes every key, back included, so the alert cannot be
				// closed by a key press and the page stays paused until OK.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogcatUtil.println(getLocalClassName() + ",onReceivedError," + description);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Re-evaluated on every page start, so navigating back to homeUrl's site
				// re-enables the gated bridge calls.
				foreignPage = !UrlUtil.sameOrigin(url, homeUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogcatUtil.println(getLocalClassName() + ",onPageFinished," + url);
				String webTitle = view.getTitle();
				// Null or empty page titles keep the previous header text.
				if (webTitle != null && !webTitle.equals("")) {
					titleView.setText(webTitle);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling aborts any load whose certificate fails verification; no page with an
				// SSL error is shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogcatUtil.println(getLocalClassName() + ",shouldOverrideUrlLoading," + url);
				// These three blocks only record share data and do not return; a later match
				// overrides an earlier one. "c=Mall&a=detail&goods_id=12&store_id=3" first gives
				// 5/"12&store_id=3", then 7/"3". The id is everything after the key to the end of
				// the URL.
				if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
					shareType = 5;
					linkId = url.substring(url.indexOf("goods_id=") + 9,url.length());
				}

				if (url.contains("c=Diypage") && url.contains("page_id")) {
					shareType = 6;
					linkId = url.substring(url.indexOf("page_id=") + 8,url.length());
				}

				if (url.contains("c=Mall") && url.contains("store_id")) {
					shareType = 7;
					linkId = url.substring(url.indexOf("store_id=") + 9,url.length());
				}			

				// Publish-detail links of type 2 or 3 never load in the page; they open the native
				// screen, or the login screen when no ticket is held.
				if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Intent login = new Intent(NearbyActivity.this,
								LoginActivity.class);
						Toast.makeText(NearbyActivity.this, "请先登录", 0)
						.show();
						NearbyActivity.this.startActivity(login);
						return true;
					}
					Intent it = new Intent(NearbyActivity.this,UniversalPapTuiActivity.class);
					NearbyActivity.this.startActivity(it);						
					return true;				}

				// The store id is the URL's remainder after "store_id=". An empty id skips every
				// later branch of this chain and falls through to the default load below.
				if (!TextUtils.isEmpty(url) && url.contains("a=pay&store_id=")) {
					String store_id = url.substring(url.indexOf("store_id=")+9);
					if (!TextUtils.isEmpty(store_id)) {
						if(TextUtils.isEmpty(SHTApp.ticket)){
							Intent login = new Intent(NearbyActivity.this,
									LoginActivity.class);
							NearbyActivity.this.startActivity(login);
							Toast.makeText(NearbyActivity.this, "请先登录！", 0)
							.show();
							return true;
						}
						Intent yhmd = new Intent(NearbyActivity.this, YHMDActivity.class);
						yhmd.putExtra("store_id", store_id);
						NearbyActivity.this.startActivity(yhmd);
						return true;								
					}
				} else if(!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))){
					return handleUrl(url,null);
				}else if(!TextUtils.isEmpty(url) && url.contains("c=My&a=index")){
					Intent intent2 = new Intent("com.webview.pay.huidiao");  

					sendBroadcast(intent2);

					finish();
					return true;
				}else if(!TextUtils.isEmpty(url) && url.contains("sms:")){
					// The number is the text after the first colon, with hyphens removed:
					// "sms:400-123-4567" opens an SMS to 4001234567.
					String phone = url.substring(url.indexOf(":")+1,url.length());
					if (phone != null && !phone.equals("")) {
						if (phone.contains("-")) {
							phone = phone.replaceAll("-", "");
						}
						Uri uri = Uri.parse("smsto:"+phone);  
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(it); 
					}
					return true;

				}else if(!TextUtils.isEmpty(url) && url.contains("tel:")){
					String phone = url.substring(url.indexOf(":")+1,url.length());
					if (phone != null && !phone.equals("")) {
						if (phone.contains("-")) {
							phone = phone.replaceAll("-", "");

						}							
						new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));

						//此处执行直接拨打电话的方法。
						callDirectly(phone);
					}
					return true;
				}else if(!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")){
					Intent intent2 = new Intent("com.webview.pay.huidiao");  
					intent2.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent2);
					finish();
					return true;
				}else if(!TextUtils.isEmpty(url) && url.equals("https://www.mall-site.example/wap.php")){
					Intent intent2 = new Intent("com.webview.pay.huidiao");  
					intent2.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent2);
					finish();
					return true;
				}else if(url.endsWith("c=Login") || url.contains("c=Login&a=index")){
					Intent intent2 = new Intent("com.webview.pay.huidiao");  
					intent2.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent2);
					finish();
					return true;
				}else if(url.contains("c=Group&a=detail")){
					String ids = getOrderid(url);
					int pin_num =0;
					if (url.contains("pin_num=")) {

						pin_num =getPinNum(url);
					}
					if (!TextUtils.isEmpty(url)) {
						if (pin_num>0) {
							Intent turn = new Intent(NearbyActivity.this,
									PGrounpActivity.class);
							turn.putExtra("group_id", ids);

							NearbyActivity.this.startActivity(turn);								
						}else {
							groupUrl = url;
							groupTurn(ids);								
						}

						return true;
					}
				}


				// Reached only by links not taken over above; the share button hides until the new
				// page supplies share data again.
				if (shareimg != null) {
					shareimg.setVisibility(View.GONE);
				}

				// Below API 26 the client loads any URL containing "http" itself and reports it
				// handled; other schemes and all links on API 26+ return false, so the WebView
				// loads them.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					if (url.contains("http")||url.contains("https")) {
						view.loadUrl(url);
						return true ;
					}
					return false;
				}
				return false;
			}
		});
		// Only public methods marked @JavascriptInterface are reachable from page script through
		// this name.
		mWebView.addJavascriptInterface(this, "lifepasslogin");
		ticket = SHTApp.ticket;
		homeUrl = getIntent().getStringExtra("url");
		// A home-page start URL closes the screen at once; the early return skips the listeners,
		// the load and EventBus registration.
		if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
			AppManager.getAppManager().finishActivity(NearbyActivity.class);
			finish();
			return;
		}
		LogcatUtil.println(getLocalClassName() + ",homeUrl:" + homeUrl);
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openShareWindow();

			}
		});
		mWebView.loadUrl(homeUrl);
		// Pages opened with app_no_header=1 start without the top bar, and the page is told to
		// relayout.
		if(!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")){
			re_top.setVisibility(View.GONE);
			mWebView.loadUrl("javascript:changeWebviewWindow()");
		}

		//注册事件
		EventBus.getDefault().register(this);

		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				HitTestResult result = ((WebView) v).getHitTestResult();
				// Returning false leaves unknown hits to default handling; text fields return
				// true, so the long press is consumed there.
				if (null == result) return false;
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE) return false;

				if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) return true ;

				// The save dialog is built once and reused; its OK reads imgurl at the moment it
				// is pressed.
				if (itemLongClickedPopWindow == null)
				{
					itemLongClickedPopWindow = new InteractiveDialog(NearbyActivity.this);
					itemLongClickedPopWindow.setTitle("保存图片");
					itemLongClickedPopWindow.setSummary("是否保存图片到本地？");
					itemLongClickedPopWindow.setOnDialogClickListener(new OnDialogClickListener()
					{
						@Override
						public void onOk() {
							itemLongClickedPopWindow.dismiss();
							savePic(imgurl);
						}

						@Override
						public void onCancel() {}
					});
				}

				switch (type) {
				case WebView.HitTestResult.PHONE_TYPE:
					break;
				case WebView.HitTestResult.EMAIL_TYPE:
					break;
				case WebView.HitTestResult.GEO_TYPE: // 地图类型
					break;
				case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
					break;
				// Only image hits store the image extra and show the save dialog; the other types
				// consume the long press and do nothing.
				case WebView.HitTestResult.IMAGE_TYPE:
					imgurl = result.getExtra();
					if(itemLongClickedPopWindow != null && !itemLongClickedPopWindow.isShowing()){
						itemLongClickedPopWindow.show();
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
	 * Glide decodes the image asynchronously and the target inserts it into MediaStore under a
	 * title with the current millisecond time. Any exception shows the failure toast; if the load
	 * itself fails, onResourceReady is never called and no toast appears.
	 */
	private void savePic(String url) {
		// 获得Bitmap
		Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				try {
					FileUtils.insertImage(getContentResolver(), resource, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
					intent.setData(uri);
					sendBroadcast(intent);
					Toast.makeText(NearbyActivity.this,"保存成功！",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NearbyActivity.this,"保存失败！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 消息处理方法 */  
	public void onEventMainThread(ShareEvent event) {  
		if(mWebView != null){
			mWebView.loadUrl("javascript:call_back()");
		}
	}  

	private InteractiveDialog itemLongClickedPopWindow;
	/**
	 * Creates the progress dialog on first use so showProgressDialog has something to show. The
	 * answer's result.now_group.trade_type selects the screen: "hotel" opens GroupHotelActivity,
	 * any other value GroupInFoActivity. A missing object or a JSON error opens nothing, and a
	 * network error only hides the dialog.
	 */
	private void groupTurn(final String ids) {
		if (dialog == null) {
			dialog = new CustomProgress(this);
		}
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(TAGGROUP);
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				NearbyActivity.this.hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject resultObject = json.optJSONObject("result");
					if (resultObject != null) {
						JSONObject cityObject = resultObject.optJSONObject("now_group");
						if (cityObject != null) {
							String type = cityObject.optString("trade_type");
							if(!TextUtils.isEmpty(type) && type.equals("hotel")){
								Intent it = new Intent(NearbyActivity.this, GroupHotelActivity.class);
								it.putExtra("group_id", ids);
								startActivity(it);
							}else{
								Intent it = new Intent(NearbyActivity.this, GroupInFoActivity.class);
								it.putExtra("group_id", ids);
								startActivity(it);
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				NearbyActivity.this.hideProgressDialog();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The ticket is sent only when logged in; location comes from SHTApp's cached
				// Lat/Lng.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					paramsMap.put("ticket", SHTApp.ticket);
				}
				paramsMap.put("client", "2");
				paramsMap.put("now_city", SHTApp.area_id);
				paramsMap.put("app_type", "2");
				paramsMap.put("group_id", ids);
				paramsMap.put("lat", "" + SHTApp.Lat);
				paramsMap.put("long", "" + SHTApp.Lng);
				return paramsMap;
			}
		};
		request.setTag(TAGGROUP);
		SHTApp.getHttpQueue().add(request);

	}
	/**
	 * Does nothing until dialog exists; groupTurn is the only caller here that creates it.
	 */
	public void showProgressDialog(String strMsg, boolean cancelable){
		if (dialog == null){
			return;
		}
		dialog.setMessage(strMsg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void updateProgressContent(String content){
		if (dialog != null)
			dialog.setMessage(content);
	}

	public void showProgressDialog(String strMsg)
	{
		showProgressDialog(strMsg, true);
	}

	public void hideProgressDialog()
	{
		if (dialog != null)
			dialog.dismiss();
	}

	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Number kept while CALL_PHONE is requested, so the grant handler can call callDirectly again
	 * with it.
	 */
	String mMobile;
	/**
	 * Without CALL_PHONE granted, the tel intent is not started now; the request code 123 result
	 * re-enters this method with mMobile when granted.
	 */
	private void callDirectly(String phone) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
		//检查权限(NEED_PERMISSION)是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
			mMobile=phone;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
		}else {
			startActivity(intent);
		}
	}

	/**
	 * Tries the markers in order and the first contained marker decides; the value is everything
	 * after it to the end. "...c=Shop#cat-12" opens NewKDInfoActivity with cat_url "12", and
	 * "...c=Shop&shop_id=7" opens NewKDOrderActivity with store_id "7". A matched marker with an
	 * empty value, or no marker, returns false.
	 */
	private boolean handleUrl(String currenturl,String title) {

		if(currenturl.contains("cat_url=")){
			String catUrl = currenturl.substring(currenturl.indexOf("cat_url=")+8,currenturl.length());
			if(!TextUtils.isEmpty(catUrl)){
				trunToInfoActivity(catUrl,title);
				return true;
			}
		}else if(currenturl.contains("#cat-")){
			String catUrl = currenturl.substring(currenturl.indexOf("#cat-")+5,currenturl.length());
			if(!TextUtils.isEmpty(catUrl)){
				trunToInfoActivity(catUrl,title);
				return true;
			}
		}else if(currenturl.contains("#cat-all")){
			trunToInfoActivity("all", "全部");
			return true;
		}else if(currenturl.contains("&cat-url=")){
			String catUrl = currenturl.substring(currenturl.indexOf("&cat-url=")+9,currenturl.length());
			if(!TextUtils.isEmpty(catUrl)){
				trunToInfoActivity(catUrl,title);
				return true;
			}
		}else if(currenturl.contains("&cat=")){
			String catUrl = currenturl.substring(currenturl.indexOf("&cat=")+5,currenturl.length());
			if(!TextUtils.isEmpty(catUrl)){
				trunToInfoActivity(catUrl,title);
				return true;
			}
		}else if(currenturl.contains("#shop-")){
			String storeId = currenturl.substring(currenturl.indexOf("#shop-")+6,currenturl.length());
			Intent it = new Intent(NearbyActivity.this,NewKDOrderActivity.class);
			it.putExtra("name", title);
			it.putExtra("store_id", storeId);
			NearbyActivity.this.startActivity(it);
			return true;
		}else if(currenturl.contains("shop_id=")){
			String storeId = currenturl.substring(currenturl.indexOf("shop_id=")+8,currenturl.length());
			Intent it = new Intent(NearbyActivity.this,NewKDOrderActivity.class);
			it.putExtra("name", title);
			it.putExtra("store_id", storeId);
			NearbyActivity.this.startActivity(it);
			return true;
		}else if(currenturl.contains("shop-id=")){
			String storeId = currenturl.substring(currenturl.indexOf("shop-id=")+8,currenturl.length());
			Intent it = new Intent(NearbyActivity.this,NewKDOrderActivity.class);
			it.putExtra("name", title);
			it.putExtra("store_id", storeId);
			NearbyActivity.this.startActivity(it);
			return true;
		}else if (currenturl.contains("a=index")) {
			Intent takeOutIntent = new Intent(NearbyActivity.this, WaiMaiActivity.class);
			NearbyActivity.this.startActivity(takeOutIntent);
			return true;
		}

		return false;
	}

	/**
	 * title is null when called from shouldOverrideUrlLoading, so the screen receives a null
	 * "name" extra.
	 */
	private void trunToInfoActivity(String currenturl,String title){
		Intent intent = new Intent(NearbyActivity.this,NewKDInfoActivity.class);
		intent.putExtra("cat_url", currenturl);
		intent.putExtra("name", title);
		startActivity(intent);
	}





	/**
	 * Stores the share data and, through message 5, reveals the share button for the user to tap;
	 * it runs even on foreign pages.
	 */
	@JavascriptInterface
	public void shareLifePass(final String title,final String content,final String imgUrl,String hitUrl) {
		doShareWindow(title, content, imgUrl, hitUrl);
	}

	/**
	 * Unlike shareLifePass, opens the share sheet at once rather than only revealing the button.
	 */
	@JavascriptInterface
	public void shareWeChat(String title,String content,String imgUrl,String hitUrl) {
		doShareWindow2(title, content, imgUrl, hitUrl);
	}

	/**
	 * A page whose passed text contains "appbackmonitor" takes over the back key; any other text
	 * gives it back to native handling.
	 */
	@JavascriptInterface
	public void showSource(final String title) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (title.contains("appbackmonitor")) {
					isHasMonitorFunction = true;
				}else{
					isHasMonitorFunction = false;
				}

			}
		}).start();
	}

	@JavascriptInterface
	public void webViewGoBackWithIndex(String index){
		// A non-numeric index leaves kIndex at its previous value, and message 2 still runs with
		// it.
		try{
			kIndex = Integer.parseInt(index);
		}catch (Exception e) {
		}
		handler.sendEmptyMessage(2);
	}
	@JavascriptInterface
	public void webViewGoBack(){
		handler.sendEmptyMessage(1);
	}

	/**
	 * The parameter true shows the top bar and false hides it; message 4 applies it on the main
	 * thread.
	 */
	@JavascriptInterface 
	public void hideWebViewHeader(boolean isShowHeadView){
		this.isShowHeadView = isShowHeadView;
		handler.sendEmptyMessage(4);
	}

	@JavascriptInterface
	public void closeWebView() {
		AppManager.getAppManager().finishActivity(NearbyActivity.class);
		finish();
	}

	/**
	 * On a foreign page it returns null. flag=true starts a fresh fix and returns the placeholder
	 * "0,0,0"; the real value reaches the page later through callbackLocation via message 3.
	 * flag=false returns the cached SHTApp values, e.g. "lng,lat,X".
	 */
	@JavascriptInterface
	public String getLocation(boolean flag) {
		if (foreignPage) {
			return null;
		}
		if (flag) {
			initLocation();
			return "0,0,0";
		} else {
			String LocateName = SHTApp.LocateName.replaceAll("在", "");
			LocateName = LocateName.replaceAll("附近", "");
			return SHTApp.Lng + "," + SHTApp.Lat + "," + LocateName;
		}
	}

	/**
	 * A new client is created on each initLocation call; the listener stops it on its first
	 * callback.
	 */
	LocationClient locationClient;
	/**
	 * The listener stops the client on its first callback, so the 5000 ms scan span does not
	 * produce a stream of updates. Description and address are requested because the listener
	 * drops fixes without a description.
	 */
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.disableCache(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Persists the fix into GPSStore; message 3 then reports SHTApp's fields, which this method
	 * does not itself write.
	 */
	private void stroeGPSData(LocateModel locateModel) {
		GPSStore gpsStore = new GPSStore(getApplicationContext());
		gpsStore.putString("cityName", locateModel.cityName);
		gpsStore.putString("lat", locateModel.lat + "");
		gpsStore.putString("lng", locateModel.lng + "");
		gpsStore.putString("locateName", locateModel.locateName);
		gpsStore.commit();
	}

	/**
	 * Destination of the current navigation request, read by the popup rows and by the
	 * location-change request parameters.
	 */
	private String _lng;
	private String _lat;
	private String _sjName;
	@JavascriptInterface
	public void startToNavigation(String lng, String lat, String sjName) {
		if (foreignPage) {
			return;
		}
		if (StringToDouble(lng) <= 0 || StringToDouble(lat) <= 0) {
			Toast.makeText(this, "你还未安装地图组件！", 0).show();
			return;
		}
		_lng = lng;
		_lat = lat;
		_sjName = sjName;
		gpsLng = null;
		gpsLat = null;
		final View contentView;
		contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
		li_choosemap = (LinearLayout) contentView
				.findViewById(R.id.li_choosemap);
		boolean isHave = false;
		if (isInstallByread("com.baidu.BaiduMap")) {
			isHave = true;
			li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));

		}
		if (isInstallByread("com.autonavi.minimap")) {
			isHave = true;
			li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
		}
		if (isInstallByread("com.tencent.map")) {
			isHave = true;
			li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
		}
		if (!isHave) {
			Toast.makeText(this, "你还未安装地图组件！", 0).show();
			return;
		}

		// Full-screen and focusable; dismissal on touches outside the inner list is handled by the
		// touch listener below.
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);

		// On ACTION_UP anywhere outside the bounds of view li the popup closes: with li's top at
		// 600, a tap at y=300 dismisses. Every touch is consumed.
		contentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.li).getTop();
				int height2 = contentView.findViewById(R.id.li).getBottom();
				int width = contentView.findViewById(R.id.li).getLeft();
				int width2 = contentView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pdisMiss();
					} else if (y > height2) {
						pdisMiss();
					} else if (x < width) {
						pdisMiss();
					} else if (x > width2) {
						pdisMiss();
					}

				}
				return true;
			}
		});
		getGpsLocation();
	}

	/**
	 * Sends only while both values are empty and cancels an earlier pending request, so only one
	 * conversion is in flight. A network error falls back to the raw _lat/_lng.
	 */
	private void getGpsLocation() {
		if (TextUtils.isEmpty(gpsLng)&&TextUtils.isEmpty(gpsLat)) {
			SHTApp.getHttpQueue().cancelAll(TAG);
			StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					callBack(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					gpsLat = _lat;
					gpsLng = _lng;
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("Device-Id", SHTApp.deviceUuid);
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						paramsMap.put("ticket", SHTApp.ticket);
					}
					paramsMap.put("app_type", "2");
					paramsMap.put("app_version", "" + SHTApp.versionCode);
					paramsMap.put("baidu_lng", _lng);
					paramsMap.put("baidu_lat", _lat);
					return paramsMap;
				}
			};
			request.setTag(TAG);
			SHTApp.getHttpQueue().add(request);
		}
	}

	/**
	 * Converted coordinates are accepted only when the parse succeeds, errorCode is 0, errorMsg is
	 * exactly "success" and result is present; any other answer, including malformed JSON, falls
	 * back to _lat/_lng.
	 */
	private void callBack(String json) {
		LocateChangeContentModel model = null;
		try {
			model = SHTApp.gson.fromJson(json, LocateChangeContentModel.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (model == null || model.getErrorCode() != 0|| !"success".equals(model.getErrorMsg()) || model.getResult() == null) {
			gpsLat = _lat;
			gpsLng = _lng;
			return;
		}
		LocateChangeResultModel changeResultModel = model.getResult();
		gpsLat = changeResultModel.getLat();
		gpsLng = changeResultModel.getLng();
	}

	private void pdisMiss() {
		popupWindow.dismiss();
	}

	/**
	 * Builds one map-app row. Type 1 uses _lat/_lng directly and never waits; types 2 and 3 need
	 * the converted gpsLat/gpsLng and show a wait toast while the request is pending. Every route
	 * starts from SHTApp.Lat/Lng.
	 */
	@SuppressLint("NewApi")
	private View getPaywayView(int resId, String str, final int type) {
		View v = inflater.inflate(R.layout.choosemap, null);
		final ImageView imageView = (ImageView) v.findViewById(R.id.checked);
		TextView textView = (TextView) v.findViewById(R.id.name);
		textView.setText(str);
		ImageView imageView2 = (ImageView) v.findViewById(R.id.mapIcon);
		imageView2.setBackground(getResources().getDrawable(resId));
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 1 && (TextUtils.isEmpty(gpsLat) || TextUtils.isEmpty(gpsLng))) {
					Toast.makeText(NearbyActivity.this, "正在获取位置，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				imageView.setSelected(true);
				popupWindow.dismiss();
				if (type == 1) {
					try {
						// The app is checked again at click time; a malformed intent URI is only
						// logged and nothing starts.
						if (isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?"
											+ "origin=latlng:"// 起点坐标
											+ SHTApp.Lat
											+ ","
											+ SHTApp.Lng
											+ "|name:"
											+ "当前位置"
											+ "&destination=latlng:"
											+ _lat
											+ ","
											+ _lng
											+ "|name:"
											+
											// 终点坐标
											_sjName
											+ "&mode=driving?ion="
											+ SHTApp.area_name
											+ "&"
											+ "referer=Autohome|GasStation#Intent"
											+ ";scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);

						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {
					if (isInstallByread("com.autonavi.minimap")) {
						try {

							// Destination uses the converted gpsLat/gpsLng rather than the raw
							// values.
							Intent intent = Intent
									.getIntent("androidamap://route?sourceApplication=softname&"
											+ "slat="
											+ SHTApp.Lat
											+ "&"
											+ "slon="
											+ SHTApp.Lng
											+// 起点坐标
											"&"
											+ "sname="
											+ "当前位置"
											+ "&"
											+ "dlat="
											+ gpsLat
											+ "&"

											+ "dlon="
											+ gpsLng
											+ "&"
											+ "dname="

											+ _sjName
											+
											// 终点坐标
											"&" + "dev=0&m=0&t=2");
							startActivity(intent);

						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (isInstallByread("com.tencent.map")) {
						try {

							Intent intent = Intent
									.getIntent("qqmap://map/routeplan?type=drive"
											+ "&from="
											+// 起点坐标
											"我的位置"
											+ "&fromcoord="
											+ SHTApp.Lat
											+ ","
											+ SHTApp.Lng
											+ "&to="
											+ _sjName
											+ "&tocoord="
											+ gpsLat + "," + gpsLng);
							startActivity(intent);

						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}

				}

			}
		});
		return v;
	}

	/**
	 * A NameNotFoundException from the package manager is taken to mean the app is not installed.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * With no ticket snapshot, it opens login for request 110 and marks isHavaJoinLogin. Otherwise
	 * refresh(ticket, deviceUuid) runs through mWebView.post, because this method runs on the
	 * bridge thread and loadUrl must run on the main thread.
	 */
	@JavascriptInterface
	public void startJsToJavaFunction() {
		if (foreignPage) {
			return;
		}
		if (ticket == null || ticket.equals("")) {
			isHavaJoinLogin = true;
			Intent itlogin = new Intent(NearbyActivity.this,
					LoginActivity.class);
			startActivityForResult(itlogin, 110);
			return;
		}
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:refresh('" + ticket + "','"
						+ SHTApp.deviceUuid + "')");
			}
		});
	}

	/**
	 * Blocks repeated payCheck calls until onResume clears it.
	 */
	boolean isJumpToWebview = false;
	@JavascriptInterface 
	public synchronized void payCheck(String type,String orderId){
		if (foreignPage) {
			return;
		}
		if (isJumpToWebview) {
			return;
		}
		isJumpToWebview = true;
		Intent payCheckIntent = new Intent(NearbyActivity.this,ConfirmOrderActivity.class);
		payCheckIntent.putExtra("type", type);
		payCheckIntent.putExtra("orderId", orderId);
		startActivityForResult(payCheckIntent, 130);
	}

	@JavascriptInterface
	public void jumpToBindPhoneActivity(){
		if (foreignPage) {
			return;
		}
		Intent intent = new Intent(NearbyActivity.this, BindPhoneActivity.class);
		// The result is requested with code 140, but the resultCode branches below handle none of
		// its results specifically.
		startActivityForResult(intent, 140);
	}

	boolean isHavaJoinLogin = false;
	boolean isKuaiDian = false;
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (resultCode == 250) {
			// 向html传递地址数据

			if (data == null) {
				return;
			}

			GroupAddress model = (GroupAddress)data.getSerializableExtra("model");
			if (model != null) {
				// Fields are joined by "<>", with the region parts separated by spaces:
				// "7<>Name<>Phone<>Prov City Area Street<>100000".
				StringBuilder sb = new StringBuilder();
				sb.append(model.adress_id);
				sb.append("<>");
				sb.append(model.name);
				sb.append("<>");
				sb.append(model.phone);
				sb.append("<>");
				sb.append(model.province_txt);
				sb.append(" ");
				sb.append(model.city_txt);
				sb.append(" ");
				sb.append(model.area_txt);
				sb.append(" ");
				sb.append(model.adress);
				sb.append("<>");
				sb.append(model.zipcode);
				mWebView.loadUrl("javascript:callbackUserAddress('"
						+ sb.toString() + "')");
			}
		}else if(resultCode == 110){
			mWebView.loadUrl("javascript:ReturnLastPage()");
		}else if(resultCode == 120){
			// The new ticket comes from the returning activity's "ticket" extra and is passed with
			// the device id to androidRefresh.
			String newTicket = data.getStringExtra("ticket");
			mWebView.loadUrl("javascript:androidRefresh('" + newTicket + "','"
					+ SHTApp.deviceUuid + "')");

		}else if (resultCode == 130) {
			mWebView.loadUrl("javascript:ReturnLastPay()");
		}else if (requestCode == VIDEO_REQUEST) {
			if (null == mUploadMessage && null == _filePathCallback) {
				if (mUploadMessage != null)
					mUploadMessage.onReceiveValue(null);
				if (_filePathCallback != null)
					_filePathCallback.onReceiveValue(null);
				return;
			}
			// A cancelled capture usually leaves data null or the result not OK, so result is
			// null; both callbacks then get null and are cleared, and nothing below runs.
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			if (null == result) {
				if (mUploadMessage != null)
					mUploadMessage.onReceiveValue(null);
				if (_filePathCallback != null)
					_filePathCallback.onReceiveValue(null);
				mUploadMessage = null;
				_filePathCallback = null;
			}
			if (_filePathCallback != null) {

				// When result is present, the newer callback gets a one-element array; on a non-OK
				// result it gets an empty array, and the older one gets Uri.EMPTY.
				if (resultCode == Activity.RESULT_OK) {
					_filePathCallback.onReceiveValue(new Uri[] {result});
					_filePathCallback = null;
				} else {
					_filePathCallback.onReceiveValue(new Uri[0]);
					_filePathCallback = null;
				}
			} else if (mUploadMessage != null) {
				if (resultCode == Activity.RESULT_OK) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(Uri.EMPTY);
					mUploadMessage = null;
				}
			}
		}
		else if (requestCode == REQ_CAMERA) {
			if (null != mUploadMessage) {
				if(Activity.RESULT_OK != resultCode) {
					if (null != mUploadMessage) {
						mUploadMessage.onReceiveValue(null);
					}
					if (null != _filePathCallback) {
						_filePathCallback.onReceiveValue(null);
					}
					return;
				} else {
					// Compresses the capture first; the compressed copy is returned when it
					// exists, otherwise cameraUri, the URI the camera wrote to.
					afterOpenCamera();
					File file = new File(imageNewPaths);
					Uri result = null;
					if (file.exists()) {
						// From API 24 a FileProvider URI is used instead of a file URI for the
						// compressed copy.
						if (Build.VERSION.SDK_INT >= 24) {
							result = FileProvider.getUriForFile(this, "com.renvanix.plate.provider", file);
						} else {
							result = Uri.fromFile(file);
						}
					} else {
						result = cameraUri;
					}

					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			} else if (null != _filePathCallback) {
				if (null != _filePathCallback && Activity.RESULT_OK == resultCode) {
					// The newer callback receives a file URI of the compressed copy.
					afterOpenCamera();
					Uri[] results = new Uri[] {Uri.fromFile(new File(imageNewPaths))};

					_filePathCallback.onReceiveValue(results);
					_filePathCallback = null;
				} else {
					_filePathCallback.onReceiveValue(null);
					return;
				}
			}
		} else if (requestCode == REQ_CHOOSE) {
			// Any non-OK pick answers both callbacks with null.
			if(Activity.RESULT_OK != resultCode) {
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
				}
				if (null != _filePathCallback) {
					_filePathCallback.onReceiveValue(null);
				}
				return;
			}
			if (null != mUploadMessage) {
				Uri result = afterChosePic(data);
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else if (null != _filePathCallback) {
				onActivityResultAboveL(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}
		_filePathCallback.onReceiveValue(results);
		_filePathCallback = null;
	}

	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
			mWebView.loadUrl("javascript:appbackmonitor()");
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& mWebView.canGoBack()) {
				if (shareimg != null) {
					shareimg.setVisibility(View.GONE);
				}
				mWebView.goBack();

				return true;
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				AppManager.getAppManager().finishActivity(NearbyActivity.class);
				finish();
			}
		}
		return false;
	}

	/**
	 * Bottom share sheet. The extra entry shows only when SHTApp.find_msg is non-zero and a link
	 * id was captured, and it opens the URL built from shareType and linkId. The two share rows
	 * pass 0 (chat session) or 1 (timeline) to doShare.
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
		.create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		if (SHTApp.find_msg != 0 && !TextUtils.isEmpty(linkId)) {
			LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(NearbyActivity.this, WebViewActivity2.class);
					String url = Utils.getFoundUrl(shareType, linkId);
					intent.putExtra("url", url);
					NearbyActivity.this.startActivity(intent);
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
	 * Checks run in order: SHTApp.api present, WeChat app installed, all four share fields
	 * non-empty; only then is the message built on a new thread.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(NearbyActivity.this, "您还未安装微信客户端", 0)
				.show();
				return;
			}

			if (title == null || title.equals("") || content == null
					|| content.equals("") || imgUrl == null
					|| imgUrl.equals("") || hitUrl == null || hitUrl.equals("")) {
				Toast.makeText(NearbyActivity.this, "分享失败！", 0).show();
				return;
			}

			new MyThread(flag).start();
		} else {
			Toast.makeText(NearbyActivity.this, "微信初始化失败，请查看网络连接是否正常！", 0)
			.show();

		}
	}

	/**
	 * Builds and sends the share request off the main thread; the thumbnail is fetched
	 * synchronously inside run.
	 */
	class MyThread extends Thread {
		private int flag;

		public MyThread(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void run() {
			// 初始化一个WXWebpageObject对象，填写分享的网页地址

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = hitUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;

			msg.description = content;
			Bitmap thumb = loader.getBitMapByImageUrl(imgUrl);

			msg.setThumbImage(Utils.createBitmapThumbnail(thumb));
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current millisecond time is the transaction id that identifies this request.
			req.transaction = String.valueOf(System.currentTimeMillis());

			req.message = msg;
			// flag 0 posts to a chat session; any other value posts to the timeline.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口发送数据到微信
			SHTApp.api.sendReq(req);
		}

	}

	/**
	 * Posts message 5 so the share button is shown on the main thread.
	 */
	public void doShareWindow(String title, String content, String imgUrl, String hitUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		handler.sendEmptyMessage(5);
	}

	public void doShareWindow2(String title, String content, String imgUrl, String hitUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		openShareWindow();
	}
	/**
	 * Returns the text between "group_id=" and the next "&" or the end: "...group_id=88&pin_num=2"
	 * gives "88". When the key is absent, indexOf gives -1, so start is 8 and the text from index
	 * 8 is returned.
	 */
	private String getOrderid(String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		StringBuilder stb = new StringBuilder(url);
		int start = stb.indexOf("group_id=") + 9;
		int end = stb.indexOf("&", start);
		url = stb.substring(start, end < 0 ? stb.length() : end)
				.toString();
		return url;
	}

	/**
	 * Same extraction for "pin_num=": "pin_num=2&x=1" gives 2, and an empty or non-numeric value
	 * gives 0.
	 */
	private int getPinNum(String url) {
		if (StringUtil.isEmpty(url)) {
			return 0;
		}
		StringBuilder stb = new StringBuilder(url);
		int start = stb.indexOf("pin_num=") + 8;
		int end = stb.indexOf("&", start);
		String ords = stb.substring(start, end < 0 ? stb.length() : end).toString();
		if (!StringUtil.isEmpty(ords)) {
			try {
				return Integer.parseInt(ords);
			} catch (Exception e) {
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Not cancelable, so back cannot dismiss it; the pending chooser callback is left only through
	 * the camera, album or cancel button, and cancel answers both callbacks with null.
	 */
	public void selectImage() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
		.create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);
		LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
		LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
		LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
		paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				verifyIfRequestPermissionForCAMERA();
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
				if (null != _filePathCallback) {
					_filePathCallback.onReceiveValue(null);
				}
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
				}
			}
		});
	}
	/**
	 * Request code for video capture; the related permission request uses code 22.
	 */
	private static final int VIDEO_REQUEST = 18;

	private void recordVideo() {
		verifyIfRequestPermissionForCAMERANEW();
	}

	private void recordVideoAction() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		//设置视频图像的画质 0 低质量,适合彩信  1 高质量,默认值
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, VIDEO_REQUEST);
	}

	/**
	 * Asks for CAMERA with request code 22 before recording on API 23+; case 22 of
	 * onRequestPermissionsResult resumes or answers the callbacks with null.
	 */
	private void verifyIfRequestPermissionForCAMERANEW() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(NearbyActivity.this,
							Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(
						NearbyActivity.this,
						new String[]{Manifest.permission.CAMERA}, 22);
			} else {
				recordVideoAction();
			}
		} else {
			recordVideoAction();
		}

	}

	/**
	 * Same check for photos, using REQ_CAMERA as the permission request code so the grant resumes
	 * at openCarcme.
	 */
	private void verifyIfRequestPermissionForCAMERA() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(NearbyActivity.this,
							Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(
						NearbyActivity.this,
						new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
			} else {
				openCarcme();
			}
		} else {
			openCarcme();
		}

	}

	/**
	 * Camera output URI, also the fallback answer when the compressed copy is missing.
	 */
	public Uri cameraUri;

	/**
	 * Output path is timestamped under PATH, and the parent directory is created or an older file
	 * with that name deleted. API 24+ needs a FileProvider URI, as file URIs shared with another
	 * app throw there. With EXTRA_OUTPUT the camera writes to the file, so onActivityResult reads
	 * the file rather than the returned intent.
	 */
	private void openCarcme(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		File outDir = new File(imagePaths);
		if (!outDir.exists()) {
			outDir.getParentFile().mkdirs();
		} else {
			if (outDir.exists()) {
				//如果文件已存在，删除
				outDir.delete();
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			cameraUri = FileProvider.getUriForFile(NearbyActivity.this,
							"com.renvanix.plate.provider", outDir);
		} else {
			cameraUri = Uri.fromFile(outDir);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	public final boolean checkSDcard() {
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(NearbyActivity.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	// 拍照后缩放图片
	private void afterOpenCamera() {
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		FileUtils.compressFile(new File(imagePaths).getPath(), imageNewPaths);
	}

	// 让Gallery上能马上看到该图片
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, file.getAbsolutePath());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The action is replaced by ACTION_PICK, so the image picker is shown rather than a general
	 * content chooser.
	 */
	private void chosePic() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setAction(Intent.ACTION_PICK);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, REQ_CHOOSE);
	}

	// 选择图片后，获取图片的路径
	private Uri afterChosePic(Intent data) {
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		Uri selectedImage = data.getData();
		String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		String picturePath;
		if (cursor == null) {
			picturePath = selectedImage.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}
		if (TextUtils.isEmpty(picturePath)) {
			Toast.makeText(NearbyActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (cursor != null) {
			cursor.close();
		}

		File outDir = FileUtils.compressFile(picturePath, imageNewPaths);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(NearbyActivity.this,
							"com.renvanix.plate.provider", outDir);
		} else {
			uri = Uri.fromFile(outDir);
		}
		return uri;
	}

	@Override
	protected void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		if (PATH != null) {
			File dirFile = new File(PATH);
			FileUtils.DeleteFile(dirFile);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
		}
		mWebView.removeAllViews();
		mWebView.destroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	/**
	 * 清除WebView的Cookie
	 */
	public static void clearCookies(){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	/**
	 * null, empty and unparsable text all give 0, which startToNavigation treats as an invalid
	 * coordinate.
	 */
	private double StringToDouble(String str) {
		if (str == null || str.equals("")) {
			return 0;
		} else {
			try {
				return Double.parseDouble(str);
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Stops the client on the first callback. Only fixes with a non-empty location description are
	 * stored and reported through message 3; others are dropped, so the page then gets no
	 * callbackLocation.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();

			String descStr = location.getLocationDescribe();
			if (descStr != null && !descStr.equals("")) {
				LocateModel locateModel =  new LocateModel();
				locateModel.cityName = location.getCity();
				locateModel.lat = location.getLatitude();
				locateModel.lng = location.getLongitude();
				locateModel.locateName = descStr;
				stroeGPSData(locateModel);
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * A field initializer, so it is set during construction, before onCreate can call
	 * initLocation.
	 */
	BDLocationListener myListener = new MyLocationListener();
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@JavascriptInterface
	public void getUserAddress(String AdressId) {
		if (foreignPage) {
			return;
		}
		Intent i = new Intent(this, com.renvanix.plate.activity.SHAddressManagerActivity.class);
		i.putExtra("adress_id", AdressId);
		i.putExtra("isComeFromWebview",true);
		this.startActivityForResult(i, 250);
	}  

	@JavascriptInterface
	public void getUserAddress(String AdressId,String storeId) {
		if (foreignPage) {
			return;
		}
		Intent i = new Intent(this, com.renvanix.plate.activity.SHAddressManagerActivity.class);
		i.putExtra("adress_id", AdressId);
		i.putExtra("storeId", storeId);
		i.putExtra("isComeFromWebview",true);
		this.startActivityForResult(i, 250);
	}  

	@Override
	protected void onResume() {
		isJumpToWebview = false;
		super.onResume();
	}

	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Callback for older WebView builds (single Uri); _filePathCallback below is the API 21+ form
	 * taking a Uri array. Result paths clear them after answering.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	protected ValueCallback<Uri[]> _filePathCallback;


	/**
	 * Requests storage with request code 1. When permission is already held, or below API 23, it
	 * sets PATH to lifepass/temp under external storage and creates the directory.
	 */
	private void verifyIfRequestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(NearbyActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(
						NearbyActivity.this,
						new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE},
						1);
			} else {
				PATH =  Environment.getExternalStorageDirectory().getPath()+
						"/lifepass/temp";
				File file = new File(PATH);
				file.mkdirs();

			}
		} else {
			PATH =  Environment.getExternalStorageDirectory().getPath()+
					"/lifepass/temp";
			File file = new File(PATH);
			file.mkdirs();
		}

	}
	@SuppressLint({"NewApi", "Override"})
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		// Request codes: 1 storage, REQ_CAMERA photo, 123 phone call, 22 video. An empty grant
		// array, as from an interrupted request, counts as denied, and a denied camera or video
		// request answers both chooser callbacks with null so the page's chooser does not wait.
		switch (requestCode) {
		case 1:// 判断是否有WRITE_EXTERNAL_STORAGE权限
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PATH =  Environment.getExternalStorageDirectory().getPath()+
						"/lifepass/temp";
				File file = new File(PATH);
				file.mkdirs();
			} else {
				Toast.makeText(this, "Permission Denied",
				Toast.LENGTH_SHORT).show();
			}
			break;

		case REQ_CAMERA:// 判断是否有CAMERA权限
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCarcme();
			} else {
				Toast.makeText(this, "Permission Denied",
						Toast.LENGTH_SHORT).show();
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
				}
				if (null != _filePathCallback) {
					_filePathCallback.onReceiveValue(null);
				}
			}
			break;
		case REQUEST_CODE_ASK_CALL_PHONE:
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callDirectly(mMobile);
			} else {
				// Permission Denied
				Toast.makeText( this,"CALL_PHONE Denied", Toast.LENGTH_SHORT)
				.show();
			}
			break;

		case 22:// 判断是否有CAMERA权限（录像）
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				recordVideoAction();
			} else {
				Toast.makeText(this, "Permission Denied",
						Toast.LENGTH_SHORT).show();
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(null);
				}
				if (null != _filePathCallback) {
					_filePathCallback.onReceiveValue(null);
				}
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
			grantResults);
		}

	}
}
