/*
 * Binds a list of purchase orders with one teacher to list rows, and reuses row views through a
 * holder kept in each row's tag. Each row shows the order's time, status, course name, lesson way
 * and three hour counts. The order then picks a layout: class orders and the statuses listed below
 * get a single order-detail button, and other statuses get a grey detail button plus a yellow
 * action button. The yellow button starts payment, lesson booking or course commenting depending
 * on status. The teacher id given at construction is passed to every detail page opened.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.AppointmentDateActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;

import java.util.List;

public class TeacherDetailOrderListAdapter extends BaseAdapter {

	/**
	 * Holds the row's child views so that a reused row skips the findViewById lookups; it is
	 * stored as the row's tag.
	 */
	private class ViewHolder {
		TextView txtCourseName;
		TextView txtLessonWay;
		TextView txtTime;
		TextView txtStatus;
		TextView txtTotalHours;
		TextView txtUsedHours;
		TextView txtLeftHours;
		Button btnGrey;
		Button btnYellow;
		Button btnCheckOrderDetail;
		LinearLayout llOneBtnContainer;
		LinearLayout lltwoBtnContainer;
		LinearLayout hoursContainer;
	}

	/**
	 * Orders shown by position; the constructor keeps the given list reference rather than a copy.
	 */
	private List<PurchaseModel> list;
	private Context context;
	/**
	 * Teacher id from the constructor, sent as the TEACHER_ID extra whenever an order-detail page
	 * is opened.
	 */
	private String teacher_number;
	private LayoutInflater inflater;

	public TeacherDetailOrderListAdapter(Context context,
			List<PurchaseModel> orderList, String teacherId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		list = orderList;
		teacher_number = teacherId;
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
		// The position itself serves as the id, so ids follow positions and do not stay with an
		// order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so one is inflated and its children
		// are cached in a new holder; otherwise the holder is read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_adapter_my_teacherdetail_orderlist, null);

			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_createtime);
			viewHolder.txtStatus = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_status);
			viewHolder.txtCourseName = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_courseName);
			viewHolder.txtLessonWay = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_lessonWay);
			viewHolder.txtTotalHours = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_totalHours);
			viewHolder.txtUsedHours = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_useedHours);
			viewHolder.txtLeftHours = (TextView) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_txt_leftdHours);
			viewHolder.btnGrey = (Button) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_btn_grey);
			viewHolder.btnYellow = (Button) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_btn_yellow);

			viewHolder.btnCheckOrderDetail = (Button) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_btn_checkOrderDetail);
			viewHolder.llOneBtnContainer = (LinearLayout) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_oneButtonContainer);
			viewHolder.lltwoBtnContainer = (LinearLayout) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_twoButtonContainer);
			viewHolder.hoursContainer = (LinearLayout) convertView
					.findViewById(R.id.item_adapter_my_teacherdetail_orderlist_hoursContainer);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txtTime.setText(list.get(position).create_time);

		// Class orders (is_class "1") show a fixed label in place of the server's status_name.
		if (list.get(position).is_class.equals("1")) {
			viewHolder.txtStatus.setText("班课");
		} else {
			viewHolder.txtStatus.setText(list.get(position).status_name);
		}

		viewHolder.txtCourseName.setText(list.get(position).course_name);
		viewHolder.txtLessonWay.setText(list.get(position).lesson_way_name);
		viewHolder.txtTotalHours.setText(list.get(position).total_hours);
		viewHolder.txtUsedHours.setText(list.get(position).has_hours);
		viewHolder.txtLeftHours.setText(list.get(position).use_hours);

		// 班课或以下状态，只显示查看订单详情按钮
		if (list.get(position).is_class.equals("1")
				|| list.get(position).status.equals("canceled")
				|| list.get(position).status.equals("appeal_over")
				|| list.get(position).status.equals("appealing")
				|| list.get(position).status.equals("closed")
				|| list.get(position).status.equals("pay_failed")
				|| list.get(position).status.equals("normal_over")) {
			// All three containers get an explicit visibility because the row may be reused from
			// one that hid some of them.
			viewHolder.llOneBtnContainer.setVisibility(View.VISIBLE);
			viewHolder.hoursContainer.setVisibility(View.VISIBLE);
			viewHolder.lltwoBtnContainer.setVisibility(View.GONE);

			// The listener is set again on every bind so that a reused row opens this position's
			// order and not the previous one's.
			viewHolder.btnCheckOrderDetail
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent orderDetailIntent = new Intent(context,
									MyWebViewActivity.class);
							orderDetailIntent.putExtra("URL",
									list.get(position).order_detail_url);
							orderDetailIntent.putExtra("TEACHER_ID",
									teacher_number);
							// Class orders open the page with title type NONE, and all other
							// orders use BUYAGAIN.
							if (list.get(position).is_class.equals("1")) {
								orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
							} else {
								orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
							}
							context.startActivity(orderDetailIntent);
						}
					});
		} else {

			viewHolder.llOneBtnContainer.setVisibility(View.GONE);
			viewHolder.lltwoBtnContainer.setVisibility(View.VISIBLE);
			// 复用的视图可能已隐藏该按钮
			viewHolder.btnYellow.setVisibility(View.VISIBLE);
			viewHolder.btnYellow.setBackgroundResource(R.drawable.style_btn_login);

			// In the two-button layout the grey button takes the order-detail role, with the same
			// extras as the single-button case.
			viewHolder.btnGrey.setText("查看订单详情");
			viewHolder.btnGrey.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent orderDetailIntent = new Intent(context,
							MyWebViewActivity.class);
					orderDetailIntent.putExtra("URL",
							list.get(position).order_detail_url);
					orderDetailIntent.putExtra("TEACHER_ID", teacher_number);
					if (list.get(position).is_class.equals("1")) {
						orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
					} else {
						orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
					}

					context.startActivity(orderDetailIntent);
				}
			});

			// 未支付
			if (list.get(position).status.equals("wait_for_pay")) {

				// Unpaid orders: the yellow button opens the payment screen for this purchase_id,
				// and the hours block is hidden.
				viewHolder.btnYellow.setText("确认支付");
				// 隐藏课时信息
				viewHolder.hoursContainer.setVisibility(View.GONE);

				// 点击事件
				viewHolder.btnYellow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PayOrderSdkActivity.start(context,
								list.get(position).purchase_id);
					}
				});

			} else if (list.get(position).status.equals("pay_success")) { // 已支付

				// use_hours is the value written into the left-hours field. When it is "0", the
				// button gets the pressed-look background and an empty listener, which also
				// replaces any listener a reused row still carried.
				if (list.get(position).use_hours.equals("0")) {
					viewHolder.btnYellow
							.setBackgroundResource(R.drawable.shape_btn_login_pressed);
					viewHolder.btnYellow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				} else {
					// Otherwise the normal background is restored, and a tap opens lesson booking
					// for this order, passing purchase_id as ORDER_ID.
					viewHolder.btnYellow
							.setBackgroundResource(R.drawable.style_btn_login);
					viewHolder.btnYellow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context,
									AppointmentDateActivity.class);
							intent.putExtra("ORDER_ID",
									list.get(position).purchase_id);
							context.startActivity(intent);
						}
					});
				}

				// 显示课时信息
				viewHolder.hoursContainer.setVisibility(View.VISIBLE);

				viewHolder.btnYellow.setText("发起约课");

				// 课程类型为5时不显示约课按钮
				if ("5".equals(list.get(position).course_type)) {
					viewHolder.btnYellow.setVisibility(View.GONE);
				}

			} else if (list.get(position).status.equals("wait_for_comment")) {
				// Orders waiting for a comment: the yellow button opens the comment screen, keyed
				// by purchase_id.
				viewHolder.btnYellow.setText("评价课程");
				// 显示课时信息
				viewHolder.hoursContainer.setVisibility(View.VISIBLE);

				viewHolder.btnYellow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent commentIntent = new Intent(context,
								NewCommentCourseActivity.class);
						commentIntent.putExtra("purchase_id",
								list.get(position).purchase_id);
						context.startActivity(commentIntent);
					}
				});
			}
		}
		return convertView;
	}
}
