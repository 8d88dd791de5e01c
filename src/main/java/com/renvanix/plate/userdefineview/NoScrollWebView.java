package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for use inside a ScrollView: it takes the full height of its page, so the outer
 * ScrollView does the scrolling.
 */
public class NoScrollWebView extends WebView {

	public NoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets the WebView take its page's full height; the shift keeps it
		// within MeasureSpec's size field.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
