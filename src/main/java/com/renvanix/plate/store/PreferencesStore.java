package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the stores share: one preferences file each, read directly and written through one
 * editor, so puts take effect on commit().
 */
abstract class PreferencesStore {

	final SharedPreferences sp;
	/**
	 * One editor for the store's life: puts pile up on it, and reads through sp do not see them
	 * before commit().
	 */
	final SharedPreferences.Editor editor;

	PreferencesStore(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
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
		// Writes synchronously; returns false if the write failed.
		return editor.commit();
	}
}
