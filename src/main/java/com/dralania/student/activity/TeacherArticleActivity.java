/*
 * Shows a paged list of articles for one teacher, named by the "teacher_number" intent extra, and
 * closes at once if that extra is empty. loadData restarts from cursor "1" and replaces the
 * adapter's rows; it runs at creation and on swipe-to-refresh. loadMore sends the cursor the
 * server last returned and appends the rows. Both paths share next_coursor and adapter, and both
 * set the title from each response. The footer switches to a no-more-data view when has_more is
 * not 1, and tapping that footer opens the news screen through NewsManager.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baijiahulian.news.NewsManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherArticleAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NewsApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustomBottomLoadMoreListView;

public class TeacherArticleActivity extends BaseActivity{
    private SwipeRefreshLayout refreshView;
    private CustomBottomLoadMoreListView listView;
    /**
     * Set once in onCreate and sent with every article request.
     */
    private String teacher_number;
    /**
     * Paging cursor. loadData resets it to "1" and each successful response overwrites it, so
     * loadMore asks for the page after the last one received.
     */
    private String next_coursor;
    /**
     * Built by the first successful loadData; loadMore only appends when it already exists.
     */
    private TeacherArticleAdapter adapter;
    private Button back;
    private TextView title;
    private View noMoreDataFootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_article);
        teacher_number = getIntent().getStringExtra("teacher_number");
        // The return after finish keeps views from being bound and stops any request from being
        // sent for a screen that is closing.
        if(StringUtils.isEmpty(teacher_number)){
            finish();
            return;
        }
        listView = (CustomBottomLoadMoreListView)findViewById(R.id
                .activity_teacher_article_list);
        refreshView = (SwipeRefreshLayout)findViewById(R.id
                .activity_teacher_article_refreshView);
        title = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        back = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        // Inflated without a parent and handed to the list, which shows it once onNoMoreData is
        // called.
        noMoreDataFootView = LayoutInflater.from(this).inflate(R.layout.view_teacher_article_foot_loadmore_list, null);
        listView.setNoMoreDataView(noMoreDataFootView);
        noMoreDataFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转资讯页面
                NewsManager.getInstance().toNews(TeacherArticleActivity.this);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                TeacherArticleActivity.this.loadMore();
            }
        });
        // First load; loadData turns the refresh spinner on itself.
        loadData();
    }

    private void loadData(){
        // Resetting the cursor makes every refresh fetch the first page, however far paging had
        // gone.
        next_coursor = "1";
        refreshView.setRefreshing(true);

        NewsApi.getTeacherArticleList(TeacherArticleActivity.this, UserHolderUtil.getUserHolder(TeacherArticleActivity.this).getAutoAuth(),
                teacher_number, next_coursor, new ApiListener() {
            @Override
            public void onFailed(int result, String info) {
                showToast(info);
                // The spinner is stopped on failure as well as on success.
                refreshView.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object obj, String result) {
                refreshView.setRefreshing(false);
                ResultModel model = (ResultModel) obj;
                title.setText(model.result.title);
                next_coursor = model.result.next_cursor;
                // The first success creates the adapter. Later refreshes clear and refill the same
                // adapter, so the list shows only the new first page.
                if (adapter == null){
                    adapter = new TeacherArticleAdapter(TeacherArticleActivity.this, model.result.article_list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.clearList();
                    adapter.addList(model.result.article_list);
                }
                // Only a has_more of exactly 1 keeps paging open; 0 or any other value swaps in
                // the no-more-data footer.
                if (model.result.has_more == 1){
                    listView.onLoadComplete();
                } else {
                    listView.onNoMoreData();
                }
            }
        });
    }

    /**
     * Fetches the page at the current cursor and appends it, without the refresh spinner and
     * without clearing existing rows.
     */
    private void loadMore(){
        NewsApi.getTeacherArticleList(TeacherArticleActivity.this, UserHolderUtil.getUserHolder(TeacherArticleActivity.this).getAutoAuth(),
                teacher_number, next_coursor, new ApiListener() {
                    @Override
                    public void onFailed(int result, String info) {
                        // On failure only a message is shown and the cursor is unchanged, so the
                        // next load-more asks for the same page again.
                        showToast(info);
                    }

                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        title.setText(model.result.title);
                        next_coursor = model.result.next_cursor;
                        // If no load has succeeded yet, the page's rows are not shown, but the
                        // cursor above has still moved forward.
                        if (adapter != null) {
                            adapter.addList(model.result.article_list);
                        }
                        if (model.result.has_more == 1) {
                            listView.onLoadComplete();
                        } else {
                            listView.onNoMoreData();
                        }
                    }
                });
    }
}
