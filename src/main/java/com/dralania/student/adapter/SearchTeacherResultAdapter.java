/*
 * Binds a list of teacher search results to list-view rows, filling each recycled row through a
 * cached holder with name, price, teaching years, avatar, rating, organization and badge icons.
 * The adapter keeps the caller's list by reference, so addData and removeAll change that list and
 * then ask the view to refresh. While rows bind, getView picks one row to carry the other-city
 * banner and remembers its position in a field that removeAll resets. Tapping the reward or
 * class-course icon opens a popup held in one shared field, which a touch on it or the back key
 * dismisses.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.util.TeacherLeavelUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchTeacherResultAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Holds whichever popup was opened last, by either icon; the dismiss handlers set it back to
	 * null so a later touch or back key does nothing more.
	 */
	private PopupWindow mPw;
	private List<TeacherInfoModel> teacherList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Shared by every row, so each avatar URI fades in at most once; see
	 * AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Position of the row that carries the other-city banner, or -1 until one is picked. It is set
	 * while rows are bound, and cleared by removeAll.
	 */
	private int firstOtherCity = -1;
	private int[] locationArray = new int[2];
	private int x = -1;

	public SearchTeacherResultAdapter(Context context,
			List<TeacherInfoModel> teacherList) {
		this.mContext = context;
		this.teacherList = teacherList;
		imageLoader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, rotated per EXIF data, and show the launcher
		// icon both while loading and when loading fails.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.build();
	}
	
	/**
	 * Appends to the same list object given to the constructor, for example the next page of
	 * results, then redraws.
	 */
	public void addData(List<TeacherInfoModel> moreTeacherList) {
		this.teacherList.addAll(moreTeacherList);
		notifyDataSetChanged();
	}
	
	public String getTeacherNum(int position){
		return teacherList.get(position).number;
	}
	
	/**
	 * Empties the list by removing every element it contains, then resets the banner position so
	 * the next bind can choose a new banner row.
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
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
		// in the tag, so each branch below sets visibility both ways or a recycled row would keep
		// the previous teacher's state.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_teacher_result, null);
			holder = new ViewHolder();
			holder.imgReward = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_reward);
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_avatar);
			holder.imgScore = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_score);
			holder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_teacherName);
			holder.txtInfo = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_teacherInfo);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_price);
			holder.txtTeachYear = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_teahYear);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_address);
			holder.imgHasVideo = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_video);
			holder.imgOrganization = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_organization);
			holder.txtOrganization = (TextView) convertView.findViewById(R.id.item_adapter_search_result_txt_organization);
			holder.recommendOtherCityContainer = (RelativeLayout) convertView.findViewById(R.id.item_search_teacher_result_recommendOtherCityContaienr);
			holder.imgClassLesson = (ImageView) convertView.findViewById(R.id.item_adapter_search_result_img_classlesson);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(teacherList.get(position).has_class_course){
			holder.imgClassLesson.setVisibility(View.VISIBLE);
			holder.imgClassLesson.setImageResource(R.drawable.ic_podium);
			// The listener is attached only when the row has class courses; a recycled row that
			// has none keeps its old listener, but the icon is GONE and so cannot be tapped.
			holder.imgClassLesson.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            View prView = inflater.inflate(R.layout.view_pop_classlesson, null);
		            mPw = new PopupWindow(prView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		            // The x offset moves the popup left by half of 136 dp in pixels; if dip2px
		            // gives 272, the popup's left edge sits 136 px left of the icon's and 5 px
		            // below it.
		            mPw.showAsDropDown(v, -ScreenUnitTranslate.dip2px(mContext, 136) / 2, 5);
		            // The content view is made focusable so that its key listener can receive the
		            // back key.
		            prView.setFocusable(true);
		            prView.setFocusableInTouchMode(true);
		            prView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Any touch on the popup content closes it; returning false leaves the
							// event unconsumed.
							if (mPw != null && mPw.isShowing()) {
		                        mPw.dismiss();
		                        mPw = null;
		                    }
							return false;
						}
					});
		            
		            prView.setOnKeyListener(new View.OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && mPw != null) {
		                        mPw.dismiss();
		                        mPw = null;
		                    }
							return false;
						}
					});
				}
			});
		}
		else{
			holder.imgClassLesson.setVisibility(View.GONE);
		}
		
		// Shows the banner on the first non-local row bound while no banner row is set, and
		// afterwards only at that stored position. Example: rows 0 and 1 local, 2 and 3 not: row 0
		// hides it, row 2 shows it and sets firstOtherCity to 2, row 3 hides it since 3 differs
		// from 2, and rebinding row 2 shows it again. The choice follows bind order, not the
		// lowest position.
		if((teacherList.get(position).is_local || firstOtherCity != -1) && position != firstOtherCity){
			holder.recommendOtherCityContainer.setVisibility(View.GONE);
		}
		else{
			holder.recommendOtherCityContainer.setVisibility(View.VISIBLE);
			firstOtherCity = position;
		}
		
		if(teacherList.get(position).organization == null){
			holder.imgOrganization.setVisibility(View.GONE);
			holder.txtOrganization.setVisibility(View.GONE);
		}else{
			holder.imgOrganization.setVisibility(View.VISIBLE);
			holder.txtOrganization.setVisibility(View.VISIBLE);
			holder.txtOrganization.setText(teacherList.get(position).organization.name);
		}
		
		if(teacherList.get(position).has_activity_auth){
			holder.imgReward.setVisibility(View.VISIBLE);
			holder.imgReward.setImageResource(R.drawable.jiang);
		}
		else{
			holder.imgReward.setVisibility(View.GONE);
		}
		
		holder.imgReward.getLocationInWindow(locationArray);
		x = locationArray[0];
		
		// Set on every bind, even when the reward icon is GONE; same popup pattern as the
		// class-course icon, with the left offset based on half of 176 dp instead of 136.
		holder.imgReward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View prView = inflater.inflate(R.layout.view_pop_reward, null);

	            mPw = new PopupWindow(prView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	            prView.setFocusable(true);
	            prView.setFocusableInTouchMode(true);
	            mPw.showAsDropDown(v, -ScreenUnitTranslate.dip2px(mContext, 176) / 2, 5);
	            prView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (mPw != null && mPw.isShowing()) {
	                        mPw.dismiss();
	                        mPw = null;
	                    }
						return false;
					}
				});
	            
	            prView.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && mPw != null) {
	                        mPw.dismiss();
	                        mPw = null;
	                    }
						return false;
					}
				});

			}
		});
		
		holder.txtAddress.setText(teacherList.get(position).location);
		holder.txtName.setText(teacherList.get(position).name);
		holder.txtPrice.setText(teacherList.get(position).min_price);
		// A school_age of "-1" maps to a fixed over-30-years label; any other value gets the year
		// suffix, so "5" becomes "5年". school_age must not be null here.
		if(teacherList.get(position).school_age.equals("-1")){
			holder.txtTeachYear.setText("30年以上");
		}
		else{
			holder.txtTeachYear.setText(teacherList.get(position).school_age + "年");
		}
		// The avatar URL goes through ImageUtil with a 120 by 120 size before loading; the shared
		// listener decides on the fade-in.
		imageLoader.displayImage(ImageUtil.handleImageUrl(teacherList.get(position).avatar_url, 120, 120), holder.imgAvatar, options, animateFirstListener);

		holder.txtInfo.setText(teacherList.get(position).short_introduce);
		// INVISIBLE rather than GONE keeps the rating's space in the row when there are no
		// comments; otherwise stars_level must parse as a number or parseDouble throws
		// NumberFormatException.
		if(teacherList.get(position).comment_count == 0){
			holder.imgScore.setVisibility(View.INVISIBLE);
		}
		else{
			holder.imgScore.setVisibility(View.VISIBLE);
			TeacherLeavelUtil.setLeavel(holder.imgScore, Double.parseDouble(teacherList.get(position).stars_level));
		}
		
		if(teacherList.get(position).has_video){
			holder.imgHasVideo.setVisibility(View.VISIBLE);
		}
		else{
			holder.imgHasVideo.setVisibility(View.GONE);
		}
		

		
		
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's looked-up views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView imgReward;
		ImageView imgAvatar;
		ImageView imgScore;
		TextView txtName;
		TextView txtInfo;
		TextView txtPrice;
		TextView txtTeachYear;
		TextView txtAddress;
		ImageView imgHasVideo;
		ImageView imgOrganization;
		TextView txtOrganization;
		RelativeLayout recommendOtherCityContainer;
		ImageView imgClassLesson;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI, from any row or adapter instance, show without animation.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized so all instances share one record across threads; entries are
		 * only added, and contains scans the linked list linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped and its URI is not recorded, so a later successful load of
			// that URI still fades in.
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
