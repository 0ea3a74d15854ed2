/*
 * First step of a balance recharge: it checks the typed amount and fetches the user's cards before
 * the next screen opens. onCreate shows a progress dialog and requests the card list of type "D"
 * with the stored auth token; success keeps card_info, and failure shows a toast and closes the
 * screen. A text watcher keeps the amount in a money format, and the next button passes the amount
 * string and card_info to BalanceRechargeSecondStepActivity under request code 101. When that step
 * returns RESULT_OK, this screen also returns RESULT_OK and finishes.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DoubleUtils;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;

public class BalanceRechargeFristStepActivity extends BaseActivity implements OnClickListener{
	
	private Button backBtn;
	private Button nextStepBtn;
	private TextView titleTxt;
	private EditText moneyEdit;
	private ResultModel reModel;
	private ArrayList<BankCardModel> card_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancerecharge_friststep);
		initView();
		initData();
		registerListener();
		showProgressDialog();
		PayForApi.getMotoCardList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), "D", new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String msg) {
				dismissProgressDialog();
				reModel = (ResultModel)obj;
				// card_info stays null until this succeeds, so tapping next before then passes
				// null to the second step.
				card_info = (ArrayList) reModel.result.card_info;
			}
			
			@Override
			public void onFailed(int key, String value) {
				dismissProgressDialog();
				showToast(value);
				finish();
			}
		});
	}

	private void initData() {
		moneyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// at most two decimal places
				if (s.toString().contains(".")) {
                    // Allows at most two decimals. For example, "12.345" has length 6 and the dot
                    // at index 2, so 6-1-2=3>2, and it is cut to "12.34". Each setText runs the
                    // watcher again with the new text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, 
                        		s.toString().indexOf(".") + 3);
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(2);
                }

                // A leading zero that is not followed by a dot collapses to "0", so "05" becomes
                // "0". The return skips the colour update, which the nested watcher call made by
                // setText has already done for "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                    	moneyEdit.setText(s.subSequence(0, 1));
                    	moneyEdit.setSelection(1);
                        return;
                    }
                }
                
                // Values over 99999.99 lose their last typed character, so "100000" becomes
                // "10000".
                if (s.toString().length()>0&&DoubleUtils.parseDouble(s.toString())>99999.99){
                	s=s.toString().subSequence(0,s.toString().length()-1);
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(s.length());
                }

                // The colours are based on the field's current text, which may have just been
                // rewritten above, rather than on s.
                if(moneyEdit.getText().toString().trim().length()==0){
                	moneyEdit.setTextColor(getApplicationContext().getResources().getColor(R.color.low_black));
                	nextStepBtn.setTextColor(getApplicationContext().getResources().getColor(R.color.low_black));
                	nextStepBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_corner_white));
                }else{
                	moneyEdit.setTextColor(getApplicationContext().getResources().getColor(R.color.high_black));
                	nextStepBtn.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                	nextStepBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_login_normal));
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void registerListener() {
		backBtn.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
	}

	private void initView() {
		backBtn = (Button)findViewById(R.id.titlebar_with_back_balanceone_btn_back);
		titleTxt = (TextView)findViewById(R.id.titlebar_with_back_balanceone_txt_title);
		moneyEdit = (EditText)findViewById(R.id.activity_balancerecharge_firststep_et);
		nextStepBtn = (Button)findViewById(R.id.activity_balancerecharge_firststep_nextbtn);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_with_back_balanceone_btn_back:
			finish();
			break;
		case R.id.activity_balancerecharge_firststep_nextbtn:
			String money = moneyEdit.getText().toString().trim();
			if("".equals(money)||money.length()==0){
				return;
			}
			// A trailing dot is dropped, so "12." is sent as "12" and "0." becomes "0".
			if(money.length()>0&&money.substring(money.length()-1).equals(".")){
				money =  money.substring(0, money.length()-1);
			}
			// Zero is rejected only in these exact spellings; the watcher stops other forms such
			// as "00".
			if("0.00".equals(money)||"0.0".equals(money)||"0".equals(money)){
				showToast("充值金额不能为0");
				return;
			}
			Intent intent = new Intent(BalanceRechargeFristStepActivity.this,
					BalanceRechargeSecondStepActivity.class);
			intent.putExtra("amount", money);
			intent.putExtra("card_info", card_info);
			startActivityForResult(intent, 101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				// Passes the second step's success back to the caller and closes this step as
				// well.
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
