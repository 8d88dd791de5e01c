package com.renvanix.plate.activity;

import com.renvanix.plate.R;
import com.renvanix.plate.fragment.FragmentNewTG;

/**
 * The group-buy main page (c=Group&a=main_page) as its own screen: it holds FragmentNewTG, which
 * brings its own title bar and, outside MainActivity, its back button.
 */
public class GroupNewActivity extends BaseActivity {

	@Override
	public void ininlayout() {
		// After recreation the fragment manager restores the fragment itself; adding another would
		// stack a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new FragmentNewTG()).commit();
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_group_new;
	}
}
