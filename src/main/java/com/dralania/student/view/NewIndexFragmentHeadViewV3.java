/*
 * A home-screen header view that shows an auto-turning image banner, a featured card and a fixed
 * grid of eight category tiles. onCreate loads the layout, and initView then finds and wires every
 * view; setupCS, changeBannerList, clearBannerList and updateCategoryData all use the fields set
 * there, so they must be called only after onCreate. Category data passes through
 * updateCategoryData into mCategoryList, which the tile click handlers read by fixed index before
 * routing to the item's url through toNewActivity. Banner data is copied into bannerList, which
 * the ConvenientBanner pages over directly, and the lifecycle callbacks start or stop turning
 * depending on whether that list is empty.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dralania.student.model.IndexFocusModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseView and overrides its lifecycle callbacks (onCreate, onResume, onPause, onDestory).
 * The tiles, card and banner pages each get their own anonymous listeners instead of going through
 * this class's onClick.
 */
public class NewIndexFragmentHeadViewV3 extends BaseView implements View.OnClickListener {

    private TextView tvCSTitle;
    private TextView tvCSContent;
    private ImageView imgCS;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ConvenientBanner bannerView;
    private RelativeLayout rlContainer;
    private RelativeLayout rlCSContainer;
    /**
     * Set in the constructor. Click handlers and banner holders use it for analytics calls and for
     * BJActionUtil navigation.
     */
    private Context mContext;
    /**
     * Inflated at most once, because initView checks for null first. It holds all eight tiles, and
     * updateCategoryData looks up their image and text views by id inside it.
     */
    private View categoryView;
    private RelativeLayout rlCate1;
    private RelativeLayout rlCate2;
    private RelativeLayout rlCate3;
    private RelativeLayout rlCate4;
    private RelativeLayout rlCate5;
    private RelativeLayout rlCate6;
    private RelativeLayout rlCate7;
    private RelativeLayout rlCate8;
    private RelativeLayout rlCategoryContainer;

    /**
     * Stays empty until updateCategoryData receives at least eight entries, then holds a copy of
     * that list. Only indices 0 to 7 are ever read, so any extra entries are kept but never shown.
     */
    private List<CategoryModel> mCategoryList = new ArrayList<>();

    /**
     * This same list object is handed to the banner, so changeBannerList and clearBannerList
     * change it in place rather than replacing it. Whether it is empty decides if onResume and
     * onPause touch the turning state.
     */
    private List<BannerModel> bannerList = new ArrayList<>();

    /**
     * Only stores the context here; views and the image loader are set up later in onCreate.
     */
    public NewIndexFragmentHeadViewV3(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched before initView so that every later image load (card, category icons, banner
        // pages) uses this shared loader.
        imageLoader = ImageLoader.getInstance();

        // The layout must be set before initView, because all of its findViewById calls look up
        // ids in this layout.
        setContentView(R.layout.headview_index_new_v3);
        initView();
    }

    private void initView() {
        // Shared by setupCS and the banner holders. Images are cached in memory and on disk, and
        // EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        rlCSContainer = (RelativeLayout) findViewById(R.id.headview_index_new_cs);
        imgCS = (ImageView) findViewById(R.id.headview_index_new_cs_img);
        tvCSTitle = (TextView) findViewById(R.id.headview_index_new_cs_title);
        tvCSContent = (TextView) findViewById(R.id.headview_index_new_cs_content);

        bannerView = (ConvenientBanner) findViewById(R.id.headview_index_new_gallery_banner);
        // The height uses integer division. For a 1080 px wide screen, 1080 / 16 = 67, and 67 * 6
        // = 402 px, a little below the exact 405. The banner holder asks for images at the same
        // computed height.
        rlContainer = (RelativeLayout) findViewById(R.id.headview_index_new_rl_bannerContainer);
        // banner height keeps a 16:6 ratio to the screen width
        rlContainer.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels / 16 * 6);

        rlCategoryContainer = (RelativeLayout) findViewById(R.id.headview_index_new_category_container);
        // The null guard means a repeated initView reuses the existing grid view instead of
        // inflating a new one.
        if (categoryView == null) {
            categoryView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_headview_index_new_viewpager, null);
        }

        // A View can have only one parent, so the container is emptied before categoryView is
        // added. Without this, a repeat call would try to attach the same view twice.
        rlCategoryContainer.removeAllViews();
        rlCategoryContainer.addView(categoryView);

