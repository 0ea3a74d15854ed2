/*
 * Fetches the country list with the user's auto-auth value and shows it with the row at the index
 * from the "position" extra marked and scrolled to. Tapping a row returns that country to the
 * caller with RESULT_OK: the list element goes in the Serializable extra "countryCode" and its
 * index in the string extra "position". The back button finishes without setting a result.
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
import com.dralania.student.adapter.ChooseCountryAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;

import java.io.Serializable;

public class ChooseCountryActivity extends BaseActivity implements
		View.OnClickListener {

	private ChooseCountryAdapter adapter;
	/**
	 * Index of the preselected country, kept as a string because it travels as a string extra;
	 * initView replaces the "0" default with the intent's value.
	 */
	private String position = "0";
	private ProcessDialogUtil processDialog;

	private Button btnBack;
	private TextView txtTitle;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_country);
		initView();
		registerListener();
		getData();
	}

	private void initView() {
		position = getIntent().getStringExtra("position");
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		listView = (ListView) findViewById(R.id.activity_choose_country_listView);
		txtTitle.setText("选择您的国家");
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	private void getData() {
		if (processDialog == null) {
			processDialog = new ProcessDialogUtil();
		}
		processDialog.showProcessDialog(this);
		TeacherAppApi.getCountryList(this, UserHolderUtil.getUserHolder(this)
				.getAutoAuth(), new ApiListener() {

			@Override
			public void onSuccess(Object obj, String info) {
				processDialog.dismissProcessDialog();
				final ResultModel model = (ResultModel) obj;
				adapter = new ChooseCountryAdapter(model.getResult().list,
						ChooseCountryActivity.this);
				listView.setAdapter(adapter);
				// Marks the incoming index and scrolls to it, so the string must parse as an int
				// here; a caller passing "3" gets row 3 highlighted and brought into view.
				adapter.isSelected(position);
				listView.setSelection(Integer.valueOf(position));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent dataIntent = new Intent();
						Bundle bundle = new Bundle();
						// The tapped index reads the same result list the adapter was built on, so
						// rows and elements match. The element is cast to Serializable, which
						// throws if its type does not implement it.
						bundle.putSerializable("countryCode", (Serializable) model.getResult().list.get(position));
						dataIntent.putExtras(bundle);
						dataIntent.putExtra("position", String.valueOf(position));
						setResult(RESULT_OK, dataIntent);
						finish();
					}

				});
			}

			@Override
			public void onFailed(int errorCode, String errorInfo) {
				showDialog(errorInfo);
				processDialog.dismissProcessDialog();
			}
		});
	}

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
