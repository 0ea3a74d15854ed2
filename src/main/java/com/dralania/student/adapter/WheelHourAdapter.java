/*
 * Supplies hour labels to a wheel picker for one part of the day: where 0 gives 06 to 12, 1 gives
 * 13 to 18, and 2 gives 19 to 23; any other value leaves the wheel empty. getHour turns a wheel
 * position back into an int hour, and each row is a centred WheelTextView 35dp high.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.view.wheel.TosGallery;
import com.dralania.student.view.wheel.WheelTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择滚动适配器（小时）
 *
 */
public class WheelHourAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> time;
	
	/**
	 * 
	 * @param where 0:上午；1:下午；2:晚上
	 */
	public WheelHourAdapter(Context context ,int where){
		mContext = context;
		time = new ArrayList<String>();
		switch (where) {
		case 0:
			// Loop ends are exclusive and hours below 10 get a leading zero, so this case yields 7
			// entries "06" to "12".
			for(int i = 6 ; i < 13 ; i++){
                if(i < 10){
                    time.add("0" + i);
                }else{
                    time.add(i + "");
                }
            }
			break;
		case 1:
			for(int i = 13 ; i < 19 ; i++){
				time.add(i + "");
			}
			break;
		case 2:
			for(int i = 19 ; i < 24 ; i++){
				time.add(i + "");
			}
			break;
		}
	}
	
	/**
	 * Parsing drops the padding: position 0 in the morning range gives 6.
	 */
	public int getHour(int position){
		return Integer.parseInt(time.get(position));
	}
	
	@Override
	public int getCount() {
		return time.size(); 
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the hour text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView tv = null;
		// Size and gravity are set only on newly made views; recycled views keep them.
		if (convertView == null) {
			convertView = new WheelTextView(mContext);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					TosGallery.LayoutParams.MATCH_PARENT, ScreenUnitTranslate.dip2px(mContext, 35)));
			tv = (WheelTextView) convertView;
            tv.setTextSize(24);
            tv.setGravity(Gravity.CENTER);
			
		}
		String s = "";
		// Out-of-range positions show an empty label.
		if (position < time.size()){
			s = time.get(position);
		}

		if (tv == null) {
			tv = (WheelTextView) convertView;
		}
		tv.setText(s);

		return convertView;
	}

}
