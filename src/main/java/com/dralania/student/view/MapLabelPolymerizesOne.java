/*
 * A map label that shows a count of grouped markers; setNum writes the given string unchanged into
 * the text view bound in onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapLabelPolymerizesOne extends BaseView {
	private TextView textNum;

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_map_label_polymerizes_one);
		textNum = (TextView)findViewById(R.id.view_map_label_polymerizes_one_num);
	}

	public MapLabelPolymerizesOne(Context context) {
		super(context);
	}
	
	public MapLabelPolymerizesOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置标注的数量
	 * @param num
	 */
	public void setNum(String num)
	{
		// The count is shown exactly as passed, with no formatting.
		textNum.setText(num);
	}
}
