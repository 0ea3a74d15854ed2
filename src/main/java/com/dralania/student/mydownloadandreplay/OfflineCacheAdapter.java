/*
 * Backs the offline cache list. Each row shows a cover image, title, type label, download count
 * and expiry badge, plus a checkbox while edit mode is on. Tapping a checkbox flips the course's
 * selected flag, reports it through OnCheckAllListener and redraws the list. updateData replaces
 * the rows and updatePattern switches edit mode; both call notifyDataSetChanged.
 */
package com.dralania.student.mydownloadandreplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.OfflineCourse;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OfflineCacheAdapter extends BaseAdapter {

	/**
	 * A separate list holding the same course objects as the caller's list. Changes to selected
	 * flags are therefore seen by anyone holding those objects.
	 */
	private List<OfflineCourse> mList = new ArrayList<OfflineCourse>();
	private Context mContext;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private OnCheckAllListener listener;
	private boolean canEdit = false;

	public OfflineCacheAdapter(Context context, List<OfflineCourse> list,
			OnCheckAllListener listener) {
		mList.addAll(list);
		this.mContext = context;
		imgLoader = ImageLoader.getInstance();
		this.listener = listener;
		// Covers are cached in memory and on disk, with the no-photo drawable shown while loading
		// and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_nophoto)
				.showImageOnFail(R.drawable.ic_nophoto).build();
	}

	/**
	 * Clears and refills the owned list rather than adopting the caller's list.
	 */
	public void updateData(List<OfflineCourse> list) {
		if (mList != null) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void updatePattern(boolean canEdit) {
		this.canEdit = canEdit;
		notifyDataSetChanged();
	}

	/**
	 * Reports each checkbox toggle with the affected course.
	 */
	public interface OnCheckAllListener {
		void onChecked(OfflineCourse course);

		void onUnChecked(OfflineCourse course);
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Recycled rows reuse their ViewHolder from the tag, so every field below is set on every bind
	 * to overwrite state left by the previous row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_adapter_offline_cache, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_adapter_offline_cache_img_avatar);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.item_adapter_offline_cache_txt_title);
			viewHolder.txtInfo = (TextView) convertView
					.findViewById(R.id.item_adapter_offline_cache_txt_info);
			viewHolder.txtOverDue = (TextView) convertView
					.findViewById(R.id.item_adapter_offline_cache_txt_overDue);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_adapter_offline_cache_img_check);
			viewHolder.rlCheck = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_offline_cache_rl_check);
			viewHolder.txtCourseType = (TextView) convertView
					.findViewById(R.id.item_adapter_offline_cache_txt_courseType);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// expireTime is in seconds and compared with the current time in seconds; 0 means no
		// expiry. For example, expireTime 1500 with a current time of 2000 seconds shows the
		// overdue badge.
		if (mList.get(position).expireTime != 0
				&& mList.get(position).expireTime <= System
						.currentTimeMillis() / 1000) {
			viewHolder.txtOverDue.setVisibility(View.VISIBLE);

		} else {
			viewHolder.txtOverDue.setVisibility(View.GONE);
		}

		if (canEdit) {
			viewHolder.rlCheck.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlCheck.setVisibility(View.GONE);
		}

		// Check state comes from the model's selected flag, not the recycled view.
		if (mList.get(position).selected) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		// course type 1: live replay, 3: file, otherwise video course
		if (mList.get(position).courseType == 1) {
			viewHolder.txtCourseType.setText("直播回放");
		} else if (mList.get(position).courseType == 3) {
			viewHolder.txtCourseType.setText("资料");
		} else {
			viewHolder.txtCourseType.setText("视频课");
		}

		// The image URL is sized for a 100 by 64 dp slot converted to pixels for this screen.
		imgLoader.displayImage(
				ImageUtil.handleImageUrl(mList.get(position).photoUrl,
						DipToPx.dip2px(mContext, 100),
						DipToPx.dip2px(mContext, 64)), viewHolder.imgAvatar,
				options);
		viewHolder.txtTitle.setText(mList.get(position).title);
		// Type 3 shows only a file count. Other types show downloaded and total sections, e.g.
		// cacheCount 2 and videoTotal 5 give "已下载2节 共5节".
		if (mList.get(position).courseType == 3) {
			viewHolder.txtInfo.setText("已下载" + mList.get(position).cacheCount
					+ "个文件");
		} else {
			viewHolder.txtInfo.setText("已下载" + mList.get(position).cacheCount
					+ "节" + " 共" + mList.get(position).videoTotal + "节");
		}

		// The listener is replaced on every bind so it captures this row's position, not the one
		// the recycled view held before.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mList.get(position).selected = !mList.get(position).selected;
				if (mList.get(position).selected) {
					listener.onChecked(mList.get(position));
				} else {
					listener.onUnChecked(mList.get(position));
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		ImageView imgAvatar;
		TextView txtTitle;
		TextView txtInfo;
		TextView txtOverDue;
		CheckBox checkBox;
		RelativeLayout rlCheck;
		TextView txtCourseType;
	}
}
