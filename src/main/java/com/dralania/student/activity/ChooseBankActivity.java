/*
 * Lets the user pick the bank where an account is opened. initView shows a progress dialog,
 * fetches the bank list through StudentFundCenterApi and, on success, fills the list through
 * BankListAdapter. Tapping a row returns the bank's name and id to the calling activity with
 * RESULT_OK and closes the screen. The back button closes it without setting a result.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.BankListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.BankListModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

public class ChooseBankActivity extends BaseActivity implements View.OnClickListener {

	private BankListAdapter adapter;
	private ProcessDialogUtil processDialog;

	private ListView listView;
	private Button btnBack;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank);
		initView();
		registerListener();

	}

	/**
	 * @Description: 友盟统计页面开始
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ChooseBankActivity");
	}

	/**
	 * @Description: 统计页面结束
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ChooseBankActivity");
	}

	/**
	 * 
	 * @Title: initView
	 * 
	 * @Description: 初始化
	 * 
	 */
	private void initView() {
		listView = (ListView) this
				.findViewById(R.id.activity_choose_bank_listView);
		btnBack = (Button) this.findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) this
				.findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("选择开户行");

		// A divider height of zero hides the list's own dividers between rows.
		listView.setDividerHeight(0);

		// The dialog helper is created lazily and dismissed on both success and failure, so a
		// failed request does not leave the spinner showing.
		if (processDialog == null) {
			processDialog = new ProcessDialogUtil();
		}
		processDialog.showProcessDialog(this);

		StudentFundCenterApi.getBankList(ChooseBankActivity.this,
				UserHolderUtil.getUserHolder(ChooseBankActivity.this)
						.getAutoAuth(), new ApiListener() {

					@Override
					public void onSuccess(Object result, String url) {
						// The result is cast to ResultModel, and its bank_list becomes the
						// adapter's data; a new adapter is set once the response arrives.
						ResultModel resultModel = (ResultModel) result;
						adapter = new BankListAdapter(ChooseBankActivity.this,
								resultModel.getResult().bank_list);
						listView.setAdapter(adapter);
						if (processDialog != null) {
							processDialog.dismissProcessDialog();
						}
					}

					@Override
					public void onFailed(int code, String message) {
						showDialog(message);
						if (processDialog != null) {
							processDialog.dismissProcessDialog();
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row item is cast to BankListModel, so the adapter must return these models
				// per position; the model's id is returned under the key "bankNo".
				BankListModel bankModel = (BankListModel) parent
						.getItemAtPosition(position);
				Intent bankInfoIntent = new Intent();
				bankInfoIntent.putExtra("bankName", bankModel.name);
				bankInfoIntent.putExtra("bankNo", bankModel.id);
				setResult(RESULT_OK, bankInfoIntent);
				finish();
			}

		});

	}

	/**
	 * 
	 * @Title: registerListener
	 * 
	 * @Description: 加载监听器
	 * 
	 */
	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
