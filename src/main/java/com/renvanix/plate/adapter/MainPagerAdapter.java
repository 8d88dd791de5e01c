package com.renvanix.plate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a main screen: one fragment per bottom tab, in the order they are added.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Appends a page; call before the adapter is set on the pager.
	 */
	public void add(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when its FragmentManager holds no fragment
		// for it yet; after that the kept one is reused.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
