package com.baijiahulian.common.image;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads an image address into a CommonImageView through the app's image loader (Universal Image
 * Loader); an empty address, or a loader not set up yet, shows the options' empty picture.
 */
public class ImageLoader {

    public static void displayImage(String url, CommonImageView view, ImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (TextUtils.isEmpty(url) || !loader.isInited()) {
            if (options != null && options.getImageOnEmpty() != 0) {
                view.setImageResource(options.getImageOnEmpty());
            }
            return;
        }
        DisplayImageOptions.Builder display = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (options != null && options.getImageOnEmpty() != 0) {
            display.showImageForEmptyUri(options.getImageOnEmpty()).showImageOnFail(options.getImageOnEmpty());
        }
        loader.displayImage(url, view, display.build());
    }
}
