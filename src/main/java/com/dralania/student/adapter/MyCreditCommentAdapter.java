/*
 * Shows CommentModel reviews, one row each, with the reviewer's real name, a rating label and icon
 * picked from face_type, the comment text, time and course name. Rows are inflated once and reused
 * via a ViewHolder tag. addList and clearList change the same list object the constructor
 * received, so the caller's list changes too. Each of them calls notifyDataSetChanged only when
 * something actually changed.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;

import java.util.List;

public class MyCreditCommentAdapter extends BaseAdapter
{

    private List<CommentModel> list;
    private LayoutInflater inflater;
    /**
     * Labels shown for face_type "1", "2" and "3" respectively.
     */
    private String GOOD = "好评";
    private String NORMAL = "中评";
    private String BAD = "差评";

    public MyCreditCommentAdapter(Context context, List<CommentModel> list)
    {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void addList(List<CommentModel> list)
    {
        // A null or empty page is ignored and no refresh is triggered.
        if ((list != null) && (!list.isEmpty()))
        {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearList()
    {
        // Skips the refresh when there is nothing to clear.
        if (!list.isEmpty())
        {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_teacher_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_name);
            viewHolder.txtCommentLevel = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_comment);
            viewHolder.imgCommentLevel = (ImageView) convertView.findViewById(R.id.item_teacher_comment_iv_comment);
            viewHolder.txtComment = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_content);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_time);
            viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_course);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // face_type equals at most one of "1", "2", "3", so at most one of these three blocks
        // runs. Any other value leaves the label and icon a recycled row showed before, and a null
        // face_type throws.
        if (list.get(position).face_type.equals("1"))
        {
            viewHolder.txtCommentLevel.setText(GOOD);
            viewHolder.imgCommentLevel.setImageResource(R.drawable.ic_good);

        } if (list.get(position).face_type.equals("2"))
        {
            viewHolder.txtCommentLevel.setText(NORMAL);
            viewHolder.imgCommentLevel.setImageResource(R.drawable.ic_medium);

        } if (list.get(position).face_type.equals("3"))
        {
            viewHolder.txtCommentLevel.setText(BAD);
            viewHolder.imgCommentLevel.setImageResource(R.drawable.ic_poor);

        }
        // user and course are dereferenced directly, so each comment must carry both.
        viewHolder.txtName.setText(list.get(position).user.realname);
        viewHolder.txtComment.setText(list.get(position).info);
        viewHolder.txtTime.setText(list.get(position).create_time);
        viewHolder.txtSubject.setText(list.get(position).course.course_name);

        return convertView;
    }

    /**
     * Holds the row's child views, filled once when the row is inflated.
     */
    private class ViewHolder
    {
        TextView txtName, txtCommentLevel, txtComment, txtTime, txtSubject;
        ImageView imgCommentLevel;
    }

}
