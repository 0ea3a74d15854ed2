/*
 * Binds message rows from SecretaryMessageModel: each row shows the message type as its title, its
 * date and text, and an icon chosen from the type. Rows are recycled through a ViewHolder kept in
 * the view's tag.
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
import com.dralania.student.model.SecretaryMessageModel;

import java.util.List;

public class SecretaryMessageAdapter extends BaseAdapter {

	private List<SecretaryMessageModel> list;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's list by reference, so later changes to it show once the adapter is
	 * notified.
	 */
	public SecretaryMessageAdapter(Context context , List<SecretaryMessageModel> list){
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// Position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_secretary_message, null);
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_secretary_message_txt_title);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_secretary_message_txt_time);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.item_secretary_message_txt_content);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.item_secretary_message_img_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ext_type serves both as the visible title and as the key that picks the icon below.
		viewHolder.txtTitle.setText(list.get(position).ext_type);
		viewHolder.txtTime.setText(list.get(position).ext_date);
		viewHolder.txtContent.setText(list.get(position).msg);
		// The icon is picked by exact match on the type text for payment, class, order, review and
		// broadcast; any other type falls back to the general system icon. Setting it on every
		// bind replaces whatever background a recycled row had.
		if(list.get(position).ext_type.equals("支付")){
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_cash_s);
		}else if(list.get(position).ext_type.equals("课堂")){
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_course_s);
		}else if(list.get(position).ext_type.equals("订单")){
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_order_s);
		}else if(list.get(position).ext_type.equals("评价")){
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_review_s);
		}else if(list.get(position).ext_type.equals("广播")){
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_system_radio_n);
		}else{
			viewHolder.imgIcon.setBackgroundResource(R.drawable.ic_system_s);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView txtTitle;
		TextView txtTime;
		TextView txtContent;
		ImageView imgIcon;
	}

}
