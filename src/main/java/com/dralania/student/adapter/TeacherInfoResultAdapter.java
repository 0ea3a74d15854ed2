/*
 * Shows a list of result entries, each row with "date  title" over its content, and reuses rows
 * through a ViewHolder kept in the view's tag. The caller's list is kept by reference, not copied,
 * so count and rows follow its current contents. A divider view sits under every row except the
 * last.
 */
package com.dralania.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoResultModel;

import java.util.List;

public class TeacherInfoResultAdapter extends BaseAdapter {
	private List<TeacherInfoResultModel> mResultList;

	public TeacherInfoResultAdapter(List<TeacherInfoResultModel> resultList) {
		mResultList = resultList;
	}

	private class ViewHolder {
		TextView tv_time;
		TextView tv_content;

		View bottom_view;
	}

	@Override
	public int getCount() {

		return mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResultList.get(position);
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
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_teach_result, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_teach_result_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_teach_result_content);
			holder.bottom_view = convertView
					.findViewById(R.id.item_teach_result_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TeacherInfoResultModel json = mResultList.get(position);
		String date = json.getDate();
		String name = json.getTitle();
		String content = json.getContent();
		// Two spaces separate date and title. Because this is string concatenation, a null date or
		// title shows as the text "null".
		holder.tv_time.setText(date + "  " + name);
		holder.tv_content.setText(content);

		// Both branches set the visibility because a recycled row may still carry the state of
		// another position. For example, with three items, position 2 hides the divider and
		// positions 0 and 1 show it.
		if (position == mResultList.size() - 1) {
			holder.bottom_view.setVisibility(View.GONE);
		}
		else {
			holder.bottom_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
