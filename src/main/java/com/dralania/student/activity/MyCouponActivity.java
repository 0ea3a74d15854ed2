/*
 * Shows the signed-in user's coupons as a paged list that can be filtered by type. Pages come from
 * StudentFundCenterApi.getCoupon, called with the user's auto-auth token, a numeric type and a
 * string cursor. The fields type and nextCursor are state shared by all three loaders. The click*
 * methods set the type, reset the cursor and start changeData, which clears the list and loads
 * page one; loadMore appends the page named by the cursor from the last response; onRefresh
 * reloads page one for the current type. Every success handler fills the single couponList that
 * the adapter shows, and hasCoupons, noCoupons and noNetWork switch between the list, an empty
 * view and a no-network view.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MyCouponAdaper;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.AddtionalModel;
import com.dralania.student.model.MyCouponModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.SegmentView;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout btnBack, noCouponsView, noNetContainer;

    private TextView txtTitle, txtWaitAppoint, txtWaitUnPay, txtWaitComment,
            txtWaitAppointNum, txtWaitUnPayNum, txtWaitCommentNum;

    private LinearLayout viewContainer, linearWaitAppoint, linearWaitUnpay,
            linearWaitComment;

    /**
     * Backing list handed to the adapter. It is cleared on each filter change or refresh, and
     * loadMore appends to it, so it holds every page loaded so far for the current type.
     */
    private List<MyCouponModel> couponList;

    private LoadMoreListView listView;

    private SwipeRefreshLayout refreshView;

    private int type = 1; // 0全部 1未使用 2已使用 3已过期
    /**
     * Cursor sent with each request. It is set to "1" before any first-page fetch and then
     * replaced by the server's next_cursor, so after page one its format is whatever the server
     * returns.
     */
    private String nextCursor = "1";
    // 分别是：未使用，已使用，已过期，全部
    private Button btnAll;

    /**
     * Created on the first non-empty response and null before that, which is why most handlers
     * check it before calling notifyDataSetChanged.
     */
    private MyCouponAdaper adapter;
    private SegmentView segmentView;

    private NoNetWorkView noNetView;
    /**
     * Set to false when a bottom load starts and to true when its callback returns, including when
     * the response belongs to a filter that is no longer selected.
     */
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before registerListener, because registerListener attaches listeners
        // to views that initView looks up; in the other order those fields would still be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupan);
        initView();
        registerListener();
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("我的优惠券");
        // 所有的type拿到
        btnAll = (Button) findViewById(R.id.view_coupon_segment_btn_all);
        linearWaitAppoint = (LinearLayout) findViewById(R.id.view_coupon_segment_linear_waitAppoint);
        linearWaitUnpay = (LinearLayout) findViewById(R.id.view_coupon_segment_linear_unPay);
        linearWaitComment = (LinearLayout) findViewById(R.id.view_coupon_segment_linear_waitComment);

        txtWaitAppoint = (TextView) findViewById(R.id.view_coupon_segment_txt_waitAppoint);
        txtWaitUnPay = (TextView) findViewById(R.id.view_coupon_segment_txt_unPay);
        txtWaitComment = (TextView) findViewById(R.id.view_coupon_segment_txt_waitComment);

        txtWaitAppointNum = (TextView) findViewById(R.id.view_coupon_segment_txt_waitAppointNum);
        txtWaitUnPayNum = (TextView) findViewById(R.id.view_coupon_segment_txt_unPayNum);
        txtWaitCommentNum = (TextView) findViewById(R.id.view_coupon_segment_txt_waitCommentNum);
        noNetView = (NoNetWorkView) this.findViewById(R.id.view_mycoupon_noNetWorkView);
        viewContainer = (LinearLayout) findViewById(R.id.view_mycoupon_viewContainer);
        noCouponsView = (RelativeLayout) findViewById(R.id.view_mynocoupon_container);
        listView = (LoadMoreListView) findViewById(R.id.view_mycoupon_listView);
        noNetContainer = (RelativeLayout) findViewById(R.id.view_mycoupon_noNetContainer);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.view_mycoupon_refreshView);
        // Pull-to-refresh calls this activity's onRefresh, which reloads page one for the current
        // type.
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.orange_600_n,
                R.color.white, R.color.orange_600_n, R.color.white);
        // The no-network view's own click hook also triggers a refresh; registerListener adds a
        // plain click listener on the same view, which also reaches onRefresh through onClick.
        noNetView.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }

        });

        // The list must exist before any fetch starts, because changeData and onRefresh clear it
        // and the adapter wraps it.
        couponList = new ArrayList<MyCouponModel>();
        // An optional string extra "type" picks the first filter, and Integer.valueOf throws
        // NumberFormatException if the value is not numeric. For example, "2" highlights the unPay
        // segment through setOnUnPayClick and loads type 2 through clickHadUsed.
        if (getIntent().getStringExtra("type") != null) {
            type = Integer.valueOf(getIntent().getStringExtra("type"));
            nextCursor = "1";
            showProgressDialog();
            this.listView.onBottomLoadMoreComplete();
            switch (type) {
                case 0:
                    setOnAllClick();
                    clickAll();
                    break;
                case 1:
                    setOnInProcessClick();
                    clickNotUse();
                    break;
                case 2:
                    setOnUnPayClick();
                    clickHadUsed();
                    break;
                case 3:
                    setOnUnComment();
                    clickOverTime();
                    break;
                // For a value outside 0 to 3, type keeps the parsed number but no fetch starts
                // here.
                default:
            }

        } else {
            // With no extra, the "all" filter (type 0) is loaded without calling setOnAllClick, so
            // the segment colours stay as the layout sets them.
            clickAll();
        }
        // Installs the item-click and bottom-load listeners. changeData calls this again after
        // each non-empty load, which replaces the same two listeners.
        setListView();
    }

    /**
     * Wraps each count in parentheses, so t3 = 5 shows "(5)" on the waitAppoint label; t4 goes to
     * the waitComment label and t2 to the unPay label.
     */
    public void setTextNum(AddtionalModel model) {
        txtWaitAppointNum.setText("(" + model.t3 + ")");
        txtWaitCommentNum.setText("(" + model.t4 + ")");
        txtWaitUnPayNum.setText("(" + model.t2 + ")");
    }

    /**
     * This and the next three methods each colour exactly one of the four segment labels
     * orange_600_n and set the other three to low_black.
     */
    public void setOnAllClick() {
        btnAll.setTextColor(getResources().getColor(R.color.orange_600_n));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    public void setOnInProcessClick() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources()
                .getColor(R.color.orange_600_n));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    public void setOnUnPayClick() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.orange_600_n));
    }

    public void setOnUnComment() {
        btnAll.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitAppoint.setTextColor(getResources().getColor(R.color.low_black));
        txtWaitComment.setTextColor(getResources()
                .getColor(R.color.orange_600_n));
        txtWaitUnPay.setTextColor(getResources().getColor(R.color.low_black));
    }

    /**
     * Uses this activity as the click listener for the back button, the four segments and the
     * no-network view, so onClick handles them all by view id.
     */
    public void registerListener() {
        btnBack.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        linearWaitAppoint.setOnClickListener(this);
        linearWaitComment.setOnClickListener(this);
        linearWaitUnpay.setOnClickListener(this);
        noNetView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each segment first recolours the labels and then fetches its type: waitAppoint loads 1,
        // unPay loads 2 and waitComment loads 3. The back button just finishes the activity.
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                this.finish();
                break;
            case R.id.view_coupon_segment_btn_all:
                setOnAllClick();
                clickAll();
                break;
            case R.id.view_coupon_segment_linear_waitAppoint:
                setOnInProcessClick();
                clickNotUse();
                break;
            case R.id.view_coupon_segment_linear_unPay:
                setOnUnPayClick();
                clickHadUsed();
                break;
            case R.id.view_coupon_segment_linear_waitComment:
                setOnUnComment();
                clickOverTime();
                break;
            case R.id.view_mycoupon_noNetWorkView:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        nextCursor = "1";
        StudentFundCenterApi.getCoupon(this, UserHolderUtil
                .getUserHolder(this).getAutoAuth(), String.valueOf(type),
                nextCursor, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        hasCoupons();
                        ResultModel resultModel = (ResultModel) obj;
                        // The list is cleared and the adapter notified before the empty check, so
                        // an empty response leaves no old rows behind noCoupons.
                        couponList.clear();
                        // The cursor is taken from the response even when the page is empty.
                        nextCursor = resultModel.result.next_cursor;
                        showToast("刷新成功");
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        if (!resultModel.result.coupon_list
                                .isEmpty()) {
                            hasCoupons();
                            couponList
                                    .addAll(resultModel.result.coupon_list);
                            // The three count labels take count.ing, count.succ and count.expired,
                            // in that order. They are only updated when the page has coupons.
                            txtWaitAppointNum
                                    .setText("("
                                            + resultModel.result.count.ing
                                            + ")");
                            txtWaitUnPayNum
                                    .setText("("
                                            + resultModel.result.count.succ
                                            + ")");
                            txtWaitCommentNum
                                    .setText("("
                                            + resultModel.result.count.expired
                                            + ")");

                            // The first non-empty response creates the adapter around couponList
                            // itself. Later responses give couponList to the existing adapter
                            // through clearList and then changeList.
                            if (adapter == null) {
                                adapter = new MyCouponAdaper(
                                        MyCouponActivity.this, couponList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.clearList();
                                adapter.changeList(couponList);
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                            // A has_more of 1 calls onBottomLoadMoreComplete. Any other value,
                            // such as 0, calls onBottomLoadMoreFailed with an empty message.
                            if (resultModel.result.has_more == 1) {
                                listView.onBottomLoadMoreComplete();
                            } else {
                                listView.onBottomLoadMoreFailed("");
                            }
                        } else {
                            noCoupons();
                        }
                        // The refresh spinner is stopped in both the empty and the non-empty
                        // branch.
                        refreshView.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // The spinner is stopped first. Codes -1 and 0 show the no-network view,
                        // codes 1003 and 1004 drop the stored user through cancelUser and open
                        // BlankActivity, and any other code only stops the spinner.
                        refreshView.setRefreshing(false);
                        switch (result) {
                            case -1:
                            case 0:
                                showToast("刷新失败");
                                noNetWork();
                                break;

                            case 1003:
                                showToast(info);
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent intent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                showToast(info);
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent authIntent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                    }
                });
    }

    private void setListView() {
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose coupon_url is null do nothing. The position indexes couponList
                // directly, and the URL and a fixed title are passed to MyWebViewActivity as the
                // "URL" and "NAME" extras.
                if (couponList.get(position).coupon_url != null) {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(MyCouponActivity.this,
                            MyWebViewActivity.class);
                    detailIntent.putExtra("URL",
                            couponList.get(position).coupon_url);
                    detailIntent.putExtra("NAME", "优惠券详情");
                    startActivity(detailIntent);
                }
            }

        });

        // Both bottom triggers, the automatic one and the tap, clear isFinished and call loadMore.
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                isFinished = false;
                loadMore();
            }

            @Override
            public void onClickListener() {
                isFinished = false;
                loadMore();
            }
        });

    }

    private void loadMore() {
        // The filter is captured when the request starts, so the callback can tell whether the
        // user switched filters while it was in flight.
        final int requestType = type;
        StudentFundCenterApi.getCoupon(this, UserHolderUtil
                .getUserHolder(this).getAutoAuth(), String.valueOf(type),
                nextCursor, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        // A page for a filter that is no longer selected is dropped. For example,
                        // if a type 1 page is loading and the user taps "all" (type 0), the type 1
                        // rows are not appended to the type 0 list and nextCursor is left alone.
                        if (requestType != type) {
                            isFinished = true;
                            return;
                        }
                        hasCoupons();
                        ResultModel resultModel = (ResultModel) obj;
                        // The new page is appended to the rows already loaded, and the adapter
                        // then receives the whole list again.
                        couponList
                                .addAll(resultModel.result.coupon_list);
                        adapter.clearList();
                        adapter.changeList(couponList);
                        adapter.notifyDataSetChanged();
                        // The cursor only moves forward after a page for the current type
                        // succeeds. A failed load keeps it, so the next bottom load asks for the
                        // same page again.
                        nextCursor = resultModel.result.next_cursor;
                        if (resultModel.result.has_more == 1) {
                            listView.onBottomLoadMoreComplete();
                        } else {
                            listView.onBottomLoadMoreFailed("没有更多内容了~");
                        }
                        isFinished = true;
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // The bottom is marked failed with the server's info text, which is also
                        // shown as a toast. The codes are then handled as in onRefresh, except
                        // that -1 and 0 show no extra toast.
                        listView.onBottomLoadMoreFailed(info);
                        showToast(info);
                        switch (result) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                            case 1003:
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent intent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent authIntent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                        isFinished = true;
                    }
                });
    }

    /**
     * Selects type 0, resets the cursor to "1" and shows the progress dialog, which changeData's
     * callbacks dismiss. It then resets the bottom loader and fetches page one. The three methods
     * below differ only in the type they set: 1, 2 and 3.
     */
    private void clickAll() {
        type = 0;
        nextCursor = "1";
        showProgressDialog();
        this.listView.onBottomLoadMoreComplete();
        changeData(type);
    }

    private void clickNotUse() {
        type = 1;
        nextCursor = "1";
        showProgressDialog();
        this.listView.onBottomLoadMoreComplete();
        changeData(type);
    }

    private void clickHadUsed() {
        type = 2;
        nextCursor = "1";
        showProgressDialog();
        this.listView.onBottomLoadMoreComplete();
        changeData(type);
    }

    private void clickOverTime() {
        type = 3;
        nextCursor = "1";
        showProgressDialog();
        this.listView.onBottomLoadMoreComplete();
        changeData(type);
    }

    /**
     * The parameter hides the field. The request uses the parameter, while adapter.setType reads
     * the field through MyCouponActivity.this.type; both are equal when called from the click*
     * methods.
     */
    private void changeData(int type) {
        // Clearing before the request leaves the list empty while the progress dialog is shown.
        couponList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        StudentFundCenterApi.getCoupon(this, UserHolderUtil
                .getUserHolder(this).getAutoAuth(), String.valueOf(type),
                nextCursor, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        // The dialog is dismissed first on success and also on failure, so it
                        // never stays open after a response.
                        dismissProgressDialog();
                        ResultModel resultModel = (ResultModel) obj;
                        // An empty first page shows noCoupons and leaves nextCursor at "1" and the
                        // count labels unchanged.
                        if (!resultModel.result.coupon_list
                                .isEmpty()) {
                            hasCoupons();
                            couponList
                                    .addAll(resultModel.result.coupon_list);
                            txtWaitAppointNum
                                    .setText("("
                                            + resultModel.result.count.ing
                                            + ")");
                            txtWaitUnPayNum
                                    .setText("("
                                            + resultModel.result.count.succ
                                            + ")");
                            txtWaitCommentNum
                                    .setText("("
                                            + resultModel.result.count.expired
                                            + ")");

                            if (adapter == null) {
                                adapter = new MyCouponAdaper(
                                        MyCouponActivity.this, couponList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.clearList();
                                adapter.changeList(couponList);
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            // The item-click and bottom-load listeners are reinstalled after each
                            // non-empty load.
                            setListView();
                            if (resultModel.result.has_more == 1) {
                                listView.onBottomLoadMoreComplete();
                            } else {
                                listView.onBottomLoadMoreFailed("");
                            }
                            // The adapter is given the active type, and the list scrolls back to
                            // the top so a new filter starts from its first row.
                            adapter.setType(MyCouponActivity.this.type);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(0);
                            // The cursor is stored last, after the first page is shown, so the
                            // next loadMore asks for page two.
                            nextCursor = resultModel.result.next_cursor;
                        } else {
                            noCoupons();
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        // Marks the bottom failed, dismisses the dialog and shows the server's
                        // info. It then handles the codes as in loadMore: -1 and 0 show the
                        // no-network view, and 1003 and 1004 drop the user and open BlankActivity.
                        listView.onBottomLoadMoreFailed(info);
                        dismissProgressDialog();
                        showToast(info);
                        switch (result) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;

                            case 1003:
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent intent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(
                                        MyCouponActivity.this).cancelUser();
                                Intent authIntent = new Intent(
                                        MyCouponActivity.this,
                                        BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the list and its refresh layout, and hides the no-network and empty views.
     * viewContainer is emptied and hidden while noNetContainer stays visible.
     */
    public void hasCoupons() {
        listView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);

        viewContainer.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noCouponsView.setVisibility(View.GONE);
    }

    /**
     * Hides the list, the refresh layout and the no-network view. It shows viewContainer after
     * removing its children and makes the empty-coupons view visible.
     */
    public void noCoupons() {
        noNetView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        viewContainer.setVisibility(View.VISIBLE);
        noNetContainer.setVisibility(View.GONE);

        viewContainer.removeAllViews();
        noCouponsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list, the refresh layout and the empty view, and shows noNetContainer with the
     * no-network view. Each of these three methods sets every related view itself, so it does not
     * matter which of them ran before.
     */
    public void noNetWork() {
        noCouponsView.setVisibility(View.GONE);
        viewContainer.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.VISIBLE);
    }
}
