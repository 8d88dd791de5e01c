package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Job 2: the home tab's banners, icon menu, headlines, guess-you-like and city, and where each leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobTest {

    private MainActivity main;

    @Test
    public void homeShowsItsSectionsAndEachEntryOpensItsScreen() {
        main = Start.startMain();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ShouYeFragment);
        assertEquals("路口镇", ((TextView) home.findViewById(R.id.cityname)).getText().toString());
        home.findViewById(R.id.research).performClick();
        opened(SearchActivity.class);

        ViewPager banners = (ViewPager) home.findViewById(R.id.mvp_Ad);
        assertEquals(2, banners.getAdapter().getCount());
        Set<String> bannerScreens = new HashSet<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            bannerScreens.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(TuanGouOtherActivity.class.getName(),
                WaiMaiActivity.class.getName())), bannerScreens);

        click(home, "美食团购");
        assertEquals("meishi", opened(TuanGouOtherActivity.class).getStringExtra("catUrl"));
        click(home, "外卖");
        opened(WaiMaiActivity.class);
        click(home, "酒店");
        opened(HotelListActivity.class);
        click(home, "餐饮");
        opened(KuaiDianOtherActivity.class);
        click(home, "团购首页");
        opened(GroupNewActivity.class);
        click(home, "社区");
        opened(CommunityListActivity.class);
        click(home, "附近商家");
        assertTrue(opened(NearbyActivity.class).getStringExtra("url").endsWith("&loc_town=49048"));
        click(home, "预约");
        assertTrue(opened(WebViewActivity.class).getStringExtra("url").contains("c=Appoint&a=index"));

        ViewGroup headlines = (ViewGroup) home.findViewById(R.id.myheadlines);
        assertEquals(2, headlines.getChildCount());     // three headlines, two to a row
        assertEquals("[商家] 新店开业八折",
                ((TextView) ((ViewGroup) headlines.getChildAt(0)).getChildAt(1)).getText().toString());
        home.findViewById(R.id.li_news).performClick();
        opened(TopNewsActivity.class);

        ListView guesses = (ListView) home.findViewById(R.id.can_content_view);
        assertTrue(Start.texts(guesses).contains("双人火锅套餐"));
        guesses.performItemClick(null, 1, 0);    // the list's header sits at position 0
        assertEquals("101", opened(GroupInFoActivity.class).getStringExtra("group_id"));
        guesses.performItemClick(null, 2, 0);    // a deal with pin_num > 0 opens the pin-group page
        assertEquals("102", opened(PGrounpActivity.class).getStringExtra("group_id"));
    }

    private Intent opened(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Clicks the entry showing the text, as a finger would: the nearest view that listens for clicks. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue("no clickable entry " + text, view != null);
        view.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
