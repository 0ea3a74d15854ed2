/*
 * Lets a signed-in student review, add and remove study interests, then save them. initData loads
 * the interests once: the selected "common" items and every "more" item go into allList, a copy
 * goes into originCheckList, and the list shows a header of chosen interests plus a footer grid of
 * "more" items. Every check, uncheck, delete and category pick then changes the selected flags in
 * the loaded model and keeps allList and the header in step. saveInteresting sends the selected
 * ids and posts refresh events. Back press compares allList with the loaded snapshot to decide
 * whether to prompt.
 */
package com.dralania.student.interest;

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
import com.dralania.student.main.category.AllCategoryActivity;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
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

/**
 * 选择你的学习兴趣页面
 */
public class ChooseYourInterestingActivity extends BaseActivity implements View.OnClickListener, ChooseInterestingGridAdapter.OnInterestingCheckListener, ChooseYourInterestingHeadView.OnDeleteCellListener {

    //常有课程ListView
    private ListView listView;
    //自定义标题栏
    private NewTitleBarView titleBar;
    //无网络提示页面
    private NoNetWorkView noNetView;
    //适配器
    private ChooseInterestingAdapter adapter;
    //更多课程适配器
    private ChooseInterestingGridAdapter gridAdapter;
    //已选择的所有兴趣
    private List<CityModel> allList = new ArrayList<CityModel>();
    //底部带+号的view
    private View footView;
    //添加兴趣按钮
    private Button btnAdd;
    //头部自定义View
    private ChooseYourInterestingHeadView headView;
    //接口返回数据
    private ResultModel resultModel = null;
    //更多课程
    private CityModel moreModel = null;
    /**
     * Comma-joined ids of selected common interests, rebuilt from empty on each save attempt.
     */
    private StringBuffer commentBuffer = new StringBuffer();
    /**
     * Comma-joined ids of selected "more" interests, rebuilt the same way as commentBuffer.
     */
    private StringBuffer moreBuffer = new StringBuffer();

    /**
     * Count of blank placeholder CityModels at the tail of moreModel.list that round the grid up
     * to full rows of four; the tail must be stripped by this count before real items are added.
     */
    private int emptyModelNum = 0;

    /**
     * Interests as first loaded, sorted and compared with allList on back press to detect changes.
     */
    private List<CityModel> originCheckList = new ArrayList<CityModel>();

