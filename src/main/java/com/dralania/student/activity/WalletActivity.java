/*
 * Shows the student's wallet: balance, available coupon count and scholarship, plus entry points
 * to details, recharge, withdrawal, coupons and the payment password. Each time the screen resumes
 * with a logged-in user, getData registers the user with the pay SDK and requests the account
 * info. setData then fills the views and stores the account and bank card that the withdrawal
 * click reads. Withdrawal opens the first drawcash step when a bank card is on file, and the bank
 * card screen otherwise. The password screen's result is reported as a toast in onActivityResult.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.ResultDataBankCardModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.model.WalletModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.HashMap;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set only by setData from the server's bank card field; it decides which screen the
	 * withdrawal click opens.
	 */
	private boolean hasBankCard = false;
	private TextView txtMoney, txtDetail, txtDrawcash, txtRecharge,
			txtCouponNum, txtTitle, txtReward;
	private RelativeLayout btnBack, passwordContainer, teketContainer, rewardContainer;
	private ImageView imgHelp, imgReward;
	private UserAccountModel account;
	private ResultDataBankCardModel bankcard;
	private WalletModel mBalanceInfo;
	/**
	 * Starts the wallet screen with no extras; everything it shows is fetched in onResume.
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context, WalletActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		registLisenter();
	}

	private void initView() {
		btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);

		txtTitle.setText("钱包管理");

		txtMoney = (TextView) findViewById(R.id.activity_wallet_money);
		txtDetail = (TextView) findViewById(R.id.activity_wallet_money_detail);
		passwordContainer = (RelativeLayout) findViewById(R.id.activity_wallet_password_container);
		teketContainer = (RelativeLayout) findViewById(R.id.activity_wallet_teket_container);
		txtDrawcash = (TextView) findViewById(R.id.activity_wallet_drawcash_txt);
		txtRecharge = (TextView) findViewById(R.id.activity_wallet_recharge_txt);
		imgHelp = (ImageView) findViewById(R.id.activity_wallet_help_img);
		txtCouponNum = (TextView) findViewById(R.id.activity_wallet_teket_num_txt);
		rewardContainer = (RelativeLayout) findViewById(R.id.activity_wallet_rewardContainer);
		txtReward = (TextView) findViewById(R.id.activity_wallet_txt_reward);
		imgReward = (ImageView) findViewById(R.id.activity_wallet_img_reward);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the figures each time the user comes
		// back from the recharge, withdrawal or password screens.
		if (UserHolderUtil.getUserHolder(this).checkLogin()) {
			getData();
		}
	}

	private void getData() {
		showProgressDialog();
		// The user number is parsed to a long, and the user is registered again before each
		// request. The same type 2 and auto-auth value are also used before setting the password.
		BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(this)
				.getUser().number), 2, UserHolderUtil.getUserHolder(this)
				.getAutoAuth());
		HashMap<String, String> map = new HashMap<String, String>();
		// The parameter map is empty, so the request is identified only by its path and the
		// registered user.
		BJPay.commonAPI(this, "wallet/studentAccountInfo", map,
				WalletModel.class, new AbsHttpResponse<WalletModel>() {

					@Override
					public void onSuccess(@NonNull WalletModel model, int code) {
						dismissProgressDialog();
						setData(model);
					}

					@Override
					public void onFailed(
							@NonNull HttpResponseError httpResponseError,
							int code) {
						dismissProgressDialog();
						// After a failure, withdrawal stays disabled until a later successful load
						// enables it again in setData.
						txtDrawcash.setEnabled(false);
						ToastUtils.showShortToast(WalletActivity.this, httpResponseError.getReason());
					}
				});
	}

	private void setData(WalletModel model) {
		mBalanceInfo = model;
		// The balance string is parsed to a double for the format resource; for example, "12.5" is
		// passed as 12.5.
		txtMoney.setText(String.format(getString(R.string.my_money_money),
				Double.parseDouble(mBalanceInfo.data.account_info.balance)));
		// An empty or missing coupon count leaves the coupon text as it was.
		if (!TextUtils.isEmpty(model.data.extra_info.coupon_count)){
			txtCouponNum.setText(model.data.extra_info.coupon_count + "张可用");
		}
		txtDrawcash.setEnabled(true);
		account = model.data.drawcash_info.account;
		// The balance from account_info is copied onto the account passed to the withdrawal
		// screens, so they see the value shown here.
		account.balance = mBalanceInfo.data.account_info.balance;
		//本人奖学金
		if(account.scholarship == null || Float.valueOf(account.scholarship) <= 0){
			// A missing or non-positive scholarship hides the row. For example, "0" or "-1" hides
			// it, while "20" shows ￥20.
			rewardContainer.setVisibility(View.GONE);	
		}
		else {
			rewardContainer.setVisibility(View.VISIBLE);		
			txtReward.setText("￥" +account.scholarship );
		}
		
		// A card left over from an earlier load is cleared when the server no longer returns one.
		if (model.data.drawcash_info.bank_card != null) {
			hasBankCard = true;
			bankcard = model.data.drawcash_info.bank_card;
		} else {
			hasBankCard = false;
			bankcard = null;
		}
	}

	private void registLisenter() {
		btnBack.setOnClickListener(this);
		txtDetail.setOnClickListener(this);
		passwordContainer.setOnClickListener(this);
		teketContainer.setOnClickListener(this);
		txtDrawcash.setOnClickListener(this);
		txtRecharge.setOnClickListener(this);
		imgHelp.setOnClickListener(this);
		imgReward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();

			break;
		case R.id.activity_wallet_img_reward:
			Intent rewardIntent = new Intent(this, RewardNoticeActivity.class);
			startActivity(rewardIntent);
			break;
		case R.id.activity_wallet_help_img:
			String path = "https://m.tutor-app.example/student/cashHelp";
			BJActionUtil.sendToTarget(this, path);
			break;
		case R.id.activity_wallet_money_detail:
			WalletDetailActivity.launch(this);
			break;
		case R.id.activity_wallet_recharge_txt:

			Intent rechargeIntent = new Intent(this,
					BalanceRechargeFristStepActivity.class);
			startActivityForResult(rechargeIntent, 1010);

			break;
		case R.id.activity_wallet_drawcash_txt:

			// Both branches pass the same account and "from" extras. Only the card branch adds the
			// card's single fields, alongside the whole card object.
			if (hasBankCard) {
				Intent intent = new Intent(this, DrawcashFirstActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("account",
						account);
				intent.putExtra("from", "WALLET");
				// card_num comes composed, "中国建设银行(1234)": only its digits go on.
				intent.putExtra("bankCardNum",
						bankcard.card_num.replaceAll("\\D", ""));
				intent.putExtra("bankName",
						bankcard.bank_name);
				intent.putExtra("bankId",
						bankcard.id);
				intent.putExtra("bankImg",
						bankcard.icon_url);
				intent.putExtra("bankcard", bankcard);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			} else {
				Intent intent = new Intent(this, CurrentBankCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("account",
						account);
				intent.putExtras(bundle);
				intent.putExtra("from", "WALLET");
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.activity_wallet_teket_container:
			Intent mycouponIntent = new Intent(this, MyCouponActivity.class);
			startActivity(mycouponIntent);
			break;
		case R.id.activity_wallet_password_container:
			BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(this)
					.getUser().number), 2, UserHolderUtil.getUserHolder(this)
					.getAutoAuth());
			// Opens the SDK's password screen with request code 2000, whose result
			// onActivityResult reads.
			BJPay.setPassword(WalletActivity.this, 2000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:

			// The SDK's result code and its negation separate success from failure. Any other
			// code, including the plain cancel of a back press, is reported as cancelled.
			if (resultCode == 1003023900) {

				com.baijiahulian.pay.sdk.utils.ToastUtils.showMessage(WalletActivity.this,
						"设置密码成功");
			} else if (resultCode == -1003023900) {

				com.baijiahulian.pay.sdk.utils.ToastUtils.showMessage(WalletActivity.this,
						"设置密码失败");
			} else {
				com.baijiahulian.pay.sdk.utils.ToastUtils.showMessage(WalletActivity.this,
						"设置密码取消");
			}

			break;

		default:
			break;
		}
	}

}
