/*
 * Shows one teacher's order details, page by page, for the signed-in student. onCreate reads the
 * teacher id and number from the launching intent, shows a progress dialog and requests the first
 * page. Each successful response appends orders to a shared list, sets the title and list header
 * from the returned user, and stores the next cursor and whether more pages exist. The list's
 * bottom-load listener calls loadMore, which requests the next page with the saved cursor or, once
 * none remain, removes the list's bottom. A failed request dismisses the dialog and shows the
 * returned message as a toast.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherDetailOrderListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.MyTeacherDetailOrderListHeadView;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherDetailActivity extends BaseActivity implements View.OnClickListener{
    private Button btnBack;
    private TextView txtTitle;

    private LoadMoreListView orderListView;

    private MyTeacherDetailOrderListHeadView headView;
    private TeacherDetailOrderListAdapter adapter;

    private List<PurchaseModel> list;
    private UserModel user;

    /**
     * Cursor sent with each request; it starts at "1" and is replaced by the server's next_cursor
     * after every success.
     */
    private String next_cursor = "1";
    /**
     * Set from has_more in each response and checked by loadMore before any further request.
     */
    private boolean hasMore = true;

    private String teacherId;
    private String teacherNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher_detail);

        initView();
        // The dialog is dismissed in both the success and the failure callback.
        showProgressDialog();
        initData();
        registerListener();
    }

    private void initView() {
        teacherId = this.getIntent().getStringExtra("TEACHER_ID");
        teacherNumber = this.getIntent().getStringExtra("TEACHER_NUMBER");

        btnBack = (Button)findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView)findViewById(R.id.titlebar_with_back_txt_title);

        orderListView = (LoadMoreListView)findViewById(R.id.activity_my_teacher_detail_listView);
    }

    private void loadMore(){
        if (hasMore) {
            initData();
        } else {
            orderListView.removeBottom();
        }
    }

    /**
     * Resets the cursor to the first page and empties the list, so the next response fills it from
     * scratch.
     */
    private void refreshData(){
        next_cursor = "1";
        if(null != list) {
            list.clear();
        }
        initData();
    }

    private void initData(){
        // The request carries the stored auth token, teacherId, teacherNumber and the current
        // cursor, and the result is cast to ResultModel.
        OrderApi.myTeacherOrderDetail(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), teacherId, teacherNumber, next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String enc) {
                ResultModel model = (ResultModel) obj;
                dismissProgressDialog();
                if(null == list) {
                    list = new ArrayList<PurchaseModel>();
                }
                user = model.result.user;
                txtTitle.setText(user.name);
                list.addAll(model.result.order_detail_list);
                // Adapter and header are built only on the first successful page; later pages
                // append to the same list and just notify.
                if (null == adapter) {
                    adapter = new TeacherDetailOrderListAdapter(MyTeacherDetailActivity.this, list, user.number);
                    orderListView.setAdapter(adapter);
                }
                if(null == headView) {
                    headView = new MyTeacherDetailOrderListHeadView(MyTeacherDetailActivity.this);
                    orderListView.addHeaderView(headView);
                }
                // The header is refreshed with the user from every page, not just the first.
                headView.initData(user);
                adapter.notifyDataSetChanged();
                // A has_more of 1 keeps paging open; any other value, such as 0, marks the bottom
                // load failed with an empty message.
                hasMore = (model.result.has_more == 1);
                next_cursor = model.result.next_cursor;
                if (hasMore) {
                    orderListView.onBottomLoadMoreComplete();
                }else {
                    orderListView.onBottomLoadMoreFailed("");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    private void registerListener(){
        btnBack.setOnClickListener(this);
        // Both the scroll-to-bottom callback and the bottom click route to loadMore.
        orderListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
        }
    }


}
