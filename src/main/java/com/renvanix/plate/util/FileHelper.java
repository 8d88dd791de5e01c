package com.renvanix.plate.util;

import android.os.Environment;

/**
 * Where external storage is.
 */
public class FileHelper {

	/** Path of the external storage, or "" when none is mounted. */
	public String getSDPath() {
		// Only the fully mounted state counts; read-only or removed storage gives the empty path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
}
