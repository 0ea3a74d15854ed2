package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.view.AllCatagoryDropDownView;

import java.util.List;

/**
 * The categories in the drop-down grid. The cell at selected is orange; a tap passes the cell's
 * position to the callback, which picks the category and closes the drop-down.
 */
public class AllCategoryDropDownGridAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectListModel> list;
	private AllCatagoryDropDownView.AnimCallback callback;
	public int selected = -1;

	public AllCategoryDropDownGridAdapter(Context context, List<SubjectListModel> list, AllCatagoryDropDownView.AnimCallback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_category_dropdown_grid, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.item_all_category_dropdown_grid_txt);
		txtName.setText(list.get(position).name);
		txtName.setTextColor(context.getResources().getColor(position == selected ? R.color.orange_n : R.color.gray_600_n));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.doAction(position);
			}
		});
		return convertView;
	}
}
