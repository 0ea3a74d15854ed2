/*
 * Binds search results for organizations, courses and teachers into list rows. A generic base
 * adapter holds the result list, the query text and the image-loader setup, and turns each row
 * request into a typed call. Three static subclasses each pick a row layout per item from the
 * model's fields and reuse recycled views through holder objects stored as view tags. Most item
 * clicks log an event with the statistics SDK, report the click through SearchTeacherApi.sendQid,
 * call sendCal when the artificial rank is 1, and then open a URL through BJActionUtil.
 * Teacher-style rows embed a nested course adapter that shows two courses until the model's expand
 * flag is set. The other-city section goes on the first qualifying row, tracked in mFirstOtherCity
 * across getView calls until clean() resets it.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchResultMoreCourseModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.view.AutoChangeRowLayout;
import com.dralania.student.view.MyListView;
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

/**
 * Shared base for the three result adapters. It keeps the context, an inflater, the bound list,
 * the image loader with its display options and the search query, and passes the row's model
 * straight to a typed getView. addData and clean change mList in place, so the list object given
 * to the constructor is the one that grows and empties, and it has to support addAll and clear.
 */
public abstract class SearchResultAdapter<T> extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * This is the caller's own list, not a copy. getCount and getItem treat null as empty. The
     * subclasses read it again by position in getItemViewType, in banner sizing and in banner
     * clicks.
     */
    List<T> mList;
    ImageLoader mImageLoader;
    /**
     * Built once in the constructor and reused by every displayImage call in the subclasses, so
     * all rows share the same caching and placeholder behaviour.
     */
    DisplayImageOptions mOptions;
    /**
     * There is one listener per adapter, but the record of URIs already shown is static, so the
     * fade-in happens once per URI for the whole process rather than once per adapter. Only the
     * organization avatar load passes this listener.
     */
    ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Query text passed to SearchTeacherApi.sendQid from the click handlers and into each nested
     * course adapter; it stays null when the two-argument constructor is used.
     */
    String mCurrentSearch;

    /**
     * Stores references only; the list is not copied, so later changes the caller makes to it show
     * after the next notifyDataSetChanged.
     */
    public SearchResultAdapter(Context context, List<T> list, String q) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.mCurrentSearch = q;

        // getInstance returns the library-wide loader, which has to be initialised with a
        // configuration before any displayImage call or the library throws.
        mImageLoader = ImageLoader.getInstance();
        // Images are cached both in memory and on disk and follow EXIF orientation. ic_nophoto
        // shows while an image loads and stays when loading fails, so a failed image leaves the
        // placeholder rather than an empty view.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).build();
    }

    /**
     * Same as the three-argument form with a null query, and that null then reaches sendQid as the
     * query argument.
     */
    public SearchResultAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Appends a further page of results to the same list and redraws; a null page is ignored. The
     * subclasses' mFirstOtherCity is kept, so a row already chosen for the other-city section
     * keeps it when more rows are appended.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place, which also empties the caller's list, and redraws. The subclasses
     * override this to reset mFirstOtherCity first, so a new result set picks its own other-city
     * row.
     */
    public void clean() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public T getItem(int position) {
        // Positions at or beyond the size yield null instead of throwing, and a null list also
        // yields null.
        return (mList != null && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resolves the model once and hands it to the typed overload, so each subclass binds from
        // data and reads mList again only where it needs a field by position.
        return getView(position, getItem(position), convertView, parent);
    }

    /**
     * Each subclass must return a view whose layout matches getItemViewType for that position,
     * because the list view hands back recycled views grouped by type.
     */
    public abstract View getView(int position, T data, View convertView, ViewGroup parent);

    /** 击中教师对于的课程listview的adapter **/
    class SearchTeacherMoreCourseAdapter extends BaseAdapter {

        /**
         * Selects the price and label logic in getView. A value of 1 switches on the course's
         * numeric type, and any other value uses the approach string plus the cash-back badge. The
         * teacher adapter passes 1 and the course adapter passes 2.
         */
        private int mContextType;
        /**
         * Either a model's full course list or a two-element subList view of it; this adapter only
         * reads it.
         */
        List<SearchResultMoreCourseModel> mValues;
        LayoutInflater mInflater;
        /**
         * q, qid, tid, rank, sType and adResType are not displayed; they go unchanged into
         * SearchTeacherApi.sendQid when a course row is clicked.
         */
        String q;
        String qid;
        String tid;
        String rank;
        String sType;
        /**
         * Null for ordinary teacher and course rows, "1" for the nationwide teacher row and "2"
         * for the single other-city teacher card.
         */
        String adResType;

        /**
         * Only stores the arguments. mContext is not a parameter and comes from the enclosing
         * adapter, so this inner class can only be created from within a SearchResultAdapter
         * instance.
         */
        public SearchTeacherMoreCourseAdapter(LayoutInflater inflater,
                                              List<SearchResultMoreCourseModel> values, String q, String qid, String tid, String rank, String sType, int contextType, String adResType) {
            mValues = values;
            this.mInflater = inflater;
            this.q = q;
            this.qid = qid;
            this.tid = tid;
            this.rank = rank;
            this.sType = sType;
            this.adResType =  adResType;
            mContextType = contextType;
        }

        @Override
        public int getCount() {
            return mValues == null ? 0 : mValues.size();
        }

        @Override
        public SearchResultMoreCourseModel getItem(int position) {
            // Returns null past the end. getView reads the result without a null check, so it
            // relies on the list view asking only for positions below getCount.
            return mValues != null && mValues.size() > position ? mValues
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this adapter uses ids.
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row only for a new view and caches its children in a ViewHolder tag; a
            // recycled contentView reuses those lookups. Inflating with a null parent means the
            // root's layout_ attributes from XML are not applied.
            if (contentView == null) {
                contentView = mInflater.inflate(
                        R.layout.item_search_new_more_course, null);
                viewHolder = new ViewHolder();
                viewHolder.txtCourseType = (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txt_courseType);
                viewHolder.txtTile = (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txt_title);
                viewHolder.txtPrice = (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txt_coursePrice);
                viewHolder.txtInfo = (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txt_info);
                viewHolder.rlParent = (RelativeLayout) contentView
                        .findViewById(R.id.item_search_new_more_course_parent);
                viewHolder.courseDetail = contentView
                        .findViewById(R.id.item_search_new_more_course_detail);
                viewHolder.txtPriceLable = (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txtlable_coursePrice);
                viewHolder.txtBackMoney= (TextView) contentView
                        .findViewById(R.id.item_search_new_more_course_txt_backMoney);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }

            // minPrice is compared with "0" through equals on the value itself, so it must be
            // non-null in every branch below.
            final SearchResultMoreCourseModel data = getItem(position);
            if(mContextType == 1){
                // Integer.valueOf parses courseType, so it must be a numeric string; a non-numeric
                // or null value throws NumberFormatException. Types 1 to 4 each set a label, and
                // any other number sets neither price nor label.
                switch (Integer.valueOf(data.getCourseType())) {
                    // Type 1 with a price of "0" shows the free text in green at 14sp with no
                    // suffix. Any other price shows in orange as ￥ plus the value, with SpanUtils
                    // resizing range 0 to 1 (the ￥ sign) to 12dp in pixels, followed by the 起/时
                    // suffix. For example, minPrice "80" gives ￥80 followed by that suffix.
                    case 1:
                        if(data.getMinPrice().equals("0")){
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        }else{
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                            String text = "￥" + data.getMinPrice();
                            viewHolder.txtPrice.setText(SpanUtils.setPartStringSize(text,
                                    DipToPx.dip2px(mContext, 12), 0, 1));
                            viewHolder.txtPriceLable.setText("起/时");
                        }
                        viewHolder.txtCourseType.setText("1对1");
                        break;
                    // Types 2, 3 and 4 format the price as type 1 does but always clear the
                    // suffix; they differ only in the course-type label text.
                    case 2:
                        if(data.getMinPrice().equals("0")){
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        }else{
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                            String text = "￥" + data.getMinPrice();
                            viewHolder.txtPrice.setText(SpanUtils.setPartStringSize(text,
                                    DipToPx.dip2px(mContext, 12), 0, 1));
                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("线下班课");
                        break;
                    case 3:
                        if(data.getMinPrice().equals("0")){
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        }else{
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                            String text = "￥" + data.getMinPrice();
                            viewHolder.txtPrice.setText(SpanUtils.setPartStringSize(text,
                                    DipToPx.dip2px(mContext, 12), 0, 1));
                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("直播课");
                        break;
                    case 4:
                        if(data.getMinPrice().equals("0")){
                            viewHolder.txtPrice.setText("免费 ");
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                            viewHolder.txtPrice.setTextSize(14);
                            viewHolder.txtPriceLable.setText("");
                        }else{
                            viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                            String text = "￥" + data.getMinPrice();
                            viewHolder.txtPrice.setText(SpanUtils.setPartStringSize(text,
                                    DipToPx.dip2px(mContext, 12), 0, 1));
                            viewHolder.txtPriceLable.setText("");
                        }
                        viewHolder.txtCourseType.setText("视频课");
                        break;
                    default:
                        break;
                }
            }else{
                if(data.getMinPrice().equals("0")){
                    viewHolder.txtPrice.setText("免费 ");
                    viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                    viewHolder.txtPrice.setTextSize(14);
                    viewHolder.txtPriceLable.setText("");
                }else{
                    viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                    String text = "￥" + data.getMinPrice();
                    viewHolder.txtPrice.setText(SpanUtils.setPartStringSize(text,
                            DipToPx.dip2px(mContext, 12), 0, 1));
                    viewHolder.txtPriceLable.setText("起/时");
                }
                // The type label carries the approach string and is hidden when that string is
                // null or empty; the text is set in either case.
                if(TextUtils.isEmpty(data.getApproachStr())){
                    viewHolder.txtCourseType.setVisibility(View.GONE);
                }else{
                    viewHolder.txtCourseType.setVisibility(View.VISIBLE);
                }
                viewHolder.txtCourseType.setText(data.getApproachStr());
                // The cash-back badge appears only when cps_flag is exactly "1" and the course is
                // not free, so cps_flag "1" with price "0" hides it. This badge is toggled only in
                // this branch.
                if (!TextUtils.isEmpty(data.cps_flag) && data.cps_flag.equals("1") && !data.getMinPrice().equals("0")) {
                    viewHolder.txtBackMoney.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtBackMoney.setVisibility(View.GONE);
                }
            }


            // Title and sales line are set for every row in both modes. An empty or null sales
            // string clears the line, so a recycled row does not keep the previous course's text.
            viewHolder.txtTile.setText(data.getName());
            if (TextUtils.isEmpty(data.getSales())) {
                viewHolder.txtInfo.setText("");
            } else {
                viewHolder.txtInfo.setText(data.getSales());
            }

            // A new listener is attached on each bind and captures this row's data and position,
            // so a recycled view always reports the course it currently shows.
            viewHolder.courseDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logs the click with sType as Category plus course number and type before the
                    // search report and navigation.
                    HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                    mapUpLoad.put("Category", sType);
                    mapUpLoad.put("course_number", data.getNumber());
                    mapUpLoad.put("course_type", data.getCourseType());
                    HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                    // Chooses the reported action. When this adapter holds four or more courses,
                    // rows after the first two are sent as course_other and the first two as
                    // course. Shorter lists always send course. The rank is 1-based, so position 2
                    // sends "3". A collapsed row built from a two-element subList therefore always
                    // reports course.
                    if(mValues.size() >= 4){
                        if(position > 1){
                            SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType, data.getNumber(), "course_other", (position+1)+"", adResType);
                        } else{
                            SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType, data.getNumber(), "course", (position+1)+"", adResType);
                        }
                    }else{
                        SearchTeacherApi.sendQid(mContext, qid, q, tid, rank, sType, data.getNumber(), "course", (position+1)+"", adResType);
                    }
                    // Navigation comes after both reports and uses the course's detail URL.
                    BJActionUtil.sendToTarget(mContext, data.getDetailUrl());
                }
            });

            return contentView;
        }

        /**
         * Child views looked up once per inflated row and kept as the row's tag.
         */
        class ViewHolder {
            TextView txtCourseType;
            TextView txtTile;
            TextView txtPrice;
            TextView txtInfo;
            RelativeLayout rlParent;
            View courseDetail;
            TextView txtPriceLable;
            TextView txtBackMoney;
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
     * same URI, even into another view or adapter, show it directly.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by every instance and grows by one entry per
         * new URI; contains scans it in order.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap records nothing, so a URI whose load failed can still fade in when it
            // later succeeds.
            if (loadedImage != null) {
                // Assumes the view given to displayImage is an ImageView, which holds for the one
                // call in this file that passes this listener.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Organization results: a model whose pos is -1 is an organization row, and any other pos is a
     * full-width banner image.
     */
    public static class OrgResultAdapter extends SearchResultAdapter<SearchOrganizationModel> {
        /**
         * These constants are the values getItemViewType returns, and TYPE_COUNT has to equal how
         * many there are for recycling to work.
         */
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_COUNT = 2;
        /**
         * When false, the other-city section is hidden and no row is recorded as the first
         * other-city row.
         */
        private boolean showCourse = true;
        private int currentType;
        private ImageView[] imgMeta = new ImageView[2];
        /**
         * Position of the row chosen to show the other-city section, or -1 while none has been
         * chosen. It is set in getView and reset only by clean.
         */
        private int mFirstOtherCity = -1;

        public OrgResultAdapter(Context context, List<SearchOrganizationModel> list) {
            super(context, list);
        }

        public OrgResultAdapter(Context context, List<SearchOrganizationModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            // Reset before clearing, so the next result set can choose its own other-city row.
            mFirstOtherCity = -1;
            super.clean();
        }

        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The type follows the model's pos field, and the value must stay below getViewTypeCount
         * as the list view requires.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (mList.get(position).pos == -1) {
                type = TYPE_ONE;
            } else {
                type = TYPE_TWO;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Holder for the organization row layout.
         */
        private class ViewHolder {
            LinearLayout llContainer;
            LinearLayout llOthers;
            ImageView imgAvatar;
            TextView txtName;
            TextView txtInformation;
            TextView txtLocation;
            TextView txtDistance;
            LinearLayout orgContainer;
        }

        private class ViewHolderImg {
            ImageView img;
        }

        @Override
        public View getView(final int position, final SearchOrganizationModel data,
                View convertView, ViewGroup parent) {
            // currentType is an instance field, but it is written and read only within this call.
            currentType = getItemViewType(position);
            if (currentType == TYPE_ONE) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_search_new_org, null);
                    viewHolder = new ViewHolder();
                    viewHolder.llContainer = (LinearLayout) view.findViewById(R.id.item_search_new_org_ll_container);
                    viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.item_search_new_org_img_avatar);
                    viewHolder.txtInformation = (TextView) view.findViewById(R.id.item_search_new_org_txt_briefInfo);
                    viewHolder.txtLocation = (TextView) view.findViewById(R.id.item_search_new_org_txt_address);
                    viewHolder.txtName = (TextView) view.findViewById(R.id.item_search_new_org_txt_name);
                    viewHolder.txtDistance = (TextView) view.findViewById(R.id.item_search_new_org_txt_distance);
                    viewHolder.llOthers = (LinearLayout) view.findViewById(R.id.item_search_new_org_otherCity);
                    viewHolder.orgContainer = (LinearLayout) view.findViewById(R.id.item_adapter_search_org_result_img_container);
                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // The avatar URL goes through ImageUtil.handleImageUrl with 160 by 160 before
                // loading. This is the only image in the file loaded with the fade-in listener.
                mImageLoader.displayImage(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160),
                        viewHolder.imgAvatar, mOptions, mAnimateFirstListener);
                if (data.name != null) {
                    // Names of up to 17 characters show whole; longer ones keep the first 17 and
                    // add "...". A 20-character name therefore shows as its first 17 characters
                    // plus the dots.
                    if(data.name.length() <= 17){
                        viewHolder.txtName.setText(data.name);}
                    else{viewHolder.txtName.setText(data.name.substring(0,17)+"...");}
                } else
                    viewHolder.txtName.setText("");

                // The info line combines teacherInfo and commentInfo. With both present, A and B
                // become "A (B)"; with only one, it shows alone; with neither, the line is
                // cleared.
                if (data.teacherInfo != null) {
                    if (data.commentInfo != null)
                        viewHolder.txtInformation.setText(data.teacherInfo + " ("
                                + data.commentInfo + ")");
                    else
                        viewHolder.txtInformation.setText(data.teacherInfo);
                } else {
                    if (data.commentInfo != null)
                        viewHolder.txtInformation.setText(data.commentInfo);
                    else
                        viewHolder.txtInformation.setText("");
                }

                // Campus and distance fall back to empty text when null, so recycled rows never
                // keep a previous organization's values.
                if (data.nameCampus != null)
                    viewHolder.txtLocation.setText(data.nameCampus);
                else
                    viewHolder.txtLocation.setText("");

                if (data.distanceInfo != null)
                    viewHolder.txtDistance.setText(data.distanceInfo);
                else
                    viewHolder.txtDistance.setText("");

                // && binds tighter than ||, so this reads as: the row is not local and no row is
                // chosen yet, or this position is the chosen one. The first non-local row bound
                // while nothing is chosen claims the section. For example, with rows 0 to 2 local
                // and rows 3 and 5 not local, binding row 3 sets mFirstOtherCity to 3, and row 5
                // hides the section. The choice depends on bind order, not only on index.
                if (!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity) {
                    // When showCourse is false nothing is recorded, so each later non-local row is
                    // tested again and also hidden.
                    if (showCourse) {
                        viewHolder.llOthers.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    } else {
                        viewHolder.llOthers.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.llOthers.setVisibility(View.GONE);
                }

                // Icons are cleared first because the container may belong to a recycled row.
                // data.icons is iterated directly, so it must not be null.
                viewHolder.orgContainer.removeAllViews();
                for (String iconurl : data.icons) {
                    SearchResultTeacherIconView v = new SearchResultTeacherIconView(mContext, iconurl);
                    viewHolder.orgContainer.addView(v);
                }

                // Clicking the organization logs an organization click with its number, reports
                // it, fires sendCal when required and then opens detailUrl.
                viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "organization");
                        mapUpLoad.put("org_id", data.number);
                        HubbleStatisticsSDK.onEvent(mContext,
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "SearchResultItemClick", "",
                                mapUpLoad);
                        // The rank is position modulo 15 plus one, so it restarts every 15 rows:
                        // position 0 sends "1", position 14 sends "15" and position 17 sends "3".
                        // tid, action, rank type and adResType are null for organizations.
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, null, (position % 15 + 1) + "", "org", data.number, null, null, null);
                        // sendCal runs only when the artificial rank is exactly 1; null, 0 and any
                        // other value skip it.
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ) {
                            if (data.getArtificialRank()
                                    .intValue() == 1)
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });
            } else if(currentType == TYPE_TWO){
                // Banner row: one image sized to the screen width that opens the model's url on
                // click.
                ViewHolderImg holderImg;
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_serach_img, null);
                    holderImg = new ViewHolderImg();
                    holderImg.img = (ImageView) view.findViewById(R.id.item_search_img_view);
                    view.setTag(holderImg);
                    convertView = view;
                } else {
                    holderImg = (ViewHolderImg) convertView.getTag();
                }

                // Width is the screen width in pixels minus 20dp converted by DipToPx. Height is
                // that width divided by aspect_ratio, formatted with no decimals and parsed back
                // to an int. For example, on a 1080 px screen where 20dp is 60 px, width is 1020,
                // and an aspect_ratio of 2 gives a height of 510.
                holderImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20);
                holderImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio));
                // The same width and height go to ImageUtil.handleImageUrl, so the requested image
                // matches the view. No fade-in listener is used here.
                mImageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20), Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio))), holderImg.img, mOptions);
                holderImg.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url is read from mList at click time rather than from the captured
                        // data, so it follows whatever model sits at that position when tapped.
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Course results with three row types. pos -1 with course_type 1 uses the teacher-style
     * layout, pos -1 with any other numeric course_type uses the course layout, and any other pos
     * is a banner.
     */
    public static class CourseResultAdapter extends SearchResultAdapter<SearchCourseModel> {
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_THREE = 2;
        private static final int TYPE_COUNT = 3;
        /**
         * Controls both the embedded course list in teacher-style rows and the other-city section.
         */
        private boolean showCourse = true;
        private int currentType;

        /**
         * Same role as in the organization adapter: the position of the row showing the other-city
         * section, or -1 while none is chosen.
         */
        private int mFirstOtherCity = -1;

        public CourseResultAdapter(Context context, List<SearchCourseModel> list) {
            super(context, list);
        }

        public CourseResultAdapter(Context context, List<SearchCourseModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            mFirstOtherCity = -1;
            super.clean();
        }

        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            if (mList.get(position).pos == -1) {
                // course_type is parsed with Integer.valueOf, so it must be numeric even for rows
                // that end up as TYPE_ONE. Types 2, 3, 4 and every other number except 1 share
                // TYPE_ONE.
                switch (Integer.valueOf(mList.get(position).course_type)) {
                    case 1:
                        type = TYPE_TWO;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        type = TYPE_ONE;
                        break;
                    default:
                        type = TYPE_ONE;
                        break;
                }
            }else{
                type = TYPE_THREE;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Holder for the course row layout used by TYPE_ONE.
         */
        private class ViewHolderOne {
            TextView txtTitle;
            TextView txtName;
            TextView txtPrice;
            TextView txtAddress;
            TextView txtNum;
            TextView txtOthers;
            View viewLine;
            LinearLayout llParent;
            NetworkImageView imgAvatar;
            TextView txtBackMoney;
        }

        /**
         * Holder for the teacher-style layout used by TYPE_TWO, which shares its view ids with the
         * teacher adapter's TYPE_ONE row.
         */
        private class ViewHolderTwo {
            NetworkImageView imgAvatar;
            ImageView imgOnline;
            ImageView img1;
            ImageView img2;
            ImageView img3;
            TextView txtTitle;
            TextView txtOrgName;
            AutoChangeRowLayout tagLayout;
            TextView txtInfo;
            TextView txtPoints;
            TextView txtAddress;
            MyListView listViewCourse;
            RelativeLayout rlCheckMoreCourse;
            LinearLayout rlOtherCity;
            RelativeLayout parent;
            TextView txtCheckMore;
            RelativeLayout rlToTeacherDetail;
            View rlToTeacher;
        }

        /**
         * Holder for the banner layout used by TYPE_THREE.
         */
        private class ViewHolderImg {
            ImageView img;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final SearchCourseModel data, View convertView,
                ViewGroup parent) {
            currentType = getItemViewType(position);
            if (currentType == TYPE_ONE) {
                ViewHolderOne holerOne;
                if (convertView == null) {
                    // Builds an inflater from mContext; it refers to the same context as
                    // mInflater.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_new_course,null);
                    holerOne = new ViewHolderOne();

                    holerOne.imgAvatar = (NetworkImageView) view.findViewById(R.id.item_search_new_course_img_avatar);
                    holerOne.txtTitle = (TextView) view.findViewById(R.id.item_search_new_course_txt_title);
                    holerOne.txtPrice = (TextView) view.findViewById(R.id.item_search_new_course_txt_price);
                    holerOne.txtAddress = (TextView) view.findViewById(R.id.item_search_new_course_txt_distance);
                    holerOne.txtName = (TextView) view.findViewById(R.id.item_search_new_course_txt_name);
                    holerOne.txtNum = (TextView) view.findViewById(R.id.item_search_new_course_txt_num);
                    holerOne.txtOthers = (TextView) view.findViewById(R.id.item_search_new_course_txt_others);
                    holerOne.llParent = (LinearLayout) view.findViewById(R.id.item_search_new_course_ll_container);
                    holerOne.viewLine = view.findViewById(R.id.item_search_new_course_txt_line);
                    holerOne.txtBackMoney = (TextView) view.findViewById(R.id.item_search_new_more_course_txt_backMoney);

                    view.setTag(holerOne);
                    convertView = view;
                } else {
                    holerOne = (ViewHolderOne) convertView.getTag();
                }

                // The thumbnail is requested at 115 by 72 dp in pixels and loaded through
                // NetworkImageView rather than the shared ImageLoader.
                holerOne.imgAvatar.setImageUrl(ImageUtil.handleImageUrl(
                        data.photoUrl, DipToPx.dip2px(mContext, 115),DipToPx.dip2px(mContext, 72)));

                // nameInfo is trimmed before display, so it must be non-null.
                holerOne.txtTitle.setText(data.nameInfo.trim());

                // Free courses show the free label in green. Paid courses show ￥ plus priceInfo in
                // orange, with the ￥ sign resized to 12dp in pixels. priceInfo must be non-null.
                if(data.priceInfo.equals("0")){
                    holerOne.txtPrice.setText("免费");
                    holerOne.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
                }else{
                    String text = "￥" + data.priceInfo;
                    holerOne.txtPrice.setTextColor(mContext.getResources().getColor(R.color.orange_n));
                    holerOne.txtPrice.setText(SpanUtils.setPartStringSize(text,
                            DipToPx.dip2px(mContext, 12), 0, 1));
                }

                // The address line depends on course type: type 3 clears it, type 4 shows
                // arrangementInfo, and other types combine displayArea and distanceInfo. In that
                // combination, both present gives "area distance" joined by a space, one present
                // gives that one, and neither clears the line. The four branches cover every case.
                if (data.course_type.equals("3")) {
                    holerOne.txtAddress.setText("");
                } else if (data.course_type.equals("4")) {
                    holerOne.txtAddress.setText(data.arrangementInfo);
                } else {
                    if (TextUtils.isEmpty(data.distanceInfo)
                            && TextUtils.isEmpty(data.displayArea))
                        holerOne.txtAddress.setText("");
                    else if (TextUtils.isEmpty(data.distanceInfo)
                            && !TextUtils.isEmpty(data.displayArea))
                        holerOne.txtAddress.setText(data.displayArea);
                    else if (!TextUtils.isEmpty(data.distanceInfo)
                            && TextUtils.isEmpty(data.displayArea))
                        holerOne.txtAddress.setText(data.distanceInfo);
                    else if (!TextUtils.isEmpty(data.distanceInfo)
                            && !TextUtils.isEmpty(data.displayArea))
                        holerOne.txtAddress.setText(data.displayArea + " "
                                + data.distanceInfo);
                }

                // A missing bottom description hides the view rather than just emptying it, so the
                // row does not keep a blank line.
                if (TextUtils.isEmpty(data.getBottomDesc())) {
                    holerOne.txtNum.setText("");
                    holerOne.txtNum.setVisibility(View.GONE);
                } else {
                    holerOne.txtNum.setText(data.getBottomDesc());
                    holerOne.txtNum.setVisibility(View.VISIBLE);
                }

                // Types 2 and 3 show the divider and arrangementInfo and write the teacher as
                // name(score分); for example, teacher T with classScore 4.8 shows T(4.8分). Type 4
                // shows the teacher without a score and hides the divider and arrangement text.
                // Other numbers change none of these views. Type 1 never reaches this code because
                // getItemViewType routes it to TYPE_TWO.
                switch (Integer.valueOf(data.course_type)) {
                    case 2:
                    case 3:
                        holerOne.viewLine.setVisibility(View.VISIBLE);
                        holerOne.txtOthers.setVisibility(View.VISIBLE);
                        holerOne.txtOthers.setText(data.arrangementInfo);
                        if (data.classTeacher != null) {
                            holerOne.txtName.setText(data.classTeacher + "("
                                    + data.classScore + "分)");
                        } else {
                            holerOne.txtName.setText("");
                        }
                        break;
                    case 4:
                        if (data.classTeacher != null) {
                            holerOne.txtName.setText(data.classTeacher);
                        } else {
                            holerOne.txtName.setText("");
                        }
                        holerOne.viewLine.setVisibility(View.INVISIBLE);
                        holerOne.txtOthers.setVisibility(View.GONE);
                        holerOne.txtOthers.setText("");
                        break;
                    default:
                        break;
                }

                // The cash-back badge shows only for cps_flag "1" on a course that is not free.
                if (!TextUtils.isEmpty(data.cps_flag) && data.cps_flag.equals("1") && !data.priceInfo.equals("0")) {
                    holerOne.txtBackMoney.setVisibility(View.VISIBLE);
                } else {
                    holerOne.txtBackMoney.setVisibility(View.GONE);
                }

                // A course click logs course number and type, reports with teacherNumber as tid,
                // calls sendCal when the artificial rank is 1 and opens detailInfo.
                holerOne.llParent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "course");
                        mapUpLoad.put("course_number", data.number);
                        mapUpLoad.put("course_type", data.course_type);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        // The rank is position % 15 + 1 as in the other adapters, so position 16
                        // sends "2".
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.teacherNumber, (position % 15 + 1) + "", "course", data.number, null, null, null);
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailInfo);
                    }
                });

            } else if(currentType == TYPE_TWO){
                // Teacher-style row for course_type 1 results, using the teacher layout with the
                // same binding steps as the teacher adapter.
                ViewHolderTwo holderTwo;
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_search_new_teacher, null);
                    holderTwo = new ViewHolderTwo();
                    holderTwo.imgAvatar = (NetworkImageView) view.findViewById(R.id.item_search_new_teacher_img_avatar);
                    holderTwo.imgOnline = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_online);
                    holderTwo.txtTitle = (TextView) view.findViewById(R.id.item_search_new_teacher_txt_title);
                    holderTwo.txtOrgName = (TextView) view.findViewById(R.id.item_search_new_teacher_txt_org_name);
                    holderTwo.tagLayout = (AutoChangeRowLayout) view.findViewById(R.id.item_search_new_teacher_tagView);
                    holderTwo.txtInfo = (TextView) view.findViewById(R.id.item_search_new_teacher_txt_info);
                    holderTwo.txtPoints = (TextView) view.findViewById(R.id.item_search_new_teacher_txt_points);
                    holderTwo.txtAddress = (TextView) view.findViewById(R.id.item_search_new_teacher_txt_address);
                    holderTwo.listViewCourse = (MyListView) view.findViewById(R.id.item_search_new_teacher_listView_course);
                    holderTwo.rlCheckMoreCourse = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_rl_moreCourse);
                    holderTwo.txtCheckMore = (TextView) view.findViewById(R.id.item_search_new_teacher_rl_moreCourse_txt_info);
                    holderTwo.rlOtherCity = (LinearLayout) view.findViewById(R.id.item_search_new_teacher_otherCity);
                    holderTwo.parent = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_rl_teacher);
                    holderTwo.rlToTeacherDetail = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail);
                    holderTwo.rlToTeacher = view.findViewById(R.id.item_search_new_teacher_view_teacher);
                    holderTwo.img1 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon1);
                    holderTwo.img2 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon2);
                    holderTwo.img3 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon3);
                    view.setTag(holderTwo);
                    convertView = view;
                } else {
                    holderTwo = (ViewHolderTwo) convertView.getTag();
                }
                // onlineStat is a string here and is compared with "0". Any other value, including
                // an empty one, shows the online marker, and it must be non-null.
                if(data.onlineStat.equals("0")){
                    holderTwo.imgOnline.setVisibility(View.GONE);
                }else{
                    holderTwo.imgOnline.setVisibility(View.VISIBLE);
                }

                // Shows up to three top icons. One icon shows img1, two show img1 and img2, and
                // three or more show all three using only the first three URLs. A null or empty
                // list hides all three.
                if(data.topIcon != null && data.topIcon.size() >0){
                    switch(data.topIcon.size()){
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
                }else{
                    holderTwo.img1.setVisibility(View.GONE);
                    holderTwo.img2.setVisibility(View.GONE);
                    holderTwo.img3.setVisibility(View.GONE);
                }

                // The avatar URL is resized to 160 by 160 and loaded through NetworkImageView.
                holderTwo.imgAvatar.setImageUrl(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160));

                holderTwo.txtTitle.setText(data.nameInfo);
                // Organization names longer than 6 characters keep their first 6 plus "..."; a
                // null name clears the text.
                if (data.organizationName != null){
                    if(data.organizationName.length()> 6){
                        holderTwo.txtOrgName.setText(data.organizationName.substring(0,6)+"...");
                    }else{
                        holderTwo.txtOrgName.setText(data.organizationName);
                    }
                }else
                    holderTwo.txtOrgName.setText("");

                // Tag views are rebuilt on each bind, so the container is emptied first to drop
                // tags left from a recycled row.
                holderTwo.tagLayout.removeAllViews();

                if (data.tag != null && data.tag.size() > 0) {
                    holderTwo.tagLayout.setVisibility(View.VISIBLE);
                    // Each tag becomes a centred single-line TextView at 10sp with 7 px horizontal
                    // and 1 px vertical padding, because setPadding takes pixels. highLight "1"
                    // gets the blue text and its background; anything else gets the gray pair.
                    // highLight must be non-null.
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

                // A comment count of "0" clears the score line. Otherwise the text is score, 分, a
                // space, 评价 and the count, with everything up to and including 分 coloured orange.
                // For score 4.9 and 12 comments the text is "4.9分 评价12", and the span covers
                // indices 0 to 4.
                if (data.commentCount.equals("0")){
                    holderTwo.txtPoints.setText("");
                }else{
                    String text = data.score + "分 " + "评价"
                            + data.commentCount;
                    holderTwo.txtPoints.setText(SpanUtils.setForegroundColorSpan(text, 0,
                            text.indexOf("分") + 1, mContext.getResources().getColor(R.color.orange_n)));
                }

                // The address uses the same four-way choice between displayArea and distanceInfo
                // as the course row.
                if (TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    holderTwo.txtAddress.setText("");
                else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    holderTwo.txtAddress.setText(data.displayArea);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    holderTwo.txtAddress.setText(data.distanceInfo);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    holderTwo.txtAddress.setText(data.displayArea + " "
                            + data.distanceInfo);

                // The embedded course list appears only when the model has courses and showCourse
                // is true. Otherwise the list, the show-more bar and the detail bar are all
                // hidden.
                if (data.courses != null && data.courses.size() > 0 && showCourse){
                    holderTwo.listViewCourse.setVisibility(View.VISIBLE);
                    // More than three courses, not yet expanded, shows only the first two, and the
                    // show-more bar states how many remain: 5 courses show 2 and the count 3.
                    // Three or fewer always show in full. A new nested adapter is created on each
                    // bind with sType "course", mode 2 and no adResType.
                    if(data.courses.size() > 3 && !data.isExpand){
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(mInflater, data.courses.subList(0,2), mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "course", 2, null);
                        holderTwo.listViewCourse.setAdapter(adapter);
                        holderTwo.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        holderTwo.txtCheckMore.setText("查看其它"+(data.courses.size()-2)+"门课程");
                        holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                    }else{
                        // Expanded or short lists show every course. The teacher-detail bar
                        // appears only when hasMore is "1", and hasMore must be non-null here.
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(mInflater, data.courses, mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "course", 2, null);
                        holderTwo.listViewCourse.setAdapter(adapter);
                        holderTwo.rlCheckMoreCourse.setVisibility(View.GONE);
                        if(data.hasMore.equals("1"))
                            holderTwo.rlToTeacherDetail.setVisibility(View.VISIBLE);
                        else
                            holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                    }
                }else{
                    holderTwo.listViewCourse.setVisibility(View.GONE);
                    holderTwo.rlCheckMoreCourse.setVisibility(View.GONE);
                    holderTwo.rlToTeacherDetail.setVisibility(View.GONE);
                }


                // Reports a show_course action, marks the model as expanded and redraws, so the
                // next bind takes the full-list branch. The flag lives on the model, so it
                // survives view recycling until the model is replaced.
                holderTwo.rlCheckMoreCourse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "course", data.number, "show_course", null, null);
                        data.setExpand(true);
                        notifyDataSetChanged();

                    }
                });

                // Same first-other-city rule as the organization adapter, using this adapter's own
                // mFirstOtherCity.
                if(!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity){
                    if(showCourse){
                        holderTwo.rlOtherCity.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    }else{
                        holderTwo.rlOtherCity.setVisibility(View.GONE);
                    }
                }else{
                    holderTwo.rlOtherCity.setVisibility(View.GONE);
                }

                // The detail bar logs a teacher click without an id, reports course_more and opens
                // detailInfo.
                holderTwo.rlToTeacherDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "course", data.number, "course_more", null, null);
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailInfo);
                    }

                });

                // Tapping the teacher area logs the teacher id, reports a teacher action and opens
                // the same detailInfo.
                holderTwo.rlToTeacher.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "course", data.number, "teacher", null, null);
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 ) {
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                            }
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailInfo);
                    }
                });

            } else if(currentType == TYPE_THREE){
                // Banner row, sized and bound the same way as in the organization adapter.
                ViewHolderImg holderImg;
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_serach_img, null);
                    holderImg = new ViewHolderImg();
                    holderImg.img = (ImageView) view.findViewById(R.id.item_search_img_view);
                    view.setTag(holderImg);
                    convertView = view;
                } else {
                    holderImg = (ViewHolderImg) convertView.getTag();
                }

                holderImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20);
                holderImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio));
                mImageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20), Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio))), holderImg.img, mOptions);
                holderImg.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);
                    }
                });

            }
            return convertView;
        }

    }

    /**
     * Teacher results with five row types. The nationwide box and other-city box flags take
     * precedence over pos, and an other-city box holding more than two teachers becomes a paging
     * row.
     */
    public static class TeacherResultAdapter extends SearchResultAdapter<SearchTeacherModel> {
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TWO = 1;
        private static final int TYPE_THREE = 2;
        private static final int TYPE_FOUR = 3;
        private static final int TYPE_FIVE = 4;
        private static final int TYPE_COUNT = 5;
        /**
         * Controls the embedded course lists in every teacher layout and the other-city section of
         * TYPE_ONE rows.
         */
        private boolean showCourse = true;
        private int currentType;
        /**
         * Position of the TYPE_ONE row showing the other-city section, or -1 while none is chosen;
         * reset by clean.
         */
        private int mFirstOtherCity = -1;

        public TeacherResultAdapter(Context context, List<SearchTeacherModel> list) {
            super(context, list);
        }

        public TeacherResultAdapter(Context context, List<SearchTeacherModel> list, String q) {
            super(context, list, q);
        }

        @Override
        public void clean() {
            mFirstOtherCity = -1;
            super.clean();
        }

        public void setShowCourse(boolean showCourse) {
            this.showCourse = showCourse;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // box1 is checked before box2, so a model with both flags becomes TYPE_THREE. Only
            // when neither flag is set does pos decide between a teacher row and a banner.
            boolean one = mList.get(position).countrywide_teacher_box1;
            boolean two = mList.get(position).countrywide_teacher_othercity_box2;
            if(one){
                type = TYPE_THREE;
            }else if(two){
                // The other-city list must be non-null for box2 models. Three or more teachers
                // give the pager row, and one or two give the single or double card row: 3
                // teachers give TYPE_FIVE and 2 give TYPE_FOUR.
                if(mList.get(position).countrywide_teacher_othercity_list.size() > 2){
                    type = TYPE_FIVE;
                }else{
                    type = TYPE_FOUR;
                }
            }else if(mList.get(position).pos == -1){
                type = TYPE_ONE;
            }else{
                type = TYPE_TWO;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * One holder class serves the TYPE_ONE, TYPE_THREE and TYPE_FOUR layouts. Each branch
         * fills only the fields its layout has, and the double-card fields are set only for
         * TYPE_FOUR.
         */
        private class ViewHolder {
            RelativeLayout parent;
            LinearLayout rlOtherCity;
            NetworkImageView imgAvatar;
            ImageView imgOnline;
            ImageView img1;
            ImageView img2;
            ImageView img3;
            TextView txtTitle;
            TextView txtOrgName;
            AutoChangeRowLayout tagLayout;
            TextView txtInfo;
            TextView txtPoints;
            TextView txtAddress;
            MyListView listViewCourse;
            RelativeLayout rlCheckMoreCourse;
            TextView txtCheckMore;
            RelativeLayout rlToTeacherDetail;
            View viewToTeacher;

            // for ad
            LinearLayout llFamousTeacher;
            /**
             * Label inside llFamousTeacher that receives ad_title when one is present.
             */
            TextView txtFamousTeacher;

            LinearLayout llFamousTeacher1;
            LinearLayout llFamousTeacher2;
            LinearLayout llDoubleTeacherContainer;
            RelativeLayout rlFamousTeacherSingleContainer;
            TextView txtFamousTeacherCityTips;
            NetworkImageView imgAvatar1;
            NetworkImageView imgAvatar2;
            TextView txtName1;
            TextView txtName2;
            TextView txtScore1;
            TextView txtScore2;
            TextView txtCommentNum1;
            TextView txtCommentNum2;
            TextView txtCity1;
            TextView txtCity2;
            AutoChangeRowLayout llDoubleTagContainer1;
            AutoChangeRowLayout llDoubleTagContainer2;
            ImageView imgVip1;
            ImageView imgVip2;
        }

        private class ViewHolderImg {
            ImageView img;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final SearchTeacherModel data, View convertView,
                ViewGroup parent) {
            // Declared once but assigned separately in each branch that uses it; TYPE_TWO and
            // TYPE_FIVE never touch it.
            currentType = getItemViewType(position);
            ViewHolder viewHolder;
            if (currentType == TYPE_ONE) {
                if (convertView == null) {
                    View view = mInflater.inflate(
                            R.layout.item_search_new_teacher, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imgAvatar = (NetworkImageView) view
                            .findViewById(R.id.item_search_new_teacher_img_avatar);
                    viewHolder.imgOnline = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_online);
                    viewHolder.txtTitle = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_txt_title);
                    viewHolder.txtOrgName = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_txt_org_name);
                    viewHolder.tagLayout = (AutoChangeRowLayout) view
                            .findViewById(R.id.item_search_new_teacher_tagView);
                    viewHolder.txtInfo = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_txt_info);
                    viewHolder.txtPoints = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_txt_points);
                    viewHolder.txtAddress = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_txt_address);
                    viewHolder.listViewCourse = (MyListView) view
                            .findViewById(R.id.item_search_new_teacher_listView_course);
                    viewHolder.rlCheckMoreCourse = (RelativeLayout) view
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse);
                    viewHolder.txtCheckMore = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_rl_moreCourse_txt_info);
                    viewHolder.rlOtherCity = (LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_otherCity);
                    viewHolder.parent = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_rl_teacher);
                    viewHolder.rlToTeacherDetail = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail);
                    viewHolder.viewToTeacher = view.findViewById(R.id.item_search_new_teacher_view_teacher);
                    viewHolder.img1 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon1);
                    viewHolder.img2 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon2);
                    viewHolder.img3 = (ImageView) view.findViewById(R.id.item_search_new_teacher_img_icon3);

                    // The ad title block is looked up with the other views and then shown or
                    // hidden per model in the binding below.
                    viewHolder.llFamousTeacher = (LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_ll_onlineFamousTeacher);
                    viewHolder.txtFamousTeacher = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_ll_onlineFamousTeacher_txt);

                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The ad title line shows only when ad_title is non-empty; otherwise it collapses.
                if (TextUtils.isEmpty(data.ad_title)) {
                    viewHolder.llFamousTeacher.setVisibility(View.GONE);
                } else {
                    viewHolder.llFamousTeacher.setVisibility(View.VISIBLE);
                    viewHolder.txtFamousTeacher.setText(data.ad_title);
                }
                viewHolder.imgAvatar.setImageUrl(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160));
                viewHolder.txtTitle.setText(data.nameInfo);
                // Unlike the course adapter's teacher row, the organization name is not shortened
                // here.
                if (data.organizationName != null)
                    viewHolder.txtOrgName.setText(data.organizationName);
                else
                    viewHolder.txtOrgName.setText("");
                viewHolder.tagLayout.removeAllViews();
                if (data.tag != null && data.tag.size() > 0) {
                    viewHolder.tagLayout.setVisibility(View.VISIBLE);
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
                        viewHolder.tagLayout.addView(txt);
                    }
                } else {
                    viewHolder.tagLayout.setVisibility(View.GONE);
                }

                if(data.topIcon != null && data.topIcon.size() >0){
                    switch(data.topIcon.size()){
                        case 1:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.GONE);
                            viewHolder.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            break;
                        case 2:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.VISIBLE);
                            viewHolder.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), viewHolder.img2, mOptions);
                            break;
                        default:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.VISIBLE);
                            viewHolder.img3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), viewHolder.img2, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(2), viewHolder.img3, mOptions);
                            break;
                    }
                }else{
                    viewHolder.img1.setVisibility(View.GONE);
                    viewHolder.img2.setVisibility(View.GONE);
                    viewHolder.img3.setVisibility(View.GONE);
                }
                // onlineStat is numeric in this model. 0 hides the online marker, and any other
                // value shows it.
                if(data.onlineStat == 0){
                    viewHolder.imgOnline.setVisibility(View.GONE);
                }else{
                    viewHolder.imgOnline.setVisibility(View.VISIBLE);
                }

                viewHolder.txtInfo.setText(data.shortIntroduce);
                if (data.commentCount.equals("0")){
                    viewHolder.txtPoints.setText("");
                }else{
                    String text = data.score + "分 " + "评价"
                            + data.commentCount;
                    viewHolder.txtPoints.setText(SpanUtils.setForegroundColorSpan(text,0,text.indexOf("分") + 1,mContext.getResources().getColor(R.color.orange_n)));
                }
                if (TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText("");
                else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.displayArea);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.distanceInfo);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.displayArea + " "
                            + data.distanceInfo);
                // Course list rules match the course adapter's teacher row, but the nested adapter
                // gets sType "teacher" and mode 1, so its rows pick their labels by course type.
                if(data.courses != null && data.courses.size() > 0 && showCourse){
                    viewHolder.listViewCourse.setVisibility(View.VISIBLE);
                    if(data.courses.size() > 3 && !data.isExpand){
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "teacher", 1, null);
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        viewHolder.txtCheckMore.setText("查看其它" + (data.courses.size() - 2)
                                + "门课程");
                        viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                    }else{
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "teacher", 1, null);
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                        if(data.hasMore.equals("1")){
                            viewHolder.rlToTeacherDetail.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                        }
                    }
                }else{
                    viewHolder.listViewCourse.setVisibility(View.GONE);
                    viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                    viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                }

                // The expand handler marks the model and redraws before reporting, sending rank
                // position % 15 + 1 and no adResType.
                viewHolder.rlCheckMoreCourse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        data.setExpand(true);
                        notifyDataSetChanged();
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "teacher", data.number, "show_course",null, null);
                    }
                });

                // TYPE_ONE is the only teacher layout with the other-city section; the nationwide
                // and other-city box rows do not read or set mFirstOtherCity.
                if(!data.isLocal && mFirstOtherCity == -1 || position == mFirstOtherCity){
                    if(showCourse){
                        viewHolder.rlOtherCity.setVisibility(View.VISIBLE);
                        mFirstOtherCity = position;
                    }else{
                        viewHolder.rlOtherCity.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.rlOtherCity.setVisibility(View.GONE);
                }

                // Unlike the course adapter, teacher clicks open detailUrl rather than detailInfo.
                viewHolder.rlToTeacherDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "teacher", data.number, "course_more", null, null);
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

                // Tapping the teacher area logs the teacher id, reports a teacher action with the
                // position-based rank and opens detailUrl.
                viewHolder.viewToTeacher.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, (position % 15 + 1) + "", "teacher", data.number, "teacher", null, null);
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ) {
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);

                    }
                });

            } else if(currentType == TYPE_TWO){
                // Banner row bound like the other adapters' banners, reading aspect_ratio,
                // banner_img and url from mList by position.
                ViewHolderImg holderImg;
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_serach_img, null);
                    holderImg = new ViewHolderImg();
                    holderImg.img = (ImageView) view.findViewById(R.id.item_search_img_view);
                    view.setTag(holderImg);
                    convertView = view;
                } else {
                    holderImg = (ViewHolderImg) convertView.getTag();
                }

                holderImg.img.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20);
                holderImg.img.getLayoutParams().height = Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio));
                mImageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).banner_img, mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20), Integer.parseInt(new DecimalFormat("0").format((mContext.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(mContext, 20)) / mList.get(position).aspect_ratio))), holderImg.img, mOptions);
                holderImg.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(mContext, mList.get(position).url);
                    }
                });
            } else if(currentType == TYPE_THREE){
                // Nationwide teacher row: the same binding as TYPE_ONE on the nationwide layout
                // ids. Its own click reports carry adResType "1" and a null rank, and it has no
                // other-city section.
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_search_new_teacher_nationwide, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imgAvatar = (NetworkImageView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_img_avatar);
                    viewHolder.imgOnline = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_img_online);
                    viewHolder.txtTitle = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_title);
                    viewHolder.txtOrgName = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_org_name);
                    viewHolder.tagLayout = (AutoChangeRowLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_tagView);
                    viewHolder.txtInfo = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_info);
                    viewHolder.txtPoints = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_points);
                    viewHolder.txtAddress = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_txt_address);
                    viewHolder.listViewCourse = (MyListView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_listView_course);
                    viewHolder.rlCheckMoreCourse = (RelativeLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_moreCourse);
                    viewHolder.txtCheckMore = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_rl_moreCourse_txt_info);
                    viewHolder.parent = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_rl_teacher);
                    viewHolder.rlToTeacherDetail = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_rl_toTeacherDetail);
                    viewHolder.viewToTeacher = view.findViewById(R.id.item_search_new_teacher_nationwide_view_teacher);
                    viewHolder.img1 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_img_icon1);
                    viewHolder.img2 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_img_icon2);
                    viewHolder.img3 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_img_icon3);

                    viewHolder.llFamousTeacher = (LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_ll_onlineFamousTeacher);
                    viewHolder.txtFamousTeacher = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_ll_onlineFamousTeacher_txt);

                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The ad title is toggled from the same model field as in TYPE_ONE.
                if (TextUtils.isEmpty(data.ad_title)) {
                    viewHolder.llFamousTeacher.setVisibility(View.GONE);
                } else {
                    viewHolder.llFamousTeacher.setVisibility(View.VISIBLE);
                    viewHolder.txtFamousTeacher.setText(data.ad_title);
                }
                viewHolder.imgAvatar.setImageUrl(
                        ImageUtil.handleImageUrl(data.imageUrl, 160, 160));
                viewHolder.txtTitle.setText(data.nameInfo);
                if (data.organizationName != null)
                    viewHolder.txtOrgName.setText(data.organizationName);
                else
                    viewHolder.txtOrgName.setText("");
                viewHolder.tagLayout.removeAllViews();
                if (data.tag != null && data.tag.size() > 0) {
                    viewHolder.tagLayout.setVisibility(View.VISIBLE);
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
                        viewHolder.tagLayout.addView(txt);
                    }
                } else {
                    viewHolder.tagLayout.setVisibility(View.GONE);
                }

                if(data.topIcon != null && data.topIcon.size() >0){
                    switch(data.topIcon.size()){
                        case 1:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.GONE);
                            viewHolder.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            break;
                        case 2:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.VISIBLE);
                            viewHolder.img3.setVisibility(View.GONE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), viewHolder.img2, mOptions);
                            break;
                        default:
                            viewHolder.img1.setVisibility(View.VISIBLE);
                            viewHolder.img2.setVisibility(View.VISIBLE);
                            viewHolder.img3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(data.topIcon.get(0), viewHolder.img1, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(1), viewHolder.img2, mOptions);
                            mImageLoader.displayImage(data.topIcon.get(2), viewHolder.img3, mOptions);
                            break;
                    }
                }else{
                    viewHolder.img1.setVisibility(View.GONE);
                    viewHolder.img2.setVisibility(View.GONE);
                    viewHolder.img3.setVisibility(View.GONE);
                }
                if(data.onlineStat == 0){
                    viewHolder.imgOnline.setVisibility(View.GONE);
                }else{
                    viewHolder.imgOnline.setVisibility(View.VISIBLE);
                }

                viewHolder.txtInfo.setText(data.shortIntroduce);
                if (data.commentCount.equals("0")){
                    viewHolder.txtPoints.setText("");
                }else{
                    String text = data.score + "分 " + "评价"
                            + data.commentCount;
                    viewHolder.txtPoints.setText(SpanUtils.setForegroundColorSpan(text,0,text.indexOf("分") + 1,mContext.getResources().getColor(R.color.orange_n)));
                }
                if (TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText("");
                else if (TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.displayArea);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.distanceInfo);
                else if (!TextUtils.isEmpty(data.distanceInfo)
                        && !TextUtils.isEmpty(data.displayArea))
                    viewHolder.txtAddress.setText(data.displayArea + " "
                            + data.distanceInfo);
                if(data.courses != null && data.courses.size() > 0 && showCourse){
                    viewHolder.listViewCourse.setVisibility(View.VISIBLE);
                    if(data.courses.size() > 3 && !data.isExpand){
                        // The nested course adapter receives adResType "1", so course clicks
                        // inside it also carry it, while still using the position-based rank.
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses.subList(0, 2), mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "teacher", 1, "1");
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                        viewHolder.txtCheckMore.setText("查看其它" + (data.courses.size() - 2)
                                + "门课程");
                        viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                    }else{
                        SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                mInflater, data.courses, mCurrentSearch, data.qid, data.number, (position % 15 + 1) + "", "teacher", 1, "1");
                        viewHolder.listViewCourse.setAdapter(adapter);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                        if(data.hasMore.equals("1")){
                            viewHolder.rlToTeacherDetail.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                        }
                    }
                }else{
                    viewHolder.listViewCourse.setVisibility(View.GONE);
                    viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                    viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                }

                viewHolder.rlCheckMoreCourse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        data.setExpand(true);
                        notifyDataSetChanged();
                        // The rank is null here instead of position-based, and adResType "1" is
                        // passed with the show_course report.
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, null, "teacher", data.number, "show_course",null, "1");
                    }
                });

                viewHolder.rlToTeacherDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        // The statistics event also carries ad_res_type "1", which the plain
                        // teacher row does not send.
                        mapUpLoad.put("ad_res_type", "1");
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, null, "teacher", data.number, "course_more", null, "1");
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

                viewHolder.viewToTeacher.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                        mapUpLoad.put("Category", "teacher");
                        mapUpLoad.put("teacher_id", data.number);
                        mapUpLoad.put("ad_res_type", "1");
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                        SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, null, "teacher", data.number, "teacher", null, "1");
                        if(data.getArtificialRank() != null && data.getArtificialRank().intValue() !=0 ){
                            if(data.getArtificialRank().intValue() == 1 )
                                SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                        }
                        BJActionUtil.sendToTarget(mContext, data.detailUrl);
                    }
                });

            } else if(currentType == TYPE_FOUR){
                // Other-city row holding one or two teachers from the model's
                // countrywide_teacher_othercity_list; the outer model itself supplies only the
                // header text.
                if (convertView == null) {
                    View view = mInflater.inflate(R.layout.item_search_new_teacher_nationwide_othercity, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imgAvatar = (NetworkImageView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_avatar);
                    viewHolder.imgOnline = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_online);
                    viewHolder.txtTitle = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_title);
                    viewHolder.txtOrgName = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_org_name);
                    viewHolder.tagLayout = (AutoChangeRowLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_tagView);
                    viewHolder.txtInfo = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_info);
                    viewHolder.txtPoints = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_points);
                    viewHolder.txtAddress = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_address);
                    viewHolder.listViewCourse = (MyListView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_listView_course);
                    viewHolder.rlCheckMoreCourse = (RelativeLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_moreCourse);
                    viewHolder.txtCheckMore = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_moreCourse_txt_info);
                    viewHolder.parent = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_teacher);
                    viewHolder.rlToTeacherDetail = (RelativeLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_toTeacherDetail);
                    viewHolder.viewToTeacher = view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_view_teacher);
                    viewHolder.img1 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon1);
                    viewHolder.img2 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon2);
                    viewHolder.img3 = (ImageView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_img_icon3);

                    viewHolder.llFamousTeacher = (LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_onlineFamousTeacher);
                    viewHolder.txtFamousTeacher = (TextView) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_onlineFamousTeacher_txt);
                    viewHolder.rlFamousTeacherSingleContainer=(RelativeLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_rl_singleContainer);
                    viewHolder.llDoubleTeacherContainer= (LinearLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer);
                    viewHolder.imgAvatar1=(NetworkImageView)view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_avatar1);
                    viewHolder.imgAvatar2=(NetworkImageView)view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_avatar2);
                    viewHolder.imgVip1=(ImageView)view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_vip1);
                    viewHolder.imgVip2=(ImageView)view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_img_vip2);
                    viewHolder.txtName1=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_name1);
                    viewHolder.txtName2=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_name2);
                    viewHolder.txtScore1=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_score1);
                    viewHolder.txtScore2=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_score2);
                    viewHolder.txtCommentNum1=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_comment1);
                    viewHolder.txtCommentNum2=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_comment2);
                    viewHolder.txtCity1=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_city1);
                    viewHolder.txtCity2=(TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_txt_city2);
                    viewHolder.llDoubleTagContainer1=(AutoChangeRowLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_ll_tagContainer1);
                    viewHolder.llDoubleTagContainer2=(AutoChangeRowLayout) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_doubleContainer_ll_tagContainer2);
                    viewHolder.llFamousTeacher1=(LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_teacher1);
                    viewHolder.llFamousTeacher2=(LinearLayout) view
                            .findViewById(R.id.item_search_new_teacher_nationwide_othercity_ll_teacher2);

                    viewHolder.txtFamousTeacherCityTips = (TextView) view.findViewById(R.id.item_search_new_teacher_nationwide_othercity_txt_tips);

                    view.setTag(viewHolder);
                    convertView = view;
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Header text follows has_nationwide_teacher: true picks the other-city wording,
                // false the plain nationwide wording.
                if(data.has_nationwide_teacher)
                    viewHolder.txtFamousTeacherCityTips.setText("其他城市全国名师推荐");
                else
                    viewHolder.txtFamousTeacherCityTips.setText("全国名师推荐");

                // One teacher fills the full single card and hides the double container, and two
                // teachers fill the compact double cards. Since more than two routes to TYPE_FIVE,
                // an empty list is the only case that sets neither.
                if(data.countrywide_teacher_othercity_list.size() == 1){
                    // All binding, expand state and click reports below use this nested model, not
                    // data.
                    final SearchTeacherModel singTeacher = data.countrywide_teacher_othercity_list.get(0);
                    viewHolder.rlFamousTeacherSingleContainer.setVisibility(View.VISIBLE);
                    viewHolder.llDoubleTeacherContainer.setVisibility(View.GONE);

                    // The ad title, avatar, tags, icons, score and address are bound from the
                    // nested teacher with the same rules as the full teacher row.
                    if (TextUtils.isEmpty(singTeacher.ad_title)) {
                        viewHolder.llFamousTeacher.setVisibility(View.GONE);
                    } else {
                        viewHolder.llFamousTeacher.setVisibility(View.VISIBLE);
                        viewHolder.txtFamousTeacher.setText(singTeacher.ad_title);
                    }

                    viewHolder.imgAvatar.setImageUrl(
                            ImageUtil.handleImageUrl(singTeacher.imageUrl, 160, 160));
                    viewHolder.txtTitle.setText(singTeacher.nameInfo);
                    if (singTeacher.organizationName != null)
                        viewHolder.txtOrgName.setText(singTeacher.organizationName);
                    else
                        viewHolder.txtOrgName.setText("");
                    viewHolder.tagLayout.removeAllViews();
                    if (singTeacher.tag != null && singTeacher.tag.size() > 0) {
                        viewHolder.tagLayout.setVisibility(View.VISIBLE);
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
                            viewHolder.tagLayout.addView(txt);
                        }
                    } else {
                        viewHolder.tagLayout.setVisibility(View.GONE);
                    }

                    if(singTeacher.topIcon != null && singTeacher.topIcon.size() >0){
                        switch(singTeacher.topIcon.size()){
                            case 1:
                                viewHolder.img1.setVisibility(View.VISIBLE);
                                viewHolder.img2.setVisibility(View.GONE);
                                viewHolder.img3.setVisibility(View.GONE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), viewHolder.img1, mOptions);
                                break;
                            case 2:
                                viewHolder.img1.setVisibility(View.VISIBLE);
                                viewHolder.img2.setVisibility(View.VISIBLE);
                                viewHolder.img3.setVisibility(View.GONE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), viewHolder.img1, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(1), viewHolder.img2, mOptions);
                                break;
                            default:
                                viewHolder.img1.setVisibility(View.VISIBLE);
                                viewHolder.img2.setVisibility(View.VISIBLE);
                                viewHolder.img3.setVisibility(View.VISIBLE);
                                mImageLoader.displayImage(singTeacher.topIcon.get(0), viewHolder.img1, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(1), viewHolder.img2, mOptions);
                                mImageLoader.displayImage(singTeacher.topIcon.get(2), viewHolder.img3, mOptions);
                                break;
                        }
                    }else{
                        viewHolder.img1.setVisibility(View.GONE);
                        viewHolder.img2.setVisibility(View.GONE);
                        viewHolder.img3.setVisibility(View.GONE);
                    }
                    if(singTeacher.onlineStat == 0){
                        viewHolder.imgOnline.setVisibility(View.GONE);
                    }else{
                        viewHolder.imgOnline.setVisibility(View.VISIBLE);
                    }

                    viewHolder.txtInfo.setText(singTeacher.shortIntroduce);
                    if (singTeacher.commentCount.equals("0")){
                        viewHolder.txtPoints.setText("");
                    }else{
                        String text = singTeacher.score + "分 " + "评价"
                                + singTeacher.commentCount;
                        viewHolder.txtPoints.setText(SpanUtils.setForegroundColorSpan(text,0,text.indexOf("分") + 1,mContext.getResources().getColor(R.color.orange_n)));
                    }
                    if (TextUtils.isEmpty(singTeacher.distanceInfo)
                            && TextUtils.isEmpty(singTeacher.displayArea))
                        viewHolder.txtAddress.setText("");
                    else if (TextUtils.isEmpty(singTeacher.distanceInfo)
                            && !TextUtils.isEmpty(singTeacher.displayArea))
                        viewHolder.txtAddress.setText(singTeacher.displayArea);
                    else if (!TextUtils.isEmpty(singTeacher.distanceInfo)
                            && TextUtils.isEmpty(singTeacher.displayArea))
                        viewHolder.txtAddress.setText(singTeacher.distanceInfo);
                    else if (!TextUtils.isEmpty(singTeacher.distanceInfo)
                            && !TextUtils.isEmpty(singTeacher.displayArea))
                        viewHolder.txtAddress.setText(singTeacher.displayArea + " "
                                + singTeacher.distanceInfo);
                    // The nested course adapter gets adResType "2" and a rank taken from the outer
                    // row's position.
                    if(singTeacher.courses != null && singTeacher.courses.size() > 0 && showCourse){
                        viewHolder.listViewCourse.setVisibility(View.VISIBLE);
                        if(singTeacher.courses.size() > 3 && !singTeacher.isExpand){
                            SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                    mInflater, singTeacher.courses.subList(0, 2), mCurrentSearch, singTeacher.qid, singTeacher.number, (position % 15 + 1) + "", "teacher", 1, "2");
                            viewHolder.listViewCourse.setAdapter(adapter);
                            viewHolder.rlCheckMoreCourse.setVisibility(View.VISIBLE);
                            viewHolder.txtCheckMore.setText("查看其它" + (singTeacher.courses.size() - 2)
                                    + "门课程");
                            viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                        }else{
                            SearchTeacherMoreCourseAdapter adapter = new SearchTeacherMoreCourseAdapter(
                                    mInflater, singTeacher.courses, mCurrentSearch, singTeacher.qid, singTeacher.number, (position % 15 + 1) + "", "teacher", 1, "2");
                            viewHolder.listViewCourse.setAdapter(adapter);
                            viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                            if(singTeacher.hasMore.equals("1")){
                                viewHolder.rlToTeacherDetail.setVisibility(View.VISIBLE);
                            }else{
                                viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        viewHolder.listViewCourse.setVisibility(View.GONE);
                        viewHolder.rlCheckMoreCourse.setVisibility(View.GONE);
                        viewHolder.rlToTeacherDetail.setVisibility(View.GONE);
                    }

                    // Expanding sets the flag on the nested teacher, so the redraw shows that
                    // teacher's full course list in this outer row.
                    viewHolder.rlCheckMoreCourse.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            singTeacher.setExpand(true);
                            notifyDataSetChanged();
                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch, singTeacher.number, null, "teacher", singTeacher.number, "show_course",null, "2");
                        }
                    });

                    // The detail bar report and the event both carry ad_res_type "2" and use the
                    // nested teacher's qid and number.
                    viewHolder.rlToTeacherDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("ad_res_type", "2");
                            HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch, singTeacher.number, null, "teacher", singTeacher.number, "course_more", null, "2");
                            if(singTeacher.getArtificialRank() != null && singTeacher.getArtificialRank().intValue() !=0 ){
                                if(singTeacher.getArtificialRank().intValue() == 1)
                                    SearchTeacherApi.sendCal(mContext, singTeacher.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, singTeacher.detailUrl);
                        }
                    });

                    viewHolder.viewToTeacher.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", singTeacher.number);
                            mapUpLoad.put("ad_res_type", "2");
                            HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                            SearchTeacherApi.sendQid(mContext, singTeacher.qid, mCurrentSearch, singTeacher.number, null, "teacher", singTeacher.number, "teacher", null, "2");
                            if(singTeacher.getArtificialRank() != null && singTeacher.getArtificialRank().intValue() !=0 ){
                                if(singTeacher.getArtificialRank().intValue() == 1 )
                                    SearchTeacherApi.sendCal(mContext, singTeacher.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, singTeacher.detailUrl);
                        }
                    });
                }else if(data.countrywide_teacher_othercity_list.size() == 2){
                    // Both teachers come from the nested list. Score and comment count are shown
                    // without a zero check, so a count of 0 still shows 评价0.
                    final SearchTeacherModel dataOne = data.countrywide_teacher_othercity_list.get(0);
                    final SearchTeacherModel dataTwo = data.countrywide_teacher_othercity_list.get(1);
                    viewHolder.rlFamousTeacherSingleContainer.setVisibility(View.GONE);
                    viewHolder.llDoubleTeacherContainer.setVisibility(View.VISIBLE);
                    viewHolder.imgAvatar1.setImageUrl(ImageUtil.handleImageUrl(dataOne.imageUrl, 160, 160));
                    viewHolder.txtName1.setText(dataOne.nameInfo);
                    viewHolder.txtScore1.setText(dataOne.score+"分");
                    viewHolder.txtCommentNum1.setText("评价"+dataOne.commentCount);
                    viewHolder.txtCity1.setText(dataOne.displayArea);
                    // The VIP badge shows only when vip_icon_url is non-null; an empty string
                    // still shows the view and passes that URL to the loader.
                    if(dataOne.vip_icon_url == null){
                        viewHolder.imgVip1.setVisibility(View.GONE);
                    }else{
                        viewHolder.imgVip1.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(dataOne.vip_icon_url, viewHolder.imgVip1, mOptions);
                    }
                    // Tag containers are emptied here and refilled further down, after the click
                    // listeners are attached.
                    viewHolder.llDoubleTagContainer1.removeAllViews();

                    viewHolder.imgAvatar2.setImageUrl(ImageUtil.handleImageUrl(dataTwo.imageUrl, 160, 160));

                    viewHolder.txtName2.setText(dataTwo.nameInfo);
                    viewHolder.txtScore2.setText(dataTwo.score+"分");
                    viewHolder.txtCommentNum2.setText("评价"+dataTwo.commentCount);
                    viewHolder.txtCity2.setText(dataTwo.displayArea);

                    viewHolder.llDoubleTagContainer2.removeAllViews();

                    if(dataTwo.vip_icon_url == null){
                        viewHolder.imgVip2.setVisibility(View.GONE);
                    }else{
                        viewHolder.imgVip2.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(dataTwo.vip_icon_url, viewHolder.imgVip2, mOptions);
                    }

                    // Each compact card reports a teacher click for its own teacher with adResType
                    // "2" and a null rank, then opens that teacher's detailUrl.
                    viewHolder.llFamousTeacher1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", dataOne.number);
                            mapUpLoad.put("ad_res_type", "2");
                            HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                            SearchTeacherApi.sendQid(mContext, dataOne.qid, mCurrentSearch, dataOne.number, null, "teacher", dataOne.number, "teacher", null, "2");
                            if(dataOne.getArtificialRank() != null && dataOne.getArtificialRank().intValue() !=0 ){
                                if(dataOne.getArtificialRank().intValue() == 1)
                                    SearchTeacherApi.sendCal(mContext, dataOne.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, dataOne.detailUrl);
                        }
                    });

                    viewHolder.llFamousTeacher2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                            mapUpLoad.put("Category", "teacher");
                            mapUpLoad.put("teacher_id", dataTwo.number);
                            mapUpLoad.put("ad_res_type", "2");
                            HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "SearchResultItemClick", "", mapUpLoad);
                            SearchTeacherApi.sendQid(mContext, dataTwo.qid, mCurrentSearch, dataTwo.number, null, "teacher", dataTwo.number, "teacher", null, "2");
                            if(dataTwo.getArtificialRank() != null && dataTwo.getArtificialRank().intValue() !=0 ){
                                if(dataTwo.getArtificialRank().intValue() == 1)
                                    SearchTeacherApi.sendCal(mContext, dataTwo.artificialUrl);
                            }
                            BJActionUtil.sendToTarget(mContext, dataTwo.detailUrl);
                        }
                    });

                    // Each card's tags use the same styling as the full rows; a missing or empty
                    // list hides that card's container.
                    if (dataOne.tag != null && dataOne.tag.size() > 0) {
                        viewHolder.llDoubleTagContainer1.setVisibility(View.VISIBLE);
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
                            viewHolder.llDoubleTagContainer1.addView(txt);
                        }
                    } else {
                        viewHolder.llDoubleTagContainer1.setVisibility(View.GONE);
                    }

                    if (dataTwo.tag != null && dataTwo.tag.size() > 0) {
                        viewHolder.llDoubleTagContainer2.setVisibility(View.VISIBLE);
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
                            viewHolder.llDoubleTagContainer2.addView(txt);
                        }
                    } else {
                        viewHolder.llDoubleTagContainer2.setVisibility(View.GONE);
                    }
                }
            }else if(currentType == TYPE_FIVE){
                // A new layout is inflated on each bind, ignoring convertView, because the pager,
                // its pages and its dots are built from this model every time.
                convertView = mInflater.inflate(R.layout.item_search_new_teacher_nationwide_othercity_multi, null);
                final ViewPager viewPagerMultiTeacher=(ViewPager)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_viewPager_multiTeachers);
                final LinearLayout llDotContainer=(LinearLayout)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_ll_dotContainer);
                final TextView txtTips=(TextView)convertView.findViewById(R.id.item_search_new_teacher_nationwide_othercity_multi_txt_tips);
                if(data.has_nationwide_teacher)
                    txtTips.setText("其他城市全国名师推荐");
                else
                    txtTips.setText("全国名师推荐");
                // The pager height is 111dp plus 40sp, each converted to pixels by DipToPx.
                viewPagerMultiTeacher.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DipToPx.dip2px(mContext,111)+DipToPx.sp2px(mContext,40)));
                // The last two and first two teachers are duplicated at the ends so the pager can wrap around
                List<View> viewList=new ArrayList<View>();
                // For n teachers the pages are teacher n-2, then n-1, then all n in order, then 0
                // and 1. That gives n+4 pages, with the real teachers at indices 2 to n+1. For
                // three teachers A, B and C the pages are B, C, A, B, C, A, B. getItemViewType
                // sends only lists of three or more here, so both leading indices exist.
                SearchResultFamousTeacherItemView items1=new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(data.countrywide_teacher_othercity_list.size()-2), mCurrentSearch);
                items1.setData(mContext);
                viewList.add(items1);
                SearchResultFamousTeacherItemView items2=new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(data.countrywide_teacher_othercity_list.size()-1), mCurrentSearch);
                items2.setData(mContext);
                viewList.add(items2);
                for(int i=0;i<data.countrywide_teacher_othercity_list.size();i++){
                    SearchResultFamousTeacherItemView items=new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(i), mCurrentSearch);
                    items.setData(mContext);
                    viewList.add(items);
                }
                SearchResultFamousTeacherItemView items3=new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(0), mCurrentSearch);
                items3.setData(mContext);
                viewList.add(items3);
                SearchResultFamousTeacherItemView items4=new SearchResultFamousTeacherItemView(mContext,data.countrywide_teacher_othercity_list.get(1), mCurrentSearch);
                items4.setData(mContext);
                viewList.add(items4);
                // One dot per real teacher, n in total. The first starts with ic_circle_next_gray,
                // the image onPageSelected gives to the current dot, and the rest use
                // ic_circle_orange.
                final ImageView[] dotArray=new ImageView[viewList.size()-4];
                for(int i=0;i<viewList.size()-4;i++){
                    dotArray[i]=new ImageView(mContext);
                    if(i==0){
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                    }else{
                        dotArray[i].setImageResource(R.drawable.ic_circle_orange);
                    }
                }
                // Each dot is 8dp square with 1.5dp on the left and right, converted by
                // ScreenUnitTranslate.
                LinearLayout.LayoutParams dotParams=new LinearLayout.LayoutParams(ScreenUnitTranslate.dip2px(mContext, 8),ScreenUnitTranslate.dip2px(mContext, 8));
                dotParams.setMargins(ScreenUnitTranslate.dip2px(mContext, 1.5f), 0, ScreenUnitTranslate.dip2px(mContext, 1.5f), 0);
                for(ImageView e:dotArray){
                    llDotContainer.addView(e,dotParams);
                }
                viewPagerMultiTeacher.setPageMarginDrawable(mContext.getResources().getDrawable(R.drawable.bg_coupon_line_gray_n));
                // The offscreen limit equals the page count, so the pager keeps every page
                // attached instead of destroying and recreating them while scrolling.
                viewPagerMultiTeacher.setOffscreenPageLimit(viewList.size());
                viewPagerMultiTeacher.setAdapter(new ViewPagerTeacherAdapter(viewList));
                viewPagerMultiTeacher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        int dotindex;
                        if(i==0){
                            dotindex=dotArray.length-2;
                        }else if(i==1){
                            dotindex=dotArray.length-1;
                        }else if(i==viewPagerMultiTeacher.getAdapter().getCount()-1){
                            dotindex=1;
                        }else if(i==viewPagerMultiTeacher.getAdapter().getCount()-2){
                            dotindex=0;
                        }else{
                            dotindex=i-2;
                        }
                        // Exactly one dot gets ic_circle_next_gray, and every other dot is reset
                        // to orange.
                        for(int j=0;j<dotArray.length;j++){
                            if(j==dotindex){
                                dotArray[j].setImageResource(R.drawable.ic_circle_next_gray);
                            }else{
                                dotArray[j].setImageResource(R.drawable.ic_circle_orange);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                      switch (i){
                          case ViewPager.SCROLL_STATE_IDLE:
                              if(viewPagerMultiTeacher.getCurrentItem()==1){
                                  viewPagerMultiTeacher.setCurrentItem(viewPagerMultiTeacher.getAdapter().getCount()-3,false);
                              }else if(viewPagerMultiTeacher.getCurrentItem()==viewPagerMultiTeacher.getAdapter().getCount()-2){
                                  viewPagerMultiTeacher.setCurrentItem(2,false);
                              }else if(viewPagerMultiTeacher.getCurrentItem()==viewPagerMultiTeacher.getAdapter().getCount()-1){
                                  viewPagerMultiTeacher.setCurrentItem(3,false);
                              }else if(viewPagerMultiTeacher.getCurrentItem()==0){
                                  viewPagerMultiTeacher.setCurrentItem(viewPagerMultiTeacher.getAdapter().getCount()-4,false);
                              }
                              break;
                          default:
                              break;
                      }
                    }
                });
                // Starts on page 2, the first real teacher, which matches dot 0 being highlighted
                // at creation; no animation is used.
                viewPagerMultiTeacher.setCurrentItem(2, false);
            }
            return convertView;
        }

        /**
         * Pager adapter over a fixed list of pre-built views. Each page reports half the pager
         * width, so two pages show side by side.
         */
        class ViewPagerTeacherAdapter extends PagerAdapter{
            List<View> list;
            public ViewPagerTeacherAdapter(List<View> de){
                super();
                list=de;
            }

            @Override
            public float getPageWidth(int position) {
                return 0.5f;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // The page objects returned by instantiateItem are the views themselves, so an
                // identity check matches them.
                return view==o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                 // Removes the page from the backing list and detaches the removed view from the
                 // container, so the list shrinks by one.
                 container.removeView(list.remove(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the page view at child index 0 and returns that same view as the page key
                // that isViewFromObject checks.
                container.addView(list.get(position),0);
                return list.get(position);
            }
        }

    }
}
