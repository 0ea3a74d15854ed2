/*
 * Lists teachers as a name plus a round avatar and highlights one selected row in orange. The
 * selected position lives in selectedItem, which starts at -1 so that no row is highlighted.
 * setSelectedPos, changeList and clearList each change state and then call notifyDataSetChanged so
 * the list rebinds. Avatars load through the shared ImageLoader with one options set built in the
 * constructor. That options set caches in memory and on disk and shows the same default drawable
 * while loading, on failure and for an empty uri.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentTeacherAdapter extends BaseAdapter {

	private List<TeacherInfoModel> teacherList;
	/** 选定枪被点击的项 */
	private int selectedItem = -1;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	LayoutInflater inflater;
	
	public CommentTeacherAdapter(Context context, List<TeacherInfoModel> teacherList) {
		this.teacherList = teacherList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.ic_emotion_default_n)
				.showImageForEmptyUri(R.drawable.ic_emotion_default_n)
				.showImageOnLoading(R.drawable.ic_emotion_default_n).build();
	}

	public int getSelectedPos() {
		return selectedItem;
	}
	
	/**
	 * The row whose position equals pos is highlighted on the next bind. Passing -1, or a position
	 * past the end, highlights nothing.
	 */
	public void setSelectedPos(int pos) {
		
		selectedItem = pos;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference outright, so later edits to the new list appear after the next
	 * notify. The selected position is kept as it was, even if it now points at a different
	 * teacher.
	 */
	public void changeList(List<TeacherInfoModel> teacherList) {
		this.teacherList = teacherList;
		notifyDataSetChanged();
	}

	/**
	 * Empties in place the list object the adapter holds, which is the same object the caller
	 * passed in. A null list is left alone and no notify is sent.
	 */
	public void clearList() {
		if(teacherList!=null){
			teacherList.clear();
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return teacherList.size();
	}
	@Override
	public Object getItem(int position) {
		return teacherList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_adapter_comment_course_teacher,null);
			viewHolder = new ViewHolder();
			viewHolder.llContainer = (LinearLayout)convertView.findViewById(R.id.item_adapter_comment_course_teacher_container);
			viewHolder.txtName = (TextView)convertView.findViewById(R.id.item_adapter_comment_course_teacher_name);
			viewHolder.imgAvatar = (CircleImageView)convertView.findViewById(R.id.item_adapter_comment_course_teacher_avatar);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.txtName.setText(teacherList.get(position).display_name);
		// Requests the avatar through ImageUtil.handleImageUrl, passing 45dp converted to pixels
		// for this device as both sizes.
		imageLoader.displayImage(ImageUtil.handleImageUrl(teacherList.get(position).avatar_url,DipToPx.dip2px(context,45f),DipToPx.dip2px(context,45f)), viewHolder.imgAvatar, options);
		// Both branches set the text color and the background, so a recycled row never keeps the
		// highlight of the position it showed before.
		if (position == selectedItem) {
			viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.orange_n));
			viewHolder.llContainer.setBackgroundResource(R.drawable.shape_orange_bg_orange_border);
		} else {
			viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.gray_400_n));
			viewHolder.llContainer.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView txtName;
		CircleImageView imgAvatar;
		LinearLayout llContainer;
	}
}
