/*
 * Shows the user's playback videos in a paged list view. Construction inflates the layout, wires
 * the views and requests the first page at once. getVideoCourseList always asks for cursor "1" and
 * replaces the rows, while loadMore asks for the stored nextCursor and appends. Both send the
 * classPbCount from the previous response and store the new one. Failure codes -1 and 0 swap the
 * list for a no-network panel on the first page but only show a toast when loading more, and the
 * panel's retry click reloads the first page.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.MyVideoCourseAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

/**
 * Extends BaseView, so it is a view placed in a layout rather than a support Fragment, and it
 * defines no lifecycle callbacks.
 */
public class MyReplayFragment extends BaseView {

    LoadMoreListView mListView;
    private LinearLayout llEmptyView;
    private MyVideoCourseAdapter adapter;
    /**
     * Cursor for the next loadMore; it starts at "1" and is overwritten by each successful
     * response's next_cursor.
     */
    private String nextCursor = "1";
    /**
     * Sent with every request: null on the first one, then the class_pb_count of the latest
     * successful response.
     */
    private String classPbCount = null;
    private RelativeLayout noNetContainer;
    private NoNetWorkView noNetView;
    private Context mContext;

    /**
     * Delegates with null attributes, for creation from code.
     */
    public MyReplayFragment(Context context) {
        this(context, null);
    }

    public MyReplayFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setContentView(R.layout.fragment_my_replay);
        initView();
        // The first page is requested from the constructor, so loading starts as soon as the view
        // is built.
        getVideoCourseList();
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.fragment_my_replay_listView);
        llEmptyView = (LinearLayout) findViewById(R.id.fragment_my_replay_ll_emptyView);
        noNetContainer = (RelativeLayout) findViewById(R.id.fragment_my_replay_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.fragment_my_replay_noNetWorkView);
        mListView.setEmptyView(llEmptyView);
        noNetView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the first page, replacing any existing rows.
                getVideoCourseList();
            }
        });
    }

    /**
     * Hides both the list and the empty view so only the no-network panel shows.
     */
    private void noNetWork() {
        mListView.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses noNetWork; called on every successful first-page load, whether empty or not.
     */
    private void hasVideo() {
        mListView.setVisibility(View.VISIBLE);
        llEmptyView.setVisibility(View.VISIBLE);
        noNetContainer.setVisibility(View.GONE);
    }

    public void getVideoCourseList() {

        // Always asks for cursor "1", so this is a full refresh rather than an append.
        VideoApi.getPlayBackList(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), "1", classPbCount, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String info) {
                ResultModel resultModel = (ResultModel) obj;
                // An empty first page clears the existing rows and the cursor, and classPbCount is
                // updated below.
                if (!resultModel.result.playback_list.isEmpty()) {
                    hasVideo();
                    if (adapter == null) {
                        adapter = new MyVideoCourseAdapter(mContext, resultModel.result.playback_list);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.clearList();
                        adapter.addVideoList(resultModel.result.playback_list);
                    }
                    nextCursor = resultModel.result.next_cursor;
                    // A has_more of 1 re-arms load-more; any other value puts the end-of-list text
                    // in the footer.
                    if (resultModel.result.has_more == 1) {
                        mListView.onBottomLoadMoreComplete();
                    } else {
                        mListView.onBottomLoadMoreFailed("没有更多了");
                    }
                } else {
                    hasVideo();
                    if (adapter != null) {
                        adapter.clearList();
                    }
                    nextCursor = resultModel.result.next_cursor;
                }
                // Updated on both branches so the next loadMore sends the latest value.
                classPbCount = resultModel.result.class_pb_count;
            }

            @Override
            public void onFailed(int code, String info) {
                // The footer shows the failure text for any code; only -1 and 0 also switch to the
                // no-network panel.
                mListView.onBottomLoadMoreFailed(info);
                switch (code) {
                    case -1:
                    case 0:
                        noNetWork();
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs each time the first page is requested, so the load-more listener is set again on
        // every refresh and retry.
        setListView();
    }

    private void setListView() {
        mListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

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
     * Appends the page at nextCursor to the adapter, creating it when no page was shown yet.
     */
    private void loadMore() {
        // Sends the cursor from the last response; a load-more before any first-page response uses
        // the initial "1".
        VideoApi.getPlayBackList(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), nextCursor, classPbCount, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String info) {
                ResultModel resultModel = (ResultModel) obj;
                // Covers the case where no first page created the adapter, for example when the
                // first page came back empty.
                if (adapter == null) {
                    adapter = new MyVideoCourseAdapter(mContext, resultModel.result.playback_list);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.addVideoList(resultModel.result.playback_list);
                }
                nextCursor = resultModel.result.next_cursor;
                if (resultModel.result.has_more == 1) {
                    mListView.onBottomLoadMoreComplete();
                } else {
                    mListView.onBottomLoadMoreFailed("没有更多了");
                }

                classPbCount = resultModel.result.class_pb_count;
            }

            @Override
            public void onFailed(int code, String info) {
                mListView.onBottomLoadMoreFailed(info);
                switch (code) {
                    case -1:
                    case 0:
                        // Unlike the first page, a network failure here keeps the loaded rows
                        // visible and only shows a toast.
                        showToast(info);
                        break;
                    default:
                        break;
                }
            }
        });
    }


}
