package com.renvanix.plate.util;

import android.content.Context;

/**
 * Unit conversions for the screen.
 */
public class DisplayUtil {

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// The 0.5 rounds to nearest: 10.5 sp at scale 1.5 gives 16 px.
		return (int) (spValue * fontScale + 0.5f);
	}
}
