/*
 * Shows the signed-in user's received comments page by page, filtered by one of four segments
 * (all, good, middle, low), along with the count of each kind. loadMoreFirst and loadMore both
 * send CommentApi.getComment the user's auth value, the current type and pageNum. Their callbacks
 * create or extend a single adapter, switch between the list, the empty view and the no-network
 * view, refresh the three counts and advance pageNum. Each segment click must reset pageNum and
 * type, restyle the segments, show a progress dialog and clear the adapter before calling
 * loadMoreFirst. Bottom scrolling calls loadMore to fetch the next page. onResume and onPause
 * report page start and end to Umeng analytics.
 */
package com.dralania.student.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.MyCreditCommentAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的信用.
 */
public class MyCreditActivity extends BaseActivity implements View.OnClickListener {

    private Button btnAll, btnBack;
    private TextView txtLableGood, txtLableMiddle, txtLableLow, txtGoodRightBracket, txtMiddleRightBracket,
            txtLowRightBracket, txtGoodNum, txtMiddleNum, txtLowNum, txtTitle;
    /**
     * Hex strings passed to Color.parseColor each time a segment is restyled: white marks the
     * selected segment's text, orange marks the others.
     */
    private String colorWhite = "#ffffff", colorOrange = "#ff9900";
    /**
     * noCommentsView takes the list's place only when a first-page request (loadMoreFirst) returns
     * no comments.
     */
    private RelativeLayout goodContainer, middleContainer, lowContainer, noCommentsView;
    private LoadMoreListView listView;
    /**
     * Stays null until the first response that carries a non-empty comment_list. After that the
     * same adapter is reused across filter changes: it is cleared, never replaced.
     */
    private MyCreditCommentAdapter adapter;

    /**
     * The next page to request. It starts at 1, goes up by one only after a successful response
     * and is set back to 1 whenever the comment type changes. A failed request leaves it alone, and
     * the retry view sets it back to 1.
     */
    private int pageNum = 1;// 页数
    private String type = null;// 评论类型ID（全部为null，好评为1，中评为2，差评为3）

    /**
     * Created lazily by the first segment click and reused after that. Until then it is null, so
     * the initial load and a retry before any click show no progress dialog.
     */
    private ProcessDialogUtil processDialog;

