/*
 * A singleton that init installs as the process's default uncaught-exception handler, keeping the
 * one it replaces. On a crash it logs the exception, writes the stack trace to a file on the
 * crashing thread, then passes the exception to the kept handler. A failure to write is logged and
 * swallowed, so the handing on still happens.
 */
package com.renvanix.plate.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches uncaught exceptions, writes the stack trace to crash/crash-TIME.log under the app's
 * files folder, then hands the exception on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, Application application) {
		this.context = context;
		// Saved before replacing it so crashes can be passed on afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashInfo(ex);
		// When no earlier handler existed, the crash is only logged and written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			// If the folder cannot be made, FileWriter throws and the catch below logs it.
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "could not write the crash log", e);
		}
	}
}
