/*
 * Lets the user report a topic. It loads the list of report reasons for the topic id and type
 * passed in the intent, shows them in a list, and on commit sends the ids of the selected reasons.
 * The reason list is kept in data, and commit reads isSelect from the same bean objects that were
 * given to the adapter. Results 200 and 201 tell the caller whether the report went through.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.ReportBean;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.ToastUtils;
import com.talrolor.xxtt.adapter.ReportListAdapter;
import com.talrolor.xxtt.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    ListView lv_report;
    View btn_commit;

    int topicType;
    long topicId;

    List<ReportBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState, String instanceState) {
        setContentView(R.layout.activity_report, true, false, false);

        Intent intent = getIntent();
        // Both default to 0 when the caller leaves them out.
        topicType = intent.getIntExtra("topicType", 0);
        topicId = intent.getLongExtra("topicId", 0);

    }

    @Override
    protected void initView() {
        lv_report = (ListView) findViewById(R.id.lv_report);
        btn_commit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initialize() {
        setTitleText("举报");
    }

    @Override
    protected void initClickListener() {
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void initHttpListener() {

        // On success the returned list becomes data and is shown; a null list leaves the screen
        // empty, and commit then does nothing.
        new XXTT_NEWAPi().commonReportList(topicId, topicType, this, new XXTT_ApiListenerImp<ArrayList<ReportBean>>() {
            @Override
            public void onSuccess(ArrayList<ReportBean> data, String info) {
                if (data != null) {

                    ReportActivity.this.data = data;
                    lv_report.setAdapter(new ReportListAdapter(ReportActivity.this, data));
                }
            }
        });

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit) {
            commit();
        }
    }

    private void commit() {
        // Nothing happens until the reason list has loaded.
        if (data != null) {
            StringBuffer sb = new StringBuffer();
            for (ReportBean bean : data) {

                if (bean.isSelect()) {

                    // Builds a comma-separated list of the selected ids, e.g. ids 3 and 7 give
                    // "3,7,", and the trailing comma is cut below to leave "3,7".
                    sb.append(bean.getId());
                    sb.append(",");
                }
            }

            String reportIds = sb.toString();
            // With no selection the string is empty, so the user is asked to pick a reason.
            if (TextUtils.isEmpty(reportIds)) {

                ToastUtils.showToast(ReportActivity.this, "请选择举报原因");

            } else {
                sb.deleteCharAt(sb.length() - 1);
                reportIds = sb.toString();

                new XXTT_NEWAPi().commonReport(topicId, topicType, reportIds, this, new XXTT_ApiListenerImp<Object>() {
                    @Override
                    public void onSuccess(Object data, String info) {

                        CustomeToast.showIMAGEToast(ReportActivity.this, "举报成功");

                        // 200 signals success to the caller; on error or failure the result is 201
                        // and the screen stays open so the user can try again.
                        setResult(200);
                        finish();
                    }

                    @Override
                    public void onError(int code, String info) {
                        setResult(201);
                        ToastUtils.showToast(info);
                    }

                    @Override
                    public void onFailed(int stateCode, String info) {
                        setResult(201);
                        ToastUtils.showToast(info);
                    }
                });
            }
        }
    }
}
