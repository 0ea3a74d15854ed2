/*
 * Runs the first step of adding a bank card. It reads the card kind, bank, order and recharge flag
 * from the launching intent, and shows a title for kind "C" or "D". As the card number is typed,
 * it is regrouped into blocks of four digits. Pressing next forwards the spaced number and the
 * received extras to the second step under request code 1022. A RESULT_OK from that step is passed
 * back to this screen's caller before it closes.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;

/**
 * 绑卡第一步
 *
 */
public class AddBankCardFirstStepsActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView txtTitle;
    private Button btnBack;
    private RelativeLayout btnNext;
    private EditText editBankCardNum;
    private String cardType;
    private String coursetype;
    private BankCardModel bankInfo;
    private boolean recharge;
    private ResultDataModel order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard_first);
        initView();
        registerListener();
    }


    private void initView() {
        // All extras are read once here; bankInfo, order, coursetype, cardType and recharge are
        // only carried through to the second step, and recharge defaults to false when absent.
        bankInfo = (BankCardModel) getIntent().getSerializableExtra("card_name");
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_addbankcard_first_txt_title);
        coursetype = getIntent().getStringExtra("coursetype");
        cardType = getIntent().getStringExtra("cardType");
        recharge = getIntent().getBooleanExtra("recharge", false);
        order = (ResultDataModel) getIntent().getSerializableExtra("order");
        // Any other cardType, including null, leaves the layout's default title in place.
        if ("C".equals(cardType))
            txtTitle.setText("添加信用卡");
        else if ("D".equals(cardType))
            txtTitle.setText("添加储蓄卡");
        btnBack = (Button) findViewById(R.id.titlebar_with_back_addbankcard_first_btn_back);
        btnNext = (RelativeLayout) findViewById(R.id.activity_addbankcard_nextstep);
        editBankCardNum = (EditText) findViewById(R.id.activity_addbankcard_et);
        // 加监听器
        editBankCardNum.addTextChangedListener(new myWatcher());

    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_addbankcard_first_btn_back:
                finish();
                break;
            case R.id.activity_addbankcard_nextstep:
                // The length counts the group spaces, so "1234 5678 9" has 11 characters with only
                // 9 digits and is accepted, while "1234 5678" (9 characters) is rejected.
                if (editBankCardNum.getText().toString().trim().length() < 10) {
                    showToast("请输入正确的银行卡号");
                } else {
                    Intent i = new Intent(this, AddBankCardSecondStepsActivity.class);
                    // The number is sent with its spaces; the second step strips them itself.
                    i.putExtra("bankCardNum", editBankCardNum.getText()
                            .toString().trim());
                    i.putExtra("cardType", cardType);
                    i.putExtra("order", order);
                    i.putExtra("coursetype", coursetype);
                    i.putExtra("recharge", recharge);
                    Bundle b = new Bundle();
                    b.putSerializable("bankInfo", bankInfo);
                    i.putExtras(b);
                    startActivityForResult(i, 1022);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1022:
                // Only RESULT_OK closes this step and reports RESULT_OK to its own caller; any
                // other result leaves the user here to edit the number.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * 设置银行卡输入格式，每隔4位后加入空格
     *
     */
    class myWatcher implements TextWatcher {

        /**
         * beforeTextLength and konggeNumberB snapshot the text before each edit, and buffer holds
         * the text after it, so afterTextChanged can compare the space counts before and after.
         */
        int beforeTextLength = 0;
        int onTextLength = 0;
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
            // Formats only when the length changed and is at least 4. If isChanged is already
            // true, this call was triggered by setText inside afterTextChanged. It is then reset
            // to false, so the nested afterTextChanged does nothing and the formatting does not
            // recurse endlessly.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                isChanged = true;
            } else {
                isChanged = false;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            // Counts the spaces before the edit, e.g. 1 for "1234 5".
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ')
                    konggeNumberB++;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isChanged) {
                location = editBankCardNum.getSelectionEnd();
                int index = 0;
                // Strips every space so the digits can be regrouped from scratch wherever the edit
                // happened.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // Each insert shifts later characters by one, so spaces land at 4, 9, 14 and
                    // so on with four digits between them: "12345678" becomes "1234 5678". A space
                    // goes at index 4 only when more than four characters exist, so "1234" stays
                    // unchanged.
                    if (index == 4 || index == 9 || index == 14 || index == 19
                            || index == 24 || index == 29) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Moves the cursor past newly added spaces: typing a fifth digit into "1234" gives
                // "1234 5" with one space instead of zero, so the cursor moves from 5 to 6.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Keeps the cursor inside the new text: deleting the last digit of "1234 5" leaves
                // "1234 " with the cursor at 5. That text is reformatted to "1234", so the cursor
                // is clamped to 4.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                editBankCardNum.setText(str);
                Editable etable = editBankCardNum.getText();
                Selection.setSelection(etable, location);
                // Cleared after setText so the next user edit can be formatted again.
                isChanged = false;
            }

        }

    }

}
