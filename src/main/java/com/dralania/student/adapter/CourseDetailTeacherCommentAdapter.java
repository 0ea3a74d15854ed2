/*
 * Binds a list of comment records to list rows for a course detail screen. Each row shows the
 * commenter's avatar and name, a star-level image, the comment text and time, and up to three
 * attached photos. The constructor copies the given comments into an internal list and builds one
 * set of display options, with memory and disk caching and a placeholder, that every image request
 * shares. getView recycles rows through a ViewHolder kept in the row's tag, so each call resets
 * the photo views before filling them for the current comment.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailTeacherCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CommentModel> list = new ArrayList<CommentModel>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isAll = false;
    private Context context;

    public CourseDetailTeacherCommentAdapter(Context context, List<CommentModel> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Copies the entries, so later changes to the caller's list do not reach the adapter, and
        // no method here updates the list after construction.
        this.list.addAll(list);
        imageLoader = ImageLoader.getInstance();
        // The avatar and every photo reuse this one options object, so all of them show ic_nophoto
        // while loading and when loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)// 显示图片设置
                .considerExifParams(true).build();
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
        // The position serves as the id, so ids follow the row index rather than the comment
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is supplied; the holder caches the view
        // lookups, so findViewById runs once per row view instead of on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_teacher_comment, null);
            holder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.view_course_detail_index_new_comment_last_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.view_course_detail_index_new_comment_last_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.view_course_detail_index_new_comment_last_content);
            holder.img_face = (ImageView) convertView.findViewById(R.id.view_course_detail_index_new_comment_last_face);
            holder.tv_time = (TextView) convertView.findViewById(R.id.view_course_detail_index_new_comment_last_star_time);
            holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.view_course_detail_index_comment_last_comment_img_container);
            holder.img1 = (ImageView) convertView.findViewById(R.id.view_course_detail_index_comment_last_comment_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.view_course_detail_index_comment_last_comment_img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.view_course_detail_index_comment_last_comment_img3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 头像
        imageLoader.displayImage(list.get(position).user.avatar_url, holder.imgAvatar, options);
        holder.tv_name.setText(list.get(position).user.display_name);
        TeacherLeavelUtil.setLeavel(holder.img_face,Double.valueOf(list.get(position).stars_level));
        holder.tv_info.setText(list.get(position).info);
        holder.tv_time.setText(list.get(position).create_time);
		// All photo views are hidden first because a recycled row may still show photos from an
		// earlier comment; without this reset, a comment with fewer photos would keep stale
		// images.
		holder.imgContainer.setVisibility(View.GONE);
		holder.img1.setVisibility(View.GONE);
		holder.img2.setVisibility(View.GONE);
		holder.img3.setVisibility(View.GONE);
        // Photos appear only when has_photo is not the string "0" and photo_list is non-empty;
        // photo_list is dereferenced here whenever has_photo differs from "0", so it must not be
        // null then.
        if (!"0".equals(list.get(position).has_photo) && list.get(position).photo_list.size() > 0) {
			holder.imgContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.get(position).photo_list.size(); i++) {
                // The index picks the slot: 0, 1 and 2 fill img1 to img3. With five photos,
                // indices 3 and 4 match no case, so only the first three are displayed.
                switch (i) {
                    case 0:
                        holder.img1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(list.get(position).photo_list.get(i).url, holder.img1, options);
                        break;
                    case 1:
                        holder.img2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(list.get(position).photo_list.get(i).url, holder.img2, options);
                        break;
                    case 2:
                        holder.img3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(list.get(position).photo_list.get(i).url, holder.img3, options);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the views looked up for one row; it is stored as the row's tag and read back when that
     * row is recycled.
     */
    private class ViewHolder {
        LinearLayout starContainer;
        ImageView img_face;
        CircleImageView imgAvatar;
        TextView tv_info;
		TextView tv_name;
        TextView tv_time;
        LinearLayout imgContainer;
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

}
