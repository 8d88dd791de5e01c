package com.renvanix.plate.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new text replaces the toast still on screen instead of queueing behind it.
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast != null)
			toast.cancel();
		// The application context keeps the static toast from holding on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
