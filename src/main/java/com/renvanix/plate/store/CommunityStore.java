package com.renvanix.plate.store;

import android.content.Context;

/**
 * The chosen community (village) and its flags.
 * Values are kept in the preferences file "community_store"; puts take effect on commit().
 */
public class CommunityStore extends PreferencesStore {

	public CommunityStore(Context context) {
		// This file name must stay as is, or saved values are lost.
		super(context, "community_store");
	}
}
