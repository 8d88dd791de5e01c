package com.renvanix.plate.store;

import android.content.Context;

/**
 * The area the user picked by hand on the city screens.
 * Values are kept in the preferences file "choose_address_store"; puts take effect on commit().
 */
public class ChooseAddressGPSStore extends PreferencesStore {

	public ChooseAddressGPSStore(Context context) {
		// This file name must stay as is, or saved values are no longer found.
		super(context, "choose_address_store");
	}
}
