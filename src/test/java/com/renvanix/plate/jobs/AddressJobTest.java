package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Job 6, addresses: list, add, edit, delete, choose on the map or by search, pickup points. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    @Test
    public void manageTheAddressesWhileOrdering() throws Exception {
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
        goods.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.add).performClick();
        shop.findViewById(R.id.btn_sure).performClick();
        Start.settle(1000);
        Activity submit = open(shadowOf(shop).getNextStartedActivity(), KDSubmitActivity.class);

        // the list, marking the address the shop cannot deliver to
        submit.findViewById(R.id.re_peisong).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        Activity list = open(pick, SHAddressManagerActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.mlistview);
        View far = rows.getAdapter().getView(1, null, rows);
        assertEquals("李四", ((TextView) far.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, far.findViewById(R.id.errorText).getVisibility());
        rows.performItemClick(null, 1, 1);
        assertEquals("该地址不在商家配送范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // add: the place is chosen on the map
        long mark = logLength();
        list.findViewById(R.id.btn_sure).performClick();
        Activity add = open(shadowOf(list).getNextStartedActivity(), AddAddressActivity.class);
        add.findViewById(R.id.li_hintmyaddress).performClick();
        Intent mapIntent = shadowOf(add).getNextStartedActivity();
        Activity map = open(mapIntent, ChooseNewAddressActivity.class);
        ((ListView) map.findViewById(R.id.mlist)).performItemClick(null, 0, 0); // nearby 路口镇人民政府
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("路口镇人民政府", ((TextView) add.findViewById(R.id.te_address)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_name)).setText("王五");
        ((EditText) add.findViewById(R.id.ed_phone)).setText("13700000003");
        ((EditText) add.findViewById(R.id.ed_address)).setText("1单元");
        add.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        String saved = logSince(mark, "a=edit_adress");
        assertTrue(saved, saved.contains("name=王五") && saved.contains("latitude=28.364683"));
        assertFalse(saved, saved.contains("adress_id="));

        // edit the first, delete the second
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.bianji).performClick();
        Activity edit = open(shadowOf(list).getNextStartedActivity(), AddAddressActivity.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
        edit.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(logSince(mark, "a=edit_adress").contains("adress_id=501"));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).performClick();
        Start.settle(2000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(logSince(mark, "a=del_adress").contains("adress_id=502"));

        // choose the remaining one for the order
        rows.performItemClick(null, 0, 0);
        shadowOf(submit).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Start.settle(2500);
        assertEquals("张三 13800000001", ((TextView) submit.findViewById(R.id.name_phone)).getText().toString());
    }

    @Test
    public void addressFormChecks() {
        Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.ed_name)).setText("王");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("姓名最少2个字！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_name)).setText("王五");
        ((EditText) add.findViewById(R.id.ed_phone)).setText("123");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("电话长度小于7！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_phone)).setText("13700000003");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择位置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseThePlaceBySearch() {
        SHTApp.deviceUuid = "020000000000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseNewAddressActivity.class);
        Activity map = open(intent, ChooseNewAddressActivity.class);
        ((EditText) map.findViewById(R.id.edit_main)).setText("路口");
        Start.settle(2500);
        assertTrue(Start.texts(map.findViewById(R.id.mlist)).contains("0.2km"));
        ((ListView) map.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
        assertEquals(120, shadowOf(map).getResultCode());
        SearchAddressModle place = (SearchAddressModle) shadowOf(map).getResultIntent().getSerializableExtra("model");
        assertEquals("路口镇中学", place.name);
        assertEquals("28.3661", place.lat);
    }

    @Test
    public void pickupPointsOfTheMerchant() {
        SHTApp.deviceUuid = "020000000000";
        Start.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiTiAddressActivity.class)
                .putExtra("mer_id", "101").putExtra("pick_addr_id", "701").putExtra("isFromShop", true)
                .putExtra("store_id", "201").putExtra("sjname", "老街快餐");
        Activity points = open(intent, ZiTiAddressActivity.class);
        ListView list = (ListView) points.findViewById(R.id.mlistview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(100, shadowOf(points).getResultCode());
        ZiTiAddressModel point = (ZiTiAddressModel) shadowOf(points).getResultIntent().getSerializableExtra("model");
        assertEquals("702", point.pick_addr_id);
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle(2500);
        return activity;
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
