package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CourseModel;

/**
 * The courses the student may still comment on, one name per row. The list view's item click
 * opens the comment screen.
 */
public class CanCommentAdapter extends BaseAdapter {

	private Context context;
	private CourseModel[] list;

	public CanCommentAdapter(Context context, CourseModel[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_can_comment, null);
		}
		CourseModel course = list[position];
		((TextView) convertView.findViewById(R.id.item_can_comment_txt_name))
				.setText(course.display_title != null ? course.display_title : course.course_name);
		return convertView;
	}
}
