/*
 * Supplies the numbers 1 to max to a wheel picker, with position p labelled p + 1. The count is
 * the max given to the constructor. getItem builds a fresh view, every id is 0, and each row is a
 * centred WheelTextView 35dp high.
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

/**
 * 时间选择滚动适配器：显示1到最大值的数字
 */
public class WheelNumAdapter extends BaseAdapter {

	private Context mContext;
	private int maxNum ;
	
	public WheelNumAdapter(Context context, int max){
		mContext = context ;
		maxNum = max;
		
	}
	
	
	@Override
	public int getCount() {
		
		
		// One row per number: max 5 gives rows labelled 1 to 5.
		return maxNum;
	}
	

	@Override
	public Object getItem(int position) {
		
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
		if (tv == null) {
			tv = (WheelTextView) convertView;
		}
			
			// Labels are 1-based: position 0 shows "1".
			tv.setText((position + 1) + "");
		return convertView;
	}

}
