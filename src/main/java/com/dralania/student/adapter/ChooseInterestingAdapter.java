/*
 * Shows a vertical list of groups, each a title over a nested MyGridView backed by a fresh
 * ChooseInterestingGridAdapter. Before that adapter is built, each group's inner list is padded in
 * place with empty CityModel objects up to a multiple of four. The type and listener go unchanged
 * to every grid adapter. getList returns the same list object, so callers also see the padding.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;
import com.dralania.student.view.MyGridView;

import java.util.List;

public class ChooseInterestingAdapter extends BaseAdapter {
	private List<CityModel> list;
	private Context context ;
	private ChooseInterestingGridAdapter.OnInterestingCheckListener listener ;
	private String initType = null ;

	public ChooseInterestingAdapter(Context context,List<CityModel> list,
									String type,
			ChooseInterestingGridAdapter.OnInterestingCheckListener listener) {
		this.context = context ;
		this.list = list ;
		this.listener = listener ;
		this.initType = type ;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public List<CityModel> getList(){
		return list ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_interesting, null);
			viewHolder.txt = (TextView) convertView.findViewById(R.id.item_choose_interesting_txt);
			viewHolder.grid = (MyGridView) convertView.findViewById(R.id.item_choose_interesting_grid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Pad the grid with empty items so each row of 4 is full
		int leftNum = list.get(position).list.size() % 4 ;
		switch (leftNum){
			case 0:
				break ;
			case 1:
				list.get(position).list.add(new CityModel()) ;
				list.get(position).list.add(new CityModel()) ;
				list.get(position).list.add(new CityModel()) ;
				break ;
			case 2:
				list.get(position).list.add(new CityModel()) ;
				list.get(position).list.add(new CityModel()) ;
				break ;
			case 3:
				list.get(position).list.add(new CityModel()) ;
				break ;
		}
		// A new grid adapter is made on every bind, recycled rows included, so the grid always
		// shows the group at this position rather than the one the row held before.
		viewHolder.grid.setAdapter(new ChooseInterestingGridAdapter(context,list.get(position).list,initType,listener));
		viewHolder.txt.setText(list.get(position).name);
		return convertView;
	}

	private class ViewHolder{
		TextView txt ;
		MyGridView grid ;
	}
}
