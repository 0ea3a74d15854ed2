/*
 * Asks whether to save the service phone number to the contacts. Confirm calls
 * ServicePhoneUtils.writeServicePhoneContacts with the stored context, shows a toast on any
 * exception, and dismisses either way. Cancel just dismisses.
 */
package com.dralania.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.util.ServicePhoneUtils;

public class SavePhoneNumDialog extends Dialog{
	private TextView txtCancle;
	private TextView txtConfirm;
	private Context context;
	
	public SavePhoneNumDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SavePhoneNumDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_service_phone);
		setCanceledOnTouchOutside(true);
		
		initView();
	}

	@Override
	public void show() {
		// Skips showing when the context is null or its activity is finishing. The cast requires
		// an Activity, so any other Context type throws ClassCastException here.
		if(context != null && !((Activity)context).isFinishing()){
			super.show();
		}
	}
	
	private void initView() {
		txtCancle=(TextView)findViewById(R.id.dialog_save_service_phone_txt_cancle);
		txtConfirm=(TextView)findViewById(R.id.dialog_save_service_phone_txt_confirm);
		
		txtCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		txtConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// 写入通讯录
					ServicePhoneUtils.writeServicePhoneContacts(context);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}finally{
					// In finally, the dialog closes after success and after the failure toast
					// alike.
					dismiss();
				}
			}
		});
	}
	
}
