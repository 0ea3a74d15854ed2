/*
 * Adapts a list of medal entries into rows that pair a description with an image. The image is
 * loaded from the entry's URL by the image loader and display options passed in by the caller. Row
 * views are inflated once and reused through a holder stored in the view tag.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.MedalModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherDetailDiscountListAdapter extends BaseAdapter {
	private List<MedalModel> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public TeacherDetailDiscountListAdapter(List<MedalModel> list,Context context,ImageLoader imageLoader,
			DisplayImageOptions options){
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.options = options;
		this.imageLoader = imageLoader;
	}
	
	private class DiscountViewHolder{
		ImageView imgDiscount;
		TextView txtDesc;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscountViewHolder viewHolder;
		// Only a fresh row inflates the layout and looks up its two views; recycled rows get them
		// back from the tag.
		if (null==convertView) {
			convertView = inflater.inflate(R.layout.item_teacher_detail_discount_info, null);
			viewHolder = new DiscountViewHolder();
			viewHolder.imgDiscount = (ImageView)convertView.findViewById(R.id.item_teacher_detail_discount_info_img);
			viewHolder.txtDesc = (TextView)convertView.findViewById(R.id.item_teacher_detail_discount_info_desc);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (DiscountViewHolder)convertView.getTag();
		}
		
		viewHolder.txtDesc.setText(list.get(position).desc);
		// The image loader fetches the image for this URL and sets it on the reused image view,
		// applying the caller's display options.
		imageLoader.displayImage(list.get(position).url,viewHolder.imgDiscount,options);
		return convertView;
	}

}
