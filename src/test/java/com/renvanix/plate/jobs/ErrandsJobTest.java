/*
 * Walks both errand forms from the home menu. The help-me-buy fee grows with a tip, and the order
 * is published after a confirm dialog. The help-me-deliver fee changes with the goods' weight, the
 * pick-up address, the time slot and a tip, and is published the same way. Each publish is checked
 * by the dialog text, the payment intent with its order id, and the part of the request log
 * written after a mark. Sub-screens are opened with CommunityJobTest.open, and their results are
 * handed back with receiveResult, since built activities do not return results to each other by
 * themselves.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.SHAddressManagerActivity;
import com.renvanix.plate.activity.ThingsInfosActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.fragment.HelpMeBuyFragment;
import com.renvanix.plate.fragment.HelpMeDelieveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Errands (万能跑腿, the home menu's 跑腿): help-me-buy and help-me-deliver with their fees
 * from the stand-in's Service/publish_detail, goods info, pick-up time and address, tips, and the
 * order published to the stand-in, which goes on to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrandsJobTest {

    @Test
    public void helpMeBuyAndHelpMeDeliverArePricedAndPublished() throws Exception {
        MainActivity main = Start.startMain();
        Start.signIn();
        Start.tap(main, "跑腿");
        UniversalPapTuiActivity errands = CommunityJobTest.open(main, UniversalPapTuiActivity.class);
        assertTrue(Start.texts(errands.getWindow().getDecorView()).contains("帮我送"));

        // help me buy: fee 8 for buying nearby, with a tip of 10
        View buy = Start.fragment(errands, HelpMeBuyFragment.class).getView();
        assertEquals("湖南省长沙市长沙县路口镇人民政府2栋101", text(buy, R.id.tv_address));
        // The base fee 8 before any tip.
        assertEquals("¥8", text(buy, R.id.tv_sum_all));
        ((EditText) buy.findViewById(R.id.ev_request)).setText("两瓶矿泉水");
        ((EditText) buy.findViewById(R.id.et_jine)).setText("20");
        buy.findViewById(R.id.tv_10).performClick();
        // 8 plus the 10 tip gives 18. The estimated goods price of 20 does not enter the sum.
        assertEquals("¥18", text(buy, R.id.tv_sum_all));
        // Log length before the publish, so only this order's request is sliced out below.
        int mark = CommunityJobTest.log().length();
        buy.findViewById(R.id.tv_bure).performClick();
        // The confirm dialog quotes the same 18 as the fee line.
        assertEquals("您确定要支付18元，并发布需求吗?", text(CommunityJobTest.dialogView(), R.id.dialog_description));
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1500);
        Intent pay = shadowOf(errands).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the order id from the publish answer.
        assertEquals("8801", pay.getStringExtra("orderId"));
        String published = CommunityJobTest.log().substring(mark);
        // total_price is logged as 18.0, the decimal form of the ¥18 shown.
        assertTrue(published, published.contains("a=publish_buy_data {") && published.contains("goods_remarks=两瓶矿泉水")
                && published.contains("total_price=18.0"));

        // help me deliver: 8 kg of food from 岳麓山南门 (6.5 km by the stand-in's route) tomorrow 09:00
        Start.tap(errands.findViewById(R.id.tabs), "帮我送");
        Start.settle(1500);
        View give = Start.fragment(errands, HelpMeDelieveFragment.class).getView();
        // Switching to the delivery tab must hide the buy form's address row.
        assertFalse("the buy form's address row shows", give.findViewById(R.id.re_chooseAddress).isShown());
        assertEquals("立即取件(今天10:00)", text(give, R.id.tv_time));
        assertEquals("¥12", text(give, R.id.tv_sum_all)); // the slot's 10 and the base weight's 2
        chooseEightKilosOfFood(errands, give);
        assertEquals("食品/100元以下/8公斤", text(give, R.id.tv_choose_wupin));
        assertEquals("¥16.5", text(give, R.id.tv_sum_all)); // 3 kg over 5 at 1.5

        give.findViewById(R.id.tv_address_de_qu).performClick();
        SHAddressManagerActivity addresses = CommunityJobTest.open(errands, SHAddressManagerActivity.class);
        // The for-result record is kept apart from the plain started intent that open consumed.
        // Its intent is needed to hand the address back.
        Intent addressAsked = shadowOf(errands).getNextStartedActivityForResult().intent;
        ((ListView) addresses.findViewById(R.id.mlistview)).performItemClick(null, 1, 1);
        // Passes the address screen's result code and intent to the errands activity, as returning
        // from that screen would.
        shadowOf(errands).receiveResult(addressAsked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        Start.settle(1500);
        // 16.5 plus 7 for the distance gives 23.5.
        assertEquals("¥23.5", text(give, R.id.tv_sum_all)); // 3.5 km over 3 at 2

        // The time picker shows a dialog with days on the left and slots on the right. Left
        // position 1 with right position 0 gives 明天 09:00.
        give.findViewById(R.id.tv_time).performClick();
        ((ListView) CommunityJobTest.dialogView().findViewById(R.id.list_left)).performItemClick(null, 1, 1);
        ((ListView) CommunityJobTest.dialogView().findViewById(R.id.list_right)).performItemClick(null, 0, 0);
        assertEquals("明天 09:00", text(give, R.id.tv_time));
        // Traced: slot 12 + base weight 2 + 4.5 for the extra 3 kg + 3.5 km × 2.5 = 8.75 gives
        // 27.25.
        assertEquals("¥27.25", text(give, R.id.tv_sum_all)); // that slot: 12, and 2.5 a km over 3

        // A tip of 5 gives 27.25 + 5 = 32.25.
        give.findViewById(R.id.tv_5).performClick();
        assertEquals("¥32.25", text(give, R.id.tv_sum_all));
        mark = CommunityJobTest.log().length();
        give.findViewById(R.id.tv_bure).performClick();
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1500);
        pay = shadowOf(errands).getNextStartedActivity();
        assertEquals("8802", pay.getStringExtra("orderId"));
        published = CommunityJobTest.log().substring(mark);
        // The published ids and fetch time must be the chosen pick-up and drop-off addresses and
        // the chosen slot, with the total matching the screen.
        assertTrue(published, published.contains("a=publish_give_data {") && published.contains("start_adress_id=502")
                && published.contains("end_adress_id=501") && published.contains("fetch_time=明天 09:00")
                && published.contains("total_price=32.25"));
    }

    @Test
    public void ordersMissingWhatTheErrandNeedsOrRefusedByTheServerAreNotPublished() {
        Start.signIn();
        // The same fixed device id the community tests set when signing in.
        SHTApp.deviceUuid = "020000000000";
        UniversalPapTuiActivity errands = Robolectric.buildActivity(UniversalPapTuiActivity.class).setup().get();
        Start.settle(1500);
        View buy = Start.fragment(errands, HelpMeBuyFragment.class).getView();
        // An empty form stops at the first missing field. Each fix below moves the refusal on,
        // first the request and then the price.
        buy.findViewById(R.id.tv_bure).performClick();
        assertEquals("请输入商品需求", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.ev_request)).setText("一箱啤酒");
        buy.findViewById(R.id.tv_bure).performClick();
        assertEquals("请输入商品预估价格", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.et_jine)).setText("9999");
        buy.findViewById(R.id.tv_bure).performClick();
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1500);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        // No payment screen is started after a refusal.
        assertNull(shadowOf(errands).getNextStartedActivity());

        Start.tap(errands.findViewById(R.id.tabs), "帮我送");
        Start.settle(1500);
        View give = Start.fragment(errands, HelpMeDelieveFragment.class).getView();
        give.findViewById(R.id.tv_bure).performClick();
        assertEquals("请选择取货地址", ShadowToast.getTextOfLatestToast());
        // Only a toast follows. The last dialog must not be showing, so no confirm opens for an
        // order without a pick-up address.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFeeRoundedUpIsRoundedOnceOnTheWholeSum() {
        // SHTApp.Lat is static, so it is saved here and restored in finally to keep it from
        // reaching later tests.
        double lat = SHTApp.Lat;
        SHTApp.Lat = 28.2; // there the stand-in's errands round fees up to the yuan, base weight fee 2.5
        try {
            Start.signIn();
            UniversalPapTuiActivity errands = Robolectric.buildActivity(UniversalPapTuiActivity.class).setup().get();
            Start.settle(1500);
            Start.tap(errands.findViewById(R.id.tabs), "帮我送");
            Start.settle(1500);
            View give = Start.fragment(errands, HelpMeDelieveFragment.class).getView();
            assertEquals("¥12.5", text(give, R.id.tv_sum_all)); // 10 and 2.5
            // 12.5 + 4.5 = 17 is already whole. Rounding each part up first would have given 13 +
            // 5 = 18.
            chooseEightKilosOfFood(errands, give);
            assertEquals("¥17", text(give, R.id.tv_sum_all)); // and 4.5 for 3 kg over 5: 17, not 12.5 and 5
        } finally {
            SHTApp.Lat = lat;
        }
    }

    /**
     * Opens the goods screen from the delivery form, picks the second category, the first value
     * band and 8 kg, confirms, then hands the result back to the errands activity. The form then
     * reads 食品/100元以下/8公斤.
     */
    private static void chooseEightKilosOfFood(UniversalPapTuiActivity errands, View give) {
        give.findViewById(R.id.tv_choose_wupin).performClick();
        ThingsInfosActivity things = CommunityJobTest.open(errands, ThingsInfosActivity.class);
        Intent thingsAsked = shadowOf(errands).getNextStartedActivityForResult().intent;
        ((AdapterView<?>) things.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        things.findViewById(R.id.re_value).performClick();
        ((ListView) CommunityJobTest.dialogView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Seven taps on add, so the weight ends at 8 kg from a start of 1.
        for (int kg = 1; kg < 8; kg++) {
            things.findViewById(R.id.tv_add).performClick();
        }
        things.findViewById(R.id.btn_sure).performClick();
        // Without this, the delivery form never sees the goods chosen on the other screen.
        shadowOf(errands).receiveResult(thingsAsked, shadowOf(things).getResultCode(), shadowOf(things).getResultIntent());
    }
}
