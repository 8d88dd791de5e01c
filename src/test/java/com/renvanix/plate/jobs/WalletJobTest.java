/*
 * Tests the wallet. From the Mine tab they cover the balance and member level, the records link,
 * and a recharge that passes through ConfirmOrderActivity to WebPayActivity. They also cover
 * discount pay on YHMDActivity, reached through a home deal and its shop. Smaller tests check the
 * limits RechargeActivity's number field applies as text is set, and the percentage arithmetic and
 * refusals of discount pay. Another shows a store that is paid on a web page. discountPay builds
 * YHMDActivity from a store_id alone. enter fills the total, opens the no-discount row and then
 * types that part.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.DianPuInfoActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.MyWalletActivity;
import com.renvanix.plate.activity.RechargeActivity;
import com.renvanix.plate.activity.WebPayActivity;
import com.renvanix.plate.activity.WebViewActivity2;
import com.renvanix.plate.activity.YHMDActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet: balance and records, recharge (paid on the web pay page, which the stand-ins
 * leave unpaid), and discount pay to a merchant (YHMDActivity, its tips), with the rules of the
 * amounts typed there. Data: My/my_wallet, Recharge/index, My/pay@store_id=301..303,
 * My/store_order, Pay/check@order_id=7001 and 8001.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Test
    public void walletFromTheStart() {
        Start.signIn();
        MainActivity main = Start.startMain();
        Start.tab(main, 3, MineFragment.class).findViewById(R.id.li_qianbao).performClick();
        Activity wallet = open(main, MyWalletActivity.class);
        assertShows(wallet, "50.5", "白银会员");
        wallet.findViewById(R.id.re_yue).performClick();
        // The records entry starts a page whose url asks for a=money_list.
        assertTrue(shadowOf(wallet).getNextStartedActivity().getStringExtra("url").contains("a=money_list"));

        // recharge 50: the order goes to payment, paid on the web pay page
        wallet.findViewById(R.id.chongzhi).performClick();
        Activity recharge = open(wallet, RechargeActivity.class);
        type(recharge, R.id.number, "50");
        recharge.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        Activity confirm = open(recharge, ConfirmOrderActivity.class);
        assertShows(confirm, "余额充值", "¥50");
        ((LinearLayout) confirm.findViewById(R.id.payway)).getChildAt(1).performClick();
        confirm.findViewById(R.id.comfirm).performClick();
        // peekNextStartedActivity leaves the intent in place, so open can still find it and start
        // the pay page.
        Intent web = shadowOf(confirm).peekNextStartedActivity();
        assertEquals("7001", web.getStringExtra("orderId"));
        assertEquals("recharge", web.getStringExtra("type"));
        Activity pay = open(confirm, WebPayActivity.class);
        pay.findViewById(R.id.top_backs).performClick();
        assertTrue(pay.isFinishing());

        // discount pay: home's deal, its shop, then 优惠买单 (each full 100 takes 10 off)
        ((ListView) Start.tab(main, 0, ShouYeFragment.class).findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        Activity deal = open(main, GroupInFoActivity.class);
        ListView shops = (ListView) deal.findViewById(R.id.address_listview);
        // The first shop row is clicked with its child view passed along.
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        Activity shop = open(deal, DianPuInfoActivity.class);
        shop.findViewById(R.id.youhui).performClick();
        Activity yhmd = open(shop, YHMDActivity.class);
        // Total 250 with 30 not discounted leaves 220 eligible. Two full hundreds take 2 × 10 = 20
        // off, so 250 − 20 = 230 is to pay.
        enter(yhmd, "250", "30");
        assertShows(yhmd, "付款给  老街火锅(五一店)", "-20元", "本单可返13积分", "确认支付¥230");
        yhmd.findViewById(R.id.btn_sure).performClick();
        Start.settle(1000);
        Activity storePay = open(yhmd, ConfirmOrderActivity.class);
        assertShows(storePay, "¥230");
    }

    @Test
    public void rechargeAmountRules() {
        Start.signIn("wallet-test");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText number = (EditText) recharge.findViewById(R.id.number);
        // The field rewrites text as it is set: a third decimal is cut (12.345 to 12.34), 20000 is
        // capped at 10000, and "05" becomes "0".
        number.setText("12.345");
        assertEquals("12.34", number.getText().toString());
        number.setText("20000");
        assertEquals("10000", number.getText().toString());
        number.setText("05");
        assertEquals("0", number.getText().toString());
        // The amount left at "0" is refused with a toast, and no pay screen is started.
        recharge.findViewById(R.id.btn_sure).performClick();
        Start.settle(500);
        assertEquals("格式不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void discountPayByPercent() {
        Start.signIn("wallet-test");
        Activity yhmd = discountPay("302");
        assertEquals("8.5折优惠", Start.text(yhmd, R.id.tv1));
        // 20 of 100 takes no discount: 80 x 0.85 + 20 = 88
        enter(yhmd, "100", "20");
        // The discount shown is 100 − 88 = 12.
        assertShows(yhmd, "-12元", "确认支付¥88");

        // A total of 10 below the no-discount part of 20 is refused on submit.
        type(yhmd, R.id.et_jine, "10");
        yhmd.findViewById(R.id.btn_sure).performClick();
        assertEquals("消费金额不能小于不可优惠金额！", ShadowToast.getTextOfLatestToast());
        // When the store gives no tips, tapping tips only shows a toast.
        yhmd.findViewById(R.id.tips).performClick();
        assertEquals("未获得相关消费提示！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(yhmd).getNextStartedActivity());
    }

    @Test
    public void aStorePaidOnItsWebPageOpensIt() {
        Start.signIn("wallet-test");
        Activity yhmd = discountPay("303");
        // Store 303 opens WebViewActivity2 with its store_id in the url and closes the discount
        // screen.
        assertTrue(Start.started(yhmd, WebViewActivity2.class).getStringExtra("url").contains("store_id=303"));
        assertTrue(yhmd.isFinishing());
    }

    private static Activity discountPay(String storeId) {
        Intent intent = new Intent().putExtra("store_id", storeId);
        Activity yhmd = Robolectric.buildActivity(YHMDActivity.class, intent).setup().get();
        Start.settle(1000);
        return yhmd;
    }

    /** Types the total and, in the row the toggle opens, the part that takes no discount. */
    private static void enter(Activity yhmd, String total, String noDiscount) {
        // The total is typed first. tv_choose must be clicked before et_nodiscount_jine is typed,
        // because that field sits in the row the toggle opens.
        type(yhmd, R.id.et_jine, total);
        yhmd.findViewById(R.id.tv_choose).performClick();
        type(yhmd, R.id.et_nodiscount_jine, noDiscount);
    }
}
