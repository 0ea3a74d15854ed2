/*
 * Feeds a photo gallery that loops endlessly once it holds two or more photos. In that case
 * getCount reports Integer.MAX_VALUE, and getItem and getView map any position back into the list
 * with position modulo the list size. Each row loads its photo's url through
 * ImageUtil.handleImageUrl, sized to the screen width and a 16:9 height.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.model.PhotoModel;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyDebug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseDetailGalleryAdapter extends BaseAdapter {
	
	protected List<PhotoModel> mList;
	protected Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	protected boolean isClickAble = true;
	
	private boolean isVideoFragment = false;
	/**
	 * Both constructors build the same image options, which cache in memory and on disk. The
	 * three-argument constructor also stores isVideoFragment.
	 */
	public CourseDetailGalleryAdapter(Context context, List<PhotoModel> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}
	
	public CourseDetailGalleryAdapter(Context context, List<PhotoModel> list,boolean isVideoFragment) {
		mContext = context;
		mList = list;
		this.isVideoFragment = isVideoFragment;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	

	@Override
	public int getCount() {
		// with two or more photos the gallery scrolls endlessly
		if (mList.size()<2){
			return mList.size(); 
		}else {
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Empties the list in place and notifies, so getCount drops to 0. It does nothing when the
	 * list is null.
	 */
	public void clearAdapter() {
		if(mList != null){
			mList.clear();
			notifyDataSetChanged();
		}
	}


	@Override
	public Object getItem(int position) {
		// With 3 photos, position 7 maps to 7 % 3 = 1, which is the second photo.
		return mList.get(position%mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setItemClickable(boolean clickable){
		isClickAble = clickable;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View statusView;
		// The row view is recycled, but the ImageView is looked up again on every bind because no
		// holder is stored.
		if(convertView!=null){
			statusView = convertView;
		}else{
			statusView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_ad_gallery, null);
		}
		ImageView ad = (ImageView) statusView
				.findViewById(R.id.item_index_ad_gallery_img_ad);
		// Skips loading when the list is empty and leaves the row image as it was.
		if(mList.size()>0){
			// Integer division runs before the multiplication. A 1080-pixel width gives 1080/16 =
			// 67, times 9, which is 603 pixels high.
			imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position%mList.size()).url,DisplayUtils.getScreenWidthPixels(mContext),
					DisplayUtils.getScreenWidthPixels(mContext)/16*9), ad, options);
			MyDebug.print("------"+mList.get(position%mList.size()).url+"---"+position);
		}
		
		return statusView;
	}

}
