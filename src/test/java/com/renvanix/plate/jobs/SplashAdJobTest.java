/*
 * Checks the splash ad across two starts. The first MainActivity start queues
 * DownloadPicIntentService, which is run by hand and stores the ad's fields in UpdateStore and its
 * picture under external storage. The next LauncherActivity then shows that picture with a skip
 * button. Skipping passes advType and advId to MainActivity, whose own download-service run
 * reports the skip, as the request log shows. An ad whose end_time has passed is stored but not
 * shown, and the launcher goes straight on to MainActivity.
 */
package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.service.DownloadPicIntentService;
import com.renvanix.plate.store.UpdateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The splash ad: MainActivity starts DownloadPicIntentService, which stores the stand-in's
 * full-screen ad (Adver/app_fullscreen_get) in UpdateStore and the picture in a file; the next start
 * shows it on LauncherActivity with its skip countdown, and skipping reports the ad as skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
public class SplashAdJobTest {

    @Test
    public void adDownloadedAfterTheStartIsShownWithItsSkipButtonNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Start.startMain();
        // The service is run synchronously here, as Robolectric does not run started services
        // itself.
        runDownloadService(app);
        File picture = new File(Environment.getExternalStorageDirectory(), "com.renvanix.plate/down_adv_img.png");
        // Polls up to 100 × 100 ms until the ad URL is stored.
        for (int i = 0; i < 100 && new UpdateStore(app).getString("android_pic", null) == null; i++) {
            Start.settle(100);
        }
        assertEquals("https://www.shop-service.example/static/adv.png", new UpdateStore(app).getString("android_pic", null));
        assertTrue(picture.length() > 0);
        main.finish();

        // Notes the log's length so only requests made from here on are searched.
        int mark = CommunityJobTest.log().length();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Start.settle(1500);
        View skip = launcher.findViewById(R.id.roundbar);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(((ImageView) launcher.findViewById(R.id.launcher_background)).getDrawable() instanceof BitmapDrawable);
        // A further wait lets the countdown run before skip is pressed.
        Start.settle(1500);
        skip.performClick();
        Intent next = Start.nextStarted(launcher, 5_000); // at once, or when the splash's config call has answered
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jump", next.getStringExtra("advType"));
        assertEquals("1", next.getStringExtra("advId"));

        // A second MainActivity start with the skip extras runs the download service again, and
        // the skip report is expected from that run.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        runDownloadService(app);
        Start.settle(1500);
        String calls = CommunityJobTest.log().substring(mark);
        // The calls text is the assert's message, so a failure shows what was sent.
        assertTrue(calls, calls.contains("a=app_fullscreen_data_collect {") && calls.contains("adver_id=1") && calls.contains("type=jump"));
    }

    @Test
    public void adWhoseTimeIsOverIsNotShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage, phone-state and location permissions before the service and launcher
        // run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SHTApp.deviceUuid = "020000000000";
        // The city id is saved and put back in finally, since SHTApp.area_id is static and would
        // otherwise keep the test's value.
        String city = SHTApp.area_id;
        SHTApp.area_id = "9901"; // the stand-in's ad there ran until 2020
        try {
            Robolectric.buildIntentService(DownloadPicIntentService.class, new Intent(app, DownloadPicIntentService.class))
                    .create().handleIntent();
            // Waits, up to 100 × 100 ms, until the ad's end time is stored.
            for (int i = 0; i < 100 && new UpdateStore(app).getLong("end_time", 0) == 0; i++) {
                Start.settle(100);
            }
        } finally {
            SHTApp.area_id = city;
        }
        assertEquals(1600000000L, new UpdateStore(app).getLong("end_time", 0));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Start.nextStarted(launcher, 5_000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The expired ad's skip button is not shown.
        assertEquals(View.GONE, launcher.findViewById(R.id.roundbar).getVisibility());
    }

    /**
     * Takes started services off the queue until DownloadPicIntentService's intent comes up,
     * dropping any others. The assert fails if the queue runs out first, and the found intent is
     * handled on the calling thread.
     */
    private static void runDownloadService(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !DownloadPicIntentService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("MainActivity did not start DownloadPicIntentService", started);
        Robolectric.buildIntentService(DownloadPicIntentService.class, started).create().handleIntent();
    }
}
