/*
 * Supplies the aboutusitem layout to BaseFragmentActivity and performs no view setup of its own.
 */
package com.renvanix.plate.fragment;

import android.view.View;

import com.renvanix.plate.R;

public class TextFragmengt extends BaseFragmentActivity {

	@Override
	public int getFragmentLayout() {
		return R.layout.aboutusitem;
	}

	@Override
	public void initlayout(View view) {
	}

}
