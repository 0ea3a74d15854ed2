/*
 * Second step of adding a bank card, which takes the card number, holder name and account from
 * step one. The user picks a bank through ChooseBankActivity (request 500) and a location through
 * ChooseBankLocationActivity (request 1000); each pick stores its display text and a code (bankNo
 * or locationNum). Done sends everything through StudentFundCenterApi.addBankCard with the user's
 * auto-auth value. On success it sets RESULT_OK for step one, opens DrawcashFirstActivity with the
 * new card's id, and finishes.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

public class AddBankCardSecondActivity extends BaseActivity implements OnClickListener
{

    private UserAccountModel account;
    private Button btnBack;
    private Button             btnDone;
    private TextView txtTitle;

    private TextView txtBankName;
    private TextView txtLocation;

    private RelativeLayout reBankName;
    private RelativeLayout reLocation;

    /**
     * bankCardNum and userName come from step one; bankNo and locationNum stay null until the
     * matching picker returns RESULT_OK.
     */
    private String     bankCardNum;
    private String     userName;
    private String     bankNo;
    private String     locationNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawcash_add_bankcard_bankinfo);
        initView();
        registerListener();
    }

    private void initView()
    {
        bankCardNum = getIntent().getStringExtra("bankCardNum");
        userName = getIntent().getStringExtra("userName");
        account = (UserAccountModel) getIntent().getSerializableExtra("account");

        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
        btnDone = (Button) findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_btn_done);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);

        txtBankName = (TextView) findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_txt_bankname);
        txtLocation = (TextView) findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_txt_location);

        reBankName = (RelativeLayout) findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_banknameContainer);
        reLocation = (RelativeLayout) findViewById(R.id.activity_drawcash_add_bankcard_bankinfo_locationContainer);

        txtTitle.setText("提现");
    }

    private void registerListener()
    {
        btnBack.setOnClickListener(this);
        reBankName.setOnClickListener(this);
        reLocation.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.titlebar_with_back_white_btn_back:
                finish();
                break;
            case R.id.activity_drawcash_add_bankcard_bankinfo_btn_done:
                // The bank name sent is the text now shown in txtBankName; the shown location text
                // is not sent, only locationNum.
                StudentFundCenterApi.addBankCard(AddBankCardSecondActivity.this, 
                        UserHolderUtil.getUserHolder(this).getAutoAuth(),
                        userName,
                        txtBankName.getText().toString(),
                        bankCardNum,bankNo,locationNum, new ApiListener()
                        {
                            @Override
                            public void onSuccess(Object model,String url)
                            {
                                // On success the model is a ResultModel, and result.bank_card.id
                                // becomes the bankId extra below.
                                ResultModel result = (ResultModel) model;
                                showDialog(result.getMessage());
                                // Set before finish, so AddBankCardFirstActivity gets RESULT_OK
                                // for request 500 and closes as well.
                                setResult(RESULT_OK);

                                Intent intent = new Intent(AddBankCardSecondActivity.this, DrawcashFirstActivity.class);
                                // The "ADD_BANK" value tells DrawcashFirstActivity which flow
                                // opened it.
                                intent.putExtra("from", "ADD_BANK");
                                intent.putExtra("bankName", txtBankName.getText().toString());
                                intent.putExtra("bankCardNum", bankCardNum);
                                intent.putExtra("bankId", result.getResult().bank_card.id);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("account", account);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailed(int statusCode,String info)
                            {
                                // On failure the screen stays open with the choices kept, so Done
                                // can be pressed again.
                                showDialog(info);
                            }
                        });
                break;
            case R.id.activity_drawcash_add_bankcard_bankinfo_banknameContainer:
                // Request codes 500 and 1000 tell the two pickers apart in onActivityResult.
                intent = new Intent(this, ChooseBankActivity.class);
                startActivityForResult(intent, 500);
                break;
            case R.id.activity_drawcash_add_bankcard_bankinfo_locationContainer:
                intent = new Intent(this, ChooseBankLocationActivity.class);
                startActivityForResult(intent, 1000);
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
                if (resultCode == Activity.RESULT_OK)
                {
                    // The data intent is read only on RESULT_OK, so cancelling a picker keeps the
                    // earlier choice.
                    txtBankName.setText(data.getStringExtra("bankName"));
                    bankNo = data.getStringExtra("bankNo");
                }
                break;
            case 1000:
                if (resultCode == Activity.RESULT_OK)
                {
                    txtLocation.setText(data.getStringExtra("bankLocation"));
                    locationNum = data.getStringExtra("locationNum");
                }
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Umeng page tracking, paired with onPageStart in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("AddBankCardSecondActivity");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("AddBankCardSecondActivity");
    }
}
