/*
 * Fills a list of recommended or live-today courses from a mutable list of SearchCourseModel rows,
 * with subviews cached in a ViewHolder tag. The type chosen at construction decides which source
 * tag and analytics event a row tap reports before BJActionUtil opens the row's detailInfo target.
 * On each call getView first hides the optional views. It then shows the live label, the animated
 * live badge and the play icon only where second_info and course_type call for them, and it
 * formats the price as free or as a yen amount.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Context context;
    private List<SearchCourseModel> list;
    private LayoutInflater           inflater;
    private ImageLoader              imageLoader;
    private DisplayImageOptions      options;
    /**
     * A value other than 0, 2 or 3 makes a tap skip the sendQid and event calls, but the detail
     * target still opens.
     */
    private int type = 0;//0代表推荐 2代表今日直播(免费) 3代表今日直播(付费)
    
    public RecommendAdapter(Context context, List<SearchCourseModel> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Images cache in memory and on disk and show the no-photo drawable while loading and on
        // failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true).build();
    }
    
    /**
     * Appends to the same list the caller passed to the constructor, so the caller's list grows
     * too.
     */
    public void addData(List<SearchCourseModel> add) {
        list.addAll(add);
        this.notifyDataSetChanged();
    }
    
    /**
     * Removing the list's own elements empties it, and then the view refreshes.
     */
    public void removeAll(){
    	list.removeAll(list);
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_recommend,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView
                    .findViewById(R.id.item_adapter_recommend_img);
            viewHolder.txtTitle = (TextView) convertView
                    .findViewById(R.id.item_adapter_recommend_title);
            viewHolder.txtLeft = (TextView) convertView
                    .findViewById(R.id.item_adapter_recommend_left);
            viewHolder.txtRight = (TextView) convertView
                    .findViewById(R.id.item_adapter_recommend_right);
            viewHolder.txtPrice = (TextView) convertView
                    .findViewById(R.id.item_adapter_recommend_price);
            viewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.item_adapter_recommend_container);
            viewHolder.img_play = (ImageView) convertView
                    .findViewById(R.id.item_adapter_recommend_play_img);
            viewHolder.living_container = (RelativeLayout) convertView
                    .findViewById(R.id.item_adapter_recommend_living_container);
            viewHolder.img_living = (ImageView) convertView
                    .findViewById(R.id.item_adapter_recommend_living_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is requested through ImageUtil at 100 by 57 dp, converted to pixels for the
        // current screen.
        imageLoader.displayImage(ImageUtil.handleImageUrl(
                list.get(position).photoUrl, DipToPx.dip2px(context, 100.0F),
                DipToPx.dip2px(context, 57.0F)), viewHolder.img, options);
        viewHolder.txtTitle.setText(list.get(position).nameInfo);
        // These views are hidden first because rows are recycled; without this reset a row could
        // keep the live label, play icon or badge that was shown for an earlier row.
        viewHolder.txtRight.setVisibility(View.GONE);
        viewHolder.img_play.setVisibility(View.GONE);
        viewHolder.living_container.setVisibility(View.GONE);
        viewHolder.txtLeft.setText(list.get(position).first_info);
        // A second_info other than the live marker string is added after a bar, so first_info "A"
        // and second_info "B" give "A | B". The live marker instead goes into the separate right
        // label, and the live badge shows with its frame animation started only when course_type
        // parses to 3.
        if (list.get(position).second_info != null
                && !list.get(position).second_info.equals("")) {
            if (!"直播中".equals(list.get(position).second_info)) {
                viewHolder.txtLeft.setText(list.get(position).first_info + " | "
                        + list.get(position).second_info);
            } else {
                viewHolder.txtLeft.setText(list.get(position).first_info + " | ");
                viewHolder.txtRight.setVisibility(View.VISIBLE);
                viewHolder.txtRight.setText(list.get(position).second_info);
                if (Integer.parseInt(list.get(position).course_type) == 3) {
                    viewHolder.living_container.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.img_living
                            .getBackground();
                    animationDrawable.start();
                }
            }
        }
        // Only course_type "4" shows the play icon; the other listed values fall through to
        // default and leave it hidden.
        switch (list.get(position).course_type) {
            case "4":
                viewHolder.img_play.setVisibility(View.VISIBLE);
                break;
            case "1":
            case "2":
            case "3":
            default:
                break;
        }
        
        //费用项为空或为0时显示免费
        if (!"0.00".equals(list.get(position).priceInfo)
                && !"0".equals(list.get(position).priceInfo)
                && !"0.0".equals(list.get(position).priceInfo)
                && !TextUtils.isEmpty(list.get(position).priceInfo)) {
            // A price such as "12.5" shows as "￥12.5" in orange, while "0", "0.0", "0.00", null or
            // empty show the free text in green.
            viewHolder.txtPrice.setText("￥"
                    + list.get(position).priceInfo);
            viewHolder.txtPrice.setTextColor(context.getResources()
                    .getColor(R.color.orange_n));
        } else {
            viewHolder.txtPrice.setText("免费");
            viewHolder.txtPrice.setTextColor(context.getResources()
                    .getColor(R.color.green_n));
        }
        
        // Row values are copied into final locals so the click listener built below can capture
        // them.
        final String qid = list.get(position).qid;
        // The reported rank is one-based, so the first row sends "1" while its analytics event
        // gets the zero-based position "0".
        final int tmp = position+1;
        final String num = list.get(position).number;
        String tmpnum = "";
        // A course without a teacher reports an empty teacher number.
        if(list.get(position).teacher != null){
        	tmpnum = list.get(position).teacher.number;
        }
        final String teacherNum = tmpnum;
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each type makes the same sendQid call with only the source tag changed and then
            	// logs its own analytics event.
            	if(type == 0){
              		SearchTeacherApi.sendQid(context, qid,"", teacherNum, tmp+"", "video_indiv_recommend",num, null, null, null);
              		UmengAgent.onEvent(context, "VideoTab_Recommend", position+"");
              	}else if(type == 2){
              		SearchTeacherApi.sendQid(context, qid,"", teacherNum, tmp+"", "today_online_free",num, null, null, null);
            		UmengAgent.onEvent(context, "VideoTab_Today_Free", position+"");
              	}else if(type == 3){
              		SearchTeacherApi.sendQid(context, qid,"", teacherNum, tmp+"", "today_online_pay",num, null, null, null);
            		UmengAgent.onEvent(context, "VideoTab_Today_Pay", position+"");
              	}
				// Runs for every type, after any reporting.
				BJActionUtil.sendToTarget(context,
						list.get(position).detailInfo);
			}
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView             img;
        TextView              txtTitle;
        TextView              txtLeft;
        TextView              txtRight;
        TextView              txtPrice;
        LinearLayout          tagContainer;
        RelativeLayout        container;
        ImageView             img_play;
        RelativeLayout        living_container;
        ImageView             img_living;
    };

}
