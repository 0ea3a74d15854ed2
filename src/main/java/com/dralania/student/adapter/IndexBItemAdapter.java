/*
 * Builds the rows of a home-page list from two sources: server-supplied blocks, each drawn with a
 * layout chosen from its theme and tag, then, once any recommendations exist, one header row
 * followed by one row per recommended teacher, course or activity. setData stores the result model
 * and appends its blocks without refreshing the list, while setRecommendList appends and refreshes
 * at once. getView reads the model on every call, so setData must run before the list first binds.
 * getItemViewType picks a layout for each position, and getView switches on that value, reusing
 * recycled rows through holder objects kept in each row's tag. Taps on titles and items log events
 * to several analytics services and then pass a URL to BJActionUtil.sendToTarget.
 */
package com.dralania.student.adapter;

import android.content.Context;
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
import com.dralania.student.main.index.AssenceCourseItemView;
import com.dralania.student.main.index.IndexActionBAdapter;
import com.dralania.student.main.index.IndexLiveTimeLineView;
import com.dralania.student.fragment.index.JuHuiXueItemAdapter;
import com.dralania.student.main.index.LearningHeadItemView;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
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
 * Row order is fixed. Positions 0 to blockList.size()-1 are blocks, position blockList.size() is
 * the recommendation header, and every later position is a recommendation. Any change to one list
 * therefore shifts the positions that the other list's rows map to.
 */
public class IndexBItemAdapter extends BaseAdapter {

    /**
     * ListView expects getItemViewType to return either ITEM_VIEW_TYPE_IGNORE or a value from 0 to
     * getViewTypeCount()-1. This count must stay above the largest type id below, which is 7, or
     * binding that type fails.
     */
    private static final int ITEM_TYPE_COUNT = 8;
    /**
     * Each type id keeps its own pool of recycled rows, so each id must always use one layout.
     * getView casts a recycled row's tag to that type's holder class, and a shared id with two
     * layouts would break the cast.
     */
    private static final int LIVEITEM_VIEW = 0;
    private static final int VIDEOITEM_VIEW = 2;
    private static final int JUHUIXUE_VIEW = 3;
    private static final int TOPLINE_VIEW = 4;
    private static final int RECTOP_VIEW = 5;
    private static final int ITEM_VIEW = 6;
    private static final int ACTIVITY_B_VIEW = 7;
    /**
     * Recommendations drawn after the header row. This class only ever appends to the list and
     * never clears it.
     */
    private List<SearchCourseModel> recommendList = new ArrayList<>();
    /**
     * Blocks in display order. Their count also offsets every recommendation position, in both
     * getItemViewType and getView.
     */
    private List<IndexBlockModel> blockList = new ArrayList<>();
    /**
     * One option set shared by every image: results are cached in memory and on disk, the same
     * placeholder drawable is shown while loading and on failure, and EXIF orientation is
     * respected.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Last result passed to setData. getView reads its user_role on every bind and its recommend
     * block for the header row, so it has to be non-null before the list binds anything.
     */
    private ResultDataModel model;

