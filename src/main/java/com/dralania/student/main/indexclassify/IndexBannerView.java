/*
 * Shows a home page image carousel, optionally marked as an ad and closable, from a list of
 * IndexClassifyItemModel. The full constructors store role, module, statistics, ad and layout
 * settings, then call setDada. setDada sizes the container, chooses behaviour by page count and
 * wires the close button. Each page is an inner NetworkImageHolderView that loads its image with
 * the shared loader and options and handles its own clicks. Auto-turning runs every 3 seconds only
 * when more than one page exists: setDada and onResume start it, and onPause stops it.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.text.TextUtils;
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
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexBannerView extends BaseView {

    private ConvenientBanner bannerView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The list given to the banner for its pages. setDada and clearBannerList clear and refill
     * this same instance instead of replacing it.
     */
    private List<IndexClassifyItemModel> bannerList = new ArrayList<>();

    private boolean ad = false;
    private boolean cancle = false;

    private RelativeLayout rlContainer;
    private ImageView imgCancle;
    private View topView;
    private TextView txtAd;
    /**
     * The default height is screen width / 16 * 6, with integer division first: a 1080 px wide
     * screen gives 67 * 6 = 402 px.
     */
    private int imgHeight = DisplayUtils.getScreenWidthPixels(getContext()) / 16 * 6;
	
	private Context mContext;

    private StatisticModel statisticModel;
    private IndexClassifyItemModel layout;
    private String user_role;
    private String module;

    /**
     * Selects which close flag the cancel button records. Types 1, 2 and 3 map to separate
     * AppCacheHolder calls, and any other value only hides the view.
     */
    private int type = 0;

    public IndexBannerView(Context context) {
        super(context);
        this.mContext = context;
    }


	public IndexBannerView(Context context,  List<IndexClassifyItemModel> model, String user_role,String module,StatisticModel statisticModel,IndexClassifyItemModel layout,boolean isad,boolean is_cancle,int type) {
        super(context);

		this.mContext = context;

        this.user_role = user_role;
        this.module = module;
        this.statisticModel = statisticModel;
        this.ad = isad;
        this.layout = layout;

        this.cancle = is_cancle;
        this.type = type;

        // ad, layout, cancle and type are assigned before this call because setDada reads them
        // all. setDada also uses views that only initView finds, so those must exist once the
        // superclass constructor returns.
        setDada(model);
    }



    /**
     * This form leaves layout null, cancle false and type 0, so an ad banner keeps the default
     * height and no close button is shown.
     */
    public IndexBannerView(Context context,  List<IndexClassifyItemModel> model, String user_role,String module,StatisticModel statisticModel,boolean isad) {
        super(context);

		this.mContext = context;

        this.user_role = user_role;
        this.module = module;
        this.statisticModel = statisticModel;
        this.ad = isad;

        setDada(model);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        setContentView(R.layout.view_index_banner);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n)
                .build();
                
        initView();
    }

    private void initView() {

        bannerView = (ConvenientBanner) findViewById(R.id.view_index_gallery_banner);
        rlContainer = (RelativeLayout) findViewById(R.id.view_index_rl_bannerContainer);
		topView = findViewById(R.id.view_index_rl_bannerContaine_topview);
        txtAd = (TextView) findViewById(R.id.view_index_rl_bannerContaine_adtxt);
        imgCancle = (ImageView) findViewById(R.id.view_index_rl_bannerContaine_cancel);
    }

    // 开始自动翻页
    @Override
    public void onResume() {
        super.onResume();

        // Only a multi-page banner turns; a single page or an empty list stays still.
        if (bannerList.size() > 1) {
            //开始自动翻页
            bannerView.startTurning(3000);
        }

    }

    /**
     * Empties the shared list and hands it to the banner again, so the banner shows no pages.
     */
    public void clearBannerList() {
        bannerList.clear();
        bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerList);

    }

    public void setDada(List<IndexClassifyItemModel> list) {

        if (ad) {

            if (layout != null) {

                // margin_top is in dp and sets the height of the spacer above the banner. A
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(layout.margin_top)) {
                    topView.getLayoutParams().height = DipToPx.dip2px(getContext(), Integer.valueOf(layout.margin_top));
                }

                if (!TextUtils.isEmpty(layout.width) && !TextUtils.isEmpty(layout.height)) {
                    // The height follows the configured aspect ratio at full screen width: width
                    // 750 and height 250 on a 1080 px screen gives 1080 * 250 / 750 = 360 px.
                    // Multiplying before dividing keeps the integer result exact here.
                    imgHeight = getResources().getDisplayMetrics().widthPixels * Integer.valueOf(layout.height) / Integer.valueOf(layout.width);
                }

            }

            txtAd.setVisibility(View.VISIBLE);
        } else {
            txtAd.setVisibility(View.GONE);
        }

        // Applied whether or not the banner is an ad, so the container always takes imgHeight.
        rlContainer.getLayoutParams().height = imgHeight;

        if (list.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerList.clear();
            bannerList.addAll(list);

            // With two or more pages, indicators are added and auto-turning starts. The indicator
            // sits at the right for a plain banner and is centered for an ad.
            if (list.size() > 1) {
                bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList)
                        .setPageIndicator(new int[]{R.drawable.ic_circle_next_orange, R.drawable.ic_circle_current_orange})
                        .setPageIndicatorAlign(ad == false ? ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT : ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

                //开始自动翻页
                bannerView.startTurning(3000);
            } else if (list.size() == 1) {
                // A single page gets no indicator and no turning.
                bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerList);
            }
        } else {
            // An empty list still resets the pages before the banner is hidden, so no earlier
            // images remain.
            bannerList.clear();
            bannerView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, bannerList);
            bannerView.setVisibility(View.GONE);

        }

        if (cancle) {
            imgCancle.setVisibility(View.VISIBLE);
        } else {
            imgCancle.setVisibility(View.GONE);
        }

        // The listener is set whatever cancle is; when the button is hidden, it simply cannot be
        // tapped.
        imgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides this whole view, not just the pages, then records the close according to
                // type.
                IndexBannerView.this.setVisibility(View.GONE);

                if (type == 1) {
                    AppCacheHolder.getAppCacheHolder(mContext).saveTeaADClose(false);
                } else if (type == 2) {
                    AppCacheHolder.getAppCacheHolder(mContext).saveCourseADClose(false);
                } else if (type == 3) {
                    AppCacheHolder.getAppCacheHolder(mContext).saveOrgADClose(false);
                }

            }
        });
    }

    /**
     * A non-static inner class: it reads the outer imageLoader, options, imgHeight,
     * statisticModel, user_role and module each time it binds, so it always uses their current
     * values.
     */
    class NetworkImageHolderView implements CBPageAdapter.Holder<IndexClassifyItemModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final IndexClassifyItemModel data) {
            // A default drawable is set at every bind, replacing whatever the page showed before
            // the loader delivers the new image.
            imageView.setImageResource(R.drawable.ic_emotion_default_bg_n);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AdhocTracker.incrementStat(mContext, "card_banner",
                            1);

                    if (statisticModel != null){

                        // The position is sent one-based, so the first page reports 1, together
                        // with the item's seq and no headline.
                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(
                                getContext(), user_role, module,
                                (position + 1) + "", data.seq, null, statisticModel.ext);

                        HubbleStatisticsSDK.onEvent(getContext(),
                                Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event,
                                null, param);
                    }

                    BJActionUtil.sendToTarget(mContext, data.webUrl);

                }
            });

            // The image is requested at full screen width by imgHeight, matching the container
            // height set in setDada.
            imageLoader.displayImage(ImageUtil.handleImageUrl(data.imgUrl, DisplayUtils.getScreenWidthPixels(mContext), imgHeight)
                    , imageView,
                    options);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    //停止自动翻页
    @Override
    public void onPause() {
        super.onPause();

        // Stops turning only when pages exist, mirroring the conditions under which setDada and
        // onResume start it.
        if (!bannerList.isEmpty()) {
            bannerView.stopTurning();
        }

    }

}
