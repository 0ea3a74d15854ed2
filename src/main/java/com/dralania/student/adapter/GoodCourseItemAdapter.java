/*
 * Binds a list of course records to list rows and reports analytics for row shows and clicks.
 * getView reuses rows through a ViewHolder, loads the cover image and picks tags and an enter-room
 * button from course type and live status. It then builds the plan and price text and sets two
 * click listeners, each of which reports an event and then opens a link. A show event is sent once
 * per course number, tracked in statisticsMap until removeAll clears it. Event names depend on
 * courseDsrc; when it is null or any other value, no event is sent.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精品课适配器
 */
public class GoodCourseItemAdapter extends BaseAdapter{

    /**
     * Course type codes; getView compares course_type against the same literal values "8" and "3".
     */
    public static final String COURSE_TYPE_LIVE_COURSE = "8"; // 直播课
    public static final String COURSE_TYPE_VIDEO_COURSE = "3"; // 录播

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy: addData and removeAll change it in place, so the
     * caller sees those changes too.
     */
    private List<GoodCourseModel.Course> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * pageTag, tabId and tabTitle are only copied into each analytics event as tab_index, tab_id
     * and tab_name.
     */
    private int pageTag;
    private String tabId;
    private String tabTitle;
    /**
     * Selects the analytics event names: "appGoodClassListRec" gives the good_list names,
     * "appPublicClassListRec" gives the open_list names, and any other value sends nothing.
     */
    private String courseDsrc;
    /**
     * Maps course numbers that already had a show event reported to their course. A course whose
     * number is already present, including a second course with the same number, reports no
     * further show event.
     */
    private Map statisticsMap;

