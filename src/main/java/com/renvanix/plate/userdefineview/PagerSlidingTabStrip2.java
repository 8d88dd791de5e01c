package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same tab row as PagerSlidingTabStrip, under the name the help-me-buy screen's layout uses.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {

	/**
	 * Layouts inflate this view, so it needs the (Context, AttributeSet) constructor.
	 */
	public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
