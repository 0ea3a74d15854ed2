/*
 * Builds a map label that shows a count on a background chosen by category. Only the
 * three-argument constructor sets type and number and then calls setUpView; the other two
 * constructors leave the label unbuilt.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class MapSearchLabelMore extends BaseView {
	
	private int type;
	private String number;
	private TextView txt;
	private RelativeLayout backImg;
	private Bitmap imgTemp;
	private Bitmap imgMarker;
	private int width;
	private int height;
	private ImageView img;

	public MapSearchLabelMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapSearchLabelMore(Context context) {
		super(context);
	}

	/**
	 * Reads type and number, so they must be set before it runs. Types 0, 1 and 2 pick the
	 * teacher, curriculum and agency backgrounds; any other value keeps the layout's own
	 * background.
	 */
	public void setUpView() {
		setContentView(R.layout.view_map_search_label_more);
		
		backImg = (RelativeLayout)findViewById(R.id.backImageView_more);
		txt = (TextView)findViewById(R.id.view_map_search_label_more_txt);
		txt.setText(number);
		if (type == 0) {			
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_teacher_n));
		} else if (type == 1) {
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_curriculum_n));
		} else  if(type == 2){
			backImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lbs_agency_n));
		}
	}
	
	public MapSearchLabelMore(Context context,int type,int number) {
		super(context);
		this.type = type;
		// The count is shown as text, e.g. 12 becomes "12".
		this.number = number + "";
		setUpView();
	}

}
