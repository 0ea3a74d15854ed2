package com.dralania.student.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows an image cut to a circle (the options' other settings are kept).
 */
public class ImageLoaderCircleUtils {

    public static void displayImage2Circle(ImageLoader imageLoader, ImageView imageView, String url,
                                           DisplayImageOptions options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (options != null) {
            builder.cloneFrom(options);
        }
        builder.displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE / 2));
        imageLoader.displayImage(url, imageView, builder.build());
    }
}
