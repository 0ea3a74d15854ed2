/*
 * Binds a list of courses to list rows, each showing a teacher avatar and name on the left and the
 * course name, tip, coloured time segments and an optional action button on the right. setData
 * loads or appends courses and finds the first finished one, whose row then shows a header in
 * place of the spacer view. Finished rows are drawn greyscale. Each click logs an analytics event
 * tagged with a Location derived from the course type, tells the registered listener, then
 * navigates to the row's URL through BJActionUtil. refreshSingleCourse replaces one course in
 * place, matched by purchase and timetable id.
 */
package com.dralania.student.main.classroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.MainTabCourseListMode.Course;
import com.dralania.student.model.MainTabCourseListMode.TimeTip;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseFragmentAdapter extends BaseAdapter {
	/**
	 * The adapter keeps its own list and copies elements into it, so later changes to the caller's
	 * list do not affect it. It starts non-null, so the null checks before clear() always pass.
	 */
	private List<Course> mList = new ArrayList<Course>();
	private Context mContext;
	/**
	 * Index of the first course with isFinish == 1, or -1 when there is none or it has not been
	 * found yet.
	 */
	private int positionTag = -1;
	/**
	 * Numeric course category parsed from ctype. It selects the Location analytics value and the
	 * finished-header text.
	 */
	private int type;
	private OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * ctype must parse as an integer, or Integer.valueOf throws NumberFormatException, and list
	 * must be non-null. positionTag is not computed here; getView assigns it to the first finished
	 * row it binds.
	 */
	public CourseFragmentAdapter(Context mContext, List<Course> list, String ctype) {
		this.mContext = mContext;
		if (mList != null) {
			mList.clear();
		}
		mList.addAll(list);
		type = Integer.valueOf(ctype);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_lesson_picture_n)
				.showImageOnFail(R.drawable.ic_lesson_picture_n)
				.build();
	}

	/**
	 * With is_clear false the new courses are appended, and a null list only re-parses the type.
	 * Example: isFinish values [0, 0, 1, 1] give positionTag 2.
	 */
	public synchronized void setData(boolean is_clear, List<Course> list,String ctype) {
		type = Integer.valueOf(ctype);
		if (is_clear && mList != null) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		positionTag = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isFinish == 1) {
				positionTag = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		public void onItemClick(Course course);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Replaces only the first course matching both ids and refreshes once. A null course or no
	 * match leaves the list unchanged.
	 */
	public void refreshSingleCourse(Course course) {
		if (course != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (course.purchaseId == mList.get(i).purchaseId && course.timetableId == mList.get(i).timetableId) {
					mList.set(i, course);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a course when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycles row views: a new view is inflated only when none is offered, and its child
		// lookups are cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_course_fragment, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_course_fragment_avatar);
			viewHolder.txtTeacherName = (TextView) convertView.findViewById(R.id.item_course_fragment_teacher_name);
			viewHolder.txtCourseName = (TextView) convertView.findViewById(R.id.item_course_fragment_name);
			viewHolder.txtTips = (TextView) convertView.findViewById(R.id.item_course_fragment_tips);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_course_fragment_time);
			viewHolder.txtLink = (TextView) convertView.findViewById(R.id.item_course_fragment_link);
			viewHolder.btn = (Button) convertView.findViewById(R.id.item_course_fragment_btn);
			viewHolder.leftContainer = (LinearLayout) convertView.findViewById(R.id.item_course_fragment_left_container);
			viewHolder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.item_course_fragment_right_container);
			viewHolder.txtFinish = (TextView) convertView.findViewById(R.id.item_course_fragment_finish_view);
			viewHolder.view = convertView.findViewById(R.id.item_course_fragment_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(mList.get(position).leftArea.avatar)) {
			ImageLoaderCircleUtils.displayImage2Circle(imageLoader, viewHolder.imgAvatar, ImageUtil.handleImageUrl(mList.get(position).leftArea.avatar, 90, 90), options);
		} else {
			// Cancelling stops a pending load started for the recycled view's earlier row from
			// replacing the placeholder.
			imageLoader.cancelDisplayTask(viewHolder.imgAvatar);
			viewHolder.imgAvatar.setImageResource(R.drawable.ic_lesson_picture_n);
		}
		viewHolder.txtTeacherName.setText(mList.get(position).leftArea.name);
		// Resets header state, because a recycled view may still show the header from a finished
		// row.
		viewHolder.view.setVisibility(View.VISIBLE);
		viewHolder.txtFinish.setVisibility(View.GONE);
		// Final so the click listeners below can capture it. Types other than 0, 1, 2, 3, 5 and 8
		// leave the map empty.
		final HashMap<String, String> param=new HashMap<>();

		switch (type){
			case 0:param.put("Location","All");break;
			case 1:param.put("Location","One2One");break;
			case 2:param.put("Location","OfflineClass");break;
			case 3:param.put("Location","Vedio");break;
			case 8:param.put("Location","OnlineClass");break;
			case 5:param.put("Location","Audition");break;
			default:break;
		}
		if (mList.get(position).isFinish == 1) {
			// only the first finished course shows the "finished" header
			if (positionTag == -1 || positionTag == position) {
				positionTag = position;
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.txtFinish.setVisibility(View.VISIBLE);
				if(type==3){
					viewHolder.txtFinish.setText("以下课程已收费");
				}else{
					viewHolder.txtFinish.setText("以下课程已完结");
				}
				HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,"MyCourse_click","EndCourse_expo", param);
			}
			viewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
			ColorMatrix matrix =new ColorMatrix();
			// Saturation 0 turns the avatar greyscale. The else branch clears the filter so
			// recycled rows return to colour.
			matrix.setSaturation(0);
			ColorMatrixColorFilter filter =new ColorMatrixColorFilter(matrix);
			viewHolder.imgAvatar.setColorFilter(filter);
		} else {
			viewHolder.imgAvatar.setColorFilter(null);
			viewHolder.txtCourseName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(mList.get(position).rightArea.name)) {
			ssb.append(mList.get(position).rightArea.name);
		}
		viewHolder.txtCourseName.setText(ssb);
		if (mList.get(position).rightArea.tip == null) {
			// INVISIBLE rather than GONE keeps the tip's space in the layout.
			viewHolder.txtTips.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.txtTips.setVisibility(View.VISIBLE);
			viewHolder.txtTips.setText(mList.get(position).rightArea.tip.courseTip);
		}
		// str mirrors the builder's plain text so span offsets can be taken from its length. The
		// separators "·" and "•" are each one character, so the lengths agree. Example: texts
		// "Mon" and "10:00" give a colour span 0–3, a grey separator 3–4 and a colour span 4–9. An
		// invalid colour string makes Color.parseColor throw.
		SpannableStringBuilder ssb_time = new SpannableStringBuilder();
		String str = "";
		int pos = 0;
		List<TimeTip> list = getTimeTipList(position);
		if (list != null && list.size() > 0) {
			for (TimeTip time : list) {

				if (!TextUtils.isEmpty(str)) {
					str += "·";
					ssb_time.append("•");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_400_n));
					ssb_time.setSpan(foregroundColorSpan, pos, str.length(), 0);
					pos = str.length();
				}
				str += time.text;
				ssb_time.append(time.text);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(time.color));
				ssb_time.setSpan(foregroundColorSpan, pos, str.length(), 0);
				pos = str.length();
			}
		}
		viewHolder.txtTime.setText(ssb_time);
		// Both are hidden first so a recycled row does not keep a button from another course. The
		// button is shown again below only when the course has one.
		viewHolder.btn.setVisibility(View.GONE);
		viewHolder.txtLink.setVisibility(View.GONE);
		// Listeners are rebound on every bind so they capture the current position. Each click
		// runs in order: log the event, notify the listener, then navigate.
		viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,"MyCourse_click","TeacherDetail_click", param);

				itemClick(position);
				BJActionUtil.sendToTarget(mContext, mList.get(position).leftArea.url);
			}
		});
		viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,"MyCourse_click","CourseDetail_click", param);

				itemClick(position);
				BJActionUtil.sendToTarget(mContext, mList.get(position).rightArea.url);
			}
		});
		if (mList.get(position).rightArea.button != null) {
			viewHolder.btn.setVisibility(View.VISIBLE);
			viewHolder.txtLink.setVisibility(View.GONE);
			viewHolder.btn.setText(mList.get(position).rightArea.button.text);
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The GoToClassroom event is logged only when the button label contains the
					// checked text. The listener and navigation run for every button click.
					if(mList.get(position) .rightArea.button.text.contains("进入教室")){
						HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,
								"MyCourse_click","GoToClassroom", param);
					}
					itemClick(position);
					BJActionUtil.sendToTarget(mContext, mList.get(position).rightArea.button.url);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView imgAvatar;
		TextView txtTeacherName;
		TextView txtCourseName;
		TextView txtTips;
		TextView txtTime;
		TextView txtLink;
		Button btn;
		LinearLayout leftContainer;
		RelativeLayout rightContainer;
		TextView txtFinish;
		View view;
	}

	/**
	 * Returns null when the course, its right area or its tip is missing; getView treats null like
	 * an empty list.
	 */
	private List<TimeTip> getTimeTipList(int position) {
		Course course = mList.get(position);
		if (course != null && course.rightArea != null && course.rightArea.tip != null) {
			return course.rightArea.tip.timeTipList;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing if no listener is registered.
	 */
	private void itemClick(int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(mList.get(position));
		}
	}
}
