/*
 * Lets the user pick a teaching range, either a district, a subway entry or all, and returns the
 * choice to the caller. onCreate finds the views, wires the back button and the "all" row,
 * requests the area and subway lists for the cached city id, then wires the list clicks. Every
 * pick sets rangeName and rangId and calls finishWithData, which returns them as the RANG-ID and
 * RANG-NAME extras.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeachRangeAreaAdapter;
import com.dralania.student.adapter.TeachRangeSubwayAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AreaApi;
import com.dralania.student.model.BankLocationModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyExpandListView;
import com.dralania.student.view.MyListView;

import java.util.List;

public class TeacherRangeActivity extends BaseActivity implements
		View.OnClickListener {

    /**
     * Adapters are created only when the matching list in the response is non-empty.
     */
    private TeachRangeAreaAdapter areaAdapter;
	private TeachRangeSubwayAdapter subwayAdapter;

	private MyListView listView;

	private RelativeLayout reAll;

    private List<BankLocationModel> areaArray;
    /**
     * Subway entries, indexed by child position alone when a child is clicked.
     */
    private BankLocationModel[] subwayArray;

	/**
	 * Toggled on each tap of the "all" row, although the same tap also finishes the activity.
	 */
	private boolean flagAll;

	/**
	 * Hex strings that onClick passes to Color.parseColor for the "all" row's selected and
	 * unselected colors.
	 */
	private String colorWhite = "#ffffff";
	private String colorBlue = "#427ec0";
	private String colorGrey = "#f8f8f9";
	private String colorBlack = "#666666";

	private Button btnBack;
	private TextView txtTitle;
	private TextView txtAll;
	private ImageView imgAll;
	private MyExpandListView expandListView;
	private String rangeName;
	private String rangId;
	private AppCacheHolder cacheHolder;
	private UserHolderUtil userHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_range);

		initView();
		registerListener();
		initList();
		// The list listeners are registered while the request is still pending; no rows exist to
		// click until the callback sets the adapters.
		registerListListener();
	}

	private void initView() {
		cacheHolder = AppCacheHolder.getAppCacheHolder(this);
		userHolder = UserHolderUtil.getUserHolder(this);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
		txtAll = (TextView) findViewById(R.id.activity_teach_range_txt_all);
		txtTitle.setText("授课范围");

		expandListView = (MyExpandListView) findViewById(R.id.activity_teach_range_expandListView);
		expandListView.setGroupIndicator(null);
		listView = (MyListView) findViewById(R.id.activity_teach_range_listView);
		reAll = (RelativeLayout) findViewById(R.id.activity_teach_range_all_container);
		imgAll = (ImageView) findViewById(R.id.activity_teach_range_img_all);
	}

	private void registerListListener() {
		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Only childPosition indexes subwayArray and groupPosition is ignored;
						// returning false leaves the click unconsumed.
						rangeName = subwayArray[childPosition].name;
						rangId = subwayArray[childPosition].id;
						MyDebug.print(rangeName + rangId);

						finishWithData();

						return false;
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes areaArray directly, matching the order the adapter
				// received.
				rangeName = areaArray.get(position).name;
				rangId = areaArray.get(position).id;
				MyDebug.print(rangeName + rangId);

				finishWithData();
			}
		});
	}

	private void initList() {
		// The city id comes from the app cache key CACHE_CITY_ID and is sent with the user's
		// auto-auth value and the literal "3".
		AreaApi.getAreaList(this,	cacheHolder.getValueForKey("CACHE_CITY_ID"), userHolder.getAutoAuth(), "3", new ApiListener() {
			@Override
			public void onSuccess(Object result, String msg) {
				MyDebug.print(msg);

				ResultModel resultModel = (ResultModel) result;
				areaArray = resultModel.result.area_list;
				// A null or empty area list only shows a toast, and the list view stays without an
				// adapter.
				if (areaArray != null&&areaArray.size()>0) {
					areaAdapter = new TeachRangeAreaAdapter(TeacherRangeActivity.this, areaArray);
					listView.setAdapter(areaAdapter);
					listView.setDividerHeight(0);
				} else {
					showToast("暂无区域数据");
				}

				// Subway data is handled independently of the areas, so both toasts can appear for
				// the same response.
				subwayArray = resultModel.result.subway_list;
				if (subwayArray != null&&subwayArray.length>0) {
					subwayAdapter = new TeachRangeSubwayAdapter(
							TeacherRangeActivity.this, subwayArray);
					expandListView.setAdapter(subwayAdapter);
					expandListView.setDividerHeight(0);
				} else {
					showToast("暂无地铁数据");
				}
			}

			@Override
			public void onFailed(int errCode, String msg) {
				// A failed request only shows the message; both lists stay empty and the user can
				// still choose "all" or go back.
				showToast(msg);
			}
		});
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		reAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_teach_range_all_container:
			// Swaps the row between its highlighted and plain colors and shows or hides the check
			// image, then the activity finishes either way.
			if (flagAll) {
				reAll.setBackgroundColor(Color.parseColor(colorGrey));
				txtAll.setTextColor(Color.parseColor(colorBlack));
				imgAll.setVisibility(View.INVISIBLE);
				flagAll = false;
			} else {
				reAll.setBackgroundColor(Color.parseColor(colorWhite));
				txtAll.setTextColor(Color.parseColor(colorBlue));
				imgAll.setVisibility(View.VISIBLE);
				flagAll = true;
			}

			// "全部" with a null id means no specific range; because the name is non-null, the
			// caller still gets RESULT_OK.
			rangeName = "全部";
			rangId = null;
			MyDebug.print(rangeName + rangId);

			finishWithData();
			break;
		case R.id.titlebar_with_back_white_btn_back:
			// Back finishes without setting a result, so the caller receives Android's default
			// RESULT_CANCELED.
			finish();
			break;
		}
	}

	private void finishWithData() {
		Intent intent = new Intent();
		// A result is returned only when a name was set; a null name, such as from a server entry
		// without one, reports RESULT_CANCELED instead.
		if(rangeName!=null){
			intent.putExtra("RANG-ID", rangId);
			intent.putExtra("RANG-NAME", rangeName);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
