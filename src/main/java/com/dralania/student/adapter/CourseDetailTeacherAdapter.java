/*
 * Shows the teachers of a course, collapsed to at most two rows until reFresh(true) expands the
 * list to all of them. The constructor copies the teachers into the adapter's own list, so the
 * caller's later edits do not show. It also builds image options that show ic_nophoto while
 * loading and on failure. Each bound row fills in avatar, name, short introduction and a sex icon,
 * and gets a click listener that logs an event through UmengAgent and opens TeacherInfoActivityV2
 * for that teacher.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailTeacherAdapter extends BaseAdapter{

	
	/**
	 * Filled once in the constructor. Nothing here adds to it or removes from it later.
	 */
	private List<TeacherInfoModel> list = new ArrayList<TeacherInfoModel>();
	private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    /**
     * When false, the list shows the collapsed view of two rows or fewer. The flag is set only
     * through reFresh.
     */
    private boolean isAll = false;
   
	public CourseDetailTeacherAdapter(Context context, List<TeacherInfoModel> teacherList) {
		
        inflater = LayoutInflater.from(context);
        this.context  =context;
        list.addAll(teacherList);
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
	 * Changing the flag changes what getCount returns, so notifyDataSetChanged makes the list
	 * shrink or grow at once. For example, with five teachers, reFresh(true) goes from 2 rows to
	 * 5.
	 */
	public void reFresh(boolean isAll){
		this.isAll = isAll;
		notifyDataSetChanged(); 
	}
    
	
	@Override
	public int getCount() {
		if (isAll) {
			return list.size();
		} else {
			// Collapsed shows at most two rows, fewer when there are fewer teachers.
			return Math.min(list.size(), 2);
		}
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
		
		
		final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_course_detail_teacher, null);
            holder.imgAvatar = (CircleImageView) convertView
                    .findViewById(R.id.item_course_detail_teacher_avatar);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.item_course_detail_teacher_name);
            holder.tv_info = (TextView) convertView
                    .findViewById(R.id.item_course_detail_teacher_info);
            holder.img_sex = (ImageView) convertView
                    .findViewById(R.id.item_course_detail_teacher_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Loads from the avatar field with the nophoto fallback. Unlike the other teacher
        // adapters, it does not use avatar_url here.
        imageLoader.displayImage(list.get(position).avatar, holder.imgAvatar, options);
        holder.tv_name.setText(list.get(position).name);
        holder.tv_info.setText(list.get(position).short_introduce);
        // A sex value of "0" picks the woman icon. Every other value picks the man icon.
        if (list.get(position).sex.equals("0")) {
        	holder.img_sex.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_woman_color_n));
        } else {
        	holder.img_sex.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_man_color_n));
        }
        // A new listener is set on every bind and captures the final position, so a recycled row
        // always opens the teacher it currently shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The event is logged before the activity starts, so a click is counted even if
				// the launch fails afterwards.
				UmengAgent.onEvent(context, "CoursePage_Course_TeacherClick");
				Intent intent = new Intent();
				intent.setClass(context, TeacherInfoActivityV2.class);
				// The teacher's number field is passed under the "user_id" extra key.
				intent.putExtra("user_id", list.get(position).number);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	
	private class ViewHolder{
		CircleImageView imgAvatar;
		TextView tv_name;
		TextView tv_info;
		ImageView img_sex;
	}
}
