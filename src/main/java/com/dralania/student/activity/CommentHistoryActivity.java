/*
 * Shows a paged list of comments for the teacher number passed in the launching intent, and lets
 * the user add text to one of those comments. reload resets the cursor to "1", empties the rows
 * and calls sendRequest. Each response appends its page to mList and stores the server's
 * next_cursor, and the list footer calls sendRequest again with that cursor. Tapping add on a row
 * stores the row's id in comment_id and opens the input bar, and the send button posts the trimmed
 * text for that id, then reloads. Size changes of the root layout pass through mHandler, which
 * hides the input bar when the height did not shrink.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baijiahulian.common.utils.StringUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentHistoryAdapter;
import com.dralania.student.adapter.NewTeacherCommentsAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.NoContentView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.ResizeRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentHistoryActivity extends BaseActivity implements View.OnClickListener, NewTeacherCommentsAdapter.OnAddCommentClickListener {
    /**
     * Message code for a root layout resize; arg1 then carries BIGGER or SMALLER.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private NewTitleBarView titleView;

    private View viewBg;
    private LoadMoreListView lv;
    private NoNetWorkView netView;
    private NoContentView noContentView;
    /**
     * Page cursor sent with every list request: "1" after reload, then whatever next_cursor the
     * last successful response returned.
     */
    private String cursor;
    /**
     * Created on the first successful response; reload clears it in place rather than replacing
     * it.
     */
    private List<CommentModel> mList;
    private CommentHistoryAdapter adapter;
    private String teacher_number;
    /**
     * Id of the row whose add button was tapped last; it stays null until then and is passed to
     * addComment unchanged.
     */
    private String comment_id = null;
    private RelativeLayout rlAddComment;
    private EditText editContent;
    private Button btnSend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_history);
        teacher_number = getIntent().getStringExtra("teacher_number");
        // With a missing or empty teacher number, no views are looked up, no listeners are set and
        // no request is made.
        if (!StringUtils.isEmpty(teacher_number)) {
            initView();
            registerListener();
            reload();
        }
    }

    private void reload() {
        this.cursor = "1";
        this.showProgressDialog();
        // Rows are cleared before the first page is fetched so it is not appended after the old
        // pages; the notify lets the list redraw empty while loading.
        if (mList != null) {
            mList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        this.sendRequest();
    }

    public static void loginToCommentHistoryActivity(Context mContext, String teacher_number) {
        Intent intent = new Intent(mContext, CommentHistoryActivity.class);
        intent.putExtra("teacher_number", teacher_number);
        mContext.startActivity(intent);
    }

    private void initView() {
        titleView = (NewTitleBarView) findViewById(R.id.activity_comment_history_titleBar);
        titleView.setCustemView("历史评价", null, false, this, null);
        lv = (LoadMoreListView) findViewById(R.id.activity_comment_history_listview);
        netView = (NoNetWorkView) findViewById(R.id.activity_comment_history_netView);
        noContentView = (NoContentView) findViewById(R.id.activity_comment_history_noContent);
        rlAddComment = (RelativeLayout) findViewById(R.id.activity_comment_history_rl_addComment);
        editContent = (EditText) findViewById(R.id.activity_comment_history_edit_addComment);
        btnSend = (Button) findViewById(R.id.activity_comment_history_btn_send);
        viewBg = findViewById(R.id.activity_comment_history_view_bg);

        noContentView.setText("暂无评价数据");

        // Pulling or tapping the footer both fetch the next page with the cursor from the last
        // response.
        lv.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                sendRequest();
            }

            @Override
            public void onClickListener() {
                sendRequest();
            }
        });


        ResizeRelativeLayout layout = (ResizeRelativeLayout) findViewById(R.id.activity_comment_history_parent);

        //设置监听
        layout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // Anything but a shrink counts as BIGGER, including an unchanged height: h=800,
                // oldh=600 gives BIGGER; h=600, oldh=800 gives SMALLER.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void sendRequest() {
        CommentApi.getMyTeacherCommentList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), teacher_number, cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                dismissProgressDialog();
                // The cursor advances before the list is checked, so the next load-more asks for
                // the following page even when this one had no list.
                cursor = model.result.next_cursor;
                lv.onBottomLoadMoreComplete();
                // A null list adds nothing and leaves every view as it was; the footer has already
                // been marked complete.
                if (model.result.my_comment_list != null) {
                    if (mList == null) {
                        mList = new ArrayList<CommentModel>();
                    }
                    mList.addAll(model.result.my_comment_list);
                    // Because rows accumulate, this is empty only when every page loaded since the
                    // last reload came back empty.
                    if (mList.isEmpty()) {
                        noContentView.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                        netView.setVisibility(View.GONE);
                    } else {
                        noContentView.setVisibility(View.GONE);
                        netView.setVisibility(View.GONE);
                        if (lv.getVisibility() == View.GONE) {
                            lv.setVisibility(View.VISIBLE);
                        }
                        // The adapter is built and attached once; later pages only call
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new CommentHistoryAdapter(CommentHistoryActivity.this, mList);
                            adapter.setOnAddCommentListener(CommentHistoryActivity.this);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                // A failure replaces the list by the no-network view only when no rows were
                // loaded; a failed load-more keeps the rows and fails only the footer.
                lv.onBottomLoadMoreFailed("");
                if (mList == null || mList.isEmpty()) {
                    netView.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                }
                showToast(info);
            }
        });
    }

    /**
     * Handles the resize messages posted from OnResize.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // SMALLER is ignored, so the input bar stays open while the layout shrinks and
                    // closes only when it grows back or stays the same.
                    if (msg.arg1 == BIGGER) {
                        rlAddComment.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * A Handler built with no looper argument binds to the looper of the thread constructing the
     * activity, so its messages run on that thread's queue.
     */
    private InputHandler mHandler = new InputHandler();

    private void registerListener() {
        // The reload button inside netView reports its id to onClick, which calls reload.
        netView.setOnClick(this);
        viewBg.setOnClickListener(this);
        btnSend.setOnClickListener(this);

    }

    /**
     * Posts the text as an addition to the given comment. Whitespace-only text such as "   " trims
     * to length 0, so only a toast is shown and no request is sent.
     */
    private void addComment(String comment_id) {
        if (editContent.getText().toString().trim().length() == 0) {
            showToast("请输入评价信息");
        } else {
            showProgressDialog();
            CommentApi.addCommentAddition(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), comment_id, editContent.getText().toString().trim(), new ApiListener() {
                @Override
                public void onSuccess(Object obj, String result) {
                    ResultModel resultModel = (ResultModel) obj;
                    showToast(resultModel.message);
                    dismissProgressDialog();
                    // Clearing the field and reloading from page 1 makes the list show the added
                    // text; on failure the text is kept for another try.
                    editContent.setText("");
                    reload();
                }


                @Override
                public void onFailed(int result, String info) {
                    showToast(info);
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background closes both the input bar and the soft keyboard.
            case R.id.activity_comment_history_view_bg:
                rlAddComment.setVisibility(View.GONE);
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This hides the soft input; nothing happens if it was not showing.
                imm2.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
                break;
            case R.id.activity_comment_history_btn_send:
                addComment(comment_id);
                break;
            case R.id.view_no_network_btn_reload:
                reload();
                break;
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
        }
    }

    /**
     * Called by the adapter when a row's add button is tapped, with that row's id. It opens the
     * input bar, focuses the field and shows the keyboard, then remembers the id for the send
     * button.
     */
    @Override
    public void onClick(String id) {
        rlAddComment.setVisibility(View.VISIBLE);
        editContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) editContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, opening it here when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        comment_id = id;
    }
}
