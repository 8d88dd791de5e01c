package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Job 10, orders: the orders tab, my orders from the mine tab, paying an order with a coupon, the
 * tab's rules (filters, the login overlay, refreshing the order the user came back from), and the
 * goods detail the shop pages open (OrderDetailActivity, OrderDetailActivity2). Orders come from
 * the stand-in's Shop/order_list (9001 unpaid, 9002 to review, 9003 reviewed).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    @Test
    public void ordersFromTheStart() {
        Start.signIn();
        MainActivity main = Start.startMain();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tl_tab);
        tabs.getChildAt(2).performClick();
        Start.settle(1500);
        View orders = fragment(main, NewKDDDFragment.class).getView();
        List<String> shown = Start.texts(orders);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("湘味小馆", "去支付", "鲜果屋", "去评价")));

        // the unpaid order's button opens its payment, where a shop coupon can be chosen
        ((ListView) orders.findViewById(R.id.can_content_view)).getChildAt(0).findViewById(R.id.btn_sure).performClick();
        Activity confirm = open(main, ConfirmOrderActivity.class);
        assertTrue(Start.texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("剁椒鱼头 ¥18", "¥36")));
        confirm.findViewById(R.id.re_sjyhq).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        Activity cards = Robolectric.buildActivity(DiscountCardActivity.class, pick.intent).setup().get();
        Start.settle(1500);
        assertTrue(Start.texts(cards.getWindow().getDecorView()).containsAll(Arrays.asList("满30元可用", "满80元可用")));
        ListView cardList = (ListView) cards.findViewById(R.id.listview);
        cardList.performItemClick(cardList.getChildAt(0), 0, 0);
        assertEquals(100, shadowOf(cards).getResultCode());
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        Start.settle(1500);
        List<String> paying = Start.texts(confirm.getWindow().getDecorView());
        assertTrue(paying.toString(), paying.contains("满30减5") && paying.contains("¥31"));

        // my orders, from the mine tab's order grid
        tabs.getChildAt(3).performClick();
        Start.settle(500);
        GridView grid = (GridView) fragment(main, MineFragment.class).getView().findViewById(R.id.new_ordergridnew);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity mine = open(main, KKDDActivity.class);
        assertTrue(Start.texts(mine.getWindow().getDecorView()).containsAll(Arrays.asList("湘味小馆", "20240501001", "去支付")));
    }

    @Test
    public void filterTabsAskForTheirStatus() {
        signIn();
        NewKDDDFragment tab = showOrdersTab();
        View root = tab.getView();
        root.findViewById(R.id.re_wxf).performClick();
        Start.settle(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.re_nodata).getVisibility());
        assertFalse(Start.texts(root).contains("湘味小馆"));

        root.findViewById(R.id.re_dfk).performClick();
        Start.settle(1000);
        List<String> shown = Start.texts(root);
        assertEquals(View.GONE, root.findViewById(R.id.re_nodata).getVisibility());
        assertTrue(shown.toString(), shown.contains("湘味小馆") && !shown.contains("鲜果屋"));
    }

    @Test
    public void theOrderCameBackFromIsRefreshedInPlace() {
        signIn();
        NewKDDDFragment tab = showOrdersTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.can_content_view);
        list.getChildAt(1).findViewById(R.id.btn_sure).performClick();
        Intent feedback = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").contains("a=shop_feedback&order_id=9002"));

        // back on the tab (MainActivity calls initData when the tab is selected): order 9002 is
        // asked for again and its row shows the new state
        tab.initData();
        Start.settle(1000);
        List<String> row = Start.texts(list.getChildAt(1));
        assertTrue(row.toString(), row.contains("已评价") && !row.contains("去评价"));
    }

    @Test
    public void signedOutTheTabAsksForALogin() {
        SHTApp.ticket = null;
        NewKDDDFragment tab = showOrdersTab();
        View root = tab.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.re_nologin).getVisibility());
        assertFalse(Start.texts(root).contains("湘味小馆"));
        root.findViewById(R.id.te_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsDetailJoinsTheShopCart() {
        signIn();
        for (Class<? extends Activity> shopType : Arrays.<Class<? extends Activity>>asList(
                NewKDOrderActivity.class, NewKDOrderActivity2.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), shopType)
                    .putExtra("name", "老街快餐").putExtra("store_id", "201");
            Activity shop = Robolectric.buildActivity(shopType, intent).setup().get();
            Start.settle(2500);
            RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycleView);
            RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, 0);
            goods.getAdapter().bindViewHolder(row, 0); // 辣椒炒肉饭 ¥16, packing ¥1
            row.itemView.performClick();
            Activity detail = open(shop, shopType == NewKDOrderActivity.class
                    ? OrderDetailActivity.class : OrderDetailActivity2.class);
            assertTrue(Start.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("辣椒炒肉饭", "已售120份", "¥16")));
            detail.findViewById(R.id.te_join_shopcar).performClick();
            Start.settle(1000);
            assertEquals("¥17", ((TextView) detail.findViewById(R.id.bottom_text)).getText().toString());
            assertEquals("¥17", ((TextView) shop.findViewById(R.id.bottom_text)).getText().toString());
        }
    }

    private static void signIn() {
        SHTApp.deviceUuid = "orders-test";
        Start.signIn();
    }

    /** The orders tab on its own, in a plain host, as MainActivity shows it. */
    private static NewKDDDFragment showOrdersTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewKDDDFragment tab = new NewKDDDFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Start.settle(1500);
        return tab;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Activity open(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        Start.settle(1500);
        return shown;
    }
}
