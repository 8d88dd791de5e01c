package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that scrolls on vertical swipes only: a swipe that goes more sideways than up or down
 * is left to the child under the finger, such as a banner pager in a header row.
 */
public class ListViewForUpDownLeftRight extends ListView {

	private float downX;
	private float downY;

	public ListViewForUpDownLeftRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Start of the gesture, kept for the MOVE events that follow.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Mostly sideways: the list does not take the gesture, so the child under the finger
			// keeps it; a tie counts as vertical.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY))
				return false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
