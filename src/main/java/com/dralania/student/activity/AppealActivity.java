/*
 * Collects an appeal reason for the lesson identified by the "serial_number" extra and submits it
 * through CourseTimeTableApi. Four rows act as a single-choice group: each click handler repaints
 * all four rows and check images so only the tapped one is highlighted, and it sets a reason code.
 * Only the fourth row reveals the free-text container. Confirm does nothing but toast until a
 * reason is chosen. On success it returns the new order_lesson status with the incoming position
 * and type extras as RESULT_OK. A touch-down outside the window closes the screen.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

public class AppealActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtTitle;
    private Button btnBack;
    private RelativeLayout reasonOne;
    private RelativeLayout reasonTwo;
    private RelativeLayout reasonThree;
    private RelativeLayout reasonFour;
    private Button btnConfirmAppeal;
    private ImageView imgReasonOnePigeon;
    private ImageView imgReasonTwoPigeon;
    private ImageView imgReasonThreePigeon;
    private ImageView imgReasonFourPigeon;
    private LinearLayout otherContainer;
    private EditText reasonText;

    /**
     * Null means no reason chosen yet. Otherwise it holds "1", "2", "3" or "100", set by the four
     * row handlers.
     */
    private String reason = null;
    private String serialNumber = null;
    /**
     * position and type default to 0 when the extras are absent. They are echoed back unchanged in
     * the result so the caller can match the new status to its item.
     */
    private int position;
    private int type;

    private ApiListener apiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        initView();
        registerListener();
    }

    private void initView() {
        serialNumber = getIntent().getStringExtra("serial_number");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        otherContainer = (LinearLayout) findViewById(R.id.activity_appeal_other_container);
        reasonOne = (RelativeLayout) findViewById(R.id.activity_appeal_reasonOne);
        reasonTwo = (RelativeLayout) findViewById(R.id.activity_appeal_reasonTwo);
        reasonThree = (RelativeLayout) findViewById(R.id.activity_appeal_reasonThree);
        reasonFour = (RelativeLayout) findViewById(R.id.activity_appeal_reasonFour);
        btnConfirmAppeal = (Button) findViewById(R.id.activity_appeal_btn_confirmAppeal);
        imgReasonOnePigeon = (ImageView) findViewById(R.id.activity_appeal_reasonOne_pigeon);
        imgReasonTwoPigeon = (ImageView) findViewById(R.id.activity_appeal_reasonTwo_pigeon);
        imgReasonThreePigeon = (ImageView) findViewById(R.id.activity_appeal_reasonThree_pigeon);
        imgReasonFourPigeon = (ImageView) findViewById(R.id.activity_appeal_reasonFour_pigeon);
        reasonText = (EditText) findViewById(R.id.activity_appeal_other_reason_text);

        txtTitle.setText(R.string.course_appeal);
        txtTitle.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down outside the window bounds closes the screen, and returning true
        // consumes that event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, with a touch-slop margin on every side. With slop 8
     * and a decor width of 1080, x = 1085 still counts as inside, while x = 1090 and x = -9 count
     * as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void registerListener() {
        reasonOne.setOnClickListener(this);
        reasonTwo.setOnClickListener(this);
        reasonThree.setOnClickListener(this);
        reasonFour.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnConfirmAppeal.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_appeal_reasonOne:
                clickReasonOne();
                break;
            case R.id.activity_appeal_reasonTwo:
                clickReasonTwo();
                break;
            case R.id.activity_appeal_reasonThree:
                clickReasonThree();
                break;
            case R.id.activity_appeal_reasonFour:
                clickReasonFour();
                break;
            case R.id.activity_appeal_btn_confirmAppeal:
                // The null check keeps the request from being sent without a reason code; the
                // toast asks the user to pick a reason.
                if (reason == null) {
                    showToast("请选择申诉原因");
                } else {
                    showProgressDialog();
                    // The text field's content is sent with every reason, including when its
                    // container is hidden for reasons 1 to 3.
                    CourseTimeTableApi.appealCourseTable(this, UserHolderUtil.getUserHolder
                                    (this).getAutoAuth(), serialNumber, reason, reasonText.getText
                                    ().toString(),
                            new ApiListener() {
                                @Override
                                public void onSuccess(Object model, String msg) {
                                    // The progress dialog is dismissed first on both paths, so it
                                    // never outlives the request.
                                    dismissProgressDialog();
                                    ResultModel result = (ResultModel) model;
                                    MyLog.e("status", result.result.order_lesson.status);
                                    showToast(result.message);
                                    Intent intent = new Intent();
                                    // The status sent back is the one returned by the server for
                                    // the appealed lesson.
                                    intent.putExtra("status", (result
                                            .result).order_lesson.status);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", type);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onFailed(int reason, String errorInfo) {
                                    dismissProgressDialog();
                                    // The screen stays open after a failure, so the user can retry
                                    // with the same selection.
                                    showToast(errorInfo + "失败");
                                }
                            });
                }
                break;
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Each row handler sets all four rows and all four check images explicitly, rather than only
     * the previous selection, so the highlight holds whatever order the rows are tapped in.
     */
    private void clickReasonOne() {
        reasonOne.setBackgroundColor(getResources().getColor(R.color.white));
        reasonTwo.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonThree.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonFour.setBackgroundColor(getResources().getColor(R.color.grey_white));
        imgReasonOnePigeon.setBackgroundResource(R.drawable.btn_checkbox_select);
        imgReasonTwoPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonThreePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonFourPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        otherContainer.setVisibility(View.GONE);
        reason = "1";
    }

    private void clickReasonTwo() {
        reasonOne.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonTwo.setBackgroundColor(getResources().getColor(R.color.white));
        reasonThree.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonFour.setBackgroundColor(getResources().getColor(R.color.grey_white));
        imgReasonOnePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonTwoPigeon.setBackgroundResource(R.drawable.btn_checkbox_select);
        imgReasonThreePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonFourPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        otherContainer.setVisibility(View.GONE);
        reason = "2";
    }

    private void clickReasonThree() {
        reasonOne.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonTwo.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonThree.setBackgroundColor(getResources().getColor(R.color.white));
        reasonFour.setBackgroundColor(getResources().getColor(R.color.grey_white));
        imgReasonOnePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonTwoPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonThreePigeon.setBackgroundResource(R.drawable.btn_checkbox_select);
        imgReasonFourPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        otherContainer.setVisibility(View.GONE);
        reason = "3";
    }

    /**
     * Unlike the other rows, this one shows the free-text container and uses code "100" instead of
     * the next number in sequence.
     */
    private void clickReasonFour() {
        reasonOne.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonTwo.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonThree.setBackgroundColor(getResources().getColor(R.color.grey_white));
        reasonFour.setBackgroundColor(getResources().getColor(R.color.white));
        imgReasonOnePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonTwoPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonThreePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
        imgReasonFourPigeon.setBackgroundResource(R.drawable.btn_checkbox_select);
        otherContainer.setVisibility(View.VISIBLE);
        reason = "100";
    }
}
