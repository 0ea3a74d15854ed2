/*
 * Builds the header shown after a payment attempt, switching between a success layout and a
 * failure layout driven by a ResultDataModel. The model constructor calls setData straight after
 * super(context), so the views and the image loader it uses must already be in place by then. On
 * success the header shows the price, tips, cashback, a next-step button, and either a
 * distribution-share panel or a share banner with an optional phone row. On failure it offers to
 * pay again. Every navigating button finishes the host, which must be a NewPayResultActivity.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.NewPayResultActivity;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewPayResultHeadView extends BaseView
{

    private ImageView           resImg;
    private TextView            resTxt;
    private LinearLayout        topContainer, priceContainer;
    private TextView            priceTxt;
    private TextView            tipsTxt;
    private Button              orderBtn, otherBtn, fenBtn;
    private RelativeLayout      rlBackMoney, callContainer, fenContainer;
    private TextView            txtBackMoney, callContent, fenContent, fenActivity;
    private LinearLayout        toCall;
    private View                callBottom, fenBottom;
    private ImageView           imgShare;

    private LayoutInflater      inflater;
    /**
     * Server result that drives every branch of setData; it is kept as a field because the click
     * listeners read it later, when the user taps.
     */
    private ResultDataModel     model;

    private boolean             isClickable = true;
    /**
     * Purchase id sent with the reservation-notice request and passed to the pay-again screen.
     */
    private String              purchase_id;

    private ImageLoader         imageLoader;
    private DisplayImageOptions options;

    public NewPayResultHeadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    /**
     * Used when building the header in code: model and id must be stored before setData runs,
     * because the listeners it installs read them through the fields.
     */
    public NewPayResultHeadView(Context context, ResultDataModel model, String id)
    {
        super(context);
        this.model = model;
        this.purchase_id = id;
        setData();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setContentView(R.layout.view_new_payresult_head);
        // Shared loader singleton that setData uses for the share banner image.
        imageLoader = ImageLoader.getInstance();
    }

    private void setData() {
        // The success branch colours the top orange and fills in the data; the failure branch
        // colours it red and hides the price and tips.
        if (model.success)
        {
            resImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_tips));
            resTxt.setText("支付成功!");
            topContainer.setBackgroundResource(R.color.orange_n);
            if (!TextUtils.isEmpty(model.price))
            {
                priceTxt.setText("￥" + model.price);
            }
            if (!TextUtils.isEmpty(model.warm_tips))
            {
                tipsTxt.setText(model.warm_tips);
            }
            // With no learn_flow the button is hidden, so the click listener below, which reads
            // learn_flow without a null check, can only fire when learn_flow exists.
            if (model.learn_flow != null) {
                if (!TextUtils.isEmpty(model.learn_flow.learn_flow_msg))
                {
                    otherBtn.setText(model.learn_flow.learn_flow_msg);
                }
            } else {
                otherBtn.setVisibility(View.GONE);
            }
            // The cashback row shows only for a non-empty value other than the exact string "0";
            // "0.00", for example, is not equal to "0" and would still show.
            if (!TextUtils.isEmpty(model.cashback) && !model.cashback.equals("0"))
            {
                rlBackMoney.setVisibility(View.VISIBLE);
                txtBackMoney.setText(model.cashback);
            }
            else
            {
                rlBackMoney.setVisibility(View.GONE);
            }
            otherBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    // Tag "1" asks the server for a reservation notice and stays on this screen;
                    // any other tag follows learn_flow_url and closes the result activity.
                    if ("1".equals(model.learn_flow.learn_low_tag))
                    {
                        CourseTimeTableApi.qreserveNotice2(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), purchase_id, new ApiListener(){

                            @Override
                            public void onSuccess(Object ret, String rawInfo)
                            {
                                // On success the button is restyled with a grey background and
                                // grey text, and the server's message is shown as a toast.
                                otherBtn.setBackgroundResource(R.drawable.btn_c0_s1_lh_bg_w_n);
                                otherBtn.setTextColor(getContext().getResources().getColor(R.color.gray_400_n));
                                ResultModel resModel = (ResultModel) ret;
                                showToast(resModel.message);
                            }

                            @Override
                            public void onFailed(int error, String msg)
                            {
                                showToast(msg);
                            }

                        });
                    }
                    else
                    {
                        // The cast on the next line throws if the view is hosted anywhere but
                        // NewPayResultActivity.
                        BJActionUtil.sendToTarget(getContext(), model.learn_flow.learn_flow_url);
                        ((NewPayResultActivity) getContext()).finish();
                    }
                }});
            // share_type 2 shows the distribution panel and hides the call panel and share banner;
            // any other value shows the banner and, if tel_400 is present, the call panel.
            if (model.share_type == 2) {
                // The same event name goes to both analytics services when the distribution entry
                // is shown.
                UmengAgent.onEvent(getContext(), "xueshengfenxiaorukou_zhifucg");
                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "xueshengfenxiaorukou_zhifucg", null, null);
                fenContainer.setVisibility(View.VISIBLE);
                fenBottom.setVisibility(View.VISIBLE);
                callContainer.setVisibility(View.GONE);
                callBottom.setVisibility(View.GONE);

                imgShare.setVisibility(View.GONE);
                // activity_text is parsed as HTML so its markup renders as styled text.
                fenContent.setText(Html.fromHtml(model.activity_text));
                fenActivity.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        BJActionUtil.sendToTarget(getContext(), model.activity_detail);
                    }

                });
                fenBtn.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        UmengAgent.onEvent(getContext(), "xueshengfenxiaoclick_zhifucg");
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "xueshengfenxiaoclick_zhifucg", null, null);
                        // The share payload is model.share serialized to JSON with the app's
                        // shared Gson instance, and IntentManager builds the share intent from it.
                        Intent intent = IntentManager.getShareIntent(getContext(), MyGson.gson.toJson(model.share));
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // ImageUtil adjusts the banner URL to the screen width in pixels and a height of
                // 60dp converted to pixels, so the loaded image fits the slot.
                imageLoader.displayImage(ImageUtil.handleImageUrl(model.slice_url, DisplayUtils.getScreenWidthPixels(getContext()), DipToPx.dip2px(getContext(), 60)), imgShare,
                        options);
                imgShare.setVisibility(View.VISIBLE);

                imgShare.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentManager.getShareIntent(getContext(), MyGson.gson.toJson(model.share));
                        getContext().startActivity(intent);
                    }
                });

                if (model.tel_400 != null) {
                    callContainer.setVisibility(View.VISIBLE);
                    callBottom.setVisibility(View.VISIBLE);
                    callContent.setText(model.tel_400.creativeText);

                    toCall.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A comma in a tel: URI makes the dialer pause before the extension;
                            // for main "4000" and extension "88" the URI is "tel:4000,88".
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.tel_400.branchNumber.main + "," + model.tel_400.branchNumber.extension));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
        else
        {
            resImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fail_tips));
            resTxt.setText("支付失败!");
            topContainer.setBackgroundResource(R.color.red_n);

            // On failure the price text, its container and the tips are hidden, leaving only the
            // status and the buttons.
            priceTxt.setVisibility(View.GONE);
            priceContainer.setVisibility(View.GONE);
            tipsTxt.setVisibility(View.GONE);

            otherBtn.setText("再次支付");
            // Pay again reopens the payment screen for the same purchase_id and finishes this
            // result activity, removing it from the back stack.
            otherBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    PayOrderSdkActivity.start(getContext(), purchase_id);
                    ((NewPayResultActivity) getContext()).finish();
                }
            });
            imgShare.setVisibility(View.GONE);
        }
        // Runs for both outcomes, so the header becomes visible only after it has been filled.
        topContainer.setVisibility(View.VISIBLE);
        // The order button works the same on success and failure: it opens order_detail_url and
        // closes the result activity.
        orderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                BJActionUtil.sendToTarget(getContext(), model.order_detail_url);
                ((NewPayResultActivity) getContext()).finish();
            }
        });
    }
}
