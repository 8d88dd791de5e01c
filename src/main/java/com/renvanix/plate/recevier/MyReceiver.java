/*
 * Handles JPush broadcasts by action. A custom message's extra JSON may carry a url, which is
 * saved in JPushStore. A later tap on a notification reads that url back and opens it. If SHTApp
 * flags the process as running, open web and pay screens are finished and a broadcast asks for a
 * jump to the first page, then WebViewActivity opens the url; otherwise LauncherActivity gets it.
 * Other actions are only logged.
 */
package com.renvanix.plate.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.LauncherActivity;
import com.renvanix.plate.activity.WebPayActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.store.JPushStore;
import com.renvanix.plate.util.LogcatUtil;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush2";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收Registration Id : "
					+ bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			String extra_str = bundle.getString("cn.jpush.android.EXTRA");
			JPushStore store = new JPushStore(context);
			// The stored url is cleared first, so a message with no extra or with unparsable JSON
			// leaves no link from an earlier message.
			store.putString("url", "");
			store.commit();
			if (extra_str != null) {
				try {
					JSONObject extra = new JSONObject(extra_str);
					// optString gives an empty string when the JSON has no url key, which the open
					// handler treats as nothing to open.
					store.putString("url", extra.optString("url"));
					store.commit();
				} catch (Exception e) {
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			String msg = bundle.getString("cn.jpush.android.MESSAGE");

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			String url = new JPushStore(context).getString("url", null);
			LogcatUtil.println(" url:" + url);
			// A null or empty url means the tap starts no activity here.
			if (url != null && !url.equals("")) {
				Intent i = null;
				if (SHTApp.isRuningProcess) {
					AppManager.getAppManager().finishActivity(WebViewActivity.class);
					AppManager.getAppManager().finishActivity(WebPayActivity.class);
					Intent tmpIntent = new Intent("com.webview.pay.huidiao");
					tmpIntent.putExtra("isJumpFirstPage", true);
					context.sendBroadcast(tmpIntent);
				}
				if (SHTApp.isRuningProcess) {
					i = new Intent(context, WebViewActivity.class);
				} else {
					i = new Intent(context, LauncherActivity.class);
				}

				i.putExtra("url", url);
				// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
				// removes activities above an existing instance of the target.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
				.getAction())) {
			Log.i(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					"cn.jpush.android.CONNECTION_CHANGE", false);
			Log.i(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
