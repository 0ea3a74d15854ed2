/*
 * Lists the bank cards passed in by the caller and returns the one the user taps, or lets the user
 * go on to add a card. The card list and an order object arrive as serializable intent extras. A
 * tap on a row sends that card back as "bankInfo", while the edit label switches the adapter
 * between two display modes. Adding a card opens another screen with request code 1022. A
 * successful result from that screen ends this one with PayOrderActivity.QUICK_PAY_SUCCESS instead
 * of a card.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.BankCardListForBalanceAdapter;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.List;

public class ChooseBankCardForBalanceActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private MyListView listView;
	private Button btnAddBank;
	private BankCardListForBalanceAdapter adapter;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<BankCardModel> card_info;

	private TextView controlTxt;
	/**
	 * True while the list is in normal mode (adapter mode 1) and the label reads 编辑; false in edit
	 * mode (mode 2).
	 */
	private boolean control = true;

	private ResultDataModel order;

	/**
	 * Always "2" here; it is only forwarded to the add-card screen.
	 */
	private String coursetype;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bankcard_for_balance);


		card_info = (List<BankCardModel>)getIntent().getSerializableExtra("card_info");

		order = (ResultDataModel)getIntent().getSerializableExtra("order");

		coursetype = "2";


		initView();
		registerListener();
	}

	private void initView() {


		// Images are cached in memory and on disk and oriented by their EXIF data. These options
		// and the shared loader instance are handed to the adapter.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();

		listView = (MyListView) findViewById(R.id.activity_choose_bankcard_forbalance_lv);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_choosebankcard_forbalance_btn_back);
		btnAddBank = (Button) findViewById(R.id.activity_choose_bankcard_forbalance_addbankcard_button);
		controlTxt = (TextView) findViewById(R.id.activity_choosebankcard_forbalance_control);
		
		adapter = new BankCardListForBalanceAdapter(this, card_info, options, imageLoader,1);
		listView.setAdapter(adapter);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent bankInfoIntent = new Intent();

				// The row position indexes card_info directly. This holds only while the adapter
				// shows the same list in the same order.
				bankInfoIntent.putExtra("bankInfo", (Serializable) card_info.get(position));
				
				setResult(Activity.RESULT_OK,bankInfoIntent);
				finish();

			}
		});

	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		btnAddBank.setOnClickListener(this);
		controlTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_with_back_choosebankcard_forbalance_btn_back:
			finish();
			break;
		case R.id.activity_choosebankcard_forbalance_control:

			// Toggling builds an adapter in the other mode and sets it on the list again so every
			// row is redrawn, then flips the label and the flag together.
			if (control) {
				if (adapter != null) {
					adapter = new BankCardListForBalanceAdapter(this, card_info, options, imageLoader,2);
				} else {
					adapter.setChangeTag(2);
				}
				listView.setAdapter(adapter);
				controlTxt.setText("完成");
				control = false;

			} else {
				if (adapter != null) {
					adapter = new BankCardListForBalanceAdapter(this, card_info, options, imageLoader,1);

				} else {
					adapter.setChangeTag(1);
				}
				listView.setAdapter(adapter);
				controlTxt.setText("编辑");

				control = true;
			}

			break;
		case R.id.activity_choose_bankcard_forbalance_addbankcard_button:

			Intent adddintent = new Intent();
			adddintent.setClass(this, ChooseWhichBankCardForBalanceActivity.class);

			adddintent.putExtra("order", order);
			adddintent.putExtra("coursetype", coursetype);
			adddintent.putExtra("recharge", true);

			// Request code 1022 ties the reply to the matching branch in onActivityResult.
			startActivityForResult(adddintent, 1022);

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

			// Only a successful add closes this screen; a cancelled add returns here with the list
			// unchanged. The result code is the payment screen's own constant rather than
			// RESULT_OK, so the caller can tell a finished quick pay apart from a card choice.
			if (resultCode == Activity.RESULT_OK) {
				setResult(PayOrderActivity.QUICK_PAY_SUCCESS);
				finish();
			}

			break;
		default:
			break;
		}

	}

}
