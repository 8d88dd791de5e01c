/*
 * Passes each scroll change to MyScrollViewOnScrollListener with the new top offset, and also
 * calls onScrollToBottom on every change while the visible bottom is at the child's bottom, so
 * that call can repeat.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position and reaching its bottom.
 */
public class PullableScrollView extends ScrollView {

	public interface MyScrollViewOnScrollListener {
		void onScroll(int top);

		void onScrollToBottom();
	}

	private MyScrollViewOnScrollListener listener;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyScrollViewOnScrollListener(MyScrollViewOnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null)
			return;
		listener.onScroll(t);
		View child = getChildAt(0);
		// With a view 800 high and a child 2000 high, this holds once t is 1200 or more.
		if (child != null && t + getHeight() >= child.getHeight())
			listener.onScrollToBottom();
	}
}
