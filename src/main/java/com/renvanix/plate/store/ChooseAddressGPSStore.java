package com.renvanix.plate.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The area the user picked by hand on the city screens.
 * Values are kept in the preferences file "choose_address_store"; puts take effect on commit().
 */
public class ChooseAddressGPSStore {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public ChooseAddressGPSStore(Context context) {
		sp = context.getSharedPreferences("choose_address_store", Context.MODE_PRIVATE);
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
