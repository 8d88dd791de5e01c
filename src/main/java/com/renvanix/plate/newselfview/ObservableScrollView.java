package com.renvanix.plate.newselfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to an OnScrollChangedCallback (the detail screens
 * fade their title bar in with it).
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds one callback; a new one replaces the old, and null removes it.
	 */
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the ScrollView has applied the scroll; with no callback set, scrolling goes
		// on silently.
		if (mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(l, t);
	}
}
