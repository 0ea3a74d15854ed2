/*
 * Builds one tappable card for a recommended course. The constructor that takes a model stores it,
 * then init inflates the item layout, looks up the child views and fills them once from that
 * model. fillData branches on courseType to decide which of the enrollment line, the three labels,
 * the rating line and the position line are shown. It draws the price as free text in green, or as
 * an orange amount with a currency prefix. The helper getters derive the info text, price string
 * and rating figures from the same model, and the click listener passes the model's detailUrl to
 * BJActionUtil.
 */
package com.dralania.student.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.CourseRecommendModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseRecommendItemView extends LinearLayout {
	
	/**
	 * courseType codes compared in fillData and getInfo. Any other value gives an empty info line,
	 * hides the enrollment line, the labels and the position line, and still shows the rating
	 * line.
	 */
	private final static int TONOE = 1, OFFLINE = 2, ONLINE = 3, VIDEO = 4;
	
	private static String TAG = "CourseRecommendItemView";
	
	private ImageView mPortrait;

	/**
	 * Set only by the two-argument constructor. The other constructors leave it null, so fillData
	 * just logs an error and a click does nothing.
	 */
	private CourseRecommendModel mCourseRecommend;
	
	private TextView mName, mInfo, mPrice, mEnroll, mLabel1, mLabel2, mLabel3,
			mEvaluate, mPosition;

	public CourseRecommendItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * The model is assigned before init because fillData reads it only once, from there; no later
	 * setter exists.
	 */
	public CourseRecommendItemView(Context context,
			CourseRecommendModel model) {
		super(context);
		mCourseRecommend = model;
		init();
	}

	public CourseRecommendItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CourseRecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(21)
	public CourseRecommendItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// mOnClickListener is a field initializer, which runs right after super() and before any
		// constructor body, so it is non-null here.
		setOnClickListener(mOnClickListener);
		setBackgroundResource(R.drawable.white_to_line_heavy_n);
		// The inflated children are attached directly to this LinearLayout, which initView then
		// searches.
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_course_recommend, this);
		initView();
		fillData();
	}

	private void initView() {
		mName = (TextView) findViewById(R.id.recommend_item_name);
		mInfo = (TextView) findViewById(R.id.recommend_item_info);
		mPrice = (TextView) findViewById(R.id.recommend_item_price);
		mEnroll = (TextView) findViewById(R.id.recommend_item_enroll);
		mLabel1 = (TextView) findViewById(R.id.recommend_item_label1);
		mLabel2 = (TextView) findViewById(R.id.recommend_item_label2);
		mLabel3 = (TextView) findViewById(R.id.recommend_item_label3);
		mEvaluate = (TextView) findViewById(R.id.recommend_item_good_comment);
		mPosition = (TextView) findViewById(R.id.recommend_item_position);
		mPortrait = (ImageView) findViewById(R.id.recommend_item_portrait);
	}

	private void fillData() {
		if (mCourseRecommend != null) {
			Context context = getContext();
			mName.setText(mCourseRecommend.courseName);
			mInfo.setText(getInfo());
			String price = getPrice();
			// getPrice returns this same free string for empty or zero prices, so comparing
			// against the resource selects the free branch.
			if (context.getString(R.string.free).equals(price)) {
				mPrice.setTextColor(context.getResources().getColor(R.color.green_n));
				mPrice.setText(price);
			} else {
				// For example, price "35" becomes the rmb string followed by 35. The 20px
				// AbsoluteSizeSpan covers only index 0, the first character of that prefix.
				SpannableString sting = new SpannableString(context.getString(R.string.rmb) + price);
				sting.setSpan(new AbsoluteSizeSpan(20), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mPrice.setTextColor(context.getResources().getColor(R.color.orange_n));
				mPrice.setText(sting);
			}
			//报名人数
			if (mCourseRecommend.courseType == ONLINE) {
				mEnroll.setText(context.getString(R.string.course_recommend_enroll, mCourseRecommend.totalPay, mCourseRecommend.maxStudent));
				mEnroll.setVisibility(View.VISIBLE);
			} else {
				mEnroll.setVisibility(View.GONE);
			}
			//标签
			if (mCourseRecommend.courseType == OFFLINE || mCourseRecommend.courseType == TONOE) {
				// A null labels array leaves all three label views at whatever visibility they
				// already have. Otherwise each of the first three entries fills its slot and the
				// empty slots are hidden; for example, two labels show label1 and label2 and hide
				// label3.
				if (mCourseRecommend.labels != null) {
					if (mCourseRecommend.labels.length > 0) {
						mLabel1.setVisibility(View.VISIBLE);
						mLabel1.setText(mCourseRecommend.labels[0]);
					} else {
						mLabel1.setVisibility(View.GONE);
					}
					if (mCourseRecommend.labels.length > 1) {
						mLabel2.setVisibility(View.VISIBLE);
						mLabel2.setText(mCourseRecommend.labels[1]);
					} else {
						mLabel2.setVisibility(View.GONE);
					}
					if (mCourseRecommend.labels.length > 2) {
						mLabel3.setVisibility(View.VISIBLE);
						mLabel3.setText(mCourseRecommend.labels[2]);
					} else {
						mLabel3.setVisibility(View.GONE);
					}
				}
			} else {
				mLabel1.setVisibility(View.GONE);
				mLabel2.setVisibility(View.GONE);
				mLabel3.setVisibility(View.GONE);
			}
			//好评
			if (mCourseRecommend.courseType == ONLINE) {
				mEvaluate.setVisibility(View.GONE);
			} else {
				// The percent and the total both come from the three facetype counts. For example,
				// counts 8, 1 and 1 give "80%" followed by the good-comment string formatted with
				// 10.
				mEvaluate.setText(getCommentPercent() + "%" + context.getString(R.string.course_recommend_good_comment, getCommentTotal()));
				mEvaluate.setVisibility(View.VISIBLE);
			}
			//地址
			if (mCourseRecommend.courseType == TONOE) {
				mPosition.setText(mCourseRecommend.address);
				mPosition.setVisibility(View.VISIBLE);
			} else if (mCourseRecommend.courseType == OFFLINE) {
				mPosition.setText(mCourseRecommend.distance);
				mPosition.setVisibility(View.VISIBLE);
			} else {
				mPosition.setVisibility(View.GONE);
			}
			//头像
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnLoading(R.drawable.ic_nophoto)  
					.showImageOnFail(R.drawable.ic_nophoto)  
					.considerExifParams(true)  
					.build();  
			// Requests the portrait for an 80dp square, converted to pixels. The same placeholder
			// is shown while loading and on failure.
			String url = ImageUtil.handleImageUrl(
					mCourseRecommend.photoUrl, DipToPx.dip2px(context, 80f),
					DipToPx.dip2px(context, 80f));
			ImageLoader.getInstance().displayImage(url, mPortrait, options);
		} else {
			MyLog.e(TAG, "Error, obj is null!");
		}
	}
	
	/**
	 * Share of facetype1 among all three counts, truncated by integer division. A null comment or
	 * a zero total throws inside the try, so the method returns 0 instead of failing.
	 */
	private int getCommentPercent() {
		int percent = 0;
		if (mCourseRecommend != null) {
			try {
				int count1 = Integer.valueOf(mCourseRecommend.comment.facetype1);
				int count2 = Integer.valueOf(mCourseRecommend.comment.facetype2);
				int count3 = Integer.valueOf(mCourseRecommend.comment.facetype3);
				int total = count1 + count2 + count3;
				percent = count1 * 100 / total;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return percent;
	}
	
	/**
	 * Sum of the three counts, or 0 when the model or its comment is null.
	 */
	private int getCommentTotal() {
		int total = 0;
		if (mCourseRecommend != null) {
			if (mCourseRecommend.comment != null) {
				total = mCourseRecommend.comment.facetype1 + mCourseRecommend.comment.facetype2 + mCourseRecommend.comment.facetype3;
			}
		}
		return total;
	}
	
	private String getInfo() {
		String info = "";
		if (mCourseRecommend != null) {
			// TONOE and OFFLINE show the teacher's display name, ONLINE shows the begin time, and
			// VIDEO shows a line formatted from totalPay and sectionCount. Any other type keeps
			// the empty string.
			switch (mCourseRecommend.courseType) {
			case TONOE:
			case OFFLINE:
				if (mCourseRecommend.teacher != null) {
					info = mCourseRecommend.teacher.displayName;
				}
				break;
			case ONLINE:
				info = mCourseRecommend.beginTime;
				break;
			case VIDEO:
				Context context = getContext();
				info = context.getString(R.string.course_recommend_video_desc, 
						mCourseRecommend.totalPay, mCourseRecommend.sectionCount);
				break;
			}
		}
		return info;
	}
	
	private String getPrice() {
		String price = "";
		if (mCourseRecommend != null) {
			price = mCourseRecommend.price;
			// Only these exact strings count as zero, so "0.000" or " 0" is shown as a paid price.
			if (TextUtils.isEmpty(price) || "0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
				price = getContext().getString(R.string.free);
			}
		}
		return price;
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCourseRecommend != null) {
				BJActionUtil.sendToTarget(getContext(), mCourseRecommend.detailUrl);
			}
		}
	};

}
