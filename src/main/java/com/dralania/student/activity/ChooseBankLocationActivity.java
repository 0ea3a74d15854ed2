/*
 * Loads the provinces and cities for a bank account's location from the server and returns the
 * city the user picks, with its name and id pair. The response's area list is flattened into a
 * list of province names and a parallel list of city-name lists that back the expandable adapter.
 * The original locationList is kept so a click can look up ids. Opening one province collapses the
 * others, so only one stays open at a time.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.ChooseBankLocationExpandAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.BankLocationModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡所属城市选择界面
 */

public class ChooseBankLocationActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtTitle;
	private Button btnBack;
	private ExpandableListView expandListView;
	private ChooseBankLocationExpandAdapter adapter = null;
	/**
	 * Kept after loading so a child click can read ids. groupList and childList share its
	 * indexing.
	 */
	private List<BankLocationModel> locationList;
	private List<String> groupList;
	private List<List<String>> childList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank_location);
		initView();
		registerListener();
	}

	private void initView() {
		expandListView = (ExpandableListView) findViewById(R.id.activity_choose_bank_location_expandList);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText("开户行所在城市");

		initData();
	}

	private void initData() {

		showProgressDialog();

		// The lists are created before the request so the callbacks can fill them. On failure they
		// stay empty and no adapter is set, so only the title bar shows.
		groupList = new ArrayList<String>();
		childList = new ArrayList<List<String>>();
		StudentFundCenterApi.getBankAccountCity(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
				new ApiListener() {
					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = (ResultModel) obj;
						locationList = model.result.area_list;

						// Each province's name becomes a group and its cities' names become that
						// group's children, at the same positions as in locationList.
						for (int i = 0; i < locationList.size(); i++) {

							groupList.add(locationList.get(i).name);

							List<String> childNames = new ArrayList<String>();
							for (int k = 0; k < locationList.get(i).childs.size(); k++) {
								childNames.add(locationList.get(i).childs.get(k).name);
							}
							childList.add(childNames);
						}

						adapter = new ChooseBankLocationExpandAdapter(ChooseBankLocationActivity.this, groupList, childList);
						expandListView.setAdapter(adapter);
						expandListView.setDividerHeight(0);
						expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
								String city = childList.get(groupPosition).get(childPosition);
								String province = groupList.get(groupPosition);

								Intent locationIntent = new Intent();

								// When the city name equals the province name, the name is
								// returned once. Otherwise province A and city B give "A—B".
								if (province.equals(city)) {
									locationIntent.putExtra("bankLocation",city);
								} else {
									locationIntent.putExtra("bankLocation", province + "—" + city);
								}

								// The ids are joined with an underscore, province id first: ids 11
								// and 1101 give "11_1101".
								locationIntent.putExtra("locationNum",locationList.get(groupPosition).id + "_" + locationList.get(groupPosition).childs.get(childPosition).id);

								ChooseBankLocationActivity.this.setResult(Activity.RESULT_OK, locationIntent);

								finish();
								// Returning false leaves the click to default handling; the screen
								// is already finishing.
								return false;
							}
						});
						expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									if (groupPosition != i) {// 关闭其他分组
										expandListView.collapseGroup(i);
									}
								}
							}
						});
					}

					@Override
					public void onFailed(int statusCode, String errorMsg) {
						dismissProgressDialog();
					}
				});



	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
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