    /**
     * Keeps the context for inflation, analytics and navigation. Builds the image options once so
     * every row reuses them.
     */
    public IndexBItemAdapter(Context mContext) {
        this.context = mContext;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true).build();
    }

    /**
     * Replaces the stored model but appends its blocks to those already held, so calling it twice
     * with the same result lists every block twice. When model.block is null, blockList is left as
     * it was. It does not call notifyDataSetChanged, so the caller must refresh the list
     * afterwards. It is synchronized, while setRecommendList and the reading methods are not.
     */
    public synchronized void setData(ResultDataModel model) {
        this.model = model;
        if (blockList != null && model.block != null) {
            blockList.addAll(model.block);
        }
    }

    /**
     * Appends and refreshes in one step. The first non-empty call also makes getCount add the
     * header row. A null argument makes ArrayList.addAll throw.
     */
    public void setRecommendList(List<SearchCourseModel> recommendList) {
        this.recommendList.addAll(recommendList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 blocks and 4 recommendations this gives 3 + 4 + 1 = 8 rows, and the extra row is
        // the header at position 3. With no recommendations the count is just the block count, so
        // no empty header is drawn.
        return recommendList.size() != 0 ? blockList.size()
                + recommendList.size() + 1 : blockList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a model object, so any caller of getItem gets an
        // Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever rows are added in front; ids are not stable
        // across updates.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    /**
     * Positions inside blockList are typed by the block's theme string. "card" only gets a layout
     * when its tag is "topic", and it then shares the grid layout with "tab_list". Unknown themes
     * and untagged cards fall to ITEM_VIEW_TYPE_IGNORE, which getView draws with the fallback
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (blockList != null && blockList.size() > 0 && position < blockList.size()) {
            String theme = blockList.get(position).theme;
            if (theme.equals("timeline_card")) {
                return LIVEITEM_VIEW;
            } else if (theme.equals("card")) {
                if (blockList.get(position).tag.equals("topic")) {
                    return ACTIVITY_B_VIEW;
                }
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            } else if (theme.equals("rich_xy_card")) {
                return VIDEOITEM_VIEW;
            } else if (theme.equals("rich_x_card")) {
                return JUHUIXUE_VIEW;
            } else if (theme.equals("text_card")) {
                return TOPLINE_VIEW;
            } else if (theme.equals("tab_list")) {
                return ACTIVITY_B_VIEW;
            } else {
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
        }
        // Past the blocks, the header and item types are returned only when both lists are
        // non-empty. With recommendations but no blocks, every row is typed IGNORE. For example,
        // with 3 blocks, position 3 is RECTOP_VIEW and positions 4 and on are ITEM_VIEW.
        if (recommendList != null && recommendList.size() > 0 && blockList != null && blockList.size() > 0) {
            if (position == blockList.size()) {
                return RECTOP_VIEW;
            } else {
                return ITEM_VIEW;
            }
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is recomputed here with the same rules ListView used to choose convertView,
        // which is why a recycled view's tag can be cast to that type's holder below.
        final int type = getItemViewType(position);
        // The role number and the raw role string are read once per bind and captured by the click
        // listeners created in this call.
        final int user_role_number = getUserRole();
        final String user_role = model.user_role;
        switch (type) {
            case LIVEITEM_VIEW:
                LiveViewHolder holder = null;
                // Each case inflates its layout only when no recycled view is supplied, and caches
                // child lookups in a holder stored as the view's tag. Every step after that
                // rebinds all content, because a recycled row still shows another position's data.
                if (convertView == null) {
                    // Inflating without a parent means the root element's layout attributes from
                    // the XML are not turned into layout params here.
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_index_live, null);
                    holder = new LiveViewHolder();
                    holder.itemContainer = (LinearLayout) convertView
                            .findViewById(R.id.view_index_live_item_container);
                    holder.title = (TextView) convertView
                            .findViewById(R.id.view_index_live_title);
                    holder.txtMore = (TextView) convertView
                            .findViewById(R.id.view_index_live_title_more);
                    holder.titleContainer = (RelativeLayout) convertView
                            .findViewById(R.id.view_index_live_title_contaienr);
                    holder.imgMore = (ImageView) convertView
                            .findViewById(R.id.view_index_live_title_more_img);
                    convertView.setTag(holder);
                } else {
                    holder = (LiveViewHolder) convertView.getTag();
                }

                holder.title.setText(blockList.get(position).name);
                // An empty more.tag hides the arrow image next to the label. The block's more
                // field must be non-null for every block layout that reads it.
                holder.txtMore.setText(blockList.get(position).more.tag);
                if (!TextUtils.isEmpty(blockList.get(position).more.tag)) {
                    holder.imgMore.setVisibility(View.VISIBLE);
                } else {
                    holder.imgMore.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind and captures this position, so a recycled
                // title row always opens the URL of the block it currently shows.
                holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BpageIndex_LiveMore");
                        AdhocTracker.incrementStat(context, "card_live", 1);
                        BJActionUtil.sendToTarget(context, blockList.get(position).more.url);
                    }
                });
                // Old timeline views are removed first, because a recycled container still holds
                // the previous block's children.
                holder.itemContainer.removeAllViews();
                // livepo is the running count of live entries before each group and is passed as
                // that group's starting offset. Groups with 3 and then 2 entries get offsets 0 and
                // 3.
                int livepo = 0;
                for (int i = 0; i < blockList.get(position).list.size(); i++) {
                    holder.itemContainer.addView(new IndexLiveTimeLineView(context, blockList.get(position).list.get(i), livepo, false));

                    livepo += blockList.get(position).list.get(i).live_data.size();
                }
                break;
            case VIDEOITEM_VIEW:
                AssenceCourseViewHolder assenceHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_assence_course, null);
                    assenceHolder = new AssenceCourseViewHolder();
                    assenceHolder.txtName = (TextView) convertView
                            .findViewById(R.id.view_assence_course_txt_name);
                    assenceHolder.txtMore = (TextView) convertView
                            .findViewById(R.id.view_assence_course_txt_more);
                    assenceHolder.item1 = (AssenceCourseItemView) convertView
                            .findViewById(R.id.view_assence_course_item1);
                    assenceHolder.item2 = (AssenceCourseItemView) convertView
                            .findViewById(R.id.view_assence_course_item2);
                    assenceHolder.item3 = (AssenceCourseItemView) convertView
                            .findViewById(R.id.view_assence_course_item3);
                    assenceHolder.item4 = (AssenceCourseItemView) convertView
                            .findViewById(R.id.view_assence_course_item4);
                    assenceHolder.titleContainer = (RelativeLayout) convertView
                            .findViewById(R.id.view_assence_course_title_contaienr);
                    assenceHolder.imgMore = (ImageView) convertView
                            .findViewById(R.id.view_assence_course_img_more);
                    convertView.setTag(assenceHolder);
                } else {
                    assenceHolder = (AssenceCourseViewHolder) convertView.getTag();
                }
                assenceHolder.txtName.setText(blockList.get(position).name);
                assenceHolder.txtMore.setText(blockList.get(position).more.tag);
                if (!TextUtils.isEmpty(blockList.get(position).more.tag)) {
                    assenceHolder.imgMore.setVisibility(View.VISIBLE);
                } else {
                    assenceHolder.imgMore.setVisibility(View.GONE);
                }
                // Shows one card slot per list entry, up to four, and hides the rest. A list of 2
                // shows item1 and item2 with ranks 1 and 2 and hides item3 and item4. A list of 6
                // shows only the first four entries.
                switch (blockList.get(position).list.size()) {
                    case 0:
                        assenceHolder.item1.setVisibility(View.GONE);
                        assenceHolder.item2.setVisibility(View.GONE);
                        assenceHolder.item3.setVisibility(View.GONE);
                        assenceHolder.item4.setVisibility(View.GONE);
                        break;
                    case 1:
                        assenceHolder.item1.setVisibility(View.VISIBLE);
                        assenceHolder.item2.setVisibility(View.GONE);
                        assenceHolder.item3.setVisibility(View.GONE);
                        assenceHolder.item4.setVisibility(View.GONE);
                        // Each card gets its entry, its 1-based rank, the block's tag, and both
                        // forms of the user role, so the card can report its own clicks.
                        assenceHolder.item1.setData(
                                blockList.get(position).list.get(0), 1, blockList.get(position).tag, user_role, user_role_number);
                        break;
                    case 2:
                        assenceHolder.item1.setVisibility(View.VISIBLE);
                        assenceHolder.item2.setVisibility(View.VISIBLE);
                        assenceHolder.item3.setVisibility(View.GONE);
                        assenceHolder.item4.setVisibility(View.GONE);
                        assenceHolder.item1.setData(
                                blockList.get(position).list.get(0), 1, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item2.setData(
                                blockList.get(position).list.get(1), 2, blockList.get(position).tag, user_role, user_role_number);
                        break;
                    case 3:
                        assenceHolder.item1.setVisibility(View.VISIBLE);
                        assenceHolder.item2.setVisibility(View.VISIBLE);
                        assenceHolder.item3.setVisibility(View.VISIBLE);
                        assenceHolder.item4.setVisibility(View.GONE);
                        assenceHolder.item1.setData(
                                blockList.get(position).list.get(0), 1, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item2.setData(
                                blockList.get(position).list.get(1), 2, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item3.setData(
                                blockList.get(position).list.get(2), 3, blockList.get(position).tag, user_role, user_role_number);
                        break;
                    default:
                        assenceHolder.item1.setVisibility(View.VISIBLE);
                        assenceHolder.item2.setVisibility(View.VISIBLE);
                        assenceHolder.item3.setVisibility(View.VISIBLE);
                        assenceHolder.item4.setVisibility(View.VISIBLE);
                        assenceHolder.item1.setData(
                                blockList.get(position).list.get(0), 1, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item2.setData(
                                blockList.get(position).list.get(1), 2, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item3.setData(
                                blockList.get(position).list.get(2), 3, blockList.get(position).tag, user_role, user_role_number);
                        assenceHolder.item4.setData(
                                blockList.get(position).list.get(3), 4, blockList.get(position).tag, user_role, user_role_number);
                        break;
                }
                assenceHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks tagged "kaoyan" log their own Umeng event and skip the Adhoc
                        // counter. Every other block logs the video event and increments
                        // card_video.
                        if (blockList.get(position).tag.equals("kaoyan")) {
                            UmengAgent.onEvent(
                                    context,
                                    "BpageIndex_KaoyanMore");
                        } else {
                            UmengAgent.onEvent(
                                    context,
                                    "BpageIndex_VideoMore");
                            AdhocTracker.incrementStat(context, "card_video", 1);
                        }
                        BJActionUtil.sendToTarget(context,
                                blockList.get(position).more.url);
                    }
                });
                break;
            case JUHUIXUE_VIEW:
                JuHuiXueViewHolder juHuiXueViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_juhuixue, null);
                    juHuiXueViewHolder = new JuHuiXueViewHolder();
                    juHuiXueViewHolder.horiView = (HorizontalListView) convertView
                            .findViewById(R.id.view_juhuixue_horiView);
                    juHuiXueViewHolder.txtName = (TextView) convertView
                            .findViewById(R.id.view_juhuixue_txt_name);
                    juHuiXueViewHolder.txtMore = (TextView) convertView
                            .findViewById(R.id.view_juhuixue_txt_more);
                    juHuiXueViewHolder.titleContainer = (LinearLayout) convertView
                            .findViewById(R.id.view_juhuixue_title_contaienr);
                    convertView.setTag(juHuiXueViewHolder);
                } else {
                    juHuiXueViewHolder = (JuHuiXueViewHolder) convertView
                            .getTag();
                }
                // The label, listener and name are rebound on every bind, because recycled rows
                // keep the previous block's values.
                juHuiXueViewHolder.txtMore.setText(blockList.get(position).more.tag);
                juHuiXueViewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BpageIndex_PartySchoolSpecialMore");
                        AdhocTracker.incrementStat(context, "card_cheap", 1);
                        BJActionUtil.sendToTarget(context,
                                blockList.get(position).more.url);
                    }
                });
                juHuiXueViewHolder.txtName.setText(blockList.get(position).name);
                // A new item adapter is built on every bind, so the horizontal row always reflects
                // this block's list and not a recycled one.
                juHuiXueViewHolder.horiView
                        .setAdapter(new JuHuiXueItemAdapter(context, blockList.get(position).list));
                // The item-click callback has its own position parameter for the tapped entry, so
                // the block position is copied into index to stay reachable inside it.
                final int index = position;
                juHuiXueViewHolder.horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The rank sent here is 1-based (position + 1), while the Hubble map below
                        // records the 0-based position keyed by the user-role string. For the
                        // third entry these are "3" and "2".
                        SearchTeacherApi.sendQid(
                                context,
                                blockList.get(index).list.get(position).qid,
                                "",
                                blockList.get(index).list.get(position).user_number,
                                String.valueOf(position + 1), "juhuixue",
                                blockList.get(index).list.get(position).course_number,
                                null, null, null);
                        // The role number is appended to the event name. With getUserRole
                        // returning 2, the event is "BpageIndex_PartySchoolSpecial2", and the
                        // 1-based rank goes along as its value.
                        UmengAgent.onEvent(context,
                                "BpageIndex_PartySchoolSpecial" + user_role_number,
                                String.valueOf(position + 1));
                        AdhocTracker.incrementStat(context, "card_cheap", 1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(user_role, "" + position);
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "user_role", "BpageIndex_PartySchoolSpecial", map);
                        BJActionUtil.sendToTarget(context, blockList.get(index).list.get(position).detail_url);
                    }
                });
                break;
            case TOPLINE_VIEW:
                LearningHeadViewHolder learningHeadViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_learning_head, null);
                    learningHeadViewHolder = new LearningHeadViewHolder();
                    learningHeadViewHolder.txtName = (TextView) convertView
                            .findViewById(R.id.view_learning_head_txt_name);
                    learningHeadViewHolder.txtMore = (TextView) convertView
                            .findViewById(R.id.view_learning_head_txt_more);
                    learningHeadViewHolder.item1 = (LearningHeadItemView) convertView
                            .findViewById(R.id.view_learning_head_item1);
                    learningHeadViewHolder.item2 = (LearningHeadItemView) convertView
                            .findViewById(R.id.view_learning_head_item2);
                    learningHeadViewHolder.item3 = (LearningHeadItemView) convertView
                            .findViewById(R.id.view_learning_head_item3);
                    learningHeadViewHolder.item4 = (LearningHeadItemView) convertView
                            .findViewById(R.id.view_learning_head_item4);
                    learningHeadViewHolder.titleContainer = (RelativeLayout)
                            convertView.findViewById(R.id.view_learning_title_contaienr);
                    learningHeadViewHolder.imgMore = (ImageView) convertView.findViewById(R.id.view_learning_title_img_more);
                    convertView.setTag(learningHeadViewHolder);
                } else {
                    learningHeadViewHolder = (LearningHeadViewHolder) convertView
                            .getTag();
                }
                learningHeadViewHolder.txtName.setText(blockList.get(position).name);
                learningHeadViewHolder.txtMore.setText(blockList.get(position).more.tag);
                if (!TextUtils.isEmpty(blockList.get(position).more.tag)) {
                    learningHeadViewHolder.imgMore.setVisibility(View.VISIBLE);
                } else {
                    learningHeadViewHolder.imgMore.setVisibility(View.GONE);
                }
                learningHeadViewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BpageIndex_ArticleMore");
                        AdhocTracker.incrementStat(context, "card_news", 1);
                        BJActionUtil.sendToTarget(context, blockList.get(position).more.url);
                    }
                });
                // Same slot rule as the rich_xy_card case: up to four visible items, each given
                // its entry and 1-based rank, with unused slots hidden.
                switch (blockList.get(position).list.size()) {
                    case 0:
                        learningHeadViewHolder.item1.setVisibility(View.GONE);
                        learningHeadViewHolder.item2.setVisibility(View.GONE);
                        learningHeadViewHolder.item3.setVisibility(View.GONE);
                        learningHeadViewHolder.item4.setVisibility(View.GONE);
                        break;
                    case 1:
                        learningHeadViewHolder.item1.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item2.setVisibility(View.GONE);
                        learningHeadViewHolder.item3.setVisibility(View.GONE);
                        learningHeadViewHolder.item4.setVisibility(View.GONE);
                        learningHeadViewHolder.item1.setData(
                                blockList.get(position).list.get(0), 1);
                        break;
                    case 2:
                        learningHeadViewHolder.item1.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item2.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item3.setVisibility(View.GONE);
                        learningHeadViewHolder.item4.setVisibility(View.GONE);
                        learningHeadViewHolder.item1.setData(
                                blockList.get(position).list.get(0), 1);
                        learningHeadViewHolder.item2.setData(
                                blockList.get(position).list.get(1), 2);
                        break;
                    case 3:
                        learningHeadViewHolder.item1.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item2.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item3.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item4.setVisibility(View.GONE);
                        learningHeadViewHolder.item1.setData(
                                blockList.get(position).list.get(0), 1);
                        learningHeadViewHolder.item2.setData(
                                blockList.get(position).list.get(1), 2);
                        learningHeadViewHolder.item3.setData(
                                blockList.get(position).list.get(2), 3);
                        break;
                    default:
                        learningHeadViewHolder.item1.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item2.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item3.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item4.setVisibility(View.VISIBLE);
                        learningHeadViewHolder.item1.setData(
                                blockList.get(position).list.get(0), 1);
                        learningHeadViewHolder.item2.setData(
                                blockList.get(position).list.get(1), 2);
                        learningHeadViewHolder.item3.setData(
                                blockList.get(position).list.get(2), 3);
                        learningHeadViewHolder.item4.setData(
                                blockList.get(position).list.get(3), 4);
                        break;
                }
                break;
            case RECTOP_VIEW:
                CustemForYouViewHolder forYouViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_custem_for_you, null);
                    forYouViewHolder = new CustemForYouViewHolder();
                    forYouViewHolder.txtCate = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_txt_cate);
                    forYouViewHolder.txtTime = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_txt_time);
                    forYouViewHolder.txtTodo = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_txt_todo);
                    forYouViewHolder.titleContainer = (RelativeLayout)
                            convertView.findViewById(R.id.view_custem_for_you_title_contaienr);
                    convertView.setTag(forYouViewHolder);
                } else {
                    forYouViewHolder = (CustemForYouViewHolder) convertView
                            .getTag();
                }
                // The header texts and link come from model.recommend rather than from any list
                // entry. model.recommend and its more field must be non-null whenever
                // recommendations exist.
                forYouViewHolder.txtCate.setText(model.recommend.name);
                forYouViewHolder.txtTodo.setText(model.recommend.more.tag);
                forYouViewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BinterestSelectionJump");
                        AdhocTracker.incrementStat(context, "card_recommend", 1);
                        BJActionUtil.sendToTarget(context, model.recommend.more.url);
                    }
                });
                // The time shown is when this row is bound, read from the device clock in 24-hour
                // hours and minutes, followed by a fixed suffix. A bind at 9:05 shows "09:05" plus
                // the suffix, and rebinding on scroll moves the time forward. A new
                // SimpleDateFormat is built on each bind.
                long time = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                Date date = new Date(time);
                forYouViewHolder.txtTime.setText(format.format(date) + "已更新");
                break;
            case ITEM_VIEW:
                CustemForYouItemViewHolder forYouItemViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_custem_for_you_item, null);
                    forYouItemViewHolder = new CustemForYouItemViewHolder();
                    forYouItemViewHolder.imgPost = (ImageView) convertView
                            .findViewById(R.id.view_custem_for_you_item_img);
                    forYouItemViewHolder.imgPersonnal = (CircleImageView) convertView
                            .findViewById(R.id.view_custem_for_you_item_img_personnal);
                    forYouItemViewHolder.imgLocation = (ImageView) convertView
                            .findViewById(R.id.view_custem_for_you_item_imglocation);
                    forYouItemViewHolder.txtTitle = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_item_title);
                    forYouItemViewHolder.txtNumber = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_item_left);
                    forYouItemViewHolder.txtLoation = (TextView) convertView
                            .findViewById(R.id.view_custem_for_you_item_right);
                    forYouItemViewHolder.llTagContainer = (LinearLayout) convertView
                            .findViewById(R.id.view_custem_for_you_item_tag_container);
                    forYouItemViewHolder.container = (RelativeLayout) convertView
                            .findViewById(R.id.view_custem_for_you_item_container);
                    convertView.setTag(forYouItemViewHolder);
                } else {
                    forYouItemViewHolder = (CustemForYouItemViewHolder) convertView
                            .getTag();
                }
                // The recommendation index is position - 1 - blockList.size(), where the 1 skips
                // the header row. With 3 blocks, position 4 reads entry 0. The poster URL is
                // requested at 100 by 64 dp, converted to pixels.
                imageLoader.displayImage(ImageUtil.handleImageUrl(recommendList.get(position - 1 - blockList.size()).photoUrl, DipToPx.dip2px(context, 100.0f), DipToPx.dip2px(context, 64.0f)), forYouItemViewHolder.imgPost, options);
                forYouItemViewHolder.txtTitle
                        .setText(recommendList.get(position - 1 - blockList.size()).nameInfo);
                // The tag row is cleared and hidden first so a recycled row loses old tags. It is
                // shown again only when the entry has at least one tag, and empty strings are
                // skipped, so a list of only empty strings leaves a visible but empty row.
                forYouItemViewHolder.llTagContainer.removeAllViews();
                forYouItemViewHolder.llTagContainer.setVisibility(View.GONE);
                if (recommendList.get(position - 1 - blockList.size()).tags != null
                        && recommendList.get(position - 1 - blockList.size()).tags.size() > 0) {
                    forYouItemViewHolder.llTagContainer.setVisibility(View.VISIBLE);
                    forYouItemViewHolder.llTagContainer.removeAllViews();
                    for (String tag : recommendList.get(position - 1 - blockList.size()).tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            forYouItemViewHolder.llTagContainer.addView(new TeacherCourseItemTagsView(context, tag));
                        }
                    }
                }

                // Location views start hidden on every bind, and each doc_type branch turns back
                // on only what it uses.
                forYouItemViewHolder.imgLocation.setVisibility(View.GONE);
                forYouItemViewHolder.txtLoation.setVisibility(View.GONE);
                // A doc_type of 0 puts the teacher's name, a space and the school age on the
                // secondary line, shows the area name, and loads a 46 by 46 dp avatar. This branch
                // needs a non-null teacher.
                if (recommendList.get(position - 1 - blockList.size()).doc_type == 0) {//老师
                    forYouItemViewHolder.txtNumber
                            .setText(recommendList.get(position - 1 - blockList.size()).teacher.name
                                    + " "
                                    + recommendList.get(position - 1 - blockList.size()).school_age);
                    forYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
                    forYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
                    forYouItemViewHolder.txtLoation
                            .setText(recommendList.get(position - 1 - blockList.size()).areaName);
                    forYouItemViewHolder.imgPersonnal.setVisibility(View.VISIBLE);
                    imageLoader
                            .displayImage(
                                    ImageUtil.handleImageUrl(recommendList.get(position - 1 - blockList.size()).teacher.avatar, DipToPx.dip2px(context, 46.0f), DipToPx.dip2px(context, 46.0f)),
                                    forYouItemViewHolder.imgPersonnal, options);
                } else if (recommendList.get(position - 1 - blockList.size()).doc_type == 1) {
                    //课程
                    forYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
                    // Calling equals on the constant means a null lessonWay takes the else branch.
                    // Only "2" shows the info text and hides the location.
                    if ("2".equals(recommendList.get(position - 1 - blockList.size()).lessonWay)) {
                        forYouItemViewHolder.txtNumber
                                .setText(recommendList.get(position - 1 - blockList.size()).info);
                        forYouItemViewHolder.imgLocation.setVisibility(View.GONE);
                        forYouItemViewHolder.txtLoation.setVisibility(View.GONE);
                    } else {
                        // Otherwise the secondary line shows totalPay wrapped in fixed text, and
                        // the area name is shown.
                        forYouItemViewHolder.txtNumber
                                .setText("已报" + recommendList.get(position - 1 - blockList.size()).totalPay
                                        + "人");
                        forYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
                        forYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
                        forYouItemViewHolder.txtLoation
                                .setText(recommendList.get(position - 1 - blockList.size()).areaName);
                    }
                } else if (recommendList.get(position - 1 - blockList.size()).doc_type == 2) {
                    //活动
                    forYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
                    // A doc_type of 2 shows totalPay followed by fixed text and keeps the location
                    // hidden.
                    forYouItemViewHolder.txtNumber
                            .setText(recommendList.get(position - 1 - blockList.size()).totalPay + "人在学习");
                    forYouItemViewHolder.imgLocation.setVisibility(View.GONE);
                    forYouItemViewHolder.txtLoation.setVisibility(View.GONE);
                }

                // Values the click needs are copied into final locals now, so the listener uses
                // this bind's entry even after more recommendations are appended.
                final String listUrl = recommendList.get(position - 1 - blockList.size()).detailInfo;
                final String qid = recommendList.get(position - 1 - blockList.size()).qid;
                // tmp is the 1-based rank among recommendations: with 3 blocks, position 4 gives
                // 1, matching entry 0 above.
                final int tmp = position - blockList.size();
                final String num = recommendList.get(position - 1 - blockList.size()).number;
                String tmpNum = "";
                // teacherNum stays an empty string when the entry has no teacher object.
                if (recommendList.get(position - 1 - blockList.size()).teacher != null) {
                    tmpNum = recommendList.get(position - 1 - blockList.size()).teacher.number;
                }
                final String teacherNum = tmpNum;
                forYouItemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BpageIndex_InterestSelection");
                        AdhocTracker.incrementStat(context, "card_recommend", 1);
                        // A temporary block carrying only a fixed name is built so
                        // IndexFragment.indexUmengAnalysis can log this click like a block click.
                        IndexBlockModel ibm = new IndexBlockModel();
                        ibm.name = "为你定制";
                        IndexFragment.indexUmengAnalysis(context, ibm);
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexIndividuationSKU", "", null);
                        // The rank is sent as a string, and the entry's number goes in the same
                        // argument slot that the rich_x_card case fills with a course number.
                        SearchTeacherApi.sendQid(context,
                                qid,
                                "",
                                teacherNum,
                                "" + tmp, "course_recommend",
                                num, null, null, null);
                        BJActionUtil.sendToTarget(context, listUrl);
                    }
                });
                break;
            case ACTIVITY_B_VIEW:
                ActionBViewHolder actionBViewHolder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_index_action_b, null);
                    actionBViewHolder = new ActionBViewHolder();
                    actionBViewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.view_index_action_b_gridview);
                    actionBViewHolder.title = (TextView) convertView.findViewById(R.id.view_index_action_title);
                    actionBViewHolder.txtMore = (TextView) convertView.findViewById(R.id.view_index_action_title_more);
                    actionBViewHolder.titleContainer = (RelativeLayout) convertView.findViewById(R.id.view_index_action_title_contaienr);
                    actionBViewHolder.imgMore = (ImageView) convertView.findViewById(R.id.view_index_action_title_more_img);
                    convertView.setTag(actionBViewHolder);
                } else {
                    actionBViewHolder = (ActionBViewHolder) convertView.getTag();
                }
                actionBViewHolder.title.setText(blockList.get(position).name);
                actionBViewHolder.txtMore.setText(blockList.get(position).more.tag);
                if (!TextUtils.isEmpty(blockList.get(position).more.tag)) {
                    actionBViewHolder.imgMore.setVisibility(View.VISIBLE);
                } else {
                    actionBViewHolder.imgMore.setVisibility(View.GONE);
                }
                // The grid's title row opens the block's more.url and counts toward card_theme,
                // whichever theme chose this layout.
                actionBViewHolder.titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(context, "BpageIndex_SpecialMore");
                        AdhocTracker.incrementStat(context, "card_theme", 1);
                        BJActionUtil.sendToTarget(context, blockList.get(position).more.url);
                    }
                });
                // A new grid adapter is built on every bind, for the same reason as the horizontal
                // list above.
                actionBViewHolder.myGridView.setAdapter(new IndexActionBAdapter(context, blockList.get(position).list));
                break;
            // Unknown themes and rows typed IGNORE land here and get the fallback layout. ListView
            // keeps no recycled rows for ITEM_VIEW_TYPE_IGNORE, so convertView is normally null
            // here.
            case AdapterView.ITEM_VIEW_TYPE_IGNORE:
                DefaultViewHolder defaultViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_index_b_default, null);
                    defaultViewHolder = new DefaultViewHolder();
                    defaultViewHolder.ll = (LinearLayout) convertView.findViewById(R.id.view_index_b_default_ll);
                    convertView.setTag(defaultViewHolder);
                } else {
                    defaultViewHolder = (DefaultViewHolder) convertView.getTag();
                }
                break;
        }
        return convertView;
    }

    /**
     * Maps the profile string to 1–8 for the listed student, office-worker and parent groups.
     * "default", any unlisted string and null all give 0. The number is appended to analytics
     * event names and passed to course cards.
     */
    private int getUserRole() {
        int result = 0;
        if (model.user_role != null) {
            switch (model.user_role) {
                case "default":
                    result = 0;
                    break;
                case "学生-初中生":
                    result = 1;
                    break;
                case "学生-高中生":
                    result = 2;
                    break;
                case "学生-大学生":
                    result = 3;
                    break;
                case "上班族-男":
                    result = 4;
                    break;
                case "上班族-女":
                    result = 5;
                    break;
                case "家长-学前":
                    result = 6;
                    break;
                case "家长-小学":
                    result = 7;
                    break;
                case "家长-中学":
                    result = 8;
                    break;
            }
        }
        return result;
    }

    /**
     * Holder for the fallback layout; only its container is looked up.
     */
    private static class DefaultViewHolder {
        LinearLayout ll;
    }

    /**
     * Holder for timeline blocks: the title row views plus the container that receives one
     * timeline view per group.
     */
    private static class LiveViewHolder {
        LinearLayout itemContainer;
        TextView title;
        TextView txtMore;
        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    /**
     * Holder for rich_xy_card blocks: the title row plus four fixed card slots, which matches the
     * four-entry cap in getView.
     */
    private static class AssenceCourseViewHolder {
        TextView txtName;
        TextView txtMore;
        AssenceCourseItemView item1;
        AssenceCourseItemView item2;
        AssenceCourseItemView item3;
        AssenceCourseItemView item4;
        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    /**
     * Holder for grid blocks, used by "tab_list" and by cards tagged "topic".
     */
    private static class ActionBViewHolder {
        MyGridView myGridView;
        TextView title;
        TextView txtMore;
        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    /**
     * Holder for rich_x_card blocks: a horizontal list with its title row.
     */
    private static class JuHuiXueViewHolder {
        HorizontalListView horiView;
        TextView txtName;
        TextView txtMore;
        LinearLayout titleContainer;
        ImageView imgMore;
    }

    /**
     * Holder for text_card blocks: the title row plus four fixed item slots.
     */
    private static class LearningHeadViewHolder {
        TextView txtName;
        TextView txtMore;
        LearningHeadItemView item1;
        LearningHeadItemView item2;
        LearningHeadItemView item3;
        LearningHeadItemView item4;
        RelativeLayout titleContainer;
        ImageView imgMore;
    }

    /**
     * Holder for the single header row shown above the recommendations.
     */
    private static class CustemForYouViewHolder {
        TextView txtCate;
        TextView txtTime;
        TextView txtTodo;
        RelativeLayout titleContainer;
    }

    /**
     * Holder for one recommendation row: the poster, the avatar (shown only for teachers), the
     * title, the secondary line, the location, the tags and the clickable container.
     */
    private static class CustemForYouItemViewHolder {
        ImageView imgPost;
        CircleImageView imgPersonnal;
        ImageView imgLocation;
        TextView txtTitle;
        TextView txtNumber;
        TextView txtLoation;
        LinearLayout llTagContainer;
        RelativeLayout container;
    }
}
