/*
 * Shows the signed-in student's video course list inside a BaseView page, switching between four
 * layouts: list, empty, no network and not signed in. onCreate inflates the layout, binds the
 * views and click handlers, then getData either shows the not-signed-in layout or requests the
 * first page through OrderApi. The first-page callback fills or refills the adapter and stores
 * next_cursor. Scrolling or tapping at the list bottom calls loadMore, which appends the page at
 * that cursor. Swipe-to-refresh and the no-network view both restart from the first page, and the
 * two text links open the video home or the login screen.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.adapter.MyVideoCourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

public class MyVideoCourseFragment extends BaseView implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private NoNetWorkView noNetView;
    private RelativeLayout noNetContainer;
    private LinearLayout noVideoContainer;
    private LinearLayout llUnloginContainer;
    private TextView txtLogin;
    private MyVideoCourseAdapter adapter;
    private LoadMoreListView listView;
    private SwipeRefreshLayout refreshView;
    /**
     * Cursor for the next loadMore request, overwritten with next_cursor on each successful page
     * response; it starts equal to the value getVideoCourseList sends for the first page.
     */
    private String nextCursor = "1";
    private TextView txtVideo;

    /**
     * Both constructors keep the context, which is later used for the login check, the API calls
     * and starting activities.
     */
    public MyVideoCourseFragment(Context context) {
        super(context);
        mContext = context;
    }

    public MyVideoCourseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The order matters: findViewById in initView needs the inflated layout, and
        // registerListener uses txtVideo and txtLogin, which stay null until initView has run.
        setContentView(R.layout.fragment_my_video_course);
        initView();
        registerListener();
        getData();
    }

    /**
     * Login is checked again on every call, so calling this again after the student signs in loads
     * the list instead of the not-signed-in layout.
     */
    public void getData() {
        if (UserHolderUtil.getUserHolder(mContext).checkLogin()) {
            getVideoCourseList();
        } else {
            unLogin();
        }
    }

    private void registerListener() {
        txtVideo.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
    }

    private void initView() {
        noNetContainer = (RelativeLayout) findViewById(R.id.fragment_video_course_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.fragment_video_course_noNetWorkView);
        noVideoContainer = (LinearLayout) findViewById(R.id.fragment_video_course_noVideoContainer);
        llUnloginContainer = (LinearLayout) findViewById(R.id.fragment_video_course_unLoginContainer);
        txtLogin = (TextView) findViewById(R.id.fragment_video_course_txt_login);
        listView = (LoadMoreListView) findViewById(R.id.fragment_video_course_list);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.fragment_video_course_refreshView);
        txtVideo = (TextView) findViewById(R.id.fragment_video_course_txt_video);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.teacher_experience,
                R.color.orange_yellow, R.color.teacher_experience);

        // The retry in the no-network view goes through onRefresh, so a retry is a full first-page
        // reload.
        noNetView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void getVideoCourseList() {
        // The spinner is shown before the request and cleared after a non-empty result or a
        // failure.
        refreshView.setRefreshing(true);
        // Always asks for page "1" instead of nextCursor, so a refresh rebuilds the list from the
        // start.
        OrderApi.studentVideoCourse(
                mContext,
                UserHolderUtil.getUserHolder(mContext).getAutoAuth(),
                "1",
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        ResultModel resultModel = (ResultModel) obj;
                        // An empty first page switches to the empty layout and leaves the adapter
                        // and cursor as they were.
                        if (resultModel.result.video_course_list.isEmpty()) {
                            noVideo();
                        } else {

                            hasVideo();

                            // The adapter is created on the first non-empty page only; later
                            // refreshes clear and refill that same adapter, so the list keeps one
                            // adapter instance.
                            if (adapter == null) {
                                adapter = new MyVideoCourseAdapter(mContext,
                                        resultModel.result.video_course_list);

                                listView.setAdapter(adapter);
                            } else {
                                adapter.clearList();
                                adapter.addVideoList(resultModel.result.video_course_list);
                            }

                            nextCursor = resultModel.result.next_cursor;
                            // has_more equal to 1 reports the bottom load as complete; any other
                            // value reports it as failed with the end-of-list text.
                            if (resultModel.result.has_more == 1) {
                                listView.onBottomLoadMoreComplete();
                            } else {
                                listView.onBottomLoadMoreFailed("没有更多了");
                            }
                            refreshView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String info) {
                        listView.onBottomLoadMoreFailed(info);
                        // Codes -1 and 0 switch to the no-network layout; other codes only show
                        // info at the list bottom and keep the current layout.
                        switch (errCode) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                        }
                        refreshView.setRefreshing(false);
                    }
                });

        // The bottom listener is attached right after the request is sent, not in a callback, so
        // it is in place whether the request succeeds or fails.
        setListView();
    }

    /**
     * Appends the page at nextCursor to the adapter that a non-empty first page created. On codes
     * -1 or 0 it shows a toast instead of switching layout, so items already loaded stay on
     * screen.
     */
    private void loadMore() {
        OrderApi.studentVideoCourse(
                mContext,
                UserHolderUtil.getUserHolder(mContext).getAutoAuth(),
                nextCursor,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        ResultModel resultModel = (ResultModel) obj;
                        adapter.addVideoList(resultModel.result.video_course_list);
                        nextCursor = resultModel.result.next_cursor;
                        if (resultModel.result.has_more == 1) {
                            listView.onBottomLoadMoreComplete();
                        } else {
                            listView.onBottomLoadMoreFailed("没有更多了");
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String info) {
                        listView.onBottomLoadMoreFailed(info);
                        switch (errCode) {
                            case -1:
                            case 0:
                                showToast(info);
                                break;
                        }
                        refreshView.setRefreshing(false);
                    }
                });
    }

    private void setListView() {
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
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

    /**
     * Each of the four state methods shows one container and hides the rest; the list state shows
     * both the refresh wrapper and the list inside it.
     */
    private void noNetWork() {
        noVideoContainer.setVisibility(GONE);
        listView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        noNetContainer.setVisibility(VISIBLE);
        llUnloginContainer.setVisibility(GONE);
    }

    private void hasVideo() {
        noVideoContainer.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        refreshView.setVisibility(VISIBLE);
        noNetContainer.setVisibility(GONE);
        llUnloginContainer.setVisibility(GONE);
    }

    private void noVideo() {
        noVideoContainer.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        noNetContainer.setVisibility(GONE);
        llUnloginContainer.setVisibility(GONE);
    }

    /**
     * Public, unlike the other state methods, so code outside this class can switch to the
     * not-signed-in layout.
     */
    public void unLogin() {
        noVideoContainer.setVisibility(GONE);
        listView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        noNetContainer.setVisibility(GONE);
        llUnloginContainer.setVisibility(VISIBLE);

    }

    /**
     * Called by the swipe gesture and by the no-network retry.
     */
    @Override
    public void onRefresh() {
        getVideoCourseList();
    }

    @Override
    public void onClick(View v) {
        // The video text opens HomeVideoActivity and the login text opens NewLoginActivity, both
        // started from the stored context.
        switch (v.getId()) {
            case R.id.fragment_video_course_txt_video:
                Intent intent = new Intent(mContext, HomeVideoActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.fragment_video_course_txt_login:
                Intent loginIntent = new Intent(mContext, NewLoginActivity.class);
                mContext.startActivity(loginIntent);
                break;
        }
    }
}
