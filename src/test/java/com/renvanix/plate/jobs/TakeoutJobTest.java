/*
 * Tests the takeout tab and its screens. The shop list follows the current address, which can be
 * changed by picking a saved address or by searching a place. The shop search opens a shop or
 * shows its empty state, and the category screen lists shops by category. Start.open returns the
 * activity started from a given one, Start.type fills a text field and Start.settle waits before
 * texts are read. Tests that build a screen without MainActivity set SHTApp's static fields
 * (deviceUuid, Lat, Lng, category_list) themselves.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static com.renvanix.plate.Start.text;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.KDChangeAddressActivity;
import com.renvanix.plate.activity.KDSearchActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.fragment.NewKDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Takeout: shops near the address, change address, shop search. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutJobTest {

    @Test
    public void shopsNearTheChosenAddressAndShopSearch() {
        MainActivity main = Start.startMain();
        Start.signIn();
        // Start.tab selects tab 1 and hands back the view of its NewKDFragment.
        View tab = Start.tab(main, 1, NewKDFragment.class);
        View top = tab.findViewById(R.id.re_top);
        assertTrue(Start.texts(tab).contains("老街快餐"));

        // change address: the saved addresses of the signed-in user, pick the second one
        top.findViewById(R.id.li_main).performClick();
        Activity change = open(main, KDChangeAddressActivity.class);
        assertTrue(Start.texts(change).contains("岳麓山南门"));
        ListView saved = (ListView) change.findViewById(R.id.listview);
        // Position 1 is the second saved address, and choosing it finishes the address screen at
        // once.
        saved.performItemClick(null, 1, 1);
        assertTrue(change.isFinishing());
        // MainActivity goes through a pause and a resume before the settle, and the checks below
        // expect the address line and the shop list to have followed the choice by then.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Start.settle(2500);
        assertEquals("岳麓山南门", text(top, R.id.te_address));
        assertTrue(Start.texts(tab).contains("岳麓米粉"));
        // The earlier shop is gone, which shows the list was replaced and not just appended to.
        assertFalse(Start.texts(tab).contains("老街快餐"));

        // shop search: typing searches, a result row opens that shop
        top.findViewById(R.id.re_search).performClick();
        Activity search = open(main, KDSearchActivity.class);
        // Typing alone starts the search, and no button is pressed before the results are read.
        type(search, R.id.edit_main, "快餐");
        Start.settle(2500);
        assertTrue(Start.texts(search).contains("辣椒炒肉饭"));
        ((ListView) search.findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        assertEquals("201", Start.started(search, NewKDOrderActivity.class).getStringExtra("store_id"));

        // change address by searching a place: the results show, and a tapped one is the address
        top.findViewById(R.id.li_main).performClick();
        change = open(main, KDChangeAddressActivity.class);
        type(change, R.id.edit_main, "路口镇");
        // Here the search needs btn_search, unlike the shop search above.
        change.findViewById(R.id.btn_search).performClick();
        Start.settle(2500);
        tap(change, "路口镇汽车站");
        assertTrue(change.isFinishing());
        // The tapped place's latitude ends up in the static SHTApp.Lat, compared within 1e-9.
        assertEquals(28.3620, SHTApp.Lat, 1e-9);
    }

    @Test
    public void searchChecksItsTextAndShowsWhenNothingIsFound() {
        SHTApp.deviceUuid = "020000000000";
        Activity search = Robolectric.buildActivity(KDSearchActivity.class).setup().get();
        // Searching with an empty field is refused with a toast before any request.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_main, "none");
        Start.settle(2500);
        // no_data becomes visible when a search returns nothing.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void categoryListFollowsTheChosenCategory() {
        SHTApp.deviceUuid = "020000000000";
        // The SHTApp fields are static, so this test sets category_list and the coordinates itself
        // rather than relying on an earlier test.
        SHTApp.category_list = null;
        SHTApp.Lat = 28.364683;
        SHTApp.Lng = 113.509743;
        Activity info = open(NewKDInfoActivity.class, "cat_url", "meishi", "name", "美食");
        ListView list = (ListView) info.findViewById(R.id.can_content_view);
        // The one expected shop plus the list footer gives a count of 2.
        assertEquals(1 + 1, list.getCount()); // 老街快餐 and the footer
        info.findViewById(R.id.re_fenlei).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView parents = (ListView) categories.getContentView().findViewById(R.id.listView);
        // Row 0 is built with getView and clicked directly, because the popup's list may not have
        // laid out its children.
        parents.getAdapter().getView(0, null, parents).performClick(); // 全部
        Start.settle(2500);
        assertEquals("全部", text(info, R.id.te_fenlei));
        assertTrue(Start.texts(list).contains("便民超市"));
    }
}
