package com.renvanix.plate.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for the shop's web pages: JavaScript (the pages call the app's bridge and the app
 * calls their functions), DOM storage, location, and pages fitted to the screen width. Made in
 * code, it fills its parent.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		// Only the view made in code sets its own params; from XML, the layout's params apply.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		// Wide viewport with overview mode lays out a page at its viewport width and zooms it out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Used for pages that name no charset.
		settings.setDefaultTextEncodingName("utf-8");
	}
}
