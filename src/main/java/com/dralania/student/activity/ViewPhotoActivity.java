/*
 * Shows a swipeable gallery of photos. The URL list comes from the photo_urls string array, or
 * else from a serialized list of CommentsPhotoModel, or else from the single photo_url. The
 * activity finishes if none of these yields a URL. The start page comes from photo_index, clamped
 * to the list bounds. Each page is created on demand with a GestureImageView and a progress bar
 * that follows the loader's progress callbacks.
 */
package com.dralania.student.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.CommentsPhotoModel;
import com.dralania.student.view.gestureimageview.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

@SuppressWarnings("deprecation")
public class ViewPhotoActivity extends BaseActivity {

    /**
     * Intent extra keys: a string array of URLs, a single URL, and the start index into the array.
     */
    public static final String INTENT_IN_PHOTO_URLS = "photo_urls";
    public static final String INTENT_IN_PHOTO_URL = "photo_url";
    public static final String INTENT_IN_PHOTO_INDEX = "photo_index";


    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String[] urls;
    /**
     * Index of the page to show first; onCreate keeps it within 0 to urls.length - 1.
     */
    private int currentUrls = 0;
    private ViewPager mViewPager;

    private List<CommentsPhotoModel> array;

    private static final String TAG = "ViewPhotoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_photo);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        String url = getIntent().getStringExtra(INTENT_IN_PHOTO_URL);
        urls = getIntent().getStringArrayExtra(INTENT_IN_PHOTO_URLS);

        if (urls == null) {
            // Fallback when no URL array was passed. This extra is read with a literal key, and
            // each model's url becomes one entry, in list order.
            array = (List<CommentsPhotoModel>) getIntent().getSerializableExtra("INTENT_IN_PHOTO_COMMENTS");
            // only a single url may have been passed, without comment photos
            if (array != null) {
                urls = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    urls[i] = array.get(i).url;
                }
            }
        }

        // If there is no single URL and the URL array is null or empty, the screen closes; the
        // return stops the rest of onCreate from running.
        if ((TextUtils.isEmpty(url)) && ((urls == null) || (urls != null && urls.length == 0))) {
            finish();
            return;
        }

        // A lone URL becomes a one-element array, and the start index is forced to 0 whatever
        // photo_index says.
        if ((urls == null) || (urls != null && urls.length == 0)) {
            urls = new String[1];
            urls[0] = url;
            currentUrls = 0;
        } else {
            currentUrls = getIntent().getIntExtra(INTENT_IN_PHOTO_INDEX, 0);
            // Clamps the requested index; with 3 URLs, an index of 5 becomes 2 and an index of -1
            // becomes 0.
            if (currentUrls < 0) {
                currentUrls = 0;
            } else if (currentUrls > (urls.length - 1)) {
                currentUrls = urls.length - 1;
            }
        }
        mViewPager = (ViewPager) findViewById(R.id.activity_view_photo_ll_view_pager);
        mViewPager.setAdapter(new MyAdapter());
        // Set after the adapter so that the page at this index exists.
        mViewPager.setCurrentItem(currentUrls);

        // Paints the window behind the pager with the high_black colour.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.high_black));
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so comparing
            // identity is enough.
            return (arg0 == arg1);
        }

        /**
         * The key object is the page view, so it can be removed from the pager directly.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Inflated without a root, then added to the pager by hand on the next line.
            View v = LayoutInflater.from(ViewPhotoActivity.this).inflate(R.layout.item_view_photo, null, false);
            final GestureImageView iv = (GestureImageView) v.findViewById(R.id.item_view_photo_iv);
            final ProgressBar pb = (ProgressBar) v.findViewById(R.id.item_view_photo_pb);
            ((ViewPager) container).addView(v);

            // The progress bar is shown when loading starts and hidden on completion, failure or
            // cancellation; a failure also shows a toast.
            imageLoader.displayImage(urls[position], iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showToast(getString(R.string.teacher_photo_load_error));
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pb.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts bytes loaded to a percentage; for example, 512 of 2048 gives 25.
                    pb.setProgress(Math.round(100.0f * current / total));
                }
            });
            return v;
        }
    }

}
