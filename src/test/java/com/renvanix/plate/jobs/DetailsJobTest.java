package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.ImagePagerActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.TopNewsActivity;
import com.renvanix.plate.activity.TuWenInfosActivity;
import com.renvanix.plate.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 24: news headlines from the home screen; a deal's picture viewer and rich-text details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DetailsJobTest {

    @Test
    public void headlinesPicturesAndRichTextDetails() {
        MainActivity main = Start.startMain();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();

        home.findViewById(R.id.li_news).performClick();
        Activity news = next(main, TopNewsActivity.class);
        List<String> texts = Start.texts(news.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("活动") && texts.contains("公告"));
        assertTrue(texts.toString(), texts.contains("新店开业八折"));
        ListView newsList = (ListView) news.findViewById(R.id.mylist);
        newsList.performItemClick(null, 0, 0);
        assertTrue(next(news, WebViewActivity.class) != null);

        ((ListView) home.findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        Activity deal = next(main, GroupInFoActivity.class);
        deal.findViewById(R.id.topimg).performClick();
        Activity pictures = next(deal, ImagePagerActivity.class);
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.indicator)).getText().toString());

        deal.findViewById(R.id.re_tuwen).performClick();
        Activity details = next(deal, TuWenInfosActivity.class);
        assertEquals("¥ 88", ((TextView) details.findViewById(R.id.now_price)).getText().toString());
        String html = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("锅底一份"));
    }

    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Start.settle(1500);
        return activity;
    }
}
