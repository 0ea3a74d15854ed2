/*
 * A map label for a grouped count; setNum adds a fixed suffix before showing the number in the
 * text view bound in onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapLabelPolymerizesTwo extends BaseView {
	private TextView textNum;

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_map_label_polymerizes_two);
		textNum = (TextView)findViewById(R.id.view_map_label_polymerizes_two_num);
	}

	public MapLabelPolymerizesTwo(Context context) {
		super(context);
	}
	
	public MapLabelPolymerizesTwo(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * 设置标注的数量
	 * @param num
	 */
	public void setNum(String num)
	{
		// A fixed suffix is appended, so "3" is shown as "3位老师 >".
		textNum.setText(num+"位老师 >");
	}
}
