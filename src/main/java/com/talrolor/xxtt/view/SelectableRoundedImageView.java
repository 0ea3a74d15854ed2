package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the subscription and activity rows. setCornerRadiiDP records the corner radii
 * (top-left, top-right, bottom-left, bottom-right, in dp); the picture is drawn with square
 * corners.
 */
public class SelectableRoundedImageView extends ImageView {
    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final float[] cornerRadiiDP = new float[4];

    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        cornerRadiiDP[0] = leftTop;
        cornerRadiiDP[1] = rightTop;
        cornerRadiiDP[2] = leftBottom;
        cornerRadiiDP[3] = rightBottom;
        invalidate();
    }

    public float[] getCornerRadiiDP() {
        return cornerRadiiDP.clone();
    }
}
