/*
 * Shows a narrowed, dialog-like screen with two rows for choosing a sex. Tapping a row returns
 * RESULT_OK to the caller with a "sex" string extra and closes the screen. A touch-down outside
 * the window closes it without setting a result, so the caller receives the default
 * RESULT_CANCELED. onCreate sets the layout and shrinks the window width before it looks up the
 * rows and attaches listeners.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class ChooseSexActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout reMan;
	private RelativeLayout reWoman;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The window is the screen width minus 100 pixels, so a 1080-pixel-wide display gives a
		// 980-pixel window; the height is left as the theme defines it.
		lp.width = dm.widthPixels - 100;
		win.setAttributes(lp);

		// initView must run first, because registerListener dereferences the row fields it
		// assigns.
		initView();
		registerListener();
	}

	private void initView() {
		reMan = (RelativeLayout) findViewById(R.id.activity_sex_man);
		reWoman = (RelativeLayout) findViewById(R.id.activity_sex_woman);


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked, so a gesture that starts inside the window and moves
		// outside does not close it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				finish();
				return true;
			}

		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to this window, so a negative value or one past the decor view's
	 * size means the touch landed outside. The system's window touch slop widens the area that
	 * still counts as inside: with a slop of 16, a touch at x = -10 stays inside, while x = -20 is
	 * outside.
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

	private void registerListener() {
		reMan.setOnClickListener(this);
		reWoman.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each branch calls setResult before finish so the caller's onActivityResult sees
		// RESULT_OK with the tapped row's string; clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.activity_sex_man:
			Intent maninten = new Intent();
			maninten.putExtra("sex", "男");
			setResult(RESULT_OK, maninten);
			finish();
			break;
		case R.id.activity_sex_woman:
			Intent womenintent = new Intent();
			womenintent.putExtra("sex", "女");
			setResult(RESULT_OK, womenintent);
			finish();
			break;
		}
	}

}
