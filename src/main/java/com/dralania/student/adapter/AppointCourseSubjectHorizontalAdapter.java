package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;

import java.util.List;

/**
 * The teacher's courses in the subject picker of the booking view; the chosen one is orange.
 */
public class AppointCourseSubjectHorizontalAdapter extends BaseAdapter {

	private Context context;
	private List<NewTeacherInfoCourseItemModel> list;
	private int selected;

	public AppointCourseSubjectHorizontalAdapter(Context context, List<NewTeacherInfoCourseItemModel> list) {
		this.context = context;
		this.list = list;
	}

	public void onItemSelected(int position) {
		selected = position;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_course_spinner, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.item_appoint_course_spinner_txt);
		txt.setText(list.get(position).name);
		txt.setTextColor(context.getResources().getColor(position == selected ? R.color.orange_n : R.color.gray_600_n));
		return convertView;
	}
}
