/*
 * Runs the address screens end to end under Robolectric. Each test opens activities through the
 * Start helpers, clicks their views and then checks toasts, texts, result codes and logged request
 * text. A screen that starts another for a result is linked by hand: the intent it started is
 * captured with Start.started, the next activity is opened from that intent, and the child's
 * result code and intent are passed back with receiveResult on the caller's shadow. Start.settle
 * runs pending work before each check that depends on it.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.logMark;
import static com.renvanix.plate.Start.logSince;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.text;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.AddAddressActivity;
import com.renvanix.plate.activity.ChooseNewAddressActivity;
import com.renvanix.plate.activity.KDSubmitActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.SHAddressManagerActivity;
import com.renvanix.plate.activity.ZiTiAddressActivity;
import com.renvanix.plate.fragment.NewKDFragment;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.model.ZiTiAddressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Addresses: list, add, edit, delete, choose on the map or by search, pickup points. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    @Test
    public void manageTheAddressesWhileOrdering() throws Exception {
        MainActivity main = Start.startMain();
        // Sign-in comes before the shop flow. Row 1 of the second tab's list opens a shop, and
        // that shop screen is then opened from the intent main started.
        Start.signIn();
        ((ListView) Start.tab(main, 1, NewKDFragment.class).findViewById(R.id.can_content_view)).performItemClick(null, 1, 1);
        Activity shop = open(main, NewKDOrderActivity.class);
        // Only the first goods row is added. The settle after confirming lets that step finish
        // before the submit screen is opened from the shop.
        Start.goodsRow(shop, 0).findViewById(R.id.add).performClick();
        shop.findViewById(R.id.btn_sure).performClick();
        Start.settle(1000);
        Activity submit = open(shop, KDSubmitActivity.class);

        // the list, marking the address the shop cannot deliver to
        submit.findViewById(R.id.re_peisong).performClick();
        // The intent the submit screen used to start the address list is kept, so the list's
        // result can be delivered back to the submit screen at the end of the test.
        Intent pick = Start.started(submit, SHAddressManagerActivity.class);
        Activity list = open(pick, SHAddressManagerActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.mlistview);
        // getView builds row 1 straight from the adapter, so its name and error label can be read
        // without a layout pass.
        View far = rows.getAdapter().getView(1, null, rows);
        assertEquals("李四", text(far, R.id.name));
        assertEquals(View.VISIBLE, far.findViewById(R.id.errorText).getVisibility());
        rows.performItemClick(null, 1, 1);
        // Picking an address outside the shop's delivery range only shows this toast. The list
        // stays open and sets no result, which is what the next assertion checks.
        assertEquals("该地址不在商家配送范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // add: the place is chosen on the map
        long mark = logMark();
        // The logMark taken just above bounds every later logSince call in this test, so the add,
        // the edit and the delete requests are all looked up from this one point.
        list.findViewById(R.id.btn_sure).performClick();
        Activity add = open(list, AddAddressActivity.class);
        add.findViewById(R.id.li_hintmyaddress).performClick();
        Intent mapIntent = Start.started(add, ChooseNewAddressActivity.class);
        Activity map = open(mapIntent, ChooseNewAddressActivity.class);
        ((ListView) map.findViewById(R.id.mlist)).performItemClick(null, 0, 0); // nearby 路口镇人民政府
        // The map's result code and intent are handed to the add screen by hand. This fills
        // te_address with the place chosen in row 0 of the map list.
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("路口镇人民政府", text(add, R.id.te_address));
        type(add, R.id.ed_name, "王五");
        type(add, R.id.ed_phone, "13700000003");
        type(add, R.id.ed_address, "1单元");
        add.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // New addresses go through the same edit_adress action as edits. The add is told apart
        // only by the missing adress_id, and its latitude comes from the chosen map place.
        String saved = logSince(mark, "a=edit_adress");
        assertTrue(saved, saved.contains("name=王五") && saved.contains("latitude=28.364683"));
        assertFalse(saved, saved.contains("adress_id="));

        // edit the first, delete the second
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.bianji).performClick();
        // Clicking the edit icon on row 0 opens the form filled with that address, 张三. Saving it
        // unchanged sends adress_id 501.
        Activity edit = open(list, AddAddressActivity.class);
        assertEquals("张三", text(edit, R.id.ed_name));
        edit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
        // Because logSince reads from the same mark as the add, its text covers both edit_adress
        // requests. contains only checks that the edit's id appears somewhere among them.
        assertTrue(logSince(mark, "a=edit_adress").contains("adress_id=501"));
        // Row 1 is the second address, id 502. After the delete the adapter holds one row, which
        // is why the pick below uses position 0.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).performClick();
        Start.settle(2000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(logSince(mark, "a=del_adress").contains("adress_id=502"));

        // choose the remaining one for the order
        rows.performItemClick(null, 0, 0);
        // The list's result travels back through the intent captured when the list was started.
        // The settle lets the submit screen update before its name and phone line is read.
        shadowOf(submit).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Start.settle(2500);
        assertEquals("张三 13800000001", text(submit, R.id.name_phone));
    }

    @Test
    public void addressFormChecks() {
        // On submit, the fields are checked in order: name length, then phone length, then whether
        // a place was chosen. Each step fixes one field so the next message surfaces. A
        // 1-character name fails the first check, and a 3-digit phone fails the 7-digit minimum.
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.ed_name, "王");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("姓名最少2个字！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_name, "王五");
        type(add, R.id.ed_phone, "123");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("电话长度小于7！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_phone, "13700000003");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择位置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseThePlaceBySearch() {
        // The device id is set before the search screen is opened. Typing 路口 and settling fills
        // the result list, whose texts include a distance such as 0.2km.
        SHTApp.deviceUuid = "020000000000";
        Activity map = open(ChooseNewAddressActivity.class);
        type(map, R.id.edit_main, "路口");
        Start.settle(2500);
        assertTrue(Start.texts(map.findViewById(R.id.mlist)).contains("0.2km"));
        ((ListView) map.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
        // Choosing row 0 finishes with result code 120 and a serialized SearchAddressModle under
        // the "model" extra. Its lat is held as text, 28.3661.
        assertEquals(120, shadowOf(map).getResultCode());
        SearchAddressModle place = (SearchAddressModle) shadowOf(map).getResultIntent().getSerializableExtra("model");
        assertEquals("路口镇中学", place.name);
        assertEquals("28.3661", place.lat);
    }

    @Test
    public void pickupPointsOfTheMerchant() {
        Start.signIn("020000000000");
        // The extras name the merchant, the current pickup point 701, the store and the shop name,
        // and flag the launch as coming from a shop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiTiAddressActivity.class)
                .putExtra("mer_id", "101").putExtra("pick_addr_id", "701").putExtra("isFromShop", true)
                .putExtra("store_id", "201").putExtra("sjname", "老街快餐");
        Activity points = open(intent, ZiTiAddressActivity.class);
        ListView list = (ListView) points.findViewById(R.id.mlistview);
        assertEquals(2, list.getAdapter().getCount());
        // Of the two points listed, row 1 is returned with code 100 as a serialized
        // ZiTiAddressModel, and its id is 702.
        list.performItemClick(null, 1, 1);
        assertEquals(100, shadowOf(points).getResultCode());
        ZiTiAddressModel point = (ZiTiAddressModel) shadowOf(points).getResultIntent().getSerializableExtra("model");
        assertEquals("702", point.pick_addr_id);
    }
}
