/*
 * Shows a list of IndexV1BannerModel entries as a swiping image carousel, used for the main home
 * banner and, with isAd set, for an ad strip. setData copies the models, sizes the container and
 * hands the pages to the CConvenientBanner. For each page, ImageHolderView loads the image,
 * reports a show event once per position and opens the entry's url on tap. hublleList runs
 * parallel to bannerList and records which positions have already reported. onPause and onResume
 * stop and restart auto-turning to match the page count.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.ui.viewsupport.convenientbanner.CBPageAdapter;
import com.valravia.social.ui.viewsupport.convenientbanner.CBViewHolderCreator;
import com.valravia.social.ui.viewsupport.convenientbanner.ConvenientBanner;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexV1BannerModel;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexV1BannerView extends BaseView {

    private CConvenientBanner bannerView;
    private RelativeLayout topView;
    private Context mContext;
    private boolean isAd = false;
    private TextView tvAd;
    private ImageView ivCancel;
    /**
     * The default height keeps a 7:15 height-to-width ratio with integer division, so a 1080 px
     * wide screen gives 1080 / 15 * 7 = 504 px; setData replaces it in ad mode.
     */
    private int imgHeight = DisplayUtils.getScreenWidthPixels(getContext()) / 15 * 7;
    private RelativeLayout rlContainer;

    public IndexV1BannerView(Context context, List<IndexV1BannerModel> list, boolean isAd) {
        super(context);
        mContext = context;
        this.isAd = isAd;
        setData(list);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_index_new_banner);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).showImageOnLoading(R.drawable.ic_emotion_default_bg_n).showImageOnFail(R.drawable.ic_emotion_default_bg_n).
                build();
        initView();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<IndexV1BannerModel> bannerList = new ArrayList<>();
    /**
     * Holds one flag per banner position: 0 until that position's show event has been sent, then
     * 1. Each setData rebuilds it as all zeros.
     */
    private List<Integer> hublleList = new ArrayList<>();

    private void initView() {
        topView = (RelativeLayout) findViewById(R.id.view_index_new_rl_banner_margin);
        rlContainer = (RelativeLayout) findViewById(R.id.view_index_new_rl_bannerContainer);
        bannerView = (CConvenientBanner) findViewById(R.id.view_index_new_gallery_banner);
        tvAd = (TextView) findViewById(R.id.view_index_new_rl_bannerContaine_adtxt);
        ivCancel = (ImageView) findViewById(R.id.view_index_new_rl_bannerContaine_cancel);
    }

    /**
     * Uses the views found by initView, so onCreate must have run first. A null list leaves
     * everything untouched, while an empty list clears the data and sets no pages.
     */
    public void setData(List<IndexV1BannerModel> list) {
        if (list == null) {
            return;
        }
        if (isAd) {
            // Ad strips use a 280:1500 height-to-width ratio computed in float and then truncated,
            // so a 1080 px screen gives 201.6 and then 201 px.
            imgHeight=(int)(DisplayUtils.getScreenWidthPixels(mContext) * (float)280/(float)1500);
            tvAd.setVisibility(View.VISIBLE);
        } else {
            tvAd.setVisibility(View.GONE);
        }
        // UpdateUI later passes the same imgHeight to the image URL sizing, so the requested image
        // matches the container height.
        rlContainer.getLayoutParams().height = imgHeight;
        bannerView.setVisibility(View.VISIBLE);
        // Copies the models, so later changes to the caller's list do not alter the pages.
        bannerList.clear();
        bannerList.addAll(list);
        hublleList.clear();
        for (int i = 0; i < list.size(); i++) {
            hublleList.add(0);
        }
        // Two or more pages get the dot indicator and turn automatically every 3000 ms. A single
        // page is shown with no indicator and no turning.
        if (list.size() > 1) {
            bannerView.setPages(new CBViewHolderCreator<ImageHolderView>() {
                @Override
                public ImageHolderView createHolder() {
                    return new ImageHolderView();
                }
            }, bannerList).setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            bannerView.startTurning(3000);
        } else if (list.size() == 1) {
            bannerView.setPages(new CBViewHolderCreator<ImageHolderView>() {
                @Override
                public ImageHolderView createHolder() {
                    return new ImageHolderView();
                }
            }, bannerList);
        }
        // The top margin view is shown only for the ad strip.
        topView.setVisibility(View.GONE);
        if (isAd) {
            topView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning resumes only when there is more than one page, as in setData.
        if (bannerList.size() > 1) {
            bannerView.startTurning(3000);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops turning whenever there is any page, even a single page that was never started.
        if (!bannerList.isEmpty()) {
            bannerView.stopTurning();
        }
    }

    /**
     * Binds one carousel page; createView must run before UpdateUI because it assigns both image
     * views.
     */
    class ImageHolderView implements CBPageAdapter.Holder<IndexV1BannerModel> {
        private ImageView imageView;
        private ImageView ivMasked;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_index_v1_banner_view, null);
            imageView = (ImageView) view.findViewById(R.id.view_index_v1_banner);
            ivMasked = (ImageView) view.findViewById(R.id.view_index_v1_banner_masked);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, final IndexV1BannerModel indexV1BannerModel) {
            // Resets to the placeholder first, so a previously shown image does not stay visible
            // while the new one loads.
            imageView.setImageResource(R.drawable.ic_emotion_default_bg_n);
            // The show event goes out once per position between setData calls, and only for
            // entries with a non-empty url. The size check guards positions past the flag list.
            // Both modes send the same event.
            if (position < hublleList.size() && hublleList.get(position) == 0) {
                if (isAd) {
                    if (!TextUtils.isEmpty(indexV1BannerModel.url)) {
                        HashMap<String, String> param = HubbleStatisticsUtils.indexBannerOnClick(getContext(), String.valueOf(position), indexV1BannerModel.url);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_SHOW, indexV1BannerModel.event + "_show", null, param);
                        hublleList.set(position, 1);
                    }
                } else {
                    if (!TextUtils.isEmpty(indexV1BannerModel.url)) {
                        HashMap<String, String> param = HubbleStatisticsUtils.indexBannerOnClick(getContext(), String.valueOf(position), indexV1BannerModel.url);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_SHOW, indexV1BannerModel.event + "_show", null, param);
                        hublleList.set(position, 1);
                    }
                }
            }
            // The mask overlay is hidden only for ads; the main banner keeps whatever visibility
            // the item layout gives it.
            if (isAd) {
                ivMasked.setVisibility(View.GONE);
            }
            // A tap on an entry with an empty url does nothing. Otherwise it logs a click event
            // named by the entry's event field and opens the url through BJActionUtil.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(indexV1BannerModel.url)) {
                        HashMap<String, String> param = HubbleStatisticsUtils.indexBannerOnClick(getContext(), String.valueOf(position), indexV1BannerModel.url);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, indexV1BannerModel.event, null, param);
                        BJActionUtil.sendToTarget(mContext, indexV1BannerModel.url);
                    }
                }
            });
            // 宽度按屏幕宽度、高度按首页比例计算
            imageLoader.displayImage(ImageUtil.handleImageUrl(indexV1BannerModel.img_url, DisplayUtils.getScreenWidthPixels(mContext),
                        imgHeight), imageView, options);
        }

    }

}
