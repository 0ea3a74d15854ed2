/*
 * Shows an appeal screen for one order, where the user picks one of five reasons and confirms to
 * submit an appeal for the serial number passed in the intent. Each clickReason method highlights
 * its own row in blue, shows that row's marker, greys the other rows and divider lines, and stores
 * a reason code in the reason field. Confirm refuses to submit while no reason is chosen.
 * Otherwise it sends the serial number, the code and a fixed description through
 * OrderApi.orderDetailAppeal. On success it returns RESULT_OK with LAST_ACTIVITY set to 4 and
 * closes. A touch-down outside the window bounds, or the close button, also closes the screen.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;

/**
 * 订单详情申诉页
 */
public class OrderDetailAppealActivity extends BaseActivity implements View.OnClickListener {

    public static final int ACTIVITY_ORDERDETAIL_APPEAL = 10;

    /**
     * Container whose background is switched to the stroked shape on the first reason click and
     * stays that way afterwards.
     */
    private LinearLayout reasonContainer;
    private RelativeLayout reasonOne;
    private RelativeLayout reasonTwo;
    private RelativeLayout reasonThree;
    private RelativeLayout reasonFour;
    private RelativeLayout reasonFive;
    private Button btnClose;
    private Button btnConfirmAppeal;
    private TextView txtReasonOne;
    private TextView txtReasonTwo;
    private TextView txtReasonThree;
    private TextView txtReasonFour;
    private TextView txtReasonFive;
    /**
     * Per-row marker views; after any reason click exactly one of the five is VISIBLE and the
     * others are INVISIBLE, keeping their layout space.
     */
    private TextView txtReasonOnePigeon;
    private TextView txtReasonTwoPigeon;
    private TextView txtReasonThreePigeon;
    private TextView txtReasonFourPigeon;
    private TextView txtReasonFivePigeon;

