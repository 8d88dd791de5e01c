/*
 * Tests takeout checkout. KDSubmitActivity collects delivery or pickup, the time, the tableware
 * count and a remark, then sends save_order. ConfirmOrderActivity then picks a pay way and either
 * hands off to WebPayActivity or reports that the payment failed. Start.logMark and logSince
 * bracket each submit, so only the save_order request sent after the mark is checked. submitScreen
 * opens the submit screen directly with the CART JSON. confirmWithoutBalance opens the confirm
 * screen for order 6001 with the balance unticked. remark plays the KDTipsActivity round trip and
 * feeds its result back to the submit screen.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.logMark;
import static com.renvanix.plate.Start.logSince;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.KDSubmitActivity;
import com.renvanix.plate.activity.KDTipsActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.WebPayActivity;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.List;

/** Takeout order: submit (address or pickup, time, remarks), confirm and pay. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderJobTest {

    /**
     * One product, 3001, with count 1 and no options, in the JSON shape the screens take as
     * orderString.
     */
    private static final String CART = "[{\"count\":1,\"productId\":\"3001\",\"productName\":\"辣椒炒肉饭\",\"productParam\":[]}]";

    @Test
    public void submitToDeliverAndPayByBalance() throws Exception {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ListView) Start.tab(main, 1, NewKDFragment.class).findViewById(R.id.can_content_view)).performItemClick(null, 1, 1);
        Activity shop = open(main, NewKDOrderActivity.class);
        Start.goodsRow(shop, 0).findViewById(R.id.add).performClick(); // 辣椒炒肉饭
        shop.findViewById(R.id.btn_sure).performClick();
        Start.settle(500);

        long mark = logMark();
        Activity submit = open(shop, KDSubmitActivity.class);
        List<String> shown = texts(submit);
        // The default address and the default delivery time are filled in before anything is
        // chosen.
        assertTrue(shown.contains("张三 13800000001") && shown.contains("今天 12:30"));
        assertTrue(shown.contains("待支付 ¥20")); // 16 + packing 1 + delivery 3
        // Submitting before the tableware count is filled is refused with a toast, which is why
        // the count is entered first.
        submit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写餐具数量", ShadowToast.getTextOfLatestToast());
        ListView cues = (ListView) submit.findViewById(R.id.listview);
        // Row 0 of the cue list opens the remark screen, which remark fills with the count "2".
        cues.performItemClick(null, 0, 0);
        remark(submit, "2");
        // dd_bz opens the same remark screen again, this time for the order's description.
        submit.findViewById(R.id.dd_bz).performClick();
        remark(submit, "少放辣");
        submit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2500);
        // logSince returns the save_order request sent after the mark. Delivery is deliver_type=0
        // with the default address_id.
        String order = logSince(mark, "a=save_order");
        assertTrue(order, order.contains("deliver_type=0") && order.contains("address_id=501"));
        assertTrue(order, order.contains("expect_use_time=2030-06-01 12:30") && order.contains("desc=少放辣"));
        // The tableware count travels as a JSON pair with its title, not as a plain field.
        assertTrue(order, order.contains("\"txt\":\"2\",\"title\":\"餐具数量\""));

        Activity confirm = open(submit, ConfirmOrderActivity.class);
        shown = texts(confirm);
        assertTrue(confirm.findViewById(R.id.re_ye_pay).isShown() && shown.contains("¥50") && shown.contains("¥20"));
        // The balance row is selected by default, and so use_balance_money is "1" in the intent
        // below.
        assertTrue(confirm.findViewById(R.id.checked_ye).isSelected());
        confirm.findViewById(R.id.comfirm).performClick();
        Intent pay = Start.started(confirm, WebPayActivity.class);
        assertEquals("6001", pay.getStringExtra("orderId"));
        assertEquals("1", pay.getStringExtra("use_balance_money"));
        assertEquals("offline", pay.getStringExtra("_paytype"));
    }

    @Test
    public void pickupDropsTheDeliveryFeeAndOrdersForPickup() throws Exception {
        Activity submit = submitScreen();
        // Switching to pickup removes the ¥3 delivery fee: 20 − 3 = 17.
        submit.findViewById(R.id.te_ziti).performClick();
        assertTrue(texts(submit).contains("待支付 ¥17"));
        ((ListView) submit.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        remark(submit, "1");
        long mark = logMark();
        submit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2500);
        String order = logSince(mark, "a=save_order");
        // Pickup sends deliver_type=1 with a pick_id in place of an address.
        assertTrue(order, order.contains("deliver_type=1") && order.contains("pick_id=701"));
        Start.started(submit, ConfirmOrderActivity.class);
    }

    @Test
    public void weChatPayWithoutWeChatStaysUnpaid() {
        Activity confirm = confirmWithoutBalance();
        // With no WeChat pay set up, the app shows a toast and starts no activity.
        confirm.findViewById(R.id.comfirm).performClick(); // 微信支付 is the first, chosen way
        Start.settle(3000);
        assertEquals("微信支付配置错误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        // The static Alipay flag is switched on only for this test and reset in the finally block,
        // so later tests see it off.
        SHTApp.pay_alipay_app_open = 1;
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        // A fresh 1024-bit RSA key is stored Base64-encoded with NO_WRAP, next to a pid, so the
        // pay step has a well-formed private key. commit happens before the screen opens.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        store.putString("new_pay_alipay_app_pid", "2088000000000001");
        store.putString("new_pay_alipay_app_private_key",
                Base64.encodeToString(keys.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
        store.commit();
        try {
            Activity confirm = confirmWithoutBalance();
            ((LinearLayout) confirm.findViewById(R.id.payway)).getChildAt(1).performClick(); // 支付宝支付
            confirm.findViewById(R.id.comfirm).performClick();
            Start.settle(3000);
            // The payment answers as failed, and the confirm screen shows a toast and starts
            // nothing.
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(confirm).getNextStartedActivity());
        } finally {
            SHTApp.pay_alipay_app_open = 0;
        }
    }

    private static Activity submitScreen() {
        Start.signIn("020000000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDSubmitActivity.class)
                .putExtra("orderString", CART).putExtra("store_id", "201")
                .putExtra("start_send_money", 15.0).putExtra("extra_price", "0");
        return open(intent, KDSubmitActivity.class);
    }

    /** The confirm screen of order 6001 with the balance unticked, so ¥20 is left to pay online. */
    private static Activity confirmWithoutBalance() {
        Start.signIn("020000000000");
        Activity confirm = open(ConfirmOrderActivity.class, "orderId", "6001", "type", "shop");
        // Clicking the balance row unticks it, after which the online pay rows must be shown.
        confirm.findViewById(R.id.re_ye_pay).performClick();
        Start.settle(2500);
        assertTrue(confirm.findViewById(R.id.re_hxpay).isShown());
        return confirm;
    }

    /** Writes the text on the remark screen the submit screen opened, and hands it back. */
    private static void remark(Activity submit, String text) {
        // Start.started returns the intent to KDTipsActivity. After btn_sure sets the result, that
        // result is handed back by hand with receiveResult, since the submit screen does not get
        // it by itself.
        Intent intent = Start.started(submit, KDTipsActivity.class);
        Activity tips = open(intent, KDTipsActivity.class);
        Start.type(tips, R.id.ed_main, text);
        tips.findViewById(R.id.btn_sure).performClick();
        shadowOf(submit).receiveResult(intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
    }
}
