package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Location fixes and the settings switches (auto locate, push, auto door opening).
 * Values are kept in the preferences file "gps_store"; puts take effect on commit().
 */
public class GPSStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public GPSStore(Context context) {
		sp = context.getSharedPreferences("gps_store", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
