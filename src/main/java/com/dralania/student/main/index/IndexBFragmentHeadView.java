/*
 * The index page header. It shows an auto-rotating banner sized to a 16:6 share of the screen
 * width, above a category container that is kept empty. onCreate builds the views, and setDada
 * fills the banner from the result model and starts it turning every 3000 ms. onResume and onPause
 * start and stop the rotation only while banners exist, and clearBannerList empties it. Each
 * banner page is a NetworkImageHolderView that loads its image and sends a tap to the banner's
 * webUrl.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.social.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.social.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BannerModel;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexBFragmentHeadView extends BaseView implements View.OnClickListener {

    private ConvenientBanner bannerView;
    private List<CategoryModel> mCategoryList = new ArrayList<>();
    private List<BannerModel> bannerList = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private RelativeLayout rlContainer;
    private LinearLayout rlCategoryContainer;
    /**
     * Kept for the analytics and navigation calls made from banner page clicks.
     */
    private Context mContext;

    public IndexBFragmentHeadView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        setContentView(R.layout.headview_index_b);
        initView();
    }

    private void initView() {
        // Unlike the other views in this package, these options have no loading or failure
        // placeholder; UpdateUI sets its own default image instead.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        bannerView = (ConvenientBanner) findViewById(R.id.headview_index_b_gallery_banner);
        rlContainer = (RelativeLayout) findViewById(R.id.headview_index_b_rl_bannerContainer);

        // The height follows integer division. For example, a width of 1080 px gives 1080 / 16 =
        // 67, times 6 = 402 px.
        rlContainer.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 16 * 6;

        rlCategoryContainer = (LinearLayout) findViewById(R.id.headview_index_b_category_container);
        rlCategoryContainer.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation restarts only when there are banners to show, which mirrors onPause.
        if (!bannerList.isEmpty())
            bannerView.startTurning(3000);
    }


    /**
     * Rotation is stopped first, and then the emptied list is passed in so that no pages remain.
     */
    public void clearBannerList() {
        bannerList.clear();
        bannerView.stopTurning();
        bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList);
    }

    public void setDada(ResultDataModel dadaModel) {
        // Both dadaModel and its banner_list must be non-null. A non-empty list replaces the
        // current banners, sets the two indicator drawables, aligns them to the right and starts
        // rotation.
        if (dadaModel.banner_list.size() > 0) {
            bannerList.clear();
            bannerList.addAll(dadaModel.banner_list);
            bannerView
                    .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerList)
                    .setPageIndicator(
                            new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

            bannerView.startTurning(3000);

        } else {
            // An empty list does the same as clearBannerList: it stops rotation and shows no
            // pages.
            bannerList.clear();
            bannerView.stopTurning();
            bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, bannerList);
        }

        // The category container is emptied on every data load.
        rlCategoryContainer.removeAllViews();

    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Child views are removed on destroy, after the base class cleanup.
        rlCategoryContainer.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rotation is stopped only when banners exist, which matches the condition in onResume.
        if (!bannerList.isEmpty())
            bannerView.stopTurning();
    }

    /**
     * A non-static inner class, so that it can use the outer view's imageLoader, options and
     * mContext. Each page instance owns its own ImageView.
     */
    class NetworkImageHolderView implements CBPageAdapter.Holder<BannerModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the 16:6 banner box.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position,
                             final BannerModel data) {
            // The default image is set first so that a reused page does not show the previous
            // banner while the new one loads.
            imageView.setImageResource(R.drawable.ic_emotion_default_bg_n);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdhocTracker.incrementStat(mContext, "card_banner", 1);
                    UmengAgent.onEvent(mContext, "BpageIndex_Banner");
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", "", null);
                    // All three branches call sendToTarget with webUrl, so the banner's type does
                    // not change where a tap leads.
                    if (data.type != null) {
                        if (data.type.equals("1")) {
                            BJActionUtil.sendToTarget(mContext, data.webUrl);

                        } else {
                            BJActionUtil.sendToTarget(mContext, data.webUrl);

                        }
                    } else {
                        BJActionUtil.sendToTarget(mContext, data.webUrl);
                    }
                }
            });
            // The image is requested at the screen width and that width / 16 * 6 in height, which
            // matches the container height set in initView.
            imageLoader.displayImage(
                    ImageUtil.handleImageUrl(data.android_thumb,
                            DisplayUtils.getScreenWidthPixels(mContext),
                            DisplayUtils.getScreenWidthPixels(mContext) / 16 * 6), imageView, options);
        }

    }
}
