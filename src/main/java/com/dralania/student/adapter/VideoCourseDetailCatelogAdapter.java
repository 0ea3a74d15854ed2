package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The lessons of a video course without chapters, numbered from 1: the rows of
 * VideoCourseCatelogAdapter in one flat list. A trial lesson (pay status 3) shows its label and
 * plays even when the course is not bought; the playing lesson is orange. A tap posts event
 * VIDEO_COURSE_CLICK_POSITION with the lesson's section id.
 */
public class VideoCourseDetailCatelogAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoCourseDetailItemModel> list;
	private boolean canPlay;
	private String select_section_id;
	private int selectedPos = -1;

	public VideoCourseDetailCatelogAdapter(Context context, List<VideoCourseDetailItemModel> list, boolean canPlay) {
		this.mContext = context;
		this.list = list;
		this.canPlay = canPlay;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
		if (selectedPos < list.size())
			select_section_id = list.get(selectedPos).section_id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_course_detail_catelog, null);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_courseName);
		TextView txtNum = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_coursenum);
		TextView txtSize = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_coursesize);
		TextView btnTry = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_courselisten);
		final VideoCourseDetailItemModel item = list.get(position);
		final boolean tryListen = String.valueOf(VideoCourseDetailActivity.LESSON_PAY_STATUS_TRY_SEE).equals(item.getPay_status());
		btnTry.setVisibility(tryListen ? View.VISIBLE : View.GONE);
		if (!canPlay && !tryListen) {
			txtName.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
			txtNum.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
			txtNum.setBackgroundResource(R.drawable.circle_gray_200);
			txtSize.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
		} else if (item.section_id != null && item.section_id.equals(select_section_id)) {
			txtName.setTextColor(mContext.getResources().getColor(R.color.orange_600_n));
			txtNum.setTextColor(mContext.getResources().getColor(R.color.white));
			txtNum.setBackgroundResource(R.drawable.dot_orange);
			txtSize.setTextColor(mContext.getResources().getColor(R.color.orange_600_n));
		} else {
			txtName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
			txtNum.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
			txtNum.setBackgroundResource(R.drawable.circle_gray_200);
			txtSize.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
		}
		txtName.setText(item.getTitle());
		txtNum.setText(String.valueOf(position + 1));
		txtSize.setText(item.display_time);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, "APP_video",
						tryListen ? "daudition" : canPlay ? "dlearning" : "dbuy", null);
				MyEventBusType event = new MyEventBusType(MyEventBusType.VIDEO_COURSE_CLICK_POSITION);
				event.addParmas("section_id", item.section_id);
				EventBus.getDefault().post(event);
			}
		});
		return convertView;
	}
}
