/*
 * Runs the student wallet screen: it shows the balance, an optional scholarship row and a WebView
 * page whose address comes from the account-info response. onCreate binds the views, and
 * registerListener wires the clicks and then calls initData for the first fetch. The same fetch
 * runs again after the withdraw or bank-card flow returns OK, and in onRefresh. Each successful
 * fetch stores the account and bank card in fields that onClick later packs into intents. The
 * request codes passed when launching other screens decide how onActivityResult handles what comes
 * back.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataBankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private Button btnBack;
	private TextView txtBalance, txtTitle;
	private Button btnDrawcash;
	/**
	 * Decides which screen the withdraw button opens; it is set from bank_card in the fetch
	 * responses.
	 */
	private boolean hasBankCard = false;
	/**
	 * Last card returned by a fetch; onClick reads it only when hasBankCard is true.
	 */
	private ResultDataBankCardModel bankcard;
	private RelativeLayout rewardContainer,rechargeContainer;;
	private TextView txtReward;
	private ImageView imgReward;
	private WebView webView;
	private RelativeLayout myCouponContainer;
	private RelativeLayout payPassContainer;
	private ImageView imgWenhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById looks up views in this layout.
		setContentView(R.layout.activity_my_wallet);

		initView();

		// Also starts the first data load, so every view must already be bound.
		registerListener();

	}

	private void initView() {

		btnBack = (Button) findViewById(R.id.activity_my_wallet_btn_back);
		btnDrawcash = (Button) findViewById(R.id.activity_my_wallet_btn_drawcash);
		txtBalance = (TextView) findViewById(R.id.activity_my_wallet_txt_balance);
		txtTitle = (TextView) findViewById(R.id.activity_my_wallet_txt_title);
		rewardContainer = (RelativeLayout) findViewById(R.id.activity_my_wallet_rewardContainer);
		txtReward = (TextView) findViewById(R.id.activity_my_wallet_txt_reward);
		imgReward = (ImageView) findViewById(R.id.activity_my_wallet_img_reward);
		webView = (WebView) findViewById(R.id.activity_my_wallet_webView);
		myCouponContainer=(RelativeLayout) findViewById(R.id.activity_my_wallet_couponContainer);
		rechargeContainer=(RelativeLayout) findViewById(R.id.activity_my_wallet_rechargeContainer);
		payPassContainer =(RelativeLayout) findViewById(R.id.activity_my_wallet_paypassContainer);
		imgWenhao =(ImageView) findViewById(R.id.activity_my_wallet_wenhao_img);
		WebSettings webSettings = webView.getSettings();
		try {

			// Appends "-DralaNia-student-<versionName>" to the default user agent for pages in
			// this WebView. If the package lookup fails, the default user agent is kept unchanged.
			webSettings.setUserAgentString(webSettings.getUserAgentString() + "-" + "DralaNia-student" + "-"
					+ MyWalletActivity.this.getPackageManager().getPackageInfo(MyWalletActivity.this.getPackageName(), 0).versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Bypasses the WebView cache, so the cash page is reloaded from the network on every load.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		txtTitle.setText("钱包管理");

	}

	private void initData() {
		// Both callbacks below dismiss this dialog.
		showProgressDialog();
		StudentFundCenterApi.getAccountInfo(MyWalletActivity.this, UserHolderUtil.getUserHolder(MyWalletActivity.this).getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String result) {
				dismissProgressDialog();
				ResultModel resultModel = (ResultModel) obj;
				// The withdraw button is set visible here, once account info has arrived.
				btnDrawcash.setVisibility(View.VISIBLE);
				// 账户信息
				txtBalance.setText(resultModel.result.account.balance);
				// Kept for onClick, which serializes it into the withdraw and bank-card intents;
				// it stays null until a fetch succeeds.
				account = resultModel.result.account;
				// 奖学金
				if (resultModel.result.account.scholarship!=null&&!(Float.valueOf(resultModel.result.account.scholarship) <= 0)) {
					rewardContainer.setVisibility(View.VISIBLE);
					txtReward.setText(resultModel.result.account.scholarship);
				} else {
					rewardContainer.setVisibility(View.GONE);
				}
				// 银行卡
				if (resultModel.result.bank_card != null) {
					hasBankCard = true;
					bankcard = resultModel.result.bank_card;
				}

				webView.loadUrl(resultModel.result.cash_url);
			}

			@Override
			public void onFailed(int result, String info) {
				// On failure the fields and views keep whatever values they already had.
				showToast(info);
				dismissProgressDialog();
			}
		});

	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnDrawcash.setOnClickListener(this);
		imgReward.setOnClickListener(this);
		myCouponContainer.setOnClickListener(this);
		rechargeContainer.setOnClickListener(this);
		payPassContainer.setOnClickListener(this);
		imgWenhao.setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_wallet_btn_back:
			finish();
			break;
		case R.id.activity_my_wallet_btn_drawcash:
			// With a stored card, the button opens the withdraw flow; without one, it opens the
			// bank-card screen.
			if (hasBankCard) {

				Intent drawcashIntent = new Intent(MyWalletActivity.this, DrawcashFirstActivity.class);
				Bundle bundle = new Bundle();
				// This bundle is merged into the intent by putExtras below, next to the individual
				// card extras.
				bundle.putSerializable("account", account);
				drawcashIntent.putExtra("from", "WALLET");
				// card_num comes composed, "中国建设银行(1234)": only its digits go on.
				drawcashIntent.putExtra("bankCardNum", bankcard.card_num.replaceAll("\\D", ""));
				drawcashIntent.putExtra("bankName", bankcard.bank_name);
				drawcashIntent.putExtra("bankId", bankcard.id);
				drawcashIntent.putExtra("bankImg", bankcard.icon_url);
				drawcashIntent.putExtra("bankcard", bankcard);
				drawcashIntent.putExtras(bundle);

				// Both branches use 1000, so onActivityResult reloads the account after either
				// flow returns OK.
				startActivityForResult(drawcashIntent, 1000);
			} else {

				Intent addBankIntent = new Intent(MyWalletActivity.this, CurrentBankCardActivity.class);
				Bundle addBundle = new Bundle();
				addBundle.putSerializable("account", account);
				MyDebug.print(account.available_withdraw_count);
				addBankIntent.putExtras(addBundle);

				addBankIntent.putExtra("from", "WALLET");
				startActivityForResult(addBankIntent, 1000);
			}
			break;
		case R.id.activity_my_wallet_wenhao_img:
			// Opens the help page, whose address is a path appended to Constants.BASE_WEB_URL.
			BJActionUtil.sendToTarget(MyWalletActivity.this, Constants.BASE_WEB_URL + "student/cashHelp");
			break;
		case R.id.activity_my_wallet_rechargeContainer:
			Intent rechargeIntent = new Intent(MyWalletActivity.this, BalanceRechargeFristStepActivity.class);
			// Under code 1010, a successful recharge closes this screen (see onActivityResult).
			startActivityForResult(rechargeIntent, 1010);
			break;
		case R.id.activity_my_wallet_couponContainer:
			Intent mycouponIntent = new Intent(MyWalletActivity.this, MyCouponActivity.class);
			startActivity(mycouponIntent);
			break;
		case R.id.activity_my_wallet_paypassContainer:
			// The outcome of the password flow is handled under CODE_SET_PWD in onActivityResult.
			BJPay.setPassword(MyWalletActivity.this, CODE_SET_PWD);
			break;
		case R.id.activity_my_wallet_img_reward:
			Intent rewardIntent = new Intent(MyWalletActivity.this, RewardNoticeActivity.class);
			startActivity(rewardIntent);
			break;
		}
	}

	private UserAccountModel account;
	/**
	 * It differs from 1000 and 1010, so onActivityResult can tell the three results apart.
	 */
	private static final int CODE_SET_PWD = 2000;;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1000:

			if (resultCode == RESULT_OK) {
				// Only an OK result triggers a reload; any other result leaves the screen as it
				// was.
				showProgressDialog();

				StudentFundCenterApi.getAccountInfo(MyWalletActivity.this, UserHolderUtil.getUserHolder(MyWalletActivity.this).getAutoAuth(), new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();

						ResultModel resultModel = (ResultModel) obj;
						btnDrawcash.setVisibility(View.VISIBLE);

						// The numeric check further down runs after this one, and its decision is
						// the one that stays; for example "0.00" passes this string test but is
						// then hidden there.
						if (resultModel.result.account.scholarship == null
								|| resultModel.result.account.scholarship.equals("0")) {
							rewardContainer.setVisibility(View.GONE);
						} else {
							rewardContainer.setVisibility(View.VISIBLE);
							txtReward.setText(resultModel.result.account.scholarship);
						}
						txtBalance.setText(resultModel.result.account.balance);
						account = resultModel.result.account;
						// 奖学金
						if (resultModel.result.account.scholarship == null
								|| Float.valueOf(resultModel.result.account.scholarship) <= 0) {
							rewardContainer.setVisibility(View.GONE);
						} else {
							rewardContainer.setVisibility(View.VISIBLE);
							txtReward.setText(resultModel.result.account.scholarship);
						}
						// 银行卡
						if (resultModel.result.bank_card != null) {
							hasBankCard = true;
							bankcard = resultModel.result.bank_card;
						} else {
							// This path clears the flag when no card comes back, so the next
							// withdraw tap opens CurrentBankCardActivity.
							hasBankCard = false;
						}

						webView.loadUrl(resultModel.result.cash_url);
					}

					@Override
					public void onFailed(int result, String info) {
						showToast(info);
						dismissProgressDialog();
					}
				});

				// This runs at once, before the reload answers, and marks this activity's own
				// result as OK for its caller.
				setResult(RESULT_OK);
			}

			break;

		case 1010:
			if (resultCode==RESULT_OK) {
				// A successful recharge ends the wallet screen and returns to the screen that
				// opened it.
				finish();
			}
			break;
		case CODE_SET_PWD:
			// The two fixed codes are compared as they stand; any other result code, including a
			// plain back press, shows the cancel message.
			if (resultCode == 1003023900) {
				ToastUtils.showMessage(MyWalletActivity.this, "设置密码成功");
			} else if (resultCode == -1003023900) {
				ToastUtils.showMessage(MyWalletActivity.this, "设置密码失败");
			} else {
				ToastUtils.showMessage(MyWalletActivity.this, "设置密码取消");
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 刷新数据
		StudentFundCenterApi.getAccountInfo(MyWalletActivity.this, UserHolderUtil.getUserHolder(MyWalletActivity.this).getAutoAuth(),
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel resultModel = (ResultModel) obj;
						btnDrawcash.setVisibility(View.VISIBLE);
						// 账户信息
						txtBalance.setText(resultModel.result.account.balance);
						account = resultModel.result.account;
						// 奖学金
						if (resultModel.result.account.scholarship == null
								|| Float.valueOf(resultModel.result.account.scholarship) <= 0) {
							rewardContainer.setVisibility(View.GONE);
						} else {
							rewardContainer.setVisibility(View.VISIBLE);
							txtReward.setText(resultModel.result.account.scholarship);
						}
						// 银行卡
						if (resultModel.result.bank_card != null) {
							hasBankCard = true;
							bankcard = resultModel.result.bank_card;
						}

						webView.loadUrl(resultModel.result.cash_url);
					}

					@Override
					public void onFailed(int result, String info) {
						showToast(info);
						dismissProgressDialog();
					}
				});

	}

}
