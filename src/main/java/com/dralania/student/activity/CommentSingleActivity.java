/*
 * Shows the comments for the user_id, course_number and anonymous values taken from the launching
 * intent, one page at a time. initData fetches the first page under a progress dialog and shows
 * the no-network view when that page is empty or the call fails with code 0 or -1. getMore,
 * triggered from the list footer, fetches the later pages with next_cursor and without a dialog.
 * Both append to commentList, create the adapter on the first non-empty page and set the title
 * from the first row's display name. Each ends the footer with a no-more message when has_more is
 * not 1.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentSendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

public class CommentSingleActivity extends BaseActivity {

    private LoadMoreListView listView;
    private TextView title;
    private Button btn_back;
    private String user_id;
    private String course_number;
    private String anonymous;
    /**
     * Cursor for the next request: "1" for the first page, then the next_cursor of each successful
     * response.
     */
    private String next_cursor = "1";
    private NoNetWorkView noNetWorkView;
    private CommentSendAdapter adaper;
    /**
     * True only when the last response carried has_more == 1.
     */
    private boolean has_more = false;
    private ResultModel model;
    /**
     * Created once and never replaced; both load paths append to it.
     */
    private List<CommentModel> commentList = new ArrayList<CommentModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_single);
        user_id = getIntent().getStringExtra("user_id");
        course_number = getIntent().getStringExtra("course_number");
        anonymous = getIntent().getStringExtra("anonymous");
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        showProgressDialog();
        CommentApi.getMoreComment(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), user_id, course_number, anonymous, next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                model = (ResultModel) obj;
                has_more = (model.result.has_more == 1);
                next_cursor = model.result.next_cursor;
                // The footer state set here is set again by the has_more check at the end of this
                // callback.
                if (model.result.comment_list == null) {
                    listView.onBottomLoadMoreFailed("");
                } else {
                    listView.onBottomLoadMoreComplete();
                }
                // An empty first page swaps the list for the no-network view, which serves as the
                // empty state here.
                if (model.result.comment_list != null && model.result.comment_list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    noNetWorkView.setVisibility(View.GONE);
                    commentList.addAll(model.result.comment_list);
                    // The title always comes from the first row, so every page sets the same name;
                    // it needs that row's user to be non-null.
                    title.setText(commentList.get(0).user.display_name+"评价");
                    // The adapter is created on the first non-empty page; after that, new rows
                    // only trigger notifyDataSetChanged.
                    if (adaper == null) {
                        adaper = new CommentSendAdapter(CommentSingleActivity.this, commentList, true);
                        listView.setAdapter(adaper);
                    }
                    adaper.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    noNetWorkView.setVisibility(View.VISIBLE);
                }
                // Without more pages the footer shows "暂无更多评价" and stays failed.
                if (has_more) {
                    listView.onBottomLoadMoreComplete();
                } else {
                    listView.onBottomLoadMoreFailed("暂无更多评价");
                }
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                // Codes 0 and -1 hide the list behind the no-network view; 1 and every other code
                // show info as a toast and in the footer.
                switch (result) {
                    case 0:
                    case -1:
                        listView.setVisibility(View.GONE);
                        noNetWorkView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    default:
                        showToast(info);
                        listView.onBottomLoadMoreFailed(info);
                        break;
                }
            }
        });
    }

    /**
     * Loads the page at next_cursor and appends it. An empty page changes no views, and only the
     * has_more check below updates the footer.
     */
    private void getMore() {
        CommentApi.getMoreComment(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), user_id, course_number, anonymous, next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                model = (ResultModel) obj;
                has_more = (model.result.has_more == 1);
                next_cursor = model.result.next_cursor;
                // Same append, title and adapter steps as the first page, but no visibility
                // changes.
                if (model.result.comment_list != null && model.result.comment_list.size() > 0) {
                    commentList.addAll(model.result.comment_list);
                    title.setText(commentList.get(0).user.display_name+"评价");
                    if (adaper == null) {
                        adaper = new CommentSendAdapter(CommentSingleActivity.this, commentList, true);
                        listView.setAdapter(adaper);
                    }
                    adaper.notifyDataSetChanged();
                }
                // Ends with the footer ready for more, or showing "暂无更多评价" when has_more is not 1.
                if (has_more) {
                    listView.onBottomLoadMoreComplete();
                } else {
                    listView.onBottomLoadMoreFailed("暂无更多评价");
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // A 0 or -1 failure here shows the no-network view only when no rows were loaded.
                switch (result) {
                    case 0:
                    case -1:
                        if (commentList.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            noNetWorkView.setVisibility(View.VISIBLE);
                        } else {
                            listView.onBottomLoadMoreFailed(info);
                        }
                        break;
                    case 1:
                    default:
                        showToast(info);
                        listView.onBottomLoadMoreFailed(info);
                        break;
                }
            }
        });
    }

    private void initView() {
        listView = (LoadMoreListView) findViewById(R.id.activity_comment_single_listview);
        title = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btn_back = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_comment_single_nonetwork);

        // Pulling or tapping the footer both call getMore with the stored cursor.
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                getMore();
            }

            @Override
            public void onClickListener() {
                getMore();
            }
        });

    }

    private void registerListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
