/*
 * Checks the settings screen. The push switch both stops JPush and stores isOpenJpush in GPSStore,
 * and clearing the picture cache deletes ImageLoader's files and hides the size label. The version
 * check toasts that the app is current, or, when SHTApp.isNeedUpdateVersion is set and UpdateStore
 * names a newer version, offers a dialog whose confirm button starts UpdateIntentService. That
 * service is run by hand and the test waits for its install intent. The @After method resets the
 * static update flag after every test.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.AboutUsActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.SetUpActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.service.UpdateIntentService;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UpdateStore;
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * Settings: push on and off, clearing the picture cache, the version check with the
 * update download from the stand-in's files/, and about us.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @After
    public void forgetTheNewerVersion() {
        SHTApp.isNeedUpdateVersion = false; // a static the other tests' start would otherwise see
    }

    @Test
    public void settingsFromTheMineTab() {
        // Signing in first makes the mine tab show the member page that holds the settings entry.
        Start.signIn();
        MainActivity main = Start.startMain();
        Start.tab(main, 3, MineFragment.class).findViewById(R.id.mine_set).performClick();
        Activity setup = open(main, SetUpActivity.class);

        setup.findViewById(R.id.switch_notice).performClick();
        assertTrue(JPushInterface.isPushStopped(setup));
        // The default of true means this only passes if the switch stored false.
        assertFalse(new GPSStore(setup).getBoolean("isOpenJpush", true));
        setup.findViewById(R.id.switch_notice).performClick();
        assertFalse(JPushInterface.isPushStopped(setup));

        // Without the update flag the check ends in the up-to-date toast.
        setup.findViewById(R.id.checkupdate).performClick();
        Start.settle(1000);
        assertEquals("你的版本已经是最新的！", ShadowToast.getTextOfLatestToast());

        setup.findViewById(R.id.aboutus).performClick();
        Activity about = open(setup, AboutUsActivity.class);
        ListView rows = (ListView) about.findViewById(R.id.mlistview);
        assertEquals("[公司简介, 联系我们]", Start.texts(rows).toString());
        // Position 1 is the second row, 联系我们, which opens the intro page with id=2.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("https://www.shop-service.example/wap.php?c=Appintro&a=detail&id=2",
                Start.started(about, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void clearCacheEmptiesThePictureCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        ImageLoader pictures = new ImageLoader(RuntimeEnvironment.getApplication(), false);
        // Fetching one picture leaves exactly one file in the cache directory checked below.
        pictures.getBitMapByImageUrl("https://www.shop-service.example/img/order.png");
        File cache = new File(Environment.getExternalStorageDirectory(), "lifepass/imgcache");
        assertEquals(1, cache.list().length);

        Activity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        View size = setup.findViewById(R.id.clearcacherighttext);
        // The cache size label shows while the cache holds files.
        assertEquals(View.VISIBLE, size.getVisibility());
        setup.findViewById(R.id.clear).performClick();
        Start.settle(1000);
        assertEquals(View.GONE, size.getVisibility());
        assertEquals(0, cache.list().length);
        // A second clear finds nothing, so it only toasts that there is no cached data.
        setup.findViewById(R.id.clear).performClick();
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // as LauncherActivity keeps a newer version the configuration names
        SHTApp.isNeedUpdateVersion = true;
        UpdateStore update = new UpdateStore(RuntimeEnvironment.getApplication());
        update.putString("android_version", "1.1");
        update.putString("android_download_url", "https://www.shop-service.example/app/plate.apk");
        // Committed before SetUpActivity is built, so the check reads version 1.1 and the download
        // URL.
        update.commit();
        Activity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setup.findViewById(R.id.checkupdate).performClick();
        Start.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog starts the download service, whose intent is taken from the
        // started-service queue next.
        dialog.findViewById(R.id.btn_positive).performClick();

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateIntentService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the service is created and
        // given one start command here (flags 0, start id 1).
        Robolectric.buildService(UpdateIntentService.class, download).create().startCommand(0, 1);
        Intent install = null;
        // Polls up to 100 times, 100 ms each, so the download has about 10 s to finish and start
        // the installer.
        for (int i = 0; i < 100 && install == null; i++) {
            Start.settle(100);
            install = shadowOf(setup).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the apk goes to the installer through the app's file provider
        assertEquals(FileProvider.getUriForFile(setup, "com.renvanix.plate.provider", FileUtil.updateFile),
                install.getData());
        // The downloaded file must have the full size of the served apk.
        assertEquals(5818, FileUtil.updateFile.length());
        // The update dialog is no longer showing by then.
        assertFalse(dialog.isShowing());
    }
}
