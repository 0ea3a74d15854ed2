/*
 * Shows a teacher's resume entries as list rows, each with a start-to-end date range and a content
 * text. Every hyphen in the two dates becomes a dot, and the divider under a row is hidden only
 * for the last entry.
 */
package com.dralania.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoExperiencesModel;

import java.util.List;

public class TeacherInfoResumeAdapter extends BaseAdapter {

	private class ViewHolder {
		View bottom_view;
		TextView tv_time;
		TextView tv_content;
	}

	/**
	 * Entries in display order; the constructor keeps the given reference rather than a copy.
	 */
	private List<TeacherInfoExperiencesModel> mResumeList;

	public TeacherInfoResumeAdapter(List<TeacherInfoExperiencesModel> resumeList) {
		mResumeList = resumeList;
	}

	@Override
	public int getCount() {
		return mResumeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResumeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_teach_resume, null);

			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_teach_resume_tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_teach_resume_tv_content);
			holder.bottom_view = convertView
					.findViewById(R.id.item_teach_resume_bottom_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherInfoExperiencesModel json = mResumeList.get(position);

		String start_date = json.start_date;
		String end_date = json.end_date;
		String content = json.content;

		// Example: a value like "aaaa-bb" becomes "aaaa.bb", so the row reads "aaaa.bb - cccc.dd".
		start_date = start_date.replace("-", ".");
		end_date = end_date.replace("-", ".");

		holder.tv_time.setText(start_date + " - " + end_date);
		holder.tv_content.setText(content);

		// Both branches set visibility because a reused row may come from the last position, where
		// the divider was hidden.
		if (position == mResumeList.size() - 1) {
			holder.bottom_view.setVisibility(View.GONE);
		} else {
			holder.bottom_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
