/*
 * Follows three routes to shops near the user: the nearby web page, the home header's map of shops
 * around, and a single shop's map reached through a deal. Web links are tested by calling the
 * page's WebViewClient.shouldOverrideUrlLoading directly and then reading the intent it started.
 * CommunityJobTest.open opens each next screen from the intents its caller started. Two more tests
 * cover the sign-in prompt for an errand link and the toast shown when no shop is found near the
 * position.
 */
package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.BaiDuMapActivity;
import com.renvanix.plate.activity.DianPuInfoActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.MerchantsActivity;
import com.renvanix.plate.activity.NearbyActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Nearby merchants: the home menu's 附近商家 web page (NearbyActivity) and its links into
 * the app, the home header's map of the shops around (BaiDuMapActivity, from the stand-in's
 * Merchant/around) and a shop's own map (MerchantsActivity, from the shop page).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {

    @Test
    public void nearbyPageMapOfShopsAroundAndAShopsMap() {
        MainActivity main = Start.startMain();
        ShouYeFragment home = Start.fragment(main, ShouYeFragment.class);
        // The tap searches only under the menu's parent view, so it hits that menu's 附近商家 entry.
        Start.tap((View) home.getView().findViewById(R.id.mymenu_one).getParent(), "附近商家");
        NearbyActivity nearby = CommunityJobTest.open(main, NearbyActivity.class);
        WebView page = nearby.findViewById(R.id.mWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page loads the store list filtered by the current area id.
        assertTrue(url, url.contains("c=Merchant&a=store_list") && url.endsWith("&loc_town=" + SHTApp.area_id));
        // a shop link on the page opens the app's own shop screen
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://www.shop-service.example/wap.php?c=Shop&a=index#shop-201"));
        // true means the app handled the link itself. The shop id after "#shop-", 201, becomes the
        // store_id extra of the shop screen.
        Intent shop = shadowOf(nearby).getNextStartedActivity();
        assertEquals(NewKDOrderActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("201", shop.getStringExtra("store_id"));
        nearby.finish();

        home.getView().findViewById(R.id.fjsj).performClick();
        BaiDuMapActivity map = CommunityJobTest.open(main, BaiDuMapActivity.class);
        map.findViewById(R.id.re_menu).performClick();
        // The settle lets the popup of shops around appear before its texts are read.
        Start.settle(300);
        PopupWindow around = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> shops = Start.texts(around.getContentView());
        assertTrue(shops.toString(), shops.contains("老街快餐（岳麓店）") && shops.contains("岳麓米粉"));
        ListView list = around.getContentView().findViewById(R.id.mlist);
        // Row 1 is the second shop. Its page opens in the web view with a url ending in
        // store_id=202.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra("url").endsWith("store_id=202"));
        map.finish();

        // a shop's own map: home's deal, its shop, the shop's map; no map app to navigate with
        ((ListView) home.getView().findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        // Row 1 of the home list opens the deal. Clicking the deal's first address opens its
        // shop's info screen.
        Activity deal = CommunityJobTest.open(main, GroupInFoActivity.class);
        ListView addresses = deal.findViewById(R.id.address_listview);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        Activity shopInfo = CommunityJobTest.open(deal, DianPuInfoActivity.class);
        shopInfo.findViewById(R.id.re_map).performClick();
        MerchantsActivity shopMap = CommunityJobTest.open(shopInfo, MerchantsActivity.class);
        assertTrue(Start.texts(shopMap.getWindow().getDecorView()).contains("地图详情"));
        shopMap.findViewById(R.id.tv_show_laction).performClick();
        // With no map app installed, the show-location button only shows this toast.
        assertEquals("你还未安装地图组件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errandLinkOnTheNearbyPageAsksToSignInFirst() {
        // Signed out, with a fixed device id, before the nearby page is built.
        SHTApp.ticket = null;
        SHTApp.deviceUuid = "020000000000";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class)
                .putExtra("url", "https://www.shop-service.example/wap.php?g=Wap&c=Merchant&a=store_list&loc_town=49048");
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, open).setup().get();
        WebView page = nearby.findViewById(R.id.mWebView);
        String errand = "https://www.shop-service.example/wap.php?c=Service&a=publish_detail&type=2";
        // The errand link is handled by the app both times. Signed out it shows 请先登录 and opens
        // login; after sign-in the same link opens UniversalPapTuiActivity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, errand));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
        Start.signIn();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, errand));
        assertEquals(UniversalPapTuiActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapWithNoShopsAroundSaysSo() {
        SHTApp.deviceUuid = "020000000000";
        // The global position is saved here and restored in finally, so the coordinates are reset
        // even if an assertion fails.
        double lat = SHTApp.Lat, lng = SHTApp.Lng;
        SHTApp.Lat = 1.5; // the stand-in knows no shop around there
        SHTApp.Lng = 1.5;
        try {
            BaiDuMapActivity map = Robolectric.buildActivity(BaiDuMapActivity.class).setup().get();
            Start.settle(1500);
            map.findViewById(R.id.re_menu).performClick();
            // Opening the menu when nothing is found near 1.5, 1.5 only shows this toast.
            assertEquals("没有搜索到相关信息！", ShadowToast.getTextOfLatestToast());
        } finally {
            SHTApp.Lat = lat;
            SHTApp.Lng = lng;
        }
    }
}
