/*
 * Shown when the trial period of a live course has ended. It reads a ResultDataModel and a room
 * number from the extras that start() writes, then shows the course name and a message with the
 * trial minutes, adding the coupon balance when the model carries a coupon. The pay button claims
 * that coupon first when there is one, then opens pay_url. The other button opens TrialNoPayDialog
 * with the room number.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CouponApi;
import com.dralania.student.dialog.TrialNoPayDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.UserHolderUtil;

public class TrialLiveCourseActivity extends BaseActivity {

    private ResultDataModel model;
    private String room_no;
    private RelativeLayout btnBack;
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnPay;
    private Button btnNoPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_live_course);
        // The keys "model" and "room_no" match those written by start(); initData and the button
        // handlers read fields of this model.
        model = (ResultDataModel) getIntent().getSerializableExtra("model");
        room_no = getIntent().getStringExtra("room_no");
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
        registerListener();
    }

    /**
     * Puts the model in as a Serializable extra, which is how onCreate reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, ResultDataModel model, String room_no) {
        Intent intent = new Intent(context, TrialLiveCourseActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("room_no", room_no);
        context.startActivity(intent);
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtContent = (TextView) findViewById(R.id.activity_trial_live_course_content);
        btnPay = (Button) findViewById(R.id.activity_trial_live_course_pay);
        btnNoPay = (Button) findViewById(R.id.activity_trial_live_course_nopay);
    }

    private void initData() {
        txtTitle.setText(model.course_name);
        // Both message variants read trial_info.left_minutes; only the coupon variant also shows
        // coupon.balance.
        if (model.coupon != null) {
            txtContent.setText("试听" + model.trial_info.left_minutes + "分钟已结束,该课程老师提供" + model.coupon.balance + "元优惠券,觉得老师讲的不错的就报名学习吧~");
        } else {
            txtContent.setText("试听" + model.trial_info.left_minutes + "分钟已结束，觉得老师讲的不错就报名学习吧~");
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(model.coupon != null){
                    // Claims the coupon by its serial number. Success and failure both go on to
                    // pay_url, so a failed claim does not stop the user from reaching payment.
                    CouponApi.getCoupon(TrialLiveCourseActivity.this,UserHolderUtil.getUserHolder(TrialLiveCourseActivity.this).getAutoAuth(),model.coupon.serial_num,new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String rawData) {
                            BJActionUtil.sendToTarget(TrialLiveCourseActivity.this, model.pay_url);
                        }

                        @Override
                        public void onFailed(int errorCode, String reason) {
                            BJActionUtil.sendToTarget(TrialLiveCourseActivity.this, model.pay_url);
                        }
                    });
                }else {
                    BJActionUtil.sendToTarget(TrialLiveCourseActivity.this, model.pay_url);
                }
            }
        });
        btnNoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this activity twice, as its context and as its second argument,
                // together with the room number and the dialog style.
                TrialNoPayDialog dialog = new TrialNoPayDialog(TrialLiveCourseActivity.this, TrialLiveCourseActivity.this, room_no, R.style.MyTheme_Dialog);
                dialog.show();
            }
        });
    }
}
