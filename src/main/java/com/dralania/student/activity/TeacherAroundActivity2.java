/*
 * Lists the subjects around the coordinates passed in as the "lat" and "lng" extras and hands the
 * chosen subject back to the caller. onCreate reads the extras and calls loadData, which queries
 * SearchTeacherApi and either fills the list or shows the empty view. Tapping a row returns the
 * subject's id and name as "CATEGORY-ID" and "CATEGORY-NAME" with RESULT_OK and closes the screen.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherAroundAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

public class TeacherAroundActivity2 extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tvTitle;

    private RelativeLayout rlEmpty;
    private Button rlBack;

    private ListView lvSubjectList;
    private TeacherAroundAdapter teacherAroundAdapter;

    private LocationClient mLocClient;

    /**
     * Last successful response, read by the row click listener by position.
     */
    private ResultModel resultData;

    /**
     * Never assigned in this class, so the request sends null for the radius.
     */
    private String radius;
    private String lng;
    private String lat;

    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_around2);

        initView();
        registerListener();
        initData();

        // The extras must be read before loadData because the request uses them; a missing extra
        // yields null.
        lat = this.getIntent().getStringExtra("lat");
        lng = this.getIntent().getStringExtra("lng");

        loadData();
    }


    private void initData() {
        tvTitle.setText("附近老师");

        // teacherAroundAdapter is still null here, so the list starts empty until a load succeeds.
        lvSubjectList.setAdapter(teacherAroundAdapter);
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);

        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rlBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);

        lvSubjectList = (ListView) findViewById(R.id.lv_teacher);
    }


    private void registerListener() {
        rlBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    private void loadData() {
        SearchTeacherApi.aroundSubject(TeacherAroundActivity2.this, UserHolderUtil
                .getUserHolder(TeacherAroundActivity2.this).getAutoAuth(), lng, lat, radius, new
                ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        resultData = (ResultModel) obj;

                        // A null or zero-length subject_list shows the empty view and hides the
                        // list with INVISIBLE.
                        if (resultData.result.subject_list == null
                                || resultData.result.subject_list.length == 0) {
                            rlEmpty.setVisibility(View.VISIBLE);
                            lvSubjectList.setVisibility(View.INVISIBLE);

                        } else {
                            teacherAroundAdapter = new TeacherAroundAdapter(TeacherAroundActivity2
                                    .this, resultData.result.subject_list);
                            lvSubjectList.setAdapter(teacherAroundAdapter);

                            lvSubjectList.setVisibility(View.VISIBLE);
                        }
                    }


                    @Override
                    public void onFailed(int result, String info) {
                        // Failure only shows the message; the list and the empty view keep their
                        // current visibility.
                        showToast(info);
                    }
                });
        // Row position indexes the same subject_list the adapter was built from.
        lvSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("CATEGORY-ID", resultData.result.subject_list[position].id);
                intent.putExtra("CATEGORY-NAME", resultData.result.subject_list[position].name);
                // The result is set before finish so the caller receives the chosen subject's id
                // and name.
                TeacherAroundActivity2.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
