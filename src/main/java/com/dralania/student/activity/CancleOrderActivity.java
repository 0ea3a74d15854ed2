/*
 * Screen for cancelling the order whose purchase_id arrives in the intent, or for requesting a
 * refund on it in refund mode. Each of the four reason rows sets the shared reasonType and reason
 * fields and restyles every row, so only the tapped one is highlighted. The confirm button sends
 * nothing until a row has set reasonType. Sending goes through OrderApi.cancelOrder with the
 * user's auth; success returns RESULT_OK to the caller and closes the screen. A touch outside the
 * window also closes it, as does the close button.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.umeng.analytics.MobclickAgent;

public class CancleOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout reasonContainer;
	private RelativeLayout reasonOne;
	private RelativeLayout reasonTwo;
	private RelativeLayout reasonThree;
	private RelativeLayout reasonFour;
	private Button btnClose;
	private Button btnConfirmCancle;

	private TextView txtReasonOne;
	private TextView txtReasonTwo;
	private TextView txtReasonThree;
	private TextView txtReasonFour;

	private TextView txtReasonOnePigeon;
	private TextView txtReasonTwoPigeon;
	private TextView txtReasonThreePigeon;
	private TextView txtReasonFourPigeon;

	private TextView txtMiddleLine;
	private TextView txtBottomLine;
	private TextView txtTopLine;

	//退款的标题
	private TextView txtTitle;
	private TextView txtLableCancle;

	/**
	 * Colour strings are parsed with Color.parseColor on every row tap: blue marks the chosen
	 * reason text, middle black the others, and grey the divider lines.
	 */
	private String colorMiddleBlack = "#666666";
	private String colorBlue = "#427ec0";
	private String colorGrey = "#e6e6e6";

	/**
	 * Set from the intent in initView; it is null if the caller passed no purchase_id, and it is
	 * sent as is.
	 */
	private String purchase_id = null;
	/**
	 * Null until a reason row is tapped; the confirm branch of onClick checks this field, not
	 * reason, to decide whether a choice was made.
	 */
	private String reasonType = null;
	private String reason = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_order);
		initView();
		registerListener();
	}

	private void initView() {
		// Here purchase_id is only logged; it is used later, when the cancel request is sent.
		purchase_id = this.getIntent().getStringExtra("purchase_id");
		MyDebug.print(purchase_id);
		reasonContainer = (LinearLayout) this
				.findViewById(R.id.activity_cancle_order_reasonContainer);
		reasonOne = (RelativeLayout) this
				.findViewById(R.id.activity_cancle_order_reasonOne);
		reasonTwo = (RelativeLayout) this
				.findViewById(R.id.activity_cancle_order_reasonTwo);
		reasonThree = (RelativeLayout) this
				.findViewById(R.id.activity_cancle_order_reasonThree);
		reasonFour = (RelativeLayout) this
				.findViewById(R.id.activity_cancle_order_reasonFour);
		btnClose = (Button) this
				.findViewById(R.id.activity_cancle_order_btn_close);
		btnConfirmCancle = (Button) this
				.findViewById(R.id.activity_cancle_order_btn_confirmCancle);
		txtReasonOne = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonOne_txt);
		txtReasonTwo = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonTwo_txt);
		txtReasonThree = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonThree_Txt);
		txtReasonFour = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonFour_txt);
		txtReasonOnePigeon = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonOne_pigeon);
		txtReasonTwoPigeon = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonTwo_pigeon);
		txtReasonThreePigeon = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonThree_pigeon);
		txtReasonFourPigeon = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonFour_pigeon);
		txtTopLine = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonTop_line);
		txtMiddleLine = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonMiddle_line);
		txtBottomLine = (TextView) this
				.findViewById(R.id.activity_cancle_order_reasonBottom_line);

		// Only a "type" extra equal to "1" switches the screen to refund wording; a missing or
		// different value keeps the cancel text. The title and label views are looked up only in
		// this branch, so otherwise they stay null.
		if (null != this.getIntent().getStringExtra("type")
				&& this.getIntent().getStringExtra("type").equals("1")) {
			txtTitle = (TextView) this
					.findViewById(R.id.activity_cancle_order_txt_title);
			txtLableCancle = (TextView) this
					.findViewById(R.id.activity_cancle_order_txtlable_cancle);
			btnConfirmCancle.setText("确定退款");
			txtLableCancle.setText("请选择退款原因");
			txtTitle.setText("申请退款");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested, so a gesture that starts inside the window and moves out
		// does not close the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) { // 判断触摸点坐标是否在视图外面
				finish(); // activity 消失
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to this window, so values below zero or beyond the decor view's
	 * size lie outside it; the scaled touch slop widens the window by that margin on each side.
	 * With a slop of 16 and a width of 600, x = -20 and x = 620 count as outside, while x = -10
	 * and x = 610 do not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Analytics page timing is paired: onResume starts the page under the same name that
		// onPause ends.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CancleOrderActivity");
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CancleOrderActivity");
	}

	/**
	 * 
	 * @Title: registerListener
	 * 
	 * @Description: 加载监听器
	 * 
	 */
	private void registerListener() {
		// All six clickable views share this activity as their listener, so onClick tells them
		// apart by view id.
		reasonOne.setOnClickListener(this);
		reasonTwo.setOnClickListener(this);
		reasonThree.setOnClickListener(this);
		reasonFour.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnConfirmCancle.setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_cancle_order_reasonOne:
			clickReasonOne();
			break;
		case R.id.activity_cancle_order_reasonTwo:
			clickReasonTwo();
			break;
		case R.id.activity_cancle_order_reasonThree:
			clickReasonThree();
			break;
		case R.id.activity_cancle_order_reasonFour:
			clickReasonFour();
			break;
		case R.id.activity_cancle_order_btn_close:
			finish();
			break;
		case R.id.activity_cancle_order_btn_confirmCancle:
			// Tapping confirm with no reason chosen only shows a prompt, and no request is made.
			if (reasonType == null) {
				showDialog("请选择取消原因");
			} else {
				// Sends the purchase id, the chosen reason code and text, and null as the sixth
				// argument, with auth taken from the current user holder.
				OrderApi.cancelOrder(
						CancleOrderActivity.this,
						UserHolderUtil.getUserHolder(CancleOrderActivity.this)
								.getAutoAuth(), purchase_id, reasonType,
						reason, null, new ApiListener() {

							@Override
							public void onSuccess(Object result, String url) {
								// RESULT_OK tells the caller the cancel succeeded; closing by any
								// other path leaves the default canceled result.
								CancleOrderActivity.this.setResult(RESULT_OK);
								finish();
							}

							@Override
							public void onFailed(int code, String message) {
								// On failure the server message is shown, and the screen stays
								// open with the selection kept, so the user can confirm again.
								showDialog(message);
							}
						});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: clickReasonOne
	 * 
	 * @Description: 点击原因1
	 * 
	 */
	private void clickReasonOne() {

		// Row codes do not follow display order: row one sends "2", row two "1", row three "3" and
		// row four "100". Every row sends the same reason text.
		reasonType = "2";
		reason = "手机端取消订单其他原因";

		// Each click handler restyles all four rows, so the highlight is correct whichever row was
		// chosen before.
		reasonContainer
				.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
		txtReasonOne.setTextColor(Color.parseColor(colorBlue));
		txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonOnePigeon.setVisibility(View.VISIBLE);
		txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
		txtReasonThreePigeon.setVisibility(View.INVISIBLE);
		txtReasonFourPigeon.setVisibility(View.INVISIBLE);

		// All three divider lines turn grey for every choice, the same in each handler.
		txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
	}

	/**
	 * 
	 * @Title: clickReasonTwo
	 * 
	 * @Description: 点击原因2
	 * 
	 */
	private void clickReasonTwo() {

		reasonType = "1";
		reason = "手机端取消订单其他原因";
		reasonContainer
				.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
		txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonTwo.setTextColor(Color.parseColor(colorBlue));
		txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonOnePigeon.setVisibility(View.INVISIBLE);
		txtReasonTwoPigeon.setVisibility(View.VISIBLE);
		txtReasonThreePigeon.setVisibility(View.INVISIBLE);
		txtReasonFourPigeon.setVisibility(View.INVISIBLE);

		txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
	}

	/**
	 * 
	 * @Title: clickReasonThree
	 * 
	 * @Description: 点击原因3
	 * 
	 */
	private void clickReasonThree() {

		reasonType = "3";
		reason = "手机端取消订单其他原因";
		reasonContainer
				.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
		txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonThree.setTextColor(Color.parseColor(colorBlue));
		txtReasonFour.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonOnePigeon.setVisibility(View.INVISIBLE);
		txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
		txtReasonThreePigeon.setVisibility(View.VISIBLE);
		txtReasonFourPigeon.setVisibility(View.INVISIBLE);

		txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
	}

	/**
	 * 
	 * @Title: clickReasonFour
	 * 
	 * @Description: 点击原因4
	 * 
	 */
	private void clickReasonFour() {

		reasonType = "100";
		reason = "手机端取消订单其他原因";
		reasonContainer
				.setBackgroundResource(R.drawable.shape_circle_corner_white_stroke_grey);
		txtReasonOne.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonTwo.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonThree.setTextColor(Color.parseColor(colorMiddleBlack));
		txtReasonFour.setTextColor(Color.parseColor(colorBlue));
		txtReasonOnePigeon.setVisibility(View.INVISIBLE);
		txtReasonTwoPigeon.setVisibility(View.INVISIBLE);
		txtReasonThreePigeon.setVisibility(View.INVISIBLE);
		txtReasonFourPigeon.setVisibility(View.VISIBLE);

		txtTopLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtMiddleLine.setBackgroundColor(Color.parseColor(colorGrey));
		txtBottomLine.setBackgroundColor(Color.parseColor(colorGrey));
	}
}
