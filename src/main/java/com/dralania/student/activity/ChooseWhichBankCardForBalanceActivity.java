/*
 * Single-list form of the card picker, showing only deposit cards. It calls the same bank list
 * request but keeps only the deposit list. Each pick opens AddBankCardFirstStepsActivity with card
 * type "D", a recharge flag of true, and the incoming "order" and "coursetype" extras. A RESULT_OK
 * from that step is passed back to this screen's caller, and the screen closes.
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

public class ChooseWhichBankCardForBalanceActivity extends BaseActivity
		implements View.OnClickListener {
	private Button btnBack;

	private ListView lsvBankCard;

	private List<BankCardModel> bankCardlist;

	private BankCardListAdapter bankAdapter;
	private ResultDataModel order;
	private String coursetype;
	private boolean recharge;

	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_which_bank_for_balance);

		initView();
		registerListener();
	}

	private void initView() {
		order = (ResultDataModel) getIntent().getSerializableExtra("order");
		coursetype = getIntent().getStringExtra("coursetype");
		// Read from the launching intent, defaulting to false when the extra is absent.
		recharge = getIntent().getBooleanExtra("recharge", false);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();
		// The shared singleton is initialised with a default configuration so the adapter can load
		// card images.
		imageLoader.init(config);

		lsvBankCard = (ListView) findViewById(R.id.activity_choosewhichbank__balance_listview);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_choosewhichbankcard_balance_btn_back);
		lsvBankCard.setDividerHeight(0);

		// Both callbacks dismiss the progress dialog, so it does not stay up after a failed
		// request.
		showProgressDialog();
		PayForApi.getMotoPayBankList(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String statusdes) {
				ResultModel model = (ResultModel) obj;
				// Any credit cards in the response are ignored on this screen.
				bankCardlist = model.result.deposit_list;
				bankAdapter = new BankCardListAdapter(
						ChooseWhichBankCardForBalanceActivity.this,
						bankCardlist, options, imageLoader, 2);
				lsvBankCard.setAdapter(bankAdapter);
				dismissProgressDialog();

			}

			@Override
			public void onFailed(int failedType, String statusdes) {
				showToast(statusdes);
				dismissProgressDialog();

			}
		});

		lsvBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ChooseWhichBankCardForBalanceActivity.this,
						AddBankCardFirstStepsActivity.class);
				// The position indexes the same list that backs the adapter, so the model sent is
				// the one shown in the tapped row.
				intent.putExtra("card_name", (Serializable) bankCardlist.get(position));
				intent.putExtra("cardType", "D");
				intent.putExtra("order", order);
				intent.putExtra("coursetype", coursetype);
				// Every pick sends recharge as true, whatever value arrived in this screen's own
				// intent.
				intent.putExtra("recharge", true);
				startActivityForResult(intent, 1022);
			}
		});

	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_choosewhichbankcard_balance_btn_back:
			ChooseWhichBankCardForBalanceActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A RESULT_OK from request 1022 ends this screen with RESULT_OK and no data; any other
		// outcome leaves the list open for another pick.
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
