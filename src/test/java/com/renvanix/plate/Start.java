package com.renvanix.plate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start on this machine: runs the app from LauncherActivity under Robolectric (its
 * host here) against the server stand-in, lets the splash pass to MainActivity, prints the texts on
 * the screen and saves a PNG of it (target/start.png). README: "Start the program".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Activity main = startMain();
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        savePng(main.getWindow().getDecorView(), png);
        System.out.println("=== screen saved to " + png.getAbsolutePath() + " ===");
    }

    /** Starts LauncherActivity with its permissions granted and follows it to MainActivity. */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            settle(100);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not start MainActivity: " + next);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        return main;
    }

    /**
     * Signs in as the stand-in's first user through the app's own path (DataUtil.getLogin, then
     * SHTApp.storeUser as ActionUtil does), for the jobs that sit behind a sign-in.
     */
    public static UserModel signIn() {
        UserModel user = DataUtil.getInstance().getLogin("13800000001", "123456", "", true, "");
        if (user == null || !"success".equals(user.errorMsg)) {
            throw new AssertionError("the stand-in refused the sign-in: " + (user == null ? null : user.errorMsg));
        }
        SHTApp.storeUser(user);
        return user;
    }

    /** Runs the main looper for the given time in small steps, letting background work answer. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the shown TextViews below the given view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void savePng(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
