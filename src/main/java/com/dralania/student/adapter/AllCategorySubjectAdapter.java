package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-level subjects of the chosen grade. The row at position is orange; -1 marks none.
 * The adapter keeps its own copy of the list; changeList appends, so clearList comes first.
 */
public class AllCategorySubjectAdapter extends BaseAdapter {

	private List<SubjectListModel> list = new ArrayList<SubjectListModel>();
	private Context context;
	public int position = -1;

	public AllCategorySubjectAdapter(Context context, List<SubjectListModel> list) {
		this.context = context;
		this.list.addAll(list);
	}

	public void changeList(List<SubjectListModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setSelectPosition(int position) {
		this.position = position;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_category_subject, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.item_all_category_subject_txt_name);
		txtName.setText(list.get(position).name);
		txtName.setTextColor(context.getResources().getColor(position == this.position ? R.color.orange_n : R.color.gray_500_n));
		return convertView;
	}
}
