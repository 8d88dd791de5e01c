/*
 * Covers where the app's place comes from and how it changes. A position is fed in through system
 * properties and the location service is run by hand. The city is then switched from the hotel
 * list, and the town from the home screen's city picker. Results are passed back with
 * receiveResult in reverse order of opening, and the chosen area is read from SHTApp's static
 * fields. The tests run on a 360 by 1400 dp screen.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static com.renvanix.plate.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ChangeCityActivity;
import com.renvanix.plate.activity.ChooseNewCityActivity;
import com.renvanix.plate.activity.CitySelectActivity;
import com.renvanix.plate.activity.HotelListActivity;
import com.renvanix.plate.activity.HotelListOtherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.fragment.ShouYeFragment;
import com.renvanix.plate.service.LocService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

/** Locating at the start; switching the town from the home screen and the city from the hotel list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CityJobTest {

    /**
     * Key and value pairs read two at a time. Even indexes are property name suffixes and odd
     * indexes are their values.
     */
    private static final String[] POSITION = {"lat", "28.364683", "lng", "113.509743", "city", "长沙市",
            "district", "长沙县", "describe", "在路口镇人民政府附近"};

    @After
    public void forgetPosition() {
        // Clears every property set by the test, so this position does not carry over into later
        // tests run in the same JVM.
        for (int i = 0; i < POSITION.length; i += 2) {
            System.clearProperty("plate.location." + POSITION[i]);
        }
    }

    @Test
    public void startLocatesThenHomeSwitchesTown() {
        for (int i = 0; i < POSITION.length; i += 2) {
            System.setProperty("plate.location." + POSITION[i], POSITION[i + 1]);
        }
        MainActivity main = Start.startMain();
        // the splash started the location service (Robolectric records it; here it runs)
        Intent service;
        // The loop body is empty on purpose: the condition keeps taking started services until it
        // finds the location service's intent, or ends with null if none was started.
        while ((service = shadowOf(main.getApplication()).getNextStartedService()) != null
                && !LocService.class.getName().equals(service.getComponent().getClassName())) {
        }
        // Robolectric only records startService calls, so the service is created and given one
        // start command here to actually run it.
        Robolectric.buildService(LocService.class, service).create().startCommand(0, 1);
        Start.settle(2000);

        View home = Start.fragment(main, ShouYeFragment.class).getView();
        // the hotel list's city title leads to the city list, where a city switches the app's city
        tap(home, "酒店");
        Activity hotels = open(main, HotelListActivity.class);
        hotels.findViewById(R.id.tv_search_hotel).performClick();
        Intent toList = Start.started(hotels, HotelListOtherActivity.class);
        Activity hotelList = open(toList, HotelListOtherActivity.class);
        hotelList.findViewById(R.id.title).performClick();
        Intent toCities = Start.started(hotelList, ChangeCityActivity.class);
        Activity cities = open(toCities, ChangeCityActivity.class);
        // The title shows the town from the position, 路口镇, not the city 长沙市.
        assertEquals("当前城市-路口镇", text(cities, R.id.title));
        tap(cities, "常德市");
        assertTrue(cities.isFinishing());
        // Tapping 常德市 finishes the list, sets the app's area id to 1500 and sets isChangCityForSY.
        assertEquals("1500", SHTApp.area_id);
        assertTrue(SHTApp.isChangCityForSY);
        // the chosen city goes back through the hotel list, which closes, to the hotels' city label
        shadowOf(hotelList).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The hotel list finishes once it gets the city back, and its own result is then forwarded
        // to the hotel screen, which shows the city name.
        assertTrue(hotelList.isFinishing());
        shadowOf(hotels).receiveResult(toList, shadowOf(hotelList).getResultCode(), shadowOf(hotelList).getResultIntent());
        assertEquals("常德市", text(hotels, R.id.tv_city_name));

        home.findViewById(R.id.leftname).performClick();
        Activity select = open(main, CitySelectActivity.class);
        // The GPS line joins the district and the town from the position.
        assertEquals("长沙县-路口镇", text(select, R.id.tv_gps_loc_name));
        pick((ListView) select.findViewById(R.id.lv_district), "长沙县");
        // The district is picked first, and the settle lets its towns load before a town is
        // picked. Choosing a town closes the picker.
        Start.settle(1500);
        pick((ListView) select.findViewById(R.id.lv_town), "黄兴镇");
        assertTrue(select.isFinishing());

        // back on the main screen, the home tab reloads for the chosen town
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        Start.settle(3000);
        // After the resume, the home header and its content follow the chosen town 黄兴镇.
        assertEquals("黄兴镇", text(home, R.id.cityname));
        assertTrue(Start.texts(home).contains("黄兴特产"));
    }

    @Test
    public void chosenCityComesBackWithItsAreaId() {
        Activity cities = Robolectric.buildActivity(ChooseNewCityActivity.class).setup().get();
        Start.settle(1500);
        tap(cities, "常德市");
        // The city picker returns code 100 with the city's name, area_id and area_url as extras.
        assertEquals(100, shadowOf(cities).getResultCode());
        Intent chosen = shadowOf(cities).getResultIntent();
        assertEquals("常德市", chosen.getStringExtra("name"));
        assertEquals("1500", chosen.getStringExtra("area_id"));
        assertEquals("changde", chosen.getStringExtra("area_url"));
    }

    /**
     * Builds each row from the adapter and clicks the first one whose texts contain the name,
     * passing that row view, so it does not depend on which rows are laid out. It fails the test
     * when no row matches.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Start.texts(row).contains(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
