/*
 * A map marker label that shows one category icon for type 0 (teacher), 1 (course) or 2
 * (organization). The (Context, int) constructor inflates the layout and sets the first icon;
 * setImgType swaps the icon later.
 */
package com.dralania.student.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapSearchLabelOne extends BaseView {

	private ImageView imgType;
	private int type;

	public MapSearchLabelOne(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and finds imgType. The other constructors leave
	 * imgType null.
	 */
	public MapSearchLabelOne(Context context, int type) {
		super(context);
		this.type = type;

		setContentView(R.layout.view_map_search_label_one);

		imgType = (ImageView) findViewById(R.id.view_map_search_lable_one_img);
		
		if (type == 0)
		{
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_teacher_label));
		} else if (type == 1)
		{
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_course_label));
		} else if (type == 2) {
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_org_label));
		}
	}

	public MapSearchLabelOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This must follow the (Context, int) constructor, which is what sets imgType. It changes the
	 * icon but not the stored type field, and any other value keeps the current icon.
	 */
	public void setImgType (int type)
	{
		if (type == 0)
		{
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_teacher_label));
		} else if (type == 1)
		{
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_course_label));
		} else if (type == 2) {
			imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_org_label));
		}
	}
}
