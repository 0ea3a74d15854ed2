/*
 * Drives a verification-code button countdown with settable texts and a finish callback. startTime
 * greys the text and starts the timer. Each tick disables the button and shows the seconds left
 * unless finish() has set state. onFinish re-enables the button, restores normalText and calls the
 * listener, which must not be null.
 */
package com.dralania.student.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

public class NewRegisterCounter extends CountDownTimer {

	private Button button;
	private boolean state;
	private String unUseableText;
	/**
	 * Becomes true on the first tick, not in startTime, and false again in onFinish.
	 */
	private boolean isRunning = false;
	private String normalText = "获取验证码";
	private OnButtonColorListener listener;

	public NewRegisterCounter(long millisInFuture, long countDownInterval,
			Button button, OnButtonColorListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
		this.button = button;
	}

	public void setNormalText(String normalText) {
		this.normalText = normalText;
	}

	public void setUnUseableText(String unUseableText) {
		this.unUseableText = unUseableText;
	}

	@Override
	public void onFinish() {
		isRunning = false;
		button.setEnabled(true);
		button.setText(normalText);

		listener.onfinish();

	}

	/**
	 * Sets state so later ticks leave the button alone; the timer is not cancelled, so onFinish
	 * runs again when it expires.
	 */
	public void finish() {
		state = true;
		onFinish();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void startTime() {
		state = false;
		if (button != null) {
			// This class never reverts the grey colour.
			button.setTextColor(Color.parseColor("#9d9e9e"));
		}

		super.start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isRunning = true;
		if (!state) {
			button.setEnabled(false);
			if (TextUtils.isEmpty(unUseableText)) {
				// With no unUseableText, 59000 ms left shows "重新发送(59)"; with "s" set it shows
				// "59s".
				button.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
			} else {
				button.setText(millisUntilFinished / 1000 + unUseableText);
			}

		}
	}

	public interface OnButtonColorListener {
		public void onfinish();
	}
}
