/*
 * Builds the rows of a home-screen list from a list of IndexV1Model, where each model's tag string
 * picks one of six row types. Banner, category, open-lesson and ad rows each wrap a container that
 * is refilled with a custom view only when the row is bound to a different model object. Course
 * rows fill a recycled holder's text and image fields directly, and they send a show event once
 * per course number and a click event on tap. getItemViewType stores the position of the last
 * non-course row it classified in countView, and course rows read it to derive their show-event
 * index. setData must be called to load models, and it also resets which courses count as already
 * shown.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.GoodCoursesActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.main.indexv1.IndexV1BannerView;
import com.dralania.student.main.indexv1.IndexV1CategoryView;
import com.dralania.student.main.indexv1.IndexV1OpenLessonView;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.model.IndexV1Model;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexV1ItemAdapter extends BaseAdapter {
    /**
     * Backing list; it is created once and only cleared or appended to by setData, so getCount and
     * getItem always read the same instance.
     */
    private List<IndexV1Model> indexV1Models;
    private Context context;
    /**
     * Holds course numbers whose show event has already been sent, so scrolling a course row back
     * into view does not log it again until the next setData.
     */
    private Map<String,String> map;
    //banner广告位
    private static final int BANNER_VIEW = 0;
    //分类
    private static final int CATEGORY_VIEW = 1;
    //公开课
    private static final int OPEN_LESSON_VIEW = 2;
    //广告banner
    private static final int AD_VIEW = 3;
    /**
     * One course per row; unlike the other tags, this type does not update countView.
     */
    private static final int GOOD_COURSE_VIEW = 4;
    //默认什么都不显示
    private static final int DEFAULT_VIEW = 5;
    /**
     * Arc image height, 2/75 of screen width with integer division; a 1080 px wide screen gives
     * 2160 / 75 = 28 px.
     */
    private int imgHeight = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Position of the most recent non-course row passed to getItemViewType; it depends on call
     * order, not on scanning the list.
     */
    private int countView = 0;

    public IndexV1ItemAdapter(Context context) {
        this.context = context;
        this.imgHeight = DisplayUtils.getScreenWidthPixels(context) * 2 / 75;
        this.indexV1Models = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // Both the loading and failure states show the same placeholder, and images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
        map = new HashMap<>();
    }

    /**
     * A null list is ignored without notifying; with clear false the models are appended after the
     * existing ones.
     */
    public synchronized void setData(List<IndexV1Model> models, boolean clear) {
        if (models == null) {
            return;
        }
        if (clear) {
            indexV1Models.clear();
        }
        indexV1Models.addAll(models);
        // Clearing here lets every course in the new data send its show event again.
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return indexV1Models.size();
    }

    @Override
    public Object getItem(int position) {
        return indexV1Models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData calls that reorder or clear the
        // list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions beyond the list or models with a null or empty tag fall through to
        // DEFAULT_VIEW, as does any unrecognised tag.
        if (position < indexV1Models.size() && !TextUtils.isEmpty(indexV1Models.get(position).getTag())) {
            switch (indexV1Models.get(position).getTag()) {
                case "BANNER_VIEW":
                    // Recording the position here lets a later course row compute its index
                    // relative to the header rows above it.
                    countView = position;
                    return BANNER_VIEW;
                case "CATEGORY_VIEW":
                    countView = position;
                    return CATEGORY_VIEW;
                case "OPEN_LESSON_VIEW":
                    countView = position;
                    return OPEN_LESSON_VIEW;
                case "AD_VIEW":
                    countView = position;
                    return AD_VIEW;
                case "GOOD_COURSE_VIEW":
                        return GOOD_COURSE_VIEW;
                default:
                    break;
            }
        }
        return DEFAULT_VIEW;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 5, or the list cannot recycle
        // rows by type.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same type lookup also refreshes countView as a side effect before any course row
        // reads it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case BANNER_VIEW:
                BannerViewHolder bannerViewHolder;
                // Header content is rebuilt whenever the row is bound to a different model.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    bannerViewHolder = new BannerViewHolder();
                    bannerViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.view_index_item_rl_container);
                    bannerViewHolder.ivArc = (ImageView)convertView.findViewById(R.id.view_index_item_arc);
                    bannerViewHolder.ivArc.setVisibility(View.VISIBLE);
                    // The arc's height is set once at inflation from the precomputed imgHeight;
                    // recycled rows keep it.
                    bannerViewHolder.ivArc.getLayoutParams().height = imgHeight;
                    convertView.setTag(bannerViewHolder);
                } else {
                    bannerViewHolder = (BannerViewHolder)convertView.getTag();
                }
                // The comparison is by reference, so a new model object with equal content still
                // rebuilds, while rebinding the same object skips removeAllViews and addView.
                if (bannerViewHolder.boundModel != indexV1Models.get(position)) {
                    bannerViewHolder.boundModel = indexV1Models.get(position);
                    bannerViewHolder.container.removeAllViews();
                    bannerViewHolder.container.addView(new IndexV1BannerView(context, indexV1Models.get(position).getBannerModels(),false));
                }
                break;
            case CATEGORY_VIEW:
                CategoryViewHolder categoryViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    categoryViewHolder = new CategoryViewHolder();
                    categoryViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.view_index_item_rl_container);
                    categoryViewHolder.marginView = (RelativeLayout) convertView.findViewById(R.id.fragment_index_new_rl_top_margin);
                    // The top margin is chosen only when the row is inflated, from the position of
                    // that first bind; a recycled category row keeps its earlier visibility.
                    if (position == 0) {
                        categoryViewHolder.marginView.setVisibility(View.VISIBLE);
                    } else {
                        categoryViewHolder.marginView.setVisibility(View.GONE);
                    }
                    convertView.setTag(categoryViewHolder);
                } else {
                    categoryViewHolder = (CategoryViewHolder)convertView.getTag();
                }
                if (categoryViewHolder.boundModel != indexV1Models.get(position)) {
                    categoryViewHolder.boundModel = indexV1Models.get(position);
                    categoryViewHolder.container.removeAllViews();
                    categoryViewHolder.container.addView(new IndexV1CategoryView(context, indexV1Models.get(position).getCategoryModels()));
                }
                break;
            case OPEN_LESSON_VIEW:
                OpenLessonViewHolder openLessonViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    openLessonViewHolder = new OpenLessonViewHolder();
                    openLessonViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.view_index_item_rl_container);
                    convertView.setTag(openLessonViewHolder);
                } else {
                    openLessonViewHolder = (OpenLessonViewHolder)convertView.getTag();
                }
                if (openLessonViewHolder.boundModel != indexV1Models.get(position)) {
                    openLessonViewHolder.boundModel = indexV1Models.get(position);
                    openLessonViewHolder.container.removeAllViews();
                    // Besides the lesson list, the open-lesson view also receives the model's
                    // public record value.
                    openLessonViewHolder.container.addView(new IndexV1OpenLessonView(context, indexV1Models.get(position).getOpenLessonModels()
                            ,indexV1Models.get(position).getPublic_record()));
                }
                break;
            case AD_VIEW:
                AdBannerViewHolder adBannerViewHolder;
                if (convertView == null) {
                    adBannerViewHolder = new AdBannerViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    adBannerViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.view_index_item_rl_container);
                    convertView.setTag(adBannerViewHolder);
                } else {
                    adBannerViewHolder = (AdBannerViewHolder)convertView.getTag();
                }
                if (adBannerViewHolder.boundModel != indexV1Models.get(position)) {
                    adBannerViewHolder.boundModel = indexV1Models.get(position);
                    adBannerViewHolder.container.removeAllViews();
                    // Ad rows reuse the banner view class with the flag set to true, whereas the
                    // banner row passes false and the banner list.
                    adBannerViewHolder.container.addView(new IndexV1BannerView(context, indexV1Models.get(position).getAdModels(),true));
                }
                break;
            case GOOD_COURSE_VIEW:
                GoodCourseViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new GoodCourseViewHolder();
                    // Course rows inflate their own layout rather than the shared container used
                    // by the other four types.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_good_lesson_recommend, null);
                    viewHolder.llMoreContainer = (LinearLayout) convertView.findViewById(R.id.item_good_lesson_recommend_ll_more);
                    viewHolder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_good_lesson_recommend);
                    viewHolder.rlMoreContainer = (RelativeLayout) convertView.findViewById(R.id.item_good_lesson_recommend_more_container);
                    viewHolder.tvLessonTxt = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_text);
                    viewHolder.tvLessonMore = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_text_more);
                    viewHolder.ivLessonMore = (ImageView) convertView.findViewById(R.id.item_good_lesson_recommend_image_more);
                    viewHolder.ivLessonImg = (ImageView) convertView.findViewById(R.id.item_good_lesson_recommend_img);
                    viewHolder.tvLessonType = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_type);
                    viewHolder.tvStudyTime = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_study_time);
                    viewHolder.tvStudyMoney = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_study_money);
                    viewHolder.tvLessonName = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_name);
                    viewHolder.tvStudyNum = (TextView) convertView.findViewById(R.id.item_good_lesson_recommend_study_num);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GoodCourseViewHolder) convertView.getTag();
                }
                // Captured as final so the click listener created below refers to this row's
                // course.
                final GoodCourseModel.Course course = indexV1Models.get(position).getGoodCourseModel();

                // The first bind of a given course number sends a show event; later binds of the
                // same number, including a duplicate course elsewhere in the list, are skipped.
                if(map == null || !map.containsKey(course.number)){
                    map.put(course.number,course.number);
                    // The index sent is relative to the last header row; for example, with
                    // countView 3 and position 5 it sends 5 - 3 - 1 = 1. This local map holds
                    // event parameters and shadows the field.
                    HashMap<String,String> map = HubbleStatisticsUtils.indexGoodCourseOnShow(context,
                            String.valueOf(position - countView -1),
                            course.course_type,
                            course.is_living,
                            course.sub_name,
                            course.sub_id,
                            course.number,
                            course.sales,
                            String.valueOf(course.class_begin_time),
                            String.valueOf(course.price),
                            course.qid
                    );
                    HubbleStatisticsSDK.onEvent(context,
                            Constants.Hubble_EVENT_TYPE_SHOW,
                            "index_good_show",
                            null, map);
                }
                // Hidden first because the view may be recycled from a row that showed the section
                // header.
                viewHolder.rlMoreContainer.setVisibility(View.GONE);
                if (indexV1Models.get(position).isShowTop()) {
                    viewHolder.rlMoreContainer.setVisibility(View.VISIBLE);
                    viewHolder.tvLessonTxt.setText("好课推荐");
                    viewHolder.tvLessonMore.setText("更多");
                    // The section header with its title, more label and arrow appears only on
                    // models flagged to show the top.
                    viewHolder.ivLessonMore.setBackgroundResource(R.drawable.ic_more_arrow_n);
                }
                // Requests an image URL sized for a 128 by 72 dp slot, converted to pixels for
                // this device.
                if (!TextUtils.isEmpty(course.photo_url)) {
                    imageLoader.displayImage(
                            ImageUtil.handleImageUrl(course.photo_url
                                    , DipToPx.dip2px(context, 128),
                                    DipToPx.dip2px(context, 72))
                            ,viewHolder.ivLessonImg,options);
                } else {
                    // Cancelling the pending load stops an earlier request for a recycled row from
                    // replacing the placeholder after it is set.
                    imageLoader.cancelDisplayTask(viewHolder.ivLessonImg);
                    viewHolder.ivLessonImg.setImageResource(R.drawable.ic_nophoto);
                }
                // Course type "8" selects the live-lesson label; every other type gets the
                // video-lesson label.
                if (course.course_type.equals("8")) {
                    viewHolder.tvLessonType.setText("直播课");
                } else {
                    viewHolder.tvLessonType.setText("视频课");
                }
                if (!TextUtils.isEmpty(course.name)) {
                    viewHolder.tvLessonName.setText(course.name);
                } else {
                    // Empty strings are set explicitly so text from a recycled row does not
                    // remain.
                    viewHolder.tvLessonName.setText("");
                }
                // For type "8" the second line is sub name plus arrangement, so "Math" and "Mon
                // 9:00" give "Math | Mon 9:00"; an empty sub name leaves the text starting with "
                // | ".
                if (course.course_type.equals("8")) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(course.sub_name)) {
                        ssb.append(course.sub_name);
                    }
                    if (!TextUtils.isEmpty(course.arrangement)) {
                        ssb.append(" | ");
                        ssb.append(course.arrangement);
                    }
                    viewHolder.tvStudyTime.setText(ssb);
                } else {
                    // Other types show the sub name followed by the session count with its suffix,
                    // such as "Math | 12" plus the suffix.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(course.sub_name)) {
                        ssb.append(course.sub_name);
                    }
                    if (!TextUtils.isEmpty(String.valueOf(course.session_count))) {
                        ssb.append(" | ");
                        ssb.append(String.valueOf(course.session_count) + "节课");
                    }
                    viewHolder.tvStudyTime.setText(ssb);
                }
                // A null price or the strings "0", "0.0" and "0.00" show the free label in green;
                // any other value, such as "99", shows "￥99" in orange.
                if (course.price == null || "0.00".equals(course.price) || "0".equals(course.price)  || "0.0".equals(course.price)) {
                    viewHolder.tvStudyMoney.setText("免费");
                    viewHolder.tvStudyMoney.setTextColor(context.getResources().getColor(R.color.green_n));
                } else {
                    viewHolder.tvStudyMoney.setText("￥" + course.price);
                    viewHolder.tvStudyMoney.setTextColor(context.getResources().getColor(R.color.orange_600_n));
                }
                if (!TextUtils.isEmpty(course.sales)) {
                    viewHolder.tvStudyNum.setText(course.sales);
                } else {
                    viewHolder.tvStudyNum.setText("");
                }

                // A new listener is set on every bind so a recycled row opens the course it now
                // shows, not the one it showed before.
                viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click event sends the raw list position, unlike the show event,
                        // which subtracts countView and one.
                        HashMap<String,String> map = HubbleStatisticsUtils.indexGoodCourseOnShow(context,
                                String.valueOf(position),
                                course.course_type,
                                course.is_living,
                                course.sub_name,
                                course.sub_id,
                                course.number,
                                course.sales,
                                String.valueOf(course.class_begin_time),
                                String.valueOf(course.price),
                                course.qid
                        );
                        HubbleStatisticsSDK.onEvent(context,
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "index_good",
                                null, map);
                        // Navigation goes through the app's action helper using the course's app
                        // detail URL, after the click event is logged.
                        BJActionUtil.sendToTarget(context, course.detail_url_app);
                    }
                });

                // The more area opens the full course list; its event carries no parameters.
                viewHolder.llMoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HubbleStatisticsSDK.onEvent(context,
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "index_good_more",
                                null,null);
                        // The string passed here is forwarded to the course list screen when it
                        // starts.
                        GoodCoursesActivity.start(context, "appGoodClassListRec");
                    }
                });
                break;
            default:

                break;
        }
        // Default rows bind nothing and return convertView exactly as it was passed in.
        return convertView;
    }

    /**
     * Each container holder keeps the model it was last filled from so getView can tell whether
     * the child view needs rebuilding.
     */
    private static class BannerViewHolder {
        RelativeLayout container;
        Object boundModel;
        ImageView ivArc;
    }

    private static class CategoryViewHolder {
        RelativeLayout container;
        Object boundModel;
        RelativeLayout marginView;
    }

    private static class OpenLessonViewHolder{
        RelativeLayout container;
        Object boundModel;
    }

    private static class AdBannerViewHolder {
        RelativeLayout container;
        Object boundModel;
    }
    /**
     * Caches the course row's views so recycled rows skip repeated findViewById lookups; it keeps
     * no bound model, so every field is rewritten on each bind.
     */
    private static class GoodCourseViewHolder{
        public LinearLayout llMoreContainer;
        public LinearLayout itemContainer;
        public RelativeLayout rlMoreContainer;
        public TextView tvLessonTxt;
        public TextView tvLessonMore;
        public ImageView ivLessonMore;
        public ImageView ivLessonImg;
        public TextView tvLessonType;
        public TextView tvStudyTime;
        public TextView tvStudyMoney;
        public TextView tvLessonName;
        public TextView tvStudyNum;
    }
}
