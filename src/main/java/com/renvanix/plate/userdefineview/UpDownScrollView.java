/*
 * ScrollView that tracks whether its content is at the top or bottom and reports vertical drags to
 * an InterFaces.onTouchDone listener. onOverScrolled and onScrollChanged keep the two flags
 * current as scrolling happens. dispatchTouchEvent measures each move from the ACTION_DOWN point
 * against a 15-pixel threshold. Upward drags call up and still scroll. Downward drags call down
 * and are consumed only while isScrolledToTop holds; otherwise the content scrolls.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.renvanix.plate.interfaces.InterFaces;

public class UpDownScrollView extends ScrollView {
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	int height = 15; // 小于该值, 将不会处理触屏事件

	/**
	 * Starts true, so a pull before any scrolling counts as being at the top.
	 */
	private boolean isScrolledToTop = true;
	private boolean isScrolledToBottom = false;
	private InterFaces.onTouchDone touchDone;

	/**
	 * scrollview 滚动到顶部和底部
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// clampedY at scroll position 0 means the view is pinned at its top edge. A clamp at any
		// other position is taken as the bottom.
		if (scrollY == 0) {
			isScrolledToTop = clampedY;
			isScrolledToBottom = false;
		} else {
			isScrolledToTop = false;
			isScrolledToBottom = clampedY;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// On API levels above 9, the flags are recomputed from the scroll position on every
		// change.
		if (Build.VERSION.SDK_INT > 9) {
			if (getScrollY() == 0) {
				isScrolledToTop = true;
				isScrolledToBottom = false;
			} else if (getScrollY() + getHeight() - getPaddingTop()
					- getPaddingBottom() == getChildAt(0).getHeight()) {
				// Bottom is reached when scrollY plus the padded viewport equals the first child's
				// height. E.g. an 800-pixel view with no padding over a 2000-pixel child is at the
				// bottom at scrollY 1200. A child must be present.
				isScrolledToBottom = true;
				isScrolledToTop = false;
			} else {
				isScrolledToTop = false;
				isScrolledToBottom = false;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float offetUp;
		float offetDown;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x1 = ev.getX();
			y1 = ev.getY();
		}

			break;
		case MotionEvent.ACTION_MOVE: {
			x2 = ev.getX();
			y2 = ev.getY();
			offetUp = y1 - y2;
			offetDown = y2 - y1;

			if (offetUp > height) { // 向上滑动

				if (touchDone != null) {
					touchDone.up(offetUp);
				}

			} else if (offetDown > height) {
				if (isScrolledToTop) {
					if (touchDone != null) {
						touchDone.down(offetDown);
					}

					// Consuming the move keeps the content still while the listener handles the
					// pull.
					return true;
				} else {
					return super.dispatchTouchEvent(ev);
				}

			}

		}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setTouchDone(InterFaces.onTouchDone touchDone) {
		this.touchDone = touchDone;
	}

	public UpDownScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownScrollView(Context context) {
		super(context);
	}

}
