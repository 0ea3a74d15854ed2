/*
 * Runs a countdown shown on a button as "N秒 跳过>>", and lets a tap end it early. Whichever comes
 * first, tap or timer end, sets state and calls the listener, and state keeps the listener from
 * firing twice. setIndexCounterListener must be called first, since both paths call the listener
 * without a null check.
 */
package com.dralania.student.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public class IndexCounter extends CountDownTimer {

	private Button button;
	private boolean state = false;
	private boolean isClicked = false;
	private IndexCounterListener listener;

	public IndexCounter(long millisInFuture, long countDownInterval,
			Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (state) {
					return;
				}
				state = true;
				isClicked = true;
				listener.onFinished();
				// Cancelling stops further ticks and the timer's own onFinish after a tap.
				cancel();
			}
		});
	}

	@Override
	public void onFinish() {
		button.setClickable(false);
		if (!state) {
			state = true;
			if (!isClicked) {
				button.setText("0秒" + " 跳过>>");
			}
			listener.onFinished();
		}

	}

	public void setIndexCounterListener(IndexCounterListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 2999 ms left shows "2秒".
		button.setText(millisUntilFinished / 1000 + "秒" + " 跳过>>");
	}

	public static interface IndexCounterListener {
		void onFinished();
	}
}
