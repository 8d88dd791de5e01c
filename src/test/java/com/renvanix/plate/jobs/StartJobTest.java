package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.renvanix.plate.Start;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.fragment.NewKDDDFragment;
import com.renvanix.plate.fragment.NewKDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The splash loads the configuration and passes to MainActivity, whose four tabs each show
 * their data (the ad countdown on the splash: SplashAdJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StartJobTest {

    /**
     * Signs in before MainActivity starts, so the orders tab (index 2) has the signed-in user's
     * orders to show.
     */
    @Test
    public void splashLeadsToMainAndEachTabShowsItsData() {
        Start.signIn();
        MainActivity main = Start.startMain();

        // The home tab is shown first. Each other tab is checked only after Start.tab has selected
        // it and its fragment is up.
        assertShows(main, "美食团购", "双人火锅套餐");   // home: icon menu, guess-you-like
        Start.tab(main, 1, NewKDFragment.class);
        assertShows(main, "老街快餐", "平台配送");       // takeout: shops near
        Start.tab(main, 2, NewKDDDFragment.class);
        assertShows(main, "湘味小馆");                  // orders of the signed-in user
        Start.tab(main, 3, MineFragment.class);
        assertShows(main, "会员中心", "测试用户");       // mine: the user centre
    }

    @Test
    public void serverClosedAnswerStopsAtTheSplash() {
        // SHTApp.area_name picks the town whose configuration the splash asks for.
        SHTApp.area_name = "Closedtown";     // the stand-in answers this town's configuration with 60000002
        try {
            Start.grantPermissions();
            LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Start.settle(3000);
            // The closed answer must keep the splash from passing on to MainActivity, so no
            // activity is started.
            assertNull(shadowOf(splash).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = Start.texts(dialog.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("系统关闭") && texts.contains("系统维护中，请稍后再来"));
        } finally {
            SHTApp.errorCode = null;
            SHTApp.errorMsg = null;
        }
    }
}
