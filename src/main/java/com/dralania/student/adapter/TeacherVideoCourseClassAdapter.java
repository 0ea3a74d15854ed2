/*
 * Lists a teacher's video courses. Each row holds a title, price tip, lesson count, expiry
 * description and student count, plus a button labelled from the course's button data. The fixed
 * label texts are written again on every bind. Tapping the detail area opens the course URL in the
 * web view. The button checks the stored login state first: with a login it opens the button's URL
 * in the web view, and without one it opens the login screen.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.VideoCourseModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.List;

public class TeacherVideoCourseClassAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views in its tag so that reused rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_date;
		TextView tv_lessonway;
		TextView tv_left;
		RelativeLayout rl_detailContainer;
		Button btnRegist;
		TextView tv_number;
		TextView tv_datetime;
		TextView tv_detail;
	}

	private Context context;
	/**
	 * Courses by position; the constructor keeps the given list reference.
	 */
	private List<VideoCourseModel> list;

	public TeacherVideoCourseClassAdapter(Context context,
			List<VideoCourseModel> list) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_adapter_teacher_course_class, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txt_className);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txt_classPrice);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txt_classTime);
			holder.tv_lessonway = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txt_classAddress);
			holder.tv_left = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_btn_left);
			holder.rl_detailContainer = (RelativeLayout) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_detailContainer);
			holder.btnRegist = (Button) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_btn_right);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txtlable_classTime);
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_txtlable_classAddress);
			holder.tv_detail = (TextView) convertView
					.findViewById(R.id.item_adapter_teacher_class_course_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These labels are set in code on each bind, which overrides whatever text the layout
		// declares for those views.
		holder.tv_number.setText("课节数:");
		holder.tv_datetime.setText("有效期:");
		holder.tv_detail.setText("详情");

		holder.tv_title.setText(list.get(position).title);
		holder.tv_price.setText(list.get(position).free_tips);
		// Values go to views by layout id: the lesson count goes to the view with the class-time
		// id, and the expiry text goes to the one with the class-address id.
		holder.tv_date.setText(list.get(position).course_items_count);
		holder.tv_lessonway.setText(list.get(position).expire_desc);
		holder.tv_left.setText(list.get(position).student_count_desc);
		// Each model's button must be non-null, since its name labels the button here and its type
		// and url are used when it is tapped.
		holder.btnRegist.setText(list.get(position).button.name);

		// 查看详情按钮
		holder.rl_detailContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the course's own url, which is separate from button.url used by the action
				// button.
				Intent intent = new Intent(context, MyWebViewActivity.class);
				intent.putExtra("URL", list.get(position).url);
				context.startActivity(intent);
			}
		});
		// 已登录时打开按钮链接，未登录时跳转登录
		final String btn_type = list.get(position).button.type;
		// btn_type is captured at bind time, while the button url is read from the list by
		// position when the tap happens.
		holder.btnRegist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked on each tap rather than at bind time, so logging in while the
				// list is on screen takes effect without a rebind.
				if (UserHolderUtil.getUserHolder(context).checkLogin()) {
					if (btn_type.equals("play")) { // 播放
						Intent intent_detail = new Intent(context,
								MyWebViewActivity.class);
						intent_detail.putExtra("URL",
								list.get(position).button.url);
						context.startActivity(intent_detail);
					} else {
						Intent intent = new Intent(context,
								MyWebViewActivity.class);
						intent.putExtra("URL", list.get(position).button.url);
						context.startActivity(intent);
					}
				} else {
					// Without a login the tap only opens the login screen, and the course URL is
					// not opened.
					Intent intent = new Intent(context, NewLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
