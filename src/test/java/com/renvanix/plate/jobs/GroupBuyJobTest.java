/*
 * Covers group-buy from the home menu. It walks a deal list and a deal's detail with its
 * favourite, reviews, shops and a sibling deal. It then places the order and pays on the web pay
 * page, opens a pin-group deal as its head, and filters the food shops by category. Screens follow
 * each other through Start.open from the activity that started them. The later tests open the
 * order or list directly with a group_id or catUrl to check the freight rules, the quantity limit
 * and an empty category.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.AllSjActivity;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.CreateOrderActivity;
import com.renvanix.plate.activity.DianPuInfoActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.GroupInFoActivity2;
import com.renvanix.plate.activity.GroupNewActivity;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.MealNewActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.PingLunInFoActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.WebPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Group-buy: from the home icon menu to the deals, their detail, shops, reviews and the order. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobTest {

    @Test
    public void groupBuy() {
        MainActivity main = Start.startMain();
        Start.signIn();

        tap(main, "美食团购");
        Activity list = open(main, TuanGouOtherActivity.class);
        assertShows(list, "美食", "双人火锅套餐", "三人拼团烤鱼", "湘江酒店标间");

        ListView deals = (ListView) list.findViewById(R.id.mylist);
        deals.getChildAt(0).findViewById(R.id.li1).performClick();
        Activity deal = open(list, GroupInFoActivity.class);
        // From the shown counts, 4 needed minus 1 joined gives the 3 still missing.
        assertShows(deal, "¥ 88", "2人评论", "全部3家分店", "还差3份成团"); // open_num 4, open_now_num 1
        deal.findViewById(R.id.re_shoucang).performClick();
        Start.settle(1000);
        assertEquals("已加入收藏！", ShadowToast.getTextOfLatestToast());

        deal.findViewById(R.id.re_pingjia).performClick();
        assertShows(open(deal, PingLunInFoActivity.class), "味道很好，分量足", "服务周到");
        deal.findViewById(R.id.re_allsj).performClick();
        Activity shops = open(deal, AllSjActivity.class);
        assertShows(shops, "以下3店通用", "老街火锅(星沙店)");
        ((ListView) shops.findViewById(R.id.address_listview)).performItemClick(null, 0, 0);
        assertShows(open(shops, DianPuInfoActivity.class), "老街火锅(五一店)", "本店团购");

        // buy one: the order goes to payment; Alipay here is paid on the web pay page
        deal.findViewById(R.id.btn_sure).performClick();
        Activity order = open(deal, CreateOrderActivity.class);
        assertShows(order, "13800000001", "88.0元");
        order.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        Activity confirm = open(order, ConfirmOrderActivity.class);
        assertShows(confirm, "双人火锅套餐", "¥88", "支付宝支付");
        ((ViewGroup) confirm.findViewById(R.id.payway)).getChildAt(1).performClick();
        confirm.findViewById(R.id.comfirm).performClick();
        Intent pay = Start.started(confirm, WebPayActivity.class);
        // 3101 is the id of the order created at the tap on the order screen's submit button.
        assertEquals("3101", pay.getStringExtra("orderId"));
        assertEquals("alipay", pay.getStringExtra("_paytype"));

        // another deal of the shop, from the bottom of the detail
        tap(deal, "单人工作日午餐");
        assertShows(open(deal, GroupInFoActivity2.class), "单人工作日午餐", "¥ 29", "还差3份成团"); // open_num 5, open_now_num 2
        // Opening the sibling deal finishes the current detail, so going back does not land on the
        // first deal.
        assertTrue(deal.isFinishing());

        // a pin-group deal: open a group as its head
        deals.getChildAt(1).findViewById(R.id.li1).performClick();
        Activity pin = open(list, PGrounpActivity.class);
        assertShows(pin, "3人拼团", "小李", "去参团");
        // Opening the group as its head leads to an order screen that shows the head's unit price.
        pin.findViewById(R.id.re_pintuan).performClick();
        assertShows(open(pin, CreateOrderActivity.class), "单价(团长优惠)");

        // the group-buy main page, and the food shops with their category page
        tap(main, "团购首页");
        assertShows(open(main, GroupNewActivity.class), "双人火锅套餐");
        tap(main, "餐饮");
        Activity meal = open(main, KuaiDianOtherActivity.class);
        assertShows(meal, "老街火锅(五一店)", "满100减10");
        tap(meal, "烤鱼");
        Activity category = open(meal, MealNewActivity.class);
        assertShows(category, "江边烤鱼", "三人拼团烤鱼");
        // The category page lists only that category's shops, so the hot-pot shop from the food
        // list is absent.
        assertFalse(Start.texts(category).contains("老街火锅(五一店)"));
    }

    @Test
    public void orderTotalFollowsFreeShippingAndPickup() {
        Start.signIn("group-test");
        Activity order = open(CreateOrderActivity.class, "group_id", "103");
        TextView freight = (TextView) order.findViewById(R.id.tv_freight);
        TextView total = (TextView) order.findViewById(R.id.total_money);
        assertEquals("（满100.0包邮）5.0元", freight.getText().toString());
        // One item at 60 plus 5.0 freight gives 65.0.
        assertEquals("65.0元", total.getText().toString());

        // Picking the item up in person drops the freight, leaving 60.0.
        order.findViewById(R.id.ddzt).performClick();
        assertEquals("60.0元", total.getText().toString());
        order.findViewById(R.id.ksps).performClick();
        // Back to delivery with a second item: 120 reaches the 100 free-shipping mark, so freight
        // reads 包邮 and the total is 120.0.
        order.findViewById(R.id.add).performClick();
        assertEquals("包邮", freight.getText().toString());
        assertEquals("120.0元", total.getText().toString());
    }

    @Test
    public void orderQuantityStaysWithinLimits() {
        Start.signIn("group-test");
        Activity order = open(CreateOrderActivity.class, "group_id", "101");
        // Minus at quantity 1 leaves it at 1, so the total stays 88.0.
        order.findViewById(R.id.jian).performClick();
        assertShows(order, "1", "88.0元");
        // Five adds would reach 6. The limit of 5 stops the last one with a toast, leaving 5 × 88
        // = 440.
        for (int i = 0; i < 5; i++) {
            order.findViewById(R.id.add).performClick();
        }
        assertEquals("限购5份", ShadowToast.getTextOfLatestToast());
        assertShows(order, "5", "440.0元");
    }

    @Test
    public void emptyCategoryShowsNoData() {
        // Only the device id is set, with no sign-in, since the list is shown without it.
        SHTApp.deviceUuid = "group-test";
        Activity list = open(TuanGouOtherActivity.class, "catUrl", "xiuxian");
        // An empty category shows the no-data view with its title and none of the food deals.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        assertShows(list, "休闲娱乐");
        assertFalse(Start.texts(list).contains("双人火锅套餐"));
    }
}
