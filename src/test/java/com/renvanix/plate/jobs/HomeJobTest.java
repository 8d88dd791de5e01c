/*
 * Walks the home tab of the main screen. It checks the town name, then taps the search box, each
 * banner, each menu entry, the headlines block and the deal rows, reading after every tap the
 * intent that main started. Taps and checks are paired in order, so a tap that starts nothing or
 * starts an extra screen would shift every later check. The tests use a 360 by 1400 dp screen.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.started;
import static com.renvanix.plate.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.CommunityListActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.GroupNewActivity;
import com.renvanix.plate.activity.HotelListActivity;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NearbyActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchActivity;
import com.renvanix.plate.activity.TopNewsActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.WaiMaiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The home tab's banners, icon menu, headlines, guess-you-like and city, and where each leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobTest {

    @Test
    public void homeShowsItsSectionsAndEachEntryOpensItsScreen() {
        MainActivity main = Start.startMain();
        // Fragment 0 is taken as the home tab's view; the next line confirms it is ShouYeFragment.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ShouYeFragment);
        assertEquals("路口镇", Start.text(home, R.id.cityname));
        home.findViewById(R.id.research).performClick();
        started(main, SearchActivity.class);

        ViewPager banners = (ViewPager) home.findViewById(R.id.mvp_Ad);
        assertEquals(2, banners.getAdapter().getCount());
        Set<String> bannerScreens = new HashSet<>();
        // Only pages the pager has created as children are clicked. Comparing a set makes the
        // order of those children irrelevant.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            // Each click's intent is taken off main's queue right away, so it is not mixed up with
            // the next one.
            bannerScreens.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(TuanGouOtherActivity.class.getName(),
                WaiMaiActivity.class.getName())), bannerScreens);

        tap(home, "美食团购");
        // The food deals entry passes its category as the catUrl extra, here meishi.
        assertEquals("meishi", started(main, TuanGouOtherActivity.class).getStringExtra("catUrl"));
        tap(home, "外卖");
        started(main, WaiMaiActivity.class);
        tap(home, "酒店");
        started(main, HotelListActivity.class);
        tap(home, "餐饮");
        started(main, KuaiDianOtherActivity.class);
        tap(home, "团购首页");
        started(main, GroupNewActivity.class);
        tap(home, "社区");
        started(main, CommunityListActivity.class);
        tap(home, "附近商家");
        // The nearby url ends with the current town's id, 49048.
        assertTrue(started(main, NearbyActivity.class).getStringExtra("url").endsWith("&loc_town=49048"));
        tap(home, "预约");
        assertTrue(started(main, WebViewActivity.class).getStringExtra("url").contains("c=Appoint&a=index"));

        ViewGroup headlines = (ViewGroup) home.findViewById(R.id.myheadlines);
        assertEquals(2, headlines.getChildCount());     // three headlines, two to a row
        // The first row's second child holds the first headline, with its kind in brackets.
        assertEquals("[商家] 新店开业八折",
                ((TextView) ((ViewGroup) headlines.getChildAt(0)).getChildAt(1)).getText().toString());
        home.findViewById(R.id.li_news).performClick();
        started(main, TopNewsActivity.class);

        ListView guesses = (ListView) home.findViewById(R.id.can_content_view);
        assertTrue(Start.texts(guesses).contains("双人火锅套餐"));
        guesses.performItemClick(null, 1, 0);    // the list's header sits at position 0
        assertEquals("101", started(main, GroupInFoActivity.class).getStringExtra("group_id"));
        guesses.performItemClick(null, 2, 0);    // a deal with pin_num > 0 opens the pin-group page
        assertEquals("102", started(main, PGrounpActivity.class).getStringExtra("group_id"));
        int footer = guesses.getCount() - 1;    // the loading row under the deals opens nothing
        guesses.performItemClick(guesses.getAdapter().getView(footer, null, guesses), footer, 0);
        // Null shows that the footer click started nothing, and also that no earlier tap left an
        // unread intent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
