/*
 * Binds an array of subject entries to list rows. Each row shows the entry's name and its total
 * count. Recycled rows reuse their cached text views through a holder kept in the view tag.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;

public class TeacherAroundAdapter extends BaseAdapter {
	private SubjectListModel[] list;
	private LayoutInflater inflater;
	private Context mContext;
	public TeacherAroundAdapter(Context mContext,SubjectListModel[] list){
		this.list=list;
		this.inflater=LayoutInflater.from(mContext);
		this.mContext=mContext;
	}
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row inflates the layout and looks up its two text views. A recycled row
		// gets its holder back from the tag.
		if (null==convertView) {
			convertView=inflater.inflate(R.layout.item_teacher_around, null);
			viewHolder=new ViewHolder();
			viewHolder.tvSubject=(TextView)convertView.findViewById(R.id.tv_subject);
			viewHolder.tvNum=(TextView)convertView.findViewById(R.id.tv_teacher_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Exactly one of the two backgrounds is applied on every bind, so a recycled row never
		// keeps the badge of its previous entry. For example, a total of 9 gets the first
		// background and a total of 10 gets the second.
		if (list[position].total<10) {
			viewHolder.tvNum.setBackgroundResource(R.drawable.bg_teacher_num_one);
		}
		if (list[position].total>=10) {
			viewHolder.tvNum.setBackgroundResource(R.drawable.bg_teacher_num_two);
		}
		viewHolder.tvNum.setText(list[position].total+"");
		viewHolder.tvSubject.setText(list[position].name);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvSubject;
		TextView tvNum;
	}
}
