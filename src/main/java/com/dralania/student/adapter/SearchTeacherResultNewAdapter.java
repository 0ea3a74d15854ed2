/*
 * Binds teacher search results to list rows: avatar, name, short introduction, hourly price,
 * teaching years, formatted distance, a star rating image when the teacher has comments, a video
 * marker, and one small view per meta entry. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every field is rebound on each call. One piece of state outlives single binds:
 * firstOtherCity remembers which row carries the banner shown at the first non-local teacher, and
 * removeAll resets it so a new result set picks its own row. Avatars load through the shared
 * ImageLoader and fade in only on their first display.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.view.SearchTeacherInfoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchTeacherResultNewAdapter extends BaseAdapter{

	private Context mContext;
	private List<TeacherInfoModel> teacherList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private PopupWindow mPw;
	/**
	 * Position of the row that shows the other-city banner, or -1 until a non-local teacher has
	 * been bound.
	 */
	private int firstOtherCity = -1;
	private int []locationArray = new int[2];
	private int x = -1;
	
	
	public SearchTeacherResultNewAdapter(Context context, List<TeacherInfoModel> list) {
		this.mContext = context;
		this.teacherList = list;
		imageLoader = ImageLoader.getInstance();
		// Built once: memory and disk caching, EXIF orientation, and the launcher icon while
		// loading or after a failed load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.mipmap.ic_launcher_student)
				.showImageOnFail(R.mipmap.ic_launcher_student).build();
	}
	
	/**
	 * Appends a later page and refreshes; firstOtherCity is kept, so a banner already placed stays
	 * on its row.
	 */
	public void addData(List<TeacherInfoModel> data){
		teacherList.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the number field of the teacher at that position; an out-of-range position throws
	 * from List.get.
	 */
	public String getTeacherNum(int position){
		return teacherList.get(position).number;
	}
	
	/**
	 * Clears the results and resets the banner position so the next result set chooses it afresh.
	 */
	public void removeAll(){
		teacherList.removeAll(teacherList);
		firstOtherCity = -1;
		notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_teacher_result_new,
					null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_result_new_img_avatar);
			viewHolder.imgScore = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_result_new_img_score);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.item_adapter_search_result_new_txt_teacherName);
			viewHolder.txtInfo = (TextView) convertView
					.findViewById(R.id.item_adapter_search_result_new_txt_teacherInfo);
			viewHolder.txtPrice = (TextView) convertView
					.findViewById(R.id.item_adapter_search_result_new_txt_price);
			viewHolder.txtTeachYear = (TextView) convertView
					.findViewById(R.id.item_adapter_search_result_new_txt_teahYear);
			viewHolder.txtAddress = (TextView) convertView
					.findViewById(R.id.item_adapter_search_result_new_tv_position);
			viewHolder.imgHasVideo = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_result_img_video);
			viewHolder.infotxtll = (LinearLayout)convertView.findViewById(R.id.item_adapter_search_result_new_ll_txt);
			viewHolder.recommendOtherCityContainer = (RelativeLayout) convertView.findViewById(R.id.item_search_teacher_result_new_recommendOtherCityContaienr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows still hold the previous teacher's meta views, so they are cleared before
		// one SearchTeacherInfoView is added per meta entry.
		viewHolder.infotxtll.removeAllViews();
		if(teacherList.get(position).meta.length > 0){
			for(int i=0; i<teacherList.get(position).meta.length; i++){
				viewHolder.infotxtll.addView(new SearchTeacherInfoView(mContext, teacherList.get(position).meta[i]));
			}
		}
		
		// Reads as (non-local and no banner yet) or this is the banner row. Example: positions 0
		// to 4 local, 5 and 6 not; binding 5 shows the banner and stores 5, binding 6 hides it,
		// and scrolling back to 5 shows it again. The choice is made while binding, so it falls on
		// the first non-local row that gets bound.
		if (!teacherList.get(position).is_local && firstOtherCity == -1
				|| position == firstOtherCity) {
			viewHolder.recommendOtherCityContainer.setVisibility(View.VISIBLE);
			firstOtherCity = position;
		} else {
			viewHolder.recommendOtherCityContainer.setVisibility(View.GONE);
		}
		
		// Distance is parsed as a double and printed with two decimals plus km, so "1.5" shows as
		// 1.50km; an exact "0" string is then overwritten with plain 0km.
		DecimalFormat df =   new DecimalFormat("##0.00");
		if(teacherList.get(position).distance != null){
			viewHolder.txtAddress.setText(df.format(DoubleUtils.parseDouble(teacherList.get(position).distance)).toString() + "km");
			if(teacherList.get(position).distance.equals("0")){
				viewHolder.txtAddress.setText("0km");
			}
		}
		
		// Without a distance a no-data placeholder is shown instead.
		if(teacherList.get(position).distance == null){
			viewHolder.txtAddress.setText("暂无数据");
		}
		
		viewHolder.txtName.setText(teacherList.get(position).name);
		// Price shows a currency sign, min_price and a per-hour suffix.
		viewHolder.txtPrice.setText("\uffe5" + teacherList.get(position).min_price + "/小时");
		// A school_age of -1 shows as more than 30 years; any other value is shown as that number
		// of years.
		if(teacherList.get(position).school_age.equals("-1")){
			viewHolder.txtTeachYear.setText("30年+");
		}else{
			viewHolder.txtTeachYear.setText(teacherList.get(position).school_age + "年");
		}
		imageLoader.displayImage(ImageUtil.handleImageUrl(teacherList.get(position).avatar_url,
				120, 120), viewHolder.imgAvatar, options,
				animateFirstListener);
		viewHolder.txtInfo.setText(teacherList.get(position).short_introduce);
		// With no comments the rating view is made invisible, keeping its space in the layout;
		// otherwise TeacherLeavelUtil sets the image from the parsed stars_level.
		if(teacherList.get(position).comment_count == 0){
			viewHolder.imgScore.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.imgScore.setVisibility(View.VISIBLE);
			TeacherLeavelUtil.setLeavel(viewHolder.imgScore, DoubleUtils.parseDouble(teacherList.get(position).stars_level));
		}
		if(teacherList.get(position).has_video == true){
			viewHolder.imgHasVideo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgHasVideo.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgAvatar;
		ImageView imgScore;
		TextView txtName;
		TextView txtPrice;
		TextView txtInfo;
		TextView txtAddress;
		TextView txtTeachYear;
		ImageView imgHasVideo;
		LinearLayout infotxtll;
		RelativeLayout recommendOtherCityContainer;
	}

	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading; this static
	 * record is its own, separate from the same-named listener in the organization adapter.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
