/*
 * Shows an array of SubjectListModel entries as a one-level category list and highlights the row
 * whose index equals the public selected field. getView reuses row views through ViewHolder and
 * sets every style on each bind, so a recycled row never keeps the previous row's look. The
 * adapter never changes selected itself; the highlight moves only when outside code writes
 * selected and the list is redrawn.
 */
package com.dralania.student.adapter;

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
	/**
	 * Positions index straight into this array, which is held by reference, so getCount, getItem
	 * and getView all read the caller's array as it is at that moment.
	 */
	private SubjectListModel[] list;
	/**
	 * Starts at 0, so the first row is highlighted until a caller changes it; a value outside
	 * 0..length-1 leaves every row in the unselected style.
	 */
	public int selected = 0;	//标志当前选中的项
	

	public CategoryLevelOneAdapter(Context context, SubjectListModel[] list) {
		super();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		/*
		 * 复用convertView
		 * 		通过getTag加载出viewHolder
		 * 否则
		 * 		加载viewHolder,然后setTag
		 */
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflated with a null parent, so the list view supplies the layout params when it
			// adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_category_level_one,
					null);

			viewHolder.txtName		= (TextView) convertView.findViewById(R.id.item_adapter_category_level_one_txt_name);
			viewHolder.lineTop		= convertView.findViewById(R.id.item_adapter_category_level_one_line_top);
			viewHolder.lineBottom	= convertView.findViewById(R.id.item_adapter_category_level_one_line_bottom);
			viewHolder.lineRight	= convertView.findViewById(R.id.item_adapter_category_level_one_line_right);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtName.setText(list[position].getName());
	
		// Both branches set background, text colour, text size and all three divider lines,
		// because a reused convertView still carries the styling of whichever row it showed
		// before.
		if (selected == position) { // 选中状态
			viewHolder.txtName.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.txtName.setTextColor(this.context.getResources().getColor(R.color.orange_n));
			viewHolder.txtName.setTextSize(14);
			
			// The selected row hides its right divider and shows top and bottom lines instead, the
			// reverse of the unselected rows.
			viewHolder.lineRight.setVisibility(View.GONE);
			viewHolder.lineTop.setVisibility(View.VISIBLE);
			viewHolder.lineBottom.setVisibility(View.VISIBLE);
			
		} else { // 非选中状态
			viewHolder.txtName.setBackgroundColor(context.getResources().getColor(R.color.gray_100_n));
			viewHolder.txtName.setTextColor(this.context.getResources().getColor(R.color.gray_400_n));
			viewHolder.txtName.setTextSize(12);
			
			viewHolder.lineRight.setVisibility(View.VISIBLE);
			viewHolder.lineTop.setVisibility(View.GONE);
			viewHolder.lineBottom.setVisibility(View.GONE);
		}

		return convertView;
	}

	/* 使用viewHolder优化listView */
	private class ViewHolder {
		TextView	txtName;
		View lineTop;
		View lineBottom;
		View lineRight;
	}

}
