package com.renvanix.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's start on this machine: runs the app from LauncherActivity under Robolectric (its
 * host here) against the server stand-in, lets the splash pass to MainActivity, prints the texts on
 * the screen and saves a PNG of it (target/start.png). README: "Start the program". Its static
 * methods are how the job tests (jobs/) start the app and move through it as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // Signs in nobody, so this shows the screen as a signed-out user first sees it.
        Activity main = startMain();
        System.out.println("=== " + main.getClass().getSimpleName() + " ===");
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // The "start.png" system property overrides the output path.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        savePng(main.getWindow().getDecorView(), png);
        System.out.println("=== screen saved to " + png.getAbsolutePath() + " ===");
    }

    /** Starts LauncherActivity with its permissions granted and follows it to MainActivity. */
    public static MainActivity startMain() {
        return startMain(null);
    }

    /** Starts LauncherActivity with the intent (as a notification does) and follows it to MainActivity. */
    public static MainActivity startMain(Intent launch) {
        grantPermissions();
        // setup() takes the activity through create, start and resume; the splash starts
        // MainActivity later, from the looper.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent next = nextStarted(launcher, 20_000);
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not start MainActivity: " + next);
        }
        // Robolectric only records a started activity, so MainActivity is built here from the
        // recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        return main;
    }

    /** Grants the permissions the app asks for at its start, as its user would. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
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

    /** Signs in as above on a device of the given id (as LauncherActivity would have set it), for screens started directly. */
    public static UserModel signIn(String deviceUuid) {
        // Set before the sign-in so the request carries this device id.
        SHTApp.deviceUuid = deviceUuid;
        return signIn();
    }

    /** The next activity the given one starts within the given time (null if none), letting background work answer meanwhile. */
    public static Intent nextStarted(Activity from, long millis) {
        Intent next = null;
        // Each pass moves the looper clock by 100 ms, so millis is looper time, not wall time.
        for (long t = 0; t < millis && next == null; t += 100) {
            settle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper for the given time in small steps, letting background work answer. */
    public static void settle(long millis) {
        // Each 50 ms step sleeps only 20 ms of real time. Example: settle(3000) is 60 steps, 3 s
        // of looper time and about 1.2 s of real waiting.
        for (long t = 0; t < millis; t += 50) {
            try {
                // The real sleep gives request threads time to answer; idleFor only moves the
                // looper's clock and runs what is due.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop carries on with the remaining steps.
                Thread.currentThread().interrupt();
            }
            // Runs tasks posted up to 50 ms ahead, including delayed ones such as the splash
            // timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The texts of the shown TextViews below the given view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped with all their children.
        collect(view, out);
        return out;
    }

    /** The texts shown on the activity's screen, in screen order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Asserts that the activity's screen shows each of the texts. */
    public static void assertShows(Activity activity, String... expected) {
        List<String> shown = texts(activity);
        for (String text : expected) {
            // Matches whole trimmed texts only, not parts of a longer text.
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /** The text of the TextView (or EditText) with the id below the view. */
    public static String text(View root, int id) {
        // Throws if no view has the id below the root or if it is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types the text into the EditText with the id below the view. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** The first shown TextView below the view whose text (trimmed) is the given one, or null. */
    public static View find(View view, String text) {
        // An INVISIBLE or GONE view hides its whole subtree, as on the screen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the trimmed text, so leading or trailing spaces in a layout's text do not
        // matter.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the first match is the one highest and leftmost in
            // the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: its clickable view, or its row in a list or grid. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("not shown: " + text, view != null);
        // Climbs from the text to the nearest ancestor with a click listener; if no ancestor has
        // one, the climb fails with an exception at the top of the tree.
        while (!view.hasOnClickListeners()) {
            // A row inside a list or grid gets no click of its own; the item click goes through
            // the AdapterView so its OnItemClickListener runs.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) view.getParent();
                // The view is a direct child of the AdapterView here, which getPositionForView
                // needs.
                int position = rows.getPositionForView(view);
                rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The screen's WebView (the code adds it to a container at run time). */
    public static WebView webView(Activity activity) {
        // Unlike find, this looks below hidden views too.
        WebView found = webView(activity.getWindow().getDecorView());
        if (found == null) {
            throw new AssertionError("no WebView in " + activity);
        }
        return found;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the given one started, checked to be of the given type. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // With nothing started, the assertion fails with null as the actual class name.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Opens the next activity the given one started, checked to be of the given type, and lets it load. */
    public static <T extends Activity> T open(Activity from, Class<? extends T> type) {
        return open(started(from, type), type);
    }

    /** Opens the activity of the type directly with the given extras (name, value, ...), and lets it load. */
    public static <T extends Activity> T open(Class<? extends T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent, type);
    }

    /** Opens the intent's activity, checked to be of the given type, and lets it load. */
    public static <T extends Activity> T open(Intent intent, Class<? extends T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // 2.5 s of looper time for the screen's first requests to answer.
        settle(2500);
        return activity;
    }

    /** Clicks MainActivity's tab at the index, lets it load and returns the view of its fragment. */
    public static View tab(MainActivity main, int index, Class<? extends Fragment> type) {
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(index).performClick();
        settle(1500);
        return fragment(main, type).getView();
    }

    /** The screen's fragment of the type (each of MainActivity's tabs has its own). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The first fragment of the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A shop screen's goods row at the position, bound as its list binds it. */
    public static View goodsRow(Activity shop, int position) {
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycleView);
        // View type 0 for every row; a fresh holder, not attached to the list, is bound so the row
        // exists even where the list has not laid it out.
        RecyclerView.ViewHolder holder = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A mark in the server stand-in's log (its length now), for logSince. */
    public static long logMark() {
        return new File(System.getProperty("shop.log")).length();
    }

    /** The stand-in's log lines written since the mark that contain the text. */
    public static String logSince(long mark, String text) throws IOException {
        try (RandomAccessFile log = new RandomAccessFile(System.getProperty("shop.log"), "r")) {
            // The mark must not exceed the current length, or the array size is negative; the int
            // cast limits the tail to 2 GB.
            byte[] tail = new byte[(int) (log.length() - mark)];
            log.seek(mark);
            log.readFully(tail);
            StringBuilder out = new StringBuilder();
            for (String line : new String(tail, StandardCharsets.UTF_8).split("\n")) {
                if (line.contains(text)) {
                    out.append(line).append('\n');
                }
            }
            return out.toString();
        }
    }

    /** The last SMS code the stand-in issued for the phone (its log names each one). */
    public static String codeSentTo(String phone) throws IOException {
        String code = null;
        // "$" anchors at line end, so a phone that is a prefix of a longer one does not match it.
        Pattern p = Pattern.compile("sendCode: code (\\d+) issued for phone " + phone + "$");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("shop.log")), StandardCharsets.UTF_8)) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                // Later lines overwrite earlier ones, so the latest code issued for the phone is
                // returned.
                code = m.group(1);
            }
        }
        assertNotNull("the stand-in issued no code for " + phone, code);
        return code;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the rest stored trimmed, which is what assertShows and
            // find compare against.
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
        // A view that was never laid out has size 0; it is drawn at 1080×1920 instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White below the view, so transparent parts come out white rather than clear.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // getAbsoluteFile gives a bare relative name a parent directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
