/*
 * Counts down on a verification-code button, disabling it and showing the seconds left, then
 * re-enables it with "获取验证码". finish() ends the countdown early without cancelling the timer, so
 * state blocks later ticks from disabling the button again.
 */
package com.dralania.student.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCount extends CountDownTimer {

	private Button button;
	private boolean state;

	public MyCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("获取验证码");
	}

	public void finish() {
		state = true;
		onFinish();
	}

	public void startTime() {
		state = false;
		super.start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (!state) {
			button.setEnabled(false);
			button.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

}
