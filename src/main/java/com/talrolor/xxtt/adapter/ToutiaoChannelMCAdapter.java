/*
 * Renders the channel category column of the channel manager screen, with one fixed-size cell per
 * channel name. The highlighted cell is the one whose position matches the static currentSelected
 * field of ToutiaoChannelManageActivity. A change to that field therefore shows only after the
 * list redraws its rows.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoChannelManageActivity;

import java.util.List;

public class ToutiaoChannelMCAdapter extends BaseAdapter {

	private List<XXTT_ChannelModel.ChannelsBean> channelCategories;

	private Context mContext;

	public ToutiaoChannelMCAdapter(List<XXTT_ChannelModel.ChannelsBean> channelCategories, Context mContext) {
		super();
		this.channelCategories = channelCategories;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return channelCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return channelCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.toutiao_view_channelmc_item, null);
			// Each cell is sized to 80 by 56 dip, converted to pixels by DipToPx, which replaces
			// whatever size the inflated layout root had.
			convertView.setLayoutParams(new AbsListView.LayoutParams(DipToPx.dip2px(80), DipToPx.dip2px(56)));
			viewHolder.category_name = (TextView) convertView.findViewById(R.id.category_name);
			viewHolder.v_l_line = convertView.findViewById(R.id.v_l_line);
			viewHolder.item_layout=(RelativeLayout)convertView.findViewById(R.id.item_layout);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Styles are reset before the highlight check because a recycled cell may still carry the
		// red text, visible line and primary background of the previously selected row.
		resetAllStyle(viewHolder);
		// String concatenation turns a null name into the text "null" instead of throwing.
		viewHolder.category_name.setText(""+channelCategories.get(position).getName());

		if (position == ToutiaoChannelManageActivity.currentSelected) {
			viewHolder.category_name.setTextColor(mContext.getResources().getColor(R.color.channel_aLl_red));
			viewHolder.v_l_line.setVisibility(View.VISIBLE);
			viewHolder.item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.xxttcolorPrimary));
		}
		return convertView;
	}

	private void resetAllStyle(ViewHolder vh) {
		vh.category_name.setTextColor(mContext.getResources().getColor(R.color.tab_text_n_c));
		vh.v_l_line.setVisibility(View.GONE);
		vh.item_layout.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
	}

	static class ViewHolder {
		TextView category_name;
		RelativeLayout item_layout;
		View v_l_line;
	}

}
