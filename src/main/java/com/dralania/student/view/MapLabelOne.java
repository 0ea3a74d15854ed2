/*
 * A map label that inflates its layout and shows a single title string; setTitle depends on the
 * text view bound in onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapLabelOne extends BaseView {
	
	private TextView textTitle;

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_map_label_one);
		textTitle = (TextView)findViewById(R.id.view_map_label_one_title);
	}

	public MapLabelOne(Context context) {
		super(context);
	}
	
	public MapLabelOne(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	/**
	 * 标题
	 * @param title
	 */
	public void setTitle(String title)
	{
		// Needs onCreate to have run first, or textTitle is still null.
		textTitle.setText(title);
	}
}
