/*
 * Supplies a horizontal row of news channel tabs. The tab at the selected index gets the highlight
 * color and a visible marker label, and every other tab hides its marker. While each tab is bound,
 * the adapter measures the tab's container and records that width under the character count of the
 * channel name. Callers read these widths through getLengthRecorder. Calling changeSelected or
 * setupList redraws the row.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.NewsChannelModel;

import java.util.List;

public class HeadlineCategoryHorizontalAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewsChannelModel> list;
	/**
	 * Index of the highlighted tab, starting at the first tab. The field is public, so callers can
	 * read it directly.
	 */
	public int selected = 0;
	/**
	 * Maps a name length in characters to a measured container width in pixels. Keys never stored
	 * read back as 0 from SparseIntArray.
	 */
	private SparseIntArray lenth_recorder;

	public HeadlineCategoryHorizontalAdapter(Context context, List<NewsChannelModel> list) {
		
		inflater = LayoutInflater.from(context);
		lenth_recorder = new SparseIntArray();
		this.list = list;
	}
	
	public void setupList(List<NewsChannelModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public SparseIntArray getLengthRecorder() {
		return lenth_recorder;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	public void changeSelected(int select) {
		this.selected = select;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.item_headline_category, null);
			viewHolder = new ViewHolder();
			viewHolder.txtView = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txt);
			viewHolder.txtLable = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txtLable);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_headline_category_horizontal_container);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.txtView.setText(list.get(position).name);
		
		if (selected == position) {
			viewHolder.txtView.setTextColor(inflater.getContext().getResources().getColor(R.color.orange_600_n));
			viewHolder.txtLable.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the space taken by the label on unselected tabs.
			viewHolder.txtView.setTextColor(inflater.getContext().getResources().getColor(R.color.gray_500_n));
			viewHolder.txtLable.setVisibility(View.INVISIBLE);
		}

		try{ //此行一定要加上，否則會拿到0
			// Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so the width
			// reflects the content and not limits set by the parent.
			viewHolder.container.measure(0,0);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Only the first width seen for each length is kept. Two 4-character names share one
		// entry, taken from whichever is bound first. A stored width of 0 counts as absent and is
		// replaced on a later bind.
		if (lenth_recorder.get(viewHolder.txtView.getText().length()) == 0) {
			lenth_recorder.put(viewHolder.txtView.getText().length(), viewHolder.container.getMeasuredWidth());
		}

		return convertView;
	}

	private class ViewHolder{
		TextView txtView;
		TextView txtLable;
        RelativeLayout container;
	}
	
}
