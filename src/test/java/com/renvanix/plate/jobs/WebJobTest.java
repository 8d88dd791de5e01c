/*
 * Drives the app's web screens under Robolectric, where a WebView runs no script, by calling the
 * registered "lifepasslogin" bridge object and the WebViewClient callbacks directly, as a page
 * would. Each test reads the app's answer from the last URL the shadow WebView loaded, the intents
 * the screen started, toasts and dialogs. The first test follows one order from the orders tab
 * through sharing, the pay check, confirmation and web pay, and back again. The others cover login
 * while signed out and pages served from a different site. Signed-out tests set SHTApp.ticket to
 * null before building a screen.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.type;
import static com.renvanix.plate.Start.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.WebPayActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.WebViewActivity2;
import com.renvanix.plate.activity.WebViewActivity3;
import com.renvanix.plate.fragment.NewKDDDFragment;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Web pages with their JavaScript bridge ("lifepasslogin") and web pay. A WebView runs no
 * script here, so the page's part is played by calling the bridge object the screen registered,
 * and the WebViewClient callbacks, as the page would; the app's answers are the javascript: URLs
 * it loads back and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {

    @Test
    public void orderPageFromTheStart() {
        // Signs in before the main screen starts, because the refresh call asserted below expects
        // the signed-in ticket.
        Start.signIn();
        MainActivity main = Start.startMain();
        ((ListView) Start.tab(main, 2, NewKDDDFragment.class).findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        Activity page = open(main, WebViewActivity.class);
        WebView web = webView(page);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("c=Shop&a=status&order_id=9001"));
        // The bridge object is the activity itself, registered under the name the page's script
        // uses, so the test calls its methods where the page would.
        WebViewActivity bridge = (WebViewActivity) shadowOf(web).getJavascriptInterface("lifepasslogin");

        // signed in, the page's login call hands it the ticket
        bridge.startJsToJavaFunction();
        // Only the prefix is checked: the answer calls refresh with the ticket, and its second
        // argument is left unasserted here.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:refresh('stand-in-ticket-1',"));

        // a pin-group deal link opens that deal's pin-group page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.shop.example/wap.php?c=Group&a=detail&group_id=102&pin_num=2"));
        // Returning true from shouldOverrideUrlLoading means the WebView does not follow the link
        // itself; the group_id in the URL, 102, travels instead as an extra to PGrounpActivity.
        assertEquals("102", Start.started(page, PGrounpActivity.class).getStringExtra("group_id"));

        // share: the popup, then WeChat, which the stand-in says is not installed
        bridge.shareWeChat("湘味小馆", "订单", "https://www.shop-service.example/files/img/order.png",
                "https://www.shop.example/wap.php?c=Shop&a=status&order_id=9001");
        // Settles for 200 before the latest dialog is read, which must then show both share
        // targets.
        Start.settle(200);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(Start.texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "朋友圈")));
        share.getWindow().findViewById(R.id.weixin).performClick();
        // No WeChat client is installed in this environment, so the weixin button ends with the
        // not-installed toast rather than a share.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // pay: a second call while the first is open starts nothing more
        bridge.payCheck("shop", "9001");
        // The second identical payCheck arrives while the first is still pending, so only one
        // ConfirmOrderActivity start is allowed.
        bridge.payCheck("shop", "9001");
        ShadowActivity.IntentForResult payCheck = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ConfirmOrderActivity.class.getName(), payCheck.intent.getComponent().getClassName());
        // Request code 130 is the one the result is delivered under at the end of this test.
        assertEquals(130, payCheck.requestCode);
        // Drains every further for-result start and fails if any of them is a second
        // ConfirmOrderActivity.
        for (ShadowActivity.IntentForResult more = shadowOf(page).getNextStartedActivityForResult(); more != null;
                more = shadowOf(page).getNextStartedActivityForResult()) {
            assertFalse(more.intent.getComponent() != null
                    && ConfirmOrderActivity.class.getName().equals(more.intent.getComponent().getClassName()));
        }
        Activity confirm = open(payCheck.intent, ConfirmOrderActivity.class);
        ((LinearLayout) confirm.findViewById(R.id.payway)).getChildAt(1).performClick();
        // Picks the second pay-way row (child index 1) before confirming, and this path leads on
        // to WebPayActivity.
        confirm.findViewById(R.id.comfirm).performClick();
        Activity webPay = open(confirm, WebPayActivity.class);

        // web pay: Alipay's cashier page is not taken over (the stand-in leaves it unpaid), then
        // the page goes to one the config lists as leaving web pay (url_check_arr: c=Login),
        // which the app shows in WebViewActivity2
        WebView payWeb = webView(webPay);
        String cashier = "https://mclient.alipay.com/cashier/mobilepay.htm?order=9001";
        // True, together with the cashier URL as the last load, shows the app loads the cashier
        // page into its own WebView instead of leaving the link to the default handling.
        assertTrue(shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, cashier));
        assertEquals(cashier, shadowOf(payWeb).getLastLoadedUrl());
        // A c=Pay page is not listed as leaving web pay, so the screen stays open.
        shadowOf(payWeb).getWebViewClient().onPageStarted(payWeb, "https://www.shop.example/wap.php?c=Pay&a=go_pay", null);
        assertFalse(webPay.isFinishing());
        String leave = "https://www.shop.example/wap.php?c=Login&a=index&order_id=9001";
        shadowOf(payWeb).getWebViewClient().onPageStarted(payWeb, leave, null);
        // A c=Login URL matches url_check_arr, so web pay finishes and passes that URL on.
        assertTrue(webPay.isFinishing());
        Activity statusPage = open(webPay, WebViewActivity2.class);
        // The leaving URL reaches WebViewActivity2 unchanged and is its first load.
        assertEquals(leave, shadowOf(webView(statusPage)).getLastLoadedUrl());

        // its link to the member centre closes it and sends the main screen to the orders tab
        Start.tab(main, 0, ShouYeFragment.class);
        // Tab 0 was selected just before, so the orders fragment being visible afterwards shows
        // the member-centre link moved the main screen back to it.
        WebView statusWeb = webView(statusPage);
        shadowOf(statusWeb).getWebViewClient().shouldOverrideUrlLoading(statusWeb, "https://www.shop.example/wap.php?c=My&a=index");
        Start.settle(200);
        assertTrue(statusPage.isFinishing());
        assertTrue(Start.fragment(main, NewKDDDFragment.class).isVisible());

        // back from payment the page is told to look again
        shadowOf(page).receiveResult(payCheck.intent, 130, new Intent());
        // A result under request code 130 makes the page run ReturnLastPay; an empty Intent is
        // enough to trigger it.
        assertEquals("javascript:ReturnLastPay()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signedOutThePageLoginReturnsTheTicket() {
        // With no ticket, the page's login call must ask for a login instead of answering.
        SHTApp.ticket = null;
        SHTApp.deviceUuid = "web-test";
        Intent intent = new Intent().putExtra("url", "https://www.shop.example/wap.php?c=My&a=card_list");
        Activity page = Robolectric.buildActivity(WebViewActivity3.class, intent).setup().get();
        WebView web = webView(page);
        ((WebViewActivity3) shadowOf(web).getJavascriptInterface("lifepasslogin")).startJsToJavaFunction();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is requested with code 110, and a successful login form answers with result code
        // 120.
        assertEquals(110, login.requestCode);

        Activity form = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        type(form, R.id.phone, "13800000001");
        type(form, R.id.password, "123456");
        form.findViewById(R.id.btn_sure).performClick();
        // Settles for 2000 so the login request can finish before the form's result code is read.
        Start.settle(2000);
        assertEquals(120, shadowOf(form).getResultCode());
        // Passes the form's own result intent back to the page, as the system would on return.
        shadowOf(page).receiveResult(login.intent, 120, shadowOf(form).getResultIntent());
        // WebViewActivity3 answers through androidRefresh with both the new ticket and the
        // deviceUuid set at the start, "web-test".
        assertEquals("javascript:androidRefresh('stand-in-ticket-1','web-test')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signedOutAStorePayLinkAsksForALogin() {
        SHTApp.ticket = null;
        SHTApp.deviceUuid = "web-test";
        Intent intent = new Intent().putExtra("url", "https://www.shop.example/wap.php?c=Group&a=shop&store_id=301");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webView(page);
        // A store pay link opened while signed out is taken over rather than loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.shop.example/wap.php?c=My&a=pay&store_id=301"));
        Intent next = shadowOf(page).getNextStartedActivity();
        // Other screens may be started first, so this skips ahead until a LoginActivity start
        // appears or none are left.
        while (next != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(LoginActivity.class.getName()))) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertFalse(next == null);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageOfAnotherSiteGetsNothingFromTheBridge() {
        Start.signIn();
        Intent intent = new Intent().putExtra("url", "https://www.shop.example/wap.php?c=My&a=card_list");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webView(page);
        WebViewActivity bridge = (WebViewActivity) shadowOf(web).getJavascriptInterface("lifepasslogin");
        // Remembers the current load so the test can show later bridge calls load nothing new.
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Empties the queue of for-result starts made during setup, so the assertNull below sees
        // only starts caused by bridge calls.
        while (shadowOf(page).getNextStartedActivityForResult() != null) { } // the start's permission requests
        // Once a page from another host has started, each bridge call that follows must do
        // nothing: no load, no screen, and a null location.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page", null);
        bridge.startJsToJavaFunction();
        bridge.payCheck("shop", "9001");
        assertNull(bridge.getLocation(false));
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // back on the site, the page is answered again
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.shop.example/wap.php?c=My&a=index2", null);
        bridge.startJsToJavaFunction();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:refresh('stand-in-ticket-1',"));

        Activity page3 = Robolectric.buildActivity(WebViewActivity3.class, intent).setup().get();
        WebView web3 = webView(page3);
        WebViewActivity3 bridge3 = (WebViewActivity3) shadowOf(web3).getJavascriptInterface("lifepasslogin");
        loaded = shadowOf(web3).getLastLoadedUrl();
        while (shadowOf(page3).getNextStartedActivityForResult() != null) { }
        // For WebViewActivity3, the same host over plain http counts as foreign too, so neither
        // the login call nor the pay check answers.
        shadowOf(web3).getWebViewClient().onPageStarted(web3, "http://www.shop.example/wap.php?c=My&a=card_list", null);
        bridge3.startJsToJavaFunction();
        bridge3.payCheck("shop", "9001");
        assertEquals(loaded, shadowOf(web3).getLastLoadedUrl());
        assertNull(shadowOf(page3).getNextStartedActivityForResult());
    }
}