    public GoodCourseItemAdapter(Context c, List<GoodCourseModel.Course> data, int pageTag, String tabid, String tabTitle, String courseDsrc) {
        this.context = c;
        this.list = data;
        this.pageTag = pageTag;
        this.tabId = tabid;
        this.tabTitle = tabTitle;
        this.courseDsrc = courseDsrc;
        inflater = LayoutInflater.from(c);
        imageLoader = ImageLoader.getInstance();
        // One shared set of image options: cache in memory and on disk, show a gray placeholder
        // while loading and on failure, and honor EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.gray_200_n)
                .showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true)
                .build();
        statisticsMap = new HashMap();
    }

    /**
     * Appends a page of results and redraws; show events for the new courses fire as their rows
     * are bound.
     */
    public void addData(List<GoodCourseModel.Course> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Clearing statisticsMap along with the list means courses loaded again after a reset report a
     * fresh show event.
     */
    public void removeAll() {
        list.clear();
        statisticsMap.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not stay with a course if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated only when no reusable view is given; the holder stored as the tag
        // saves the findViewById lookups on reuse.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_good_course, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_good_course_img);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_good_course_course_name);
            holder.txtPlan = (TextView) convertView.findViewById(R.id.item_good_course_course_plan);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.item_good_course_course_price);
            holder.txtNumber = (TextView) convertView.findViewById(R.id.item_good_course_course_number);
            holder.container = (LinearLayout) convertView.findViewById(R.id.item_good_course_container);
            holder.courseTypeBg = (RelativeLayout) convertView.findViewById(R.id.course_type_bg_style);
            holder.img_living = (ImageView) convertView.findViewById(R.id.item_good_course_living_img);
            holder.tagIsLiving = (RelativeLayout) convertView.findViewById(R.id.tag_is_living);
            holder.tagVideoCourse = (TextView) convertView.findViewById(R.id.tag_video_course);
            holder.tagLiveCourse = (TextView) convertView.findViewById(R.id.tag_live_course);
            holder.btn = (Button) convertView.findViewById(R.id.item_good_course_course_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover URL is built with a 128 by 72 dp size converted to pixels for this device.
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photo_url, DipToPx.dip2px(context, 128), DipToPx.dip2px(context, 72)), holder.img, options);

        // 标签
        if(list.get(position).course_type.equals("8") && list.get(position).is_living.equals("1")){ // 正在直播
            // Live now: show the orange live tag and start its animation. img_living must have an
            // AnimationDrawable background or the cast fails.
            holder.tagIsLiving.setVisibility(View.VISIBLE);
            holder.tagIsLiving.setBackgroundColor(Color.parseColor("#ff6c00"));
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.img_living.getBackground();
            animationDrawable.start();

            holder.tagVideoCourse.setVisibility(View.GONE);
            holder.tagLiveCourse.setVisibility(View.GONE);

            // Only live-now courses show the button. Its text defaults to entering the classroom
            // and switches to the trial text when is_trial is "1"; that text is later sent in the
            // button click event.
            holder.btn.setVisibility(View.VISIBLE);
            holder.btn.setText("进入教室");
            if(list.get(position).is_trial.equals("1")){
                holder.btn.setText("进教室试听");
            }


        }else if(list.get(position).course_type.equals("8") && !(list.get(position).is_living.equals("1"))){ // 直播课
            // Live courses that are not live right now show only the live-course tag and hide the
            // button.
            holder.tagIsLiving.setVisibility(View.GONE);
            holder.tagVideoCourse.setVisibility(View.GONE);
            holder.tagLiveCourse.setVisibility(View.VISIBLE);

            holder.btn.setVisibility(View.GONE);


        }else if(list.get(position).course_type.equals("3")){ // 录播课
            // Recorded courses show only the video tag and hide the button.
            holder.tagIsLiving.setVisibility(View.GONE);
            holder.tagVideoCourse.setVisibility(View.VISIBLE);
            holder.tagLiveCourse.setVisibility(View.GONE);

            holder.btn.setVisibility(View.GONE);


        }

        if (!TextUtils.isEmpty(list.get(position).name)) {
            holder.txtName.setText(list.get(position).name);
        } else {
            holder.txtName.setText("");
        }
        // The plan line joins the subject name with a schedule: the arrangement for type "8", or
        // the session count plus 节课 for type "3". For example, sub_name "Math" and session_count
        // 12 give "Math | 12节课". When sub_name is empty, the text starts with " | ".
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(list.get(position).sub_name)) {
            ssb.append(list.get(position).sub_name);
        }
        if(list.get(position).course_type.equals("8")){ // 直播课
            if (!TextUtils.isEmpty(list.get(position).arrangement)){
                ssb.append(" | ");
                ssb.append(list.get(position).arrangement);
            }
        } else if(list.get(position).course_type.equals("3")){ // 录播课
            if (!TextUtils.isEmpty(String.valueOf(list.get(position).session_count))){
                ssb.append(" | ");
                ssb.append(String.valueOf(list.get(position).session_count));
                ssb.append("节课");
            }
        }

        holder.txtPlan.setText(ssb);
        // A null price, or one whose string form is "0", "0.0" or "0.00", is shown as free in the
        // enter-room color. Any other value shows as "￥" plus that string in orange, so a price
        // printing as 99.5 shows "￥99.5".
        if (list.get(position).price==null || "0.00".equals(String.valueOf(list.get(position).price)) || "0".equals(String.valueOf(list.get(position).price)) || "0.0".equals(String.valueOf(list.get(position).price)) ) {
            holder.txtPrice.setText("免费");
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.good_course_enter_room_bt));
        } else {
            holder.txtPrice.setText("￥" + list.get(position).price);
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_600_n));
        }
        if (!TextUtils.isEmpty(list.get(position).sales)) {
            holder.txtNumber.setText(list.get(position).sales);
        } else {
            holder.txtNumber.setText("");
        }
        // A new listener is set on each bind, replacing the one from the row's previous item. It
        // captures this position, so the click reports and opens the course now shown in this row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 统计
                HashMap param = new HashMap();
                param.put("rank", String.valueOf(position));//位置
                param.put("course_type", list.get(position).course_type);//课程分类
                param.put("is_living", list.get(position).is_living);//是否在直播
                param.put("sub_name", list.get(position).sub_name);//学科
                param.put("sub_id", list.get(position).sub_id);//学科id
                param.put("course_number", list.get(position).number);//课程编号
                param.put("sales", list.get(position).sales);//购买人数
                param.put("class_begin_time", String.valueOf(list.get(position).class_begin_time));//开课时间
                param.put("price", String.valueOf(list.get(position).price));//课程价格
                param.put("tab_index", String.valueOf(pageTag));//点击的位置
                param.put("tab_name", tabTitle);
                param.put("tab_id", tabId);
                param.put("qid", list.get(position).qid);
                // The click event is sent before navigation, and the detail page opens only when
                // detail_url_app is non-empty.
                if(courseDsrc != null){
                    if(courseDsrc.equals("appGoodClassListRec")){
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "good_list", null, param);
                    }else if(courseDsrc.equals("appPublicClassListRec")){
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "open_list", null, param);
                    }
                }
                if (!TextUtils.isEmpty(list.get(position).detail_url_app)) {
                    BJActionUtil.sendToTarget(context , list.get(position).detail_url_app);
                }
            }
        });
        // Button clicks report a separate event that also carries the button text and url, then
        // open url rather than detail_url_app.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 统计
                HashMap param = new HashMap();
                param.put("rank", String.valueOf(position));//位置
                param.put("course_type", list.get(position).course_type);//课程分类
                param.put("is_living", list.get(position).is_living);//是否在直播
                param.put("sub_name", list.get(position).sub_name);//学科
                param.put("sub_id", list.get(position).sub_id);//学科id
                param.put("course_number", list.get(position).number);//课程编号
                param.put("sales", list.get(position).sales);//购买人数
                param.put("class_begin_time", String.valueOf(list.get(position).class_begin_time));//开课时间
                param.put("price", String.valueOf(list.get(position).price));//课程价格
                param.put("tab_index", String.valueOf(pageTag));//点击的位置
                param.put("tab_name", tabTitle);
                param.put("tab_id", tabId);
                param.put("name", holder.btn.getText().toString());
                param.put("url", list.get(position).url);
                param.put("qid", list.get(position).qid);
                if(courseDsrc != null){
                    if(courseDsrc.equals("appGoodClassListRec")){
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "good_list_btn", null, param);
                    }else if(courseDsrc.equals("appPublicClassListRec")){
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "open_list_enter", null, param);
                    }
                }
                if (!TextUtils.isEmpty(list.get(position).url)) {
                    BJActionUtil.sendToTarget(context , list.get(position).url);
                }
            }
        });

        // 统计：每门课只上报一次展示
        if(!statisticsMap.containsKey(list.get(position).number)){
            // The course is recorded before the event is sent, so binding the same course again
            // while scrolling sends nothing more.
            statisticsMap.put(list.get(position).number, list.get(position));
            HashMap param = new HashMap();
            param.put("rank", String.valueOf(position));//位置
            param.put("course_type", list.get(position).course_type);//课程分类
            param.put("is_living", list.get(position).is_living);//是否在直播
            param.put("sub_name", list.get(position).sub_name);//学科
            param.put("sub_id", list.get(position).sub_id);//学科id
            param.put("course_number", list.get(position).number);//课程编号
            param.put("sales", list.get(position).sales);//购买人数
            param.put("class_begin_time", String.valueOf(list.get(position).class_begin_time));//开课时间
            param.put("price", String.valueOf(list.get(position).price));//课程价格
            param.put("tab_index", String.valueOf(pageTag));//点击的位置
            param.put("tab_name", tabTitle);
            param.put("tab_id", tabId);
            param.put("qid", list.get(position).qid);
            if(courseDsrc != null){
                if(courseDsrc.equals("appGoodClassListRec")){
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_SHOW, "good_list_show", null, param);
                }else if(courseDsrc.equals("appPublicClassListRec")){
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_SHOW, "open_list_show", null, param);
                }
            }
        }

        return convertView;
    }


    /**
     * Holds one row's child views; it is created with the row and reused through the row's tag.
     */
    private class ViewHolder {
        LinearLayout container;
        ImageView img;
        TextView txtName;
        TextView txtPlan;
        TextView txtPrice;
        TextView txtNumber;
        RelativeLayout tagIsLiving;
        TextView tagLiveCourse;
        TextView tagVideoCourse;
        ImageView img_living;
        RelativeLayout courseTypeBg;
        Button btn;
    }

}
