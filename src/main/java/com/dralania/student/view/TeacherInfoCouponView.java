/*
 * Shows one coupon from a teacher's profile as a tile: the amount with its decimal part cut off,
 * in bold, plus a condition and a status. Only a coupon whose status is "normal" gets a red tile
 * and a click handler. A tap asks logged-in users to claim the coupon through the teacher API, or
 * else opens login. The API result updates the model's status and redraws the tile through the
 * same setData used at construction, then shows a coupon detail dialog or a toast.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.dialog.CouponInfoDialog;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoCouponModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.UserHolderUtil;

public class TeacherInfoCouponView extends BaseView {
	private Context context;
	private TeacherInfoCouponModel model;
	
	private RelativeLayout rlContainer;
	private TextView price;
	private TextView condition;
	private TextView status;
	private ProcessDialogUtil1 pb;
	
	 /**
	  * Possible values of the model's status_type; only COUPON_TYPE_NORMAL can be claimed.
	  */
	 public static final String COUPON_TYPE_NORMAL="normal";
	 public static final String COUPON_TYPE_EXPIRED="expired";
     public static final String COUPON_TYPE_HAS_GOT="has_get";
     public static final String COUPON_TYPE_SELL_OUT="sell_out";
     public static final String COUPON_TYPE_OFFLINE="offline";
     private String avatar;
     private String name;

	public TeacherInfoCouponView(Context context,TeacherInfoCouponModel model,String avatar,String name) {
		super(context);
		this.context = context;
		this.model = model;
		this.avatar = avatar;
		this.name = name;
		setData();
	}

	private void setData() {
		String value = model.value;
		// Keeps only the whole-number part, so "50.00" becomes "50"; a value with no dot is shown
		// unchanged.
		if(value.contains(".")){
			value = value.substring(0,value.indexOf("."));
		}
		SpannableString span_txt = new SpannableString(value);
		span_txt.setSpan(new StyleSpan(Typeface.BOLD), 0, span_txt.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		price.setText(span_txt);
		condition.setText(model.cond_str);
		status.setText(model.status_name);
		
		// Gray tiles get no listener, but a red tile keeps its listener after a redraw, because
		// setData never removes it.
		if(model.status_type.equals(COUPON_TYPE_NORMAL)){
			rlContainer.setBackgroundResource(R.drawable.bg_youhuiquan_red);
			rlContainer.setOnClickListener(new CouponOnClickListener());
		}else{
			rlContainer.setBackgroundResource(R.drawable.bg_youhuiquan_gray);
			status.setTextColor(context.getResources().getColor(R.color.grey_coupon));
		}
		
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_teacher_info_coupon);
		initView();
	}

	private void initView() {
		rlContainer = (RelativeLayout) findViewById(R.id.view_teacher_info_coupon_container);
		price = (TextView) findViewById(R.id.view_teacher_info_coupon_price);
		condition = (TextView) findViewById(R.id.view_teacher_info_coupon_tips);
		status = (TextView) findViewById(R.id.view_teacher_info_coupon_status);
	}
	
	private class CouponOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(UserHolderUtil.getUserHolder(context).checkLogin()){
				// Checked again because a tile whose claim already succeeded still has its
				// listener but may no longer be "normal"; then the tap does nothing.
				if(model.status_type.equals(COUPON_TYPE_NORMAL)){
					// Created on first use and reused for later taps on this tile.
					if(pb == null){
						pb = new ProcessDialogUtil1();
					}
					pb.showProcessDialog(context);
					TeacherApi.getCoupon(context, UserHolderUtil.getUserHolder(context).getAutoAuth(), model.serial_num, new ApiListener() {
						@Override
						public void onSuccess(Object obj, String result) {
							if(pb!=null)
								pb.dismissProcessDialog();
							MyLog.e("result", result);
							ResultModel r_model = (ResultModel) obj;
							// The server's new status replaces the local one, so the redraw can
							// turn the tile gray.
							model.status_type = r_model.result.coupon_info.status_type;
							model.status_name = r_model.result.coupon_info.status_name;
							setData();
							
							String value = model.value;
							if(value.contains(".")){
								value = value.substring(0,value.indexOf("."));
							}
							CouponInfoDialog couponDialog = new CouponInfoDialog(context, avatar, value
									, "可购买"+name+"的课程", model.cond_str, "有效期"+model.effect_time+"至"+model.expire_time
									,r_model.result.coupon_info.status_type);
							couponDialog.show();
						}
						
						@Override
						public void onFailed(int result, String info) {
							if(pb!=null)
								pb.dismissProcessDialog();
							// Code 10001 is handled by marking the coupon as already claimed and
							// redrawing it; every failure still shows the server's message.
							if(result == 10001){
								model.status_type = COUPON_TYPE_HAS_GOT;
								model.status_name = "已领取";
								setData();
							}
							showToast(info);
						}
					});
				}
			}else{
				// Unlike the course view, login starts without a request code, so nothing here
				// reacts when it finishes.
				Intent intent = new Intent();
				intent.setClass(context, NewLoginActivity.class);
				context.startActivity(intent);
			}
		}
		
	}
}
