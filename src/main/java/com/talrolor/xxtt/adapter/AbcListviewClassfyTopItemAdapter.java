/*
 * Shows channel entries in a RecyclerView, one text row per entry, and sends a tap either to
 * channel management or to a sub-channel screen. Each entry is a map read by the keys "name",
 * "channelId" and "parentId". onCreateViewHolder inflates a single text row, onBindViewHolder sets
 * its label and click handler, and getItemCount follows the shared list.
 */
package com.talrolor.xxtt.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.xxtt.R;

import java.util.List;
import java.util.Map;

public class AbcListviewClassfyTopItemAdapter extends RecyclerView.Adapter<AbcListviewClassfyTopItemAdapter.MyViewHolder>
{
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mDatas;

	public AbcListviewClassfyTopItemAdapter(Context context, List<Map<String, Object>> datas)
	{
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{

		TextView tv;

		public MyViewHolder(View view)
		{
			super(view);
			tv = (TextView) view.findViewById(R.id.text);
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position)
	{

		holder.tv.setText(String.valueOf(mDatas.get(position).get("name")));
		holder.tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				// A channelId of -1 marks the entry that opens channel management for its
				// parentId. The Integer casts require both values to be stored as Integer.
				// getAdapterPosition is read at click time, so a row that has moved still resolves
				// to its current entry. The else branch casts mContext to Activity.
				if (-1 == (Integer) mDatas.get(holder.getAdapterPosition()).get("channelId"))
				{
					TCAgent.onEvent(mContext, " 频道二级页面的MORE点击", "channel category_more  click");
					ActivityJumper.intoChannelManageActivity(mContext, (Integer) mDatas.get(holder.getAdapterPosition()).get("parentId"));
				} else
				{
					ActivityJumper.intoXXTT_SUBchannelActivity((Activity) mContext, (Integer) mDatas.get(holder.getAdapterPosition()).get("channelId"), (Integer) mDatas.get(holder.getAdapterPosition()).get("parentId"), (String) mDatas.get(holder
							.getAdapterPosition()).get("name"));
				}
			}
		});

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		View view = inflater.inflate(R.layout.abc_textview_layout, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

}
