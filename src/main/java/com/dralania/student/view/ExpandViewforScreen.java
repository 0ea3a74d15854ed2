/*
 * A BaseView screen that loads the subject tree as three levels: categories, grades and subjects.
 * If AppCacheHolder.compareTime returns true for "categoryString", the tree is parsed from that
 * cached JSON; otherwise it is fetched from CourseCategoryApi and the JSON is cached for a day.
 * Either path flattens the tree into three index-aligned lists, and only the first level is put
 * into the category ListView's adapter. After a network load, the tree is also searched for
 * categoryId to record the matching indexes in position1 to position3.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.CategoryListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * present first category second grade third subject
 */
public class ExpandViewforScreen extends BaseView implements View.OnClickListener {

	// 第一级
	private List<SubjectListModel> categoryList;

	// 第二级
	private List<List<SubjectListModel>> gradeList;

	// 第三级
	private List<List<List<SubjectListModel>>> subjectList;

	/**
	 * Built from categoryList only; gradeList and subjectList are filled alongside but not given
	 * to any adapter here.
	 */
	private CategoryListAdapter categoryAdapter;

	private ListView lvCategory;
	private ExpandableListView lvSubject;

	private ResultModel model;

	private String categoryId;
	private String categoryName;

	/**
	 * Indexes of categoryId's match at each depth; -1 means no match at that depth.
	 */
	private int position1 = -1;
	private int position2 = -1;
	private int position3 = -1;
	private TextView txtTitle;
	private TextView txtConfirm;

	private boolean isConfirmGone = false;

	public ExpandViewforScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandViewforScreen(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.view_expandlist_forsearch);
		initView();
	}

	public void initView() {
		lvCategory = (ListView) findViewById(R.id.view_category_lv_category);
		lvSubject = (ExpandableListView) findViewById(R.id.view_category_lv_grade);
		if (AppCacheHolder.getAppCacheHolder(getContext()).compareTime("categoryString")) {
			String categoryString = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("categoryString");
			model = MyGson.gson.fromJson(categoryString, ResultModel.class);
			SubjectListModel[] levelOneModel = model.result.subject_list;
			categoryList = new ArrayList<SubjectListModel>();
			gradeList = new ArrayList<List<SubjectListModel>>();
			subjectList = new ArrayList<List<List<SubjectListModel>>>();

			// gradeList.get(i) holds the children of categoryList.get(i), and
			// subjectList.get(i).get(m) holds the children of gradeList.get(i).get(m); every inner
			// list is added even when empty, so the indexes stay aligned.
			for (int i = 0; i < levelOneModel.length; i++) {
				categoryList.add(levelOneModel[i]);
				List<SubjectListModel> twoLevelGradeList = new ArrayList<SubjectListModel>();
				List<List<SubjectListModel>> twoLevelSubject = new ArrayList<List<SubjectListModel>>();
				for (int m = 0; m < levelOneModel[i].child.size(); m++) {
					twoLevelGradeList.add(levelOneModel[i].child.get(m));
					List<SubjectListModel> threeLevelList = new ArrayList<SubjectListModel>();
					for (int n = 0; n < levelOneModel[i].child.get(m).child.size(); n++) {
						threeLevelList.add(levelOneModel[i].child.get(m).child.get(n));

					}
					twoLevelSubject.add(threeLevelList);
				}
				subjectList.add(twoLevelSubject);
				gradeList.add(twoLevelGradeList);
			}

			categoryAdapter = new CategoryListAdapter(getContext(), categoryList);
			lvCategory.setAdapter(categoryAdapter);

		} else {
			showProgressDialog();

			CourseCategoryApi.getAllSubjectList(this.getContext(), UserHolderUtil.getUserHolder(this.getContext())
					.getAutoAuth(), null, new ApiListener() {

				@Override
				public void onSuccess(Object obj, String jsonString) {
					dismissProgressDialog();
					model = (ResultModel) obj;
					// 24 * 60 * 60 * 1000 ms is 86,400,000 ms, one day.
					AppCacheHolder.getAppCacheHolder(getContext()).saveKeyValueForTime("categoryString", jsonString,
							24 * 60 * 60 * 1000L);
					SubjectListModel[] levelOneModel = model.result.subject_list;
					categoryList = new ArrayList<SubjectListModel>();
					gradeList = new ArrayList<List<SubjectListModel>>();
					subjectList = new ArrayList<List<List<SubjectListModel>>>();

					for (int i = 0; i < levelOneModel.length; i++) {
						categoryList.add(levelOneModel[i]);
						List<SubjectListModel> twoLevelGradeList = new ArrayList<SubjectListModel>();
						List<List<SubjectListModel>> twoLevelSubject = new ArrayList<List<SubjectListModel>>();
						for (int m = 0; m < levelOneModel[i].child.size(); m++) {
							twoLevelGradeList.add(levelOneModel[i].child.get(m));
							List<SubjectListModel> threeLevelList = new ArrayList<SubjectListModel>();
							for (int n = 0; n < levelOneModel[i].child.get(m).child.size(); n++) {
								threeLevelList.add(levelOneModel[i].child.get(m).child.get(n));
							}
							twoLevelSubject.add(threeLevelList);
						}
						subjectList.add(twoLevelSubject);
						gradeList.add(twoLevelGradeList);
					}
					categoryAdapter = new CategoryListAdapter(getContext(), categoryList);
					lvCategory.setAdapter(categoryAdapter);
					// loop through the category which choose
					for (int i = 0; i < model.result.subject_list.length; i++) {
						if (categoryId != null && categoryId.equals(model.result.subject_list[i].id)) {
							position1 = i;
						}
						if (position1 != -1) {
							break;
						}

						for (int j = 0; j < model.result.subject_list[i].child.size(); j++) {
							if (categoryId != null && categoryId.equals(model.result.subject_list[i].child.get(j).id)) {
								position1 = i;
								position2 = j;

							}
							if (position1 != -1) {
								break;
							}

							for (int k = 0; k < model.result.subject_list[i].child.get(j).child
									.size(); k++) {
								if (categoryId != null && categoryId
										.equals(model.result.subject_list[i].child.get(j).child
												.get(k).id)) {
									position1 = i;
									position2 = j;
									position3 = k;
								}
								if (position1 != -1) {
									break;
								}
							}
						}
					}
				}

				@Override
				public void onFailed(int code, String string) {
					// On failure only the dialog is dismissed; the lists and adapter are left
					// unset.
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * The overrides from here on only pass each call through to BaseView.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);
	}

	@Override
	public Bitmap viewToBitmap() {
		return super.viewToBitmap();
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(layoutId);
	}

	@Override
	public void setClickContentView(int layoutId, ViewGroup container) {
		super.setClickContentView(layoutId, container);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestory() {
		super.onDestory();

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View view) {

	}

}
