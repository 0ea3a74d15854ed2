/*
 * Shows the outcome of either a course purchase or a wallet recharge and sends the user on to the
 * next screen. onCreate reads the launching intent and binds the views. For a purchase it then
 * asks PayForApi for the order's payment result behind a progress dialog; for a recharge it uses
 * the result string passed in the intent. initData then picks which buttons and texts to show from
 * the course type and the success flag. The fetched order model is shared state that the click
 * handlers and onActivityResult later read to build the next screen's intent. Leaving by either
 * back control posts PAY_REFRESH on EventBus, and a successful payment posts order-list refresh
 * events.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.VideoCourseDetailDetailView;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;

import de.greenrobot.event.EventBus;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for AppointmentDateActivity; onActivityResult then opens the order detail page
     * and closes this screen whatever result code comes back.
     */
    private static final int PAY_RESULT_APPOINT_COURSE = 331;

    /**
     * Request code matched in onActivityResult, where a RESULT_OK return redraws the paid state
     * without the retry, cancel or scheduling controls.
     */
    private static final int PAY_RESULT_PAI_COURSE = 332;

    /**
     * Read from the "purchase_id" intent extra, sent to PayForApi and returned by getSKU.
     */
    private String purchase_id;// 订单id

    private ResultDataModel model;// 支付结果model

    /**
     * Filled only by a successful PayForApi call and stays null in recharge mode; the views whose
     * clicks read it are either hidden in that mode or their handlers check recharge first.
     */
    private PurchaseModel orderModel;// 订单详情

    private PurchaseModel purInfo;

    private RelativeLayout resultContaienr;

    private ImageView payresultImg;// 支付结果图片

    private TextView payresultTxt;// 支付结果文字

    private RelativeLayout againPay;// 再次支付

    private RelativeLayout cancelPay;// 取消支付

    private LinearLayout paySuccess;// 支付成功后

    private Button yueClass, paiClass;// 约课、安排课程

    private TextView orderdetail;// 订单详情

    private Button watchorderdetail;// 查看订单详情

    private TextView titleTxt;// title

    /**
     * Copied from orderModel.course_type; "1" and "3" get their own layouts and handlers, and any
     * other value falls to the generic branch.
     */
    private String coursetype;

    /**
     * True for a wallet top-up; then no server lookup is made and the outcome comes from the
     * "payResult" extra.
     */
    private boolean recharge = false;

    private String payResult;

    private TextView paytxt, cantxt, warntxt, contxt;

    private Button btnBack;

    private String video_tips = "";

    private String video_url = "";

    /**
     * Set only when a paid video course's number passes VideoCourseDetailDetailView.checkValid;
     * otherwise it is still null when passed to VideoCourseDetailActivity.
     */
    private String videoCourseNumber;

    private boolean isagain = false;

    @Override
    protected String getSKU() {

        return purchase_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        purchase_id = getIntent().getStringExtra("purchase_id");
        recharge = getIntent().getBooleanExtra("recharge", false);
        if (recharge) {
            // In initData only the exact string "success" counts as a successful recharge; any
            // other value, including a missing extra, shows the failure layout.
            payResult = getIntent().getStringExtra("payResult");
        }
        // Views must be bound before getPayResult, because in recharge mode it calls initData at
        // once and initData writes to them.
        initView();
        getPayResult();
        registerListener();
    }

    private void registerListener() {

        againPay.setOnClickListener(this);
        cancelPay.setOnClickListener(this);
        yueClass.setOnClickListener(this);
        paiClass.setOnClickListener(this);
        orderdetail.setOnClickListener(this);
        watchorderdetail.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * For purchases, an asynchronous server call fills model, orderModel and coursetype before
     * initData runs; for recharges, initData runs immediately from the intent data.
     */
    private void getPayResult() {

        if (!recharge) {
            showProgressDialog();
            PayForApi.getPayResult(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    purchase_id, new ApiListener() {

                        @Override
                        public void onSuccess(Object obj, String info) {

                            dismissProgressDialog();
                            // The listener's object is cast to ResultModel; its
                            // result.purchase_info becomes the order model that every later step
                            // reads.
                            ResultModel resultModel = (ResultModel) obj;
                            model = resultModel.result;
                            orderModel = model.purchase_info;
                            coursetype = orderModel.course_type;
                            // The container is made visible here, before initData fills in its
                            // children.
                            resultContaienr.setVisibility(View.VISIBLE);
                            initData();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {

                            // On failure there is no result to show, so the error message is
                            // toasted and the screen closes.
                            dismissProgressDialog();
                            showToast(errorMsg);
                            finish();
                        }
                    });
        } else {
            initData();
        }
    }

    /**
     * Chooses the layout from three inputs: recharge, course type and pay_succ. For example,
     * course type "1" with has_purchase_teacher true and pay_succ true skips the first branch and
     * takes the generic one. The appoint and arrange buttons then stay hidden and the order detail
     * button appears instead.
     */
    private void initData() {

        if (!recharge) {
            // Course type "1" without an already purchased teacher is the only case whose success
            // layout shows the appoint and arrange buttons and the title bar order link.
            if ("1".equals(coursetype) && !orderModel.has_purchase_teacher) {
                if (orderModel.pay_succ) {
                    // Sets the static CourseDetailActivity.isCanFresh flag; this branch and the
                    // generic branch set it, but the video branch does not.
                    CourseDetailActivity.isCanFresh = true;
                    payresultImg.setImageResource(R.drawable.ic_pay_success);
                    payresultTxt.setText("支付成功!");
                    againPay.setVisibility(View.GONE);
                    cancelPay.setVisibility(View.GONE);
                    paySuccess.setVisibility(View.VISIBLE);
                    orderdetail.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS));
                } else if (!orderModel.pay_succ) {
                    payresultImg.setImageResource(R.drawable.ic_pay_failure);
                    payresultTxt.setText("支付失败!");
                    againPay.setVisibility(View.VISIBLE);
                    cancelPay.setVisibility(View.VISIBLE);
                    paySuccess.setVisibility(View.GONE);
                    orderdetail.setVisibility(View.GONE);
                }
            } else if ("3".equals(coursetype)) {
                if (orderModel.pay_succ) {
                    watchorderdetail.setVisibility(View.VISIBLE);
                    payresultImg.setImageResource(R.drawable.ic_pay_success);
                    payresultTxt.setText("支付成功!");
                    againPay.setVisibility(View.GONE);
                    cancelPay.setVisibility(View.GONE);
                    paySuccess.setVisibility(View.GONE);
                    orderdetail.setVisibility(View.VISIBLE);
                    contxt.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS));
                    watchorderdetail.setText("开始学习");
                    // The content line shows the order's video tip, or is hidden when the tip is
                    // empty.
                    if (orderModel != null && !TextUtils.isEmpty(orderModel.video_tips)) {
                        contxt.setText(orderModel.video_tips);
                    }
                    else{
                        contxt.setVisibility(View.GONE);
                    }
                    // The course number is kept for the start-learning button, and PAY_REFRESH is
                    // posted, only when checkValid accepts the number.
                    if (VideoCourseDetailDetailView.checkValid(orderModel.video_course_number)) {
                        videoCourseNumber = orderModel.video_course_number;
                        MyEventBusType payBusType = new MyEventBusType(
                                MyEventBusType.PAY_REFRESH);
                        EventBus.getDefault().post(payBusType);
                    }
                } else if (!orderModel.pay_succ) {
                    watchorderdetail.setVisibility(View.GONE);
                    payresultImg.setImageResource(R.drawable.ic_pay_failure);
                    payresultTxt.setText("支付失败!");
                    againPay.setVisibility(View.VISIBLE);
                    cancelPay.setVisibility(View.VISIBLE);
                    paySuccess.setVisibility(View.GONE);
                    orderdetail.setVisibility(View.GONE);
                }
            } else {
                // Reached by any course type other than "1" and "3", and by type "1" when a
                // teacher was already purchased.
                if (orderModel.pay_succ) {
                    CourseDetailActivity.isCanFresh = true;
                    watchorderdetail.setVisibility(View.VISIBLE);
                    payresultImg.setImageResource(R.drawable.ic_pay_success);
                    payresultTxt.setText("支付成功!");
                    againPay.setVisibility(View.GONE);
                    cancelPay.setVisibility(View.GONE);
                    paySuccess.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS));
                    orderdetail.setVisibility(View.GONE);
                    MyEventBusType questionBusType = new MyEventBusType(
                            MyEventBusType.TEACHER_INFO_REFRESH);
                    // Besides the order-list refresh, this branch posts TEACHER_INFO_REFRESH on
                    // the default EventBus.
                    EventBus.getDefault().post(questionBusType);
                } else if (!orderModel.pay_succ) {
                    watchorderdetail.setVisibility(View.GONE);
                    payresultImg.setImageResource(R.drawable.ic_pay_failure);
                    payresultTxt.setText("支付失败!");
                    againPay.setVisibility(View.VISIBLE);
                    cancelPay.setVisibility(View.VISIBLE);
                    paySuccess.setVisibility(View.GONE);
                    orderdetail.setVisibility(View.GONE);
                }
            }
        } else {
            // Recharge mode shows the container directly, since no lookup runs, and retitles the
            // screen.
            resultContaienr.setVisibility(View.VISIBLE);
            titleTxt.setText("充值结果");
            if ("success".equals(payResult)) {
                watchorderdetail.setVisibility(View.VISIBLE);
                watchorderdetail.setText("返回钱包");
                payresultImg.setImageResource(R.drawable.ic_pay_success);
                payresultTxt.setText("充值成功!");
                againPay.setVisibility(View.GONE);
                cancelPay.setVisibility(View.GONE);
                paySuccess.setVisibility(View.GONE);
                orderdetail.setVisibility(View.GONE);
                EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS));
            } else {
                // The failure layout reuses the purchase retry and cancel rows with recharge
                // labels and also shows the warning text.
                warntxt.setVisibility(View.VISIBLE);
                watchorderdetail.setVisibility(View.GONE);
                payresultImg.setImageResource(R.drawable.ic_pay_failure);
                payresultTxt.setText("充值失败!");
                againPay.setVisibility(View.VISIBLE);
                paytxt.setText("再次充值");
                cancelPay.setVisibility(View.VISIBLE);
                cantxt.setText("取消充值");
                paySuccess.setVisibility(View.GONE);
                orderdetail.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {

        // Binds every view field that initData, the listeners and onActivityResult use; nothing
        // may touch those fields before this runs.
        resultContaienr = (RelativeLayout) findViewById(R.id.activity_payresult_container);
        payresultImg = (ImageView) findViewById(R.id.activity_payresult_img);
        payresultTxt = (TextView) findViewById(R.id.activity_payresult_txt);
        againPay = (RelativeLayout) findViewById(R.id.activity_payresult_againpay);
        cancelPay = (RelativeLayout) findViewById(R.id.activity_payresult_cancelpay);
        paySuccess = (LinearLayout) findViewById(R.id.activity_payresult_success);
        yueClass = (Button) findViewById(R.id.activity_payresult_btn_yue);
        paiClass = (Button) findViewById(R.id.activity_payresult_btn_pai);
        orderdetail = (TextView) findViewById(R.id.titlebar_with_back_payresult_orderdetail);
        watchorderdetail = (Button) findViewById(R.id.activity_payresult_btn_orderdetail);
        titleTxt = (TextView) findViewById(R.id.titlebar_with_back_payresult_txt_title);
        paytxt = (TextView) findViewById(R.id.activity_payresult_againpay_txt);
        cantxt = (TextView) findViewById(R.id.activity_payresult_cancelpay_txt);
        warntxt = (TextView) findViewById(R.id.activity_payresult_warn);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_payresult_btn_back);
        contxt = (TextView) findViewById(R.id.activity_payresult_content);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The title bar back button behaves like onBackPressed: it posts PAY_REFRESH, then
            // closes the screen.
            case R.id.titlebar_with_back_payresult_btn_back:
                MyEventBusType payBusType1 = new MyEventBusType(MyEventBusType.PAY_REFRESH);
                EventBus.getDefault().post(payBusType1);
                finish();
                break;
            case R.id.titlebar_with_back_payresult_orderdetail:
                Intent orderDetailIntent = new Intent(this, MyWebViewActivity.class);
                orderDetailIntent.putExtra("URL", orderModel.order_detail_url);
                orderDetailIntent.putExtra("TEACHER_ID",
                        orderModel.user.number);
                // Video orders open the detail page with no title action; all other types open it
                // with the buy-again title.
                if ("3".equals(coursetype)) {
                    orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
                } else {
                    orderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                }
                startActivity(orderDetailIntent);
                break;
            // Retry reopens payment for the same purchase, or for a recharge opens the first
            // recharge step; this screen closes either way.
            case R.id.activity_payresult_againpay:
                if (!recharge) {
                    PayOrderSdkActivity.start(this, orderModel.purchase_id);
                } else {
                    Intent agaIntent = new Intent(this, BalanceRechargeFristStepActivity.class);
                    startActivity(agaIntent);
                }
                finish();
                break;
            // Cancel leads to the order detail web page for purchases and to the wallet for
            // recharges, then closes this screen.
            case R.id.activity_payresult_cancelpay:
                if (!recharge) {
                    Intent cancelIntent = new Intent(this, MyWebViewActivity.class);
                    cancelIntent.putExtra("URL", orderModel.order_detail_url);
                    cancelIntent.putExtra("TEACHER_ID",
                            orderModel.user.number);
                    cancelIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                    startActivity(cancelIntent);
                } else {
                    WalletActivity.launch(this);
                }
                finish();
                break;
            // Appointing waits for a result so that onActivityResult can show the order detail
            // page afterwards.
            case R.id.activity_payresult_btn_yue:
                Intent appointIntent = new Intent();
                appointIntent.setClass(this, AppointmentDateActivity.class);
                appointIntent.putExtra("ORDER_ID", orderModel.purchase_id);
                startActivityForResult(appointIntent, PAY_RESULT_APPOINT_COURSE);
                break;
            case R.id.activity_payresult_btn_pai:
                Intent paiIntent = new Intent(this, TeacherArrangeCourseActivity.class);
                paiIntent.putExtra("order", orderModel);
                // Arranging uses request code 333, which onActivityResult answers by opening the
                // order detail page and closing this screen.
                startActivityForResult(paiIntent, 333);
                break;
            case R.id.activity_payresult_btn_orderdetail:
                if (!recharge) {
                    // For a video order the button starts learning; otherwise it opens the order
                    // detail page and posts PAY_REFRESH.
                    if ("3".equals(coursetype)) {
                        Intent intent = new Intent(this, VideoCourseDetailActivity.class);
                        intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER,
                                videoCourseNumber);
                        // With NEW_TASK and CLEAR_TOP, activities above an existing
                        // VideoCourseDetailActivity in the task are closed instead of a new copy
                        // being stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent watchorderDetailIntent = new Intent(this, MyWebViewActivity.class);
                        watchorderDetailIntent.putExtra("URL", orderModel.order_detail_url);
                        watchorderDetailIntent.putExtra(
                                "TEACHER_ID",
                                orderModel.user.number);
                        // The buy-again title is used only for course type "1" with isagain true;
                        // otherwise the page has no title action.
                        if ("1".equals(coursetype) && isagain) {
                            watchorderDetailIntent.putExtra("TITLE_TYPE",
                                    MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                        } else {
                            watchorderDetailIntent.putExtra("TITLE_TYPE",
                                    MyWebViewFragment.TITLE_TYPE_NONE);
                        }
                        startActivity(watchorderDetailIntent);
                        MyEventBusType payBusType = new MyEventBusType(
                                MyEventBusType.PAY_REFRESH);
                        EventBus.getDefault().post(payBusType);
                    }
                } else {
                    // In recharge mode this button, relabelled as returning to the wallet, opens
                    // the wallet.
                    WalletActivity.launch(this);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving by the system back key posts the same PAY_REFRESH event as the title bar back
        // button.
        MyEventBusType payBusType = new MyEventBusType(MyEventBusType.PAY_REFRESH);
        EventBus.getDefault().post(payBusType);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        MyEventBusType payBusType;
        // One PAY_REFRESH event is built up front and posted by the appoint case and the
        // request-code-333 case.
        payBusType = new MyEventBusType(MyEventBusType.PAY_REFRESH);

        switch (requestCode) {
            case PAY_RESULT_APPOINT_COURSE:
                // The result code is ignored here: when an order is loaded the detail page opens,
                // then the refresh is posted and the screen closes.
                if (orderModel != null) {
                    Intent DetailIntent = new Intent(this, MyWebViewActivity.class);
                    DetailIntent.putExtra("URL", orderModel.order_detail_url);
                    DetailIntent.putExtra("TEACHER_ID",
                            orderModel.user.number);
                    DetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                    startActivity(DetailIntent);
                }
                EventBus.getDefault().post(payBusType);
                finish();
                break;
            case PAY_RESULT_PAI_COURSE:
                // Only a RESULT_OK return redraws the paid state, and the screen stays open.
                if (resultCode == RESULT_OK) {
                    watchorderdetail.setVisibility(View.VISIBLE);
                    payresultImg.setImageResource(R.drawable.ic_pay_success);
                    payresultTxt.setText("支付成功!");
                    againPay.setVisibility(View.GONE);
                    cancelPay.setVisibility(View.GONE);
                    paySuccess.setVisibility(View.GONE);
                    orderdetail.setVisibility(View.GONE);
                }
                break;
            case 333:
                // The return from TeacherArrangeCourseActivity is handled like the appoint case,
                // also without checking resultCode.
                if (orderModel != null) {
                    Intent watchorderDetailIntent = new Intent(this, MyWebViewActivity.class);
                    watchorderDetailIntent.putExtra("URL", orderModel.order_detail_url);
                    watchorderDetailIntent.putExtra("TEACHER_ID",
                            orderModel.user.number);
                    watchorderDetailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                    startActivity(watchorderDetailIntent);
                }
                EventBus.getDefault().post(payBusType);
                finish();
                break;
            default:
                break;
        }
    }

}
