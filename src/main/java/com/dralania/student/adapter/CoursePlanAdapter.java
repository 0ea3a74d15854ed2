package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CourseContentModel;

import java.util.List;

/**
 * The lessons of a course plan: title, time, teacher and content of each.
 */
public class CoursePlanAdapter extends BaseAdapter {

	private Context context;
	private List<CourseContentModel> list;

	public CoursePlanAdapter(Context context, List<CourseContentModel> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_plan, null);
		}
		CourseContentModel item = list.get(position);
		((TextView) convertView.findViewById(R.id.item_course_plan_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.item_course_plan_time)).setText(item.time);
		((TextView) convertView.findViewById(R.id.item_course_plan_teacher)).setText(item.teacher_name);
		((TextView) convertView.findViewById(R.id.item_course_plan_content)).setText(item.content);
		return convertView;
	}
}
