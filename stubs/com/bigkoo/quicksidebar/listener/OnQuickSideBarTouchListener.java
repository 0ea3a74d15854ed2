// Stand-in for the QuickSideBar library's listener (com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener),
// which no registry serves.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /** The finger is on the letter at position; y is its centre on the side bar. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
