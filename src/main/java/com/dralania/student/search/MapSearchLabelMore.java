/*
 * A map marker label that shows a count over a background picked by category: 0 teacher, 1 course,
 * 2 organization. Only the (Context, int, int) constructor inflates the layout and fills it. The
 * other two constructors leave the view without content.
 */
package com.dralania.student.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapSearchLabelMore extends BaseView{
	private int width;
	private int height;
	private Bitmap imgMarker;
	private ImageView img;
	private TextView txt;
	private RelativeLayout backImg;
	private Bitmap imgTemp;
	private int type;
	private String number;
	public MapSearchLabelMore(Context context) {
		super(context);
	}
	public MapSearchLabelMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MapSearchLabelMore(Context context,int type,int number) {
		super(context);
		this.type = type;
		
		// The count is kept as text so it can go straight into the TextView.
		this.number = number +"";
		
		setUpView();
	}
	
	public void setUpView()
	{
		setContentView(R.layout.view_map_search_label_more);
		backImg = (RelativeLayout) findViewById(R.id.backImageView_more);
		txt = (TextView) findViewById(R.id.view_map_search_label_more_txt);
		
		txt.setText(number);
		
		// Any type other than 0, 1 or 2 keeps the layout's own background.
		if(type == 0)
		{
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_teacher_n));
		}else if(type == 1)
		{
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_curriculum_n));
		}else if(type == 2)
		{
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_agency_n));
		}
	}
}