    // 没有网络和重新加载的布局
    private NoNetWorkView noNetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        initView();
        registerListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnAll = (Button) findViewById(R.id.activity_my_credit_btn_all);// 全部评论
        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);// 返回
        txtLableGood = (TextView) findViewById(R.id.activity_my_credit_txtlable_good);// 好评标签
        txtLableMiddle = (TextView) findViewById(R.id.activity_my_credit_txtlable_middle);// 中评标签
        txtLableLow = (TextView) findViewById(R.id.activity_my_credit_txtlable_low);// 差评标签
        txtGoodRightBracket = (TextView) findViewById(R.id.activity_my_credit_txtlable_goodRightBracket);// 好评右括号
        txtMiddleRightBracket = (TextView) findViewById(R.id.activity_my_credit_txtlable_middleRightBracket);// 中评右括号
        txtLowRightBracket = (TextView) findViewById(R.id.activity_my_credit_txtlable_lowRightBracket);// 差评右括号
        goodContainer = (RelativeLayout) findViewById(R.id.activity_my_credit_goodContainer);// 好评
        txtGoodNum = (TextView) findViewById(R.id.activity_my_credit_txt_goodNum);// 好评总数(标题的)
        txtMiddleNum = (TextView) findViewById(R.id.activity_my_credit_txt_middleNum);// 中评总数(标题的)
        noCommentsView = (RelativeLayout) findViewById(R.id.activity_my_credit_noCommentContainer);
        txtLowNum = (TextView) findViewById(R.id.activity_my_credit_txt_lowNum);// 差评总数(标题的)
        noNetView = (NoNetWorkView) findViewById(R.id.activity_my_credit_noNetView);// 没有网络和重新加载的布局
        middleContainer = (RelativeLayout) findViewById(R.id.activity_my_credit_middleContainer);// 中评
        lowContainer = (RelativeLayout) findViewById(R.id.activity_my_credit_lowContainer);// 差评
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
        listView = (LoadMoreListView) findViewById(R.id.activity_my_credit_listView);

        txtTitle.setText("我的信用");

        // The first request uses the defaults, type null and pageNum 1, so it fetches page 1 of
        // all comments.
        loadMoreFirst();

        listView.setDividerHeight(0);

        // 滑动到底部继续加载数据
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

            // Reaching the bottom and tapping the footer both ask for the page that pageNum
            // currently holds, which is the one after the last page that loaded successfully.
            @Override
            public void onRefreshListener() {
                loadMore();
            }

            @Override
            public void onClickListener() {
                loadMore();
            }
        });

        // 重新加载
        noNetView.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the list before asking again so the retried page does not add to rows
                // already shown. pageNum is reset so the list is rebuilt from page 1.
                if (adapter != null) {
                    adapter.clearList();
                }
                // type is left as it is, so a retry reloads the filter that was selected when the
                // failure happened.
                pageNum = 1;
                loadMoreFirst();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng needs these calls paired with the onPause calls below, under the same page name,
        // to track time spent on this screen.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MyCreditActivity"); // 统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MyCreditActivity"); // 统计页面
    }

    /**
     * 首次加载或切换评论类型时调用
     */
    private void loadMoreFirst() {
        // 调用接口，获取当前页的评论数据
        CommentApi.getComment(MyCreditActivity.this, UserHolderUtil.getUserHolder(MyCreditActivity.this).getAutoAuth(), type, String.valueOf(pageNum), new ApiListener() {

            @Override
            public void onSuccess(Object obj, String info) {

                // The null check is needed because the initial load from onCreate can finish
                // before any segment click has created the dialog.
                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }

                noNetView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // The listener hands the result over as Object, and this cast assumes CommentApi
                // delivers a ResultModel on success.
                ResultModel model = (ResultModel) obj;

                if (adapter != null) {
                    // For example, if a filter change cleared the adapter and page 1 returns 10
                    // comments, they are appended to the now-empty adapter and the list is shown.
                    if (model.getResult().comment_list != null && !model.getResult().comment_list.isEmpty()) {
                        listView.onBottomLoadMoreComplete();
                        adapter.addList(model.getResult().comment_list);
                        noCommentsView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page means the selected filter has no comments at all, so
                        // the empty view replaces the list.
                        listView.onBottomLoadMoreFailed("");
                        noCommentsView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    if (model.getResult().comment_list != null && !model.getResult().comment_list.isEmpty()) {
                        adapter = new MyCreditCommentAdapter(MyCreditActivity.this, model.getResult().comment_list);
                        listView.setAdapter(adapter);
                        noCommentsView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.onBottomLoadMoreFailed("");
                        noCommentsView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }

                // This check runs after the branch above, so has_more decides the footer's final
                // state. A value of 1 leaves it completed, and any other value marks it failed
                // with an empty message, even when rows were just added.
                if (model.getResult().has_more == 1) {
                    listView.onBottomLoadMoreComplete();
                } else {
                    listView.onBottomLoadMoreFailed("");
                }

                // The ints are concatenated with "" so that the String overload of setText is
                // called; passing an int would make Android treat it as a resource id.
                txtGoodNum.setText(model.getResult().additional.face_type.great + "");
                txtMiddleNum.setText(model.getResult().additional.face_type.middle + "");
                txtLowNum.setText(model.getResult().additional.face_type.lower + "");

                // For example, a successful page 1 sets pageNum to 2, so the next loadMore
                // requests "2".
                pageNum++;

            }

            @Override
            public void onFailed(int info, String message) {
                // Failure swaps the list for the retry view and hides the empty view, so only the
                // no-network layout remains visible.
                showDialog(message);
                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }

                noNetView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                noCommentsView.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 加载更多时调用
     */
    private void loadMore() {
        // 调用接口，获取下一页的评论数据
        CommentApi.getComment(MyCreditActivity.this, UserHolderUtil.getUserHolder(MyCreditActivity.this).getAutoAuth(), type, String.valueOf(pageNum), new ApiListener() {

            @Override
            public void onSuccess(Object obj, String info) {

                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }

                noNetView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                ResultModel model = (ResultModel) obj;

                // Unlike loadMoreFirst, an empty later page keeps the rows already shown and only
                // marks the footer failed, rather than switching to the empty view.
                if (adapter != null) {
                    if (model.getResult().comment_list != null && !model.getResult().comment_list.isEmpty()) {
                        listView.onBottomLoadMoreComplete();
                        adapter.addList(model.getResult().comment_list);
                    } else {
                        listView.onBottomLoadMoreFailed("");
                    }
                } else {
                    if (model.getResult().comment_list != null && !model.getResult().comment_list.isEmpty()) {
                        adapter = new MyCreditCommentAdapter(MyCreditActivity.this, model.getResult().comment_list);
                        listView.setAdapter(adapter);
                    } else {
                        listView.onBottomLoadMoreFailed("");
                    }
                }

                // has_more again has the last word on the footer state, overriding the call made
                // in the branch above.
                if (model.getResult().has_more == 1) {
                    listView.onBottomLoadMoreComplete();
                } else {
                    listView.onBottomLoadMoreFailed("");
                }

                txtGoodNum.setText(model.getResult().additional.face_type.great + "");
                txtMiddleNum.setText(model.getResult().additional.face_type.middle + "");
                txtLowNum.setText(model.getResult().additional.face_type.lower + "");

                // pageNum goes up even when the page was empty, so the next bottom load asks for
                // the page after it.
                pageNum++;

            }

            @Override
            public void onFailed(int info, String message) {
                showDialog(message);
                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }

                // A failed page hides the whole list, including rows that had already loaded. The
                // retry handler then clears those rows and starts again from page 1.
                noNetView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // The four segments and the back button share the single onClick below, which dispatches
        // on the view id.
        btnAll.setOnClickListener(this);
        goodContainer.setOnClickListener(this);
        middleContainer.setOnClickListener(this);
        lowContainer.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * 重写的点击方法
     */
    @Override
    public void onClick(View v) {
        // Each filter case resets paging and reloads. Clicking the segment that is already
        // selected still clears the list and fetches page 1 again.
        switch (v.getId()) {
        // 全部评论
        case R.id.activity_my_credit_btn_all:
            clickAll();
            break;
        // 好评
        case R.id.activity_my_credit_goodContainer:
            clickGood();

            break;
        // 中评
        case R.id.activity_my_credit_middleContainer:
            clickMiddle();

            break;
        // 差评
        case R.id.activity_my_credit_lowContainer:
            clickBad();
            break;
        // 返回
        case R.id.titlebar_with_back_white_btn_back:
            // Closes this screen and returns to the previous activity on the back stack.
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 选择全部评论时调用
     */
    private void clickAll() {
        // pageNum and type must be set before loadMoreFirst runs at the end, because that request
        // reads both fields.
        pageNum = 1;
        type = null;

        // The selected segment gets an orange fill and white text, and the rest get a white
        // background with orange text. The first segment uses left-rounded drawables, the last
        // uses right-rounded ones, and the two in between use the middle shapes.
        btnAll.setBackgroundResource(R.drawable.shape_left_circle_corner_orange);
        btnAll.setTextColor(Color.parseColor(colorWhite));
        goodContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableGood.setTextColor(Color.parseColor(colorOrange));
        txtGoodRightBracket.setTextColor(Color.parseColor(colorOrange));
        middleContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableMiddle.setTextColor(Color.parseColor(colorOrange));
        txtMiddleRightBracket.setTextColor(Color.parseColor(colorOrange));
        lowContainer.setBackgroundResource(R.drawable.shape_right_circle_corner_white_stroke_orange);
        txtLableLow.setTextColor(Color.parseColor(colorOrange));
        txtLowRightBracket.setTextColor(Color.parseColor(colorOrange));

        // 开启对话框
        if (processDialog == null) {
            processDialog = new ProcessDialogUtil();
        }
        processDialog.showProcessDialog(MyCreditActivity.this);

        // The old filter's rows are cleared before the request, so loadMoreFirst's addList starts
        // from an empty list rather than appending the new filter's comments to them.
        if (adapter != null) {
            adapter.clearList();
        }
        // Sets the footer back to completed before the new filter's first page, because the
        // previous filter may have left it in the failed state after a last page or an empty page.
        listView.onBottomLoadMoreComplete();

        loadMoreFirst();

    }

    /**
     * 选择好评时调用
     */
    private void clickGood() {
        pageNum = 1;
        // Selecting good comments sends "1" as the type, restarting at page 1.
        type = "1";

        btnAll.setBackgroundResource(R.drawable.shape_left_circle_corner_white_stroke_orange);
        btnAll.setTextColor(Color.parseColor(colorOrange));
        // Only the good segment switches to the selected middle drawable, and its label and
        // bracket turn white.
        goodContainer.setBackgroundResource(R.drawable.shape_segment_middle_selected);
        txtLableGood.setTextColor(Color.parseColor(colorWhite));
        txtGoodRightBracket.setTextColor(Color.parseColor(colorWhite));
        middleContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableMiddle.setTextColor(Color.parseColor(colorOrange));
        txtMiddleRightBracket.setTextColor(Color.parseColor(colorOrange));
        lowContainer.setBackgroundResource(R.drawable.shape_right_circle_corner_white_stroke_orange);
        txtLableLow.setTextColor(Color.parseColor(colorOrange));
        txtLowRightBracket.setTextColor(Color.parseColor(colorOrange));

        // 开启对话框
        if (processDialog == null) {
            processDialog = new ProcessDialogUtil();
        }
        processDialog.showProcessDialog(MyCreditActivity.this);

        if (adapter != null) {
            adapter.clearList();
        }
        listView.onBottomLoadMoreComplete();

        loadMoreFirst();
    }

    /**
     * 选择中评时调用
     */
    private void clickMiddle() {
        pageNum = 1;
        // Selecting middle comments sends "2" as the type. The restyling below sets the same kinds
        // of properties as the other handlers, just in a different order.
        type = "2";

        btnAll.setBackgroundResource(R.drawable.shape_left_circle_corner_white_stroke_orange);
        btnAll.setTextColor(Color.parseColor(colorOrange));
        goodContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableGood.setTextColor(Color.parseColor(colorOrange));
        middleContainer.setBackgroundResource(R.drawable.shape_segment_middle_selected);
        txtLableMiddle.setTextColor(Color.parseColor(colorWhite));
        lowContainer.setBackgroundResource(R.drawable.shape_right_circle_corner_white_stroke_orange);
        txtLableLow.setTextColor(Color.parseColor(colorOrange));
        txtGoodRightBracket.setTextColor(Color.parseColor(colorOrange));
        txtMiddleRightBracket.setTextColor(Color.parseColor(colorWhite));
        txtLowRightBracket.setTextColor(Color.parseColor(colorOrange));

        // 开启对话框
        if (processDialog == null) {
            processDialog = new ProcessDialogUtil();
        }
        processDialog.showProcessDialog(MyCreditActivity.this);


        // Like the other filter handlers, this empties the list and resets the footer before
        // loadMoreFirst fetches page 1 for type "2".
        if (adapter != null) {
            adapter.clearList();
        }
        listView.onBottomLoadMoreComplete();

        loadMoreFirst();
    }

    /**
     * 选择差评时调用
     */
    private void clickBad() {
        pageNum = 1;
        // Selecting low comments sends "3" as the type.
        type = "3";
        
        btnAll.setBackgroundResource(R.drawable.shape_left_circle_corner_white_stroke_orange);
        btnAll.setTextColor(Color.parseColor(colorOrange));
        goodContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableGood.setTextColor(Color.parseColor(colorOrange));
        middleContainer.setBackgroundResource(R.drawable.shape_segment_middle_normal);
        txtLableMiddle.setTextColor(Color.parseColor(colorOrange));
        // The last segment uses the right-rounded orange drawable when selected, the counterpart
        // of the left-rounded one used by the all button.
        lowContainer.setBackgroundResource(R.drawable.shape_right_circle_corner_orange);
        txtLableLow.setTextColor(Color.parseColor(colorWhite));
        txtGoodRightBracket.setTextColor(Color.parseColor(colorOrange));
        txtMiddleRightBracket.setTextColor(Color.parseColor(colorOrange));
        txtLowRightBracket.setTextColor(Color.parseColor(colorWhite));

        // 开启对话框
        if (processDialog == null) {
            processDialog = new ProcessDialogUtil();
        }
        processDialog.showProcessDialog(MyCreditActivity.this);

        if (adapter != null) {
            adapter.clearList();
        }
        // The footer reset is followed by the same loadMoreFirst request as the other filters, now
        // with type "3".
        listView.onBottomLoadMoreComplete();

        loadMoreFirst();

    }

}
