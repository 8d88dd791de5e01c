/*
 * ListView that reports vertical drags to an InterFaces.onTouchDone listener. Moves are measured
 * from the ACTION_DOWN point. Upward drags of more than height pixels call up and still scroll the
 * list. Downward drags call down and are consumed only when the list is at its top. An empty list
 * counts as being at its top.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.renvanix.plate.interfaces.InterFaces;

public class UpDownListView extends ListView {
	float offetDown;
	float offetUp;
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	int height = 5; // 小于该值, 将不会处理触屏事件
	private InterFaces.onTouchDone touchDone;

	public UpDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x1 = ev.getX();
			y1 = ev.getY();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			x2 = ev.getX();
			y2 = ev.getY();
			// E.g. down at y 100 and a move to 108 gives offetDown 8, which is over 5, so a
			// downward pull is checked.
			offetUp = y1 - y2;
			offetDown = y2 - y1;
			if (offetUp > height) { // 向上滑动
				if (touchDone != null) {
					touchDone.up(offetUp);
				}

			} else if (offetDown > height) {

				if (getFirstVisiblePosition() != 0) {
					return super.dispatchTouchEvent(ev);
				} else if (getChildCount() > 0) {
					// The first row is partly scrolled off, so the list scrolls back instead.
					if (getChildAt(0).getTop() < 0) {
						return super.dispatchTouchEvent(ev);
					} else {
						if (touchDone != null) {
							touchDone.down(offetDown);
						}
					}

				} else {
					// With no children, the list is treated as being at its top.
					if (touchDone != null) {
						touchDone.down(offetDown);
					}

				}

				// Returning true keeps the list from scrolling during the pull.
				return true;
			}

		}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setTouchDone(InterFaces.onTouchDone touchDone) {
		this.touchDone = touchDone;
	}

}
