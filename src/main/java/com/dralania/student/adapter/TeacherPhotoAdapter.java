/*
 * Shows teacher photos from an array of image URLs and loads each one through the shared Universal
 * Image Loader with a size suffix added. Tapping a photo opens the photo viewer with the whole URL
 * array and the tapped index. setData swaps in a new array and refreshes the view.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.activity.ViewPhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherPhotoAdapter extends BaseAdapter {

	private class ViewHolder {
		public ImageView ivPhoto;
	}

	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String[] mPhotos;

	public TeacherPhotoAdapter(Context context) {
		mContext = context;
		// An empty array makes getCount return 0 until setData supplies photos.
		mPhotos = new String[0];
	}

	public TeacherPhotoAdapter(Context context, String[] photos) {
		mContext = context;
		mPhotos = photos;
	}

	/**
	 * Stores the array as given and calls notifyDataSetChanged so that the view redraws from it.
	 */
	public void setData(String[] photos) {
		mPhotos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPhotos.length;
	}

	@Override
	public Object getItem(int i) {
		return mPhotos[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the one layout, so any reused view fits any position.
		return 1;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder vh = null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_teacher_photo, null);
			vh = new ViewHolder();
			vh.ivPhoto = (ImageView) view.findViewById(R.id.item_teacher_photo_iv);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		String url = mPhotos[i];
		// The options show a loading drawable while fetching, cache in memory and on disk, and
		// apply EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		// The suffix is added only for loading, so a URL "u" is fetched as "u@200w_200h", while
		// the viewer receives the plain URLs.
		imageLoader.displayImage(url + "@200w_200h", vh.ivPhoto, options);

		vh.ivPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, ViewPhotoActivity.class);
				// mPhotos is read when the tap happens, so the viewer gets the array current at
				// that moment, together with the index captured at bind time.
				intent.putExtra("photo_urls", mPhotos);
				intent.putExtra("photo_index", i);
				mContext.startActivity(intent);
			}
		});

		return view;
	}
}
