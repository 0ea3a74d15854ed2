package com.dralania.student.view.contactlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.ContactModel;

import java.util.List;

/**
 * Contacts in groups (teachers, institutions): a group row shows the group's name and how many
 * contacts it holds, a child row the contact's name. It shows the lists it was given, as they are
 * when notifyDataSetChanged() is called.
 */
public class ContactDisplayAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final List<List<ContactModel>> childList;
	private final List<String> groupList;

	public ContactDisplayAdapter(Context context, List<List<ContactModel>> childList, List<String> groupList) {
		this.inflater = LayoutInflater.from(context);
		this.childList = childList;
		this.groupList = groupList;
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
			convertView = inflater.inflate(R.layout.item_contact_group, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.item_contact_group_txt_name);
		txtName.setText(groupList.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.item_contact_txt_name);
		txtName.setText(childList.get(groupPosition).get(childPosition).user_name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
