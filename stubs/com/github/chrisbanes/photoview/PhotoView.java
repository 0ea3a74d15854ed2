// Stand-in for the PhotoView library's zoomable image (com.github.chrisbanes.photoview.PhotoView), which no
// registry serves (Maven Central has only the older uk.co.senab.photoview package). A plain
// android.widget.ImageView: images show, fitted to the view, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
