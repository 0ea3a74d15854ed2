/*
 * Lists a teacher's past courses for the "userid" extra, with bottom load-more paging. getData is
 * the one fetch path: the first load, retries from the no-network view and each load-more call it
 * with the shared next_cursor. A successful, non-empty page goes through initData, which updates
 * hasmore and the cursor and passes the rows to the adapter. Failure codes -1 and 0 switch to the
 * no-network view, and an empty page shows the no-class container. Tapping an item opens its
 * courses_detail_url through BJActionUtil, unless the URL is empty or the text "null".
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherCourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师的全部历史课程
 *
 */
public class TeacherHistoryCourseActivity extends BaseActivity implements View.OnClickListener {
    //listview 加载分页参数
    private String next_cursor = "1";
    /**
     * True only when the last response had has_more equal to 1; loadMore checks it before fetching
     * again.
     */
    private boolean hasmore = false;
    /**
     * The latest response, read by initData.
     */
    private ResultModel model;
    private RelativeLayout btnBack;
    private TextView txtTitle;
    private LoadMoreListView listview;
    private RelativeLayout noNetContainer;
    private NoNetWorkView noNetView;
    private RelativeLayout noclassContainer;
    /**
     * Holds only the most recent page's course list; this is what the adapter receives.
     */
    private List<NewTeacherInfoCourseItemModel> history_course_list = new ArrayList<NewTeacherInfoCourseItemModel>();
    private TeacherCourseAdapter adapter;
    /**
     * Collects every page in arrival order; item clicks look up entries here by position.
     */
    private List<NewTeacherInfoCourseItemModel> list = new ArrayList<NewTeacherInfoCourseItemModel>();
    private String userid; // 老师id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_history_course);

        this.initView();
        // userid must be read before getData, which sends it as the teacher id.
        userid = this.getIntent().getStringExtra("userid");
        this.getData();
        this.registerListener();
    }

    /**
     * 获取讲师的全部历史课程
     */
    private void getData() {
        // A progress dialog is shown for every fetch, including load-more, and both callbacks
        // dismiss it.
        this.showProgressDialog();
        TeacherApi.getHistoryCourseList(TeacherHistoryCourseActivity.this, UserHolderUtil
                .getUserHolder(this).getAutoAuth(), userid, next_cursor, new ApiListener() {

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                TeacherHistoryCourseActivity.this.showToast(info);
                // Only codes -1 and 0 switch to the no-network view; any other code shows just the
                // toast.
                switch (result) {
                    case -1:
                    case 0:
                        noNetWork();
                        break;
                }
            }

            @Override
            public void onSuccess(Object obj, String string) {
                dismissProgressDialog();
                // Hiding the no-network container on success clears it after a retry works.
                noNetContainer.setVisibility(View.GONE);
                model = (ResultModel) obj;
                // An empty page only shows the no-class container; the list's visibility is left
                // as it was.
                if (model.result.history_course_list.size() > 0) {
                    listview.setVisibility(View.VISIBLE);
                    initData();
                } else {
                    noclassContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 无网络
     */
    protected void noNetWork() {
        noNetContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // For example, has_more 1 sets hasmore to true; 0 or any other value sets it to false.
        hasmore = model.result.has_more == 1 ? true : false;
        next_cursor = model.result.next_cursor;
        if (hasmore) {
            listview.onBottomLoadMoreComplete();
        } else {
            // An empty message is passed to put the footer into its ended state.
            listview.onBottomLoadMoreFailed("");
        }
        if (model.result.history_course_list != null) {
            // list grows by each page, while history_course_list is replaced by the new page
            // alone.
            list.addAll(model.result.history_course_list);
            history_course_list = model.result.history_course_list;
        }
        // The first page creates and attaches the adapter; later pages are handed over through
        // changeList.
        if (adapter == null) {
            adapter = new TeacherCourseAdapter(this, history_course_list);
            listview.setAdapter(adapter);
        } else {
            adapter.changeList(history_course_list);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // When the server reported no more pages, the footer is removed instead of sending a
        // request.
        if (hasmore) {
            getData();
        } else {
            listview.removeBottom();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("历史课程");
        listview = (LoadMoreListView) findViewById(R.id.activity_teacher_history_course_listview);
        noNetContainer = (RelativeLayout) findViewById(R.id.activity_teacher_history_course_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_teacher_history_course_noNetWorkView);
        noclassContainer = (RelativeLayout) findViewById(R.id.activity_teacher_history_course_noclassContainer);
        noNetView.setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry sends the current next_cursor, so it asks again for the page
                        // that failed.
                        getData();
                    }
                }
        );
        listClick();
        //点击加载更多
        listview.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

            @Override
            public void onRefreshListener() {
                loadMore();
            }

            @Override
            public void onClickListener() {
                loadMore();
            }
        });
    }

    private void listClick() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A URL that is empty or the literal text "null" is treated as absent and nothing
                // opens.
                if (!"null".equals(list.get(position).courses_detail_url) && !"".equals(list.get(position).courses_detail_url)) {
                    BJActionUtil.sendToTarget(TeacherHistoryCourseActivity.this,
                            list.get(position).courses_detail_url);
                }
            }
        });
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);
        noNetView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击返回按钮
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            //无网络界面
            case R.id.activity_teacher_history_course_noNetWorkView:
                getData();
                break;

            default:
                break;
        }
    }
}
