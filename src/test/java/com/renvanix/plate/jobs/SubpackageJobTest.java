/*
 * Drives the shared-order screen (SubpackageActivity) through three Robolectric tests: one reaches
 * it from the takeout tab and a shop's cart, one saves and restores the shared cart id through
 * UserStore, and one checks the minimum-order rule. Before each action that sends requests, the
 * test records the current length of CommunityJobTest.log() and later reads only the substring
 * appended after that mark, so earlier requests cannot satisfy the checks. Start.settle is called
 * after each such action, before views or the log are read. CommunityJobTest.dialogView() acts on
 * the dialog showing at that moment, so the order of the dialog clicks matters.
 */
package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.KDSubmitActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.SubpackageActivity;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Sub-packages (多人点单): from a takeout shop's cart to an order shared with friends on
 * the stand-in (Shop/addNew, the polled Shop/ajaxAll), adding an orderer, locking the cart for
 * checkout and unlocking it, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SubpackageJobTest {

    @Test
    public void cartSharedWithFriendsIsLockedForCheckoutAndUnlocked() throws Exception {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(1).performClick();
        Start.settle(500);
        View takeout = Start.fragment(main, NewKDFragment.class).getView();
        ((ListView) takeout.findViewById(R.id.can_content_view)).performItemClick(null, 1, 1); // 老街快餐
        NewKDOrderActivity shop = CommunityJobTest.open(main, NewKDOrderActivity.class);
        Start.settle(1000);
        RecyclerView goods = shop.findViewById(R.id.goods_recycleView);
        // The holder is created and bound by hand, so the add button of row 0 exists even if the
        // RecyclerView has not laid out any children.
        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.add).performClick(); // 辣椒炒肉饭 ¥16, packing ¥1
        Start.settle(300);
        shop.findViewById(R.id.img_car).performClick();
        // The cart button opens a popup, so the latest popup of the application shadow is taken
        // and its tv_diancan button starts the shared order.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_diancan).performClick();
        Start.settle(1000);

        // The mark is taken before the shared screen opens, so its first addNew and its ajaxAll
        // polling fall inside the slice read next.
        int mark = CommunityJobTest.log().length();
        SubpackageActivity together = CommunityJobTest.open(shop, SubpackageActivity.class);
        String calls = CommunityJobTest.log().substring(mark);
        assertTrue(calls, calls.contains("a=addNew {") && calls.contains("productCart=[{") && calls.contains("a=ajaxAll {"));
        List<String> shown = Start.texts(together.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("辣椒炒肉饭") && shown.contains("小王"));
        // The ¥16 dish plus ¥1 packing gives this total of ¥17.
        assertEquals("¥17", Start.text(together, R.id.tv_total_price));
        assertEquals("去结算", Start.text(together, R.id.tv_btn_sure));

        // another orderer: a new, empty one on the same cart
        mark = CommunityJobTest.log().length();
        // re_add opens a dialog whose re_fendai option adds an orderer. The request must reuse
        // cartid 6001 and carry no productCart, so the new orderer starts empty.
        together.findViewById(R.id.re_add).performClick();
        CommunityJobTest.dialogView().findViewById(R.id.re_fendai).performClick();
        Start.settle(1000);
        calls = CommunityJobTest.log().substring(mark);
        assertTrue(calls, calls.contains("a=addNew {") && calls.contains("cartid=6001") && !calls.contains("productCart"));

        // checkout locks the cart, back from the order the lock can be lifted
        mark = CommunityJobTest.log().length();
        // The mark was taken before checkout, so the lock (status=1) and the later unlock
        // (status=0) are both checked in the same saveCart slice.
        together.findViewById(R.id.tv_btn_sure).performClick();
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1500);
        // getNextStartedActivity consumes the intent, and the submit screen is only inspected,
        // never opened.
        Intent submit = shadowOf(together).getNextStartedActivity();
        assertEquals(KDSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("6001", submit.getStringExtra("cartid"));
        // The first dialog_ok answers the lock dialog, and the second confirms the unlock that the
        // toast below reports.
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick(); // the lock dialog: 解除锁定
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1000);
        assertEquals("解锁成功,您可以和好友继续点单啦！", ShadowToast.getTextOfLatestToast());
        calls = CommunityJobTest.log().substring(mark);
        assertTrue(calls, calls.contains("a=saveCart {") && calls.contains("status=1") && calls.contains("status=0"));

        // leaving ends the shared order: nothing is left to restore at the next start
        together.findViewById(R.id.top_backs).performClick();
        CommunityJobTest.dialogView().findViewById(R.id.dialog_ok).performClick();
        assertTrue(together.isFinishing());
        // The stored cartid must be the empty string: with null as the default, an absent key
        // would read as null and fail this check.
        assertEquals("", new UserStore(RuntimeEnvironment.getApplication()).getString("cartid", null));
    }

    @Test
    public void sharedOrderLeftUnexpectedlyIsOfferedBackOnce() throws Exception {
        Start.signIn();
        // The screen is built without MainActivity, so the static device id is set here first.
        SHTApp.deviceUuid = "020000000000";
        // An orderString of "[]" with store 201 opens the screen as if from a cart with no
        // products.
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), SubpackageActivity.class)
                .putExtra("orderString", "[]").putExtra("store_id", "201");
        ActivityController<SubpackageActivity> left = Robolectric.buildActivity(SubpackageActivity.class, fromCart).setup();
        Start.settle(1500);
        // Saving the instance state stands for the app being put away, after which the cart id
        // from addNew (6001) must already be in UserStore.
        left.saveInstanceState(new Bundle()); // the app is put away while ordering together
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        assertEquals("6001", store.getString("cartid", null));

        // the next start (MainActivity) hands the saved cart back
        int mark = CommunityJobTest.log().length();
        // The restart is rebuilt from the stored cartid and store_id, and this time no orderString
        // is passed.
        Intent atStart = new Intent(RuntimeEnvironment.getApplication(), SubpackageActivity.class)
                .putExtra("cartid", store.getString("cartid", null)).putExtra("store_id", store.getString("store_id", null));
        SubpackageActivity restored = Robolectric.buildActivity(SubpackageActivity.class, atStart).setup().get();
        Start.settle(1500);
        assertTrue(Start.texts(CommunityJobTest.dialogView()).contains("检测到【多人点单】意外退出，现在将恢复到退出前状态"));
        String calls = CommunityJobTest.log().substring(mark);
        // Restoring fetches the cart with getData for the saved id rather than creating a new one.
        assertTrue(calls, calls.contains("a=getData {") && calls.contains("cartid=6001"));
        // Declining the restore finishes the screen and clears the stored cartid to "" as well.
        CommunityJobTest.dialogView().findViewById(R.id.dialog_cancel).performClick(); // 否，不点了
        assertTrue(restored.isFinishing());
        assertEquals("", store.getString("cartid", null));
    }

    @Test
    public void sharedOrderBelowTheMinimumCannotBeCheckedOut() {
        Start.signIn();
        SHTApp.deviceUuid = "020000000000";
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), SubpackageActivity.class)
                .putExtra("orderString", "[]").putExtra("store_id", "202").putExtra("start_send_money", 15.0);
        SubpackageActivity together = Robolectric.buildActivity(SubpackageActivity.class, fromCart).setup().get();
        Start.settle(1500);
        assertEquals("¥11", Start.text(together, R.id.tv_total_price)); // 10 in goods and 1 for packing
        assertEquals("还差¥4", Start.text(together, R.id.tv_btn_sure));
        assertFalse(together.findViewById(R.id.tv_btn_sure).isEnabled());
    }
}
