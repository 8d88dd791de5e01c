package com.renvanix.plate.store;

import android.content.Context;

/**
 * Location fixes and the settings switches (auto locate, push, auto door opening).
 * Values are kept in the preferences file "gps_store"; puts take effect on commit().
 */
public class GPSStore extends PreferencesStore {

	public GPSStore(Context context) {
		// This file name must stay as is, or saved values are lost.
		super(context, "gps_store");
	}
}
