/*
 * Shows one picked photo as a zoomable PhotoView, with Glide loading the image from the photo's
 * path as soon as the view is constructed.
 */
package com.dralania.photopicker.view;

import android.content.Context;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.dralania.photopicker.model.PhotoInfo;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPreviewGalleryView extends PhotoView {
    public PhotoPreviewGalleryView(Context context, PhotoInfo photoInfo) {
        super(context);
        Glide.with(getContext()).load(photoInfo.getPhotoPath()).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
