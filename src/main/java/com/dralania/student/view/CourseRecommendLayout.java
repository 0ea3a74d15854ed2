/*
 * Vertical container that asks CourseRecommendManager for course recommendations as soon as it is
 * built. When a non-empty list arrives, it appends a divider, a header and one
 * CourseRecommendItemView for each course. The listener copies the result into mData before
 * calling createItem, which reads only that list. Failures and empty results are only logged, so
 * the container then holds nothing but its bottom padding.
 */
package com.dralania.student.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.manager.CourseRecommendManager;
import com.dralania.student.manager.CourseRecommendManager.OnCourseRecommendListener;
import com.dralania.student.model.CourseRecommendModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class CourseRecommendLayout extends LinearLayout {

	private List<CourseRecommendModel> mData;

	private TextView mLine, mTip;

	public CourseRecommendLayout(Context context) {
		super(context);
		init();
	}

	public CourseRecommendLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CourseRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(21)
	public CourseRecommendLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mData = new ArrayList<CourseRecommendModel>();
		// The listener is a field initializer, so it is already assigned when the constructor body
		// calls init.
		CourseRecommendManager.getInstance().obtainCourseRecommend(0, 
				mOnCourseRecommendListener);
		setPadding(0, 0, 0, DipToPx.dip2px(getContext(), 5));
	}

	private OnCourseRecommendListener mOnCourseRecommendListener = 
			new OnCourseRecommendListener() {
				@Override
				public void obtainSuccess(List<CourseRecommendModel> course) {
					// A null or empty list keeps whatever items are already present. A non-empty
					// one replaces the contents of mData.
					if (course != null && course.size() > 0) {
						mData.clear();
						mData.addAll(course);
						createItem();
					}
					MyLog.e("CourseRecommendLayout", "{CourseRecommendLayout} " 
							+ "obtainSuccess-> course.size=" + (course == null ? "null" : course.size()));
				}

				@Override
				public void obtainFailed(String errorMessage) {
					MyLog.e("CourseRecommendLayout", "{CourseRecommendLayout} " 
							+ "obtainFailed-> " + errorMessage);
				}
			};

	/**
	 * The null checks create the divider and header only once, but course items are appended on
	 * every call, each full width with a 10dp top margin.
	 */
	private void createItem() {
		Context context = getContext();
		if (mLine == null) {
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			mLine = new TextView(context);
			mLine.setBackgroundColor(context.getResources().getColor(R.color.stroke_grey));
			mLine.setLayoutParams(params);
			addView(mLine);
		}
		if (mTip == null) {
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int size = DipToPx.dip2px(context, 10f);
			params.setMargins(size, size, 0, 0);
			mTip = new TextView(context);
			mTip.setLayoutParams(params);
			mTip.setText(R.string.today_recommend);
			addView(mTip);
		}
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DipToPx.dip2px(getContext(), 10), 0, 0);
		for (CourseRecommendModel model : mData) {
			addView(new CourseRecommendItemView(context, model), params);
		}
	}

}
