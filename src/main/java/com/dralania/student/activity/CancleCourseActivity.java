/*
 * Lets the user pick one of four reasons for cancelling a booked lesson, optionally type extra
 * text, and send the cancellation to the server. The lesson's serial number, list position and
 * type arrive as intent extras. The four click handlers keep the highlighted row, the checkbox
 * images and the reason code in step, and the confirm button sends that code through
 * CourseTimeTableApi.cancelLesson. On success the server's order-lesson status goes back to the
 * caller with the original position and type, so the caller can update the matching entry. A press
 * outside the window also closes the screen.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dralania.student.util.UserHolderUtil;

/**
 * 取消课程界面
 */

public class CancleCourseActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtTitle;
	private Button btnBack;
	private RelativeLayout reasonOne;
	private RelativeLayout reasonTwo;
	private RelativeLayout reasonThree;
	private RelativeLayout reasonFour;
	private ImageView imgReasonOnePigeon;
	private ImageView imgReasonTwoPigeon;
	private ImageView imgReasonThreePigeon;
	private ImageView imgReasonFourPigeon;
	private Button btnConfirmCancle;
	private LinearLayout otherContainer;
	private EditText reasonText;
	private TextView txtReasonCount;
	/**
	 * Reason code sent to the server. It is null until a reason row is tapped, and confirm refuses
	 * to submit while it stays null.
	 */
	private String reason = null;
	/**
	 * Position and type are read from the launching intent only to be echoed back in the result
	 * intent, so the caller can find the entry that opened this screen. Both default to 0 when the
	 * extra is absent.
	 */
	private int position;

	private int type;

	/**
	 * Identifies the lesson being cancelled. It is passed unchanged to cancelLesson and is null if
	 * the extra is missing.
	 */
	private String serialNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_course);
		initView();
		registerListener();

	}

	private void initView() {
		serialNumber = getIntent().getStringExtra("serial_number");
		position =getIntent().getIntExtra("position", 0);
		type =getIntent().getIntExtra("type", 0);

		txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
		reasonOne = (RelativeLayout) findViewById(R.id.activity_cancle_course_reasonOne);
		reasonTwo = (RelativeLayout) findViewById(R.id.activity_cancle_course_reasonTwo);
		reasonThree = (RelativeLayout) findViewById(R.id.activity_cancle_course_reasonThree);
		reasonFour = (RelativeLayout) findViewById(R.id.activity_cancle_course_reasonFour);
		btnConfirmCancle = (Button) findViewById(R.id.activity_cancle_course_btn_confirmCancle);
		imgReasonOnePigeon = (ImageView) findViewById(R.id.activity_cancle_course_reasonOne_pigeon);
		imgReasonTwoPigeon = (ImageView) findViewById(R.id.activity_cancle_course_reasonTwo_pigeon);
		imgReasonThreePigeon = (ImageView) findViewById(R.id.activity_cancle_course_reasonThree_pigeon);
		imgReasonFourPigeon = (ImageView) findViewById(R.id.activity_cancle_course_reasonFour_pigeon);
		reasonText = (EditText) findViewById(R.id.activity_cancle_course_other_reason_text);
		otherContainer = (LinearLayout) findViewById(R.id.activity_cancle_course_other_container);
		txtReasonCount = (TextView) findViewById(R.id.activity_cancle_course_other_reason_text_count);

		txtTitle.setText(R.string.course_cancel);
		txtTitle.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (MotionEvent.ACTION_DOWN == event.getAction() && isOutOfBounds(this, event)) {
			finish();
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Event coordinates are relative to the window, so values below zero or beyond the decor
	 * view's size lie outside it. The system window touch slop widens the window by a margin on
	 * each side: with a slop of 16 and a decor view 720 wide, x = -10 or x = 730 still count as
	 * inside, while x = -20 counts as outside.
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
		btnConfirmCancle.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Keeps the counter label showing how much of the 500-character allowance is left for the
		// free-text reason.
		reasonText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the trimmed text is counted, so leading and trailing spaces use none of the
				// allowance: typing "  late  " shows 500 - 4 = 496. The value is not clamped here.
				txtReasonCount.setText(500 - s.toString().trim().length() + "字");
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_cancle_course_reasonOne:
			clickReasonOne();
			break;
		case R.id.activity_cancle_course_reasonTwo:
			clickReasonTwo();
			break;
		case R.id.activity_cancle_course_reasonThree:
			clickReasonThree();
			break;
		case R.id.activity_cancle_course_reasonFour:
			clickReasonFour();
			break;
		case R.id.activity_cancle_course_btn_confirmCancle:
			// Guards against submitting with no reason chosen; typed text alone is not enough.
			if (reason == null) {
				showToast("请选择取消原因");
			} else {
				showProgressDialog();
				// The free text is sent with every reason code, even while the text box is hidden.
				// Text typed under the fourth reason still goes to the server after the user
				// switches to another reason.
				CourseTimeTableApi.cancelLesson(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), serialNumber, reason, reasonText.getText()
						.toString(),
						new ApiListener() {
							@Override
							public void onSuccess(Object obj, String result) {
								// The progress dialog is dismissed first on both outcomes so it
								// never outlives the request.
								dismissProgressDialog();
								ResultModel model = (ResultModel) obj;
								Intent intent = new Intent();
								intent.putExtra("position", position);
								// The status handed back is the one in the server response, not
								// one computed here.
								intent.putExtra("status", model.result.order_lesson.status);
								intent.putExtra("type", type);
								CancleCourseActivity.this.setResult(Activity.RESULT_OK, intent);
								finish();
							}

							@Override
							public void onFailed(int statusCode, String errorMsg) {
								dismissProgressDialog();
								// On failure the screen stays open with the chosen reason kept, so
								// the user can try again.
								showToast(errorMsg);
							}
						});
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Each of the four handlers repaints all four rows and checkboxes, because no previous
	 * selection is tracked. They differ only in which row is highlighted, whether the text box
	 * shows and which code is stored. Row one stores "2" and row two stores "1", so the codes do
	 * not follow row order.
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
		reason = "2";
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
		reason = "1";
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

	private void clickReasonFour() {
		reasonOne.setBackgroundColor(getResources().getColor(R.color.grey_white));
		reasonTwo.setBackgroundColor(getResources().getColor(R.color.grey_white));
		reasonThree.setBackgroundColor(getResources().getColor(R.color.grey_white));
		reasonFour.setBackgroundColor(getResources().getColor(R.color.white));
		imgReasonOnePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
		imgReasonTwoPigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
		imgReasonThreePigeon.setBackgroundResource(R.drawable.btn_checkbox_unchecked);
		imgReasonFourPigeon.setBackgroundResource(R.drawable.btn_checkbox_select);
		// Only the fourth reason reveals the free-text box; the other handlers hide it but leave
		// its text in place.
		otherContainer.setVisibility(View.VISIBLE);
		reason = "4";
	}

}
