/*
 * Binds search results for teachers, courses and organizations into list rows. A generic abstract
 * base adapter holds the result list, the image loader setup, the query text and one pager
 * handler, and three static subclasses each pick a row layout per position in getItemViewType and
 * fill it in getView. Teacher, course and organization rows can embed a nested course-list
 * adapter, and their taps post a click event to the statistics SDK, report through
 * SearchTeacherApi.sendQid and pass a detail URL to BJActionUtil.sendToTarget. Callers feed pages
 * through addData, reset through clean and may hide course lists through setShowCourse. Avatars
 * fade in only the first time their URI finishes loading, tracked in a static list shared by every
 * adapter.
 */
package com.dralania.student.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.main.indexclassify.IndexBannerView;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchResultMoreCourseModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.util.ViewPagerHandlerUtils;
import com.dralania.student.view.AutoChangeRowLayout;
import com.dralania.student.view.MyListView;
import com.dralania.student.view.SearchRecommendView;
import com.dralania.student.view.SearchResultFamousTeacherItemView;
import com.dralania.student.view.SearchResultTeacherIconView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 搜索返回结果公共Adapter
 */
public abstract class SearchResultAdapter<T> extends BaseAdapter {
    /**
     * The rows being shown. The constructor stores the caller's list object itself rather than a
     * copy, so addData and clean change that same list and the caller sees every change.
     */
    List<T> mList;
    /**
     * Context used for inflating, reading resources and colors, dp-to-px conversion, statistics
     * events and the detail calls made from every row type.
     */
    Context mContext;
    /**
     * The image loader singleton. Every avatar, icon, VIP badge and banner in these rows is
     * requested through it, almost always with mOptions.
     */
    ImageLoader mImageLoader;
    /**
     * Built once in the constructor: memory and disk caching, EXIF orientation respected, and
     * ic_nophoto shown while loading and on failure, so a recycled image view shows the
     * placeholder rather than the previous row's picture until the new one arrives.
     */
    DisplayImageOptions mOptions;
    LayoutInflater mInflater;
    /**
     * One listener object per adapter, but its record of already displayed URIs is static, so an
     * image that faded in under one adapter does not fade again under another.
     */
    ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Raw map from course number to model for courses already reported as shown. Only
     * CourseResultAdapter writes to it, and clean empties it so a new search reports impressions
     * again from scratch.
     */
    Map showMap = new HashMap();
    /**
     * Query text from the three-argument constructor, echoed into every sendQid call and every
     * famous-teacher pager page. It stays null when the two-argument constructor is used.
     */
    String mCurrentSearch;
    /**
     * One handler per adapter instance. Each TYPE_FIVE bind hands it that row's pager, so when
     * several carousel rows have been bound only the most recently bound pager is the one it
     * holds.
     */
    final ViewPagerHandlerUtils handlerUtils = new ViewPagerHandlerUtils();
    /**
     * Search type recorded by the latest addData call with non-null data and handed to every
     * related-query row; it stays null until such a call happens.
     */
    String SEARCH_TYPE;

    /**
     * Delegates with a null query, so mCurrentSearch is null in every report these rows send.
     */
    public SearchResultAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    /**
     * Stores the list by reference, prepares the inflater from the given context and builds the
     * image options; no data is loaded and nothing is refreshed here.
     */
    public SearchResultAdapter(Context context, List<T> list, String q) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mCurrentSearch = q;

