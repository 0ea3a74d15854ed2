package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * A message and one button. The views exist once the dialog has been shown, so show() comes
 * before {@link #setMessage(String)} and {@link #setOnClickListener(View.OnClickListener)}; the
 * button does only what its listener does.
 */
public class CommonDialog extends Dialog {

	private TextView txtMessage;
	private Button btnConfirm;

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		txtMessage = (TextView) findViewById(R.id.dialog_common_txt_message);
		btnConfirm = (Button) findViewById(R.id.dialog_common_btn_confirm);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		btnConfirm.setOnClickListener(listener);
	}
}
