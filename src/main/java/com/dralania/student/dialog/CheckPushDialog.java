/*
 * Prompts the user to turn on push notifications with a close image and a confirm button, both
 * wired in onCreate. Each tap first records a click event with its own event id through the
 * statistics SDK. Close then only dismisses, while confirm opens the system settings screen and
 * then dismisses. Touching outside also closes it.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.R;
import com.dralania.student.common.Constants;

public class CheckPushDialog extends Dialog {

	private Button btnOk;
	private ImageView img_close;


	public CheckPushDialog(Context context) {
		super(context);
	}

	protected CheckPushDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CheckPushDialog(Context context, int theme) {
		super(context, theme);
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_push);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		btnOk = (Button)findViewById(R.id.dialog_check_push_btn);
		img_close= (ImageView) findViewById(R.id.dialog_check_push_img);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_BP_cbp", null, null);
				CheckPushDialog.this.dismiss();

			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "APP_BP_pusho", null, null);
				// Settings is started from the dialog's context first, and the dialog is dismissed
				// afterwards.
				requestPermission();
				CheckPushDialog.this.dismiss();
			}
		});
	}

	/**
	 * Opens the general system settings screen with the dialog's context instead of requesting a
	 * runtime permission.
	 */
	protected void requestPermission() {
		if (Build.VERSION.SDK_INT >= 1) {
			Intent intent = new Intent("android.settings.SETTINGS");
			this.getContext().startActivity(intent);
		}else if(Build.VERSION.SDK_INT >= 21) {
			Intent intent = new Intent("android.settings.SETTINGS");
			this.getContext().startActivity(intent);
		}
	}


}
