package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile, ticket and login flags.
 * Values are kept in the preferences file "user_store"; puts take effect on commit().
 */
public class UserStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public UserStore(Context context) {
		sp = context.getSharedPreferences("user_store", Context.MODE_PRIVATE);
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
