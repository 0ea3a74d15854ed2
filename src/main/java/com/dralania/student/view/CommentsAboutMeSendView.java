/*
 * Shows the signed-in user's sent comments as a paged list with bottom load-more. getData loads a
 * page and rebuilds the adapter. getMore appends the page at next_cursor and reuses the adapter.
 * Both read the server pager to update next_cursor and has_more, which set the footer state.
 * reFresh resets the cursor and the shared list, then calls getData again. The views looked up in
 * initView (run from onCreate) are used by every network callback.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentV1SendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentV1Model;

import java.util.ArrayList;
import java.util.List;

public class CommentsAboutMeSendView extends BaseView implements android.view.View.OnClickListener {

    private LoadMoreListView listView;
    private CommentV1SendAdapter adaper;
    private CommentV1Model commentV1Model;
    private RelativeLayout noComContainer;
    private NoNetWorkView noNetWorkView;
    private LinearLayout headContainer;
    private boolean isForMe = false;
    /**
     * Page cursor sent with every request. It starts at "1", takes the server's next_page after
     * each response that has a pager, and goes back to "1" in reFresh.
     */
    private String next_cursor = "1";
    private boolean has_more = false;
    /**
     * Backing list shared with the adapter. getData and getMore both append to it, and only
     * reFresh clears it.
     */
    private List<CommentV1Model.CommentV1> commentList = new ArrayList<CommentV1Model.CommentV1>();

    /**
     * Starts the first page load as soon as the view is built.
     */
    public CommentsAboutMeSendView(Context context) {
        super(context);
        getData();
    }

    /**
     * Only stores the flag. Unlike the one-argument constructor, this one starts no load, so the
     * caller must trigger reFresh.
     */
    public CommentsAboutMeSendView(Context context, boolean isForMe) {
        super(context);
        this.isForMe = isForMe;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_comments_aboutme_send);
        // initView must run before any load response arrives, because both success and failure
        // callbacks touch the views it assigns.
        initView();
        registerListener();
    }

    private void initView() {
        listView = (LoadMoreListView)findViewById(R.id.view_comment_aboutme_send_listview);
        noNetWorkView = (NoNetWorkView)findViewById(R.id.view_comments_aboutme_send_noNetView);
        noComContainer = (RelativeLayout)findViewById(R.id.view_comments_aboutme_send_noCommentContainer);
        headContainer = (LinearLayout) findViewById(R.id.view_comment_aboutme_send_headview);

        // The custom click hook and the plain click listener on the no-network view both restart
        // loading from page one.
        noNetWorkView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reFresh();
            }
        });

        noNetWorkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reFresh();
            }
        });


        // Pulling past the bottom and tapping the footer both fetch the page at the current
        // next_cursor.
        this.listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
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

    /**
     * Loads a page with a progress dialog. A null model shows the empty-comments container.
     * Failure codes -1 and 0 show the no-network view; any other code shows a toast and a footer
     * error.
     */
    private void getData() {
        showProgressDialog();
        CommentApi.getV1CommentList(getContext(), next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                commentV1Model = (CommentV1Model) obj;
                Log.d("CommentV1Model", String.valueOf(commentV1Model));
                if (commentV1Model !=null) {
                    noComContainer.setVisibility(View.GONE);

                    // This footer state is provisional. The has_more check further down always
                    // runs for a non-null model and sets the final state.
                    if (commentV1Model.items == null) {
                        listView.onBottomLoadMoreFailed("没有更多评价");
                    }else{
                        listView.onBottomLoadMoreComplete();
                    }

                    if(commentV1Model.items!=null && commentV1Model.items.size()>0){

                        noComContainer.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        noNetWorkView.setVisibility(View.GONE);
                        headContainer.setVisibility(View.GONE);

                        commentList.addAll(commentV1Model.items);
                        if (commentV1Model.head !=null) {
                            // The header is added only while the list has none, so a reFresh does
                            // not stack a second copy.
                            if (listView.getHeaderViewsCount() == 0) {
                                listView.addHeaderView(new CommentsMeSendHeadView(getContext(), commentV1Model.head));
                            }
                         }
                        // A new adapter is built over the full shared list, replacing any earlier
                        // one.
                        adaper = new CommentV1SendAdapter(getContext(), commentList);
                        listView.setAdapter(adaper);
                    }

                    // If the pager is missing, has_more and next_cursor keep their earlier values,
                    // so a following getMore sends the same cursor again.
                    if (commentV1Model.pager !=null) {
                        has_more = commentV1Model.pager.has_more;
                        next_cursor = commentV1Model.pager.next_page;
                    }

                    // Example: a page with items and has_more false leaves the footer in its "no
                    // more" failed state, which is the end-of-list signal.
                    if(has_more){
                        listView.onBottomLoadMoreComplete();
                    }else{
                        listView.onBottomLoadMoreFailed("暂无更多评价");
                    }

                } else {
                    noComContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                switch (result) {
                    // Result codes -1 and 0 are handled as connectivity failures and swap the list
                    // for the no-network view.
                    case -1:
                    case 0:
                        noComContainer.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        noNetWorkView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        showToast(info);
                        listView.onBottomLoadMoreFailed(info);
                        break;

                }
            }
        });
    }

    /**
     * Fetches the page at next_cursor without a progress dialog and appends it to the shared list.
     * Unlike getData, every failure code only shows a toast and a footer error.
     */
    private void getMore(){
        CommentApi.getV1CommentList(getContext(), next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                commentV1Model = (CommentV1Model) obj;
                // A null model ends the load with an empty footer message and leaves the cursor
                // unchanged.
                if (commentV1Model == null) {
                    listView.onBottomLoadMoreFailed("");
                    return;
                }
                Log.d("CommentV1Model", commentV1Model.toString());

                if (commentV1Model.items == null) {
                    listView.onBottomLoadMoreFailed("");
                }else{
                    listView.onBottomLoadMoreComplete();
                }

                if(commentV1Model.items!=null && commentV1Model.items.size()>0){

                    noComContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noNetWorkView.setVisibility(View.GONE);
                    headContainer.setVisibility(View.GONE);

                    commentList.addAll(commentV1Model.items);

                      // The adapter is created here only if getData never built one. Otherwise the
                      // existing adapter is refreshed over the list that now includes the new
                      // items.
                      if (adaper == null) {
                           adaper = new CommentV1SendAdapter(getContext(), commentList);
                           listView.setAdapter(adaper);
                       }
                       adaper.notifyDataSetChanged();
                }

                if (commentV1Model.pager !=null) {
                    has_more = commentV1Model.pager.has_more;
                    next_cursor = commentV1Model.pager.next_page;
                }

                if(has_more){
                    listView.onBottomLoadMoreComplete();
                }else{
                    listView.onBottomLoadMoreFailed("暂无更多评价");
                }
            }

            @Override
            public void onFailed(int result, String info) {
                showToast(info);
                listView.onBottomLoadMoreFailed(info);
            }
        });
    }

    private void registerListener() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets paging to the first cursor and empties the shared list before reloading. Notifying
     * the old adapter first makes the list show empty while the request runs.
     */
    public void reFresh(){
        next_cursor = "1";
        commentList.clear();
        if (adaper != null) {
            adaper.notifyDataSetChanged();
        }
        getData();
    }
}
