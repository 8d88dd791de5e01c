/*
 * Hosts a payment web page inside a MyWebView. ininlayout reads order and discount extras from the
 * launching Intent, builds a form body with device, ticket and order fields, and POSTs it to the
 * given url or a default payment page. The WebViewClient routes each navigation: shop, group, tel
 * and personal-center links go to native screens or the dialer, http links are first offered to
 * PayTask's H5 interceptor, and pages matched by isExit are handed once to WebViewActivity2. After
 * each page finishes loading, injected script passes its markup to showSource, which decides
 * whether the back key calls the page's appbackmonitor() instead of leaving. The flags
 * isFinishToMyCenter and isWeiXinPaySuccess decide whether the back key, the top back button and
 * onDestroy close every tracked activity and broadcast the payment callback action.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.events.ShareEvent;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.MyWebView;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.PermissionUtility;
import com.renvanix.plate.util.StringUtil;

import org.apache.http.util.EncodingUtils;

public class WebPayActivity extends BaseActivity implements View.OnClickListener {

    private String order_id;
    private String type;
    private String pay_type;
    private String card_id;
    private TextView title;
    private ImageView top_backs;
    private String coupon_id;
    private String score_deducte;
    private String score_used_count;
    private String use_sys_coupon;
    private String use_mer_coupon;
    private String use_merchant_money;
    private String use_balance_money;


    /**
     * Lets the loaded page react to a ShareEvent; the null check covers an event arriving before
     * ininlayout has created the WebView.
     */
    public void onEventMainThread(ShareEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");//调用js中的call_back()方法
        }

    }


    /**
     * Created and added to the R.id.add container in ininlayout, and destroyed in onDestroy.
     */
    private MyWebView mWebView;

    private String homeUrl;
    /**
     * Last percentage reported by onProgressChanged; message 2 reads it when it runs 200 ms later,
     * so the text can show a newer value than the one that scheduled it.
     */
    private int mProgress = 0;
    private RelativeLayout add;
    /**
     * Stays true until the first page reaches 100%, so later pages never update the progress
     * dialog text.
     */
    private boolean isfirstAdd = true;
    /**
     * Set only by jumpToWebView; makes the back key, the top back button and onDestroy close every
     * activity tracked by AppManager.
     */
    private boolean isFinishToMyCenter = false;
    private String use_score;
    /**
     * Read from the Intent extra of the same name, false when absent; it has the same closing
     * effect as isFinishToMyCenter, but on the back key only when the WebView has no history.
     */
    boolean isWeiXinPaySuccess = false;
    /**
     * Guards jumpToWebView so its hand-off runs at most once, because onPageStarted can match
     * isExit on several successive pages.
     */
    private boolean isComeIn = false;
    /**
     * Written on a background thread by showSource and read by onKeyDown on the main thread.
     */
    private boolean isHasMonitorFunction = false;

    /**
     * Message 1 hides the progress dialog and message 2 refreshes its text; both are posted with a
     * 200 ms delay from onProgressChanged and are cleared in onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    updateProgressContent("正在加载..." + "(" + mProgress + "%)");
                    break;
            }
        }
    };

    /**
     * Matching is by substring. When SHTApp.listString is null or empty, the fixed query fragments
     * below decide; otherwise only the list entries count and the fixed set is ignored. For
     * example, with an empty list, a URL containing "c=Takeout&a=order_detail" returns true.
     */
    private boolean isExit(String str) {//是否需要退出当前界面
        if (SHTApp.listString == null || SHTApp.listString.size() == 0) {

            if (str.contains("c=My") || str.contains("c=Shop&a=order_detail") || str.contains("c=Shop&a=status") || str.contains("c=Takeout&a=order_detail") || str.contains("c=Food&a=order_detail") || str.contains("c=Service&a=price_list")) {

                return true;
            }
        } else {
            for (String s : SHTApp.listString) {
                if (str.contains(s)) {

                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public void ininlayout() {
        // Registering here is what lets finishAllActivity, called from this class and others,
        // close this screen too.
        AppManager.getAppManager().addActivity(this);
        pay_type = getIntent().getStringExtra("_paytype");
        order_id = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        card_id = getIntent().getStringExtra("card_id");
        coupon_id = getIntent().getStringExtra("coupon_id");
        isWeiXinPaySuccess = getIntent().getBooleanExtra("isWeiXinPaySuccess", false);
        use_score = getIntent().getStringExtra("use_score");
        score_deducte = getIntent().getStringExtra("score_deducte");
        score_used_count = getIntent().getStringExtra("score_used_count");
        use_sys_coupon = getIntent().getStringExtra("use_sys_coupon"); // 平台红包
        use_mer_coupon = getIntent().getStringExtra("use_mer_coupon"); // 商家红包
        use_merchant_money = getIntent().getStringExtra("use_merchant_money"); //商家补贴金额
        use_balance_money = getIntent().getStringExtra("use_balance_money"); //余额


        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        title.setText("支付中心");

        // May be null or empty; the end of ininlayout then falls back to a default payment page.
        homeUrl = getIntent().getStringExtra("url");

        // Shown before any loading starts; onProgressChanged hides it through handler message 1
        // once the first page reaches 100%.
        showProgressDialog("正在进入系统...", true);

        mWebView = new MyWebView(WebPayActivity.this);
        add = (RelativeLayout) findViewById(R.id.add);
        add.addView(mWebView);
        // Exposes this activity to page scripts as window.lifepasslogin; on current Android
        // versions only methods marked @JavascriptInterface, here showSource, can be called from
        // script.
        mWebView.addJavascriptInterface(this, "lifepasslogin");


        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {//设置百分比显示加载进度

                // Each progress report during the first load schedules a text refresh; at 45, for
                // example, the dialog shows "正在加载...(45%)" about 200 ms later.
                if (isfirstAdd) {
                    mProgress = newProgress;
                    handler.sendEmptyMessageDelayed(2, 200);
                }
                // At 100 the hide is queued with the same 200 ms delay, after any pending text
                // refresh, so the last update runs before the dialog closes.
                if (newProgress == 100) {

                    isfirstAdd = false;
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                PermissionUtility.askGeolocation(WebPayActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked when a page starts rather than when it finishes, so a matching result
                // page is handed to WebViewActivity2 before its content renders here.
                if (isExit(url)) {
                    jumpToWebView(url);
                }

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, not just the first, so isHasMonitorFunction always
                // reflects the page currently shown.
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // Branches are tried in order and the first match wins. handleUrl returns false
                // when it finds no native target, and the WebView then loads the link itself.
                if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    return handleUrl(url, null);
                } else if (!TextUtils.isEmpty(url) && url.contains("c=Group&a=detail")) {
                    // If group_id yields an empty id, no branch returns and the URL reaches the
                    // generic load at the end of this method.
                    String orderid = getOrderid(url);
                    int pinNum = 0;
                    if (url.contains("pin_num=")) {
                        pinNum = getPinNum(url);
                    }
                    if (!StringUtil.isEmpty(orderid)) {
                        Intent intent = null;
                        // A pin_num above zero opens PGrounpActivity; a missing or non-numeric
                        // pin_num gives 0 and opens GroupInFoActivity.
                        if (pinNum > 0) {
                            intent = new Intent(WebPayActivity.this, PGrounpActivity.class);
                        } else {
                            intent = new Intent(WebPayActivity.this, GroupInFoActivity.class);
                        }
                        intent.putExtra("group_id", orderid);
                        startActivity(intent);
                        return true;
                    }
                } else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // Takes everything after the first colon and strips dashes, so "tel:0571-8888"
                    // dials "05718888". True is returned even when the number is empty, so the
                    // WebView never tries to load a tel: link.
                    String mobile = url.substring(url.indexOf(":") + 1, url.length());
                    if (mobile != null && !mobile.equals("")) {
                        if (mobile.contains("-")) {
                            mobile = mobile.replaceAll("-", "");
                        }
                        callDirectly(mobile);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) { //如果是跳转到个人中心
                    // Broadcasts the plain callback action directly rather than through
                    // sendBroadCasts, so SHTApp.isComeFromCommunity has no effect on this path.
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(intent);
                    finish();
                    return true;
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    // payInterceptorWithUrl reports whether the SDK takes over the URL as an H5
                    // payment; if it does, the return URL from the result is loaded later on the
                    // UI thread, because the WebView must be used on that thread.
                    PayTask task = new PayTask(WebPayActivity.this);
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                        }
                    });
                    // Pages the SDK does not intercept are loaded in this WebView; in both cases
                    // the method returns true, so the default navigation never runs for http
                    // links.
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });


        // The form body has two variants: with a card_id it carries card_id and no coupon_id, and
        // without one it carries coupon_id instead; all other fields are shared.
        StringBuilder logBuilder = new StringBuilder();
        use_score = getIntent().getStringExtra("use_score");
        score_deducte = getIntent().getStringExtra("score_deducte");
        score_used_count = getIntent().getStringExtra("score_used_count");
        // A missing pay type is sent as an empty "pay_type=" field.
        if (TextUtils.isEmpty(pay_type)) {
            pay_type = "";
        }
        if (!TextUtils.isEmpty(card_id)) {
            logBuilder.append("Device-Id=")
                    .append(SHTApp.deviceUuid)
                    .append("&ticket=")
                    .append(SHTApp.ticket)
                    .append("&pay_type=")
                    .append(pay_type)
                    .append("&order_type=")
                    .append(type)
                    .append("&order_id=")
                    .append(order_id)
                    .append("&card_id=")
                    .append(card_id)
                    .append("&use_score=")
                    .append(use_score)
                    .append("&score_deducte=")
                    .append(score_deducte)
                    .append("&score_used_count=")
                    .append(score_used_count)
                    .append("&app_version=")
                    .append(SHTApp.versionCode)
                    .append("&use_sys_coupon=")
                    .append(use_sys_coupon)
                    .append("&use_mer_coupon=")
                    .append(use_mer_coupon)
                    .append("&use_merchant_money=")
                    .append(use_merchant_money)
                    .append("&use_balance_money=")
                    .append(use_balance_money);

        } else {
            logBuilder.append("Device-Id=")
                    .append(SHTApp.deviceUuid)
                    .append("&ticket=")
                    .append(SHTApp.ticket)
                    .append("&pay_type=")
                    .append(pay_type)
                    .append("&order_type=")
                    .append(type)
                    .append("&order_id=")
                    .append(order_id)
                    .append("&use_score=")
                    .append(use_score)
                    .append("&score_deducte=")
                    .append(score_deducte)
                    .append("&score_used_count=")
                    .append(score_used_count)
                    .append("&coupon_id=")
                    .append(coupon_id)
                    .append("&app_version=")
                    .append(SHTApp.versionCode)
                    .append("&use_sys_coupon=")
                    .append(use_sys_coupon)
                    .append("&use_mer_coupon=")
                    .append(use_mer_coupon)
                    .append("&use_merchant_money=")
                    .append(use_merchant_money)
                    .append("&use_balance_money=")
                    .append(use_balance_money);
        }

        // Appended after the branch, so both variants carry it.
        logBuilder.append("&pay_type_txt=2");
        // Both branches POST the same body; only the target URL differs.
        if (homeUrl == null || homeUrl.equals("")) {
            homeUrl = "https://www.shop.example/source/wap.php?c=Pay&a=go_pay";
            mWebView.postUrl(homeUrl, EncodingUtils.getBytes(logBuilder.toString(), "base64"));
            LogcatUtil.println(getLocalClassName() + ",ininlayout," + homeUrl);

        } else {
            LogcatUtil.println(getLocalClassName() + ",ininlayout," + homeUrl);
            mWebView.postUrl(homeUrl, EncodingUtils.getBytes(logBuilder.toString(), "base64"));
        }
    }

    /**
     * Connects the permission request made in callDirectly to its handling in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Holds the number while the CALL_PHONE permission dialog is open, so the call can be retried
     * once permission is granted.
     */
    String mMobile;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast("CALL_PHONE Denied");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     */
    private void callDirectly(String mobile) {
        // When CALL_PHONE is not granted, the number is saved, the permission is requested and the
        // method returns; onRequestPermissionsResult calls this method again if the user grants
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobile));
        //开启系统拨号器
        if (ActivityCompat.checkSelfPermission(WebPayActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有获取到权限，那么来获取权限呗
            mMobile = mobile;
            ActivityCompat.requestPermissions(WebPayActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }

    /**
     * Called from the script injected in onPageFinished with the full page markup; the flag
     * becomes true only when that markup contains the text "appbackmonitor".
     */
    @JavascriptInterface
    public void showSource(final String title) {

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

    /**
     * 判断URL中是否包含的Cat_URL字段，若包含，则跳转到所属店铺添加界面
     *
     * @param url
     */
    private boolean handleUrl(String url, String name) {
        // 根据返回的URL中的Cat_URL字段，跳转到指定的店铺添加界面NewKDInfoActivity
        if (url.contains("cat_url=")) {
            // The markers are tested in order and the first one found decides the result; the
            // value is everything after the marker, skipping its length (8, 5, 9, 5 or 6
            // characters). For example, "...&cat_url=food" passes "food". When nothing follows a
            // cat marker, the method falls through to return false.
            int k = url.indexOf("cat_url=");
            String urls = url.substring(k + 8, url.length());
            if (!TextUtils.isEmpty(urls)) {
                trunToInfoActivity(urls, name);
                return true;
            }
        } else if (url.contains("#cat-")) {
            int k = url.indexOf("#cat-");
            String urls = url.substring(k + 5, url.length());
            if (!TextUtils.isEmpty(urls)) {
                trunToInfoActivity(urls, name);
                return true;
            }
        } else if (url.contains("#cat-all")) {

            trunToInfoActivity("all", "全部");
            return true;
        } else if (url.contains("&cat-url=")) {
            int k = url.indexOf("&cat-url=");
            String urls = url.substring(k + 9, url.length());
            if (!TextUtils.isEmpty(urls)) {
                trunToInfoActivity(urls, name);
                return true;
            }
        } else if (url.contains("&cat=")) {
            int k = url.indexOf("&cat=");
            String urls = url.substring(k + 5, url.length());
            if (!TextUtils.isEmpty(urls)) {
                trunToInfoActivity(urls, name);
                return true;
            }
        } else if (url.contains("#shop-")) {
            // Unlike the cat markers, this branch has no emptiness check, so "#shop-" with nothing
            // after it still opens NewKDOrderActivity with an empty store_id.
            int k = url.indexOf("#shop-");
            String urls = url.substring(k + 6, url.length());
            Intent intent = new Intent(WebPayActivity.this, NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", urls);
            startActivity(intent);
            return true;
        } else if (url.contains("a=index")) { // 首页
            startActivity(new Intent(WebPayActivity.this, WaiMaiActivity.class));
            return true;
        }

        return false;
    }

    /**
     * name is null on every path from shouldOverrideUrlLoading, which calls handleUrl with null,
     * except the "全部" case.
     */
    private void trunToInfoActivity(String cat_url, String name) {
        Intent intent = new Intent(WebPayActivity.this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", cat_url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * synchronized together with isComeIn makes the hand-off run at most once. It clears the
     * stored "cartid", broadcasts the payment callback, opens WebViewActivity2 on the matched URL
     * and closes this screen; because isFinishToMyCenter is set, onDestroy then closes every
     * tracked activity.
     */
    private synchronized void jumpToWebView(String url) {

        if (isComeIn) {
            return;
        }
        isComeIn = true;
        isFinishToMyCenter = true;
        UserStore sp = new UserStore(getApplicationContext());
        sp.putString("cartid", "");
        sp.commit();
        sendBroadCasts();
        Intent intent = new Intent(WebPayActivity.this, WebViewActivity2.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_backs:

                // After a hand-off, ConfirmOrderActivity is closed explicitly before the broadcast
                // and the close of all activities; after a successful pay the screens are closed
                // and then the broadcast is sent; otherwise only this screen closes.
                if (isFinishToMyCenter) {
                    AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
                    sendBroadCasts();
                    AppManager.getAppManager().finishAllActivity();
                    finish();
                } else if (isWeiXinPaySuccess) {

                    AppManager.getAppManager().finishAllActivity();
                    sendBroadCasts();
                    finish();
                } else {
                    finish();
                }

                break;

        }

    }

    /**
     * Returns the text between "group_id=" and the next "&", or the end of the URL; for
     * "...c=Group&a=detail&group_id=57&pin_num=3" it returns "57".
     */
    private String getOrderid(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        int k = url.indexOf("group_id=");
        int end = url.indexOf("&", k);
        if (end < 0) {
            end = url.length();
        }
        return url.substring(k + 9, end);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back-key handling in priority order: the page's own appbackmonitor(), closing everything
        // after a hand-off, going back in WebView history, and finally closing this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {


            mWebView.loadUrl("javascript:appbackmonitor()");//调用js中的appbackmonitor()方法
            return true;

        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && isFinishToMyCenter) {

            AppManager.getAppManager().finishAllActivity();
            sendBroadCasts();
            finish();
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();

            return true;
        }

        // Keys other than back are passed on here, after the back-key cases.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Reached only for the back key when the WebView has no history left.
        if (isWeiXinPaySuccess) {
            AppManager.getAppManager().finishAllActivity();
            sendBroadCasts();
            finish();
            return true;
        } else {

            // The key is reported as not consumed after this screen finishes.
            finish();
        }

        return false;
    }

    /**
     * SHTApp.isComeFromCommunity selects which of two callback actions is broadcast.
     */
    private void sendBroadCasts() {
        Intent intent = SHTApp.isComeFromCommunity
                ? new Intent("com.webviewpay.huidiaoforcommunity")
                : new Intent("com.webview.pay.huidiao");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Matches the back-key paths: after a hand-off or a successful pay, destroying this screen
        // also closes every tracked activity.
        if (isFinishToMyCenter || isWeiXinPaySuccess) {
            AppManager.getAppManager().finishAllActivity();
        }
        // Removing pending messages stops a delayed hide or progress refresh from running after
        // destruction.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }

        // The WebView is detached from its children before destroy is called.
        mWebView.removeAllViews();
        mWebView.destroy();
        System.gc();
        super.onDestroy();
    }


    @Override
    public int getConentLayout() {
        // The layout must provide R.id.title, R.id.top_backs and R.id.add, which ininlayout looks
        // up.
        return R.layout.activity_webpay;
    }

    /**
     * Only called when "pin_num=" is present; it parses the text up to the next "&" or the end, so
     * "pin_num=3&x=1" gives 3 and non-numeric text gives 0.
     */
    private int getPinNum(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(url);
        int start = sb.indexOf("pin_num=") + 8;
        int end = sb.indexOf("&", start);
        // pin_num may be the last parameter
        if (end < 0) {
            end = sb.length();
        }
        String pinNum = sb.substring(start, end);
        try {
            return Integer.parseInt(pinNum);
        } catch (Exception e) {
            return 0;
        }
    }
}
