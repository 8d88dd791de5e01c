package com.renvanix.plate.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar in from below its height, or out below it; the bar stays where it ends.
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	/**
	 * fromYDelta is in pixels, usually the bar's height.
	 */
	public static Animation createInAnimation(Context context, int fromYDelta) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
		animation.setDuration(DURATION);
		// Fill-after keeps the bar drawn at its end position, but the view's real position and
		// touch area do not move.
		animation.setFillAfter(true);
		return animation;
	}

	public static Animation createOutAnimation(Context context, int toYDelta) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toYDelta);
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		return animation;
	}
}
