package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/** Job 7, takeout: shops near the address, change address, shop search. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutJobTest {

    @Test
    public void shopsNearTheChosenAddressAndShopSearch() {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(1).performClick();
        Start.settle(500);
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewKDFragment) {
                tab = f.getView();
            }
        }
        View top = tab.findViewById(R.id.re_top);
        assertTrue(Start.texts(tab).contains("老街快餐"));

        // change address: the saved addresses of the signed-in user, pick the second one
        top.findViewById(R.id.li_main).performClick();
        Activity change = open(shadowOf(main).getNextStartedActivity(), KDChangeAddressActivity.class);
        assertTrue(Start.texts(change.getWindow().getDecorView()).contains("岳麓山南门"));
        ListView saved = (ListView) change.findViewById(R.id.listview);
        saved.performItemClick(null, 1, 1);
        assertTrue(change.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Start.settle(2500);
        assertEquals("岳麓山南门", ((TextView) top.findViewById(R.id.te_address)).getText().toString());
        assertTrue(Start.texts(tab).contains("岳麓米粉"));
        assertFalse(Start.texts(tab).contains("老街快餐"));

        // shop search: typing searches, a result row opens that shop
        top.findViewById(R.id.re_search).performClick();
        Activity search = open(shadowOf(main).getNextStartedActivity(), KDSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_main)).setText("快餐");
        Start.settle(2500);
        assertTrue(Start.texts(search.getWindow().getDecorView()).contains("辣椒炒肉饭"));
        ((ListView) search.findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        Intent shop = shadowOf(search).getNextStartedActivity();
        assertEquals(NewKDOrderActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("201", shop.getStringExtra("store_id"));
    }

    @Test
    public void searchChecksItsTextAndShowsWhenNothingIsFound() {
        SHTApp.deviceUuid = "020000000000";
        Activity search = Robolectric.buildActivity(KDSearchActivity.class).setup().get();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edit_main)).setText("none");
        Start.settle(2500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void categoryListFollowsTheChosenCategory() {
        SHTApp.deviceUuid = "020000000000";
        SHTApp.category_list = null;
        SHTApp.Lat = 28.364683;
        SHTApp.Log = 113.509743;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDInfoActivity.class)
                .putExtra("cat_url", "meishi").putExtra("name", "美食");
        Activity info = open(intent, NewKDInfoActivity.class);
        ListView list = (ListView) info.findViewById(R.id.can_content_view);
        assertEquals(1 + 1, list.getCount()); // 老街快餐 and the footer
        info.findViewById(R.id.re_fenlei).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView parents = (ListView) categories.getContentView().findViewById(R.id.listView);
        parents.getAdapter().getView(0, null, parents).performClick(); // 全部
        Start.settle(2500);
        assertEquals("全部", ((TextView) info.findViewById(R.id.te_fenlei)).getText().toString());
        assertTrue(Start.texts(list).contains("便民超市"));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, Class<? extends Activity> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Start.settle(2500);
        return activity;
    }
}
