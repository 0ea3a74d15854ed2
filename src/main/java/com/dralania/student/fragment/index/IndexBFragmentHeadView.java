/*
 * Builds the header of an index page: a banner carousel whose height follows the screen width, and
 * a container that is refilled with a category pager and a function view each time data arrives.
 * setDada must run after onCreate because it uses the views found there. bannerList holds the
 * pages handed to the carousel, and onResume and onPause start and stop auto-turning only when
 * that list is not empty. Each banner page is an ImageView from NetworkImageHolderView that shows
 * a placeholder, loads the thumbnail and opens the banner's webUrl on click.
 */
package com.dralania.student.fragment.index;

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
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();
    private List<BannerModel> bannerList = new ArrayList<BannerModel>();
    private RelativeLayout rlContainer;
    private LinearLayout rlCategoryContainer;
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

        // No loading or failure image is set here. NetworkImageHolderView puts its own placeholder
        // in place before each load.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        bannerView = (ConvenientBanner) findViewById(R.id.headview_index_b_gallery_banner);

        rlContainer = (RelativeLayout) findViewById(R.id.headview_index_b_rl_bannerContainer);
        int w = getResources().getDisplayMetrics().widthPixels;

        // The banner area keeps a 16:6 ratio to the screen width. Integer division comes first, so
        // a 1080px width gives 1080 / 16 * 6 = 67 * 6 = 402px rather than 405.
        rlContainer.getLayoutParams().height = w / 16 * 6;
        rlCategoryContainer = (LinearLayout) findViewById(R.id.headview_index_b_category_container);
        // Starts empty; setDada fills it on each call.
        rlCategoryContainer.removeAllViews();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        view.getId();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Turning resumes only when banners exist, so a carousel with no pages is never started.
        if (!bannerList.isEmpty()) {
            bannerView.startTurning(3000);
        }
    }


    /**
     * Pages are reset to the now-empty list and auto-turning is stopped.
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

    public void setDada(ResultDataModel model) {
        // model and model.banner_list must be non-null. A non-empty list replaces the current
        // banners, gets the two orange indicator drawables aligned to the right, and turns every
        // 3000 ms.
        if (model.banner_list.size() > 0) {
            bannerList.clear();
            bannerList.addAll(model.banner_list);
            bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, bannerList).setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            bannerView.startTurning(3000);
        } else {
            // With no banners, the pages are cleared, turning is stopped and no indicator is set up.
            bannerList.clear();
            bannerView.stopTurning();
            bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, bannerList);
        }

        // The category area is rebuilt on every call. Earlier views are removed first, then the
        // category pager is added, followed by the function view.
        rlCategoryContainer.removeAllViews();
        rlCategoryContainer.addView(new IndexCategoryView(mContext, model.category, model.user_role));
        rlCategoryContainer.addView(new IndexFunctionView(mContext , model.index_focus));
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops the category and function views added by setDada.
        rlCategoryContainer.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: turning is stopped only if banners were loaded.
        if (!bannerList.isEmpty()) {
            bannerView.stopTurning();
        }
    }

    /**
     * 轮播banner 广告页面
     */
    class NetworkImageHolderView implements CBPageAdapter.Holder<BannerModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final BannerModel data) {
            // The placeholder is set first because a reused page would otherwise keep the previous
            // banner until the new load finishes, and the shared options define no loading image.
            imageView.setImageResource(R.drawable.ic_emotion_default_bg_n);
            // The listener is replaced on each bind so it captures this page's data. After three
            // statistics calls, every branch opens data.webUrl through BJActionUtil.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdhocTracker.incrementStat(mContext, "card_banner", 1);
                    UmengAgent.onEvent(mContext, "BpageIndex_Banner");
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", "", null);
                    if (data.type != null) {
                        if (data.type.equals("1")) {
                            BJActionUtil.sendToTarget(mContext , data.webUrl);
                        } else {
                            BJActionUtil.sendToTarget(mContext , data.webUrl);
                        }
                    } else {
                        BJActionUtil.sendToTarget(mContext , data.webUrl);
                    }
                }
            });
            // Requests the thumbnail at screen width by width / 16 * 6, the same integer
            // arithmetic that sets the container height.
            imageLoader.displayImage(ImageUtil.handleImageUrl(data.android_thumb, DisplayUtils.getScreenWidthPixels(mContext), DisplayUtils.getScreenWidthPixels(mContext) / 16 * 6), imageView, options);
        }
    }
}
