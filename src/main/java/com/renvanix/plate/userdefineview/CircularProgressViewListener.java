/*
 * Events a circular progress view reports: progress changes, the end of a progress update, an
 * animation reset, and a switch into or out of indeterminate mode.
 */
package com.renvanix.plate.userdefineview;

public interface CircularProgressViewListener {
	void onProgressUpdate(float currentProgress);
	void onProgressUpdateEnd(float currentProgress);
	void onAnimationReset();
	void onModeChanged(boolean isIndeterminate);
}
