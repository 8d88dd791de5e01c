/*
 * Hosts a page in a MyWebView and links it to native screens in both directions. Link clicks pass
 * through shouldOverrideUrlLoading, which matches URL fragments to open native activities, dial,
 * text or close the screen, and otherwise lets the page load. A script object named lifepasslogin
 * lets the page share, step through history, toggle the header, ask for location, pay, pick
 * addresses and launch map directions. Bridge calls arrive off the UI thread, so several of them
 * post a numbered message to handler, which changes views or calls back into the page with
 * javascript: URLs. File inputs are served by camera, gallery or video capture, and the pending
 * WebView callback is answered from onActivityResult or onRequestPermissionsResult, matched by
 * fixed integer codes.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

public class WebViewActivity extends BaseActivityForSwipeBack {
    /**
     * 旧版WebView文件选择的回调
     */
    protected ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 1;
    /* 声明相机请求码 */
    private static final int REQ_CAMERA = 2;
    /* 声明相册请求码 */
    private static final int REQ_CHOOSE = 3;
    /**
     * Request code for video capture; onActivityResult tests it only after the fixed resultCode
     * cases 250, 110, 120 and 130 have failed to match.
     */
    private static final int VIDEO_REQUEST = 0x12;
    /**
     * Both the request code for the CALL_PHONE permission and the case label in
     * onRequestPermissionsResult that retries the call with mMobile.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private RelativeLayout re_top;
    private MyWebView mWebView;
    private LinearLayout li_webview;
    private LayoutInflater inflater;
    /**
     * Share payload (title, description, thumbnail URL, link) stored by doShareWindow or
     * doShareWindow2 and read by doShare and MyThread; a share is sent only when all four are
     * non-empty.
     */
    private String imgUrl, hitUrl, title, content;
    /**
     * URL of the image last long-pressed, kept so the save dialog's OK button can hand it to
     * savePic.
     */
    private String imgurl;
    private ProgressBar mPageLoadingProgressBar;
    private TextView titleView;
    private RelativeLayout finished, shareimg;
    /**
     * Temp directory for camera and compressed images; it is set only once storage permission is
     * held or granted, otherwise it stays null, and onDestroy deletes it.
     */
    private String PATH;
    /* 声明相机拍摄照片的地址(拍摄后的地址) */
    public String imagePaths;
    /* 声明相机拍摄照片的地址(拍摄后对图片压缩后的新地址) */
    public String imageNewPaths;
    /* 相机拍摄照片的Uri */
    public Uri cameraUri;
    /**
     * Volley tag for the coordinate-conversion request, so getGpsLocation can cancel an older
     * request before adding a new one and onDestroy can cancel any still queued.
     */
    private static final String TAG = "LOCTIONCHANGE";
    /**
     * onShowFileChooser的回调
     */
    protected ValueCallback<Uri[]> _filePathCallback;

    /**
     * Numeric kind passed with linkId to Utils.getFoundUrl; set to 5, 6 or 7 by the URL tests in
     * shouldOverrideUrlLoading, with the last matching test winning.
     */
    private int shareType;
    /**
     * Identifier cut from the last navigated URL; the extra share row in openShareWindow appears
     * only when this is non-empty.
     */
    private String linkId;
    protected ImageLoader loader;
    PopupWindow popupWindow;
    private LinearLayout li_choosemap;
    /**
     * Destination name and coordinates exactly as the page passed them to startToNavigation; they
     * feed the conversion request and the map intents.
     */
    private String _sjName;
    private String _lng;
    private String _lat;
    /**
     * Phone number held while the CALL_PHONE permission prompt is open, so the grant callback can
     * place the same call.
     */
    String mMobile;
    /**
     * Snapshot of SHTApp.ticket taken in onCreate; startJsToJavaFunction decides from this copy,
     * not the live value, whether the user must log in.
     */
    private String ticket;
    /**
     * Start URL from the launching intent's "url" extra; onPageStarted compares each new page's
     * origin with it to set foreignPage.
     */
    private String homeUrl;
    // set when a link leads off homeUrl's site; the script bridge then answers nothing that
    // hands out the ticket, the location or the address, or starts a payment or another screen
    private volatile boolean foreignPage;
    /**
     * Destination coordinates after server conversion, or the raw _lng/_lat on failure; null while
     * the request is pending, which blocks map choices 2 and 3.
     */
    private String gpsLng, gpsLat;
    /**
     * Last value passed by hideWebViewHeader; handler message 4 shows the header when true and
     * hides it when false.
     */
    boolean isShowHeadView = false;

    /**
     * Builds the screen, wires the web clients and bridge, then loads homeUrl; the clients and the
     * bridge are attached before loadUrl so the first page already gets the overrides and the
     * lifepasslogin object.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogcatUtil.println(getLocalClassName() + ",onCreate");
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_basewebview2);
        loader = new ImageLoader(getApplicationContext(), true);
        inflater = LayoutInflater.from(getApplicationContext());
        re_top = (RelativeLayout) findViewById(R.id.re_top);
        changeBackgroundResources(re_top);
        // Asks for storage permission or, if held, creates PATH right away; image capture and
        // compression depend on PATH being set.
        verifyIfRequestPermission();
        // Resizes the layout when the keyboard opens so page inputs stay visible, and keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        titleView = (TextView) findViewById(R.id.title);
        finished = (RelativeLayout) findViewById(R.id.finished);
        // Header close button drops every tracked instance of this activity from AppManager as
        // well as finishing this one.
        finished.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(WebViewActivity.class);
                finish();
            }
        });
        li_webview = (LinearLayout) findViewById(R.id.li_webview);
        // The web view is created in code and added to li_webview, so onDestroy must remove and
        // destroy it itself.
        mWebView = new MyWebView(this);
        li_webview.addView(mWebView);
        // Chrome client handles progress, geolocation prompts, file inputs and alert dialogs; the
        // openFileChooser overloads are not overrides and are reached by name on older WebViews.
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
                // The bar stays visible for every progress value below 100 and is hidden when a
                // load reports 100.
                mPageLoadingProgressBar.setProgress(newProgress);
                if (mPageLoadingProgressBar != null
                        && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // PermissionUtility decides and answers the page's location request for this
                // origin before the default handling runs.
                PermissionUtility.askGeolocation(WebViewActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                } else {
                    selectImage();
                }
            }

            // The capture hint is ignored; this overload behaves exactly like the two-argument
            // one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                _filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String type : acceptTypes) {
                        if (!TextUtils.isEmpty(type) && type.contains("video")) {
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


            // Shows alert text in the app's own one-button dialog; the page's script stays blocked
            // until OK calls result.confirm().
            @Override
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
                // Every key is consumed, including Back, so the alert can only be closed with its
                // button and the pending JsResult is always confirmed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                return true;
            }
        });

        // Web client controls the header, origin tracking, SSL and the URL routing that sends many
        // site links to native screens.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogcatUtil.println(WebViewActivity.this.getLocalClassName() + ",onReceivedError," + description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recomputed at every page start, so a redirect back to homeUrl's origin clears
                // the flag again.
                foreignPage = !UrlUtil.sameOrigin(url, homeUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogcatUtil.println(WebViewActivity.this.getLocalClassName() + ",onPageFinished," + url);
                String wvTitle = view.getTitle();
                if (null != wvTitle && !wvTitle.equals("")) {
                    titleView.setText(wvTitle);
                }
                // Injects script that sends the whole document markup to showSource, which sets
                // isHasMonitorFunction; the object name must match the one given to
                // addJavascriptInterface.
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");


                // Header visibility follows each finished URL: a URL carrying app_no_header=1
                // hides re_top, any other shows it; visibility is only set when it changes.
                if (url.contains("app_no_header=1")) {
                    if (re_top.getVisibility() != View.GONE) {
                        re_top.setVisibility(View.GONE);
                    }
                } else {
                    if (re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                    }
                }

                // Calls the page's own onPageFinished() script function after the native work
                // above is done.
                mWebView.loadUrl("javascript:onPageFinished()");
            }

            // Routes a clicked URL: returning true means this activity handled it, false lets the
            // WebView load it; checks run top to bottom and the first returning branch wins.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogcatUtil.println(WebViewActivity.this.getLocalClassName() + ",shouldOverrideUrlLoading," + url);
                // Each share test takes everything after the key to the end of the URL, so
                // "...c=Mall&a=detail&goods_id=42" gives linkId "42"; a URL holding both goods_id
                // and store_id under c=Mall ends with shareType 7.
                if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
                    shareType = 5;
                    linkId = url.substring(url.indexOf("goods_id=") + 9,
                            url.length());
                }

                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") + 8,
                            url.length());
                }

                if (url.contains("c=Mall") && url.contains("store_id")) {
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + 9,
                            url.length());
                }
                // Publishing detail pages of type 2 or 3 open a native screen instead: login first
                // when no ticket is held, otherwise UniversalPapTuiActivity.
                if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent i = new Intent(WebViewActivity.this, LoginActivity.class);
                        Toast.makeText(WebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(i);
                        return true;
                    } else {
                        Intent i = new Intent(WebViewActivity.this, UniversalPapTuiActivity.class);
                        startActivity(i);
                        return true;
                    }
                }
                // Pay links open YHMDActivity with the text after "store_id=", or login when there
                // is no ticket; if that text is empty this branch does not return and the URL
                // falls through to the final load rules.
                if (!TextUtils.isEmpty(url) && url.contains("a=pay&store_id=")) {
                    String storeId = url.substring(url.indexOf("store_id=") + 9,
                            url.length());
                    if (!TextUtils.isEmpty(storeId)) {
                        if (TextUtils.isEmpty(SHTApp.ticket)) {
                            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                            startActivity(intent);
                            Toast.makeText(WebViewActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(WebViewActivity.this, YHMDActivity.class);
                            intent.putExtra("store_id", storeId);
                            startActivity(intent);
                        }
                        return true;
                    }
                } else if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    // Shop links go to handleUrl with no store name; when no known marker matches
                    // it returns false and the page loads normally.
                    return handleUrl(url, null);
                } else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    // Broadcasts the shared callback action without extras and closes this screen
                    // instead of showing the account page.
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(intent);
                    WebViewActivity.this.finish();
                    return true;
                } else if (!TextUtils.isEmpty(url)
                        && url.contains("sms:")) {//发短信
                    // Number is the text after the first ':' with all dashes removed, so
                    // "sms:010-1234" opens an SMS compose to "0101234"; an empty number does
                    // nothing but is still consumed.
                    String smsToUrl = url.substring(url.indexOf(":") + 1, url.length()); // 号码
                    if (null != smsToUrl && !smsToUrl.equals("")) {
                        if (smsToUrl.contains("-")) {
                            smsToUrl = smsToUrl.replaceAll("-", "");
                        }
                        Uri smsUri = Uri.parse("smsto:" + smsToUrl);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                        startActivity(sendIntent);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // Same number cleanup as sms:, then callDirectly, which may first ask for
                    // CALL_PHONE permission.
                    String telToUrl = url.substring(url.indexOf(":") + 1,
                            url.length()); // 号码
                    if (null != telToUrl && !telToUrl.equals("")) {
                        if (telToUrl.contains("-")) {
                            telToUrl = telToUrl.replaceAll("-", "");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telToUrl));
                        callDirectly(telToUrl);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
                    // Home links broadcast the callback action with isJumpFirstPage=true and close
                    // this screen; the fixed site-root URL and login URLs below do the same.
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    WebViewActivity.this.finish();
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.equals("https://www.shop.example/wap.php")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    WebViewActivity.this.finish();
                    return true;
                } else if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    WebViewActivity.this.finish();
                    return true;
                } else if (url.contains("c=Group&a=detail")) {

                    // Group detail links: a pin_num above 0 opens PGrounpActivity at once,
                    // otherwise groupTurn asks the server which detail screen fits; pin_num stays
                    // 0 when the parameter is missing or not a number.
                    String id = getOrderid(url);
                    int pin_num = 0;
                    if (url.contains("pin_num=")) {
                        pin_num = getPinNum(url);
                    }
                    if (!TextUtils.isEmpty(url)) {

                        if (pin_num > 0) {
                            Intent intent = new Intent(WebViewActivity.this, PGrounpActivity.class);
                            intent.putExtra("group_id", id);
                            startActivity(intent);
                        } else {
                            groupUrl = url;
                            groupTurn(id);
                        }
                        return true;
                    }


                }
                // Any URL reaching this point hides the share button until the next page calls
                // shareLifePass again.
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below Android O any URL containing "http" is loaded into this same view and
                // consumed; other schemes, and every URL on O and above, are left to the WebView's
                // own handling.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (url.contains("http") || url.contains("https")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });


        // Exposes this activity's annotated methods to page script under the name lifepasslogin,
        // which the injected showSource call relies on.
        mWebView.addJavascriptInterface(this, "lifepasslogin");
        ticket = SHTApp.ticket;

        // A start URL pointing at the site home is not shown here: the activity finishes and
        // onCreate returns before loading anything.
        homeUrl = getIntent().getStringExtra("url");
        if (!StringUtil.isEmpty(homeUrl)) {
            if (homeUrl.contains("c=Home&a=index")) {
                AppManager.getAppManager().finishActivity(WebViewActivity.class);
                finish();
                return;
            }
        }
        LogcatUtil.println(WebViewActivity.this.getLocalClassName() + ",homeUrl:" + homeUrl);
        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShareWindow();

            }
        });
        // A null or empty homeUrl is still passed to loadUrl; the header check below runs only for
        // non-empty URLs.
        mWebView.loadUrl(homeUrl);
        if (!TextUtils.isEmpty(homeUrl)) {
            // Hides the header before the first page finishes and tells the page, through
            // changeWebviewWindow(), that its window size changed.
            if (homeUrl.contains("app_no_header=1")) {
                re_top.setVisibility(View.GONE);
                mWebView.loadUrl("javascript:changeWebviewWindow()");
            }
        }

        // Registration is matched by the unregister call in onDestroy; ShareEvent posts are
        // received in onEventMainThread.
        EventBus.getDefault().register(this);//从好友界面分享回来通知网页

        // Long press offers to save images; unknown targets fall back to default handling, text
        // fields are consumed, and all other types are consumed without action.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView webview = (WebView) v;
                WebView.HitTestResult result = webview.getHitTestResult();
                if (result == null) {
                    return false;
                }

                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    return true;
                }

                // The save dialog is built once and reused; its OK button always uses the latest
                // imgurl, not the URL at creation time.
                if (itemLongClickedPopWindow == null) {
                    itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity.this);
                    itemLongClickedPopWindow.setTitle("保存图片");
                    itemLongClickedPopWindow.setSummary("是否保存图片到本地？");
                    itemLongClickedPopWindow
                            .setOnDialogClickListener(new OnDialogClickListener() {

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

                // 这里可以拦截很多类型，我们只处理图片类型就可以了
                switch (type) {
                    // For IMAGE_TYPE the hit extra is the image URL; the dialog is shown only when
                    // not already showing, so repeated presses do not stack dialogs.
                    case WebView.HitTestResult.IMAGE_TYPE:
                        imgurl = result.getExtra();
                        if (itemLongClickedPopWindow != null && !itemLongClickedPopWindow.isShowing()) {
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
     * Downloads imgUrl as a bitmap with Glide and, once ready, writes it into the device gallery;
     * a failure while writing shows the failure toast instead of the success one.
     */
    private void savePic(String imgUrl) {

        Glide.with(this)
                .load(imgUrl).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            // The gallery title gets the current time in milliseconds appended so
                            // repeated saves get distinct titles.
                            FileUtils.insertImage(getContentResolver(), resource, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
                            // A media-scan broadcast follows the insert so gallery apps can pick
                            // up the change.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                            intent.setData(uri);
                            sendBroadcast(intent);//通知图库刷新
                            Toast.makeText(WebViewActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();

                        }

                    }
                });


    }

    /**
     * Reused save-image dialog, created lazily by the long-click handler.
     */
    private InteractiveDialog itemLongClickedPopWindow;

    /**
     * 从好友界面分享回来通知网页
     *
     * @param event
     */
    public void onEventMainThread(ShareEvent event) {
        // EventBus delivers methods named onEventMainThread on the UI thread, so calling loadUrl
        // here is allowed; the page's call_back() runs after a share returns.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    /**
     * Asks the server for a group's data and opens the hotel or the general group screen by its
     * trade_type; the progress dialog is created on first use so showProgressDialog does not skip.
     */
    private void groupTurn(String id) {
        if (dialog == null) {
            dialog = new CustomProgress(this);
        }
        showProgressDialog("加载中...", true);
        // Any earlier request with the same tag is cancelled first, so at most one lookup is in
        // flight and only the last click opens a screen.
        SHTApp.getHttpQueue().cancelAll("getgrop");
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(arg0);
                    JSONObject result = json.optJSONObject("result");
                    // When result or now_group is missing, no screen opens; the dialog is already
                    // hidden above, so the user simply stays on the page.
                    if (result != null) {
                        JSONObject now_group = result.optJSONObject("now_group");
                        if (now_group != null) {
                            String trade_type = now_group.optString("trade_type");
                            // Only the exact value "hotel" opens GroupHotelActivity; any other or
                            // empty trade_type opens GroupInFoActivity with the same group_id.
                            if (!TextUtils.isEmpty(trade_type) && trade_type.equals("hotel")) {
                                Intent intent = new Intent(WebViewActivity.this, GroupHotelActivity.class);
                                intent.putExtra("group_id", id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(WebViewActivity.this, GroupInFoActivity.class);
                                intent.putExtra("group_id", id);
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
            // POST form fields; ticket is added only when logged in, and lat/long are stringified
            // from SHTApp with an empty-string append.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }

                params.put("client", "2");


                params.put("now_city", SHTApp.area_id);
                params.put("app_type", "2");
                params.put("group_id", id);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Lng + "");
                return params;
            }

        };
        sr.setTag("getgrop");
        SHTApp.getHttpQueue().add(sr);
    }

    /**
     * Shared progress dialog; the show and update methods do nothing while it is still null.
     */
    protected CustomProgress dialog;

    /**
     * Silently returns when dialog was never created, so callers must create it first as groupTurn
     * does.
     */
    public void showProgressDialog(final String msg, boolean cancelAble) {
        if (dialog == null) return;
        dialog.setMessage(msg);
        dialog.setCancelable(cancelAble);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }


    public void showProgressDialog(final String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Without CALL_PHONE the number is saved and permission requested, and the call is placed from
     * onRequestPermissionsResult; with permission the tel: view intent starts at once.
     */
    private void callDirectly(String mMobile) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mMobile));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            this.mMobile = mMobile;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE
            }, REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }

    /**
     * Maps shop URLs to native screens by the first marker found; the id is the text after the
     * marker to the end, e.g. "...c=Shop&cat_url=pizza" opens NewKDInfoActivity with cat_url
     * "pizza". Returns false when no marker matches or the id is empty.
     */
    private boolean handleUrl(String url, String storeid) {
        if (url.contains("cat_url=")) {//分类
            String data = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(data)) {
                trunToInfoActivity(data, storeid);
                return true;
            }
        } else if (url.contains("#cat-")) {//点击分类进入页面
            String data = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(data)) {
                trunToInfoActivity(data, storeid);
                return true;
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", "全部");
            return true;
        } else if (url.contains("&cat-url=")) {
            String data = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(data)) {
                trunToInfoActivity(data, storeid);
                return true;
            }
        } else if (url.contains("&cat=")) {
            String data = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(data)) {
                trunToInfoActivity(data, storeid);
                return true;
            }
        } else if (url.contains("#shop-")) {
            // Shop-id markers open NewKDOrderActivity with the text after the marker as store_id
            // and storeid as the name extra.
            String shopId = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity.class);
            intent.putExtra("name", storeid);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
            return true;
        } else if (url.contains("shop_id=")) {
            String shopId = url.substring(url.indexOf("shop_id=") + 8, url.length());
            Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity.class);
            intent.putExtra("name", storeid);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
            return true;
        } else if (url.contains("shop-id=")) {
            String shopId = url.substring(url.indexOf("shop-id=") + 8, url.length());
            Intent intent = new Intent(WebViewActivity.this, NewKDOrderActivity.class);
            intent.putExtra("name", storeid);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
            return true;
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(WebViewActivity.this, WaiMaiActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Opens the category screen; storeid travels as the "name" extra and is null when called from
     * shouldOverrideUrlLoading.
     */
    private void trunToInfoActivity(String cat_url, String storeid) {
        Intent intent = new Intent(this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", storeid);
        startActivity(intent);
    }


    /**
     * Bottom sheet with two share targets and cancel; every button dismisses the dialog before
     * acting.
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window
                .findViewById(R.id.quxiao);
        // The extra row appears only when SHTApp.find_msg is non-zero and a linkId was captured
        // from navigation; it opens WebViewActivity2 on the URL built from shareType and linkId.
        if (SHTApp.find_msg != 0) {
            if (!TextUtils.isEmpty(linkId)) {
                LinearLayout layout = (LinearLayout) window
                        .findViewById(R.id.li_faxian);
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(WebViewActivity.this,
                                WebViewActivity2.class);
                        intent.putExtra(
                                "url",
                                Utils.getFoundUrl(shareType,
                                        linkId));
                        startActivity(intent);

                    }
                });
            }

        }

        // Flag 0 sends to a chat and flag 1 to the timeline; MyThread maps the flag to the request
        // scene.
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
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 处理js调用的分享
     *
     * @param title
     * @param content
     * @param imgUrl
     * @param hitUrl
     */
    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
        // Stores the share payload and only reveals the header share button; the share sheet opens
        // when the user taps it.
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void shareWeChat(String title, String content, String imgUrl, String hitUrl) {
        // Stores the payload and opens the share sheet straight away, without showing the share
        // button.
        doShareWindow2(title, content, imgUrl, hitUrl);
    }

    /**
     * JAVA和js交互，通过这个可以获取html的数据
     *
     * @param title
     */
    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void showSource(final String title) {
        // Receives page markup from the script injected in onPageFinished; a page whose markup
        // contains "appbackmonitor" makes the Back key go to the page instead of history.
        new Thread(new Runnable() {
            public void run() {
                if (title.contains("appbackmonitor")) {//页面实现了appbackmonitor时，由网页处理回退键
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }


    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void webViewGoBackWithIndex(String index) {
        try {
            // A value that is not an integer leaves kIndex at its previous value, and the message
            // below is still sent.
            kIndex = Integer.parseInt(index);
        } catch (Exception e) {
        }
        // History moves must happen on the UI thread, so the bridge posts message 2 rather than
        // touching the view here.
        handler.sendEmptyMessage(2);
    }

    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void webViewGoBack() {
        // Message 1 goes back one entry, or closes the screen when there is no history.
        handler.sendEmptyMessage(1);
    }

    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void hideWebViewHeader(boolean isShowHeadView) {
        // True makes handler message 4 show the header, false hides it; the page is told only if
        // the visibility actually changes.
        this.isShowHeadView = isShowHeadView;
        handler.sendEmptyMessage(4);
    }

    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public void closeWebView() {
        // Closes this screen directly from the bridge call, removing tracked instances through
        // AppManager too.
        AppManager.getAppManager().finishActivity(WebViewActivity.class);
        finish();
    }

    @JavascriptInterface//JAVA和JS交互必须在函数前声明注解：@JavascriptInterface
    public String getLocation(boolean needInit) {
        // Returns null on a foreign page; needInit=true starts a fresh fix and returns "0,0,0" at
        // once, the real value arriving later through callbackLocation.
        if (foreignPage) {
            return null;
        }
        if (needInit) {//如果需要定位的话先初始化，然后等定位结束后会给web层反馈定位信息
            initLocation();
            return "0,0,0";
        } else {
            // Cached place name with the two marker words removed, so a stored name "在X附近" is sent
            // as "X" in the "lng,lat,name" string.
            String name = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
            return SHTApp.Lng + "," + SHTApp.Lat + "," + name;
        }
    }

    /**
     * Created anew on every initLocation call; MyLocationListener stops the current one on its
     * first callback.
     */
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();

    /**
     * Starts a high-accuracy Baidu location request with GPS, address and place description
     * enabled, returning coordinates in bd09ll; results go to myListener.
     */
    private void initLocation() {//百度地图定位
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        locationClient.registerLocationListener(myListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setOpenGps(true);  //设置是否启用卫星定位
        option.setAddrType("all");//设置发起定位请求时，是否需要逆地理编码结果。
        option.disableCache(true);//禁止启用缓存定位
        option.setCoorType("bd09ll");//返回经纬度坐标系
        option.setIsNeedAddress(true);
        // Scanning would repeat every 5000 ms, but the listener stops the client after the first
        // callback, so one fix is delivered.
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Stops the client on the first fix; only a fix with a non-empty place description is stored
     * and reported, otherwise nothing is sent to the page.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            String address = location.getLocationDescribe();
            if (address != null && !address.equals("")) {
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                model.lat = location.getLatitude();
                model.lng = location.getLongitude();
                model.locateName = address;
                stroeGPSData(model);
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 保存定位信息
     *
     * @param model
     */
    private void stroeGPSData(LocateModel model) {
        // Each field is stored as a string, the coordinates via string concatenation; commit()
        // writes them together.
        GPSStore gpsStore = new GPSStore(getApplicationContext());
        gpsStore.putString("cityName", model.cityName);
        gpsStore.putString("lat", model.lat + "");
        gpsStore.putString("lng", model.lng + "");
        gpsStore.putString("locateName", model.locateName);
        gpsStore.commit();
    }

    @JavascriptInterface//打开地图导航
    public void startToNavigation(String lng, String lat, String sjName) {
        // Ignored on foreign pages; both coordinates must parse to values above 0, so zero,
        // negative, empty or non-numeric input only shows the no-map toast.
        if (foreignPage) {
            return;
        }
        if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0) {
            _lng = lng;
            _lat = lat;
            _sjName = sjName;
            boolean isHave = false;
            // Adds one row per installed map app found by package name; rows map to choice types
            // 1, 2 and 3 in getPaywayView.
            final View contentView = inflater.inflate(R.layout.baidu_popupwindow2,
                    null);
            li_choosemap = (LinearLayout) contentView
                    .findViewById(R.id.li_choosemap);
            if (isInstallByread("com.baidu.BaiduMap")) {
                li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
                isHave = true;
            }
            if (isInstallByread("com.autonavi.minimap")) {
                li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
                isHave = true;
            }
            if (isInstallByread("com.tencent.map")) {
                li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
                isHave = true;
            }
            // With no map app installed the user is told so and neither the popup nor the
            // conversion request is started.
            if (isHave == false) {
                Toast.makeText(WebViewActivity.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Full-screen focusable popup over the page on a translucent background, shown
            // centered with a bottom animation.
            popupWindow = new PopupWindow(contentView,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
            // Consumes every touch; a release outside the bounds of the inner R.id.li view
            // dismisses the popup.
            contentView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height1 = contentView.findViewById(R.id.li).getTop();
                    int height2 = contentView.findViewById(R.id.li).getBottom();
                    int height3 = contentView.findViewById(R.id.li).getLeft();
                    int height4 = contentView.findViewById(R.id.li).getRight();
                    int y = (int) event.getY();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height1 || y > height2 || x < height3
                                || x > height4) {
                            pdisMiss();
                        }
                    }
                    return true;
                }
            });
            // Clearing both converted values forces getGpsLocation to request again and makes
            // choices 2 and 3 wait for the new answer.
            gpsLng = null;
            gpsLat = null;
            getGpsLocation();
        } else {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getGpsLocation() {
        // Sends a request only when both converted values are empty; after startToNavigation this
        // always holds.
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest sr = new StringRequest(Request.Method.POST,
                    UrlUtil.locationChange(), new Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    callBack(arg0);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On network failure the unconverted page coordinates are used, so choices 2
                    // and 3 still become usable.
                    gpsLat = _lat;
                    gpsLng = _lng;
                }
            }) {
                // Sends the raw destination as baidu_lng and baidu_lat together with device,
                // optional ticket, app type and version.
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        params.put("ticket", SHTApp.ticket);
                    }
                    params.put("app_type", 2 + "");
                    params.put("app_version", SHTApp.versionCode + "");
                    params.put("baidu_lng", _lng);
                    params.put("baidu_lat", _lat);
                    return params;
                }

            };
            sr.setTag(TAG);
            SHTApp.getHttpQueue().add(sr);
        }
    }

    /**
     * Uses the server coordinates only when the reply parses, errorCode is 0, errorMsg is exactly
     * "success" and a result is present; any other reply falls back to _lat and _lng.
     */
    private void callBack(String jsonStr) {
        LocateChangeContentModel locateContentModel = null;
        try {
            locateContentModel = SHTApp.gson.fromJson(jsonStr, LocateChangeContentModel.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (null != locateContentModel && locateContentModel.getErrorCode() == 0
                && "success".equals(locateContentModel.getErrorMsg()) && locateContentModel.getResult() != null) {
            LocateChangeResultModel resultModel = locateContentModel.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }
    }

    /**
     * Closes the map chooser popup created in startToNavigation.
     */
    private void pdisMiss() {
        popupWindow.dismiss();
    }

    /**
     * Builds one map-app row; tapping it launches that app's route from SHTApp's current position
     * to the destination.
     */
    @SuppressLint("NewApi")
    private View getPaywayView(int image, String name, final int type) {
        View view = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.checked);
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText(name);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.mapIcon);
        imageView2.setBackground(getResources().getDrawable(image));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choice 1 uses the raw coordinates and never waits; choices 2 and 3 need the
                // converted gpsLat and gpsLng, so they only show a wait toast until the request
                // answers.
                if (type != 1 && (TextUtils.isEmpty(gpsLat) || TextUtils.isEmpty(gpsLng))) {
                    Toast.makeText(WebViewActivity.this, "正在获取位置，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                imageView.setSelected(true);
                popupWindow.dismiss();
                // Each branch checks again that the app is installed, since the row may be tapped
                // after it was removed; URI parse errors are only printed.
                if (type == 1) {
                    try {
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                                    + SHTApp.Lat
                                    + ","
                                    + SHTApp.Lng
                                    + "|name:当前位置&destination=latlng:"
                                    + _lat
                                    + ","
                                    + _lng
                                    + "|name:"
                                    + _sjName
                                    + "&mode=driving?ion="
                                    + SHTApp.area_name
                                    + "" + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    // Choice 2 routes to the converted destination with the route URI format shown
                    // below.
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("androidamap://route?sourceApplication=softname&slat="
                                    /*开启导航起点纬度*/+ SHTApp.Lat + "&slon=" /*开启导航起点经度*/
                                            + SHTApp.Lng + "&sname=当前位置&dlat="/*目的地纬度*/
                                            + gpsLat + "&dlon=" /*目的地经度*/
                                            + gpsLng + "&dname="/*目的地名称*/
                                            + _sjName + "&dev=0&m=0&t=2");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        try {
                            Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                                    + SHTApp.Lat + ","
                                    + SHTApp.Lng + "&to="
                                    + _sjName + "&tocoord="
                                    + gpsLat + ","
                                    + gpsLng);
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        return view;
    }

    /**
     * A package counts as installed when the package manager returns its info;
     * NameNotFoundException means absent.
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
     * Latch against repeated payCheck calls; set on the first call and cleared only in onResume.
     */
    boolean isJumpToWebview = false;

    /**
     * Set when startJsToJavaFunction sends the user to log in.
     */
    boolean isHavaJoinLogin = false;
    private String groupUrl;

    /**
     * With no ticket snapshot the login screen opens for result 110; otherwise the page's
     * refresh(ticket, deviceUuid) is called on the UI thread. Foreign pages get no answer.
     */
    @JavascriptInterface
    public void startJsToJavaFunction() {
        if (foreignPage) {
            return;
        }
        if (ticket == null || ticket.equals("")) {
            isHavaJoinLogin = true;
            Intent i = new Intent(this, LoginActivity.class);
            startActivityForResult(i, 110);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Values are spliced into a quoted script string, so they reach the page as
                    // two string arguments.
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
                }
            });
        }
    }

    /**
     * Synchronized with the latch so two quick calls open only one confirm-order screen until this
     * activity resumes.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public synchronized void payCheck(String type, String orderId) {
        if (foreignPage) {
            return;
        }
        if (isJumpToWebview) {
            return;
        }
        isJumpToWebview = true;
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 130);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        if (foreignPage) {
            return;
        }
        // Opens phone binding for request code 140; onActivityResult has no branch for it and
        // passes it to super.
        Intent intent = new Intent(this, BindPhoneActivity.class);
        startActivityForResult(intent, 140);
    }

    /**
     * Result codes 250, 110, 120 and 130 are matched first, whatever screen sent them; only other
     * result codes reach the request-code branches that answer pending file callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 250 carries the chosen address; without data nothing is sent to the page.
        if (resultCode == 250) {
            if (data == null) {
                return;
            }
            GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
            if (null != model) {
                // Joins the fields with "<>" and the region parts with spaces, e.g.
                // callbackUserAddress('7<>Li<>138...<>P C A Street<>100000').
                mWebView.loadUrl("javascript:callbackUserAddress('" + model.adress_id + "<>" + model.name
                        + "<>" + model.phone + "<>" + model.province_txt + " "
                        + model.city_txt + " " + model.area_txt
                        + " " + model.adress + "<>" + model.zipcode + "')");
            }
        } else if (resultCode == 110) {
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            // 120 hands the new ticket from the result intent to the page's androidRefresh with
            // the device id.
            String newTicket = data.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + newTicket + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == VIDEO_REQUEST) {//选择视频
            // With no pending callback there is nothing to answer, so it returns at once.
            if (mUploadMessage == null && _filePathCallback == null) {
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);
                if (_filePathCallback != null)
                    _filePathCallback.onReceiveValue(null);
                return;
            }
            Uri imagePath = null;
            // A cancelled recording or one without a data Uri answers whichever callback is
            // pending with null and clears both.
            if (data != null && resultCode == RESULT_OK) {
                imagePath = data.getData();
            }
            if (imagePath == null) {
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);
                if (_filePathCallback != null)
                    _filePathCallback.onReceiveValue(null);
                mUploadMessage = null;
                _filePathCallback = null;
                return;
            }

            // The array callback wins when both are set; each is cleared after being answered
            // once.
            if (_filePathCallback != null) {
                if (RESULT_OK == resultCode) {
                    _filePathCallback.onReceiveValue(new Uri[]{imagePath});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
                    _filePathCallback = null;
                }
            } else if (mUploadMessage != null) {
                if (RESULT_OK == resultCode) {
                    mUploadMessage.onReceiveValue(imagePath);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == REQ_CAMERA) {
            // Legacy callback path: on success the capture is compressed into imageNewPaths and
            // that file is offered, falling back to the original cameraUri when no compressed file
            // exists.
            if (mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    /* 拿到拍摄后照片的地址后可以使用流,也可用ImageLoader来加载图片 */
                    afterOpenCamera();// 对图片进行处理（压缩）
                    File file = new File(imageNewPaths);
                    Uri imageOnActivityResultUri = null;
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageOnActivityResultUri = FileProvider.getUriForFile(this, "com.renvanix.plate.provider", file);
                        } else {
                            imageOnActivityResultUri = Uri.fromFile(file);
                        }
                    } else {
                        imageOnActivityResultUri = cameraUri;
                    }
                    mUploadMessage.onReceiveValue(imageOnActivityResultUri);
                    mUploadMessage = null;
                } else {
                    if (mUploadMessage != null)
                        mUploadMessage.onReceiveValue(null);
                    if (_filePathCallback != null)
                        _filePathCallback.onReceiveValue(null);
                    return;
                }
            } else if (_filePathCallback != null) {
                if (resultCode == RESULT_OK && null != _filePathCallback) {
                    afterOpenCamera();// 对图片进行处理（压缩）
                    Uri[] results = new Uri[]{Uri.fromFile(new File(imageNewPaths))};
                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(null);
                    return;
                }
            }

        } else if (requestCode == REQ_CHOOSE) {
            // Legacy gallery result goes through afterChosePic, which may return null when no path
            // is found; the array callback is filled by onActivityResultAboveL.
            if (resultCode == RESULT_OK) {
                Uri imageOnActivityResultUri = null;
                if (mUploadMessage != null) {
                    imageOnActivityResultUri = afterChosePic(data);
                    mUploadMessage.onReceiveValue(imageOnActivityResultUri);
                    mUploadMessage = null;
                } else if (_filePathCallback != null) {

                    onActivityResultAboveL(requestCode, resultCode, data);

                }
            } else {
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);
                if (_filePathCallback != null)
                    _filePathCallback.onReceiveValue(null);
                return;
            }
        }
        // Always reached except where a branch returns early, so the superclass still sees
        // ordinary results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理onShowFileChooser选图后的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Builds the array for onShowFileChooser: multiple picks come from ClipData, but a
        // non-null data string replaces them with that single Uri; a failed pick sends null.
        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Example: a clip of three items with no data string gives a three-element array;
                // the same clip with a data string gives one element.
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
        // The callback is answered once and cleared so a later result cannot reuse it.
        _filePathCallback.onReceiveValue(results);
        _filePathCallback = null;
    }

    /**
     * Runs on the UI thread and carries out bridge requests by message code: 1 back, 2 move by
     * kIndex, 3 report location, 4 toggle header, 5 show share button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Back one step when possible; with no history the whole screen closes
                    // instead.
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity.class);
                        finish();
                    }
                    break;
                case 2:
                    // An offset of 0 does nothing; an offset the history cannot reach, such as -5
                    // with two entries, closes the screen.
                    if (kIndex == 0) {
                        return;
                    }
                    if (mWebView.canGoBackOrForward(kIndex)) {
                        mWebView.goBackOrForward(kIndex);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity.class);
                        finish();
                    }
                    break;
                case 3:
                    // Reports SHTApp's current longitude, latitude and trimmed place name to
                    // callbackLocation, in the same "lng,lat,name" form getLocation returns.
                    String name = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
                    String content = SHTApp.Lng + "," + SHTApp.Lat + "," + name;
                    mWebView.loadUrl("javascript:callbackLocation('" + content + "')");
                    break;
                case 4:
                    // Header changes are followed by changeWebviewWindow() so the page can
                    // relayout; nothing happens when the header already has the wanted visibility.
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
                case 5:
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Step count for message 2, set by webViewGoBackWithIndex; negative values go back, positive
     * go forward.
     */
    int kIndex = 0;

    /**
     * Back is tried in order: page handler when the page declares appbackmonitor, then web
     * history, then closing the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the page's appbackmonitor() runs here; the WebView history is left untouched for
        // the page to manage.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {//有回退监听事件的时候，就不去监听原生的回退键了
            mWebView.loadUrl("javascript:appbackmonitor()");
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (shareimg != null) {
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(WebViewActivity.class);
            finish();
        }
        return false;
    }

    private boolean isHasMonitorFunction = false;//是否拥有js回退监听事件的特征

    /**
     * Called from the bridge thread, so it only stores the payload and posts message 5 to show the
     * share button on the UI thread.
     */
    public void doShareWindow(String title, String content, String imgUrl,
                              String hitUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        handler.sendEmptyMessage(5);
    }

    //直接传给微信响应的分享
    public void doShareWindow2(String title, String content, String imgUrl,
                               String hitUrl) {
        // Same stored payload as doShareWindow, followed at once by the share sheet.
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        openShareWindow();
    }

    /**
     * 分享到的微信/朋友圈
     *
     * @param flag
     */
    private void doShare(int flag) {
        // Checks in order that SHTApp.api exists, the WeChat app is installed and all four share
        // fields are non-empty, each failure with its own toast.
        if (SHTApp.api != null) {
            if (SHTApp.api.isWXAppInstalled()) {
                if (title != null && !title.equals("") && content != null
                        && !content.equals("") && imgUrl != null
                        && !imgUrl.equals("") && hitUrl != null
                        && !hitUrl.equals("")) {
                    MyThread myThread = new MyThread(flag);
                    myThread.start();
                } else {
                    Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享线程
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            // Builds the webpage message, attaches a thumbnail made from imgUrl, and sends it
            // through SHTApp.api off the UI thread.
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = hitUrl;
            WXMediaMessage msg = new WXMediaMessage(web);
            msg.title = title;
            msg.description = content;
            // Loads the image in this thread and shrinks it with Utils.createBitmapThumbnail
            // before it is attached.
            Bitmap bitmap = loader.getBitMapByImageUrl(imgUrl);
            Bitmap thumb = Utils.createBitmapThumbnail(bitmap);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The transaction id is the current time in milliseconds; flag 0 selects the chat
            // scene, any other flag the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        }
    }

    // 选择照片，拍照/从图库选取
    public void selectImage() {
        // Photo source dialog for file inputs: camera, gallery or cancel. It cannot be dismissed
        // by Back or outside taps, so a choice always answers the pending callback.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout pai = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiang = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
        pai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiang.setOnClickListener(new OnClickListener() {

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
                // Cancel answers both callbacks with null so the page's file input can be used
                // again.
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        });
    }


    /**
     * Video capture needs CAMERA; the permission check runs first and starts recording itself once
     * allowed.
     */
    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    private void recordVideoAction() {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the recorder for high quality; the recorded Uri returns in
        // onActivityResult under VIDEO_REQUEST.
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 1);
        startActivityForResult(i, VIDEO_REQUEST);
    }

    /**
     * Below Android M permissions are granted at install, so recording starts directly; otherwise
     * a denial reaches case 22.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void verifyIfRequestPermissionForCAMERANEW() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat
                    .checkSelfPermission(WebViewActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        WebViewActivity.this,
                        new String[]{Manifest.permission.CAMERA}, 22);
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }
    }

    /**
     * 判断权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void verifyIfRequestPermissionForCAMERA() {
        // Check for the CAMERA permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat
                    .checkSelfPermission(WebViewActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Uses REQ_CAMERA as the permission request code, so case 2 in
                // onRequestPermissionsResult opens the camera after a grant.
                ActivityCompat.requestPermissions(
                        WebViewActivity.this,
                        new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
            } else {
                openCarcme();
            }
        } else {
            openCarcme();
        }
    }

    /**
     * Starts capture into a new timestamped file under PATH, keeping its path in imagePaths and
     * its Uri in cameraUri for onActivityResult.
     */
    private void openCarcme() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //创建File对象用于存储拍照的图片
        final String timeStamp = System.currentTimeMillis() + "";
        // Example: PATH ".../lifepass/temp" and time 1700 give ".../lifepass/temp/1700.jpg".
        imagePaths = PATH + File.separator + timeStamp + ".jpg";
        File file = new File(imagePaths);
        // A missing file gets its parent folders created; a file already at that path is deleted
        // so the camera writes a fresh one.
        if (!file.exists())
            file.getParentFile().mkdirs();
        else if (file.exists()) {
            file.delete();
        }
        // 指定相机拍摄照片保存地址，这样可以获取原图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            cameraUri = FileProvider.getUriForFile(this, "com.renvanix.plate.provider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        getImageByCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With EXTRA_OUTPUT the camera writes the full-size image to cameraUri, so the result
        // intent's data is not used.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(getImageByCamera, REQ_CAMERA);
    }

    /**
     * 检测是否有SD卡，没有，则弹Toast提示
     *
     * @return
     */
    public final boolean checkSDcard() {
        // Returns false and shows a toast when external storage is not mounted; true otherwise.
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 对图片进行处理
     */
    private void afterOpenCamera() {
        // Compresses the captured imagePaths file into a new timestamped file and records its path
        // in imageNewPaths for the callback.
        imageNewPaths = PATH + File.separator
                + System.currentTimeMillis() + ".jpg";
        FileUtils.compressFile(new File(imagePaths).getPath(), imageNewPaths);
    }

    // 刷新相册
    private void addImageGallery(File file) {
        // Registers the file in the media store with its absolute path and a JPEG type.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 从相册选照片
     */
    private void chosePic() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setAction(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQ_CHOOSE);
    }

    /**
     * Closed in onDestroy if set; afterChosePic uses its own local cursor.
     */
    Cursor cursor;

    /**
     * 对照片路径进行处理
     */
    private Uri afterChosePic(Intent data) {
        // Resolves the picked image to a file path, compresses it into a new file under PATH and
        // returns a Uri for that copy.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri image = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(image, filePathColumn, null, null, null);
        String picturePath = "";
        // A provider without a data column gives a null cursor, in which case the Uri's own path
        // is tried.
        if (cursor == null) {
            picturePath = image.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        }
        // An empty path shows a toast and returns null, which the caller passes on to the legacy
        // callback.
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(WebViewActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File file = FileUtils.compressFile(picturePath, imageNewPaths);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.renvanix.plate.provider", file);
        }else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Releases resources in order: cookies, queued conversion requests, temp files, cursor,
     * pending handler messages, then the web view and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        // Clears every cookie of the app's shared cookie store, not only those of this screen's
        // pages.
        clearCookies();
        SHTApp.getHttpQueue().cancelAll(TAG);
        /** 当应用被销毁的时候，就将该应用产生的文件进行删除 */
        if (PATH != null) {
            FileUtils.DeleteFile(new File(PATH));// 删除压缩时产生的文件
        }
        if (cursor != null) {
            cursor.close();
        }
        // Dropping queued messages keeps handler from touching mWebView after destroy() below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //清除cookie
    public static void clearCookies() {
        // Uses the process-wide CookieManager, so it affects every web view in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Null, empty or unparseable text gives 0, so callers can reject bad coordinates with a single
     * "> 0" test.
     */
    private double StringToDouble(String startoffset) {
        if (startoffset != null && !startoffset.equals("")) {
            double length = 0;
            try {
                length = Double.parseDouble(startoffset);
            } catch (Exception e) {
                length = 0;
            }
            return length;
        }
        return 0;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes text from after "group_id=" up to the next '&' or the end, e.g.
     * "...group_id=17&pin_num=3" gives "17"; null for an empty URL.
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        // When "group_id=" is absent indexOf returns -1, so the start becomes 8.
        int gStart = builder.indexOf("group_id=") + 9;
        int gEnd = builder.indexOf("&", gStart);
        if (gEnd < 0) {
            gEnd = builder.length();
        }
        return builder.substring(gStart, gEnd);
    }


    /**
     * Reads the integer after "pin_num=" up to the next '&' or the end; "pin_num=3&x=1" gives 3,
     * and empty or non-numeric text gives 0.
     */
    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder builder = new StringBuilder(url);
        int pStart = builder.indexOf("pin_num=") + 8;
        int pEnd = builder.indexOf("&", builder.indexOf("pin_num="));
        if (pEnd < 0) {
            pEnd = builder.length();
        }
        String pNum = builder.substring(pStart, pEnd);
        try {
            return Integer.parseInt(pNum);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 查看用户添加的 地址
     *
     * @param adress_id
     */
    @JavascriptInterface
    public void getUserAddress(String adress_id) {
        // Opens address management for result 250, passing the current address id and flagging
        // that the request came from the web page; foreign pages are ignored.
        if (foreignPage) {
            return;
        }
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    /**
     * 查看某个商铺
     * 查看用户添加的 地址
     *
     * @param adress_id
     * @param storeId
     */
    @JavascriptInterface
    public void getUserAddress(String adress_id, String storeId) {
        // Same as the one-argument form but also forwards storeId to the address screen.
        if (foreignPage) {
            return;
        }
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("storeId", storeId);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }


    /**
     * Clearing the latch here lets the page start payCheck again after returning from the order
     * screen.
     */
    @Override
    protected void onResume() {
        isJumpToWebview = false;
        super.onResume();
    }

    /**
     * Dispatches by request code: 123 call, 1 storage, 2 camera, 22 video; other codes go to the
     * superclass.
     */
    @Override
    @SuppressLint({"NewApi", "Override"})
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries with the number saved before the prompt; a denial only shows a
                    // toast.
                    callDirectly(mMobile);
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }

                break;
            // Storage grant creates the temp directory; until then PATH stays null.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    File filePath = new File(PATH);
                    filePath.mkdirs();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // Camera denied: the pending file callbacks are answered with null so the page's input
            // is released.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }


                break;
            // Video permission result; a grant starts recording and a denial answers the pending
            // callbacks with null.
            case 22://视频权限
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    // Permission Denied
                    Toast.makeText(WebViewActivity.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Below Android M or with storage permission held, PATH is set and created at once; otherwise
     * request code 1 asks for write and read storage and case 1 finishes the setup.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void verifyIfRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat
                    .checkSelfPermission(
                            WebViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                WebViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                File filePath = new File(PATH);
                filePath.mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            File filePath = new File(PATH);
            filePath.mkdirs();
        }
    }

}
