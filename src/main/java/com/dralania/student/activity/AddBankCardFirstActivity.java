/*
 * First step of adding a bank card, which collects the holder name and card number. The name field
 * is filled in beforehand with the logged-in user's real name. After the number and name are
 * validated, both go to AddBankCardSecondActivity with the incoming account, under request code
 * 500. When that screen returns RESULT_OK, this one also sets RESULT_OK and finishes, so its own
 * caller sees the card as added.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

/***
 * 添加银行卡流程：
 * 1.填写银行卡信息，姓名和银行卡号
 * 2.填写银行卡部分信息，所属银行和开户地
 * 3.完成添加银行卡，跳转DrawcashFirstActivity
 *
 */
public class AddBankCardFirstActivity extends BaseActivity implements OnClickListener
{
    /**
     * Taken from the launching intent and passed on to step two without change.
     */
    private UserAccountModel account;
    private Button btnBack;
    private Button btnNext;
    private TextView txtTitle;

    /**
     * The two image views clear their fields when tapped.
     */
    private ImageView imgUserName;
    private ImageView imgBankCardNum;
    private EditText editUserName;
    private EditText editBankCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawcash_add_bankcard_userinfo);
        initView();
        registerListener();
    }

    private void initView()
    {
        account = (UserAccountModel) getIntent().getSerializableExtra("account");
        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
        btnNext = (Button) findViewById(R.id.activity_drawcash_add_bankcard_userinfo_btn_next);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);

        imgUserName = (ImageView) findViewById(R.id.activity_drawcash_add_bankcard_userinfo_img_username);
        imgBankCardNum = (ImageView) findViewById(R.id.activity_drawcash_add_bankcard_userinfo_img_banknum);
        editUserName = (EditText) findViewById(R.id.activity_drawcash_add_bankcard_userinfo_edit_username);
        editBankCardNum = (EditText) findViewById(R.id.activity_drawcash_add_bankcard_userinfo_edit_banknum);
        txtTitle.setText("提现");

        editUserName.setText(UserHolderUtil.getUserHolder(this).getUser().realname);
    }

    private void registerListener()
    {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgBankCardNum.setOnClickListener(this);
        imgUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId())
        {
            case R.id.titlebar_with_back_white_btn_back:
                finish();
                break;
            case R.id.activity_drawcash_add_bankcard_userinfo_btn_next:
                // The number is checked before trimming, so it must be 16 to 19 digits with no
                // spaces: "6222021234567890" (16 digits) passes, while 15 digits or a trailing
                // space fails.
                if (!editBankCardNum.getText().toString().matches("^\\d{16,19}$"))
                {
                    showDialog("请输入正确的银行卡号");
                    break;
                }
                // Checked after the card number, so only the first failing check shows its dialog;
                // a name of only spaces is rejected.
                if (editUserName.getText().toString().trim().length() == 0)
                {
                    showDialog("请输入正确的姓名");
                    break;
                }

                intent = new Intent(this, AddBankCardSecondActivity.class);
                intent.putExtra("bankCardNum", editBankCardNum.getText().toString().trim());
                intent.putExtra("userName", editUserName.getText().toString().trim());

                bundle = new Bundle();
                bundle.putSerializable("account", account);
                intent.putExtras(bundle);
                // Request code 500 is matched in onActivityResult.
                startActivityForResult(intent, 500);
                break;
            case R.id.activity_drawcash_add_bankcard_userinfo_img_username:
                editUserName.setText("");
                break;
            case R.id.activity_drawcash_add_bankcard_userinfo_img_banknum:
                editBankCardNum.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 500:
                // Any other result, such as backing out of step two, leaves this screen open for
                // editing.
                if (resultCode == Activity.RESULT_OK)
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("AddBankCardFirstActivity");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("AddBankCardFirstActivity");
    }
}
