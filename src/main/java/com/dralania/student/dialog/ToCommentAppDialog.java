package com.dralania.student.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.util.AppCacheHolder;

/**
 * "Rate this app" prompt, started as a dialog-themed screen once the app has been opened often
 * enough. Rate opens the app's page in a market and never asks again; "try it more" starts the
 * count of opens over; refuse never asks again. Each choice closes the prompt.
 */
public class ToCommentAppDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_dialog_comment_app);
		setFinishOnTouchOutside(false);
		findViewById(R.id.dialog_comment_app_btn_comment).setOnClickListener(this);
		findViewById(R.id.dialog_comment_app_btn_exper).setOnClickListener(this);
		findViewById(R.id.dialog_comment_app_btn_refuse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(this);
		switch (v.getId()) {
		case R.id.dialog_comment_app_btn_comment:
			cache.saveCommentFlag(this);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		case R.id.dialog_comment_app_btn_exper:
			cache.clearAppOpenCount(this);
			break;
		case R.id.dialog_comment_app_btn_refuse:
			cache.saveCommentFlag(this);
			break;
		default:
			return;
		}
		finish();
	}
}
