package com.renvanix.plate.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image files for upload and saving: compressing a photo, saving a picture to the gallery,
 * deleting the temporary folder.
 */
public class FileUtils {

	/** Longest side, in pixels, a compressed photo keeps at most. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Writes the photo at oldPath as a JPEG (quality 80, longest side at most 1280 px) to newPath
	 * and returns the new file; the folder is created when missing.
	 */
	public static File compressFile(String oldPath, String newPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(oldPath, options);
		int sample = 1;
		// Doubles the sample until the longest side fits; e.g. 4000 px needs 4 (4000/2 = 2000,
		// 4000/4 = 1000).
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
		File newFile = new File(newPath);
		if (newFile.getParentFile() != null) {
			newFile.getParentFile().mkdirs();
		}
		// An undecodable source writes nothing, but the File is still returned, so it may not
		// exist.
		if (bitmap == null) {
			return newFile;
		}
		try {
			FileOutputStream out = new FileOutputStream(newFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Frees the pixel memory; the bitmap must not be used after this.
		bitmap.recycle();
		return newFile;
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are removed first because File.delete only removes empty folders.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Saves the bitmap to the gallery as a JPEG with the given title, description and file name and
	 * returns the new entry's uri; throws when it cannot be saved (the partial entry is removed).
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title, String description,
			String filename) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATE_ADDED is in seconds, hence the division of the millisecond clock.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The provider gives null when it rejects the row; nothing has been created then.
		if (url == null) {
			throw new IOException("the gallery refused the image");
		}
		try {
			OutputStream imageOut = cr.openOutputStream(url);
			try {
				source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
			} finally {
				imageOut.close();
			}
		} catch (IOException | RuntimeException e) {
			// Removes the half-written row so the gallery keeps no empty entry, then rethrows the
			// same error.
			cr.delete(url, null, null);
			throw e;
		}
		return url.toString();
	}
}
