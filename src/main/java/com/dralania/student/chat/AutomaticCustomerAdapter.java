package com.dralania.student.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.model.AutomaticCustomerModel;

import java.util.List;

/**
 * The follow-up questions under one service answer, one title per row. A tap on a row is handled
 * by AutomaticCustomerView.
 */
public class AutomaticCustomerAdapter extends BaseAdapter {

	private Context context;
	private List<AutomaticCustomerModel> list;

	public AutomaticCustomerAdapter(Context context, List<AutomaticCustomerModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).title);
		return convertView;
	}
}
