/*
 * Shows and changes the switch for a purchase order, with labels, a toggle image and a confirm
 * button. onCreate reads the serializable "order" extra, shows a progress dialog and queries
 * qreserveNotice with the order's purchase_id; on success it swaps the placeholder container for
 * the real one and sets the switch from qreserve_sign. Tapping the toggle flips only the local
 * isopen state and the confirm button's text. Confirming sends qreserveLesson with a type string
 * taken from isopen and the order's user number, and success finishes with RESULT_OK, as does the
 * close button. The detail link opens a bundled HTML page in MyWebViewActivity.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

public class TeacherArrangeCourseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topContainer;
    private RelativeLayout topContainernull;

    private TextView txtclose;
    private TextView txtopen;
    private TextView txtdetail;

    private Button makesureOpen;
    private ImageView opencontrol;
    private Button closeactivity;

    /**
     * Required: purchase_id is read in onCreate and user.number on confirm, so the "order" extra
     * must be present.
     */
    private PurchaseModel order;
    /**
     * Mirrors the toggle image and the button text; only openControl and closeControl change it.
     */
    private boolean isopen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_arrange_course);

        order = (PurchaseModel) this.getIntent().getSerializableExtra("order");

        initView();
        registerListener();
        // Shown before the request and dismissed in both callbacks.
        showProgressDialog();
        CourseTimeTableApi.qreserveNotice(TeacherArrangeCourseActivity
                .this, UserHolderUtil.getUserHolder
                (TeacherArrangeCourseActivity.this)
                .getAutoAuth(), order.purchase_id, new
                ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        dismissProgressDialog();
                        // The placeholder container is hidden and the real one shown only after a
                        // successful query; on failure the placeholder stays.
                        topContainernull.setVisibility(View.GONE);
                        topContainer.setVisibility(View.VISIBLE);
                        ResultModel model = (ResultModel) obj;
                        // A qreserve_sign of 0 shows the switch closed and 1 shows it open; any
                        // other value leaves the views as laid out and isopen false.
                        if (model.result.qreserve_sign == 0) {
                            closeControl();
                        } else if (model.result.qreserve_sign == 1) {
                            openControl();
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        dismissProgressDialog();
                        showToast(info);
                    }
                });


    }

    private void registerListener() {
        opencontrol.setOnClickListener(TeacherArrangeCourseActivity.this);
        txtdetail.setOnClickListener(TeacherArrangeCourseActivity.this);
        makesureOpen.setOnClickListener(TeacherArrangeCourseActivity.this);
        closeactivity.setOnClickListener(TeacherArrangeCourseActivity.this);

    }

    private void initView() {
        topContainer = (RelativeLayout) findViewById(R.id.activity_arrange_course_topcontainer);
        topContainernull = (RelativeLayout) findViewById(R.id
                .activity_arrange_course_topcontainer_null);

        txtclose = (TextView) findViewById(R.id.activity_arrange_course_close);
        txtopen = (TextView) findViewById(R.id.activity_arrange_course_open);
        opencontrol = (ImageView) findViewById(R.id.activity_arrange_course_control);
        txtdetail = (TextView) findViewById(R.id.activity_arrange_course_detail);

        makesureOpen = (Button) findViewById(R.id.activity_arrange_btn_makesureopen);
        closeactivity = (Button) findViewById(R.id.titlebar_with_arrangecourse_txt_close);


        // Colours the detail text around its first "查": the part before it gets middle_black and
        // the rest, from that character on, middle_blue. For a text of "abc查看", position is 3, so
        // characters 0 to 3 are black and 3 to 5 blue.
        String bankCardAndNum = txtdetail.getText().toString();
        int position = bankCardAndNum.indexOf("查");
        SpannableString ss = new SpannableString(bankCardAndNum);
        ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources()
                .getColor(R.color.middle_black)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
        ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources()
                .getColor(R.color.middle_blue)), position, bankCardAndNum.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
        txtdetail.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_arrangecourse_txt_close:
                // Returns RESULT_OK even though nothing was sent, so the caller is told the same
                // as after a confirm.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.activity_arrange_course_control:
                // Only flips the local state; nothing reaches the server until the confirm button
                // is pressed.
                if (isopen) {
                    closeControl();
                } else if (!isopen) {
                    openControl();
                }
                break;

            case R.id.activity_arrange_course_detail:
                // Opens a bundled asset page, passing the title and URL as the "NAME" and "URL"
                // extras.
                Intent intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("NAME", "闪电约课");
                intent.putExtra("URL", "file:///android_asset/qreserve.html");
                startActivity(intent);
                break;

            case R.id.activity_arrange_btn_makesureopen:
                // The state shown is sent as the type: "0" when isopen is false and "1" when it is
                // true.
                String type = null;
                if (!isopen) {
                    type = "0";
                } else if (isopen) {
                    type = "1";
                }
                // No progress dialog is shown for this request; on failure the screen stays open
                // with a message.
                CourseTimeTableApi.qreserveLesson(TeacherArrangeCourseActivity.this,
                        UserHolderUtil.getUserHolder(TeacherArrangeCourseActivity
                                .this).getAutoAuth(), type, order.user.number,
                        new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String result) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailed(int result, String info) {
                                showToast(info);
                            }
                        });
                break;
        }
    }

    /**
     * Puts the views in the open state: sets isopen, shows the open switch image and gives the
     * open label high_black and the closed label low_black.
     */
    private void openControl() {
        makesureOpen.setText("确认开启闪电约课");
        isopen = true;
        opencontrol.setImageResource(R.drawable.ic_switch_open);
        txtclose.setTextColor(getApplicationContext().getResources().getColor(R.color
                .low_black));
        txtopen.setTextColor(getApplicationContext().getResources().getColor(R.color
                .high_black));
    }

    /**
     * Puts the views in the closed state, the mirror of openControl: clears isopen, shows the off
     * image and swaps the two label colours.
     */
    private void closeControl() {
        makesureOpen.setText("确认关闭闪电约课");
        isopen = false;
        opencontrol.setImageResource(R.drawable.ic_switch_turnoff);
        txtclose.setTextColor(getApplicationContext().getResources().getColor(R.color
                .high_black));
        txtopen.setTextColor(getApplicationContext().getResources().getColor(R.color
                .low_black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
