/*
 * Binds a list of purchase orders to list rows, showing each order's course, teacher, prices and
 * one action button, and turning clicks into screen launches or server calls. Callers fill the
 * adapter with addList and clearList, and getView binds a row from the PurchaseModel at that
 * position. The row layout depends on course_type, which button shows depends on button.type, and
 * status_name decides whether the delete button shows. The constructor's type value decides which
 * host activity starts the result-returning web screens, so the Context passed in must be that
 * activity.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.AppointmentDateActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.activity.OrderActivity;
import com.dralania.student.activity.OrderSearchActivity;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.activity.WalletActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.OrderApi;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs an order list with an in-memory list of PurchaseModel items, recycling row views through a
 * ViewHolder stored in each row's tag.
 */
public class NewOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Backing data; it starts empty, only grows through addList and only shrinks through
	 * clearList.
	 */
	private List<PurchaseModel> list;

	/**
	 * Host selector: 0 means the Context is an OrderActivity; any other value means it is an
	 * OrderSearchActivity. Both row clicks and reorder clicks cast the Context to match, so a
	 * mismatch throws ClassCastException on click.
	 */
	private int type = 0;
	/**
	 * Written by setType; getView never reads it.
	 */
	private int selectedType;
	/**
	 * One progress dialog shared by every row, created lazily on the first timetable click and
	 * reused after that.
	 */
	private ProcessDialogUtil processDialog;

	/**
	 * The Context must be an Activity for the casts and dialogs used in click handlers. The image
	 * options fall back to the default avatar both while loading and on failure.
	 */
	public NewOrderAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
		loader = ImageLoader.getInstance();
		list = new ArrayList<PurchaseModel>();

		// The options cache avatars in memory and on disk and respect EXIF orientation, so
		// recycled rows redisplay them without refetching.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
				.showImageOnFail(R.drawable.ic_my_defaultavatar_n).build();

	}

	private DisplayImageOptions options;
	private ImageLoader loader;

	/**
	 * Stores the value and asks the list to rebind all visible rows.
	 */
	public void setType(int type) {
		this.selectedType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Appends to the end of the current items rather than replacing them, so a refresh needs
	 * clearList first.
	 */
	public void addList(List<PurchaseModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the row index as the id, so ids are not stable when items are cleared or added before a
	 * position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds every view on every call because rows are recycled. Each branch below therefore sets
	 * visibility, text and listeners itself, so no state from a previously shown order remains.
	 * Click handlers read list.get(position) at click time, not at bind time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On the first use of a row, the layout is inflated without a parent and its views are
		// looked up once into a holder. Reused rows fetch the holder from the tag.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_adapter_new_order, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCourseType = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_courseType);
			viewHolder.txtStatus = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_status);
			viewHolder.txtCourseName = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_courseName);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_name);
			viewHolder.txtHours = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_Hours);
			viewHolder.txtUnitPrice = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_price);
			viewHolder.txtNum = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_Num);
			viewHolder.txtTotalPrice = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_totalPrice);

			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_adapter_new_order_img_avatar);
			viewHolder.btnRed = (Button) convertView
					.findViewById(R.id.item_adapter_new_order_btn_red);
			viewHolder.btnBlue = (Button) convertView
					.findViewById(R.id.item_adapter_new_order_btn_blue);
			viewHolder.btnWhite = (Button) convertView
					.findViewById(R.id.item_adapter_new_order_btn_white);
			viewHolder.txtIntergal = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_rl_addintergal);
			viewHolder.txtFenqi = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txt_fenqi);
			viewHolder.txtTotalPriceLable = (TextView) convertView
					.findViewById(R.id.item_adapter_new_order_txtlable_totalPrice);

			viewHolder.btnDel = (Button) convertView
					.findViewById(R.id.item_adapter_new_order_btn_white_del);
			// The holder must be tagged here, because the else branch relies on getTag returning
			// it.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtCourseType.setText(list.get(position).course_type_name);
		viewHolder.txtStatus.setText(list.get(position).status_name);
		viewHolder.txtName.setText(list.get(position).user.name);
		viewHolder.txtCourseName.setText(list.get(position).course_name);
		viewHolder.txtHours.setText(list.get(position).course_tips);
		viewHolder.txtTotalPriceLable.setText("总价:");
		// The points-discount line only shows when integral_desc is non-empty, so an order without
		// a discount collapses that space.
		if (TextUtils.isEmpty(list.get(position).integral_desc)) {
			viewHolder.txtIntergal.setVisibility(View.GONE);
		} else {
			viewHolder.txtIntergal.setVisibility(View.VISIBLE);
			viewHolder.txtIntergal.setText(list.get(position).integral_desc);
		}

		// The instalment label shows only when fenqi_flag equals 2.
		if (Integer.valueOf(list.get(position).fenqi_flag) == 2) {
			viewHolder.txtFenqi.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtFenqi.setVisibility(View.GONE);
		}

		// For course_type "1", the unit price is price, the count is hours and the total is
		// pay_money. For example, hours "3", price "100" and pay_money "300" show "×3", "￥100" and
		// "￥300". An empty price leaves the unit price blank.
		if (list.get(position).course_type.equals("1")) {

			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtNum.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtNum.setText("×" + list.get(position).hours);
			if (!StringUtils.isEmpty(list.get(position).price)) {
				viewHolder.txtUnitPrice.setText("￥"
						+ list.get(position).price);
			} else {
				viewHolder.txtUnitPrice.setText("");
			}
			viewHolder.txtTotalPrice
					.setText("￥" + list.get(position).pay_money);
		} else if (list.get(position).course_type.equals("2")) {
			// For type "2" the count is hidden, and total_prices fills both the unit and total
			// fields.
			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtNum.setVisibility(View.GONE);
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtUnitPrice.setText("￥"
					+ list.get(position).total_prices);
			viewHolder.txtTotalPrice.setText("￥"
					+ list.get(position).total_prices);
		} else if (list.get(position).course_type.equals("3")) {
			// For type "3" the count shows as ×hours, but total_prices is still used for both
			// price fields.
			viewHolder.txtNum.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtNum.setText("×" + list.get(position).hours);
			viewHolder.txtUnitPrice.setText("￥"
					+ list.get(position).total_prices);
			viewHolder.txtTotalPrice.setText("￥"
					+ list.get(position).total_prices);
		} else if (list.get(position).course_type.equals("4")) {
			// Type "4" renders the same as type "2".
			viewHolder.txtNum.setVisibility(View.GONE);
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtUnitPrice.setText("￥"
					+ list.get(position).total_prices);
			viewHolder.txtTotalPrice.setText("￥"
					+ list.get(position).total_prices);
		} else if (list.get(position).course_type.equals("5")) {
			// Type "5" clears the unit price and shows only total_prices in the total field.
			viewHolder.txtNum.setVisibility(View.GONE);
			viewHolder.txtUnitPrice.setText("");
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPrice.setText("￥"
					+ list.get(position).total_prices);
		} else if (list.get(position).course_type.equals("11") || list.get(position).course_type.equals("12")) {
			// Types "11" and "12" share the type "2" layout.
			viewHolder.txtNum.setVisibility(View.GONE);
			viewHolder.txtTotalPrice.setVisibility(View.VISIBLE);
			viewHolder.txtTotalPriceLable.setVisibility(View.VISIBLE);
			viewHolder.txtUnitPrice.setText("￥"
					+ list.get(position).total_prices);
			viewHolder.txtTotalPrice.setText("￥"
					+ list.get(position).total_prices);
		} else {
			// For any other course_type, only the unit price field is filled, from total_prices;
			// the count, total and total label are hidden.
			viewHolder.txtNum.setVisibility(View.GONE);
			viewHolder.txtTotalPrice.setVisibility(View.GONE);
			viewHolder.txtTotalPriceLable.setVisibility(View.GONE);
			viewHolder.txtUnitPrice.setText("￥"
					+ list.get(position).total_prices);
		}

		// The avatar URL is passed through handleImageUrl with a 100×100 size before loading. The
		// loader shows the default avatar until the load finishes or when it fails.
		loader.displayImage(
				ImageUtil.handleImageUrl(list.get(position).user.avatar_url,
						100, 100), viewHolder.imgAvatar, options);
		// At most one of the red, blue and white buttons is visible. button.type picks which one
		// shows and what it does, and button.name supplies its label.
		if (list.get(position).button.type.equals("pay")) {
			viewHolder.btnRed.setVisibility(View.VISIBLE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.GONE);

			viewHolder.btnRed.setText(list.get(position).button.name);
			viewHolder.btnRed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens payment for this order's purchase_id.
					PayOrderSdkActivity.start(context, list.get(position).purchase_id);

				}
			});
		} else if (list.get(position).button.type.equals("reserve")) {
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.VISIBLE);
			viewHolder.btnWhite.setVisibility(View.GONE);
			viewHolder.btnBlue.setText(list.get(position).button.name);

			// Zero available hours is detected by string comparison, so only "0" and "0.0" disable
			// booking. Disabling swaps the background and removes the listener, so a recycled row
			// cannot keep an old handler.
			if (list.get(position).available_hours.equals("0.0")
					|| list.get(position).available_hours.equals("0")) {
				viewHolder.btnBlue
						.setBackgroundResource(R.drawable.style_btn_cancle);
				viewHolder.btnBlue.setOnClickListener(null);// 取消点击事件
			} else {
				viewHolder.btnBlue
						.setBackgroundResource(R.drawable.style_btn_register);
				viewHolder.btnBlue.setTextColor(context.getResources()
						.getColor(R.color.white));
				// Opens appointment booking for this order, passing purchase_id as ORDER_ID.
				viewHolder.btnBlue.setOnClickListener(new OnClickListener() {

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
		} else if (list.get(position).button.type.equals("reorder")) {
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.VISIBLE);
			viewHolder.btnWhite.setText(list.get(position).button.name);
			viewHolder.btnWhite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reorder opens the teacher's detail page in the web view without a title bar.
					// The result comes back to the host activity under request code 1001.
					Intent buyIntent = new Intent(context,
							MyWebViewActivity.class);
					buyIntent.putExtra("URL",
							list.get(position).user.detail_url);
					buyIntent.putExtra("TEACHER_ID",
							list.get(position).user.number);
					buyIntent.putExtra("LAST_ACTIVITY", 2);
					buyIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);

					if (type == 0) {
						OrderActivity activity = (OrderActivity) context;
						activity.startActivityForResult(buyIntent, 1001);
					} else {
						OrderSearchActivity activity = (OrderSearchActivity) context;
						activity.startActivityForResult(buyIntent, 1001);
					}
				}
			});
		} else if (list.get(position).button.type.equals("comment")) {
			viewHolder.btnRed.setVisibility(View.VISIBLE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.GONE);
			viewHolder.btnRed.setText(list.get(position).button.name);
			// Logs a comment-click analytics event tagged with the order-list page, then opens the
			// course review screen with source 1.
			viewHolder.btnRed.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengAgent.onEvent(context, "commentClick", "订单列表页");
					Intent intent = new Intent();
					intent.setClass(context, NewCommentCourseActivity.class);
					intent.putExtra("purchase_id",
							list.get(position).purchase_id);
					intent.putExtra("source", 1);
					context.startActivity(intent);
				}
			});
		} else if (list.get(position).button.type.equals("show_appeal")) {
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.VISIBLE);
			viewHolder.btnWhite.setText(list.get(position).button.name);
			viewHolder.btnWhite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog shows the server-provided appeal_result_text, and its own button
					// only dismisses it.
					final AppointSuccessDialog dialog = new AppointSuccessDialog(
							context, R.style.MyTheme_Dialog);
					dialog.show();
					dialog.setMessage(list.get(position).button.appeal_result_text);
					dialog.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		} else if (list.get(position).button.type.equals("show_account")) {
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.VISIBLE);
			viewHolder.btnWhite.setText(list.get(position).button.name);
			viewHolder.btnWhite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The account button only opens the wallet; it does not pass any order data.
					WalletActivity.launch(context);
				}
			});
		} else if (list.get(position).button.type.equals("timetable")) {
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.VISIBLE);
			viewHolder.btnWhite.setVisibility(View.GONE);
			viewHolder.btnBlue.setText(list.get(position).button.name);
			// The server's disabled flag, not available_hours, controls the timetable button.
			if (list.get(position).button.disabled) {
				viewHolder.btnBlue
				.setBackgroundResource(R.drawable.style_btn_cancle);
				viewHolder.btnBlue.setOnClickListener(null);// 取消点击事件
			}else{
				viewHolder.btnBlue
				.setBackgroundResource(R.drawable.style_btn_register);
				viewHolder.btnBlue.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.btnBlue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the shared progress dialog before the request. Both the success
						// and failure callbacks dismiss it, so it never stays up after a response.
						if (processDialog == null) {
							processDialog = new ProcessDialogUtil(context);
						}
						processDialog.show();
						// Sends the logged-in user's auth token and the order's purchase_id. The
						// listener's result object is cast to ResultModel, so the API must deliver
						// that type.
						CourseTimeTableApi.qreserveNotice2(context, UserHolderUtil
								.getUserHolder(context).getAutoAuth(), list.get(position).purchase_id,
								new ApiListener() {

							@Override
							public void onSuccess(Object object, String result) {
								final ResultModel resultInfo = (ResultModel) object;
								if (processDialog != null) {
									processDialog.dismiss();
								}
								// Code 5002 with a server dialog shows a cancel/confirm prompt,
								// and confirm forwards confirm_url to BJActionUtil. Code 5002
								// without a dialog, or any other code, only toasts the server
								// message.
								switch (resultInfo.code) {
								case 5002:
									if (resultInfo.result.dialog != null) {
										final DialogUtils dialog = new DialogUtils(context,
												R.style.MyTheme_Dialog);
										dialog.show();
										dialog.initCustemView(
												resultInfo.result.dialog.title,
												resultInfo.result.dialog.message,
												null, null, "取消",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												},
												resultInfo.result.dialog.confirm_text,
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss();
														// The dialog is dismissed before navigating, so it
														// does not stay over the target screen.
														BJActionUtil.sendToTarget(
																context,
																resultInfo.result.dialog.confirm_url);
													}
												});
									} else {
										CustemToast.makeBottomToast(context,
												resultInfo.message, Toast.LENGTH_SHORT);
									}
									break;
								default:
									CustemToast.makeBottomToast(context,
											resultInfo.message, Toast.LENGTH_SHORT);
									break;
								}
							}

							@Override
							public void onFailed(int result, String info) {
								if (processDialog != null) {
									processDialog.dismiss();
								}
								CustemToast.makeBottomToast(context, info, Toast.LENGTH_SHORT);
							}
						});
					}
				});
			}
		} else {
			// For an unrecognised button type, all three action buttons are hidden, but their old
			// listeners stay attached while hidden.
			viewHolder.btnRed.setVisibility(View.GONE);
			viewHolder.btnBlue.setVisibility(View.GONE);
			viewHolder.btnWhite.setVisibility(View.GONE);
		}

		// A tap on the row opens the order detail URL in the web view. Types "2" and "3" hide the
		// title, and type "1" adds a buy-again title linked to the teacher's page. Other types
		// pass no TITLE_TYPE extra.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(context,
						MyWebViewActivity.class);
				detailIntent.putExtra("URL",
						list.get(position).order_detail_url);
				detailIntent.putExtra("TEACHER_ID",
						list.get(position).user.number);
				detailIntent.putExtra("LAST_ACTIVITY", 2);
				if (list.get(position).course_type.equals("2")) {
					detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
				} else if (list.get(position).course_type.equals("3")) {
					detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
				} else if (list.get(position).course_type.equals("1")) {
					detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
					detailIntent.putExtra("BUYAGAIN_TEAURL",
							list.get(position).user.detail_url);
				}

				// Same host split as reorder: type 0 uses OrderActivity, anything else uses
				// OrderSearchActivity, both with request code 1001.
				if (type == 0) {
					OrderActivity activity = (OrderActivity) context;
					activity.startActivityForResult(detailIntent, 1001);
				} else {
					OrderSearchActivity activity = (OrderSearchActivity) context;
					activity.startActivityForResult(detailIntent, 1001);
				}
			}
		});
		// Hidden first so a recycled row never keeps a delete button from an earlier order. It is
		// then shown only for statuses that allow deletion.
		viewHolder.btnDel.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(list.get(position).status_name)) {
		      
		    if(list.get(position).status_name.equals("已完成"))
		    {
		    	viewHolder.btnDel.setVisibility(View.VISIBLE);
		    }
		    
		    if(list.get(position).status_name.equals("已取消"))
		    {
		    	viewHolder.btnDel.setVisibility(View.VISIBLE);
		    }
		    
		    // A paid order is deletable only when its course_type is "3". The completed, cancelled
		    // and refund-succeeded statuses allow deletion for every type.
		    if(list.get(position).status_name.equals("已支付") && list.get(position).course_type.equals("3"))
		    {
		    	viewHolder.btnDel.setVisibility(View.VISIBLE);
		    }
		    
		    if(list.get(position).status_name.equals("申请退款成功"))
		    {
		    	viewHolder.btnDel.setVisibility(View.VISIBLE);
		    }
		}
		    
		    
		// The delete listener is attached on every bind even when the button is hidden. It only
		// reacts to taps while the button is visible.
		viewHolder.btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final DialogUtils dialog = new DialogUtils(context,
						R.style.MyTheme_Dialog);
				dialog.show();
				int color = context.getResources().getColor(R.color.lp_override_main);
			    dialog.setMessColor(color);
				dialog.initCustemView("确定要删除订单?", "订单删除后不可恢复", null, null,
						"取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						}, "确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Deletion runs only after the user confirms in the dialog. Both
								// callbacks dismiss that dialog and toast the result.
								OrderApi.deleteOrder(context,
										list.get(position).purchase_id,
										new ApiListener() {

											@Override
											public void onSuccess(
													Object object, String extra) {
												dialog.dismiss();
												CustemToast
														.makeMiddleToast(
																context,
																"删除成功",
																Toast.LENGTH_SHORT);
											
												// The adapter never removes the item from its own
												// list. This event is the only signal that the order
												// is gone, and the list only changes if something
												// calls clearList or addList in response.
												EventBus.getDefault().post(new MyEventBusType(MyEventBusType.ORDER_DELETE_CODE));
											}

											@Override
											public void onFailed(int objcet,
													String info) {
												CustemToast.makeMiddleToast(
														context, info, Toast.LENGTH_SHORT);
												dialog.dismiss();
											}
										});
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip repeated findViewById lookups.
	 */
	private class ViewHolder {

		TextView txtCourseType;
		TextView txtStatus;
		TextView txtCourseName;
		TextView txtName;
		TextView txtHours;
		TextView txtUnitPrice;
		TextView txtTotalPrice;

		TextView txtNum;

		ImageView imgAvatar;
		Button btnRed;
		Button btnBlue;
		Button btnWhite;
		Button btnDel;

		TextView txtIntergal;// 积分抵现
		TextView txtFenqi;// 分期付款
		TextView txtTotalPriceLable;// 总价label

	}

}
