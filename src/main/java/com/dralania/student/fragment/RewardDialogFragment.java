/*
 * Shows a live-room gift dialog that offers a random drink gift at a random price and turns the
 * chosen gift into a paid order. bindView picks the first gift and amount, and onClick lets the
 * user double the amount, re-roll it, or switch between Alipay and WeChat Pay. The reward button
 * creates an order through LiveRoomApi, then hands the returned purchase id to
 * PayOrderSdkActivity. When payment succeeds, the listener announces the gift in the live room.
 * The index giftTemp and the price text in tvRewardMoney are shared by every step.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.live.ui.activity.LiveRoomActivity;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.R;
import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.CreateGiftOrderModel;
import com.dralania.student.model.GiftResultModel;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.util.NetworkStatusUtil;

import java.util.Locale;
import java.util.Random;

public class RewardDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The arrays photo, GIFTTYPE and GIFT_INT_TYPE are indexed by the same giftTemp, so they must
     * keep the same length and order; getNum draws its index from photo.length.
     */
    private static int[] photo = new int[]{R.drawable.cola, R.drawable.coffee, R.drawable.orange_juice, R.drawable.ice_tea, R.drawable.barkey_tea};

    private static String[] GIFTTYPE = new String[]{"COLA", "COFFEE", "ORANGE_JUICE", "ICE_TEA", "BARLEY_TEA"};

    private static int[] GIFT_INT_TYPE = new int[]{1,2,3,4,5};

    private static String[] PAYTYPE = new String[]{"ALI", "WEIXIN"};

    /**
     * 1 selects Alipay and 2 selects WeChat Pay. PAYTYPE[payMethod - 1] turns it into the server
     * code, so it must stay 1 or 2. It starts at 2 to match the WeChat label set in bindView.
     */
    private int payMethod = 2;
    /**
     * Index of the current gift into the three gift arrays, from 0 to photo.length - 1.
     */
    private int giftTemp = 0;
    private LiveRoomInfoModel roomInfoModel;
    /**
     * Price parsed from tvRewardMoney once the order is created; it is kept for the payment screen
     * and for the gift broadcast after payment.
     */
    private float rewardMoney;

    private ImageView ivRewardGift;
    private ImageView ivRewardPayIcon;
    private TextView tvRewardMoney;
    private TextView tvRewardMoneyDouble;
    private TextView tvRewardRandom;
    private TextView tvRewardPayText;
    private TextView tvRewardPayChange;
    private Button btReward;

    /**
     * Receives the payment result. Only success does anything: it sends the gift to the live room
     * with the amount and the gift code at giftTemp, and only when the host activity is a
     * LiveRoomActivity.
     */
    private NativeLivingManager.OnNativeLivingGiftSendListener mOnNativeLivingGiftSendListener =new NativeLivingManager.OnNativeLivingGiftSendListener() {
        @Override
        public void onSuccess() {
            Activity activity =getActivity();
            if (activity instanceof LiveRoomActivity){
                ((LiveRoomActivity)activity).getLiveRoom().sendGift(rewardMoney,GIFT_INT_TYPE[giftTemp]);
            }
        }

        @Override
        public void onFail(String errMsg) {

        }

        @Override
        public void onCancle(String errMsg) {

        }
    };

    /**
     * Passes the room info through the arguments bundle so init can read it back under the same
     * "model" key.
     */
    public static RewardDialogFragment newInstance(LiveRoomInfoModel roomInfoModel) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", roomInfoModel);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reward_dialog;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle args) {
        super.title(getString(R.string.live_gift)).editable(false);
        // If no arguments were given, roomInfoModel stays null, and the reward button then stops
        // with a toast instead of building an order.
        if (args != null)
            roomInfoModel = (LiveRoomInfoModel) getArguments().getSerializable("model");

        ivRewardGift = (ImageView) contentView.findViewById(R.id.iv_reward_gift);
        ivRewardPayIcon = (ImageView) contentView.findViewById(R.id.iv_reward_pay_icon);

        tvRewardMoney = (TextView) contentView.findViewById(R.id.tv_reward_gift_money);
        tvRewardMoneyDouble = (TextView) contentView.findViewById(R.id.tv_reward_money_double);
        tvRewardRandom = (TextView) contentView.findViewById(R.id.tv_reward_money_random);
        tvRewardPayText = (TextView) contentView.findViewById(R.id.tv_reward_pay_text);
        tvRewardPayChange = (TextView) contentView.findViewById(R.id.tv_reward_pay_change);
        btReward = (Button) contentView.findViewById(R.id.bt_reward);

        bindView();


    }

    /**
     * Sets the first random gift and price, and shows the WeChat label so the screen matches the
     * starting payMethod of 2.
     */
    private void bindView() {
        tvRewardMoneyDouble.setOnClickListener(this);
        tvRewardRandom.setOnClickListener(this);
        tvRewardPayChange.setOnClickListener(this);
        btReward.setOnClickListener(this);
        giftTemp = getNum();
        ivRewardGift.setImageResource(photo[giftTemp]);

        tvRewardMoney.setText(nextDouble());

        ivRewardPayIcon.setImageResource(R.drawable.ic_wechatpayment);
        tvRewardPayText.setText("微信支付");
        tvRewardPayChange.setText("切换");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reward:
                if (!NetworkStatusUtil.isNetworkConnected(getActivity())) {
                    showToast("未连接网络，请联网后重试！");
                    return;
                }

                // The button stays unclickable while the order request is in flight; the double
                // and random handlers check this and leave the price alone until a response
                // arrives.
                btReward.setClickable(false);

                if (roomInfoModel == null) {
                    showToast("获取信息失败，请重新进入教室再试！");
                    btReward.setClickable(true);
                    return;
                }

                CreateGiftOrderModel createOrderModel = new CreateGiftOrderModel();
                createOrderModel.gift_price = tvRewardMoney.getText().toString();
                createOrderModel.gift_type = GIFTTYPE[giftTemp];
                // payMethod 1 maps to "ALI" and 2 maps to "WEIXIN".
                createOrderModel.pay_type = PAYTYPE[payMethod - 1];
                createOrderModel.receive_number = String.valueOf(roomInfoModel.teacher.number);
                createOrderModel.course_name = roomInfoModel.course.name;
                createOrderModel.room_no = String.valueOf(roomInfoModel.liveParam.roomId);

                // On success, the payment screen opens only when the response has both
                // create_gift_order and a purchase_id; the button is re-enabled either way.
                LiveRoomApi.giftCreateOrder(getActivity(), createOrderModel, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String message) {
                        if (isAdded()) {
                            BaseResultModel models = (BaseResultModel) obj;
                            GiftResultModel model = (GiftResultModel) models.result;
                            if (model.create_gift_order != null) {
                                CreateGiftOrderModel createOrderModel = model.create_gift_order;
                                // The price text is always in plain dot-decimal form, such as
                                // "3.14" or "200.00", so Float.valueOf can parse it.
                                rewardMoney = Float.valueOf(tvRewardMoney.getText().toString());
                                // Alipay passes 3 and WeChat passes 2 as the fourth argument of
                                // PayOrderSdkActivity.start.
                                if (payMethod == 1) {
                                    if (createOrderModel.purchase_id != null) {
                                        PayOrderSdkActivity.start(getActivity(),createOrderModel.purchase_id,rewardMoney, 3, mOnNativeLivingGiftSendListener);

                                    }
                                } else if (payMethod == 2) {
                                    if (createOrderModel.purchase_id != null) {
                                        PayOrderSdkActivity.start(getActivity(),createOrderModel.purchase_id,rewardMoney, 2, mOnNativeLivingGiftSendListener);
                                    }
                                }
                            }
                            btReward.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (isAdded()) {
                            btReward.setClickable(true);
                            if (!TextUtils.isEmpty(message))
                                showToast(message);
                        }
                    }
                });

                break;
            case R.id.tv_reward_pay_change:
                if (payMethod == 2) {
                    payMethod = 1;
                    ivRewardPayIcon.setImageResource(R.drawable.ic_alipaytopay);
                    tvRewardPayText.setText("支付宝支付");
                } else {
                    payMethod = 2;
                    ivRewardPayIcon.setImageResource(R.drawable.ic_wechatpayment);
                    tvRewardPayText.setText("微信支付");
                }

                break;
            case R.id.tv_reward_money_double:
                // Doubles the current price, capped at 200. For example "4.37" becomes "8.74",
                // while "150.00" gives 300, which is shown as "200.00".
                if (!btReward.isClickable()) break;
                String money = tvRewardMoney.getText().toString();

                double d = Double.valueOf(money) * 2;
                if (d >= 200) {
                    tvRewardMoney.setText("200.00");
                } else
                    tvRewardMoney.setText(String.valueOf(d));

                break;
            case R.id.tv_reward_money_random:
                if (!btReward.isClickable()) break;
                // Re-rolls both the price and the gift, replacing any doubled amount.
                tvRewardMoney.setText(nextDouble());
                giftTemp = getNum();
                ivRewardGift.setImageResource(photo[giftTemp]);
                break;

            default:
                break;
        }
    }

    /**
     * Returns a value in [0, 10) formatted with two decimals. Locale.US keeps a dot separator
     * whatever the device locale, so 3.14159 becomes "3.14", and a draw of 9.996 rounds to
     * "10.00".
     */
    public static String nextDouble() {
        double d = new Random().nextDouble() * 10;
        return String.format(Locale.US, "%.2f", d);
    }

    public static int getNum() {
        Random r = new Random();
        return r.nextInt(photo.length);
    }

}
