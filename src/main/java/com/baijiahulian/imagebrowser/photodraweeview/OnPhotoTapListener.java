package com.baijiahulian.imagebrowser.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    /** x and y are the tap position as fractions of the view's width and height. */
    void onPhotoTap(View view, float x, float y);
}
