/*
 * Adapts a SubjectListModel array for the left list, one name per row. The row at `selected` is
 * styled as active, and the owner sets that field and then calls notifyDataSetChanged to move the
 * highlight.
 */
package com.dralania.student.main.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

public class CategoryLevelOneAdapter extends BaseAdapter {

	private Context context;
	private SubjectListModel[] list;

	/**
	 * Public so the fragment can set it directly from its item-click listener.
	 */
	public int selected = 0;

	public CategoryLevelOneAdapter(Context context, SubjectListModel[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Rows are recycled, with child views looked up once and kept in a ViewHolder tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_category_level_one, null);
			vHolder.txtName = (TextView) convertView
					.findViewById(R.id.item_adapter_category_level_one_txt_name);
			vHolder.lineTop = convertView
					.findViewById(R.id.item_adapter_category_level_one_line_top);
			vHolder.lineBottom = convertView
					.findViewById(R.id.item_adapter_category_level_one_line_bottom);
			vHolder.lineRight = convertView
					.findViewById(R.id.item_adapter_category_level_one_line_right);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		vHolder.txtName.setText(list[position].name);
		// Both branches set every styled property, so a recycled row never keeps the previous
		// row's look. The selected row gets a white background, orange 14sp text, and top and
		// bottom lines with no right line; the others get gray, 12sp text and only the right line.
		if (selected == position) {
			vHolder.txtName
					.setBackgroundColor(context.getResources().getColor(
							R.color.white));
			vHolder.txtName.setTextColor(context.getResources().getColor(
					R.color.orange_n));
			vHolder.txtName.setTextSize(14);
			vHolder.lineRight.setVisibility(View.GONE);
			vHolder.lineTop.setVisibility(View.VISIBLE);
			vHolder.lineBottom.setVisibility(View.VISIBLE);
		} else {
			vHolder.txtName.setBackgroundColor(context.getResources().getColor(
					R.color.gray_100_n));
			vHolder.txtName.setTextColor(context.getResources().getColor(
					R.color.gray_400_n));
			vHolder.txtName.setTextSize(12);
			vHolder.lineRight.setVisibility(View.VISIBLE);
			vHolder.lineTop.setVisibility(View.GONE);
			vHolder.lineBottom.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView txtName;
		View lineTop;
		View lineBottom;
		View lineRight;
	}
}
