/*
 * GridView that reports vertical drags to an InterFaces.onTouchDone listener and still scrolls
 * normally where it can. Each move is measured from the ACTION_DOWN point. Upward drags of more
 * than height pixels call up and then reach the grid. Downward drags call down and are consumed
 * only when the grid sits at its top; otherwise the event goes to the grid unchanged.
 */
package com.renvanix.plate.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.renvanix.plate.interfaces.InterFaces;

@SuppressLint("NewApi")
public class UpDownGridView extends GridView {
	float offetDown;
	float offetUp;
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	int height = 5; // 小于该值, 将不会处理触屏事件
	private InterFaces.onTouchDone touchDone;

	public UpDownGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpDownGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownGridView(Context context) {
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
			// E.g. down at y 200 and a move to 190 gives offetUp 10, which is over 5, so up(10)
			// fires.
			offetUp = y1 - y2;
			offetDown = y2 - y1;
			if (offetUp > height) { // 向上滑动

				if (touchDone != null) {
					touchDone.up(offetUp);
				}

			} else if (offetDown > height) {

				// The first item is not showing, so the pull scrolls the grid instead.
				if (getFirstVisiblePosition() != 0) {
					return super.dispatchTouchEvent(ev);
				} else if (getChildCount() == 0
						|| getChildAt(0).getTop() >= 0) {
					// Reached when there are no children or the first child's top is at or below
					// the grid's edge, meaning the grid is at its top.
					if (touchDone != null) {
						touchDone.down(offetDown);
					}

				} else {
					// First row partly scrolled off, so the grid scrolls back normally.
					return super.dispatchTouchEvent(ev);
				}

				// Consumes the move, so the grid does not scroll while the listener handles the
				// pull.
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
