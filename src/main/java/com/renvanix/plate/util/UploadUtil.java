package com.renvanix.plate.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as multipart/form-data (the given text fields, then the file under fileKey) on
 * its own thread; the listener hears the file size, the bytes sent and the server's reply on the
 * main thread.
 */
public class UploadUtil {

	/** Reply codes handed to onUploadDone. */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * One boundary per process, shared by every upload, and also sent in the Content-Type header.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		// Not synchronized, and the single listener is shared, so the screen that set it last gets
		// every callback.
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// A missing file is reported on the main thread like every other outcome, without starting
		// a thread.
		final File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.exists()) {
			sendDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, param);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					if (entry.getValue() == null) continue;
					// Each text part is boundary line, disposition header, blank line, value; null
					// values are left out.
					dos.write((PREFIX + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ LINE_END + entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			dos.write((PREFIX + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			// Reported as an int, so the size is only right below 2 GB.
			final int fileSize = (int) file.length();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the post runs, so it goes to whichever listener is
					// set at that moment.
					if (onUploadProcessListener != null) onUploadProcessListener.initUpload(fileSize);
				}
			});
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				final int sent = curLen;
				// One post per 1 KB chunk: a 1 MB file queues about a thousand progress callbacks.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (onUploadProcessListener != null) onUploadProcessListener.onUploadProcess(sent);
					}
				});
			}
			is.close();
			// The CRLF ends the file part; the boundary with a trailing "--" closes the body.
			dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			// Sends the request and blocks until the reply's status line arrives.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				while ((len = input.read(bytes)) != -1) {
					reply.write(bytes, 0, len);
				}
				input.close();
				sendDone(UPLOAD_SUCCESS_CODE, reply.toString("UTF-8"));
			} else {
				sendDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		} catch (Exception e) {
			// Any failure, including a bad URL or dropped connection, reports the server error
			// code.
			sendDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void sendDone(final int responseCode, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onUploadProcessListener != null) onUploadProcessListener.onUploadDone(responseCode, message);
			}
		});
	}

	public interface OnUploadProcessListener {
		/** The upload ended: responseCode is one of the UPLOAD_ codes, message the reply or error. */
		void onUploadDone(int responseCode, String message);

		/** Bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		/** Size of the file about to be sent. */
		void initUpload(int fileSize);
	}
}