        // Each of the eight tiles gets its own listener with a fixed list index, from 0 for tile 1
        // to 7 for tile 8.
        if (categoryView != null) {
            // 1
            rlCate1 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1);
            rlCate1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before updateCategoryData has accepted eight or more entries, the list is
                    // empty and get(0) would throw. This check turns such early taps into no-ops.
                    if (mCategoryList.size() < 8) return;
                    // Three analytics events are recorded before navigating: a counter increment,
                    // an event with the category name, and a click event with the name.
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(0).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(0).name, null);
                    // toNewActivity checks the index range and the list size again before reading
                    // the url.
                    toNewActivity(0);
                }
            });

            // 2
            rlCate2 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2);
            rlCate2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same check and logging as tile 1, but reading index 1.
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(1).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(1).name, null);

                    toNewActivity(1);
                }
            });

            // 3
            rlCate3 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3);
            rlCate3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From here on, tiles 3 to 8 repeat the same pattern with indices 2 to 7.
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(2).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(2).name, null);
                    toNewActivity(2);
                }
            });

            // 4
            rlCate4 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4);
            rlCate4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(3).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(3).name, null);
                    toNewActivity(3);
                }
            });

            // 5
            rlCate5 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5);
            rlCate5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(4).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(4).name, null);
                    toNewActivity(4);
                }
            });

            // 6
            rlCate6 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6);
            rlCate6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(5).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(5).name, null);
                    toNewActivity(5);
                }
            });

            // 7
            rlCate7 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7);
            rlCate7.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(6).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(6).name, null);
                    toNewActivity(6);
                }
            });

            // 8
            rlCate8 = (RelativeLayout) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8);
            rlCate8.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCategoryList.size() < 8) return;
                    AdhocTracker.incrementStat(mContext, "card_class", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Category", mCategoryList.get(7).name);
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexCategoryClick", mCategoryList.get(7).name, null);
                    toNewActivity(7);
                }
            });
        }
    }

    /**
     * The model must not be null; its image, title and content are applied at once. Each call
     * installs a new listener that captures this model, so the latest call decides the url a tap
     * opens.
     */
    public void setupCS(final IndexFocusModel model) {
        imageLoader.displayImage(model.image, imgCS, options);
        tvCSTitle.setText(model.title);
        tvCSContent.setText(model.content);
        rlCSContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the card logs two analytics events, then routes to model.url through
                // BJActionUtil.sendToTarget.
                AdhocTracker.incrementStat(mContext, "card_enter", 1);
                UmengAgent.onEvent(getContext(), "ApageIndex_Findteachers");
                BJActionUtil.sendToTarget(getContext(), model.url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Turning restarts at a 3000 ms interval only when the banner has pages; with an empty
        // list nothing is started.
        super.onResume();
        if (!bannerList.isEmpty()) {
            bannerView.startTurning(3000);
        }
    }

    /**
     * The banner is handed bannerList itself, not the caller's list. Later clear() or addAll()
     * calls on this field change the list the banner pages over. Turning restarts at a 3000 ms
     * interval when list is non-empty, and stops otherwise.
     */
    public void changeBannerList(List<BannerModel> list) {
        // Clearing and refilling keeps the same list object that the banner already holds. A null
        // argument makes ArrayList.addAll throw a NullPointerException.
        bannerList.clear();
        bannerList.addAll(list);

        // The pages are reset on every call with a fresh holder creator, and the indicator
        // drawables and right alignment are applied again each time.
        bannerView.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // For example, three banners start turning every 3000 ms, while an empty list stops any
        // turning already in progress.
        if (!bannerList.isEmpty()) {
            bannerView.startTurning(3000);
        } else {
            bannerView.stopTurning();
        }
    }

    /**
     * Turning is stopped first, then the banner is given the now-empty list. The indicator
     * settings are not applied again here.
     */
    public void clearBannerList() {
        bannerList.clear();
        bannerView.stopTurning();

        bannerView.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList);
    }

    public void updateCategoryData(Context context, List<CategoryModel> categoryList) {
        // The update is all-or-nothing. A null list, or one with fewer than eight items, hides the
        // grid and leaves mCategoryList holding its previous contents. Seven items, for example,
        // go to the else branch.
        if (categoryList != null && categoryList.size() >= 8) {
            rlCategoryContainer.setVisibility(View.VISIBLE);
            mCategoryList.clear();
            mCategoryList.addAll(categoryList);

            // This local builder has the same settings as the field and shadows it within this
            // method.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            // For each tile, the image, text and hot-badge views are looked up by id inside
            // categoryView on every call.
            ImageView imgCg1 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_img);
            TextView txtCg1 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_txt);
            ImageView imgHot1 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate1_img_hot);
            // The badge image is loaded only when hot_icon is non-empty. Otherwise that ImageView
            // is left untouched and keeps whatever it showed before.
            if (!TextUtils.isEmpty(mCategoryList.get(0).hot_icon)) {
                // The badge URL is passed to ImageUtil.handleImageUrl with a 26 by 14 dp size,
                // converted to pixels by DipToPx for the current context.
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(0).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot1, options);
            }
            // The main icon is always requested, at 40 by 40 dp, and the tile label is set from
            // the category name.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(0).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg1, options);
            txtCg1.setText(mCategoryList.get(0).name);

            // Tiles 2 to 8 repeat the tile 1 steps with list indices 1 to 7 and their own view
            // ids.
            ImageView imgCg2 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_img);
            TextView txtCg2 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_txt);
            ImageView imgHot2 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate2_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(1).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(1).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot2, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(1).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg2, options);
            txtCg2.setText(mCategoryList.get(1).name);

            ImageView imgCg3 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_img);
            TextView txtCg3 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_txt);
            ImageView imgHot3 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate3_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(2).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(2).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot3, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(2).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg3, options);
            txtCg3.setText(mCategoryList.get(2).name);

            ImageView imgCg4 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_img);
            TextView txtCg4 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_txt);
            ImageView imgHot4 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate4_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(3).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(3).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot4, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(3).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg4, options);
            txtCg4.setText(mCategoryList.get(3).name);

            ImageView imgCg5 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_img);
            TextView txtCg5 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_txt);
            ImageView imgHot5 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate5_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(4).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(4).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot5, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(4).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg5, options);
            txtCg5.setText(mCategoryList.get(4).name);

            ImageView imgCg6 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_img);
            TextView txtCg6 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_txt);
            ImageView imgHot6 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate6_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(5).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(5).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot6, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(5).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg6, options);
            txtCg6.setText(mCategoryList.get(5).name);

            ImageView imgCg7 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_img);
            TextView txtCg7 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_txt);
            ImageView imgHot7 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate7_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(6).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(6).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot7, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(6).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg7, options);
            txtCg7.setText(mCategoryList.get(6).name);

            ImageView imgCg8 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_img);
            TextView txtCg8 = (TextView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_txt);
            ImageView imgHot8 = (ImageView) categoryView.findViewById(R.id.item_headview_index_new_viewpager_rl_cate8_img_hot);
            if (!TextUtils.isEmpty(mCategoryList.get(7).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(7).hot_icon,
                        DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)),
                        imgHot8, options);
            }
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(7).icon,
                            DipToPx.dip2px(context, 40), DipToPx.dip2px(context, 40)),
                    imgCg8, options);
            txtCg8.setText(mCategoryList.get(7).name);

        } else {
            // GONE removes the grid from the layout entirely, so it takes up no space and cannot
            // be tapped.
            rlCategoryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One holder is created per page by the creator passed to setPages. createView must run before
     * UpdateUI, because UpdateUI uses the imageView set there.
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
        public void UpdateUI(Context context, final int position, final BannerModel data) {
            // The placeholder drawable is set first and stays visible until displayImage replaces
            // it with the loaded image.
            imageView.setImageResource(R.drawable.ic_emotion_default_bg_n);
            // The listener captures this bind's position and data. The position is sent to
            // analytics as a string, so position 2 is logged as "2", and navigation goes to
            // data.webUrl.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdhocTracker.incrementStat(mContext, "card_banner", 1);
                    UmengAgent.onEvent(mContext, "ApageIndex_Banner", position + "");
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexBanner", position + "", null);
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
            // The image is requested at screen width by width / 16 * 6, matching the container
            // height. For a 720 px wide screen that is 720 by 270, since 720 / 16 = 45 and 45 * 6
            // = 270.
            imageLoader.displayImage(ImageUtil.handleImageUrl(data.android_thumb,
                    DisplayUtils.getScreenWidthPixels(mContext),
                    DisplayUtils.getScreenWidthPixels(mContext) / 16 * 6), imageView, options);
        }

    }

    @Override
    public void onDestory() {
        // After the base teardown, the category grid is detached from its container. categoryView
        // still refers to it, so a later initView would attach the same view again.
        super.onDestory();
        rlCategoryContainer.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turning is stopped only when pages exist, mirroring the check in onResume.
        if (!bannerList.isEmpty()) {
            bannerView.stopTurning();
        }

    }

    private void toNewActivity(int position) {
        // An index outside 0 to 7, or a list with fewer than eight items, returns silently without
        // navigating.
        if (position < 0 || position > 7 || mCategoryList == null || mCategoryList.size() < 8)
            return;
        // The chosen url is logged, then handed to BJActionUtil.sendToTarget, which performs the
        // navigation.
        Log.e("sampledev", "   url :  " + mCategoryList.get(position).url);
        BJActionUtil.sendToTarget(mContext, mCategoryList.get(position).url);
    }
}
