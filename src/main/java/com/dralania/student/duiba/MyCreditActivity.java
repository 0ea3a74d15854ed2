/*
 * Shows the user's credit total, the credit earned today, and two task lists: daily tasks in a
 * list and beginner tasks in a grid. Each time the screen resumes, it requests the user's credit
 * data, shows a progress dialog until the reply arrives, and fills the views through setData. Each
 * adapter is created on the first load and fed new entries through dataChange on later loads. The
 * adapters call the public refresh after a successful reward claim, which runs the same load
 * again. Taps on the back button, the rules link, the detail link and the shop link are routed
 * through one click handler.
 */
package com.dralania.student.duiba;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.activity.MyLearnCreditActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.JiFenApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.MyListView;

/**
 * Implements the click listener itself, so registerListener can hand this activity to each of the
 * four clickable views.
 */
public class MyCreditActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtTitle;
    private Button btnBack;
    private TextView txtTotal;
    private TextView txtToday;
    private LinearLayout detailContainer;
    private LinearLayout shopContainer;
    private RelativeLayout everyContainer;
    private RelativeLayout newContainer;
    private MyListView listView;
    private MyGridView gridView;
    private LinearLayout rulesContainer;

    private CreditDailyAdapter dailyAdapter;
    private CreditBeginnerAdapter beginnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);

        // initView must run before registerListener, because registerListener uses the views that
        // initView looks up.
        initView();
        registerListener();
    }

    /**
     * Convenience launcher that opens this screen with an intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyCreditActivity.class);
        context.startActivity(starter);
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        txtTotal = (TextView) findViewById(R.id.activity_my_credit_total);
        txtToday = (TextView) findViewById(R.id.activity_my_credit_today);
        detailContainer = (LinearLayout) findViewById(R.id.activity_my_credit_detail);
        shopContainer = (LinearLayout) findViewById(R.id.activity_my_credit_shop);
        everyContainer = (RelativeLayout) findViewById(R.id.activity_my_credit_everyday);
        newContainer = (RelativeLayout) findViewById(R.id.activity_my_credit_newpeople);
        listView = (MyListView) findViewById(R.id.activity_my_credit_listview);
        gridView = (MyGridView) findViewById(R.id.activity_my_credit_gridview);

        // The title and all the views are bound once here, and every later update goes through
        // setData.
        txtTitle.setText(getResources().getString(R.string.myCreditMark));
        rulesContainer = (LinearLayout) findViewById(R.id.activity_my_credit_rules);
    }

    /**
     * Data loads here rather than in onCreate, so coming back from the rules, detail or shop
     * screens shows fresh totals and statuses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * 获取个人积分
     */
    private void getData() {
        // The progress dialog is dismissed on both success and failure, so it never stays up after
        // a reply.
        showProgressDialog();
        JiFenApi.getMyJifen(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object object, String statusLine) {
                // On success the reply object is a ResultModel, and its result carries the totals
                // and both task lists.
                ResultModel resultModel = (ResultModel) object;
                ResultDataModel model = resultModel.result;
                setData(model);
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                ToastUtils.showShortToast(MyCreditActivity.this, desc);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 显示数据
     */
    private void setData(ResultDataModel model) {
        // For example, a today_jifen of 5 produces the text 今日获得学分5分.
        txtTotal.setText(model.total_jifen);
        txtToday.setText("今日获得学分" + model.today_jifen + "分");

        // A null or empty daily list hides both its header and the list.
        if (model.daily_punch != null && model.daily_punch.size() > 0) {
            everyContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is built once and later reloads reuse it through dataChange, but it is
            // still reattached to the list each time.
            if (dailyAdapter == null) {
                dailyAdapter = new CreditDailyAdapter(this, model.daily_punch);
            } else {
                dailyAdapter.dataChange(model.daily_punch);
            }
            listView.setAdapter(dailyAdapter);
        } else {
            everyContainer.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }


        // Beginner tasks follow the same show, hide and reuse rules as the daily tasks, using the
        // grid.
        if (model.beginner_mission != null && model.beginner_mission.size() > 0) {
            newContainer.setVisibility(View.VISIBLE);

            // With exactly two tasks the grid gets 75dp side padding, 10dp top and bottom padding,
            // 15dp between columns and two columns; other counts keep the layout's own grid
            // settings.
            if (model.beginner_mission.size() == 2) {
                gridView.setPadding(DipToPx.dip2px(this, 75.0F), DipToPx.dip2px(this, 10.0F), DipToPx.dip2px(this, 75.0F), DipToPx.dip2px(this, 10.0F));
                gridView.setHorizontalSpacing(DipToPx.dip2px(this, 15.0F));
                gridView.setNumColumns(2);
            }
            gridView.setVisibility(View.VISIBLE);
            if (beginnerAdapter == null) {
                beginnerAdapter = new CreditBeginnerAdapter(this, model.beginner_mission);
            } else {
                beginnerAdapter.dataChange(model.beginner_mission);
            }
            gridView.setAdapter(beginnerAdapter);
        } else {
            newContainer.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        rulesContainer.setOnClickListener(this);
        detailContainer.setOnClickListener(this);
        shopContainer.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * Routes the four registered views by id; the rules entry opens the same web page as the daily
     * dialog's rules button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            //积分规则
            case R.id.activity_my_credit_rules:
                BJActionUtil.sendToTarget(this, Constants.BASE_WEB_URL + "jifen/studentRule");
                break;
            //积分明细
            case R.id.activity_my_credit_detail:
                MyLearnCreditActivity.start(this, null);
                break;
            //积分商城
            case R.id.activity_my_credit_shop:
                CreditActivity.start(this);
                break;
        }
    }

    /**
     * Public entry point for the adapters after a reward is claimed; it reloads everything and
     * shows the progress dialog again.
     */
    public void refresh() {
        getData();
    }
}
