/*
 * Exercises the orders flow under Robolectric. The orders tab lists orders with a pay or review
 * button. Paying goes through a confirm screen where a coupon chosen on the card screen lowers the
 * total, and the mine tab's grid opens the user's own orders. Other tests host the orders tab
 * alone through showOrdersTab and check the status filters, the in-place refresh of a row, and the
 * login prompt when signed out. The last test opens both shop screen types and adds goods from the
 * detail page, expecting the detail and the shop to show the same total.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.DiscountCardActivity;
import com.renvanix.plate.activity.KKDDActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.NewKDOrderActivity2;
import com.renvanix.plate.activity.OrderDetailActivity;
import com.renvanix.plate.activity.OrderDetailActivity2;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.fragment.NewKDDDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Orders: the orders tab, my orders from the mine tab, paying an order with a coupon, the
 * tab's rules (filters, the login overlay, refreshing the order the user came back from), and the
 * goods detail the shop pages open (OrderDetailActivity, OrderDetailActivity2). Orders come from
 * the stand-in's Shop/order_list (9001 unpaid, 9002 to review, 9003 reviewed).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    @Test
    public void ordersFromTheStart() {
        // Sign-in runs before startMain, so the tabs are created for a signed-in user.
        Start.signIn();
        MainActivity main = Start.startMain();
        View orders = Start.tab(main, 2, NewKDDDFragment.class);
        List<String> shown = Start.texts(orders);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("湘味小馆", "去支付", "鲜果屋", "去评价")));

        // the unpaid order's button opens its payment, where a shop coupon can be chosen
        ((ListView) orders.findViewById(R.id.can_content_view)).getChildAt(0).findViewById(R.id.btn_sure).performClick();
        // Row 0 is the unpaid order, so its btn_sure is the pay button and opens the confirm
        // screen for it.
        Activity confirm = open(main, ConfirmOrderActivity.class);
        assertShows(confirm, "剁椒鱼头 ¥18", "¥36");
        confirm.findViewById(R.id.re_sjyhq).performClick();
        // The coupon screen is started for a result, so its intent comes from the for-result queue
        // and is reused to hand the result back to the confirm screen.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        Activity cards = open(pick.intent, DiscountCardActivity.class);
        assertShows(cards, "满30元可用", "满80元可用");
        ListView cardList = (ListView) cards.findViewById(R.id.listview);
        cardList.performItemClick(cardList.getChildAt(0), 0, 0);
        assertEquals(100, shadowOf(cards).getResultCode());
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        Start.settle(1500);
        List<String> paying = Start.texts(confirm);
        // The 满30减5 coupon takes 5 off once 30 is reached, so the ¥36 total becomes ¥31.
        assertTrue(paying.toString(), paying.contains("满30减5") && paying.contains("¥31"));

        // my orders, from the mine tab's order grid
        GridView grid = (GridView) Start.tab(main, 3, MineFragment.class).findViewById(R.id.new_ordergridnew);
        // Tab 3 is the mine tab. The first cell of its order grid opens the user's orders.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity mine = open(main, KKDDActivity.class);
        assertShows(mine, "湘味小馆", "20240501001", "去支付");
    }

    @Test
    public void filterTabsAskForTheirStatus() {
        Start.signIn("orders-test");
        NewKDDDFragment tab = showOrdersTab();
        View root = tab.getView();
        // re_wxf asks for a status that has no orders here, so the empty view is shown and no
        // order is listed.
        root.findViewById(R.id.re_wxf).performClick();
        Start.settle(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.re_nodata).getVisibility());
        assertFalse(Start.texts(root).contains("湘味小馆"));

        // re_dfk lists only the unpaid order, 湘味小馆, and hides the empty view again.
        root.findViewById(R.id.re_dfk).performClick();
        Start.settle(1000);
        List<String> shown = Start.texts(root);
        assertEquals(View.GONE, root.findViewById(R.id.re_nodata).getVisibility());
        assertTrue(shown.toString(), shown.contains("湘味小馆") && !shown.contains("鲜果屋"));
    }

    @Test
    public void theOrderCameBackFromIsRefreshedInPlace() {
        Start.signIn("orders-test");
        NewKDDDFragment tab = showOrdersTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.can_content_view);
        // Row 1 is order 9002, waiting for review. Its button opens the feedback page with that
        // order id.
        list.getChildAt(1).findViewById(R.id.btn_sure).performClick();
        Intent feedback = Start.started(tab.getActivity(), WebViewActivity.class);
        assertTrue(feedback.getStringExtra("url").contains("a=shop_feedback&order_id=9002"));

        // back on the tab (MainActivity calls initData when the tab is selected): order 9002 is
        // asked for again and its row shows the new state
        tab.initData();
        Start.settle(1000);
        // The same row view at position 1 is read again, now showing 已评价 in place of the review
        // button.
        List<String> row = Start.texts(list.getChildAt(1));
        assertTrue(row.toString(), row.contains("已评价") && !row.contains("去评价"));
    }

    @Test
    public void signedOutTheTabAsksForALogin() {
        // Clearing the ticket leaves the user signed out. The tab then shows the login overlay and
        // no orders, and te_login opens the login screen.
        SHTApp.ticket = null;
        NewKDDDFragment tab = showOrdersTab();
        View root = tab.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.re_nologin).getVisibility());
        assertFalse(Start.texts(root).contains("湘味小馆"));
        root.findViewById(R.id.te_login).performClick();
        Start.started(tab.getActivity(), LoginActivity.class);
    }

    @Test
    public void goodsDetailJoinsTheShopCart() {
        Start.signIn("orders-test");
        // Both shop screen types are checked the same way, each paired with its own detail screen.
        for (Class<? extends Activity> shopType : Arrays.<Class<? extends Activity>>asList(
                NewKDOrderActivity.class, NewKDOrderActivity2.class)) {
            Activity shop = open(shopType, "name", "老街快餐", "store_id", "201");
            Start.goodsRow(shop, 0).performClick(); // 辣椒炒肉饭 ¥16, packing ¥1
            Activity detail = open(shop, shopType == NewKDOrderActivity.class
                    ? OrderDetailActivity.class : OrderDetailActivity2.class);
            assertShows(detail, "辣椒炒肉饭", "已售120份", "¥16");
            detail.findViewById(R.id.te_join_shopcar).performClick();
            Start.settle(1000);
            // Adding from the detail gives ¥16 plus ¥1 packing, ¥17. The shop's bottom bar shows
            // the same total, so both screens share one cart.
            assertEquals("¥17", Start.text(detail, R.id.bottom_text));
            assertEquals("¥17", Start.text(shop, R.id.bottom_text));
        }
    }

    /** The orders tab on its own, in a plain host, as MainActivity shows it. */
    private static NewKDDDFragment showOrdersTab() {
        // A plain FragmentActivity hosts the tab in its content view. commitNow attaches it at
        // once so getView is ready, and the settle lets its first load finish before the tab is
        // returned.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewKDDDFragment tab = new NewKDDDFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Start.settle(1500);
        return tab;
    }
}
