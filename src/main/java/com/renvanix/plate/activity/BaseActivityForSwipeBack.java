package com.renvanix.plate.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvanix.plate.SHTApp;

/**
 * Base screen that closes itself when the user swipes right from the left edge. The subclass sets
 * its own layout in onCreate; the action bar is hidden as in BaseActivity.
 */
public class BaseActivityForSwipeBack extends FragmentActivity {
	private float downX;
	private float downY;
	private boolean fromEdge;
	private int edgeSize;
	private int swipeDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		float density = getResources().getDisplayMetrics().density;
		// Edge band 24dp wide; e.g. 48px at density 2.
		edgeSize = (int) (24 * density);
		// A swipe must cover at least 100dp, and never less than the system touch slop.
		swipeDistance = Math.max(ViewConfiguration.get(this).getScaledTouchSlop(), (int) (100 * density));
	}

	public void changeBackgroundResources(View titileView) {
		if (titileView == null) {
			return;
		}
		// Same title colour as BaseActivity: the default is stored in the shared static.
		if (SHTApp.mobile_head_color == 0) {
			SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
		}
		titileView.setBackgroundColor(SHTApp.mobile_head_color);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Remembered from DOWN and cleared after UP or CANCEL, so a later gesture cannot reuse
			// it.
			fromEdge = downX <= edgeSize;
			break;
		case MotionEvent.ACTION_UP:
			// A mostly horizontal move to the right that started at the left edge closes the screen.
			if (fromEdge) {
				fromEdge = false;
				float dx = ev.getX() - downX;
				// Vertical drift must stay under half the horizontal move; e.g. dx 300px allows at
				// most 149px of vertical drift.
				if (dx >= swipeDistance && Math.abs(ev.getY() - downY) < dx / 2) {
					// The UP still reaches the views, so they end their touch state before the
					// screen closes.
					boolean handled = super.dispatchTouchEvent(ev);
					finish();
					return handled;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			fromEdge = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
