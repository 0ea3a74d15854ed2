package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.BankListModel;

import java.util.List;

/**
 * The banks to choose from, by name; getItem gives the BankListModel the screen returns.
 */
public class BankListAdapter extends BaseAdapter {

	private Context context;
	private List<BankListModel> list;

	public BankListAdapter(Context context, List<BankListModel> list) {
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
