/*
 * Builds the rows of a home-screen list from one ResultDataModel: a row of up to two tab images,
 * an activity row of two or four images when the first block qualifies, a header for
 * recommendations, and one row per recommended course. setData stores the model and copies its
 * recommended courses. getCount and getItemViewType each recompute from model.block whether block
 * 0 is a usable activity block. getView calls getItemViewType first, so the shared static
 * hasActivity flag is current before any branch reads it. Each new row view inflates the layout
 * for its type and caches its children in a ViewHolder kept as the view tag; data and click
 * handlers are rebound on every call, and clicks record analytics before opening a URL through
 * BJActionUtil.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.TeacherCourseItemTagsView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 首页的适配器
 */
public class NewIndexItemAdapter extends BaseAdapter {
    /**
     * Used for inflating, image sizing, analytics calls and navigation in every click handler.
     */
    private Context context;
    /**
     * Recommended courses behind the item rows: the item row at position p shows entry p-3 when
     * the activity row is present and p-2 otherwise. setData replaces it only when the model
     * carries a recommend section.
     */
    private List<SearchCourseModel> list;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor: images are cached in memory and on disk, show ic_nophoto
     * while loading and when loading fails, and follow EXIF orientation.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Latest model from setData. getCount, getItemViewType and getView all dereference its block
     * list, so setData must run before the list asks for any row.
     */
    private ResultDataModel model;

    /**
     * Entries of the interest-subject block, taken by reference from that block each time the
     * subject row is bound; changeSubject pages through it.
     */
    private List<IndexBlockItemModel> mInterestingSubjectList=new ArrayList<IndexBlockItemModel>();//感兴趣学科列表
    private IndexBlockModel mInterestingSubjectBlock;//感兴趣学科Block
    private InterestingSubjectAdapter interestingSubjectAdapter;//兴趣爱好适配器
    /**
     * Window of up to twelve subjects currently given to the grid; changeSubject clears and
     * refills it.
     */
    private List<IndexBlockItemModel> currentlist = new ArrayList<IndexBlockItemModel>();//当前显示的数据
    /**
     * Start index of the current subject window; seeded at random when the subject row is bound,
     * then moved by changeSubject.
     */
    private int currentNum=0;//当前随机数

    /**
     * Row type ids; each must lie in 0..getViewTypeCount()-1, because the list keeps its recycled
     * views per type id.
     */
    private final static int FUNCTION_VIEW = 0;
    private final static int ACTIVITY_VIEW = 1;
    private final static int TEACHER_VIEW = 2;
    private final static int SUB_VIEW = 3;
    private final static int RECTOP_VIEW = 4;
    private final static int ITEM_VIEW = 5;
    private final static int FOOT_VIEW = 6;

    /**
     * Static, so every instance of this adapter shares it. getCount and getItemViewType overwrite
     * it on each call, and the activity, teacher, subject and item branches of getView read it.
     */
    private static  boolean hasActivity = false;
    /**
     * Index of the teacher block in model.block; getView sets it to 1 when the activity block sits
     * at index 0.
     */
    private static int teacherBlockIndex = 0;
    /**
     * Index of the interest-subject block in model.block; getView sets it to 2 when the activity
     * block sits at index 0.
     */
    private static int subjectBlockIndex = 1;

