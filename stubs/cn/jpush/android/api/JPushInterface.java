/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served by any registry),
 * written from SHTApp, BaseActivity, BaseActivity2 and LauncherActivity: the push service. There is
 * no push server here: init, stopPush/resumePush and the alias and tags are only recorded (and
 * logged), and no message ever arrives from it. A test delivers one itself by sending MyReceiver a
 * broadcast with the ACTION_ and EXTRA_ names below, which are the ones MyReceiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i(TAG, "resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A null alias or null tags leaves that value as it was. The callback answers 0 (set). */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        }
        Log.i(TAG, "setAliasAndTags alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags
                + (initialized ? "" : " (before init)"));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
