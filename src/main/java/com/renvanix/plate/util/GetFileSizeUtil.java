package com.renvanix.plate.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder, and its display text.
 */
public class GetFileSizeUtil {

	/** Bytes in the file, or in all files under the folder; 0 for a missing path. */
	public long getFileSize(File f) {
		if (!f.isDirectory()) {
			return f.exists() ? f.length() : 0;
		}
		long size = 0;
		File[] list = f.listFiles();
		if (list != null) {
			for (File child : list) {
				// Recurses into subfolders; an unreadable folder (listFiles null) adds 0.
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** e.g. 1536 gives "1.50K"; 0 gives ".00B". */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Limits are powers of 1024: 1048576 is 1024², 1073741824 is 1024³.
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "M";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}
}
