package com.renvanix.plate.newselfview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same observable ScrollView, under the name the pin-group screen's layout uses (there it sits
 * in a PullToRefreshLayout).
 */
public class ObservableScrollView2 extends ObservableScrollView {

	/**
	 * Only the constructor that layout inflation uses.
	 */
	public ObservableScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
