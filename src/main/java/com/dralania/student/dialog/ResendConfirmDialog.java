/*
 * Shows a message with confirm and cancel buttons. Cancel dismisses the dialog, and confirm runs
 * whatever listener the caller sets. Constructor strings replace the layout's defaults only when
 * non-null. type 1 gives a 16 sp message and a yellow confirm button with white text.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class ResendConfirmDialog extends Dialog{
	private Button btnConfirm;
	private Button btnCancle;
	private TextView txtMessage;
	/**
	 * null keeps the layout's own text for the message and button labels.
	 */
	private String text=null;
	private String confirm=null;
	private String cancel=null;
	private int type=0;
	private Context context;
	
	public ResendConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ResendConfirmDialog(Context context, int theme, String text,String confirm ,String cancel){
		super(context, theme);
		this.context = context;
		this.text=text;
		this.confirm=confirm;
		this.cancel=cancel;
	}
	
	public ResendConfirmDialog(Context context, int theme, String text,String confirm ,String cancel,int type){
		super(context, theme);
		this.context = context;
		this.text=text;
		this.confirm=confirm;
		this.cancel=cancel;
		this.type=type;
	}
	
	/**
	 * Needs onCreate to have run, as txtMessage is looked up there. setTextSize(float) takes
	 * scaled pixels.
	 */
	public void setMessageTextStyle(float size,Boolean singleLine){
		txtMessage.setTextSize(size);
		txtMessage.setSingleLine(singleLine);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_resend_msg);
		setCanceledOnTouchOutside(true);
		
		initView();
	}

	private void initView() {
		btnConfirm = (Button) findViewById(R.id.dialog_resend_btn_confirm);
		btnCancle = (Button) findViewById(R.id.dialog_resend_btn_cancle);
		txtMessage = (TextView) findViewById(R.id.dialog_resend_txt_message);
		if(text!= null){
			txtMessage.setText(text);
		}
		if(confirm != null)
			btnConfirm.setText(confirm);
		if(cancel != null)
			btnCancle.setText(cancel);
		
		// Only the six-argument constructor sets type, and it also sets context, which this branch
		// reads. The two-argument constructor leaves context null and type 0.
		if(type==1){
			txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_btn_bottomright_yellow));
			btnConfirm.setTextColor(context.getResources().getColor(R.color.white));
		}
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setOnConfirmClickListener(View.OnClickListener v){
		// Confirm has no dismiss of its own. Call this after onCreate, when btnConfirm exists.
		btnConfirm.setOnClickListener(v);
	}
}
