/*
 * Stand-in for the QuickSideBar library's com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
 * (not served by any registry): QuickSideBarView reports the letter under the finger (its index in
 * the bar and the y of its centre in the bar) and when touching starts and ends.
 */
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
