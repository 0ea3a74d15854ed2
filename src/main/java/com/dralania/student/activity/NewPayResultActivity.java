/*
 * Shows the outcome of a purchase. onCreate reads the purchase id from the launching intent and
 * binds the views. After a three-second delay it asks PayForApi for the result while a progress
 * dialog is shown. The returned result is kept in model, and initData draws either a success
 * layout (price, tips, extra item, share banner, recommended courses) or a failure layout, and
 * reports analytics to Hubble and Adhoc. Up to two server-defined buttons are wired from
 * model.buttons, and each button's stype decides whether a click requests a reservation notice,
 * closes the screen, restarts payment or opens a target URL.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.adapter.PayResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.api.PayForApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NewPayResultActivity extends BaseActivity {

    /**
     * Read from the "purchase_id" intent extra and sent unchanged with the result query and the
     * reservation-notice calls; the PayAgain buttons use model.purchase_id instead.
     */
    private String purchase_id;

    private TextView txtTitle;

    private RelativeLayout btnBack;

    private LinearLayout container;

    private LinearLayout topContainer;

    private ImageView img_top;

    private TextView txt_top;

    private TextView txt_warm;

    private TextView txt_price;

    private LinearLayout priceContainer;

    /**
     * Bound to the first entry of model.buttons, if there is one.
     */
    private Button btn_order;

    /**
     * Bound to the second entry of model.buttons, and hidden when the list holds exactly one
     * entry.
     */
    private Button btn_other;

    /**
     * Share banner, whose height initView fixes to one fifth of the screen width.
     */
    private ImageView img_share;

    private LinearLayout recommentContainer;

    private MyListView gridView;

    /**
     * Created only when the result carries recommended courses.
     */
    private PayResultAdapter adapter;

    private ImageLoader imageLoader;

    /**
     * Options for the share banner: ic_nophoto shows while loading or on failure, and images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * Result from the server. It is null until the delayed request succeeds, and every click
     * handler set in initData reads it at the moment of the click.
     */
    private ResultDataModel model;

    private TextView txt_price_title;

    private TextView txt_price_content;

    /**
     * Row for model.ext_item; only the success branch changes its visibility.
     */
    private RelativeLayout ziliaoContainer;

    private TextView txt_ziliao_title;

    private TextView txt_ziliao_subtitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image options are built before the layout is set so they already exist when initData
        // loads the banner.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();

        setContentView(R.layout.activity_new_payresult);

        // Null if the caller gave no such extra; it is passed on as it is.
        purchase_id = getIntent().getStringExtra("purchase_id");

        // Order matters here: initView binds every view that initData later writes to, so it must
        // run before getPayResult starts the request.
        initView();
        registerListener();
        getPayResult();
    }

    /**
     * Binds all views and sets the initial title "支付结果" (payment result), which initData later
     * replaces. It also sizes the share banner from the screen width: for example, a
     * 1080-pixel-wide screen gives a banner 216 pixels tall.
     */
    private void initView() {
        btnBack = (RelativeLayout)findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView)findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("支付结果");

        container = (LinearLayout)findViewById(R.id.activity_new_payresult_container);
        topContainer = (LinearLayout)findViewById(R.id.activity_new_payresult_topcontainer);
        img_top = (ImageView)findViewById(R.id.activity_new_payresult_topimg);
        txt_top = (TextView)findViewById(R.id.activity_new_payresult_toptxt);
        txt_warm = (TextView)findViewById(R.id.activity_new_payresult_warmtxt);
        txt_price = (TextView)findViewById(R.id.activity_new_payresult_price);
        priceContainer = (LinearLayout)findViewById(R.id.activity_new_payresult_price_container);
        btn_order = (Button)findViewById(R.id.activity_new_payresult_orderdetail);
        btn_other = (Button)findViewById(R.id.activity_new_payresult_btn);
        img_share = (ImageView)findViewById(R.id.activity_new_payresult_share);
        recommentContainer = (LinearLayout)findViewById(R.id.activity_new_payresult_recomment);
        gridView = (MyListView)findViewById(R.id.activity_new_payresult_mygridview);
        txt_price_title = (TextView)findViewById(R.id.activity_new_payresult_price_title);
        txt_price_content = (TextView)findViewById(R.id.activity_new_payresult_price_content);
        ziliaoContainer = (RelativeLayout)findViewById(R.id.activity_new_payresult_ziliao_container);
        txt_ziliao_title = (TextView)findViewById(R.id.activity_new_payresult_ziliao_title);
        txt_ziliao_subtitle = (TextView)findViewById(R.id.activity_new_payresult_ziliao_subtitle);

        // Back only closes the screen; a pending delayed request is not cancelled here.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 设置图片大小
         */
        img_share.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / 5;
    }

    private void registerListener() {

    }

    /**
     * Shows the progress dialog and queries the payment result only after a 3000 ms delay. The
     * dialog stays up through both the wait and the request, and it is dismissed on either
     * outcome.
     */
    private void getPayResult() {
        showProgressDialog();
        // A Handler built with no arguments is bound to the looper of the thread running onCreate,
        // so the Runnable and the API call start on the UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user's auth token and the intent's purchase_id identify the order being
                // checked.
                PayForApi.getPayResult1(NewPayResultActivity.this, UserHolderUtil.getUserHolder(NewPayResultActivity.this).getAutoAuth(), purchase_id, new ApiListener() {
                    @Override
                    public void onSuccess(Object object, String data) {
                        dismissProgressDialog();

                        // The cast expects PayForApi to hand back a ResultModel; its result field
                        // becomes the model that initData draws.
                        ResultModel resultModel = (ResultModel) object;
                        model = resultModel.result;
                        initData();

                    }

                    @Override
                    public void onFailed(int errorCode, String info) {
                        dismissProgressDialog();
                        // On failure the error text is toasted and the screen closes, so no result
                        // is ever drawn.
                        showToast(info);
                        finish();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Draws model into the views. The success branch and the failure branch each set the title,
     * icon and texts, and both wire up to two buttons from model.buttons. Fields that are null or
     * empty leave whatever text or visibility the layout already defines. It must run only after
     * model has been assigned.
     */
    private void initData() {
        // Logs one PayResult_Click event per loaded result when course_type is set. A code not
        // listed below, such as "6", still sends the event, but with an empty params map.
        if (!TextUtils.isEmpty(model.course_type)) {
            HashMap<String, String> params = new HashMap<String, String>();
            switch (model.course_type) {
                case "1"://一对一
                    params.put("course_type", "One2One");
                    break;
                case "2"://线下班课
                    params.put("course_type", "OfflineClass");
                    break;
                case "3"://在线班课
                    params.put("course_type", "OnlineClass");
                    break;
                case "4"://视频
                    params.put("course_type", "Video");
                    break;
                case "5"://海选课
                    params.put("course_type", "Audition");
                    break;
                case "7"://组合课程
                    params.put("course_type", "Package");
                    break;
            }
            HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params);
        }

        // Success view: the title becomes "支付成功" (payment succeeded) and the headline "报名成功"
        // (enrollment succeeded).
        if (model.success) {
            txtTitle.setText("支付成功");
            // Posts PAY_REFRESH on the default EventBus so that any subscriber can react to the
            // completed payment.
            EventBus.getDefault().post(new MyEventBusType(MyEventBusType.PAY_REFRESH));
            //上传支付成功的各种数据到adhoc
            AdhocTracker.incrementStat(MyApplication.getInstance(), "order_count", 1);
            // order_count grows by one each time a success is shown, and a_order_amount grows by
            // the parsed price multiplied by 10.7.
            AdhocTracker.incrementStat(MyApplication.getInstance(), "a_order_amount", DoubleUtils.parseDouble(model.price) * 10.7);

            img_top.setImageDrawable(getResources().getDrawable(R.drawable.ic_app_correct));
            txt_top.setText("报名成功");
            // The price is prefixed with the fullwidth currency sign U+FFE5; an empty price leaves
            // the layout text in place.
            if (!TextUtils.isEmpty(model.price)) {
                txt_price.setText("\uffe5" + model.price);
            }
            // For an is_fenqi order the price label becomes "应还总额:" (total amount due) and the
            // extra content line is shown; otherwise that line is hidden.
            if (model.is_fenqi) {
                txt_price_title.setText("应还总额:");
                txt_price_content.setVisibility(View.VISIBLE);
            } else {
                txt_price_content.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.warm_tips)) {
                txt_warm.setText(model.warm_tips);
            }

            // The first button goes to btn_order and the second to btn_other, and any further
            // entries are ignored. With an empty list neither button's visibility is changed.
            if (!ListUtils.isEmpty(model.buttons)) {
                if (model.buttons.size() > 0) {
                    btn_order.setVisibility(View.VISIBLE);
                    btn_order.setText(model.buttons.get(0).name);
                    btn_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatch on stype. "QReserve" stays on screen and requests a
                            // reservation notice. "CancelOrder" only closes. "PayAgain" opens
                            // PayOrderSdkActivity and closes. Anything else, including a null or
                            // empty stype, logs a click, opens the button's url and closes.
                            if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("QReserve")) {
                                // This call uses the intent's purchase_id, not model.purchase_id.
                                CourseTimeTableApi.qreserveNotice2(NewPayResultActivity.this, UserHolderUtil.getUserHolder(NewPayResultActivity.this).getAutoAuth(), purchase_id, new ApiListener() {
                                    @Override
                                    public void onSuccess(Object object, String data) {
                                        HashMap<String, String> params2 = new HashMap<String, String>();
                                        if (!TextUtils.isEmpty(model.buttons.get(0).stype)) {
                                            params2.put("stype", model.buttons.get(0).stype);
                                        }
                                        HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params2);

                                        // After a successful notice the button is restyled with a
                                        // grey background and gray_300_n text, and the server's
                                        // message is toasted. Its click listener is left in place.
                                        btn_order.setBackgroundResource(R.drawable.shape_c2_s1_w_bg_w_n);
                                        btn_order.setTextColor(getResources().getColor(R.color.gray_300_n));
                                        ResultModel resultModel = (ResultModel) object;
                                        showToast(resultModel.message);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String info) {
                                        // A failed notice only toasts the error; the button keeps
                                        // its look and the screen stays open.
                                        showToast(info);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("CancelOrder")) {
                                finish();
                            } else if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("PayAgain")) {
                                // Starts a new payment for the server-supplied purchase id, then
                                // closes this result screen.
                                PayOrderSdkActivity.start(NewPayResultActivity.this, model.purchase_id);
                                finish();
                            } else {
                                // The stype parameter is added only when it is non-empty, so a
                                // button without a stype is logged with an empty map.
                                HashMap<String, String> params = new HashMap<String, String>();
                                if (!TextUtils.isEmpty(model.buttons.get(0).stype)) {
                                    params.put("stype", model.buttons.get(0).stype);
                                }
                                HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params);
                                // BJActionUtil resolves the button's url into navigation, and this
                                // screen then finishes.
                                BJActionUtil.sendToTarget(NewPayResultActivity.this, model.buttons.get(0).url);
                                finish();
                            }
                        }
                    });

                    // A second button is handled like the first, but reads index 1 and restyles
                    // btn_other.
                    if (model.buttons.size() > 1) {
                        btn_other.setVisibility(View.VISIBLE);
                        btn_other.setText(model.buttons.get(1).name);
                        btn_other.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same stype dispatch as the first button, applied to
                                // buttons.get(1).
                                if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("QReserve")) {
                                    CourseTimeTableApi.qreserveNotice2(NewPayResultActivity.this, UserHolderUtil.getUserHolder(NewPayResultActivity.this).getAutoAuth(), purchase_id, new ApiListener() {
                                        @Override
                                        public void onSuccess(Object object, String data) {
                                            HashMap<String, String> params2 = new HashMap<String, String>();
                                            if (!TextUtils.isEmpty(model.buttons.get(1).stype)) {
                                                params2.put("stype", model.buttons.get(1).stype);
                                            }
                                            HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params2);

                                            btn_other.setBackgroundResource(R.drawable.shape_c2_s1_w_bg_w_n);
                                            btn_other.setTextColor(getResources().getColor(R.color.gray_300_n));
                                            ResultModel resultModel = (ResultModel) object;
                                            showToast(resultModel.message);
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String info) {
                                            showToast(info);
                                        }
                                    });
                                } else if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("CancelOrder")) {
                                    finish();
                                } else if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("PayAgain")) {
                                    PayOrderSdkActivity.start(NewPayResultActivity.this, model.purchase_id);
                                    finish();
                                } else {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    if (!TextUtils.isEmpty(model.buttons.get(1).stype)) {
                                        params.put("stype", model.buttons.get(1).stype);
                                    }
                                    HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params);
                                    BJActionUtil.sendToTarget(NewPayResultActivity.this, model.buttons.get(1).url);
                                    finish();
                                }
                            }
                        });
                    } else {
                        btn_other.setVisibility(View.GONE);
                    }
                }
            }

            // When ext_item exists, the row shows its title and subtitle, and a click opens
            // ext_item.url and closes the screen.
            if (model.ext_item != null) {
                ziliaoContainer.setVisibility(View.VISIBLE);
                txt_ziliao_title.setText(model.ext_item.title);
                txt_ziliao_subtitle.setText(model.ext_item.subtitle);
                ziliaoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(NewPayResultActivity.this, model.ext_item.url);
                        finish();
                    }
                });
            } else {
                ziliaoContainer.setVisibility(View.GONE);
            }

            // If slice_url is empty, the banner's visibility is left as the layout defines it.
            if (!TextUtils.isEmpty(model.slice_url)) {
                img_share.setVisibility(View.VISIBLE);

                // The image is requested at full screen width by one fifth of it, matching the
                // height set in initView.
                imageLoader.displayImage(ImageUtil.handleImageUrl(model.slice_url, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels / 5), img_share, options);

                img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click prefers community_url. Only when that is empty is model.share
                        // serialized to JSON with MyGson and handed to IntentManager to build a
                        // share intent. Unlike the buttons, neither path closes the screen.
                        if (!TextUtils.isEmpty(model.community_url)) {
                            BJActionUtil.sendToTarget(NewPayResultActivity.this, model.community_url);
                        } else {
                            Intent intent = IntentManager.getShareIntent(NewPayResultActivity.this, MyGson.gson.toJson(model.share));
                            startActivity(intent);
                        }
                    }
                });
            }

            // Recommended courses get a new PayResultAdapter; with none, both the header and the
            // list are hidden.
            if (!ListUtils.isEmpty(model.course_recommend)) {
                recommentContainer.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                adapter = new PayResultAdapter(this);
                adapter.setData(model.course_recommend);
                gridView.setAdapter(adapter);
            } else {
                recommentContainer.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        } else {
            // Failure view: the title and the headline both become "支付失败" (payment failed), with
            // the headline in red, and a non-empty fail_reason replaces the tips text.
            txtTitle.setText("支付失败");
            img_top.setImageDrawable(getResources().getDrawable(R.drawable.ic_app_error));
            txt_top.setText("支付失败");
            txt_top.setTextColor(getResources().getColor(R.color.red_n));

            if (!TextUtils.isEmpty(model.fail_reason)) {
                txt_warm.setText(model.fail_reason);
            }

            // The price block, share banner and recommendations are hidden on failure, whatever
            // the model holds for them.
            priceContainer.setVisibility(View.GONE);

            img_share.setVisibility(View.GONE);

            recommentContainer.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);

            // Buttons are wired exactly as in the success branch, so a failed payment can offer
            // PayAgain, CancelOrder or a URL through the same stype dispatch.
            if (!ListUtils.isEmpty(model.buttons)) {
                if (model.buttons.size() > 0) {
                    btn_order.setVisibility(View.VISIBLE);
                    btn_order.setText(model.buttons.get(0).name);
                    btn_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As above, QReserve uses the intent's purchase_id while PayAgain uses
                            // model.purchase_id.
                            if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("QReserve")) {
                                CourseTimeTableApi.qreserveNotice2(NewPayResultActivity.this, UserHolderUtil.getUserHolder(NewPayResultActivity.this).getAutoAuth(), purchase_id, new ApiListener() {
                                    @Override
                                    public void onSuccess(Object object, String data) {
                                        HashMap<String, String> params2 = new HashMap<String, String>();
                                        if (!TextUtils.isEmpty(model.buttons.get(0).stype)) {
                                            params2.put("stype", model.buttons.get(0).stype);
                                        }
                                        HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params2);

                                        btn_order.setBackgroundResource(R.drawable.shape_c2_s1_w_bg_w_n);
                                        btn_order.setTextColor(getResources().getColor(R.color.gray_300_n));
                                        ResultModel resultModel = (ResultModel) object;
                                        showToast(resultModel.message);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String info) {
                                        showToast(info);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("CancelOrder")) {
                                finish();
                            } else if (!TextUtils.isEmpty(model.buttons.get(0).stype) && model.buttons.get(0).stype.equals("PayAgain")) {
                                PayOrderSdkActivity.start(NewPayResultActivity.this, model.purchase_id);
                                finish();

                            } else {
                                HashMap<String, String> params = new HashMap<String, String>();
                                if (!TextUtils.isEmpty(model.buttons.get(0).stype)) {
                                    params.put("stype", model.buttons.get(0).stype);
                                }
                                HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params);
                                BJActionUtil.sendToTarget(NewPayResultActivity.this, model.buttons.get(0).url);
                                finish();
                            }
                        }
                    });

                    if (model.buttons.size() > 1) {
                        btn_other.setVisibility(View.VISIBLE);
                        btn_other.setText(model.buttons.get(1).name);
                        btn_other.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Second-button dispatch on failure, reading buttons.get(1) and
                                // restyling btn_other after a successful notice.
                                if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("QReserve")) {
                                    CourseTimeTableApi.qreserveNotice2(NewPayResultActivity.this, UserHolderUtil.getUserHolder(NewPayResultActivity.this).getAutoAuth(), purchase_id, new ApiListener() {
                                        @Override
                                        public void onSuccess(Object object, String data) {
                                            HashMap<String, String> params2 = new HashMap<String, String>();
                                            if (!TextUtils.isEmpty(model.buttons.get(1).stype)) {
                                                params2.put("stype", model.buttons.get(1).stype);
                                            }
                                            HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params2);

                                            btn_other.setBackgroundResource(R.drawable.shape_c2_s1_w_bg_w_n);
                                            btn_other.setTextColor(getResources().getColor(R.color.gray_300_n));
                                            ResultModel resultModel = (ResultModel) object;
                                            showToast(resultModel.message);
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String info) {
                                            showToast(info);
                                        }
                                    });
                                } else if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("CancelOrder")) {
                                    finish();
                                } else if (!TextUtils.isEmpty(model.buttons.get(1).stype) && model.buttons.get(1).stype.equals("PayAgain")) {
                                    PayOrderSdkActivity.start(NewPayResultActivity.this, model.purchase_id);
                                    finish();
                                } else {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    if (!TextUtils.isEmpty(model.buttons.get(1).stype)) {
                                        params.put("stype", model.buttons.get(1).stype);
                                    }
                                    HubbleStatisticsSDK.onEvent(NewPayResultActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "PayResult_Click", null, params);
                                    BJActionUtil.sendToTarget(NewPayResultActivity.this, model.buttons.get(1).url);
                                    finish();
                                }
                            }
                        });
                    } else {
                        btn_other.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
