/*
 * Shows channel entries as a title with an optional icon loaded by Universal Image Loader. Each
 * construction initializes the shared ImageLoader singleton with a default configuration built
 * from the application context. getView passes every row's icon URL to showPic, which either hides
 * the icon or starts the load.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

import java.util.List;

public class ToutiaoChannelMConAdapter extends BaseAdapter {

	private List<XXTT_ChannelModel.ChannelsBean> data;
	private Context mContext;
	private ImageLoader loader;

	private DisplayImageOptions displayImageOptions;

	public ToutiaoChannelMConAdapter(List<XXTT_ChannelModel.ChannelsBean> data, Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(ToutiaoApplication.getContext()));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.toutiao_view_channelmco_item, null);
			viewHolder.content_title = (TextView) convertView.findViewById(R.id.content_title);
			viewHolder.content_icon = (ImageView) convertView.findViewById(R.id.content_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.content_title.setText( data.get(position).getName());
		showPic(viewHolder.content_icon,data.get(position).getIconUrl());
		return convertView;
	}
	private void showPic(ImageView imgView,String imgUrl) {
		// An empty URL, as judged by StringUtils.isEmpty, hides the icon so the row collapses to
		// its title without a placeholder.
		if (StringUtils.isEmpty(imgUrl)) {
			imgView.setVisibility(View.GONE);
		}else {
			if (imgView != null) {
				// a recycled view may have been hidden for an item without icon
				imgView.setVisibility(View.VISIBLE);
				// displayImage loads asynchronously, so the icon fills in after getView has
				// returned.
				loader.displayImage(imgUrl, imgView, displayImageOptions);
			}

		}
		}

	static class ViewHolder {
		TextView content_title;
		ImageView content_icon;
	}

}
