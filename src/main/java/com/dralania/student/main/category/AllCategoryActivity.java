/*
 * Lets the user pick a node from a three-level category tree (top-level items, their children
 * listed as grades, and the grandchildren listed as subjects) and hands the chosen id and name
 * back to the caller. The tree comes from a cached JSON string when AppCacheHolder reports it as
 * current, otherwise from CourseCategoryApi. It is flattened into three nested lists indexed by
 * position1, position2 and position3. checkPosition then restores any selection passed in the
 * launch intent. Each tap narrows the selection and overwrites categoryId and categoryName with
 * the deepest node picked so far, and finishWithData reports whatever those fields hold when the
 * screen closes.
 */
package com.dralania.student.main.category;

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
import com.dralania.student.model.ResultDataModel;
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
 * 所有科目
 */
public class AllCategoryActivity extends BaseActivity implements View.OnClickListener,
	AllCatagoryDropDownView.AnimCallback{
	/**
	 * Parent that receives the drop-down view the first time the arrow button is tapped.
	 */
	private RelativeLayout rlContent;
	private ListView lvGrade, lvSubject;//年级名称列表,科目名称列表

	private Button btnBack, btnMore;
	private TextView txtConfirm, txtTitle, txtAll;
	private HorizontalListView horiListView;
	private AllCategorySubjectAdapter subjectAdapter;
	private AllCategoryGradeAdapter gradeAdapter;
	private AllCategoryHorizontalAdapter categoryAdapter;
	private AllCatagoryDropDownView dropDownView;
	/**
	 * Hold the most recently selected node at whatever depth it was chosen; a null id means no
	 * selection, which finishWithData reports as result 0.
	 */
	private String categoryId, categoryName;//回传的选中科目
	private ResultModel model;
	/**
	 * Parallel structures: categoryList.get(i) is a top-level node, gradeList.get(i) holds its
	 * children, and subjectList.get(i).get(m) holds the children of grade m.
	 */
	private List<SubjectListModel> categoryList;
	private List<List<SubjectListModel>> gradeList;
	private List<List<List<SubjectListModel>>> subjectList;
	private View  txtAllLable;
	/**
	 * When non-null, finishWithData opens SearchActivity with the selection instead of returning a
	 * result.
	 */
	private String lastActivity;//返回到哪个activity
	/**
	 * Selected index at each level, starting at -1. setGrade and the subject handlers index with
	 * position1 and position2, so those must be valid before a lower level is touched.
	 */
	private int position1 = -1, position2 = -1, position3 = -1;//选中状态
	private String from;
	/**
	 * Copied from the IS_CONFIRM_GONE extra in checkPosition; it also decides whether drop-down
	 * row 0 is the all entry.
	 */
	private boolean isConfirmGone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_category);
		from = getIntent().getStringExtra("from");
		// initView may already run checkPosition synchronously on the cache path; the title
		// override below comes after it, so it replaces the allType text set there.
		initView();

		if(from != null && "chooseinteresting".equals(from)){
			txtTitle .setText("选择科目");
		}

		registerListener();
	}

	/**
	 * Launches this screen for a result with request code 4; the context must be an Activity
	 * because of the cast. The name extra is only sent with a non-null id, and checkPosition keys
	 * restoration on the id alone.
	 */
	public static void loginAllcategoryActivity(Context context, String category_id, String category_name,
										  boolean isConfirmGone) {
		Intent intent = new Intent(context, AllCategoryActivity.class);
		if(category_id != null){
			intent.putExtra("CATEGORY-ID", category_id);
			intent.putExtra("CATEGORY-NAME", category_name);
		}
		intent.putExtra("IS_CONFIRM_GONE", isConfirmGone);
		((Activity) context).startActivityForResult(intent, 4);
	}

	/**
	 * Applies the launch extras once the tree is built; it is called from both the cache path and
	 * the API success callback.
	 */
	private void checkPosition() {
		isConfirmGone =
			getIntent().getBooleanExtra("IS_CONFIRM_GONE", false);

		if (isConfirmGone) {
			txtAll.setVisibility(View.GONE);
			txtAllLable.setVisibility(View.GONE);
			txtConfirm.setVisibility(View.GONE);
		}

		// Restoration needs both an id from the caller and a parsed model; otherwise the first
		// top-level item is selected.
		if( getIntent().getStringExtra("CATEGORY-ID") != null  && model !=null){
			categoryName = getIntent().getStringExtra("CATEGORY-NAME");
			categoryId = getIntent().getStringExtra("CATEGORY-ID");

			// Depth-first search for the id across all three levels; a match records the indices
			// down to the level where it was found, and the break checks end the loops after it.
			// Example: an id equal to subject_list[2].child.get(1).child.get(0).id yields
			// position1=2, position2=1, position3=0.
			for (int i = 0; i < model.result.subject_list.length; i++) {
				if (categoryId.equals(model.result.subject_list[i].id)) {
					position1 = i;
				}

				if (position1 != -1) {
					break;
				}

				for (int j = 0; j < model.result.subject_list[i].child.size(); j++) {
					if (categoryId.equals(model.result.subject_list[i].child.get(j).id)) {
						position1 = i;
						position2 = j;
					}

					if (position1 != -1) {
						break;
					}

					for (int h = 0; h < model.result.subject_list[i].child.get(j).child.size(); h++) {
						if(categoryId.equals(model.result.subject_list[i].child.get(j).child.get(h).id)){
							position1 = i;
							position2 = j;
							position3 = h;
						}
						if (position1 != -1) {
							break;
						}
					}

				}
			}

			// Restoration must go top-down: setHoriListView creates the grade adapter and sets
			// position1, setGrade relies on both and creates the subject adapter, which
			// setSubjectNoFnish then uses. Each call overwrites categoryId, so it ends equal to
			// the deepest matched node.
			if(position1 != -1){
				setHoriListView(position1);
				horiListView.setSelection(position1);
			}
			if(position2 != -1){
				setGrade(position2);
			}
			if(position3 != -1){
				setSubjectNoFnish(position3);
			}
		} else {
			//没有传入科目，默认选中第一项
			horiListView.setSelection(0);
			// Resets the grade adapter's highlighted index to -1 before its list is refilled for
			// the first top-level item.
			if (gradeAdapter != null) {
				gradeAdapter.selectedId = -1;
			}

			setHoriListView(0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		// Back closes with result code 1101, the same code the back button uses in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1101);
			finish();
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}

	/**
	 * view初始化
	 */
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
		txtAll = (TextView) findViewById(R.id.activity_all_category_txt_all);

		btnMore = (Button) findViewById(R.id.activity_all_category_btn_arrow);

		txtAllLable = findViewById(R.id.activity_all_category_txt_allLable);

		rlContent = (RelativeLayout) findViewById(R.id.activity_all_category_rl_content);

		// A current cached copy of the tree avoids the network call; the cached string is the raw
		// response stored by the success callback below.
		if (AppCacheHolder.getAppCacheHolder(this).compareTime("categoryString")) {
			String categoryString = AppCacheHolder.getAppCacheHolder(this).getValueForKey("categoryString");
			model = MyGson.gson.fromJson(categoryString, ResultModel.class);
			SubjectListModel[] levelOneModel = model.result.subject_list;
			categoryList = new ArrayList<>();
			gradeList = new ArrayList<>();
			subjectList = new ArrayList<>();
			List<SubjectListModel> twoLevelGradeList;
			List<List<SubjectListModel>> twoLevelSubject;
			List<SubjectListModel> threeLevelList;

			// Flattens the parsed tree into the three nested lists. Example: a top-level node
			// whose two children have three and zero children gives a gradeList entry of size 2
			// and a subjectList entry of [[a, b, c], []].
			for (int i = 0; i < levelOneModel.length; i++) {
				categoryList.add(levelOneModel[i]);
				twoLevelGradeList = new ArrayList<>();
				twoLevelSubject = new ArrayList<>();

				for (int m = 0; m < levelOneModel[i].child.size(); m++) {
					twoLevelGradeList.add(levelOneModel[i].child.get(m));

					threeLevelList = new ArrayList<>();
					for (int n = 0; n < levelOneModel[i].child.get(m).child.size(); n++) {
						threeLevelList.add(levelOneModel[i].child.get(m).child.get(n));
					}
					twoLevelSubject.add(threeLevelList);
				}
				subjectList.add(twoLevelSubject);
				gradeList.add(twoLevelGradeList);
			}

			categoryAdapter = new AllCategoryHorizontalAdapter(
				AllCategoryActivity.this, categoryList);
			horiListView.setAdapter(categoryAdapter);

			// Runs only after the lists and the horizontal adapter exist, because restoration
			// indexes into both.
			checkPosition();

		} else {
			// The progress dialog stays up until the request succeeds or fails.
			showProgressDialog();

			CourseCategoryApi.getAllSubjectList(
				this,
				UserHolderUtil.getUserHolder(this).getAutoAuth(),
				null,
				new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						model = (ResultModel) obj;

						// Stores the raw response text for 86400000 ms, one day, so opens within
						// that window take the cache path above.
						AppCacheHolder.getAppCacheHolder(AllCategoryActivity.this)
							.saveKeyValueForTime(
								"categoryString",
								result,
								86400000L);

						SubjectListModel[] levelOneModel = model.result.subject_list;
						categoryList = new ArrayList<>();
						gradeList = new ArrayList<>();
						subjectList = new ArrayList<>();
						List<SubjectListModel> twoLevelGradeList;
						List<List<SubjectListModel>> twoLevelSubject;
						List<SubjectListModel> threeLevelList;

						// Same flattening as the cache path, repeated here because the model only
						// exists once the response arrives.
						for (int i = 0; i < levelOneModel.length; i++) {
							categoryList.add(levelOneModel[i]);
							twoLevelGradeList = new ArrayList<>();
							twoLevelSubject = new ArrayList<>();

							for (int m = 0; m < levelOneModel[i].child.size(); m++) {
								twoLevelGradeList.add(levelOneModel[i].child.get(m));

								threeLevelList = new ArrayList<>();
								for (int n = 0; n < levelOneModel[i].child.get(m).child.size(); n++) {
									threeLevelList.add(levelOneModel[i].child.get(m).child.get(n));
								}
								twoLevelSubject.add(threeLevelList);
							}
							subjectList.add(twoLevelSubject);
							gradeList.add(twoLevelGradeList);
						}

						categoryAdapter = new AllCategoryHorizontalAdapter(
							AllCategoryActivity.this, categoryList);
						horiListView.setAdapter(categoryAdapter);

						dismissProgressDialog();

						// Called after the dialog is dismissed and the lists are built, so the
						// restored selection indexes valid data.
						checkPosition();
					}

					@Override
					public void onFailed(int result, String info) {
						// On failure neither the lists nor the horizontal adapter are built.
						showToast(info);
						dismissProgressDialog();
					}
				});
		}


		horiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id) {

				// Selecting a top-level item clears the grade highlight and reloads the grade
				// list; the subject list is emptied inside setHoriListView.
				horiListView.setSelection(position);
				if (gradeAdapter != null) {
					gradeAdapter.selectedId = -1;
				}
				setHoriListView(position);

			}
		});

		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id) {
				// Forgets the previous subject highlight before subjects for the new grade are
				// loaded.
				if (subjectAdapter != null) {
					subjectAdapter.position = -1;
				}
				setGrade(position);
			}
		});

		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id) {
				// Tapping a subject is final: it records that subject and closes with it.
				setSubject(position);
			}
		});
	}


	private void changeListPosition(int position){
		//调整listview的位置
		int j = 0, total_left = 0;
		// Sums, for every item before position, the value the adapter's length recorder holds for
		// that item's name length. Example: selecting position 2 after names of 2 and 4 characters
		// scrolls by record(2) + record(4).
		for (int i = 0; i < position; i++) {
			j = categoryAdapter.getLengthRecorder().get(
				categoryList.get(i).name.length());
			total_left += j;
		}

		horiListView.scrollTo(total_left);
	}

	/**
	 * Marks a subject as selected during restoration without finishing, unlike setSubject;
	 * position1 and position2 must already be set.
	 */
	private void setSubjectNoFnish(int position) {
		categoryName = subjectList.get(position1).get(position2).get(position).name;
		categoryId = subjectList.get(position1).get(position2).get(position).id;
		subjectAdapter.setSelectPosition(position);
	}

	/**
	 * 最后一级科目的点击事件处理
	 * @param position 对应listview里面item的record
	 */
	private void setSubject(int position) {
		categoryName = subjectList.get(position1).get(position2).get(position).name;
		categoryId = subjectList.get(position1).get(position2).get(position).id;
		finishWithData();

	}

	/**
	 * Records the top-level item as the current choice and position1, reuses the grade adapter if
	 * one exists, empties the subject list and returns the all label to its unselected colours
	 * before scrolling.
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
			gradeAdapter = new AllCategoryGradeAdapter(
				AllCategoryActivity.this,
				gradeList.get(position));
			lvGrade.setAdapter(gradeAdapter);
		}

		if (subjectAdapter != null) {
			subjectAdapter.clearList();
		}
		// Gray text and a white label mark the all option as not chosen; the txt_all handler
		// applies the orange counterpart.
		txtAll.setTextColor(Color.parseColor("#6d6d6e"));
		txtAllLable.setBackgroundColor(Color.parseColor("#ffffff"));

		changeListPosition(position);
	}

	/**
	 * 点击年级，展示最后一级科目
	 * @param position 对应listview里面item的record
	 */
	private void setGrade(int position) {

		// Needs the grade adapter created by setHoriListView and a valid position1; the subject
		// adapter is created on the first grade shown and refilled afterwards.
		gradeAdapter.changeSelected(position);
		categoryName = gradeList.get(position1).get(position).name;
		categoryId = gradeList.get(position1).get(position).id;
		position2 = position;

		if (subjectAdapter == null) {
			subjectAdapter = new AllCategorySubjectAdapter(
				AllCategoryActivity.this,
				subjectList.get(position1).get(position));
			lvSubject.setAdapter(subjectAdapter);
		} else {
			subjectAdapter.clearList();
			subjectAdapter.changeList(subjectList.get(position1).get(position));
		}

	}

	/**
	 * 事件监听注册
	 */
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
			setResult(1101);
			finish();
			break;
		case R.id.activity_all_category_txt_confirm:
			finishWithData();
			break;
		case R.id.activity_all_category_btn_arrow:

			// The drop-down is built and added to rlContent only once, then synced with the
			// current top-level selection each time it opens.
			if (dropDownView == null) {
				dropDownView = new AllCatagoryDropDownView(AllCategoryActivity.this, this);
				dropDownView.setData(categoryList, isConfirmGone);
				rlContent.addView(dropDownView);
			}
			dropDownView.SyncCheckPosition(position1, isConfirmGone);
			downAnim(dropDownView);
			break;
		case R.id.activity_all_category_txt_all:

			// Choosing all clears every level and the id, so finishWithData closes with result 0
			// and no extras.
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
			txtAllLable.setBackgroundColor(Color.parseColor("#ff6c00"));

			finishWithData();
			break;
		}
	}

	private void finishWithData() {

		Intent intent = new Intent();

		// With a selection, the id, name and SOURCE=cat go back as RESULT_OK or, when lastActivity
		// is set, to a started SearchActivity. Without one the screen closes with result 0, the
		// value of RESULT_CANCELED.
		if (categoryId != null) {
			intent.putExtra("CATEGORY-ID", categoryId);
			intent.putExtra("CATEGORY-NAME", categoryName);
			intent.putExtra("SOURCE", "cat");

			if (lastActivity == null) {
				setResult(RESULT_OK, intent);
				finish();
			} else {
				//跳转到SearchActivity
				intent.setClass(AllCategoryActivity.this, SearchActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			setResult(0);
			finish();
		}
	}

	/**
	 * 收起科目列表view
	 */
	private void upAnim(final View view) {
		// Slides the view from its place to one full height of itself above, over 200 ms; it is
		// hidden only at the end so it stays visible while moving.
		TranslateAnimation trAniamAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF,
			0f,
			Animation.RELATIVE_TO_SELF,
			0f,
			Animation.RELATIVE_TO_SELF,
			0f,
			Animation.RELATIVE_TO_SELF,
			-1f);

		trAniamAnimation.setDuration(200L);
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
				ImageView img = (ImageView) AllCategoryActivity.this.findViewById(R.id.activity_all_category_img_arrow);
				img.setImageResource(R.drawable.ic_arrow_down_gray_n);
			}
		});
		view.startAnimation(trAniamAnimation);

	}

	/**
	 * 展开科目列表view
	 */
	private void downAnim(final View view) {
		// Made visible first so the slide-in from one height above is drawn; the arrow flips to
		// point up when it ends.
		view.setVisibility(View.VISIBLE);

		TranslateAnimation trAniamAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF,
			0f,
			Animation.RELATIVE_TO_SELF,
			0f,
			Animation.RELATIVE_TO_SELF,
			-1f,
			Animation.RELATIVE_TO_SELF,
			0f);

		trAniamAnimation.setDuration(200L);
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageView img = (ImageView) AllCategoryActivity.this.findViewById(R.id.activity_all_category_img_arrow);
				img.setImageResource(R.drawable.ic_arrow_up_gray_n);
			}
		});
		view.startAnimation(trAniamAnimation);
	}

	@Override
	public void doAction(int position) {

		// Ignored unless the drop-down is showing; every handled row, including -1 which changes
		// nothing, ends by sliding the drop-down up.
		if (dropDownView != null && dropDownView.getVisibility() == View.VISIBLE) {
			switch (position) {
			case -1:
				break;
			case 0:
				// With isConfirmGone the drop-down has no all row, so row 0 is the first category;
				// otherwise row 0 acts as the all option.
				if (isConfirmGone) {
					horiListView.setSelection(position);
					setHoriListView(position);
					if (gradeAdapter != null) {
						gradeAdapter.selectedId = -1;
					}
					break;
				}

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
				txtAllLable.setBackgroundColor(Color.parseColor("#ff6c00"));

				finishWithData();

				break;
			default:
				// When the all row is present, category rows are shifted by one: row 3 selects
				// top-level item 2.
				if (isConfirmGone) {
					horiListView.setSelection(position);
					setHoriListView(position);
				} else {
					horiListView.setSelection(position - 1);
					setHoriListView(position - 1);
				}
				if (gradeAdapter != null) {
					gradeAdapter.selectedId = -1;
				}
				break;
			}

			upAnim(dropDownView);
		}
	}
}
