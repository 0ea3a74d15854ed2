/*
 * Builds the rows of a ListView for an index screen. The rows come from a list of
 * IndexClassifyModel blocks, followed by a flat run of SearchCourseModel recommendations.
 * getItemViewType turns each block into one of twenty row types, using its tag or theme. getView
 * then inflates or reuses a layout for that type, keeps its child views in a private static holder
 * attached with setTag, and fills them from the block at that position. setData and
 * setRecommendList only append to the two lists and then call notifyDataSetChanged, so an existing
 * position keeps pointing at the same entry. Many row types follow one pattern: a header, a "more"
 * link that is shown only when more.url is non-empty, and click handlers that record an event and
 * pass a URL to BJActionUtil.sendToTarget.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.IndexFragment;
import com.dralania.student.main.index.IndexCategoryView;
import com.dralania.student.main.index.IndexFunctionView;
import com.dralania.student.main.index.IndexLiveTimeLineView;
import com.dralania.student.main.index.JuHuiXueItemAdapter;
import com.dralania.student.main.index.LearningHeadItemView;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.view.HorizontalListView;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.TeacherCourseItemTagsView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Positions come in two segments. Positions 0 to classifyModelList.size()-1 are blocks. Each later
 * position reads recommendList at (position minus classifyModelList.size()). For example, 4 blocks
 * and 3 recommendations give 7 rows, and positions 4, 5 and 6 map to recommendations 0, 1 and 2.
 */
public class IndexClassifyItemAdapter extends BaseAdapter {

    /**
     * Used for inflating layouts, dp-to-pixel conversion, the role cache lookup, statistics calls
     * and every BJActionUtil.sendToTarget navigation.
     */
    private Context context;

    /**
     * Replaced on every setData call. It is passed to each child view and to each statistics
     * helper call, so all rows bound after a setData use the new role.
     */
    private String user_role;

    /**
     * Only the constructor assigns this list and nothing here removes from it. Entries stay at the
     * index they were appended at, which is what the position-capturing click listeners depend on.
     */
    private List<IndexClassifyModel> classifyModelList;

    /**
     * Filled only by setRecommendList. Its entries are shown as ITEM_VIEW rows after all blocks.
     */
    private List<SearchCourseModel> recommendList = new ArrayList<>();

    /**
     * A single shared loader instance, used for every image bound by this adapter.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and reused for each displayImage call, so every image in these
     * rows uses the same caching and placeholder settings.
     */
    private DisplayImageOptions options;

    /**
     * Holds the ResultDataModel from the most recent setData call. In this class only setData
     * reads it.
     */
    private ResultDataModel model;