    /**
     * Starts with an empty course list; model stays null until setData is called.
     */
    public NewIndexItemAdapter(Context context) {
        this.context = context;
        list = new ArrayList<SearchCourseModel>();
        inflater = LayoutInflater.from(context);

        // ImageLoader.getInstance returns the library's shared loader, which must be initialised
        // with a configuration before displayImage works.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }

    /**
     * Always stores the model. Only when it has a recommend section is the course list replaced,
     * and it ends up empty if that section's list is null or empty. Without a recommend section
     * the earlier courses stay. Nothing is notified here, so the caller must call
     * notifyDataSetChanged afterwards. Synchronized on this adapter.
     */
    public synchronized void setData(ResultDataModel data){
        model=data;
        if(data.recommend != null){
            list.clear();
            if(data.recommend.list != null && data.recommend.list.size() > 0){
                list.addAll(data.recommend.list);
            }
        }
    }

    /*
     * 获取view的数量
     */
    @Override
    public int getViewTypeCount() {

        // One slot per type constant FUNCTION_VIEW..FOOT_VIEW; a smaller number would let
        // getItemViewType return ids the list cannot hold.
        return 7;
    }

    @Override
    public int getCount() {
        // Adds up the function row, the activity row when block 0 qualifies, and, when a recommend
        // section exists, the header plus one row per course. Example: an activity block with 3
        // entries and 5 courses gives 3+5 = 8. No activity block and no recommend section gives 1.
        int count = 0;
        //block中第一个是活动
        if(model.block.size() > 0 && model.block.get(0).theme.equals("activity") && model.block.get(0).list.size() > 1){
            hasActivity  = true;
            if(model.recommend != null){
                count = 3+list.size();
            }else{
                // Without a recommend section there is no header, so the rows stop after the
                // function and activity rows.
                count = 2;
            }
        }else{
            hasActivity = false;
            if(model.recommend != null){
                count = 2+list.size();
            }else{
                // Only the function row remains when there is neither an activity block nor a
                // recommend section.
                count = 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a model object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the function row. With an activity block, 1 is the activity row and
        // 2 the header; without one, 1 is the header. Later positions are course rows. Example:
        // with an activity block, position 4 is a course row showing course 1.
        int type = ITEM_VIEW;
        if(model.block.size()>0&&model.block.get(0).theme.equals("activity")&&model.block.get(0).list.size()>1){
            // Also refreshes the static flag, which getView reads right after calling this method.
            hasActivity = true;
            if(position  == 0){
                type = FUNCTION_VIEW;
            }else if(position == 1){
                type = ACTIVITY_VIEW;
            }else if(position == 2){
                type = RECTOP_VIEW;
            }else{
                type = ITEM_VIEW;
            }
        }else{
            hasActivity = false;
            if(position  == 0){
                type = FUNCTION_VIEW;
            }else if(position == 1){
                type = RECTOP_VIEW;
            }else{
                type = ITEM_VIEW;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Computed before anything else: it picks the layout for a new view and also sets
        // hasActivity for the binding branches below.
        int type = getItemViewType(position);
        // A recycled convertView already carries a ViewHolder for this same type, because the list
        // reuses views per type.
        if(convertView==null){
            viewHolder = new ViewHolder();
            switch (type){
                case FUNCTION_VIEW:
                    // Inflated with no parent, so the root layout parameters from the XML are not
                    // applied.
                    convertView=inflater.inflate(R.layout.item_index_function_v2, null);
                    viewHolder.ll_function_container1 = (LinearLayout)convertView.findViewById(R.id.item_index_function_img_container1);
                    viewHolder.img_function_img1 = (ImageView)convertView.findViewById(R.id.item_index_function_img1);
                    viewHolder.img_function_img2 = (ImageView)convertView.findViewById(R.id.item_index_function_img2);
                    viewHolder.function_line1 = convertView.findViewById(R.id.item_index_function_line1);
                    break;
                case ACTIVITY_VIEW:
                    convertView=inflater.inflate(R.layout.item_index_activity, null);
                    viewHolder.ll_avtivity_container2 = (LinearLayout)convertView.findViewById(R.id.item_index_activity_img_container2);
                    viewHolder.img_avtivity_img1  = (ImageView)convertView.findViewById(R.id.item_index_activity_img1);
                    viewHolder.img_avtivity_img2  = (ImageView)convertView.findViewById(R.id.item_index_activity_img2);
                    viewHolder.img_avtivity_img3 = (ImageView)convertView.findViewById(R.id.item_index_activity_img3);
                    viewHolder.img_avtivity_img4  = (ImageView)convertView.findViewById(R.id.item_index_activity_img4);
                    viewHolder.avtivity_line2 = convertView.findViewById(R.id.item_index_activity_line2);
                    break;
                case TEACHER_VIEW:
                    convertView=inflater.inflate(R.layout.item_index_teacher, null);
                    viewHolder.tv_teacher_title = (TextView)convertView.findViewById(R.id.item_index_teacher_title);
                    viewHolder.ll_more_container = (LinearLayout)convertView.findViewById(R.id.item_index_teacher_more);
                    viewHolder.rl_tea_container1  = (RelativeLayout)convertView.findViewById(R.id.item_index_teacher_container1);
                    viewHolder.rl_tea_container2 = (RelativeLayout)convertView.findViewById(R.id.item_index_teacher_container2);
                    viewHolder.rl_tea_container3 = (RelativeLayout)convertView.findViewById(R.id.item_index_teacher_container3);
                    viewHolder.rl_tea_container4  = (RelativeLayout)convertView.findViewById(R.id.item_index_teacher_container4);
                    viewHolder.img_tea_img1 = (ImageView)convertView.findViewById(R.id.item_index_teacher_img1);
                    viewHolder.img_tea_img2 = (ImageView)convertView.findViewById(R.id.item_index_teacher_img2);
                    viewHolder.img_tea_img3 = (ImageView)convertView.findViewById(R.id.item_index_teacher_img3);
                    viewHolder.img_tea_img4 = (ImageView)convertView.findViewById(R.id.item_index_teacher_img4);
                    viewHolder.tv_tea_year1 = (TextView)convertView.findViewById(R.id.item_index_teacher_teayear1);
                    viewHolder.tv_tea_year2  = (TextView)convertView.findViewById(R.id.item_index_teacher_teayear2);
                    viewHolder.tv_tea_year3 = (TextView)convertView.findViewById(R.id.item_index_teacher_teayear3);
                    viewHolder.tv_tea_year4 = (TextView)convertView.findViewById(R.id.item_index_teacher_teayear4);
                    viewHolder.tv_tea_name1 = (TextView)convertView.findViewById(R.id.item_index_teacher_teaname1);
                    viewHolder.tv_tea_name2  = (TextView)convertView.findViewById(R.id.item_index_teacher_teaname2);
                    viewHolder.tv_tea_name3 = (TextView)convertView.findViewById(R.id.item_index_teacher_teaname3);
                    viewHolder.tv_tea_name4 = (TextView)convertView.findViewById(R.id.item_index_teacher_teaname4);
                    viewHolder.tv_tea_sub1 = (TextView)convertView.findViewById(R.id.item_index_teacher_teasubject1);
                    viewHolder.tv_tea_sub2  = (TextView)convertView.findViewById(R.id.item_index_teacher_teasubject2);
                    viewHolder.tv_tea_sub3 = (TextView)convertView.findViewById(R.id.item_index_teacher_teasubject3);
                    viewHolder.tv_tea_sub4 = (TextView)convertView.findViewById(R.id.item_index_teacher_teasubject4);
                    break;
                case  SUB_VIEW:
                    convertView=inflater.inflate(R.layout.item_index_interest_sub, null);
                    viewHolder.ll_change_container = (LinearLayout) convertView.findViewById(R.id.item_index_interest_sub_more);
                    viewHolder.gv_sub = (GridView)convertView.findViewById(R.id.item_index_interest_sub_gv);
                    break;
                case RECTOP_VIEW:
                    convertView=inflater.inflate(R.layout.item_index_recommend_top, null);
                    viewHolder.tv_rectop_time = (TextView)convertView.findViewById(R.id.item_index_recommend_top_time);
                    viewHolder.tv_rectop_more = (TextView)convertView.findViewById(R.id.item_index_recommend_top_more_txt);
                    viewHolder.img_rectop_img = (ImageView)convertView.findViewById(R.id.item_index_recommend_top_more_img);
                    viewHolder.ll_choose_container  = (LinearLayout)convertView.findViewById(R.id.item_index_recommend_top_more);
                    break;
                case ITEM_VIEW :
                    convertView=inflater.inflate(R.layout.item_adapter_indexfoot_recommend, null);
                    viewHolder.img=(ImageView)convertView.findViewById(R.id.item_adapter_indexrecommend_img);
                    viewHolder.imgLocation=(ImageView)convertView.findViewById(R.id.item_adapter_indexrecommend_imglocation);
                    viewHolder.txtTitle=(TextView)convertView.findViewById(R.id.item_adapter_indexrecommend_title);
                    viewHolder.txtLeft=(TextView)convertView.findViewById(R.id.item_adapter_indexrecommend_left);
                    viewHolder.txtRight=(TextView)convertView.findViewById(R.id.item_adapter_indexrecommend_right);
                    viewHolder.tagContainer=(LinearLayout)convertView.findViewById(R.id.item_adapter_indexrecommend_tag_container);
                    viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.item_adapter_indexrecommend_container);
                    break;
                case FOOT_VIEW:
                    convertView=inflater.inflate(R.layout.view_index_recommend_foot, null);
                    viewHolder.tv_foot=(TextView)convertView.findViewById(R.id.recommend_footview_index_foryou_listview_foot);
                    break;
            }
            // The tag keeps the holder with the view, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        switch(type){
            case FUNCTION_VIEW:
                 // Binds the first tab, and the second only when there are at least two; with no
                 // tabs nothing is bound.
                 if(model.tabs != null && model.tabs.size() > 0){
                     // Requested size is dip2px(50)/5*14 wide by dip2px(50) high. The integer
                     // division runs first, so a value of 150 gives a width of 150/5*14 = 420, and
                     // 151 also gives 420.
                     imageLoader.displayImage(ImageUtil.handleImageUrl(model.tabs.get(0).icon,
                             DipToPx.dip2px(context, 50) / 5 * 14, DipToPx.dip2px(context, 50)), viewHolder.img_function_img1, options);
                     if(model.tabs.size() > 1)
                     imageLoader.displayImage(ImageUtil.handleImageUrl(model.tabs.get(1).icon,
                             DipToPx.dip2px(context, 50) / 5 * 14, DipToPx.dip2px(context, 50)), viewHolder.img_function_img2, options);
                     // The handler reads model.tabs at click time, so it follows whichever model
                     // setData stored last.
                     viewHolder.img_function_img1.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // Each tab or activity image click adds 1 to the card_theme counter.
                             // It sends a Umeng event labelled with the slot number and a Hubble
                             // click event with the item's name, then opens the item's url.
                             AdhocTracker.incrementStat(context, "card_theme", 1);
                             UmengAgent.onEvent(context, "ApageIndex_Special", "1");
                             HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.tabs.get(0).name, null);
                             BJActionUtil.sendToTarget(context, model.tabs.get(0).url);
                             return;
                         }
                     });
                     if(model.tabs.size() > 1)
                     viewHolder.img_function_img2.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             AdhocTracker.incrementStat(context, "card_theme", 1);
                             UmengAgent.onEvent(context, "ApageIndex_Special", "2");
                             HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.tabs.get(1).name, null);
                             BJActionUtil.sendToTarget(context, model.tabs.get(1).url);
                             return;
                         }
                     });
                 }
                break;
            case ACTIVITY_VIEW:
                // hasActivity implies block 0 has at least two entries, so entries 0 and 1 exist.
                if(hasActivity){
                    // Requested size is dip2px(60)/3*7 by dip2px(60); for example 120 gives
                    // 120/3*7 = 280 by 120.
                    imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(0).list.get(0).thumb,DipToPx.dip2px(context, 60) / 3 * 7, DipToPx.dip2px(context, 60)), viewHolder.img_avtivity_img1, options);
                    imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(0).list.get(1).thumb,DipToPx.dip2px(context, 60) / 3 * 7, DipToPx.dip2px(context, 60)), viewHolder.img_avtivity_img2, options);
                    viewHolder.img_avtivity_img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdhocTracker.incrementStat(context, "card_theme", 1);
                            // Labels "3" to "6" continue the "1" and "2" used by the tab images,
                            // one label per activity image.
                            UmengAgent.onEvent(context, "ApageIndex_Special", "3");
                            HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.block.get(0).list.get(0).name, null);
                            BJActionUtil.sendToTarget(context, model.block.get(0).list.get(0).url);
                            return;
                        }
                    });
                    viewHolder.img_avtivity_img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdhocTracker.incrementStat(context, "card_theme", 1);
                            UmengAgent.onEvent(context, "ApageIndex_Special", "4");
                            HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.block.get(0).list.get(1).name, null);
                            BJActionUtil.sendToTarget(context, model.block.get(0).list.get(1).url);
                            return;
                        }
                    });
                    // Hidden first because this view may be recycled from a bind that showed four
                    // images. With two or three entries, the second line stays hidden.
                    viewHolder.avtivity_line2.setVisibility(View.GONE);
                    viewHolder.ll_avtivity_container2.setVisibility(View.GONE);
                    // The extra pair needs four entries; a third entry on its own is not shown.
                    if(model.block.get(0).list.size() >= 4){
                            viewHolder.avtivity_line2.setVisibility(View.VISIBLE);
                            viewHolder.ll_avtivity_container2.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(0).list.get(2).thumb,DipToPx.dip2px(context, 60)/3*7, DipToPx.dip2px(context, 60)), viewHolder.img_avtivity_img3, options);
                            imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(0).list.get(3).thumb,DipToPx.dip2px(context, 60)/3*7, DipToPx.dip2px(context, 60)), viewHolder.img_avtivity_img4, options);
                            viewHolder.img_avtivity_img3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdhocTracker.incrementStat(context, "card_theme", 1);
                                    UmengAgent.onEvent(context, "ApageIndex_Special", "5");
                                    HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.block.get(0).list.get(2).name, null);
                                    BJActionUtil.sendToTarget(context, model.block.get(0).list.get(2).url);
                                    return;
                                }
                            });
                            viewHolder.img_avtivity_img4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdhocTracker.incrementStat(context, "card_theme", 1);
                                    UmengAgent.onEvent(context, "ApageIndex_Special", "6");
                                    HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexActivityClick",model.block.get(0).list.get(3).name, null);
                                    BJActionUtil.sendToTarget(context, model.block.get(0).list.get(3).url);
                                    return;
                                }
                            });
                    }
                }
                break;
            case TEACHER_VIEW:
                // With the activity block at index 0, the teacher block is read from index 1.
                if(hasActivity){
                    teacherBlockIndex = 1;
                }
                viewHolder.tv_teacher_title.setText(model.block.get(teacherBlockIndex).name);
                // This handler reads model and teacherBlockIndex at click time.
                viewHolder.ll_more_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(context, model.block.get(teacherBlockIndex).more.url);
                    }
                });
                // The four teacher cells are bound only when the block has four or more entries;
                // with fewer, none of them is rebound.
                if(model.block.get(teacherBlockIndex).list.size() >= 4){
                    viewHolder.tv_tea_year1.setText(model.block.get(teacherBlockIndex).list.get(0).primary_tag);
                    viewHolder.tv_tea_name1.setText(model.block.get(teacherBlockIndex).list.get(0).title);
                    viewHolder.tv_tea_sub1.setText(model.block.get(teacherBlockIndex).list.get(0).second_tag);
                                        // Square request, dip2px(60) on each side.
                                        imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(teacherBlockIndex).list.get(0).thumb, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 60)), viewHolder.img_tea_img1, options);
                    // The URL is captured at bind time, unlike the "more" handler, so a click
                    // opens the teacher that was shown.
                    final String url1 =  model.block.get(teacherBlockIndex).list.get(0).url;
                    viewHolder.rl_tea_container1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BJActionUtil.sendToTarget(context, url1);
                            return;
                        }
                    });
                    viewHolder.tv_tea_year2.setText(model.block.get(teacherBlockIndex).list.get(1).primary_tag);
                    viewHolder.tv_tea_name2.setText(model.block.get(teacherBlockIndex).list.get(1).title);
                    viewHolder.tv_tea_sub2.setText(model.block.get(teacherBlockIndex).list.get(1).second_tag);
                                        imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(teacherBlockIndex).list.get(1).thumb, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 60)), viewHolder.img_tea_img2, options);
                    final String url2 =  model.block.get(teacherBlockIndex).list.get(1).url;
                    viewHolder.rl_tea_container2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BJActionUtil.sendToTarget(context, url2);
                            return;
                        }
                    });
                    viewHolder.tv_tea_year3.setText(model.block.get(teacherBlockIndex).list.get(2).primary_tag);
                    viewHolder.tv_tea_name3.setText(model.block.get(teacherBlockIndex).list.get(2).title);
                    viewHolder.tv_tea_sub3.setText(model.block.get(teacherBlockIndex).list.get(2).second_tag);
                                        imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(teacherBlockIndex).list.get(2).thumb, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 60)), viewHolder.img_tea_img3, options);
                    final String url3 =  model.block.get(teacherBlockIndex).list.get(2).url;
                    viewHolder.rl_tea_container3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                BJActionUtil.sendToTarget(context, url3);
                                return;
                        }
                    });
                    viewHolder.tv_tea_year4.setText(model.block.get(teacherBlockIndex).list.get(3).primary_tag);
                    viewHolder.tv_tea_name4.setText(model.block.get(teacherBlockIndex).list.get(3).title);
                    viewHolder.tv_tea_sub4.setText(model.block.get(teacherBlockIndex).list.get(3).second_tag);
                                        imageLoader.displayImage(ImageUtil.handleImageUrl(model.block.get(teacherBlockIndex).list.get(3).thumb, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 60)), viewHolder.img_tea_img4, options);
                    final String url4 =  model.block.get(teacherBlockIndex).list.get(3).url;
                    viewHolder.rl_tea_container4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                BJActionUtil.sendToTarget(context, url4);
                                return;
                        }
                    });

                }
                break;
            case SUB_VIEW:
                // With the activity block at index 0, the subject block is read from index 2.
                if(hasActivity){
                    subjectBlockIndex = 2;
                }
                mInterestingSubjectBlock = new IndexBlockModel();
                mInterestingSubjectBlock = model.block.get(subjectBlockIndex);
                if(mInterestingSubjectBlock != null){
                    // Plain reference assignment, so changeSubject reads the block's own list.
                    mInterestingSubjectList = mInterestingSubjectBlock.list;
                    if(mInterestingSubjectList != null && mInterestingSubjectList.size() >= 1){
                        viewHolder.gv_sub.setVisibility(View.VISIBLE);
                        // Random start in [0, size). changeSubject adds 12 before picking, so the
                        // first window begins at that start plus twelve, wrapped into the list.
                        Random rd = new Random();
                        currentNum = rd.nextInt(mInterestingSubjectBlock.list.size());
                        // Runs before the new grid adapter is built. An adapter left from an
                        // earlier bind receives the window through setList; then a new adapter is
                        // built over currentlist.
                        changeSubject();
                        interestingSubjectAdapter = new InterestingSubjectAdapter(context, currentlist);
                        viewHolder.gv_sub.setAdapter(interestingSubjectAdapter);
                        interestingSubjectAdapter.notifyDataSetChanged();
                    }
                }
                // Each tap moves the window on by twelve and refreshes the most recently created
                // grid adapter.
                viewHolder.ll_change_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                   changeSubject();
                    }
                });
                 break;
            case RECTOP_VIEW:

                // The handler reads model.recommend.more.url at click time.
                viewHolder.ll_choose_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdhocTracker.incrementStat(context, "card_recommend", 1);
                        String webUrl =model.recommend.more.url;
                        UmengAgent.onEvent(context,"AinterestSelectionJump");
                        HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexInterestLabel","", null);

                       BJActionUtil.sendToTarget(context, model.recommend.more.url);
                       return;
                    }
                });

                    // Shows the device time at bind, as 24-hour HH:mm, so the label changes
                    // whenever the row is rebound, not only when data arrives.
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    Date curDate = new Date(currentTime);//获取当前时间
                    viewHolder.tv_rectop_time.setText(formatter.format(curDate)+"已更新");
                    // getCount adds this header only when model.recommend is non-null, so
                    // recommend is present here.
                    viewHolder.tv_rectop_more.setText(model.recommend.more.tag);

                break;
            case ITEM_VIEW:
                /**
                 * 调整数据
                 * 控制category的position放置正确位置
                 * 如果有活动在第4个位置 没活动在第3个位置
                 *
                 */
                int categoryPosition = 0;
                // Skips the leading rows: 3 with the activity row, 2 without. Example: with the
                // activity row, position 3 shows course 0 and position 7 shows course 4.
                if(hasActivity){
                    categoryPosition = position - 3;
                }else{
                    categoryPosition = position - 2;
                }

                if(categoryPosition<0){
                    categoryPosition=0;
                }
                // Final copy for the reads below and for the click handler.
                final int tmp=categoryPosition;

                // Square image, dip2px(60) on each side.
                imageLoader.displayImage(
                        ImageUtil.handleImageUrl(list.get(categoryPosition).photoUrl, DipToPx.dip2px(context, 60), DipToPx.dip2px(context, 60)), viewHolder.img, options);

                viewHolder.txtTitle.setText(list.get(categoryPosition).nameInfo);
                // Tags are cleared and hidden first because a recycled row may still hold another
                // course's tags. One TeacherCourseItemTagsView is added per tag string when the
                // course has tags.
                viewHolder.tagContainer.removeAllViews();
                viewHolder.tagContainer.setVisibility(View.GONE);
                if(list.get(tmp).tags!=null&&list.get(tmp).tags.size()>0){
                    viewHolder.tagContainer.setVisibility(View.VISIBLE);
                    viewHolder.tagContainer.removeAllViews();
                    for(String s:list.get(tmp).tags){
                        viewHolder.tagContainer.addView(new TeacherCourseItemTagsView(context,s));
                    }
                }
                // The location icon and right text are hidden by default. Only doc_type 0 and the
                // offline case of doc_type 1 show them, with the area name.
                viewHolder.imgLocation.setVisibility(View.GONE);
                viewHolder.txtRight.setVisibility(View.GONE);
                // doc_type 0 shows the teacher's name and school_age joined by a space.
                if(list.get(tmp).doc_type==0){
                    viewHolder.txtLeft.setText(list.get(categoryPosition).teacher.name + " " +list.get(categoryPosition).school_age);
                    viewHolder.imgLocation.setVisibility(View.VISIBLE);
                    viewHolder.txtRight.setVisibility(View.VISIBLE);
                    viewHolder.txtRight.setText(list.get(categoryPosition).areaName);
                }else {
                    if(list.get(tmp).doc_type==1){
                        // lessonWay is compared as a string, so a null lessonWay takes the offline
                        // branch.
                        if("2".equals(list.get(tmp).lessonWay)){  //线上显示

                            viewHolder.txtLeft.setText(list.get(tmp).info);

                            viewHolder.imgLocation.setVisibility(View.GONE);
                            viewHolder.txtRight.setVisibility(View.GONE);
                        }else{  //线下显示

                            // Offline courses show totalPay inside the enrolment text, plus the
                            // area name.
                            viewHolder.txtLeft.setText("已报"+ list.get(tmp).totalPay + "人");
                            viewHolder.imgLocation.setVisibility(View.VISIBLE);
                            viewHolder.txtRight.setVisibility(View.VISIBLE);
                            viewHolder.txtRight.setText(list.get(tmp).areaName);
                        }
                    }
                    else if (list.get(tmp).doc_type == 2) {
                        // doc_type 2 shows totalPay followed by "人在学习" and no location.
                        viewHolder.txtLeft.setText(list.get(tmp).totalPay + "人在学习");
                        viewHolder.imgLocation.setVisibility(View.GONE);
                        viewHolder.txtRight.setVisibility(View.GONE);

                    }

                }

              // Every value the click needs is captured at bind time, so later changes to the
              // course list do not affect this handler.
              final String listUrl = list.get(tmp).detailInfo;

              final String qid=list.get(tmp).qid;
              // Empty string when the course has no teacher.
              final String teacherNum=list.get(tmp).teacher!=null? list.get(tmp).teacher.number:"";
              // One-based rank of the course in the recommend list; course index 0 reports "1".
              final int tmpPosition = categoryPosition+1;
              final String courseNumber = list.get(tmp).number;
              final String recommendCategoryName = "course_recommend";
              viewHolder.container.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      // A throwaway block named "为你定制" lets IndexFragment's analytics helper
                      // record this click under that block name.
                      IndexBlockModel ibm=new IndexBlockModel();
                      ibm.name ="为你定制";

                      // Same card_recommend counter the header's click increments.
                      AdhocTracker.incrementStat(context,"card_recommend",1);
                      IndexFragment.indexUmengAnalysis(context,ibm);
                      UmengAgent.onEvent(context,"ApageIndex_InterestSelection");
                      HubbleStatisticsSDK.onEvent(context,Constants.Hubble_EVENT_TYPE_CLICK,"PageIndexIndividuationSKU","", null);
                      // Reports qid, teacher number, rank and course number under
                      // "course_recommend" before opening the course's detail URL; the other
                      // arguments are passed empty or null.
                      SearchTeacherApi.sendQid(context, qid, "", teacherNum, tmpPosition + "",
                              recommendCategoryName , courseNumber, null, null, null);
                      BJActionUtil.sendToTarget(context,listUrl);
                      return;
                  }
              });
                break;
            case FOOT_VIEW:

                break;
        }



        return convertView;
    }



    /**
     * One holder per inflated row view. getView assigns only the fields for that row's type and
     * leaves the rest null, so a holder belongs to a single row type.
     */
    private class ViewHolder{

        /**
         * Clickable body of a course row.
         */
        public RelativeLayout container;
        public TextView tv_function_title;
        public LinearLayout ll_function_container1;
        public ImageView img_function_img1;
        public ImageView img_function_img2;
        public ImageView img_function_img3;
        public ImageView img_function_img4;
        public LinearLayout ll_function_container2;
        public View function_line1;
        public View function_line2;
        public GridView gv_sub;
        public LinearLayout ll_change_container;

        //活动view
        public View avtivity_line2;
        /**
         * Second pair of activity images; shown together with avtivity_line2 only when four
         * entries exist.
         */
        public LinearLayout ll_avtivity_container2;
        public ImageView img_avtivity_img3;
        public ImageView img_avtivity_img4;
        public ImageView img_avtivity_img1;
        public ImageView img_avtivity_img2;


        //推荐老师
        public TextView tv_teacher_title;
        /**
         * Tapping it opens the teacher block's "more" URL.
         */
        public LinearLayout ll_more_container;
        public RelativeLayout rl_tea_container1;
        public RelativeLayout rl_tea_container2;
        public RelativeLayout rl_tea_container3;
        public RelativeLayout rl_tea_container4;
        public ImageView img_tea_img1;
        public ImageView img_tea_img2;
        public ImageView img_tea_img3;
        public ImageView img_tea_img4;
        public TextView tv_tea_year1;
        public TextView tv_tea_year2;
        public TextView tv_tea_year3;
        public TextView tv_tea_year4;
        public TextView tv_tea_name1;
        public TextView tv_tea_name2;
        public TextView tv_tea_name3;
        public TextView tv_tea_name4;
        public TextView tv_tea_sub1;
        public TextView tv_tea_sub2;
        public TextView tv_tea_sub3;
        public TextView tv_tea_sub4;

        //推荐定制
        public TextView tv_rectop_time;
        public ImageView img_rectop_img;
        public LinearLayout ll_choose_container;
        public TextView tv_rectop_more;

        /**
         * Views of a course row: photo, location icon, title, left and right texts and the tag
         * container.
         */
        public ImageView img;
        public ImageView imgLocation;
        public TextView txtTitle;
        public TextView txtLeft;
        public TextView txtRight;
        public LinearLayout tagContainer;

        /**
         * Footer text of FOOT_VIEW rows.
         */
        public TextView tv_foot;

    }


    /**
     * Moves the subject window forward by twelve, wrapping past the end of the list. It refills
     * currentlist and pushes it to the grid adapter when one exists.
     */
    private void changeSubject() {
        int count = mInterestingSubjectList.size();
        currentNum += 12;
        // Wraps into 1..count. It tests > rather than >=, so currentNum can equal count, which the
        // last branch handles. With count 0 the loop is skipped, no branch matches, and
        // currentlist is left empty.
        while (count > 0 && currentNum > count)
            currentNum -= count;
        currentlist.clear();
        // The whole window fits: twelve entries from currentNum. Example: count 30 and currentNum
        // 5 becomes 17, which takes entries 17..28.
        if (currentNum + 12 <= count) {
            currentlist.addAll(mInterestingSubjectList.subList(currentNum, currentNum + 12));
        } else if (currentNum < count) {
            currentlist.addAll(mInterestingSubjectList.subList(currentNum, count));
            currentlist.addAll(mInterestingSubjectList.subList(0, Math.min(currentNum, currentNum + 12 - count)));
        } else if (currentNum == count) {
            currentlist.addAll(mInterestingSubjectList.subList(0, Math.min(currentNum, currentNum + 12 - count)));
        }
        // Before the first subject bind there is no grid adapter, so only currentlist is filled.
        if (interestingSubjectAdapter != null) {
            interestingSubjectAdapter.setList(currentlist);
            interestingSubjectAdapter.notifyDataSetChanged();
        }
    }

}
