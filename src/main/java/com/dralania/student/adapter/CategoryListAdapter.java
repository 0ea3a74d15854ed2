package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

import java.util.List;

/**
 * The first-level categories of the screening panel, by name.
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectListModel> list;

	public CategoryListAdapter(Context context, List<SubjectListModel> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_range, null);
		}
		((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText(list.get(position).name);
		return convertView;
	}
}
