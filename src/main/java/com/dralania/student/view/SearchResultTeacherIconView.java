/*
 * Shows a single image loaded from a URL with Universal Image Loader, cached in memory and on
 * disk, with ic_nophoto as both placeholder and error image. onCreate creates the loader, the
 * options and the image view that setData uses.
 */
package com.dralania.student.view;

import android.content.Context;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchResultTeacherIconView extends BaseView {

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ImageView img;

    public SearchResultTeacherIconView(Context context, String url) {
        super(context);
        setData(url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_search_result_teacher_icon);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
        img = (ImageView) findViewById(R.id.view_search_result_teacher_icon_img);
    }

    /**
     * Uses mImageLoader, mOptions and img, which are assigned only in onCreate, so onCreate must
     * have run before the constructor reaches this call.
     */
    private void setData(String url) {
        mImageLoader.displayImage(url, img, mOptions);
    }
}