    public static final int REQUER_SELECT_INTEREST = 2015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_interesting);

        // initView must run first because the load callbacks touch listView and noNetView.
        initView();
        initData();
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_choose_your_interesting_titleBar);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_choose_your_interesting_noNetView);
        listView = (ListView) findViewById(R.id.activity_choose_your_interesting_listView);
        btnAdd = (Button) findViewById(R.id.activity_choose_your_interesting_btn);

        //自定义标题栏
        titleBar.setCustemView("选择你的学习兴趣", "保存", true, this, this);

        //无网络提示页面设置点击事件
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole load after a failure.
                initData();
            }
        });

        btnAdd.setOnClickListener(this);
    }

    /**
     * 打开选择感兴趣页面
     *
     * @param context
     */
    public static void loginChooseYourInterestingActivity(Context context) {
        Intent intent = new Intent(context, ChooseYourInterestingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化AdapterView
     */
    private void initData() {
        // The progress dialog shown here is dismissed in both the success and the failure
        // callback.
        showProgressDialog();
        StudentAppApi.getPrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object object, String json) {
                if (listView != null) {
                    dismissProgressDialog();
                    if (noNetView.getVisibility() == View.VISIBLE){
                        noNetView.setVisibility(View.GONE);
                    }
                    if (listView.getVisibility() == View.GONE){
                        listView.setVisibility(View.VISIBLE);
                    }

                    // The parsed response is kept so later callbacks and saveInteresting can edit
                    // its selected flags in place.
                    resultModel = (ResultModel) object;
                    moreModel = resultModel.result.more;

                    // Created only once, so a retry after failure reuses the same adapter.
                    if (adapter == null) {
                        adapter = new ChooseInterestingAdapter(ChooseYourInterestingActivity.this, resultModel.result.common, "2", ChooseYourInterestingActivity.this);
                    }

                    // Only common items flagged selected count as chosen; each goes into both
                    // allList and the snapshot.
                    for (CityModel model : resultModel.result.common) {
                        for (CityModel cityModel : model.list) {
                            if (cityModel.selected == true) {
                                allList.add(cityModel);
                                originCheckList.add(cityModel);
                            }
                        }
                    }

                    // Every "more" item is taken as chosen whatever its flag, and it is collected
                    // before initFooterView pads the list, so placeholders never enter allList.
                    if (resultModel.result.more != null) {
                        for (CityModel cityModel : resultModel.result.more.list) {
                            allList.add(cityModel);
                            originCheckList.add(cityModel);
                        }
                        listView.addFooterView(initFooterView(resultModel.result.more));
                    }

                    // The header is added only when something is chosen; otherwise a later check
                    // callback creates it.
                    if (allList.size() != 0 && headView == null) {
                        headView = new ChooseYourInterestingHeadView(ChooseYourInterestingActivity.this);
                        headView.initData(allList, ChooseYourInterestingActivity.this);
                        listView.addHeaderView(headView);
                    }

                    // Header and footer are attached before the adapter is set.
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the list is hidden and the retry view shown; loaded state is left
                // unchanged.
                dismissProgressDialog();
                showToast(message);
                if (noNetView.getVisibility() == View.GONE){
                    noNetView.setVisibility(View.VISIBLE);
                }
                if (listView.getVisibility() == View.VISIBLE){
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both lists are sorted by id so List.equals compares them regardless of the order of
        // selection.
        Collections.sort(allList, new PriceComparator());
        Collections.sort(originCheckList, new PriceComparator());
        // With no change the screen closes at once; otherwise the user is asked whether to save.
        if (allList.equals(originCheckList)) {
            finish();
        } else {
            noticeSave();
        }
    }

    private void noticeSave() {
        // "放弃" closes without saving; "保存" calls saveInteresting, which closes only when the
        // request succeeds.
        final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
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
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Request code 4 must match the case handled in onActivityResult.
            case R.id.activity_choose_your_interesting_btn:
                intent = new Intent(this, AllCategoryActivity.class);
                intent.putExtra("from", "chooseinteresting");
                startActivityForResult(intent, 4);
                break;
            case R.id.view_titlebar_new_view_back:
                // The title bar back button goes through the same change check as the system back
                // key.
                onBackPressed();
                break;
            case R.id.view_titlebar_new_txt_right:
                saveInteresting();
                break;
        }
    }

    /**
     * 当移除自己内容时回掉方法
     *
     * @param object
     */
    @Override
    public void onDelete(Object object) {
        // Every allList entry with the deleted item's id is removed by index.
        CityModel cityModel = (CityModel) object;
        for (int i = 0; i < allList.size(); i++) {
            if (cityModel.id.equals(allList.get(i).id)) {
                allList.remove(i);
            }
        }

        // The item's flag is cleared in both model lists so the save and the adapters no longer
        // treat it as selected.
        for (CityModel model : resultModel.result.common) {
            for (CityModel cityModel1 : model.list) {
                if (cityModel.id.equals(cityModel1.id)) {
                    cityModel1.selected = false;
                }
            }
        }

        if (moreModel != null) {
            for (CityModel moreCityModel : moreModel.list) {
                if (cityModel.id.equals(moreCityModel.id)) {
                    moreCityModel.selected = false;
                }
            }
        }

        adapter.notifyDataSetChanged();

        // When the item came from the "more" list, the footer is rebuilt, which also makes a new
        // grid adapter. initFooterView recounts padding on a list that is already padded, so the
        // old count is saved and restored. Example: 5 real items plus 3 blanks make 8, and 8 % 4 =
        // 0 would set emptyModelNum to 0; restoring keeps it at 3.
        if (moreModel != null && isHandleMoreModle(cityModel, moreModel)) {
            listView.removeFooterView(footView);
            footView = null;
            int padding = emptyModelNum;
            listView.addFooterView(initFooterView(moreModel));
            emptyModelNum = padding;
        }

        // With nothing left the header is dropped and headView cleared; otherwise the header is
        // created or refreshed from allList.
        switch (allList.size()) {
            case 0:
                if (listView.getHeaderViewsCount() > 0) {
                    listView.removeHeaderView(headView);
                }
                headView = null;
                break;
            default:
                if (listView.getHeaderViewsCount() == 0) {
                    headView = new ChooseYourInterestingHeadView(this);
                    headView.initData(allList, this);
                    listView.addHeaderView(headView);
                } else {
                    headView.initData(allList, this);
                }
                break;
        }
    }

    /**
     * 提交学习兴趣
     */
    private void saveInteresting() {
        // Nothing is saved while the interests have not loaded (the request failed or is pending).
        if (resultModel == null) {
            return;
        }
        // Runs only after the guard, so the dialog is never left showing without a request.
        showProgressDialog();
        // The buffers are fields reused across attempts, so they are emptied first.
        moreBuffer.delete(0, moreBuffer.length());
        commentBuffer.delete(0, commentBuffer.length());

        if (moreModel != null) {
            for (CityModel cityModel : moreModel.list) {
                if (cityModel.selected) {
                    moreBuffer.append(cityModel.id + ",");
                }
            }
        }
        // Drops the trailing comma, so "12,15," becomes "12,15"; an empty buffer stays empty.
        if (moreBuffer.length() > 1) {
            moreBuffer.deleteCharAt(moreBuffer.length() - 1);
        }

        for (CityModel model : resultModel.result.common) {
            for (CityModel cityModel1 : model.list) {
                if (cityModel1.selected) {
                    commentBuffer.append(cityModel1.id + ",");
                }
            }
        }

        if (commentBuffer.length() > 1) {
            commentBuffer.deleteCharAt(commentBuffer.length() - 1);
        }

        // One map is reused; the second put replaces "interest", so the second event carries the
        // "more" ids.
        Map<String, String> event = new HashMap<String, String>();
        event.put("interest", commentBuffer.toString());
        UmengAgent.onEvent(this, "interestClick", event);

        event.put("interest", moreBuffer.toString());
        UmengAgent.onEvent(this, "otherInterestClick", event);

        // Sends common ids and "more" ids as two separate comma-joined strings.
        StudentAppApi.setPrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), commentBuffer.toString(), moreBuffer.toString(), new ApiListener() {
            @Override
            public void onSuccess(Object object, String json) {
                dismissProgressDialog();
                ResultModel model = (ResultModel) object;
                showToast(model.message);
                // The events are posted sticky, so subscribers that register later still receive
                // the latest refresh request.
                MyEventBusType myEventBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                EventBus.getDefault().postSticky(myEventBusType);

                MyEventBusType videoBusType = new MyEventBusType(MyEventBusType.REFRESH_VIDEO);
                EventBus.getDefault().postSticky(videoBusType);

                MyEventBusType guessYourCourseType = new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE);
                EventBus.getDefault().postSticky(guessYourCourseType);

                // RESULT_OK is set before finishing so a caller that started this for a result
                // knows the save succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                dismissProgressDialog();
                // On failure the screen stays open with the user's choices intact, so the save can
                // be retried.
                showToast(message);
            }
        });
    }

    /**
     * 底部带+布局相关设置
     *
     * @param cityModel
     * @return
     */
    private View initFooterView(CityModel cityModel) {
        // An existing footer is returned as is, without re-padding; onDelete clears footView to
        // force a rebuild.
        if (footView == null) {
            footView = LayoutInflater.from(this).inflate(R.layout.view_choose_interesting_foot, null);

            MyGridView gridView = (MyGridView) footView.findViewById(R.id.view_choose_interesting_foot_grid);
            TextView txt = (TextView) footView.findViewById(R.id.view_choose_interesting_foot_txt);

            // Title and grid are made visible only when there are items; otherwise they stay as
            // the layout inflates them.
            if (cityModel.list != null && cityModel.list.size() > 0) {
                txt.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
            }

            txt.setText(cityModel.name);

            // Pads the list to a multiple of four with blank CityModels and records how many were
            // added. Example: 5 items gives 5 % 4 = 1, so 3 blanks are added to make 8 and
            // emptyModelNum becomes 3.
            switch (cityModel.list.size() % 4) {
                case 0:
                    emptyModelNum = 0;
                    break;
                case 1:
                    emptyModelNum = 3;
                    cityModel.list.add(new CityModel());
                    cityModel.list.add(new CityModel());
                    cityModel.list.add(new CityModel());
                    break;
                case 2:
                    emptyModelNum = 2;
                    cityModel.list.add(new CityModel());
                    cityModel.list.add(new CityModel());
                    break;
                case 3:
                    emptyModelNum = 1;
                    cityModel.list.add(new CityModel());
                    break;
            }

            // The grid adapter is bound to moreModel.list, not to the parameter; every call here
            // passes moreModel, so both are the same list and later edits to it show after
            // notifyDataSetChanged.
            gridAdapter = new ChooseInterestingGridAdapter(this, moreModel.list, "1", this);
            gridView.setAdapter(gridAdapter);
        }

        return footView;
    }

    /**
     * 更多课程去除选择状态是回调
     *
     * @param id
     */
    @Override
    public void onMoreUnCheck(String id, CityModel model, boolean addHead) {
        // A null id is ignored entirely.
        if (id != null) {
            for (CityModel moreCityModel : moreModel.list) {
                if (id.equals(moreCityModel.id)) {
                    moreCityModel.selected = false;
                }
            }

            // With addHead false only the selected flag changes; allList and the header are left
            // alone.
            if (addHead) {
                if (allList.contains(model)) {
                    allList.remove(model);
                    if (allList.size() == 0) {
                        // The header is removed but headView is kept; the later
                        // getHeaderViewsCount check creates a new one when needed.
                        listView.removeHeaderView(headView);
                    } else {
                        if (listView.getHeaderViewsCount() == 0) {
                            headView = new ChooseYourInterestingHeadView(this);
                            headView.initData(allList, this);
                            listView.addHeaderView(headView);
                        } else {
                            headView.initData(allList, this);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更多课程添加选择状态
     *
     * @param id
     */
    @Override
    public void onMoreCheck(String id, CityModel model, boolean addHead) {
        // Marks every "more" item with this id as selected, and with addHead also adds the model
        // to allList once and refreshes the header.
        if (id != null) {
            for (CityModel moreCityModel : moreModel.list) {
                if (id.equals(moreCityModel.id)) {
                    moreCityModel.selected = true;
                }
            }
            if (addHead) {
                if (!allList.contains(model)) {
                    allList.add(model);
                    if (listView.getHeaderViewsCount() == 0) {
                        headView = new ChooseYourInterestingHeadView(this);
                        headView.initData(allList, this);
                        listView.addHeaderView(headView);
                    } else {
                        headView.initData(allList, this);
                    }
                }
            }
        }
    }

    /**
     * 常用课程须选择回调
     *
     * @param id
     */
    @Override
    public void onCommonCheck(String id, CityModel model, boolean addHead) {
        // Same as onMoreCheck but searches every group of the common list.
        if (id != null) {
            for (CityModel cityModel : resultModel.result.common) {
                for (CityModel cityModel1 : cityModel.list) {
                    if (id.equals(cityModel1.id)) {
                        cityModel1.selected = true;
                    }
                }
            }
            if (addHead) {
                if (!allList.contains(model)) {
                    allList.add(model);
                    if (listView.getHeaderViewsCount() == 0) {
                        headView = new ChooseYourInterestingHeadView(this);
                        headView.initData(allList, this);
                        listView.addHeaderView(headView);
                    } else {
                        headView.initData(allList, this);
                    }
                }
            }
        }
    }

    /**
     * 常用课程去除选择状态回调
     *
     * @param id
     */
    @Override
    public void onCommonUnCheck(String id, CityModel model, boolean addHead) {
        // Clears the flag on matching common items; with addHead removes the model from allList
        // and drops or refreshes the header.
        if (id != null) {
            for (CityModel cityModel : resultModel.result.common) {
                for (CityModel cityModel1 : cityModel.list) {
                    if (id.equals(cityModel1.id)) {
                        cityModel1.selected = false;
                    }
                }
            }

            if (addHead) {
                if (allList.contains(model)) {
                    allList.remove(model);
                    if (allList.size() == 0) {
                        listView.removeHeaderView(headView);
                    } else {
                        if (listView.getHeaderViewsCount() == 0) {
                            headView = new ChooseYourInterestingHeadView(this);
                            headView.initData(allList, this);
                            listView.addHeaderView(headView);
                        } else {
                            headView.initData(allList, this);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                // A picked category is ignored until the interests have loaded, because the lists
                // it edits come from that response.
                if (resultCode == RESULT_OK && resultModel != null) {
                    String categoryName = data.getStringExtra("CATEGORY-NAME");
                    String astId = data.getStringExtra("CATEGORY-ID");

                    UmengAgent.onEvent(this, "addOtherInterestClick", categoryName);

                    // When the response had no "more" group, an empty one is made here.
                    if (moreModel == null) {
                        moreModel = new CityModel();
                        moreModel.list = new ArrayList<CityModel>();
                    }

                    // Strips the trailing placeholders so the new item follows the real ones.
                    // Example: 5 real items plus 3 blanks with emptyModelNum 3 leaves 5.
                    switch (emptyModelNum) {
                        case 1:
                            moreModel.list.remove(moreModel.list.size() - 1);
                            break;
                        case 2:
                            moreModel.list.remove(moreModel.list.size() - 1);
                            moreModel.list.remove(moreModel.list.size() - 1);
                            break;
                        case 3:
                            moreModel.list.remove(moreModel.list.size() - 1);
                            moreModel.list.remove(moreModel.list.size() - 1);
                            moreModel.list.remove(moreModel.list.size() - 1);
                            break;
                    }

                    // A category already in the "more" list is not added again; the list is still
                    // re-padded below.
                    if (!diffMoreList(astId)) {
                        CityModel cityModel = new CityModel();
                        cityModel.id = astId;
                        cityModel.name = categoryName;
                        cityModel.selected = true;
                        moreModel.list.add(cityModel);
                        if (!allList.contains(cityModel)) {
                            allList.add(cityModel);
                            if (listView.getHeaderViewsCount() == 0) {
                                headView = new ChooseYourInterestingHeadView(this);
                                headView.initData(allList, this);
                                listView.addHeaderView(headView);
                            } else {
                                headView.initData(allList, this);
                            }
                        }
                    }

                    // Re-pads as in initFooterView. Continuing the example: 5 real items plus 1
                    // new one gives 6, and 6 % 4 = 2, so 2 blanks are added and emptyModelNum
                    // becomes 2.
                    switch (moreModel.list.size() % 4) {
                        case 0:
                            emptyModelNum = 0;
                            break;
                        case 1:
                            emptyModelNum = 3;
                            moreModel.list.add(new CityModel());
                            moreModel.list.add(new CityModel());
                            moreModel.list.add(new CityModel());
                            break;
                        case 2:
                            emptyModelNum = 2;
                            moreModel.list.add(new CityModel());
                            moreModel.list.add(new CityModel());
                            break;
                        case 3:
                            emptyModelNum = 1;
                            moreModel.list.add(new CityModel());
                            break;
                    }

                    // An existing footer shares moreModel.list with gridAdapter, so a notify is
                    // enough; otherwise a footer is built and attached after the adapter is
                    // already set.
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

                        gridAdapter = new ChooseInterestingGridAdapter(this, moreModel.list, "1", this);
                        gridView.setAdapter(gridAdapter);

                        listView.addFooterView(footView);
                    }
                }
                break;
        }
    }

    /**
     * Returns true at the first "more" item with the same id, clearing its selected flag on the
     * way; false means the item came only from the common list.
     */
    private boolean isHandleMoreModle(CityModel cityModel, CityModel moreModel) {
        boolean delect = false;
        for (CityModel moreCityModel : moreModel.list) {
            if (cityModel.id.equals(moreCityModel.id)) {
                moreCityModel.selected = false;
                delect = true;
                break;
            }
        }
        return delect;
    }

    /**
     * Returns true when a "more" item already has this id; placeholders without an id never match.
     */
    private boolean diffMoreList(String astId) {
        for (CityModel cityModel : moreModel.list) {
            if (astId.equals(cityModel.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders CityModels by the natural string order of their ids; the casts mean it only works on
     * lists of CityModel.
     */
    class PriceComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            CityModel p1 = (CityModel) object1;
            CityModel p2 = (CityModel) object2;
            return p1.id.compareTo(p2.id);
        }
    }
}
