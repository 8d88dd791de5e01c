/*
 * Hosts one web page in a MyWebView and connects it to native screens and services. ininlayout
 * reads the start URL from the intent and loads it. It installs a WebViewClient that sends
 * matching links to native activities, and a WebChromeClient that serves alerts and file pickers
 * from the camera, gallery or video recorder. It also registers this activity as the script bridge
 * named lifepasslogin. Bridge calls arrive on a WebView background thread, so UI work goes through
 * the handler, and foreignPage, set at every page start, stops them from reaching account,
 * location, address or payment features. Results come back in onActivityResult and
 * onRequestPermissionsResult and are passed to the page by running javascript: URLs.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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

public class WebViewActivity2 extends BaseActivity {

    private RelativeLayout re_top, shareimg;
    private MyWebView mWebView;
    private LinearLayout li_webview;
    private ProgressBar mPageLoadingProgressBar;
    private LayoutInflater inflater;
    private TextView titleView;
    /**
     * Request codes compared against requestCode in onActivityResult; they are only reached after
     * the resultCode checks for 250, 110, 120 and 130 fail, and must stay distinct from
     * VIDEO_REQUEST (18).
     */
    private static final int REQ_CAMERA = 2;// 拍照
    private static final int REQ_CHOOSE = 3;// 图库
    /**
     * Full path of the file the camera app is told to write; afterOpenCamera reads it back to
     * produce a compressed copy.
     */
    public String imagePaths;
    /**
     * URI handed to the camera as EXTRA_OUTPUT; the legacy upload callback falls back to it when
     * the compressed copy does not exist.
     */
    public Uri cameraUri;
    /**
     * Share payload filled by shareLifePass or shareWeChat; doShare refuses to send unless all
     * four are non-empty.
     */
    private String title, content, imgUrl, hitUrl;
    private String homeUrl;
    // set when a link leads off homeUrl's site; the script bridge then answers nothing that
    // hands out the ticket, the location or the address, or starts a payment or another screen
    private volatile boolean foreignPage;
    /**
     * Snapshot of SHTApp.ticket taken during setup; startJsToJavaFunction checks this copy, not
     * the live global, to decide between refreshing the page and opening login.
     */
    private String ticket;
    /**
     * Written on a background thread by showSource after every page load and read by onKeyDown to
     * decide whether the back key goes to the page's appbackmonitor().
     */
    private boolean isHasMonitorFunction = false;
    private RelativeLayout finished;
    /**
     * Image-save confirmation built on the first qualifying long press and reused afterwards; its
     * OK button saves whatever imgurl holds at that moment.
     */
    private InteractiveDialog itemLongClickedPopWindow;
    private String imgurl;
    protected ImageLoader loader;
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Legacy chooser callback taking a single Uri; at most one of this and _filePathCallback is
     * set per request, and the result handlers answer whichever one is non-null.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Chooser callback from onShowFileChooser taking a Uri array; answering it with null reports a
     * cancelled pick to the page.
     */
    protected ValueCallback<Uri[]> _filePathCallback;
    private LinearLayout li_choosemap;
    /**
     * Destination coordinates and name as given by the page in startToNavigation; used directly by
     * the first map option and sent to the server for conversion for the other two.
     */
    private String _lng;
    private String _lat, _sjName;
    PopupWindow popupWindow;
    /**
     * Converted destination coordinates from getGpsLocation; null means conversion is still
     * pending, so the second and third map options refuse to start until they are filled.
     */
    private String gpsLat, gpsLng;
    private static final String TAGGROUP = "getgrop";
    private String groupUrl;
    protected CustomProgress dialog;
    /**
     * Path of the compressed image produced by afterOpenCamera or afterChosePic, regenerated from
     * the current time on each use.
     */
    public String imageNewPaths;

    /**
     * Directory for camera and compressed images; assigned only once storage permission is known
     * to be granted, in verifyIfRequestPermission or in the permission result.
     */
    private String PATH;// 图片存储目录
    /**
     * History offset requested by the page for message 2, for example -2 to step back two entries;
     * it keeps its previous value when the page sends something that does not parse.
     */
    int kIndex = 0;
    /**
     * Bound to the main looper, so bridge methods running on WebView threads post message codes
     * here to touch views. Code 1 goes back one page, 2 moves by kIndex, 3 pushes a new location
     * to the page, 4 applies the header flag and 5 shows the share button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //返回上一页
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity2.class);
                        finish();
                    }
                    break;
                case 2:
                    // An offset of zero would reload in place, so it is ignored rather than
                    // treated as a move.
                    if (kIndex == 0) {
                        return;
                    }
                    if (mWebView.canGoBackOrForward(kIndex)) {
                        mWebView.goBackOrForward(kIndex);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity2.class);
                        finish();
                    }
                    break;
                case 3:
                    //定位成功后把位置回传给页面
                    String locateName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
                    String initLog = SHTApp.Lng + "," + SHTApp.Lat + "," + locateName;
                    mWebView.loadUrl("javascript:callbackLocation('" + initLog + "')");
                    break;
                case 4:
                    // changeWebviewWindow() is called only when the header visibility actually
                    // changes, so repeated identical requests from the page do not make it resize
                    // twice.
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
                        shareimg.setVisibility(View.VISIBLE);////发送消息显示分享按钮
                    }
                    break;
            }
        }
    };
    /**
     * Kind of the last detail link seen in shouldOverrideUrlLoading (5, 6 or 7); with linkId it is
     * passed to Utils.getFoundUrl when the related-content row of the share sheet is used.
     */
    private int shareType;
    private String linkId;
    LocationClient locationClient;
    /**
     * Set by hideWebViewHeader just before message 4; true means show the header, despite the
     * method name.
     */
    boolean isShowHeadView = false;
    /**
     * Volley tag for coordinate-conversion requests, so a new request cancels an older one and
     * onDestroy can cancel any still pending.
     */
    private final static String TAG = "LOCTIONCHANGE";

    @SuppressLint("JavascriptInterface")
    @Override
    public void ininlayout() {
        loader = new ImageLoader(getApplicationContext(), true);
        inflater = LayoutInflater.from(getApplicationContext());
        re_top = (RelativeLayout) findViewById(R.id.re_top);
        changeBackgroundResources(re_top);
        // Asked before anything that writes images, because PATH is only set once storage access
        // is confirmed.
        verifyIfRequestPermission();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        titleView = (TextView) findViewById(R.id.title);
        finished = (RelativeLayout) findViewById(R.id.finished);
        finished.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(WebViewActivity2.class);
                finish();

            }
        });
        // webview关联
        li_webview = (LinearLayout) findViewById(R.id.li_webview);
        // The WebView is created in code and added to the container, so onDestroy must remove its
        // child views and destroy it explicitly.
        mWebView = new MyWebView(this);
        li_webview.addView(mWebView);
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
                // The bar is hidden at 100 and shown for any lower value, so it reappears on every
                // new load and disappears once loading completes.
                mPageLoadingProgressBar.setProgress(newProgress);

                if (mPageLoadingProgressBar == null || newProgress == 100) {
                    if (mPageLoadingProgressBar != null) {
                        mPageLoadingProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // PermissionUtility decides whether the page origin gets location access through
                // the given callback before the default handling runs.
                PermissionUtility.askGeolocation(WebViewActivity2.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //选择图片，旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                // An accept type mentioning video goes to the camera recorder and anything else,
                // including an empty type, offers camera or gallery images.
                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                    recordVideo();
                } else {
                    selectImage();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult or a cancel path answers it, and the
                // method returns true to tell WebView that the app owns the picker.
                _filePathCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // check whether have video type string
                if (acceptTypes != null && acceptTypes.length != 0) {
                    for (String string : acceptTypes) {
                        if (!TextUtils.isEmpty(string) && string.contains("video")) {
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
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                // Shows the page's alert in the app's one-button dialog; only OK confirms the
                // JsResult, and the page's script waits until then.
                InteractiveSingleBtnDialog interactiveDialog = new InteractiveSingleBtnDialog(view.getContext());
                interactiveDialog.setTitle("提示");
                interactiveDialog.setSummary(message);

                interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void onOk() {
                        result.confirm();

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                interactiveDialog.show();
                // Swallows every key, including back, so the alert cannot be dismissed without
                // pressing OK and leaving the JsResult unanswered.
                interactiveDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event="
                                + event);
                        return true;
                    }
                });
                // 返回值是true的时候控制去弹窗/ 为false 调用sdk默认的alert
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {// 当点击链接时,希望覆盖而不是打开新窗口
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                // Recomputed at each page start by comparing the new URL's origin with homeUrl;
                // the bridge methods that guard on it read it from other threads, hence the
                // volatile field.
                foreignPage = !UrlUtil.sameOrigin(url, homeUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //在页面加载结束时调用。
                super.onPageFinished(view, url);
                //得到网页的Title
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    titleView.setText(title);
                }
                // Sends the loaded page's whole markup back through the bridge's showSource, which
                // only looks for the appbackmonitor hook.
                String javascript = "javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
                view.loadUrl(javascript);
                // The header follows the finished URL: app_no_header=1 anywhere in it hides the
                // header, and any other page shows it again.
                if (url.contains("app_no_header=1")) {
                    if (re_top.getVisibility() != View.GONE) {
                        re_top.setVisibility(View.GONE);
                    }
                } else {
                    if (re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                    }
                }
                // Lets the page run its own onPageFinished() hook after the native title and
                // header updates are applied.
                mWebView.loadUrl("javascript:onPageFinished()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //跳转到商品详情的特定处理
                if (url.contains("c=Mall&a=detail") && url.contains("goods_id")) {
                    shareType = 5;
                    // Takes everything after "goods_id=" up to the end of the URL; goods_id=12 as
                    // the last parameter gives "12", but any later parameters stay attached.
                    linkId = url.substring(url.indexOf("goods_id=") + 9, url.length());
                }
                //跳转到发现详情的特定处理
                if (url.contains("c=Diypage") && url.contains("page_id")) {
                    shareType = 6;
                    linkId = url.substring(url.indexOf("page_id=") + 8, url.length());
                }
                //跳往到特定导购建的处理
                if (url.contains("c=Mall") && url.contains("store_id")) {
                    // These checks do not stop each other, so a later match overwrites the kind
                    // set by an earlier one; a Mall URL carrying store_id ends with kind 7 even if
                    // it also matched the detail rule.
                    shareType = 7;
                    linkId = url.substring(url.indexOf("store_id=") + 9, url.length());
                }
                // Publishing links of type 2 or 3 never load in the page; they open login if no
                // ticket is held, or the native publishing screen otherwise.
                if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent intent = new Intent(WebViewActivity2.this, LoginActivity.class);
                        Toast.makeText(WebViewActivity2.this, "请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                        return true;
                    }
                    Intent intent = new Intent(WebViewActivity2.this, UniversalPapTuiActivity.class);
                    startActivity(intent);
                    return true;
                }
                // Shop links always return here: true when handleUrl opened a native screen, false
                // to let the WebView load the URL itself.
                if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    return handleUrl(url, null);
                }
                //判断是否是“处理返回”的url
                if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    // Returning to the account page is reported by broadcast and this screen
                    // closes; the receiver of this action is outside this class.
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
                //发短信的scheme
                if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
                    // Takes the text after the first colon and removes dashes, so "sms:123-456"
                    // opens the messaging app for "smsto:123456"; an empty number is swallowed
                    // without opening anything.
                    String phoneNum = url.substring(url.indexOf(":") + 1, url.length());
                    if (phoneNum != null && !phoneNum.equals("")) {
                        if (phoneNum.contains("-")) {
                            phoneNum = phoneNum.replaceAll("-", "");
                        }
                        Uri uri = Uri.parse("smsto:" + phoneNum);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    return true;
                }
                if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // A tel: link is handed to callDirectly after dash removal, which may first
                    // ask for the call permission.
                    String phoneNum = url.substring(url.indexOf(":") + 1, url.length());
                    if (phoneNum != null && !phoneNum.equals("")) {
                        if (phoneNum.contains("-")) {
                            phoneNum = phoneNum.replaceAll("-", "");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNum));
                        callDirectly(phoneNum);
                    }
                    return true;
                }
                // Home links, the fixed home address below and login links all broadcast with
                // isJumpFirstPage set and close this screen instead of loading.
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
                //当登录的时候，选择首页
                if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                }
                // Group details with pin_num above zero open the group-buy screen directly; any
                // other value, missing or unparsable included, asks the server which detail screen
                // fits via groupTurn.
                if (url.contains("c=Group&a=detail")) {
                    String orderId = getOrderid(url);
                    int pinNum = 0;
                    if (url.contains("pin_num=")) {
                        pinNum = getPinNum(url);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        if (pinNum > 0) {
                            Intent intent = new Intent(WebViewActivity2.this, PGrounpActivity.class);
                            intent.putExtra("group_id", orderId);
                            startActivity(intent);
                        } else {
                            groupUrl = url;
                            groupTurn(orderId);
                        }
                        return true;
                    }
                }

                //其余链接在本页面打开时隐藏分享按钮
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                // Below API 26 http and https links are loaded explicitly and consumed; other
                // schemes and all links on newer versions return false so the WebView handles them
                // itself.
                if (Build.VERSION.SDK_INT < 26) {
                    if (url.contains("http") || url.contains("https")) {
                        view.loadUrl(url);
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load; the page is not shown.
                handler.cancel();
            }
        });
        // The name must match the window.lifepasslogin object used by the injected script in
        // onPageFinished and by pages calling the bridge.
        mWebView.addJavascriptInterface(this, "lifepasslogin");
        ticket = SHTApp.ticket;
        Intent intent = getIntent();
        //首先判断，当要跳往首页时，则直接关闭本页面
        homeUrl = intent.getStringExtra("url");
        if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
            AppManager.getAppManager().finishActivity(WebViewActivity2.class);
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
        // app_no_header=1 in the start URL hides the header right away instead of waiting for
        // onPageFinished.
        mWebView.loadUrl(homeUrl);
        if (!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")) {
            re_top.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:changeWebviewWindow()");
        }
        // Registration lets ShareEvent reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses on text fields are consumed with no action, unknown targets fall
                // back to the default handling, and only images open the save dialog.
                WebView mWebView = (WebView) v;
                WebView.HitTestResult result = mWebView.getHitTestResult();

                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    // 选择框点击长按事件，不做处理，返回true
                    return true;
                }

                if (itemLongClickedPopWindow == null) {

                    itemLongClickedPopWindow = new InteractiveDialog(WebViewActivity2.this);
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
                    case HitTestResult.PHONE_TYPE:
                        break;
                    case HitTestResult.EMAIL_TYPE:
                        break;
                    case HitTestResult.GEO_TYPE:
                        break;
                    case HitTestResult.ANCHOR_TYPE:
                        break;
                    case HitTestResult.IMAGE_TYPE:
                        // The hit extra for an image is its source URL; it is kept in imgurl so
                        // the dialog's OK handler knows what to save.
                        imgurl = result.getExtra();
                        if (itemLongClickedPopWindow != null && !itemLongClickedPopWindow.isShowing()) {
                            itemLongClickedPopWindow.show();
                        }
                        break;
                    case HitTestResult.IMAGE_ANCHOR_TYPE:
                        break;
                    case HitTestResult.SRC_ANCHOR_TYPE:
                        break;
                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        break;
                    default:
                        break;
                }
                // Every handled type returns true, so the WebView's own long-press behaviour does
                // not run for links, phones or addresses either.
                return true;
            }
        });

    }

    private void savePic(String url) {
        // Glide loads the URL as a static bitmap and delivers it on the main thread;
        // FileUtils.insertImage writes it to the media store under a title made from the current
        // time.
        Glide.with(this)
                .load(url)
                .asBitmap() //强制将请求的动图作为静图展示
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            FileUtils.insertImage(getContentResolver(),
                                    resource,
                                    "qraved" + System.currentTimeMillis(),
                                    "a photo from app",
                                    "filename");
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file = new File("/sdcard/image.jpg");
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                            Toast.makeText(WebViewActivity2.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewActivity2.this, "保存失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 接收h5发送的消息
     */
    public void onEventMainThread(ShareEvent event) {
        // EventBus calls methods named onEventMainThread on the main thread, so the page's
        // call_back() can be run directly here.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    private void groupTurn(final String ids) {
        // The progress dialog is created only here, so the show and hide methods do nothing until
        // the first group lookup.
        if (dialog == null) {
            dialog = new CustomProgress(this);
        }
        showProgressDialog("加载中...", true);
        // Cancels any earlier group lookup so that only the latest tap opens a detail screen.
        SHTApp.getHttpQueue().cancelAll(TAGGROUP);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject objResult = obj.optJSONObject("result");
                    if (objResult != null) {
                        JSONObject objNow = objResult.optJSONObject("now_group");
                        if (objNow != null) {
                            String tradeType = objNow.optString("trade_type");
                            // A trade_type of "hotel" opens the hotel detail screen and any other
                            // value the general group screen; a reply without result or now_group
                            // opens nothing.
                            if (!TextUtils.isEmpty(tradeType) && tradeType.equals("hotel")) {
                                Intent intent = new Intent(WebViewActivity2.this, GroupHotelActivity.class);
                                intent.putExtra("group_id", ids);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(WebViewActivity2.this, GroupInFoActivity.class);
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
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The ticket is sent only when the user is logged in; the device id, city,
                // coordinates and group id are always sent.
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("client", "2");
                params.put("now_city", SHTApp.area_id);
                params.put("app_type", "2");
                params.put("group_id", ids);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Lng + "");
                return params;
            }
        };
        request.setTag(TAGGROUP);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void showProgressDialog(String message, boolean cancelable) {
        // Calls made before groupTurn has created the dialog are ignored.
        if (dialog == null) return;
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    @Override
    public void updateProgressContent(String progressInfo) {
        if (dialog != null) {
            dialog.setMessage(progressInfo);
        }

    }

    @Override
    public void showProgressDialog(String wait) {
        showProgressDialog(wait, true);
    }

    @Override
    public void hideProgressDialog() {
        if (dialog != null) dialog.dismiss();
    }


    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    String mMobile;

    /**
     * 直接呼叫这个号码
     *
     * @param mobile
     */
    private void callDirectly(String mobile) {
        // Without the call permission the number is stored in mMobile and the request is made;
        // onRequestPermissionsResult calls this method again with it once the permission is
        // granted.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            mMobile = mobile;
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }

    /**
     * 返回值 true  代表其中包含了有用的url 并做了处理 处理完之后 跳往了其它页面
     * false  代表其中的url不是目对的url 不能做处理 拦截器需要继续处理
     *
     * @param url
     * @param name
     * @return
     */
    private boolean handleUrl(String url, String name) {
        // The first matching pattern wins and the tail after the marker becomes the extra; for
        // example "...#shop-15" opens the store screen with store_id "15", and "...cat_url=food"
        // opens the category screen with "food". The name argument comes from the caller and is
        // null from shouldOverrideUrlLoading.
        if (url.contains("cat_url=")) {
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        }
        //这是从核心大类页面跳往分类页面的scheme
        else if (url.contains("#cat-")) {
            //&cat-url=HohhotandWulanchabu&cat-id=156&cat-type=region
            String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        }
        //这是跳往全部导购页的scheme
        else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", "全部");
            return true;
        }
        //这是跳往分类页面的scheme
        else if (url.contains("&cat-url=")) {
            String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        }
        //这是跳往导购页的scheme
        else if (url.contains("&cat=")) {
            String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
                return true;
            }
        }
        //当是去“特定某店铺”的url的判断
        else if (url.contains("#shop-")) {
            String shop_id = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(WebViewActivity2.this, NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shop_id);
            startActivity(intent);
            return true;
        }
        //当是去“特定某店铺”的url的判断
        else if (url.contains("shop_id=")) {
            String shop_id = url.substring(url.indexOf("shop_id=") + 8, url.length());
            Intent intent = new Intent(WebViewActivity2.this, NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shop_id);
            startActivity(intent);
            return true;
        }
        //当是去“特定某店铺”的url的判断
        else if (url.contains("shop-id=")) {
            String shop_id = url.substring(url.indexOf("shop-id=") + 8, url.length());
            Intent intent = new Intent(WebViewActivity2.this, NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shop_id);
            startActivity(intent);
            return true;
        }
        //rul中包含a=index这个字符串是用于跳到全部店的情况
        else if (url.contains("a=index")) {
            startActivity(new Intent(WebViewActivity2.this, NewKDOrderActivity.class));
            return true;
        }
        // No pattern matched, so the caller lets the WebView load the URL.
        return false;
    }

    private void trunToInfoActivity(String catUrl, String name) {
        // Opens the category screen with the category text taken from the URL and the optional
        // display name.
        Intent intent = new Intent(WebViewActivity2.this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", catUrl);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @JavascriptInterface
    public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
        // Only stores the payload and asks the handler to show the share button; the user opens
        // the sheet later.
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface
    public void shareWeChat(String title, String content, String imgUrl, String hitUrl) {
        // Stores the payload and opens the share sheet at once, without showing the button.
        doShareWindow2(title, content, imgUrl, hitUrl);

    }

    public void doShareWindow2(String title, String content, String imgUrl, String hitUrl) {

        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        openShareWindow();
    }

    // 所有的本地方法都会在Thread中执行
    @JavascriptInterface
    public void showSource(final String title) {// 传递过来的html代码
        // Only checks whether the markup contains the appbackmonitor hook name; every page load
        // overwrites the previous answer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (title.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }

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

    @JavascriptInterface
    public void hideWebViewHeader(boolean flag) {
        // Stores the flag for the handler, which applies it on the UI thread.
        isShowHeadView = flag;
        handler.sendEmptyMessage(4);
    }

    @JavascriptInterface
    public void closeWebView() {
        AppManager.getAppManager().finishActivity(WebViewActivity2.class);
        finish();
    }

    @JavascriptInterface
    public String getLocation(boolean isRequest) {
        // Pages from another origin get null, not coordinates.
        if (foreignPage) {
            return null;
        }
        // With isRequest the method starts a fresh fix and returns the placeholder "0,0,0"; the
        // real value arrives later through the page's callbackLocation. Without it, the last known
        // SHTApp values are returned at once in the same "lng,lat,name" form.
        if (isRequest) {
            initLocation();
            return "0,0,0";
        } else {
            String locateName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
            return SHTApp.Lng + "," + SHTApp.Lat + "," + locateName;
        }
    }

    /******************************* 定位功能 ***********************************/
    BDLocationListener myListener = new MyLocationListener();

    /**
     * Handles the first fix of a client started by initLocation: it stops the client, then stores
     * the fix and notifies the page only when it has a location description.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopped before the description is checked, so a fix without one ends the request
            // with no answer to the page.
            locationClient.stop();
            String strAdress = location.getLocationDescribe();
            if (strAdress != null && !strAdress.equals("")) {
                LocateModel locateModel = new LocateModel();
                locateModel.cityName = location.getCity();
                locateModel.lat = location.getLatitude();
                locateModel.lng = location.getLongitude();
                locateModel.locateName = strAdress;
                stroeGPSData(locateModel);
                handler.sendEmptyMessage(3);

            }

        }
    }

    /**
     * 初始化定位服务
     */
    private void initLocation() {
        // A new client is built on each request, asking for high-accuracy fixes in the bd09ll
        // coordinate type with address and description data; MyLocationListener stops it after the
        // first result even though a 5000 ms scan span is set.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);// 不使用缓存
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setIsNeedAddress(true); // 设置是否需要地址信息，默认为无地址
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setOpenGps(true); // 打开gps
        option.setLocationNotify(true); // 当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true); // //可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); // 可选，是否需要周边POI信息
        option.setIgnoreKillProcess(false); // 设置定位SDK是否在后台一直运行
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);// 设置是否打开模拟定位测试。
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 存储定位数据
     * */
    private void stroeGPSData(LocateModel model) {

        // Writes city, coordinates and description into GPSStore and commits them together.
        GPSStore store = new GPSStore(getApplicationContext());
        store.putString("cityName", model.cityName);
        store.putString("lat", model.lat + "");
        store.putString("lng", model.lng + "");
        store.putString("locateName", model.locateName);
        store.commit();

    }

    @JavascriptInterface
    public void startToNavigation(String lng, String lat, String sjName) {
        if (foreignPage) {
            return;
        }
        // Both coordinates must parse to positive numbers; an empty, unparsable or zero value
        // shows the no-map toast instead of the picker.
        if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0) {
            _lng = lng;
            _lat = lat;
            _sjName = sjName;
            // Clears the previous conversion so getGpsLocation does not skip the request for a new
            // destination.
            gpsLat = null;
            gpsLng = null;
            final View contentView = inflater
                    .inflate(R.layout.baidu_popupwindow2, null);
            li_choosemap = (LinearLayout) contentView
                    .findViewById(R.id.li_choosemap);
            // One row is added for each of the three map apps found by package name; if none is
            // installed the popup is never built.
            boolean haveMap = false;
            if (isInstallByread("com.baidu.BaiduMap")) {
                li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
                haveMap = true;
            }
            if (isInstallByread("com.autonavi.minimap")) {
                li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
                haveMap = true;
            }
            if (isInstallByread("com.tencent.map")) {
                li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
                haveMap = true;
            }
            if (!haveMap) {
                Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
                return;
            }
            popupWindow = new PopupWindow(contentView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#b0000000"));
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
            // A release outside the bounds of the inner R.id.li panel dismisses the popup; every
            // touch is consumed so it does not reach the page underneath.
            contentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int top = contentView.findViewById(R.id.li).getTop();
                    int bottom = contentView.findViewById(R.id.li).getBottom();
                    int left = contentView.findViewById(R.id.li).getLeft();
                    int right = contentView.findViewById(R.id.li).getRight();
                    int y = (int) event.getY();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < top || y > bottom || x < left || x > right) {
                            pdisMiss();
                        }
                    }
                    return true;
                }

            });
            // The conversion starts after the popup is shown, so the user can see the rows before
            // the converted coordinates arrive.
            getGpsLocation();
        } else {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
        }

    }

    private void getGpsLocation() {
        // Skips the request if either converted value is already known.
        if (!TextUtils.isEmpty(gpsLng) || !TextUtils.isEmpty(gpsLat)) {
            return;
        }
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST,
                UrlUtil.locationChange(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the page's own coordinates are used unchanged so the map
                // options can still start.
                gpsLat = _lat;
                gpsLng = _lng;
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
                params.put("app_version", SHTApp.versionCode + "");
                params.put("baidu_lng", _lng);
                params.put("baidu_lat", _lat);
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private void callBack(String json) {
        LocateChangeContentModel result = null;
        try {
            result = SHTApp.gson.fromJson(json,
                    LocateChangeContentModel.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The converted values are used only when the reply parses, has error code 0, message
        // "success" and a result; any other outcome falls back to the page's coordinates.
        if (result != null && result.getErrorCode() == 0
                && "success".equals(result.getErrorMsg()) && result.getResult() != null) {
            LocateChangeResultModel resultModel = result.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();

        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }

    }

    private void pdisMiss() {
        popupWindow.dismiss();

    }

    @SuppressLint("NewApi")
    private View getPaywayView(int iconResId, String name, final int type) {
        View paywayView = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) paywayView
                .findViewById(R.id.checked);
        TextView textView = (TextView) paywayView.findViewById(R.id.name);
        ImageView mapIcon = (ImageView) paywayView
                .findViewById(R.id.mapIcon);
        textView.setText(name);
        mapIcon.setBackground(getResources().getDrawable(
                iconResId));
        paywayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Only the first map option works without the converted coordinates, so the others
                // show a wait message until getGpsLocation has answered.
                if (type != 1 && (TextUtils.isEmpty(gpsLat) || TextUtils.isEmpty(gpsLng))) {
                    Toast.makeText(WebViewActivity2.this, "正在获取位置，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                imageView.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {

                        if (isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent
                                    .getIntent("intent://map/direction?origin=latlng:"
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
                                            + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); // 启动调用
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (isInstallByread("com.autonavi.minimap")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("androidamap://route?sourceApplication=softname&slat="
                                            + SHTApp.Lat
                                            + "&slon="
                                            + SHTApp.Lng
                                            + "&sname=当前位置&dlat="
                                            + gpsLat
                                            + "&dlon="
                                            + gpsLng
                                            + "&dname="
                                            + _sjName + "&dev=0&m=0&t=2");
                            startActivity(intent); // 启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isInstallByread("com.tencent.map")) {
                        try {
                            Intent intent = Intent
                                    .getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                                            + SHTApp.Lat
                                            + ","
                                            + SHTApp.Lng
                                            + "&to="
                                            + _sjName
                                            + "&tocoord="
                                            + gpsLat
                                            + "," + gpsLng);
                            startActivity(intent); // 启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return paywayView;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which is read
     * as false.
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
        if (ticket != null && !ticket.equals("")) {
            // 跳到我用户中心
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','"
                            + SHTApp.deviceUuid + "')");
                }
            });
        } else {
            isHavaJoinLogin = true;
            Intent intent = new Intent(WebViewActivity2.this,
                    LoginActivity.class);
            startActivityForResult(intent, 110);

        }
    }

    /***
     * 当从orderActivity跳往准备支付时连续点击只会跳一次，当支付或者取消支付后，会可以继续点击
     */
    boolean isJumpToWebview = false;

    @JavascriptInterface
    public synchronized void payCheck(String type, String orderId) {
        if (foreignPage) {
            return;
        }
        if (isJumpToWebview) {
            return;
        }
        isJumpToWebview = true;
        Intent intent = new Intent(WebViewActivity2.this,
                ConfirmOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 130);
    }

    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        if (foreignPage) {
            return;
        }
        Intent intent = new Intent(WebViewActivity2.this,
                BindPhoneActivity.class);
        startActivityForResult(intent, 140);
    }

    boolean isHavaJoinLogin = false;
    boolean isKuaiDian = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent _data) {
        if (resultCode == 250) {
            if (_data == null) {
                return;
            }
            GroupAddress model = (GroupAddress) _data
                    .getSerializableExtra("model");
            if (model != null) {
                // The chosen address is sent as one string with "<>" between fields and spaces
                // inside the region part, for example "7<>name<>phone<>province city area
                // street<>zip".
                mWebView.loadUrl("javascript:callbackUserAddress('"
                        + model.adress_id + "<>" + model.name + "<>"
                        + model.phone + "<>" + model.province_txt + " "
                        + model.city_txt + " " + model.area_txt + " "
                        + model.adress + "<>" + model.zipcode + "')");

            }

        } else if (resultCode == 110) {
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            // The ticket returned by the login screen is passed to the page's androidRefresh
            // together with the device id.
            String newTicket = _data.getStringExtra("ticket");
            mWebView.loadUrl("javascript:androidRefresh('" + newTicket + "','"
                    + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == VIDEO_REQUEST) {
            // A cancelled or empty recording answers whichever callback is waiting with null and
            // clears it, so the branches below find nothing left to answer.
            if (mUploadMessage == null && _filePathCallback == null) return;
            Uri result = _data == null || resultCode != RESULT_OK ? null : _data.getData();
            if (result == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                    _filePathCallback = null;
                }
            }
            if (_filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    _filePathCallback.onReceiveValue(new Uri[]{result});
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(new Uri[]{});
                    _filePathCallback = null;
                }
            } else if (mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }

        } else if (requestCode == REQ_CAMERA) {
            // The legacy callback gets the compressed copy if afterOpenCamera produced it, or the
            // camera output URI otherwise.
            if (mUploadMessage != null) {
                if (resultCode != Activity.RESULT_OK) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                    return;
                }
                afterOpenCamera();
                File compressFile = new File(imageNewPaths);
                Uri result = cameraUri;
                if (compressFile.exists()) {
                    result = Uri.fromFile(compressFile);
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (_filePathCallback != null) {
                // The array callback gets the compressed file as its only entry; on cancel it
                // receives null and stays set.
                if (_filePathCallback != null && resultCode == Activity.RESULT_OK) {
                    afterOpenCamera();
                    Uri[] results = {Uri.fromFile(new File(imageNewPaths))};

                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                } else {
                    _filePathCallback.onReceiveValue(null);
                    return;
                }
            }

        } else if (requestCode == REQ_CHOOSE) {
            // A cancelled gallery pick answers both callbacks with null before returning.
            if (resultCode != Activity.RESULT_OK) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                }
                return;
            }
            if (mUploadMessage != null) {
                Uri result = afterChosePic(_data);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (_filePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, _data);
            }

        }
        super.onActivityResult(requestCode, resultCode, _data);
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
                // When the data string is present it replaces any ClipData list, so the callback
                // then receives exactly one URI; a cancelled pick sends null.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        _filePathCallback.onReceiveValue(results);
        _filePathCallback = null;
    }

    // 监听back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");

        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (shareimg != null) {
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack();
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(WebViewActivity2.class);
            finish();
        }

        return false;
    }

    public void openShareWindow() {
        // Bottom sheet with two share targets and cancel; each target dismisses the sheet and
        // calls doShare with 0 or 1.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);

        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
        //判断是否关联发现，若关联，则显示
        if (!(SHTApp.find_msg == 0) && !TextUtils.isEmpty(linkId)) {
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去发现跳转
                    dialog.dismiss();
                    Intent intent = new Intent(WebViewActivity2.this, WebViewActivity.class);
                    String url = Utils.getFoundUrl(shareType, linkId);
                    intent.putExtra("url", url);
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
                // 分享到朋友圈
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
     * Checks in order that the API object exists, the client app is installed and the whole
     * payload is present, showing a toast and stopping at the first failure.
     */
    private void doShare(int flag) {
        if (SHTApp.api == null) {
            Toast.makeText(this,
                    "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!SHTApp.api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (title == null || title.equals("") || content == null || content.equals("") || imgUrl == null
                || imgUrl.equals("") || hitUrl == null || hitUrl.equals("")) {
            Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        MyThread thread = new MyThread(flag);
        thread.start();
    }

    /**
     * Builds and sends the share request off the main thread, because the thumbnail bitmap is
     * loaded from imgUrl through the ImageLoader.
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int i) {
            flag = i;
        }

        @Override
        public void run() {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = hitUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;

            Bitmap thumb = Utils.createBitmapThumbnail(loader.getBitMapByImageUrl(imgUrl));
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System
                    .currentTimeMillis());
            req.message = msg;
            // Flag 0 sends to a chat session and any other value to the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        }

    }

    /**
     * Called from the bridge thread, so showing the button is left to message 5 on the handler.
     */
    public void doShareWindow(String title, String content, String imgUrl, String hitUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.hitUrl = hitUrl;
        handler.sendEmptyMessage(5);////发送消息显示分享按钮
    }

    public void selectImage() {
        // The sheet cannot be cancelled by touch or back, so the user must choose camera, gallery
        // or cancel, and each choice leads to an answer for the waiting callback.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);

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
     * Picks a new time-stamped file under PATH, creating the directory or deleting a same-named
     * file first; from Android N on, the file is shared through the FileProvider authority because
     * file URIs may not be passed to other apps.
     */
    private void openCarcme() {
        Intent i = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, "com.renvanix.plate.provider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(MediaStore.EXTRA_OUTPUT,
                cameraUri);
        startActivityForResult(i, REQ_CAMERA);
    }

    /**
     * Returns whether external storage is mounted, showing a toast when it is not.
     */
    public final boolean checkSDcard() {
        String flag = Environment.getExternalStorageState();
        boolean isCheckOk = flag
                .equals(Environment.MEDIA_MOUNTED);
        if (!isCheckOk) {
            Toast.makeText(this,
                    "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT)
                    .show();
        }
        return isCheckOk;
    }

    /**
     * Writes a compressed copy of the camera image to a new time-stamped path; the callers then
     * hand that path to the page.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePaths);
        FileUtils.compressFile(f.getPath(), imageNewPaths);
    }

    /**
     * Registers an existing JPEG file path in the external image collection.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * setAction replaces the GET_CONTENT action given to the constructor, so the gallery is opened
     * with ACTION_PICK for image types.
     */
    private void chosePic() {
        Intent so = new Intent(Intent.ACTION_GET_CONTENT);
        so.setAction(Intent.ACTION_PICK);
        so.setType("image/*");
        startActivityForResult(so, REQ_CHOOSE);
    }

    /**
     * Resolves the picked URI to a file path through the DATA column, or uses the URI's own path
     * when the resolver returns no cursor, then compresses that file into imageNewPaths. An empty
     * path shows a toast and returns null, which the caller passes on as a cancelled pick.
     */
    private Uri afterChosePic(Intent so) {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri uri = so.getData();
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, columns, null, null,
                null);
        String picturePath = null;
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(columns[0]);
            picturePath = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT)
                    .show();
            return null;
        }

        if (cursor != null) cursor.close();
        File compressFile = FileUtils.compressFile(picturePath, imageNewPaths);
        return Uri.fromFile(compressFile);
    }

    Cursor cursor;

    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (cursor != null)
            cursor.close();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns 0 for null, empty or unparsable text, which startToNavigation treats the same as a
     * missing coordinate.
     */
    private double StringToDouble(String string) {
        if (string == null || string.equals("")) {
            return 0;
        }
        double result = 0;
        try {
            result = Double.parseDouble(string);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_basewebview2;
    }

    /**
     * Reads the value after "group_id=" up to the next "&" or the end; "...&group_id=88&pin_num=3"
     * gives "88".
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url))
            return null;
        StringBuilder strbuf = new StringBuilder(url);
        int start = strbuf.indexOf("group_id=") + 9;
        int end = strbuf.indexOf("&", start);
        if (end < 0) {
            end = strbuf.length();
        }
        return strbuf.substring(start, end).toString();
    }

    /**
     * Reads the value after "pin_num=" up to the next "&" or the end and parses it; "pin_num=3"
     * gives 3, and text that is not a number gives 0.
     */
    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url))
            return 0;
        StringBuilder strbuf = new StringBuilder(url);
        int end = strbuf.indexOf("&", strbuf.indexOf("pin_num="));
        // pin_num 为最后一个参数时取到结尾
        if (end < 0) {
            end = strbuf.length();
        }
        String strNum = strbuf.substring(strbuf.indexOf("pin_num=") + 8, end);
        int pinNum = 0;
        try {
            pinNum = Integer.parseInt(strNum);
        } catch (Exception e) {
            pinNum = 0;
        }
        return pinNum;
    }

    @JavascriptInterface
    public void getUserAddress(String adress_id) {
        if (foreignPage) {
            return;
        }
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    @JavascriptInterface
    public void getUserAddress(String adress_id, String storeId) {
        if (foreignPage) {
            return;
        }
        Intent intent = new Intent(this, SHAddressManagerActivity.class);
        intent.putExtra("adress_id", adress_id);
        intent.putExtra("storeId", storeId);
        intent.putExtra("isComeFromWebview", true);
        startActivityForResult(intent, 250);
    }

    @Override
    public void onResume() {
        isJumpToWebview = false;
        super.onResume();
    }

    /**
     * From Android M on, storage access must be granted at runtime; PATH is set here only if it
     * already is, and otherwise by request code 1 in onRequestPermissionsResult.
     */
    private void verifyIfRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                new File(PATH).mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            new File(PATH).mkdirs();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    new File(PATH).mkdirs();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }
                break;
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordVideoAction();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * EXTRA_VIDEO_QUALITY 1 asks the camera app for high-quality video; the result returns under
     * VIDEO_REQUEST.
     */
    private void recordVideoAction() {
        Intent intentV = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intentV.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intentV, VIDEO_REQUEST);
    }

    private static final int VIDEO_REQUEST = 18;

    private void recordVideo() {
        verifyIfRequestPermissionForCAMERANEW();
    }

    /**
     * From Android M on, recording needs the camera permission first; the request uses code 22,
     * whose result starts recording or cancels the pick.
     */
    private void verifyIfRequestPermissionForCAMERANEW() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 22);
            } else {
                recordVideoAction();
            }
        } else {
            recordVideoAction();
        }

    }
}
