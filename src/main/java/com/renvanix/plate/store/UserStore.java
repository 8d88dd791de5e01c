package com.renvanix.plate.store;

import android.content.Context;

/**
 * The signed-in user's profile, ticket and login flags.
 * Values are kept in the preferences file "user_store"; puts take effect on commit().
 */
public class UserStore extends PreferencesStore {

	public UserStore(Context context) {
		// This file name must stay as is, or saved values are lost.
		super(context, "user_store");
	}
}