        // The loader is only read here, never configured, so its global setup has to happen before
        // the first row asks it for an image.
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).build();

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached to a ListView before any
        // results exist.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Appends one page of results and records its search type, then refreshes. A null page is
     * ignored entirely and leaves SEARCH_TYPE unchanged. Appending needs the list given to the
     * constructor to be non-null and modifiable, since addAll is called on it directly.
     */
    public void addData(List<T> data, String SEARCH_TYPE) {
        if (data != null) {
            mList.addAll(data);
            this.SEARCH_TYPE = SEARCH_TYPE;
            // Notified only after both the rows and SEARCH_TYPE are updated, so related-query rows
            // bound during this refresh already receive the new type.
            notifyDataSetChanged();

        }

    }

    /**
     * Empties the rows and the impression map together and refreshes. When the list is null
     * nothing happens at all, not even the map clearing. Subclasses reset their other-city marker
     * before calling this.
     */
    public void clean() {
        if (mList != null) {
            mList.clear();
            showMap.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing; only the upper bound is
        // checked before List.get.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        // Resolves the model first so subclasses receive it directly alongside the position and
        // the recycled view.
        return getView(position, getItem(position), convertView, view);
    }

    /**
     * Subclass hook that must return a bound row for the position. convertView, when non-null, was
     * built earlier for the same view type, which is what lets each branch cast its tag to the
     * matching holder class.
     */
    public abstract View getView(int position, T data, View convertView, ViewGroup view);

    /**
     * Nested adapter for the short course list under a teacher or organization row. contextType 1
     * labels each course from its numeric courseType; any other value, 2 from CourseResultAdapter,
     * shows approachStr and a cash-back badge instead. The strings q, qid, tid, rank, sType and
     * adResType are only echoed into the click report.
     */
    class SearchTeacherMoreCourseAdapter extends BaseAdapter {
        /**
         * Callers pass either data.courses.subList(0, 2) or the whole list, so a size of four or
         * more here means the parent row has been expanded.
         */
        List<SearchResultMoreCourseModel> mValues;
        LayoutInflater mInflater;
        /**
         * Tracking values copied from the parent row. rank arrives as the parent's (position % 15)
         * + 1 in string form, and sType names the parent category, such as "teacher", "course" or
         * "orginazition".
         */
        String q;
        String qid;
        String tid;
        String rank;
        String sType;

        /**
         * Forwarded as the last sendQid argument; null for the plain teacher, course and
         * organization rows and set for nationwide teacher rows.
         */
        String adResType;

        /**
         * Display mode: 1 selects the courseType switch in getView, any other value selects the
         * approachStr branch.
         */
        private int mContextType;

        /**
         * Only stores its arguments. The values list is often a subList view over the parent's
         * courses, so it reflects that list rather than a snapshot.
         */
        public SearchTeacherMoreCourseAdapter(LayoutInflater services,
                List<SearchResultMoreCourseModel> values, String q, String qid, String tid,
                String rank, String sType, int contextType,String adResType) {
            this.mValues = values;
            this.mInflater = services;
            this.q = q;
            this.qid = qid;
            this.tid = tid;
            this.rank = rank;
            this.sType = sType;
            this.adResType = adResType;

            this.mContextType = contextType;
        }

        @Override
        public int getCount() {
            return mValues == null ? 0 : mValues.size();
        }

        @Override
        public SearchResultMoreCourseModel getItem(int position) {
            // Guards only the upper bound; getView dereferences the result without a null check,
            // so every bound position must be in range.
            return mValues != null && mValues.size() > position ? mValues.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; ids are not relied on, since BaseAdapter's hasStableIds
            // default of false is kept.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            View view = null;
            ViewHolder viewHolder;
            // A fresh row is inflated with a null parent and its views cached in a ViewHolder
            // stored as the tag, so a recycled row skips every findViewById call.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_search_new_more_course, null);
                viewHolder = new ViewHolder();
                viewHolder.txtCourseType = (TextView) view
                        .findViewById(R.id.item_search_new_more_course_txt_courseType);
                viewHolder.txtTile = (TextView) view
                        .findViewById(R.id.item_search_new_more_course_txt_title);
                viewHolder.txtPrice = (TextView) view
                        .findViewById(R.id.item_search_new_more_course_txt_coursePrice);
                viewHolder.txtInfo = (TextView) view
                        .findViewById(R.id.item_search_new_more_course_txt_info);
                viewHolder.rlParent = (RelativeLayout) view
                        .findViewById(R.id.item_search_new_more_course_parent);
                viewHolder.courseDetail = view
                        .findViewById(R.id.item_search_new_more_course_detail);

                viewHolder.txtPriceLable = (TextView) view.findViewById(R.id.item_search_new_more_course_txtlable_coursePrice);
                viewHolder.txtBackMoney = (TextView)view.findViewById(R.id.item_search_new_more_course_txt_backMoney);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Final so the click listener created below captures this row's course rather than
            // whatever the view shows later.
            final SearchResultMoreCourseModel conditionValue = getItem(position);
            // Mode 1 is used by the teacher and organization rows and by the one-to-one course row
            // is not; it picks badge text and colors from courseType.
            if (mContextType == 1) {
                // An empty or null courseType is overwritten on the model with "0" so
                // Integer.valueOf can parse it; "0" matches none of the cases, so none of the
                // price, suffix or badge setters below run for it.
                if(TextUtils.isEmpty(conditionValue.courseType)){
                    conditionValue.courseType = "0";
                }
                // courseType must be numeric text; anything else makes Integer.valueOf throw
                // NumberFormatException. Cases 1, 2, 3, 4 and 13 share the price logic and differ
                // in badge text, in case 1's per-hour suffix and in case 13's solid colors.
                switch (Integer.valueOf(conditionValue.courseType)) {
                    case 1:
                        // minPrice "0" means free: green text at 14 sp with an empty suffix.
                        // minPrice must be non-null here because equals is called on it.
                        if (conditionValue.minPrice.equals("0")) {
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        } else {
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.orange_n));
                            // Prefixes ￥ and passes the range 0 to 1 to SpanUtils, which covers
                            // only the leading ￥ character; for example minPrice "120" becomes
                            // "￥120" with that first character given a 12 dp size converted to
                            // pixels.
                            String price = "￥"+conditionValue.minPrice;
                            viewHolder.txtPrice
                            .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                                    1));
                            // In this mode only the one-to-one type gets the "起/时" suffix after a
                            // paid price; the other types clear it.
                            viewHolder.txtPriceLable.setText("起/时");

                        }

                        // Cases 1 to 4 draw the badge as gray text on the outlined drawable; only
                        // case 13 differs.
                        viewHolder.txtCourseType.setText("1对1");
                        viewHolder.txtCourseType.setTextColor(mContext.getResources().getColor(
                                R.color.gray_400_n));
                        viewHolder.txtCourseType.setBackground(mContext.getResources().getDrawable(
                                R.drawable.shape_c1_s1_lh_bg_w));

                        break;
                    // Same free and paid price handling as case 1, except the suffix is cleared in
                    // both branches.
                    case 2:
                        if (conditionValue.minPrice.equals("0")) {
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        } else {
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.orange_n));
                            String price = "￥"+conditionValue.minPrice;
                            viewHolder.txtPrice
                            .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                                    1));

                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("线下班课");
                        viewHolder.txtCourseType.setTextColor(mContext.getResources().getColor(
                                R.color.gray_400_n));
                        viewHolder.txtCourseType.setBackground(mContext.getResources().getDrawable(
                                R.drawable.shape_c1_s1_lh_bg_w));
                        break;
                    // Same price handling as case 2 with a different badge text.
                    case 3:

                        if (conditionValue.minPrice.equals("0")) {
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        } else {
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.orange_n));
                            String price = "￥"+conditionValue.minPrice;
                            viewHolder.txtPrice
                            .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                                    1));
                            viewHolder.txtPriceLable.setText("");
                        }

                        viewHolder.txtCourseType.setText("直播课");
                        viewHolder.txtCourseType.setTextColor(mContext.getResources().getColor(
                                R.color.gray_400_n));
                        viewHolder.txtCourseType.setBackground(mContext.getResources().getDrawable(
                                R.drawable.shape_c1_s1_lh_bg_w));

                        break;
                    // Same price handling as case 2 with a different badge text.
                    case 4:
                        if (conditionValue.minPrice.equals("0")) {
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        } else {
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.orange_n));
                            String price = "￥"+conditionValue.minPrice;
                            viewHolder.txtPrice
                            .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                                    1));
                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("视频课");
                        viewHolder.txtCourseType.setTextColor(mContext.getResources().getColor(
                                R.color.gray_400_n));
                        viewHolder.txtCourseType.setBackground(mContext.getResources().getDrawable(
                                R.drawable.shape_c1_s1_lh_bg_w));

                        break;
                    // Same price handling as cases 2 to 4.
                    case 13:
                        if (conditionValue.minPrice.equals("0")) {
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        } else {
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                                    R.color.orange_n));
                            String price = "￥"+conditionValue.minPrice;
                            viewHolder.txtPrice
                            .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                                    1));
                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("优惠1对1");
                        // Case 13 switches to white text on a plain orange background color
                        // instead of the gray outlined drawable used by the other cases.
                        viewHolder.txtCourseType.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.txtCourseType.setBackgroundColor(mContext.getResources().getColor(R.color.orange_n));
                        break;

                }

            } else {
                // Mode 2 path: the price logic matches case 1 of mode 1, including the per-hour
                // suffix for paid courses, and the badge comes from approachStr instead of a type
                // switch.
                if (conditionValue.minPrice.equals("0")) {
                    viewHolder.txtPrice.setText("免费 ");
                    viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                            R.color.green_n));
                    viewHolder.txtPrice.setTextSize(14);
                    viewHolder.txtPriceLable.setText("");
                } else {
                    viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(
                            R.color.orange_n));

                    String price = "￥"+conditionValue.minPrice;
                    viewHolder.txtPrice
                    .setText(SpanUtils.setPartStringSize(price, DipToPx.dip2px(mContext, 12), 0,
                            1));
                    viewHolder.txtPriceLable.setText("起/时");
                }

                // An empty approachStr hides the badge; the text is still assigned below in both
                // cases, so a badge that becomes visible never keeps an earlier course's label.
                if (TextUtils.isEmpty(conditionValue.approachStr)) {
                    viewHolder.txtCourseType.setVisibility(View.GONE);
                } else {
                    viewHolder.txtCourseType.setVisibility(View.VISIBLE);

                }
                viewHolder.txtCourseType.setText(conditionValue.approachStr);

                // The cash-back badge appears only when cps_flag is exactly "1" and the course is
                // not free; a free course hides it even when flagged, and a null flag is checked
                // before equals is reached.
                if (!TextUtils.isEmpty(conditionValue.cps_flag) && conditionValue.cps_flag.equals("1") && !conditionValue.minPrice.equals("0")) {
                    viewHolder.txtBackMoney.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtBackMoney.setVisibility(View.GONE);
                }


            }
            // Title, sales line and click target are set in both modes.
            viewHolder.txtTile.setText(conditionValue.name);
            // Empty or null sales clears the line explicitly, so a recycled row does not keep the
            // previous course's sales text.
            if (TextUtils.isEmpty(conditionValue.sales)) {
                viewHolder.txtInfo.setText("");
            } else {
                viewHolder.txtInfo.setText(conditionValue.sales);
            }

            // A new listener is attached on every bind, replacing the one from whichever course
            // this view showed before.
            viewHolder.courseDetail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The click event carries the parent category sType and this course's number
                    // and type under the "SearchResultItemClick" name.
                    HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                    mapUpLoad.put("Category", sType);
                    mapUpLoad.put("course_number", conditionValue.number);
                    mapUpLoad.put("course_type", conditionValue.courseType);
                    HubbleStatisticsSDK.onEvent(mContext,
                            Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                            mapUpLoad);

                    // cRank is the 1-based place inside this short list, so position 0 reports
                    // "1".
                    int cRank = position + 1;
                    // Only an expanded list, four or more courses, separates the first two
                    // courses, reported as "course", from later ones, reported as "course_other";
                    // tapping the third of five gives position 2, cRank 3 and "course_other".
                    // Shorter lists always report "course".
                    if (mValues.size() >= 4) {
                        if (position > 1) {
                            SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType,
                                    conditionValue.number,"course_other", "" + cRank,adResType);
                        } else {
                            SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType,
                                    conditionValue.number, "course", "" + cRank,adResType);
                        }

                    } else {
                        SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType, conditionValue.number,
                                "course", "" + cRank,adResType);
                    }
                    // The detail call comes last, after both reports have been sent.
                    BJActionUtil.sendToTarget(mContext, conditionValue.detailUrl2);
                }
            });

            return view;
        }

        /**
         * Views found once per inflated course row and reused on every later bind of that row.
         */
        class ViewHolder {
            TextView txtCourseType;
            TextView txtTile;
            TextView txtInfo;
            TextView txtPrice;
            RelativeLayout rlParent;
            View courseDetail;

            TextView txtPriceLable;
            TextView txtBackMoney;
        }
    }

    /**
     * Teacher results with seven row types: plain teacher, image banner, single nationwide
     * teacher, nationwide box of one or two teachers, swipeable carousel of three or more, ad
     * banner, and related queries. It also remembers the first non-local row so the other-city
     * divider appears once per search.
     */
    public static class TeacherResultAdapter extends SearchResultAdapter<SearchTeacherModel> {
        public TeacherResultAdapter(Context context, List<SearchTeacherModel> list) {
            super(context, list);
        }

        public TeacherResultAdapter(Context context, List<SearchTeacherModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            // The marker is reset before the list is cleared so the first non-local row of the
            // next search gets the divider again.
            mFirstOtherCity = -1;
            super.clean();
        }

        /**
         * Type ids must stay within 0 to getViewTypeCount() - 1, because ListView keeps one
         * recycle pool per id and only hands a convertView back to the same id.
         */
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_THREE = 2;
        private static final int TYPE_FOUR = 3;
        private static final int TYPE_FIVE = 4;
        private static final int TYPE_SIX = 5;
        private static final int TYPE_SEVEN = 6;
        /**
         * Only its length is read, giving the view type count of 7.
         */
        private static final int[] TYPE_ARRAY = {
                TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR,TYPE_FIVE,TYPE_SIX,TYPE_SEVEN
        };
        /**
         * Type of the row being bound; overwritten at the start of every getView call, so it is
         * only meaningful inside that call.
         */
        private int currentType;

        /**
         * Checks run in a fixed order: countrywide_teacher_box1 first, then
         * countrywide_teacher_othercity_box2, then pos. For example an item with pos -1 and is_ad
         * true gives TYPE_SIX, and an item with pos 3 gives TYPE_TWO whatever its ad flag.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            if (mList.get(position).countrywide_teacher_box1) {
                type = TYPE_THREE;
            } else if (mList.get(position).countrywide_teacher_othercity_box2) {
                // Three or more nationwide teachers go to the carousel (TYPE_FIVE), one or two to
                // the fixed card (TYPE_FOUR). The list must be non-null whenever the box2 flag is
                // set, since size() is called on it.
                if(mList.get(position).countrywide_teacher_othercity_list.size() > 2)
                    type = TYPE_FIVE;
                else
                    type = TYPE_FOUR;
            } else {
                // pos -1 marks an ordinary entry; any other pos value marks an image banner row.
                if (mList.get(position).pos == -1) {
                    if(mList.get(position).is_ad){
                        type = TYPE_SIX;
                    }else if (mList.get(position).is_recommend_query) {
                        type = TYPE_SEVEN;
                    } else {
                        type = TYPE_ONE;
                    }

                } else {
                    type = TYPE_TWO;
                }
            }
            return type;
        }

        /**
         * Must cover every id returned above; seven here.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_ARRAY.length;
        }

        /**
         * All rows report id 0; ids are not used to tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each branch below inflates or reuses its own layout, binds the model and attaches fresh
         * listeners. position and data are final because the anonymous listeners capture them.
         */
        @Override
        public View getView(final int position, final SearchTeacherModel data, View convertView,
                ViewGroup container) {
            // Computed fresh so the branch taken matches the layout of convertView, which ListView
            // only recycles within the same view type.
            currentType = getItemViewType(position);

            // TYPE_ONE
            if (currentType == TYPE_ONE) {
                // Plain teacher row: avatar, name, organization, tags, up to three top icons,
                // online dot, intro, score, address, a nested course list and an other-city
                // divider.
                ViewHolder holdNew;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_search_new_teacher, null);
                    holdNew = new ViewHolder();
                    holdNew.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_avatar);
                    holdNew.imgOnline = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_online);
                    holdNew.txtTitle = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_title);
                    holdNew.txtOrgName = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_org_name);

                    holdNew.tagLayout = (AutoChangeRowLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_tagView);
                    holdNew.txtInfo = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_info);
                    holdNew.txtPoints = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_points);
                    holdNew.txtAddress = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_address);
                    holdNew.listViewCourse = (MyListView) convertView
                            .findViewById(R.id.item_search_new_teacher_listView_course);
                    holdNew.rlCheckMoreCourse = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse);
                    holdNew.txtCheckMore = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse_txt_info);
                    holdNew.rlOtherCity = (LinearLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_otherCity);
                    holdNew.parent = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_teacher);
                    holdNew.rlToTeacherDetail = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail);
                    holdNew.viewToTeacher = convertView
                            .findViewById(R.id.item_search_new_teacher_view_teacher);
                    holdNew.img1 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon1);
                    holdNew.img2 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon2);
                    holdNew.img3 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon3);
                    holdNew.llFamousTeacher = (LinearLayout) convertView.findViewById(R.id.item_search_new_teacher_ll_onlineFamousTeacher);
                    holdNew.txtFamousTeacher = (TextView) convertView.findViewById(R.id.item_search_new_teacher_ll_onlineFamousTeacher_txt);
                    convertView.setTag(holdNew);
                } else {
                    holdNew = (ViewHolder) convertView.getTag();
                }
                // The highlighted-title strip shows only when ad_title has text.
                if(TextUtils.isEmpty(data.ad_title)){
                    holdNew.llFamousTeacher.setVisibility(View.GONE);
                }else{
                    holdNew.llFamousTeacher.setVisibility(View.VISIBLE);
                    holdNew.txtFamousTeacher.setText(data.ad_title);
                }
                // The avatar is requested at 160 by 160 through handleImageUrl, and the shared
                // listener fades it in the first time this URI loads.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160), holdNew.imgAvatar,
                        mOptions, mAnimateFirstListener);

                holdNew.txtTitle.setText(data.nameInfo);

                // A null organization name sets empty text explicitly instead of leaving the
                // previous teacher's name on a recycled row.
                if (data.organizationName != null) {
                    holdNew.txtOrgName.setText(data.organizationName);
                } else {
                    holdNew.txtOrgName.setText("");
                }
                // Tags are rebuilt on every bind; without removeAllViews a recycled row would add
                // this teacher's tags after the previous teacher's.
                holdNew.tagLayout.removeAllViews();
                if (!ListUtils.isEmpty(data.tag)) {
                    holdNew.tagLayout.setVisibility(View.VISIBLE);
                    // Each tag is a new 10 sp single-line centered TextView with 7 by 1 padding.
                    for (int i = 0; i < data.tag.size(); i++) {
                        TextView txt = new TextView(mContext);
                        txt.setTextSize(10);
                        txt.setPadding(7, 1, 7, 1);
                        txt.setGravity(Gravity.CENTER);
                        txt.setSingleLine();
                        // highLight "1" draws blue text on the blue outline, anything else gray on
                        // the gray outline; highLight must be non-null since equals is called on
                        // it.
                        if (data.tag.get(i).highLight.equals("1")) {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                        } else {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        }
                        txt.setText(data.tag.get(i).name);
                        holdNew.tagLayout.addView(txt);
                    }
                } else {
                    holdNew.tagLayout.setVisibility(View.GONE);
                }
                // Up to three top icons are shown: one or two icons show that many, and the
                // default branch covers three or more and shows only the first three. An empty or
                // null list hides all three slots.
                if (!ListUtils.isEmpty(data.topIcon)) {
                    switch (data.topIcon.size()) {
                        case 1:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.GONE);
                            holdNew.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            break;
                        case 2:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.VISIBLE);
                            holdNew.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holdNew.img2, mOptions);
                            break;
                        default:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.VISIBLE);
                            holdNew.img3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holdNew.img2, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(2), holdNew.img3, mOptions);
                            break;
                    }

                } else {
                    holdNew.img1.setVisibility(View.GONE);
                    holdNew.img2.setVisibility(View.GONE);
                    holdNew.img3.setVisibility(View.GONE);
                }
                // onlineStat is numeric in the teacher model; 0 hides the online dot and any other
                // value shows it.
                if (data.onlineStat == 0) {
                    holdNew.imgOnline.setVisibility(View.GONE);
                } else {
                    holdNew.imgOnline.setVisibility(View.VISIBLE);
                }

                holdNew.txtInfo.setText(data.shortIntroduce);
                // A comment count of "0" clears the score line; commentCount must be non-null.
                if (data.commentCount.equals("0")) {
                    holdNew.txtPoints.setText("");
                } else {
                    // Score "4.9" with 12 comments gives "4.9分 评价12"; indexOf("分") is 3, so
                    // characters 0 to 3, "4.9分", are colored orange.
                    String points = data.score + "分 评价" + data.commentCount;
                    holdNew.txtPoints.setText(SpanUtils.setForegroundColorSpan(points, 0,
                            points.indexOf("分") + 1, mContext.getResources().getColor(
                                    R.color.orange_n)));
                }

                // Covers all four combinations so the text is always reset: both empty clears it,
                // one present shows that one, both present gives area then distance joined by one
                // space.
                if (TextUtils.isEmpty(data.distanceInfo) && TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText("");
                } else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.displayArea);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.distanceInfo);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.displayArea + " " + data.distanceInfo);
                }

                // The nested course list needs at least one course and showCourse on; otherwise
                // the list and both bars under it are hidden.
                if (!ListUtils.isEmpty(data.courses) && showCourse) {
                    holdNew.listViewCourse.setVisibility(View.VISIBLE);
                    // More than three unexpanded courses collapse to the first two plus a
                    // "查看其它N门课程" bar; five courses show two with N = 3. Exactly three courses show
                    // all three with no bar, since the test is strictly greater than three.
                    if (data.courses.size() > 3 && !data.isExpand) {
                        // Rank cycles through 1 to 15: position 0 gives 1, 14 gives 15, 15 gives 1
                        // again and 17 gives 3.
                        int rank = (position % 15) + 1;
                        // A new nested adapter is built on every bind, in mode 1 with sType
                        // "teacher" and no ad type; the subList is a view over data.courses.
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch,
                                data.qid, data.number, "" + rank, "teacher",1,null);
                        holdNew.listViewCourse.setAdapter(adapter);
                        holdNew.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        holdNew.txtCheckMore.setText("查看其它"
                                + String.valueOf(data.courses.size() - 2) + "门课程");
                        holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                    } else {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number,
                                "" + rank, "teacher",1,null);
                        holdNew.listViewCourse.setAdapter(adapter);
                        holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                        // The detail bar needs hasMore "1" and only appears when the full list is
                        // shown; hasMore must be non-null.
                        if (data.hasMore.equals("1")) {
                            holdNew.rlToTeacherDetail.setVisibility(View.VISIBLE);
                        } else {
                            holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holdNew.listViewCourse.setVisibility(View.GONE);
                    holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                    holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                }

                // Setting isExpand on the model is what makes the next bind take the full-list
                // branch, and notifyDataSetChanged triggers that bind. The report uses action
                // "show_course".
                holdNew.rlCheckMoreCourse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.isExpand = true;
                        notifyDataSetChanged();
                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "teacher",data.number, "show_course",null,null);

                    }
                });

                // && binds tighter than ||, so the divider shows when this row is non-local and no
                // marker is set yet, or when this is the marked row. With rows 0 to 4 local and
                // row 5 not, binding row 5 stores 5, rows 6 and 7 get no divider, and row 5 keeps
                // it when rebound. With showCourse off the marker is never set.
                if (!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity) {
                    if (showCourse) {
                        holdNew.rlOtherCity.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    } else {
                        holdNew.rlOtherCity.setVisibility(View.GONE);
                    }
                } else {
                    holdNew.rlOtherCity.setVisibility(View.GONE);
                }

                // The more-courses bar posts a teacher click event and reports action
                // "course_more" before passing detailUrl to BJActionUtil.
                holdNew.rlToTeacherDetail.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        int rank = (position % 15) + 1;
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "teacher",data.number, "course_more",null,null);
                        // getArtificialRank returns a boxed value; the null test comes first so
                        // the later comparisons cannot unbox null, and only a value of 1 sends
                        // artificialUrl through sendCal.
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }

                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

                // Tapping the teacher area reports action "teacher" and adds teacher_id to the
                // click event, then makes the same artificial-rank check and detail call.
                holdNew.viewToTeacher.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "teacher",data.number, "teacher",null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });
            }
            // TYPE_TWO
            else if (currentType == TYPE_TWO) {
                // Image banner row: a single full-width picture whose height follows the item's
                // aspect ratio.
                ViewHolderImg holdImg;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_serach_img, null);
                    holdImg = new ViewHolderImg();
                    holdImg.img = (ImageView) convertView.findViewById(R.id.item_search_img_view);
                    convertView.setTag(holdImg);
                } else {
                    holdImg = (ViewHolderImg) convertView.getTag();
                }

                // Width is the screen width minus 20 dp in pixels; on a 1080 px screen where 20 dp
                // converts to 60 px this gives 1020.
                holdImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels
                        - DipToPx.dip2px(mContext, 20);
                // Height is that width divided by aspect_ratio, formatted with no decimals and
                // parsed back to int; 1020 with a ratio of 3 gives 340. A zero ratio makes this
                // line throw, so every banner item needs a non-zero ratio.
                holdImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0")
                        .format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx
                                .dip2px(mContext, 20)) / mList.get(position).aspect_ratio));

                // The same width and height are computed again for handleImageUrl, so the
                // requested image size matches the view's layout size.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext
                                .getResources().getDisplayMetrics().widthPixels
                                - DipToPx.dip2px(mContext, 20), Integer.parseInt(new DecimalFormat(
                                "0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx
                                .dip2px(mContext, 20)) / mList.get(position).aspect_ratio))),
                        holdImg.img, mOptions);

                // The banner tap only passes the item's url on; no statistics event is posted for
                // it.
                holdImg.img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);
                    }
                });
            }

            // 全国老师推荐,只有一个老师的 view
            else if (currentType == TYPE_THREE) {
                // Single nationwide teacher: bound like the plain row but from its own layout,
                // with ad_res_type passed to the nested courses and every report, rank sent as
                // null, and no other-city divider.
                ViewHolder holdNew;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_search_new_teacher_nationwide,
                            null);
                    holdNew = new ViewHolder();
                    holdNew.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_avatar);
                    holdNew.imgOnline = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_online);
                    holdNew.txtTitle = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_title);
                    holdNew.txtOrgName = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_org_name);

                    holdNew.tagLayout = (AutoChangeRowLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_tagView);
                    holdNew.txtInfo = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_info);
                    holdNew.txtPoints = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_points);
                    holdNew.txtAddress = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_address);
                    holdNew.listViewCourse = (MyListView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_listView_course);
                    holdNew.rlCheckMoreCourse = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_moreCourse);
                    holdNew.txtCheckMore = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_moreCourse_txt_info);
                    holdNew.parent = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_teacher);
                    holdNew.rlToTeacherDetail = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_toTeacherDetail);
                    holdNew.viewToTeacher = convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_view_teacher);
                    holdNew.img1 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_icon1);
                    holdNew.img2 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_icon2);
                    holdNew.img3 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_icon3);

                    holdNew.llFamousTeacher = (LinearLayout) convertView.findViewById(R.id.item_search_new_teacher_nationwide_ll_onlineFamousTeacher);
                    holdNew.txtFamousTeacher = (TextView) convertView.findViewById(R.id.item_search_new_teacher_nationwide_ll_onlineFamousTeacher_txt);
                    convertView.setTag(holdNew);
                } else {
                    holdNew = (ViewHolder) convertView.getTag();
                }

                if(TextUtils.isEmpty(data.ad_title)){
                    holdNew.llFamousTeacher.setVisibility(View.GONE);
                }else{
                    holdNew.llFamousTeacher.setVisibility(View.VISIBLE);
                    holdNew.txtFamousTeacher.setText(data.ad_title);
                }

                // Same avatar request and first-load fade as the plain teacher row.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160), holdNew.imgAvatar,
                        mOptions, mAnimateFirstListener);
                holdNew.txtTitle.setText(data.nameInfo);

                if (data.organizationName != null) {
                    holdNew.txtOrgName.setText(data.organizationName);
                } else {
                    holdNew.txtOrgName.setText("");
                }
                holdNew.tagLayout.removeAllViews();
                if (!ListUtils.isEmpty(data.tag)) {
                    holdNew.tagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.tag.size(); i++) {
                        TextView txt = new TextView(mContext);
                        txt.setTextSize(10);
                        txt.setPadding(7, 1, 7, 1);
                        txt.setGravity(Gravity.CENTER);
                        txt.setSingleLine();
                        if (data.tag.get(i).highLight.equals("1")) {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                        } else {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        }
                        txt.setText(data.tag.get(i).name);
                        holdNew.tagLayout.addView(txt);
                    }
                } else {
                    holdNew.tagLayout.setVisibility(View.GONE);
                }

                if (!ListUtils.isEmpty(data.topIcon)) {
                    switch (data.topIcon.size()) {
                        case 1:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.GONE);
                            holdNew.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            break;
                        case 2:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.VISIBLE);
                            holdNew.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holdNew.img2, mOptions);
                            break;
                        default:
                            holdNew.img1.setVisibility(View.VISIBLE);
                            holdNew.img2.setVisibility(View.VISIBLE);
                            holdNew.img3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(data.topIcon.get(0), holdNew.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holdNew.img2, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(2), holdNew.img3, mOptions);
                            break;
                    }

                } else {
                    holdNew.img1.setVisibility(View.GONE);
                    holdNew.img2.setVisibility(View.GONE);
                    holdNew.img3.setVisibility(View.GONE);
                }
                if (data.onlineStat == 0) {
                    holdNew.imgOnline.setVisibility(View.GONE);
                } else {
                    holdNew.imgOnline.setVisibility(View.VISIBLE);
                }

                holdNew.txtInfo.setText(data.shortIntroduce);
                if (data.commentCount.equals("0")) {
                    holdNew.txtPoints.setText("");
                } else {
                    String points = data.score + "分 评价" + data.commentCount;
                    holdNew.txtPoints.setText(SpanUtils.setForegroundColorSpan(points, 0,
                            points.indexOf("分") + 1, mContext.getResources().getColor(
                                    R.color.orange_n)));
                }

                if (TextUtils.isEmpty(data.distanceInfo) && TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText("");
                } else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.displayArea);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.distanceInfo);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holdNew.txtAddress.setText(data.displayArea + " " + data.distanceInfo);
                }

                if (!ListUtils.isEmpty(data.courses) && showCourse) {
                    holdNew.listViewCourse.setVisibility(View.VISIBLE);
                    if (data.courses.size() > 3 && !data.isExpand) {
                        int rank = (position % 15) + 1;
                        // The nested list here carries data.ad_res_type, so its course taps report
                        // it too.
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch,
                                data.qid, data.number, "" + rank, "teacher",1,data.ad_res_type);
                        holdNew.listViewCourse.setAdapter(adapter);
                        holdNew.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        holdNew.txtCheckMore.setText("查看其它"
                                + String.valueOf(data.courses.size() - 2) + "门课程");
                        holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                    } else {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number,
                                "" + rank, "teacher",1,data.ad_res_type);
                        holdNew.listViewCourse.setAdapter(adapter);
                        holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                        if (data.hasMore.equals("1")) {
                            holdNew.rlToTeacherDetail.setVisibility(View.VISIBLE);
                        } else {
                            holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holdNew.listViewCourse.setVisibility(View.GONE);
                    holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                    holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                }

                // Expands on the model and rebinds, then reports "show_course" with rank null and
                // the ad type.
                holdNew.rlCheckMoreCourse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.isExpand = true;
                        notifyDataSetChanged();
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, null, "teacher",data.number, "show_course",null,data.ad_res_type);

                    }
                });

                holdNew.rlToTeacherDetail.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        // ad_res_type is put into the event map even when null; HashMap accepts a
                        // null value.
                        mapUpLoad.put("ad_res_type", data.ad_res_type);
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, null, "teacher",data.number, "course_more",null,data.ad_res_type);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }

                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

                // Teacher-area tap: teacher_id and ad_res_type go into the event, and the report
                // uses action "teacher".
                holdNew.viewToTeacher.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        mapUpLoad.put("ad_res_type", data.ad_res_type);

                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, null, "teacher",data.number, "teacher",null,data.ad_res_type);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }

                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });


            }
            // 全国老师推荐,顶部不可滑动
            else if (currentType == TYPE_FOUR) {
                // Nationwide box of one or two teachers from countrywide_teacher_othercity_list:
                // one teacher fills a full card like the plain row, two fill a side-by-side pair
                // with avatar, name, score, comments, area, VIP badge and tags.
                ViewHolder holdNew;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_search_new_teacher_nationwide_othercity,
                            null);
                    holdNew = new ViewHolder();
                    holdNew.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_avatar);
                    holdNew.imgOnline = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_online);
                    holdNew.txtTitle = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_title);
                    holdNew.txtOrgName = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_org_name);

                    holdNew.tagLayout = (AutoChangeRowLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_tagView);
                    holdNew.txtInfo = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_info);
                    holdNew.txtPoints = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_points);
                    holdNew.txtAddress = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_address);
                    holdNew.listViewCourse = (MyListView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_listView_course);
                    holdNew.rlCheckMoreCourse = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_moreCourse);
                    holdNew.txtCheckMore = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_moreCourse_txt_info);
                    holdNew.parent = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_teacher);
                    holdNew.rlToTeacherDetail = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_toTeacherDetail);
                    holdNew.viewToTeacher = convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_view_teacher);
                    holdNew.img1 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon1);
                    holdNew.img2 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon2);
                    holdNew.img3 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon3);

                    holdNew.llFamousTeacher = (LinearLayout) convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_onlineFamousTeacher);
                    holdNew.txtFamousTeacher = (TextView) convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_onlineFamousTeacher_txt);

                    //one
                    holdNew.rlFamousTeacherSingleContainer = (RelativeLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_singleContainer);

                    //multi
                    holdNew.llDoubleTeacherContainer = (LinearLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer);
                    holdNew.imgAvatar1 = (ImageView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_avatar1);
                    holdNew.imgAvatar2 = (ImageView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_avatar2);
                    holdNew.imgVip1 = (ImageView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_vip1);
                    holdNew.imgVip2 = (ImageView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_vip2);
                    holdNew.txtName1 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_name1);
                    holdNew.txtName2 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_name2);
                    holdNew.txtScore1 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_score1);
                    holdNew.txtScore2 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_score2);
                    holdNew.txtCommentNum1 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_comment1);
                    holdNew.txtCommentNum2 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_comment2);
                    holdNew.txtCity1 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_city1);
                    holdNew.txtCity2 = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_city2);
                    holdNew.llDoubleTagContainer1 = (AutoChangeRowLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_ll_tagContainer1);
                    holdNew.llDoubleTagContainer2 = (AutoChangeRowLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_ll_tagContainer2);
                    holdNew.llFamousTeacher1 = (LinearLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_teacher1);
                    holdNew.llFamousTeacher2 = (LinearLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_teacher2);

                    holdNew.txtFamousTeacherCityTips = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_tips);


                    convertView.setTag(holdNew);
                } else {
                    holdNew = (ViewHolder) convertView.getTag();
                }
                // has_nationwide_teacher only chooses between the two header texts.
                if(data.has_nationwide_teacher){
                    holdNew.txtFamousTeacherCityTips.setText("其他城市全国名师推荐");
                }else{
                    holdNew.txtFamousTeacherCityTips.setText("全国名师推荐");
                }
                // Larger lists are routed to TYPE_FIVE by getItemViewType, so only sizes one and
                // two are handled; a list of size zero matches neither branch, and neither
                // container's visibility is set then.
                if(data.countrywide_teacher_othercity_list.size() == 1){
                    // Final so every listener below captures the nested teacher; its own qid,
                    // number, ad type and detail URL drive every report and the detail call, not
                    // the box item's.
                    final SearchTeacherModel singTeacher = data.countrywide_teacher_othercity_list.get(0);
                    holdNew.rlFamousTeacherSingleContainer.setVisibility(View.VISIBLE);
                    holdNew.llDoubleTeacherContainer.setVisibility(View.GONE);

                    if(TextUtils.isEmpty(singTeacher.ad_title)){
                        holdNew.llFamousTeacher.setVisibility(View.GONE);
                    }else{
                        holdNew.llFamousTeacher.setVisibility(View.VISIBLE);
                        holdNew.txtFamousTeacher.setText(singTeacher.ad_title);
                    }

                    // Single-card binding repeats the plain row's avatar, name, tags, icons, score
                    // and address steps with the nested teacher's fields.
                    mImageLoader.displayImage(
                            ImageUtil.handleImageUrl(singTeacher.imageUrl, 160, 160), holdNew.imgAvatar,
                            mOptions, mAnimateFirstListener);
                    holdNew.txtTitle.setText(singTeacher.nameInfo);

                    if (singTeacher.organizationName != null) {
                        holdNew.txtOrgName.setText(singTeacher.organizationName);
                    } else {
                        holdNew.txtOrgName.setText("");
                    }
                    holdNew.tagLayout.removeAllViews();
                    if (!ListUtils.isEmpty(singTeacher.tag)) {
                        holdNew.tagLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < singTeacher.tag.size(); i++) {
                            TextView txt = new TextView(mContext);
                            txt.setTextSize(10);
                            txt.setPadding(7, 1, 7, 1);
                            txt.setGravity(Gravity.CENTER);
                            txt.setSingleLine();
                            if (singTeacher.tag.get(i).highLight.equals("1")) {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                            } else {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                            }
                            txt.setText(singTeacher.tag.get(i).name);
                            holdNew.tagLayout.addView(txt);
                        }
                    } else {
                        holdNew.tagLayout.setVisibility(View.GONE);
                    }

                    if (!ListUtils.isEmpty(singTeacher.topIcon)) {
                        switch (singTeacher.topIcon.size()) {
                            case 1:
                                holdNew.img1.setVisibility(View.VISIBLE);
                                holdNew.img2.setVisibility(View.GONE);
                                holdNew.img3.setVisibility(View.GONE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), holdNew.img1, mOptions);
                                break;
                            case 2:
                                holdNew.img1.setVisibility(View.VISIBLE);
                                holdNew.img2.setVisibility(View.VISIBLE);
                                holdNew.img3.setVisibility(View.GONE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), holdNew.img1, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(1), holdNew.img2, mOptions);
                                break;
                            default:
                                holdNew.img1.setVisibility(View.VISIBLE);
                                holdNew.img2.setVisibility(View.VISIBLE);
                                holdNew.img3.setVisibility(View.VISIBLE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), holdNew.img1, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(1), holdNew.img2, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(2), holdNew.img3, mOptions);
                                break;
                        }

                    } else {
                        holdNew.img1.setVisibility(View.GONE);
                        holdNew.img2.setVisibility(View.GONE);
                        holdNew.img3.setVisibility(View.GONE);
                    }
                    if (singTeacher.onlineStat == 0) {
                        holdNew.imgOnline.setVisibility(View.GONE);
                    } else {
                        holdNew.imgOnline.setVisibility(View.VISIBLE);
                    }

                    holdNew.txtInfo.setText(singTeacher.shortIntroduce);
                    if (singTeacher.commentCount.equals("0")) {
                        holdNew.txtPoints.setText("");
                    } else {
                        String points = singTeacher.score + "分 评价" + singTeacher.commentCount;
                        holdNew.txtPoints.setText(SpanUtils.setForegroundColorSpan(points, 0,
                                points.indexOf("分") + 1, mContext.getResources().getColor(
                                        R.color.orange_n)));
                    }

                    if (TextUtils.isEmpty(singTeacher.distanceInfo) && TextUtils.isEmpty(singTeacher.displayArea)) {
                        holdNew.txtAddress.setText("");
                    } else if (TextUtils.isEmpty(singTeacher.distanceInfo)
                            && !TextUtils.isEmpty(singTeacher.displayArea)) {
                        holdNew.txtAddress.setText(singTeacher.displayArea);
                    } else if (!TextUtils.isEmpty(singTeacher.distanceInfo)
                            && TextUtils.isEmpty(singTeacher.displayArea)) {
                        holdNew.txtAddress.setText(singTeacher.distanceInfo);
                    } else if (!TextUtils.isEmpty(singTeacher.distanceInfo)
                            && !TextUtils.isEmpty(singTeacher.displayArea)) {
                        holdNew.txtAddress.setText(singTeacher.displayArea + " " + singTeacher.distanceInfo);
                    }

                    // The nested course list gets its rank from the box row's position but its
                    // tracking ids from the nested teacher.
                    if (!ListUtils.isEmpty(singTeacher.courses) && showCourse) {
                        holdNew.listViewCourse.setVisibility(View.VISIBLE);
                        if (singTeacher.courses.size() > 3 && !singTeacher.isExpand) {
                            int rank = (position % 15) + 1;
                            SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                    mInflater, singTeacher.courses.subList(0, 2), mCurrentSearch,
                                    singTeacher.qid, singTeacher.number, "" + rank, "teacher",1,singTeacher.ad_res_type);
                            holdNew.listViewCourse.setAdapter(adapter);
                            holdNew.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                            holdNew.txtCheckMore.setText("查看其它"
                                    + String.valueOf(singTeacher.courses.size() - 2) + "门课程");
                            holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                        } else {
                            int rank = (position % 15) + 1;
                            SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                    mInflater, singTeacher.courses, mCurrentSearch, singTeacher.qid, singTeacher.number,
                                    "" + rank, "teacher",1,singTeacher.ad_res_type);
                            holdNew.listViewCourse.setAdapter(adapter);
                            holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                            if (singTeacher.hasMore.equals("1")) {
                                holdNew.rlToTeacherDetail.setVisibility(View.VISIBLE);
                            } else {
                                holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        holdNew.listViewCourse.setVisibility(View.GONE);
                        holdNew.rlCheckMoreCourse.setVisibility(View.GONE);
                        holdNew.rlToTeacherDetail.setVisibility(View.GONE);
                    }

                    // Expands the nested teacher's model, not the box item, so the rebind
                    // triggered here shows that teacher's full course list.
                    holdNew.rlCheckMoreCourse.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            singTeacher.isExpand = true;
                            notifyDataSetChanged();
                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch,
                                    singTeacher.number, null, "teacher",singTeacher.number, "show_course",null,singTeacher.ad_res_type);

                        }
                    });


                    // More-courses bar for the nested teacher: event with ad type, "course_more"
                    // report, artificial-rank check, then the detail call.
                    holdNew.rlToTeacherDetail.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("ad_res_type", singTeacher.ad_res_type);
                            HubbleStatisticsSDK.onEvent(mContext,
                                    Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                    mapUpLoad);

                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch,
                                    singTeacher.number, null, "teacher",singTeacher.number, "course_more",null,singTeacher.ad_res_type);
                            if (singTeacher.getArtificialRank() != null && singTeacher.getArtificialRank() != 0
                                    && singTeacher.getArtificialRank() == 1) {
                                SearchTeacherApi.sendCal(mContext, singTeacher.artificialUrl);
                            }

                            BJActionUtil.sendToTarget(mContext, singTeacher.detailUrl);
                        }
                    });

                    // Teacher-area tap for the nested teacher, reporting action "teacher".
                    holdNew.viewToTeacher.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", singTeacher.number);
                            mapUpLoad.put("ad_res_type", singTeacher.ad_res_type);

                            HubbleStatisticsSDK.onEvent(mContext,
                                    Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                    mapUpLoad);

                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch,
                                    singTeacher.number, null, "teacher",singTeacher.number, "teacher",null,singTeacher.ad_res_type);
                            if (singTeacher.getArtificialRank() != null && singTeacher.getArtificialRank() != 0
                                    && singTeacher.getArtificialRank() == 1) {
                                SearchTeacherApi.sendCal(mContext, singTeacher.artificialUrl);
                            }

                            BJActionUtil.sendToTarget(mContext, singTeacher.detailUrl);
                        }
                    });

                }else if(data.countrywide_teacher_othercity_list.size() == 2){
                    // Both models are final so each card's listener reports its own teacher.
                    final SearchTeacherModel dataOne = data.countrywide_teacher_othercity_list.get(0);
                    final SearchTeacherModel dataTwo = data.countrywide_teacher_othercity_list.get(1);
                    holdNew.rlFamousTeacherSingleContainer.setVisibility(View.GONE);
                    holdNew.llDoubleTeacherContainer.setVisibility(View.VISIBLE);
                    mImageLoader.displayImage(
                            ImageUtil.handleImageUrl(dataOne.imageUrl, 160, 160), holdNew.imgAvatar1,
                            mOptions, mAnimateFirstListener);
                    holdNew.txtName1.setText(dataOne.nameInfo);
                    // Score and comment count are printed as given, with no special case for zero
                    // comments as the full card has.
                    holdNew.txtScore1.setText(dataOne.score+"分");
                    holdNew.txtCommentNum1.setText("评价"+dataOne.commentCount);
                    holdNew.txtCity1.setText(dataOne.displayArea);
                    // Only a null vip_icon_url hides the badge; an empty string still shows it and
                    // is handed to the loader.
                    if(dataOne.vip_icon_url == null){
                        holdNew.imgVip1.setVisibility(View.GONE);
                    }else{
                        holdNew.imgVip1.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(
                                dataOne.vip_icon_url, holdNew.imgVip1,mOptions);
                    }
                    // Cleared here and refilled after the listeners are attached, so a recycled
                    // pair never stacks old tags.
                    holdNew.llDoubleTagContainer1.removeAllViews();

                    mImageLoader.displayImage(
                            ImageUtil.handleImageUrl(dataTwo.imageUrl, 160, 160), holdNew.imgAvatar2,
                            mOptions, mAnimateFirstListener);
                    holdNew.txtName2.setText(dataTwo.nameInfo);
                    holdNew.txtScore2.setText(dataTwo.score+"分");
                    holdNew.txtCommentNum2.setText("评价"+dataTwo.commentCount);
                    holdNew.txtCity2.setText(dataTwo.displayArea);
                    holdNew.llDoubleTagContainer2.removeAllViews();

                    if(dataTwo.vip_icon_url == null){
                        holdNew.imgVip2.setVisibility(View.GONE);
                    }else{
                        holdNew.imgVip2.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(
                                dataTwo.vip_icon_url, holdNew.imgVip2,mOptions);
                    }

                    // Card taps post an event with teacher_id and ad type, report action
                    // "teacher", check the artificial rank and pass that teacher's detail URL on.
                    holdNew.llFamousTeacher1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", dataOne.number);
                            mapUpLoad.put("ad_res_type", dataOne.ad_res_type);

                            HubbleStatisticsSDK.onEvent(mContext,
                                    Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                    mapUpLoad);

                            SearchTeacherApi.sendQid(mContext, dataOne.qid, mCurrentSearch,
                                    dataOne.number, null, "teacher",dataOne.number, "teacher",null,dataOne.ad_res_type);
                            if (dataOne.getArtificialRank() != null && dataOne.getArtificialRank() != 0
                                    && dataOne.getArtificialRank() == 1) {
                                SearchTeacherApi.sendCal(mContext, dataOne.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, dataOne.detailUrl);
                        }
                    });
                    
                    holdNew.llFamousTeacher2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", dataTwo.number);
                            mapUpLoad.put("ad_res_type", dataTwo.ad_res_type);

                            HubbleStatisticsSDK.onEvent(mContext,
                                    Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                    mapUpLoad);

                            SearchTeacherApi.sendQid(mContext, dataTwo.qid, mCurrentSearch,
                                    dataTwo.number, null, "teacher",dataTwo.number, "teacher",null,dataTwo.ad_res_type);
                            if (dataTwo.getArtificialRank() != null && dataTwo.getArtificialRank() != 0
                                    && dataTwo.getArtificialRank() == 1) {
                                SearchTeacherApi.sendCal(mContext, dataTwo.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, dataTwo.detailUrl);
                        }
                    });


                    // Tag chips for the first card, built the same way as the full card's tags.
                    if (!ListUtils.isEmpty(dataOne.tag)) {
                        holdNew.llDoubleTagContainer1.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataOne.tag.size(); i++) {
                            TextView txt = new TextView(mContext);
                            txt.setTextSize(10);
                            txt.setPadding(7, 1, 7, 1);
                            txt.setGravity(Gravity.CENTER);
                            txt.setSingleLine();
                            if (dataOne.tag.get(i).highLight.equals("1")) {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                            } else {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                            }
                            txt.setText(dataOne.tag.get(i).name);
                            holdNew.llDoubleTagContainer1.addView(txt);
                        }
                    } else {
                        holdNew.llDoubleTagContainer1.setVisibility(View.GONE);
                    }
                    // Tag chips for the second card.
                    if (!ListUtils.isEmpty(dataTwo.tag)) {
                        holdNew.llDoubleTagContainer2.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataTwo.tag.size(); i++) {
                            TextView txt = new TextView(mContext);
                            txt.setTextSize(10);
                            txt.setPadding(7, 1, 7, 1);
                            txt.setGravity(Gravity.CENTER);
                            txt.setSingleLine();
                            if (dataTwo.tag.get(i).highLight.equals("1")) {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                            } else {
                                txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                                txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                            }
                            txt.setText(dataTwo.tag.get(i).name);
                            holdNew.llDoubleTagContainer2.addView(txt);
                        }
                    } else {
                        holdNew.llDoubleTagContainer2.setVisibility(View.GONE);
                    }

                }
            }
            //全国名师推荐的老师数量大于2的情况
            else if(currentType == TYPE_FIVE){
                // The carousel row is inflated fresh on every bind and convertView is ignored,
                // because its pages, dots and pager listener are all built for this one item.
                convertView = mInflater.inflate(R.layout.item_search_new_teacher_nationwide_othercity_multi,null);
                final ViewPager viewPagerMultiTeacher = (ViewPager)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_viewPager_multiTeachers);
                final LinearLayout llDotContainer = (LinearLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_ll_dotContainer);
                TextView txtTips = (TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_txt_tips);

                // Header text chosen the same way as in the TYPE_FOUR box.
                if(data.has_nationwide_teacher){
                    txtTips.setText("其他城市全国名师推荐");
                }else{
                    txtTips.setText("全国名师推荐");
                }


                // Fixed pager height of 111 dp plus 40 sp, each converted to pixels, replacing the
                // layout's own height.
                viewPagerMultiTeacher.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipToPx.dip2px(mContext, 111f) + DipToPx.sp2px(mContext, 40f)));
                // Page order for n teachers is n-2, n-1, then 0 to n-1, then 0, 1, giving n + 4
                // pages; for n = 3 the teachers read 1, 2, 0, 1, 2, 0, 1. Two copies sit on each
                // side because every page is half the pager width, so two pages are visible at
                // once.
                final List<View> viewList = new ArrayList<>();
                // Leading padding: the second-to-last teacher, then the last one.
                SearchResultFamousTeacherItemView items1 = new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(data.countrywide_teacher_othercity_list.size()-2),mCurrentSearch);
                items1.setData(mContext);
                viewList.add(items1);
                SearchResultFamousTeacherItemView items2 = new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(data.countrywide_teacher_othercity_list.size()-1),mCurrentSearch);
                items2.setData(mContext);
                viewList.add(items2);
                // The real pages occupy indexes 2 to n + 1 of viewList.
                for(int i=0;i<data.countrywide_teacher_othercity_list.size();i++){
                    SearchResultFamousTeacherItemView items = new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(i),mCurrentSearch);
                    items.setData(mContext);
                    viewList.add(items);
                }
                //添加首尾的View
                SearchResultFamousTeacherItemView items3 = new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(0),mCurrentSearch);
                // Trailing padding: copies of the first teacher and then the second, mirroring the
                // two leading copies.
                items3.setData(mContext);
                viewList.add(items3);
                SearchResultFamousTeacherItemView items4 = new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(1),mCurrentSearch);
                items4.setData(mContext);
                viewList.add(items4);

                //动态添加底部的点
                final ImageView[] dotArray = new ImageView[viewList.size()-4];
                // One dot per real teacher, viewList size minus the four padding pages; the first
                // dot starts with ic_circle_next_gray, the image the page listener gives the
                // current dot, and the rest with ic_circle_orange.
                for(int i=0;i<viewList.size()-4;i++){
                    dotArray[i] = new ImageView(mContext);
                    if(i ==0) {
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                    }else{
                        dotArray[i].setImageResource(R.drawable.ic_circle_orange);
                    }
                }
                // Dots are 8 dp square with 1.5 dp margins on the left and right.
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DipToPx.dip2px(mContext,8),DipToPx.dip2px(mContext,8));
                dotParams.setMargins(DipToPx.dip2px(mContext,1.5f),0,DipToPx.dip2px(mContext,1.5f),0);
                for(ImageView e : dotArray){
                    llDotContainer.addView(e,dotParams);
                }


                // The shared handler is pointed at this pager before its first delayed update is
                // queued.
                handlerUtils.setmViewPager(viewPagerMultiTeacher);
                // Queues MSG_UPDATE three seconds out. The idle branch below queues the same
                // message again after every settle.
                handlerUtils.sendEmptyMessageDelayed(ViewPagerHandlerUtils.MSG_UPDATE, ViewPagerHandlerUtils.MSG_DELAY);


                // A drawable is painted in the margin between neighboring pages.
                viewPagerMultiTeacher.setPageMarginDrawable(mContext.getResources().getDrawable(R.drawable.bg_coupon_line_gray_n));
                // A limit equal to the page count keeps every page attached, so the padding copies
                // stay rendered while the pager wraps around.
                viewPagerMultiTeacher.setOffscreenPageLimit(viewList.size());
                // The pager adapter holds viewList itself, not a copy.
                viewPagerMultiTeacher.setAdapter(new ViewPagerTeacherAdapter(viewList));

                viewPagerMultiTeacher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Passes the newly selected page to the handler as arg1 of MSG_PAGE.
                        handlerUtils.sendMessage(Message.obtain(handlerUtils, ViewPagerHandlerUtils.MSG_PAGE,position, 0));
                        // Error-level log of the pager on every selection.
                        Log.e("s_tag", "onPageSelected-->" + String.valueOf(viewPagerMultiTeacher));
                        // Padding pages map to their real teacher's dot: page 0 to n-2, page 1 to
                        // n-1, count-2 to 0, count-1 to 1, and any other page to position-2. For n
                        // = 3 (seven pages), page 5 selects dot 0 and page 4 selects dot 2.
                        int dotIndex;
                        if(position == 0) dotIndex = dotArray.length-2;
                        else if(position ==1) dotIndex = dotArray.length-1;
                        else if(position == viewPagerMultiTeacher.getAdapter().getCount()-1) dotIndex = 1;
                        else if(position == viewPagerMultiTeacher.getAdapter().getCount()-2) dotIndex = 0;
                        else
                            dotIndex = position-2;
                        // Exactly one dot gets the current-page image and every other dot is reset
                        // to orange.
                        for(int i=0;i<dotArray.length;i++) {
                            if(i == dotIndex) {
                                dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                            }else {
                                dotArray[i].setImageResource(R.drawable.ic_circle_orange);
                            }
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Only dragging and idle are acted on; settling is ignored.
                        switch (state) {
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                Log.e("s_tag", "SCROLL_STATE_DRAGGING-->" + viewPagerMultiTeacher.getCurrentItem());
                                // Sends MSG_KEEP as soon as a drag starts, before any settle or
                                // idle callback.
                                handlerUtils.sendEmptyMessage(ViewPagerHandlerUtils.MSG_KEEP);
                                break;
                            case ViewPager.SCROLL_STATE_SETTLING:
                                break;
                            case ViewPager.SCROLL_STATE_IDLE:
                                Log.e("s_tag", "SCROLL_STATE_IDLE-->" + viewPagerMultiTeacher.getCurrentItem());
                                // Queues MSG_UPDATE again 3000 ms after each settle, the same delay
                                // as the first post.
                                handlerUtils.sendEmptyMessageDelayed(ViewPagerHandlerUtils.MSG_UPDATE,ViewPagerHandlerUtils.MSG_DELAY);
                                // Once a swipe settles on a padding page, the pager jumps without
                                // animation to the real page of the same teacher: 1 to count-3,
                                // count-2 to 2, count-1 to 3, 0 to count-4. For n = 3, settling on
                                // page 1 jumps to page 4 and settling on page 5 jumps to page 2;
                                // the views match, so the jump is not seen.
                                if(viewPagerMultiTeacher.getCurrentItem() == 1){
                                    viewPagerMultiTeacher.setCurrentItem(viewPagerMultiTeacher.getAdapter().getCount()-3,false);
                                }else if(viewPagerMultiTeacher.getCurrentItem() == viewPagerMultiTeacher.getAdapter().getCount()-2){
                                    viewPagerMultiTeacher.setCurrentItem(2,false);
                                }else if(viewPagerMultiTeacher.getCurrentItem() == viewPagerMultiTeacher.getAdapter().getCount()-1){
                                    viewPagerMultiTeacher.setCurrentItem(3,false);
                                }else if(viewPagerMultiTeacher.getCurrentItem() == 0){
                                    viewPagerMultiTeacher.setCurrentItem(viewPagerMultiTeacher.getAdapter().getCount()-4,false);
                                }
                                break;
                        }

                    }
                });

                // Starts on page 2, the first real teacher. The listener is already attached, so
                // this jump runs onPageSelected, which highlights dot 0 and sends the page
                // message.
                viewPagerMultiTeacher.setCurrentItem(2,false);

            }
            // 广告信息
            else if (currentType == TYPE_SIX) {

                // Ad row: a margin container that holds one banner view built per bind.
                AdBannerViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin,null);
                    holder = new AdBannerViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (AdBannerViewHolder)convertView.getTag();
                }

                // The container is emptied on every bind so a recycled row never stacks a second
                // banner.
                holder.container.removeAllViews();
                // A banner is built only when getTeaADClose() returns true; otherwise the row
                // stays an empty container. The last constructor argument is 1 here, 2 in the
                // course adapter and 3 in the organization adapter.
                if(AppCacheHolder.getAppCacheHolder(mContext).getTeaADClose()) {
                    IndexBannerView bannerView = new IndexBannerView(mContext, mList.get(position).ad_banner_list.getList(),
                            AppCacheHolder.getAppCacheHolder(mContext).getUserRole(), mList.get(position).ad_banner_list.getTag(), mList.get(position).ad_banner_list.statistic, mList.get(position).ad_banner_list.layout, true,true,1);
                    holder.container.addView(bannerView);
                }
            }
            // 相关推荐
            else if (currentType == TYPE_SEVEN) {


                // Uses the same container layout as the ad row, but its own view type and holder
                // class keep the two from being recycled into each other, where the tag cast would
                // fail.
                RecommendQueryViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin,null);
                    holder = new RecommendQueryViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (RecommendQueryViewHolder)convertView.getTag();
                }

                holder.container.removeAllViews();
                // A new related-query view is built on every bind with the SEARCH_TYPE recorded by
                // the latest addData.
                SearchRecommendView recommendView = new SearchRecommendView(mContext,mList.get(position).recommend_query_list,SEARCH_TYPE);
                holder.container.addView(recommendView);

            }
            // Every branch assigns convertView, so a row is returned for each of the seven types.
            return convertView;

        }

        /**
         * One holder class serves TYPE_ONE, TYPE_THREE and TYPE_FOUR; the single and pair
         * container fields below are only filled by TYPE_FOUR, and rlOtherCity only by TYPE_ONE.
         */
        private class ViewHolder {
            ImageView imgAvatar, imgOnline, img1, img2, img3;
            LinearLayout llFamousTeacher;
            TextView txtFamousTeacher;
            TextView txtTitle, txtOrgName, txtInfo, txtPoints, txtCheckMore, txtAddress;
            AutoChangeRowLayout tagLayout;
            LinearLayout rlOtherCity;
            MyListView listViewCourse;
            RelativeLayout parent, rlCheckMoreCourse, rlToTeacherDetail;
            View viewToTeacher;
            //nationwide box
            RelativeLayout rlFamousTeacherSingleContainer;
            /**
             * Views of the side-by-side pair in the TYPE_FOUR box.
             */
            LinearLayout llDoubleTeacherContainer;
            ImageView imgAvatar1,imgAvatar2,imgVip1,imgVip2;
            TextView txtName1,txtName2,txtScore1,txtScore2,txtCommentNum1,txtCommentNum2,txtCity1,txtCity2,txtFamousTeacherCityTips;
            AutoChangeRowLayout llDoubleTagContainer1,llDoubleTagContainer2;
            LinearLayout llFamousTeacher1,llFamousTeacher2;
        }

        /**
         * Holder for the image banner row.
         */
        private class ViewHolderImg {
            ImageView img;
        }

        /**
         * Takes effect on the next bind of each row; nothing is refreshed here.
         */
        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        /**
         * -1 means no non-local row has been bound yet. The value is set from getView, so the
         * boundary is the first non-local position actually rendered. clean() sets it back to -1.
         */
        private int mFirstOtherCity = -1;
        /**
         * Course lists and the other-city divider are shown by default.
         */
        private boolean showCourse = true;

        /**
         * Holder for the related-query row, kept apart from the ad holder by view type.
         */
        private class RecommendQueryViewHolder{
            RelativeLayout container;
        }
        /**
         * Holder for the ad banner row.
         */
        private class AdBannerViewHolder{
            RelativeLayout container;
        }

        /**
         * Pager adapter over views that already exist; each page's key object is its view, so
         * isViewFromObject only compares identity.
         */
        class ViewPagerTeacherAdapter extends PagerAdapter{

            List<View> list;
            public ViewPagerTeacherAdapter(List<View> list){
                this.list = list;
            }

            @Override
            public float getPageWidth(int position) {
                // Half width per page, so two teachers are visible side by side.
                return 1/2f;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list.remove(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view is inserted at index 0 of the container and returned as its own key.
                container.addView(list.get(position), 0);
                return list.get(position);
            }
        }
    }

    /**
     * Course results with five row types: plain course, course shown in the teacher layout, image
     * banner, ad banner and related queries. After any row is bound it posts a show event once per
     * course number until clean runs.
     */
    public static class CourseResultAdapter extends SearchResultAdapter<SearchCourseModel> {
        public CourseResultAdapter(Context context, List<SearchCourseModel> list) {
            super(context, list);
        }

        public CourseResultAdapter(Context context, List<SearchCourseModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            // Resets the other-city marker before the base class clears the rows and the
            // impression map.
            mFirstOtherCity = -1;
            super.clean();
        }

        /**
         * Ids 0 to 4 with TYPE_SEVEN set to 4, so TYPE_COUNT of 5 covers every id that
         * getItemViewType returns.
         */
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_THREE = 2;
        private static final int TYPE_FOUR = 3;
        private static final int TYPE_SEVEN = 4;

        private static final int TYPE_COUNT = 5;

        /**
         * Row type of the current getView call only.
         */
        private int currentType;

        /**
         * pos -1 with is_ad gives TYPE_FOUR, with is_recommend_query gives TYPE_SEVEN, and
         * otherwise course_type decides; any other pos gives the image row TYPE_THREE. For example
         * course_type "1" gives TYPE_TWO and "3" gives TYPE_ONE.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (mList.get(position).pos == -1) {
                if(mList.get(position).is_ad){
                    type = TYPE_FOUR;
                }else if(mList.get(position).is_recommend_query){
                    type = TYPE_SEVEN;
                }else {
                    // course_type must parse as an integer; only 1 selects the teacher-style
                    // layout, and cases 2 to 4 return the same TYPE_ONE as the default.
                    switch (Integer.valueOf(mList.get(position).course_type)) {
                        case 1:
                            type = TYPE_TWO;
                            break;
                        case 2:
                            type = TYPE_ONE;
                            break;
                        case 3:
                            type = TYPE_ONE;
                            break;
                        case 4:
                            type = TYPE_ONE;
                            break;
                        default:
                            type = TYPE_ONE;
                            break;
                    }
                }
            } else {
                type = TYPE_THREE;
            }
            return type;
        }

        /**
         * Five types, matching ids 0 to 4.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds by type, then runs the impression check at the end for every type.
         */
        @Override
        public View getView(final int position, final SearchCourseModel data, View convertView,
                ViewGroup container) {
            // Recomputed per call so the branch matches the recycled view's layout.
            currentType = getItemViewType(position);

            // TYPE_ONE
            if (currentType == TYPE_ONE) {
                // Plain course row: cover photo, title, price, address, optional icon and colored
                // tags, schedule text, teacher name and cash-back badge.
                ViewHolderOne holerOne;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_search_new_course, null);
                    holerOne = new ViewHolderOne();
                    holerOne.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_course_img_avatar);
                    holerOne.txtTitle = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_title);
                    holerOne.txtPrice = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_price);
                    holerOne.txtAddress = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_distance);
                    holerOne.txtName = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_name);
                    holerOne.txtNum = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_num);
                    holerOne.txtOthers = (TextView) convertView
                            .findViewById(R.id.item_search_new_course_txt_others);
                    holerOne.llParent = (LinearLayout) convertView
                            .findViewById(R.id.item_search_new_course_ll_container);
                    holerOne.viewLine = convertView
                            .findViewById(R.id.item_search_new_course_txt_line);
                    holerOne.txtBackMoney = (TextView)convertView.findViewById(R.id.item_search_new_more_course_txt_backMoney);

                    holerOne.tagLayout = (AutoChangeRowLayout) convertView.findViewById(R.id.item_search_new_course_tagView);
                    holerOne.icon = (ImageView) convertView.findViewById(R.id.item_search_new_course_result_img);
                    holerOne.iconContaienr = (LinearLayout) convertView.findViewById(R.id.item_search_new_course_result_img_container);

                    convertView.setTag(holerOne);
                } else {
                    holerOne = (ViewHolderOne) convertView.getTag();
                }
                // The cover is requested at 115 by 72 dp converted to pixels.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.photoUrl, DipToPx.dip2px(mContext, 115),
                                DipToPx.dip2px(mContext, 72)), holerOne.imgAvatar, mOptions,
                        mAnimateFirstListener);

                // nameInfo must be non-null because trim is called on it.
                holerOne.txtTitle.setText(data.nameInfo.trim());

                // priceInfo "0" shows the free label in green; otherwise "￥" plus the price in
                // orange with only the ￥ character resized, as in the nested course list.
                if (data.priceInfo.equals("0")) {
                    holerOne.txtPrice.setText("免费");
                    holerOne.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                } else {
                    String price = "￥"+data.priceInfo;
                    holerOne.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                    holerOne.txtPrice.setText(SpanUtils.setPartStringSize(price,
                            DipToPx.dip2px(mContext, 12), 0,
                            1));
                }

                // Types 3 and 4 clear the address; every other type uses the same four-way area
                // and distance choice as the teacher rows.
                if (data.course_type.equals("3")) {
                    holerOne.txtAddress.setText("");
                } else if (data.course_type.equals("4")) {
                    holerOne.txtAddress.setText("");
                } else {
                    if (TextUtils.isEmpty(data.distanceInfo) && TextUtils.isEmpty(data.displayArea)) {
                        holerOne.txtAddress.setText("");
                    } else if (TextUtils.isEmpty(data.distanceInfo)
                            && !TextUtils.isEmpty(data.displayArea)) {
                        holerOne.txtAddress.setText(data.displayArea);
                    } else if (!TextUtils.isEmpty(data.distanceInfo)
                            && TextUtils.isEmpty(data.displayArea)) {
                        holerOne.txtAddress.setText(data.distanceInfo);
                    } else if (!TextUtils.isEmpty(data.distanceInfo)
                            && !TextUtils.isEmpty(data.displayArea)) {
                        holerOne.txtAddress.setText(data.displayArea + " " + data.distanceInfo);
                    }
                }
                // Icon, tags and their container are hidden and the title set to two lines before
                // the checks below, so a recycled row starts from the same state.
                holerOne.icon.setVisibility(View.GONE);
                holerOne.tagLayout.setVisibility(View.GONE);
                holerOne.iconContaienr.setVisibility(View.GONE);

                holerOne.txtTitle.setSingleLine(false);
                holerOne.txtTitle.setMaxLines(2);

                // An icon URL switches the title to a single line and shows the 74 by 17 dp icon
                // in the shared container.
                if (!TextUtils.isEmpty(data.icon_url)) {
                    holerOne.txtTitle.setSingleLine(true);
                    holerOne.iconContaienr.setVisibility(View.VISIBLE);
                    holerOne.icon.setVisibility(View.VISIBLE);

                    mImageLoader.displayImage(
                            ImageUtil.handleImageUrl(data.icon_url, DipToPx.dip2px(mContext, 74),
                                    DipToPx.dip2px(mContext, 17)), holerOne.icon, mOptions, mAnimateFirstListener);

                }
                holerOne.tagLayout.removeAllViews();
                // Tags also force a single-line title and show the shared container, so a row can
                // show both the icon and tags.
                if (!ListUtils.isEmpty(data.tag_list)) {
                    holerOne.txtTitle.setSingleLine(true);
                    holerOne.iconContaienr.setVisibility(View.VISIBLE);
                    holerOne.tagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.tag_list.size(); i++) {
                        TextView txt = new TextView(mContext);
                        txt.setTextSize(10);
                        txt.setPadding(7, 1, 7, 1);
                        txt.setSingleLine();
                        txt.setGravity(Gravity.CENTER);
                        txt.setBackgroundResource(R.drawable.shape_c2_s1_w_bg_w);

                        // mutate gives this TextView its own copy of the background's state, so
                        // setting one tag's fill and stroke does not change other views drawn from
                        // the same drawable resource.
                        GradientDrawable drawable = (GradientDrawable) txt.getBackground().mutate();
                        // Each of the three colors is optional; a non-empty value must be a string
                        // Color.parseColor accepts, such as "#FF6600", or it throws
                        // IllegalArgumentException.
                        if (!TextUtils.isEmpty(data.tag_list.get(i).bg_color)) {
                            drawable.setColor(Color.parseColor(data.tag_list.get(i).bg_color));
                        }
                        // The border is a 1 px stroke in border_color when one is given.
                        if (!TextUtils.isEmpty(data.tag_list.get(i).border_color))
                            drawable.setStroke(1, Color.parseColor(data.tag_list.get(i).border_color));

                        if (!TextUtils.isEmpty(data.tag_list.get(i).color)) {
                            txt.setTextColor(Color.parseColor(data.tag_list.get(i).color));
                        }

                        txt.setText(data.tag_list.get(i).text);
                        holerOne.tagLayout.addView(txt);
                    }
                } else {
                    holerOne.tagLayout.setVisibility(View.GONE);
                }


                // Case 2 falls into case 3 on purpose, so types 2, 3 and 4 all hide the line, show
                // arrangement_v2 and set the teacher name; any other type skips this block.
                switch (Integer.valueOf(data.course_type)) {
                    case 2:

                    case 3:
                        holerOne.viewLine.setVisibility(View.GONE);
                        holerOne.txtOthers.setVisibility(View.VISIBLE);
                        holerOne.txtOthers.setText(data.arrangement_v2);

                        if (String.valueOf(data.classTeacher) != null) {
                            holerOne.txtName.setText(data.classTeacher);
                        } else {
                            holerOne.txtName.setText("");
                        }

                        break;

                    case 4:
                        if (String.valueOf(data.classTeacher) != null) {
                            holerOne.txtName.setText(data.classTeacher);
                        } else {
                            holerOne.txtName.setText("");
                        }
                        holerOne.viewLine.setVisibility(View.GONE);
                        holerOne.txtOthers.setVisibility(View.VISIBLE);
                        holerOne.txtOthers.setText(data.arrangement_v2);
                        break;

                }

                // Same cash-back rule as the nested list: cps_flag "1" and a price other than "0".
                if (!TextUtils.isEmpty(data.cps_flag) && data.cps_flag.equals("1") && !data.priceInfo.equals("0")) {
                    holerOne.txtBackMoney.setVisibility(View.VISIBLE);
                } else {
                    holerOne.txtBackMoney.setVisibility(View.GONE);
                }

                // The whole card is the tap target.
                holerOne.llParent.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String,String>();
                        mapUpLoad.put("Category", "course");
                        // The event's rank is the raw 0-based position, while sendQid below gets
                        // (position % 15) + 1; position 16 reports "16" to the event and "2" to
                        // sendQid.
                        mapUpLoad.put("rank",String.valueOf(position));
                        mapUpLoad.put("course_number", data.number);
                        mapUpLoad.put("course_type", data.course_type);
                        mapUpLoad.put("sales", data.bootommsg);
                        mapUpLoad.put("class_begin_time", String.valueOf(data.class_begin_time));
                        mapUpLoad.put("qid",data.qid);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);

                        // 上传qid
                        int rank = (position % 15) + 1;
                        // The course report carries teacherNumber as the teacher id and the course
                        // number as the object id.
                        SearchTeacherApi.sendQid(mContext, data.qid,
                                mCurrentSearch, data.teacherNumber, "" + rank, "course",data.number,null,null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        // jump to courseDetail Page
                        BJActionUtil.sendToTarget(mContext, data.detailUrl2);

                    }
                });


            }
            // TYPE_TWO
            else if (currentType == TYPE_TWO) {
                // Course with course_type 1, drawn in the plain teacher layout with its nested
                // courses in mode 2.
                ViewHolderTwo holderTwo;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_search_new_teacher, null);
                    holderTwo = new ViewHolderTwo();
                    holderTwo.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_avatar);
                    holderTwo.imgOnline = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_online);
                    holderTwo.txtTitle = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_title);
                    holderTwo.txtOrgName = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_org_name);

                    holderTwo.tagLayout = (AutoChangeRowLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_tagView);
                    holderTwo.txtInfo = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_info);
                    holderTwo.txtPoints = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_points);
                    holderTwo.txtAddress = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_txt_address);
                    holderTwo.listViewCourse = (MyListView) convertView
                            .findViewById(R.id.item_search_new_teacher_listView_course);
                    holderTwo.rlCheckMoreCourse = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse);
                    holderTwo.txtCheckMore = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse_txt_info);
                    holderTwo.rlOtherCity = (LinearLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_otherCity);
                    holderTwo.parent = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_teacher);
                    holderTwo.rlToTeacherDetail = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail);
                    holderTwo.rlToTeacher = convertView
                            .findViewById(R.id.item_search_new_teacher_view_teacher);
                    holderTwo.img1 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon1);
                    holderTwo.img2 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon2);
                    holderTwo.img3 = (ImageView) convertView
                            .findViewById(R.id.item_search_new_teacher_img_icon3);
                    holderTwo.txtToTeaOrOrg = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail_txt);
                    convertView.setTag(holderTwo);
                } else {
                    holderTwo = (ViewHolderTwo) convertView.getTag();
                }

                // onlineStat is text in the course model; "0" hides the online dot and it must be
                // non-null.
                if (data.onlineStat.equals("0")) {
                    holderTwo.imgOnline.setVisibility(View.GONE);
                } else {
                    holderTwo.imgOnline.setVisibility(View.VISIBLE);
                }
                if (!ListUtils.isEmpty(data.topIcon)) {
                    switch (data.topIcon.size()) {
                        case 1:
                            holderTwo.img1.setVisibility(View.VISIBLE);
                            holderTwo.img2.setVisibility(View.GONE);
                            holderTwo.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holderTwo.img1, mOptions);
                            break;
                        case 2:
                            holderTwo.img1.setVisibility(View.VISIBLE);
                            holderTwo.img2.setVisibility(View.VISIBLE);
                            holderTwo.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), holderTwo.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holderTwo.img2, mOptions);
                            break;
                        default:
                            holderTwo.img1.setVisibility(View.VISIBLE);
                            holderTwo.img2.setVisibility(View.VISIBLE);
                            holderTwo.img3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(data.topIcon.get(0), holderTwo.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), holderTwo.img2, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(2), holderTwo.img3, mOptions);
                            break;
                    }

                } else {
                    holderTwo.img1.setVisibility(View.GONE);
                    holderTwo.img2.setVisibility(View.GONE);
                    holderTwo.img3.setVisibility(View.GONE);
                }

                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160), holderTwo.imgAvatar,
                        mOptions, mAnimateFirstListener);
                holderTwo.txtTitle.setText(data.nameInfo);

                if (data.organizationName != null) {
                    // Organization names longer than six characters are cut to six plus "...", so
                    // an eight-character name shows its first six characters and then the dots.
                    if (data.organizationName.length() > 6) {
                        holderTwo.txtOrgName.setText(data.organizationName.substring(0, 6) + "...");
                    } else {
                        holderTwo.txtOrgName.setText(data.organizationName);
                    }

                } else {
                    holderTwo.txtOrgName.setText("");
                }
                holderTwo.tagLayout.removeAllViews();
                if (!ListUtils.isEmpty(data.tag)) {
                    holderTwo.tagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.tag.size(); i++) {
                        TextView txt = new TextView(mContext);
                        txt.setTextSize(10);
                        txt.setPadding(7, 1, 7, 1);
                        txt.setSingleLine();
                        txt.setGravity(Gravity.CENTER);
                        if (data.tag.get(i).highLight.equals("1")) {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                        } else {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                            txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                        }
                        txt.setText(data.tag.get(i).name);
                        holderTwo.tagLayout.addView(txt);
                    }
                } else {
                    holderTwo.tagLayout.setVisibility(View.GONE);
                }

                holderTwo.txtInfo.setText(data.shortIntroduce);

                if (data.commentCount.equals("0")) {
                    holderTwo.txtPoints.setText("");
                } else {
                    String points = data.score + "分 评价" + data.commentCount;
                    holderTwo.txtPoints.setText(SpanUtils.setForegroundColorSpan(points, 0,
                            points.indexOf("分") + 1, mContext.getResources().getColor(
                                    R.color.orange_n)));
                }

                if (TextUtils.isEmpty(data.distanceInfo) && TextUtils.isEmpty(data.displayArea)) {
                    holderTwo.txtAddress.setText("");
                } else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holderTwo.txtAddress.setText(data.displayArea);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea)) {
                    holderTwo.txtAddress.setText(data.distanceInfo);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    holderTwo.txtAddress.setText(data.displayArea + " " + data.distanceInfo);
                }

                // Nested courses use mode 2, so each shows approachStr and the cash-back badge,
                // with sType "course".
                if (!ListUtils.isEmpty(data.courses) && showCourse) {
                    holderTwo.listViewCourse.setVisibility(View.VISIBLE);
                    // Same collapse rule as the teacher row: more than three unexpanded courses
                    // show two plus the see-more bar.
                    if (data.courses.size() > 3 && !data.isExpand) {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch,
                                data.qid, data.number, "" + rank, "course",2,null);
                        holderTwo.listViewCourse.setAdapter(adapter);
                        holderTwo.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        holderTwo.txtCheckMore.setText("查看其它"
                                + String.valueOf(data.courses.size() - 2) + "门课程");
                        holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                    } else {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number,
                                "" + rank, "course",2,null);
                        holderTwo.listViewCourse.setAdapter(adapter);
                        holderTwo.rlCheckMoreCourse.setVisibility(View.GONE);

                        // The detail bar label depends on klass_type: "10" selects the
                        // organization text, anything else or empty the teacher text.
                        if (data.hasMore.equals("1")) {
                            holderTwo.rlToTeacherDetail.setVisibility(View.VISIBLE);

                            if(!TextUtils.isEmpty(data.klass_type) && data.klass_type.equals("10")){
                                holderTwo.txtToTeaOrOrg.setText("查看机构更多课程");
                            }else{
                                holderTwo.txtToTeaOrOrg.setText("查看老师更多课程");
                            }

                        } else {
                            holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holderTwo.listViewCourse.setVisibility(View.GONE);
                    holderTwo.rlCheckMoreCourse.setVisibility(View.GONE);
                    holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                }

                // Reports "show_course" first, then expands the model and rebinds.
                holderTwo.rlCheckMoreCourse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "course",data.number, "show_course",null,null);
                        data.isExpand = true;
                        notifyDataSetChanged();
                    }
                });

                // Same first-non-local divider rule as the teacher adapter, using this adapter's
                // own marker.
                if (!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity) {
                    if (showCourse) {
                        holderTwo.rlOtherCity.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    } else {
                        holderTwo.rlOtherCity.setVisibility(View.GONE);
                    }
                } else {
                    holderTwo.rlOtherCity.setVisibility(View.GONE);
                }

                // More-courses bar: teacher category event, "course_more" report, artificial-rank
                // check, then detailUrl2.
                holderTwo.rlToTeacherDetail.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "course",data.number, "course_more",null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl2);
                    }
                });

                // Teacher-area tap reports action "teacher" with teacher_id and also passes
                // detailUrl2 on.
                holderTwo.rlToTeacher.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "course",data.number, "teacher",null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl2);
                    }
                });

            }
            // TYPE_THREE
            else if (currentType == TYPE_THREE) {
                // Image banner row, sized and requested exactly like the teacher adapter's.
                ViewHolderImg holdImg;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_serach_img, null);
                    holdImg = new ViewHolderImg();
                    holdImg.img = (ImageView) convertView.findViewById(R.id.item_search_img_view);
                    convertView.setTag(holdImg);
                } else {
                    holdImg = (ViewHolderImg) convertView.getTag();
                }

                // Width is screen width minus 20 dp; height is width over aspect_ratio rounded to
                // a whole number.
                holdImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels
                        - DipToPx.dip2px(mContext, 20);
                holdImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0")
                        .format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx
                                .dip2px(mContext, 20)) / mList.get(position).aspect_ratio));

                mImageLoader
                        .displayImage(
                                ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext
                                        .getResources().getDisplayMetrics().widthPixels
                                        - DipToPx.dip2px(mContext, 20), Integer
                                        .parseInt(new DecimalFormat("0")
                                                .format((mContext.getResources()
                                                        .getDisplayMetrics().widthPixels - DipToPx
                                                        .dip2px(mContext, 20))
                                                        / mList.get(position).aspect_ratio))),
                                holdImg.img, mOptions);

                // The banner tap passes the item's url on without any statistics event.
                holdImg.img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);
                    }
                });
            }
            // 广告位
            else if (currentType == TYPE_FOUR) {

                // Ad row for courses.
                AdBannerViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin,null);
                    holder = new AdBannerViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (AdBannerViewHolder)convertView.getTag();
                }

                holder.container.removeAllViews();
                // Built only when getCourseADClose() returns true, with 2 as the last constructor
                // argument.
                if(AppCacheHolder.getAppCacheHolder(mContext).getCourseADClose()) {
                    IndexBannerView bannerView = new IndexBannerView(mContext, mList.get(position).ad_banner_list.getList(),
                            AppCacheHolder.getAppCacheHolder(mContext).getUserRole(), mList.get(position).ad_banner_list.getTag(), mList.get(position).ad_banner_list.statistic, mList.get(position).ad_banner_list.layout, true,true,2);
                    holder.container.addView(bannerView);
                }
            }
            // 相关推荐
            else if (currentType == TYPE_SEVEN) {


                // Related-query row, with its own holder and view type.
                RecommendQueryViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin,null);
                    holder = new RecommendQueryViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (RecommendQueryViewHolder)convertView.getTag();
                }

                // Emptied and refilled on every bind with a new view for the current SEARCH_TYPE.
                holder.container.removeAllViews();
                SearchRecommendView recommendView = new SearchRecommendView(mContext,mList.get(position).recommend_query_list,SEARCH_TYPE);
                holder.container.addView(recommendView);

            }
            // Runs after every row type is bound, keyed by data.number. The first bind of a number
            // posts "SearchResultItemShow", and later binds, including scrolling back, are skipped
            // until clean empties showMap. Rows sharing a number, null included, report only once.
            if (!showMap.containsKey(data.number)) {
                showMap.put(data.number, data);
                HashMap<String, String> param = new HashMap<String, String>();
                // rank here is the raw 0-based position, as in the click event.
                param.put("rank", String.valueOf(position));
                param.put("course_type", data.course_type);
                param.put("course_number", data.number);
                param.put("sales", data.button_msg);
                param.put("class_begin_time", String.valueOf(data.class_begin_time));
                param.put("price", data.priceInfo);
                param.put("qid",data.qid);
                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_SHOW,
                        "SearchResultItemShow", null, param);
            }

            // Returned after the impression check so the show event is posted before ListView lays
            // the row out.
            return convertView;
        }

        /**
         * Takes effect on each row's next bind; no refresh is triggered here.
         */
        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        /**
         * Position of the first non-local TYPE_TWO row bound with showCourse on, or -1; reset by
         * this class's clean override.
         */
        private int mFirstOtherCity = -1;
        private boolean showCourse = true;

        private class RecommendQueryViewHolder{
            RelativeLayout container;
        }
        private class AdBannerViewHolder{
            RelativeLayout container;
        }

        /**
         * Holder for the plain course row.
         */
        private class ViewHolderOne {
            TextView txtTitle, txtNum, txtName, txtOthers, txtPrice, txtAddress;
            ImageView imgAvatar,icon;
            LinearLayout llParent,iconContaienr;
            View viewLine;
            TextView txtBackMoney;
            AutoChangeRowLayout tagLayout;
        }

        /**
         * Holder for the teacher-style course row; rlToTeacher is the tap area for the teacher
         * part.
         */
        private class ViewHolderTwo {
            ImageView imgAvatar, imgOnline, img1, img2, img3;
            TextView txtTitle, txtOrgName, txtInfo, txtPoints, txtCheckMore, txtAddress;
            AutoChangeRowLayout tagLayout;
            LinearLayout rlOtherCity;
            MyListView listViewCourse;
            RelativeLayout parent, rlCheckMoreCourse, rlToTeacherDetail;
            View rlToTeacher;
            TextView txtToTeaOrOrg;
        }

        private class ViewHolderImg {
            ImageView img;
        }
    }

    /**
     * Organization results with four row types: organization card, image banner, ad banner and
     * related queries. The card shows a highlighted style for is_hero items, a campus line, an
     * icon strip, a nested course list and the other-city divider.
     */
    public static class OrgResultAdapter extends SearchResultAdapter<SearchOrganizationModel> {

        private ImageView[] imgMeta = new ImageView[2];

        public OrgResultAdapter(Context context, List<SearchOrganizationModel> list) {
            super(context, list);
        }

        public OrgResultAdapter(Context context, List<SearchOrganizationModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            // Resets the other-city marker before the base class clears rows and impressions.
            mFirstOtherCity = -1;
            super.clean();
        }

        /**
         * Ids 0 to 3, with TYPE_SEVEN set to 3 so TYPE_COUNT of 4 covers them.
         */
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_THREE = 2;
        private static final int TYPE_SEVEN = 3;

        private static final int TYPE_COUNT = 4;

        private int currentType;

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * pos -1 with is_ad gives TYPE_THREE, with is_recommend_query gives TYPE_SEVEN, otherwise
         * TYPE_ONE; any other pos gives the image row TYPE_TWO.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (mList.get(position).pos == -1) {
                if(mList.get(position).is_ad){
                    type = TYPE_THREE;
                }else if(mList.get(position).is_recommend_query){
                    type = TYPE_SEVEN;
                }else {
                    type = TYPE_ONE;
                }
            } else {
                type = TYPE_TWO;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(final int position, final SearchOrganizationModel data,
                View convertView, ViewGroup container) {
            // Recomputed per call so the branch matches the recycled layout.
            currentType = getItemViewType(position);

            // TYPE_ONE
            if (currentType == TYPE_ONE) {
                // Organization card binding.
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_search_new_org, null);
                    viewHolder = new ViewHolder();
                    viewHolder.llContainer = (LinearLayout) convertView
                            .findViewById(R.id.item_search_new_org_ll_container);

                    viewHolder.imgAvatar = (ImageView) convertView
                            .findViewById(R.id.item_search_new_org_img_avatar);
                    viewHolder.txtInformation = (TextView) convertView
                            .findViewById(R.id.item_search_new_org_txt_briefInfo);
                    viewHolder.txtLocation = (TextView) convertView
                            .findViewById(R.id.item_search_new_org_txt_address);
                    viewHolder.txtName = (TextView) convertView
                            .findViewById(R.id.item_search_new_org_txt_name);
                    viewHolder.txtDistance = (TextView) convertView
                            .findViewById(R.id.item_search_new_org_txt_distance);
                    viewHolder.llOthers = (LinearLayout) convertView
                            .findViewById(R.id.item_search_new_org_otherCity);
                    viewHolder.orgContainer = (LinearLayout) convertView
                            .findViewById(R.id.item_adapter_search_org_result_img_container);

                    viewHolder.listLine =  convertView
                            .findViewById(R.id.item_search_new_teacher_listView_course_line1);
                    viewHolder.listViewCourse = (MyListView) convertView
                            .findViewById(R.id.item_search_new_teacher_listView_course);
                    viewHolder.rlCheckMoreCourse = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse);
                    viewHolder.txtCheckMore = (TextView) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse_txt_info);
                    viewHolder.rlToOrgDetail = (RelativeLayout) convertView
                            .findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail);

                    viewHolder.totalContaniner = (LinearLayout)convertView.findViewById(R.id.item_search_new_org_total_container);
                    viewHolder.mainContainer = (RelativeLayout)convertView.findViewById(R.id.item_search_new_org_main_container);
                    viewHolder.bottomContainer = (RelativeLayout)convertView.findViewById(R.id.item_search_new_org_bottom_container);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // is_hero switches all three containers to the orange backgrounds; the else branch
                // restores white ones, so a recycled card never keeps the highlighted style.
                if(data.is_hero) {
                    viewHolder.totalContaniner.setBackgroundResource(R.drawable.shape_c0_s1_orange200_bg_w_n);
                    viewHolder.mainContainer.setBackgroundResource(R.drawable.orange200_to_line_heavy_n);
                    viewHolder.bottomContainer.setBackgroundResource(R.drawable.orange200_to_line_heavy_n);
                }else{
                    viewHolder.totalContaniner.setBackgroundResource(R.color.white);
                    viewHolder.mainContainer.setBackgroundResource(R.drawable.white_to_line_heavy_n);
                    viewHolder.bottomContainer.setBackgroundResource(R.drawable.white_to_line_heavy_n);
                }

                // Logo requested at 160 by 160 with the first-load fade.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160), viewHolder.imgAvatar,
                        mOptions, mAnimateFirstListener);

                // Names longer than 17 characters are cut to 17 plus "...", so a 20-character name
                // shows its first 17 characters then the dots; a null name clears the text.
                if (data.name != null) {
                    if (data.name.length() <= 17)
                        viewHolder.txtName.setText(data.name);
                    else
                        viewHolder.txtName.setText(data.name.substring(0,17) + "...");
                } else {
                    viewHolder.txtName.setText("");
                }

                // Both present gives "teacherInfo (commentInfo)", either one alone shows just that
                // one, and neither clears the line.
                if (data.teacherInfo != null) {
                    if (data.commentInfo != null) {
                        viewHolder.txtInformation.setText(data.teacherInfo + " ("
                                + data.commentInfo + ")");
                    } else {
                        viewHolder.txtInformation.setText(data.teacherInfo);
                    }

                } else {
                    if (data.commentInfo != null) {
                        viewHolder.txtInformation.setText(data.commentInfo);
                    } else {
                        viewHolder.txtInformation.setText("");
                    }
                }
                // A null campus name clears the location line.
                if (data.nameCampus != null) {
                    viewHolder.txtLocation.setText(data.nameCampus);
                } else {
                    viewHolder.txtLocation.setText("");
                }
                // Same four-way area and distance choice as the teacher rows.
                if (TextUtils.isEmpty(data.distanceInfo) && TextUtils.isEmpty(data.displayArea)) {
                    viewHolder.txtDistance.setText("");
                } else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    viewHolder.txtDistance.setText(data.displayArea);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea)) {
                    viewHolder.txtDistance.setText(data.distanceInfo);
                } else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea)) {
                    viewHolder.txtDistance.setText(data.displayArea + " " + data.distanceInfo);
                }
                // The divider above the course list follows the list's visibility.
                if (!ListUtils.isEmpty(data.courses) && showCourse) {
                    viewHolder.listLine.setVisibility(View.VISIBLE);
                    viewHolder.listViewCourse.setVisibility(View.VISIBLE);
                    // Same collapse rule as teacher rows, with sType "orginazition" and mode 1.
                    if (data.courses.size() > 3 && !data.isExpand) {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch,
                                data.qid, data.number, "" + rank, "orginazition",1,null);
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        viewHolder.txtCheckMore.setText("查看其它"
                                + String.valueOf(data.courses.size() - 2) + "门课程");
                        viewHolder.rlToOrgDetail.setVisibility(View.GONE);
                    } else {
                        int rank = (position % 15) + 1;
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number,
                                "" + rank, "orginazition",1,null);
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                        // Here hasMore may be empty or null; only "1" shows the detail bar.
                        if (!TextUtils.isEmpty(data.hasMore) && data.hasMore.equals("1")) {
                            viewHolder.rlToOrgDetail.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.rlToOrgDetail.setVisibility(View.GONE);
                        }

                    }
                } else {
                    viewHolder.listLine.setVisibility(View.GONE);
                    viewHolder.listViewCourse.setVisibility(View.GONE);
                    viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                    viewHolder.rlToOrgDetail.setVisibility(View.GONE);
                }

                // Expands the model and rebinds, then reports "show_course".
                viewHolder.rlCheckMoreCourse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.isExpand = true;
                        notifyDataSetChanged();
                        int rank = (position % 15) + 1;
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "orginazition",data.number, "show_course",null,null);
                    }
                });

                // The more-courses bar posts a click event with category "orginazition" before
                // reporting "course_more".
                viewHolder.rlToOrgDetail.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "orginazition");
                        // The ad type is added only when it has text, unlike the nationwide
                        // teacher rows, which add it even when null.
                        if(!TextUtils.isEmpty(data.ad_res_type))
                        mapUpLoad.put("ad_res_type", data.ad_res_type);
                        int rank = (position % 15) + 1;
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "",
                                mapUpLoad);

                        // The detail bar report uses the organization number as both the id and
                        // the object number.
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch,
                                data.number, "" + rank, "orginazition",data.number, "course_more",null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }

                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

                // Same divider rule as the teacher and course adapters, using llOthers.
                if (!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity) {
                    if (showCourse) {
                        viewHolder.llOthers.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    } else {
                        viewHolder.llOthers.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llOthers.setVisibility(View.GONE);
                }
                // The icon strip is rebuilt on every bind; data.icons must be non-null because the
                // enhanced for loop iterates it directly.
                viewHolder.orgContainer.removeAllViews();
                for (String iconurl : data.icons) {
                    viewHolder.orgContainer.addView(new SearchResultTeacherIconView(mContext,
                            iconurl));

                }
                // Whole-card tap: the event uses category "organization" with org_id, and the
                // report passes null as the teacher id.
                viewHolder.llContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String,String>();
                        mapUpLoad.put("Category", "organization");
                        mapUpLoad.put("org_id",data.number);
                        int rank = (position % 15) + 1;
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);

                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, null,
                                "" + rank, "orginazition",data.number,null,null,null);
                        if (data.getArtificialRank() != null && data.getArtificialRank() != 0
                                && data.getArtificialRank() == 1) {
                            SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }

                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

            }
            // TYPE_TWO
            else if (currentType == TYPE_TWO) {
                // Image banner row, same sizing and tap handling as in the other adapters.
                ViewHolderImg holdImg;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_serach_img, null);
                    holdImg = new ViewHolderImg();
                    holdImg.img = (ImageView) convertView.findViewById(R.id.item_search_img_view);
                    convertView.setTag(holdImg);
                } else {
                    holdImg = (ViewHolderImg) convertView.getTag();
                }

                // Width is screen width minus 20 dp; height is width over aspect_ratio rounded to
                // a whole number.
                holdImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels
                        - DipToPx.dip2px(mContext, 20);
                holdImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0")
                        .format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx
                                .dip2px(mContext, 20)) / mList.get(position).aspect_ratio));

                mImageLoader
                        .displayImage(
                                ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext
                                        .getResources().getDisplayMetrics().widthPixels
                                        - DipToPx.dip2px(mContext, 20), Integer
                                        .parseInt(new DecimalFormat("0")
                                                .format((mContext.getResources()
                                                        .getDisplayMetrics().widthPixels - DipToPx
                                                        .dip2px(mContext, 20))
                                                        / mList.get(position).aspect_ratio))),
                                holdImg.img, mOptions);

                holdImg.img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the item's url is passed on; no event is posted.
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);

                    }
                });
            }
            // 广告信息
            else if (currentType == TYPE_THREE) {

                // Ad row for organizations.
                AdBannerViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin, null);
                    holder = new AdBannerViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (AdBannerViewHolder)convertView.getTag();
                }

                holder.container.removeAllViews();
                // Built only when getOrgADClose() returns true, with 3 as the last constructor
                // argument.
                if(AppCacheHolder.getAppCacheHolder(mContext).getOrgADClose()){
                    IndexBannerView bannerView = new IndexBannerView(mContext,mList.get(position).ad_banner_list.getList(),AppCacheHolder.getAppCacheHolder(mContext).getUserRole(),mList.get(position).ad_banner_list.getTag(),mList.get(position).ad_banner_list.statistic,mList.get(position).ad_banner_list.layout,true,true,3);
                    holder.container.addView(bannerView);
                }
            }
            // 相关推荐
            else if (currentType == TYPE_SEVEN) {
                // Related-query row with its own holder and view type.
                RecommendQueryViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_container_margin,null);
                    holder = new RecommendQueryViewHolder();
                    holder.container = (RelativeLayout)convertView.findViewById(R.id.view_ad_container_margin_rl);
                    convertView.setTag(holder);
                }else{
                    holder = (RecommendQueryViewHolder)convertView.getTag();
                }

                // Emptied and refilled on every bind with a new view for the current SEARCH_TYPE.
                holder.container.removeAllViews();
                SearchRecommendView recommendView = new SearchRecommendView(mContext,mList.get(position).recommend_query_list,SEARCH_TYPE);
                holder.container.addView(recommendView);
            }
            // Each of the four branches assigns convertView before it is returned.
            return convertView;
        }

        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        /**
         * Position of the first non-local organization card bound with showCourse on, or -1.
         */
        private int mFirstOtherCity = -1;
        private boolean showCourse = true;

        /**
         * Holder for the organization card, including the three containers whose backgrounds
         * depend on is_hero.
         */
        private class ViewHolder {
            LinearLayout llContainer;
            TextView txtName, txtInformation, txtLocation, txtDistance, txtCheckMore;
            ImageView imgAvatar;
            LinearLayout llOthers;
            LinearLayout orgContainer;
            RelativeLayout rlToOrgDetail;
            RelativeLayout rlCheckMoreCourse;
            MyListView listViewCourse;
            View listLine;

            LinearLayout totalContaniner;
            RelativeLayout mainContainer;
            RelativeLayout bottomContainer;
        }

        /**
         * Holder for the image banner row.
         */
        private class ViewHolderImg {
            ImageView img;
        }

        private class AdBannerViewHolder{
            RelativeLayout container;
        }

        private class RecommendQueryViewHolder{
            RelativeLayout container;
        }
    }

    /**
     * Image listener that fades a loaded bitmap in over 500 ms the first time its URI completes,
     * and shows it without animation on later loads.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener instance and every adapter share one record;
         * entries are never removed here, so each URI fades only once after the class loads.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, and the target view is assumed to be an ImageView since it
            // is cast directly.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completion of a URI starts the fade and records the URI; later
                // completions, even in other rows, find it and skip the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
