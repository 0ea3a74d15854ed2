/*
 * Supplies banner ads to a gallery that looks endless. With two or more ads the reported count is
 * Integer.MAX_VALUE, and every position maps back to an ad by modulo. Each page loads the ad image
 * through Universal Image Loader and, while clicks are enabled, opens the ad's URL in the web
 * view. clearAdapter empties the list, and setItemClickable switches taps off without rebinding
 * any page.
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
import com.dralania.student.model.AdModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoCourseAdGalleryAdapter extends BaseAdapter {
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	protected Context mContext;
	protected List<AdModel> mList;

	/**
	 * Read at tap time, so changing it also affects pages that are already bound.
	 */
	protected boolean isClickAble = true;

	public VideoCourseAdGalleryAdapter(Context context,
			List<AdModel> bannersList) {
		mContext = context;
		mList = bannersList;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * With zero or one ad the real size is returned, so a single banner is not repeated.
	 */
	@Override
	public int getCount() {
		// Loop endlessly when there is more than one item
		return mList.size() < 2 ? mList.size() : Integer.MAX_VALUE;
	}

	// 清除适配器
	public void clearAdapter() {
		if (mList != null) {
			// This clears the caller's own list object, since the constructor stored that
			// reference.
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 ads, position 7 maps to 7 % 3 = 1, which is the second ad.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getUrl(int position) {
		return mList.get(position % mList.size()).url;
	}

	public String getImg(int position) {
		return mList.get(position % mList.size()).img;
	}

	public void setItemClickable(boolean isClickable) {
		isClickAble = isClickable;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View statusView;
		if (convertView != null) {
			statusView = convertView;
		} else {
			statusView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_ad_gallery, null);
		}

		// There is no holder here, so the image view is looked up again on every bind.
		ImageView ad = (ImageView) statusView
				.findViewById(R.id.item_index_ad_gallery_img_ad);

		// When the list is empty, image loading and listener set-up are skipped.
		if (mList.size() > 0) {
			imageLoader.displayImage(mList.get(position % mList.size()).img,
					ad);
			// 点击Banner事件
			ad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isClickAble) {
						Intent intent = new Intent(mContext,
								MyWebViewActivity.class);
						intent.putExtra("URL",
								mList.get(position % mList.size()).url);
						mContext.startActivity(intent);
					}
				}
			});

		}
		return statusView;
	}

}
