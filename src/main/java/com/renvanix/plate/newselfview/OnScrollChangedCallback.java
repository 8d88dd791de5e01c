package com.renvanix.plate.newselfview;

/**
 * Told each new scroll position (left, top) of an ObservableScrollView.
 */
public interface OnScrollChangedCallback {
	/**
	 * l and t are scroll offsets in pixels; t is 0 at the top.
	 */
	void onScroll(int l, int t);
}
