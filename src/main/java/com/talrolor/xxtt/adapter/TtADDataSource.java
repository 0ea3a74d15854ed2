package com.talrolor.xxtt.adapter;

import com.xuexitoutiao.my_image_browser.ImageDataSource;

/**
 * The pictures of an article (their URLs) for the image browser.
 */
public class TtADDataSource implements ImageDataSource {
    private final String[] urls;

    public TtADDataSource(String[] urls) {
        this.urls = urls == null ? new String[0] : urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public String getImageUrl(int position) {
        return urls[position];
    }
}
