/*
 * Lets the user pick a category from a three-level tree (top category, grade, subject) and hands
 * the choice back to the caller. The tree is loaded from a cached JSON string when one is
 * available, or else fetched from the server. It is then flattened into three parallel lists that
 * back a horizontal category strip, a grade list and a subject list. Taps move down the tree
 * through setHoriListView, setGrade and setSubject, each of which overwrites categoryId and
 * categoryName with the deepest node chosen so far. finishWithData then returns that pair, and a
 * drop-down view can also jump to a top category, reporting back through doAction.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.AllCategoryGradeAdapter;
import com.dralania.student.adapter.AllCategoryHorizontalAdapter;
import com.dralania.student.adapter.AllCategorySubjectAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FindTeacherApi;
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

public class HelpFindTeacherCategoryActivity extends BaseActivity implements View.OnClickListener,
        AllCatagoryDropDownView.AnimCallback {

    private Button btnBack;

    private Button btnMore;

    private TextView txtTitle;

    private TextView txtAll;

    private TextView txtConfirm;

    private ListView lvSubject;

    private ListView lvGrade;

    private HorizontalListView horiListView;

    private RelativeLayout rlContent;

    private View txtAllLable;

    /**
     * Parsed category response. checkPosition walks its subject_list tree to find an id passed in
     * by the caller, so it must be set before checkPosition runs.
     */
    private ResultModel model;

    /**
     * Top-level nodes in server order; index i here matches index i in gradeList and subjectList.
     */
    private List<SubjectListModel> categoryList;

    /**
     * gradeList.get(i) holds the children of categoryList.get(i).
     */
    private List<List<SubjectListModel>> gradeList;

    /**
     * subjectList.get(i).get(m) holds the children of gradeList.get(i).get(m), so a subject is
     * addressed by all three indexes.
     */
    private List<List<List<SubjectListModel>>> subjectList;

    private AllCategoryHorizontalAdapter categoryAdapter;

    private AllCategoryGradeAdapter gradeAdapter;

    private AllCategorySubjectAdapter subjectAdapter;

    private AllCatagoryDropDownView dropDownView;

    /**
     * categoryId 分类id categoryName 分类名称
     */
    private String categoryId, categoryName;

    private String lastActivity;

    /**
     * Indexes of the current category, grade and subject within the flattened lists, with -1
     * meaning nothing is chosen at that level. setGrade and setSubject read position1 (and
     * position2), so the levels must be chosen top-down.
     */
    private int position1 = -1, position2 = -1, position3 = -1;

    /**
     * When true the "all" entry and the confirm button are hidden. A subject tap or back is then
     * the only way out, and drop-down slot 0 is a real category rather than "all".
     */
    private boolean isConfirmGone = false;

    /**
     * Starts this screen for result with request code 4. The context must be an Activity or the
     * cast throws. The category name is only sent along with a non-null id, and that id becomes
     * the preselection in checkPosition.
     */
    public static void loginHelpFindTeacherCategoryActivity(Context context, String category_id,
            String category_name, boolean isConfirmGone) {
        Intent intent = new Intent(context, HelpFindTeacherCategoryActivity.class);
        if (category_id != null) {
            intent.putExtra("CATEGORY-ID", category_id);
            intent.putExtra("CATEGORY-NAME", category_name);
        }
        intent.putExtra("IS_CONFIRM_GONE", isConfirmGone);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        initView();
        registerListener();
    }

    /**
     * Applies the launch extras once the tree is loaded. It hides the "all" and confirm controls
     * if asked, then restores a preselected id, or else falls back to the first category.
     */
    private void checkPosition() {

        isConfirmGone = getIntent().getBooleanExtra("IS_CONFIRM_GONE", false);
        if (isConfirmGone) {
            txtAll.setVisibility(View.GONE);
            txtAllLable.setVisibility(View.GONE);
            txtConfirm.setVisibility(View.GONE);
        }
        // A preselection needs both an id in the intent and a parsed model; otherwise the first
        // category is shown instead.
        if (getIntent().getStringExtra("CATEGORY-ID") != null && model != null) {
            categoryName = getIntent().getStringExtra("CATEGORY-NAME");
            categoryId = getIntent().getStringExtra("CATEGORY-ID");
            SubjectListModel[] subjects = model.result.subject_list;
            // Searches each level for the id and records the indexes down to where it matched.
            // After a match, the position1 check exits the current loop, and the next pass of the
            // enclosing loop exits that one too. For example, an id found as grade 1 of category 2
            // leaves position1=2, position2=1, position3=-1.
            for (int i = 0; i < subjects.length; i++) {
                if (categoryId.equals(subjects[i].id)) {
                    position1 = i;
                }
                if (position1 != -1) {
                    break;
                }
                for (int j = 0; j < subjects[i].child.size(); j++) {
                    if (categoryId.equals(subjects[i].child.get(j).id)) {
                        position1 = i;
                        position2 = j;
                    }
                    if (position1 != -1) {
                        break;
                    }
                    for (int j2 = 0; j2 < subjects[i].child.get(j).child.size(); j2++) {
                        if (categoryId.equals(subjects[i].child.get(j).child.get(j2).id)) {
                            position1 = i;
                            position2 = j;
                            position3 = j2;
                        }
                        if (position1 != -1) {
                            break;
                        }
                    }
                }
            }

            // Restores top-down, because setGrade reads position1 and setSubjectNoFnish reads
            // position1 and position2 and needs the subject adapter that setGrade creates.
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
            // Default view with no preselection. It expects at least one top-level category, since
            // setHoriListView reads categoryList.get(0).
            horiListView.setSelection(0);
            if (gradeAdapter != null) {
                gradeAdapter.selectedId = -1;
            }
            setHoriListView(0);
        }
    }

    /**
     * Back returns result code 1101 rather than RESULT_CANCELED, the same code as the on-screen
     * back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1101);
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Binds the views, then fills the category strip from cache or network and installs the click
     * listeners for the three lists. The listeners are attached right away, whichever branch runs.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_all_category_btn_back);
        txtTitle = (TextView) findViewById(R.id.activity_all_category_txt_title);
        txtConfirm = (TextView) findViewById(R.id.activity_all_category_txt_confirm);
        horiListView = (HorizontalListView) findViewById(R.id.activity_all_category_horizontalListView);
        txtTitle.setText("想学科目");
        lvGrade = (ListView) findViewById(R.id.activity_category_lv_grade);
        lvSubject = (ListView) findViewById(R.id.activity_category_lv_subject);
        lvGrade.setDividerHeight(0);
        lvSubject.setDividerHeight(0);

        txtAll = (TextView) findViewById(R.id.activity_all_category_txt_all);
        btnMore = (Button) findViewById(R.id.activity_all_category_btn_arrow);
        txtAllLable = findViewById(R.id.activity_all_category_txt_allLable);
        rlContent = (RelativeLayout) findViewById(R.id.activity_all_category_rl_content);

        // When compareTime is true for this key, the stored JSON string is parsed locally and no
        // request is made.
        if (AppCacheHolder.getAppCacheHolder(this).compareTime("FindTeacherCategoryString")) {
            String categoryString = AppCacheHolder.getAppCacheHolder(this).getValueForKey(
                    "FindTeacherCategoryString");
            model = MyGson.gson.fromJson(categoryString, ResultModel.class);
            SubjectListModel[] levelOneModel = model.result.subject_list;
            categoryList = new ArrayList<SubjectListModel>();
            gradeList = new ArrayList<List<SubjectListModel>>();
            subjectList = new ArrayList<List<List<SubjectListModel>>>();
            // Flattens the tree. For example, a category with two grades holding three subjects
            // each yields gradeList.get(i).size()==2 and subjectList.get(i).get(1).size()==3.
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
            categoryAdapter = new AllCategoryHorizontalAdapter(this, categoryList);
            horiListView.setAdapter(categoryAdapter);
            // Runs only after categoryAdapter exists, because setHoriListView calls changeSelected
            // on it.
            checkPosition();

        } else {
            // On the network path the raw response text is what gets cached, so the cache branch
            // can parse it later with the same ResultModel type.
            showProgressDialog();
            FindTeacherApi.subjectList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            model = (ResultModel) obj;
                            // cache the category tree for one day
                            AppCacheHolder.getAppCacheHolder(HelpFindTeacherCategoryActivity.this)
                                    .saveKeyValueForTime("FindTeacherCategoryString",
                                            result, 86400000L);

                            // Same flattening as the cache branch; both must stay in step so the
                            // indexes line up.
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

                            categoryAdapter = new AllCategoryHorizontalAdapter(
                                    HelpFindTeacherCategoryActivity.this, categoryList);
                            horiListView.setAdapter(categoryAdapter);
                            dismissProgressDialog();
                            // The dialog is dismissed before checkPosition, so a preselection is
                            // applied on the already-visible lists.
                            checkPosition();

                        }

                        @Override
                        public void onFailed(int result, String info) {
                            // On failure the strip gets no adapter and the category lists stay
                            // null.
                            showToast(info);
                            dismissProgressDialog();
                        }
                    });
        }
        // Choosing a new category drops the grade highlight, since the grade list is about to be
        // replaced.
        horiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                horiListView.setSelection(position);
                if (gradeAdapter != null) {
                    gradeAdapter.selectedId = -1;
                }

                setHoriListView(position);
            }
        });

        lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the subject highlight before the subject list is swapped for the new
                // grade.
                if (subjectAdapter != null) {
                    subjectAdapter.position = -1;
                }

                setGrade(position);
            }
        });

        lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a subject ends the screen at once, returning that subject.
                setSubject(position);
            }
        });
    }

    /**
     * Same as setSubject, but it only highlights the row instead of finishing; checkPosition uses
     * it to restore a preselected subject.
     */
    private void setSubjectNoFnish(int position) {
        categoryName = subjectList.get(position1).get(position2).get(position).name;
        categoryId = subjectList.get(position1).get(position2).get(position).id;
        subjectAdapter.setSelectPosition(position);
    }

    private void setSubject(int position) {
        categoryName = subjectList.get(position1).get(position2).get(position).name;
        categoryId = subjectList.get(position1).get(position2).get(position).id;
        finishWithData();
    }

    /**
     * Selects category `position`, makes it the current result and shows its grades. The grade
     * adapter is created on first use and refilled afterwards. The subject list is emptied because
     * no grade is chosen yet.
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
            gradeAdapter = new AllCategoryGradeAdapter(this, gradeList.get(position));
            lvGrade.setAdapter(gradeAdapter);
        }
        if (subjectAdapter != null) {
            subjectAdapter.clearList();
        }
        // Puts the "all" entry back to its unselected colours, since a specific category now holds
        // the selection.
        txtAll.setTextColor(Color.parseColor("#6d6d6e"));
        txtAllLable.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Selects grade `position` under category position1 and makes it the current result. Its
     * subjects are then shown, with the subject adapter created on first use and refilled
     * afterwards.
     */
    private void setGrade(int position) {
        gradeAdapter.changeSelected(position);
        categoryName = gradeList.get(position1).get(position).name;
        categoryId = gradeList.get(position1).get(position).id;
        position2 = position;
        if (subjectAdapter == null) {
            subjectAdapter = new AllCategorySubjectAdapter(this, subjectList.get(position1)
                    .get(position));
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

    /**
     * Routes clicks for back, confirm, the drop-down arrow and "all".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_all_category_btn_back:
                // Same result code as the hardware back key in onKeyDown.
                setResult(1101);
                finish();
                break;
            case R.id.activity_all_category_txt_confirm:
                finishWithData();
                break;
            // The drop-down is created once and added to rlContent. On each open it is re-synced
            // to position1, so it marks the category currently chosen in the strip.
            case R.id.activity_all_category_btn_arrow:

                if (dropDownView == null) {
                    dropDownView = new AllCatagoryDropDownView(this, this);
                    dropDownView.setData(categoryList, isConfirmGone);
                    rlContent.addView(dropDownView);
                }
                dropDownView.SyncCheckPosition(position1, isConfirmGone);
                downAnim(dropDownView);
                break;

            // "all" clears every level. Because categoryId is then null, finishWithData answers
            // RESULT_CANCELED with no extras.
            case R.id.activity_all_category_txt_all:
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
                break;
        }
    }

    /**
     * Returns the current selection. A non-null categoryId goes back as CATEGORY-ID, CATEGORY-NAME
     * and SOURCE "cat", either as RESULT_OK to the caller or, when lastActivity is set, by opening
     * SearchActivity with those extras instead. A null id ends the screen with RESULT_CANCELED.
     */
    private void finishWithData() {
        Intent intent = new Intent();
        if (categoryId != null) {
            intent.putExtra("CATEGORY-ID", categoryId);
            intent.putExtra("CATEGORY-NAME", categoryName);
            intent.putExtra("SOURCE", "cat");
            if (lastActivity == null) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                finish();
            }

        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Slides the view up by its own height over 200 ms, then sets it GONE. doAction checks that
     * visibility before acting again.
     */
    private void upAnim(final View view) {
        TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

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

    /**
     * Makes the view visible first so the 200 ms slide from one height above into place can be
     * seen.
     */
    private void downAnim(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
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
     * Callback from the drop-down with the tapped slot; -1 only closes it. Taps are ignored unless
     * the drop-down is visible, and every handled tap slides it back up.
     */
    @Override
    public void doAction(int position) {
        if (dropDownView != null && dropDownView.getVisibility() == View.VISIBLE) {
            switch (position) {
                case -1:
                    break;
                // Slot 0 means "all" when the confirm controls are shown, and behaves like the
                // "all" text. Otherwise slot 0 is the first category.
                case 0:
                    if (!isConfirmGone) {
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
                    } else {
                        horiListView.setSelection(position);
                        setHoriListView(position);
                        if (gradeAdapter != null) {
                            gradeAdapter.selectedId = -1;
                        }
                    }
                    break;

                default:
                    // when the "all" entry is shown it occupies the first slot of the drop-down
                    if (!isConfirmGone) {
                        // The slot is shifted by one to skip "all". For example, slot 3 selects
                        // categoryList index 2.
                        horiListView.setSelection(position - 1);

                        setHoriListView(position - 1);
                    } else {
                        horiListView.setSelection(position);

                        setHoriListView(position);
                    }
                    // A newly picked category starts with no grade highlighted.
                    if (gradeAdapter != null) {
                        gradeAdapter.selectedId = -1;
                    }
                    break;
            }
            upAnim(dropDownView);
        }
    }
}
