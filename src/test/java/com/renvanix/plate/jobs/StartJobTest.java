package com.renvanix.plate.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 1: the splash loads the configuration and passes to MainActivity, whose four tabs each show
 * their data (the ad countdown on the splash: SplashAdJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StartJobTest {

    @Test
    public void splashLeadsToMainAndEachTabShowsItsData() {
        Start.signIn();
        MainActivity main = Start.startMain();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tl_tab);

        assertShows(main, "美食团购", "双人火锅套餐");   // home: icon menu, guess-you-like
        tabs.getChildAt(1).performClick();
        Start.settle(1500);
        assertShows(main, "老街快餐", "平台配送");       // takeout: shops near
        tabs.getChildAt(2).performClick();
        Start.settle(1500);
        assertShows(main, "湘味小馆");                  // orders of the signed-in user
        tabs.getChildAt(3).performClick();
        Start.settle(1500);
        assertShows(main, "会员中心", "测试用户");       // mine: the user centre
    }

    @Test
    public void serverClosedAnswerStopsAtTheSplash() {
        SHTApp.area_name = "Closedtown";     // the stand-in answers this town's configuration with 60000002
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Start.settle(3000);
            assertNull(shadowOf(splash).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = Start.texts(dialog.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("系统关闭") && texts.contains("系统维护中，请稍后再来"));
        } finally {
            SHTApp.errorCode = null;
            SHTApp.errorMsg = null;
        }
    }

    private static void assertShows(MainActivity main, String... expected) {
        List<String> texts = Start.texts(main.getWindow().getDecorView());
        for (String text : expected) {
            assertTrue(text + " not in " + texts, texts.contains(text));
        }
    }
}
