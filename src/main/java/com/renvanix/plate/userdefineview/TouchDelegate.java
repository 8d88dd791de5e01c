/*
 * Abstract callback that receives a view, a vertical swipe direction and an offset.
 */
package com.renvanix.plate.userdefineview;

import android.view.View;

public abstract class TouchDelegate {
	
	/*** 触动滑动方向, 0-UP_2_DOWN, 1-DOWN_2_UP */
	public enum TouchOrientation {
		UP_2_DOWN, DOWN_2_UP
	}

	public abstract void onTouchDone(View view, TouchOrientation top, float offset);

}
