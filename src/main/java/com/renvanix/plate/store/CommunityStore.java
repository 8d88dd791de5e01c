package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen community (village) and its flags.
 * Values are kept in the preferences file "community_store"; puts take effect on commit().
 */
public class CommunityStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public CommunityStore(Context context) {
		sp = context.getSharedPreferences("community_store", Context.MODE_PRIVATE);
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
		return editor.commit();
	}
}
