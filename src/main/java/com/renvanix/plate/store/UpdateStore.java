package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The newest version named by the server and the splash advert record.
 * Values are kept in the preferences file "update_store"; puts take effect on commit().
 */
public class UpdateStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public UpdateStore(Context context) {
		sp = context.getSharedPreferences("update_store", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
