/*
 * Edits one text value in a narrowed window and returns it under the "value" extra with RESULT_OK.
 * The "title" extra labels the field and picks the confirm-time checks, "maxLength" caps the
 * length, and a touch-down outside the window closes it without a result.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private TextView txtTitle;
	private Button btnConfirm;
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initView();
		registerListener();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested, so a gesture that starts inside and drags out does not close
		// the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to the window, widened by the scaled touch slop: with a 700-pixel
	 * decor width and slop 8, x = 705 stays inside and x = 709 closes.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();

		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	private void initView() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes(); 
		// The window is 100 pixels narrower than the screen width from the display metrics.
		wl.width = getResources().getDisplayMetrics().widthPixels - 100; 
		window.setAttributes(wl);  
		
		editText = (EditText) findViewById(R.id.activity_edittext_edit);
		btnCancel = (Button) findViewById(R.id.activity_edittext_btn_cancle);
		btnConfirm = (Button) findViewById(R.id.activity_edittext_btn_confirm);
		txtTitle = (TextView) findViewById(R.id.activity_edittext_txtlable);

		// The starting value is applied only when a title is given.
		if (getIntent().getStringExtra("title") != null) {
			txtTitle.setText(getIntent().getStringExtra("title"));
			editText.setText(getIntent().getStringExtra("value"));
		}
		if (getIntent().hasExtra("maxLength")) {
			int maxLength = getIntent().getIntExtra("maxLength", 0);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}

	private void registerListener() {
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_edittext_btn_confirm:
			// Each check depends on the exact title text; any other title returns whatever was
			// typed, empty included.
			if ("真实姓名".equals(getIntent().getStringExtra("title"))) {
				if (editText.getText().toString().trim().equals("")) {
					showToast("真实姓名不能为空");
					return;
				}
				// After trimming, the name may hold only common CJK ideographs in the 一 to 龥
				// range, ASCII letters, digits, underscore, hyphen or space; the empty case is
				// already caught above.
				if (!editText.getText().toString().trim().matches("^[一-龥a-zA-Z0-9_\\- ]*")) {
					showToast("姓名只支持字母，数字，-，_，空格和中文");
					return;
				}
			}
			if ("用户昵称".equals(getIntent().getStringExtra("title")) && editText.getText().toString().trim().equals("")) {
				showToast("用户昵称不能为空");
				return;
			}
			if ("家庭住址".equals(getIntent().getStringExtra("title")) && editText.getText().toString().trim().equals("")) {
				showToast("家庭住址不能为空");
				return;
			}
			Intent it = new Intent();
			// Returned untrimmed, although the checks used the trimmed text.
			it.putExtra("value", editText.getText().toString());
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.activity_edittext_btn_cancle:
			finish();
			break;
		default:
			break;
		}
	}
}
