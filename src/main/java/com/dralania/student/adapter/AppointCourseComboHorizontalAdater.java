package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoComboesModel;

import java.util.List;

/**
 * The lesson packages in the booking view. Entry 0 is the custom number of hours; entry n is
 * package n - 1 of the list. The chosen entry is orange.
 */
public class AppointCourseComboHorizontalAdater extends BaseAdapter {

	private Context context;
	private List<TeacherInfoComboesModel> list;
	private int selected;

	public AppointCourseComboHorizontalAdater(Context context, List<TeacherInfoComboesModel> list) {
		this.context = context;
		this.list = list;
	}

	public void onItemSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : list.get(position - 1);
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
		txt.setText(position == 0 ? "自定义课时" : list.get(position - 1).name);
		txt.setTextColor(context.getResources().getColor(position == selected ? R.color.orange_n : R.color.gray_600_n));
		return convertView;
	}
}
