package com.dralania.student.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

import java.util.List;

/**
 * The first-level categories in a horizontal strip. The selected one is orange with its underline
 * shown; -1 selects none. The width of each item is recorded by the length of its name, so the
 * caller can scroll the strip to an item.
 */
public class AllCategoryHorizontalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SubjectListModel> list;
	public int selected = -1;
	/**
	 * Maps name length in characters to the measured item width in pixels.
	 */
	private SparseIntArray lengthRecorder = new SparseIntArray();

	public AllCategoryHorizontalAdapter(Context context, List<SubjectListModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public SparseIntArray getLengthRecorder() {
		return lengthRecorder;
	}

	public void changeSelected(int select) {
		selected = select;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_category_horizontal, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_all_category_horizontal_txt);
			viewHolder.txtLable = (TextView) convertView.findViewById(R.id.item_all_category_horizontal_txtLable);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_all_category_horizontal_container);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtName.setText(list.get(position).name);
		if (selected == position) {
			viewHolder.txtName.setTextColor(inflater.getContext().getResources().getColor(R.color.orange_600_n));
			viewHolder.txtLable.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtName.setTextColor(inflater.getContext().getResources().getColor(R.color.gray_500_n));
			viewHolder.txtLable.setVisibility(View.INVISIBLE);
		}
		viewHolder.container.measure(0, 0);
		if (lengthRecorder.get(list.get(position).name.length()) == 0) {
			lengthRecorder.put(list.get(position).name.length(), viewHolder.container.getMeasuredWidth());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txtName;
		TextView txtLable;
		RelativeLayout container;
	}
}
