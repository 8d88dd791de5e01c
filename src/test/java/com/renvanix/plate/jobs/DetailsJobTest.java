/*
 * Follows two paths from the home fragment. Headlines lead to a web page, and a deal leads to its
 * picture pager and rich-text details. A second test checks that two news tabs loading at the same
 * time each keep their own headlines. Each step taps in one activity and opens the next with
 * Start.open from the activity that started it. The class runs on a 360dp by 1400dp screen.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.ImagePagerActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.TopNewsActivity;
import com.renvanix.plate.activity.TuWenInfosActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.ShouYeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** News headlines from the home screen; a deal's picture viewer and rich-text details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DetailsJobTest {

    @Test
    public void headlinesPicturesAndRichTextDetails() {
        MainActivity main = Start.startMain();
        View home = Start.fragment(main, ShouYeFragment.class).getView();

        home.findViewById(R.id.li_news).performClick();
        Activity news = open(main, TopNewsActivity.class);
        Start.assertShows(news, "活动", "公告", "新店开业八折");
        ListView newsList = (ListView) news.findViewById(R.id.mylist);
        // The view is null and the position is 0, so the first headline is chosen by its position
        // alone.
        newsList.performItemClick(null, 0, 0);
        assertTrue(open(news, WebViewActivity.class) != null);

        ((ListView) home.findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        // The second home deal (position 1) opens the group-buy detail.
        Activity deal = open(main, GroupInFoActivity.class);
        deal.findViewById(R.id.topimg).performClick();
        Activity pictures = open(deal, ImagePagerActivity.class);
        // One picture gives the pager one page, so the indicator reads 1/1.
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1/1", text(pictures, R.id.indicator));

        deal.findViewById(R.id.re_tuwen).performClick();
        Activity details = open(deal, TuWenInfosActivity.class);
        assertEquals("¥ 88", text(details, R.id.now_price));
        // The shadow records the last loadDataWithBaseURL call, so the details' HTML is checked
        // without rendering it.
        String html = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("锅底一份"));
    }

    @Test
    public void newsTabsLoadingTogetherEachShowTheirOwnHeadlines() {
        FragmentActivity news = Robolectric.buildActivity(TopNewsActivity.class).setup().get();
        ViewPager pager = news.findViewById(R.id.pager);
        // Polls in 50 ms steps for up to 3000 ms until the pager has an adapter. The loop stops at
        // the limit even if no adapter has come.
        for (int waited = 0; pager.getAdapter() == null && waited < 3000; waited += 50) {
            Start.settle(50);
        }
        pager.setCurrentItem(1); // 公告, while the first tab's headlines are on their way
        Start.settle(1500);
        // Fragments are read by index in the fragment manager: 0 is the first tab, 1 the second.
        List<String> first = Start.texts(news.getSupportFragmentManager().getFragments().get(0).getView());
        List<String> second = Start.texts(news.getSupportFragmentManager().getFragments().get(1).getView());
        assertTrue(first.toString(), first.contains("新店开业八折") && !first.contains("社区停水通知"));
        assertTrue(second.toString(), second.contains("社区停水通知") && !second.contains("新店开业八折"));
    }
}
