/*
 * Shows a three-level category picker and returns the chosen category's id and name to the caller.
 * The category tree comes from the cached JSON under "categoryString" while that cache is current;
 * otherwise it is fetched through CourseCategoryApi, and the raw reply is cached for one day.
 * Either way the tree is flattened into categoryList, gradeList and subjectList, which share the
 * indexes position1, position2 and position3. The steps must run in order: setHoriListView sets
 * position1 before setGrade reads it, and setGrade sets position2 before setSubject reads it.
 * checkPosition runs only after the lists exist, and it preselects the category id passed in by
 * the caller.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.AllCategoryGradeAdapter;
import com.dralania.student.adapter.AllCategoryHorizontalAdapter;
import com.dralania.student.adapter.AllCategorySubjectAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.AllCatagoryDropDownView;
import com.dralania.student.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimCallback so that the drop-down view can report a picked index through doAction.
 */
public class AllCategoryActivity extends BaseActivity implements View.OnClickListener, AllCatagoryDropDownView.AnimCallback{

	private Button btnBack, btnMore;
	private TextView txtTitle, txtConfirm, txtAll;
	private View txtAllLable;
	private ListView lvSubject;
	private ListView lvGrade;
	private AllCatagoryDropDownView dropDownView;
	private AllCategoryHorizontalAdapter categoryAdapter;
	private AllCategoryGradeAdapter gradeAdapter;
	private AllCategorySubjectAdapter subjectAdapter;
	private HorizontalListView horiListView;
	private RelativeLayout rlContent;

	/**
	 * subjectList.get(i).get(j) holds the children of gradeList.get(i).get(j), so a subject is
	 * reached through position1 and position2.
	 */
	private List<List<List<SubjectListModel>>> subjectList;  // 装有所有三级列表，索引规则同categoryList列表
	private List<List<SubjectListModel>> gradeList;          // 装有所有二级列表，索引规则同categoryList列表
	private List<SubjectListModel> categoryList;             // 装有顶级列表，即所有分类

	/**
	 * Kept after loading so that checkPosition can search the raw tree for the incoming category
	 * id.
	 */
	private ResultModel model;   // 针对json返回的数据

