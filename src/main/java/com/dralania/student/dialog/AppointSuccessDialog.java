/*
 * Shows an appointment-success message with one confirm button; onCreate inflates the layout and
 * finds the message text and button, after which callers set the text and the button's handler.
 * Touching outside cancels it.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.MyDebug;

public class AppointSuccessDialog extends Dialog{

	private Button btnConfirm;
	private TextView txtMessage;
	
	public AppointSuccessDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_appoint_success);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		btnConfirm = (Button)findViewById(R.id.dialog_appoint_success_btn_confirm);
		txtMessage = (TextView)findViewById(R.id.dialog_appoint_success_txt_message);
	}
	
	/**
	 * Call this after show(); before onCreate the text view is still null.
	 */
	public void setMessage(String msg) {
		MyDebug.print(txtMessage);
		txtMessage.setText(msg);
	}
	
	public void setOnClickListener(View.OnClickListener onclick) {
		btnConfirm.setOnClickListener(onclick);
	}
	
}
