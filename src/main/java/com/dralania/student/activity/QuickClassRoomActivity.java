/*
 * Lists the user's upcoming and in-progress courses fetched from StudentAppApi and, when a row is
 * tapped, opens that course's order page in MyWebViewActivity. onCreate calls initView before
 * starting the request, so the click listener is set first. That listener reads the list field,
 * which the success callback replaces with the same list it gives CourseAdapter, so row positions
 * line up.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.coursetable.CourseAdapter;
import com.dralania.student.model.NewCourseListModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class QuickClassRoomActivity extends BaseActivity {

    private ListView listview;
    /**
     * Empty until the request succeeds; after a failure it stays empty and no adapter is set.
     */
    private List<NewCourseListModel> list = new ArrayList<NewCourseListModel>();
    private RelativeLayout btn_back;
    private TextView title;
    private String status_text;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_class_room);

        status_text = getIntent().getStringExtra("STATUS_TEXT");

        initView();

        StudentAppApi.getFutureAndProcessingCoursesList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        ResultModel model = (ResultModel) obj;
                        list = model.result.course_list;
                        listview.setAdapter(new CourseAdapter(QuickClassRoomActivity.this,list));
                    }

                    // Failures are ignored: the list stays empty and no message is shown.
                    @Override
                    public void onFailed(int code, String info) {

                    }
                });

    }

    private void initView() {
        listview = (ListView) findViewById(R.id.activity_quick_class_room_listview);

        btn_back = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        title = (TextView) findViewById(R.id.titlebar_with_back_txt_title);

        // Default title, replaced by the STATUS_TEXT extra when one was passed.
        title.setText("上课中");
        if(status_text != null){
            title.setText(status_text);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(QuickClassRoomActivity.this, MyWebViewActivity.class);
                detailIntent.putExtra("URL",list.get(position).order_url);
                detailIntent.putExtra("TEACHER_ID",list.get(position).teacher_user_number);

                // Types "2" and "3" send TITLE_TYPE_NONE and "1" sends TITLE_TYPE_BUYAGAIN; any
                // other type sends no TITLE_TYPE extra.
                if(list.get(position).course_type.equals("2")){
                    detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
                }else if(list.get(position).course_type.equals("3")){
                    detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
                }else if(list.get(position).course_type.equals("1")){
                detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                     }
                startActivity(detailIntent);
            }
        });
    }

}
