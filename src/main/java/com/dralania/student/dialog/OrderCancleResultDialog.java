/*
 * Shows a cancel-result message with a confirm button. Views are looked up in onCreate, so
 * setMessage and setonClick work only after the dialog has been created, for example by show().
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class OrderCancleResultDialog extends Dialog{
	private Button btnConfirm;
	private TextView txtMessage;
	private TextView txtTitle;
	
	
	public OrderCancleResultDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_order_cancle_result);
		setCanceledOnTouchOutside(true);
		
		initView();
	}

	private void initView() {
		btnConfirm = (Button) findViewById(R.id.dialog_order_cancle_btn_confirm);
		txtMessage = (TextView) findViewById(R.id.dialog_order_cancle_txt_message);
		txtTitle   = (TextView) findViewById(R.id.dialog_order_cancle_txt_title);
	}
	
	public void setMessage(String s){
		// txtMessage is null until onCreate has run, so calling this earlier throws
		// NullPointerException.
		txtMessage.setText(s);
	}
	
	public void setonClick(View.OnClickListener v){
		// The listener is set as given, so the dialog stays open unless the listener closes it.
		btnConfirm.setOnClickListener(v);
	}

}
