/*
 * Checks the appointment screen. The home page's first ad image opens it. Its rows show each
 * service with a booking count and notes. A row opens the service detail in the web view, and
 * sending a search word from the keyboard opens the search screen with that word. A second test
 * builds the screen on its own, changes the sort through a popup, and expects the empty view when
 * no service comes back.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.AppointActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Appointments: from the home page's ad picture to the services that take bookings. */
@RunWith(RobolectricTestRunner.class)
public class AppointJobTest {

    @Test
    public void bookAService() {
        MainActivity main = Start.startMain();
        Start.fragment(main, ShouYeFragment.class).getView().findViewById(R.id.img1).performClick();
        Activity appoint = open(main, AppointActivity.class);
        assertShows(appoint, "上门保洁2小时", "已预约26", "洗剪吹", "无需定金  | 资深发型师");
        // A width above zero shows the service name was laid out with room, not only placed in the
        // view tree.
        assertTrue("the service's name has no width", Start.find(appoint.getWindow().getDecorView(), "洗剪吹").getWidth() > 0);

        ((ListView) appoint.findViewById(R.id.mylist)).performItemClick(null, 0, 0);
        // Row 0 opens the web view with a detail url that carries that service's appoint_id, 501.
        Intent page = Start.started(appoint, WebViewActivity.class);
        assertEquals("https://www.shop-service.example/wap.php?c=Appoint&a=detail&appoint_id=501", page.getStringExtra("url"));

        EditText word = (EditText) appoint.findViewById(R.id.edit_top);
        word.setText("保洁");
        // The search is started by the keyboard's send action on the text field, not by a button.
        // The word is passed as the "name" extra.
        word.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("保洁", open(appoint, SearchInFoActivity.class).getIntent().getStringExtra("name"));
    }

    @Test
    public void sortWithNoServicesShowsNoData() {
        // The device id and screen width are set before setup, so the screen sees them while it is
        // being created.
        SHTApp.deviceUuid = "appoint-test";
        SHTApp.screenWidth = 1080;
        Activity appoint = Robolectric.buildActivity(AppointActivity.class).setup().get();
        Start.settle(1500);
        tap(appoint, "离我最近");
        Start.settle(200);
        // The sort choices live in a popup window, so they are found through the application's
        // latest popup rather than the activity's views.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "价格最低");
        Start.settle(1500);
        assertShows(appoint, "价格最低");
        // No service matches this sort, so no_data is shown while the sort button keeps the label
        // 价格最低.
        assertEquals(View.VISIBLE, appoint.findViewById(R.id.no_data).getVisibility());
    }
}
