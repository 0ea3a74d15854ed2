/*
 * Shows the first course of a home-page category as one full-width card with a 16:9 poster, title,
 * learner count, price, an optional tag, and an icon or live animation chosen by course type.
 * onCreate inflates the layout, builds the image options and sizes the card, so it must run before
 * setData. setData fills the views and binds a click that reports a statistics event and then
 * opens the course's detail link. The card size, the poster size and the size passed with the
 * image URL all use the same screen-width-minus-20dp formula, so a change to one should be made to
 * all.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class IndexBigCourseItemView extends BaseView {

    private RelativeLayout      container;         //整个大卡片的容器
    private ImageView           imgPost;           //课程图片
    private TextView            txtTitle;          //课程名称
    private TextView            txtNum;            //学习人数
    private TextView            txtPirce;          //课程价格
    /**
     * Read once in initView from the layout, so setData can restore the normal price color after a
     * free course has turned it green.
     */
    private ColorStateList      mPriceColors;      //课程价格默认颜色
    private TextView            txtType;           //课程类型
    private ImageView           imgVideo;          //视频图标
    private ImageView           livingImg;         //直播状态动画图标
    private RelativeLayout      liveContainer;     //直播容器
    /**
     * Posters are cached in memory and on disk, and a gray color fills the image while it loads or
     * when loading fails.
     */
    DisplayImageOptions         mOptions;
    ImageLoader                 mImageLoader;


    public IndexBigCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.view_index_big_course_item);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n)
        .build();

        initView();
    }

    private void initView() {
        container = (RelativeLayout)findViewById(R.id.view_index_big_course_item_rl_post);
        imgPost = findViewById(R.id.view_index_big_course_item_rl_post_img_post);
        txtTitle = findViewById(R.id.view_index_big_course_item_txt_title);
        txtNum = findViewById(R.id.view_index_big_course_item_txt_bottm_num);
        txtPirce = findViewById(R.id.view_index_big_course_item_txt_bottm_price);
        mPriceColors = txtPirce.getTextColors();
        imgVideo = findViewById(R.id.view_index_big_course_item_rl_post_txt_img);
        txtType = findViewById(R.id.view_index_big_course_item_course_type);
        livingImg = findViewById(R.id.view_index_big_course_item_living_img);
        liveContainer = findViewById(R.id.view_index_big_course_item_living_container);

        // Width is the screen width less 20dp, and height is that width / 16 * 9 in integer
        // division; for example, 1080 px less a 60 px margin gives 1020, 1020 / 16 = 63, and 63 *
        // 9 = 567.
        container.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20);
        container.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20)) / 16 * 9;

        // The poster gets the same size as the card so that it fills it.
        imgPost.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20);
        imgPost.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20)) / 16 * 9;
    }


    /**
     * 设置数据
     * @param classifyModel
     * @param user_role
     */
    public void setData(final IndexClassifyModel classifyModel, final String user_role) {
        // Only the first item of the category is shown. The list must hold at least one entry
        // because get(0) throws on an empty list, while a null first entry leaves the views
        // unchanged.
        final IndexClassifyItemModel model = classifyModel.getList().get(0);
        if(model != null) {

            // Type "4" shows the video icon and hides the live badge, "3" hides the icon and shows
            // the badge only while is_living is 1, and any other or empty type hides both. Every
            // branch sets both views, so a later call leaves nothing from an earlier one.
            if(!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {
                imgVideo.setVisibility(View.VISIBLE);
                liveContainer.setVisibility(View.GONE);

            } else if(!TextUtils.isEmpty(model.course_type) && model.course_type.equals("3")) {
                imgVideo.setVisibility(View.GONE);

                if(model.is_living == 1) {
                    liveContainer.setVisibility(View.VISIBLE);
                    // The badge's background must be an AnimationDrawable or this cast throws.
                    AnimationDrawable animationDrawable = (AnimationDrawable) livingImg.getBackground();
                    animationDrawable.start();
                } else {
                    liveContainer.setVisibility(View.GONE);
                }
            } else {
                imgVideo.setVisibility(View.GONE);
                liveContainer.setVisibility(View.GONE);
            }

            // The URL is built for the same pixel size as the poster, so the fetched image matches
            // the card.
            mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20),
                        (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 20)) / 16 * 9), imgPost, mOptions);

            txtTitle.setText(model.course_name);
            txtNum.setText(model.total_pay);

            if(!TextUtils.isEmpty(model.tag)) {
                txtType.setVisibility(View.VISIBLE);
                txtType.setText(model.tag);
            } else {
                txtType.setVisibility(View.GONE);
            }

            // The price is shown with a yen sign in the saved color, then replaced by green text
            // when it parses to zero, as "0" or "0.00" do. A null or non-numeric price makes
            // Double.valueOf throw.
            txtPirce.setText("¥" + model.price);
            txtPirce.setTextColor(mPriceColors);
            if(Double.valueOf(model.price) == 0) {
                txtPirce.setText("免费");
                txtPirce.setTextColor(getResources().getColor(R.color.green_n));
            }

            // A click sends an event only when the category has a statistic. It names the category
            // by its title, or by its name if the title is empty, always with position "1", and
            // then opens detail_url.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //首页hubble打点
                    if(classifyModel.statistic !=null ) {
                        if(!TextUtils.isEmpty(classifyModel.title)) {
                            HashMap<String,String> param= HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, classifyModel.title, "1", model.course_number,
                                    model.course_name, classifyModel.statistic.ext);
                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, classifyModel.statistic.event,null,param);

                        }else {
                            HashMap<String,String> param= HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, classifyModel.name, "1", model.course_number,
                                    model.course_name, classifyModel.statistic.ext);
                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, classifyModel.statistic.event,null,param);

                        }
                    }
                    BJActionUtil.sendToTarget(getContext(), model.detail_url) ;
                }
            });
        }
    }

}
