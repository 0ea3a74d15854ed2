/*
 * Grid adapter for channel items in the channel settings screen, drawing every cell's
 * NewsChannelModel name in one text color. Unlike LHSetChannelAdapter, it has no selected item and
 * no fixed first cell: in edit mode every cell, position 0 included, shows its close icon, and
 * canReorder is not overridden here.
 */
package com.baijiahulian.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.model.NewsChannelModel;
import com.baijiahulian.news.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * 设置频道,拖拽适配器
 * 
 * editable 是否处于编辑状态
 */
public class LHSetChannelBotAdapter extends BaseDynamicGridAdapter {

	private boolean editable = false;

	/**
	 * Items must be NewsChannelModel, because getView casts each one.
	 */
	@SuppressWarnings("unchecked")
	public LHSetChannelBotAdapter(Context context, List<?> items, int columnCount) {
		super(context, items, columnCount);
	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Redraws at once so close icons appear or vanish.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.news_item_headline_channel, null);
			holder = new ViewHolder();
			holder.item = (TextView) convertView
					.findViewById(R.id.item_headline_channel_item);
			holder.close = (ImageView) convertView
					.findViewById(R.id.item_headline_channel_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (editable) {
			holder.close.setVisibility(View.VISIBLE);
		} else {
			holder.close.setVisibility(View.INVISIBLE);
		}
		holder.item.setText(((NewsChannelModel)getItem(position)).name);
		holder.item.setTextColor(Color.parseColor("#6d6d6e"));
		// Hidden channels keep their cell's space, because INVISIBLE does not collapse the view.
		if(((NewsChannelModel)getItem(position)).visible){
			convertView.setVisibility(View.VISIBLE);
		}else{
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView item;
		private ImageView close;
	}
}