    /**
     * These colour strings are parsed with Color.parseColor on every click, so they must stay in a
     * form parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
     */
    private String colorMiddleBlack = "#666666";
    private String colorBlue = "#427ec0";
    private String colorGrey = "#e6e6e6";
    private TextView txtTopLine;
    private TextView txtMiddleLine;
    private TextView txtBottomLine;
    private TextView txtBotton1Line;
    /**
     * Stays null until a row is clicked, and the confirm button checks for null. Rows one to four
     * set "1" to "4" and row five sets "100".
     */
    private String reason = null;
    /**
     * Taken from the "serial_number" extra; if the extra is absent it stays null and is passed to
     * the request as is.
     */
    private String serialNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_appeal);
        // initView must run first because registerListener attaches listeners to the fields it
        // fills; the reverse order would dereference null views.
        initView();
        registerListener();
    }

    private void initView() {
        serialNumber = getIntent().getStringExtra("serial_number");
        MyDebug.print(serialNumber);
        reasonContainer = (LinearLayout) findViewById(R.id.activity_orderdetail_appeal_reasonContainer);
        reasonOne = (RelativeLayout) findViewById(R.id.activity_orderdetail_appeal_reasonOne);
        reasonTwo = (RelativeLayout) findViewById(R.id.activity_orderdetail_appeal_reasonTwo);
        reasonThree = (RelativeLayout) findViewById(R.id.activity_orderdetail_appeal_reasonThree);
        reasonFour = (RelativeLayout) findViewById(R.id.activity_orderdetail_appeal_reasonFour);
        reasonFive = (RelativeLayout) findViewById(R.id.activity_orderdetail_appeal_reasonFive);
        btnClose = (Button) findViewById(R.id.activity_orderdetail_appeal_btn_close);
        btnConfirmAppeal = (Button) findViewById(R.id.activity_orderdetail_appeal_btn_confirmAppeal);
        txtReasonOne = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonOne_txt);
        txtReasonTwo = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonTwo_txt);
        txtReasonThree = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonThree_Txt);
        txtReasonFour = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonFour_txt);
        txtReasonFive = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonFive_txt);
        txtReasonOnePigeon = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonOne_pigeon);
        txtReasonTwoPigeon = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonTwo_pigeon);
        txtReasonThreePigeon = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonThree_pigeon);
        txtReasonFourPigeon = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonFour_pigeon);
        txtReasonFivePigeon = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonFive_pigeon);
        txtTopLine = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonTop_line);
        txtMiddleLine = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonMiddle_line);
        txtBottomLine = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonBottom_line);
        txtBotton1Line = (TextView) findViewById(R.id.activity_orderdetail_appeal_reasonBottom1_line);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window finishes the screen, and returning true consumes
        // it. Moves and ups, or touches inside the window, go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are truncated to int and compared with the decor view size, widened by the
     * window touch slop. For example, with a width of 600 and a slop of 16, x = 610 is still
     * inside, while x = 617 or x = -17 counts as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
    }

    private void registerListener() {
        reasonOne.setOnClickListener(this);
        reasonTwo.setOnClickListener(this);
        reasonThree.setOnClickListener(this);
        reasonFour.setOnClickListener(this);
        reasonFive.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnConfirmAppeal.setOnClickListener(this);
    }

    /**
     * One listener serves all seven clickable views and dispatches on view id. Ids not listed fall
     * through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_orderdetail_appeal_reasonOne:
            clickReasonOne();
            break;

        case R.id.activity_orderdetail_appeal_reasonTwo:
            clickReasonTwo();
            break;

        case R.id.activity_orderdetail_appeal_reasonThree:
            clickReasonThree();
            break;

        case R.id.activity_orderdetail_appeal_reasonFour:
            clickReasonFour();
            break;

        case R.id.activity_orderdetail_appeal_reasonFive:
            clickReasonFive();
            break;

        case R.id.activity_orderdetail_appeal_btn_close:
            finish();
            break;

        case R.id.activity_orderdetail_appeal_btn_confirmAppeal: {
            // Without a chosen reason only a prompt is toasted and no request is made.
            if (reason == null) {
                showToast("请选择申诉原因");
            } else {
                showProgressDialog();
                // The description argument is the same fixed text for every reason; only the
                // reason code varies with the user's choice.
                OrderApi.orderDetailAppeal(OrderDetailAppealActivity.this,UserHolderUtil.getUserHolder(this).getAutoAuth(),serialNumber, reason, "手机端申诉订单其他原因",
                        new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String result) {
                                dismissProgressDialog();
                                // The result must be set before finish so the caller's
                                // onActivityResult receives RESULT_OK with LAST_ACTIVITY = 4.
                                Intent intent = new Intent();
                                intent.putExtra("LAST_ACTIVITY", 4);
                                setResult(RESULT_OK, intent);
                                ResultModel model = (ResultModel) obj;
                                // Shows the server's message from the parsed model before closing.
                                showToast(model.message);
                                finish();
                            }

                            // On failure the screen stays open with the current selection and
                            // reason kept, so the user can press confirm again.
                            @Override
                            public void onFailed(int result, String info) {
                                dismissProgressDialog();
                                showToast(info);
                            }
                        });
            }
        }
            break;

        default:
            break;
        }

    }

    /**
     * Every text colour and marker is set explicitly rather than undoing only the previous choice,
     * so the display is correct whatever was selected before, including nothing.
     */
    private void clickReasonOne() {
        reasonContainer.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
        txtReasonOne.setTextColor(Color.parseColor(colorBlue));
        txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFive.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonOnePigeon.setVisibility(View.VISIBLE);
        txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
        txtReasonThreePigeon.setVisibility(View.INVISIBLE);
        txtReasonFourPigeon.setVisibility(View.INVISIBLE);
        txtReasonFivePigeon.setVisibility(View.INVISIBLE);
        // The four divider lines are painted grey on every selection, whichever row is chosen.
        txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBotton1Line.setBackgroundColor(Color.parseColor(colorGrey));
        reason = "1";

    }

    /**
     * Same pattern as clickReasonOne, with row two highlighted and code "2".
     */
    private void clickReasonTwo() {
        reasonContainer.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
        txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonTwo.setTextColor(Color.parseColor(colorBlue));
        txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFive.setTextColor(Color.parseColor(colorMiddleBlack));

        txtReasonOnePigeon.setVisibility(View.INVISIBLE);
        txtReasonTwoPigeon.setVisibility(View.VISIBLE);
        txtReasonThreePigeon.setVisibility(View.INVISIBLE);
        txtReasonFourPigeon.setVisibility(View.INVISIBLE);
        txtReasonFivePigeon.setVisibility(View.INVISIBLE);
        txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBotton1Line.setBackgroundColor(Color.parseColor(colorGrey));
        reason = "2";

    }

    /**
     * Same pattern as clickReasonOne, with row three highlighted and code "3".
     */
    private void clickReasonThree() {
        reasonContainer.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
        txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonThree.setTextColor(Color.parseColor(colorBlue));
        txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFive.setTextColor(Color.parseColor(colorMiddleBlack));

        txtReasonOnePigeon.setVisibility(View.INVISIBLE);
        txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
        txtReasonThreePigeon.setVisibility(View.VISIBLE);
        txtReasonFourPigeon.setVisibility(View.INVISIBLE);
        txtReasonFivePigeon.setVisibility(View.INVISIBLE);
        txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBotton1Line.setBackgroundColor(Color.parseColor(colorGrey));
        reason = "3";

    }

    /**
     * Same pattern as clickReasonOne, with row four highlighted and code "4".
     */
    private void clickReasonFour() {
        reasonContainer.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
        txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFour.setTextColor(Color.parseColor(colorBlue));
        txtReasonFive.setTextColor(Color.parseColor(colorMiddleBlack));

        txtReasonOnePigeon.setVisibility(View.INVISIBLE);
        txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
        txtReasonThreePigeon.setVisibility(View.INVISIBLE);
        txtReasonFourPigeon.setVisibility(View.VISIBLE);
        txtReasonFivePigeon.setVisibility(View.INVISIBLE);
        txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBotton1Line.setBackgroundColor(Color.parseColor(colorGrey));
        reason = "4";

    }

    /**
     * Row five follows the same pattern but stores "100" rather than "5", so the codes are not
     * simply row numbers.
     */
    private void clickReasonFive() {
        reasonContainer.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
        txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
        txtReasonFive.setTextColor(Color.parseColor(colorBlue));

        txtReasonOnePigeon.setVisibility(View.INVISIBLE);
        txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
        txtReasonThreePigeon.setVisibility(View.INVISIBLE);
        txtReasonFourPigeon.setVisibility(View.INVISIBLE);
        txtReasonFivePigeon.setVisibility(View.VISIBLE);
        txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
        txtBotton1Line.setBackgroundColor(Color.parseColor(colorGrey));
        // This is the only row whose code breaks the one-to-four sequence; the confirm handler
        // sends whatever string is stored here unchanged.
        reason = "100";
    }
}
