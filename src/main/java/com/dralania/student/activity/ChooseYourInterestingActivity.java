/*
 * Lets the user review and change their learning interests, then saves the selection back. A
 * successful load fills resultModel, moreModel, allList and originCheckList. The chosen interests
 * show in a list header, the common categories in the list itself, and the extra ("more")
 * interests in a footer grid. The check, uncheck and delete callbacks from the adapters and the
 * header keep the selected flags in those models and allList in step. The footer grid's list is
 * padded with empty entries to a multiple of four, and emptyModelNum records how many so they can
 * be stripped before the list changes. Leaving compares allList with the load-time snapshot and
 * offers to save if they differ; saving sends comma-joined ids, posts refresh events and finishes
 * with RESULT_OK.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.ChooseInterestingAdapter;
import com.dralania.student.adapter.ChooseInterestingGridAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.ChooseYourInterestingHeadView;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.NoNetWorkView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseYourInterestingActivity extends BaseActivity implements View.OnClickListener,
        ChooseInterestingGridAdapter.OnInterestingCheckListener, ChooseYourInterestingHeadView.OnDeleteCellListener {
    
    public final static int REQUER_SELECT_INTEREST = 2015;
    private NewTitleBarView titleBar;
    private NoNetWorkView noNetView;
    private ListView listView;
    private ChooseInterestingAdapter adapter;
    private View footView;
    private ChooseYourInterestingHeadView headView;
    /**
     * Comma-joined ids of the selected common interests, rebuilt on each save.
     */
    private StringBuffer commentBuffer = new StringBuffer();
    /**
     * Comma-joined ids of the selected "more" interests, rebuilt on each save.
     */
    private StringBuffer moreBuffer = new StringBuffer();
    /**
     * How many empty placeholder entries currently sit at the end of moreModel's list; code that
     * appends to or rebuilds that list removes this many from the end first.
     */
    private int emptyModelNum = 0;
    /**
     * The interests currently shown in the header: selected common items plus every "more" item,
     * kept in step by the check, uncheck and delete callbacks.
     */
    private List<CityModel> allList = new ArrayList<CityModel>();
    private ChooseInterestingGridAdapter gridAdapter;
    private Button btnAdd;
    /**
     * Stays null until the first successful load; saving and category results are ignored while it
     * is null.
     */
    private ResultModel resultModel = null;
    private CityModel moreModel = null;
    /**
     * Snapshot of allList taken at load time, compared on back press to detect unsaved changes.
     */
    private List<CityModel> originCheckList = new ArrayList<CityModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_interesting);
        // Views must be bound before initData, because the load callbacks use listView and
        // noNetView.
        initView();
        initData();
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_choose_your_interesting_titleBar);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_choose_your_interesting_noNetView);
        listView = (ListView) findViewById(R.id.activity_choose_your_interesting_listView);
        btnAdd = (Button) findViewById(R.id.activity_choose_your_interesting_btn);
        titleBar.setCustemView("选择你的学习兴趣", "保存", true, this, this);
        // Retrying from the no-network view simply repeats the whole load.
        noNetView.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
        btnAdd.setOnClickListener(this);
    }

    /**
     * Uses plain startActivity, so the RESULT_OK this activity sets on save is not delivered back
     * to a caller launched this way.
     */
    public static void loginChooseYourInterestingActivity(Context context) {
        Intent intent = new Intent(context, ChooseYourInterestingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fetches the saved preferences for the current user's auth value; success fills the models,
     * header and footer, and failure swaps the list for the no-network view.
     */
    private void initData() {

        showProgressDialog();
        StudentAppApi.getPrefer(ChooseYourInterestingActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        if (listView == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (noNetView.getVisibility() == View.VISIBLE) {
                            noNetView.setVisibility(View.GONE);
                        }
                        if (listView.getVisibility() == View.GONE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        resultModel = (ResultModel) obj;
                        moreModel = resultModel.getResult().more;
                        // Without a "more" section an empty one is kept, so saving, deleting and
                        // adding interests still work.
                        if (moreModel == null) {
                            moreModel = new CityModel();
                            moreModel.list = new ArrayList<CityModel>();
                        }

                        // The list adapter is built only once, so a retried load keeps the first
                        // adapter and its data.
                        if (adapter == null) {
                            adapter = new ChooseInterestingAdapter(ChooseYourInterestingActivity.this, resultModel
                                    .getResult().common, "2", ChooseYourInterestingActivity.this);
                        }

                        // Only common items already marked selected count as chosen, and each goes
                        // into both the live list and the snapshot.
                        for (CityModel city : resultModel.getResult().common) {
                            for (CityModel item : city.getList()) {
                                if (item.isSelected()) {
                                    allList.add(item);
                                    originCheckList.add(item);
                                }
                            }
                        }
                        if (resultModel.getResult().more != null) {
                            // Every "more" item counts as chosen. They are collected before
                            // initFooterView pads the same list, so no placeholder entry reaches
                            // allList.
                            for (CityModel city : resultModel.getResult().more.getList()) {
                                allList.add(city);
                                originCheckList.add(city);
                            }
                            listView.addFooterView(initFooterView(resultModel.getResult().more));
                        }

                        // The header is only added when there is something to show and it does not
                        // already exist.
                        if (allList.size() != 0 && headView == null) {
                            headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                            headView.initData(allList, ChooseYourInterestingActivity.this);
                            listView.addHeaderView(headView);
                        }
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        showToast(info);
                        if (noNetView.getVisibility() == View.GONE) {
                            noNetView.setVisibility(View.VISIBLE);
                        }
                        if (listView.getVisibility() == View.VISIBLE) {
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // List.equals compares element by element in order, so both lists are sorted by id first;
        // the same set of interests picked in a different order then counts as unchanged.
        Collections.sort(allList, new PriceComparator());
        Collections.sort(originCheckList, new PriceComparator());
        if (allList.equals(originCheckList)) {
            finish();
        } else {
            noticeSave();
        }
    }

    /**
     * Asks whether to keep the changed interests: "放弃" leaves without saving, "保存" runs the save,
     * which finishes the activity only if the request succeeds.
     */
    private void noticeSave() {
        final DialogUtils dialog = new DialogUtils(ChooseYourInterestingActivity.this, R.style.MyTheme_Dialog);
        dialog.show();
        dialog.initCustemView(null, "您的学习兴趣已发生变化，是否保存?", null, null, "放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveInteresting();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the category picker with request code 4; the picked category comes back
            // through onActivityResult.
            case R.id.activity_choose_your_interesting_btn:
                Intent cateIntent = new Intent(this, AllCategoryActivity.class);
                cateIntent.putExtra("from", "chooseinteresting");
                startActivityForResult(cateIntent, 4);
                break;
            // The title bar's back button goes through the same unsaved-change check as the system
            // back key.
            case R.id.view_titlebar_new_view_back:
                onBackPressed();
                break;
            case R.id.view_titlebar_new_txt_right:
                saveInteresting();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the two id strings from the selected flags, logs them as analytics events, sends them
     * to the server and closes the screen on success.
     */
    private void saveInteresting() {

        // Nothing is saved while the interests have not loaded (the request failed or is pending).
        if (resultModel == null) {
            return;
        }
        showProgressDialog();

        // start from empty buffers so a retried save does not repeat ids
        moreBuffer.setLength(0);
        commentBuffer.setLength(0);

        // Only entries flagged selected contribute an id, so deselected "more" items are left out
        // of the saved list.
        for (CityModel city : moreModel.getList()) {
            if (city.selected) {
                moreBuffer.append(city.getId() + ",");
            }
        }
        // Drops the trailing comma, for example "3,7," becomes "3,7" and "5," becomes "5"; an
        // empty buffer is left as "".
        if (moreBuffer.length() > 1) {
            moreBuffer.deleteCharAt(moreBuffer.length() - 1);
        }

        for (CityModel city : resultModel.getResult().common) {
            for (CityModel item : city.getList()) {
                if (item.selected) {
                    commentBuffer.append(item.getId() + ",");
                }
            }
        }
        if (commentBuffer.length() > 1) {
            commentBuffer.deleteCharAt(commentBuffer.length() - 1);
        }

        // The same map is reused, so the second put replaces the common ids with the "more" ids
        // before the second event.
        Map<String, String> dic = new HashMap<String, String>();
        dic.put("interest", commentBuffer.toString());
        UmengAgent.onEvent(this, "interestClick", dic);
        dic.put("interest", moreBuffer.toString());
        UmengAgent.onEvent(this, "otherInterestClick", dic);

        StudentAppApi.setPrefer(ChooseYourInterestingActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                commentBuffer.toString(), moreBuffer.toString(), new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        dismissProgressDialog();
                        ResultModel model = (ResultModel) obj;
                        showToast(model.getMessage());

                        // The index and video refresh events are posted sticky so subscribers that
                        // register later still receive them; the guess-your-course event only
                        // reaches current subscribers.
                        MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                        EventBus.getDefault().postSticky(questionBusType);

                        MyEventBusType videoBusType = new MyEventBusType(MyEventBusType.REFRESH_VIDEO);
                        EventBus.getDefault().postSticky(videoBusType);

                        MyEventBusType guessYourCourseType = new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE);
                        EventBus.getDefault().post(guessYourCourseType);

                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        showToast(info);
                    }
                });

    }

    /**
     * Builds the footer once, reusing footView if it exists, and pads the given list with empty
     * entries to a multiple of four for the grid. For example 5 items give 5 % 4 = 1, so 3
     * placeholders are added (8 in all) and emptyModelNum becomes 3.
     */
    private View initFooterView(CityModel cityModel) {

        if (footView == null) {
            footView = LayoutInflater.from(this).inflate(R.layout.view_choose_interesting_foot, null);
            MyGridView gridView = (MyGridView) footView.findViewById(R.id.view_choose_interesting_foot_grid);
            TextView txt = (TextView) footView.findViewById(R.id.view_choose_interesting_foot_txt);
            // The title and grid are only made visible when the list has entries; otherwise they
            // keep the layout's own visibility.
            if (cityModel.getList() != null && cityModel.getList().size() > 0) {
                txt.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
            }
            txt.setText(cityModel.getName());
            switch (cityModel.getList().size() % 4) {
                case 0:
                    emptyModelNum = 0;
                    break;
                case 1:
                    emptyModelNum = 3;
                    cityModel.getList().add(new CityModel());
                    cityModel.getList().add(new CityModel());
                    cityModel.getList().add(new CityModel());

                    break;
                case 2:
                    emptyModelNum = 2;
                    cityModel.getList().add(new CityModel());
                    cityModel.getList().add(new CityModel());
                    break;
                case 3:
                    emptyModelNum = 1;
                    cityModel.getList().add(new CityModel());
                    break;
                default:
                    break;
            }

            // The grid is bound to moreModel's list; the callers pass moreModel or the same "more"
            // object from the load result, so this is the list that was just padded.
            gridAdapter = new ChooseInterestingGridAdapter(this, moreModel.getList(), "1",
                    ChooseYourInterestingActivity.this);
            gridView.setAdapter(gridAdapter);
        }
        return footView;
    }

    @Override
    public void onMoreUnCheck(String id, CityModel model, boolean action) {
        if (id == null) {
            return;
        }

        for (CityModel city : moreModel.getList()) {
            if (id.equals(city.getId())) {
                city.selected = false;
            }
        }
        if (action) {
            if (allList.contains(model)) {
                allList.remove(model);
                // Removing the last chosen interest removes the header; a later check finds no
                // header and builds a new one.
                if (allList.size() == 0) {
                    listView.removeHeaderView(headView);
                } else {
                    if (listView.getHeaderViewsCount() == 0) {
                        headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                        headView.initData(allList, ChooseYourInterestingActivity.this);
                        listView.addHeaderView(headView);
                    } else {
                        headView.initData(allList, ChooseYourInterestingActivity.this);
                    }
                }
            }

        }
    }

    @Override
    public void onMoreCheck(String id, CityModel model, boolean action) {
        if (id == null) {
            return;
        }

        for (CityModel city : moreModel.getList()) {

            if (id.equals(city.getId())) {
                city.selected = true;
            }
        }
        if (action) {
            if (!allList.contains(model)) {
                allList.add(model);
                if (listView.getHeaderViewsCount() == 0) {
                    headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                    listView.addHeaderView(headView);
                } else {
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                }
            }
        }

    }

    @Override
    public void onCommonCheck(String id, CityModel model, boolean action) {

        if (id == null) {
            return;
        }

        for (CityModel city : resultModel.getResult().common) {
            for (CityModel item : city.getList()) {
                if (id.equals(item.getId())) {
                    item.selected = true;
                }
            }
        }
        if (action) {
            if (!allList.contains(model)) {
                allList.add(model);
                if (listView.getHeaderViewsCount() == 0) {
                    headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                    listView.addHeaderView(headView);
                } else {
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                }
            }
        }
    }

    @Override
    public void onCommonUnCheck(String id, CityModel model, boolean action) {

        if (id == null) {
            return;
        }

        for (CityModel city : resultModel.getResult().common) {
            for (CityModel item : city.getList()) {
                if (id.equals(item.getId())) {
                    item.selected = false;
                }
            }
        }
        if (action) {
            if (allList.contains(model)) {
                allList.remove(model);
                if (allList.size() == 0) {
                    listView.removeHeaderView(headView);
                } else {
                    if (listView.getHeaderViewsCount() == 0) {
                        headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                        headView.initData(allList, ChooseYourInterestingActivity.this);
                        listView.addHeaderView(headView);
                    } else {
                        headView.initData(allList, ChooseYourInterestingActivity.this);
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                // Results are ignored before the first successful load. The result intent is
                // expected to carry CATEGORY-NAME and CATEGORY-ID.
                if (resultCode == RESULT_OK && resultModel != null) {
                    String name = data.getStringExtra("CATEGORY-NAME");
                    String id = data.getStringExtra("CATEGORY-ID");
                    UmengAgent.onEvent(this, "addOtherInterestClick", name);

                    // Strips the current placeholders so the new interest lands after the real
                    // ones. For example 5 real plus 3 empty gives 8 entries, stripping 3 leaves 5,
                    // adding one gives 6, and re-padding adds 2 to reach 8 with emptyModelNum 2.
                    switch (emptyModelNum) {
                        case 1:
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            break;
                        case 2:
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            break;
                        case 3:
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            moreModel.getList().remove(moreModel.getList().size() - 1);
                            break;

                        default:
                            break;
                    }

                    // A category already in the "more" list is not added again, but the list is
                    // still re-padded below.
                    if (!diffMoreList(id)) {
                        CityModel model = new CityModel();
                        model.id = id;
                        model.name = name;
                        model.selected = true;
                        moreModel.getList().add(model);
                        if (!allList.contains(model)) {
                            allList.add(model);
                            if (listView.getHeaderViewsCount() == 0) {
                                headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                                headView.initData(allList, ChooseYourInterestingActivity.this);
                                listView.addHeaderView(headView);
                            } else {
                                headView.initData(allList, ChooseYourInterestingActivity.this);
                            }
                        }
                    }
                    // Re-pads to a multiple of four and records the new placeholder count, the
                    // same way initFooterView does.
                    switch (moreModel.getList().size() % 4) {
                        case 0:
                            emptyModelNum = 0;
                            break;
                        case 1:
                            emptyModelNum = 3;
                            moreModel.getList().add(new CityModel());
                            moreModel.getList().add(new CityModel());
                            moreModel.getList().add(new CityModel());

                            break;
                        case 2:
                            emptyModelNum = 2;
                            moreModel.getList().add(new CityModel());
                            moreModel.getList().add(new CityModel());
                            break;
                        case 3:
                            emptyModelNum = 1;
                            moreModel.getList().add(new CityModel());
                            break;
                        default:
                            break;
                    }
                    if (footView != null) {
                        footView.findViewById(R.id.view_choose_interesting_foot_txt).setVisibility(View.VISIBLE);
                        footView.findViewById(R.id.view_choose_interesting_foot_grid).setVisibility(View.VISIBLE);
                        gridAdapter.notifyDataSetChanged();
                    } else {

                        footView = LayoutInflater.from(this).inflate(R.layout.view_choose_interesting_foot, null);
                        MyGridView gridView = (MyGridView) footView.findViewById(R.id.view_choose_interesting_foot_grid);
                        TextView txt = (TextView) footView.findViewById(R.id.view_choose_interesting_foot_txt);
                        txt.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        gridAdapter = new ChooseInterestingGridAdapter(this, moreModel.getList(), "1",
                                ChooseYourInterestingActivity.this);
                        gridView.setAdapter(gridAdapter);
                        listView.addFooterView(footView);

                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onDelete(Object model) {
        CityModel model2 = (CityModel) model;
        for (int i = 0; i < allList.size(); i++) {
            if (model2.getId().equals(allList.get(i).getId())) {
                allList.remove(i);
                // Steps back after a removal because the following elements shift down one index.
                i--;
            }
        }

        for (CityModel city : resultModel.getResult().common) {
            for (CityModel item : city.getList()) {
                if (model2.getId().equals(item.getId())) {
                    item.selected = false;
                }
            }
        }
        for (CityModel city : moreModel.getList()) {
            if (model2.getId().equals(city.getId())) {
                city.selected = false;
            }
        }
        adapter.notifyDataSetChanged();
        // The footer is rebuilt from scratch: footView is nulled so initFooterView inflates it
        // again, and the old placeholders are stripped so padding is recomputed. The deleted item
        // stays in the grid, only deselected.
        if (isHandleMoreModle(model2, moreModel)) {

            listView.removeFooterView(footView);
            footView = null;
            for (int j = 0; j < emptyModelNum; j++) {
                moreModel.getList().remove(moreModel.getList().size() - 1);
            }
            listView.addFooterView(initFooterView(moreModel));
        }

        switch (allList.size()) {
            case 0:
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headView);
                }
                // Nulling headView after removing it means any later check creates a fresh header.
                headView = null;
                break;

            default:
                if (listView.getHeaderViewsCount() == 0) {
                    headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                    listView.addHeaderView(headView);
                } else {
                    headView.initData(allList, ChooseYourInterestingActivity.this);
                }
                break;
        }
    }

    /**
     * Clears the flag on the first entry in des whose id matches target and reports whether one
     * was found.
     */
    private boolean isHandleMoreModle(CityModel target, CityModel des) {
        boolean found = false;
        for (CityModel city : des.getList()) {
            if (target.getId().equals(city.getId())) {
                city.selected = false;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when an entry in moreModel's list already has this id, placeholders included.
     */
    private boolean diffMoreList(String id) {

        for (CityModel city : moreModel.getList()) {
            if (id.equals(city.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Orders interests by their id strings in natural String order, so for example "10" sorts
     * before "9". It is used only to put both lists in one order before comparing them.
     */
    class PriceComparator implements Comparator {
        public int compare(Object object1, Object object2) {// 实现接口中的方法

            CityModel p1 = (CityModel) object1; // 强制转换
            CityModel p2 = (CityModel) object2;
            return p1.id.compareTo(p2.id);
        }
    }

}
