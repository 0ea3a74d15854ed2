package com.talrolor.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Shows a picture URL in an image view through Universal Image Loader (set up on first use,
 * cached in memory and on disk).
 */
public class ImageLoaderUtil {
    private static DisplayImageOptions options;

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(ToutiaoApplication.getContext()));
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return loader;
    }

    public static void showPic(ImageView imageView, String url) {
        loader().displayImage(url, imageView, options);
    }

    public static void showPic(ImageView imageView, String url, ImageLoadingListener listener) {
        loader().displayImage(url, imageView, options, listener);
    }
}
