package com.dralania.student.ui.view.videoview;

/**
 * Anchor point used when scaling the video view.
 */
public enum PivotPoint {
    /**
     * The nine values form a 3x3 grid, named horizontal position first, then vertical.
     */
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,
}
