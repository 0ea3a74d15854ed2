/*
 * Backs an expandable course catalogue: groups are chapter titles from groupList, and each group's
 * children are the sections in the matching inner list of list. Each section row is drawn in one
 * of three states: locked (course not playable and section not a trial), currently playing (its
 * section_id equals the one picked through setSelectedPos), or normal. setSelectedPos looks the
 * section id up in the separate flat listData and redraws, so the highlight follows section ids
 * rather than row positions. Tapping a row logs a click event and posts a
 * VIDEO_COURSE_CLICK_POSITION event carrying the section id on the default EventBus; the tap
 * itself does not move the highlight.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoCourseCatelogAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * groupList and list are parallel: group i's children are list.get(i), so both must have the
	 * same size or getChildrenCount and getChild go out of bounds.
	 */
	private List<String> groupList;
	private List<List<VideoCourseDetailItemModel>> list;
	/**
	 * Applies to every section; when false, only trial sections are drawn and logged as playable.
	 */
	private boolean canPlay;
	/**
	 * Flat section list, indexed by the position given to setSelectedPos; it is separate from the
	 * nested list used for drawing rows.
	 */
	private List<VideoCourseDetailItemModel> listData;
	//当前播放的视频id 
	private String select_section_id;
	
	/**
	 * -1 means nothing has been selected yet; getSelectedPos returns whatever was last stored.
	 */
	private int selectedPos = -1;
	
	/**
	 * All three lists are kept by reference, so later changes by the caller show up on the next
	 * notifyDataSetChanged.
	 */
	public VideoCourseCatelogAdapter(Context context, List<List<VideoCourseDetailItemModel>> list,
			List<String> groupList, List<VideoCourseDetailItemModel> listData, boolean canPlay) {
		this.mContext = context;
		this.groupList = groupList;
		this.list = list;
		this.listData = listData;
		this.canPlay = canPlay;
	}
	
	public int getSelectedPos() {
		return selectedPos;
	}

	/**
	 * The position is stored even when it is past the end of listData, but in that case
	 * select_section_id keeps its previous value and the old highlight stays; with 5 items,
	 * setSelectedPos(7) changes nothing on screen.
	 */
	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
		
		if(selectedPos < listData.size())
			select_section_id = listData.get(selectedPos).section_id;
		
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0 and hasStableIds is false, so the list view cannot tell
		// rows apart by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Reuses the holder stored in the view tag and flips the arrow image to match the expanded
	 * state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolderGroup();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_course_catelog_group, null);
			viewHolder.txtGroup = (TextView) convertView.findViewById(R.id.item_video_course_catelog_group_txt);
			viewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.item_video_course_catelog_group_img_arrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		viewHolder.txtGroup.setText(groupList.get(groupPosition));
		if(isExpanded)
			viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_up_gray_n);
		else
			viewHolder.imgArrow.setImageResource(R.drawable.ic_arrow_down_gray_n);
		return convertView;
	}

	/**
	 * Binds one section row, picks its colour state, numbers it within its chapter and attaches a
	 * new click listener on every bind so the captured positions match the recycled view.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vh;
		//试听 
		boolean tryListen;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_course_detail_catelog, null);
        	vh = new ViewHolder();
            vh.txtName = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_courseName);
            vh.txtNum = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_coursenum);
            vh.txtSize = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_coursesize);
            vh.btnTry = (TextView) convertView.findViewById(R.id.item_video_course_detail_catelog_courselisten);
            convertView.setTag(vh);
        }else{
        	vh = (ViewHolder) convertView.getTag();
        }
        // A pay status of "3" is what shows the trial marker and makes the section count as
        // trial-playable in this row.
        if(list.get(groupPosition).get(childPosition).getPay_status().equals(String.valueOf(3))) {
        	vh.btnTry.setVisibility(View.VISIBLE);
        	tryListen = true;
        } else {
        	vh.btnTry.setVisibility(View.GONE);
        	tryListen = false;
        }
        // The locked check runs first, so a locked section stays gray even when its id equals the
        // selected one.
        if(!canPlay && !tryListen){//不可播放
        	vh.txtName.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        	vh.txtNum.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        	vh.txtNum.setBackgroundResource(R.drawable.circle_gray_200);
        	vh.txtSize.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        }else if(select_section_id != null && select_section_id.equals(list.get(groupPosition).get(childPosition).section_id)){//正在播放 
        	vh.txtName.setTextColor(mContext.getResources().getColor(R.color.orange_600_n));
        	vh.txtNum.setTextColor(mContext.getResources().getColor(R.color.white));
        	vh.txtNum.setBackgroundResource(R.drawable.dot_orange);
        	vh.txtSize.setTextColor(mContext.getResources().getColor(R.color.orange_600_n));
        }else{
        	vh.txtName.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
        	vh.txtNum.setTextColor(mContext.getResources().getColor(R.color.gray_600_n));
        	vh.txtNum.setBackgroundResource(R.drawable.circle_gray_200);
        	vh.txtSize.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        }
        vh.txtName.setText(list.get(groupPosition).get(childPosition).getTitle());
        // Numbering is 1-based and restarts in each group: the third child of any chapter shows
        // "3".
        vh.txtNum.setText(String.valueOf(childPosition + 1));
        vh.txtSize.setText(list.get(groupPosition).get(childPosition).display_time);
        
        // Final copy of the trial flag for the anonymous listener below.
        final boolean canTryValue = tryListen;
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trial wins over canPlay when choosing the event label; neither gives the
				// purchase label.
				if (canTryValue) {
					HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,
							"APP_video",
							"daudition", null);
				} else if (canPlay) {
					HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,
							"APP_video",
							"dlearning", null);
				} else {
					HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,
							"APP_video",
							"dbuy", null);
				}
				
				// Only the section id is sent; the highlight changes only when setSelectedPos is
				// called.
				MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_CLICK_POSITION);
				myEventBusType.addParmas("section_id",list.get(groupPosition).get(childPosition).section_id);
				
				EventBus.getDefault().post(myEventBusType);
			}
		});
        
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the four row views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView txtName;
		TextView txtSize;
		TextView txtNum;
		TextView btnTry;
	}
	
	private class ViewHolderGroup {
		TextView txtGroup;
		ImageView imgArrow;
	}

}
