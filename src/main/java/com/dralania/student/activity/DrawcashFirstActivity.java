/*
 * Collects a withdrawal amount for one bank card and routes the user into pay-password entry.
 * initView reads the account and card details from the intent, branching on the "from" extra,
 * fills the balance hint, the tip and a card label with the last four digits, and adds a watcher
 * that keeps the amount in a money-like form. The confirm click checks the amount against the
 * account's limits and balance. It then opens password entry when a pay password exists and
 * withdrawals remain, or password setup first when it does not. OK results from password entry
 * (500) and the card screen (1000) close this screen with OK for its caller.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.ResultDataBankCardModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.MyDebug;

public class DrawcashFirstActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private Button btnConfirm;
	private ImageView imgMoney;
	private RelativeLayout bankContainer;
	private TextView txtTitle;
	private TextView txtDrawcashTip;
	private TextView txtDrawcashTipinfo;
	private TextView txtBankInfo;
	private EditText editMoney;
	private String from;
	private String bankName;
	private String bankCardNum;
	private String bankImg;
	private String bankId;
	private UserAccountModel account;
	private ResultDataBankCardModel bankcard;
	/**
	 * Starts from account.has_password and becomes true once password setup returns OK, so a later
	 * confirm goes straight to password entry.
	 */
	private boolean hasPayPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawcash_first);
		// Opens the soft keyboard with the window, matching the focus that initView gives the
		// amount field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initView();
		registerListener();
	}

	private void initView() {
		txtBankInfo = (TextView) findViewById(R.id.activity_drawcash_first_txt_bankcard);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtTitle.setText("提现");
		txtDrawcashTip = (TextView) findViewById(R.id.activity_drawcash_first_txt_drawcashTip);
		txtDrawcashTipinfo = (TextView) findViewById(R.id.activity_drawcash_first_txt_drawcashTip_info);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		btnConfirm = (Button) findViewById(R.id.activity_drawcash_first_btn_confirm);
		imgMoney = (ImageView) findViewById(R.id.activity_drawcash_first_img_delete);
		editMoney = (EditText) findViewById(R.id.activity_drawcash_first_edit_money);
		bankContainer = (RelativeLayout) findViewById(R.id.activity_drawcash_first_bankContainer);
		editMoney.setFocusable(true);
		editMoney.setFocusableInTouchMode(true);
		editMoney.requestFocus();

		from = getIntent().getStringExtra("from");
		if(from.equals("WALLET")){
			account = (UserAccountModel) getIntent().getSerializableExtra("account");
			bankName = getIntent().getStringExtra("bankName");
			bankCardNum = getIntent().getStringExtra("bankCardNum");
			bankImg = getIntent().getStringExtra("bankImg");
			bankId = getIntent().getStringExtra("bankId");
			bankcard = (ResultDataBankCardModel) getIntent().getSerializableExtra("bankcard");
	
			txtBankInfo.setText(bankName + "  " + bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length()));
		}
		// This path reads no image or card model, so bankImg and bankcard stay null when forwarded
		// from the card-container click or to password entry.
		if (from.equals("ADD_BANK")) {
			account = (UserAccountModel) getIntent().getSerializableExtra("account");//显示余额等信息
			bankName = getIntent().getStringExtra("bankName");
			MyDebug.print(account.available_withdraw_count);
			bankCardNum = getIntent().getStringExtra("bankCardNum");
			bankId = getIntent().getStringExtra("bankId");
			MyDebug.print(bankName);
			MyDebug.print(bankCardNum);
		}
		// These lines need account and bankCardNum, which only the two branches above assign, so
		// "from" has to be WALLET or ADD_BANK; the card number needs at least four characters for
		// the substring.
		editMoney.setHint("可提现" + account.balance + "元");
		hasPayPassword = account.has_password;
		txtBankInfo.setText(bankName + "  " + bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length()));
		txtDrawcashTip.setText(account.info);
		
		editMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					// Cuts to two decimals: "12.345" has length 6 and point index 2, 6-1-2=3 > 2,
					// so it becomes subSequence(0,5) = "12.34". The setText calls this watcher
					// again, and that pass finds nothing left to trim.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
						editMoney.setText(s);
						editMoney.setSelection(s.length());
	
					}
				}
				// A lone "." becomes "0." with the cursor after the point; the check below then
				// sees "." at index 1 and leaves it alone.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editMoney.setText(s);
					editMoney.setSelection(2);
				}
				   //以0开头且后面不是小数点时只保留0
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1&& !s.toString().substring(1, 2).equals(".")) {
					// For example, typing "5" after "0" gives "05", which is reset to "0".
					editMoney.setText(s.subSequence(0, 1));
					editMoney.setSelection(1); 
				}
					


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		bankContainer.setOnClickListener(this);
		imgMoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_drawcash_first_img_delete:
			editMoney.setText("");
			break;

		case R.id.activity_drawcash_first_btn_confirm:
			if (editMoney.getText().toString().equals("")) {
				showToast("请输入提现金额");
			} else if (Float.valueOf(editMoney.getText().toString()) < Integer.valueOf(account.min_money)
					|| Float.valueOf(editMoney.getText().toString()) > Integer.valueOf(account.max_money)) {
				// Reached when the amount, parsed as a float, falls outside the limits parsed as
				// integers: with limits of 100 and 5000, "50.5" lands here.
				showToast("单笔提现金额在" + account.min_money + "-" + account.max_money + "之间");
			} else if (Float.valueOf(editMoney.getText().toString()) > Float.valueOf(account.balance)) {
				showToast("账号余额不够提现");
			} else if (hasPayPassword) {// 判断有没有支付密码
				// A count of zero or less shows the no-withdrawals-left message and opens nothing.
				if (Integer.valueOf(account.available_withdraw_count) > 0) {
					Intent it = new Intent(DrawcashFirstActivity.this, InputPayPasswordActivity.class);
					it.putExtra("money", editMoney.getText().toString().trim());
					it.putExtra("bankId", bankId);
					it.putExtra("bankNum", bankCardNum);
					it.putExtra("bankName", bankName);
					it.putExtra("bankcard", bankcard);
					startActivityForResult(it, 500);
				} else 
					showToast("您本周的可提现次数为0");
				}else {
				// The 1500 request code makes onActivityResult mark the password as set and
				// continue the withdrawal.
				Intent it = new Intent(DrawcashFirstActivity.this, ModifyPayPasswordActivity.class);
				it.putExtra("from", "drawcash");
				// Once a password is set, onActivityResult goes on to password entry with the
				// amount already typed, if withdrawals remain this week.
				startActivityForResult(it, 1500);
			}
			break;
		case R.id.titlebar_with_back_white_btn_back:
			finish();
			break;
		case R.id.activity_drawcash_first_bankContainer:
			// The account goes in through a separate Bundle merged by putExtras, and "from" tells
			// the card screen it was opened from withdrawal.
			Intent it = new Intent(DrawcashFirstActivity.this, CurrentBankCardActivity.class);
			Bundle bundle = new Bundle();
			it.putExtra("bankCardNum", bankCardNum);
			it.putExtra("bankName", bankName);
			it.putExtra("bankId", bankId);
			bundle.putSerializable("account", account);
			it.putExtra("bankcard", bankcard);
			it.putExtra("bankImg", bankImg);
			it.putExtras(bundle);
			it.putExtra("from","DRAW_CASH");
			startActivityForResult(it, 1000);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 500:
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 1500:
			if (resultCode == RESULT_OK) {
				hasPayPassword = true;
				if (Integer.valueOf(account.available_withdraw_count) <= 0) {
					showToast("您本周的可提现次数为0");
					break;
				}
				// Carries the amount field's current text, untrimmed, with the card number, name
				// and id; its result returns under 500 like a direct confirm.
				Intent inputPayIntent = new Intent(DrawcashFirstActivity.this, InputPayPasswordActivity.class);
				inputPayIntent.putExtra("bankNum", bankCardNum);
				inputPayIntent.putExtra("bankName", bankName);
				inputPayIntent.putExtra("bankId", bankId);
				inputPayIntent.putExtra("money", editMoney.getText().toString());
				startActivityForResult(inputPayIntent, 500);
			}
			break;
		case 1000:
			// OK from the card screen also ends this screen with OK, the same as a finished
			// withdrawal under 500.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
