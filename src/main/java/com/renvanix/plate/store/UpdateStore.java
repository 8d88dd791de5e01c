package com.renvanix.plate.store;

import android.content.Context;

/**
 * The newest version named by the server and the splash advert record.
 * Values are kept in the preferences file "update_store"; puts take effect on commit().
 */
public class UpdateStore extends PreferencesStore {

	public UpdateStore(Context context) {
		super(context, "update_store");
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException.
	 */
	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	/**
	 * Like every put here, this stays pending until commit().
	 */
	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}
}
