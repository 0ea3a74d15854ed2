/*
 * Footer view that inflates its layout in onCreate, which the BaseView constructors call, then
 * looks up a button, a grid and a text view in that layout.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class ChooseYourInterestingFooterView extends BaseView {

	private MyGridView grid;
	private Button btn;
	private TextView txt;

	public ChooseYourInterestingFooterView(Context context) {
		super(context);
	}

	public ChooseYourInterestingFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		// findViewById finds these children only after setContentView has added the layout, so
		// initView must run after it.
		btn = (Button) findViewById(R.id.view_choose_interesting_foot_btn);
		grid = (MyGridView) findViewById(R.id.view_choose_interesting_foot_grid);
		txt = (TextView) findViewById(R.id.view_choose_interesting_foot_txt);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_choose_interesting_foot);
		initView();
	}
}
