/*
 * Shows a list of CommentModel entries as rows of name text and code, and marks at most one row as
 * selected. A caller sets the selected position through isSelected, which parses a numeric string
 * and then redraws. getView compares each row position with that value to choose the text colors
 * and to show or hide the tick view. Rows reuse their views through a ViewHolder kept in the
 * view's tag.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;

import java.util.List;

public class ChooseCountryAdapter extends BaseAdapter {
	
	/**
	 * Keeps the three row views found once at inflation, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView txtCountry;
		TextView txtCountrynum;
		TextView txtTick;
	}
	
	private LayoutInflater infalter;
	private List<CommentModel> list;
	/**
	 * Position of the selected row. The starting value of -1 matches no position, so no row shows
	 * a tick until isSelected is called.
	 */
	private int isSelected = -1;
	
	public ChooseCountryAdapter(List<CommentModel> list, Context context) {
		this.list = list;
		infalter = LayoutInflater.from(context);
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

	/**
	 * The string must parse as an integer, or Integer.valueOf throws NumberFormatException. For
	 * example, "3" ticks the fourth row.
	 */
	public void isSelected(String num){
		isSelected = Integer.valueOf(num);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			convertView = infalter.inflate(R.layout.item_adapter_choose_country, null);	
			viewHolder = new ViewHolder();
			viewHolder.txtCountry = (TextView)convertView.findViewById(R.id.item_adapter_choose_country_txt_name);
			viewHolder.txtCountrynum = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_txt_num);
			viewHolder.txtTick = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_txtlable_tick);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (isSelected == position) {
			viewHolder.txtCountry.setTextColor(Color.parseColor("#333333"));
			viewHolder.txtCountrynum.setTextColor(Color.parseColor("#333333"));
			viewHolder.txtTick.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtCountry.setTextColor(Color.parseColor("#666666"));
			viewHolder.txtCountrynum.setTextColor(Color.parseColor("#666666"));
			viewHolder.txtTick.setVisibility(View.GONE);
		}
		
		viewHolder.txtCountry.setText(list.get(position).text);
		viewHolder.txtCountrynum.setText(list.get(position).code);
		
		return convertView;
	}

}