	private String from;         // 是从哪个页面来的
	private String categoryName; // 返回的分类名称
	private String categoryId;   // 返回的分类id
	private String lastActivity; // 不为空时跳转到搜索页，否则返回结果
	/**
	 * A value of -1 means nothing is selected at that level; setHoriListView and setGrade write
	 * these before their values are used as list indexes.
	 */
	private int position1 = -1;  // 一级目录标记
	private int position2 = -1;  // 二级目录标记
	private int position3 = -1;  // 三级目录标记
	private boolean isConfirmGone = false;  // 标题栏是否需要隐藏  确认  和  全部

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_category);
		from = getIntent().getStringExtra("from");
		initView();
		// initView has already set the default title, so this override has to come after it.
		if (from != null && "chooseinteresting".equals(from)) {
			txtTitle.setText("选择科目");
		}
		registerListener();
	}

	/**
	 * 从外部登录的方法
	 */
	public static void loginAllcategoryActivity(Context context, String category_id, String category_name, boolean isConfirmGone) {
		// The context is cast to Activity and started for a result with request code 4; the name
		// extra is sent only together with an id.
		Intent intent  = new Intent(context, AllCategoryActivity.class);
		if(category_id != null) {
			intent.putExtra("CATEGORY-ID", category_id);
			intent.putExtra("CATEGORY-NAME", category_name);
		}
		intent.putExtra("IS_CONFIRM_GONE", isConfirmGone);
		((Activity)context).startActivityForResult(intent, 4);
	}

	/**
	 * 获取categoryId，并且选中相应的条目
	 */
	private void checkPosition() {
		// When set, the "all" and confirm controls are hidden, so a choice can only be made by
		// tapping a list item.
		isConfirmGone = getIntent().getBooleanExtra("IS_CONFIRM_GONE", false);
		if(isConfirmGone) {
			txtAll.setVisibility(View.GONE);
			txtAllLable.setVisibility(View.GONE);
			txtConfirm.setVisibility(View.GONE);
		}
		// Preselection needs both an incoming id and a loaded tree; without them the first
		// category is shown with nothing selected below it.
		if(getIntent().getStringExtra("CATEGORY-ID") != null && model != null) {
			categoryName = getIntent().getStringExtra("CATEGORY-NAME");
			categoryId = getIntent().getStringExtra("CATEGORY-ID");
			// Each top-level category is checked first, then its second-level children, then their
			// third-level children; once position1 is set, the check at each level ends the loops.
			for(int i=0; i<model.getResult().subject_list.length; i++) {
				if(categoryId.equals(model.getResult().subject_list[i].getId())) {
					position1 = i;
				}

				if(position1 != -1) {
					break;
				}

				for(int j=0; j<model.getResult().subject_list[i].getChild().size(); j++) {
					if(categoryId.equals(model.getResult().subject_list[i].getChild().get(j).getId())) {
						position1 = i;
						position2 = j;
					}

					if(position1 != -1) {
						break;
					}

					for(int z=0; z<model.getResult().subject_list[i].getChild().get(j).getChild().size(); z++) {
						if(categoryId.equals(model.getResult().subject_list[i].getChild().get(j).getChild().get(z).getId())) {
							position1 = i;
							position2 = j;
							position3 = z;
						}

						if(position1 != -1) {
							break;
						}
					}
				}
			}

			// These calls must run in this order: setGrade reads the position1 set by
			// setHoriListView, and setSubjectNoFnish relies on the subjectAdapter that setGrade
			// creates.
			if(position1 != -1) {
				setHoriListView(position1);
				horiListView.setSelection(position1);
			}
			if(position2 != -1) {
				setGrade(position2);
			}
			if(position3 != -1) {
				// Highlights the subject and records its id and name without finishing, so the
				// user can still change the choice.
				setSubjectNoFnish(position3);
			}
		} else {
			// Nothing to preselect: show the first category's grades and clear any grade
			// highlight.
			horiListView.setSelection(0);
			if(gradeAdapter != null) {
				gradeAdapter.selectedId = -1;
			}
			setHoriListView(0);
		}
	}

	/**
	 * 针对返回键回退，即不保存数据
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves with result code 1101 and no data; returning true consumes the key so
			// the default handling does not also run.
			setResult(1101);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		btnBack = (Button) findViewById(R.id.activity_all_category_btn_back);
		txtTitle = (TextView) findViewById(R.id.activity_all_category_txt_title);
		txtConfirm = (TextView) findViewById(R.id.activity_all_category_txt_confirm);
		horiListView = (HorizontalListView) findViewById(R.id.activity_all_category_horizontalListView);

		txtTitle.setText(R.string.allType);

		lvGrade = (ListView) findViewById(R.id.activity_category_lv_grade);
		lvSubject = (ListView) findViewById(R.id.activity_category_lv_subject);
		lvGrade.setDividerHeight(0);
		lvSubject.setDividerHeight(0);

		txtAll = (TextView) findViewById(R.id.activity_all_category_txt_all);
		btnMore = (Button) findViewById(R.id.activity_all_category_btn_arrow);
		txtAllLable = findViewById(R.id.activity_all_category_txt_allLable);
		rlContent = (RelativeLayout) findViewById(R.id.activity_all_category_rl_content);

		// A current cache entry lets the screen build its lists right away; otherwise it waits for
		// the network call below.
		if(AppCacheHolder.getAppCacheHolder(this).compareTime("categoryString")) {
			String categoryString = AppCacheHolder.getAppCacheHolder(this).getValueForKey("categoryString");
			model = MyGson.gson.fromJson(categoryString, ResultModel.class);
			SubjectListModel[] levelOneModel = model.getResult().subject_list;
			categoryList = new ArrayList<SubjectListModel>();
			gradeList = new ArrayList<List<SubjectListModel>>();
			subjectList = new ArrayList<List<List<SubjectListModel>>>();

			// 准备数据
			for (int i = 0; i < levelOneModel.length; i++) {
				categoryList.add(levelOneModel[i]);
				List<SubjectListModel> twoLevelGradeList = new ArrayList<SubjectListModel>();
				List<List<SubjectListModel>> twoLevelSubject = new ArrayList<List<SubjectListModel>>();
				for (int m = 0; m < levelOneModel[i].getChild().size(); m++) {
					twoLevelGradeList.add(levelOneModel[i].getChild().get(m));
					List<SubjectListModel> threeLevelList = new ArrayList<SubjectListModel>();
					for (int n = 0; n < levelOneModel[i].getChild().get(m)
							.getChild().size(); n++) {
						threeLevelList.add(levelOneModel[i].getChild().get(m)
								.getChild().get(n));
					}
					twoLevelSubject.add(threeLevelList);
				}
				subjectList.add(twoLevelSubject);
				gradeList.add(twoLevelGradeList);
			}

			categoryAdapter = new AllCategoryHorizontalAdapter(this, categoryList);
			horiListView.setAdapter(categoryAdapter);
			// Called only after the adapter is set, because setHoriListView calls
			// categoryAdapter.changeSelected.
			checkPosition();
		} else {
			showProgressDialog();
			CourseCategoryApi.getAllSubjectList(AllCategoryActivity.this,
					UserHolderUtil.getUserHolder(AllCategoryActivity.this).getAutoAuth(), null,
					new ApiListener() {
						@Override
						public void onSuccess(Object obj, String result) {
							model = (ResultModel) obj;
							// Saves the raw JSON string, not the parsed model, for 86400000 ms (24
							// hours), which initView parses on a later visit.
							AppCacheHolder.getAppCacheHolder(AllCategoryActivity.this).saveKeyValueForTime("categoryString", result, 86400000L);
							SubjectListModel[] levelOneModel = model.getResult().subject_list;
							categoryList = new ArrayList<SubjectListModel>();
							gradeList = new ArrayList<List<SubjectListModel>>();
							subjectList = new ArrayList<List<List<SubjectListModel>>>();

							// 准备数据
							for (int i = 0; i < levelOneModel.length; i++) {
								categoryList.add(levelOneModel[i]);
								List<SubjectListModel> twoLevelGradeList = new ArrayList<SubjectListModel>();
								List<List<SubjectListModel>> twoLevelSubject = new ArrayList<List<SubjectListModel>>();
								for (int m = 0; m < levelOneModel[i].getChild().size(); m++) {
									twoLevelGradeList.add(levelOneModel[i].getChild().get(m));
									List<SubjectListModel> threeLevelList = new ArrayList<SubjectListModel>();
									for (int n = 0; n < levelOneModel[i].getChild().get(m).getChild().size(); n++) {
										threeLevelList.add(levelOneModel[i].getChild().get(m).getChild().get(n));
									}
									twoLevelSubject.add(threeLevelList);
								}
								subjectList.add(twoLevelSubject);
								gradeList.add(twoLevelGradeList);
							}

							categoryAdapter = new AllCategoryHorizontalAdapter(AllCategoryActivity.this, categoryList);
							horiListView.setAdapter(categoryAdapter);
							dismissProgressDialog();
							// Preselection runs only once the lists are built; on failure no lists
							// exist and the screen stays empty.
							checkPosition();
						}

						@Override
						public void onFailed(int result, String info) {
							showToast(info);
							dismissProgressDialog();
						}
					});
		}
		horiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the category drops the old grade highlight before the grade list is
				// swapped.
				horiListView.setSelection(position);
				if(gradeAdapter != null) {
					gradeAdapter.selectedId = -1;
				}
				setHoriListView(position);
			}
		});
		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the subject highlight so it does not carry over into the new grade's
				// subjects.
				if(subjectAdapter != null) {
					subjectAdapter.position = -1;
				}
				setGrade(position);
			}
		});
		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSubject(position);
			}
		});
	}

	/**
	 * 按前面各条目的宽度之和滚动横向列表到选中条目
	 * @param position
	 */
	private void changeListPosition(int position) {
		// Sums the width recorded for each earlier category's name length. For example, if the
		// names before the target have lengths 2 and 4 and the recorder maps them to 80 and 120,
		// the list scrolls to 200.
		int total_left = 0;
		for (int i = 0; i < position; i++) {
			int length = categoryAdapter.getLengthRecorder().get(categoryList.get(i).name.length());
			total_left += length;
		}
		horiListView.scrollTo(total_left);
	}
	
	/**
	 * 选择subjcet
	 */
	private void setSubjectNoFnish(int position) {
		// Assumes position1 and position2 are already set by checkPosition's earlier calls.
		categoryName = subjectList.get(position1).get(position2).get(position).getName();
		categoryId = subjectList.get(position1).get(position2).get(position).getId();
		subjectAdapter.setSelectPosition(position);
	}

	/**
	 * 选择subjcet并且finish
	 * @param position
	 */
	private void setSubject(int position){
		// A subject tap ends the screen right away, returning the third-level id and name.
		categoryName = subjectList.get(position1).get(position2).get(position).getName();
		categoryId = subjectList.get(position1).get(position2).get(position).getId();
		finishWithData();
	}

	/**
	 * 选择一级分类并且更新course_grade和course_subjcet列表
	 * @param position
	 */
	private void setHoriListView(int position){
		// A top-level pick is a valid result on its own, so its id and name replace any earlier
		// deeper choice.
		categoryAdapter.changeSelected(position);
		categoryName = categoryList.get(position).getName();
		categoryId = categoryList.get(position).getId();
		position1 = position;
		// The grade adapter is created on the first call and refilled after that; the subject list
		// is emptied because no grade is chosen yet.
		if(gradeAdapter != null) {
			gradeAdapter.clearList();
			gradeAdapter.changeList(gradeList.get(position));
		} else {
			gradeAdapter = new AllCategoryGradeAdapter(this, gradeList.get(position));
			lvGrade.setAdapter(gradeAdapter);
		}
		if(subjectAdapter != null) {
			subjectAdapter.clearList();
		}
		// Resets the "all" label to its unselected colours, which the "all" action sets to
		// highlighted.
		txtAll.setTextColor(Color.parseColor("#6d6d6e"));
		txtAllLable.setBackgroundColor(Color.parseColor("#ffffff"));
		changeListPosition(position);
	}

	/**
	 * 选择grade并更新course_subject列表
	 * @param position
	 */
	private void setGrade(int position){
		// Requires a valid position1; the grade's id and name become the current result.
		gradeAdapter.changeSelected(position);
		categoryName = gradeList.get(position1).get(position).getName();
		categoryId = gradeList.get(position1).get(position).getId();
		position2 = position;
		// The subject adapter is created here the first time, which setSubjectNoFnish depends on.
		if(subjectAdapter == null) {
			subjectAdapter = new AllCategorySubjectAdapter(this, subjectList.get(position1).get(position));
			lvSubject.setAdapter(subjectAdapter);
		} else {
			subjectAdapter.clearList();
			subjectAdapter.changeList(subjectList.get(position1).get(position));
		}
	}

	/**
	 * 注册点击事件
	 */
	private void registerListener() {
		btnBack.setOnClickListener(this);
		txtConfirm.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		txtAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.activity_all_category_btn_back: 
			setResult(1101);
			finish();
			break;
		case R.id.activity_all_category_txt_confirm:
			finishWithData();
			break;
		case R.id.activity_all_category_btn_arrow:
			// The drop-down is created once, filled from categoryList and added to the content
			// layout; later taps reuse it.
			if(dropDownView == null) {
				dropDownView = new AllCatagoryDropDownView(this, this);
				dropDownView.setData(categoryList, isConfirmGone);
				rlContent.addView(dropDownView);
			}
			// Syncs the drop-down's check mark with the current top-level selection each time it
			// opens.
			dropDownView.SyncCheckPosition(position1, isConfirmGone);
			downAnim(dropDownView);
			break;
		case R.id.activity_all_category_txt_all:
			// "All" clears every level and all three adapters' highlights.
			categoryName = null;
			categoryId = null;
			position1 = -1;
			if(categoryAdapter != null) {
				categoryAdapter.selected = -1;
				categoryAdapter.notifyDataSetChanged();
			}
			if(gradeAdapter != null) {
				gradeAdapter.clearList();
			}
			if(subjectAdapter != null) {
				subjectAdapter.clearList();
			}
			txtAll.setTextColor(getResources().getColor(R.color.gray_600_n));
			txtAllLable.setBackgroundColor(Color.parseColor("#ff9100"));
			// categoryId is null here, so finishWithData returns RESULT_CANCELED with no extras.
			finishWithData();
			break;
		}
	}

	/**
	 * 发送category并finish
	 */
	private void finishWithData() {
		Intent intent = new Intent();
		// With no category chosen the caller gets RESULT_CANCELED; otherwise the extras carry the
		// id, the name and the source tag "cat".
		if(categoryId != null){
            intent.putExtra("CATEGORY-ID", categoryId);
            intent.putExtra("CATEGORY-NAME", categoryName);
            intent.putExtra("SOURCE", "cat");
			// A null lastActivity returns the extras to the caller; otherwise the same extras open
			// SearchActivity and this screen closes.
			if(lastActivity == null) {
                setResult(Activity.RESULT_OK, intent);
                finish();
			} else {
				intent.setClass(this, SearchActivity.class);
				startActivity(intent);
				finish();
			}
		}
		else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 隐藏动画
	 * @param view
	 */
	private void upAnim(final View view) {
		// Slides the view up by its own height over 200 ms, then hides it and flips the arrow icon
		// to point down.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.activity_all_category_img_arrow)).setImageResource(R.drawable.ic_arrow_down_gray_n);
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	/**
	 * 显示动画
	 * @param view
	 */
	private void downAnim(final View view) {
		// The view is made visible first so the slide down from one height above can be seen.
		view.setVisibility(View.VISIBLE);
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		trAniamAnimation.setDuration(200);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((ImageView) findViewById(R.id.activity_all_category_img_arrow)).setImageResource(R.drawable.ic_arrow_up_gray_n);
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	@Override
	public void doAction(int position) {
		// Picks are ignored unless the drop-down is showing; every handled pick closes it
		// afterwards.
		if (dropDownView != null && dropDownView.getVisibility() == View.VISIBLE) {
			switch (position) {
				// With the "all" controls shown, index 0 acts as "all" and ends the screen like
				// the "all" label; with them hidden, index 0 is the first category.
				case 0:
					if(isConfirmGone) {
						horiListView.setSelection(position);
						setHoriListView(position);
						if(gradeAdapter != null) {
							gradeAdapter.selectedId = -1;
						}
					} else {
						categoryName = null;
						categoryId = null;
						position1 = -1;
						if (categoryAdapter != null) {
							categoryAdapter.selected = -1;
							categoryAdapter.notifyDataSetChanged();
						}
						if (gradeAdapter != null) {
							gradeAdapter.clearList();
						}
						if (subjectAdapter != null) {
							subjectAdapter.clearList();
						}
						txtAll.setTextColor(getResources().getColor(R.color.gray_600_n));
						txtAllLable.setBackgroundColor(Color.parseColor("#ff9100"));
						finishWithData();
					}
					break;
				// -1 makes no change but still closes the drop-down.
				case -1:
					break;
				default:
					if(isConfirmGone) {
						horiListView.setSelection(position);
						setHoriListView(position);
					} else {
						// With the "all" entry present, each index is one ahead of categoryList,
						// so 3 selects categoryList index 2.
						horiListView.setSelection(position-1);
						setHoriListView(position-1);
					}
					if(gradeAdapter != null) {
						gradeAdapter.selectedId = -1;
					}
					break;
			}
			upAnim(dropDownView);
		}
	}
}
