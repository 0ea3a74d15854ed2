/*
 * Shows the user's bank card and lets them unbind it or add one, depending on the "from" extra.
 * "DRAW_CASH" shows the card details passed in the intent, and "WALLET" shows the add-card entry.
 * Unbinding first needs a pay password: with one already set the button goes straight to password
 * input, and without one it opens password setup and then continues to input. A confirmed unbind
 * and a completed add both return RESULT_OK to the caller and close this screen.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.model.ResultDataBankCardModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.MyDebug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CurrentBankCardActivity extends BaseActivity implements View.OnClickListener{

    private Button btnBack;
    private TextView txtTitle;
    private LinearLayout bankInfoContainer;
    private RelativeLayout addBankContainer;
    private TextView txtBankInfo;
    private TextView banknametxt;
    private ImageView bankImg;
    /**
     * Image options for the bank logo: cached in memory and on disk, with EXIF orientation
     * respected.
     */
    private DisplayImageOptions options;
    private String bankCardNum;
    private String bankName;
    private String bankImgturl;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private Button btnUnbound;
    private String bandId;
    private ResultDataBankCardModel bankcard;
    private UserAccountModel account;
    private String from;
    /**
     * Taken from the account in the DRAW_CASH case and set to true after password setup succeeds.
     * It decides which screen the unbind button opens.
     */
    private boolean hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_bankcard);
        initView();
        registerListener();
    }

    private void initView() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader = ImageLoader.getInstance();
        from = getIntent().getStringExtra("from");
        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
        txtBankInfo = (TextView) findViewById(R.id.activity_current_bankcard_txt_bankInfo);
        bankInfoContainer = (LinearLayout) findViewById(R.id.activity_current_bankcard_bankInfoContainer);
        addBankContainer = (RelativeLayout) findViewById(R.id.activity_current_bankcard_addBankcardContainer);
        banknametxt = (TextView) findViewById(R.id.activity_current_bankcard_name);
        bankImg = (ImageView) findViewById(R.id.activity_current_bankcard_img);
        txtTitle.setText("我的银行卡");
        btnUnbound = (Button) findViewById(R.id.activity_current_bankcard_btn_unbound);
        distingctIntent();
    }

    private void distingctIntent() {
        // The two checks run independently. A from value other than these two makes neither
        // container visible here.
        if(from.equals("DRAW_CASH")){
            bankInfoContainer.setVisibility(View.VISIBLE);
            // In this case the account, card model and display strings all come from the launching
            // intent.
            account = (UserAccountModel) getIntent().getSerializableExtra("account");
            MyDebug.print(account.available_withdraw_count);
            hasPayPassword = account.has_password;
            bandId = getIntent().getStringExtra("bankId");
            bankCardNum = getIntent().getStringExtra("bankCardNum");
            bankName = getIntent().getStringExtra("bankName");
            bankImgturl = getIntent().getStringExtra("bankImg");
            bankcard = (ResultDataBankCardModel) getIntent().getSerializableExtra("bankcard");
            banknametxt.setText(bankName);
            txtBankInfo.setText(bankCardNum);
            imageLoader.displayImage(bankImgturl, bankImg, options);
        }
        if(from.equals("WALLET")){
            addBankContainer.setVisibility(View.VISIBLE);
            account = (UserAccountModel) getIntent().getSerializableExtra("account");
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnUnbound.setOnClickListener(this);
        addBankContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // RESULT_OK is set before the chooser opens, so the caller already sees success if
            // this screen is closed afterwards. The chooser's own result arrives under request
            // 600.
            case R.id.activity_current_bankcard_addBankcardContainer:
                Intent drawcashChooseBank = new Intent(this, DrawcashChooseBankActivity.class);
                drawcashChooseBank.putExtra("bankcard", bankcard);
                drawcashChooseBank.putExtra("account", account);
                setResult(RESULT_OK);
                startActivityForResult(drawcashChooseBank, 600);
                break;
            case R.id.activity_current_bankcard_btn_unbound:
                // Opens password input (request 500) when a pay password exists. Otherwise it
                // opens password setup first (request 340).
                if(hasPayPassword){
                    Intent inputPayIntent = new Intent(this, InputPayPasswordActivity.class);
                    inputPayIntent.putExtra("from", "boundcard");
                    startActivityForResult(inputPayIntent, 500);
                } else {
                    Intent setPayIntent = new Intent(this, ModifyPayPasswordActivity.class);
                    setPayIntent.putExtra("from", "drawcash");
                    startActivityForResult(setPayIntent, 340);
                }
                break;
            case R.id.titlebar_with_back_white_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request 340 means password setup succeeded, so the flag is recorded and password input
        // follows under request 500. Trace: no password, unbind tapped, 340 returns OK, 500
        // returns OK, then the card is hidden and the screen finishes with RESULT_OK.
        case 340:
            if(resultCode == RESULT_OK){
                hasPayPassword =  true;
                Intent inputPayIntent = new Intent(this, InputPayPasswordActivity.class);
                inputPayIntent.putExtra("from", "boundcard");
                startActivityForResult(inputPayIntent, 500);
            }
            break;
        case 500:
            // Request 500 means the password was accepted. The card view is swapped for the add
            // entry, then success is reported and the screen closes.
            if(resultCode == RESULT_OK){
                bankInfoContainer.setVisibility(View.GONE);
                addBankContainer.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
                finish();
            }
            break;
        case 600:
            // Request 600 means a card was chosen, so success is passed straight back to the
            // caller.
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

}
