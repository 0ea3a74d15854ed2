/*
 * Shows a two-level category picker: top-level entries in a ListView and the children of the
 * selected entry in a GridView. The tree for the "CATEGORY_ID" extra comes from a cached JSON
 * string when one is usable, otherwise from CourseCategoryApi, whose raw response is then cached.
 * Tapping a child, or the "all" view for the current top-level entry, stores that entry's id and
 * name and calls finishWithData. That method either returns them to the caller or, when a
 * "LAST_ACTIVITY" extra was passed, opens SearchActivity. Back, by key or button, finishes with
 * result code 1101.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.DetailedCategoryGradeAdapter;
import com.dralania.student.adapter.DetailedCategorySubjectAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailedCategoryActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView txtTitle, allTea;
	private ListView lvGrade;
	private GridView gvSubject;

	private DetailedCategoryGradeAdapter gradeAdapter;
	private DetailedCategorySubjectAdapter subjectAdapter;

	private List<SubjectListModel> categoryList;
	private List<SubjectListModel> gradeList;
	/**
	 * Parallel to gradeList: entry i holds the children of gradeList entry i, which setGrade and
	 * setSubject rely on when they index both lists.
	 */
	private List<List<SubjectListModel>> subjectList;

	private ResultModel model;
	private String name,id,lastActivity;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;

	private ProcessDialogUtil processUtil;

	/**
	 * Index of the currently selected top-level entry; setSubject and the "all" view read it to
	 * find the chosen entry or its children.
	 */
	private int levelOneCategory;
	/**
	 * The id and name to hand back; finishWithData treats a null id as nothing chosen and cancels.
	 */
	private String categoryId = null, categoryName = null;

	private String source = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_category);
		id = getIntent().getStringExtra("CATEGORY_ID");
		name = getIntent().getStringExtra("CATEGORY_NAME");
		this.source = getIntent().getStringExtra("STATISTIC");
		// Without a name extra, only the fixed id strings below get a title; any other id leaves
		// name null when initView sets the title.
		if(name == null){
			if(id.equals("975,921")){
				name = "艺术·体育";
			}else if(id.equals("897,878")){
				name = "生活·兴趣";
			}else if(id.equals("783")){
				name = "出国·留学";
			}else if(id.equals("20,107,140")){
				name = "学前·小学";
			}else if(id.equals("161,237,266,342")){
				name = "初中·高中";
			}else if(id.equals("387")){
				name = "大学考试";
			}else if(id.equals("714")){
				name = "语言培训";
			}
		}
		initView(id, name);
		registerListener();
		// A non-null LAST_ACTIVITY makes finishWithData start SearchActivity instead of returning
		// a result.
		lastActivity = getIntent().getStringExtra("LAST_ACTIVITY");
		if(lastActivity != null){
		}
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("DetailedCategoryActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("DetailedCategoryActivity");
	}

	// 返回键：以结果码1101结束页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(1101);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView(String id, String name) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// The shared ImageLoader is initialised here with a default configuration, and the same
		// loader and display options are passed to both adapters.
		config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		btnBack = (Button) findViewById(R.id.activity_detailed_category_btn_back);
		txtTitle = (TextView) findViewById(R.id.activity_detailed_category_txt_title);
		txtTitle.setText(name);
		allTea = (TextView) findViewById(R.id.activity_detailed_category_tv_alltea);
		lvGrade = (ListView) findViewById(R.id.activity_detailed_category_lv_grade);
		gvSubject = (GridView) findViewById(R.id.activity_detailed_category_gv_subject);
		lvGrade.setDividerHeight(0);
		categoryList = new ArrayList<SubjectListModel>();
		gradeList = new ArrayList<SubjectListModel>();
		subjectList = new ArrayList<List<SubjectListModel>>();

		// When compareTime returns true for the key "categoryString" plus the id, the stored
		// string is parsed with MyGson instead of calling the server. The network branch stores
		// the raw response info under the same key, so both branches must yield the same
		// ResultModel shape.
		if (AppCacheHolder.getAppCacheHolder(this).compareTime(
				"categoryString" + id)) {
			String categoryString = AppCacheHolder.getAppCacheHolder(this)
					.getValueForKey("categoryString" + id);
			model = MyGson.gson.fromJson(categoryString, ResultModel.class);
			SubjectListModel[] levelOneModel = model.getResult()
					.subject_list;
			// Flattens the tree into gradeList and subjectList, copying each top-level entry's
			// children into their own list; a tree with 3 entries yields 3 grades and 3 child
			// lists.
			for (int i = 0; i < levelOneModel.length; i++) {
				gradeList.add(levelOneModel[i]);
				List<SubjectListModel> twoLevelSubject = new ArrayList<SubjectListModel>();
				for (int m = 0; m < levelOneModel[i].getChild().size(); m++) {
					twoLevelSubject.add(levelOneModel[i].getChild().get(m));
				}
				subjectList.add(twoLevelSubject);
			}

			gradeAdapter = new DetailedCategoryGradeAdapter(this, gradeList,
					options, imageLoader);
			AnimationAdapter animAdapter = new AlphaInAnimationAdapter(
					gradeAdapter);
			animAdapter.setAbsListView(lvGrade);
			lvGrade.setAdapter(animAdapter);
			setGrade(0);

		} else {
			processUtil = new ProcessDialogUtil();
			processUtil.showProcessDialog(this);
			CourseCategoryApi.getAllSubjectList(this, UserHolderUtil
					.getUserHolder(this).getAutoAuth(), id, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String info) {
					model = (ResultModel) obj;
					// 缓存一天
					AppCacheHolder.getAppCacheHolder(
							DetailedCategoryActivity.this).saveKeyValueForTime(
							"categoryString" + id, info,
							86400000L);
					SubjectListModel[] levelOneModel = model.getResult()
							.subject_list;
					for (int i = 0; i < levelOneModel.length; i++) {
						gradeList.add(levelOneModel[i]);
						List<SubjectListModel> twoLevelSubject = new ArrayList<SubjectListModel>();
						for (int m = 0; m < levelOneModel[i].getChild().size(); m++) {
							twoLevelSubject.add(levelOneModel[i].getChild().get(m));
						}
						subjectList.add(twoLevelSubject);
					}

					gradeAdapter = new DetailedCategoryGradeAdapter(
							DetailedCategoryActivity.this, gradeList, options,
							imageLoader);
					AnimationAdapter animAdapter = new AlphaInAnimationAdapter(
							gradeAdapter);
					animAdapter.setAbsListView(lvGrade);
					lvGrade.setAdapter(animAdapter);
					setGrade(0);
					// The dialog is dismissed only after the lists and adapters are in place.
					processUtil.dismissProcessDialog();
				}

				@Override
				public void onFailed(int errorCode, String errorInfo) {
					showDialog(errorInfo);
					processUtil.dismissProcessDialog();
				}
			});
		}

		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setGrade(position);
			}
		});

		gvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setSubject(position);
			}
		});
		allTea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns without a result while gradeList is empty, before any data has loaded or
				// after a failed request.
				if (gradeList.isEmpty()) {
					return;
				}
				categoryName = gradeList.get(levelOneCategory).getName();
				categoryId = gradeList.get(levelOneCategory).getId();
				MyDebug.print("categoryName+categoryId=" + categoryName + "---"
						+ categoryId);
				finishWithData();
			}
		});
	}

	/**
	 * Highlights the tapped top-level row and records it as the current choice, so pressing the
	 * "all" view afterwards returns this entry. The first call creates the subject adapter, and
	 * later calls clear and refill that same adapter with the new child list. Both paths wrap it
	 * in a new AlphaInAnimationAdapter bound to the grid.
	 */
	private void setGrade(int position) {
		gradeAdapter.changeSelected(position);
		categoryName = gradeList.get(position).getName();
		categoryId = gradeList.get(position).getId();
		levelOneCategory = position;
		if(subjectAdapter==null){
			subjectAdapter = new DetailedCategorySubjectAdapter(this, subjectList.get(position), options,
					imageLoader);
			AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(subjectAdapter);
			alphaInAnimationAdapter.setAbsListView(gvSubject);
			gvSubject.setAdapter(alphaInAnimationAdapter);
		}else{
			subjectAdapter.clearList();
			subjectAdapter.changeList(subjectList.get(position));
			AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(subjectAdapter);
			alphaInAnimationAdapter.setAbsListView(gvSubject);
			gvSubject.setAdapter(alphaInAnimationAdapter);
		}
	}

	private void setSubject(int position) {
		// The child is looked up under the remembered top-level index; for example, grade 2 and
		// subject 4 read subjectList.get(2).get(4).
		categoryName = subjectList.get(levelOneCategory).get(position)
				.getName();
		categoryId = subjectList.get(levelOneCategory).get(position).getId();
		MyDebug.print("categoryName+categoryId=" + categoryName + "---"
				+ categoryId);
		finishWithData();

	}

	private void finishWithData() {
		Intent intent = new Intent();
		if (categoryId != null) {
			intent.putExtra("CATEGORY-ID", categoryId);
			intent.putExtra("CATEGORY-NAME", categoryName);
			if(lastActivity == null){
				// Returns CATEGORY-ID and CATEGORY-NAME to the activity that started this one for
				// a result.
				setResult(RESULT_OK, intent);
				finish();
			}else{
				// On this path the chosen id and name go out as extras on the start intent, with
				// STATISTIC forwarded when present. This activity is not finished, so returning
				// from the search comes back here.
				if(source!=null){
					intent.putExtra("STATISTIC", source);
				}
				intent.setClass(DetailedCategoryActivity.this, SearchActivity.class);
				startActivity(intent);
			}

		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detailed_category_btn_back:
			setResult(1101);
			finish();
			break;

		default:
			break;
		}
	}
}
