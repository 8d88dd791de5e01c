/*
 * A do-nothing base for CircularProgressViewListener, so a subclass overrides only the callbacks
 * it needs.
 */
package com.renvanix.plate.userdefineview;

public class CircularProgressViewAdapter implements CircularProgressViewListener {

	@Override
	public void onProgressUpdate(float currentProgress) {
		/* Do nothing */
	}

	@Override
	public void onProgressUpdateEnd(float currentProgress) {
		/* Do nothing */
	}

	@Override
	public void onAnimationReset() {
		/* Do nothing */
	}

	@Override
	public void onModeChanged(boolean isIndeterminate) {
		/* Do nothing */
	}
}
