/*
 * Shows course rows that are split into two groups by whether time_tip2 is null, and marks the
 * first row of each group with a top view. The adapter works on the caller's list itself:
 * addVideoList appends to it, and clearList empties it and resets the cached group starts. getView
 * fills the image, title and time texts, then calls firstIndex to decide whether the current row
 * begins its group. Tapping a row opens its detail target through BJActionUtil when the user is
 * logged in, or opens the login screen otherwise.
 */
package com.dralania.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.VideoCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyReplayCourseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * This is the caller's own list, not a copy, so clearList and addVideoList change it for the
	 * caller too.
	 */
	private List<VideoCourseModel> list;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * These hold the first list position with and without time_tip2; -1 means no such row is
	 * in the list.
	 */
	private int type1=-1;
	private int type2=-1;
	
	public MyReplayCourseAdapter(Context context, List<VideoCourseModel> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		loader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, honor EXIF orientation, and show the default
		// avatar while loading and on failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
		.showImageOnFail(R.drawable.ic_my_defaultavatar_n)
		.build();
	}

	public void clearList(){
		list.clear();
		// The group starts are cleared along with the list; getView also recomputes them on every
		// bind.
		type1=-1;
		type2=-1;
		notifyDataSetChanged();
	}
	
	public void addVideoList(List<VideoCourseModel> list){
		this.list.addAll(list);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_course, null);
			viewHolder = new ViewHolder();
			viewHolder.viewTop = convertView.findViewById(R.id.item_video_course_view_top);
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_video_course_img_avatar);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_video_course_txt_title);
			viewHolder.txtProgress = (TextView) convertView.findViewById(R.id.item_video_course_txt_progress);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.item_video_course_txt_date);
			viewHolder.txtResidue = (TextView) convertView.findViewById(R.id.item_video_course_txt_residue);
			viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.item_video_course_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The image URL is requested for a 100×57 dp area, converted to pixels for the current
		// screen.
		loader.displayImage(ImageUtil.handleImageUrl(list.get(position).preface, DipToPx.dip2px(context, 100), DipToPx.dip2px(context, 57)), viewHolder.imgAvatar,options);
		viewHolder.txtTitle.setText(list.get(position).title);
		viewHolder.txtProgress.setText(list.get(position).course_tips);
		
		
		// A null time_tip1 clears the text so a recycled row does not keep the previous row's
		// date.
		if(list.get(position).time_tip1!=null){
			viewHolder.txtDate.setText(list.get(position).time_tip1);
		}else {
			viewHolder.txtDate.setText("");
		}
		
		if(list.get(position).time_tip2!=null){
			// viewTop shows only at the first position in the list of its group. For example, if
			// position 3 is the first row with time_tip2 in the list, every later one hides
			// viewTop. This depends on the list order, not on bind order.
			type1=firstIndex(true);
			if(type1==position){
				viewHolder.viewTop.setVisibility(View.VISIBLE);
			}else {
				viewHolder.viewTop.setVisibility(View.GONE);
			}			
			viewHolder.txtResidue.setText(list.get(position).time_tip2);
		}else {
			// Same rule for rows without time_tip2. firstIndex rescans from index 0 on each bind,
			// so each row costs a pass over the list.
			type2=firstIndex(false);
			if(type2==position){
				viewHolder.viewTop.setVisibility(View.VISIBLE);
			}else{
				viewHolder.viewTop.setVisibility(View.GONE);
			}
			viewHolder.txtResidue.setText("");
		}
		
		viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation needs both a logged-in user and MyGson.CANCEL_LOGIN equal to 0.
				// detail_url3 is preferred, and TextUtils.isEmpty sends null or "" to the fallback
				// detail_url.
				if (UserHolderUtil.getUserHolder(context).checkLogin() && MyGson.CANCEL_LOGIN == 0) {
					if (!TextUtils.isEmpty(list.get(position).detail_url3)) {
						BJActionUtil.sendToTarget(context, list.get(position).detail_url3);
					}
					else{
						BJActionUtil.sendToTarget(context, list.get(position).detail_url);
					}
				}else {
					Intent loginIntent = new Intent(context, NewLoginActivity.class);
					context.startActivity(loginIntent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Returns the first index whose time_tip2 null-ness matches withTip2, or -1 if there is none.
	 * For tips [null, "a"], true gives 1 and false gives 0.
	 */
	private int firstIndex(boolean withTip2){
		for(int i=0;i<list.size();i++){
			if((list.get(i).time_tip2!=null)==withTip2){
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		private View viewTop;
		private ImageView imgAvatar;
		private TextView txtTitle;
		private TextView txtProgress;
		private TextView txtDate;
		private TextView txtResidue;
		private RelativeLayout rlItem;
	}
}
