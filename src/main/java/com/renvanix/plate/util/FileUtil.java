package com.renvanix.plate.util;

import android.os.Environment;

import java.io.File;

/**
 * Files the app downloads into its folder on external storage: the new version's apk and the
 * splash advert image (read back by LauncherActivity as com.renvanix.plate/down_adv_img.png).
 */
public class FileUtil {

	/**
	 * Set again by every createFile or createFile2 call.
	 */
	public static File updateDir;
	/** The file the last createFile/createFile2 call named. */
	public static File updateFile;
	/** Path of the downloaded apk, set by createFile. */
	public static String appFileName;

	/** Names NAME.apk in the app folder for the version download. */
	public static void createFile(String name) {
		// createFile2 also replaces updateFile, so appFileName is what keeps the apk path
		// afterwards.
		updateFile = newFile(name + ".apk");
		appFileName = updateFile.getPath();
	}

	/** Names NAME.png in the app folder for an image download. */
	public static void createFile2(String name) {
		updateFile = newFile(name + ".png");
	}

	private static File newFile(String fileName) {
		// The folder is checked and made on every call, so it can be removed between downloads.
		updateDir = new File(Environment.getExternalStorageDirectory() + "/com.renvanix.plate/");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		return new File(updateDir, fileName);
	}
}
