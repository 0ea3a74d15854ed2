package com.baijiahulian.common.cropper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cropper of com.baijiahulian.cropper under this package's name: a bitmap with a square crop
 * window in its middle (its default 1:1 fixed ratio); getCroppedImage returns the part inside it.
 */
public class CropImageView extends com.baijiahulian.cropper.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
