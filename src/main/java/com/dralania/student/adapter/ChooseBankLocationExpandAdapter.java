package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.List;

/**
 * Provinces as groups, their cities as children, for the bank card's opening place. The screen
 * handles the taps.
 */
public class ChooseBankLocationExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groupList;
	private List<List<String>> childList;

	public ChooseBankLocationExpandAdapter(Context context, List<String> groupList, List<List<String>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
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
		((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText(groupList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teach_range, null);
			convertView.setPadding(convertView.getPaddingLeft() * 2, 0, 0, 0);
		}
		((TextView) convertView.findViewById(R.id.item_teach_range_txt)).setText(childList.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