    /**
     * Starts with an empty block list, so getCount is 0 until data arrives. The image options
     * cache in memory and on disk, show the gray_200_n color while loading and after a failure,
     * and honour EXIF orientation.
     */
    public IndexClassifyItemAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)

                .showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true)
                .build();
        classifyModelList = new ArrayList<>();
    }

    /**
     * Appends the blocks from classifyModel and picks the user role, then asks the list to rebind.
     * Each call adds to what earlier calls added, because nothing here clears classifyModelList.
     * classifyModel must be non-null, because its fields are read without a check.
     */
    public synchronized void setData(ResultDataModel classifyModel) {
        this.model = classifyModel;

        // If index_data_list is null, the block list stays as it is, but the role update and the
        // refresh below still run.
        if (classifyModelList != null && model.index_data_list!=null){
            classifyModelList.addAll(model.index_data_list);
        }

        // The role sent by the server wins. When it is null or empty, the role cached by
        // AppCacheHolder for this context is used instead.
        if (!TextUtils.isEmpty(classifyModel.student_role)) {
            user_role = classifyModel.student_role;
        } else {
            user_role = AppCacheHolder.getAppCacheHolder(context).getUserRole();
        }
        // Must come after both the list and the role are updated, so that the rows rebound by this
        // notification see the new values together.
        notifyDataSetChanged();
    }
    /**
     * Adds recommendations after any already held and triggers a rebind. courseList must be
     * non-null, because ArrayList.addAll throws on null.
     */
    public void setRecommendList(List<SearchCourseModel> courseList) {

        this.recommendList.addAll(courseList);
        notifyDataSetChanged();
    }




    @Override
    public int getCount() {
        // Both branches give the same result: blocks plus recommendations. For example, 5 blocks
        // and 0 recommendations give 5 rows, and 5 blocks and 3 recommendations give 8.
        int lenth ;
        if (recommendList.size()==0){
            lenth = classifyModelList.size();
        }else {
            lenth = classifyModelList.size() + recommendList.size();
        }

        return lenth;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as a stable id, which is consistent with the lists only ever
        // growing at the end.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not a model object. Callers of getItem get no
        // data from it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView uses this value to size its recycling pools. It must be larger than every value
        // that getItemViewType returns.
        return ITEM_TYPE_COUNT;
    }

    /**
     * The type ids run from 0 to 19 without gaps, and ITEM_TYPE_COUNT is one past the largest.
     * Adding a new type means giving it 20 and raising the count to 21, otherwise ListView
     * recycling fails for the new id.
     */
    private static final int BANNER_VIEW = 0;
    private static final int CATEGORY_VIEW = 1;
    private static final int LIVEITEM_VIEW = 2;
    private static final int ACTIVITY_VIEW = 3;
    private static final int VIDEO_COURSE_VIEW = 4;
    private static final int THREE_COURSE_VIEW = 5;
    private static final int FOUR_COURSE_VIEW = 6;
    private static final int JINGXUAN_COURSE_VIEW = 7;
    private static final int JINGXUAN_OTHER_VIEW = 8;
    private static final int VIDEO_VIEW = 9;
    private static final int JOIN_QQ_VIEW = 10;
    private static final int FOCUS_VIEW = 11;
    private static final int DEFAULT_VIEW = 12;
    private static final int TOPLINE_VIEW = 13;
    private static final int RECTOP_VIEW = 14;
    private static final int ITEM_VIEW = 15;
    private static final int PD_IMAGE = 16;
    private static final int PD_CATEGORY = 17;
    private static final int JUHUIXUE_VIEW = 18;
    private static final int AD_BANNER_VIEW = 19;
    private static final int ITEM_TYPE_COUNT = 20;


    /**
     * Chooses a row type in three steps. A non-empty tag goes through the tag switch. Failing
     * that, a non-empty theme of "rich" gives RECTOP_VIEW. Failing that, a position past the
     * blocks gives ITEM_VIEW. Anything else stays DEFAULT_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        // DEFAULT_VIEW is the starting value. A block with an empty tag and a theme other than
        // "rich" falls through every branch and keeps it.
        int type = DEFAULT_VIEW;
        // The bounds check comes first, so classifyModelList.get is never called for
        // recommendation positions.
        if (position< classifyModelList.size() && !TextUtils.isEmpty(classifyModelList.get(position).tag)){
            // The switch is on strings. Both "tag" and "focus" map to FOCUS_VIEW. "PDCategory"
            // selects PD_IMAGE and "PDImageItem" selects PD_CATEGORY, so the layout used follows
            // these mappings and not how the names read.
            switch (classifyModelList.get(position).tag) {
                case "banner":
                    type = BANNER_VIEW;
                    break;
                case "topic":
                    type = ACTIVITY_VIEW;
                    break;
                case "PDCategory":
                    type=PD_IMAGE;
                    break;
                case "PDImageItem":
                    type=PD_CATEGORY;
                    break;
                case "category":
                    type = CATEGORY_VIEW;
                    break;
                case "live":
                    type = LIVEITEM_VIEW;
                    break;
                case "tag":
                    type = FOCUS_VIEW;
                    break;
                case "video":
                    type = VIDEO_COURSE_VIEW;
                    break;
                case "courseCardThree":
                    type = THREE_COURSE_VIEW;
                    break;
                case "courseCardFour":
                    type = FOUR_COURSE_VIEW;
                    break;
                case "courseJinXuan":
                    type = JINGXUAN_COURSE_VIEW;
                    break;
                case "juhuixue":
                    type = JUHUIXUE_VIEW;
                    break;
                case "focus":
                    type = FOCUS_VIEW;
                    break;
                case "otherJinXuan":
                    type = JINGXUAN_OTHER_VIEW;
                    break;
                case "knowledgeLibrary":
                    type = VIDEO_VIEW;
                    break;
                case "homeFooter":
                    type = JOIN_QQ_VIEW;
                    break;
                case "article":
                    type = TOPLINE_VIEW;
                    break;
                case "ad_banner":
                    type = AD_BANNER_VIEW;
                    break;
                default:
                    // An unknown tag still falls back to the theme. For example, tag "xyz" with
                    // theme "rich" renders as RECTOP_VIEW, and with any other theme it renders as
                    // DEFAULT_VIEW.
                    type = "rich".equals(classifyModelList.get(position).theme) ? RECTOP_VIEW:DEFAULT_VIEW;
                    break;
            }
        }else {
            // This branch is reached for a block with an empty tag, or for any position past the
            // blocks.
            if (position<classifyModelList.size()&&!TextUtils.isEmpty(classifyModelList.get(position).theme)){
                switch (classifyModelList.get(position).theme){
                    case "rich":
                        type = RECTOP_VIEW;
                        break;
                    default:
                        break;
                }
            }else {
                // This gives ITEM_VIEW only inside the recommendation range. For example, with 4
                // blocks and 2 recommendations, positions 4 and 5 are items, and any position of 6
                // or more falls to DEFAULT_VIEW.
                if (position>=classifyModelList.size()&&position<(classifyModelList.size()+recommendList.size())){
                    type = ITEM_VIEW;
                }else {
                    type=DEFAULT_VIEW;
                }
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // view starts as the recycled row. ListView hands back only rows of the same view type, so
        // the holder cast in each case matches the holder that was stored.
        View view = convertView;
        int itemType = getItemViewType(position);
        switch (itemType) {
            // view_index_item_container is shared by the banner, category, focus and ad-banner
            // cases. Because each case has its own type id, a holder of one class is never cast to
            // another.
            case BANNER_VIEW: {
                BannerViewHolder holder;
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    holder = new BannerViewHolder();
                    holder.container = (RelativeLayout) view.findViewById(R.id.view_index_item_rl_container);
                    view.setTag(holder);
                } else {
                    holder = (BannerViewHolder) view.getTag();
                }
                // The container is emptied and a new IndexBannerView is built on every bind, so a
                // recycled row never keeps the previous block's banner.
                holder.container.removeAllViews();
                holder.container.addView(new IndexBannerView(context, classifyModelList.get(position).getList(),user_role,classifyModelList.get(position).getTag(),classifyModelList.get(position).statistic,false));
                break;
            }

            case CATEGORY_VIEW: {
                CategoryViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    holder = new CategoryViewHolder();
                    holder.container = (RelativeLayout) view.findViewById(R.id.view_index_item_rl_container);
                    view.setTag(holder);
                } else {
                    holder = (CategoryViewHolder) view.getTag();
                }
                holder.container.removeAllViews();

                // The category child is added only when the block has entries. With an empty list,
                // the row stays as an empty container.
                if (!ListUtils.isEmpty(classifyModelList.get(position).getList())&&classifyModelList.get(position).getList().size()>0){
                    holder.container.addView(new IndexCategoryView(context, classifyModelList.get(position).getList(),user_role,classifyModelList.get(position).getTag(),classifyModelList.get(position).statistic));
                }
                break;
            }
            // Live row: a title, an optional "more" link and one IndexLiveTimeLineView for each
            // entry in the block's list.
            case LIVEITEM_VIEW: {
                LiveViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_classify_live, null);
                    holder = new LiveViewHolder();
                    holder.itemContainer = (LinearLayout) view.findViewById(R.id.view_index_classify_live_item_container);
                    holder.title = (TextView) view.findViewById(R.id.view_index_classify_live_title);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_classify_live_more_container);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_classify_live_more_txt);
                    view.setTag(holder);
                } else {
                    holder = (LiveViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).name);

                // Pattern shared by most rows. The more.tag text is set only when non-empty, so
                // with an empty tag a recycled row keeps the earlier text. The link container is
                // shown and clickable only when more.url is non-empty. Otherwise it is hidden with
                // GONE.
                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        // The listener captures position and reads classifyModelList again at
                        // click time. Because the list only grows at the end, that index still
                        // refers to the same block when the user taps.
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event is sent only when the block carries statistic. Its
                                // name is statistic.event with "_more" appended, and statistic.ext
                                // goes into the extra map. Navigation happens either way.
                                if (classifyModelList.get(position).statistic != null) {
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(
                                            context, user_role,classifyModelList.get(position).name,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }
                // Timeline views from the previous bind are removed before new ones are added, so
                // rows do not pile up on a recycled view.
                holder.itemContainer.removeAllViews();
                // live is a running total passed to each timeline view. It is the sum of the
                // live_data sizes of the entries before it. For example, sizes 2 and 3 give
                // offsets 0 and 2. Each entry's live_data must be non-null, because its size is
                // read directly.
                int live=0;
                for (int i = 0; i < classifyModelList.get(position).getList().size(); i++) {
                    holder.itemContainer.addView(new IndexLiveTimeLineView(context, classifyModelList.get(position).getList().get(i),live,false,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic));
                    live += classifyModelList.get(position).getList().get(i).live_data.size();
                }
                break;
            }
            case ACTIVITY_VIEW: {
                ActionBViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_classify_activity, null);
                    holder = new ActionBViewHolder();
                    holder.myGridView = (MyGridView) view.findViewById(R.id.view_index_calssify_action_gridview);
                    holder.title = (TextView) view.findViewById(R.id.view_index_classify_action_title);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_classify_action_more_container);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_classify_action_more_txt);
                    view.setTag(holder);
                } else {
                    holder = (ActionBViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).name);
                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (classifyModelList.get(position).statistic != null) {
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).name,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }
                // A new IndexClassifyActionAdapter is set on every bind. The grid always shows
                // this block's entries, even when the row view was recycled.
                holder.myGridView.setAdapter(new IndexClassifyActionAdapter(context, classifyModelList.get(position).getList(),user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic));
                break;
            }
            // Uses the view_index_classify_juhuixue layout, which has four IndexCourseItemView
            // slots.
            case VIDEO_COURSE_VIEW: {
                VideoCourseViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_classify_juhuixue, null);
                    holder = new VideoCourseViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_classify_juhuixue_title);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_classify_juhuixue_more_container);

                    holder.container1 = (IndexCourseItemView) view.findViewById(R.id.view_index_calssify_juhuixue_item1);
                    holder.container2 = (IndexCourseItemView) view.findViewById(R.id.view_index_calssify_juhuixue_item2);
                    holder.container3 = (IndexCourseItemView) view.findViewById(R.id.view_index_calssify_juhuixue_item3);
                    holder.container4 = (IndexCourseItemView) view.findViewById(R.id.view_index_calssify_juhuixue_item4);

                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_classify_juhuixue_more_txt);
                    view.setTag(holder);
                } else {
                    holder = (VideoCourseViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).name);

                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (classifyModelList.get(position).statistic != null) {
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).name,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }

                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }

                // All four slots are hidden first, and then one slot is shown for each list entry
                // up to four. For example, 2 entries show slots 1 and 2, leave slots 3 and 4 GONE,
                // and ignore any entries past the fourth.
                holder.container1.setVisibility(View.GONE);
                holder.container2.setVisibility(View.GONE);
                holder.container3.setVisibility(View.GONE);
                holder.container4.setVisibility(View.GONE);
                if (classifyModelList.get(position).getList().size() > 0) {
                    holder.container1.setVisibility(View.VISIBLE);
                    holder.container1.setData(classifyModelList.get(position), 0,user_role);
                }
                if (classifyModelList.get(position).getList().size() > 1) {
                    holder.container2.setVisibility(View.VISIBLE);
                    holder.container2.setData(classifyModelList.get(position), 1,user_role);
                }
                if (classifyModelList.get(position).getList().size() > 2) {
                    holder.container3.setVisibility(View.VISIBLE);
                    holder.container3.setData(classifyModelList.get(position), 2,user_role);
                }
                if (classifyModelList.get(position).getList().size() > 3) {
                    holder.container4.setVisibility(View.VISIBLE);
                    holder.container4.setData(classifyModelList.get(position), 3,user_role);
                }
                break;
            }
            // Three-course row: the first entry goes to a large IndexBigCourseItemView and the
            // next two go to normal course slots. The header uses title and subtitle, not name.
            case THREE_COURSE_VIEW: {
                ThreeCourseViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_three_course, null);
                    holder = new ThreeCourseViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_three_course_title);
                    holder.content = (TextView) view.findViewById(R.id.view_index_three_course_content);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_three_course_more_container);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_three_course_more_txt);
                    holder.container1 = (IndexBigCourseItemView) view.findViewById(R.id.view_index_three_course_item1);
                    holder.container2 = (IndexCourseItemView) view.findViewById(R.id.view_index_three_course_item2);
                    holder.container3 = (IndexCourseItemView) view.findViewById(R.id.view_index_three_course_item3);
                    view.setTag(holder);
                } else {
                    holder = (ThreeCourseViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).title);
                holder.content.setText(classifyModelList.get(position).subtitle);

                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (classifyModelList.get(position).statistic != null) {
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }

                holder.container1.setVisibility(View.GONE);
                holder.container2.setVisibility(View.GONE);
                holder.container3.setVisibility(View.GONE);
                if (classifyModelList.get(position).list.size() > 0) {
                    holder.container1.setVisibility(View.VISIBLE);
                    // The big item takes the whole block with no index, unlike the smaller slots,
                    // which are given the index of their entry.
                    holder.container1.setData(classifyModelList.get(position),user_role);
                }

                if (classifyModelList.get(position).list.size() > 1) {
                    holder.container2.setVisibility(View.VISIBLE);
                    // When there is a second entry but no third, slot 3 becomes INVISIBLE rather
                    // than GONE, so it still holds its place. With 2 entries, slots 1 and 2 are
                    // visible and slot 3 holds space. With 1 entry, slots 2 and 3 stay GONE.
                    holder.container3.setVisibility(View.INVISIBLE);
                    holder.container2.setData(classifyModelList.get(position), 1,user_role);
                }
                if (classifyModelList.get(position).list.size() > 2) {
                    holder.container3.setVisibility(View.VISIBLE);
                    holder.container3.setData(classifyModelList.get(position), 2,user_role);
                }
                break;
            }
            // Four-course row: up to four IndexCourseItemView slots, laid out in pairs. Only slots
            // 3 and 4 are reset to GONE before binding.
            case FOUR_COURSE_VIEW: {
                FourCourseViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_four_course, null);
                    holder = new FourCourseViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_four_course_title);
                    holder.content = (TextView) view.findViewById(R.id.view_index_four_course_content);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_four_course_more_container);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_four_course_more_txt);
                    holder.container1 = (IndexCourseItemView) view.findViewById(R.id.view_index_four_course_item1);
                    holder.container2 = (IndexCourseItemView) view.findViewById(R.id.view_index_four_course_item2);
                    holder.container3 = (IndexCourseItemView) view.findViewById(R.id.view_index_four_course_item3);
                    holder.container4 = (IndexCourseItemView) view.findViewById(R.id.view_index_four_course_item4);

                    view.setTag(holder);
                } else {
                    holder = (FourCourseViewHolder) view.getTag();
                }

                holder.title.setText(classifyModelList.get(position).title);
                holder.content.setText(classifyModelList.get(position).subtitle);

                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Both sides of this condition test the same field, so it acts as
                                // a single null check on statistic.
                                if (classifyModelList.get(position).statistic != null&&classifyModelList.get(position).statistic!=null){
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }

                holder.container3.setVisibility(View.GONE);
                holder.container4.setVisibility(View.GONE);
                if (classifyModelList.get(position).list.size() > 0) {
                    holder.container1.setVisibility(View.VISIBLE);
                    // Each pair is filled in the same way. The first slot of a pair becomes
                    // visible, and its partner is INVISIBLE until its own entry arrives, so
                    // half-filled pairs keep their width. For example, 3 entries show slots 1, 2
                    // and 3, and slot 4 holds space. 1 entry shows slot 1, and slot 2 holds space.
                    holder.container2.setVisibility(View.INVISIBLE);
                    holder.container1.setData(classifyModelList.get(position), 0,user_role);
                }
                if (classifyModelList.get(position).list.size() > 1) {
                    holder.container2.setVisibility(View.VISIBLE);
                    holder.container2.setData(classifyModelList.get(position), 1,user_role);
                }
                if (classifyModelList.get(position).list.size() > 2) {
                    holder.container3.setVisibility(View.VISIBLE);
                    holder.container4.setVisibility(View.INVISIBLE);
                    holder.container3.setData(classifyModelList.get(position), 2,user_role);
                }

                if (classifyModelList.get(position).list.size() > 3) {
                    holder.container4.setVisibility(View.VISIBLE);
                    holder.container4.setData(classifyModelList.get(position), 3,user_role);
                }
                break;
            }
            // The title comes from name. All content binding is left to
            // IndexJingxuanCourseView.setDada, which gets the block, the role and the name.
            case JINGXUAN_COURSE_VIEW: {
                JingxuanCourseViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_jingxuan_container, null);
                    holder = new JingxuanCourseViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_jingxuan_title);
                    holder.contentContainer = (IndexJingxuanCourseView) view.findViewById(R.id.view_index_jingxuan_item_container);
                    view.setTag(holder);
                } else {
                    holder = (JingxuanCourseViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).name);
                holder.contentContainer.setDada(classifyModelList.get(position),user_role,classifyModelList.get(position).name);
                break;
            }
            // Same shape as the JINGXUAN_COURSE_VIEW row, but it uses the other layout and
            // IndexJingxuanOtherView.
            case JINGXUAN_OTHER_VIEW: {
                JingxuanOtherViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_jingxuan_other_container, null);
                    holder = new JingxuanOtherViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_jingxuan_title);
                    holder.contentContainer = (IndexJingxuanOtherView) view.findViewById(R.id.view_index_jingxuan_item_container);
                    view.setTag(holder);
                } else {
                    holder = (JingxuanOtherViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).name);
                holder.contentContainer.setDada(classifyModelList.get(position),user_role,classifyModelList.get(position).name);
                break;
            }
            // Video row: up to four category tiles from the block's category list, an optional
            // search suggestion, up to two course items from its list, and a "more" link.
            case VIDEO_VIEW: {
                VideoViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_classify_video_course, null);
                    holder = new VideoViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_three_course_title);
                    holder.content = (TextView) view.findViewById(R.id.view_index_three_course_content);
                    holder.img1 = (ImageView) view.findViewById(R.id.view_index_classify_course_item1);
                    holder.img2 = (ImageView) view.findViewById(R.id.view_index_classify_course_item2);
                    holder.img3 = (ImageView) view.findViewById(R.id.view_index_classify_course_item3);
                    holder.img4 = (ImageView) view.findViewById(R.id.view_index_classify_course_item4);

                    holder.name1 = (TextView) view.findViewById(R.id.view_index_classify_course_item1_name);
                    holder.name2 = (TextView) view.findViewById(R.id.view_index_classify_course_item2_name);
                    holder.name3 = (TextView) view.findViewById(R.id.view_index_classify_course_item3_name);
                    holder.name4 = (TextView) view.findViewById(R.id.view_index_classify_course_item4_name);

                    holder.number1 = (TextView) view.findViewById(R.id.view_index_classify_course_item1_number);
                    holder.number2 = (TextView) view.findViewById(R.id.view_index_classify_course_item2_number);
                    holder.number3 = (TextView) view.findViewById(R.id.view_index_classify_course_item3_number);
                    holder.number4 = (TextView) view.findViewById(R.id.view_index_classify_course_item4_number);
                    holder.suggest = (TextView) view.findViewById(R.id.view_index_three_course_suggest);
                    holder.contentContainer1 = (IndexCourseItemView) view.findViewById(R.id.view_index_classify_course_item5);
                    holder.contentContainer2 = (IndexCourseItemView) view.findViewById(R.id.view_index_classify_course_item6);

                    holder.moreContainer = (LinearLayout) view.findViewById(R.id.view_index_classify_video_course_more_container);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_classify_video_course_more_txt);

                    holder.suggestContainer = (LinearLayout) view.findViewById(R.id.view_index_three_course_suggest_container);

                    view.setTag(holder);
                } else {
                    holder = (VideoViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).title);
                holder.content.setText(classifyModelList.get(position).subtitle);

                // Each tile's bg_color must be a hex color without the leading '#', which is added
                // here. For example, "ff8800" becomes "#ff8800". A value Color.parseColor cannot
                // read throws IllegalArgumentException during binding. category must be non-null.
                if (classifyModelList.get(position).category.size() > 0) {
                    holder.img1.setBackgroundColor(Color.parseColor("#" + classifyModelList.get(position).category.get(0).bg_color));
                    holder.name1.setText(classifyModelList.get(position).category.get(0).title);
                    holder.number1.setText(classifyModelList.get(position).category.get(0).subtitle);
                    // Tile clicks send statistic.event with "_tab" appended. The 1-based tile
                    // number ("1" to "4") and the tile title go into the extra map, and then the
                    // tile's url is opened.
                    holder.img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"1",null
                                        ,classifyModelList.get(position).category.get(0).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_tab",null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, classifyModelList.get(position).category.get(0).url);
                        }
                    });
                }
                if (classifyModelList.get(position).category.size() > 1) {
                    holder.img2.setBackgroundColor(Color.parseColor("#" + classifyModelList.get(position).category.get(1).bg_color));
                    holder.name2.setText(classifyModelList.get(position).category.get(1).title);
                    holder.number2.setText(classifyModelList.get(position).category.get(1).subtitle);
                    holder.img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"2",null
                                        ,classifyModelList.get(position).category.get(1).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_tab",null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, classifyModelList.get(position).category.get(1).url);
                        }
                    });

                }

                if (classifyModelList.get(position).category.size() > 2) {
                    holder.img3.setBackgroundColor(Color.parseColor("#" + classifyModelList.get(position).category.get(2).bg_color));
                    holder.name3.setText(classifyModelList.get(position).category.get(2).title);
                    holder.number3.setText(classifyModelList.get(position).category.get(2).subtitle);
                    holder.img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"3",null
                                        ,classifyModelList.get(position).category.get(2).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_tab",null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, classifyModelList.get(position).category.get(2).url);
                        }
                    });

                }
                if (classifyModelList.get(position).category.size() > 3) {
                    holder.img4.setBackgroundColor(Color.parseColor("#" + classifyModelList.get(position).category.get(3).bg_color));
                    holder.name4.setText(classifyModelList.get(position).category.get(3).title);
                    holder.number4.setText(classifyModelList.get(position).category.get(3).subtitle);
                    holder.img4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"4",null
                                        ,classifyModelList.get(position).category.get(3).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_tab",null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, classifyModelList.get(position).category.get(3).url);
                        }
                    });

                }
                // The suggestion bar appears only when searchKey is non-empty. Otherwise it is
                // removed with GONE.
                if (!TextUtils.isEmpty(classifyModelList.get(position).searchKey)) {
                    holder.suggestContainer.setVisibility(View.VISIBLE);
                    holder.suggest.setText(classifyModelList.get(position).searchKey);
                } else {
                    holder.suggestContainer.setVisibility(View.GONE);
                }


                // The two course slots follow the pair rule used elsewhere. One entry shows slot 1
                // and keeps slot 2's space with INVISIBLE, and two entries show both. Entries past
                // the second are not shown.
                if (classifyModelList.get(position).list.size() > 0) {
                    holder.contentContainer1.setVisibility(View.VISIBLE);
                    holder.contentContainer2.setVisibility(View.INVISIBLE);
                    holder.contentContainer1.setData(classifyModelList.get(position), 0,user_role);
                }
                if (classifyModelList.get(position).list.size() > 1) {
                    holder.contentContainer2.setVisibility(View.VISIBLE);
                    holder.contentContainer2.setData(classifyModelList.get(position), 1,user_role);
                }

                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContainer.setVisibility(View.VISIBLE);
                        // This "more" click only navigates and sends no statistics event, unlike
                        // the other rows' more links.
                        holder.moreContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContainer.setVisibility(View.GONE);
                }
                break;
            }
            // Footer row built from the first entry of the block's list only. That list must have
            // at least one entry, or get(0) throws.
            case JOIN_QQ_VIEW: {
                JoinQQViewHolder holder;
                if (null == convertView) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_classify_join_qqgroup, null);
                    holder = new JoinQQViewHolder();
                    holder.title = (TextView) view.findViewById(R.id.view_index_classify_join_qqgroup_title);
                    holder.content = (TextView) view.findViewById(R.id.view_index_classify_join_qqgroup_content);
                    view.setTag(holder);
                } else {
                    holder = (JoinQQViewHolder) view.getTag();
                }
                holder.title.setText(classifyModelList.get(position).list.get(0).title);
                holder.content.setText(classifyModelList.get(position).list.get(0).subtitle);
                // Only the title text is clickable. It sends statistic.event without a suffix and
                // opens the first entry's url.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (classifyModelList.get(position).statistic != null){
                            HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,null,
                                    null,null,classifyModelList.get(position).statistic.ext);
                            HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                        }
                        BJActionUtil.sendToTarget(context, classifyModelList.get(position).list.get(0).url);
                    }
                });

                break;
            }
            case FOCUS_VIEW: {
                FocusViewHolder holder;
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    holder = new FocusViewHolder();
                    holder.container = (RelativeLayout) view.findViewById(R.id.view_index_item_rl_container);
                    view.setTag(holder);
                } else {
                    holder = (FocusViewHolder) view.getTag();
                }
                holder.container.removeAllViews();
                // The function view is rebuilt from the block's list on every bind, after the
                // container has been emptied.
                holder.container.addView(new IndexFunctionView(context, classifyModelList.get(position).list));
                break;
            }
            // Placeholder row for unknown or unmatched types. It is inflated once and its holder
            // is stored, but no data is bound to it.
            case DEFAULT_VIEW: {
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_b_default, null);
                    DefaultViewHolder holder = new DefaultViewHolder();
                    holder.ll = (LinearLayout) view.findViewById(R.id.view_index_b_default_ll);
                    view.setTag(holder);
                } else {
                    DefaultViewHolder holder = (DefaultViewHolder) view.getTag();
                }
                break;
            }
            // Headline row with up to four LearningHeadItemView entries. more must be non-null
            // here, because more.tag is read without a check.
            case TOPLINE_VIEW:{
                LearningHeadViewHolder holder;
                if (view ==null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_learning_head,null);
                    holder = new LearningHeadViewHolder();
                    holder.txtName = (TextView) view.findViewById(R.id.view_learning_head_txt_name);
                    holder.txtMore = (TextView) view.findViewById(R.id.view_learning_head_txt_more);
                    holder.item1 = (LearningHeadItemView) view.findViewById(R.id.view_learning_head_item1);
                    holder.item2 = (LearningHeadItemView) view.findViewById(R.id.view_learning_head_item2);
                    holder.item3 = (LearningHeadItemView) view.findViewById(R.id.view_learning_head_item3);
                    holder.item4 = (LearningHeadItemView) view.findViewById(R.id.view_learning_head_item4);
                    holder.titleContainer = (RelativeLayout) view.findViewById(R.id.view_learning_title_contaienr);
                    holder.imgMore = (ImageView) view.findViewById(R.id.view_learning_title_img_more);
                    view.setTag(holder);
                }else {
                    holder = (LearningHeadViewHolder) view.getTag();
                }

                holder.txtName.setText(classifyModelList.get(position).name);
                holder.txtMore.setText(classifyModelList.get(position).more.tag);
                // The arrow image follows more.tag. It is visible when the tag has text and GONE
                // when the tag is empty.
                if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)){
                    holder.imgMore.setVisibility(View.VISIBLE);
                }else {
                    holder.imgMore.setVisibility(View.GONE);
                }
                // Clicking the title container sends statistic.event with "_more" appended and no
                // extra map, increments the "card_news" counter in AdhocTracker, and then opens
                // more.url.
                holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (classifyModelList.get(position).statistic != null){
                           HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK,classifyModelList.get(position).statistic.event + "_more",null, null);
                        }
                        AdhocTracker.incrementStat(context, "card_news", 1);
                        BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                    }
                });
                // The list size selects how many items are shown. For example, 2 entries show
                // items 1 and 2 and hide 3 and 4. Any size of 4 or more shows four, and entries
                // after the fourth are ignored. Each item gets a 1-based index.
                switch (classifyModelList.get(position).list.size()){
                    case 0:
                        holder.item1.setVisibility(View.GONE);
                        holder.item2.setVisibility(View.GONE);
                        holder.item3.setVisibility(View.GONE);
                        holder.item4.setVisibility(View.GONE);
                        break;

                    case 1:
                        holder.item1.setVisibility(View.VISIBLE);
                        holder.item2.setVisibility(View.GONE);
                        holder.item3.setVisibility(View.GONE);
                        holder.item4.setVisibility(View.GONE);
                        holder.item1.setData(classifyModelList.get(position).getList().get(0),1,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        break;
                    case 2:
                        holder.item1.setVisibility(View.VISIBLE);
                        holder.item2.setVisibility(View.VISIBLE);
                        holder.item3.setVisibility(View.GONE);
                        holder.item4.setVisibility(View.GONE);
                        holder.item1.setData(classifyModelList.get(position).getList().get(0),1,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item2.setData(classifyModelList.get(position).getList().get(1),2,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        break;
                    case 3:
                        holder.item1.setVisibility(View.VISIBLE);
                        holder.item2.setVisibility(View.VISIBLE);
                        holder.item3.setVisibility(View.VISIBLE);
                        holder.item4.setVisibility(View.GONE);
                        holder.item1.setData(classifyModelList.get(position).getList().get(0),1,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item2.setData(classifyModelList.get(position).getList().get(1),2,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item3.setData(classifyModelList.get(position).getList().get(2),3,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        break;
                    default:
                        holder.item1.setVisibility(View.VISIBLE);
                        holder.item2.setVisibility(View.VISIBLE);
                        holder.item3.setVisibility(View.VISIBLE);
                        holder.item4.setVisibility(View.VISIBLE);
                        holder.item1.setData(classifyModelList.get(position).getList().get(0),1,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item2.setData(classifyModelList.get(position).getList().get(1),2,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item3.setData(classifyModelList.get(position).getList().get(2),3,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        holder.item4.setData(classifyModelList.get(position).getList().get(3),4,user_role,classifyModelList.get(position).name,classifyModelList.get(position).statistic);
                        break;
                }

                break;
            }
            // Header row for the recommendation run. The category text comes from name and the
            // action text from more.tag, so more must be non-null.
            case RECTOP_VIEW:{
                CustemForYouViewHolder holder;
                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_custem_for_you,null);
                    holder = new CustemForYouViewHolder();
                    holder.txtCate = (TextView) view.findViewById(R.id.view_custem_for_you_txt_cate);
                    holder.txtTime = (TextView) view.findViewById(R.id.view_custem_for_you_txt_time);
                    holder.txtTodo = (TextView) view.findViewById(R.id.view_custem_for_you_txt_todo);
                    holder.titleContainer = (RelativeLayout) view.findViewById(R.id.view_custem_for_you_title_contaienr);
                    view.setTag(holder);
                }else {
                    holder = (CustemForYouViewHolder) view.getTag();
                }

                holder.txtCate.setText(classifyModelList.get(position).name);
                holder.txtTodo.setText(classifyModelList.get(position).more.tag);
                // The click records a Umeng event and the "card_recommend" counter, then opens
                // more.url. No HubbleStatisticsSDK event is sent here.
                holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context,"BinterestSelectionJump");
                        AdhocTracker.incrementStat(context, "card_recommend", 1);
                        BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                    }
                });

                // The time shown is the clock time when the row was bound, formatted as HH:mm in
                // the default time zone, followed by a fixed suffix. For example, binding at 14:05
                // shows "14:05" and the suffix. Each rebind refreshes it.
                long currentTime = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
                Date curDate = new Date(currentTime);//获取当前时间
                String str = formatter.format(curDate);
                holder.txtTime.setText(str+"已更新");
                break;
            }
            // Recommendation row. Every lookup uses position minus classifyModelList.size(). For
            // example, with 4 blocks, position 6 reads recommendList.get(2).
            case ITEM_VIEW:{
                CustemForYouItemViewHolder holder;
                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_custem_for_you_item,null);
                    holder = new CustemForYouItemViewHolder();
                    holder.imgPost = (ImageView) view.findViewById(R.id.view_custem_for_you_item_img);
                    holder.imgPersonnal = (CircleImageView) view.findViewById(R.id.view_custem_for_you_item_img_personnal);
                    holder.imgLocation = (ImageView) view.findViewById(R.id.view_custem_for_you_item_imglocation);
                    holder.txtTitle = (TextView) view.findViewById(R.id.view_custem_for_you_item_title);
                    holder.txtNumber = (TextView) view.findViewById(R.id.view_custem_for_you_item_left);
                    holder.txtLoation = (TextView) view.findViewById(R.id.view_custem_for_you_item_right);
                    holder.llTagContainer = (LinearLayout) view.findViewById(R.id.view_custem_for_you_item_tag_container);
                    holder.container = (RelativeLayout) view.findViewById(R.id.view_custem_for_you_item_container);
                    view.setTag(holder);
                }else {
                    holder = (CustemForYouItemViewHolder) view.getTag();
                }

                // The cover is requested at 100x64 dp, converted to pixels.
                // ImageUtil.handleImageUrl gets those sizes with the photo URL.
                imageLoader.displayImage(ImageUtil.handleImageUrl(recommendList.get(position-classifyModelList.size()).photoUrl, DipToPx.dip2px(context, 100), DipToPx.dip2px(context, 64)), holder.imgPost, options);

                holder.txtTitle.setText(recommendList.get(position-classifyModelList.size()).nameInfo);
                // Tags are cleared and hidden first. They are shown only when the list has
                // entries, and empty tag strings are skipped, so a row whose tags are all empty
                // shows an empty visible container.
                holder.llTagContainer.removeAllViews();
                holder.llTagContainer.setVisibility(View.GONE);
                if (recommendList.get(position-classifyModelList.size()).tags!=null&&recommendList.get(position-classifyModelList.size()).tags.size()>0){
                    holder.llTagContainer.setVisibility(View.VISIBLE);
                    holder.llTagContainer.removeAllViews();
                    for (String item : recommendList.get(position-classifyModelList.size()).tags) {
                        if (!TextUtils.isEmpty(item)){
                            holder.llTagContainer.addView(new TeacherCourseItemTagsView(context, item));
                        }
                    }
                }

                // The location views start hidden and only the branches below turn them back on,
                // so a recycled row never keeps location text from another document type.
                holder.imgLocation.setVisibility(View.GONE);
                holder.txtLoation.setVisibility(View.GONE);
                // doc_type 0 shows the teacher name and school_age, the area and a 46x46 dp
                // avatar. It requires teacher to be non-null.
                if (recommendList.get(position-classifyModelList.size()).doc_type==0){
                    holder.txtNumber.setText(recommendList.get(position-classifyModelList.size()).teacher.name+" "+recommendList.get(position-classifyModelList.size()).school_age);
                    holder.imgLocation.setVisibility(View.VISIBLE);
                    holder.txtLoation.setVisibility(View.VISIBLE);
                    holder.txtLoation.setText(recommendList.get(position-classifyModelList.size()).areaName);
                    holder.imgPersonnal.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(ImageUtil.handleImageUrl(recommendList.get(position-classifyModelList.size()).teacher.avatar, DipToPx.dip2px(context, 46), DipToPx.dip2px(context, 46)), holder.imgPersonnal, options);
                }
                else if (recommendList.get(position-classifyModelList.size()).doc_type==1){
                    holder.imgPersonnal.setVisibility(View.GONE);
                    if ("2".equals(recommendList.get(position-classifyModelList.size()).lessonWay)){
                        holder.txtNumber.setText(recommendList.get(position-classifyModelList.size()).info);
                        holder.imgLocation.setVisibility(View.GONE);
                        holder.txtLoation.setVisibility(View.GONE);
                    }else {
                        holder.txtNumber.setText("已报"+recommendList.get(position-classifyModelList.size()).totalPay+"人");
                        holder.imgLocation.setVisibility(View.VISIBLE);
                        holder.txtLoation.setVisibility(View.VISIBLE);
                        holder.txtLoation.setText(recommendList.get(position-classifyModelList.size()).areaName);
                    }
                }
                else if (recommendList.get(position-classifyModelList.size()).doc_type == 2){
                    holder.imgPersonnal.setVisibility(View.GONE);
                    holder.txtNumber.setText(recommendList.get(position-classifyModelList.size()).totalPay+"人在学习");
                    holder.imgLocation.setVisibility(View.GONE);
                    holder.txtLoation.setVisibility(View.GONE);
                }


                // These values are copied into finals before the listener is created, so the click
                // handler does not need to index the lists again.
                final String listUrl = recommendList.get(position-classifyModelList.size()).detailInfo;
                final String qid = recommendList.get(position-classifyModelList.size()).qid;
                // The item's place within the recommendations, taken modulo 20 and later sent
                // 1-based. For example, recommendation index 23 gives tmp 3 and sends "4", and
                // index 5 sends "6".
                final int tmp = (position-classifyModelList.size())%20;
                final String num = recommendList.get(position-classifyModelList.size()).number;
                // teacherNum falls back to an empty string when there is no teacher, so sendQid
                // receives "" rather than null for such entries.
                String tmpNum = "";
                if (recommendList.get(position-classifyModelList.size()).teacher!=null){
                    tmpNum = recommendList.get(position-classifyModelList.size()).teacher.number;
                }
                final String teacherNum = tmpNum;
                // In order, a click records a Umeng event, increments the "card_recommend"
                // counter, runs the index analytics with a block named by a fixed string, sends a
                // HubbleStatisticsSDK click, reports the qid with the item number, and then opens
                // detailInfo.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UmengAgent.onEvent(context,"BpageIndex_InterestSelection");
                        AdhocTracker.incrementStat(context, "card_recommend", 1);

                        IndexBlockModel ibm = new IndexBlockModel();
                        ibm.name = "为你定制";
                        IndexFragment.indexUmengAnalysis(context, ibm);

                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexIndividuationSKU", "", null);

                        SearchTeacherApi.sendQid(context,qid,"",teacherNum,tmp+1+"","course_recommend",num,null,null,null);

                        BJActionUtil.sendToTarget(context, listUrl);
                    }
                });

                break;
            }

            // Four-tile row. The tiles are filled only when the block's list has at least four
            // entries. With fewer, the tile texts, images and listeners are left as they are.
            case PD_IMAGE:{
                PdImageViewHolder holder;
                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_pd_image,null);
                    holder = new PdImageViewHolder();
                    holder.container1 = (LinearLayout) view.findViewById(R.id.view_index_pd_image_container1);
                    holder.container2 = (LinearLayout) view.findViewById(R.id.view_index_pd_image_container2);
                    holder.container3 = (LinearLayout) view.findViewById(R.id.view_index_pd_image_container3);
                    holder.container4 = (RelativeLayout) view.findViewById(R.id.view_index_pd_image_container4);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_index_pd_image_container5);
                    holder.title1 = (TextView) view.findViewById(R.id.view_index_pd_image_container1_title);
                    holder.title2 = (TextView) view.findViewById(R.id.view_index_pd_image_container2_title);
                    holder.title3 = (TextView) view.findViewById(R.id.view_index_pd_image_container3_title);
                    holder.title4 = (TextView) view.findViewById(R.id.view_index_pd_image_container4_title);
                    holder.sub1 = (TextView) view.findViewById(R.id.view_index_pd_image_container1_content);
                    holder.sub2 = (TextView) view.findViewById(R.id.view_index_pd_image_container2_content);
                    holder.sub3 = (TextView) view.findViewById(R.id.view_index_pd_image_container3_content);
                    holder.sub4 = (TextView) view.findViewById(R.id.view_index_pd_image_container4_content);
                    holder.img1 = (ImageView) view.findViewById(R.id.view_index_pd_image_container1_image1);
                    holder.img2 = (ImageView) view.findViewById(R.id.view_index_pd_image_container2_image1);
                    holder.img3 = (ImageView) view.findViewById(R.id.view_index_pd_image_container3_image1);
                    holder.img4 = (ImageView) view.findViewById(R.id.view_index_pd_image_container4_image1);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_index_pd_image_container5_moretxt);
                    view.setTag(holder);
                }else {
                    holder = (PdImageViewHolder) view.getTag();
                }

                if (!ListUtils.isEmpty(classifyModelList.get(position).list) && classifyModelList.get(position).list.size()>3){
                    // The list is copied into a local list, which the tile listeners capture.
                    // Clicks then read from this copy rather than from the block.
                    List<IndexClassifyItemModel> itemModels = new ArrayList<>();
                    itemModels.addAll(classifyModelList.get(position).list);

                    holder.title1.setText(itemModels.get(0).title);
                    holder.sub1.setText(itemModels.get(0).sub);
                    // Each tile image is requested at 50x50 dp, converted to pixels.
                    imageLoader.displayImage(ImageUtil.handleImageUrl(itemModels.get(0).imgUrl, DipToPx.dip2px(context, 50), DipToPx.dip2px(context, 50)), holder.img1, options);
                    holder.container1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tile clicks send statistic.event without a suffix. The 1-based tile
                            // number and the tile title go into the extra map, and then the tile's
                            // webUrl opens.
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"1",null
                                        ,itemModels.get(0).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, itemModels.get(0).webUrl);
                        }
                    });

                    holder.title2.setText(itemModels.get(1).title);
                    holder.sub2.setText(itemModels.get(1).sub);
                    imageLoader.displayImage(ImageUtil.handleImageUrl(itemModels.get(1).imgUrl, DipToPx.dip2px(context, 50), DipToPx.dip2px(context, 50)), holder.img2, options);
                    holder.container2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"2",null
                                        ,itemModels.get(1).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, itemModels.get(1).webUrl);
                        }
                    });
                    holder.title3.setText(itemModels.get(2).title);
                    holder.sub3.setText(itemModels.get(2).sub);
                    imageLoader.displayImage(ImageUtil.handleImageUrl(itemModels.get(2).imgUrl, DipToPx.dip2px(context, 50), DipToPx.dip2px(context, 50)), holder.img3, options);
                    holder.container3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"3",null
                                        ,itemModels.get(2).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, itemModels.get(2).webUrl);
                        }
                    });
                    holder.title4.setText(itemModels.get(3).title);
                    holder.sub4.setText(itemModels.get(3).sub);
                    imageLoader.displayImage(ImageUtil.handleImageUrl(itemModels.get(3).imgUrl, DipToPx.dip2px(context, 50), DipToPx.dip2px(context, 50)), holder.img4, options);
                    holder.container4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classifyModelList.get(position).statistic != null){
                                HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"4",null
                                        ,itemModels.get(3).title,classifyModelList.get(position).statistic.ext);
                                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                            }
                            BJActionUtil.sendToTarget(context, itemModels.get(3).webUrl);
                        }
                    });
                }
                if (classifyModelList.get(position).more!=null){
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (classifyModelList.get(position).statistic != null){
                                    // The "more" slot reports itself as position "5", after the
                                    // four tiles, with more.tag as its title.
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,"5",null
                                            ,classifyModelList.get(position).more.tag,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        // Unlike the other rows, the missing link is hidden with INVISIBLE, so the
                        // slot keeps its space in this layout.
                        holder.moreContaienr.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.INVISIBLE);
                }
                break;
            }
            // Row of images built at runtime. Their height, spacing and top gap come from the
            // block's layout, and their width splits the screen evenly between the entries.
            case PD_CATEGORY:{
                PdCategoryViewHolder holder;
                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_pd_category,null);
                    holder = new PdCategoryViewHolder();
                    holder.topView = view.findViewById(R.id.view_index_pd_category_img_margintop);
                    holder.img = (ImageView) view.findViewById(R.id.view_index_pd_category_img);
                    holder.imgContainer = (LinearLayout) view.findViewById(R.id.view_index_pd_category_img_container);
                    view.setTag(holder);
                }else {
                    holder = (PdCategoryViewHolder) view.getTag();
                }
                DisplayUtils.getScreenWidthPixels(context);
                // The default image height is 66 dp. It is replaced only when the layout gives
                // both width and height.
                int imgheight = DipToPx.dip2px(context,66);
                int space = 0;

                if (classifyModelList.get(position).layout!=null){
                    // margin_top is read as a decimal integer of dp and sets the height of the
                    // spacer view. Any text Integer.valueOf cannot read throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(classifyModelList.get(position).layout.margin_top)){
                        holder.topView.getLayoutParams().height = DipToPx.dip2px(context, Integer.valueOf(classifyModelList.get(position).layout.margin_top));
                    }

                    if (!TextUtils.isEmpty(classifyModelList.get(position).layout.width)&&!TextUtils.isEmpty(classifyModelList.get(position).layout.height)){
                        // The height keeps the layout's aspect ratio across the screen width,
                        // using integer division. For example, a 1080 px width with height "200"
                        // and width "750" gives 1080*200/750 = 288 px. A width of "0" throws
                        // ArithmeticException.
                        imgheight = context.getResources().getDisplayMetrics().widthPixels*Integer.valueOf(classifyModelList.get(position).layout.height)/Integer.valueOf(classifyModelList.get(position).layout.width);
                        holder.imgContainer.getLayoutParams().height = imgheight;
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).layout.space)){
                        // space is used as raw pixels in the left margin, without dp conversion.
                        space = Integer.valueOf(classifyModelList.get(position).layout.space);
                    }
                }
                // Images from the last bind are removed so that a recycled row does not add a
                // second set.
                holder.imgContainer.removeAllViews();

                if (!ListUtils.isEmpty(classifyModelList.get(position).list)){
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);

                    // Each image gets an equal share of the full screen width, ignoring the
                    // spacing. For example, 1080 px and 3 entries give 360 px each.
                    int imgWidth = context.getResources().getDisplayMetrics().widthPixels/classifyModelList.get(position).list.size();
                    for (int i = 0; i < classifyModelList.get(position).list.size(); i++) {

                        if (i==0){
                            // Only the first image has no left margin. Each later one is offset by
                            // space.
                            imgLp.setMargins(0,0,0,0);
                        }else {
                            imgLp.setMargins(space,0,0,0);
                        }
                        final IndexClassifyItemModel itemModel = classifyModelList.get(position).list.get(i);
                        ImageView img = new ImageView(context);
                        // imgLp is reused across the loop, so each image gets its own copy of the
                        // params. Otherwise every image would share one object and end up with the
                        // last margin set.
                        img.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) imgLp));
                        img.getLayoutParams().width = imgWidth;
                        imageLoader.displayImage(ImageUtil.handleImageUrl(itemModel.imgUrl,imgWidth, imgheight), img, options);
                        // finalI is the 0-based index and is sent as the position in the event.
                        // The other tile rows send 1-based numbers.
                        final int finalI = i;
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event is sent with the item title when it has one and with
                                // null otherwise. Then webUrl opens either way.
                                if (classifyModelList.get(position).statistic != null){
                                    if (!TextUtils.isEmpty(itemModel.title)){
                                        HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,finalI+"",null
                                                ,itemModel.title,classifyModelList.get(position).statistic.ext);
                                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                                    }else {
                                        HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).title,finalI+"",null
                                                ,null,classifyModelList.get(position).statistic.ext);
                                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event,null, hubbleExtModel);
                                    }
                                }
                                BJActionUtil.sendToTarget(context,itemModel.webUrl);
                            }
                        });
                        holder.imgContainer.addView(img);
                    }
                }

                break;
            }

            // Horizontal scroll row, with a new JuHuiXueItemAdapter set on every bind and a "more"
            // header following the shared pattern.
            case JUHUIXUE_VIEW:{
                JuHuiXueViewHolder holder;
                if (view == null){
                    view = LayoutInflater.from(context).inflate(R.layout.view_juhuixue,null);
                    holder = new JuHuiXueViewHolder();
                    holder.horiView = (HorizontalListView) view.findViewById(R.id.view_juhuixue_horiView);
                    holder.txtName = (TextView) view.findViewById(R.id.view_juhuixue_txt_name);
                    holder.moreTxt = (TextView) view.findViewById(R.id.view_juhuixue_txt_more);
                    holder.moreContaienr = (LinearLayout) view.findViewById(R.id.view_juhuixue_title_contaienr);
                    view.setTag(holder);
                }else {
                    holder = (JuHuiXueViewHolder) view.getTag();
                }

                if (classifyModelList.get(position).more != null) {
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.tag)) {
                        holder.moreTxt.setText(classifyModelList.get(position).more.tag);
                    }
                    if (!TextUtils.isEmpty(classifyModelList.get(position).more.url)) {
                        holder.moreContaienr.setVisibility(View.VISIBLE);
                        holder.moreContaienr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (classifyModelList.get(position).statistic != null){
                                    HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(position).name,null,
                                            null,null,classifyModelList.get(position).statistic.ext);
                                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(position).statistic.event + "_more",null, hubbleExtModel);
                                }
                                BJActionUtil.sendToTarget(context, classifyModelList.get(position).more.url);
                            }
                        });
                    } else {
                        holder.moreContaienr.setVisibility(View.GONE);
                    }
                } else {
                    holder.moreContaienr.setVisibility(View.GONE);
                }

                holder.txtName.setText(classifyModelList.get(position).name);
                holder.horiView.setAdapter(new JuHuiXueItemAdapter(context,classifyModelList.get(position).list));
                // The inner onItemClick has its own position parameter, which shadows the row
                // position. The row position is therefore kept in index.
                final int index = position;
                holder.horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Reports the 1-based item position, the course_number and the
                        // course_name, then opens that item's detail_url. statistic is read
                        // without a null check here, so blocks with this tag must carry it.
                        HashMap<String, String> hubbleExtModel = HubbleStatisticsUtils.indexHubbleStatistic(context, user_role,classifyModelList.get(index).name
                                ,String.valueOf(position+1),classifyModelList.get(index).list.get(position).course_number
                                ,classifyModelList.get(index).list.get(position).course_name,classifyModelList.get(index).statistic.ext);
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, classifyModelList.get(index).statistic.event,null, hubbleExtModel);
                        BJActionUtil.sendToTarget(context,classifyModelList.get(index).list.get(position).detail_url);
                    }
                });

                break;
            }
            // Uses the same container as BANNER_VIEW, but builds the banner through the longer
            // IndexBannerView constructor, which also takes the block's layout.
            case AD_BANNER_VIEW: {
                AdBannerViewHolder holder;
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_index_item_container, null);
                    holder = new AdBannerViewHolder();
                    holder.container = (RelativeLayout) view.findViewById(R.id.view_index_item_rl_container);
                    view.setTag(holder);
                } else {
                    holder = (AdBannerViewHolder) view.getTag();
                }
                holder.container.removeAllViews();
                holder.container.addView(new IndexBannerView(context, classifyModelList.get(position).getList(),user_role,classifyModelList.get(position).getTag(),
                        classifyModelList.get(position).statistic,classifyModelList.get(position).layout,true,false,0));
                break;
            }
        }

        // Every case assigns view when there is no recycled row, so the result is non-null for all
        // twenty types.
        return view;
    }

    /**
     * Views of the live row, looked up once at inflation and reused on every rebind.
     */
    private static class LiveViewHolder {
        TextView title;
        LinearLayout moreContaienr;
        TextView moreTxt;
        LinearLayout itemContainer;
    }

    private static class FocusViewHolder {
        RelativeLayout container;
    }

    private static class ActionBViewHolder {
        TextView title;
        MyGridView myGridView;
        LinearLayout moreContaienr;
        TextView moreTxt;
    }

    /**
     * Four course slots. Each slot's visibility is reset and set again on every bind.
     */
    private static class VideoCourseViewHolder {
        TextView title;
        IndexCourseItemView container1;
        IndexCourseItemView container2;
        IndexCourseItemView container3;
        IndexCourseItemView container4;

        LinearLayout moreContaienr;
        TextView moreTxt;
    }

    /**
     * The first slot is the large course view. The other two are normal course items.
     */
    private static class ThreeCourseViewHolder {
        TextView title;
        TextView content;
        IndexBigCourseItemView container1;
        IndexCourseItemView container2;
        IndexCourseItemView container3;
        LinearLayout moreContaienr;
        TextView moreTxt;
    }

    private static class FourCourseViewHolder {
        TextView title;
        TextView content;
        IndexCourseItemView container1;
        IndexCourseItemView container2;
        IndexCourseItemView container3;
        IndexCourseItemView container4;

        LinearLayout moreContaienr;
        TextView moreTxt;
    }

    private static class BannerViewHolder {
        RelativeLayout container;
    }

    private static class JingxuanCourseViewHolder {
        TextView title;
        IndexJingxuanCourseView contentContainer;
        LinearLayout moreContainer;
        TextView moreTxt;
    }
    private static class JingxuanOtherViewHolder {
        TextView title;
        IndexJingxuanOtherView contentContainer;
        LinearLayout moreContainer;
        TextView moreTxt;
    }

    /**
     * The four category tiles are split into parallel img, name and number fields, each with the
     * same suffix. There are also two course slots, a suggestion bar and a "more" link.
     */
    private static class VideoViewHolder {
        TextView title;
        TextView content;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;

        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;

        TextView number1;
        TextView number2;
        TextView number3;
        TextView number4;

        TextView suggest;

        IndexCourseItemView contentContainer1;
        IndexCourseItemView contentContainer2;

        LinearLayout moreContainer;
        TextView moreTxt;
        LinearLayout suggestContainer;
    }


    private static class JoinQQViewHolder {
        TextView title;
        TextView content;
    }

    private static class CategoryViewHolder {
        RelativeLayout container;
    }

    /**
     * Holds the single LinearLayout of the placeholder row. Nothing here writes to it after
     * inflation.
     */
    private static class DefaultViewHolder {
        LinearLayout ll;
    }

    /**
     * Headline row views: the title bar with its arrow, and four item slots shown according to the
     * list size.
     */
    private static class LearningHeadViewHolder{
        TextView txtName;
        TextView txtMore;

        LearningHeadItemView item1;
        LearningHeadItemView item2;
        LearningHeadItemView item3;
        LearningHeadItemView item4;

        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    private static class CustemForYouViewHolder{
        TextView txtCate;
        TextView txtTime;
        TextView txtTodo;

        RelativeLayout titleContainer;
    }

    /**
     * Views of a recommendation row. Which of the avatar, location and number views are shown
     * depends on doc_type.
     */
    private static class CustemForYouItemViewHolder{
        ImageView imgPost;
        CircleImageView imgPersonnal;
        ImageView imgLocation;

        TextView txtTitle;
        TextView txtNumber;
        TextView txtLoation;

        LinearLayout llTagContainer;
        RelativeLayout container;
    }

    /**
     * Fields come in parallel sets of four, with the same suffix per tile. container4 is a
     * RelativeLayout while the first three are LinearLayouts, so its cast must match the layout.
     */
    private static class PdImageViewHolder{
        LinearLayout container1;
        LinearLayout container2;
        LinearLayout container3;
        RelativeLayout container4;
        LinearLayout moreContaienr;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;

        TextView sub1;
        TextView sub2;
        TextView sub3;
        TextView sub4;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;

        TextView moreTxt;
    }

    /**
     * topView is the spacer whose height follows margin_top. imgContainer receives the images
     * built at runtime.
     */
    private static class PdCategoryViewHolder{
        View topView;
        LinearLayout imgContainer;
        ImageView img;
    }

    /**
     * Views of the horizontal scroll row. getView assigns horiView, txtName, moreTxt and
     * moreContaienr.
     */
    private static class JuHuiXueViewHolder{
        HorizontalListView horiView;
        TextView txtName;
        TextView moreTxt;
        LinearLayout moreContaienr;
        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    private static  class  AdBannerViewHolder{
        RelativeLayout container;
    }

}
