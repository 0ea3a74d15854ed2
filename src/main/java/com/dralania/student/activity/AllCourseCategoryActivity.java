/*
 * Lets the user pick a course category from a three-level tree (top category, grade, subject)
 * fetched from the server with the filter values passed in, and returns the choice to the caller.
 * The server response is flattened into parallel lists indexed by position1, position2 and
 * position3. Tapping a level refreshes the next level's adapter and records that node's id and
 * name as the current choice. After loading, any category id passed in is found in the tree and
 * its path is preselected. Picking a subject, Confirm or "all" ends the activity through
 * finishWithData, while Back returns RESULT_EXIST.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.AllCatagoryDropDownView;
import com.dralania.student.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class AllCourseCategoryActivity extends BaseActivity implements
		View.OnClickListener,AllCatagoryDropDownView.AnimCallback {

	/**
	 * Extra keys used both to receive a category to preselect and to return the chosen one.
	 */
	public static final String INTENT_CATEGORY_ID = "CATEGORY-ID";
	public static final String INTENT_CATEGORY_NAME = "CATEGORY-NAME";

	/**
	 * Result code for leaving via Back (button or key), kept apart from RESULT_CANCELED, which
	 * finishWithData sets when no category is chosen.
	 */
	public static final int RESULT_EXIST = 1101;

	private Button btnBack;
	private TextView txtTitle;
	private TextView txtConfirm;
	private HorizontalListView horiListView;
	private AllCategoryHorizontalAdapter categoryAdapter;
	private ListView lvGrade;
	private ListView lvSubject;
	private AllCategoryGradeAdapter gradeAdapter;
	private AllCategorySubjectAdapter subjectAdapter;
	private TextView txtAll;
	private Button btnMore;
	/**
	 * Parallel structures built from the server tree: categoryList.get(i) is a top node,
	 * gradeList.get(i) holds its children and subjectList.get(i).get(j) holds the children of
	 * grade j, so the same indices address all three levels.
	 */
	private List<SubjectListModel> categoryList;
	private List<List<SubjectListModel>> gradeList;
	private List<List<List<SubjectListModel>>> subjectList;

	private ResultModel model;
	private String categoryName;
	private String categoryId;

	// 用于自动选中
	private int position1 = -1;
	/**
	 * Each holds -1 while nothing is selected at that level.
	 */
	private int position2 = -1;
	private int position3 = -1;
	
	/**
	 * Search filters read from the launching intent; they are sent with the category request and
	 * copied back unchanged into the result.
	 */
	private String area;
	private String price_end;
	private String price_start;
	private String start_time;
	private String end_time;
	private String lesson_way;
	/**
	 * Checked by finishWithData to choose between returning a result and opening SearchActivity.
	 */
	private String lastActivity;
	private View txtAllLable;
	private RelativeLayout rlContent;
	
	/**
	 * Created on the first tap of the arrow button and then kept inside rlContent, shown and
	 * hidden by animation.
	 */
	private AllCatagoryDropDownView dropDownView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_category);

		area = getIntent().getStringExtra("c_area");
		price_end = getIntent().getStringExtra("c_price_end");
		// price_start is read under this key and written back under the same key in
		// finishWithData, so the two must stay in step.
		price_start = getIntent().getStringExtra("c_ac_price_startrea");
		start_time = getIntent().getStringExtra("c_start_time");
		end_time = getIntent().getStringExtra("c_end_time");
		lesson_way = getIntent().getStringExtra("c_lesson_way");
		
		initView();
		registerListener();
	}

	/**
	 * Must run after the tree has loaded, since it reads model and the lists built in onSuccess.
	 */
	private void checkPosition() {
		if (getIntent().getStringExtra(INTENT_CATEGORY_ID) != null && model != null) {
			categoryName = getIntent()
					.getStringExtra(INTENT_CATEGORY_NAME);
			categoryId = getIntent().getStringExtra(INTENT_CATEGORY_ID);

			// Depth-first search for the first node whose id matches: each top node, then its
			// grades, then their subjects. Every loop breaks once position1 is set, and the next
			// outer pass stops at its own check, so later duplicates are ignored.
			SubjectListModel[] subjects = model.result.subject_list;

			for (int i = 0; i < subjects.length; i++) {

				if (categoryId.equals(subjects[i].id)) {
					position1 = i;
				}

				if (position1 != -1) {
					break;
				}

				for (int j = 0; j < subjects[i].child.size(); j++) {

					if (categoryId
							.equals(subjects[i].child.get(j).id)) {
						position1 = i;
						position2 = j;
					}

					if (position1 != -1) {
						break;
					}

					for (int n = 0; n < subjects[i].child
							.get(j).child.size(); n++) {
						if (categoryId
								.equals(subjects[i].child.get(
										j).child.get(n).id)) {
							position1 = i;
							position2 = j;
							position3 = n;
						}

						if (position1 != -1) {
							break;
						}
					}
				}
			}

			// Levels are applied top-down because setGrade reads position1, and setSubjectNoFnish
			// reads position1, position2 and the subject adapter that setGrade creates. If no node
			// matches, nothing is highlighted, but categoryId and categoryName keep the passed
			// values, so Confirm returns them.
			if (position1 != -1) {
				setHoriListView(position1);
				horiListView.setSelection(position1);
			}

			if (position2 != -1) {
				setGrade(position2);
			}

			if (position3 != -1) {
				setSubjectNoFnish(position3);
			}

		} else {
			// With no id to preselect, the first category is shown and any old grade highlight is
			// cleared.
			horiListView.setSelection(0);
			if(gradeAdapter!=null){
				gradeAdapter.selectedId = -1;
			}
			setHoriListView(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key returns RESULT_EXIST instead of the default result and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_EXIST);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_all_category_btn_back);
		txtTitle = (TextView) findViewById(R.id.activity_all_category_txt_title);
		txtConfirm = (TextView) findViewById(R.id.activity_all_category_txt_confirm);
		horiListView = (HorizontalListView) findViewById(R.id.activity_all_category_horizontalListView);

		txtTitle.setText(R.string.allType);

		lvGrade = (ListView) findViewById(R.id.activity_category_lv_grade);
		lvSubject = (ListView) findViewById(R.id.activity_category_lv_subject);
		lvGrade.setDividerHeight(0);
		lvSubject.setDividerHeight(0);

		// The dialog stays up until the category request succeeds or fails.
		showProgressDialog();

		
		txtAll = (TextView)findViewById(R.id.activity_all_category_txt_all);
		
		btnMore = (Button) findViewById(R.id.activity_all_category_btn_arrow);
		
		txtAllLable = findViewById(R.id.activity_all_category_txt_allLable);
		rlContent = (RelativeLayout)findViewById(R.id.activity_all_category_rl_content);
		
		// Requests the category tree for the cached city and the filters; the other positional
		// arguments are passed as null.
		CourseCategoryApi.courseSearchSubject(AllCourseCategoryActivity.this, UserHolderUtil.getUserHolder(AllCourseCategoryActivity.this).getAutoAuth(),
				null, AppCacheHolder
				.getAppCacheHolder(AllCourseCategoryActivity.this).getValueForKey("CACHE_CITY_ID"),null,price_start,price_end,null,lesson_way,null,null,area,start_time,end_time,new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						model = (ResultModel) obj;

						SubjectListModel[] levelOneModel = model.result.subject_list;
						categoryList = new ArrayList<SubjectListModel>();
						gradeList = new ArrayList<List<SubjectListModel>>();
						subjectList = new ArrayList<List<List<SubjectListModel>>>();

						// An empty child list still adds an empty grade or subject list, so
						// indices across the three structures stay aligned.
						for (int i = 0; i < levelOneModel.length; i++) {

							categoryList.add(levelOneModel[i]);

							List<SubjectListModel> twoLevelGradeList = new ArrayList<SubjectListModel>();
							List<List<SubjectListModel>> twoLevelSubject = new ArrayList<List<SubjectListModel>>();

							for (int j = 0; j < levelOneModel[i].child.size(); j++) {

								twoLevelGradeList.add(levelOneModel[i].child.get(j));

								List<SubjectListModel> threeLevelList = new ArrayList<SubjectListModel>();
								for (int n = 0; n < levelOneModel[i].child
										.get(j).child.size(); n++) {
									threeLevelList
											.add(levelOneModel[i].child.get(j).child.get(n));
								}
								twoLevelSubject.add(threeLevelList);
							}

							subjectList.add(twoLevelSubject);
							gradeList.add(twoLevelGradeList);
						}

						categoryAdapter = new AllCategoryHorizontalAdapter(
								AllCourseCategoryActivity.this,
								categoryList);
						horiListView.setAdapter(categoryAdapter);

						dismissProgressDialog();
						// Preselection needs categoryAdapter and the lists, so it runs only after
						// both exist.
						checkPosition();
					}

					@Override
					public void onFailed(int result, String info) {
						// On failure the lists stay null and no category is shown.
						showToast(info);
						dismissProgressDialog();
					}
		});

		/**
		 * 一级列表点击事件
		 */
		horiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setHoriListView(position);
				// Clears the grade highlight after setHoriListView has swapped in the new grade
				// list, so an index from the previous category is not carried over.
				if(gradeAdapter!=null){
					gradeAdapter.selectedId = -1;
				}
				horiListView.setSelection(position);
			}
		});

		/**
		 * 二级列表点击事件
		 */
		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The subject highlight is reset before the subject list is replaced, for the same
				// reason.
				if (subjectAdapter != null) {
					subjectAdapter.position = -1;
				}

				setGrade(position);
			}
		});

		/**
		 * 三级列表点击事件
		 */
		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a subject chooses it and finishes at once.
				setSubject(position);
			}
		});
	}

	/**
	 * Same as setSubject but only highlights; preselection uses it so the activity stays open.
	 */
	private void setSubjectNoFnish(int position) {
		categoryName = subjectList.get(position1).get(position2)
				.get(position).name;
		categoryId = subjectList.get(position1).get(position2).get(position).id;
		subjectAdapter.setSelectPosition(position);
	}

	private void setSubject(int position) {
		categoryName = subjectList.get(position1).get(position2)
				.get(position).name;
		categoryId = subjectList.get(position1).get(position2).get(position).id;
		finishWithData();
	}

	/**
	 * Records top category position as the current choice and as position1, then swaps its grades
	 * into the reused adapter or creates the adapter on first use. It empties the subject list and
	 * restores the "all" label to its unselected colors.
	 */
	private void setHoriListView(int position) {
		categoryAdapter.changeSelected(position);
		categoryName = categoryList.get(position).name;
		categoryId = categoryList.get(position).id;
		position1 = position;

		if (gradeAdapter != null) {
			gradeAdapter.clearList();
			gradeAdapter.changeList(gradeList.get(position));
		} else {
			gradeAdapter = new AllCategoryGradeAdapter(AllCourseCategoryActivity.this,
					gradeList.get(position));
			lvGrade.setAdapter(gradeAdapter);
		}

		if (subjectAdapter != null) {
			subjectAdapter.clearList();
		}
		
		txtAll.setTextColor(Color.parseColor("#6d6d6e"));
		txtAllLable.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Requires position1 to be set. It records grade position as position2 and as the current
	 * choice, then shows its subjects, creating the subject adapter on first use; for example,
	 * position1 2 and position 1 shows subjectList.get(2).get(1).
	 */
	private void setGrade(int position) {
		gradeAdapter.changeSelected(position);

		position2 = position;
		categoryName = gradeList.get(position1).get(position).name;
		categoryId = gradeList.get(position1).get(position).id;

		if (subjectAdapter == null) {
			subjectAdapter = new AllCategorySubjectAdapter(AllCourseCategoryActivity.this,
					subjectList.get(position1).get(position));
			lvSubject.setAdapter(subjectAdapter);
		} else {
			subjectAdapter.clearList();
			subjectAdapter.changeList(subjectList.get(position1).get(position));
		}
	}

	private void registerListener() {
		btnBack.setOnClickListener(this);
		txtConfirm.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		txtAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_all_category_btn_back:
			setResult(RESULT_EXIST);
			finish();
			break;
		case R.id.activity_all_category_txt_confirm:
			// Confirm returns whichever level was tapped last, since each level overwrites
			// categoryId and categoryName.
			finishWithData();
			break;
		case R.id.activity_all_category_btn_arrow:
			if(dropDownView==null){
				dropDownView = new AllCatagoryDropDownView(AllCourseCategoryActivity.this,AllCourseCategoryActivity.this);
				dropDownView.setData(categoryList, false);
				rlContent.addView(dropDownView);
			}
			// Highlights the current category in the dropdown before sliding it down.
			dropDownView.SyncCheckPosition(position1, false);
			downAnim(dropDownView);
			break;
		case R.id.activity_all_category_txt_all:
			// "All" clears the choice, so finishWithData, seeing a null categoryId, ends with
			// RESULT_CANCELED rather than RESULT_OK.
			categoryId = null;
			categoryName = null;
			position1 = -1;
			if (categoryAdapter != null) {
				categoryAdapter.selected = -1;
				categoryAdapter.notifyDataSetChanged();
			}
			
			if(gradeAdapter!=null){
				
				gradeAdapter.clearList();
			}
			
			if(subjectAdapter!=null){
				subjectAdapter.clearList();
			}
			txtAll.setTextColor(getResources().getColor(R.color.gray_600_n));
			txtAllLable.setBackgroundColor(Color.parseColor("#ff9100"));
			finishWithData();
			break;

		default:
			break;
		}
	}

	/**
	 * With a chosen id, sends the id, the name, the filter extras and SOURCE "cat"; without one,
	 * the activity finishes cancelled.
	 */
	private void finishWithData() {
		Intent intent = new Intent();
		if (categoryId != null) {
			intent.putExtra(INTENT_CATEGORY_ID, categoryId);
			intent.putExtra(INTENT_CATEGORY_NAME, categoryName);
			intent.putExtra("c_area", area); 
			intent.putExtra("c_price_end", price_end);
			intent.putExtra("c_ac_price_startrea", price_start);
			intent.putExtra("c_start_time", start_time);
			intent.putExtra("c_end_time", end_time);
			intent.putExtra("c_lesson_way", lesson_way);
			intent.putExtra("SOURCE", "cat");
			// When lastActivity is null the result goes to the caller; otherwise the same extras
			// open SearchActivity.
			if (lastActivity == null) {
				setResult(RESULT_OK, intent);
				finish();
			} else {
				intent.setClass(AllCourseCategoryActivity.this,
						SearchActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Slides the view up by its own height over 200 ms and sets it GONE at the end so it no longer
	 * covers the content.
	 */
	private void upAnim(final View view) {
		
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, -1);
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
			}
		});
		view.startAnimation(trAniamAnimation);
	}
	private void downAnim(View view) {
		// Made visible before animating so the slide in from one height above can be drawn.
		view.setVisibility(View.VISIBLE);
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, 0,
		        Animation.RELATIVE_TO_SELF, -1,
		        Animation.RELATIVE_TO_SELF, 0);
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
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	/**
	 * Selection callback from the dropdown.
	 */
	@Override
	public void doAction(int position) {
		

		// Ignored unless the dropdown is currently showing.
		if(dropDownView==null||dropDownView.getVisibility()!=View.VISIBLE){
			return;
		}
		
		// Index 0 acts as "all" and every other index is shifted down by one to reach
		// categoryList, so dropdown item 3 selects category 2; -1 changes nothing.
		switch (position) {
		case -1:
			break;
		case 0:
			categoryId = null;
			categoryName = null;
			position1 = -1;
			if (categoryAdapter != null) {
				categoryAdapter.selected = -1;
				categoryAdapter.notifyDataSetChanged();
			}
			
			if(gradeAdapter!=null){
				
				gradeAdapter.clearList();
			}
			
			if(subjectAdapter!=null){
				subjectAdapter.clearList();
			}
			txtAll.setTextColor(getResources().getColor(R.color.gray_600_n));
			txtAllLable.setBackgroundColor(Color.parseColor("#ff9100"));
			finishWithData();
			break;

		default:
			
			horiListView.setSelection(position-1);
			setHoriListView(position-1);
			if (gradeAdapter!=null) {
				gradeAdapter.selectedId = -1;
			}
			break;
		}
		// The dropdown is slid away for every index that gets past the visibility check, including
		// -1.
		upAnim(dropDownView);
	}
}
