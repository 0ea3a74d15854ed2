package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankLocationModel;

/**
 * The subway lines for the teaching range, as the children of one group; the screen picks the
 * line by child position.
 */
public class TeachRangeSubwayAdapter extends BaseExpandableListAdapter {

	private Context context;
	private BankLocationModel[] list;

	public TeachRangeSubwayAdapter(Context context, BankLocationModel[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_range, null);
		}
		((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText("地铁沿线");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_range, null);
		}
		((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText(list[childPosition].name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
