/*
 * Supplies minute labels "00" to "59" to a wheel picker. setNowHour cuts the count to 31 (00 to
 * 30) when the hour is 12, 18 or 23, the last hour of each WheelHourAdapter range, and restores 60
 * for other hours; each row is a centred WheelTextView 35dp high.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralania.student.util.DipToPx;
import com.dralania.student.view.wheel.TosGallery;
import com.dralania.student.view.wheel.WheelTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择滚动适配器（分钟）
 */
public class WheelMinuteAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> time;
	/**
	 * Number of rows shown; the label list always holds all 60 values.
	 */
	private int max = 60;
	
	public WheelMinuteAdapter(Context context){
		mContext = context;
		time = new ArrayList<String>();
		for(int i = 0 ; i < 60 ; i++){
			if(i < 10){
				time.add("0" + i );
			}else{
				time.add(i + "");
			}
		}
				
	}
	
	/**
	 * Hour 12 gives 31 rows, so the last choice is 12:30; hour 11 gives 60.
	 */
	public void setNowHour(int nowHour){
		if(nowHour == 12|| nowHour == 18|| nowHour == 23)
			max = 31;
		else
			max = 60;
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return max;
	}
	
	@Override
	public Object getItem(int position) {
		// Builds a fresh view on each call instead of returning data.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView tv = null;
		// Size and gravity are set only on newly made views; recycled views keep them.
		if (convertView == null) {
			convertView = new WheelTextView(mContext);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					TosGallery.LayoutParams.MATCH_PARENT, DipToPx.dip2px(mContext, 35)));
			tv = (WheelTextView) convertView;
            tv.setTextSize(24);
            tv.setGravity(Gravity.CENTER);
			
		}
		String s = null;
		if (position <= time.size()){
			s = time.get(position);
		}
		
		if (tv == null) {
			tv = (WheelTextView) convertView;
		}
		tv.setText(s);
		return convertView;
	}

}
