/*
 * Books a hotel stay from the home menu. The test moves through the list, a search whose hot
 * district comes back as area_url, and a results list whose picked dates travel to the hotel it
 * opens. It then reaches the hotel page with dates picked on the calendar, and the room order
 * through to confirmation. Dates in the flow test are next month's 10th to 12th, built from the
 * current clock by nextMonthDay, so the expected strings follow the day the test runs. The other
 * tests open the order or hotel page directly with a group_id to check tiered room prices, a full
 * room and each room's detail dialog.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.find;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.CreateOrderHotelActivity;
import com.renvanix.plate.activity.GroupHotelActivity;
import com.renvanix.plate.activity.HotelListActivity;
import com.renvanix.plate.activity.HotelListOtherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.SearchHotelActivity;
import com.renvanix.plate.activity.TimesSquareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Hotels: list, search, a hotel with its stay dates picked on the calendar, the room order. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobTest {

    @Test
    public void hotelStay() {
        MainActivity main = Start.startMain();
        Start.signIn();

        tap(main, "酒店");
        Activity list = open(main, HotelListActivity.class);
        assertShows(list, "酒店首页", "湘江酒店标间", "¥168");

        // search: a hot business district goes back to the list as its area
        list.findViewById(R.id.re_hotel_name).performClick();
        Activity search = open(list, SearchHotelActivity.class);
        assertShows(search, "五一商圈", "亲子");
        tap(search, "五一商圈");
        // Tapping a district finishes the search screen with its result set. The list's own search
        // button then opens the results screen.
        assertTrue(search.isFinishing());
        assertEquals("wuyi", shadowOf(search).getResultIntent().getStringExtra("area_url"));
        list.findViewById(R.id.tv_search_hotel).performClick();
        Activity found = open(list, HotelListOtherActivity.class);
        assertShows(found, "湘江酒店标间", "橘洲客栈大床房");
        // stay dates picked on the search results go with the hotel opened from there
        found.findViewById(R.id.li_left).performClick();
        // The calendar finishes once both days are picked, which pickNextMonth asserts.
        pickNextMonth(open(found, TimesSquareActivity.class), "10", "12");
        ((ListView) found.findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        // dep_time is the first day picked, formatted as yyyy-MM-dd.
        assertEquals(nextMonthDay(10), Start.started(found, GroupHotelActivity.class).getStringExtra("dep_time"));

        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        Activity hotel = open(list, GroupHotelActivity.class);
        assertShows(hotel, "湘江酒店标间", "标准间(含早)", "满3间享¥158单价", "还差2份成团"); // open_num 6, open_now_num 4

        // stay dates: the 10th to the 12th of next month, two nights
        hotel.findViewById(R.id.li_ru_dian).performClick();
        pickNextMonth(open(hotel, TimesSquareActivity.class), "10", "12");
        Start.settle(500);
        // The 10th to the 12th gives 12 − 10 = 2 nights.
        assertShows(hotel, "共2晚");

        tap(hotel, "预订");
        Start.settle(1500);
        Activity order = open(hotel, CreateOrderHotelActivity.class);
        // The picked arrival date reaches the order screen through its intent.
        assertEquals(nextMonthDay(10), order.getIntent().getStringExtra("dep_time"));
        assertShows(order, "湘江酒店", "标准间(含早)", "13800000001");
        // the title bar and the submit button keep their colour behind their white words
        assertEquals(255, ((ColorDrawable) order.findViewById(R.id.re_choose_color_top).getBackground()).getAlpha());
        assertEquals(255, ((ColorDrawable) order.findViewById(R.id.btn_sure).getBackground()).getAlpha());
        order.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        Activity confirm = open(order, ConfirmOrderActivity.class);
        // 3201 is the id of the order created by the submit tap.
        assertEquals("3201", confirm.getIntent().getStringExtra("orderId"));
        assertShows(confirm, "湘江酒店 标准间(含早)", "¥168");
    }

    @Test
    public void roomPriceDropsFromTheDiscountCount() {
        Start.signIn("hotel-test");
        Activity order = open(CreateOrderHotelActivity.class,
                "group_id", "201", "cat_id", "12", "dep_time", "2030-01-10", "end_time", "2030-01-11");
        TextView total = (TextView) order.findViewById(R.id.total_money);
        order.findViewById(R.id.add).performClick();
        // Two rooms at 168 each give 336.0.
        assertEquals("336.0元", total.getText().toString());
        order.findViewById(R.id.add).performClick();
        // Three rooms reach the 3-room price of 158 each: 3 × 158 = 474.0.
        assertEquals("474.0元", total.getText().toString());
        order.findViewById(R.id.jian).performClick();
        // Back to two rooms, the price returns to 168 each, giving 336.0 again.
        assertEquals("336.0元", total.getText().toString());
    }

    @Test
    public void fullRoomIsRefusedBeforeTheOrder() {
        Start.signIn("hotel-test");
        Activity hotel = open(GroupHotelActivity.class, "group_id", "201");
        // The booking button on the 标准间(无早) row. The refusal arrives as a dialog, and no order
        // screen starts.
        room(hotel, "标准间(无早)").findViewById(R.id.tv_dingcan).performClick();
        Start.settle(1500);
        assertTrue(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("所选日期已满房"));
        assertNull(shadowOf(hotel).getNextStartedActivity());
    }

    @Test
    public void eachRoomTappedShowsItsOwnDetails() {
        Activity hotel = open(GroupHotelActivity.class, "group_id", "201");
        room(hotel, "标准间(含早)").performClick();
        // Dismissed so the next getLatestDialog is the second room's dialog, not the first one
        // still open.
        ShadowDialog.getLatestDialog().dismiss();
        room(hotel, "标准间(无早)").performClick();
        List<String> shown = Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("标准间(无早)"));
    }

    /** The row of the room type named NAME on a hotel's page: the one a tap shows its details. */
    private static View room(Activity hotel, String name) {
        // find returns the view showing NAME, and climbing parents to the first view with a click
        // listener reaches the whole room row. If find returns null, the loop throws
        // NullPointerException.
        View room = find(hotel.getWindow().getDecorView(), name);
        while (!room.hasOnClickListeners()) {
            room = (View) room.getParent();
        }
        return room;
    }

    /** Picks the stay from day FROM to day TO of next month on the calendar screen. */
    private static void pickNextMonth(Activity dates, String from, String to) {
        ListView months = (ListView) dates.findViewById(R.id.calendar_view);
        // Adapter row 1 is taken as next month. Its view is built with getView instead of being
        // read from the laid-out list.
        View nextMonth = months.getAdapter().getView(1, null, months);
        // The first tap sets the arrival day and the second the departure.
        day(nextMonth, from).performClick();
        day(nextMonth, to).performClick();
        assertTrue(dates.isFinishing());
    }

    private static String nextMonthDay(int day) {
        Calendar month = Calendar.getInstance();
        // add rolls the year over after December. Setting the day afterwards keeps it in next
        // month, e.g. 31 January plus one month lands in February, and day 10 then gives 10
        // February.
        month.add(Calendar.MONTH, 1);
        month.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
    }

    private static View day(View month, String text) {
        View view = find(month, text);
        // Names the missing day, so a failure reads like "no day 10".
        assertNotNull("no day " + text, view);
        return view;
    }
}
