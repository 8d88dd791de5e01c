package com.renvanix.plate.util;

import android.util.Log;

/**
 * Debug output of the app under one tag; DEBUG turns it off for a release.
 */
public class LogcatUtil {

	private static final String TAG = "plate";
	/**
	 * Not final, so it can also be switched at run time; both methods read it on every call.
	 */
	public static boolean DEBUG = true;

	public static void println(String msg) {
		if (DEBUG)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void system(String msg) {
		if (DEBUG)
			System.out.println(msg);
	}
}
