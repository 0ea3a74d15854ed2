/*
 * Renders one open-lesson card from a GoodCourseModel.Course: onCreate inflates the layout, builds
 * the image-loading options and sizes the poster, and setData fills the card each time it is
 * bound. setData first restores default visibility, because the same view is rebound to different
 * courses. It then picks a live or video label from course_type and, for a live course that is
 * currently streaming, swaps the info row for an animated live badge. Tapping the card logs a
 * click event with the course fields and hands the course url to BJActionUtil.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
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
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class IndexV1OpenLessonItemView extends BaseView {
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    private TextView txtTitle, txtCategory, txtNum, txtType, txtArrange;
    private ImageView imgPost, imgVideo, ivLive;
    private RelativeLayout rlContainer, container,liveContainer;

    public IndexV1OpenLessonItemView(Context context) {
        super(context);
    }

    public IndexV1OpenLessonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_index_v1_open_lesson_item);
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and ic_nophoto is shown both while loading and
        // when loading fails, so the poster slot holds a placeholder instead of nothing.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).build();
        initView();
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout.
     */
    private void initView() {
        imgPost = (ImageView) findViewById(R.id.view_index_v1_open_lesson_item_rl_post_img_post);
        imgVideo = (ImageView) findViewById(R.id.view_index_v1_open_lesson_item_rl_post_txt_img);
        ivLive = (ImageView) findViewById(R.id.view_index_v1_open_lesson_item_living_img);
        txtTitle = (TextView) findViewById(R.id.view_index_course_item_txt_title);
        txtCategory = (TextView) findViewById(R.id.view_index_v1_open_lesson_item_category);
        txtNum = (TextView) findViewById(R.id.view_index_v1_open_lesson_item_num);
        txtType = (TextView) findViewById(R.id.view_index_v1_open_lesson_item_course_type);
        txtArrange = (TextView) findViewById(R.id.view_index_v1_open_lesson_item_course_arrange);
        container = (RelativeLayout) findViewById(R.id.view_index_v1_open_lesson_item_rl);
        rlContainer = (RelativeLayout) findViewById(R.id.view_index_v1_open_lesson_item_rl_post);
        liveContainer = (RelativeLayout) findViewById(R.id.view_index_lv1_open_lesson_item_living_container);
        // The container is half of the screen width less 30dp, and its height is that same span
        // times 9/32. With a 1080px screen and 30dp = 90px, the width is 990/2 = 495 and the
        // height is 990*9/32 = 278 after integer division.
        rlContainer.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2;
        rlContainer.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32;
        // size the poster image to half the screen width at 16:9
        imgPost.getLayoutParams().width=(getResources().getDisplayMetrics().widthPixels-DipToPx.dip2px(getContext(),30))/2;
        imgPost.getLayoutParams().height=(getResources().getDisplayMetrics().widthPixels-DipToPx.dip2px(getContext(),30))*9/32;
    }

    /**
     * Needs the views found in onCreate; a null model leaves the card unchanged. position is used
     * only in the click statistics.
     */
    public void setData(final GoodCourseModel.Course model, final int position) {
        if (model != null) {
            imgVideo.setVisibility(View.VISIBLE);
            // The poster URL is requested at the displayed size: half-width, then times 9/16 for
            // the height, so 495 x 278 in the example above.
            mImageLoader.displayImage(
                    ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2,
                            (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2 * 9 / 16), imgPost, mOptions);
            txtTitle.setText(model.name);
            // Defaults are reset on every bind so a card reused from a live course does not keep
            // the live badge or the hidden info row.
            liveContainer.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.course_type)) {
                txtType.setVisibility(View.VISIBLE);
                // Type "8" is labelled as a live class and loses the video icon; any other
                // non-empty type is labelled as a video class.
                if (model.course_type.equals("8")) {
                    imgVideo.setVisibility(GONE);
                    txtType.setText("直播课");
                    // While streaming ("1"), the live badge replaces the arrangement text and the
                    // info container. The badge's frame animation is taken from the ImageView
                    // background, which must be an AnimationDrawable or the cast throws.
                    if (model.is_living.equals("1")) {
                        liveContainer.setVisibility(View.VISIBLE);
                        AnimationDrawable animationDrawable1 = (AnimationDrawable) ivLive.getBackground();
                        animationDrawable1.start();
                        txtArrange.setVisibility(GONE);
                        container.setVisibility(View.GONE);
                    } else {
                        liveContainer.setVisibility(View.GONE);
                        txtArrange.setVisibility(View.VISIBLE);
                        txtArrange.setText(model.arrangement);
                    }
                } else {
                    txtType.setText("视频课");
                }
            } else {
                // With no type, no label is shown and the video icon stays visible.
                txtType.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(model.sub_name)) {
                txtCategory.setText(model.sub_name);
            } else {
                // Cleared explicitly so a reused card does not keep the previous course's
                // category.
                txtCategory.setText("");
            }
            txtNum.setText(model.sales);
            txtNum.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind so a click uses the model and position of the
            // current course.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Uses the same fields as the adapter's show event, recorded under the click
                    // type with the index_open label.
                    HashMap<String, String> map = HubbleStatisticsUtils.indexOpenCourseOnShow(getContext(), String.valueOf(position), model.course_type, model.is_living, model.sub_name, model.sub_id, model.number, model.sales, model.qid);
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "index_open", null, map);
                    BJActionUtil.sendToTarget(getContext(),model.url);
                }
            });
        }

    }
}
