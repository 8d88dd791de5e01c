package com.renvanix.plate.adapter;

import android.content.Context;

/**
 * Grid of recently chosen cities (CityListModel entries), shown like the hot cities.
 */
public class zuijingHotCityAdapter extends HotCityAdapter {

	public zuijingHotCityAdapter(Context context) {
		// All loading and binding comes from HotCityAdapter.
		super(context);
	}
}
