/*
 * Backs a search history list that uses two row layouts, chosen for each item by its runtime type.
 * String items get a plain text row. All other items are cast to CityModel and shown with their
 * name and an icon picked by model.type. addDataList only appends and clearList empties the list,
 * and both refresh the list view.
 */
package com.dralania.student.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;
import com.dralania.student.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter<T> extends BaseAdapter{
	private List<T> list = new ArrayList<T>();
	private LayoutInflater inflater;
	private int TYPE_ONE = 0;
	private int TYPE_TWO = 1;
	/**
	 * Two view types make the ListView recycle each layout separately, so the convertView passed
	 * to getView has the layout for the current type.
	 */
	private final  int TYPE_ARRAY[] = new int[]{TYPE_ONE,TYPE_TWO};
	
	public SearchHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty; otherwise a position past the end throws, as
		// List.get does.
		return ListUtils.isEmpty(list) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_ARRAY.length;
	}
	
    @Override
	public int getItemViewType(int position) {
		// A String item is TYPE_ONE and anything else is TYPE_TWO, so non-String items must be
		// CityModel or the cast in getView fails.
		return  list.get(position) instanceof String ? TYPE_ONE : TYPE_TWO;
	}
	
	public void addDataList(List<T> list) {
		// A null or empty list adds nothing, but the view is still notified.
		if(!ListUtils.isEmpty(list)) this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearList(){
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(type == TYPE_ONE) {
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_teach_range_subway_group, null);
				viewHolder = new ViewHolder();
				viewHolder.txt = (TextView) convertView.findViewById(R.id.item_teach_range_subway_group_txt_name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Text rows show the String item itself.
			viewHolder.txt.setText((String)list.get(position));
		}else if(type == TYPE_TWO){
			ViewHolderTwo viewHolderTwo;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.item_adapter_search_history_two, null);
				viewHolderTwo = new ViewHolderTwo();
				viewHolderTwo.txt = (TextView) convertView.findViewById(R.id.item_adapter_search_history_two_txt);
				viewHolderTwo.imgIcon = (ImageView) convertView.findViewById(R.id.item_adapter_search_history_two_img);
				convertView.setTag(viewHolderTwo);
			}else {
				viewHolderTwo = (ViewHolderTwo) convertView.getTag();
			}
			CityModel model = (CityModel) list.get(position);
				// A type of "1" gets the subject icon; any other value gets the mechanism icon.
				if (model.type.equals("1")) {
					viewHolderTwo.imgIcon.setImageResource(R.drawable.ic_search_subject);
				} else {
					viewHolderTwo.imgIcon.setImageResource(R.drawable.ic_search_mechanism);
				}
			viewHolderTwo.txt.setText(model.name);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView txt;
	}
	private class ViewHolderTwo{
		ImageView imgIcon;
		TextView txt;
	}

}
