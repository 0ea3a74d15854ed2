/*
 * Lets the user pick a card from two server-supplied lists, credit and deposit, fetched through
 * PayForApi.getMotoPayBankList with the stored user's auto-auth value. Two text tabs switch which
 * list is visible. Picking a row opens AddBankCardFirstStepsActivity with the card model, a card
 * type of "C" or "D", and the incoming "order" and "coursetype" extras passed through unchanged.
 * If that step returns RESULT_OK, this screen also returns RESULT_OK and closes, so success is
 * passed back up the chain of screens.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.BankCardListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class ChooseWhichBankCardActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnBack;

	private TextView txtCreditCard;
	private TextView txtBankCard;
	private TextView viewCreditCard;
	private TextView viewBankCard;

	private ListView lsvCreditCard;
	private ListView lsvBankCard;
	private List<BankCardModel> creditCardlist;
	private List<BankCardModel> bankCardlist;
	private BankCardListAdapter creditAdapter;
	private BankCardListAdapter bankAdapter;
	/**
	 * Taken from the launching intent and only forwarded to the next step, never read here.
	 */
	private ResultDataModel order;
	private String coursetype;

	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_which_bank);

		initView();
		registerListener();
	}

	private void initView() {
		order = (ResultDataModel) getIntent().getSerializableExtra("order");
		coursetype = getIntent().getStringExtra("coursetype");
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialised with a default configuration before the
		// adapters, which receive it, can load card images.
		imageLoader.init(config);

		txtCreditCard = (TextView) findViewById(R.id.activity_choosewhichbank_txt_xinyong);
		txtBankCard = (TextView) findViewById(R.id.activity_choosewhichbank_txt_bank);
		viewCreditCard = (TextView) findViewById(R.id.activity_choosewhichbank_txtlable_cal_xingyong);
		viewBankCard = (TextView) findViewById(R.id.activity_choosewhichbank_txtlable_cal_bank);

		lsvCreditCard = (ListView) findViewById(R.id.activity_choosewhichbank_creditcard_listview);
		
		lsvBankCard = (ListView) findViewById(R.id.activity_choosewhichbank_bankcard_listview);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_choosewhichbankcard_btn_back);
		
		lsvCreditCard.setDividerHeight(0);
		lsvBankCard.setDividerHeight(0);

		// The progress dialog is shown before the request, and both callbacks dismiss it, whether
		// the request succeeds or fails.
		showProgressDialog();
		PayForApi.getMotoPayBankList(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String statusdes) {
				ResultModel model = (ResultModel) obj;
				// These lists back the adapters, and the item click handlers index into them with
				// the clicked position, so each position maps to the model shown in that row.
				creditCardlist = model.result.credit_list;
				bankCardlist = model.result.deposit_list;
				// Each list gets its own adapter, and both share the display options and image
				// loader built above.
				creditAdapter = new BankCardListAdapter(
						ChooseWhichBankCardActivity.this, creditCardlist,
						options, imageLoader, 2);
				lsvCreditCard.setAdapter(creditAdapter);
				
				bankAdapter = new BankCardListAdapter(
						ChooseWhichBankCardActivity.this, bankCardlist, options,
						imageLoader, 2);
				lsvBankCard.setAdapter(bankAdapter);
				dismissProgressDialog();

			}

			@Override
			public void onFailed(int failedType, String statusdes) {
				showToast(statusdes);
				dismissProgressDialog();

			}
		});
		lsvCreditCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ChooseWhichBankCardActivity.this,
						AddBankCardFirstStepsActivity.class);
				// The model is cast to Serializable to be sent as an extra. Request code 1022 is
				// the one onActivityResult matches.
				intent.putExtra("card_name", (Serializable) creditCardlist.get(position));
				// Picks from the credit list are tagged "C", and picks from the deposit list below
				// are tagged "D".
				intent.putExtra("cardType", "C");
				intent.putExtra("order", order);
				intent.putExtra("coursetype", coursetype);
				startActivityForResult(intent, 1022);
			}
		});

		lsvBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ChooseWhichBankCardActivity.this,
						AddBankCardFirstStepsActivity.class);
				intent.putExtra("card_name", (Serializable) bankCardlist.get(position));
				intent.putExtra("cardType", "D");
				intent.putExtra("order", order);
				intent.putExtra("coursetype", coursetype);
				startActivityForResult(intent, 1022);
			}
		});
		
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		txtCreditCard.setOnClickListener(this);
		txtBankCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_choosewhichbankcard_btn_back:
			ChooseWhichBankCardActivity.this.finish();
			break;
		// The selected tab gets orange-yellow text and underline, and the other gets gray text and
		// a white underline. The hidden list is set to GONE so it takes no layout space.
		case R.id.activity_choosewhichbank_txt_xinyong:
			txtCreditCard.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.orange_yellow));
			txtBankCard.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.TextColorGray));
			viewCreditCard.setBackgroundColor(getApplicationContext()
					.getResources().getColor(R.color.orange_yellow));
			viewBankCard.setBackgroundColor(getApplicationContext()
					.getResources().getColor(R.color.white));
			lsvCreditCard.setVisibility(View.VISIBLE);
			lsvBankCard.setVisibility(View.GONE);
			break;
		case R.id.activity_choosewhichbank_txt_bank:
			txtCreditCard.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.TextColorGray));
			txtBankCard.setTextColor(getApplicationContext().getResources()
					.getColor(R.color.orange_yellow));
			viewCreditCard.setBackgroundColor(getApplicationContext()
					.getResources().getColor(R.color.white));
			viewBankCard.setBackgroundColor(getApplicationContext()
					.getResources().getColor(R.color.orange_yellow));
			lsvCreditCard.setVisibility(View.GONE);
			lsvBankCard.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1022 with RESULT_OK is acted on. A cancel from the next step leaves this
		// screen open so another card can be picked. The result is set without a data intent.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1022:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
