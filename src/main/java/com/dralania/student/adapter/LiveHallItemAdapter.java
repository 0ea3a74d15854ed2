/*
 * Binds live course entries from a caller-supplied list into list view rows, filling each recycled
 * row through a ViewHolder with image, tagged name, price, a live marker and an action button. The
 * constructor's list is the one the adapter mutates: addData appends to it and removeAll empties
 * it in place. On the today tab, the first row labelled 明日直播 to be bound claims the top text
 * through showPosition, so binding order decides which row gets it. Both the action button and the
 * row itself send a click event to HubbleStatisticsSDK with the tab type, location and user role,
 * then pass a URL to BJActionUtil.sendToTarget.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.DipPixUtil;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.MySpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class LiveHallItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SearchCourseModel> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int pagetag;
    /**
     * Chooses the stype statistic and switches on the top-text logic for rows labelled 明日直播;
     * addData can change it, and the click listeners read its value when clicked, not when the row
     * was bound.
     */
    private boolean is_today_tab = false;
    /**
     * Sent unchanged as the location parameter of each click event.
     */
    private String statistic = "";
    /**
     * Index of the row that shows the top text on the today tab. -1 means no row has claimed it
     * yet. Only the first row labelled "明日直播" to be bound sets it, and removeAll resets it to
     * -1.
     */
    private int showPosition = -1;

    public LiveHallItemAdapter (Context context, List<SearchCourseModel> list, int pagetag, boolean is_today_tab , String statistic) {
        this.context = context;
        this.list = list;
        this.pagetag = pagetag;
        this.is_today_tab = is_today_tab;
        this.statistic = statistic;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, with the gray_200_n color shown while loading
        // and after a failure.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n)
                .considerExifParams(true).build();
    }

    /**
     * Appends to the shared list instead of replacing it, so earlier pages stay; the tab flag is
     * updated before the redraw so the new rows are bound with it.
     */
    public void addData (List<SearchCourseModel> list, boolean is_today_tab) {
        this.list.addAll(list);
        this.is_today_tab = is_today_tab;
        notifyDataSetChanged();
    }

    /**
     * Clears the caller's list too, since it is the same object, and resets showPosition so the
     * next binding pass can pick the top-text row again; unlike addData it does not call
     * notifyDataSetChanged.
     */
    @SuppressWarnings("all")
    public void removeAll () {
        list.removeAll(list);
        showPosition = -1;
    }

    @Override
    public int getCount () {
        return list.size();
    }

    @Override
    public Object getItem (int position) {
        return list.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView img;
        ImageView img_living; // 正在上课时头像上展示的图片
        TextView txtType;
        TextView txtTime;
        TextView txtName;
        TextView txtPlan;
        TextView txtPrice;
        TextView txtNumber;
        TextView txtTop; // 置顶的展示
        Button btn;
        RelativeLayout container;
        RelativeLayout living_container; // 当在上课时展示
        View topView;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_hall, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_live_hall_img);
            viewHolder.txtType = (TextView) convertView.findViewById(R.id.item_live_hall_course_type);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_live_hall_course_time);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_live_hall_course_name);
            viewHolder.txtPlan = (TextView) convertView.findViewById(R.id.item_live_hall_course_plan);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_live_hall_course_price);
            viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.item_live_hall_course_number);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_live_hall_container);
            viewHolder.living_container = (RelativeLayout) convertView.findViewById(R.id.item_live_hall_living_container);
            viewHolder.img_living = (ImageView) convertView.findViewById(R.id.item_live_hall_living_img);
            viewHolder.btn = (Button) convertView.findViewById(R.id.item_live_hall_course_btn);
            viewHolder.topView = convertView.findViewById(R.id.item_live_hall_topview);
            viewHolder.txtTop = (TextView) convertView.findViewById(R.id.item_live_hall_toptxt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The 100 by 58 dp size is converted to pixels and passed with the photo URL to
        // ImageUtil.handleImageUrl.
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photoUrl, DipToPx.dip2px(context, 100), DipToPx.dip2px(context, 58)), viewHolder.img, options);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Both top views are hidden first because a recycled row may still show the state of the
        // item it held before.
        viewHolder.topView.setVisibility(View.GONE);
        viewHolder.txtTop.setVisibility(View.GONE);

        // 今日直播页中，第一条“明日直播”的课程展示顶部文字，其余条目展示顶部分隔视图
        // 如果 showPosition不等于-1而且，showPosition不等于当前position，说明已经有一条展示了文字，就只展示分隔视图
        if (is_today_tab && list.get(position).course_date.contains("明日直播") ) {
            // Example: today rows 0 and 1, then 明日直播 rows 2 and 3. Binding row 2 sets showPosition
            // to 2 and shows the text, row 3 then shows only the divider, and rows 0 and 1 take
            // the outer else branch. Rebinding row 2 keeps its text because showPosition equals
            // its position.
            if (showPosition != -1 && showPosition != position) {
                viewHolder.topView.setVisibility(View.VISIBLE);
            } else {
                showPosition = position;
                viewHolder.txtTop.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.topView.setVisibility(View.VISIBLE);
        }

        // The tag goes first and a MySpan covers exactly its characters, so the name appended next
        // starts right after it, outside the span; sizes are converted from sp and dp to pixels.
        if (!TextUtils.isEmpty(list.get(position).course_tag)) {
            ssb.append(list.get(position).course_tag);
            ssb.setSpan(new MySpan(context, list.get(position).course_tag, DipPixUtil.sp2px(context, 8), context.getResources().getColor(R.color.blue_n),
                            context.getResources().getDrawable(R.drawable.shape_c1_s1_b_bg_w_n), DipPixUtil.dip2px(context, 3), DipPixUtil.dip2px(context, 2), DipPixUtil.dip2px(context, 3), DipPixUtil.dip2px(context, 2), 0, DipPixUtil.dip2px(context, 4)), 0,
                    list.get(position).course_tag.length(), 0);
        }
        if (!TextUtils.isEmpty(list.get(position).nameInfo)) {
            ssb.append(list.get(position).nameInfo);
        }

        viewHolder.txtName.setText(ssb);
        viewHolder.txtPlan.setText(list.get(position).arrangementInfo);
        // Hidden before the is_living check so a recycled row does not keep the marker of its
        // previous item.
        viewHolder.living_container.setVisibility(View.GONE);
        viewHolder.txtNumber.setText(list.get(position).first_info);
        if (list.get(position).is_living) {
            viewHolder.living_container.setVisibility(View.VISIBLE);
            // The live image's background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable anim_ms = (AnimationDrawable) viewHolder.img_living.getBackground();
            anim_ms.start();
        }
        // Null, empty, "0", "0.0" and "0.00" count as free; any other text, such as "12", is shown
        // in orange as ￥ followed by that raw text.
        if (!"0.00".equals(list.get(position).priceInfo) && !"0".equals(list.get(position).priceInfo) && !"0.0".equals(list.get(position).priceInfo) && !TextUtils.isEmpty(list.get(position).priceInfo)) {
            viewHolder.txtPrice.setText("￥" + list.get(position).priceInfo);
            viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_n));
        } else {
            viewHolder.txtPrice.setText("免费");
            viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.green_n));
        }
        viewHolder.txtType.setText(list.get(position).sub_name);
        viewHolder.txtTime.setText(list.get(position).second_info);
        // mutate gives this button its own drawable state, so the color and stroke set below do
        // not change other buttons that share the background resource.
        GradientDrawable drawable = (GradientDrawable) viewHolder.btn.getBackground().mutate();
        if (list.get(position).button != null) {
            viewHolder.btn.setText(list.get(position).button.text);
            // button.color must be a string Color.parseColor accepts, such as "#RRGGBB", or
            // parseColor throws IllegalArgumentException.
            if ("0".equals(list.get(position).button.style)) {
                // 背景是按钮颜色 字体是白色
                drawable.setColor(Color.parseColor(list.get(position).button.color));
                // A stroke width of 0 removes a border that style "1" may have left on a recycled
                // row.
                drawable.setStroke(0, Color.parseColor(list.get(position).button.color));
                viewHolder.btn.setTextColor(context.getResources().getColor(R.color.white));

            } else if ("1".equals(list.get(position).button.style)) {
                // 字体和边框是按钮颜色 背景是白色
                drawable.setStroke(1, Color.parseColor(list.get(position).button.color));
                drawable.setColor(context.getResources().getColor(R.color.white));
                viewHolder.btn.setTextColor(Color.parseColor(list.get(position).button.color));
            }

            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // stype is "0" when the adapter is on the today tab at click time and "1"
                    // otherwise; ButtonStyle reports the button's text.
                    param.put("stype", is_today_tab == true ? "0" : "1");
                    param.put("location", statistic);
                    param.put("role", AppCacheHolder.getAppCacheHolder(context).getUserRole());
                    param.put("ButtonStyle", list.get(position).button.text);
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_Course", null, param);
				BJActionUtil.sendToTarget(context, list.get(position).button.url);
                }
            });
        } else {
            // Without a button, the text and any listener left from a recycled row are cleared, so
            // tapping it does nothing.
            viewHolder.btn.setText("");
            viewHolder.btn.setOnClickListener(null);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("stype", is_today_tab == true ? "0" : "1");
                param.put("location", statistic);
                param.put("role", AppCacheHolder.getAppCacheHolder(context).getUserRole());
                // CourseStyle prefers the tag; without one it reads the price text set during
                // binding, so a row shown as 免费 reports "Free" and a priced row reports "Pay".
                if (!TextUtils.isEmpty(list.get(position).course_tag)) {
                    param.put("CourseStyle", list.get(position).course_tag);
                } else if ("免费".equals(viewHolder.txtPrice.getText().toString().trim())) {
                    param.put("CourseStyle", "Free");
                } else {
                    param.put("CourseStyle", "Pay");
                }
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_Course", null,
                        param);
			BJActionUtil.sendToTarget(context, list.get(position).detailInfo);
            }
        });
        return convertView;
    }
}
