/*
 * Collects the number of a bank card chosen earlier. It reads the cardinfo, account and stuinfo
 * extras, puts the card's name in the hint, and shows the student's name when stuinfo says they
 * are verified. While the user types, the digits are grouped into blocks of four. Next passes the
 * number, spaces included, with the same extras to DrawCashActivity under request 500; a RESULT_OK
 * from there closes this screen with RESULT_OK as well. The help image opens an overlay and its
 * button hides it.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.DrawCashStudentModel;
import com.dralania.student.model.UserAccountModel;

public class BoundCardActivity extends BaseActivity implements View.OnClickListener {

	private Button btnback;
	private EditText cardNum;
	private RelativeLayout nextStep, nameContainer, helpContainer;
	private TextView  txtName;
	private ImageView boundHelp;
	private Button btnKnow;
	private UserAccountModel account;
	private DrawCashStudentModel stuInfo;
	private BankCardModel cardinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_card);
		// Keeps the soft keyboard visible when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		cardinfo = (BankCardModel) getIntent().getSerializableExtra("cardinfo");
		account = (UserAccountModel) getIntent().getSerializableExtra("account");
		stuInfo = (DrawCashStudentModel)getIntent().getSerializableExtra("stuinfo");
		initView();
		registerListener();
	}

	private void registerListener() {
		btnback.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		boundHelp.setOnClickListener(this);
		helpContainer.setOnClickListener(this);
		btnKnow.setOnClickListener(this);

	}

	private void initView() {
		btnback = (Button) this
				.findViewById(R.id.titlebar_with_back_drawcash_boundcard_btn_back);
		cardNum = (EditText) this
				.findViewById(R.id.activity_addbankcard_boundcard_et);
		nextStep = (RelativeLayout) this
				.findViewById(R.id.activity_boundcard_nextstep);
		cardNum.setHint(cardinfo.name+"储蓄卡卡号");
		cardNum.setHintTextColor(getResources().getColor(R.color.low_black));
		nameContainer = (RelativeLayout) this
				.findViewById(R.id.activity_boundcard_name_container);
		txtName = (TextView) this
				.findViewById(R.id.activity_boundcard_name_txt);
		boundHelp = (ImageView) this
				.findViewById(R.id.activity_boundcard_name_help_img);

		if (stuInfo.is_pass_verify == true) {
			nameContainer.setVisibility(View.VISIBLE);
			txtName.setText(stuInfo.name);
		}
		helpContainer = (RelativeLayout) this
				.findViewById(R.id.activity_bound_help_container);
		btnKnow = (Button) this
				.findViewById(R.id.activity_bound_help_container_btn);
		cardNum.addTextChangedListener(new myWatcher());
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
			case R.id.titlebar_with_back_drawcash_boundcard_btn_back:
				finish();
				break;
			case R.id.activity_boundcard_name_help_img:
				helpContainer.setVisibility(View.VISIBLE);
				break;
			case R.id.activity_boundcard_nextstep:
				// The length counts inserted spaces, e.g. "1234 5678" (9 chars) is rejected while
				// "1234 56789" (10 chars) passes.
				if(cardNum.getText().toString().trim().length()<10){
					showToast("请输入正确的银行卡号");
				}
				else{
					Intent nextIntent = new Intent(this,DrawCashActivity.class);
					nextIntent.putExtra("bankCardNum", cardNum.getText().toString().trim());
					nextIntent.putExtra("cardinfo", cardinfo);
					nextIntent.putExtra("stuinfo", stuInfo);
					nextIntent.putExtra("account", account);
					startActivityForResult(nextIntent,500);
				}
				break;
			case R.id.activity_bound_help_container_btn:
				helpContainer.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 500:
				if(resultCode == RESULT_OK){
					setResult(RESULT_OK);
					finish();

				}
				break;
			default:
				break;
		}
	}
	/**
	 * Reformats via setText inside afterTextChanged, which re-enters this watcher; isChanged is
	 * still true during that nested call, so onTextChanged resets it and returns, and the nested
	 * afterTextChanged does nothing.
	 */
	class myWatcher implements TextWatcher {
		int beforeTextLength = 0; // 用来标记改变前EditText的长度
		int onTextLength = 0; // 用来标记当前EditText的长度
		boolean isChanged = false;
		int location = 0; // 记录光标的位置
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();

		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// Skips edits that leave the length unchanged or end with 3 or fewer characters.
			if (onTextLength == beforeTextLength || onTextLength <= 3
					|| isChanged) { // 长度未变、长度不足或正在重新格式化时不处理
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			beforeTextLength = s.length();
			// The buffer is cleared before each edit, so onTextChanged holds only the new full
			// text.
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			// Spaces before the edit are counted so the cursor can later be shifted by the number
			// of spaces added.
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (isChanged) {
				location = cardNum.getSelectionEnd(); // 获取光标结束位置
				int index = 0;
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0; // 重置index
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Because each insert shifts later text, these indexes are five apart, giving
					// a space after every four digits: "123456789" becomes "1234 5678 9". Only six
					// such positions exist.
					if (index == 4 ||index == 9 ||index == 14||index == 19||index == 24||index == 29) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// e.g. typing a fifth digit after "1234" leaves the cursor at 5; one space was
				// added, so it moves to 6, after "1234 5".
				if (konggeNumberC > konggeNumberB) { // 空格比之前多时，光标后移相应位数
					location += (konggeNumberC - konggeNumberB);
				}
				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0); // 将buffer中的字符全部拷贝到 char数组中

				String str = buffer.toString();
				// Clamps the cursor into the new text before restoring it.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				cardNum.setText(str); // 重新赋值
				Editable etable = cardNum.getText();
				Selection.setSelection(etable, location); // 恢复光标位置
				isChanged = false;
			}

		}
	}
}
