package com.baijiahulian.common.imagebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image view that shows the picture at a URL, loaded by the app's image loader (nothing is
 * loaded before the loader is set up).
 */
public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.url = url;
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage(url, this);
    }

    public String getImageUrl() {
        return url;
    }
}
