/*
 * Order status segment bar with four choices (all, waiting appointment, unpaid and waiting
 * comment), each with a count in parentheses. A click restyles nothing by itself: onClick maps the
 * tapped control to a code from 1 to 4 and passes it to the ChangeTextColor listener. The setOn
 * methods, called from outside, do the highlighting. onCreate must run before any other method,
 * because it finds the child views and registers the clicks.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.AddtionalModel;

public class SegmentView extends BaseView implements View.OnClickListener {

    private Button btnAll;
    private LinearLayout linearWaitAppoint;
    private LinearLayout linearWaitUnpay;
    private LinearLayout linearWaitComment;

    private TextView txtWaitAppoint;
    private TextView txtWaitUnPay;
    private TextView txtWaitComment;

    private TextView txtWaitAppointNum;
    private TextView txtWaitUnPayNum;
    private TextView txtWaitCommentNum;

    /**
     * Receives the tap codes; it is set through setNumListener.
     */
    private ChangeTextColor changeColor;

    public SegmentView(Context context) {
        super(context);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_order_segment);
        initView();
        registerListener();
    }

    private void initView() {
        btnAll = (Button) findViewById(R.id.view_order_segment_btn_all);
        linearWaitAppoint = (LinearLayout) findViewById(R.id.view_order_segment_linear_waitAppoint);
        linearWaitUnpay = (LinearLayout) findViewById(R.id.view_order_segment_linear_unPay);
        linearWaitComment = (LinearLayout) findViewById(R.id.view_order_segment_linear_waitComment);
        txtWaitAppoint = (TextView) findViewById(R.id.view_order_segment_txt_waitAppoint);
        txtWaitUnPay = (TextView) findViewById(R.id.view_order_segment_txt_unPay);
        txtWaitComment = (TextView) findViewById(R.id.view_order_segment_txt_waitComment);

        txtWaitAppointNum = (TextView) findViewById(R.id.view_order_segment_txt_waitAppointNum);
        txtWaitUnPayNum = (TextView) findViewById(R.id.view_order_segment_txt_unPayNum);
        txtWaitCommentNum = (TextView) findViewById(R.id.view_order_segment_txt_waitCommentNum);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * t2 feeds the waiting appointment count, t3 the unpaid count and t4 the waiting comment
     * count; a t2 of 3 shows as (3).
     */
    public void setTextNum(AddtionalModel addtional) {
        txtWaitAppointNum.setText("(" + addtional.t2 + ")");
        txtWaitCommentNum.setText("(" + addtional.t4 + ")");
        txtWaitUnPayNum.setText("(" + addtional.t3 + ")");
    }

    /**
     * Each of the four setOn methods colors one choice orange_600_n and the other three low_black,
     * so exactly one choice is highlighted after any of them.
     */
    public void setOnAllClick() {
        btnAll.setTextColor(getResources().getColor(R.color.orange_600_n));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    public void setOnInProcessClick() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.orange_600_n));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    public void setOnUnPayClick() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.orange_600_n));
    }

    public void setOnUnComment() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources().getColor(R.color.orange_600_n));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    /**
     * Must be called before the first tap, because onClick calls changeColor without a null check.
     */
    public void setNumListener(final ChangeTextColor listener) {
        changeColor = listener;
    }

    private void registerListener() {
        btnAll.setOnClickListener(this);
        linearWaitAppoint.setOnClickListener(this);
        linearWaitComment.setOnClickListener(this);
        linearWaitUnpay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes are 1 for all, 2 for waiting appointment, 3 for unpaid and 4 for waiting comment;
        // taps on any other id do nothing.
        switch (v.getId()) {
            case R.id.view_order_segment_btn_all:
                changeColor.changeTextNum(1);
                break;
            case R.id.view_order_segment_linear_waitAppoint:
                changeColor.changeTextNum(2);
                break;
            case R.id.view_order_segment_linear_unPay:
                changeColor.changeTextNum(3);
                break;
            case R.id.view_order_segment_linear_waitComment:
                changeColor.changeTextNum(4);
                break;
            default:
                break;
        }
    }

    /**
     * Drops every view and the listener; any later call to setTextNum, the setOn methods or
     * onClick would reach null fields.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        btnAll = null;
        linearWaitAppoint = null;
        linearWaitUnpay = null;
        linearWaitComment = null;
        txtWaitAppoint = null;
        txtWaitUnPay = null;
        txtWaitComment = null;
        txtWaitAppointNum = null;
        txtWaitUnPayNum = null;
        txtWaitCommentNum = null;
        changeColor = null;
    }

    /**
     * Package-private, so only classes in this package can implement it and receive the codes.
     */
    interface ChangeTextColor {
        void changeTextNum(int i);
    }
}
