package com.renvanix.plate.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Gives the status bar the app's translucent dark tint where the system allows it (Android 5+).
 */
public class StatusBarCompat {

	/**
	 * Black at alpha 0x20, about 12% opaque.
	 */
	private static final int COLOR_DEFAULT = Color.parseColor("#20000000");

	public static void compat(Activity activity) {
		// setStatusBarColor exists only from API 21; older versions keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(COLOR_DEFAULT);
		}
	}
}
