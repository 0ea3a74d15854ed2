/*
 * Supplies lesson-length choices in half-hour steps to a wheel picker. The constructor caps the
 * steps by the user's minutes (user_time / 30) and picks the end of the day part; setTime then
 * caps them again by the minutes left before that end, keeping the smaller cap. Labels read
 * (position + 1) × 0.5, and the selected row also carries the hours unit. Until setTime is called
 * maxPosition is 0, so the wheel shows a single 0.5 entry.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyDebug;
import com.dralania.student.view.wheel.TosGallery;
import com.dralania.student.view.wheel.WheelTextView;

import java.util.List;

/**
 * 时间选择滚动适配器（时长）
 */
public class WheelLenghAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> time;
	
	private int endMinute;
	private int maxPosition;
	//最大时长position，由用户的时长决定
	private int max2;
	private int selection ;
	/**
	 * 
	 * @param where 0:上午；1:下午；2:晚上
	 */
	public WheelLenghAdapter(Context context ,int user_time , int where){
		mContext = context ;
		// Integer division drops partial steps: user_time 100 gives 3 steps (90 minutes).
		max2 = user_time / 30;
		// End of the day part in minutes from midnight, 780, 1140 or 1440; any other where leaves
		// 0.
		switch (where) {
		case 0:
			endMinute = 13 * 60;
			break;
		case 1:
			endMinute = 19 * 60;
			break;
		case 2:
			endMinute = 24 * 60;
			break;
		}
	}
	
	public void setSelection(int position) {
		selection = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Example: where 0, now 11:15 gives 675 minutes, 105 left, max1 3; with user_time 120, max2 is
	 * 4, so maxPosition is 3 and the wheel offers 0.5, 1.0, 1.5. A time past the end makes max1
	 * zero or negative, and getCount falls back to 1.
	 */
	public void setTime(int nowHour , int nowMinute){
		int nowMinuteLengh = nowHour * 60 + nowMinute;
		MyDebug.print("当前时间和最大分钟差" +nowMinuteLengh);
		int lengh = endMinute - nowMinuteLengh;
		MyDebug.print("剩余可选时长" +lengh);
		int max1 = lengh / 30 ;
		//maxPosition 为二者的最小值。
		if(max1 < max2){
			maxPosition = max1 ;
				
		}else{
			maxPosition = max2 ;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Never reports fewer than one row.
		return maxPosition >= 1? maxPosition:1;
	}
	

	@Override
	public Object getItem(int position) {
		// Builds a fresh view on each call instead of returning data.
		return getView(position, null, null) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView tv = null;
		if (convertView == null) {
			convertView = new WheelTextView(mContext);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					TosGallery.LayoutParams.MATCH_PARENT, DipToPx.dip2px(mContext, 35)));
			tv = (WheelTextView) convertView;
			tv.setTextSize(24);
			tv.setGravity(Gravity.CENTER);
			
		}
		if (tv == null) {
			tv = (WheelTextView) convertView;
		}
		// 只要被选中，均为小时
		if(selection == position){
			// Double arithmetic: position 1 shows "1.0", position 2 shows "1.5".
			tv.setText((position + 1) * 0.5  + "小时");
		}else {
			
			tv.setText((position + 1) * 0.5 + "");
		}
		
		return convertView;
	}

}
