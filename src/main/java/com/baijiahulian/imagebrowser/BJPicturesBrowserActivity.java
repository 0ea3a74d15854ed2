/*
 * Shows a full-screen, swipeable gallery of images that a caller supplies through a data source.
 * startBrowser stores the source in a static field and starts the activity with the start index,
 * the remote-URL mode and an optional decode size as intent extras. onCreate reads those extras,
 * builds the pager and the dot indicator, and closes at once if no source is stored. Each page
 * loads either a local file or a remote URL into a zoomable view, and tapping a photo closes the
 * browser.
 */
package com.baijiahulian.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baijiahulian.commonutils.viewsupport.MultiTouchViewPager;
import com.dralania.student.R;
import com.baijiahulian.commonutils.viewsupport.SlideDotView;
import com.baijiahulian.imagebrowser.photodraweeview.OnPhotoTapListener;
import com.baijiahulian.imagebrowser.photodraweeview.PhotoDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 图片查看主界面
 */
public class BJPicturesBrowserActivity extends Activity {

    private MultiTouchViewPager mViewPager;
    private SlideDotView mDotView;
    /**
     * The source is handed over through this static field because the intent carries only the
     * index, the flag and the size. finish() clears it, and onCreate closes at once if it is null,
     * for example when the activity is recreated without going through startBrowser.
     */
    private static BJPicturesDataSource dataSourceInstance = null;
    /**
     * For remote URLs, true loads through setAliyunImageUrl and false through setImageUrl. Local
     * files ignore it.
     */
    private boolean bIsAliyunImage = true;
    private int mInitialIndex = 0;

    /**
     * Decode size used only for local files, and only when both width and height are non-zero. A
     * value of 0 means no resizing.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * 图片查看器数据源
     */
    public interface BJPicturesDataSource {
        /**
         * Returns either a URL or a local file path. A path that does not start with "http" and
         * names an existing file is loaded as a file.
         */
        String getItemImageUrl(int index);

        int getCount();
    }

    /**
     * 启动图片查看器
     */
    public static void startBrowser(Context context, BJPicturesDataSource dataSource, int initialIndex) {
        // Uses the defaults: remote mode on, and a 0 x 0 size, which turns resizing off.
        startBrowser(context, dataSource, initialIndex, true, 0, 0);
    }

    public static void startBrowser(Context context,
                                    BJPicturesDataSource dataSource,
                                    int initialIndex,
                                    int w,
                                    int h) {
        startBrowser(context, dataSource, initialIndex, true, w, h);
    }

    /**
     * 启动图片查看器
     */
    public static void startBrowser(Context context,
                                    BJPicturesDataSource dataSource,
                                    int initialIndex,
                                    boolean isAliyunImage,
                                    int w,
                                    int h) {
        // A null source starts nothing and leaves the static field unchanged.
        if (dataSource != null) {
            Intent intent = new Intent(context, BJPicturesBrowserActivity.class);
            intent.putExtra("initialIndex", initialIndex);
            intent.putExtra("isAliyunImage", isAliyunImage);
            intent.putExtra("imageWidth", w);
            intent.putExtra("imageHeight", h);
            // Stored before startActivity so the new activity's onCreate already finds it.
            dataSourceInstance = dataSource;
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.brower_in_fade, R.anim.brower_out_fade);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏显示模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // created fullscreen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_large_image);

        if (dataSourceInstance == null) {
            finish();
            return;
        }

        // These defaults match the ones startBrowser uses.
        mInitialIndex = getIntent().getIntExtra("initialIndex", 0);
        bIsAliyunImage = getIntent().getBooleanExtra("isAliyunImage", true);
        imageWidth = getIntent().getIntExtra("imageWidth", 0);
        imageHeight = getIntent().getIntExtra("imageHeight", 0);

        mViewPager = (MultiTouchViewPager) findViewById(R.id.common_fragment_large_image_view_pager);
        mDotView = (SlideDotView) findViewById(R.id.common_fragment_large_image_indicator);
        PhotoImagePagerAdapter adapter = new PhotoImagePagerAdapter();
        mViewPager.setAdapter(adapter);
        // Set after the adapter is attached, because the pager needs its page count to jump to the
        // index.
        mViewPager.setCurrentItem(mInitialIndex);

        // The dot indicator appears only for two or more images. With one or zero images it is
        // hidden.
        if (dataSourceInstance.getCount() > 1) {
            mDotView.init(dataSourceInstance.getCount());
            mDotView.setSelected(mInitialIndex);
        } else {
            mDotView.setVisibility(View.GONE);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot in step with the page the user swipes to.
                mDotView.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.brower_in_fade, R.anim.brower_out_fade);
        // Cleared after super.finish so the next startBrowser call starts from an empty slot.
        dataSourceInstance = null;
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            // With the source cleared, the adapter's getCount now returns 0, and this call makes
            // the pager drop its pages.
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    class PhotoImagePagerAdapter extends PagerAdapter {

        /**
         * One listener is shared by every page, and a single tap on any photo closes the browser.
         */
        private OnPhotoTapListener mOnPhotoTapListener = new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        };

        @Override
        public int getCount() {
            return dataSourceInstance == null ? 0 : dataSourceInstance.getCount();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the match-parent size is applied when it is added to
            // the container below.
            View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.common_fragment_large_image_item, null);
            final PhotoDraweeView imageView = (PhotoDraweeView) convertView.findViewById(R.id.common_fragment_large_image_item_photoview);
            imageView.setOnPhotoTapListener(mOnPhotoTapListener);

            String url = getItem(position);
            boolean isLocalFile = false;
            if (!url.startsWith("http") && new File(url).exists()) {
                imageView.setImageFile(new File(url));
                isLocalFile = true;
            } else if (bIsAliyunImage) {
                imageView.setAliyunImageUrl(url);
            } else {
                imageView.setImageUrl(url);
            }

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            // Example: a local file with a stored size of 800 x 600 is requested with
            // ResizeOptions(800, 600). Remote images, or a size with either side 0, load by plain
            // URI.
            if (isLocalFile && imageHeight != 0 && imageWidth != 0) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageView.getUri())
                        .setResizeOptions(new ResizeOptions(imageWidth, imageHeight))
                        .build();
                controller.setImageRequest(request);
            } else {
                controller.setUri(imageView.getUri());
            }

            // Passing the view's current controller lets Fresco reuse it instead of creating a new
            // one.
            controller.setOldController(imageView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo != null) {
                        // Once the final image arrives, its real width and height are passed to
                        // the view. A null imageInfo skips this step.
                        imageView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            });
            imageView.setController(controller.build());

            // The inflated page view itself is returned as the page key, which is why
            // isViewFromObject compares by identity.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public String getItem(int position) {
            // Returns an empty string once finish() has cleared the source.
            return dataSourceInstance == null ? "" : dataSourceInstance.getItemImageUrl(position);
        }
    }
}
