/*
 * Shows one tab per teacher name, sizes each tab to a fraction of the screen width, and underlines
 * the tab at the selected position. While binding, getView registers a one-shot pre-draw listener
 * that records each tab's measured width in a SparseIntArray keyed by the length of its text.
 * getSparseArray hands that map to callers. The public seleced field decides which row shows its
 * underline the next time rows are bound.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;

import java.util.List;

public class CommentTabAdapter extends BaseAdapter{
	/**
	 * Maps text length in characters to the measured pixel width of a tab. A value of 0 means no
	 * width is recorded yet, because SparseIntArray.get returns 0 for a missing key.
	 */
	private SparseIntArray lenth_recorder;
	private Context context;
	private List<TeacherInfoModel> list;
	
	public int seleced = 0;
	
	public CommentTabAdapter(Context context,List<TeacherInfoModel> list){
		this.context  = context;
		this.list = list;
		lenth_recorder = new SparseIntArray();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public SparseIntArray getSparseArray(){
		return lenth_recorder;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView==null){
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_comment_tab, null);
			vHolder.rl = (RelativeLayout)convertView.findViewById(R.id.item_adapter_comment_tab_rl);
			vHolder.txt = (TextView)convertView.findViewById(R.id.item_adapter_comment_tab_txt);
			vHolder.txtLine = (TextView)convertView.findViewById(R.id.item_adapter_comment_tab_line);
			convertView.setTag(vHolder);
		}else{
			vHolder= (ViewHolder)convertView.getTag();
		}
		
		// Tab width depends on the number of tabs. On a 1080-pixel-wide screen, two tabs get 540
		// each, three get 360, and four or more get 270. A single tab keeps the width given by its
		// layout.
		switch(list.size()){
		case 1:break;
		case 2:
			vHolder.rl.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels/2;
			break;
		case 3:
			vHolder.rl.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels/3;
			break;
		default:;
			vHolder.rl.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels/4;
			break;
		}
		vHolder.txt.setText(list.get(position).name);
		if(seleced==position){
			vHolder.txtLine.setVisibility(View.VISIBLE);
		}else{
			vHolder.txtLine.setVisibility(View.GONE);
		}
		// Only a tab whose text length has no recorded width yet gets a listener, so each length
		// is measured from a drawn view at most once.
		if(lenth_recorder.get(vHolder.txt.getText().length()) == 0){
			try {
				final View view = vHolder.rl;
				final TextView textView = vHolder.txt;
				view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Checked again because another tab with the same text length may have
						// stored a width before this pre-draw runs.
						if(lenth_recorder.get(textView.getText().length()) == 0){
							lenth_recorder.put(textView.getText().length(), view.getMeasuredWidth());
						}
						// Removing the listener makes it fire only once. Returning true lets the
						// frame go on to draw.
						view.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;   
					}
				});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	private class ViewHolder{
		RelativeLayout rl;
		TextView txt;
		TextView txtLine;
	}
	
}
