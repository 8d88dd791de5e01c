package com.renvanix.plate.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.renvanix.plate.model.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the unread messages of an SMS content uri, newest first, so a sign-up screen can take the
 * verification code from the newest one.
 */
public class SmsContent {

	private Activity activity;
	private Uri uri;

	public SmsContent(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	public List<SmsInfo> getSmsInfo() {
		List<SmsInfo> infos = new ArrayList<SmsInfo>();
		// Unread messages only, newest first, so the first entry holds the latest code.
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_id", "address", "body"},
				"read = ?", new String[]{"0"}, "date desc");
		// A null cursor gives an empty list.
		if (cursor == null) {
			return infos;
		}
		int bodyColumn = cursor.getColumnIndex("body");
		while (cursor.moveToNext()) {
			SmsInfo info = new SmsInfo();
			info.setSmsbody(cursor.getString(bodyColumn));
			infos.add(info);
		}
		cursor.close();
		return infos;
	}
}
