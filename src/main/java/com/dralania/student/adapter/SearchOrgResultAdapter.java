/*
 * Binds organization search results to list rows: each row shows a resized avatar, a name and
 * campus cut to 17 characters, combined teacher and comment text, price, distance and up to two
 * badge icons, and tapping a row passes the item's detail URL on. getView recycles rows through a
 * ViewHolder stored as the view's tag, and each bind sets every text field and both badge
 * visibilities so a recycled row does not keep the previous item's values. Images go through the
 * shared ImageLoader with one options object built in the constructor, and avatars fade in only
 * the first time their URI loads. addData and removeAll change the backing list in place and then
 * notify the attached view.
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
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchOrgResultAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference and not copied here, so addData and removeAll also change
	 * the caller's list.
	 */
	private List<SearchOrganizationModel> list;
	private LayoutInflater infalter;
	private Context context;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every avatar request from this adapter; its record of displayed
	 * URIs is static, so it is shared with every other instance too.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String currentSearch;
	/**
	 * Scratch slots pointing at the current row's two badge views; getView refills both before
	 * using them, so they only hold the row being bound.
	 */
	private ImageView[] imgMeta = new ImageView[2];
	private int firstOtherCity = -1;

	/**
	 * Display options are built once: images are cached in memory and on disk, EXIF orientation is
	 * honoured, and the no-photo drawable shows while loading and on failure.
	 */
	public SearchOrgResultAdapter(Context context,
			List<SearchOrganizationModel> list) {
		this.infalter = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_nophoto)
				.showImageOnFail(R.drawable.ic_nophoto)
				.build();
	}

	/**
	 * Same as the two-argument constructor, additionally keeping the search text passed in.
	 */
	public SearchOrgResultAdapter(Context context,
			List<SearchOrganizationModel> list, String currentSearch) {
		this(context, list);
		this.currentSearch = currentSearch;

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}
	
	/**
	 * Appends a further page of results to the end and refreshes the view; addAll throws if more
	 * is null.
	 */
	public void addData(List<SearchOrganizationModel> more){
		list.addAll(more);
		notifyDataSetChanged();
	}
	
	public void removeAll(){
		// Removing every element of the list from itself leaves it empty.
		list.removeAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return list != null && list.size() > position ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are inflated and looked up only for a fresh row; recycled rows reuse the
		// holder saved in their tag.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.item_adapter_search_org_result,
					null);
			viewHolder = new ViewHolder();
			viewHolder.llContainer = (LinearLayout) convertView
					.findViewById(R.id.item_adapter_search_org_result_ll_container);
			viewHolder.imgRecommend = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_org_result_img_recommend);
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_org_result_img_avatar);
			viewHolder.txtInformation = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txt_information);
			viewHolder.txtLocation = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txt_location);
			viewHolder.txtRmb = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txtlable_rmb);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txt_name);
			viewHolder.txtPrice = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txt_price);
			viewHolder.txtDistance = (TextView) convertView
					.findViewById(R.id.item_adapter_search_org_result_txt_distance);
			viewHolder.imgMetalOne = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_org_result_img_metalOne);
			viewHolder.imgMetalTwo = (ImageView) convertView
					.findViewById(R.id.item_adapter_search_org_result_img_metalTwo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		imgMeta[0] = viewHolder.imgMetalOne;
		imgMeta[1] = viewHolder.imgMetalTwo;

		// Requests a 140 by 140 version of the avatar through ImageUtil; the listener fades it in
		// the first time that URI finishes loading.
		imgLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).imageUrl,
				140, 140), viewHolder.imgAvatar, options, animateFirstListener);

		if (list.get(position).name != null) {
			// Names up to 17 characters show in full; longer ones keep the first 17 and gain an
			// ellipsis, so a 20-character name shows 17 characters plus three dots.
			if (list.get(position).name.length() <= 17) {
				viewHolder.txtName.setText(list.get(position).name);
			} else {
				viewHolder.txtName.setText(
						list.get(position).name.substring(0, 17) + "...");
			}
		} else {
			// Clearing to empty stops a recycled row from showing the previous organization's
			// name.
			viewHolder.txtName.setText("");
		}
		

		// Teacher and comment info are joined with one space when both exist; either one alone is
		// shown as is, and neither gives empty text.
		if (list.get(position).teacherInfo != null) {
			if (list.get(position).commentInfo != null) {
				viewHolder.txtInformation.setText(list.get(position).teacherInfo
						+ " " + list.get(position).commentInfo);
			} else {
				viewHolder.txtInformation.setText(list.get(position).teacherInfo);
			}
		} else {
			if (list.get(position).commentInfo != null) {
				viewHolder.txtInformation.setText(list.get(position).commentInfo);
			} else {
				viewHolder.txtInformation.setText("");
			}
		}

		if (list.get(position).priceInfo != null) {
			viewHolder.txtPrice.setText(list.get(position).priceInfo);
		} else {
			viewHolder.txtPrice.setText("");
		}

		// Campus name follows the same 17-character cut as the name.
		if (list.get(position).nameCampus != null) {
			if (list.get(position).nameCampus.length() <= 17) {
				viewHolder.txtLocation.setText(list.get(position).nameCampus);
			} else {
				viewHolder.txtLocation.setText(
						list.get(position).nameCampus.substring(0, 17) + "...");
			}
		} else {
			viewHolder.txtLocation.setText("");
		}

		if (list.get(position).distanceInfo != null) {
			viewHolder.txtDistance.setText(list.get(position).distanceInfo);
		} else {
			viewHolder.txtDistance.setText("");
		}

		// The icon count picks how many badge views show: none hides both, one shows the first,
		// and two or more show just the first two, so any further icons are not displayed.
		switch (list.get(position).icons.size()) {
		case 0:
			imgMeta[0].setVisibility(View.GONE);
			imgMeta[1].setVisibility(View.GONE);
			break;
		case 1:
			imgMeta[0].setVisibility(View.VISIBLE);
			imgMeta[1].setVisibility(View.GONE);
			imgLoader.displayImage(list.get(position).icons.get(0), imgMeta[0], options);
			break;
		case 2:
			imgMeta[0].setVisibility(View.VISIBLE);
			imgMeta[1].setVisibility(View.VISIBLE);
			imgLoader.displayImage(list.get(position).icons.get(0), imgMeta[0], options);
			imgLoader.displayImage(list.get(position).icons.get(1), imgMeta[1], options);
			break;
		default:
			imgMeta[0].setVisibility(View.VISIBLE);
			imgMeta[1].setVisibility(View.VISIBLE);
			imgLoader.displayImage(list.get(position).icons.get(0), imgMeta[0], options);
			imgLoader.displayImage(list.get(position).icons.get(1), imgMeta[1], options);
		}

		// A new listener is set on each bind; it captures the position, reads the detail URL from
		// the list when the tap happens and hands it to BJActionUtil with this adapter's context.
		viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BJActionUtil.sendToTarget(context,
						list.get(position).detailUrl);
			}
		});

		return convertView;
	}

	private class ViewHolder {

		ImageView imgAvatar, imgRecommend;
		TextView txtName, txtPrice, txtInformation;
		TextView txtLocation, txtDistance;
		TextView txtRmb;
		LinearLayout llContainer;
		ImageView imgMetalOne;
		ImageView imgMetalTwo;

	}

	/**
	 * Fades an avatar in over 500 ms only the first time its URI completes loading; later loads of
	 * the same URI, including in recycled rows, appear without the animation.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so all users of this listener class share one record of faded-in URIs; the
		 * synchronized wrapper serializes each single call on it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load can still fade
			// in.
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
