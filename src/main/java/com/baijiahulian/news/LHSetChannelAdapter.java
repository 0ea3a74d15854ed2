/*
 * Grid adapter for channels in the channel settings screen, built on BaseDynamicGridAdapter and
 * expecting NewsChannelModel items. Position 0 is fixed: canReorder refuses it, and in edit mode
 * it is greyed out with no close icon. Outside edit mode, the item at selected_position is
 * highlighted and close icons are hidden; setEditable and setSelected_positon redraw at once.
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
public class LHSetChannelAdapter extends BaseDynamicGridAdapter {

	private boolean editable = false;
	private int selected_position = 0;

	@SuppressWarnings("unchecked")
	public LHSetChannelAdapter(Context context, List<?> items, int columnCount) {
		super(context, items, columnCount);
	}

	/**
	 * Redraws so the new selection shows when the grid is not in edit mode.
	 */
	public void setSelected_positon(int selected_position) {
		this.selected_position = selected_position;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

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
			holder.item.setTextColor(Color.parseColor("#6d6d6e"));
			// Edit mode first gives every cell the normal color and a close icon, then overrides
			// position 0.
			if (position == 0) {
				holder.item.setTextColor(Color.parseColor("#9d9e9e"));
				holder.close.setVisibility(View.INVISIBLE);
			}
		} else {
			if (position == selected_position) {
				holder.item.setTextColor(Color.parseColor("#f95e5e"));
			} else {
				holder.item.setTextColor(Color.parseColor("#6d6d6e"));
			}
			holder.close.setVisibility(View.INVISIBLE);
		}
		holder.item.setText(((NewsChannelModel) getItem(position)).name);
		// INVISIBLE rather than GONE keeps the cell's space in the grid while its channel is
		// hidden.
		if (((NewsChannelModel) getItem(position)).visible) {
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean canReorder(int position) {
		// Returns false only for position 0, keeping the first channel out of reordering.
		return position != 0;
	}

	private class ViewHolder {
		private TextView item;
		private ImageView close;
	}
}
