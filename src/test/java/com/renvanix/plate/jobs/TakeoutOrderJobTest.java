package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.List;

/** Job 9, takeout order: submit (address or pickup, time, remarks), confirm and pay. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderJobTest {

    private static final String CART = "[{\"count\":1,\"productId\":\"3001\",\"productName\":\"辣椒炒肉饭\",\"productParam\":[]}]";

    @Test
    public void submitToDeliverAndPayByBalance() throws Exception {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(1).performClick();
        Start.settle(500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewKDFragment) {
                ((ListView) f.getView().findViewById(R.id.can_content_view)).performItemClick(null, 1, 1);
            }
        }
        Activity shop = open(shadowOf(main).getNextStartedActivity(), NewKDOrderActivity.class);
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycleView);
        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(row, 0); // 辣椒炒肉饭
        row.itemView.findViewById(R.id.add).performClick();
        shop.findViewById(R.id.btn_sure).performClick();
        Start.settle(500);

        long mark = logLength();
        Activity submit = open(shadowOf(shop).getNextStartedActivity(), KDSubmitActivity.class);
        List<String> shown = texts(submit);
        assertTrue(shown.contains("张三 13800000001") && shown.contains("今天 12:30"));
        assertTrue(shown.contains("待支付 ¥20")); // 16 + packing 1 + delivery 3
        submit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写餐具数量", ShadowToast.getTextOfLatestToast());
        ListView cues = (ListView) submit.findViewById(R.id.listview);
        cues.performItemClick(null, 0, 0);
        remark(submit, "2");
        submit.findViewById(R.id.dd_bz).performClick();
        remark(submit, "少放辣");
        submit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2500);
        String order = logSince(mark, "a=save_order");
        assertTrue(order, order.contains("deliver_type=0") && order.contains("address_id=501"));
        assertTrue(order, order.contains("expect_use_time=2030-06-01 12:30") && order.contains("desc=少放辣"));
        assertTrue(order, order.contains("\"txt\":\"2\",\"title\":\"餐具数量\""));

        Activity confirm = open(shadowOf(submit).getNextStartedActivity(), ConfirmOrderActivity.class);
        shown = texts(confirm);
        assertTrue(shown.contains("平台余额") && shown.contains("¥50") && shown.contains("¥20"));
        assertTrue(confirm.findViewById(R.id.checked_ye).isSelected());
        confirm.findViewById(R.id.comfirm).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("6001", pay.getStringExtra("orderId"));
        assertEquals("1", pay.getStringExtra("use_balance_money"));
        assertEquals("offline", pay.getStringExtra("_paytype"));
    }

    @Test
    public void pickupDropsTheDeliveryFeeAndOrdersForPickup() throws Exception {
        Activity submit = submitScreen();
        submit.findViewById(R.id.te_ziti).performClick();
        assertTrue(texts(submit).contains("待支付 ¥17"));
        ((ListView) submit.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        remark(submit, "1");
        long mark = logLength();
        submit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2500);
        String order = logSince(mark, "a=save_order");
        assertTrue(order, order.contains("deliver_type=1") && order.contains("pick_id=701"));
        assertEquals(ConfirmOrderActivity.class.getName(),
                shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayWithoutWeChatStaysUnpaid() {
        Activity confirm = confirmWithoutBalance();
        confirm.findViewById(R.id.comfirm).performClick(); // 微信支付 is the first, chosen way
        Start.settle(3000);
        assertEquals("微信支付配置错误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        SHTApp.pay_alipay_app_open = 1;
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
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
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(confirm).getNextStartedActivity());
        } finally {
            SHTApp.pay_alipay_app_open = 0;
        }
    }

    private static Activity submitScreen() {
        SHTApp.deviceUuid = "020000000000";
        Start.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDSubmitActivity.class)
                .putExtra("orderString", CART).putExtra("store_id", "201")
                .putExtra("start_send_money", 15.0).putExtra("extra_price", "0");
        return open(intent, KDSubmitActivity.class);
    }

    /** The confirm screen of order 6001 with the balance unticked, so ¥20 is left to pay online. */
    private static Activity confirmWithoutBalance() {
        SHTApp.deviceUuid = "020000000000";
        Start.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("orderId", "6001").putExtra("type", "shop");
        Activity confirm = open(intent, ConfirmOrderActivity.class);
        confirm.findViewById(R.id.re_ye_pay).performClick();
        Start.settle(2500);
        assertTrue(texts(confirm).contains("还需支付"));
        return confirm;
    }

    /** Writes the text on the remark screen the submit screen opened, and hands it back. */
    private static void remark(Activity submit, String text) {
        Intent intent = shadowOf(submit).getNextStartedActivity();
        Activity tips = open(intent, KDTipsActivity.class);
        ((EditText) tips.findViewById(R.id.ed_main)).setText(text);
        tips.findViewById(R.id.btn_sure).performClick();
        shadowOf(submit).receiveResult(intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle(2500);
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return Start.texts(activity.getWindow().getDecorView());
    }

    private static long logLength() {
        return new java.io.File(System.getProperty("shop.log")).length();
    }

    /** The stand-in's log lines written since the mark that contain the text. */
    private static String logSince(long mark, String text) throws Exception {
        try (RandomAccessFile log = new RandomAccessFile(System.getProperty("shop.log"), "r")) {
            byte[] tail = new byte[(int) (log.length() - mark)];
            log.seek(mark);
            log.readFully(tail);
            StringBuilder out = new StringBuilder();
            for (String line : new String(tail, StandardCharsets.UTF_8).split("\n")) {
                if (line.contains(text)) {
                    out.append(line).append('\n');
                }
            }
            return out.toString();
        }
    }
}
