/*
 * An ImageButton that can be dragged around the screen and, when released after a drag, slides to
 * the left or right screen edge. Screen size comes from SHTApp and the status bar height from
 * Utils; the context must be an Activity because of the cast in init. A touch counts as a drag
 * only after the finger moves more than 5 px. A drag consumes the touch events, so only a still
 * tap reaches the normal click handling.
 */
package com.renvanix.plate.userdefineview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.util.Utils;

public class DragFloatActionButton extends ImageButton {

	private int screenWidth;

	private int screenWidthHalf;

	private int screenHeight;

	private int statusHeight;

	private boolean isDrag;

	private int lastX;

	private int lastY;

	/**
	 * Keeps the button at least this many pixels above the bottom of the screen; init lowers it to
	 * 200 when SHTApp.isComeFromCommunity is set.
	 */
	private int marginBottom = 400;

	public DragFloatActionButton(Context context) {
		super(context);
		init();
	}

	public DragFloatActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragFloatActionButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		if (SHTApp.isComeFromCommunity) {
			marginBottom = 200;
		}
		screenWidth = SHTApp.screenWidth;
		screenWidthHalf = screenWidth / 2;
		screenHeight = SHTApp.screenHeight;
		// Throws ClassCastException if the view is built with a context that is not an Activity.
		statusHeight = Utils.getStatusBarHeight((Activity) getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int dx;
		int dy;
		int flagNum;
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isDrag = false;
			// Stops a scrolling parent from taking over the gesture partway through a drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastX = rawX;
			lastY = rawY;
			break;

		case MotionEvent.ACTION_MOVE:
			dx = rawX - lastX;
			dy = rawY - lastY;

			// This is the distance since the last position recorded. Since lastX and lastY are
			// kept on small moves, moves of dx=3, dy=4 give 5 and are still a tap, and drift
			// builds up until it passes 5.
			flagNum = (int) Math.sqrt((dx * dx) + (dy * dy));
			if (flagNum <= 5) {
				return super.onTouchEvent(event);
			}
			isDrag = true;

			float x = getX() + dx;
			float y = getY() + dy;
			// 检测是否到达边缘 左上右下
			x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth
					- getWidth() : x;
			// Keeps the button below the status bar and above the bottom margin. With screenHeight
			// 1920, marginBottom 400 and height 150, y is capped at 1370.
			if (y < statusHeight) {
				y = statusHeight;
			} else if (y + getHeight() > screenHeight - marginBottom) {
				y = screenHeight - marginBottom - getHeight();
			}
			setX(x);
			setY(y);

			lastX = rawX;
			lastY = rawY;
			break;

		case MotionEvent.ACTION_UP:
			if (isDrag) {
				setPressed(false);
				// Uses the finger's raw x, not the button's position. xBy moves the button by the
				// remaining distance, so it stops flush with the right edge.
				if (rawX >= screenWidthHalf) {
					animate().setInterpolator(new DecelerateInterpolator())
							.setDuration(500)
							.xBy(screenWidth - getWidth() - getX()).start();

				} else {
					ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x",
							getX(), 0);
					oa.setInterpolator(new DecelerateInterpolator());
					oa.setDuration(500);
					oa.start();
				}
			}
			break;
		}
		// True for any event after a drag starts, so the ImageButton never sees the ACTION_UP that
		// would fire a click.
		return isDrag || super.onTouchEvent(event);
	}

}
