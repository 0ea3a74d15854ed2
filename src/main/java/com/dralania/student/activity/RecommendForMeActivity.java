/*
 * Collects a course name, the user's name and phone number, and a study mode, then submits them
 * with the stored auto-auth token as a quick teacher recommendation through SearchTeacherApi. The
 * spinner's selected label is stored in studyType and turned into a numeric type code only when
 * the user submits. On success the server message is returned to the caller as the "message" extra
 * with RESULT_OK and the activity finishes; on failure it stays open and shows a toast. A second
 * button opens the dialer on the service number. A touch-down outside the window closes the
 * activity.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

public class RecommendForMeActivity extends BaseActivity implements View.OnClickListener{

    private Button btnCall;
    private Button btnRecommend;
    private EditText editPhone, editName, editCourseName;
    private Spinner spinStudyType;
    /**
     * Holds the label text of the current spinner item, set in onItemSelected and compared against
     * fixed labels in onClick.
     */
    private String studyType;
    private String[] mStringArray;
    private ArrayAdapter<String> mAdapter;
    /**
     * This is the code sent as the type argument. It starts as "8", the same code the first mapped
     * label gives. Because it is a field, a label that matches none of the checks keeps whatever
     * code was set last.
     */
    private String type = "8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_for_me);
        initView();
        registerListener();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so one press outside closes the activity; returning true
        // consumes the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            //击打容器以外关闭
            finish();

            return true;
        }

        return super.onTouchEvent(event);
    }
    /**
     * 点击容器以外判定
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // Coordinates are relative to the window, so a touch outside it gives negative values or
        // values beyond its size.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop adds a tolerance band. For example, with slop 16 and a decor width of 720, x =
        // 740 is outside because it exceeds 736, while x = -10 is still inside because it is not
        // below -16.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void initView(){
        spinStudyType = (Spinner) findViewById(R.id.activity_recommend_for_me_spinner);
        // These labels must match the literal strings tested in onClick, or type is not changed on
        // submit.
        mStringArray = getResources().getStringArray(R.array.spinner_resourse);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStringArray);
        editCourseName = (EditText) findViewById(R.id.activity_recommend_for_me_edit_courseName);
        editName = (EditText) findViewById(R.id.activity_recommend_for_me_edit_name);
        editPhone = (EditText) findViewById(R.id.activity_recommend_for_me_edit_phone);
        btnCall = (Button) findViewById(R.id.activity_recommend_for_me_btn_call);
        btnRecommend = (Button) findViewById(R.id.activity_recommend_for_me_btn_recommend);
        mAdapter.setDropDownViewResource(R.layout.item_spinner_text);
        spinStudyType.setAdapter(mAdapter);
        spinStudyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the closed row being the TextView from simple_spinner_item;
                // recoloring it changes the text shown in the collapsed spinner.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.middle_black));
                studyType = tv.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void registerListener(){
        btnRecommend.setOnClickListener(this);
        btnCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.activity_recommend_for_me_btn_recommend:

                // The fields are checked in order and only the first empty one is reported;
                // trimming makes whitespace-only input count as empty.
                if(editCourseName.getText().toString().trim().equals("")){
                    showToast("课程信息不能为空");
                }else if(editName.getText().toString().trim().equals("")){
                    showToast("您的姓名不能为空");
                }else if(editPhone.getText().toString().trim().equals("")){
                    showToast("您的电话不能为空");
                }else {
                    // Mapping: 老师上门 gives 8, 学生上门 gives 4, 协商地点 gives 1 and 在线教学 gives 2.
                    if(studyType.equals("老师上门")){
                        type = "8";
                    }
                    if(studyType.equals("学生上门")){
                        type = "4";
                    }
                    if(studyType.equals("协商地点")){
                        type = "1";
                    }
                    if(studyType.equals("在线教学")){
                        type = "2";
                    }

                    // The same trimmed values that passed validation are sent.
                    SearchTeacherApi.quikRecommendTeacher(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), editName.getText().toString().trim(),
                            editPhone.getText().toString().trim(), editCourseName.getText().toString().trim(), type, new ApiListener() {
                                @Override
                                public void onSuccess(Object obj, String result) {
                                    ResultModel model = (ResultModel) obj;
                                    Intent intent = new Intent();
                                    // The caller reads the server's message from this extra in its
                                    // result handling.
                                    intent.putExtra("message", model.message);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onFailed(int result, String info) {
                                    // The activity stays open, so the user can correct the fields
                                    // and submit again.
                                    showToast(info);
                                }
                            });
                }
                break;
            case R.id.activity_recommend_for_me_btn_call:
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // by itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.serviceTel)));
                // This flag starts the dialer in its own task.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;
        }
    }


}
