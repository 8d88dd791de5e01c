/*
 * Drives push handling end to end by sending the push service's broadcasts straight to the app.
 * First comes a custom message carrying a page URL, then a notification-opened broadcast with no
 * extra, so the opened screen can only learn the URL from the earlier message. The static
 * SHTApp.isRuningProcess picks the route. When false, the tap goes through the launcher, then
 * MainActivity, then WebViewActivity3; when true, it opens WebViewActivity at once. Each test sets
 * that flag itself, since it is static and outlives a single test.
 */
package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.WebViewActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages: the push service's broadcasts (the JPush stand-in's action and extra
 * names) delivered to MyReceiver; a custom message names a page, tapping the notification opens
 * it, through the launcher when the app is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * The page sent in the message extra and expected back on every screen the tap opens.
     */
    private static final String PAGE = "https://www.shop-service.example/wap.php?c=Group&a=detail&group_id=1";

    @Test
    public void tappedPushStartsTheAppOnThePage() {
        SHTApp.isRuningProcess = false;
        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"url\":\"" + PAGE + "\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PAGE, open.getStringExtra("url"));

        // Start.startMain is given the launcher's intent, so MainActivity sees the url extra and
        // forwards it to WebViewActivity3.
        MainActivity main = Start.startMain(open);
        assertEquals(PAGE, Start.started(main, WebViewActivity3.class).getStringExtra("url"));
    }

    @Test
    public void tappedPushOpensThePageInTheRunningApp() {
        SHTApp.isRuningProcess = true;
        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"url\":\"" + PAGE + "\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals(PAGE, shadowOf(Start.webView(web)).getLastLoadedUrl());

        // Drains every activity the loaded page started, so the null check below only sees what
        // the second, URL-less push would start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the web page's own requests
        }
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"title\":\"没有链接\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        // The message named no page, so tapping its notification opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Sends the broadcast the push service sends, to the app's package. */
    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        // The broadcast is addressed to this app's package only.
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(intent);
        // Settling after each broadcast lets it be handled before the next one is sent, which
        // keeps the message ahead of the open.
        Start.settle(100);
    }
}
