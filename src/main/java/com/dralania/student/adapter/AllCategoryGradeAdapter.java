/*
 * Shows SubjectListModel entries as rows with a name and the size of each entry's child list, and
 * highlights one row once a selection has been made. The entries live in a list the adapter owns.
 * The constructor and changeList append to it, clearList empties it, and each change ends with
 * notifyDataSetChanged. Until changeSelected is first called, getView leaves row colors as the
 * layout inflates them.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryGradeAdapter extends BaseAdapter {

	/**
	 * The caller's list is copied in with addAll, so later changes to the caller's list are not
	 * seen here until they are passed through changeList.
	 */
	private List<SubjectListModel> list = new ArrayList<SubjectListModel>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the highlighted row; getView only checks it once selectAble is true.
	 */
	public int selectedId = 0;
	private boolean selectAble = false;

	public AllCategoryGradeAdapter(Context context, List<SubjectListModel> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list.addAll(list);
	}

	/**
	 * Appends rather than replaces, so call clearList first to swap content; for example, two
	 * calls with 3 items each give 6 rows.
	 */
	public void changeList(List<SubjectListModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList(){

		list.clear();
		notifyDataSetChanged();
	}

	@Override public int getCount() {
		return list.size();
	}

	@Override public Object getItem(int position) {
		return list.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}
	/**
	 * Turns highlighting on for good and redraws; nothing here sets selectAble back to false.
	 */
	public void changeSelected(int positon) {
		selectAble = true;
		selectedId = positon;
		notifyDataSetChanged();
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_category_grade, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_activity_all_category_grade_txt_name);
			viewHolder.txtNum = (TextView) convertView.findViewById(R.id.item_activity_all_category_grade_txt_num);
			viewHolder.linearContainer = (RelativeLayout) convertView.findViewById(R.id.item_activity_all_category_grade_numContainer);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_activity_all_category_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (selectAble){

			// Both branches set all three styles, so a recycled row never keeps the highlight of
			// the position it showed before.
			if (selectedId == position) {
				viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.linearContainer.setBackgroundResource(R.drawable.shape_circle_corner_blue);
				viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.orange_n));
			} else {
				viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.grey_white));
				viewHolder.linearContainer.setBackgroundResource(R.drawable.shape_circle_corner_grey);
				viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.gray_500_n));
			}
		}
		viewHolder.txtName.setText(list.get(position).name);
		// The number shown is the size of the entry's child list; a null child list makes this
		// call throw NullPointerException.
		viewHolder.txtNum.setText(String.valueOf(list.get(position).child.size()));

		return convertView;
	}

	private class ViewHolder {
		TextView txtName;
		TextView txtNum;
		RelativeLayout linearContainer;
		RelativeLayout container;
	}

}
