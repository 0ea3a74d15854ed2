/*
 * Shows a grid of subject categories and hands the tapped one back to the caller. The list comes
 * from the "FiltercategoryString" cache entry when the cache check passes. Otherwise it is fetched
 * from CourseCategoryApi using the subject ids extra, and the raw response is cached for one day.
 * A tap stores the name and id, then finishWithData either returns them as a result or starts
 * DetailedCategoryActivity with them. Both the back key and the back button finish with result
 * code 1101 and no data.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.FilterCategoryAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FilterCategoryActivity extends BaseActivity implements View.OnClickListener{
	//ui
	private TextView txtTitle;
	private Button btnBack;
	private GridView gvFiter;

	private FilterCategoryAdapter categoryAdapter;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;

	private ResultModel model;
	private List<SubjectListModel> categoryList;
	private ProcessDialogUtil processUtil;
	// intent data
	private String lastActivity;
	private String categoryName;
	private String categoryId;
	
	/**
	 * Intent key the caller uses to pass the subject ids that are sent to the category request
	 * when no cached list is used.
	 */
	public static String EXTRA_CATEGORY_SUBJECT_IDS = "category_subject_ids";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_category);

		// initView runs before LAST_ACTIVITY is read; that is fine because lastActivity is only
		// consulted later, in finishWithData.
		initView();
		registerListener();
		// 获得intent data
		lastActivity = getIntent().getStringExtra("LAST_ACTIVITY");
		if (null != lastActivity) {

		}
	}
	
	private void registerListener() {
		this.btnBack.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("FilterCategoryActivity"); //统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("FilterCategoryActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// 如果是返回键,关闭页面
		case KeyEvent.KEYCODE_BACK:
			// Same result code as the title-bar back button, so the caller sees one outcome for
			// both ways of leaving.
			setResult(1101);
			finish();
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent, so later getIntent calls see the newest extras. The grid is
		// not reloaded here.
		setIntent(intent);
	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		// The ImageLoader singleton is initialised here and then handed to the adapter, so image
		// loading must be set up before the adapter is created.
		config = new ImageLoaderConfiguration.Builder(this).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		btnBack = (Button) findViewById(R.id.activity_filter_category_btn_back);
		txtTitle = (TextView)findViewById(R.id.activity_filter_category_txt_title) ;
		txtTitle.setText("更多类目") ;
		gvFiter = (GridView) findViewById(R.id.activity_filter_category_gv);
		// The cached string is the raw JSON saved in onSuccess below, so both branches build the
		// grid from the same ResultModel shape.
		if (AppCacheHolder.getAppCacheHolder(this).compareTime("FiltercategoryString")) {
			String categoryString = AppCacheHolder.getAppCacheHolder(this).getValueForKey("FiltercategoryString");
			model = MyGson.gson.fromJson(categoryString, ResultModel.class);
			// Subjects are copied in response order; the adapter and setFilter both index
			// categoryList, so a grid position maps directly to a list entry.
			SubjectListModel[] levelOneModel = model.getResult().subject_list;
			categoryList = new ArrayList<SubjectListModel>();
			for (int i=0; i<levelOneModel.length; i++) {
				categoryList.add(levelOneModel[i]);
			}
			categoryAdapter = new FilterCategoryAdapter(this, categoryList, options, imageLoader);
			gvFiter.setAdapter(categoryAdapter);
		}else {
			processUtil = new ProcessDialogUtil();
			processUtil.showProcessDialog(this);
			String id = this.getIntent().getStringExtra(EXTRA_CATEGORY_SUBJECT_IDS);
			CourseCategoryApi.getFilterList(this,UserHolderUtil.getUserHolder(this).getAutoAuth(), id, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String result) {
					model = (ResultModel)obj;
					// 24L * 60 * 60 * 1000 = 86,400,000 ms, one day. The unparsed result string is
					// stored rather than the model object.
					AppCacheHolder.getAppCacheHolder(FilterCategoryActivity.this).saveKeyValueForTime("FiltercategoryString", result, 24L * 60 * 60 *1000);
					SubjectListModel[] levelOneModel = model.getResult().subject_list;
					categoryList = new ArrayList<SubjectListModel>();
					for (int i=0; i<levelOneModel.length; i++) {
						categoryList.add(levelOneModel[i]);
					}
					categoryAdapter = new FilterCategoryAdapter(FilterCategoryActivity.this, categoryList, options, imageLoader);
					gvFiter.setAdapter(categoryAdapter);
					processUtil.dismissProcessDialog();
				}

				@Override
				public void onFailed(int result, String info) {
					// On failure no adapter is set, so the grid stays empty and no item click can
					// reach setFilter with a null categoryList.
					showDialog(info);
					processUtil.dismissProcessDialog();
				}
			});
		}

		// Registered in both branches. Clicks only arrive once an adapter with items is set, which
		// happens after categoryList is filled.
		gvFiter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				setFilter(position);
			}
		});
	}

	protected void setFilter(int position) {
		categoryName = categoryList.get(position).getName();
		categoryId = categoryList.get(position).getId();
		finishWithData();
	}

	private void finishWithData(){
		Intent intent = new Intent();
		// A null id ends with result code 0 and no extras. A chosen category always carries its
		// id, its name and LAST_ACTIVITY set to "MAIN".
		if(null != categoryId){
			intent.putExtra("CATEGORY_ID", categoryId);
			intent.putExtra("CATEGORY_NAME", categoryName);
			intent.putExtra("LAST_ACTIVITY", "MAIN");
			// Without a LAST_ACTIVITY extra the caller gets RESULT_OK with the data. With one, the
			// data instead opens DetailedCategoryActivity and this screen closes.
			if(null == lastActivity){
				setResult(RESULT_OK, intent);
				finish();
			}else{
				intent.setClass(FilterCategoryActivity.this, DetailedCategoryActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			setResult(0);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_filter_category_btn_back:
			setResult(1101);
			finish();
			break;

		default:
			break;
		}
	}
}
