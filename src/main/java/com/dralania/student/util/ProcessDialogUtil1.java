/*
 * Shows a non-cancelable loading dialog with a frame animation; the dialog is built once and
 * reused on every later show. showProcessDialog and dismissProcessDialog work as a pair, starting
 * and stopping the animation together with the dialog.
 */
package com.dralania.student.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.R;

public class ProcessDialogUtil1 {
	private Dialog progressDialog;
	private AnimationDrawable animationDrawable;

	public void showProcessDialog(Context context) {
		// Hiding any dialog already on screen first stops the animation, so a repeat call restarts
		// it from a stopped state.
		dismissProcessDialog();
		// The dialog is built with the first context passed in and kept, so later calls with
		// another context reuse it.
		if (progressDialog == null) {
			View aitLoadingView = LayoutInflater.from(context).inflate(
					R.layout.dialog_loading_1, null);
			RelativeLayout dialogLayout = (RelativeLayout) aitLoadingView
					.findViewById(R.id.dialog_loading);
			ImageView spaceshipImage = (ImageView) aitLoadingView
					.findViewById(R.id.dialog_loading_img_loading);
			// The animation is the ImageView's background, so the layout must set an
			// AnimationDrawable there or this cast fails.
			animationDrawable = (AnimationDrawable) spaceshipImage
					.getBackground();
			progressDialog = new Dialog(context,R.style.MyTheme_LoadingDialog);
			// Back presses cannot close the dialog, so callers must call dismissProcessDialog.
			progressDialog.setCancelable(false);
			progressDialog.setContentView(dialogLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		}
		animationDrawable.start();
		progressDialog.show();
	}
	
	public void dismissProcessDialog() {
		// Does nothing if the dialog was never built or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			animationDrawable.stop();
			progressDialog.dismiss();
		}
	}
	
	public boolean isShowingProgressDialog(){
		boolean isShowing = false;
		if(progressDialog!=null)
			isShowing = progressDialog.isShowing();
		return isShowing;
	}
}
