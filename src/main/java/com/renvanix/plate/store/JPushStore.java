package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data of the last push message.
 * Values are kept in the preferences file "jpush_store"; puts take effect on commit().
 */
public class JPushStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public JPushStore(Context context) {
		sp = context.getSharedPreferences("jpush_store", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
