/*
 * Shows the teachers found for one map group as a paged list. onCreate reads the search filters
 * and the LbsGroupModel from the launching Intent, builds the views and then requests the first
 * page. The list's load-more callbacks call initData again. Each response either creates the
 * adapter or appends to it, and next_cursor carries the paging position from one request to the
 * next. Tapping a row opens TeacherInfoActivityV2 for that teacher, and onDestroy clears the
 * adapter and fields.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.NewSearchTeacherResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.LbsGroupModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;

/**
 * 首页-地图搜索结果三级页
 *
 */
public class MapSearchResultActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private TextView txtTitle;
    private LoadMoreListView listView;
    private String course;
    private String date;
    private String approach;
    private String video;
    private String price_start;
    private String price_end;
    private String dst_lat;
    private String dst_lng;
    private LbsGroupModel lsgModel;
    /**
     * Paging cursor sent with each search and replaced by the server's next_cursor after every
     * successful page; it starts at "1" so the first request asks for the first page.
     */
    private String next_cursor;
    private int sex;
    private int has_class;
    private int teacher_type;
    private NewSearchTeacherResultAdapter adapter;

    public MapSearchResultActivity() {
        super();
        this.next_cursor = "1";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_searchresult);
        // initGetIntent must run before initView, which reads lsgModel for the title, and
        // registerListener needs the views that initView finds.
        initGetIntent();
        initView();
        registerListener();
        // Both callbacks in initData dismiss this dialog, so it covers the first load whether it
        // succeeds or fails.
        showProgressDialog();
        initData();
    }

    private void initGetIntent() {
        // Missing int extras default to 0, while missing string extras stay null and are sent to
        // the search as null.
        sex = getIntent().getIntExtra("sex", 0);
        this.course = this.getIntent().getStringExtra("course");
        date = getIntent().getStringExtra("date");
        approach = getIntent().getStringExtra("approach");
        video = getIntent().getStringExtra("video");
        price_start = getIntent().getStringExtra("price_start");
        price_end = getIntent().getStringExtra("price_end");
        dst_lat = getIntent().getStringExtra("dst_lat");
        dst_lng = getIntent().getStringExtra("dst_lng");
        has_class = getIntent().getIntExtra("has_class", 0);
        teacher_type = getIntent().getIntExtra("teacher_type", 0);
        // The group model supplies the origin coordinates for every search request and the count
        // shown in the title.
        lsgModel = (LbsGroupModel) getIntent().getSerializableExtra("GROUP_MODEL");
    }

    private void initData() {
        // Filters this screen does not set are sent as null. The group's lng and lat are turned
        // into strings by concatenation with an empty string, and dst_lng and dst_lat are passed
        // as read from the Intent.
        SearchTeacherApi.SearchTeacher(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                null, course, sex, null, null,
                date, approach, null, next_cursor, video, price_start,
                price_end, null, has_class, teacher_type, "" + lsgModel.lng, "" + lsgModel.lat, "1", dst_lng, dst_lat,null,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        dismissProgressDialog();
                        // onDestroy nulls listView, so a response that arrives after the screen is
                        // gone returns here without touching any view.
                        if (listView == null) {
                            return;
                        }
                        // The first page creates the adapter and attaches it; later pages are
                        // appended, so rows accumulate across requests.
                        if (adapter == null) {
                            adapter = new NewSearchTeacherResultAdapter(MapSearchResultActivity.this, model.result.teacher_list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.addData(model.result.teacher_list);
                        }

                        // Storing the server's cursor makes the next load-more call continue after
                        // the rows just added.
                        next_cursor = model.result.next_cursor;
                        listView.onBottomLoadMoreComplete();
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        showToast(info);
                        if (listView == null) {
                            return;
                        }
                        // The failure is reported to the list with the server's message; the
                        // list's onClickListener callback then calls initData again with the
                        // unchanged cursor.
                        listView.onBottomLoadMoreFailed(info);
                    }
                });

    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        listView = (LoadMoreListView) findViewById(R.id.activity_map_searchresult_listView);
        listView.setDividerHeight(0);
        if (lsgModel != null) {
            // The title is the group's teacher count followed by a fixed suffix string.
            txtTitle.setText(lsgModel.count + "\u4f4d\u8001\u5e08");
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        // Both callbacks reissue the same search with the current next_cursor, so reaching the
        // bottom and clicking the footer both fetch the next page.
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                initData();
            }

            @Override
            public void onClickListener() {
                initData();
            }
        });
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
                Intent teacherInfoIntent2 = new Intent(MapSearchResultActivity.this,TeacherInfoActivityV2.class);
                // The adapter maps the clicked position to a teacher id, which is passed on as
                // user_id.
                teacherInfoIntent2.putExtra("user_id",adapter.getTeacherNum(arg2));
                startActivity(teacherInfoIntent2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_with_back_btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null if no page ever loaded, hence the check before clearing it.
        if (null != adapter) {
            adapter.removeAll();
        }
        btnBack = null;
        txtTitle = null;
        listView = null;
        course = null;
        date = null;
        approach = null;
        video = null;
        price_start = null;
        price_end = null;
        dst_lat = null;
        dst_lng = null;
        lsgModel = null;
        next_cursor = null;
        System.gc();
    }
}
