/*
 * Lists the bank cards returned by the fund-center withdraw-data request and hands the tapped card
 * on to BoundCardActivity. onCreate reads the account, builds the views and image options, then
 * starts the request behind a progress dialog. Only the success callback fills stuInfo and
 * banklist and attaches the adapter. The chosen card, the extra student info and the account go
 * onward as extras, and an OK result from that screen is passed back to this screen's caller
 * before it closes.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.DrawCashBankCardListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.DrawCashStudentModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class DrawcashChooseBankActivity extends BaseActivity implements View.OnClickListener {
	private Button btnback;
	private ListView banklistview;
	private DrawCashBankCardListAdapter banklistadapter;
	
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	
	private UserAccountModel account;
	
	/**
	 * Holds the whole response; initData reads both the extra student info and the card list from
	 * its result field.
	 */
	private ResultModel model;
	private DrawCashStudentModel stuInfo;
	private List<BankCardModel> banklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawcash_choosebank);
		account = (UserAccountModel) getIntent().getSerializableExtra("account");
		initView();
		registerListener();
		showProgressDialog();
		// 获取银行卡列表
		StudentFundCenterApi.drawCashData(DrawcashChooseBankActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
			@Override
			public void onSuccess(Object obj, String url) {
				dismissProgressDialog();
				model = (ResultModel) obj;
				initData();
			}

			@Override
			public void onFailed(int code, String errMsg) {
				// On failure the list never gets an adapter, so it stays empty and no row can be
				// tapped.
				dismissProgressDialog();
				showToast(errMsg);
			}
		});
	}

	/**
	 * Runs only from the success callback, so model is already set; the options and imageLoader
	 * built in initView go to the adapter.
	 */
	private void initData() {
		stuInfo = model.result.account_bank_additional;
		banklist = model.result.account_bank_list;
		
		banklistadapter = new DrawCashBankCardListAdapter(getApplicationContext(), banklist, options, imageLoader);
		banklistview.setAdapter(banklistadapter);
	}

	private void registerListener() {
		btnback.setOnClickListener(this);
	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
config = new ImageLoaderConfiguration.Builder(this).build();

		imageLoader = ImageLoader.getInstance();
		
		btnback = (Button) findViewById(R.id.titlebar_with_back_drawcash_choosebank_btn_back);
		banklistview = (ListView) findViewById(R.id.activity_drawcash_choosebank_list);
		banklistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Intent boundintent = new Intent(DrawcashChooseBankActivity.this,BoundCardActivity.class);
				// arg2 is the tapped row's position and indexes banklist directly, because the
				// adapter is built on that same list; taps arrive only after initData has set the
				// adapter, so banklist is filled by then.
				boundintent.putExtra("cardinfo", (Serializable) banklist.get(arg2));
				boundintent.putExtra("stuinfo",stuInfo);
				boundintent.putExtra("account", account);
				startActivityForResult(boundintent, 500);
			}});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_drawcash_choosebank_btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 500:
			// Only RESULT_OK is forwarded; a cancelled binding leaves this list open so another
			// card can be chosen.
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
