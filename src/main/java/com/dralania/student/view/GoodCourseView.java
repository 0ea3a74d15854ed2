/*
 * One tab of a paged course list. refresh clears the paging cursor and reloads, while the list's
 * load-more callback calls loadData again with the cursor, records, taken from the previous
 * response. Each response either appends rows through the adapter or switches the list to its
 * no-more-data footer. isDropRefresh records which path started the load, so only a refresh jumps
 * back to the top. A course-type change from GoodCoursesActivity triggers a refresh of the current
 * tab.
 */
package com.dralania.student.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.GoodCoursesActivity;
import com.dralania.student.adapter.GoodCourseItemAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.GoodCourseApi;
import com.dralania.student.model.GoodCourseModel;

import java.util.List;
import java.util.Map;

public class GoodCourseView extends BaseView implements GoodCoursesActivity.HandleCourseTypeChange {

    private GoodCourseItemAdapter adapter;
    private SwipeRefreshLayout refreshView;
    /**
     * True for refresh-driven loads and false for load-more, read in setupData.
     */
    private boolean isDropRefresh = true;
    private CustomBottomLoadMoreListView listView;
    /**
     * Stays "0" when the AttributeSet constructor is used, until refresh sets a tab.
     */
    private String tabId = "0";
    private String courseType;
    /**
     * Cursor from the last response; null asks for the first page and makes loadData clear
     * existing rows.
     */
    private String records;
    private GoodCourseFootView footView;
    private GoodCourseModel model;
    private ImageView imgBackToTop;
    private String courseDsrc;
    private int pagetag;
    private String tabTitle;

    public GoodCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCourseView(Context context, String subjectId,
                          String course_dsrc) {
        super(context);
        tabId = subjectId;
        this.courseDsrc = course_dsrc;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.fragment_good_course);
        initView();
    }

    private void initView() {
        refreshView = (SwipeRefreshLayout) findViewById(R.id.fragment_good_course_refreshView);
        listView = (CustomBottomLoadMoreListView) findViewById(R.id.fragment_good_course_list);
        imgBackToTop = (ImageView) findViewById(R.id.fragment_good_course_backToTop);
        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));
        listView.changeFooter("加载中");

        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                             @Override
                                             public void onRefresh() {
                                                 refresh(tabId, pagetag,tabTitle);
                                             }
                                         }
        );

        imgBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        footView = new GoodCourseFootView(getContext());
        // The footer becomes the list's no-more-data view, so onNoMoreData attaches it below the
        // rows.
        listView.setNoMoreDataView(footView);
        listView.setBackToTop(imgBackToTop);
        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // records is left as is, so the request continues from the last response's cursor.
                isDropRefresh = false;
                loadData(tabId, courseType, records);
            }
        });
    }

    public void refresh(String subjectId,int position,String title) {
        tabId = subjectId;
        pagetag = position;
        tabTitle = title;

        // Clearing records makes loadData treat this as a fresh first-page load.
        records = null;
        isDropRefresh = true;
        footView.hideFootView();
        loadData(tabId, courseType, records);
    }

    public void loadData(String subjectId, String coursetype, String record) {
        // Only a first-page load with an existing adapter clears rows and shows the dialog; the
        // very first load has no adapter, so neither happens.
        if (record == null && adapter != null) {
            adapter.removeAll();
            showProgressDialog();
        }
        GoodCourseApi.getGoodCourse(getContext(), subjectId, coursetype, courseDsrc, 20, record, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String json) {
                dismissProgressDialog();
                model = (GoodCourseModel) obj;
                // Saved before setData so the next load-more continues from this response.
                records = model.record;
                refreshView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                setData(model);
            }

            @Override
            public void onFailed(int code, String string) {
                dismissProgressDialog();
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                showToast(string);
                // Lets the next bottom scroll retry instead of staying stuck in the loading state.
                listView.onNetDisconnect();
                // Only codes 0 and 1 hide the refresh layout; other codes keep the current rows
                // visible.
                switch (code) {
                    case 0:
                    case 1:
                        refreshView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void setData(GoodCourseModel model) {
        if (model.courses != null) {
            setupData(model.courses);
        }
        // A null or empty page ends paging and shows the foot view; a non-empty page restores the
        // loading footer for the next scroll.
        if (model.courses == null || model.courses.size() == 0) {
            listView.onNoMoreData();
            footView.showFootView();
        } else {
            listView.onLoadComplete();
        }
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    public void setupData(List<GoodCourseModel.Course> list) {
        // The adapter is built once with the tab, position and title current at that moment; later
        // pages and refreshes only add to it.
        if (adapter == null) {
            adapter = new GoodCourseItemAdapter(getContext(), list, pagetag, tabId,tabTitle,courseDsrc);
            listView.setAdapter(adapter);
        } else {
            adapter.addData(list);
        }
        // After a refresh the list jumps to the first row below any headers, while load-more keeps
        // the scroll position.
        if (isDropRefresh) {
            listView.setSelectionAfterHeaderView();
        }
    }

    public String getCourseType() {
        return courseType;
    }

    @Override
    public void changeCourseType(Map<String, String> map) {
        // A null map is ignored; a map without "courseType" sets courseType to null, and the
        // current tab is reloaded either way.
        if(map != null){
            courseType = map.get("courseType");
            refresh(tabId,pagetag,tabTitle);
        }
    }
}
