package com.renvanix.plate.store;

import android.content.Context;

/**
 * Data of the last push message.
 * Values are kept in the preferences file "jpush_store"; puts take effect on commit().
 */
public class JPushStore extends PreferencesStore {

	public JPushStore(Context context) {
		// This file name must stay as is, or saved values are lost.
		super(context, "jpush_store");
	}
}
