/*
 * Shows a group's contacts as rows with avatar, name and time text, plus a phone icon that opens a
 * call screen for certain role-0 contacts. The constructor copies the given contacts into the
 * adapter's own list, so later changes to the caller's list are not seen. Images load through the
 * loader and options passed in by the caller, and rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.model.ContactModel;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImGroupTeacherAdapter extends BaseAdapter{

	private List<ContactModel> list = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public ImGroupTeacherAdapter(Context context, List<ContactModel> list, DisplayImageOptions options, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list.addAll(list);
		this.options = options;
		this.imageLoader = imageLoader;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates with the parent's context, then caches the four child views in the holder.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_group_teacher, null);
			holder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.item_im_group_teacher_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_im_group_teacher_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_im_group_teacher_time);
			holder.imgPhone = (ImageView) convertView.findViewById(R.id.item_im_group_teacher_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(list.get(position).avatar_url, holder.imgAvatar, options);
		holder.tv_name.setText(list.get(position).user_name);
		holder.tv_time.setText(list.get(position).str_begin_time);
		// The phone icon is hidden first so that recycled rows start clean; only role 0 can show
		// it again.
		holder.imgPhone.setVisibility(View.GONE);
		// For role 0 the time becomes visible, and the icon appears only when user_number, parsed
		// as a long, passes BJIMManager's isMyTeacher check.
		if (list.get(position).user_role == 0) {
			holder.tv_time.setVisibility(View.VISIBLE);
			if (BJIMManager.getInstance().isMyTeacher(Long.parseLong(list.get(position).user_number))) {
				holder.imgPhone.setVisibility(View.VISIBLE);
			}
		}
		if (list.get(position).user_role == 6) {
			holder.imgPhone.setVisibility(View.GONE);
		}

		// Set on every row, but it only responds while the icon is visible; it opens the call
		// activity with the contact's number, avatar URL and name, read at tap time.
		holder.imgPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdCallActivity.LoginThirdCallActivity(context,list.get(position).user_number,list.get(position).avatar_url,list.get(position).user_name);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		CircleImageView imgAvatar;
		ImageView imgPhone;
		TextView tv_name;
		TextView tv_time;
	}
}
