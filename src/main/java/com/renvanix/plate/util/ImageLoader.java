package com.renvanix.plate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into views, keeping each downloaded file in the app's picture cache
 * (lifepass/imgcache on external storage, which the settings screen measures and clears, else the
 * app's cache folder). With keepInMemory the decoded bitmaps are also kept in memory, so a
 * picture just shown (such as a share picture) is at hand again at once.
 */
public class ImageLoader {

	/** Decoded pictures are sampled down until their longer side is at most this many pixels. */
	private static final int REQUIRED_SIZE = 720;

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > 20;
				}
			});
	/**
	 * Weak keys let dropped views be collected; the value is the URL last asked for that view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(
			new WeakHashMap<ImageView, String>());
	/**
	 * At most 3 loads run at once; the rest wait in the pool's queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final boolean keepInMemory;

	public ImageLoader(Context context, boolean keepInMemory) {
		this.keepInMemory = keepInMemory;
		String sdPath = new FileHelper().getSDPath();
		if (!TextUtils.isEmpty(sdPath)) {
			cacheDir = new File(sdPath + "/lifepass/imgcache");
		} else {
			cacheDir = new File(context.getCacheDir(), "imgcache");
		}
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		// Recorded before the cache check so a slower load for an older URL is discarded when it
		// arrives.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; the view is only touched in the main-looper post below.
				final Bitmap loaded = getBitMapByImageUrl(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another URL meanwhile (a recycled row).
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** The picture at the URL, from memory, the file cache or the network; null if it cannot be had. Blocks. */
	public Bitmap getBitMapByImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file is named by String.hashCode of the URL, which stays the same across runs.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		bitmap = decodeFile(f);
		// A missing or undecodable file leads to a download that overwrites it.
		if (bitmap == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				os.close();
				is.close();
				conn.disconnect();
				bitmap = decodeFile(f);
			} catch (Exception e) {
				LogcatUtil.println("ImageLoader, could not load " + url + ", " + e);
				// Removes a partly written file so the next call downloads again instead of
				// decoding it.
				f.delete();
				return null;
			}
		}
		// Without keepInMemory each call decodes from the file again.
		if (bitmap != null && keepInMemory) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		// E.g. a 2000 px longest side gives scale 4 (2000/2 = 1000 > 720, 2000/4 = 500).
		while (Math.max(o.outWidth, o.outHeight) / scale > REQUIRED_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	/** Forgets the pictures in memory and deletes the cached files. */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
