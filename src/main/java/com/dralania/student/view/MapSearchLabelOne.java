/*
 * Builds a map label whose image marks one of three categories. The three-argument constructor
 * inflates the layout, looks up the image view and sets the icon, and setImgType can swap the icon
 * afterwards.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

	public class MapSearchLabelOne extends BaseView {

		/**
		 * 0教师,1课程,2机构
		 */
		private int type;
		private ImageView imgType;
		
		public MapSearchLabelOne(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public MapSearchLabelOne(Context context) {
			super(context);
		}
		
		public MapSearchLabelOne(Context context,int type) {
			super(context);
			this.type = type;
			setContentView(R.layout.view_map_search_label_one);
			imgType = (ImageView)findViewById(R.id.view_map_search_lable_one_img);
			// Values outside 0 to 2 leave the layout's default image in place.
			switch (type) {
			case 0:				
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_teacher_label));
				break;
			case 1:
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_course_label));
				break;
			case 2:
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_org_label));
				break;
			default:
				break;
			}
		}
		
		/**
		 * Changes only the icon; the type field keeps its constructor value. imgType is found only
		 * by the three-argument constructor, so this needs a label built that way.
		 */
		public void setImgType(int type){
			switch (type) {
			case 0:				
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_teacher_label));
				break;
			case 1:
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_course_label));
				break;
			case 2:
				imgType.setImageDrawable(getResources().getDrawable(R.drawable.view_lbs_org_label));
				break;
			default:
				break;
			}
		}
	}
