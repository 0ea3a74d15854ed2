package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.LimitTimeDiscountModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.VideoCourseDetailModel;

/**
 * The "details" tab of a video course: name, price, buyers, the limited-time discount with its
 * countdown, the introduction, and the teacher/institution panel
 * ({@link VideoCourseDetailIntructionView}).
 */
public class VideoCourseDetailDetailView extends BaseView {

	private TextView txtName;
	private TextView txtPrice;
	private TextView txtPayerCount;
	private TextView txtIntroduce;
	private View discountContainer;
	private TextView txtDiscount;
	private TextView txtTime;
	private LinearLayout instructionContainer;
	private boolean hasData;

	public VideoCourseDetailDetailView(Context context) {
		super(context);
	}

	public VideoCourseDetailDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A course number is usable when it is given and isn't "0".
	 */
	public static boolean checkValid(String videoCourseNumber) {
		return !TextUtils.isEmpty(videoCourseNumber) && !"0".equals(videoCourseNumber);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_video_course_detail_detail);
		txtName = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_name);
		txtPrice = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_price);
		txtPayerCount = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_payer_count);
		txtIntroduce = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_introduce);
		discountContainer = findViewById(R.id.view_video_course_detail_detail_discount_container);
		txtDiscount = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_discount);
		txtTime = (TextView) findViewById(R.id.view_video_course_detail_detail_txt_time);
		instructionContainer = (LinearLayout) findViewById(R.id.view_video_course_detail_detail_instruction_container);
	}

	public boolean isHasData() {
		return hasData;
	}

	/**
	 * Fills the tab the first time; contentHeight (the room under the player and tabs) is the
	 * least height the tab takes.
	 */
	public void setVideoData(Context context, ResultDataModel dataModel, int contentHeight) {
		setMinimumHeight(contentHeight);
		setData(dataModel);
		hasData = true;
	}

	public void updateData(ResultDataModel dataModel) {
		setData(dataModel);
	}

	private void setData(ResultDataModel dataModel) {
		if (dataModel == null || dataModel.video_course_info == null) {
			return;
		}
		VideoCourseDetailModel info = dataModel.video_course_info;
		txtName.setText(info.name);
		txtPrice.setText(info.price);
		txtPayerCount.setText(info.payer_count);
		txtIntroduce.setText(info.introduce);
		LimitTimeDiscountModel discount = info.limited_discount;
		if (discount != null) {
			discountContainer.setVisibility(View.VISIBLE);
			txtDiscount.setText(discount.name);
		} else {
			discountContainer.setVisibility(View.GONE);
		}
		instructionContainer.removeAllViews();
		instructionContainer.addView(new VideoCourseDetailIntructionView(getContext(), info));
	}

	/**
	 * Shows the discount countdown: seconds left until the discount starts (isStart false) or
	 * ends (isStart true), as days, hours and minutes. When an ended discount reaches 0 its
	 * panel goes away.
	 */
	public void setTime(long time, boolean isStart) {
		if (isStart && time <= 0) {
			discountContainer.setVisibility(View.GONE);
			return;
		}
		long days = time / 86400, hours = time % 86400 / 3600, minutes = time % 3600 / 60;
		String left = days + "天" + hours + "小时" + minutes + "分";
		txtTime.setText((isStart ? "距结束 " : "距开始 ") + left);
	}
}
