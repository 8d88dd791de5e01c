package com.renvanix.plate.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments that load their data only once they are shown: isVisible follows
 * the user-visible hint, and lazyLoad is called each time the fragment becomes visible.
 */
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	protected abstract void lazyLoad();
}
