/*
 * Lists the lessons that can be chosen for a comment, each with its title and comment status.
 * Lessons that cannot take a comment are drawn in light gray. Of the rest, the row at the stored
 * position is drawn in orange and the others in mid gray. The caller moves that position with
 * setSelectPos and reads it back with getSelectedPos.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.LessonInfoModel;

import java.util.List;

/**
 * 评价界面中，课程的选择列表
 */
public class CommentCourseFilterAdapter extends BaseAdapter {
    private Context context;
    private List<LessonInfoModel> list;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectPos is called.
     */
    private int selectedPos;

    public CommentCourseFilterAdapter(Context context, List<LessonInfoModel> list) {
        this.list = list;
        this.context = context;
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

    public void setSelectPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored position as set, even if that row's lesson cannot take a comment.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_course_filter,
                    null);
            vh = new ViewHolder();
            vh.txtNumberView = (TextView) convertView.findViewById(R.id
                    .item_teacher_course_filter_course_number_text);
            vh.txtStatusView = (TextView) convertView.findViewById(R.id
                    .item_teacher_course_filter_course_status_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.txtNumberView.setText(list.get(position).display_title);
        vh.txtStatusView.setText(list.get(position).comment_status_name);

        // 不可点击的课程项需灰色显示
        if (list.get(position).can_comment) {
            // A row is orange only if it matches the stored position and its can_comment is true.
            // Example: with selectedPos 2 and lesson 2 not commentable, row 2 is light gray and no
            // row is orange.
            if (position == selectedPos) {
                vh.txtNumberView.setTextColor(context.getResources().getColor(R.color.orange_n));
                vh.txtStatusView.setTextColor(context.getResources().getColor(R.color.orange_n));
            } else {
                vh.txtNumberView.setTextColor(context.getResources().getColor(R.color.gray_500_n));
                vh.txtStatusView.setTextColor(context.getResources().getColor(R.color.gray_500_n));
            }
        } else {
            vh.txtNumberView.setTextColor(context.getResources().getColor(R.color.gray_300_n));
            vh.txtStatusView.setTextColor(context.getResources().getColor(R.color.gray_300_n));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txtNumberView;
        TextView txtStatusView;
    }
}
