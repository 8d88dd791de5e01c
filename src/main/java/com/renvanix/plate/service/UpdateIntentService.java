package com.renvanix.plate.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.util.FileUtil;
import com.renvanix.plate.util.LogcatUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk named by the update check ("loadUrl") to FileUtil.appFileName,
 * reporting progress by broadcast: "data" (percent, 100 when done), "downloadCount" and
 * "totalSize" in bytes. The settings screen ("isFromSetUp") and the main screen listen on their
 * own actions. SHTApp.isStopUpdateThread cancels a running download.
 */
public class UpdateIntentService extends IntentService {

	/** Action the main screen listens on. */
	private static final String ACTION_MAIN = "com.update.huidiao";
	/** Action the settings screen listens on. */
	private static final String ACTION_SETUP = "com.update.huidiaoforsetup";
	/**
	 * Ten seconds, used for both connecting and each read.
	 */
	private final static int TIMEOUT = 1000 * 10;

	public UpdateIntentService() {
		super("UpdateIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String name = intent.getStringExtra("name");
		String loadUrl = intent.getStringExtra("loadUrl");
		boolean isFromSetUp = intent.getBooleanExtra("isFromSetUp", false);
		// With no URL nothing is downloaded and no broadcast is sent.
		if (TextUtils.isEmpty(loadUrl)) {
			return;
		}
		FileUtil.createFile(TextUtils.isEmpty(name) ? "update" : name);
		try {
			downloadUpdateFile(loadUrl, FileUtil.appFileName, isFromSetUp ? ACTION_SETUP : ACTION_MAIN);
		} catch (Exception e) {
			// A failed download is only logged; listeners get no 100, so the last percent they saw
			// stays.
			LogcatUtil.println("UpdateIntentService, download failed, " + e);
		}
	}

	private void downloadUpdateFile(String downloadUrl, String savePath, String action) throws Exception {
		HttpURLConnection httpConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
		httpConnection.setConnectTimeout(TIMEOUT);
		httpConnection.setReadTimeout(TIMEOUT);
		// Identity encoding keeps the content length equal to the bytes read.
		httpConnection.setRequestProperty("Accept-Encoding", "identity");
		// -1 when the server sends no length; progress then stays at 0 until the final 100.
		int totalSize = httpConnection.getContentLength();
		InputStream is = httpConnection.getInputStream();
		// false overwrites any earlier file at the path.
		FileOutputStream fos = new FileOutputStream(savePath, false);
		byte[] buffer = new byte[4096];
		int readsize;
		int downloadCount = 0;
		int lastPercent = -1;
		try {
			while ((readsize = is.read(buffer)) != -1) {
				if (SHTApp.isStopUpdateThread) {
					// A cancelled download returns before the final broadcast and leaves a partial
					// file; the finally block still closes everything.
					return;
				}
				fos.write(buffer, 0, readsize);
				downloadCount += readsize;
				// Reports each whole percent once; 100 is sent only after the stream has ended.
				int percent = totalSize > 0 ? Math.min(99, (int) (downloadCount * 100L / totalSize)) : 0;
				// E.g. 1536000 of 4096000 bytes is 37 percent; the long product keeps
				// downloadCount * 100 from overflowing an int past about 21 MB.
				if (percent != lastPercent) {
					lastPercent = percent;
					sendProgress(action, percent, downloadCount, totalSize);
				}
			}
		} finally {
			fos.close();
			is.close();
			httpConnection.disconnect();
		}
		// When the length was unknown, the bytes read are sent as the total.
		sendProgress(action, 100, downloadCount, totalSize > 0 ? totalSize : downloadCount);
	}

	private void sendProgress(String action, int percent, int downloadCount, int totalSize) {
		Intent intent = new Intent(action);
		intent.putExtra("data", percent);
		intent.putExtra("downloadCount", downloadCount);
		intent.putExtra("totalSize", totalSize);
		sendBroadcast(intent);
	}
}
